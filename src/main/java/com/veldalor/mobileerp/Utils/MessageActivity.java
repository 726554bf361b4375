/*
 * Two static shortcuts: one shows a short Toast, the other registers an activity in the
 * SysApplication instance's list.
 */
package com.veldalor.mobileerp.Utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * 消息提示
 */
public class MessageActivity {
	// 显示提示信息
	public static void displyInfo(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
	}

	// 交给SysApplication统一管理，退出时一并关闭
	public static void addActivity(Activity activity) {
		SysApplication.getInstance().addActivity(activity);
	}
}
