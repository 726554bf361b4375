/*
 * Lists the cameras for the current session from VideoUtil. Tapping an online camera opens
 * VideoShowActivity with its deviceCode; tapping an offline one shows a retry message. A long
 * press opens a delete menu: after the user confirms, the server record is removed, then the
 * device is removed from the account and the list reloads. The add button opens the add screen,
 * and the right title button opens the manager only when cameras exist.
 */
package com.veldalor.mobileerp.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.mm.android.hsy.webservice.entity.DeviceInfo;
import com.veldalor.mobileerp.Adapter.VideoDevicesListAdapter;
import com.veldalor.mobileerp.Dao.VideoSerialNumDao;
import com.veldalor.mobileerp.Utils.MessageActivity;
import com.veldalor.mobileerp.Utils.MySettings;
import com.veldalor.mobileerp.Utils.VideoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 摄像机设备列表
 */
public class VideoDevicesList extends BaseActivity {

	/**
	 * Static, so it outlives any one instance and is reachable outside this activity; every reload
	 * reassigns it.
	 */
	public static List<Map<String, DeviceInfo>> deviceListResult;

	private ListView deviceListView;
	private VideoDevicesListAdapter deviceAdapter;
	private Context context;
	private Button btnAddDevice;
	private VideoUtil videoUtil;
	private VideoSerialNumDao videoSerialNumDao;
	int errorCode;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_devices_list);
		this.initData();
		this.initEvent();
	}

	private void initData() {

		super.setTitle();
		btnBack.setVisibility(View.VISIBLE);
		titleView.setText("我的摄像机");
		this.btnright.setVisibility(View.VISIBLE);
		this.btnright.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.video_manager));
		context = this;
		// Starts as an empty list so the clear() in the first getDeviceList call has a list to act
		// on.
		deviceListResult = new ArrayList<Map<String, DeviceInfo>>();
		deviceListView = (ListView) this.findViewById(R.id.deviceslist);
		btnAddDevice = (Button) this.findViewById(R.id.btn_add_device);
		videoSerialNumDao = new VideoSerialNumDao();
		videoUtil = new VideoUtil();
		getDeviceList();

	}

	private void getDeviceList() {

		// Clearing and then reassigning leaves the previous list empty for anyone still holding
		// it, so the list gets a new adapter even when no camera is left.
		deviceListResult.clear();
		deviceListResult = videoUtil.getDeviceList(MySettings.session_id);
		// A null result keeps the current adapter, and the field stays null until the next load.
		if (deviceListResult != null) {
			deviceAdapter = new VideoDevicesListAdapter(context,
					deviceListResult);
			deviceListView.setAdapter(deviceAdapter);
		}

	}

	// 监听
	private void initEvent() {

		btnAddDevice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(context, VideoAddDeviceActivity.class);
				startActivity(intent);
			}
		});

		deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's DeviceInfo comes from the tag on its txt_emp_name view, so the adapter
				// must set it there.
				DeviceInfo deviceInfo = (DeviceInfo) view.findViewById(
						R.id.txt_emp_name).getTag();
				// Only isOnline equal to 1 opens the video; any other value shows the retry
				// message.
				if (deviceInfo.isOnline == 1) {
					intent = new Intent(context, VideoShowActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("deviceCode", deviceInfo.deviceCode);
					intent.putExtras(bundle);
					// The list closes after opening the video, leaving VideoShowActivity on top.
					intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else {
					MessageActivity
							.displyInfo(context, "设备不在线，请重试！");
				}

			}

		});

		// A long press on a row builds the menu in onCreateContextMenu and sends the chosen item
		// to onContextItemSelected.
		registerForContextMenu(deviceListView);
		this.btnright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The right button does nothing while the list is null or empty.
				if (deviceListResult != null && deviceListResult.size() > 0) {
					Intent intent = new Intent(context, VideoManagerActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.video_devicelist_contextmenu, menu);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The adapter item at the pressed position must be a HashMap holding the DeviceInfo under
		// "deviceInfo".
		HashMap map = (HashMap) deviceListView.getAdapter().getItem(
				info.position);
		final DeviceInfo deviceInfo = (DeviceInfo) map.get("deviceInfo");
		switch (item.getItemId()) {
		case R.id.delete:
			videoUtil.createDialog(context,
					android.R.drawable.ic_delete, "删除", "确定要删除吗？",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// The server record is deleted first; only result 1 removes the device
							// from the account and reloads, otherwise nothing changes.
							errorCode = videoSerialNumDao.deleteShopCamera(
									"Delete.ShopCamera", MySettings.shopGuid,
									deviceInfo.deviceCode);
							if (errorCode == 1) {
								videoUtil.delDevice(context,
										MySettings.session_id,
										deviceInfo.deviceCode);
								getDeviceList();
							}

						}
					}, null).show();

			break;
		}
		// Every selection, delete included, returns the base class result.
		return super.onContextItemSelected(item);
	}
}
