/*
 * Shows stock-in records from InventoryDao in pages of 15 and loads the next page when the user
 * scrolls to a footer row. dataBind fetches page pageIndex on a worker thread; booladd decides
 * whether the handler builds a new adapter (message 1, with a progress dialog) or appends to the
 * existing one (message 2). The footer stays only while the last page came back full, and the
 * scroll listener uses its presence as the sign that more rows exist.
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
import android.widget.ListView;

import com.veldalor.mobileerp.Adapter.StorageAdapter;
import com.veldalor.mobileerp.Dao.InventoryDao;
import com.veldalor.mobileerp.Utils.MySettings;

import java.util.List;
import java.util.Map;

/**
 * 入库管理
 */
public class StorageActivity extends BaseActivity {
	private Intent intent;
	private Context context;
	private ListView listView;
	private List<Map<String, String>> maps;
	private StorageAdapter adapter;
	/**
	 * One-based page number, raised by one before each append request.
	 */
	private int pageIndex = 1;
	private View viewmore;
	private ProgressDialog pd;
	/**
	 * True only for the first load; once the scroll listener clears it, every later load appends
	 * without a dialog.
	 */
	private boolean booladd = true;
	/** True while a next page is loading, so the scroll listener asks for no other. */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stroage_list);
		super.setTitle();
		context = this;
		listView = (ListView) findViewById(R.id.goodslistview);

		titleView.setText(MySettings.shopName == null ? "入库管理" : "入库管理("
				+ MySettings.shopName + ")");
		btnBack.setVisibility(View.VISIBLE);
		viewmore = getLayoutInflater().inflate(R.layout.moreitemsview, null);
		listView.setOnScrollListener(this.OnScrollListener);
		dataBind();
	}

	private AbsListView.OnScrollListener OnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// Scrolling to the footer, shown while more rows exist, requests the next page once.
				if (view.getLastVisiblePosition() == (view.getCount() - 1)
						&& listView.getFooterViewsCount() > 0 && !isLoading) {
					isLoading = true;
					booladd = false;
					pageIndex++;
					dataBind();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pd.dismiss();
			if (msg.what == 1) {
				if (maps != null && maps.size() > 0) {
					listView.setVisibility(View.VISIBLE);
					adapter = new StorageAdapter(context, maps);
					// A full page suggests more rows, e.g. 15 rows keeps a footer and 9 removes
					// it; the count check stops the footer being added twice.
					if (maps.size() >= 15) {
						if (listView.getFooterViewsCount() == 0) {
							listView.addFooterView(viewmore);
						}

					} else {
						listView.removeFooterView(viewmore);
					}
					// The footer is added before setAdapter, which older Android versions require.
					listView.setAdapter(adapter);
				} else {
					listView.setVisibility(View.GONE);
				}
			} else if (msg.what == 2) {
				// The guard is cleared whether or not rows came back; an empty page also removes
				// the footer, which ends further requests.
				isLoading = false;
				if (maps != null && maps.size() > 0) {
					adapter.addMoreData(maps);
					if (maps.size() < 15) {
						listView.removeFooterView(viewmore);
					}
				} else {
					listView.removeFooterView(viewmore);
				}
			}

		}
	};

	private void dataBind() {

		if (booladd) {
			pd = ProgressDialog.show(context,
					this.getResources().getString(R.string.message_title), this
							.getResources().getString(R.string.message_info));
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Replaced on every call, so the field holds only the latest page, not the whole
				// list.
				maps = new InventoryDao().GetGoodsList(
						"Get.Library_Statistical", pageIndex, 15);
				Message msg = handler.obtainMessage();
				// booladd is read when the message is built, after the fetch completes.
				if (booladd) {
					msg.what = 1;
				} else {
					msg.what = 2;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

}
