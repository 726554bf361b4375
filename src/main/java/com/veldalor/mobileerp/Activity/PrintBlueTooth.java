/*
 * Prints a shopping-cart receipt on a paired Bluetooth printer. onCreate reads the order from the
 * "order" extra and lists the bonded devices once an adapter exists and, on Android 12 or later,
 * connect permission is granted. Tapping a device starts a worker thread that opens an RFCOMM
 * socket, writes the GBK-encoded text built by getReceipt, and closes the socket. handler then
 * shows success or failure on the main thread and restores the hint, so another printer can be
 * tried.
 */
package com.veldalor.mobileerp.Activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veldalor.mobileerp.Utils.MySettings;

import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 蓝牙打印：选择已配对的蓝牙打印机，打印购物车小票
 */
public class PrintBlueTooth extends BaseActivity {
	// 串口服务(SPP)
	private static final UUID SPP_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final int PRINT_OK = 1;
	private static final int PRINT_FAIL = 2;

	private Context context;
	private TextView txtHint;
	private ListView deviceListView;
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Filled in the same order as the displayed names, so a list position picks the matching
	 * device.
	 */
	private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	private List<Map<String, String>> order;
	private DecimalFormat df = new DecimalFormat("0.00");

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			txtHint.setText(R.string.print_choose);
			if (msg.what == PRINT_OK) {
				Tool.showMsg(context, getString(R.string.print_success));
			} else {
				Tool.showMsg(context, getString(R.string.print_fail));
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.print_bluetooth);
		context = this;
		super.setTitle();
		titleView.setText(R.string.print_title);
		btnBack.setVisibility(View.VISIBLE);
		txtHint = (TextView) findViewById(R.id.print_hint);
		deviceListView = (ListView) findViewById(R.id.print_device_list);
		order = (List<Map<String, String>>) getIntent().getSerializableExtra("order");

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// getDefaultAdapter returns null on hardware without Bluetooth; the screen then shows only
		// the hint.
		if (bluetoothAdapter == null) {
			txtHint.setText(R.string.print_no_bluetooth);
			return;
		}
		// From Android 12 the paired printers are listed only once Bluetooth connect is allowed.
		if (Build.VERSION.SDK_INT >= 31 && ContextCompat.checkSelfPermission(this,
				Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 0);
			return;
		}
		listDevices();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A denied request leaves the list empty, with no further message.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			listDevices();
		}
	}

	private void listDevices() {
		Set<BluetoothDevice> bonded = bluetoothAdapter.getBondedDevices();
		if (bonded == null || bonded.isEmpty()) {
			txtHint.setText(R.string.print_no_device);
			return;
		}
		List<String> names = new ArrayList<String>();
		for (BluetoothDevice device : bonded) {
			devices.add(device);
			names.add(device.getName() + "\n" + device.getAddress());
		}
		deviceListView.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, names));
		deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				txtHint.setText(R.string.print_connecting);
				print(devices.get(position));
			}
		});
	}

	/**
	 * 工作线程连接打印机并发送小票（GBK编码）
	 */
	private void print(final BluetoothDevice device) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				BluetoothSocket socket = null;
				int what = PRINT_OK;
				try {
					socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
					// Discovery is stopped before connecting because a scan in progress slows the
					// connection.
					bluetoothAdapter.cancelDiscovery();
					// connect blocks until the link is up or fails, which is why this runs off the
					// main thread.
					socket.connect();
					OutputStream os = socket.getOutputStream();
					os.write(getReceipt().getBytes("GBK"));
					os.flush();
				} catch (Exception e) {
					e.printStackTrace();
					what = PRINT_FAIL;
				} finally {
					try {
						if (socket != null) {
							socket.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Sent after the socket close in finally, so the message follows the cleanup.
				handler.sendEmptyMessage(what);
			}
		}).start();
	}

	/**
	 * 小票：店铺名、每种商品（名称、数量 x 单价 = 金额）、合计数量与金额
	 */
	private String getReceipt() {
		StringBuilder sb = new StringBuilder();
		String line = "--------------------------------\n";
		// A missing shop name leaves the first line empty.
		sb.append(MySettings.shopName == null ? "" : MySettings.shopName).append("\n");
		sb.append(line);
		int totalNum = 0;
		double totalPrice = 0.0;
		// With no order the receipt still prints, showing totals of 0 and 0.00.
		if (order != null) {
			// Each item needs "num" as an integer and "Standard_Price" as a decimal, and its line
			// total is num * price. Example: num 3 and price 12.5 append "  3 x 12.50 = 37.50",
			// add 3 to the count and add 37.5 to the total.
			for (Map<String, String> map : order) {
				int num = Integer.valueOf(map.get("num"));
				double price = Double.valueOf(map.get("Standard_Price"));
				totalNum += num;
				totalPrice += num * price;
				sb.append(map.get("goods_name")).append("\n");
				sb.append("  ").append(num).append(" x ").append(df.format(price))
						.append(" = ").append(df.format(num * price)).append("\n");
			}
		}
		sb.append(line);
		sb.append("合计数量：").append(totalNum).append(" 件\n");
		sb.append("合计金额：￥").append(df.format(totalPrice)).append("\n\n\n");
		return sb.toString();
	}
}
