/*
 * Signs a user in against a server whose host:port is typed on this screen. The login button
 * checks the three fields in order, stores the address, and starts a worker thread that fetches
 * the user record. loginHandler then runs on the main thread, compares the record's password with
 * the MD5 of the typed one, saves the local user row and opens MainView. The click handler writes
 * strService, strUserName and strUserPwd, and the worker and handler read them, so they hold the
 * values of the latest attempt.
 */
package com.veldalor.mobileerp.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.veldalor.mobileerp.Dao.LoginDao;
import com.veldalor.mobileerp.Sqlite.ConstantData;
import com.veldalor.mobileerp.Sqlite.ExecSql;
import com.veldalor.mobileerp.Utils.MD5;
import com.veldalor.mobileerp.Utils.MySettings;

import java.util.Map;

/**
 * 用户登录：服务器地址（host:port）、用户名、密码、记住密码
 */
public class Login extends BaseActivity {

	private Context context;
	private EditText serviceET, userNameET, userPwdET;
	private CheckBox rememberCB;
	private ProgressDialog pd;
	private ExecSql execsql;
	private LoginDao loginDao;
	private String strService, strUserName, strUserPwd;
	private SharedPreferences sharedPre;

	/**
	 * Receives the one message, what=1, that doLogin sends; the progress dialog is dismissed first
	 * so it closes on every outcome, failures included.
	 */
	private Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (pd != null) {
				pd.dismiss();
				pd = null;
			}
			if (msg.what == 1) {
				Map<String, String> userInfo = (Map<String, String>) msg.obj;
				if (userInfo == null) {
					Toast.makeText(context, "用户不存在或无法连接服务器！", Toast.LENGTH_SHORT).show();
					return;
				}
				String pass = userInfo.get("password");
				// The server record holds an MD5 digest, so the typed password is hashed before
				// comparing; a record with no password field counts as a wrong password.
				if (pass == null || !pass.equals(MD5.toMd5(strUserPwd))) {
					Toast.makeText(context, "密码错误！", Toast.LENGTH_SHORT).show();
					userPwdET.setText("");
					userPwdET.requestFocus();
					return;
				}
				// 本地只保存一个用户；不记住密码时密码为空，下次启动不自动登录
				execsql.deleteTable("t_user");
				// "1" or "0" records the checkbox state, and the password is kept as typed;
				// onCreate ticks the box again only when this stored password is non-empty.
				execsql.SetReplaceUser(rememberCB.isChecked() ? "1" : "0", strUserName,
						rememberCB.isChecked() ? strUserPwd : "");
				MySettings.user_id = strUserName;
				Intent intent = new Intent(context, MainView.class);
				// With CLEAR_TOP, the activities above an existing MainView in the task are
				// removed instead of a second one being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		context = this;
		execsql = ExecSql.getExecSql(context);
		loginDao = new LoginDao();
		sharedPre = getSharedPreferences(ConstantData.PREFS_NAME, MODE_PRIVATE);

		serviceET = (EditText) findViewById(R.id.edt_service_address);
		userNameET = (EditText) findViewById(R.id.edt_login_user);
		userPwdET = (EditText) findViewById(R.id.edt_login_pwd);
		rememberCB = (CheckBox) findViewById(R.id.chk_remember_pwd);

		// 上次的服务器地址和用户
		serviceET.setText(sharedPre.getString(ConstantData.SERVICE_URL, ""));
		Map<String, String> userInfo = execsql.getUserInfo();
		if (userInfo != null) {
			String name = userInfo.get("username");
			String pwd = userInfo.get("userpwd");
			// The literal text "null" is treated like a missing name.
			if (name != null && !name.equals("null")) {
				userNameET.setText(name);
			}
			if (pwd != null && !pwd.equals("")) {
				userPwdET.setText(pwd);
				rememberCB.setChecked(true);
			}
		}

		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				strService = serviceET.getText().toString().trim();
				strUserName = userNameET.getText().toString().trim();
				strUserPwd = userPwdET.getText().toString().trim();
				// The checks run in field order and stop at the first empty field, focusing it;
				// inputs are trimmed, so a field holding only spaces counts as empty.
				if (strService.equals("")) {
					Toast.makeText(context, "请输入服务器地址！", Toast.LENGTH_SHORT).show();
					serviceET.requestFocus();
				} else if (strUserName.equals("")) {
					Toast.makeText(context, "请输入用户名！", Toast.LENGTH_SHORT).show();
					userNameET.requestFocus();
				} else if (strUserPwd.equals("")) {
					Toast.makeText(context, "请输入密码！", Toast.LENGTH_SHORT).show();
					userPwdET.requestFocus();
				} else {
					saveService(strService);
					doLogin();
				}
			}
		});

		// 新用户注册
		findViewById(R.id.txt_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				strService = serviceET.getText().toString().trim();
				if (strService.equals("")) {
					Toast.makeText(context, "请输入服务器地址！", Toast.LENGTH_SHORT).show();
					serviceET.requestFocus();
				} else {
					saveService(strService);
					startActivity(new Intent(context, RegisterInfo.class));
				}
			}
		});
	}

	private void saveService(String address) {
		// commit() writes synchronously, so the address is persisted and set in MySettings before
		// doLogin starts the request.
		sharedPre.edit().putString(ConstantData.SERVICE_URL, address).commit();
		MySettings.setServiceAddress(address);
	}

	private void doLogin() {
		pd = ProgressDialog.show(context, getResources().getString(
				R.string.message_title), getResources().getString(
				R.string.message_info));
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = loginHandler.obtainMessage();
				msg.what = 1;
				msg.obj = loginDao.getOneUser("Get.OneUser", strUserName);
				loginHandler.sendMessage(msg);
			}
		}).start();
	}
}
