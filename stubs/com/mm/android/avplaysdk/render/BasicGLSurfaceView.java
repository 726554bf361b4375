// Stand-in for the camera vendor's video render view (a device: plain stand-in). A plain SurfaceView
// that can be placed in a layout; no frames arrive here, so it shows its background.
package com.mm.android.avplaysdk.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.mm.android.avplaysdk.IViewListener;

public class BasicGLSurfaceView extends SurfaceView {
	private IViewListener listener;

	public BasicGLSurfaceView(Context context) {
		super(context);
	}

	public BasicGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Attaches the view's message listener. */
	public void init(IViewListener listener) {
		this.listener = listener;
	}

	public void uninit() {
		listener = null;
	}
}
