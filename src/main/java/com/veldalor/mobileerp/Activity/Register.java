/*
 * Registers the device: it collects a phone number and a serial number, checks them, and calls
 * RegisterDao.GetSN on a worker thread while a progress dialog shows. The reply map comes back
 * through myhandler on the main thread. A non-empty map is stored with ExecSql.SetConfig, copied
 * into the static MySettings fields, and then the screen closes; any other reply shows a retry
 * toast. Back is swallowed, so the screen closes only after a successful registration or a tap on
 * jump_btn.
 */
package com.veldalor.mobileerp.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.veldalor.mobileerp.Dao.RegisterDao;
import com.veldalor.mobileerp.Sqlite.ExecSql;
import com.veldalor.mobileerp.Utils.MySettings;
import com.veldalor.mobileerp.Utils.Reg;

import java.util.Map;

/**
 * 用户注册信息
 */
public class Register extends BaseActivity {

	private Context context;

	// 手机号、SN号
	private TextView phoneview, snview;
	// 用户输入手机号、SN号
	private String phonenum, snnum;

	// 获取返回信息的MAP
	private Map<String, String> mymap;
	// 注册返回的配置信息
	private String appkey, secretkey, uri, shopName;

	/**
	 * Created in Btn_Click just before the worker starts, so it is already set when myhandler
	 * dismisses it.
	 */
	private ProgressDialog pd;
	private ExecSql execsql;
	private RegisterDao mydao;
	
	/**
	 * Built by a field initializer on the main thread, so handleMessage runs there and may touch
	 * the dialog, the toasts and finish().
	 */
	private Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Dismissed before the reply is checked, so the dialog closes on success and on
			// failure alike.
			pd.dismiss();

			// GetSN gives an empty map when the request fails or the licence server refuses.
			if (msg.obj != null && ((Map<String, String>) msg.obj).size() > 0) {
				switch (msg.what) {
				case 0:
					mymap = (Map<String, String>) msg.obj;
					if (mymap.size() > 0) {
						appkey = mymap.get("appkey");
						secretkey = mymap.get("secretkey");
						uri = mymap.get("uri");
						shopName = mymap.get("shopname");

						// SETInfo
						execsql.SetConfig(appkey, shopName, secretkey, phonenum, uri, "true", "1");

						// 读Infor
						execsql.getShopConfig();

						// appkey、secretkey、uri赋值
						MySettings.APPKEY = appkey;
						MySettings.SECRETKEY = secretkey;
						MySettings.REQUESTURI = uri;
						MySettings.shopName = shopName;

						// The toast and finish() come only after the config is stored and the
						// static settings are set, so the keys are in place before the screen
						// closes.
						Toast.makeText(context, "注册成功", Toast.LENGTH_LONG).show();
						Register.this.finish();
					}
					break;
				}
			} else {
				Toast.makeText(context, "请求失败请重试！", Toast.LENGTH_SHORT).show();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);

		context = this;
		execsql = ExecSql.getExecSql(context);
		mydao = new RegisterDao();
		
		phoneview = (TextView) findViewById(R.id.phone_number);
		snview = (TextView) findViewById(R.id.sn_number);
		
		// Keeps the soft keyboard down when the screen opens, until the user taps a field.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * Handles both buttons by id. For reg_btn it runs the checks in order (empty phone,
	 * Reg.isMobile, empty serial), and the first failure shows its toast and leaves through break.
	 */
	public void Btn_Click(View v) {
		switch (v.getId()) {
		case R.id.reg_btn:
			if (phoneview.getText().toString().equals("")) {
				Toast.makeText(context, "手机号不能为空", Toast.LENGTH_LONG).show();
				break;
			}

			if (!Reg.isMobile(phoneview.getText().toString())) {
				Toast.makeText(context, "手机号码不正确", Toast.LENGTH_LONG).show();
				break;
			}
			if (snview.getText().toString().equals("")) {
				Toast.makeText(context, "序列号不能为空", Toast.LENGTH_LONG).show();
				break;
			}

			if (!phoneview.getText().toString().equals("")
					&& !snview.getText().toString().equals("")) {
				// The trimmed values are the ones sent to GetSN and later stored as the phone
				// number.
				phonenum = phoneview.getText().toString().trim();
				snnum = snview.getText().toString().trim();

				pd = ProgressDialog.show(context, getResources().getString(
						R.string.message_title), getResources().getString(
						R.string.message_info));

				// 注册手机号，写入配置信息
				LoadList();
			} else {
				Toast.makeText(context, "请输入手机号和序列号", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.jump_btn:
			Register.this.finish();
			break;
		}
	}

	private void LoadList() {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 0;
				// GetSN blocks, so it runs here off the main thread. what = 0 matches the only
				// case myhandler acts on.
				msg.obj = mydao.GetSN(snnum, phonenum);
				myhandler.sendMessage(msg);
			}
		}).start();
	}
	
	// 屏蔽返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Returning true consumes Back, so the activity stays open.
		case KeyEvent.KEYCODE_BACK:
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

}
