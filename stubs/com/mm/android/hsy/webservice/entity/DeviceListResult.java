// Stand-in for the video cloud SDK's device list answer (com.mm.android.hsy.webservice, in-memory stand-in).
package com.mm.android.hsy.webservice.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/** Status code plus the account's devices keyed by device code. */
public class DeviceListResult {
	private final int errorCode;
	public Map<String, DeviceInfo> mDeviceMap = new LinkedHashMap<String, DeviceInfo>();

	public DeviceListResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
