/*
 * Lists the shops returned by the Get.ShopByLoginID query and returns the chosen one to the
 * calling activity with RESULT_OK, as DepartmentID and DepartmentName extras, after storing its
 * guid in MySettings.shopGuid. A worker thread loads the list into shopList and signals the
 * handler on the main thread. The handler then fills the ListView, or returns the only shop
 * directly when the static type is 2 and exactly one shop exists.
 */
package com.veldalor.mobileerp.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldalor.mobileerp.R;
import com.veldalor.mobileerp.Adapter.ShopAdapter;
import com.veldalor.mobileerp.Dao.ShopDao;
import com.veldalor.mobileerp.Utils.MySettings;
import com.veldalor.mobileerp.Utils.SysApplication;

import java.util.List;
import java.util.Map;

public class ShopList_Dialog extends BaseActivity2 {
	private Context context;

	private List<Map<String, String>> shopList;

	private ProgressDialog pd;

	private ShopAdapter adapter;
	private ListView listView;

	private Bundle bundle; // 返回给上一个界面的数据
	private Intent intent;

	/**
	 * Set from outside. A value of 2 enables automatic selection of a single shop and makes the
	 * back key exit the application; any other value only shows the list.
	 */
	public static int type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoplist_dialog);

		context = this;

		setTitle(getResources().getString(R.string.txt_shop_change));

		init();
		shopList();
	}

	private void init() {
		listView = (ListView) findViewById(R.id.goods_type_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				TextView shop = (TextView) view.findViewById(R.id.txt_title);
				// Each row's tag holds the id and guid joined by "||". The pattern is escaped
				// because | is a regex operator.
				String[] idAndGuid = shop.getTag().toString().split("\\|\\|");
				String ID = idAndGuid[0];
				MySettings.shopGuid = idAndGuid[1];
				bundle = new Bundle();
				bundle.putString("DepartmentID", ID);
				bundle.putString("DepartmentName", shop.getText().toString());
				intent = new Intent();
				intent.putExtras(bundle);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	private void shopList() {
		pd = ProgressDialog.show(context, getResources().getString(
				R.string.message_title), getResources().getString(
				R.string.message_info));
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = 1;
				// shopList is written on this thread and read only after the message reaches the
				// handler.
				shopList = ShopDao.getShopList("Get.ShopByLoginID");
				handler.sendMessage(msg);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (shopList != null && shopList.size() == 1 && type == 2) {
					Map<String, String> map = shopList.get(0);
					// In this path the guid is taken from the record's ID field.
					MySettings.shopGuid = map.get("ID");
					bundle = new Bundle();
					bundle.putString("DepartmentID", map.get("DepartmentID"));
					bundle.putString("DepartmentName", map.get("DepartmentName"));
					intent = new Intent();
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					adapter = new ShopAdapter(context, shopList);
					listView.setAdapter(adapter);
				}
			}
			// Dismissed for every message, whichever branch ran.
			pd.dismiss();
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && type == 2) {
			// The key event is still passed to the superclass afterwards.
			SysApplication.getInstance().exit();
		}
		return super.onKeyDown(keyCode, event);
	}
}
