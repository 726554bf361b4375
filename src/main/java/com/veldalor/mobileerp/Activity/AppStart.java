/*
 * Splash screen that decides where the app goes at launch. onCreate stores the screen size in
 * MySettings and starts a thread that waits 2 seconds, fetches remote version info and posts it to
 * myhandler as message 0. The handler records the version and calls StartActivity. That method
 * starts the update flow, opens the intro pager on first launch, or attempts an automatic login.
 * The login path uses a second thread that fetches the user's server record and posts message 1.
 * The handler then compares passwords to choose MainView or Login. userName, password and
 * userInfo1 are written on one thread and read on another, and the handler messages set the order.
 */
package com.veldalor.mobileerp.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.veldalor.mobileerp.Dao.GetVersions;
import com.veldalor.mobileerp.Dao.LoginDao;
import com.veldalor.mobileerp.Sqlite.ExecSql;
import com.veldalor.mobileerp.Utils.GetVersion;
import com.veldalor.mobileerp.Utils.MD5;
import com.veldalor.mobileerp.Utils.MySettings;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Map;

public class AppStart extends Activity {
	// 启动窗口disPlay时长
	private final int SPLASH_DISPLAY_LENGHT = 3000;
	// 升级管理初始化参数赋值
	private UpdateManager mUpdateManager;
	private Context context;
	private ExecSql execsql;
	private GetVersions getversion;
	/**
	 * newversion stays 0 when the server sends no versioncode, so no update is offered; oldversion
	 * is replaced in onCreate by the installed version code.
	 */
	private int newversion = 0;
	private int oldversion = 100;
	private String downloadString = "";
	private SharedPreferences sharedPre = null;
	private String userName = null;
	private String password = null;
	private LoginDao loginDao;

	private Map<String, String> userInfo1;

	/**
	 * Holds the version map from the most recent message 0; being static, it outlives this
	 * activity instance.
	 */
	private static Map<String, String> mData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appstart);
		context = this;
		loginDao = new LoginDao();
		// The installed version code, compared against the server's in StartActivity.
		oldversion = GetVersion.getVerCode(this);
		new Thread(new Runnable() {
		@Override
		public void run() {
				try {
					// Delays the version request, keeping the splash layout on screen for at least
					// two seconds.
					Thread.sleep(2000);
					getversion = new GetVersions();
					Message msg = new Message();
					msg.what = 0;
					// The network call runs here on the worker thread; only the result crosses to
					// the UI thread through the handler.
					msg.obj = getversion.GetVersion();
					myhandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
		// The screen size is kept in static MySettings fields so other screens can read it.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		MySettings.screen_width = dm.widthPixels;
		MySettings.screen_heigth = dm.heightPixels;
	}

	private Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mData = (Map<String, String>) msg.obj;
				// With no versioncode the stored version info is left unchanged; a value that is
				// not numeric makes Integer.valueOf throw.
				if (mData.get("versioncode") != null) {
					newversion = Integer.valueOf(mData.get("versioncode"));
					MySettings.APP_NEW_VERSION = newversion;
					downloadString = mData.get("downloadurl");
				}
				StartActivity();
				break;
			case 1:
				// userInfo1 is assigned by the login thread before it sends message 1, so null
				// here means the server returned no record.
				if (userInfo1 != null) {
					String pass = userInfo1.get("password");
					// The server record holds a digest; it is compared with the MD5 of the
					// password saved locally, and a match sets MySettings.user_id to log the user
					// in.
					if (pass != null && pass.equals(MD5.toMd5(password))) {
						MySettings.user_id = userName;
						Intent mainIntent = new Intent(context, MainView.class);
						startActivity(mainIntent);
					}else{
						startActivity(new Intent(AppStart.this, Login.class));
					}
				} else {
					startActivity(new Intent(AppStart.this, Login.class));
				}
				// Both outcomes finish the splash so Back does not return to it.
				finish();
				break;
			}
		}
	};

	private void StartActivity() {
		// Example: server versioncode 12 against installed 10 hands control to UpdateManager, and
		// the splash is not finished on this path.
		if (newversion > oldversion) {

			mUpdateManager = new UpdateManager(context, downloadString);
			mUpdateManager.checkUpdateInfo("0");

		} else {
			execsql = ExecSql.getExecSql(context);
			int logCount = execsql.GetLogCount();
			// Zero log rows marks a first launch: a start entry is written, so the next launch
			// goes to the login path instead of the intro pager.
			if (logCount <= 0) {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				execsql.SetLog("初始启动", formatter.format(curDate));
				startActivity(new Intent(this, Viewpager.class));
				finish();
			} else {
				// The service address comes from the "ApiURL" preferences; a missing value reads
				// as "" and sends the user to Login.
				sharedPre = getSharedPreferences("ApiURL", Context.MODE_PRIVATE);
				String serviceStr = sharedPre.getString("serviceURL", "");

				Map<String, String> userInfo = execsql.getUserInfo();

				if (serviceStr != null && !serviceStr.equals("") && userInfo != null) {
					MySettings.REQUESTURI = "http://" + serviceStr + "/PosAPI.svc/posapi";
					userName = userInfo.get("username");
					password = userInfo.get("userpwd");

					new Thread(new Runnable() {
						@Override
						public void run() {
							// The message is created before the fetch, but userInfo1 is set before
							// sending, so the handler sees the result.
							Message msg = myhandler.obtainMessage();
							msg.what = 1;
							userInfo1 = loginDao.getOneUser("Get.OneUser", userName);
							myhandler.sendMessage(msg);
						}
					}).start();

				} else {
					startActivity(new Intent(this, Login.class));
					finish();
				}

			}
		}
	}

}
