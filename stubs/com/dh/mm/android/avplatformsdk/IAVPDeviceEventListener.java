// Stand-in for the camera vendor SDK's device event callbacks (a device: plain stand-in).
package com.dh.mm.android.avplatformsdk;

import com.dh.mm.android.avplatformsdk.params.AVPDeviceStatus;

public interface IAVPDeviceEventListener {
	void onDeviceStatus(String deviceID, AVPDeviceStatus status);

	void onDisConnect(String deviceID, int reason);

	void onListenFailed(String deviceID, int reason);
}
