// Stand-in for the camera vendor's video render view (a device: plain stand-in). A plain SurfaceView
// that can be placed in a layout; no frames arrive here, so it shows its background.
package com.mm.android.avplaysdk.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.mm.android.avplaysdk.IViewListener;

public class BasicGLSurfaceView extends SurfaceView {
	public BasicGLSurfaceView(Context context) {
		super(context);
	}

	public BasicGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** No frames arrive, so the view sends no messages and does not keep the listener. */
	public void init(IViewListener listener) {
	}

	public void uninit() {
	}
}
