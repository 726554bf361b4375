// Stand-in for the camera vendor SDK (com.dh.mm.android.avplatformsdk.AVPlatformSDK), a device: plain stand-in.
// Streams, audio and arming succeed for a camera that the video cloud stand-in (WebServiceHelper) knows and
// has online, and fail otherwise. No picture or sound is produced.
package com.dh.mm.android.avplatformsdk;

import com.dh.mm.android.avplatformsdk.params.AVPHandle;
import com.dh.mm.android.avplatformsdk.params.AVP_IN_Defender;
import com.dh.mm.android.avplatformsdk.params.AVP_IN_OpenMedia;
import com.dh.mm.android.avplatformsdk.params.AVP_OUT_Defender;
import com.dh.mm.android.avplatformsdk.params.AVP_OUT_OpenMedia;
import com.mm.android.hsy.webservice.WebServiceHelper;
import com.mm.android.hsy.webservice.entity.DeviceInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AVPlatformSDK {
	private static final Set<AVPHandle> openHandles = new HashSet<AVPHandle>();
	/** Armed state per device code. */
	private static final Map<String, Boolean> defenders = new HashMap<String, Boolean>();

	private AVPlatformSDK() {
	}

	private static boolean online(String deviceID) {
		DeviceInfo info = WebServiceHelper.findDevice(deviceID);
		return info != null && info.isOnline == 1;
	}

	public static synchronized boolean openMedia(AVP_IN_OpenMedia in, AVP_OUT_OpenMedia out) {
		if (in == null || out == null || !online(in.deviceID)) {
			return false;
		}
		AVPHandle handle = new AVPHandle(in.deviceID, in.channelID, in.streamType);
		openHandles.add(handle);
		out.mediaHandle = handle;
		return true;
	}

	public static synchronized boolean closeMedia(AVPHandle handle) {
		return openHandles.remove(handle);
	}

	/** Turns drawing of the stream into its play view on or off; works on an open stream. */
	public static synchronized boolean enableRender(AVPHandle handle, boolean enable) {
		return openHandles.contains(handle);
	}

	/** Sound of an open stream on. */
	public static synchronized boolean openAudio(AVPHandle handle) {
		return openHandles.contains(handle);
	}

	public static synchronized boolean closeAudio(AVPHandle handle) {
		return openHandles.contains(handle);
	}

	public static synchronized boolean openDefender(AVP_IN_Defender in, AVP_OUT_Defender out) {
		return setDefender(in, true);
	}

	public static synchronized boolean closeDefender(AVP_IN_Defender in, AVP_OUT_Defender out) {
		return setDefender(in, false);
	}

	/** True when the camera is reachable and armed. */
	public static synchronized boolean getDefenderState(AVP_IN_Defender in, AVP_OUT_Defender out) {
		return in != null && online(in.deviceID) && Boolean.TRUE.equals(defenders.get(in.deviceID));
	}

	private static boolean setDefender(AVP_IN_Defender in, boolean armed) {
		if (in == null || !online(in.deviceID)) {
			return false;
		}
		defenders.put(in.deviceID, armed);
		return true;
	}

	/** Ends the SDK session: every open stream is closed. */
	public static synchronized void logout(boolean clear) {
		openHandles.clear();
	}
}
