/*
 * Shows sales for a date range as a pie chart of categories plus a list, and opens a per-category
 * detail screen when a slice or row is tapped. getCategorySailsList fetches on a worker thread and
 * posts message 1 to sellManageHandler. On the main thread, the handler rebuilds catalogueList,
 * mSeries and the slice renderers, then resets the list adapter. The chart view is built once in
 * onResume around the same mSeries and mRenderer objects, so later data changes only need a
 * repaint. Entry i of catalogueList matches chart point i, which the chart click relies on. The
 * search screen returns a new range through onActivityResult, which refetches.
 */
package com.veldalor.mobileerp.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.veldalor.mobileerp.R;
import com.veldalor.mobileerp.Adapter.SellManageAdapter;
import com.veldalor.mobileerp.Dao.SellManageDao;
import com.veldalor.mobileerp.Utils.MyCalendar;
import com.veldalor.mobileerp.Utils.MySettings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class SellManage extends BaseActivity2 {
	private SellManageAdapter sellManageAdapter;
	private ListView sellManageLV;
	private View viewMore;// listview底部布局
	private LinearLayout pieChartLayout, ShowData, NoData,sellManageMainLayout;;
	private Context context;
	private EditText mCategoryValue;
	private String mDateFormat;
	public static int type = 2;
	// 系列数组
	int[] COLORS = new int[] { Color.GREEN, Color.argb(0xff, 0xff, 0x66, 0x66),
			Color.argb(0xff, 0xcc, 0xff, 0xff),
			Color.argb(0xff, 0xff, 0xff, 0x99),
			Color.argb(0xff, 0xcc, 0xcc, 0xff),
			Color.argb(0xff, 0x99, 0xcc, 0x66),
			Color.argb(255, 255, 84, 14), Color.argb(255, 0, 51, 153),
			Color.argb(255, 255, 153, 102), Color.argb(255, 51, 204, 153),
			Color.argb(255, 255, 255, 0), Color.argb(255, 204, 153, 204),
			Color.argb(255, 102, 102, 0), Color.argb(255, 255, 204, 204) };

	/**
	 * Slice names and values; cleared and refilled on each fetch, and saved across recreation
	 * together with mRenderer.
	 */
	private CategorySeries mSeries = new CategorySeries("");
	/**
	 * Holds the chart-wide settings plus one SimpleSeriesRenderer per slice, kept in the same
	 * order as mSeries.
	 */
	private DefaultRenderer mRenderer = new DefaultRenderer();

	private GraphicalView mChartView;

	/**
	 * Range bounds sent to the server joined as start|end; set in onCreate and replaced by a
	 * search result.
	 */
	private String startTime;
	private String endTime;

	private SellManageDao sellManageDao;

	/**
	 * Written by the worker thread and read by sellManageHandler only after message 1 arrives; it
	 * also backs the list adapter, so list position i is entry i.
	 */
	List<Map<String, String>> categorySailsList;

	/**
	 * Chart slice data built from categorySailsList; the point index of a tapped slice indexes
	 * this list.
	 */
	private List<Map> catalogueList = new ArrayList<Map>();

	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		// Runs after onCreate, so these saved objects replace the ones configured there before
		// onResume builds the chart from them.
		mSeries = (CategorySeries) savedState.getSerializable("current_series");
		mRenderer = (DefaultRenderer) savedState
				.getSerializable("current_renderer");
		mDateFormat = savedState.getString("date_format");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Series and renderer go into the bundle so the chart contents survive activity
		// recreation.
		outState.putSerializable("current_series", mSeries);
		outState.putSerializable("current_renderer", mRenderer);
		outState.putString("date_format", mDateFormat);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sellmanage_chart);
		ShowData = (LinearLayout) findViewById(R.id.pie_showdata);
		NoData = (LinearLayout) findViewById(R.id.pie_nodata);
		sellManageMainLayout=(LinearLayout) findViewById(R.id.sellmanage_main_layout);
		pieChartLayout= (LinearLayout) findViewById(R.id.pie_chart);;
		actionBar.setTitle(MySettings.shopName == null ? "销售"
				: ("销售(" + MySettings.shopName + ")"));
		context = this;
		sellManageLV = (ListView) findViewById(R.id.sell_manage_lv);
		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(Color.WHITE);
		mRenderer.setChartTitleTextSize(50);
		mRenderer.setLabelsTextSize(20);
		mRenderer.setLegendTextSize(15);
		mRenderer.setLabelsColor(Color.RED);
		mRenderer.setMargins(new int[] { 0, 0, 0, 0 });
		mRenderer.setZoomButtonsVisible(true);
		mRenderer.setStartAngle(90);
		// 不显示图例
		mRenderer.setShowLegend(false);

		startTime = MyCalendar.getStartMonthly();
		endTime = MyCalendar.getAfterData();
		sellManageDao = new SellManageDao();
		// Only starts the fetch; the chart and list fill in when sellManageHandler receives the
		// result.
		getCategorySailsList();
		initListViewEvent();
	}

	/**
	 * 创建标题栏UI
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.title_menu_sell_manage,
				menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 标题栏点击事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.action_search:
			Intent intent = new Intent(context, SellManageSearch.class);
			// Request code 0; onActivityResult switches on the result code only and reads the new
			// range from the returned extras.
			startActivityForResult(intent, 0);
			break;
		case R.id.action_code:
			MipcaActivityCapture.ACTIVITY_TYPE = 3;
			Intent captureIntent = new Intent(context, MipcaActivityCapture.class);
			startActivity(captureIntent);
			break;
		default:
			break;
		}
		// Returns true for every item, including ones the switch does not handle.
		return true;
	}

	private void getCategorySailsList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The message is sent only after categorySailsList has been assigned, so the
				// handler reads this fetch's result.
				Message msg = sellManageHandler.obtainMessage();
				msg.what = 1;
				// The second argument is the range as start|end.
				categorySailsList = sellManageDao.getCategorySailsList(
						"Get.CategorySailsStatistics", startTime + "|" + endTime);
				sellManageHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created with the no-argument constructor while the activity is constructed, so messages are
	 * handled on the main thread, where views may be touched.
	 */
	private Handler sellManageHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1) {
				// 清除上一次查询的图表数据
				catalogueList.clear();
				mSeries.clear();
				mRenderer.removeAllRenderers();
				// 后台返回结果
				if (categorySailsList.size() > 0) {
					ShowData.setVisibility(View.VISIBLE);
					NoData.setVisibility(View.GONE);
					// Example: CategoryTypeMoney "250" and CategoryTotalMoney "1000" give 25.0, so
					// the label reads "Name: 25.0% 250元 "; a third of the total gives 33.333…,
					// rounded to 33.33.
					for (int i = 0; i < categorySailsList.size(); i++) {
						HashMap catalogueItem = new HashMap();
						float categoryTypeMoney = 0;
						if (categorySailsList.get(i).get("CategoryTypeMoney") != null
								&& !"".equals(categorySailsList.get(i).get(
										"CategoryTypeMoney"))) {
							categoryTypeMoney = Float
									.parseFloat(categorySailsList.get(i).get(
											"CategoryTypeMoney"));
						}
						// The loop stops at the first entry whose amount is missing, empty or
						// zero, so only entries before it get slices; the list adapter below still
						// receives every entry.
						if (categoryTypeMoney == 0) {
							// 如果有一个类别本月销量为0，即视为整年或者本月销量为0
							break;
						}
						float categoryTotalMoney = 0;
						if (categorySailsList.get(i).get("CategoryTotalMoney") != null
								&& !"".equals(categorySailsList.get(i).get(
										"CategoryTotalMoney"))) {
							categoryTotalMoney = Float.parseFloat(categorySailsList
									.get(i).get("CategoryTotalMoney"));
						}
						float categoryPercent = (categoryTypeMoney / categoryTotalMoney) * 100;
						categoryPercent = new BigDecimal(categoryPercent)
								.setScale(2, BigDecimal.ROUND_HALF_UP)
								.floatValue();// 四舍五入保留两位小数
						catalogueItem
								.put("catalogueName",
										categorySailsList.get(i).get(
												"CategoryTypeName")
												+ ": "
												+ categoryPercent
												+ "% "
												+ categorySailsList.get(i).get(
														"CategoryTypeMoney")
												+ "元 ");

						// Stored as a Float; displayPieChart turns it back into a Double through
						// its string form.
						catalogueItem.put("catalogueValue", categoryTypeMoney);
						// The ID and name travel with the slice so a chart tap can open the detail
						// screen for it.
						catalogueItem.put("CategoryTypeID", categorySailsList
								.get(i).get("CategoryTypeID"));
						catalogueItem.put("CategoryTypeName",
								categorySailsList.get(i).get("CategoryTypeName"));
						catalogueList.add(catalogueItem);
					}
					// Slices are added in catalogueList order, keeping chart point index equal to
					// list index.
					for (int i = 0; i < catalogueList.size(); i++) {
						displayPieChart(catalogueList.get(i));
					}
					// A new adapter is built for every result rather than updating the previous
					// one.
					sellManageAdapter = new SellManageAdapter(context,
							categorySailsList);
					sellManageLV.setAdapter(sellManageAdapter);
				} else {
					NoData.setVisibility(View.VISIBLE);
					ShowData.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * 饼状图形式展示
	 * 
	 * @param catalogueItem
	 */
	private void displayPieChart(Map catalogueItem) {
		// mSeries为每一个圆圈的值
		String strCatalogueName = "";
		// A missing or empty name gives an empty label, and a missing value gives a zero slice.
		if (!"".equals(catalogueItem.get("catalogueName"))
				&& catalogueItem.get("catalogueName") != null) {
			strCatalogueName = catalogueItem.get("catalogueName").toString();
		}
		Double catalogueValue = 0.0;
		if (!"".equals(catalogueItem.get("catalogueValue"))
				&& catalogueItem.get("catalogueValue") != null) {
			catalogueValue = Double.valueOf(catalogueItem.get("catalogueValue")
					.toString());
		}
		mSeries.add(strCatalogueName, catalogueValue);
		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		r.setShowLegendItem(false);
		// Colours cycle through COLORS by slice position: with 14 colours the 15th slice reuses
		// the first.
		r.setColor(COLORS[(mSeries.getItemCount() - 1) % COLORS.length]);
		mRenderer.addSeriesRenderer(r);
		// Before onResume has built the chart there is nothing to repaint; the view reads mSeries
		// when it is created.
		if (mChartView != null) {
			mChartView.repaint();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Built once per activity instance; later resumes only repaint, because the view keeps the
		// same mSeries and mRenderer, which are changed in place.
		if (mChartView == null) {
			pieChartLayout = (LinearLayout) this.findViewById(R.id.pie_chart);
			mChartView = ChartFactory.getPieChartView(this, mSeries, mRenderer);
			mRenderer.setClickEnabled(true);
			mRenderer.setSelectableBuffer(10);

			mChartView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Null when the tap hit no slice, in which case nothing is opened.
					SeriesSelection seriesSelection = mChartView
							.getCurrentSeriesAndPoint();
					if (seriesSelection != null) {
						Intent intent = new Intent(context, SellManageList.class);
						// The point index doubles as the catalogueList index because slices were
						// added in that order.
						intent.putExtra("id",
								catalogueList.get(seriesSelection.getPointIndex()).get("CategoryTypeID").toString());
						intent.putExtra("category_type_name",
								catalogueList.get(seriesSelection.getPointIndex()).get("CategoryTypeName").toString());
						intent.putExtra("date_range", startTime + "|" + endTime);
						startActivity(intent);
					}

				}
			});

			pieChartLayout.addView(mChartView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			mChartView.repaint();
		}
	}

	private void initListViewEvent() {
		sellManageLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The category ID comes from the tag on the row's name view; the name comes from
				// categorySailsList at the same position.
				View myview = arg1.findViewById(R.id.category_type_name);
				Intent intent = new Intent(context, SellManageList.class);
				if (myview != null) {
					intent.putExtra("id", myview.getTag().toString());// 为了传递类别ID,因为名字可以重复
					intent.putExtra("category_type_name",categorySailsList.get(arg2).get("CategoryTypeName"));
					intent.putExtra("date_range", startTime + "|" + endTime);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code, so any request returning RESULT_OK is handled the same way.
		switch (resultCode) {
		case RESULT_OK:
			Bundle bunde = data.getExtras();
			boolean IsGet = bunde.getBoolean("isGet", false);
			// Only a result flagged isGet replaces the range and refetches; otherwise the current
			// chart stays.
			if (IsGet) {
				startTime = bunde.getString("startDate");
				endTime = bunde.getString("endDate");
				getCategorySailsList();
			}
			break;
		case RESULT_CANCELED:
			break;
		}
	}
}
