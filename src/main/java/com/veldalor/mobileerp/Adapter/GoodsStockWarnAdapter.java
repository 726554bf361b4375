/*
 * Lists goods in one of two reports chosen by type: stock warnings showing current stock, or
 * slow-selling goods showing days unsold and amount sold. Each branch inflates its own layout,
 * keeps a holder in the row's tag and fills it from the map at that position, with the unit
 * appended to amounts. addMore appends to the caller's list and redraws.
 */
package com.veldalor.mobileerp.Adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldalor.mobileerp.Activity.R;

import java.util.List;
import java.util.Map;

public class GoodsStockWarnAdapter extends BaseAdapter {
	private List<Map<String, String>> mylist;
	private Context context;
	// 0代表库存预警，1代表滞销商品
	private int type;

	public GoodsStockWarnAdapter(Context context,
			List<Map<String, String>> mylist, int type) {
		this.context = context;
		this.mylist = mylist;
		this.type = type;
	}

	public int getCount() {
		return mylist.size();
	}

	public Object getItem(int location) {
		return mylist.get(location);
	}

	public long getItemId(int position) {
		return position;
	}

	public void addMore(List<Map<String, String>> addlist) {
		mylist.addAll(addlist);
		this.notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (type == 1) {
			ViewHolder holder;
			if (convertView == null) {

				convertView = LayoutInflater.from(context).inflate(
						R.layout.goods_stock_unsalable_item, null);

				holder = new ViewHolder();

				holder.goodsName = (TextView) convertView
						.findViewById(R.id.txt_goods_name);
				holder.unsalableDay = (TextView) convertView
						.findViewById(R.id.txt_unsalable_day);
				holder.sellAmount = (TextView) convertView
						.findViewById(R.id.txt_sell_amount);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.goodsName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.unsalableDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.sellAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.goodsName.setText(mylist.get(position).get("GoodsName"));
			// The goods id rides on the name view's tag for use by click handling.
			holder.goodsName.setTag(mylist.get(position).get("GoodsID"));
			holder.unsalableDay.setText(mylist.get(position).get("UnsalableDay"));
			// Amount and unit are joined with no space, e.g. "12" and "box" give "12box"; a
			// missing key shows as "null".
			holder.sellAmount.setText(mylist.get(position).get("SellAmount")
					+ mylist.get(position).get("UnitType"));

		} else if (type == 0) {
			ViewHolder holder;
			if (convertView == null) {

				convertView = LayoutInflater.from(context).inflate(
						R.layout.goods_stock_warning_item, null);

				holder = new ViewHolder();

				holder.goodsName = (TextView) convertView
						.findViewById(R.id.txt_goods_name);
				holder.stockAmount = (TextView) convertView
						.findViewById(R.id.txt_stock_amount);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The 16sp size is reapplied on every bind, overriding the layout.
			holder.goodsName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.stockAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.goodsName.setText(mylist.get(position).get("GoodsName"));
			holder.goodsName.setTag(mylist.get(position).get("GoodsID"));
			holder.stockAmount.setText(mylist.get(position).get("StockAmount")
					+ mylist.get(position).get("UnitType"));
		}

		return convertView;
	}

	/**
	 * Shared by both layouts: slow-selling rows leave stockAmount null, and warning rows leave
	 * unsalableDay and sellAmount null.
	 */
	private class ViewHolder {
		TextView goodsName;
		TextView unsalableDay;
		TextView sellAmount;
		TextView stockAmount;
	}

}
