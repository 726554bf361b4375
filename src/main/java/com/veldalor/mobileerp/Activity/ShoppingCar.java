/*
 * Keeps a cart of scanned goods in a local store and shows the rows with a quantity and price
 * total. A scan starts the capture screen for a result; the returned code is looked up through
 * GoodsDao on a worker thread. A found item is saved to the store, and the handler then rebinds
 * the list from the store on the main thread. The shared field map carries the lookup result from
 * the worker to the handler. The update button toggles between an edit mode, which shows delete
 * buttons and enables quantity fields, and a confirm step that writes quantities back and rebinds.
 */
package com.veldalor.mobileerp.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veldalor.mobileerp.Adapter.GoodsAdapter;
import com.veldalor.mobileerp.Dao.GoodsDao;
import com.veldalor.mobileerp.Sqlite.ExecSql;
import com.veldalor.mobileerp.Utils.MySettings;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * 购物车
 */
public class ShoppingCar extends BaseActivity {
	private Intent intent;
	private Context context;
	private ListView listv;
	private LinearLayout Linear_com, order_linear_total;
	private TextView order_txt_number, order_txt_pirce;
	private Button btn_print, order_btn_update, btnDel;
	private String code = null;
	private String goodsId = null;
	private Map<String, String> map;
	private EditText etxtNum;
	private GoodsAdapter adapter = null;
	private List<Map<String, String>> listmap;
	private Bundle bundle;
	private DecimalFormat df;
	private int totalNum = 0;
	private Double totalPrice = 0.0;
	/**
	 * True means the next press of the update button enters edit mode; false means the next press
	 * confirms the edited quantities.
	 */
	private Boolean upadate_confirm = true;

	/**
	 * Created in a field initializer, so it runs on the activity's main thread; message 1 comes
	 * from getGoods after every lookup, found or not.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (map != null && map.size() > 0) {

					DataBind();
				} else {
					Tool.showMsg(context, "该条码商品不存在");
				}
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoppingcar);
		context = this;
		super.setTitle();
		titleView.setText(MySettings.shopName == null ? "条码扫描" : "条码扫描("
				+ MySettings.shopName + ")");
		btnBack.setVisibility(View.VISIBLE);
		Linear_com = (LinearLayout) findViewById(R.id.Linear_com);
		listv = (ListView) findViewById(R.id.goodslistview);
		order_txt_number = (TextView) findViewById(R.id.order_txt_number);
		order_txt_pirce = (TextView) findViewById(R.id.order_txt_pirce);
		order_linear_total = (LinearLayout) findViewById(R.id.order_linear_total);
		order_btn_update = (Button) findViewById(R.id.order_btn_update);
		// Groups thousands and keeps two decimals, e.g. 1234.5 shows as 1,234.50.
		df = new DecimalFormat("###,###,##0.00");
		DataBind();
	}

	/**
	 * 绑定商品数据
	 */
	private void DataBind() {
		// Reloads the whole list from the store, so the view always reflects the database after a
		// scan, a delete or a confirm.
		listmap = ExecSql.getExecSql(context).getGoodsList();
		if (listmap != null && listmap.size() > 0) {
			Linear_com.setVisibility(View.GONE);
			order_linear_total.setVisibility(View.VISIBLE);
			listv.setVisibility(View.VISIBLE);
			// The adapter is dropped when the cart empties, so the next non-empty load builds a
			// fresh one.
			if (adapter == null) {
				adapter = new GoodsAdapter(context, listmap);
			} else {
				adapter.ResetData(listmap);
			}
			listv.setAdapter(adapter);
			// Totals are computed only when rows exist; an empty cart hides the total panel
			// instead.
			total_Num_Price();
		} else {
			Linear_com.setVisibility(View.VISIBLE);
			order_linear_total.setVisibility(View.GONE);
			listv.setVisibility(View.GONE);

			adapter = null;

		}

	}

	/**
	 * 合计数量与金额
	 */
	private void total_Num_Price() {

		// Reset first, or repeated rebinds would add onto the previous totals.
		this.totalNum = 0;
		this.totalPrice = 0.0;

		for (int i = 0; i < listmap.size(); i++) {
			Map<String, String> map = listmap.get(i);
			// Each row's num must parse as an integer and Standard_Price as a double, or
			// NumberFormatException is thrown; e.g. rows (2 × 3.5) and (1 × 10) give 3 items and
			// 17.0, shown as 17.00.
			this.totalNum = this.totalNum + Integer.valueOf(map.get("num"));
			this.totalPrice = this.totalPrice
					+ Double.valueOf(map.get("num"))
							* Double.valueOf(map.get("Standard_Price"));
		}
		order_txt_number.setText("数量：" + this.totalNum + " 件");
		order_txt_pirce.setText(" 合计  ￥：" + this.df.format(this.totalPrice));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan leaves the cart unchanged; the request code is not checked.
		if (resultCode == RESULT_OK) {
			code = data.getExtras().getString("code");
			if (code != null) {
				getGoods(code);

			}

		}
	}

	/**
	 * 获取扫描后在Server查询扫描信息
	 * 
	 * @param code
	 *            条形码
	 */
	private void getGoods(final String code) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Writes the shared field that the handler reads after the message arrives.
				map = GoodsDao.getGoodsSingle("Get.GoodsSingle", code, "");
				if (map != null && map.size() > 0) {
					// Saved before the message is sent, so the handler's DataBind already reads
					// the new row.
					ExecSql.getExecSql(context).saveGoods(map);
				}
				// Sent whether or not the item was found, so the handler can report a missing
				// barcode.
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);

			}
		}).start();

	}

	/**
	 * 扫描、打印与修改订单按钮的点击处理
	 * 
	 * @param view
	 */
	public void ShppinClick(View view) {

		switch (view.getId()) {
		case R.id.btn_barcode_Scanning:
			this.intent = new Intent(context, MipcaActivityCapture.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.btn_print:
			if (listmap != null && listmap.size() > 0) {
				this.intent = new Intent(context, PrintBlueTooth.class);
				intent.putExtra("order", (Serializable) listmap);
				startActivity(intent);
			} else {
				Tool.showMsg(context, "暂无商品信息，请点击条码扫描商品！");
			}

			break;
		case R.id.order_btn_update:
			if (listmap != null && listmap.size() > 0) {

				// The flag and the button text flip together, so the label always names the action
				// the next press performs.
				if (upadate_confirm) {
					updateOrder();
					upadate_confirm = false;
					order_btn_update.setText("确定");

				} else {
					confirmOrder();
					upadate_confirm = true;
					order_btn_update.setText("修改订单");
				}

			} else {
				Tool.showMsg(context, "暂无商品信息，请点击条码扫描商品！");
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Writes each on-screen row's quantity back to the store, keyed by the delete button's tag. An
	 * empty field stops the whole loop, leaving earlier rows already saved; a zero becomes 1.
	 */
	private void confirmOrder() {
		if (listmap != null && listmap.size() > 0) {

			for (int i = 0; i < listv.getChildCount(); i++) {
				// Only rows on screen have views; the rows off screen keep their stored quantity.
				View view = listv.getChildAt(i);
				btnDel = (Button) view
						.findViewById(R.id.order_btn_delete);
				etxtNum = (EditText) view
						.findViewById(R.id.order_etxt_number);
				if (etxtNum.getText().toString().equals("")) {
					Tool.showMsg(context, "数量不为空或只能为数字");
					return;
				} else if (Integer.valueOf(etxtNum.getText().toString()) == 0) {
					etxtNum.setText("1");
				}
				ExecSql.getExecSql(context).UpdateNum(
						btnDel.getTag().toString(), etxtNum.getText().toString());
			}
			// Reloads the rows from the store and recomputes the totals with the saved quantities.
			DataBind();
		}

	}

	/**
	 * 修改购物车商品数量
	 */
	private void updateOrder() {
		if (listmap != null && listmap.size() > 0) {

			// Only rows that currently have views are put into edit mode.
			for (int i = 0; i < listv.getChildCount(); i++) {
				View view = listv.getChildAt(i);
				btnDel = (Button) view
						.findViewById(R.id.order_btn_delete);
				etxtNum = (EditText) view
						.findViewById(R.id.order_etxt_number);

				if (btnDel != null) {
					btnDel.setVisibility(View.VISIBLE);
					// A delete acts at once through the button's tag and rebinds; it does not wait
					// for the confirm step.
					btnDel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ExecSql.getExecSql(context).delOrder(
									v.getTag().toString());
							DataBind();

						}
					});
				}

				if (etxtNum != null) {
					// confirmOrder later reads these enabled fields.
					etxtNum.setEnabled(true);
				}

			}

		}
	}
}
