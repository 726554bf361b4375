/*
 * Offers an app update and installs it. checkUpdateInfo records the check type and shows a prompt
 * that cannot be cancelled; accepting opens a progress dialog and starts downloadApk, whose worker
 * thread streams the file and reports through mHandler. Progress messages move the bar and
 * completion opens the system installer; failure, cancelling or declining all reach goOn, which
 * continues to Login only for check type "0". The handler is bound to the thread that builds this
 * object, so it has to be built on the main thread.
 */
package com.veldalor.mobileerp.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 升级管理：提示新版本，下载安装包（显示进度）后打开安装界面。
 */
public class UpdateManager {
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAIL = 3;

	private Context mContext;
	private String downloadUrl;
	/** "0": the check runs at app start, so declining goes on to the login. */
	private String checkType;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	/**
	 * Written by the worker thread and read by the handler when DOWN_UPDATE arrives.
	 */
	private int progress;
	private File apkFile;
	// 用户取消下载
	private volatile boolean interceptFlag = false;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_FAIL:
				downloadDialog.dismiss();
				Tool.showMsg(mContext, mContext.getString(R.string.update_fail));
				goOn();
				break;
			}
		}
	};

	public UpdateManager(Context context, String downloadUrl) {
		this.mContext = context;
		this.downloadUrl = downloadUrl;
	}

	/**
	 * 检查更新：显示新版本提示框
	 */
	public void checkUpdateInfo(String type) {
		checkType = type;
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.update_title)
				.setMessage(R.string.update_msg)
				.setCancelable(false)
				.setPositiveButton(R.string.update_now,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								showDownloadDialog();
							}
						})
				.setNegativeButton(R.string.update_later,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								goOn();
							}
						}).show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.update_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		downloadDialog = new AlertDialog.Builder(mContext)
				.setTitle(R.string.update_downloading)
				.setView(v)
				.setCancelable(false)
				.setNegativeButton(R.string.update_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// The worker checks this flag on each read, stops, and sends no
								// further message, because goOn has already run here.
								interceptFlag = true;
								goOn();
							}
						}).show();
		downloadApk();
	}

	/**
	 * 工作线程下载安装包到应用的文件目录（无外部存储时用缓存目录）
	 */
	private void downloadApk() {
		File dir = mContext.getExternalFilesDir(null);
		if (dir == null) {
			dir = mContext.getCacheDir();
		}
		// The file name is fixed, so each download overwrites the one before.
		apkFile = new File(dir, "MobileERP.apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl)
							.openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					// Any status other than 200 is handled as a failure by the catch below.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new Exception("HTTP " + conn.getResponseCode());
					}
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(apkFile);
					byte[] buf = new byte[4096];
					int count = 0;
					int numread;
					while (!interceptFlag && (numread = is.read(buf)) != -1) {
						fos.write(buf, 0, numread);
						count += numread;
						// The multiplication uses long so large files cannot overflow: 30,000,000
						// bytes times 100 exceeds the int range. Example: 1,500,000 of 6,000,000
						// bytes gives 25. An unknown length of -1 keeps the bar at 0.
						int percent = length > 0 ? (int) (count * 100L / length) : 0;
						// A message goes out only when the whole percent changes, so a download
						// sends at most 100 of them.
						if (percent != progress) {
							progress = percent;
							mHandler.sendEmptyMessage(DOWN_UPDATE);
						}
					}
					fos.close();
					is.close();
					conn.disconnect();
					if (!interceptFlag) {
						mHandler.sendEmptyMessage(DOWN_OVER);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (!interceptFlag) {
						mHandler.sendEmptyMessage(DOWN_FAIL);
					}
				}
			}
		}).start();
	}

	/**
	 * 打开安装界面
	 */
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		if (Build.VERSION.SDK_INT >= 24) {
			// From API 24, file URIs cannot be handed to other apps, so FileProvider supplies a
			// content URI with a read grant; the authority must match the provider declared for
			// this package.
			uri = FileProvider.getUriForFile(mContext,
					mContext.getPackageName() + ".fileprovider", apkFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apkFile);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// Needed because mContext may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * 不更新：启动时的检查继续进入登录页面
	 */
	private void goOn() {
		// For any other type nothing happens, and the user stays on the current screen.
		if ("0".equals(checkType)) {
			mContext.startActivity(new Intent(mContext, Login.class));
			if (mContext instanceof Activity) {
				((Activity) mContext).finish();
			}
		}
	}
}
