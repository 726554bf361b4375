/*
 * Shows the installed version name, read from the package manager, after a fixed prefix, and the
 * back button finishes the screen. A failed package lookup is only logged, so the label then shows
 * the prefix with an empty version.
 */
package com.veldalor.mobileerp.Activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 关于我们：应用名称和版本
 */
public class AboutUs extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.txt_about_version)).setText("版本：" + versionName);
		findViewById(R.id.btn_about_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
