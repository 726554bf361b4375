package com.veldalor.timepicker;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels.
 */
public class ScreenInfo {
	private DisplayMetrics dm;

	public ScreenInfo(Context context) {
		dm = context.getResources().getDisplayMetrics();
	}

	public int getWidth() {
		return dm.widthPixels;
	}

	public int getHeight() {
		return dm.heightPixels;
	}
}
