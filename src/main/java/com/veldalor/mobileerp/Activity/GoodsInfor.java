/*
 * Shows one goods item's detail screen: stock figures and unit come from the launching Intent's
 * extras, while name, type, unit and price are fetched by one background thread and daily sell
 * amounts by another. Each thread posts its result to the single handler, using what 1 for goods
 * info and what 0 for sales. The handler fills the text views or builds a chart comparing this
 * month's daily sales with the same month last year. init must run before both loaders, because
 * the handler relies on the date fields it sets to size arrays and match sale dates.
 */
package com.veldalor.mobileerp.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldalor.mobileerp.R;
import com.veldalor.mobileerp.Dao.InventoryDao;
import com.veldalor.mobileerp.Dao.SellOrderDao;
import com.veldalor.mobileerp.Sqlite.ConstantData;
import com.veldalor.mobileerp.View.ConstrastChart;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint({ "HandlerLeak", "NewApi" })
public class GoodsInfor extends BaseActivity {
	private Context context;
	private LinearLayout mychartlayout; // 图表显示

	private TextView goodsnamelayout;
	private TextView goodsidlayout;
	private TextView goodstypelayout;
	private TextView rksllayout;
	private TextView kclayout;
	private TextView spdwlayout;
	private TextView yjsllayout;
	private TextView spbzj;

	private InventoryDao myinventorydao;
	private SellOrderDao mysellorderdao;

	// 数据
	private Map<String, String> mygoodsmap;
	private Bundle mybundle; // 数据Bundle
	private String goods_id; // 商品编号
	private String goods_stock_amount; // 库存
	private String goods_on_order_place; // 采购在途
	private String goods_fill_stock; // 入库数量

	// 进度对话框
	private ProgressDialog pd;

	// 两个时间
	SimpleDateFormat df;
	// After init this holds the moment exactly one year ago, not the current time.
	Date date;
	Calendar calendar;

	// 去年同月的天数
	int lastYearMonthDays;

	private String unit = "";

	private TextView txtLastYearAverage;
	private TextView txtConstrastAnalyse;

	// 具体的到天
	int thisDay;
	String lastYearDate;
	String thisYearDate;
	String month;

	LinkedList<Integer[]> monthlylist = new LinkedList<Integer[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodsinfo);
		super.setTitle();
		this.context = this;
		this.btnBack.setVisibility(View.VISIBLE);
		// The two true arguments make the dialog indeterminate and cancelable; the handler
		// dismisses it after each reply.
		pd = ProgressDialog.show(context, getResources().getString(
				R.string.message_title), getResources().getString(
				R.string.message_info), true, true);
		init();
		loadInfor();
		loadSellContrast();
	}

	@SuppressLint("SimpleDateFormat")
	void init() {
		// 获取相应的布局
		mychartlayout = (LinearLayout) findViewById(R.id.chartlayout);
		goodsnamelayout = (TextView) findViewById(R.id.goodsname);
		goodsidlayout = (TextView) findViewById(R.id.goodsid);
		goodstypelayout = (TextView) findViewById(R.id.goodstype);
		rksllayout = (TextView) findViewById(R.id.rksl);
		kclayout = (TextView) findViewById(R.id.kc);
		spdwlayout = (TextView) findViewById(R.id.spdw);
		yjsllayout = (TextView) findViewById(R.id.yjsl);
		spbzj = (TextView) findViewById(R.id.spbzj);

		txtLastYearAverage = (TextView) findViewById(R.id.txt_last_year_average);
		txtConstrastAnalyse = (TextView) findViewById(R.id.txt_constrast_analyse);

		// 获取Intent传来的Bundle
		mybundle = getIntent().getExtras();
		// Without extras every string field stays null except unit, which keeps its "" default;
		// the handler's null checks then skip the stock views.
		if (null != mybundle) {
			goods_id = mybundle.getString("GoodsID");
			if (null == goods_id) {
				goods_id = "";
			}
			goods_stock_amount = mybundle.getString("StockAmount");
			if (null == goods_stock_amount) {
				goods_stock_amount = "";
			}
			goods_on_order_place = mybundle
					.getString(ConstantData.GOODS_ON_ORDER_PLACE);
			if (null == goods_on_order_place) {
				goods_on_order_place = "";
			}
			goods_fill_stock = mybundle.getString("FillStock");
			if (null == goods_fill_stock) {
				goods_fill_stock = "";
			}
			// 获取单位
			unit = mybundle.getString("UnitType");

			if (null == unit) {
				unit = "";
			}
		}

		mysellorderdao = new SellOrderDao();
		myinventorydao = new InventoryDao();

		// The seven-character year-month key is compared against the first seven characters of
		// each PayDate.
		df = new SimpleDateFormat("yyyy-MM");

		date = new Date();

		calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Rolling the calendar back a year makes lastYearMonthDays the length of last year's same
		// month, so February gives 28 or 29 depending on that year.
		calendar.add(Calendar.YEAR, -1);
		date = calendar.getTime();

		lastYearMonthDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		// Today's day of month sizes the this-year array, so a sale made today (29 February too)
		// has its slot.
		thisDay = new Date().getDate();
		lastYearDate = df.format(date);
		thisYearDate = df.format(new Date());

		// Skips "yyyy-" to leave the two-digit month shown in the analysis caption.
		month = lastYearDate.substring(5);

		txtConstrastAnalyse.setText(getResources().getString(
				R.string.good_detail_this_last_year)
				+ month
				+ getResources().getString(R.string.good_detail_month_sell));

	}

	// 加载数据
	private void loadInfor() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = myhandler.obtainMessage();
				msg.what = 1;
				// A null result from the DAO reaches the handler as a null obj and produces the
				// failure toast.
				msg.obj = myinventorydao.GetGoodsInfo(
						"Get.GoodInforByGoodsID", goods_id);
				myhandler.sendMessage(msg);
			}
		}).start();
	}

	private void loadSellContrast() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = myhandler.obtainMessage();
				msg.what = 0;
				msg.obj = mysellorderdao.getSellAmountByDate(
						"Get.SellAmountByGoodsIDAndShopID", goods_id);
				myhandler.sendMessage(msg);
			}
		}).start();

	}

	private Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Either request failing lands here; the progress dialog is still dismissed below.
			if (null == msg.obj) {
				Toast.makeText(
						context,
						getResources().getString(
								R.string.common_request_fail),
						Toast.LENGTH_SHORT).show();
			} else {
				switch (msg.what) {
				case 0:
					List<Map<String, String>> list = (List<Map<String, String>>) msg.obj;

					// Only last-year amounts are summed, for the daily average.
					float sum = 0;
					double[] lastYear = new double[lastYearMonthDays];

					double[] thisYear = new double[thisDay];

					float amount;
					for (int i = 0; i < list.size(); i++) {
						// PayDate is read as "yyyy-MM-dd": characters 8–10 give the day, stored at
						// index day-1, so day 1 goes to slot 0.
						String date = list.get(i).get("PayDate");
						int day = Integer.parseInt(date.substring(8, 10));
						amount = Float.parseFloat(list.get(i).get("BuyAmount"));

						// Rows from any other month are dropped; a second row for the same day
						// overwrites the first instead of adding to it.
						if (date.subSequence(0, 7).equals(lastYearDate)) {
							lastYear[day - 1] = amount;
							sum += amount;
						} else if (date.substring(0, 7).equals(thisYearDate)) {
							thisYear[day - 1] = amount;
						}
					}

					// This divides by the number of days in last year's month: a sum of 310 over 31
					// days shows 10.0, whatever the number of days with sales.
					txtLastYearAverage
							.setText(getResources().getString(
									R.string.good_detail_last_year)
									+ month
									+ getResources()
											.getString(
													R.string.good_detail_last_average_sell)
									+ (sum / lastYearMonthDays)
									+ unit);

					// Thirty-one x positions cover the longest month; both series are drawn
					// against them.
					double[] X1 = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13,
							14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26,
							27, 28, 29, 30, 31 };

					String[] titles = {
							getResources().getString(
									R.string.good_detail_this_year),
							getResources().getString(
									R.string.good_detail_last_year) };

					// These static settings must be set before the chart is built and executed,
					// since the chart reads them from the class.
					ConstrastChart.type = 1;
					ConstrastChart.unit = unit;

					ConstrastChart tradeChart = new ConstrastChart(context,
							titles, thisYear, lastYear, X1);
					// Each what-0 message adds another chart view to the layout.
					mychartlayout.addView(tradeChart.execute(context));

					break;
				case 1:
					mygoodsmap = (Map<String, String>) msg.obj;
					String goodsname = mygoodsmap.get("GoodsName");
					String goodstype = mygoodsmap.get("GoodsType");
					String unittype = mygoodsmap.get("UnitType");
					// Both a real null and the literal text "null" are skipped, leaving the
					// layout's default text.
					if (null != goodsname && !goodsname.equals("null")) {
						titleView.setText(mygoodsmap.get("GoodsName"));
						goodsnamelayout.setText(mygoodsmap.get("GoodsName"));
					}
					goodsidlayout.setText(goods_id);
					if (null != goodstype && !goodstype.equals("null")) {
						goodstypelayout.setText(mygoodsmap.get("GoodsType"));
					}
					// Stock and inbound figures come from the Intent extras, not from the fetched
					// map.
					if (null != goods_fill_stock
							&& !goods_fill_stock.equals("null")) {
						rksllayout.setText(goods_fill_stock);
					}
					if (null != goods_stock_amount
							&& !goods_stock_amount.equals("null")) {
						kclayout.setText(goods_stock_amount);
					}
					if (null != unittype && !unittype.equals("null")) {
						spdwlayout.setText(mygoodsmap.get("UnitType"));
						// This replaces the Intent's unit, but the average text and chart only use
						// it if this message arrives before the sales message.
						unit = mygoodsmap.get("UnitType");
					}
					if (null != goods_on_order_place
							&& !goods_on_order_place.equals("null")) {
						yjsllayout.setText(goods_on_order_place);
					}
					String standard_price = mygoodsmap.get("StandardPrice");
					// A missing price is displayed as 0.
					if (null == standard_price) {
						standard_price = "0";
					}
					spbzj.setText(standard_price
							+ getResources().getString(
									R.string.good_detail_rmb_unit));
					break;
				default:
					break;
				}
			}
			// Runs for both replies, so the dialog closes when the first one arrives.
			pd.dismiss();
		}
	};

}
