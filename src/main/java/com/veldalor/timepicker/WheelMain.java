/*
 * Finds three WheelViews in the given view and sets their number ranges, labels and text size. One
 * shared listener keeps the day range valid for the chosen year and month. initDateTimePicker must
 * run before getTime, which reads the wheels' current items. screenheight must be set before init.
 */
package com.veldalor.timepicker;

import android.view.View;

import com.veldalor.mobileerp.Activity.R;

import java.util.Calendar;

/**
 * Year, month and day wheels of the timepicker layout. The day wheel follows the chosen month and
 * year (30/31 days, February 28 or 29). getTime gives "yyyy-M-d", e.g. "2024-3-7".
 */
public class WheelMain {
	private static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	/**
	 * Left at 0, this gives a text size of 0.
	 */
	public int screenheight;

	public WheelMain(View view) {
		this.view = view;
	}

	/**
	 * month is zero-based, as in Calendar.MONTH and Time.month.
	 */
	public void initDateTimePicker(int year, int month, int day) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);

		// 字体大小随屏幕高度变化
		int textSize = screenheight / 100 * 3;
		wv_year.setTextSize(textSize);
		wv_month.setTextSize(textSize);
		wv_day.setTextSize(textSize);

		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setLabel(view.getContext().getString(R.string.wheel_year));
		// Items are offsets from START_YEAR, so 2024 selects item 34.
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel(view.getContext().getString(R.string.wheel_month));
		// The zero-based month equals the item index: month 2 selects item 2, which is labelled
		// "3".
		wv_month.setCurrentItem(month);

		wv_day.setAdapter(new NumericWheelAdapter(1, daysOfMonth(year, month)));
		wv_day.setCyclic(true);
		wv_day.setLabel(view.getContext().getString(R.string.wheel_day));
		wv_day.setCurrentItem(day - 1);

		// 年或月变化时更新当月天数
		OnWheelChangedListener dateListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int days = daysOfMonth(wv_year.getCurrentItem() + START_YEAR,
						wv_month.getCurrentItem());
				int dayItem = wv_day.getCurrentItem();
				wv_day.setAdapter(new NumericWheelAdapter(1, days));
				// Keeps the chosen day valid: 31 March moved to February 2023 gives 28 days, so
				// the item becomes min(30, 27) = 27, which is day 28.
				wv_day.setCurrentItem(Math.min(dayItem, days - 1));
			}
		};
		wv_year.addChangingListener(dateListener);
		wv_month.addChangingListener(dateListener);
	}

	private static int daysOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// clear() drops the time-of-day fields, and day 1 keeps the month from rolling over before
		// getActualMaximum runs. For example, (2024, 1) gives 29.
		cal.clear();
		cal.set(year, month, 1);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public String getTime() {
		// The month and day are not zero-padded.
		return new StringBuilder().append(wv_year.getCurrentItem() + START_YEAR).append("-")
				.append(wv_month.getCurrentItem() + 1).append("-")
				.append(wv_day.getCurrentItem() + 1).toString();
	}
}
