/*
 * Draws a flat list of goods type nodes as an indented outline, each row showing the node's title
 * and an icon whose left padding grows with the node's level. Nodes with children get the expand
 * or collapse icon according to their expanded flag. Leaf nodes get a hidden icon so their titles
 * stay aligned. Both bitmaps are decoded once in the constructor and shared by all rows.
 */
package com.veldalor.mobileerp.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldalor.mobileerp.Activity.R;
import com.veldalor.mobileerp.View.GoodsTypeNoteInfor;

import java.util.List;

public class GoodsTypeAdapter extends BaseAdapter {

	private Context context;
	private List<GoodsTypeNoteInfor> mTypeList;
	private Bitmap mIconCollapse;
	private Bitmap mIconExpand;

	/**
	 * resourceId is not used; the row layout is fixed.
	 */
	public GoodsTypeAdapter(Context context,
			List<GoodsTypeNoteInfor> mTypeList, int resourceId) {
		this.context = context;
		this.mTypeList = mTypeList;

		mIconCollapse = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.outline_list_collapse);
		mIconExpand = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.outline_list_expand);
	}

	@Override
	public int getCount() {
		return mTypeList.size();
	}

	@Override
	public Object getItem(int location) {
		return mTypeList.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call and convertView is ignored, so the INVISIBLE state
		// set for a leaf never carries over to a parent's row.
		View view = LayoutInflater.from(context)
				.inflate(R.layout.outline, null);

		ViewHolder viewHolder = new ViewHolder();
		viewHolder.text = (TextView) view.findViewById(R.id.text);
		viewHolder.icon = (ImageView) view.findViewById(R.id.icon);

		view.setTag(viewHolder);

		// indent the icon according to the node's depth
		int level = mTypeList.get(position).getLevel();
		// Left padding is (level + 1) × 25 pixels: level 0 gives 25, level 2 gives 75.
		viewHolder.icon.setPadding((0 + level + 1) * 25,
				viewHolder.icon.getPaddingTop(), 0,
				viewHolder.icon.getPaddingBottom());

		viewHolder.text.setText(mTypeList.get(position).getOutlineTitle());
		if (mTypeList.get(position).isMhasChild()
				&& !mTypeList.get(position).isExpanded()) {
			viewHolder.icon.setImageBitmap(mIconCollapse);
		} else if (mTypeList.get(position).isMhasChild()
				&& mTypeList.get(position).isExpanded()) {
			viewHolder.icon.setImageBitmap(mIconExpand);
		} else if (!mTypeList.get(position).isMhasChild()) {
			// Leaves still get a bitmap, but hidden; INVISIBLE keeps the icon's space, so leaf
			// titles line up with their siblings.
			viewHolder.icon.setImageBitmap(mIconCollapse);
			viewHolder.icon.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	class ViewHolder {
		ImageView icon;
		TextView text;
	}

}
