/*
 * Tests the main view's shop choice, the screen each tile opens, the top-right menu's choices and
 * the offline retry, all under Robolectric against the per-test server. Started screens are
 * checked by the class name in their intent. Where MainView waits for a result, the finished
 * dialog's code and intent are handed to it with receiveResult, as Android would do.
 */
package com.veldalor.mobileerp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.veldalor.mobileerp.Activity.AboutUs;
import com.veldalor.mobileerp.Activity.CheckStockActivity;
import com.veldalor.mobileerp.Activity.CodeScanActivity;
import com.veldalor.mobileerp.Activity.EmpList;
import com.veldalor.mobileerp.Activity.GoodsStockList;
import com.veldalor.mobileerp.Activity.GoodsWarningActivity;
import com.veldalor.mobileerp.Activity.MainView;
import com.veldalor.mobileerp.Activity.More;
import com.veldalor.mobileerp.Activity.R;
import com.veldalor.mobileerp.Activity.SellManageSearch;
import com.veldalor.mobileerp.Activity.SellManage_NoData;
import com.veldalor.mobileerp.Activity.SellManage_beifei;
import com.veldalor.mobileerp.Activity.SellOrder;
import com.veldalor.mobileerp.Activity.ShopList_Dialog;
import com.veldalor.mobileerp.Activity.ShoppingCar;
import com.veldalor.mobileerp.Activity.StorageActivity;
import com.veldalor.mobileerp.Activity.VideoRegister;
import com.veldalor.mobileerp.Sqlite.DBHelper;
import com.veldalor.mobileerp.Sqlite.ExecSql;
import com.veldalor.mobileerp.Utils.MySettings;
import com.veldalor.mobileerp.View.MainTopRightDialog;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Job 5: the main menu, its shop choice, its tiles and its top-right menu. */
public class MainMenuTest extends AppTestBase {

	@Before
	public void freshDatabase() {
		ReflectionHelpers.setStaticField(ExecSql.class, "instance", null);
		ReflectionHelpers.setStaticField(DBHelper.class, "instance", null);
		// A shop name left by an earlier test would otherwise show in the title from the start.
		MySettings.shopName = null;
	}

	private static String title(MainView main) {
		return ((TextView) main.findViewById(R.id.txt_main_title)).getText().toString();
	}

	/** Clicks a view of the screen and returns the name of the screen it starts (waiting for worker threads). */
	private static String opens(Activity screen, int id) {
		screen.findViewById(id).performClick();
		ShadowActivity shadow = shadowOf(screen);
		// peek waits without taking the intent, and get then takes it, so the next call sees only
		// the next start.
		waitUntil(() -> shadow.peekNextStartedActivity() != null);
		return shadow.getNextStartedActivity().getComponent().getClassName();
	}

	/** The shop list as the picker shows it (after its worker thread answered). */
	private static ListView shopList(ShopList_Dialog shops) {
		ListView list = (ListView) shops.findViewById(R.id.goods_type_list);
		// The adapter is set only once the worker thread answers.
		waitUntil(() -> list.getAdapter() != null);
		// populateItems lays out the rows as children so getChildAt can read them.
		shadowOf(list).populateItems();
		return list;
	}

	/**
	 * Reads row i's title; it works only after shopList has populated the rows.
	 */
	private static String row(ListView list, int i) {
		return ((TextView) list.getChildAt(i).findViewById(R.id.txt_title)).getText().toString();
	}

	@Test
	public void mainMenuOpensEveryModuleAndTopRightMenu() {
		MainView main = mainMenu();
		// wang's one shop was picked by the dialog on its own and handed back by mainMenu.
		assertEquals("中山路店", title(main));
		assertEquals("5f1c0a2e-0001-4d2a-9c11-00000000d001", MySettings.shopGuid);
		// Tiles are clicked only after MainView's private userMenus field has been filled.
		waitUntil(() -> ReflectionHelpers.getField(main, "userMenus") != null);

		// Each tile id is paired with the screen it must open, and they are checked in this order.
		Object[][] tiles = { { R.id.main_goods_stock, GoodsStockList.class },
				{ R.id.main_goods_warning, GoodsWarningActivity.class }, { R.id.main_storage, StorageActivity.class },
				{ R.id.main_check_stock, CheckStockActivity.class },
				{ R.id.main_sell_manage, SellManage_NoData.class }, // wang's 销售 has no sub-menus
				{ R.id.main_sell_period, SellManage_beifei.class }, { R.id.main_sell_order, SellOrder.class },
				{ R.id.main_emp, EmpList.class }, { R.id.main_code_scan, CodeScanActivity.class },
				{ R.id.main_shopping_car, ShoppingCar.class },
				{ R.id.main_video, VideoRegister.class }, // no video account for the shop yet
				{ R.id.btn_main_more, MainTopRightDialog.class } };
		// opens takes each intent, so every tile is matched against its own start.
		for (Object[] tile : tiles) {
			assertEquals(((Class<?>) tile[1]).getName(), opens(main, (Integer) tile[0]));
		}

		Intent menuIntent = new Intent(main, MainTopRightDialog.class);
		// A new menu is built for each choice, from the intent main would use.
		MainTopRightDialog menu = Robolectric.buildActivity(MainTopRightDialog.class, menuIntent).setup().get();
		assertEquals(AboutUs.class.getName(), opens(menu, R.id.about));
		menu = Robolectric.buildActivity(MainTopRightDialog.class, menuIntent).setup().get();
		assertEquals(More.class.getName(), opens(menu, R.id.setting));

		menu = Robolectric.buildActivity(MainTopRightDialog.class, menuIntent).setup().get();
		menu.findViewById(R.id.department).performClick();
		// Handing the department choice back makes main open the shop picker again.
		shadowOf(main).receiveResult(menuIntent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
		ShopList_Dialog shops = next(ShopList_Dialog.class);
		assertEquals(1, shopList(shops).getCount()); // switching lists even a single shop

		menu = Robolectric.buildActivity(MainTopRightDialog.class, menuIntent).setup().get();
		menu.findViewById(R.id.exit).performClick();
		// The exit result finishes main.
		shadowOf(main).receiveResult(menuIntent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
		assertTrue(main.isFinishing());

		// no network: 重试 in a screen's message sets the screen up anew, and asks again while still offline
		shadowOf((ConnectivityManager) main.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		for (Class<? extends Activity> type : List.of(AboutUs.class, SellManageSearch.class)) {
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
			Activity shown = screen.get();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The controller now holds a new instance and the first one is destroyed; with the
			// network still gone, the new one shows the message again.
			assertTrue(shown.isDestroyed() && screen.get() != shown);
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		}
	}

	@Test
	public void mainMenuListsAdminsShopsToChoose() {
		// admin has two shops, so the picker waits for a choice.
		MySettings.user_id = "admin";
		MainView main = Robolectric.buildActivity(MainView.class).setup().get();
		ShopList_Dialog shops = next(ShopList_Dialog.class);
		ListView list = shopList(shops);
		assertEquals(main.getString(R.string.app_name), title(main)); // no shop yet
		assertEquals(List.of("中山路店", "解放路店"), List.of(row(list, 0), row(list, 1)));
		// Picking the second row finishes the picker; its result, handed back, then sets the title
		// and the shop GUID.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(shops.isFinishing());
		shadowOf(main).receiveResult(new Intent(main, ShopList_Dialog.class), shadowOf(shops).getResultCode(),
				shadowOf(shops).getResultIntent());
		assertEquals("解放路店", title(main));
		assertEquals("5f1c0a2e-0002-4d2a-9c11-00000000d002", MySettings.shopGuid);
	}
}
