/*
 * Lets the user tick cameras in the shop's device list, then delete or arm the ticked ones. The
 * rows come from VideoDevicesList.deviceListResult, which is shared with the adapter. Tick state
 * lives in the adapter's mChecked list: the row click writes it and both buttons read it. Delete
 * asks for confirmation, removes each camera from the local table and, only then, from the video
 * platform, and finally returns to the device list. Arm sends one defender request per ticked
 * camera and shows a single combined result.
 */
package com.veldalor.mobileerp.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.mm.android.avplatformsdk.params.AVP_IN_Defender;
import com.dh.mm.android.avplatformsdk.params.AVP_OUT_Defender;
import com.mm.android.hsy.webservice.entity.DeviceInfo;
import com.veldalor.mobileerp.R;
import com.veldalor.mobileerp.Adapter.VideoDevicesManagerAdapter;
import com.veldalor.mobileerp.Dao.VideoSerialNumDao;
import com.veldalor.mobileerp.Utils.MessageActivity;
import com.veldalor.mobileerp.Utils.MySettings;
import com.veldalor.mobileerp.Utils.VideoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 设备管理
 */
public class VideoManagerActivity extends BaseActivity{
	private ListView deviceListView;
	private ImageView btnConfirm,btnDefend;
	private CheckBox isDelDisarming;
	Context context;
	List<Integer> listItemId;//listView选择项列表ID
	/**
	 * Each row maps the key "deviceInfo" to its device. A position in listItemId indexes this
	 * list, mChecked and the adapter's map alike.
	 */
	List<Map<String, DeviceInfo>> deviceList;
	private VideoDevicesManagerAdapter managerAdapter;
	VideoSerialNumDao videoSerialNumDao;
	VideoUtil videoUtil;
	Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_manager);
		initData();
		initEvent();
	}
	private void initData() {
		context = this;
		super.setTitle();
		titleView.setText("设备管理");
		btnBack.setVisibility(View.VISIBLE);
		btnConfirm = (ImageView)findViewById(R.id.btn_confirm);
		btnDefend = (ImageView)findViewById(R.id.btn_cancle);
		deviceListView = (ListView)findViewById(R.id.common_list);
		// Assigned by reference, so the arm button reads the same rows the adapter shows, in the
		// same order.
		deviceList = VideoDevicesList.deviceListResult;
		managerAdapter = new VideoDevicesManagerAdapter(context, deviceList);
		videoSerialNumDao = new VideoSerialNumDao();
		videoUtil = new VideoUtil();
		deviceListView.setAdapter(managerAdapter);
		// Shared by both buttons and rebuilt from mChecked on every click.
		listItemId = new ArrayList<Integer>();
	}
	
	private void initEvent() {
		deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// The new checkbox state is stored by position in mChecked, because the buttons
				// read mChecked and not the row views.
				isDelDisarming = (CheckBox)view.findViewById(R.id.video_is_del_disarming);
				isDelDisarming.setChecked(!isDelDisarming.isChecked());
				managerAdapter.mChecked.set(index, isDelDisarming.isChecked());
			}
		});
		
		//删除选项
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listItemId.clear();//先清空
				// Positions are collected in ascending order; for example, mChecked [false, true,
				// true] gives listItemId [1, 2].
				for (int i = 0; i < managerAdapter.mChecked.size();i++) {
					if (managerAdapter.mChecked.get(i)) {
						listItemId.add(i);
					}
				}
				if (listItemId.size() == 0) {
					MessageActivity.displyInfo(context, "请选择要删除的选项！");
				}else {
					videoUtil.createDialog(context, android.R.drawable.ic_dialog_alert, "删除", "确定要删除吗？", new  DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// This runs only when the user confirms, and reads listItemId at that
							// moment. Each device code comes from the row view the adapter keeps
							// by position. The platform delete runs only when the local delete
							// returns 1.
							for (int i : listItemId) {
								String deviceCode = ((TextView)managerAdapter.map.get(i).findViewById(R.id.device_code)).getText().toString();
								if(videoSerialNumDao.deleteShopCamera("Delete.ShopCamera", MySettings.shopGuid, deviceCode) == 1){//删除成功
									videoUtil.delDevice(context, MySettings.session_id, deviceCode);//删除设备
								}
							}
							// CLEAR_TOP brings back an existing device list and drops the screens
							// above it; finish() also closes this one.
							intent = new Intent(context, VideoDevicesList.class);//跳回设备列表
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					}, null).show();
				}
			}
		});
		
		//布防
		btnDefend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the checked positions the same way as the delete button and arms each
				// checked camera as VideoShowActivity.openDefender does.
				listItemId.clear();//先清空
				for (int i = 0; i < managerAdapter.mChecked.size();i++) {
					if (managerAdapter.mChecked.get(i)) {
						listItemId.add(i);
					}
				}
				if (listItemId.size() == 0) {
					MessageActivity.displyInfo(context, "请选择要布防的选项！");
				}else {
					// Starts true and is ANDed with each result, so true, false, true ends false
					// and shows the fail message. Because &= does not short-circuit, every ticked
					// camera is still attempted.
					boolean ret = true;
					for (int i : listItemId) {
						DeviceInfo deviceInfo = deviceList.get(i).get("deviceInfo");
						AVP_IN_Defender openinParam = new AVP_IN_Defender();
						openinParam.serverAddr = deviceInfo.DMSIp;
						openinParam.serverPort = deviceInfo.DMSPort;
						openinParam.deviceID = deviceInfo.deviceCode;
						openinParam.channel = 0;
						openinParam.defenderType = 1;
						ret &= videoUtil.openDefender(openinParam, new AVP_OUT_Defender());
					}
					MessageActivity.displyInfo(context, getResources().getString(
							ret ? R.string.video_show_defend_success : R.string.video_show_defend_fail));
				}
			}
		});
	}
}
