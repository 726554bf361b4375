/*
 * Lists per-goods sales for one category and date range, both taken from the launching intent,
 * fifteen rows per page with endless scroll and pull-to-refresh. loadList fetches page pageIndex
 * on a worker thread and posts it in a message to mHandler. Message 0 rebuilds the adapter from
 * that page, and message 1 appends to it. booladd chooses which message is sent and whether a
 * progress dialog appears. The handler nulls sailsMoneyOfGoodsList after use, scrolling to the
 * footer raises pageIndex and calls loadList once, and refresh goes back to page 1.
 */
package com.veldalor.mobileerp.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import com.veldalor.mobileerp.R;
import com.veldalor.mobileerp.Adapter.SellManageListAdapter;
import com.veldalor.mobileerp.Dao.SellManageDao;
import com.veldalor.mobileerp.View.RefreshableView;

import java.util.List;
import java.util.Map;

public class SellManageList extends BaseActivity2 {
	private Context context;

	private ListView sellManageGoodsLV;

	private String strCategoryTypeID;
	private String strDateRange;
	private String strCategoryTypeName;

	private SearchView searchView;
	private SellManageDao mydao;

	// 销售列表适配器
	private SellManageListAdapter sellManageListAdapter;
	// 加载窗口
	private ProgressDialog pd = null;
	// 判断是否是展示数据还是加载更多数据（0：展示数据，1：加载更多数据）
	private final int SELL_MANAGE_LIST = 0, SELL_MANAGE_LIST_EXTRA = 1;
	/** 下一页标记 */
	private int pageIndex = 1;

	// 加载更多数据视图
	private View listMore;

	// 保存每一次获取到的物品-销售额关系列表
	private List<Map<String, String>> sailsMoneyOfGoodsList = null;
	// 切换分类标题，在加载更多时，需要判断是否更新列表
	private boolean booladd = true;
	/** True while a next page is loading, so the scroll listener asks for no other. */
	private boolean isLoading = false;
	private RefreshableView refreshableView;
	/**
	 * Set only by a refresh so the handler closes the pull-to-refresh header after the first-page
	 * message.
	 */
	private boolean isRefleshEnd = false;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sell_manage_list);
		// The ID, the start|end range and the name are read once from the caller's intent and used
		// for every page.
		strCategoryTypeID = getIntent().getStringExtra("id");
		strDateRange = getIntent().getStringExtra("date_range");
		strCategoryTypeName = getIntent().getStringExtra("category_type_name");

		actionBar.setTitle("销售列表" + "(" + strCategoryTypeName + "系列)");
		initInfor();
		initEvent();
	}

	private void initInfor() {
		context = this;
		sellManageGoodsLV = (ListView) findViewById(R.id.sell_manage_goods_lv);
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
		listMore = SellManageList.this.getLayoutInflater().inflate(
				R.layout.moreitemsview, null);
		mydao = new SellManageDao();
		// The first load runs with booladd true, so it shows the dialog and replaces the list.
		loadList();
	}

	private void initEvent() {
		// 设置滚动事件
		sellManageGoodsLV.setOnScrollListener(onScrollListener);

		//设置刷新事件
		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
			@Override
			public void onRefresh() {
				// Fetches page 1 inside the listener, then uses the first-page message so the list
				// is replaced rather than extended.
				Message msg = mHandler.obtainMessage();
				msg.what = SELL_MANAGE_LIST; // 刷新数据
				isRefleshEnd = true;
				pageIndex = 1;
				msg.obj = mydao.getSailsMoneyOfGoods("Get.SailsMoneyOfGoods",
						"", strCategoryTypeID, strDateRange, pageIndex,
						15);
				mHandler.sendMessage(msg);
			}
		}, 0);
	}

	private void loadList() {
		// 如果是刷新数据
		if (booladd) {
			// The dialog appears only while booladd is true; after the first scroll-triggered load
			// it stays false, so later loads show none.
			pd = ProgressDialog
					.show(context,
							SellManageList.this
									.getResources()
									.getString(
											R.string.message_title),
							SellManageList.this
									.getResources()
									.getString(
											R.string.message_info));
		}
		// 启动线程加载列表
		new Thread(new Runnable() {
			@Override
			public void run() {

				Message msg = mHandler.obtainMessage();
				if (booladd) {
					msg.what =  SELL_MANAGE_LIST; // 刷新数据
				} else {
					msg.what = SELL_MANAGE_LIST_EXTRA; // 加载更多数据
				}
				// The page size 15 must match the 15 the handler compares against to decide
				// whether another page may exist.
				msg.obj = mydao.getSailsMoneyOfGoods("Get.SailsMoneyOfGoods",
						"", strCategoryTypeID, strDateRange, pageIndex,
						15);
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 关闭进度条
			if (pd != null) {
				pd.dismiss();
				pd = null;
			}
			sailsMoneyOfGoodsList = (List<Map<String, String>>) msg.obj;
			// 处理信息
			switch (msg.what) {
			case SELL_MANAGE_LIST:
				if (sailsMoneyOfGoodsList != null
						&& sailsMoneyOfGoodsList.size() > 0) {
					// The adapter is removed before the footer is changed, since ListView on older
					// Android versions refuses addFooterView once an adapter is set.
					sellManageGoodsLV.setAdapter(null);
					sellManageListAdapter = new SellManageListAdapter(context, sailsMoneyOfGoodsList);
					// 判断还是否需要加载更多数据
					if (sailsMoneyOfGoodsList.size() >= 15) {
						// Example: a full page of 15 rows keeps or adds one footer; 9 rows remove
						// it, since no further page is expected.
						if (sellManageGoodsLV.getFooterViewsCount() == 0) {
							sellManageGoodsLV.addFooterView(listMore);
						}
					} else {
						sellManageGoodsLV.removeFooterView(listMore);
					}
					// 重新设置适配器
					sellManageGoodsLV.setAdapter(sellManageListAdapter);
					// 把集合对象置为空
					sailsMoneyOfGoodsList = null;
				} else {
					Toast.makeText(context, getResources().getString(R.string.prompt_no_data), Toast.LENGTH_SHORT).show();
				}
				if(isRefleshEnd){
					refreshableView.finishRefreshing();
					isRefleshEnd = false;
				}
				break;
			case SELL_MANAGE_LIST_EXTRA:
				isLoading = false;
				if (sailsMoneyOfGoodsList != null
						&& sailsMoneyOfGoodsList.size() > 0) {
					// 更新适配器
					sellManageListAdapter.addMoreData(sailsMoneyOfGoodsList);
					// 判断是否需要加载更多数据
					if (sailsMoneyOfGoodsList.size() < 15) {
						sellManageGoodsLV.removeFooterView(listMore);
					}
				} else {
					// An empty follow-up page also ends paging by dropping the footer, without
					// showing a toast.
					sellManageGoodsLV.removeFooterView(listMore);
				}
				// 把集合对象置为空
				sailsMoneyOfGoodsList = null;
				break;
			}
		}
	};

	// 滚动事件的处理
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			/* 如果停止滚动，并且listView的最后一项位置等于适配器的最后一项 */
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == (view.getCount() - 1)
					&& sellManageGoodsLV.getFooterViewsCount() > 0 && !isLoading) {
				isLoading = true;
				// 加载更多
				pageIndex++;
				// Clearing booladd makes loadList send SELL_MANAGE_LIST_EXTRA so the page is
				// appended. getCount includes the footer, so the load fires only while a footer
				// exists, when the footer row becomes visible, and no page is loading.
				booladd = false;

				// 加载更多数据
				loadList();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
}
