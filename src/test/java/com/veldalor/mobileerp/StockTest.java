package com.veldalor.mobileerp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldalor.mobileerp.Activity.GoodsInfor;
import com.veldalor.mobileerp.Activity.GoodsStockList;
import com.veldalor.mobileerp.Activity.GoodsTypeTree;
import com.veldalor.mobileerp.Activity.GoodsWarningActivity;
import com.veldalor.mobileerp.Activity.MipcaActivityCapture;
import com.veldalor.mobileerp.Activity.SearchableActivity;
import com.veldalor.mobileerp.Activity.StorageActivity;
import com.veldalor.mobileerp.View.GoodsTypeNoteInfor;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Jobs 7-10: stock list, category picker, stock warnings, stock-in. No request names a shop: both shops. */
public class StockTest extends AppTestBase {

	/** Lays the list out tall enough to show every row, then returns the texts of view id in each row. */
	static List<String> rows(ListView list, int id) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 30000);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(id);
			if (t != null) texts.add(t.getText().toString());
		}
		return texts;
	}

	static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) return t;
			}
		return null;
	}

	static int dataRows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** Scrolls the list to its bottom and lets it stop there, as a user's fling does. */
	static void scrollToEnd(ListView list) {
		rows(list, 0);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The page a screen last asked for. */
	static int page(Activity screen) {
		return ReflectionHelpers.getField(screen, "pageIndex");
	}

	static void touch(View v, int action, float y) {
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0);
		v.dispatchTouchEvent(e);
	}

	@Test
	public void stockListPagesRefreshesSearchesAndOpensDetails() {
		GoodsStockList stock = fromMainMenu(R.id.main_goods_stock, GoodsStockList.class);
		ListView list = (ListView) stock.findViewById(R.id.goodslistview);
		waitUntil(() -> dataRows(list) == 15);
		assertEquals(1, list.getFooterViewsCount());
		List<String> names = rows(list, R.id.txt_goods_name);
		assertEquals("薯片(原味)", names.get(0));
		assertEquals("沐浴露", names.get(14));
		assertEquals("33袋", rows(list, R.id.txt_stock_amount).get(0));

		// more on scroll: page 2 holds the last 5 goods, and the footer goes; a second stop while
		// it loads, or a stop after the last page, asks for no other page
		scrollToEnd(list);
		scrollToEnd(list);
		waitUntil(() -> dataRows(list) == 20 && list.getFooterViewsCount() == 0);
		scrollToEnd(list);
		assertEquals(2, page(stock));
		assertEquals("湿巾", rows(list, R.id.txt_goods_name).get(19));

		// pull to refresh: back to page 1 (onRefresh fetches on its worker thread)
		rows(list, 0);
		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 2000);
		touch(list, MotionEvent.ACTION_UP, 2000);
		waitUntil(() -> dataRows(list) == 15 && list.getFooterViewsCount() == 1);

		// search box -> SearchableActivity (ACTION_SEARCH): the goods in both shops
		find(stock.getWindow().getDecorView(), ActionMenuView.class).getMenu().findItem(R.id.action_search).expandActionView();
		SearchView box = find(stock.getWindow().getDecorView(), SearchView.class);
		// Robolectric's SearchManager reads no searchable meta-data: read it as the system does
		try {
			ActivityInfo ai = stock.getPackageManager().getActivityInfo(
					new ComponentName(stock, SearchableActivity.class), PackageManager.GET_META_DATA);
			box.setSearchableInfo(ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
					ClassParameter.from(Context.class, stock), ClassParameter.from(ActivityInfo.class, ai),
					ClassParameter.from(int.class, 0)));
		} catch (PackageManager.NameNotFoundException e) {
			throw new AssertionError(e);
		}
		box.setQuery("6901234560015", true);
		Intent search = shadowOf(stock).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEARCH, search.getAction());
		SearchableActivity found = Robolectric.buildActivity(SearchableActivity.class, search).setup().get();
		ListView results = (ListView) found.findViewById(R.id.search_list);
		waitUntil(() -> dataRows(results) == 2);
		assertEquals(Arrays.asList("25袋", "8袋"), rows(results, R.id.goods_stock));
		assertEquals(Arrays.asList("中山路店", "解放路店"), rows(results, R.id.txt_dep_name));
		assertEquals("解放路店", ((Map<?, ?>) results.getItemAtPosition(1)).get("DepartmentName"));
		scrollToEnd(results);
		assertEquals(1, page(found));
		// a scanned code (handed on as "result") that no goods holds: the no-data message
		Robolectric.buildActivity(SearchableActivity.class, new Intent().putExtra("result", "6900000000007")).setup();
		waitUntil(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));

		// scan: the capture screen is started as type 0 and hands the code to SearchableActivity
		MipcaActivityCapture.ACTIVITY_TYPE = 3; // as a sales scan left it
		shadowOf(stock).clickMenuItem(R.id.action_code);
		assertEquals(0, MipcaActivityCapture.ACTIVITY_TYPE);
		assertEquals(MipcaActivityCapture.class.getName(),
				shadowOf(stock).getNextStartedActivity().getComponent().getClassName());

		// a row -> GoodsInfor with the row's figures
		rows(list, 0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		GoodsInfor info = next(GoodsInfor.class);
		waitUntil(() -> ((ViewGroup) info.findViewById(R.id.chartlayout)).getChildCount() == 1
				&& "薯片(原味)".equals(((TextView) info.findViewById(R.id.goodsname)).getText().toString()));
		assertContentBelowTitleBar(info);
		assertEquals("33", ((TextView) info.findViewById(R.id.kc)).getText().toString());
		assertEquals("42", ((TextView) info.findViewById(R.id.rksl)).getText().toString());
		assertEquals("20", ((TextView) info.findViewById(R.id.yjsl)).getText().toString());
		assertEquals("零食", ((TextView) info.findViewById(R.id.goodstype)).getText().toString());
		assertEquals("6.50元", ((TextView) info.findViewById(R.id.spbzj)).getText().toString());
		// last year's same month: 5 + 2 on this day, 2 three days before (if still that month)
		LocalDate lastYear = LocalDate.now().minusYears(1);
		float sum = 7 + (lastYear.minusDays(3).getMonth() == lastYear.getMonth() ? 2 : 0);
		assertTrue(((TextView) info.findViewById(R.id.txt_last_year_average)).getText().toString()
				.endsWith("：" + (sum / lastYear.lengthOfMonth()) + "袋"));
	}

	@Test
	public void categoryPickerNarrowsStockList() {
		GoodsStockList stock = fromMainMenu(R.id.main_goods_stock, GoodsStockList.class);
		ListView list = (ListView) stock.findViewById(R.id.goodslistview);
		waitUntil(() -> dataRows(list) == 15);
		shadowOf(stock).clickMenuItem(R.id.action_type);
		GoodsTypeTree tree = next(GoodsTypeTree.class);
		ListView types = tree.getListView();
		waitUntil(() -> dataRows(types) == 4);
		assertEquals(Arrays.asList("全部分类", "食品", "饮料", "日用品"), rows(types, R.id.text));
		// a long press on 饮料 returns it with its sub-categories
		types.getOnItemLongClickListener().onItemLongClick(types, null, 2, 2);
		assertEquals(Arrays.asList("02", "0201", "0202"), shadowOf(tree).getResultIntent().getStringArrayListExtra("typeList"));
		shadowOf(stock).receiveResult(new Intent(stock, GoodsTypeTree.class), shadowOf(tree).getResultCode(),
				shadowOf(tree).getResultIntent());
		waitUntil(() -> dataRows(list) == 6);
		assertEquals(Arrays.asList("矿泉水550ml", "纯净水5L", "苏打水", "橙汁1L", "苹果汁1L", "椰汁"),
				rows(list, R.id.txt_goods_name));
		assertEquals(0, list.getFooterViewsCount());
	}

	/** GoodsTypeTree: levels and child flags from ParentTypeID, expand/collapse, the id of a leaf. */
	@Test
	public void categoryTreeRules() throws Exception {
		// a category whose parent is not among them is left out
		server.data().getJSONArray("types").put(new JSONObject().put("TypeID", "0901").put("TypeName", "散装")
				.put("ParentTypeID", "09"));
		GoodsTypeTree tree = Robolectric.buildActivity(GoodsTypeTree.class).setup().get();
		ListView types = tree.getListView();
		waitUntil(() -> dataRows(types) == 4);
		GoodsTypeNoteInfor food = (GoodsTypeNoteInfor) types.getAdapter().getItem(1);
		assertEquals(0, food.getLevel());
		assertTrue(food.isMhasChild());
		assertFalse(((GoodsTypeNoteInfor) types.getAdapter().getItem(0)).isMhasChild());
		// expand 食品 and 日用品: direct children follow their parent, one level deeper, as leaves
		types.performItemClick(null, 1, 1);
		types.performItemClick(null, 5, 5);
		assertEquals(Arrays.asList("全部分类", "食品", "零食", "粮油", "饮料", "日用品", "洗护", "纸品"), rows(types, R.id.text));
		GoodsTypeNoteInfor snacks = (GoodsTypeNoteInfor) types.getAdapter().getItem(2);
		assertEquals(1, snacks.getLevel());
		assertFalse(snacks.isMhasChild());
		assertEquals(View.INVISIBLE, types.getChildAt(2).findViewById(R.id.icon).getVisibility());
		// collapse 食品: only its rows go
		types.performItemClick(null, 1, 1);
		assertEquals(Arrays.asList("全部分类", "食品", "饮料", "日用品", "洗护", "纸品"), rows(types, R.id.text));
		// a leaf returns its own id alone
		types.performItemClick(null, 5, 5);
		assertTrue(tree.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(tree).getResultCode());
		assertEquals(Arrays.asList("0302"), shadowOf(tree).getResultIntent().getStringArrayListExtra("typeList"));
	}

	@Test
	public void stockWarningsShowLowAndUnsoldGoods() {
		GoodsWarningActivity warn = fromMainMenu(R.id.main_goods_warning, GoodsWarningActivity.class);
		ListView list = (ListView) warn.findViewById(R.id.goods_stock_list);
		waitUntil(() -> dataRows(list) == 3);
		assertEquals(Arrays.asList("巧克力饼干", "湿巾", "苹果汁1L"), rows(list, R.id.txt_goods_name));
		assertEquals(Arrays.asList("17盒", "19包", "23盒"), rows(list, R.id.txt_stock_amount));
		assertEquals(0, list.getFooterViewsCount());
		scrollToEnd(list); // every row shows: no other page is asked for
		assertEquals(1, page(warn));
		warn.findViewById(R.id.btn_goods_unsalable).performClick();
		waitUntil(() -> dataRows(list) == 4);
		assertEquals(View.VISIBLE, warn.findViewById(R.id.lv_title2).getVisibility());
		assertEquals(View.GONE, warn.findViewById(R.id.lv_title1).getVisibility());
		assertEquals(Arrays.asList("香皂", "牛肉干", "花生油5L", "湿巾"), rows(list, R.id.txt_goods_name));
		assertEquals(Arrays.asList("90", "60", "60", "45"), rows(list, R.id.txt_unsalable_day));
		assertEquals(Arrays.asList("0块", "1袋", "1桶", "2包"), rows(list, R.id.txt_sell_amount));
		warn.findViewById(R.id.btn_goods_warning).performClick();
		waitUntil(() -> dataRows(list) == 3);
	}

	@Test
	public void stockInListsReceivedGoodsByPage() {
		StorageActivity in = fromMainMenu(R.id.main_storage, StorageActivity.class);
		ListView list = (ListView) in.findViewById(R.id.goodslistview);
		waitUntil(() -> dataRows(list) == 15);
		assertEquals(1, list.getFooterViewsCount());
		assertEquals("商品名称：抽纸", rows(list, R.id.goodsname).get(0));
		assertEquals("数　　量：60", rows(list, R.id.goodsnum).get(0));
		assertEquals("入库日期：" + LocalDate.now(), rows(list, R.id.txt_start_datetime).get(0));
		scrollToEnd(list);
		scrollToEnd(list);
		waitUntil(() -> dataRows(list) == 18 && list.getFooterViewsCount() == 0);
		scrollToEnd(list);
		assertEquals(2, page(in));
		assertEquals("商品名称：花生油5L", rows(list, R.id.goodsname).get(17));
		assertEquals("入库日期：" + LocalDate.now().minusDays(100), rows(list, R.id.txt_start_datetime).get(17));
	}
}
