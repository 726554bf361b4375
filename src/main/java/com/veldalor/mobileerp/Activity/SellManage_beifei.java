/*
 * Shows a paged list of goods sales statistics for a chosen period, with the overall sales total
 * above it. onCreate sets the current quarter as the default range and starts the first load.
 * bindSellOrdersList fetches one page of 15 rows on a worker thread and posts it to
 * sellManageHandler. The handler replaces the list for a fresh load (what 1) or appends rows for a
 * next page (what 2). The scroll listener requests next pages while the footer is shown, and
 * onClick_sellStatistics switches the period and restarts at page 1. Tapping a row opens
 * SelledGoodsInfor for that goods item.
 */
package com.veldalor.mobileerp.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.veldalor.mobileerp.Adapter.SellManageListAdapter;
import com.veldalor.mobileerp.Dao.SellOrderDao;
import com.veldalor.mobileerp.Utils.MyCalendar;
import com.veldalor.mobileerp.Utils.MySettings;
import com.veldalor.mobileerp.View.ConstrastChart;

import java.util.List;
import java.util.Map;

public class SellManage_beifei extends BaseActivity {
	private RadioButton monthRadioButton;
	private SellManageListAdapter sellManageListAdapter;
	private List<Map<String, String>> sellOrderList;
	private SellOrderDao sellOrderDao;
	private ListView sellOrderListView;
	private ProgressDialog sellOrderProDialog;
	private Context context;
	private String strPrompt;
	/**
	 * True makes the next fetch a fresh first load: it shows the progress dialog and sends what 1,
	 * which replaces the adapter. False makes it an appended page with what 2.
	 */
	private boolean boolAdd = true;
	/**
	 * One-based page number passed to the DAO. The page size is fixed at 15.
	 */
	private int pageIndex = 1;
	/** True while a next page is loading, so the scroll listener asks for no other. */
	private boolean isLoading = false;
	private String startTime, endTime;
	public static int type = 2;// 1:日,月 2:季,年
	/**
	 * Footer that is only attached while the last page was full; the scroll listener treats its
	 * presence as "more rows may exist".
	 */
	private View viewmore;
	private TextView txtSalesAllAmountId, txtSalesAllAmount;
	/**
	 * 注入事件处理
	 */
	private Handler sellManageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The handler was created on the UI thread, so this method runs there and can touch
			// views and the dialog.
			sellOrderProDialog.dismiss();
			// The DAO result may be null or empty, and both branches below check for that.
			sellOrderList = (List<Map<String, String>>) msg.obj;
			if (msg.what == 1) {
				if (sellOrderList != null && sellOrderList.size() > 0) {
					sellOrderListView.setVisibility(View.VISIBLE);

					// The overall total is read from the All_Sales_Amount entry of the first row,
					// not summed over the rows.
					txtSalesAllAmount.setText(sellOrderList.get(0).get(
							"All_Sales_Amount"));

					sellManageListAdapter = new SellManageListAdapter(context,
							sellOrderList);

					// A full page of 15 rows means another page may follow, so the footer is
					// attached, but only once. With fewer rows, e.g. 9, it is removed, which also
					// stops further scroll paging.
					if (sellOrderList.size() >= 15) {
						if (sellOrderListView.getFooterViewsCount() == 0) {
							sellOrderListView.addFooterView(viewmore);
						}
					} else {
						sellOrderListView.removeFooterView(viewmore);
					}

					sellOrderListView.setAdapter(sellManageListAdapter);

				} else {
					sellOrderListView.setVisibility(View.GONE);
					txtSalesAllAmount.setText("0");
					Toast.makeText(context, strPrompt, Toast.LENGTH_LONG)
							.show();
				}
			} else if (msg.what == 2) {
				// Cleared before checking the result so a later scroll can request the next page
				// even if this one was empty.
				isLoading = false;

				if (sellOrderList != null && sellOrderList.size() > 0) {

					// 合并数据
					sellManageListAdapter.addMoreData(sellOrderList);
					// 不足一页时移除分页布局
					if (sellOrderList.size() < 15) {
						sellOrderListView.removeFooterView(viewmore);
					}
				} else {

					// An empty or null next page means there is nothing more to load, so the
					// footer goes away.
					sellOrderListView.removeFooterView(viewmore);
				}
			}
		}
	};
	private AbsListView.OnScrollListener OnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fires only once scrolling stops with the footer, shown while more rows exist, in
			// view and no page loading; each such stop asks for one more page.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == view.getCount() - 1
					&& sellOrderListView.getFooterViewsCount() > 0 && !isLoading) {
				// Set before the fetch starts so repeated idle events during the request don't
				// start parallel loads of the same page.
				isLoading = true;

				// 滚动到底部时加载下一页
				boolAdd = false;
				// For example, after page 1 this asks for page 2 with the same 15-row size and the
				// same date range.
				pageIndex++;
				bindSellOrdersList();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sellmanage);
		super.setTitle();
		context = this;

		titleView.setText(MySettings.shopName == null ? "销售管理"
				: ("销售管理(" + MySettings.shopName + ")"));

		btnBack.setVisibility(View.VISIBLE);

		// Inflated once and reused, so the click listener can recognise the footer by identity.
		viewmore = getLayoutInflater().inflate(R.layout.moreitemsview, null);
		sellOrderDao = new SellOrderDao();

		monthRadioButton = (RadioButton) findViewById(R.id.monthly_sales_statistics);
		sellOrderListView = (ListView) findViewById(R.id.sellorderlistview);
		
		// The default range is the current quarter, which matches type 2 set at the end of
		// onCreate.
		startTime = MyCalendar.getStartQuarter();
		endTime = MyCalendar.getEndQuarter();

		sellOrderListView.setOnScrollListener(OnScrollListener);

		txtSalesAllAmountId = (TextView) findViewById(R.id.sales_All_Amount_Id);
		txtSalesAllAmount = (TextView) findViewById(R.id.sales_All_Amount);

		sellOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (arg1 == viewmore) return; // the "more" footer

				// The goods id is taken from the tag stored on the row's goodsname view.
				String goodsID = ((TextView) arg1.findViewById(R.id.goodsname))
						.getTag().toString();

				Intent itent = new Intent(context, SelledGoodsInfor.class);
				Bundle b = new Bundle();
				b.putString("GoodsID", goodsID);
				CharSequence unitObj=((TextView) arg1.findViewById(R.id.goodsUnit)).getText();
				String unit = "";
				// Text that is literally "null" is treated as no unit and becomes the empty
				// string.
				if(unitObj != null && !unitObj.equals("null"))
				{
					unit = unitObj.toString();
				}
				// The unit and the period type reach the next screen through static fields, not
				// the intent, so they must be set before startActivity.
				ConstrastChart.unit = unit;
				SellManage.type = type;
				itent.putExtras(b);
				startActivity(itent);
			}
		});

		bindSellOrdersList();

		// Assigned after the first load is started, but the handler only runs on the UI thread
		// after onCreate returns, so the empty-data toast sees this value.
		strPrompt = getResources().getString(R.string.prompt_no_data);

		type = 2;
	}

	/**
	 * Starts a background fetch of page pageIndex for startTime..endTime. The current boolAdd
	 * value decides both whether a dialog is shown and which message code the handler gets.
	 */
	public void bindSellOrdersList()
	{
		if (boolAdd)
		{
			sellOrderProDialog = ProgressDialog.show(
					context,
					getResources().getString(
							R.string.message_title),
					getResources().getString(
							R.string.message_info));
		}
		// The fetch runs off the UI thread; the result travels in the message to the handler.
		new Thread(new Runnable() {
			public void run() {
				Message m = sellManageHandler.obtainMessage();

				// boolAdd is read on the worker thread, so callers set it and pageIndex before
				// calling.
				if (boolAdd) {
					m.what = 1;
				} else {
					m.what = 2;
				}
								
				// The range is sent as one "start|end" string. The page size of 15 must match the
				// full-page check in the handler.
				m.obj = sellOrderDao.GetGoodsSalesStatisticsList(
						"Get.GoodsSalesStatisticsList", pageIndex, 15,
						startTime + "|" + endTime);

				sellManageHandler.sendMessage(m);
			}
		}).start();
	}

	public void onClick_sellStatistics(View v) {
		startTime ="";
		startTime = "";
		// Day and month set type 1, and quarter and year set type 2. Each case takes its range
		// from MyCalendar.
		switch (v.getId()) {

		case R.id.day_sales_statistics:		
			type = 1;
			startTime = MyCalendar.getData();
			endTime = MyCalendar.getAfterData();
			break;

		case R.id.monthly_sales_statistics:
			type = 1;
			startTime = MyCalendar.getStartMonthly();
			endTime = MyCalendar.getEndMonthly();
			break;
		case R.id.quarter_sales_statistics:
			type = 2;
			startTime = MyCalendar.getStartQuarter();
			endTime = MyCalendar.getEndQuarter();
			break;

		case R.id.years_sales_statistics:
			type = 2;
			startTime = MyCalendar.getStartYear();
			endTime = MyCalendar.getEndYear();
			break;
		default:
			break;
		}

		// A period change always restarts at page 1 as a fresh load that replaces the list.
		boolAdd = true;
		pageIndex = 1;

		bindSellOrdersList();
	}

}
