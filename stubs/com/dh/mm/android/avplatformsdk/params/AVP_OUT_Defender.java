// Stand-in for the camera vendor SDK's arm/disarm (defender) output (a device: plain stand-in).
package com.dh.mm.android.avplatformsdk.params;

public class AVP_OUT_Defender {
}
