// Stand-in for achartengine's line renderer (org.achartengine, small working chart replacement).
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/** Colour plus the mark drawn at each point (none when no style is set). */
public class XYSeriesRenderer extends SimpleSeriesRenderer {
	private static final long serialVersionUID = 1L;

	private PointStyle pointStyle;
	private boolean fillPoints;

	public PointStyle getPointStyle() {
		return pointStyle;
	}

	public void setPointStyle(PointStyle pointStyle) {
		this.pointStyle = pointStyle;
	}

	public boolean isFillPoints() {
		return fillPoints;
	}

	public void setFillPoints(boolean fillPoints) {
		this.fillPoints = fillPoints;
	}
}
