/*
 * Reads the display's pixel width and height from the static context field. Both getters throw
 * NullPointerException until context is assigned.
 */
package com.veldalor.mobileerp.Utils;

import android.content.Context;

/**
 * 屏幕尺寸工具，调用前先设置context
 */
public class MyTool {
	public static Context context;

	// 屏幕宽度（像素）
	public static int getWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	// 屏幕高度（像素）
	public static int getHight() {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
