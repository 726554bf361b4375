/*
 * Binds sales-detail rows to a ListView: goods name, the sold quantity after a "销量：" prefix, and
 * the money followed by "元". Rows are recycled through a ViewHolder kept in the view's tag.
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

/**
 * Adapter for the sales statistics detail list (Get.AllGoodsSaleList); each row shows the goods
 * name, the amount sold and the sales money. A null list shows no rows.
 */
public class OrderListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, String>> mList;

	public OrderListAdapter(Context context, List<Map<String, String>> list) {
		this.inflater = LayoutInflater.from(context);
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the ListView never calls getItem or getView for it.
		return mList == null ? 0 : mList.size();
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
		// A null convertView means no recycled row exists, so the code inflates a new row and
		// caches its three TextViews.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.order_list_item, null);
			holder = new ViewHolder();
			holder.goodsName = (TextView) convertView.findViewById(R.id.txt_order_goods_name);
			holder.amount = (TextView) convertView.findViewById(R.id.txt_order_amount);
			holder.money = (TextView) convertView.findViewById(R.id.txt_order_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Values are concatenated as given, so a missing key prints "null". For example,
		// GoodsTotalMoney "35.5" renders as "35.5元".
		Map<String, String> map = mList.get(position);
		holder.goodsName.setText(map.get("GoodsName"));
		holder.amount.setText("销量：" + map.get("All_Sales_Amount"));
		holder.money.setText(map.get("GoodsTotalMoney") + "元");

		return convertView;
	}

	/**
	 * Holds the row's views so that rebinding a recycled row needs no lookups.
	 */
	private static class ViewHolder {
		TextView goodsName;
		TextView amount;
		TextView money;
	}
}
