/*
 * Shows the goods on an order, each row with name, formatted price, a quantity field and a delete
 * button. Rows are reused through a holder stored in their tag. The row's "goods_id" goes on the
 * delete button's tag so a listener on it can tell which item it belongs to. ResetData swaps in a
 * new list and redraws.
 */
package com.veldalor.mobileerp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.veldalor.mobileerp.Activity.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class GoodsAdapter extends BaseAdapter {
	private List<Map<String, String>> myList;
	private LayoutInflater inflater;
	private DecimalFormat df;

	public GoodsAdapter(Context context, List<Map<String, String>> list) {
		myList = list;
		inflater = LayoutInflater.from(context);
		// Groups thousands and always shows two decimals, e.g. 1234.5 formats as "1,234.50".
		df = new DecimalFormat("###,###,##0.00");
	}

	public int getCount() {
		int Count = 0;
		if (myList.size() > 0) {
			Count = myList.size();
		}

		return Count;
	}

	public Object getItem(int position) {
		return myList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	// 重置数据
	public void ResetData(List<Map<String, String>> moreStatus) {
		myList = moreStatus;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.goods_list_item, null);

			holder = new ViewHolder();
			holder.GoodsName = (TextView) convertView
					.findViewById(R.id.txt_title);
			holder.price = (TextView) convertView
					.findViewById(R.id.order_txt_pirce);
			holder.number = (EditText) convertView
					.findViewById(R.id.order_etxt_number);
			holder.btnDel = (Button) convertView
					.findViewById(R.id.order_btn_delete);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.GoodsName.setText(myList.get(position).get("goods_name"));
		// "Standard_Price" must be numeric text; Double.valueOf throws on null or non-numeric
		// input.
		holder.price.setText("￥："
				+ df.format(Double.valueOf(myList.get(position).get(
						"Standard_Price"))));
		// The field shows the stored "num" string; edits typed into it are not written back to the
		// map here.
		holder.number.setText(myList.get(position).get("num"));
		holder.btnDel.setTag(myList.get(position).get("goods_id"));
		return convertView;
	}

	private class ViewHolder {
		TextView GoodsName;
		TextView price;
		EditText number;
		Button btnDel;
	}

}
