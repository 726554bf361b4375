// Stand-in for achartengine's GraphicalView (org.achartengine, small working chart replacement): draws a
// line chart or a pie chart with android.graphics.Canvas and finds the pie slice under the last touch.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart area: the view minus the margins {top, left, bottom, right}, minus 1.5 x chart title size at the
 * top when a title is set, minus 2 x legend text size at the bottom when the legend is shown and has items.
 * Pie: centre = centre of the chart area, radius = 0.35 x its smaller side; slice i spans
 * value_i / total x 360 degrees, clockwise from the start angle (0 = 3 o'clock). A touch selects the slice
 * whose angular span holds the touch angle, when the touch lies within radius + selectable buffer.
 */
public class GraphicalView extends View {
	private final CategorySeries pieSeries;
	private final XYMultipleSeriesDataset dataset;
	private final DefaultRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float touchX;
	private float touchY;
	private boolean touched;

	GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
		super(context);
		this.pieSeries = series;
		this.dataset = null;
		this.renderer = renderer;
	}

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.pieSeries = null;
		this.dataset = dataset;
		this.renderer = renderer;
	}

	/** Redraws from the current series and renderer; callable from any thread. */
	public void repaint() {
		postInvalidate();
	}

	/**
	 * Only records where the touch fell, for the pie lookup below. achartengine's own
	 * GraphicalView also passes touches to its pan and zoom handling when the renderer enables pan
	 * or zoom; this stub has no pan or zoom at all.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		touched = true;
		return super.onTouchEvent(event);
	}

	/** The pie slice under the last touch, or null (no touch, clicks disabled, outside the pie, or a line chart). */
	public SeriesSelection getCurrentSeriesAndPoint() {
		// A line chart always gives null here. achartengine's own view also reports the XY point
		// near the touch, within the selectable buffer, for line charts.
		if (pieSeries == null || !touched || !renderer.isClickEnabled()) {
			return null;
		}
		int index = pieSliceAt(touchX, touchY);
		return index < 0 ? null : new SeriesSelection(index);
	}

	private int pieSliceAt(float x, float y) {
		float[] pie = pieGeometry(chartArea());
		double total = pieTotal();
		float dx = x - pie[0];
		float dy = y - pie[1];
		if (total <= 0 || Math.sqrt(dx * dx + dy * dy) > pie[2] + renderer.getSelectableBuffer()) {
			return -1;
		}
		double angle = Math.toDegrees(Math.atan2(dy, dx)) - renderer.getStartAngle();
		angle = ((angle % 360) + 360) % 360;
		double end = 0;
		int last = -1;
		for (int i = 0; i < pieSeries.getItemCount(); i++) {
			double value = Math.max(0, pieSeries.getValue(i));
			if (value > 0) {
				end += value / total * 360;
				last = i;
				if (angle < end) {
					return i;
				}
			}
		}
		return last;
	}

	private double pieTotal() {
		double total = 0;
		for (int i = 0; i < pieSeries.getItemCount(); i++) {
			total += Math.max(0, pieSeries.getValue(i));
		}
		return total;
	}

	/** {centreX, centreY, radius}. */
	private static float[] pieGeometry(RectF area) {
		return new float[] { area.centerX(), area.centerY(), Math.min(area.width(), area.height()) * 0.35f };
	}

	private RectF chartArea() {
		int[] m = renderer.getMargins();
		if (m == null || m.length < 4) {
			m = new int[4];
		}
		RectF area = new RectF(m[1], m[0], getWidth() - m[3], getHeight() - m[2]);
		if (renderer.getChartTitle().length() > 0) {
			area.top += renderer.getChartTitleTextSize() * 1.5f;
		}
		if (renderer.isShowLegend() && legendLabels().size() > 0) {
			area.bottom -= renderer.getLegendTextSize() * 2;
		}
		return area;
	}

	private int seriesColor(int index) {
		int count = renderer.getSeriesRendererCount();
		return count == 0 ? Color.GRAY : renderer.getSeriesRendererAt(index % count).getColor();
	}

	private boolean showInLegend(int index) {
		int count = renderer.getSeriesRendererCount();
		return count == 0 || renderer.getSeriesRendererAt(index % count).isShowLegendItem();
	}

	/** Legend items: slice names or line titles, each at its index. */
	private List<String> legendLabels() {
		List<String> labels = new ArrayList<String>();
		int n = pieSeries != null ? pieSeries.getItemCount() : dataset.getSeriesCount();
		for (int i = 0; i < n; i++) {
			labels.add(pieSeries != null ? pieSeries.getCategory(i) : dataset.getSeriesAt(i).getTitle());
		}
		return labels;
	}

	/**
	 * Draws no zoom buttons. achartengine's own view draws them when the renderer asks for visible
	 * zoom buttons.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (renderer.isApplyBackgroundColor()) {
			canvas.drawColor(renderer.getBackgroundColor());
		}
		RectF area = chartArea();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(renderer.getLabelsColor());
		if (renderer.getChartTitle().length() > 0) {
			paint.setTextSize(renderer.getChartTitleTextSize());
			paint.setTextAlign(Align.CENTER);
			canvas.drawText(renderer.getChartTitle(), getWidth() / 2f, area.top - renderer.getChartTitleTextSize() * 0.4f,
					paint);
		}
		if (renderer.isShowLegend()) {
			drawLegend(canvas, area);
		}
		if (pieSeries != null) {
			drawPie(canvas, area);
		} else {
			drawLines(canvas, area);
		}
	}

	private void drawLegend(Canvas canvas, RectF area) {
		float size = renderer.getLegendTextSize();
		float x = area.left;
		float baseline = area.bottom + size * 1.4f;
		List<String> labels = legendLabels();
		paint.setTextSize(size);
		paint.setTextAlign(Align.LEFT);
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < labels.size(); i++) {
			if (!showInLegend(i)) {
				continue;
			}
			paint.setColor(seriesColor(i));
			canvas.drawRect(x, baseline - size * 0.8f, x + size * 0.8f, baseline, paint);
			x += size * 1.2f;
			paint.setColor(renderer.getLabelsColor());
			String label = labels.get(i) == null ? "" : labels.get(i);
			canvas.drawText(label, x, baseline, paint);
			x += paint.measureText(label) + size * 1.5f;
		}
	}

	private void drawPie(Canvas canvas, RectF area) {
		double total = pieTotal();
		if (total <= 0) {
			return;
		}
		float[] pie = pieGeometry(area);
		float cx = pie[0], cy = pie[1], r = pie[2];
		RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
		float labelSize = renderer.getLabelsTextSize();
		paint.setTextSize(labelSize);
		float angle = renderer.getStartAngle();
		for (int i = 0; i < pieSeries.getItemCount(); i++) {
			double value = Math.max(0, pieSeries.getValue(i));
			if (value <= 0) {
				continue;
			}
			float sweep = (float) (value / total * 360);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(seriesColor(i));
			canvas.drawArc(oval, angle, sweep, true, paint);
			double mid = Math.toRadians(angle + sweep / 2);
			float cos = (float) Math.cos(mid), sin = (float) Math.sin(mid);
			paint.setColor(renderer.getLabelsColor());
			paint.setStrokeWidth(1);
			canvas.drawLine(cx + r * cos, cy + r * sin, cx + (r + labelSize) * cos, cy + (r + labelSize) * sin, paint);
			paint.setTextAlign(cos >= 0 ? Align.LEFT : Align.RIGHT);
			String label = pieSeries.getCategory(i) == null ? "" : pieSeries.getCategory(i);
			float x = cx + (r + labelSize * 1.3f) * cos;
			// a label wider than the room between its end of the line and the view's edge is drawn smaller
			paint.setTextSize(labelSize);
			float room = cos >= 0 ? getWidth() - x : x;
			if (paint.measureText(label) > room) {
				paint.setTextSize(labelSize * room / paint.measureText(label));
			}
			canvas.drawText(label, x, cy + (r + labelSize * 1.3f) * sin + labelSize / 3, paint);
			angle += sweep;
		}
	}

	private void drawLines(Canvas canvas, RectF area) {
		XYMultipleSeriesRenderer r = (XYMultipleSeriesRenderer) renderer;
		float labelSize = r.getLabelsTextSize();
		float titleSize = r.getAxisTitleTextSize();
		RectF plot = new RectF(area.left + labelSize * 3 + (r.getYTitle().length() > 0 ? titleSize * 1.5f : 0),
				area.top + labelSize / 2, area.right - labelSize,
				area.bottom - labelSize * 1.5f - (r.getXTitle().length() > 0 ? titleSize * 1.5f : 0));
		double[] range = { r.getXAxisMin(), r.getXAxisMax(), r.getYAxisMin(), r.getYAxisMax() };
		fillRangeFromData(range);
		int gridColor = (r.getAxesColor() & 0x00FFFFFF) | 0x60000000;

		paint.setTextSize(labelSize);
		paint.setStrokeWidth(1);
		// x labels and vertical grid lines
		double step = niceStep((range[1] - range[0]) / Math.max(1, r.getXLabels()));
		for (double v : ticks(range[0], range[1], step)) {
			float px = mapX(v, range, plot);
			if (r.isShowGrid()) {
				paint.setColor(gridColor);
				canvas.drawLine(px, plot.top, px, plot.bottom, paint);
			}
			paint.setColor(r.getLabelsColor());
			paint.setTextAlign(r.getXLabelsAlign());
			canvas.drawText(format(v), px, plot.bottom + labelSize * 1.2f, paint);
		}
		// y labels and horizontal grid lines, in the column left of the plot
		step = niceStep((range[3] - range[2]) / Math.max(1, r.getYLabels()));
		float columnLeft = plot.left - labelSize * 3;
		float columnRight = plot.left - 4;
		float labelX = r.getYLabelsAlign() == Align.LEFT ? columnLeft
				: r.getYLabelsAlign() == Align.RIGHT ? columnRight : (columnLeft + columnRight) / 2;
		for (double v : ticks(range[2], range[3], step)) {
			float py = mapY(v, range, plot);
			if (r.isShowGrid()) {
				paint.setColor(gridColor);
				canvas.drawLine(plot.left, py, plot.right, py, paint);
			}
			paint.setColor(r.getLabelsColor());
			paint.setTextAlign(r.getYLabelsAlign());
			canvas.drawText(format(v), labelX, py + labelSize / 3, paint);
		}
		// axes
		paint.setColor(r.getAxesColor());
		canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
		canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
		// axis titles
		paint.setColor(r.getLabelsColor());
		paint.setTextSize(titleSize);
		paint.setTextAlign(Align.CENTER);
		if (r.getXTitle().length() > 0) {
			canvas.drawText(r.getXTitle(), plot.centerX(), area.bottom - titleSize * 0.3f, paint);
		}
		if (r.getYTitle().length() > 0) {
			canvas.save();
			canvas.rotate(-90, area.left + titleSize, plot.centerY());
			canvas.drawText(r.getYTitle(), area.left + titleSize, plot.centerY(), paint);
			canvas.restore();
		}
		// the series, clipped to the plot
		float pointSize = r.getPointSize();
		canvas.save();
		canvas.clipRect(plot.left - pointSize, plot.top - pointSize, plot.right + pointSize, plot.bottom + pointSize);
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			SimpleSeriesRenderer sr = r.getSeriesRendererCount() == 0 ? null
					: r.getSeriesRendererAt(s % r.getSeriesRendererCount());
			paint.setColor(seriesColor(s));
			paint.setStrokeWidth(2);
			paint.setStyle(Paint.Style.STROKE);
			Path path = new Path();
			for (int i = 0; i < series.getItemCount(); i++) {
				float px = mapX(series.getX(i), range, plot), py = mapY(series.getY(i), range, plot);
				if (i == 0) {
					path.moveTo(px, py);
				} else {
					path.lineTo(px, py);
				}
			}
			canvas.drawPath(path, paint);
			if (sr instanceof XYSeriesRenderer && ((XYSeriesRenderer) sr).getPointStyle() != null) {
				XYSeriesRenderer xr = (XYSeriesRenderer) sr;
				paint.setStyle(xr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
				for (int i = 0; i < series.getItemCount(); i++) {
					float px = mapX(series.getX(i), range, plot), py = mapY(series.getY(i), range, plot);
					if (xr.getPointStyle() == PointStyle.SQUARE) {
						canvas.drawRect(px - pointSize, py - pointSize, px + pointSize, py + pointSize, paint);
					} else {
						canvas.drawCircle(px, py, pointSize, paint);
					}
				}
			}
		}
		canvas.restore();
		paint.setStyle(Paint.Style.FILL);
	}

	/** Replaces each unset (NaN) bound of {xMin, xMax, yMin, yMax} with the data's. */
	private void fillRangeFromData(double[] range) {
		double[] data = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				data[0] = Math.min(data[0], series.getX(i));
				data[1] = Math.max(data[1], series.getX(i));
				data[2] = Math.min(data[2], series.getY(i));
				data[3] = Math.max(data[3], series.getY(i));
			}
		}
		for (int i = 0; i < 4; i++) {
			if (Double.isNaN(range[i])) {
				range[i] = data[0] > data[1] ? 0 : data[i];
			}
		}
		if (range[1] <= range[0]) {
			range[1] = range[0] + 1;
		}
		if (range[3] <= range[2]) {
			range[3] = range[2] + 1;
		}
	}

	private static float mapX(double x, double[] range, RectF plot) {
		return (float) (plot.left + (x - range[0]) / (range[1] - range[0]) * plot.width());
	}

	private static float mapY(double y, double[] range, RectF plot) {
		return (float) (plot.bottom - (y - range[2]) / (range[3] - range[2]) * plot.height());
	}

	/** The smallest 1, 2 or 5 x 10^k at least raw. */
	private static double niceStep(double raw) {
		double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
		double[] factors = { 1, 2, 5, 10 };
		for (double f : factors) {
			if (f * magnitude >= raw * (1 - 1e-9)) {
				return f * magnitude;
			}
		}
		return 10 * magnitude;
	}

	private static List<Double> ticks(double min, double max, double step) {
		List<Double> ticks = new ArrayList<Double>();
		double first = Math.ceil(min / step - 1e-9) * step;
		for (int k = 0; first + k * step <= max + step * 1e-9; k++) {
			ticks.add(first + k * step);
		}
		return ticks;
	}

	private static String format(double v) {
		return v == Math.rint(v) ? String.valueOf((long) Math.rint(v)) : String.format("%.1f", v);
	}
}
