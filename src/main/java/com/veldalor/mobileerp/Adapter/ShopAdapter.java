/*
 * Adapts department maps to rows of a shop-picker dialog list, showing each DepartmentName in a
 * single title view. The data is held by reference and can be appended to or replaced, and each
 * change notifies the view.
 */
package com.veldalor.mobileerp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldalor.mobileerp.Activity.R;

import java.util.List;
import java.util.Map;

public class ShopAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, String>> myList;

	public ShopAdapter(Context context,
			List<Map<String, String>> list) {
		this.myList = list;
		// The inflater is created once here rather than on every getView call.
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		int Count = 0;
		if (myList.size() > 0) {
			Count = myList.size();
		}

		return Count;
	}

	@Override
	public Object getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void addMoreData(List<Map<String, String>> moreStatus){
		myList.addAll(moreStatus);
		notifyDataSetChanged();
		
	}
	public void ResetData(List<Map<String, String>> moreStatus) {
		this.myList = moreStatus;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView shopName;
		ImageView depFlag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shoplist_dialog_item, null);
			
			holder = new ViewHolder();
			holder.shopName = ((TextView) convertView.findViewById(R.id.txt_title));
			// Only the title view is looked up, and the holder is cached in the tag so recycled
			// rows reuse it.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.shopName.setText(myList.get(position).get("DepartmentName"));
		// The tag packs both ids as DepartmentID, then "||", then ID, so DepartmentID 12 and ID 3
		// give "12||3". A missing key appears as the text null in its place.
		holder.shopName.setTag(myList.get(position).get("DepartmentID")+"||"+myList.get(position).get("ID"));
		return convertView;
	}

}
