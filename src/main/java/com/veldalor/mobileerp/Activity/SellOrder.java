/*
 * Shows a sales statistics dashboard of five chart panels: day, week, month, quarter and year. The
 * quarter and year charts are built at once from fixed arrays in onCreate. The day, week and month
 * data are fetched on a worker thread by CallWCF, which sends one message per series to myhandler.
 * The handler adds a MyChartView to the matching panel. Tapping any panel opens SellOrderList with
 * a title and the start and end of that period.
 */
package com.veldalor.mobileerp.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.veldalor.mobileerp.Dao.SellOrderDao;
import com.veldalor.mobileerp.Utils.MyCalendar;
import com.veldalor.mobileerp.Utils.MySettings;

import java.util.Calendar;
import java.util.LinkedList;

/**
 * 销售统计
 */
public class SellOrder extends BaseActivity {
	private SellOrderDao mysellorderdao;
	private Intent intent;
	private Context context;
	private String startTime, endTime;

	private LinearLayout daystatisticslayout;
	private LinearLayout monthlystatisticslayout;
	private ProgressDialog pd;
	private MyChartView myCharview;
	private LinearLayout weekstatisticslayout;
	private LinearLayout quarterstatisticslayout;
	private LinearLayout yearsstatisticslayout;
	private Calendar calendar;
	// 暂时假数据
	Integer[] day_total = { 30, 33, 20, 14, 21, 10, 75, 65, 82, 85, 77, 90, 65,
			36, 52, 45, 70, 76, 71, 76, 55, 43, 70, 75 };
	Integer[] week_total = { 50, 40, 30, 41, 60, 75, 80 };
	Integer[] month_total = { 0, 70, 33, 40, 60, 31, 23, 65, 42, 63, 56, 1, 70,
			36, 52, 45, 61, 46, 71, 66, 55, 43, 45, 48, 53, 66, 68, 45, 65, 69 };
	Integer[] quarter_total = { 50, 40, 30, 70 };
	Integer[] years_total = { 30, 70, 33, 40, 60, 31, 23, 65, 42, 63, 56, 90 };

	/**
	 * Each list is given to a MyChartView as its data series and holds the one array for its
	 * panel.
	 */
	LinkedList<Integer[]> monthlylist = new LinkedList<Integer[]>();
	LinkedList<Integer[]> daylist = new LinkedList<Integer[]>();
	LinkedList<Integer[]> weeklist = new LinkedList<Integer[]>();
	LinkedList<Integer[]> quarterlist = new LinkedList<Integer[]>();
	LinkedList<Integer[]> yearslist = new LinkedList<Integer[]>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.sellorder);
		super.setTitle();
		titleView.setText(MySettings.shopName == null ? "销售管理"
				: ("销售管理(" + MySettings.shopName + ")"));
		
		btnBack.setVisibility(View.VISIBLE);
		mysellorderdao = new SellOrderDao();
		daystatisticslayout = (LinearLayout) findViewById(R.id.day_sales_statistics);
		weekstatisticslayout = (LinearLayout) findViewById(R.id.week_sales_statistics);
		monthlystatisticslayout = (LinearLayout) findViewById(R.id.monthly_sales_statistics);
		quarterstatisticslayout = (LinearLayout) findViewById(R.id.quarter_sales_statistics);
		yearsstatisticslayout = (LinearLayout) findViewById(R.id.years_sales_statistics);

		// 注册监听
		daystatisticslayout.setOnClickListener(lisenter);
		weekstatisticslayout.setOnClickListener(lisenter);
		monthlystatisticslayout.setOnClickListener(lisenter);
		quarterstatisticslayout.setOnClickListener(lisenter);
		yearsstatisticslayout.setOnClickListener(lisenter);

		// 季统计
		quarterlist.add(quarter_total);
		// The quarter chart uses the fixed quarter_total array, not fetched data.
		quarterstatisticslayout.addView(new MyChartView(context, quarterlist, Color
				.argb(255, 30, 146, 80), 80, 4,1));
		// 年统计
		yearslist.add(years_total);
		yearsstatisticslayout.addView(new MyChartView(context, yearslist, Color
				.argb(255, 126, 2, 242), 25, 12,1));

		// Shown before the worker thread starts. The handler dismisses it when the first result
		// message arrives.
		pd = ProgressDialog.show(context, getResources().getString(
				R.string.message_title), getResources().getString(
				R.string.message_info));
		// 创建新线程 调用WCF返回数据
		new Thread(new Runnable() {
			@Override
			public void run() {

				CallWCF();

			}
		}).start();

		calendar = Calendar.getInstance();

	}

	/**
	 * Runs three DAO requests in order on the worker thread. Each result is sent as soon as it
	 * arrives, so the charts appear one after another. An exception skips the remaining requests
	 * and is only printed.
	 */
	private void CallWCF() {
		try {

			// Message codes 1, 2 and 3 select the day, week and month panels in myhandler.
			Message dymsg = new Message();
			dymsg.what = 1;
			// All three series use getStatisticsDays and differ only in the method name passed.
			// The handler casts each result to Integer[].
			dymsg.obj = mysellorderdao
					.getStatisticsDays("Get.GoodsSaleStatisticsDays");
			myhandler.sendMessage(dymsg);

			Message weekmsg = new Message();
			weekmsg.what = 2;
			weekmsg.obj = mysellorderdao
					.getStatisticsDays("Get.GoodsSaleStatisticsWeeks");
			myhandler.sendMessage(weekmsg);

			Message monthmsg = new Message();
			monthmsg.what = 3;
			monthmsg.obj = mysellorderdao
					.getStatisticsDays("Get.GoodsSaleStatisticsMonth");
			myhandler.sendMessage(monthmsg);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * One listener serves all five panels. Each case computes its range from MyCalendar and passes
	 * title, startTime and endTime extras, which SellOrderList reads. The startTime and endTime
	 * fields are overwritten on each tap.
	 */
	private View.OnClickListener lisenter = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.day_sales_statistics:
				startTime = MyCalendar.getData();
				endTime = MyCalendar.getAfterData();
				intent.setClass(context, SellOrderList.class);
				intent.putExtra("title", "日统计");
				intent.putExtra("startTime", startTime);
				intent.putExtra("endTime", endTime);
				startActivity(intent);
				break;

			case R.id.week_sales_statistics:
				startTime = MyCalendar.getWeekStart();
				endTime = MyCalendar.getWeekEnd();
				intent.setClass(context, SellOrderList.class);
				intent.putExtra("title", "周统计");
				intent.putExtra("startTime", startTime);
				intent.putExtra("endTime", endTime);
				startActivity(intent);
				break;

			case R.id.monthly_sales_statistics:
				startTime = MyCalendar.getStartMonthly();
				endTime = MyCalendar.getEndMonthly();
				intent.setClass(context, SellOrderList.class);
				intent.putExtra("title", "月统计");
				intent.putExtra("startTime", startTime);
				intent.putExtra("endTime", endTime);
				startActivity(intent);
				break;

			case R.id.quarter_sales_statistics:
				startTime = MyCalendar.getStartQuarter();
				endTime = MyCalendar.getEndQuarter();
				intent.setClass(context, SellOrderList.class);
				intent.putExtra("title", "季统计");
				intent.putExtra("startTime", startTime);
				intent.putExtra("endTime", endTime);
				startActivity(intent);
				break;

			case R.id.years_sales_statistics:
				startTime = MyCalendar.getStartYear();
				endTime = MyCalendar.getEndYear();
				intent.setClass(context, SellOrderList.class);
				intent.putExtra("title", "年统计");
				intent.putExtra("startTime", startTime);
				intent.putExtra("endTime", endTime);
				startActivity(intent);
				break;
			}
		}

	};

	private Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
		 {
				super.handleMessage(msg);
				// Runs for every message, including the second and third.
				pd.dismiss();//销毁 对话框
				
				// A null result is reported as a failed request. Otherwise the result is cast to
				// Integer[], so the DAO must return that type.
				if (msg.obj != null) {
					switch (msg.what) {
					case 1:
						// Each message adds its array to the panel's list and a new MyChartView to
						// the layout, so a repeated message adds a second chart.
						daylist.add(((Integer[]) msg.obj));
						daystatisticslayout.addView(new MyChartView(context,
								daylist, Color.argb(255, 242, 121, 2),
								0,12,2));
						break;
					case 2:
						weeklist.add(((Integer[]) msg.obj));
						weekstatisticslayout.addView(new MyChartView(context,
								weeklist, Color.argb(255, 2, 146, 19), 50,
								7, 1));
						break;
					case 3:
						monthlylist.add(((Integer[]) msg.obj));
						monthlystatisticslayout.addView(new MyChartView(
								context, monthlylist, Color
										.argb(255, 2, 146, 199),0, 30,1));
						break;
					default:
						break;
					}
				} else {
					Toast.makeText(SellOrder.this, "请求失败请重试！",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
}
