/*
 * Main menu screen. On create it gives each tile one shared click listener, fetches the user's
 * menus on a worker thread, and on a fresh start opens the shop chooser for a result. Worker
 * threads report back through mHandler by message code. The menu list stored there decides which
 * sales screen the sales tile opens, and the video tile logs in to the video service before
 * choosing between registration and the camera list. Shop results update MySettings, the local
 * store and the title; top-right menu results either exit or reopen the chooser.
 */
package com.veldalor.mobileerp.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.hsy.webservice.entity.LoginResult;
import com.veldalor.mobileerp.Dao.LoginDao;
import com.veldalor.mobileerp.Sqlite.ConstantData;
import com.veldalor.mobileerp.Sqlite.ExecSql;
import com.veldalor.mobileerp.Utils.MySettings;
import com.veldalor.mobileerp.Utils.SysApplication;
import com.veldalor.mobileerp.Utils.VideoUtil;
import com.veldalor.mobileerp.View.MainTopRightDialog;

import java.util.List;
import java.util.Map;

/**
 * 主菜单：首次进入先选择店铺，每个模块一个入口，右上角菜单（关于、设置、切换店铺、退出）
 */
public class MainView extends BaseActivity {

	/**
	 * Request codes that route onActivityResult either to the shop chooser or to the top-right
	 * menu.
	 */
	private static final int REQUEST_SHOP = 1;
	private static final int REQUEST_MENU = 2;

	/**
	 * Message codes for mHandler; they are kept apart from the request codes above even though the
	 * values overlap.
	 */
	private static final int GET_MENUS = 0;
	private static final int VIDEO_REGISTER = 1;
	private static final int VIDEO_LOGIN_OK = 2;
	private static final int VIDEO_LOGIN_FAIL = 3;

	private Context context;
	private TextView titleTV;
	private ExecSql execsql;
	private ProgressDialog pd;
	/**
	 * 当前用户的菜单，null 表示未取到
	 */
	private List<Map<String, String>> userMenus;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A showing progress dialog is closed on any message, before the message is handled.
			if (pd != null) {
				pd.dismiss();
				pd = null;
			}
			switch (msg.what) {
			case GET_MENUS:
				userMenus = (List<Map<String, String>>) msg.obj;
				break;
			case VIDEO_REGISTER:
				startActivity(new Intent(context, VideoRegister.class));
				break;
			case VIDEO_LOGIN_OK:
				startActivity(new Intent(context, VideoDevicesList.class));
				break;
			case VIDEO_LOGIN_FAIL:
				Toast.makeText(context, "视频服务登录失败，请重试！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainview);
		context = this;
		execsql = ExecSql.getExecSql(context);
		titleTV = (TextView) findViewById(R.id.txt_main_title);
		showTitle();

		int[] tiles = { R.id.main_goods_stock, R.id.main_goods_warning,
				R.id.main_storage, R.id.main_check_stock, R.id.main_sell_manage,
				R.id.main_sell_period, R.id.main_sell_order, R.id.main_emp,
				R.id.main_code_scan, R.id.main_shopping_car, R.id.main_video,
				R.id.btn_main_more };
		for (int id : tiles) {
			findViewById(id).setOnClickListener(listener);
		}

		loadMenus();
		// 首次进入选择店铺，只有一个店铺时自动选中
		if (savedInstanceState == null) {
			chooseShop(2);
		}
	}

	private void showTitle() {
		// Falls back to the app name until a shop has been chosen.
		titleTV.setText(MySettings.shopName == null ? getResources().getString(
				R.string.app_name) : MySettings.shopName);
	}

	private void chooseShop(int type) {
		// The chooser mode travels through a static field, so it has to be set before the activity
		// starts.
		ShopList_Dialog.type = type;
		startActivityForResult(new Intent(context, ShopList_Dialog.class), REQUEST_SHOP);
	}

	private void loadMenus() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				msg.what = GET_MENUS;
				msg.obj = new LoginDao().GetMenusofUser("Get.MenusofUser", MySettings.user_id);
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 销售菜单没有子菜单时进入 SellManage_NoData；未取到菜单时进入 SellManage
	 */
	private Class<?> sellManageClass() {
		// Until the menu fetch returns, or when it returned nothing, the sales tile opens
		// SellManage.
		if (userMenus == null || userMenus.size() == 0) {
			return SellManage.class;
		}
		String sellMenuId = null;
		// Takes the MenuID of the last menu named 销售, and the second loop looks for a menu whose
		// ParentID equals it. Example: 销售 with MenuID 7 plus a menu with ParentID 7 gives
		// SellManage; with no such child, or no 销售 menu at all, the result is SellManage_NoData.
		for (Map<String, String> menu : userMenus) {
			if ("销售".equals(menu.get("MenuName"))) {
				sellMenuId = menu.get("MenuID");
			}
		}
		for (Map<String, String> menu : userMenus) {
			if (sellMenuId != null && sellMenuId.equals(menu.get("ParentID"))) {
				return SellManage.class;
			}
		}
		return SellManage_NoData.class;
	}

	/**
	 * 视频：已有视频账号则登录后进入摄像机列表，否则注册
	 */
	private void openVideo() {
		pd = ProgressDialog.show(context, getResources().getString(
				R.string.message_title), getResources().getString(
				R.string.message_info));
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				VideoUtil videoUtil = new VideoUtil();
				Map<String, String> vidShop = videoUtil.isShopAccountExists();
				if (vidShop == null) {
					msg.what = VIDEO_REGISTER;
				} else {
					String guid = vidShop.get(ConstantData.VIDEO_SHOP_GUID);
					String phone = vidShop.get(ConstantData.VIDEO_SHOP_PHONE);
					// 视频账号的用户名为店铺GUID，"-" 换成 "_"（同 VideoRegister）
					LoginResult result = videoUtil.login(guid == null ? "" : guid.replace("-", "_"),
							vidShop.get(ConstantData.VIDEO_SHOP_PSW), phone);
					// errorCode 1 is the only success; the session and phone are saved in
					// MySettings before VideoDevicesList opens.
					if (result != null && result.errorCode == 1) {
						MySettings.session_id = result.session;
						MySettings.shopPhoneNo = phone;
						msg.what = VIDEO_LOGIN_OK;
					} else {
						msg.what = VIDEO_LOGIN_FAIL;
					}
				}
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// target stays null for the video tile and the more button, which start their own
			// work, so only the other tiles open an activity at the end.
			Class<?> target = null;
			switch (v.getId()) {
			case R.id.main_goods_stock:
				target = GoodsStockList.class;
				break;
			case R.id.main_goods_warning:
				target = GoodsWarningActivity.class;
				break;
			case R.id.main_storage:
				target = StorageActivity.class;
				break;
			case R.id.main_check_stock:
				target = CheckStockActivity.class;
				break;
			case R.id.main_sell_manage:
				target = sellManageClass();
				break;
			case R.id.main_sell_period:
				target = SellManage_beifei.class;
				break;
			case R.id.main_sell_order:
				target = SellOrder.class;
				break;
			case R.id.main_emp:
				target = EmpList.class;
				break;
			case R.id.main_code_scan:
				target = CodeScanActivity.class;
				break;
			case R.id.main_shopping_car:
				target = ShoppingCar.class;
				break;
			case R.id.main_video:
				openVideo();
				break;
			case R.id.btn_main_more:
				startActivityForResult(new Intent(context, MainTopRightDialog.class), REQUEST_MENU);
				break;
			}
			if (target != null) {
				startActivity(new Intent(context, target));
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled shop choice, or one that returns no data, leaves the title and the stored
		// shop unchanged.
		if (requestCode == REQUEST_SHOP && resultCode == Activity.RESULT_OK && data != null) {
			String depID = data.getStringExtra(ConstantData.USER_DEP_ID);
			String depName = data.getStringExtra(ConstantData.USER_DEP_NAME);
			MySettings.shopName = depName;
			execsql.SetDepInfor(depID, depName);
			showTitle();
		} else if (requestCode == REQUEST_MENU) {
			if (resultCode == MainTopRightDialog.EXIT) {
				SysApplication.getInstance().exit();
			} else if (resultCode == Activity.RESULT_OK) {
				// 切换店铺
				chooseShop(1);
			}
		}
	}
}
