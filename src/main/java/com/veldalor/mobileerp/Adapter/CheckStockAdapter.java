/*
 * Binds a list of string maps, one per stock check, to list rows showing the "checkid", "checkman"
 * and "checkdate" values. Each row is inflated once and reused through a holder of its three text
 * views stored in the row's tag. Callers grow the shown list with addMoreData or swap it out with
 * ResetData, and both then redraw the list.
 */
package com.veldalor.mobileerp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldalor.mobileerp.Activity.R;

import java.util.List;
import java.util.Map;

public class CheckStockAdapter extends BaseAdapter {
	/**
	 * Held by reference, so addMoreData appends to the caller's own list object, while ResetData
	 * only replaces the reference.
	 */
	private List<Map<String, String>> checkStockList;
	private Context context;

	public CheckStockAdapter() {

	}

	public CheckStockAdapter(Context context,
			List<Map<String, String>> checkStockList) {
		this.context = context;
		this.checkStockList = checkStockList;
	}

	/**
	 * Returns the list size; the size check gives the same result either way, since an empty list
	 * yields 0.
	 */
	public int getCount() {
		int Count = 0;
		if (checkStockList.size() > 0) {
			Count = checkStockList.size();
		}
		return Count;
	}

	public Object getItem(int location) {
		return checkStockList.get(location);
	}

	public long getItemId(int position) {
		return position;
	}

	// 添加数据
	public void addMoreData(List<Map<String, String>> moreStatus) {
		checkStockList.addAll(moreStatus);
		this.notifyDataSetChanged();
	}

	// 重置数据
	public void ResetData(List<Map<String, String>> moreStatus) {
		checkStockList = moreStatus;
		this.notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.check_stock_item, null);

			holder = new ViewHolder();

			holder.checkId = (TextView) convertView
					.findViewById(R.id.item_checkId);
			holder.checkMan = (TextView) convertView
					.findViewById(R.id.item_checkMan);
			holder.checkDate = (TextView) convertView
					.findViewById(R.id.item_checkDate);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.checkId.setText(checkStockList.get(position).get("checkid"));
		// The check id is also kept as the view's tag, so a click on the row can read it without
		// going back to the map.
		holder.checkId.setTag(checkStockList.get(position).get("checkid"));
		// A null or empty "checkman" value both show as blank text.
		if (checkStockList.get(position).get("checkman") != null
				&& !checkStockList.get(position).get("checkman")
						.equals("")) {
			holder.checkMan
					.setText(checkStockList.get(position).get("checkman"));
		} else {
			holder.checkMan.setText("");
		}
		holder.checkDate
				.setText(checkStockList.get(position).get("checkdate"));

		return convertView;
	}

	private class ViewHolder {
		TextView checkId;
		TextView checkMan;
		TextView checkDate;

	}

}
