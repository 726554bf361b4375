/*
 * Tests barcode scanning, the shopping cart with its Bluetooth receipt, barcode selection and the
 * cart's SQLite cache under Robolectric. A scan is simulated by passing a synthetic preview frame
 * to the capture screen's camera through its shadow. scanFor then hands the capture result back to
 * the screen that asked for it, so that screen's result handling runs. The cart table is emptied
 * before each test so quantities counted in one test don't carry into another. row lays a ListView
 * out at a fixed size so its child views exist before they are read.
 */
package com.veldalor.mobileerp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.veldalor.mobileerp.Activity.BarCodeSelectActivity;
import com.veldalor.mobileerp.Activity.CodeScanActivity;
import com.veldalor.mobileerp.Activity.MipcaActivityCapture;
import com.veldalor.mobileerp.Activity.PrintBlueTooth;
import com.veldalor.mobileerp.Activity.SearchableActivity;
import com.veldalor.mobileerp.Activity.SellManageScan;
import com.veldalor.mobileerp.Activity.ShoppingCar;
import com.veldalor.mobileerp.Activity.TestActivity;
import com.veldalor.mobileerp.Sqlite.ExecSql;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 17-19 and 21: barcode scanning, the shopping cart with its receipt, barcode select, TestActivity. */
public class ScanCartTest extends AppTestBase {

	@Before
	public void emptyCart() {
		ExecSql.getExecSql(RuntimeEnvironment.getApplication()).deleteTable("t_shopping");
	}

	/** Shows the capture screen's camera a preview frame (NV21) whose luma plane holds the EAN-13 barcode. */
	static void showBarcode(MipcaActivityCapture capture, String text) throws Exception {
		// The camera is a private field and must already be open, because its preview size is read
		// next.
		Field f = MipcaActivityCapture.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(capture);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 layout: width×height luma bytes, then half as many chroma bytes. The chroma is set
		// to 128, which is neutral, and the luma to white.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
		// With a null text, the frame stays plain white and holds nothing to decode.
		if (text != null) {
			// The barcode is half the frame's height and starts a quarter of the way down, so on a
			// 480-row preview it covers rows 120 to 359; columns beyond the preview width are
			// dropped.
			BitMatrix bars = new EAN13Writer().encode(text, BarcodeFormat.EAN_13, size.width, size.height / 2);
			for (int y = 0; y < bars.getHeight(); y++) {
				for (int x = 0; x < bars.getWidth() && x < size.width; x++) {
					if (bars.get(x, y)) {
						frame[(y + size.height / 4) * size.width + x] = 0;
					}
				}
			}
		}
		// The shadow passes the frame to the preview callback, as the camera would.
		shadowOf(camera).invokePreviewCallback(frame);
	}

	/** The caller asked for a scan: the capture screen sees the barcode and its result goes back to the caller. */
	static void scanFor(Activity caller, String text) throws Exception {
		// The pending request intent is taken first, so the result can be delivered against that
		// request.
		Intent asked = shadowOf(caller).getNextStartedActivityForResult().intent;
		MipcaActivityCapture capture = next(MipcaActivityCapture.class);
		// Marks the caller as the screen that started capture for a result, as a real
		// start-for-result would.
		shadowOf(capture).setCallingActivity(caller.getComponentName());
		showBarcode(capture, text);
		// The screen finishing shows that the frame was decoded.
		assertTrue(capture.isFinishing());
		ShadowActivity result = shadowOf(capture);
		shadowOf(caller).receiveResult(asked, result.getResultCode(), result.getResultIntent());
	}

	/** The cart's total (the rows hold a view of the same id). */
	static String total(Activity car) {
		return ((TextView) car.findViewById(R.id.order_linear_total).findViewById(R.id.order_txt_pirce)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static View row(ListView list, int i) {
		// Measuring with 0 specs (unspecified) and laying out at 480×2000 creates the child views;
		// getChildAt returns null for a position that did not fit.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		return list.getChildAt(i);
	}

	@Test
	public void scanAsksForTheCameraFirst() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		ActivityController<MipcaActivityCapture> opened = Robolectric.buildActivity(MipcaActivityCapture.class).setup();
		MipcaActivityCapture capture = opened.get();
		assertEquals(Manifest.permission.CAMERA, shadowOf(capture).getLastRequestedPermission().requestedPermissions[0]);
		// A denial reported through the callback gives the camera-failure toast.
		capture.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA},
				new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals(capture.getString(R.string.scan_camera_fail), ShadowToast.getTextOfLatestToast());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		opened.pause().resume(); // the permission dialog closes
		// By this point the camera must be open, since showBarcode reads it from the screen.
		showBarcode(capture, "6901234560084");
		assertTrue(capture.isFinishing());
	}

	@Test
	public void barcodeScanningOpensSalesAndStockOfTheCode() throws Exception {
		CodeScanActivity scan = fromMainMenu(R.id.main_code_scan, CodeScanActivity.class);
		scan.findViewById(R.id.sell_amount_scan).performClick();
		MipcaActivityCapture capture = next(MipcaActivityCapture.class);
		showBarcode(capture, null); // a frame without a barcode: keeps scanning
		assertFalse(capture.isFinishing());
		showBarcode(capture, "6901234560084");
		assertTrue(capture.isFinishing());
		SellManageScan sales = next(SellManageScan.class);
		ListView salesList = (ListView) sales.findViewById(R.id.search_list);
		waitUntil(() -> salesList.getAdapter() != null);
		View first = row(salesList, 0);
		assertEquals("矿泉水550ml", ((TextView) first.findViewById(R.id.goodsname)).getText().toString());
		// sold this month: 12 today in D01 and 6 in D02, 2.00 each
		assertEquals("36.00元",
				((TextView) first.findViewById(R.id.goods_sales_money)).getText().toString());

		scan.findViewById(R.id.goods_stock_scan).performClick();
		showBarcode(next(MipcaActivityCapture.class), "6901234560015");
		SearchableActivity stock = next(SearchableActivity.class);
		ListView stockList = (ListView) stock.findViewById(R.id.search_list);
		waitUntil(() -> stockList.getAdapter() != null);
		// The same goods stocked in two shops gives one row per shop, in the order listed below.
		assertEquals(2, stockList.getAdapter().getCount());
		String[][] expected = { { "中山路店", "25袋" }, { "解放路店", "8袋" } };
		for (int i = 0; i < 2; i++) {
			View r = row(stockList, i);
			assertEquals("薯片(原味)", ((TextView) r.findViewById(R.id.goods_name)).getText().toString());
			assertEquals(expected[i][0], ((TextView) r.findViewById(R.id.txt_dep_name)).getText().toString());
			assertEquals(expected[i][1], ((TextView) r.findViewById(R.id.goods_stock)).getText().toString());
		}
	}

	@Test
	public void shoppingCartScansEditsAndPrintsTheReceipt() throws Exception {
		ShoppingCar car = fromMainMenu(R.id.main_shopping_car, ShoppingCar.class);
		// With an empty cart, printing only shows a toast.
		car.findViewById(R.id.btn_print).performClick();
		assertEquals("暂无商品信息，请点击条码扫描商品！", ShadowToast.getTextOfLatestToast());
		// Each pair is a barcode and the quantity line expected after it; null marks an unknown
		// code, which only shows a toast. Trace: G001 once, the unknown code, G001 again (2), then
		// the water, for 3 items in all.
		String[][] scans = { { "6901234560015", "数量：1 件" }, { "6900000000007", null },
				{ "6901234560015", "数量：2 件" }, { "6901234560084", "数量：3 件" } };
		for (String[] scan : scans) {
			car.findViewById(R.id.btn_barcode_Scanning).performClick();
			scanFor(car, scan[0]);
			waitUntil(() -> scan[1] == null ? "该条码商品不存在".equals(ShadowToast.getTextOfLatestToast())
					: text(car, R.id.order_txt_number).equals(scan[1]));
		}
		ListView list = (ListView) car.findViewById(R.id.goodslistview);
		// Worked: 2 × 6.50 + 1 × 2.00 = 15.00; the water, scanned last, is row 0.
		assertEquals(" 合计  ￥：15.00", total(car));
		assertEquals("矿泉水550ml", ((TextView) row(list, 0).findViewById(R.id.txt_title)).getText().toString());
		assertEquals("2", ((EditText) row(list, 1).findViewById(R.id.order_etxt_number)).getText().toString());

		// print: a paired printer is picked and the receipt goes out over its serial socket (GBK)
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(printer).setName("小票打印机");
		shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
		// With one bonded device, the printer is the only row in the device list.
		shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
		car.findViewById(R.id.btn_print).performClick();
		PrintBlueTooth print = next(PrintBlueTooth.class);
		ListView devices = (ListView) print.findViewById(R.id.print_device_list);
		// paired printers are listed once Bluetooth connect is allowed
		assertEquals(Manifest.permission.BLUETOOTH_CONNECT, shadowOf(print).getLastRequestedPermission().requestedPermissions[0]);
		// The list has no adapter until the permission is granted.
		assertEquals(null, devices.getAdapter());
		shadowOf(print.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		print.onRequestPermissionsResult(0, new String[]{Manifest.permission.BLUETOOTH_CONNECT},
				new int[]{PackageManager.PERMISSION_GRANTED});
		devices.performItemClick(row(devices, 0), 0, 0);
		waitUntil(() -> "打印成功".equals(ShadowToast.getTextOfLatestToast()));
		// Reads back the bytes written through the socket for this UUID and decodes them as GBK.
		InputStream sink = shadowOf(printer.createRfcommSocketToServiceRecord(
				UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getOutputStreamSink();
		byte[] bytes = new byte[sink.available()];
		sink.read(bytes);
		String receipt = new String(bytes, "GBK");
		assertTrue(receipt, receipt.contains("矿泉水550ml\n  1 x 2.00 = 2.00\n"));
		assertTrue(receipt, receipt.contains("薯片(原味)\n  2 x 6.50 = 13.00\n"));
		assertTrue(receipt, receipt.contains("合计数量：3 件\n合计金额：￥15.00"));

		// edit: the first press unlocks the quantities, the second saves them; then a row is deleted
		View update = car.findViewById(R.id.order_btn_update);
		update.performClick();
		((EditText) row(list, 0).findViewById(R.id.order_etxt_number)).setText("5");
		update.performClick();
		assertEquals("数量：7 件", text(car, R.id.order_txt_number));
		assertEquals(" 合计  ￥：23.00", total(car));
		// only one row fits: editing and saving keep the off-screen row's quantity
		int rowHeight = row(list, 0).getHeight();
		// Exact specs of 480 wide and one row high leave room for a single child, so the second
		// row has no view.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(rowHeight, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, rowHeight);
		assertEquals(1, list.getChildCount());
		// The quantities are unlocked and saved while row 1 is off screen; the count stays at 7,
		// so that row's 2 was kept.
		update.performClick();
		update.performClick();
		assertEquals("数量：7 件", text(car, R.id.order_txt_number));
		row(list, 0); // the rebuilt rows are laid out
		// One more press comes before row 1, the chips at 2 × 6.50, is deleted, which leaves 5 ×
		// 2.00 = 10.00.
		update.performClick();
		row(list, 1).findViewById(R.id.order_btn_delete).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("数量：5 件", text(car, R.id.order_txt_number));
		assertEquals(" 合计  ￥：10.00", total(car));
	}

	@Test
	public void barcodeSelectKeepsTheScannedCode() throws Exception {
		BarCodeSelectActivity select = Robolectric.buildActivity(BarCodeSelectActivity.class).setup().get();
		select.findViewById(R.id.btn_barcode_Scanning).performClick();
		scanFor(select, "6901234560121");
		// The scanned code is kept in the private code field.
		Field code = BarCodeSelectActivity.class.getDeclaredField("code");
		code.setAccessible(true);
		assertEquals("6901234560121", code.get(select));
	}

	@Test
	public void testActivityShowsTheCameraListLayout() {
		TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
		assertNotNull(test.findViewById(R.id.deviceslist));
		assertEquals("添加摄像机", text(test, R.id.btn_add_device));
	}

	/** The cart cache: one row per goods, a second scan counts up, quantities set, rows deleted, newest first. */
	@Test
	public void cartCacheCountsUpdatesAndDeletes() {
		ExecSql sql = ExecSql.getExecSql(RuntimeEnvironment.getApplication());
		// Worked: the second G001 raises its row to 2 instead of adding a row, so G008, saved
		// after the first G001, stays first.
		sql.saveGoods(goods("G001", "6901234560015", "6.50"));
		sql.saveGoods(goods("G008", "6901234560084", "2.00"));
		sql.saveGoods(goods("G001", "6901234560015", "6.50"));
		List<Map<String, String>> rows = sql.getGoodsList();
		assertEquals(2, rows.size());
		assertEquals("G008", rows.get(0).get("goods_id"));
		assertEquals("1", rows.get(0).get("num"));
		assertEquals("2", rows.get(1).get("num"));
		assertTrue(sql.UpdateNum("G008", "4"));
		assertEquals("4", sql.getGoodsList().get(0).get("num"));
		// Deleting an id that has no row returns false.
		assertFalse(sql.delOrder("G099"));
		assertTrue(sql.delOrder("G001"));
		assertEquals(1, sql.getGoodsList().size());
		assertTrue(sql.deleteTable("t_shopping"));
		assertTrue(sql.getGoodsList().isEmpty());
	}

	private static Map<String, String> goods(String id, String barcode, String price) {
		// Goods_Name is filled with the id as well.
		Map<String, String> map = new HashMap<String, String>();
		map.put("Goods_ID", id);
		map.put("BarCode", barcode);
		map.put("Goods_Name", id);
		map.put("Standard_Price", price);
		return map;
	}
}
