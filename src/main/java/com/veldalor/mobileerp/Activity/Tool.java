package com.veldalor.mobileerp.Activity;

import android.content.Context;
import android.widget.Toast;

public class Tool {

	/**
	 * 显示信息
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            消息
	 */
	public static void showMsg(Context context, String message) {
		// Long toast so scan and validation messages stay readable.
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

}
