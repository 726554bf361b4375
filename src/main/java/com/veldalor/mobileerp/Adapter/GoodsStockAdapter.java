/*
 * Feeds a ListView with goods rows: each row shows the name and the stock amount with its unit
 * appended. Rows are recycled through a ViewHolder kept in the view's tag. The list can grow
 * through addMoreData.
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
 * Adapter for the goods stock list; each row shows the goods name and its stock with unit.
 * getItem returns the row's map (GoodsID, StockAmount, UnitType, FillStock, OnOrderPlace ...).
 */
public class GoodsStockAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Stored by reference, so addMoreData appends into the caller's own list object. A null list
	 * would make getCount throw.
	 */
	private List<Map<String, String>> mList;

	public GoodsStockAdapter(Context context, List<Map<String, String>> list) {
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

	// 添加数据
	public void addMoreData(List<Map<String, String>> moreStatus) {
		// notifyDataSetChanged makes the ListView query getCount again and redraw with the
		// appended rows.
		mList.addAll(moreStatus);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// No recycled row is available, so the code inflates one and caches its two TextViews,
		// which lets later binds skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.goods_stock_item, null);
			holder = new ViewHolder();
			holder.goodsName = (TextView) convertView.findViewById(R.id.txt_goods_name);
			holder.stockAmount = (TextView) convertView.findViewById(R.id.txt_stock_amount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, String> map = mList.get(position);
		// A missing key and the literal text "null" both count as no unit. For example,
		// StockAmount "12" with UnitType "null" shows "12", and with "箱" it shows "12箱".
		String unit = map.get("UnitType");
		// 单位为空时只显示数量
		if (unit == null || unit.equals("null")) {
			unit = "";
		}
		holder.goodsName.setText(map.get("GoodsName"));
		// String concatenation shows a missing StockAmount as the text "null".
		holder.stockAmount.setText(map.get("StockAmount") + unit);

		return convertView;
	}

	private static class ViewHolder {
		TextView goodsName;
		TextView stockAmount;
	}
}
