package com.veldalor.mobileerp;

import static com.veldalor.mobileerp.StockTest.dataRows;
import static com.veldalor.mobileerp.StockTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veldalor.mobileerp.Activity.CheckStockActivity;
import com.veldalor.mobileerp.Activity.CheckStockDetailActivity;
import com.veldalor.mobileerp.Activity.MipcaActivityCapture;
import com.veldalor.mobileerp.Dao.CheckStockDetailDao;
import com.veldalor.mobileerp.Sqlite.ExecSql;
import com.veldalor.mobileerp.View.MyAlertDialog;
import com.veldalor.timepicker.WheelMain;
import com.veldalor.timepicker.WheelView;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 11: stock check, its local cache (ExecSql) and the wheel date picker. */
public class CheckStockTest extends AppTestBase {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Picks a date on the wheel date picker opened by the button: the year moved by years, then 确定. */
	static void pickDate(Activity screen, int button, int years) {
		screen.findViewById(button).performClick();
		View picker = MyAlertDialog.mDialog.getWindow().getDecorView();
		WheelView year = (WheelView) picker.findViewById(R.id.year);
		year.setCurrentItem(year.getCurrentItem() + years);
		picker.findViewById(R.id.bt1).performClick();
	}

	static List<String> amounts(String checkId) {
		List<String> l = new java.util.ArrayList<>();
		for (Map<String, String> m : new CheckStockDetailDao().getCheckStockDetails("Get.GetCheckStockDetail", checkId, 1, 15))
			l.add(m.get("goodsid") + " " + m.get("checkamount"));
		return l;
	}

	@Test
	public void stockCheckCountsAndUploads() {
		CheckStockActivity checks = fromMainMenu(R.id.main_check_stock, CheckStockActivity.class);
		LocalDate today = LocalDate.now();
		String firstOfMonth = today.getYear() + "-" + today.getMonthValue() + "-1";
		assertEquals(firstOfMonth, text(checks, R.id.edt_show_start_date));
		// a start after the end: no check, the no-data message
		pickDate(checks, R.id.edt_show_start_date, 1);
		assertEquals((today.getYear() + 1) + "-" + today.getMonthValue() + "-1", text(checks, R.id.edt_show_start_date));
		checks.findViewById(R.id.btn_check_stock_search).performClick();
		waitUntil(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		// from the first of this month last year: both checks, newest first
		pickDate(checks, R.id.edt_show_start_date, -1);
		assertEquals((today.getYear() - 1) + "-" + today.getMonthValue() + "-1", text(checks, R.id.edt_show_start_date));
		checks.findViewById(R.id.btn_check_stock_search).performClick();
		ListView list = (ListView) checks.findViewById(R.id.list_checkstock);
		waitUntil(() -> dataRows(list) == 2);
		assertEquals(Arrays.asList("PD001", "PD002"), rows(list, R.id.item_checkId));
		assertEquals(Arrays.asList("李娜", "刘洋"), rows(list, R.id.item_checkMan));
		assertEquals(Arrays.asList(today.toString(), today.minusDays(3).toString()), rows(list, R.id.item_checkDate));
		StockTest.scrollToEnd(list); // every row shows: no other page is asked for
		assertEquals(1, StockTest.page(checks));

		list.performItemClick(list.getChildAt(0), 0, 0);
		CheckStockDetailActivity detail = next(CheckStockDetailActivity.class);
		ListView lines = (ListView) detail.findViewById(R.id.che_sto_det_listview);
		waitUntil(() -> dataRows(lines) == 4);
		StockTest.scrollToEnd(lines);
		StockTest.scrollToEnd(lines); // while that page loads: no other
		assertEquals(2, StockTest.page(detail));
		List<String> codes = rows(lines, R.id.goods_id);
		assertEquals("6901234560015", codes.get(0));
		int g001 = 0, g002 = codes.indexOf("6901234560022"), g008 = codes.indexOf("6901234560084");
		assertEquals("24", rows(lines, R.id.stock_amount).get(g001));
		// +, -, a typed amount
		// scrolled so that the G002 row is on top: its − counts that row
		int rowHeight = lines.getChildAt(0).getHeight();
		lines.setSelection(g002);
		lines.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(rowHeight, View.MeasureSpec.EXACTLY));
		lines.layout(0, 0, 480, rowHeight);
		assertEquals(g002, lines.getFirstVisiblePosition());
		lines.getChildAt(0).findViewById(R.id.reduce).performClick();
		assertEquals("4.0", ((TextView) lines.getChildAt(0).findViewById(R.id.stock_amount)).getText().toString());
		lines.setSelection(0);
		rows(lines, 0);
		lines.getChildAt(g001).findViewById(R.id.add).performClick();
		assertEquals("25.0", rows(lines, R.id.stock_amount).get(g001));
		lines.getChildAt(g008).findViewById(R.id.stock_amount).performClick();
		AlertDialog typed = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) shadowOf(typed).getView()).getInputType() & InputType.TYPE_MASK_CLASS);
		((EditText) shadowOf(typed).getView()).setText("120");
		typed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> rows(lines, R.id.stock_amount).get(g008).equals("120.0"));
		// a scan of a goods of the check adds one; an unknown barcode gives the message
		detail.findViewById(R.id.btn_code_search).performClick();
		Intent scan = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
		shadowOf(detail).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "6901234560190"));
		assertTrue(rows(lines, R.id.stock_amount).contains("59"));
		shadowOf(detail).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "6900000000007"));
		assertEquals("该商品不存在本次盘点单!", ShadowToast.getTextOfLatestToast());
		// upload: done, and the server's check now holds the counted amounts
		detail.findViewById(R.id.btn_upload).performClick();
		waitUntil(() -> "本次盘点[PD001]成功完成！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("G001 25", "G002 4", "G008 120", "G019 59"), amounts("PD001"));
	}

	/** ExecSql's check-detail cache: save, +1, set, scan of a known/unknown code, what upload sends. */
	@Test
	public void checkCacheRules() {
		ExecSql sql = ExecSql.getExecSql(RuntimeEnvironment.getApplication());
		Map<String, String> line = new HashMap<>();
		line.put("goodsid", "G009");
		line.put("goodscodeid", "6901234560091");
		line.put("goodsname", "纯净水5L");
		line.put("checkamount", "40");
		line.put("unitname", "桶");
		sql.saveCheckStockDetails(line, "PD002");
		line.put("checkamount", "41"); // saved again: the server's amount replaces the line, no second line
		sql.saveCheckStockDetails(line, "PD002");
		assertEquals(1, sql.getCheStoDetData("PD002").size());
		assertEquals("41", sql.getCheStoDetData("PD002").get(0).get("checkamount"));
		assertTrue(sql.addCheckStockDetails("6901234560091", "PD002"));
		assertEquals("42", sql.getCheStoDetData("PD002").get(0).get("checkamount"));
		assertTrue(sql.setCheckStockAmount("6901234560091", "PD002", 7));
		assertTrue(sql.addCheckStockDetails("6901234560091", "PD002"));
		assertEquals("8", sql.getCheStoDetData("PD002").get(0).get("checkamount"));
		assertTrue(sql.setCheckStockAmount("6901234560091", "PD002", 2.3f)); // a typed amount is kept as typed
		assertEquals("2.3", sql.getCheStoDetData("PD002").get(0).get("checkamount"));
		assertTrue(sql.addCheckStockDetails("6901234560091", "PD002"));
		assertEquals("3.3", sql.getCheStoDetData("PD002").get(0).get("checkamount"));
		// codes not in this check: neither scan nor amount touches anything
		assertFalse(sql.addCheckStockDetails("6901234560138", "PD002"));
		assertFalse(sql.addCheckStockDetails("6901234560091", "PD001"));
		assertFalse(sql.setCheckStockAmount("6900000000007", "PD002", 3));
		assertTrue(sql.setCheckStockAmount("6901234560091", "PD002", 12));
		// upload sends the check's cached lines: the server keeps the others
		assertEquals("999", new CheckStockDetailDao().insertCheckStockDetails("Insert.CheckStockDetails",
				sql.getCheStoDetData("PD002"), "PD002"));
		assertEquals(Arrays.asList("G009 12", "G013 58", "G019 45"), amounts("PD002"));
	}

	/** WheelMain: the day wheel follows the month and leap years; getTime gives "yyyy-M-d" as the screens send. */
	@Test
	public void wheelDateRules() {
		View view = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.timepicker, null);
		WheelMain wheel = new WheelMain(view);
		wheel.initDateTimePicker(2024, 0, 31);
		assertEquals("2024-1-31", wheel.getTime());
		WheelView year = (WheelView) view.findViewById(R.id.year);
		WheelView month = (WheelView) view.findViewById(R.id.month);
		month.setCurrentItem(1);
		assertEquals("2024-2-29", wheel.getTime());
		year.setCurrentItem(year.getCurrentItem() - 1);
		assertEquals("2023-2-28", wheel.getTime());
		month.setCurrentItem(month.getCurrentItem() - 2); // the month wheel goes round: December
		assertEquals("2023-12-28", wheel.getTime());
	}
}
