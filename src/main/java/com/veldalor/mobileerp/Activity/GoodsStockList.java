/*
 * Shows the current shop's stock list in pages of 15, with pull-to-refresh and load-more when
 * scrolled to the bottom. loadList fetches a page on a worker thread and posts it in a message
 * whose what tells the handler whether to replace the list or append to it. The handler takes
 * the page into stockList and clears it, and it adds or removes the "more" footer
 * according to the page size. pageIndex and booladd, set by the scroll listener and the refresh
 * callback, decide which page is requested and how it is shown.
 */
package com.veldalor.mobileerp.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.veldalor.mobileerp.R;
import com.veldalor.mobileerp.Adapter.GoodsStockAdapter;
import com.veldalor.mobileerp.Dao.InventoryDao;
import com.veldalor.mobileerp.Utils.MySettings;
import com.veldalor.mobileerp.Utils.MyTool;
import com.veldalor.mobileerp.View.RefreshableView;

import java.util.List;
import java.util.Map;

/**
 * 商品库存
 * 
 */
@SuppressLint("NewApi")
public class GoodsStockList extends BaseActivity2 {

	private Context context;
	private ListView goodsStockLV;
	private InventoryDao mydao;
	private ProgressDialog pd = null;
	private GoodsStockAdapter stockAdapter;

	private SearchView searchView;

	private RefreshableView refreshableView;
	private final int GET_STOCK_LIST = 0;
	private final int GET_STOCK_LIST_EXTRA = 1;
	/**
	 * One-based page number: reset to 1 on refresh and increased by the scroll listener.
	 */
	private int pageIndex = 1;
	/**
	 * The page the handler is applying, taken from its message; it is nulled after each use so
	 * stale rows are never re-applied.
	 */
	private List<Map<String, String>> stockList = null;
	/** True while a next page is loading, so the scroll listener asks for no other. */
	private boolean isLoading = false;
	/**
	 * True only until the first bottom-scroll; while true, loads show the dialog and replace the
	 * list.
	 */
	private boolean booladd = true;
	/**
	 * Set by the refresh callback so the handler ends the pull animation once.
	 */
	private boolean isRefleshEnd = false;
	private View listMore;
	/** Category ids picked in GoodsTypeTree, comma separated; null lists every category. */
	private String typeIds = null;

	private int screenWidth = 0;
	private int screenHeight = 0;

	private int lastX;
	private int lastY;
	private final int INIT_NUM = 0;
	private final int INTI_HEIGHT_NUM = 50;
	private boolean falg = false;

	private int left = 0, top = 0, right = 0, bottom = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_stock_list);
		// The title includes the shop name when one is set.
		actionBar.setTitle(MySettings.shopName == null ? "库存" : "库存("
				+ MySettings.shopName + ")");
		initInfor();
		initEvent();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.title_menu, menu);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		MenuItem item = menu.findItem(R.id.action_search);
		searchView = (SearchView) item.getActionView();
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		searchView.setIconifiedByDefault(false); // 展开即可搜索
		searchView.setSubmitButtonEnabled(true);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.action_code:
			Intent intent = null;
			MipcaActivityCapture.ACTIVITY_TYPE = 0;
			intent = new Intent(context, MipcaActivityCapture.class);
			startActivity(intent);
			break;
		case R.id.action_type:
			startActivityForResult(new Intent(context, GoodsTypeTree.class), 0);
			break;
		}
		// Returning true marks every menu item as handled, including ones this switch ignores.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			typeIds = TextUtils.join(",", data.getStringArrayListExtra("typeList"));
			pageIndex = 1;
			booladd = true;
			loadList();
		}
	}

	private void initInfor() {
		context = this;
		goodsStockLV = (ListView) findViewById(R.id.goodslistview);
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
		// A single footer instance is reused, so it can be matched when added and removed.
		listMore = getLayoutInflater().inflate(R.layout.moreitemsview, null);
		mydao = new InventoryDao();
		MyTool.context = context;

		screenWidth = MyTool.getWidth();
		screenHeight = MyTool.getHight() - INTI_HEIGHT_NUM;

		// 加载列表
		loadList();
	}

	private void initEvent() {
		goodsStockLV.setOnScrollListener(onScrollListener);
		// A row opens GoodsInfor with the row's fields (GoodsID, StockAmount, OnOrderPlace, FillStock, UnitType) as extras.
		goodsStockLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> row = (Map<String, String>) parent.getItemAtPosition(position);
				if (row == null) return; // the "more" footer
				Intent intent = new Intent(context, GoodsInfor.class);
				for (Map.Entry<String, String> e : row.entrySet()) intent.putExtra(e.getKey(), e.getValue());
				startActivity(intent);
			}
		});
		// The refresh callback fetches page 1 itself and posts GET_STOCK_LIST, so the list is
		// replaced and the pull animation is finished.
		refreshableView
				.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
					@Override
					public void onRefresh() {
						Message msg = mHandler.obtainMessage();
						msg.what = GET_STOCK_LIST;
						isRefleshEnd = true;
						pageIndex = 1;
						msg.obj = mydao.GetStockByShopID(
								"Get.StockByShopID", pageIndex,
								15, -1, -1, typeIds);
						mHandler.sendMessage(msg);
					}
				}, 0);
	}

	private void loadList() {
		// Later pages load without a dialog, relying on the footer instead.
		if (booladd) {
			pd = ProgressDialog.show(context, getResources().getString(
					R.string.message_title), getResources().getString(
					R.string.message_info));
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				if (booladd) {
					msg.what = GET_STOCK_LIST;
				} else {
					msg.what = GET_STOCK_LIST_EXTRA;
				}
				// 15 is the page size that the handler compares against to detect the last page.
				msg.obj = mydao.GetStockByShopID(
						"Get.StockByShopID", pageIndex,
						15, -1, -1, typeIds);
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any reply closes the dialog and clears the reference, so a later dismiss call is
			// skipped.
			if (pd != null) {
				pd.dismiss();
				pd = null;
			}
			stockList = (List<Map<String, String>>) msg.obj;
			switch (msg.what) {
			case GET_STOCK_LIST:
				if (stockList != null && stockList.size() > 0) {
					// The adapter is detached first because older ListView versions only accept
					// footers added before setAdapter.
					goodsStockLV.setAdapter(null);
					stockAdapter = new GoodsStockAdapter(context, stockList);
					// A full page of 15 suggests more rows exist, so the footer stays; a short
					// page means this is the last page.
					if (stockList.size() >= 15) {
						if (goodsStockLV.getFooterViewsCount() == 0) {
							goodsStockLV.addFooterView(listMore);
						}
					} else {
						goodsStockLV.removeFooterView(listMore);
					}
					goodsStockLV.setAdapter(stockAdapter);
					stockList = null;
				} else {
					// An empty first page or refresh leaves the previous adapter in place.
					Toast.makeText(
							context,
							getResources().getString(R.string.prompt_no_data),
							Toast.LENGTH_SHORT).show();
				}
				if (isRefleshEnd) {
					refreshableView.finishRefreshing();
					isRefleshEnd = false;
				}
				break;
			case GET_STOCK_LIST_EXTRA:
				isLoading = false;
				if (stockList != null && stockList.size() > 0) {
					// Appends to the adapter created by an earlier GET_STOCK_LIST.
					stockAdapter.addMoreData(stockList);
					if (stockList.size() < 15) {
						goodsStockLV.removeFooterView(listMore);
					}
				} else {
					// An empty page means there is no more data, so the footer is removed.
					goodsStockLV.removeFooterView(listMore);
				}
				stockList = null;
				break;
			default:
				break;
			}
		}
	};

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// The count includes the footer, so reaching it requests the next page, once,
				// while the footer shows that more rows exist.
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& goodsStockLV.getFooterViewsCount() > 0 && !isLoading) {
					isLoading = true;
					pageIndex += 1;
					booladd = false;
					loadList();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

}
