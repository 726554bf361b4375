/*
 * Binds per-category sales maps to list rows, showing the category name, its money with a yuan
 * suffix, and its share of the total as a percentage. The list is held by reference. addMoreData
 * appends into it and ResetData swaps it, and each then calls notifyDataSetChanged. Rows are
 * recycled through a ViewHolder kept in the view's tag.
 */
package com.veldalor.mobileerp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldalor.mobileerp.Activity.R;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class SellManageAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> sellManageList;
	public SellManageAdapter() {
		
	}
	
	public SellManageAdapter(Context context, List<Map<String, String>> tSellManageList) {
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
	
	public void ResetData(List<Map<String, String>> moreStatus) {
		this.sellManageList = moreStatus;
		notifyDataSetChanged();
	}
	
	private class ViewHolder {
		TextView category_type_name;
		TextView ratio;
		TextView category_type_money;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.sellmanageitem, null);
			holder = new ViewHolder();
			
			holder.category_type_name = ((TextView) convertView.findViewById(R.id.category_type_name));
			
			holder.ratio = ((TextView) convertView.findViewById(R.id.category_type_percent));

			holder.category_type_money = ((TextView) convertView.findViewById(R.id.category_type_money));
			
			
			// The holder is stored in the tag so the else branch can recover the cached TextViews
			// without another findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.category_type_name.setText(sellManageList.get(position).get("CategoryTypeName"));
		// The CategoryTypeID rides on the name view's tag, so it stays attached to the displayed
		// row.
		holder.category_type_name.setTag(sellManageList.get(position).get("CategoryTypeID"));
		holder.category_type_money.setText(sellManageList.get(position).get("CategoryTypeMoney")+"元");
		float percent = 0;
		float categoryTypeMoney = 0;
		// A null or empty amount leaves the value at 0, while a non-numeric one makes
		// Float.parseFloat throw.
		if(sellManageList.get(position).get("CategoryTypeMoney")!=null&&!"".equals(sellManageList.get(position).get("CategoryTypeMoney"))){
			categoryTypeMoney = Float.parseFloat(sellManageList.get(position).get("CategoryTypeMoney"));
		}
		float categoryTotalMoney = 0;
		if(sellManageList.get(position).get("CategoryTotalMoney")!=null&&!"".equals(sellManageList.get(position).get("CategoryTotalMoney"))){
			categoryTotalMoney = Float.parseFloat(sellManageList.get(position).get("CategoryTotalMoney"));
		}
		// a zero total would give NaN/Infinity, which BigDecimal rejects
		if (categoryTotalMoney != 0) {
			percent = categoryTypeMoney/categoryTotalMoney;
		}
		percent = percent*100;
		// Worked example: money 25 and total 200 give 0.125, and times 100 that is 12.5. Rounding
		// half-up to two places keeps 12.5, and the text becomes "12.5%" because float printing
		// drops the trailing zero. A third of the total, 33.333332, rounds to 33.33.
		BigDecimal b = new BigDecimal(percent);
		percent = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		String s_percent = String.valueOf(percent)+"%";
		holder.ratio.setText(s_percent);
		
		return convertView;
	}
}
