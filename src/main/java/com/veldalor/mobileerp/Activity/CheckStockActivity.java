/*
 * Shows a paged list of stock-check records filtered by a date range picked on two buttons, and
 * opens the detail screen for a tapped row. A search calls getSearchList, which asks CheckStockDao
 * for page pageIndex of 15 rows on a worker thread and posts the result to mHandler on the UI
 * thread. The fields boolAdd, pageIndex and isLoading are shared by the search button, the scroll
 * listener and the handler. boolAdd decides whether the result replaces the adapter or is appended
 * to it. A footer view marks that another page may exist, and the scroll listener only asks for
 * more while it is attached.
 */
package com.veldalor.mobileerp.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldalor.mobileerp.R;
import com.veldalor.mobileerp.Adapter.CheckStockAdapter;
import com.veldalor.mobileerp.Dao.CheckStockDao;
import com.veldalor.mobileerp.Utils.MySettings;
import com.veldalor.mobileerp.View.MyAlertDialog;
import com.veldalor.timepicker.ScreenInfo;
import com.veldalor.timepicker.WheelMain;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 盘点管理页面
 * 
 */
public class CheckStockActivity extends BaseActivity2 {

	private WheelMain wheelMain;
	private Context context;
	private ProgressDialog pd = null;
	/**
	 * True for a fresh search, which shows a progress dialog and builds a new adapter; false when
	 * a later page is appended.
	 */
	private boolean boolAdd = true;
	/**
	 * Page number sent to the DAO, starting at 1; reset by each search and raised by one for each
	 * further page.
	 */
	private int pageIndex = 1;
	private Button edtStartDate, edtEndDate, searchBtn;
	private ListView checkStockLV;
	private CheckStockDao checkStockDao;
	private List<Map<String, String>> checkStockList;
	/** True while a next page is loading, so the scroll listener asks for no other. */
	private boolean isLoading = false;
	/**
	 * Footer row shown under the list only after a full page of 15, as the sign that scrolling may
	 * load more.
	 */
	private View listMore;
	private final int CHECK_STOCK_LIST = 0;
	private final int CHECK_STOCK_LIST_EXTRA = 1;
	private CheckStockAdapter checkStockAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_stock);
		// Adds the current shop name to the title when one is set.
		actionBar.setTitle(MySettings.shopName == null ? "盘点管理" : "盘点管理("
				+ MySettings.shopName + ")");
		initInfor();
		initEvent();
	}

	private void initInfor() {
		context = this;
		listMore = getLayoutInflater().inflate(R.layout.moreitemsview, null);
		edtStartDate = (Button) findViewById(R.id.edt_show_start_date);
		edtEndDate = (Button) findViewById(R.id.edt_show_end_date);
		checkStockLV = (ListView) findViewById(R.id.list_checkstock);
		searchBtn = (Button) findViewById(R.id.btn_check_stock_search);
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so one is added to get the month as shown on the buttons.
		int month = cal.get(Calendar.MONTH) + 1;
		int date = cal.get(Calendar.DAY_OF_MONTH);
		// The start date defaults to the first of the current month and the end date to today.
		edtStartDate.setText(setDate(year, month, 1));
		edtEndDate.setText(setDate(year, month, date));
		checkStockDao = new CheckStockDao();
	}

	/**
	 * Joins the parts with "-" and no zero padding, so month 3, day 5 ends in "-3-5"; this text is
	 * later sent unchanged as part of the search range.
	 */
	private String setDate(int year, int month, int date) {
		return new StringBuilder().append(year).append("-").append(month)
				.append("-").append(date).toString();
	}

	private void initEvent() {
		checkStockLV.setOnScrollListener(onScrollListener);
		checkStockLV.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,
						CheckStockDetailActivity.class);
				// The check id is read from the row's own text view and passed as a CharSequence;
				// the detail screen reads it back with getCharSequenceExtra.
				intent.putExtra("CheckID",
						((TextView) view.findViewById(R.id.item_checkId))
								.getText());
				startActivity(intent);
			}
		});
		edtStartDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar mCalendar = Calendar.getInstance();
				Time t = new Time();
				// Time.set takes day, month, year, so the picker opens on the first of the current
				// month; both classes count months from 0.
				t.set(1, mCalendar.get(Calendar.MONTH), mCalendar
						.get(Calendar.YEAR));
				getTimePicker(t, v);
			}
		});
		edtEndDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Time t = new Time();
				t.setToNow();
				getTimePicker(t, v);
			}
		});
		searchBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// a new search starts again from the first page
				boolAdd = true;
				pageIndex = 1;
				getSearchList();
			}
		});
	}

	/**
	 * Shows a wheel date picker in MyAlertDialog, starting at t. Confirming writes the picked date
	 * into whichever button opened the picker, and cancelling only closes the dialog.
	 */
	private void getTimePicker(Time t, final View view) {
		View timepickerview = LayoutInflater.from(context).inflate(
				R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(context);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight() - 20;
		wheelMain.initDateTimePicker(t.year, t.month, t.monthDay);
		OnClickListener leftClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog lives in a static field of MyAlertDialog, so it is cleared here after
				// it is dismissed.
				MyAlertDialog.mDialog.dismiss();
				MyAlertDialog.mDialog = null;
				if (view.getId() == R.id.edt_show_start_date) {
					edtStartDate.setText(wheelMain.getTime());
				} else {
					edtEndDate.setText(wheelMain.getTime());
				}
			}
		};
		OnClickListener rightClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAlertDialog.mDialog.dismiss();
				MyAlertDialog.mDialog = null;
			}
		};
		MyAlertDialog.alertDialog(context, "请选择时间", "确定", "取消",
				timepickerview, leftClickListener, rightClickListener);
	}

	private void getSearchList() {
		// The progress dialog appears only for a first page, and only when none is already
		// showing; later pages load without one.
		if (boolAdd && pd == null) {
			pd = ProgressDialog.show(context, getResources().getString(
					R.string.message_title),
					getResources().getString(R.string.message_info));
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				if (boolAdd) {
					msg.what = CHECK_STOCK_LIST;
				} else {
					msg.what = CHECK_STOCK_LIST_EXTRA;
				}
				// Runs off the UI thread. The range is sent as "start|end" built from the button
				// texts, with page size 15. The result travels in the message; the handler takes
				// it into checkStockList and then clears it.
				msg.obj = checkStockDao.getCheckStockIDList(
						"Get.GetCheckStockID", pageIndex, 15,
						edtStartDate.getText() + "|"
								+ edtEndDate.getText(), null);
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Runs on the UI thread. It closes any progress dialog, then either rebuilds the list or
	 * appends to it, based on the message code.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (pd != null) {
				pd.dismiss();
				pd = null;
			}
			checkStockList = (List<Map<String, String>>) msg.obj;
			switch (msg.what) {
			case CHECK_STOCK_LIST:
				if (checkStockList != null && checkStockList.size() > 0) {
					// The adapter is detached first so the footer can be added or removed before
					// the new adapter is set.
					checkStockLV.setAdapter(null);
					checkStockAdapter = new CheckStockAdapter(context,
							checkStockList);
					// A full page suggests that more rows exist. For example, 15 rows keep the
					// footer, while 9 rows remove it as the last page.
					if (checkStockList.size() >= 15) {
						if (checkStockLV.getFooterViewsCount() == 0) {
							checkStockLV.addFooterView(listMore);
						}
					} else {
						checkStockLV.removeFooterView(listMore);
					}
					checkStockLV.setAdapter(checkStockAdapter);
					checkStockList = null;
				} else {
					// An empty or null first page only shows a toast and leaves the previous list
					// on screen.
					Toast.makeText(context,
							getResources().getString(R.string.prompt_no_data),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case CHECK_STOCK_LIST_EXTRA:
				// The flag is cleared before the result is checked, so a later scroll can ask
				// again even after an empty page.
				isLoading = false;
				if (checkStockList != null && checkStockList.size() > 0) {
					checkStockAdapter.addMoreData(checkStockList);
					if (checkStockList.size() < 15) {
						checkStockLV.removeFooterView(listMore);
					}
				} else {
					// An empty or null page ends paging by removing the footer.
					checkStockLV.removeFooterView(listMore);
				}
				checkStockList = null;
				break;
			default:
				break;
			}
		}
	};
	private OnScrollListener onScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				// Reaching the last row while idle asks for the next page, once, while the
				// footer, which counts as a row here, shows that more rows exist.
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& checkStockLV.getFooterViewsCount() > 0 && !isLoading) {
					isLoading = true;
					pageIndex++;
					boolAdd = false;
					getSearchList();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
}
