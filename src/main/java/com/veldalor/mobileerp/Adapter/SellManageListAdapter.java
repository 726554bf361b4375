/*
 * Binds per-goods sales maps to list rows, showing each goods name and its total money with a yuan
 * suffix. The list is held by reference: addMoreData appends into it, ResetData replaces it, and
 * both call notifyDataSetChanged so the view redraws.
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

public class SellManageListAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> sellManageList;
	public SellManageListAdapter() {
		
	}
	
	public SellManageListAdapter(Context context, List<Map<String, String>> tSellManageList) {
		this.context = context;
		this.sellManageList = tSellManageList;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (sellManageList.size() > 0) {
			count = sellManageList.size();
		}
		
		return count;
	}

	@Override
	public Object getItem(int position) {
		return sellManageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void addMoreData(List<Map<String, String>> moreStatus) {
		sellManageList.addAll(moreStatus);
		notifyDataSetChanged();
	}
	
	/**
	 * After this call the previous list is no longer touched, and later addMoreData calls append
	 * to the new one.
	 */
	public void ResetData(List<Map<String, String>> moreStatus) {
		this.sellManageList = moreStatus;
		notifyDataSetChanged();
	}
	
	private class ViewHolder {
		TextView goodsName;
		TextView goodsSalesMoney;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.sell_manage_list_item, null);
			holder = new ViewHolder();
			
			holder.goodsName = ((TextView) convertView.findViewById(R.id.goodsname));
			holder.goodsSalesMoney = ((TextView) convertView.findViewById(R.id.goods_sales_money));
			
			// Caching the holder in the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.goodsName.setText(sellManageList.get(position).get("GoodsName"));
		// GoodsID is kept on the name view's tag, tying the row to its goods record.
		holder.goodsName.setTag(sellManageList.get(position).get("GoodsID"));
		// A missing GoodsTotalMoney key shows as "null元", because string concatenation renders
		// null as text.
		holder.goodsSalesMoney.setText(sellManageList.get(position).get("GoodsTotalMoney")+"元");

		return convertView;
	}
}
