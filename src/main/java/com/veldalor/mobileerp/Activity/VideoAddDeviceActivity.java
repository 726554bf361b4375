/*
 * Adds a camera by the code typed in: the code is first recorded for the current shop through
 * VideoSerialNumDao, then added to the video account through VideoUtil with the session id. On
 * success it returns to the device list; if the add fails, the server record is deleted again.
 * initData must run before initEvent because the click listener uses the fields it sets.
 */
package com.veldalor.mobileerp.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mm.android.hsy.webservice.entity.ChannelInfo;
import com.mm.android.hsy.webservice.entity.LoginResult;
import com.veldalor.mobileerp.Dao.VideoSerialNumDao;
import com.veldalor.mobileerp.Utils.MySettings;
import com.veldalor.mobileerp.Utils.VideoUtil;

/**
 * 添加设备
 */
public class VideoAddDeviceActivity extends BaseActivity {
	EditText edtDeviceCode;
	Button btnAdd;
	String txtDeviceCode;
	Context context;
	VideoUtil videoUtil;
	VideoSerialNumDao videoDao;
	int errorCode;
	ChannelInfo channelInfo;
	LoginResult result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_add_device);
		super.setTitle();
		btnBack.setVisibility(View.VISIBLE);
		titleView.setText("  添  加");
		initData();
		initEvent();
	}

	private void initData() {
		context = this;
		btnAdd = (Button) findViewById(R.id.btn_add);
		edtDeviceCode = (EditText) findViewById(R.id.edt_device_code);

		videoUtil = new VideoUtil();
		videoDao = new VideoSerialNumDao();
		channelInfo = new ChannelInfo();
	}

	// 监听
	private void initEvent() {
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				txtDeviceCode = edtDeviceCode.getText().toString();

				// 先登记到服务器，添加设备失败时再删除
				errorCode = videoDao.insertShopCamera("Insert.ShopCamera",
						MySettings.shopGuid, "0", txtDeviceCode, "0");
				// Only result 1 goes on; any other value adds nothing and keeps this screen open.
				if (errorCode == 1) {
					if (videoUtil.addDevice(context, MySettings.session_id,
							txtDeviceCode)) {
						Intent intent = new Intent(context,
								VideoDevicesList.class);
						// With CLEAR_TOP and the standard launch mode, a list already in the task
						// is finished and recreated, so its onCreate reloads the cameras.
						intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					} else {
						videoDao.deleteShopCamera("Delete.ShopCamera",
								MySettings.shopGuid, txtDeviceCode);
					}
				}
			}
		});
	}
}
