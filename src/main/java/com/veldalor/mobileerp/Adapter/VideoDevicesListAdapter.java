/*
 * Lists camera devices, each stored in a map under the key "deviceInfo". Each row shows the device
 * code and an online/offline label. The code view also carries the DeviceInfo as its tag, so click
 * handling can read the device from the view.
 */
package com.veldalor.mobileerp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.hsy.webservice.entity.DeviceInfo;
import com.veldalor.mobileerp.Activity.R;

import java.util.List;
import java.util.Map;

/**
 * Adapter for the camera list; each item is a map holding its DeviceInfo under "deviceInfo".
 * The row's name view carries the DeviceInfo as its tag for the item click.
 */
public class VideoDevicesListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, DeviceInfo>> mList;

	public VideoDevicesListAdapter(Context context, List<Map<String, DeviceInfo>> list) {
		this.inflater = LayoutInflater.from(context);
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.video_devices_item, null);
			holder = new ViewHolder();
			// The device code is written into the txt_emp_name view of video_devices_item.
			holder.deviceCode = (TextView) convertView.findViewById(R.id.txt_emp_name);
			holder.deviceState = (TextView) convertView.findViewById(R.id.txt_device_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every map must hold a non-null DeviceInfo under "deviceInfo", or reading deviceCode
		// throws.
		DeviceInfo deviceInfo = mList.get(position).get("deviceInfo");
		holder.deviceCode.setText(deviceInfo.deviceCode);
		// The tag is set again on every bind, so a recycled row never keeps the previous device.
		holder.deviceCode.setTag(deviceInfo);
		// 1 为在线
		holder.deviceState.setText(deviceInfo.isOnline == 1 ? "在线" : "离线");

		return convertView;
	}

	private static class ViewHolder {
		TextView deviceCode;
		TextView deviceState;
	}
}
