/*
 * Static helper that builds and shows a custom AlertDialog from the alert_dialog layout, with a
 * title, an optional content view and up to two buttons. Only one dialog is tracked, in mDialog. A
 * new call dismisses the previous dialog if it is still showing. The static view fields are
 * overwritten on each call and refer only to the latest dialog.
 */
package com.veldalor.mobileerp.View;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldalor.mobileerp.Activity.R;
import com.veldalor.mobileerp.Utils.MyTool;

public class MyAlertDialog {
	public static AlertDialog mDialog;

	private static TextView textView;
	private static LinearLayout contentLL;
	private static Button leftButton;
	private static Button rightButton;

	public static void alertDialog(Context context, String title, String leftBtnString, String rightBtString, View contentView,
			View.OnClickListener leftClickListener, View.OnClickListener rightClickListener) {
		// Set first, because MyTool.getWidth is used further down to size the window.
		MyTool.context = context;
		LayoutInflater mInflater = LayoutInflater.from(context);
		View v = mInflater.inflate(R.layout.alert_dialog, null);
		leftButton = (Button) v.findViewById(R.id.bt1);
		rightButton = (Button) v.findViewById(R.id.bt2);
		contentLL = (LinearLayout) v.findViewById(R.id.content_view);
		leftButton.setText(leftBtnString);
		rightButton.setText(rightBtString);
		textView = (TextView) v.findViewById(R.id.d_title);
		textView.setText(title);
		// contentView must not already have a parent, since Android's addView throws for a view
		// that is attached elsewhere.
		if (contentView != null) {
			contentLL.addView(contentView);
		}
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = new AlertDialog.Builder(context).create();

		// A failure from show is only printed, and the window setup below still runs.
		try {
			mDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
		// Centred; width is the screen width minus 30.
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.width = MyTool.getWidth() - 30;
		mDialog.getWindow().setAttributes(layoutParams);

		// Replaces the default AlertDialog content with the inflated layout. It is called after
		// show, once the window exists.
		mDialog.getWindow().setContentView(v);

		// A null listener hides that button, so passing only the left listener gives a one-button
		// dialog.
		if (leftClickListener != null) {
			leftButton.setOnClickListener(leftClickListener);
		} else {
			leftButton.setVisibility(View.GONE);
		}

		if (rightClickListener != null) {
			rightButton.setOnClickListener(rightClickListener);
		} else {
			rightButton.setVisibility(View.GONE);
		}
		// Tapping outside the dialog cancels it.
		mDialog.setCanceledOnTouchOutside(true);
	}
}
