/*
 * Draws one or more line series over shared axes. onMeasure fixes the height at 120dp unless the
 * parent sets it exactly. onDraw derives the tick count and the maximum from the data, lays out
 * ticks, labels and points inside padded margins, and scales each value against the largest one.
 */
package com.veldalor.mobileerp.Activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.LinkedList;

/**
 * 销售统计的小折线图。
 * series：每条折线一组数值（日统计24个小时、周7天、月各天、季4个、年12个月）。
 * xStep：横轴每个刻度的间距（dp），0 表示按视图宽度平分；
 * xCount：横轴刻度数；perStep：每个刻度的数值个数（日统计为2：24小时分12个刻度，刻度即小时数）。
 */
public class MyChartView extends View {
	private LinkedList<Integer[]> series;
	private int xStep;
	private int xCount;
	private int perStep;
	private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float density;

	public MyChartView(Context context, LinkedList<Integer[]> series, int color,
			int xStep, int xCount, int perStep) {
		super(context);
		this.series = series;
		this.xStep = xStep;
		// Clamped to at least 1 because onDraw divides by perStep and by the tick count.
		this.xCount = xCount > 0 ? xCount : 1;
		this.perStep = perStep > 0 ? perStep : 1;
		density = context.getResources().getDisplayMetrics().density;
		linePaint.setColor(color);
		linePaint.setStrokeWidth(2 * density);
		axisPaint.setColor(Color.GRAY);
		axisPaint.setStrokeWidth(1);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(9 * density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = (int) (120 * density);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The margins leave room for the maximum label on the left and for the tick labels below.
		float left = 28 * density, top = 14 * density;
		float right = getWidth() - 8 * density, bottom = getHeight() - 16 * density;
		if (right <= left || bottom <= top) {
			return;
		}
		// 横轴刻度数：至少xCount个，数值更多时（如31天）随之增加
		int count = xCount;
		int max = 0;
		for (Integer[] values : series) {
			// Example: 24 hourly values with perStep 2 give (24+1)/2 = 12 ticks; 31 daily values
			// with xCount 30 raise count to 31.
			count = Math.max(count, (values.length + perStep - 1) / perStep);
			for (Integer v : values) {
				if (v != null && v > max) {
					max = v;
				}
			}
		}
		// When no value is positive, max stays 1, so the divisions below never divide by zero.
		if (max <= 0) {
			max = 1;
		}
		float step = (right - left) / count;
		// xStep only narrows the spacing. With 300dp of width and 12 ticks the automatic step is
		// 25dp; xStep 20 lowers it to 20dp, while xStep 30 leaves it at 25dp.
		if (xStep > 0 && xStep * density < step) {
			step = xStep * density;
		}
		// 坐标轴与最大值刻度
		canvas.drawLine(left, bottom, right, bottom, axisPaint);
		canvas.drawLine(left, top, left, bottom, axisPaint);
		canvas.drawLine(left, top, right, top, axisPaint);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(String.valueOf(max), left - 3 * density, top + 4 * density, textPaint);
		canvas.drawText("0", left - 3 * density, bottom, textPaint);
		// 横轴刻度：perStep为1时从1数起（天、月、季），否则为小时数（0、2 … 22）
		textPaint.setTextAlign(Paint.Align.CENTER);
		float valueStep = step / perStep;
		// Skips labels so they stay at least 16dp apart: with a 10dp step, every second tick gets
		// a label.
		int every = (int) Math.ceil(16 * density / step);
		for (int i = 0; i < count; i += every) {
			String label = String.valueOf(perStep == 1 ? i + 1 : i * perStep);
			// Centres each label on the first value of its tick, at the same x as that point
			// below.
			canvas.drawText(label, left + valueStep * i * perStep + valueStep / 2,
					bottom + 12 * density, textPaint);
		}
		// 折线与数据点；点距足够时标出数值
		for (Integer[] values : series) {
			float lastX = 0, lastY = 0;
			for (int i = 0; i < values.length; i++) {
				int v = values[i] == null ? 0 : values[i];
				float x = left + valueStep * i + valueStep / 2;
				// max maps to top and 0 to bottom; a missing value is drawn as 0.
				float y = bottom - (bottom - top) * v / max;
				if (i > 0) {
					canvas.drawLine(lastX, lastY, x, y, linePaint);
				}
				canvas.drawCircle(x, y, 2 * density, linePaint);
				if (valueStep >= 18 * density) {
					canvas.drawText(String.valueOf(v), x, y - 4 * density, textPaint);
				}
				lastX = x;
				lastY = y;
			}
		}
	}
}
