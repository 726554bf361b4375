/*
 * Lists video devices with a checkbox per row, showing each device's code from the DeviceInfo
 * stored under the "deviceInfo" key. Checkbox state lives in the public mChecked list, which gets
 * one false entry per device at construction. getView copies that state onto the row each time it
 * binds.
 */
package com.veldalor.mobileerp.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mm.android.hsy.webservice.entity.DeviceInfo;
import com.veldalor.mobileerp.Activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class VideoDevicesManagerAdapter extends BaseAdapter{
	
	private Context context;
	private List<Map<String, DeviceInfo>> mylist;
	public List<Boolean> mChecked;
	/**
	 * Row views are cached by position in this map, so each position gets back the view built for
	 * it, and convertView is never used.
	 */
	public HashMap<Integer, View> map = new HashMap<Integer, View>();
	
	public VideoDevicesManagerAdapter(Context context, List<Map<String, DeviceInfo>> mylist) {
		this.context = context;
		this.mylist = mylist;
		
		mChecked = new ArrayList<Boolean>();
		
		// mChecked is sized only here, so its indexes match mylist as it was at construction.
		for (int i = 0; i < mylist.size(); i++) {
			mChecked.add(false);
		}
	}

	@Override
	public int getCount() {
		return mylist.size();
	}

	@Override
	public Object getItem(int position) {
		return mylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
        View v;
		// each position keeps its own cached row view
		if (map.get(position) == null) {
			v = LayoutInflater.from(context).inflate(R.layout.video_del_disarming_item, null);
			
			holder = new ViewHolder();
			
			holder.deviceCode = ((TextView) v.findViewById(R.id.device_code));
			holder.checkBox = (CheckBox)v.findViewById(R.id.video_is_del_disarming);
			
			map.put(position, v);
			
			v.setTag(holder);
		} else {
			v = map.get(position);
			holder = (ViewHolder) v.getTag();
		}

		// Setting the checkbox from mChecked on every bind keeps the row in line with any change
		// made to that list.
		holder.checkBox.setChecked(mChecked.get(position));
		holder.deviceCode.setText(mylist.get(position).get("deviceInfo").deviceCode);

		return v;
	}
	private class ViewHolder {
		TextView deviceCode;
		CheckBox checkBox;
	}
}
