// Stand-in for the camera vendor SDK's playback callbacks (a device: plain stand-in).
package com.dh.mm.android.avplatformsdk;

import com.dh.mm.android.avplatformsdk.params.AVPHandle;
import com.dh.mm.android.client.PlayPosInfo;

public interface IAVPPlayListener {
	void onMediaData(AVPHandle handle, byte[] data, int offset, int length);

	void onPlayDisConnect(AVPHandle handle);

	void onPlayPosition(AVPHandle handle, PlayPosInfo pos);

	void onPlaybackFinish(AVPHandle handle);

	void onResolutionChanged(AVPHandle handle, int width, int height);

	void onUnSupportSolution(AVPHandle handle, int width, int height);
}
