/*
 * Shows stock-in records as rows of goods name, amount and stock-in date, each value prefixed with
 * a fixed label. getCount treats a null list as empty. The only way to change the data is to
 * append through addMoreData, which then notifies the view.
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

public class StorageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, String>> list_content = null;
	/**
	 * A single holder field is overwritten by each getView call, so its value refers only to the
	 * row most recently bound.
	 */
	private ViewHolder holder = null;
	public int[] colors = new int[] {R.color.activitybg,R.color.black};

	public StorageAdapter(Context c, List<Map<String, String>> list) {
		this.inflater = LayoutInflater.from(c);
		this.list_content = list;
	}

	@Override
	public int getCount() {
		int count = 0;
		// A null list counts as empty, so the ListView shows no rows instead of failing.
		if (list_content != null) {
			count = list_content.size();
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		return list_content.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addMoreData(List<Map<String, String>> moreStatus){
		list_content.addAll(moreStatus);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.storage_list_item, null);
			holder = new ViewHolder();
			holder.goodsname = ((TextView) convertView.findViewById(R.id.goodsname));
			holder.goodsnum = ((TextView) convertView.findViewById(R.id.goodsnum));
			holder.txt_start_datetime = ((TextView) convertView.findViewById(R.id.txt_start_datetime));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each label is concatenated with the raw map value, so an absent key shows the label
		// followed by null.
		holder.goodsname.setText("商品名称："+list_content.get(position).get("Goods_Name"));
		holder.goodsnum.setText("数　　量："+list_content.get(position).get("Amount"));
		holder.txt_start_datetime.setText("入库日期："+list_content.get(position).get("Operator_Date"));

		return convertView;
	}

	private static class ViewHolder {
		TextView goodsname;
		TextView goodsnum;
		TextView txt_start_datetime;
	}
}
