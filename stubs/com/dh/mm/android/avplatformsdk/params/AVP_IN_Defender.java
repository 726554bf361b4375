// Stand-in for the camera vendor SDK's arm/disarm (defender) input (a device: plain stand-in).
package com.dh.mm.android.avplatformsdk.params;

public class AVP_IN_Defender {
	public String serverAddr;
	public int serverPort;
	public String deviceID;
	public int channel;
	public int defenderType;
}
