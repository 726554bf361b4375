// Stand-in for the video cloud web service client (com.mm.android.hsy.webservice.WebServiceHelper):
// accounts, phone auth codes, sign-in sessions and an account's cameras, all kept in memory in this
// process; opening and closing the push channel only check their arguments. Status codes are the
// service's codes (1 = OK, see VideoWebServiceErrorCode).
package com.mm.android.hsy.webservice;

import android.util.Log;

import com.mm.android.hsy.webservice.entity.DeviceInfo;
import com.mm.android.hsy.webservice.entity.DeviceListResult;
import com.mm.android.hsy.webservice.entity.LoginResult;
import com.mm.android.hsy.webservice.entity.PushBean;
import com.mm.android.hsy.webservice.entity.RegisterData;

import java.net.URI;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class WebServiceHelper {
	private static final String TAG = "VideoCloud";

	static final int OK = 1;
	static final int TIME_OUT = -1;
	static final int PHONE_ALREADY_REGISTED = 1001;
	static final int SESSION_INVALID = 1003;
	static final int PHONE_AUTH_CODE_NOT_CORRECT = 1004;
	static final int ACCOUNT_ALREADY_EXISTS = 1005;
	static final int PHONE_NUMBER_NOT_EXIST = 1006;
	static final int LOGIN_FAILED = 1009;
	static final int PARAM_INVALID = 1010;
	static final int PASSWORD_NOT_CORRECT = 1011;
	static final int DEVICE_NOT_EXIST = 1013;
	static final int DEVICE_NOT_ADDED = 1014;
	static final int USER_NOT_EXIST = 1015;
	static final int DEVICE_IS_ADDED = 1016;
	static final int DEVICE_IS_ADDED_SELF = 1017;

	private static final WebServiceHelper INSTANCE = new WebServiceHelper();
	private static final Object LOCK = new Object();
	private static final Random RANDOM = new Random();

	/** Host and port of the service; the media server (DMS) of every camera is that same host and port. */
	private static String host = "";
	private static int port = 80;

	private static final Map<String, String[]> accounts = new HashMap<String, String[]>(); // user -> {password, phone}
	private static final Map<String, String> phones = new HashMap<String, String>(); // phone -> user
	private static final Map<String, String> authCodes = new HashMap<String, String>(); // phone -> last sent code
	private static final Map<String, String> sessions = new HashMap<String, String>(); // session -> user
	private static final Map<String, String> deviceOwners = new LinkedHashMap<String, String>(); // device -> user

	private WebServiceHelper() {
	}

	public static WebServiceHelper getInstance() {
		return INSTANCE;
	}

	/** Points the client at the service, e.g. "http://127.0.0.1:8080/VideoService". Without a host every call times out. */
	public static void setURL(String url) {
		String h = "";
		int p = 80;
		try {
			URI uri = new URI(url);
			if (uri.getHost() != null) {
				h = uri.getHost();
			}
			if (uri.getPort() > 0) {
				p = uri.getPort();
			}
		} catch (Exception e) {
			// not an address: unreachable
		}
		synchronized (LOCK) {
			host = h;
			port = p;
		}
	}

	private static boolean unreachable() {
		return host.length() == 0;
	}

	private static boolean blank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Sends a 6-digit registration code to the phone (here: kept as the phone's inbox, see getSentAuthCode). */
	public int getRegisterAuthCode(String phoneNumber) {
		synchronized (LOCK) {
			if (unreachable()) return TIME_OUT;
			if (blank(phoneNumber)) return PARAM_INVALID;
			if (phones.containsKey(phoneNumber)) return PHONE_ALREADY_REGISTED;
			String code = String.valueOf(100000 + RANDOM.nextInt(900000));
			authCodes.put(phoneNumber, code);
			Log.i(TAG, "auth code for " + phoneNumber + ": " + code);
			return OK;
		}
	}

	/** What the phone received from getRegisterAuthCode (the SMS the user reads), or null. */
	public static String getSentAuthCode(String phoneNumber) {
		synchronized (LOCK) {
			return authCodes.get(phoneNumber);
		}
	}

	public int register(RegisterData data) {
		synchronized (LOCK) {
			if (unreachable()) return TIME_OUT;
			if (data == null || blank(data.userName) || blank(data.password) || blank(data.phoneNumber)) {
				return PARAM_INVALID;
			}
			if (accounts.containsKey(data.userName)) return ACCOUNT_ALREADY_EXISTS;
			if (phones.containsKey(data.phoneNumber)) return PHONE_ALREADY_REGISTED;
			String sent = authCodes.get(data.phoneNumber);
			if (sent == null || !sent.equals(data.authCode == null ? null : data.authCode.trim())) {
				return PHONE_AUTH_CODE_NOT_CORRECT;
			}
			authCodes.remove(data.phoneNumber);
			accounts.put(data.userName, new String[] { data.password, data.phoneNumber });
			phones.put(data.phoneNumber, data.userName);
			return OK;
		}
	}

	/** 1005 when the number belongs to an account, 1006 when it is free. */
	public int isPhoneNumberExists(String phoneNumber) {
		synchronized (LOCK) {
			if (unreachable()) return TIME_OUT;
			if (blank(phoneNumber)) return PARAM_INVALID;
			return phones.containsKey(phoneNumber) ? ACCOUNT_ALREADY_EXISTS : PHONE_NUMBER_NOT_EXIST;
		}
	}

	/** 1005 when the user name is taken, 1015 when it is free. */
	public int isAccountExists(String userName) {
		synchronized (LOCK) {
			if (unreachable()) return TIME_OUT;
			if (blank(userName)) return PARAM_INVALID;
			return accounts.containsKey(userName) ? ACCOUNT_ALREADY_EXISTS : USER_NOT_EXIST;
		}
	}

	/** phoneTag identifies the signing-in phone; it is not checked. */
	public LoginResult login(String userName, String password, String phoneTag) {
		LoginResult result = new LoginResult();
		synchronized (LOCK) {
			String[] account = accounts.get(userName);
			if (unreachable()) {
				result.errorCode = TIME_OUT;
			} else if (account == null) {
				result.errorCode = LOGIN_FAILED;
			} else if (!account[0].equals(password)) {
				result.errorCode = PASSWORD_NOT_CORRECT;
			} else {
				result.session = UUID.randomUUID().toString();
				sessions.put(result.session, userName);
				result.errorCode = OK;
			}
		}
		return result;
	}

	public int logout(String session) {
		synchronized (LOCK) {
			if (unreachable()) return TIME_OUT;
			return sessions.remove(session) != null ? OK : SESSION_INVALID;
		}
	}

	public int openPush(String session, PushBean pushBean) {
		synchronized (LOCK) {
			if (unreachable()) return TIME_OUT;
			String user = sessions.get(session);
			if (user == null) return SESSION_INVALID;
			if (pushBean == null || blank(pushBean.phoneId)) return PARAM_INVALID;
			return OK;
		}
	}

	public int closePush(String session, PushBean pushBean) {
		synchronized (LOCK) {
			if (unreachable()) return TIME_OUT;
			String user = sessions.get(session);
			if (user == null) return SESSION_INVALID;
			return OK;
		}
	}

	public DeviceListResult getDeviceList(String session) {
		synchronized (LOCK) {
			if (unreachable()) return new DeviceListResult(TIME_OUT);
			String user = sessions.get(session);
			if (user == null) return new DeviceListResult(SESSION_INVALID);
			DeviceListResult result = new DeviceListResult(OK);
			for (Map.Entry<String, String> e : deviceOwners.entrySet()) {
				if (e.getValue().equals(user)) {
					result.mDeviceMap.put(e.getKey(), deviceInfo(e.getKey()));
				}
			}
			return result;
		}
	}

	/** Adds a camera to the account; a camera belongs to one account at a time. */
	public int addDevice(String session, String deviceId) {
		synchronized (LOCK) {
			if (unreachable()) return TIME_OUT;
			String user = sessions.get(session);
			if (user == null) return SESSION_INVALID;
			if (blank(deviceId)) return DEVICE_NOT_EXIST;
			String owner = deviceOwners.get(deviceId);
			if (owner != null) return owner.equals(user) ? DEVICE_IS_ADDED_SELF : DEVICE_IS_ADDED;
			deviceOwners.put(deviceId, user);
			return OK;
		}
	}

	public int delDevice(String session, String deviceId) {
		synchronized (LOCK) {
			if (unreachable()) return TIME_OUT;
			String user = sessions.get(session);
			if (user == null) return SESSION_INVALID;
			if (!user.equals(deviceOwners.get(deviceId))) return DEVICE_NOT_ADDED;
			deviceOwners.remove(deviceId);
			return OK;
		}
	}

	/**
	 * For the camera SDK stand-in (AVPlatformSDK): the device as the cloud knows it, or null when no
	 * account has added it. Added cameras are online.
	 */
	public static DeviceInfo findDevice(String deviceId) {
		synchronized (LOCK) {
			return deviceId != null && deviceOwners.containsKey(deviceId) ? deviceInfo(deviceId) : null;
		}
	}

	private static DeviceInfo deviceInfo(String deviceId) {
		DeviceInfo info = new DeviceInfo();
		info.deviceCode = deviceId;
		info.isOnline = 1;
		info.DMSIp = host;
		info.DMSPort = port;
		return info;
	}
}
