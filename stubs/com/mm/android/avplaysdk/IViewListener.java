// Stand-in for the camera vendor's render library view callback (a device: plain stand-in).
package com.mm.android.avplaysdk;

import android.view.SurfaceView;

public interface IViewListener {
	void onViewMessage(int msg, SurfaceView view, int arg);
}
