/*
 * Builds an AChartEngine line chart that compares two sales series, this year's and last year's,
 * over one shared set of x positions. The constructor only stores the arrays. execute combines
 * them with helpers inherited from AbstractDemoChart (buildRenderer, setChartSettings,
 * buildDataset) and returns the chart view. The static type and unit fields are shared by every
 * instance, so they must be set before execute runs. Type 1 gives a date axis and type 2 a month
 * axis, and a gram unit widens the y ranges.
 */
package com.veldalor.mobileerp.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ConstrastChart extends AbstractDemoChart {
	private String[] constrastItems;/* 对比的种类 */
	private double[] thisYearAmount;/* 今年的销售 */
	private double[] lastYearAmount;/* 去年的销售 */
	private double[] xLable;/* lable显示 */
	/**
	 * Only values 1 and 2 are handled. Any other value skips all axis, label, grid, pan and zoom
	 * settings, leaving the renderer as buildRenderer made it.
	 */
	public static int type = 1;
	public static String unit = "";

	/**
	 * Returns the chart name.
	 * @return the chart name
	 */
	@Override
	public String getName() {
		return "";
	}

	/**
	 * Returns the chart description.
	 * @return the chart description
	 */
	@Override
	public String getDesc() {
		return "The average temperature in 4 Greek islands (line chart)";
	}

	public ConstrastChart(Context context, String[] constrastItems,
			double[] thisYearAmount, double[] lastYearAmount, double[] xLable) {
		this.constrastItems = constrastItems;
		this.thisYearAmount = thisYearAmount;
		this.lastYearAmount = lastYearAmount;
		this.xLable = xLable;
	}

	/**
	 * Executes the chart demo.
	 * @param context the context
	 * @return the built view
	 */
	@Override
	public View execute(Context context) {
		String[] titles = constrastItems;
		// Every title is paired with the same xLable array, so both series are plotted against
		// identical x values.
		List<double[]> x = new ArrayList<double[]>();
		for (int i = 0; i < titles.length; i++) {
			x.add(xLable);
		}
		// values always holds two series in a fixed order, this year first. It matches colors and
		// styles by index: red squares for this year, yellow circles for last year.
		List<double[]> values = new ArrayList<double[]>();
		values.add(thisYearAmount);
		values.add(lastYearAmount);
		int[] colors = new int[] { Color.RED, Color.YELLOW };
		PointStyle[] styles = new PointStyle[] { PointStyle.SQUARE,
				PointStyle.CIRCLE };
		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			((XYSeriesRenderer) renderer.getSeriesRendererAt(i))
					.setFillPoints(true);
		}
		if (type == 1) {
			// A unit of "克" or "g" gets y bounds of -5 to 500, any other unit -5 to 40. A null
			// unit falls to the else branch, and the axis title becomes "销售量(null)".
			if (unit != null && (unit.equals("克") || unit.equals("g"))) {
				setChartSettings(renderer, "销售量对比", "日期", "销售量(" + unit + ")", 0,
						20, -5, 500, Color.LTGRAY, Color.LTGRAY);
			} else {
				setChartSettings(renderer, "销售量对比", "日期", "销售量(" + unit + ")", 0,
						20, -5, 40, Color.LTGRAY, Color.LTGRAY);
			}
			renderer.setXLabels(20);
			renderer.setYLabels(10);
			renderer.setShowGrid(true);
			renderer.setXLabelsAlign(Align.RIGHT);
			renderer.setYLabelsAlign(Align.CENTER);
			renderer.setZoomButtonsVisible(true);
			if (unit != null && (unit.equals("克") || unit.equals("g"))) {
				// Limit arrays are {minX, maxX, minY, maxY}. The user can pan or zoom out to x 32,
				// beyond the initial 0 to 20 window.
				renderer.setPanLimits(new double[] { 0, 32, -20, 5000 });
				renderer.setZoomLimits(new double[] { 0, 32, 0, 5000 });
			} else {
				renderer.setPanLimits(new double[] { 0, 32, -5, 100 });
				renderer.setZoomLimits(new double[] { 0, 32, 0, 100 });
			}
		} else if (type == 2) {
			if (unit != null && (unit.equals("克") || unit.equals("g"))) {
				setChartSettings(renderer, "销售量对比", "月份", "销售量(" + unit + ")",
						0, 12, 50, 550, Color.LTGRAY, Color.LTGRAY);
			} else {
				setChartSettings(renderer, "销售量对比", "月份", "销售量(" + unit + ")",
						0, 12, 30, 80, Color.LTGRAY, Color.LTGRAY);
			}
			// 13 x labels cover the 0 to 12 month range.
			renderer.setXLabels(13);
			renderer.setYLabels(10);
			renderer.setShowGrid(true);
			renderer.setXLabelsAlign(Align.RIGHT);
			renderer.setYLabelsAlign(Align.CENTER);
			renderer.setZoomButtonsVisible(true);
			if (unit != null && (unit.equals("克") || unit.equals("g"))) {
				// With grams, panning may reach y 8000, far above the initial 550 top.
				renderer.setPanLimits(new double[] { 0, 13, -20, 8000 });
				renderer.setZoomLimits(new double[] { 0, 13, 0, 8000 });
			} else {
				renderer.setPanLimits(new double[] { 0, 13, -5, 150 });
				renderer.setZoomLimits(new double[] { 0, 13, 0, 150 });
			}
		}
		// The dataset pairs titles[i] with x[i] and values[i].
		View view = ChartFactory.getLineChartView(context,
				buildDataset(titles, x, values), renderer);
		return view;
	}
}
