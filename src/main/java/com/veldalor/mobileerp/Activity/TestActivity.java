/*
 * Shows the video device list layout without binding any data; the adapter field stays null.
 */
package com.veldalor.mobileerp.Activity;

import android.os.Bundle;

import com.veldalor.mobileerp.Adapter.VideoDevicesListAdapter;

public class TestActivity extends BaseActivity {

	VideoDevicesListAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_devices_list);
	}

}
