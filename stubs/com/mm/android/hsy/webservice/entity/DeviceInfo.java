// Stand-in for the video cloud SDK's device entity (com.mm.android.hsy.webservice, in-memory stand-in).
package com.mm.android.hsy.webservice.entity;

/** One camera of an account: its code, online flag (1 = online) and the media server (DMS) to play it through. */
public class DeviceInfo {
	public String deviceCode;
	public int isOnline;
	public String DMSIp;
	public int DMSPort;
}
