package com.veldalor.mobileerp.Utils;

/**
 * 全局设置：服务器地址、当前用户、店铺和屏幕信息。
 * Every server address is derived from the one service address ("host:port") the user enters at
 * Login; until it is set the addresses have no host and requests fail quietly.
 */
public class MySettings {
	public static String APPKEY = "";
	public static String SECRETKEY = "";

	// 服务器地址，由setServiceAddress统一生成
	public static String REQUESTURI;
	public static String REQUESTURI_USER;
	public static String URLVersion;
	public static String URLGETSN;
	public static String VIDEO_WEBSERVICE_URL;

	/**
	 * Copied into the database version by DBHelper, so it starts at 1.
	 */
	public static int APP_NEW_VERSION = 1;

	// 当前店铺
	public static String shopName;
	public static String shopGuid = "";
	public static String shopPhoneNo;

	// 视频服务会话和当前用户
	public static String session_id;
	public static String user_id;

	// 屏幕尺寸
	public static int screen_width;
	public static int screen_heigth;

	static {
		setServiceAddress("");
	}

	/**
	 * 根据服务地址（host:port）生成所有接口地址
	 */
	public static void setServiceAddress(String address) {
		String host = "http://" + (address == null ? "" : address.trim());
		REQUESTURI = host + "/PosAPI.svc/posapi";
		REQUESTURI_USER = host + "/PosAPI.svc/userapi";
		URLVersion = host + "/PosAPI.svc/version";
		URLGETSN = host + "/PosAPI.svc/getsn";
		VIDEO_WEBSERVICE_URL = host + "/VideoService";
	}
}
