/*
 * Shows stock search results in pages of 15. The query comes from a system search intent or from a
 * "result" extra. loadList fetches a page from InventoryDao on a worker thread into the shared
 * searchList, and mHandler on the main thread either builds a fresh adapter (first page) or
 * appends rows (later pages), then clears searchList. A footer view stays on the list while the
 * last page came back full, and scrolling to that footer loads the next page.
 */
package com.veldalor.mobileerp.Activity;

import android.app.ProgressDialog;
import android.app.SearchManager;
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

import com.veldalor.mobileerp.Adapter.SearchResultAdapter;
import com.veldalor.mobileerp.Dao.InventoryDao;

import java.util.List;
import java.util.Map;

public class SearchableActivity extends BaseActivity2 {

	/**
	 * Message codes: the first page replaces the list, and a later page is appended.
	 */
	private final int GET_STOCK_LIST = 0, GET_STOCK_LIST_EXTRA = 1;
	private ListView searchResultLV;
	private ProgressDialog pd = null; 
	private List<Map<String,String>> searchList = null;
	private Context context;
	private String searchCondition = "";
	/**
	 * One-based page number sent to GetGoodsStockByCond; it grows by one for each scroll-triggered
	 * load.
	 */
	private int pageIndex = 1;
	/**
	 * True only for the first load, which shows a progress dialog and builds the adapter; the
	 * first scroll load sets it to false for good.
	 */
	private boolean booladd = true;
	/** True while a next page is loading, so the scroll listener asks for no other. */
	private boolean isLoading = false;
	private SearchResultAdapter resultAdapter;
	private InventoryDao dao = null;
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			 if (pd != null) {
				 pd.dismiss();
				 pd = null;
			 }
			 switch (msg.what) {
			 
			 case GET_STOCK_LIST:
				 if (searchList != null && searchList.size() > 0) {
					// The adapter is detached before the footer is added, because older Android
					// versions only accept addFooterView while no adapter is set.
					searchResultLV.setAdapter(null);
					resultAdapter = new SearchResultAdapter(context, searchList);
					// A full page of 15 rows means more may follow, so the footer is kept. For
					// example, 40 matches give pages of 15, 15 and 10; the third page then removes
					// the footer and paging stops.
					if (searchList.size() >= 15) {
						if (searchResultLV.getFooterViewsCount() == 0) {
							searchResultLV.addFooterView(listMore);
						}
					}else {
						 searchResultLV.removeFooterView(listMore);
					}
					searchResultLV.setAdapter(resultAdapter);
					// Cleared after use so a later message never reuses an old page.
					searchList = null;
				 }else {
					 Toast.makeText(context, getResources().getString(R.string.prompt_no_data), Toast.LENGTH_SHORT).show();
				 }
				 break;
				 
			 case GET_STOCK_LIST_EXTRA:
				 // Cleared first, so the next scroll can load again even when this page was empty.
				 isLoading = false;
				 if (searchList != null && searchList.size() > 0) {
					 resultAdapter.addMoreData(searchList);
					 if (searchList.size() < 15) {
						 searchResultLV.removeFooterView(listMore);
					}
				 }else {
					 // An empty extra page also ends paging, because removing the footer makes the
					 // scroll check fail.
					 searchResultLV.removeFooterView(listMore);
				 }
				 searchList = null;
				 break;
			 }
		}
	};
	private View listMore;
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);
		actionBar.setTitle("搜索结果");
		initInfor();
	
	}

	private void initInfor() {
		
		searchResultLV = (ListView)findViewById(R.id.search_list);
		listMore = getLayoutInflater().inflate(R.layout.moreitemsview, null);
        searchResultLV.setOnScrollListener(onScrollListener);
        dao = new InventoryDao();
        context = this;
        intent = getIntent();
        // A search dialog delivers the query under SearchManager.QUERY. Otherwise the "result"
        // extra is used and echoed in a toast. With neither, nothing loads.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			searchCondition = intent.getStringExtra(SearchManager.QUERY);
			loadList();
		}else if (intent.getExtras() != null) {
			searchCondition = intent.getExtras().getString("result");
			Toast.makeText(context, searchCondition, Toast.LENGTH_SHORT).show();
			loadList();
		}
	}
	
	private void loadList(){
		if (booladd) {
			pd = ProgressDialog.show(context, getResources().getString(R.string.message_title), 
					getResources().getString(R.string.message_info));
		}
		new Thread(){
			public void run() {
				super.run();
				Message msg = mHandler.obtainMessage();
				if (booladd) {
					msg.what = GET_STOCK_LIST;
				}else {
					msg.what = GET_STOCK_LIST_EXTRA;
				}
				// Runs off the main thread; the result is handed over through the searchList
				// field, not the message, and read once the handler gets the message.
				searchList = dao.GetGoodsStockByCond(searchCondition, pageIndex, 15);
				mHandler.sendMessage(msg);
			};
		}.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// A new page is requested only when scrolling stops with the last row, the footer
			// shown while more rows exist, visible and no page is still loading.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == view.getCount() - 1
					&& searchResultLV.getFooterViewsCount() > 0 && !isLoading) {
				isLoading = true;
				// The page number is raised before loadList, so the worker fetches the next page.
				pageIndex++;
				booladd = false;
				loadList();
			}
		}

		// Left empty: loading is triggered only when scrolling settles, in onScrollStateChanged.
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

}
