/*
 * Shows the lines of one stock check, named by the CheckID extra, and lets the user scan goods
 * against it and upload the counted amounts. Pages of 15 lines come from CheckStockDetailDao on a
 * worker thread and are saved locally through ExecSql. The first page is then bound from that
 * local store rather than from the fetched rows. A scan starts MipcaActivityCapture for a result,
 * and a returned code is added to the local data before the list is rebound. Upload reads all
 * local lines for the check and sends them, and cheStoDetHandler reports each outcome on the UI
 * thread by message code.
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
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.veldalor.mobileerp.R;
import com.veldalor.mobileerp.Adapter.CheckStockDetailAdapter;
import com.veldalor.mobileerp.Dao.CheckStockDetailDao;
import com.veldalor.mobileerp.Sqlite.ExecSql;
import com.veldalor.mobileerp.Utils.MessageActivity;

import java.util.List;
import java.util.Map;

/**
 * @ClassName: CheckStockDetailActivity
 * @Description: 盘点管理明细
 */
public class CheckStockDetailActivity extends BaseActivity2 {
	private Context context;
	private Intent intent;
	private ListView cheStoDetLV;
	private ProgressDialog cheStoDetPD;
	/**
	 * strReuslt holds the upload reply, written by the upload thread before its message is sent;
	 * strCode holds the last scanned code.
	 */
	private String strPrompt, strReuslt, strCode = null;
	String strCheckId;
	private LinearLayout Linear_hint;
	private CheckStockDetailAdapter checkStockDetailAdapter;
	private List<Map<String, String>> checkStockDetailList;
	private boolean boolAdd = true;
	private int pageIndex = 1;
	/** True while a next page is loading, so the scroll listener asks for no other. */
	private boolean isLoading = false;
	private static final int CHE_STO_DET_HANDLER_YES = 1;
	private static final int CHE_STO_DET_HANDLER_MORE = 2;
	private static final int UPLOAD_CHECK_AMOUNT = 3;
	/**
	 * The upload reply that counts as success.
	 */
	private static final String UPLOAD_RESULT_FLAG = "999";

	private Handler cheStoDetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 取消Dialog
			cheStoDetPD.dismiss();

			// For the first page the fetched list only decides whether anything came back; the
			// rows shown are read from the local store, which now includes that page.
			if (msg.what == CHE_STO_DET_HANDLER_YES) {
				if (checkStockDetailList != null
						&& checkStockDetailList.size() > 0) {
					cheStoDetLV.setVisibility(View.VISIBLE);
					Linear_hint.setVisibility(View.GONE);
					List<Map<String, String>> checkStockDetailAdapterList = ExecSql
							.getExecSql(context).getCheStoDetData(strCheckId);
					checkStockDetailAdapter = new CheckStockDetailAdapter(
							context, checkStockDetailAdapterList, strCheckId);
					cheStoDetLV.setAdapter(checkStockDetailAdapter);
				} else {

					cheStoDetLV.setVisibility(View.GONE);
					Linear_hint.setVisibility(View.VISIBLE);

					Toast.makeText(context, strPrompt, Toast.LENGTH_LONG)
							.show();
				}

			} else if (msg.what == CHE_STO_DET_HANDLER_MORE) {
				// A further page is appended from the fetched rows; an empty page adds nothing,
				// and the flag is still cleared.
				isLoading = false;
				if (checkStockDetailList != null
						&& checkStockDetailList.size() > 0) {
					checkStockDetailAdapter.addMoreData(checkStockDetailList);
				}
			} else if (msg.what == UPLOAD_CHECK_AMOUNT) {
				// Only an exact "999" reply reports success; any other value, null included, asks
				// for the check to be redone.
				if (UPLOAD_RESULT_FLAG.equals(strReuslt)) {
					Tool.showMsg(context, "本次盘点[" + strCheckId + "]成功完成！");
				} else {
					Tool.showMsg(context, "本次盘点[" + strCheckId + "]有误，请重新盘点！");
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_stock_detail);
		actionBar.setTitle("盘点管理(明细)");
		context = this;
		// Requires the CheckID extra set by the list screen, since toString is called on it
		// directly.
		strCheckId = getIntent().getCharSequenceExtra("CheckID").toString();
		cheStoDetLV = (ListView) findViewById(R.id.che_sto_det_listview);
		strPrompt = getResources().getString(R.string.prompt_no_data);
		cheStoDetLV.setOnScrollListener(onScrollListener);
		Linear_hint = (LinearLayout) findViewById(R.id.Linear_com);
		getCheckStockDetails();
	}

	/**
	 * @Title: getCheckStockDetails
	 * @Description: 获取盘点明细数据
	 */
	private void getCheckStockDetails() {
		// The progress dialog is shown only for the first page.
		if (boolAdd) {
			cheStoDetPD = ProgressDialog.show(context, getResources()
					.getString(R.string.message_title), getResources()
					.getString(R.string.message_info));
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = cheStoDetHandler.obtainMessage();
				if (boolAdd) {
					msg.what = CHE_STO_DET_HANDLER_YES;
				} else {
					msg.what = CHE_STO_DET_HANDLER_MORE;
				}
				CheckStockDetailDao checkStockDetailDao = new CheckStockDetailDao();
				// The fetched rows are kept in a field that the handler reads after the message
				// arrives.
				checkStockDetailList = checkStockDetailDao.getCheckStockDetails(
						"Get.GetCheckStockDetail", strCheckId, pageIndex, 15);
				if (checkStockDetailList != null
						&& checkStockDetailList.size() > 0) {
					// Each fetched row is saved locally under the check id, so rebinding after a
					// scan and the upload both work from the local copy.
					for (int index = 0; index < checkStockDetailList.size(); index++) {
						Map<String, String> map = checkStockDetailList
								.get(index);
						ExecSql.getExecSql(context).saveCheckStockDetails(map,
								strCheckId);
					}
				}
				cheStoDetHandler.sendMessage(msg);
			}
		}).start();
	}

	public void clickGoodsEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_code_search:
			// Sets MipcaActivityCapture's static ACTIVITY_TYPE to 1 before starting it for a
			// result with request code 0.
			MipcaActivityCapture.ACTIVITY_TYPE = 1;
			intent = new Intent(context, MipcaActivityCapture.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.btn_upload:
			insertCheckStockDetails();
			break;
		default:
			break;
		}
	}

	private void insertCheckStockDetails() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = cheStoDetHandler.obtainMessage();
				msg.what = UPLOAD_CHECK_AMOUNT;
				CheckStockDetailDao checkStockDetailDao = new CheckStockDetailDao();
				// Uploads every locally stored line for this check, scanned changes included.
				List<Map<String, String>> uploadCheStoDetList = ExecSql
						.getExecSql(context).getCheStoDetData(strCheckId);
				strReuslt = checkStockDetailDao.insertCheckStockDetails(
						"Insert.CheckStockDetails", uploadCheStoDetList,
						strCheckId);
				cheStoDetHandler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (data != null) {
				// If data is null, strCode keeps the code from an earlier scan.
				strCode = data.getExtras().getString("result");
			}
			if (strCode != null) {
				// False shows a message that the item is not part of this check; true rebinds the
				// list from the local store.
				Boolean boolFlag = ExecSql.getExecSql(context)
						.addCheckStockDetails(strCode, strCheckId);
				if (!boolFlag) {
					Tool.showMsg(context, "该商品不存在本次盘点单!");
				} else {
					reBindCheStoDetLV();
				}
			} else {
				Tool.showMsg(context, "该条码商品不存在！");
			}
		} else if (resultCode == RESULT_CANCELED) {
			MessageActivity.displyInfo(context, "该商品不存在本次盘点单!");
		}
	}

	/**
	 * @Title: reBindCheStoDetLV
	 * @Description: 用本地数据重新绑定盘点明细列表
	 */
	private void reBindCheStoDetLV() {
		List<Map<String, String>> reCheStoDetList = ExecSql.getExecSql(context)
				.getCheStoDetData(strCheckId);

		// Empty local data leaves the current list and hint as they are.
		if (reCheStoDetList != null && reCheStoDetList.size() > 0) {
			Linear_hint.setVisibility(View.GONE);
			cheStoDetLV.setVisibility(View.VISIBLE);
			checkStockDetailAdapter = new CheckStockDetailAdapter(context,
					reCheStoDetList, strCheckId);
			cheStoDetLV.setAdapter(checkStockDetailAdapter);
		}
	}

	private OnScrollListener onScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				// Reaching the last row while idle loads the next page of 15, with no end-of-data
				// check, unless a page is still loading.
				if (view.getLastVisiblePosition() == view.getCount() - 1 && !isLoading) {
					// Blocks further requests until the handler clears the flag.
					isLoading = true;
					boolAdd = false;
					pageIndex++;
					getCheckStockDetails();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
}
