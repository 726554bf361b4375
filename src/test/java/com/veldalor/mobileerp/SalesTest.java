/*
 * Drives the sales screens under Robolectric and checks what they show: category totals and pie
 * slices, searches with paging, the goods list behind a slice or row, scans, the period lists with
 * their comparison charts, and the hourly, weekly and monthly charts. Most tests open a screen
 * through the main menu and then wait until a list's adapter is set before reading rows, because
 * the data arrives after the screen is built. Rows are read through row, which renders each
 * adapter view afresh. Private state such as chart series or handlers is reached through field by
 * reflection. frame turns a barcode into camera bytes so the capture screen can decode it without
 * a camera.
 */
package com.veldalor.mobileerp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.veldalor.mobileerp.Activity.MainView;
import com.veldalor.mobileerp.Activity.MipcaActivityCapture;
import com.veldalor.mobileerp.Activity.MyChartView;
import com.veldalor.mobileerp.Activity.SellManage;
import com.veldalor.mobileerp.Activity.SellManageList;
import com.veldalor.mobileerp.Activity.SellManageScan;
import com.veldalor.mobileerp.Activity.SellManageSearch;
import com.veldalor.mobileerp.Activity.SellManage_NoData;
import com.veldalor.mobileerp.Activity.SellManage_beifei;
import com.veldalor.mobileerp.Activity.SellOrder;
import com.veldalor.mobileerp.Activity.SellOrderList;
import com.veldalor.mobileerp.Activity.SelledGoodsInfor;
import com.veldalor.mobileerp.Activity.ShopList_Dialog;
import com.veldalor.mobileerp.Adapter.SellManageAdapter;
import com.veldalor.mobileerp.Utils.MyCalendar;
import com.veldalor.mobileerp.Utils.MySettings;
import com.veldalor.mobileerp.View.ConstrastChart;

import java.lang.reflect.Field;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.achartengine.model.CategorySeries;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12-15: sales by category, the sales menu without a list, sales by period, sales statistics. */
public class SalesTest extends AppTestBase {
	/**
	 * LocalDate.toString gives yyyy-MM-dd, the form the search fields and the date_range extra
	 * use; the same value serves as both ends of a one-day range.
	 */
	private static final String TODAY = LocalDate.now().toString();

	@Test
	public void salesByCategoryChartListSearchAndScan() throws Exception {
		// The admin user reaches SellManage from the tile, while the user in
		// salesMenuWithoutListSearchesAndScans reaches SellManage_NoData from the same tile.
		SellManage sales = sellTile("admin", SellManage.class);
		ListView categories = (ListView) sales.findViewById(R.id.sell_manage_lv);
		// Rows load after setup, so the adapter is awaited before it is counted.
		waitUntil(() -> categories.getAdapter() != null);
		assertEquals(View.VISIBLE, sales.findViewById(R.id.pie_showdata).getVisibility());
		assertEquals(3, categories.getAdapter().getCount()); // every category sold today, so this month

		// search: a text nothing matches gives its message; today's range goes back to the chart
		shadowOf(sales).clickMenuItem(R.id.action_search);
		SellManageSearch search = next(SellManageSearch.class);
		((TextView) search.findViewById(R.id.sm_search_goods_nameid)).setText("不存在的商品");
		((TextView) search.findViewById(R.id.edt_show_start_date)).setText(TODAY);
		((TextView) search.findViewById(R.id.edt_show_end_date)).setText(TODAY);
		search.findViewById(R.id.btn_sell_manage_search).performClick();
		waitUntil(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		((TextView) search.findViewById(R.id.sm_search_goods_nameid)).setText("");
		// With the name cleared, the search covers all goods in today's range: six rows, with the
		// rice first at 90.00.
		search.findViewById(R.id.btn_sell_manage_search).performClick();
		ListView found = (ListView) search.findViewById(R.id.sm_search_lv);
		waitUntil(() -> found.getAdapter() != null);
		assertEquals(6, found.getAdapter().getCount());
		assertEquals(List.of("东北大米5kg", "90.00元"), row(found, 0, R.id.goodsname, R.id.goods_sales_money));
		// a new search without rows takes these off the list
		((TextView) search.findViewById(R.id.sm_search_goods_nameid)).setText("不存在的商品");
		// The toast count is taken first because the same text may already be the latest toast, so
		// waiting on the text alone would pass at once.
		int toasts = ShadowToast.shownToastCount();
		search.findViewById(R.id.btn_sell_manage_search).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(null, found.getAdapter());
		// The search screen's result code and intent are handed back to the sales screen as if the
		// search screen had finished, and the sales screen reloads its categories for today's
		// range.
		ShadowActivity result = shadowOf(search);
		shadowOf(sales).receiveResult(new Intent(sales, SellManageSearch.class), result.getResultCode(),
				result.getResultIntent());
		waitUntil(() -> "食品".equals(row(categories, 0, R.id.category_type_name).get(0))
				&& "109.50元".equals(row(categories, 0, R.id.category_type_money).get(0)));
		// Worked: 109.50 + 63.00 + 60.90 = 233.40, and 109.50 / 233.40 = 0.46915, shown as 46.92%;
		// 63.00 gives 26.99% and 60.90 gives 26.09%, with the rows ordered by money.
		int[] ids = { R.id.category_type_name, R.id.category_type_percent, R.id.category_type_money };
		assertEquals(List.of("食品", "46.92%", "109.50元"), row(categories, 0, ids));
		assertEquals(List.of("饮料", "26.99%", "63.00元"), row(categories, 1, ids));
		assertEquals(List.of("日用品", "26.09%", "60.90元"), row(categories, 2, ids));

		// a pie slice: just clockwise of the start angle (6 o'clock) lies slice 0
		View chart = ((ViewGroup) sales.findViewById(R.id.pie_chart)).getChildAt(0);
		// The chart must already have a size from layout, or the tap coordinates below would
		// collapse to the origin.
		assertTrue(chart.getWidth() > 0 && chart.getHeight() > 0);
		// r is 0.35 of the shorter side; tapping at half of it below the centre, 5 pixels to the
		// left, keeps the point inside the pie and just past the start angle.
		float r = Math.min(chart.getWidth(), chart.getHeight()) * 0.35f;
		tap(chart, chart.getWidth() / 2f - 5, chart.getHeight() / 2f + r / 2);
		SellManageList list = next(SellManageList.class);
		assertEquals("01", list.getIntent().getStringExtra("id"));
		// The slice passes on the category id and the search range, joined by a bar.
		assertEquals(TODAY + "|" + TODAY, list.getIntent().getStringExtra("date_range"));
		ListView goods = (ListView) list.findViewById(R.id.sell_manage_goods_lv);
		waitUntil(() -> goods.getAdapter() != null);
		assertEquals(2, goods.getAdapter().getCount());
		assertEquals(0, goods.getFooterViewsCount()); // a short page: no more to load
		StockTest.scrollToEnd(goods);
		assertEquals(1, StockTest.page(list));
		assertEquals(List.of("东北大米5kg", "90.00元"), row(goods, 0, R.id.goodsname, R.id.goods_sales_money));
		assertEquals(List.of("薯片(原味)", "19.50元"), row(goods, 1, R.id.goodsname, R.id.goods_sales_money));
		// pull to refresh reloads page 1
		Adapter before = goods.getAdapter();
		// A single drag from y 10 to y 1500 triggers the refresh; the new adapter object shows
		// that the reload happened, and it still holds the same two rows.
		long t = SystemClock.uptimeMillis();
		goods.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		goods.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 1500, 0));
		goods.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1500, 0));
		waitUntil(() -> goods.getAdapter() != before);
		assertEquals(2, goods.getAdapter().getCount());

		// a row of the category list
		shadowOf(categories).populateItems();
		categories.performItemClick(categories.getChildAt(1), 1, 1);
		assertEquals("02", next(SellManageList.class).getIntent().getStringExtra("id"));

		// scan: the capture screen decodes a frame and opens the sales of that barcode
		shadowOf(sales).clickMenuItem(R.id.action_code);
		MipcaActivityCapture capture = next(MipcaActivityCapture.class);
		// The frame is built at the capture screen's own preview size, read from its private
		// fields, so the decoder gets the pixel layout it expects; null is passed where the camera
		// would go.
		capture.onPreviewFrame(frame("6901234560015", (Integer) field(capture, "previewWidth"),
				(Integer) field(capture, "previewHeight")), null);
		SellManageScan scan = next(SellManageScan.class);
		assertEquals("6901234560015", scan.getIntent().getStringExtra("result"));
		ListView scanned = (ListView) scan.findViewById(R.id.search_list);
		waitUntil(() -> scanned.getAdapter() != null);
		assertEquals(1, scanned.getAdapter().getCount());
		assertEquals("薯片(原味)", row(scanned, 0, R.id.goodsname).get(0));
		StockTest.scrollToEnd(scanned); // every row shows: no other page is asked for
		assertEquals(1, StockTest.page(scan));
	}

	@Test
	public void salesMenuWithoutListSearchesAndScans() {
		SellManage_NoData sales = sellTile("wang", SellManage_NoData.class);
		shadowOf(sales).clickMenuItem(R.id.action_search);
		SellManageSearch search = next(SellManageSearch.class);
		// This screen's search starts a year back, the date MyCalendar.getStartBeforeYear gives.
		assertEquals(MyCalendar.getStartBeforeYear(),
				((TextView) search.findViewById(R.id.edt_show_start_date)).getText().toString());
		((TextView) search.findViewById(R.id.sm_search_goods_nameid)).setText("薯片");
		search.findViewById(R.id.btn_sell_manage_search).performClick();
		ListView found = (ListView) search.findViewById(R.id.sm_search_lv);
		waitUntil(() -> found.getAdapter() != null);
		assertEquals(1, found.getAdapter().getCount());
		// G001 in the last year up to today: 3 + 4 sold this year, 5 + 2 the same day last year = 14 x 6.50
		assertEquals(List.of("薯片(原味)", "91.00元"), row(found, 0, R.id.goodsname, R.id.goods_sales_money));
		// all goods sold in that year: 19, a page of 15 and a footer, scrolling to it loads the other 4
		((TextView) search.findViewById(R.id.sm_search_goods_nameid)).setText("");
		search.findViewById(R.id.btn_sell_manage_search).performClick();
		// 15 goods plus the footer make 16 items; waiting on the count rather than on the adapter
		// skips the earlier one-row result, whose adapter is already set.
		waitUntil(() -> found.getAdapter() != null && found.getCount() == 16);
		assertEquals(1, found.getFooterViewsCount());
		// Selecting the footer and idling the looper bring it into view before the idle scroll
		// state is reported, and that report is what asks for page 2.
		found.setSelection(15);
		shadowOf(getMainLooper()).idle();
		shadowOf(found).getOnScrollListener().onScrollStateChanged(found, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		StockTest.scrollToEnd(found); // while the page loads, and after the last page: no other page
		waitUntil(() -> found.getCount() == 19);
		assertEquals(0, found.getFooterViewsCount());
		StockTest.scrollToEnd(found);
		assertEquals(2, StockTest.page(search));

		// The reset comes first, so reading 3 afterwards proves that the scan menu set the value.
		MipcaActivityCapture.ACTIVITY_TYPE = 0;
		shadowOf(sales).clickMenuItem(R.id.action_code);
		next(MipcaActivityCapture.class);
		assertEquals(3, MipcaActivityCapture.ACTIVITY_TYPE);
	}

	@Test
	public void salesByPeriodTotalsAndComparisonChart() {
		SellManage_beifei period = fromMainMenu(R.id.main_sell_period, SellManage_beifei.class);
		ListView list = (ListView) period.findViewById(R.id.sellorderlistview);
		TextView total = (TextView) period.findViewById(R.id.sales_All_Amount);
		waitUntil(() -> list.getAdapter() != null);
		period.findViewById(R.id.day_sales_statistics).performClick();
		// The day button loads today's goods; their 233.40 total equals the sum of the three
		// categories in the first test.
		waitUntil(() -> "233.40".equals(total.getText().toString()));
		assertEquals(6, list.getAdapter().getCount());
		assertEquals(List.of("东北大米5kg", "90.00元"), row(list, 0, R.id.goodsname, R.id.goods_sales_money));
		assertEquals(List.of("薯片(原味)", "19.50元"), row(list, 5, R.id.goodsname, R.id.goods_sales_money));
		StockTest.scrollToEnd(list); // every row shows: no other page is asked for
		assertEquals(1, StockTest.page(period));

		// day: this month against the same month last year, day by day (G005: none last year)
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(0), 0, 0);
		SelledGoodsInfor infor = next(SelledGoodsInfor.class);
		TextView average = (TextView) infor.findViewById(R.id.txt_last_year_average);
		waitUntil(() -> average.getText().toString().startsWith("去年")
				&& "东北大米5kg".equals(text(infor, R.id.goodsname)));
		// The month is padded to two digits, as in the heading and average texts.
		String month = String.format("%02d", LocalDate.now().getMonthValue());
		assertEquals("今年与去年" + month + "月销量对比", text(infor, R.id.txt_constrast_analyse));
		assertTrue(average.getText().toString().startsWith("去年" + month + "月日均销量：0.0"));
		assertEquals(List.of("粮油", "袋", "45.00元"),
				List.of(text(infor, R.id.goodstype), text(infor, R.id.spdw), text(infor, R.id.spbzj)));
		// ConstrastChart.type is 1 after the day comparison is built and 2 after the year
		// comparison below.
		assertEquals(1, ConstrastChart.type);
		assertEquals(1, ((ViewGroup) infor.findViewById(R.id.chartlayout)).getChildCount());
		// a sales row without a pay date is skipped
		Handler replies = (Handler) field(infor, "myhandler");
		replies.sendMessage(replies.obtainMessage(0, List.of(Map.of("BuyAmount", "1"))));
		waitUntil(() -> ((ViewGroup) infor.findViewById(R.id.chartlayout)).getChildCount() == 2);

		// year: this year against last year, month by month (G001 last year: 5 + 2 on this day, 2 three days before)
		period.findViewById(R.id.years_sales_statistics).performClick();
		// The total moving away from the day figure shows that the year list has loaded.
		waitUntil(() -> !"233.40".equals(total.getText().toString()));
		shadowOf(list).populateItems();
		// the "more" footer after a full page opens nothing
		int more = list.getCount() - 1;
		list.performItemClick(list.getAdapter().getView(more, null, list), more, more);
		assertEquals(null, shadowOf(period).getNextStartedActivity());
		// The row is found by the goods id kept as the tag of its name view, not by its position;
		// the loop assumes G001 is among the laid-out children.
		int g001 = 0;
		while (!"G001".equals(list.getChildAt(g001).findViewById(R.id.goodsname).getTag())) {
			g001++;
		}
		list.performItemClick(list.getChildAt(g001), g001, g001);
		SelledGoodsInfor yearly = next(SelledGoodsInfor.class);
		TextView yearAverage = (TextView) yearly.findViewById(R.id.txt_last_year_average);
		waitUntil(() -> yearAverage.getText().toString().startsWith("去年月均销量："));
		assertEquals("今年与去年各月销量对比", text(yearly, R.id.txt_constrast_analyse));
		LocalDate today = LocalDate.now();
		int lastYear = today.getYear() - 1;
		// Worked: the 5 + 2 sold on this day last year give 7; the 2 sold three days before that
		// count only if that day still falls in last year, and the 4 sold 15 days ago count only
		// in early January. Mid-year this gives 7 + 2 = 9, and 9 / 12 = 0.75 as a float.
		float sold = 7 + (today.minusYears(1).minusDays(3).getYear() == lastYear ? 2 : 0)
				+ (today.minusDays(15).getYear() == lastYear ? 4 : 0);
		assertTrue(yearAverage.getText().toString(), yearAverage.getText().toString().startsWith("去年月均销量：" + sold / 12));
		assertEquals(2, ConstrastChart.type);
	}

	@Test
	public void salesStatisticsChartsAndList() throws Exception {
		SellOrder order = fromMainMenu(R.id.main_sell_order, SellOrder.class);
		ViewGroup day = (ViewGroup) order.findViewById(R.id.day_sales_statistics);
		ViewGroup week = (ViewGroup) order.findViewById(R.id.week_sales_statistics);
		ViewGroup month = (ViewGroup) order.findViewById(R.id.monthly_sales_statistics);
		waitUntil(() -> chart(day) != null && chart(week) != null && chart(month) != null);
		// There is one bucket for each hour from 0 to 23, with sales at 9, 10, 11, 15, 16 and 18
		// o'clock; 3 + 14 + 2 + 1 + 6 + 6 = 32, the figure the week and month charts show for
		// today.
		Integer[] hours = new Integer[24];
		java.util.Arrays.fill(hours, 0);
		hours[9] = 3;
		hours[10] = 14;
		hours[11] = 2;
		hours[15] = 1;
		hours[16] = 6;
		hours[18] = 6;
		// List.of spreads each Integer array, so the two lists compare element by element.
		assertEquals(List.of(hours), List.of(series(chart(day))));
		Integer[] days = series(chart(week));
		assertEquals(7, days.length);
		// getDayOfWeek().getValue() is 1 for Monday, so index 0 is Monday; the month chart
		// likewise has one slot per day, with today at day minus one.
		assertEquals(32, (int) days[LocalDate.now().getDayOfWeek().getValue() - 1]);
		Integer[] monthDays = series(chart(month));
		assertEquals(LocalDate.now().lengthOfMonth(), monthDays.length);
		assertEquals(32, (int) monthDays[LocalDate.now().getDayOfMonth() - 1]);

		day.performClick();
		SellOrderList list = next(SellOrderList.class);
		ListView rows = (ListView) list.findViewById(R.id.lw_orderlist);
		waitUntil(() -> rows.getAdapter() != null);
		assertEquals(6, rows.getAdapter().getCount());
		assertEquals(List.of("东北大米5kg", "销量：2", "90.00元"),
				row(rows, 0, R.id.txt_order_goods_name, R.id.txt_order_amount, R.id.txt_order_money));
	}

	/** Percent of each category of the total; a category without money ends the slices; no sales: pie_nodata. */
	@Test
	public void salesChartPercentAndZeroRules() throws Exception {
		// Worked: 1 of 3 is 33.33%, 25 of 200 is 12.5%, and both a zero total and empty strings
		// give 0.0% instead of failing.
		SellManageAdapter adapter = new SellManageAdapter(org.robolectric.RuntimeEnvironment.getApplication(),
				List.of(category("1", "3"), category("25", "200"), category("0", "0"), category("", "")));
		ListView parent = new ListView(org.robolectric.RuntimeEnvironment.getApplication());
		String[] percents = new String[4];
		for (int i = 0; i < 4; i++) {
			percents[i] = ((TextView) adapter.getView(i, null, parent).findViewById(R.id.category_type_percent))
					.getText().toString();
		}
		assertEquals(List.of("33.33%", "12.5%", "0.0%", "0.0%"), List.of(percents));

		// This screen is built directly, without the main menu or a user.
		SellManage sales = Robolectric.buildActivity(SellManage.class).setup().get();
		ListView categories = (ListView) sales.findViewById(R.id.sell_manage_lv);
		waitUntil(() -> categories.getAdapter() != null);
		// 1 day ago: 食品 25.60, 日用品 37.50, 饮料 none (0.00, last): two slices, three rows
		String yesterday = LocalDate.now().minusDays(1).toString();
		searched(sales, yesterday, yesterday);
		waitUntil(() -> "0.00元".equals(row(categories, 2, R.id.category_type_money).get(0)));
		// mSeries holds the pie slices. Only the two categories with money become slices, and the
		// larger one, 37.50 of 63.10, comes first at 59.43%.
		CategorySeries slices = (CategorySeries) field(sales, "mSeries");
		assertEquals(2, slices.getItemCount());
		assertEquals("日用品: 59.43% 37.50元 ", slices.getCategory(0));
		assertEquals(List.of("饮料", "0.0%"), row(categories, 2, R.id.category_type_name, R.id.category_type_percent));
		// a range without sales
		searched(sales, "2000-01-01", "2000-01-31");
		waitUntil(() -> sales.findViewById(R.id.pie_nodata).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, sales.findViewById(R.id.pie_showdata).getVisibility());
	}

	/** Each range the screens send, as yyyy-MM-dd. */
	@Test
	public void myCalendarRanges() {
		LocalDate today = LocalDate.now();
		LocalDate quarter = today.withDayOfMonth(1).withMonth((today.getMonthValue() - 1) / 3 * 3 + 1);
		assertEquals(List.of(today, today.plusDays(1), today.with(DayOfWeek.MONDAY), today.with(DayOfWeek.SUNDAY),
				today.withDayOfMonth(1), today.with(TemporalAdjusters.lastDayOfMonth()), quarter,
				quarter.plusMonths(2).with(TemporalAdjusters.lastDayOfMonth()), today.withDayOfYear(1),
				today.with(TemporalAdjusters.lastDayOfYear()), today.minusYears(1)).toString(),
				List.of(MyCalendar.getData(), MyCalendar.getAfterData(), MyCalendar.getWeekStart(),
						MyCalendar.getWeekEnd(), MyCalendar.getStartMonthly(), MyCalendar.getEndMonthly(),
						MyCalendar.getStartQuarter(), MyCalendar.getEndQuarter(), MyCalendar.getStartYear(),
						MyCalendar.getEndYear(), MyCalendar.getStartBeforeYear()).toString());
	}

	/** Opens the main menu as the user, picks the first shop, and clicks the 销售 tile once the menus are in. */
	static <T extends Activity> T sellTile(String user, Class<T> type) {
		// The user is set before the main screen is built.
		MySettings.user_id = user;
		MainView main = Robolectric.buildActivity(MainView.class).setup().get();
		ShopList_Dialog shops = next(ShopList_Dialog.class);
		ListView list = (ListView) shops.findViewById(R.id.goods_type_list);
		// The dialog may finish on its own; in that case no row is clicked, but its result is
		// still passed back to the main screen.
		waitUntil(() -> shops.isFinishing() || list.getAdapter() != null);
		if (!shops.isFinishing()) {
			shadowOf(list).populateItems();
			list.performItemClick(list.getChildAt(0), 0, 0);
		}
		ShadowActivity dialog = shadowOf(shops);
		shadowOf(main).receiveResult(new Intent(main, ShopList_Dialog.class), dialog.getResultCode(),
				dialog.getResultIntent());
		waitUntil(() -> field(main, "userMenus") != null);
		main.findViewById(R.id.main_sell_manage).performClick();
		return next(type);
	}

	/**
	 * Opens the search screen from the menu but skips its form: a result carrying isGet and the
	 * two dates goes straight to the sales screen, which reloads for that range.
	 */
	private static void searched(SellManage sales, String start, String end) {
		shadowOf(sales).clickMenuItem(R.id.action_search);
		Intent data = new Intent().putExtra("isGet", true).putExtra("startDate", start).putExtra("endDate", end);
		shadowOf(sales).receiveResult(new Intent(sales, SellManageSearch.class), Activity.RESULT_OK, data);
	}

	private static Map<String, String> category(String money, String total) {
		Map<String, String> row = new HashMap<>();
		row.put("CategoryTypeMoney", money);
		row.put("CategoryTotalMoney", total);
		return row;
	}

	/**
	 * getDeclaredField looks only at the object's own runtime class, not its superclasses; a
	 * missing field fails the test as an AssertionError.
	 */
	private static Object field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Returns the first MyChartView child of the tile, or null before the chart is added;
	 * waitUntil polls on that null.
	 */
	private static MyChartView chart(ViewGroup tile) {
		for (int i = 0; i < tile.getChildCount(); i++) {
			if (tile.getChildAt(i) instanceof MyChartView) {
				return (MyChartView) tile.getChildAt(i);
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static Integer[] series(MyChartView chart) {
		// The chart keeps its data as a list of arrays, and the first array is the one checked
		// here.
		return ((LinkedList<Integer[]>) field(chart, "series")).getFirst();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts of the given views of an adapter's row. */
	static List<String> row(ListView list, int position, int... ids) {
		// Each call builds a fresh view with no convertView, so rows that are off screen can be
		// read without layout.
		View view = list.getAdapter().getView(position, null, list);
		String[] texts = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			texts[i] = ((TextView) view.findViewById(ids[i])).getText().toString();
		}
		return List.of(texts);
	}

	private static void tap(View view, float x, float y) {
		// The up event comes 50 ms after the down event at the same point, so the view receives a
		// short tap.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** An NV21 camera frame whose luminance shows the EAN-13 barcode. */
	private static byte[] frame(String code, int width, int height) throws Exception {
		// The matrix is width by height, so each bar fills the whole frame height.
		BitMatrix bits = new MultiFormatWriter().encode(code, BarcodeFormat.EAN_13, width, height);
		// NV21 holds width×height luma bytes followed by half as many interleaved chroma bytes, so
		// a 640×480 frame needs 460800 bytes; the chroma bytes stay 0.
		byte[] data = new byte[width * height * 3 / 2];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Set bits are bars and become black (0); all other pixels are white (255).
				data[y * width + x] = (byte) (bits.get(x, y) ? 0 : 255);
			}
		}
		return data;
	}
}
