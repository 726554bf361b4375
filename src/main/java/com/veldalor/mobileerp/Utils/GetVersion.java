/*
 * Reads this app's versionCode from its own package info, returning -1 if the package manager
 * cannot find that package.
 */
package com.veldalor.mobileerp.Utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 获取本地版本号
 */
public class GetVersion {
	// 返回清单中的versionCode，取不到时返回-1
	public static int getVerCode(Context context) {
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}
}
