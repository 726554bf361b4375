// Stand-in for achartengine's per-series renderer (org.achartengine, small working chart replacement).
package org.achartengine.renderer;

import android.graphics.Color;

import java.io.Serializable;

/** Colour of one pie slice or one line. */
public class SimpleSeriesRenderer implements Serializable {
	private static final long serialVersionUID = 1L;

	private int color = Color.BLUE;
	private boolean showLegendItem = true;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public boolean isShowLegendItem() {
		return showLegendItem;
	}

	public void setShowLegendItem(boolean showLegendItem) {
		this.showLegendItem = showLegendItem;
	}
}
