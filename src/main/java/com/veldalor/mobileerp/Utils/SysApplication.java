package com.veldalor.mobileerp.Utils;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import com.mm.android.hsy.webservice.WebServiceHelper;
import com.veldalor.mobileerp.Sqlite.ConstantData;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用程序类：保存打开的Activity，退出时全部关闭；启动时读取保存的服务地址。
 */
public class SysApplication extends Application {
	private static SysApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	public static SysApplication getInstance() {
		// Before the application object is created (a screen started on its own) a plain
		// instance still keeps the activity list.
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		MyTool.context = getApplicationContext();
		SharedPreferences sharedPre = getSharedPreferences(ConstantData.PREFS_NAME, MODE_PRIVATE);
		String serviceStr = sharedPre.getString(ConstantData.SERVICE_URL, "");
		if (serviceStr != null && !serviceStr.equals("")) {
			MySettings.setServiceAddress(serviceStr);
		}
	}

	// 添加Activity到容器中
	public void addActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	// 从容器中移除Activity
	public void delActivity(Activity activity) {
		activityList.remove(activity);
	}

	// 关闭所有Activity
	public void exit() {
		List<Activity> list = new LinkedList<Activity>(activityList);
		activityList.clear();
		for (Activity activity : list) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 初始化视频：把视频服务指向当前服务地址。packageName names where the vendor SDK keeps its
	 * native libraries; the stand-in SDK in stubs/ has none to load.
	 */
	public void initVideo(String packageName) {
		WebServiceHelper.setURL(MySettings.VIDEO_WEBSERVICE_URL);
	}
}
