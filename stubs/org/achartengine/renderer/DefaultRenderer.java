// Stand-in for achartengine's chart renderer (org.achartengine, small working chart replacement).
package org.achartengine.renderer;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Chart-wide settings plus one SimpleSeriesRenderer per slice (pie) or line. Margins are
 * {top, left, bottom, right} in pixels. The start angle is in degrees, clockwise from 3 o'clock
 * (90 = the first slice starts at 6 o'clock). The views do not zoom, so zoom settings are not kept.
 */
public class DefaultRenderer implements Serializable {
	private static final long serialVersionUID = 1L;

	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private String chartTitle = "";
	private float chartTitleTextSize = 15;
	private float labelsTextSize = 10;
	private float legendTextSize = 12;
	private int labelsColor = Color.LTGRAY;
	private int axesColor = Color.LTGRAY;
	private boolean applyBackgroundColor;
	private int backgroundColor = Color.BLACK;
	private int[] margins = { 20, 30, 10, 20 };
	private float startAngle;
	private boolean showLegend = true;
	private boolean clickEnabled;
	private int selectableBuffer = 15;

	public synchronized void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public synchronized void removeAllRenderers() {
		renderers.clear();
	}

	public synchronized int getSeriesRendererCount() {
		return renderers.size();
	}

	public synchronized SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public String getChartTitle() {
		return chartTitle;
	}

	public void setChartTitle(String chartTitle) {
		this.chartTitle = chartTitle == null ? "" : chartTitle;
	}

	public float getChartTitleTextSize() {
		return chartTitleTextSize;
	}

	public void setChartTitleTextSize(float size) {
		chartTitleTextSize = size;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public float getLegendTextSize() {
		return legendTextSize;
	}

	public void setLegendTextSize(float size) {
		legendTextSize = size;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public int[] getMargins() {
		return margins;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public float getStartAngle() {
		return startAngle;
	}

	public void setStartAngle(float angle) {
		startAngle = angle;
	}

	public boolean isShowLegend() {
		return showLegend;
	}

	public void setShowLegend(boolean show) {
		showLegend = show;
	}

	public boolean isClickEnabled() {
		return clickEnabled;
	}

	public void setClickEnabled(boolean enabled) {
		clickEnabled = enabled;
	}

	public int getSelectableBuffer() {
		return selectableBuffer;
	}

	public void setSelectableBuffer(int buffer) {
		selectableBuffer = buffer;
	}

	/**
	 * This stub ignores the argument and keeps no setting, unlike achartengine, where the value is
	 * stored and decides whether the chart shows zoom buttons.
	 */
	public void setZoomButtonsVisible(boolean visible) {
	}
}
