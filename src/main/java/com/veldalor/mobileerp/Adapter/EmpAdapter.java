/*
 * Lists employees in one of two layouts chosen by type: attendance rows with name, late count and
 * leave count, or performance rows with name and total sales. Each branch inflates its own layout,
 * keeps a holder in the row's tag and fills it from the map at that position. addMore appends to
 * the caller's list and redraws.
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

public class EmpAdapter extends BaseAdapter {
	private List<Map<String, String>> mylist;
	private Context context;
	// 0代表考勤，1代表业绩
	private int type;

	public EmpAdapter(Context context, List<Map<String, String>> mylist, int type) {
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

		if (type == 0) {
			ViewHolder holder;
			if (convertView == null) {

				convertView = LayoutInflater.from(context).inflate(
						R.layout.emp_item1, null);

				holder = new ViewHolder();

				holder.employeeName = (TextView) convertView
						.findViewById(R.id.txt_emp_name);
				holder.employeeLate = (TextView) convertView
						.findViewById(R.id.txt_emp_late);
				holder.employeeLeave = (TextView) convertView
						.findViewById(R.id.txt_emp_leave);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Text size is forced to 16sp on every bind, overriding the layout's size.
			holder.employeeName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.employeeLate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.employeeLeave.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.employeeName.setText(mylist.get(position).get("Name"));
			// The name view's tag holds "UserID" in attendance mode but "SalesID" in performance
			// mode, so code reading the tag must know which mode is active.
			holder.employeeName.setTag(mylist.get(position).get("UserID"));
			holder.employeeLate.setText(mylist.get(position).get("LateTimes"));
			holder.employeeLeave.setText(mylist.get(position).get("LeaveTimes"));

		} else if (type == 1) {
			ViewHolder holder;
			if (convertView == null) {

				convertView = LayoutInflater.from(context).inflate(
						R.layout.emp_item2, null);

				holder = new ViewHolder();

				holder.employeeName = (TextView) convertView
						.findViewById(R.id.txt_emp_name);
				holder.employeeSales = (TextView) convertView
						.findViewById(R.id.txt_emp_performance);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.employeeName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.employeeSales.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.employeeName.setText(mylist.get(position).get("Name"));
			holder.employeeName.setTag(mylist.get(position).get("SalesID"));
			holder.employeeSales
					.setText(mylist.get(position).get("TotalMoney"));
		}

		return convertView;
	}

	/**
	 * One holder serves both layouts. Attendance rows leave employeeSales null, and performance
	 * rows leave the late and leave views null.
	 */
	private class ViewHolder {
		TextView employeeName;
		TextView employeeLate;
		TextView employeeLeave;
		TextView employeeSales;
	}

}
