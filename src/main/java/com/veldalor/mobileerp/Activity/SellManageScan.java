/*
 * Shows the sales figures found for a scanned barcode, loading them 15 rows per page and appending
 * pages as the user scrolls. initInfor reads the barcode text and a date range, then loadList runs
 * the query on a worker thread, stores the rows in searchList and posts a message to mHandler on
 * the main thread. The booladd flag is true for the first load and false once the scroll listener
 * asks for more. It decides both whether a progress dialog is shown and whether the handler builds
 * a new adapter or appends to the existing one.
 */
package com.veldalor.mobileerp.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.veldalor.mobileerp.Adapter.SellManageListAdapter;
import com.veldalor.mobileerp.Dao.SellManageDao;
import com.veldalor.mobileerp.Utils.MyCalendar;

import java.util.List;
import java.util.Map;

/**
 * 扫描条码搜索结果
 * 页面名称：SellManageScan
 * 包名：com.veldalor.mobileerp.Activity
 */
public class SellManageScan extends BaseActivity2 {

	private Context context;

	private ListView searchResultLV;

	private View listMore;

	/**
	 * Message codes sent to mHandler: SELL_MANAGE_LIST replaces the list with a new adapter,
	 * SELL_MANAGE_LIST_EXTRA appends to the current one.
	 */
	private final int SELL_MANAGE_LIST = 0;
	private final int SELL_MANAGE_LIST_EXTRA = 1;

	private ProgressDialog pd = null;

	/**
	 * The worker thread writes this list and mHandler reads it, then sets it back to null after
	 * each message.
	 */
	private List<Map<String, String>> searchList = null;
	private SellManageListAdapter sellManageListAdapter;

	private String searchCondition = "";
	private String startTime;
	private String endTime;
	private int pageIndex = 1;
	private boolean booladd = true;
	/** True while a next page is loading, so the scroll listener asks for no other. */
	private boolean isLoading = false;

	private Intent intent;
	private SellManageDao dao = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);
		actionBar.setTitle("搜索结果");
		initInfor();
	}

	@SuppressWarnings("deprecation")
	private void initInfor() {
		searchResultLV = (ListView) findViewById(R.id.search_list);
		// The footer is inflated once and the same instance is reused, so removeFooterView can
		// find the view that addFooterView added.
		listMore = getLayoutInflater().inflate(R.layout.moreitemsview, null);

		searchResultLV.setOnScrollListener(onScrollListener);

		dao = new SellManageDao();
		context = this;
		intent = getIntent();
		// The text the launching screen put under the "result" key becomes the search condition.
		searchCondition = getIntent().getStringExtra("result");
		startTime = MyCalendar.getStartMonthly();
		// These two dates are later joined with "|" into the single date-range argument of the
		// query.
		endTime = MyCalendar.getAfterData();
		loadList();
	}

	private void loadList() {
		// A blocking dialog is shown only for the first page; later pages load while the list
		// stays usable.
		if (booladd) {
			pd = ProgressDialog.show(context,
					getResources().getString(R.string.message_title),
					getResources().getString(R.string.message_info));
		}
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = mHandler.obtainMessage();
				if (booladd) {
					msg.what = SELL_MANAGE_LIST;
				} else {
					msg.what = SELL_MANAGE_LIST_EXTRA;
				}
				// 扫描条码搜索结果
				searchList = dao.getSailsMoneyOfGoods("Get.SailsMoneyOfGoods", searchCondition, "", startTime+"|"+endTime, pageIndex, 15);
				// The message is sent only after searchList is assigned, so the handler sees the
				// rows from this load.
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed whatever the query returned.
			if (pd != null) {
				pd.dismiss();
				pd = null;
			}

			switch (msg.what) {
			case SELL_MANAGE_LIST:
				if (searchList != null && searchList.size() > 0) {
					// Clearing the adapter first lets the footer be added before the new adapter
					// is set, which is the order older ListView versions require.
					searchResultLV.setAdapter(null);
					sellManageListAdapter = new SellManageListAdapter(context,
							searchList);
					int count = SellManageScan.this.searchList.size();
					// A full page means more rows may follow. For example, 15 rows keep the
					// footer, and 9 rows remove it.
					if (count >= 15) {
						if (searchResultLV.getFooterViewsCount() == 0) {
							searchResultLV.addFooterView(listMore);
						}
					} else {
						searchResultLV.removeFooterView(listMore);
					}
					searchResultLV.setAdapter(sellManageListAdapter);
					// Cleared so that a later empty load is not mistaken for these rows.
					searchList = null;
				} else {
					Toast.makeText(
							context,
							getResources()
									.getString(R.string.prompt_no_data),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case SELL_MANAGE_LIST_EXTRA:
				isLoading = false;
				if (searchList != null && searchList.size() > 0) {
					sellManageListAdapter.addMoreData(searchList);
					// A short page is the last one. For example, if page 3 returns 4 rows, the
					// footer is dropped.
					if (searchList.size() < 15) {
						searchResultLV.removeFooterView(listMore);
					}
				} else {
					// An empty or failed page also means there is nothing more to load.
					searchResultLV.removeFooterView(listMore);
				}
				searchList = null;
				break;
			default:
				break;
			}
		}
	};

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == view.getCount() - 1
					&& searchResultLV.getFooterViewsCount() > 0 && !isLoading) {
				isLoading = true;
				// The page number is advanced and append mode is switched on before the next load
				// reads them.
				pageIndex++;
				booladd = false;
				loadList();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
}
