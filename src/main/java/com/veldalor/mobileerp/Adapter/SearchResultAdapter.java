/*
 * Shows goods search results, each row with the goods name, stock amount with unit, and a
 * department or depot name. Rows are inflated once and reused through a holder stored in their
 * tag. addMoreData appends to the held list and ResetData replaces it, and both redraw.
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

public class SearchResultAdapter extends BaseAdapter {

	private List<Map<String, String>> mList;
	private Context context;

	public SearchResultAdapter() {

	}

	public SearchResultAdapter(Context context,
			List<Map<String, String>> searchResultList) {
		this.mList = searchResultList;
		this.context = context;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	public long getItemId(int position) {
		return position;
	}

	// 添加数据
	public void addMoreData(List<Map<String, String>> moreStatus) {
		mList.addAll(moreStatus);
		this.notifyDataSetChanged();
	}

	// 重置数据
	public void ResetData(List<Map<String, String>> moreStatus) {
		mList = moreStatus;
		this.notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_list_item, null);

			holder = new ViewHolder();

			holder.goodsName = (TextView) convertView
					.findViewById(R.id.goods_name);
			holder.goodsStock = (TextView) convertView
					.findViewById(R.id.goods_stock);
			holder.goodsDep = (TextView) convertView
					.findViewById(R.id.txt_dep_name);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String goodsName = mList.get(position).get("GoodsName");
		String goodsStock = mList.get(position).get("StockAmount");
		String goodsDep = mList.get(position).get("DepartmentName");
		String goodsDepor = mList.get(position).get("DepotName");
		String goodsUnit = mList.get(position).get("UnitType");
		// A missing department, or the literal text "null", falls back to the "DepotName" value.
		if (goodsDep == null || goodsDep.equals("null")) {
			goodsDep = goodsDepor;
		}
		// A missing unit becomes empty so the stock reads e.g. "12" rather than "12null".
		if (goodsUnit == null || goodsUnit.equals("null")) {
			goodsUnit = "";
		}
		holder.goodsName.setText(goodsName);
		// The stock value is not checked, so a missing one shows as "null" followed by the unit.
		holder.goodsStock.setText(goodsStock + goodsUnit);
		holder.goodsDep.setText(goodsDep);

		return convertView;
	}

	private class ViewHolder {
		TextView goodsName;
		TextView goodsStock;
		TextView goodsDep;

	}

}
