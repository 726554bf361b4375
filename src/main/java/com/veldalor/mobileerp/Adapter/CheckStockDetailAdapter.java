/*
 * Shows the goods lines of one stock check, named by strCheckId, each with goods id, name, counted
 * amount and unit, and lets the user change the amount. The add and reduce buttons and a dialog
 * opened from the amount field each update the amount text, the row's map and the stored count
 * through ExecSql, and show a message when the store returns false. Rows are recycled, so each
 * handler does not keep the holder it was created with. Instead it finds the current row's holder
 * from the parent, using its position minus the first visible position.
 */
package com.veldalor.mobileerp.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veldalor.mobileerp.Activity.R;
import com.veldalor.mobileerp.Activity.Tool;
import com.veldalor.mobileerp.Sqlite.ExecSql;

import java.util.List;
import java.util.Map;

public class CheckStockDetailAdapter extends BaseAdapter {
	private List<Map<String, String>> checkStockDetailList;
	private Context context;
	/**
	 * Id of the check being edited, passed with the goods id on every ExecSql call.
	 */
	private String strCheckId;
	/**
	 * Shared field reset on each getView; the click handlers declare their own local holder
	 * instead of reading it.
	 */
	ViewHolder holder = null;

	public CheckStockDetailAdapter() {

	}

	public CheckStockDetailAdapter(Context context,
			List<Map<String, String>> checkStockDetailList, String strCheckId) {
		this.context = context;
		this.checkStockDetailList = checkStockDetailList;
		this.strCheckId = strCheckId;
	}

	public int getCount() {
		int Count = 0;
		if (checkStockDetailList.size() > 0) {
			Count = checkStockDetailList.size();
		}
		return Count;
	}

	public Object getItem(int location) {
		return checkStockDetailList.get(location);
	}

	public long getItemId(int position) {
		return position;
	}

	// 添加数据
	public void addMoreData(List<Map<String, String>> moreStatus) {
		checkStockDetailList.addAll(moreStatus);
		this.notifyDataSetChanged();
	}

	// 重置数据
	public void ResetData(List<Map<String, String>> moreStatus) {
		checkStockDetailList = moreStatus;
		this.notifyDataSetChanged();
	}

	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		holder = null;
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.check_stock_detail_item, null);

			holder = new ViewHolder();

			holder.goodsId = (TextView) convertView.findViewById(R.id.goods_id);
			holder.goodsName = (TextView) convertView
					.findViewById(R.id.goods_name);
			holder.checkAmount = (EditText) convertView
					.findViewById(R.id.stock_amount);
			holder.unitName = (TextView) convertView
					.findViewById(R.id.goods_unit);
			holder.add = (ImageButton) convertView.findViewById(R.id.add);
			holder.reduce = (ImageButton) convertView.findViewById(R.id.reduce);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.goodsId.setText(checkStockDetailList.get(position).get(
				"goodscodeid"));
		holder.goodsName.setText(checkStockDetailList.get(position).get(
				"goodsname"));
		holder.checkAmount.setText(checkStockDetailList.get(position).get(
				"checkamount"));
		holder.unitName.setText(checkStockDetailList.get(position).get(
				"unitname"));

		// Listeners are set again on every bind, replacing those of the row's previous position,
		// so each one captures the position now shown.
		holder.add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The child index is relative to the first visible row, e.g. position 12 with
				// first visible position 10 gives child 2.
				ViewHolder holder = (ViewHolder) parent.getChildAt(position - ((AdapterView<?>) parent).getFirstVisiblePosition())
						.getTag();
				// Parses the shown text as a float and adds one, so "3" becomes "4.0"; text that
				// is not a number throws NumberFormatException.
				holder.checkAmount.setText((Float.parseFloat(holder.checkAmount
						.getText().toString()) + 1)
						+ "");
				checkStockDetailList.get(position).put("checkamount", holder.checkAmount.getText().toString()); // 列表重绘时仍显示新数量

				// Add passes only the goods id and check id, not the new amount, unlike reduce and
				// the dialog, which send the absolute amount to setCheckStockAmount.
				Boolean boolFlag = ExecSql.getExecSql(context)
						.addCheckStockDetails(
								checkStockDetailList.get(position).get(
										"goodscodeid"), strCheckId);
				// On false, the text and map have already changed; only the message that the goods
				// are not in this check is shown.
				if (!boolFlag) {
					Tool.showMsg(context, "该商品不存在本次盘点单!");
				}
			}
		});

		holder.reduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) parent.getChildAt(position - ((AdapterView<?>) parent).getFirstVisiblePosition())
						.getTag();
				// Decrement stops at 0; the result is stored as the absolute amount.
				float amount = Math.max(Float.parseFloat(holder.checkAmount.getText()
						.toString()) - 1, 0);
				// E.g. "0.0" minus one gives -1, which is clamped to 0 and shown as "0.0".
				holder.checkAmount.setText(amount + "");
				checkStockDetailList.get(position).put("checkamount", holder.checkAmount.getText().toString()); // 列表重绘时仍显示新数量

				Boolean boolFlag = ExecSql.getExecSql(context)
						.setCheckStockAmount(
								checkStockDetailList.get(position).get(
										"goodscodeid"), strCheckId, amount);
				if (!boolFlag) {
					Tool.showMsg(context, "该商品不存在本次盘点单!");
				}
			}
		});

		holder.checkAmount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The input type allows digits and a decimal point, so the text normally parses as
				// a float.
				final EditText edt = new EditText(context);
				edt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				new AlertDialog.Builder(context).setTitle("请填写商品库存量")
						.setView(edt)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								// Empty input shows a prompt to enter the amount instead of saving
								// anything.
								if (edt.getText() != null
										&& !edt.getText().toString().equals("")) {
									ViewHolder holder = (ViewHolder) parent
											.getChildAt(position - ((AdapterView<?>) parent).getFirstVisiblePosition()).getTag();

									float amount = Float.parseFloat(edt
											.getText().toString());
									holder.checkAmount.setText(amount + "");
									// The map stores the float's text form, so an entry of "5" is
									// kept as "5.0".
									checkStockDetailList.get(position).put("checkamount", amount + "");

									Boolean boolFlag = ExecSql.getExecSql(
											context).setCheckStockAmount(
											checkStockDetailList.get(position)
													.get("goodscodeid"),
											strCheckId, amount);
									if (!boolFlag) {
										Tool.showMsg(context, "该商品不存在本次盘点单!");
									} else {
										dialog.dismiss();
									}
								} else {
									Tool.showMsg(context, "请填写库存数量!");
								}

							}
						})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();

			}
		});

		return convertView;
	}

	/**
	 * Holds the row's views in the convert view's tag so that handlers can reach them through the
	 * parent.
	 */
	private class ViewHolder {
		TextView goodsId;
		TextView goodsName;
		EditText checkAmount;
		TextView unitName;
		ImageButton add, reduce;
	}
}
