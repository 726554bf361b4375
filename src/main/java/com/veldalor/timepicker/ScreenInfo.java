/*
 * Captures the display metrics when constructed and reports their pixel height.
 */
package com.veldalor.timepicker;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen height in pixels.
 */
public class ScreenInfo {
	private DisplayMetrics dm;

	public ScreenInfo(Context context) {
		dm = context.getResources().getDisplayMetrics();
	}

	public int getHeight() {
		return dm.heightPixels;
	}
}
