/*
 * Searches goods sales by a name or ID text and a start and end date, listing the results 15 per
 * page. The dates are picked in a wheel dialog and kept as button captions. The search button
 * resets to page 1 and calls getSearchList, which queries sellManageDao on a worker thread and
 * sets a RESULT_OK result carrying the dates. It then posts to mHandler, which on the main thread
 * either builds a fresh adapter or appends rows and shows or hides the "more" footer. Scrolling to
 * the bottom while idle advances pageIndex and loads the next page in append mode.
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
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.veldalor.mobileerp.Adapter.SellManageListAdapter;
import com.veldalor.mobileerp.Dao.SellManageDao;
import com.veldalor.mobileerp.Utils.MyCalendar;
import com.veldalor.mobileerp.View.MyAlertDialog;
import com.veldalor.timepicker.ScreenInfo;
import com.veldalor.timepicker.WheelMain;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 销售管理搜索商品页面
 * 包名：com.veldalor.mobileerp.Activity
 */
public class SellManageSearch extends BaseActivity2 {

	private EditText goodsNameIdET;
	private Button edtStartDate;
	private Button edtEndDate;
	private Button searchBtn;
	private ListView sellManageSearchLV;

	private Context context;
	private View listMore;

	private WheelMain wheelMain;
	private ProgressDialog pd = null;
	/**
	 * When true, a load is a new search and uses SM_SEARCH_LIST. When false, it appends and uses
	 * SM_SEARCH_LIST_EXTRA.
	 */
	private boolean boolAdd = true;
	private SellManageListAdapter sellManageListAdapter;
	private int pageIndex = 1;
	/**
	 * mHandler takes each message's rows into this list, then sets it back to null.
	 */
	private List<Map<String, String>> sellManageSearchList;
	/** True while a next page is loading, so the scroll listener asks for no other. */
	private boolean isLoading = false;
	private final int SM_SEARCH_LIST = 0;
	private final int SM_SEARCH_LIST_EXTRA = 1;

	private SellManageDao sellManageDao;

	/**
	 * This flag becomes true once any query has finished and is returned to the caller in the
	 * result bundle.
	 */
	private Boolean isget = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sell_manage_search);
		actionBar.setTitle("销售管理");
		initInfor();
		initEvent();
	}

	@SuppressWarnings("deprecation")
	private void initInfor() {
		context = this;
		listMore = getLayoutInflater().inflate(R.layout.moreitemsview, null);
		
		edtStartDate = (Button) findViewById(R.id.edt_show_start_date);
		// The button captions are the very dates sent to the query, so whatever MyCalendar and the
		// picker write there is passed on unchanged.
		edtStartDate.setText(MyCalendar.getStartBeforeYear());
		edtEndDate = (Button) findViewById(R.id.edt_show_end_date);
		edtEndDate.setText(MyCalendar.getData());
		
		sellManageSearchLV = (ListView) findViewById(R.id.sm_search_lv);
		searchBtn = (Button) findViewById(R.id.btn_sell_manage_search);
		goodsNameIdET = (EditText) findViewById(R.id.sm_search_goods_nameid);

		sellManageDao = new SellManageDao();

	}

	private void initEvent() {
		sellManageSearchLV.setOnScrollListener(onScrollListener);
		edtStartDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Calendar mCalendar=Calendar.getInstance();
				//减一天
				mCalendar.add(Calendar.DATE,-1);
				Time t=new Time();
				// Time.set takes day, month, year in that order. Its month is zero-based like
				// Calendar.MONTH, so the value carries over unchanged.
				t.set(mCalendar.get(Calendar.DATE), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.YEAR));
				SellManageSearch.this.getTimePicker(t, v);
			}
		});
		edtEndDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Time t=new Time();
				// The end-date picker opens on today.
				t.setToNow();
				SellManageSearch.this.getTimePicker(t, v);
			}
		});
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 新的搜索从第一页开始
				pageIndex = 1;
				// Switching back to first-page mode makes the handler replace the adapter instead
				// of appending to the previous search.
				boolAdd = true;
				getSearchList();
			}
		});
	}
	
	// 获取时间选择器
	private void getTimePicker(Time t, final View view) {
		// A new picker view and WheelMain are built on every call, so the confirm listener always
		// reads the wheel shown in this dialog.
		final View timepickerview = LayoutInflater.from(context).inflate(
				R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(context);
		wheelMain = new WheelMain(timepickerview);

		wheelMain.screenheight = screenInfo.getHeight() - 20;
		// t.month is zero-based and is passed as is.
		wheelMain.initDateTimePicker(t.year, t.month, t.monthDay);

		View.OnClickListener leftClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is held in a static field of MyAlertDialog. Both buttons dismiss it
				// and clear that field.
				MyAlertDialog.mDialog.dismiss();
				MyAlertDialog.mDialog = null;
				// The clicked button's id decides which caption receives the picked date; any
				// other view updates the end date.
				if (view.getId()==R.id.edt_show_start_date) {
					edtStartDate.setText(wheelMain.getTime());
				}else {
					edtEndDate.setText(wheelMain.getTime());
				}
			}
		};
		View.OnClickListener rightClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyAlertDialog.mDialog.dismiss();
				MyAlertDialog.mDialog = null;
			}
		};
		MyAlertDialog.alertDialog(context, "请选择时间", "确定", "取消", timepickerview,
				leftClickListener, rightClickListener);
	}

	private void getSearchList() {
		if (boolAdd) {
			// Checking pd first keeps a second dialog from stacking if search is pressed while one
			// is still showing.
			if (pd == null) {
				pd = ProgressDialog.show(context, getResources().getString(
						R.string.message_title), getResources().getString(
						R.string.message_info));
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				if (boolAdd) {
					msg.what = SM_SEARCH_LIST;
				} else {
					msg.what = SM_SEARCH_LIST_EXTRA;
				}
				// The page size of 15 must match the 15 thresholds in mHandler that keep or remove
				// the footer.
				msg.obj = sellManageDao
						.getSailsMoneyOfGoods("Get.SailsMoneyOfGoods", goodsNameIdET.getText().toString(),"",edtStartDate.getText().toString()+"|"+edtEndDate.getText().toString(), pageIndex,15);
				isget = true;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("startDate", edtStartDate.getText().toString());
				bundle.putString("endDate", edtEndDate.getText().toString());
				bundle.putBoolean("isGet", isget);
				intent.putExtras(bundle);
				// The result is replaced after every query, so the calling screen gets the dates
				// of the latest search with isGet set to true.
				SellManageSearch.this.setResult(RESULT_OK, intent);
				// The message is sent only after the list and the result are set.
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed whatever the query returned.
			if (pd != null) {
				pd.dismiss();
				pd = null;
			}
			sellManageSearchList = (List<Map<String, String>>) msg.obj;
			switch (msg.what) {
			case SM_SEARCH_LIST:
				if (sellManageSearchList != null
						&& sellManageSearchList.size() > 0) {
					// Clearing the adapter first lets the footer be added before the new adapter
					// is set, which is the order older ListView versions require.
					sellManageSearchLV.setAdapter(null);
					sellManageListAdapter = new SellManageListAdapter(context,
							sellManageSearchList);
					int count = SellManageSearch.this.sellManageSearchList
							.size();
					// A full page keeps the footer so more can be requested. For example, 15 rows
					// add it once, and 6 rows remove it.
					if (count >= 15) {
						if (sellManageSearchLV.getFooterViewsCount() == 0) {
							sellManageSearchLV.addFooterView(listMore);
						}
					} else {
						sellManageSearchLV.removeFooterView(listMore);
					}
					sellManageSearchLV.setAdapter(sellManageListAdapter);
					// Cleared so that a later empty load is not mistaken for these rows.
					sellManageSearchList = null;
				} else {
					// A search without rows takes the earlier search's rows and footer off the list.
					sellManageSearchLV.removeFooterView(listMore);
					sellManageSearchLV.setAdapter(null);
					Toast.makeText(
							context,
							getResources()
									.getString(R.string.prompt_no_data),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case SM_SEARCH_LIST_EXTRA:
				isLoading = false;
				if (sellManageSearchList != null
						&& sellManageSearchList.size() > 0) {
					sellManageListAdapter.addMoreData(sellManageSearchList);
					// A page shorter than 15 is the last one, so the footer goes.
					if (sellManageSearchList.size() < 15) {
						sellManageSearchLV.removeFooterView(listMore);
					}
				} else {
					// An empty or failed page also ends paging.
					sellManageSearchLV.removeFooterView(listMore);
				}
				sellManageSearchList = null;
				break;
			}
		}
	};
	/**
	 * 程序滚动时操作
	 */
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// This fires only when scrolling stops with the footer, shown while more rows exist,
			// as the last visible entry and no page is loading.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == view.getCount() - 1
					&& sellManageSearchLV.getFooterViewsCount() > 0 && !isLoading) {
				isLoading = true;
				// The page number is advanced and append mode is set before getSearchList reads
				// them.
				pageIndex++;
				boolAdd = false;
				getSearchList();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
}
