// Stand-in for the camera vendor SDK's open-media output (a device: plain stand-in).
package com.dh.mm.android.avplatformsdk.params;

public class AVP_OUT_OpenMedia {
	/** Set when the stream opened. */
	public AVPHandle mediaHandle;
}
