// Stand-in for the camera vendor SDK's playback position value (a device: plain stand-in).
package com.dh.mm.android.client;

public class PlayPosInfo {
}
