// Stand-in for the camera vendor SDK's media handle (com.dh.mm.android.avplatformsdk, a device: plain stand-in).
package com.dh.mm.android.avplatformsdk.params;

/** One opened stream: which camera, channel and stream type (0 main, 1 sub). */
public class AVPHandle {
	public final String deviceID;
	public final int channelID;
	public final int streamType;

	public AVPHandle(String deviceID, int channelID, int streamType) {
		this.deviceID = deviceID;
		this.channelID = channelID;
		this.streamType = streamType;
	}
}
