// Stand-in for the camera vendor SDK's device status event value (a device: plain stand-in).
package com.dh.mm.android.avplatformsdk.params;

public class AVPDeviceStatus {
}
