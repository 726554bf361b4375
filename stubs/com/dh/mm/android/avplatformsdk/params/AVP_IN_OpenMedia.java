// Stand-in for the camera vendor SDK's open-media input (a device: plain stand-in).
package com.dh.mm.android.avplatformsdk.params;

import com.dh.mm.android.avplatformsdk.IAVPPlayListener;
import com.mm.android.avplaysdk.render.BasicGLSurfaceView;

public class AVP_IN_OpenMedia {
	/** Media server (DMS) address and port, as the device list gives them. */
	public String serverAddr;
	public int serverPort;
	public String deviceID;
	public int channelID;
	public IAVPPlayListener playListener;
	public BasicGLSurfaceView playView;
	/** 0 main stream (high), 1 sub stream (low). */
	public int streamType;
	/** Milliseconds. */
	public int timeout;
}
