/*
 * Scans barcodes from the camera preview. onResume opens the camera once permission is granted and
 * starts the preview if the surface already exists; otherwise surfaceCreated starts it, and
 * onPause releases the camera. Frames arrive one at a time through a one-shot callback.
 * onPreviewFrame tries each frame as is and then rotated, and either passes the text to
 * handleDecode or asks for the next frame. handleDecode returns the text to a caller that started
 * this screen for a result, or else opens a lookup screen chosen by ACTIVITY_TYPE, and finishes in
 * both cases.
 */
package com.veldalor.mobileerp.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.veldalor.mobileerp.Sqlite.ConstantData;

import java.io.IOException;

/**
 * 条码扫描：相机预览帧用zxing解码。
 * 以startActivityForResult启动时返回条码（"result"与"code"两个键）；
 * 否则按ACTIVITY_TYPE打开页面：3 销售查询(SellManageScan)，0 库存查询(SearchableActivity)。
 */
public class MipcaActivityCapture extends Activity implements
		SurfaceHolder.Callback, Camera.PreviewCallback {
	/** Set by the caller just before it starts this screen. */
	public static int ACTIVITY_TYPE = 0;

	private Camera camera;
	private SurfaceHolder holder;
	private int previewWidth, previewHeight;
	private MultiFormatReader reader = new MultiFormatReader();
	/**
	 * Set after the first successful read, so a frame already in flight cannot deliver a second
	 * result.
	 */
	private boolean decoded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		SurfaceView preview = (SurfaceView) findViewById(R.id.capture_preview);
		preview.getHolder().addCallback(this);
		Button btnCancel = (Button) findViewById(R.id.capture_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		if (!cameraGranted()) {
			// The answer arrives in onRequestPermissionsResult; until permission exists, onResume
			// does not open the camera.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
		}
	}

	private boolean cameraGranted() {
		return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}

	/** Once the camera is allowed, onResume opens it when the permission dialog closes. */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (!cameraGranted()) {
			Tool.showMsg(this, getString(R.string.scan_camera_fail));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!cameraGranted()) {
			return;
		}
		try {
			// Camera.open() returns null when there is no back-facing camera and throws when it
			// cannot connect, so both cases end in the same message.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			Tool.showMsg(this, getString(R.string.scan_camera_fail));
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		previewWidth = size.width;
		previewHeight = size.height;
		// Rotates only what is shown on screen; preview frames keep the sensor's landscape layout,
		// which is why onPreviewFrame also tries a rotated copy.
		camera.setDisplayOrientation(90);
		if (holder != null) {
			startPreview();
		}
		// One frame at a time: the next one is asked for only when this one held no barcode.
		camera.setOneShotPreviewCallback(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// Cleared before release so that no callback reaches a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		holder = surfaceHolder;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format,
			int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		holder = null;
	}

	/**
	 * NV21预览帧：前 width*height 字节即亮度。竖屏持机时条码在帧中是竖的，故再转90度试一次。
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// Missing or short buffers are skipped, because a frame shorter than width*height cannot
		// hold the whole luminance plane.
		if (decoded || data == null || data.length < previewWidth * previewHeight) {
			return;
		}
		String text = decode(data, previewWidth, previewHeight);
		if (text == null) {
			byte[] rotated = new byte[previewWidth * previewHeight];
			for (int y = 0; y < previewHeight; y++) {
				for (int x = 0; x < previewWidth; x++) {
					// Rotates clockwise: pixel (x, y) moves to row x, column height-1-y of an
					// image that is height pixels wide. Example with a 4x2 frame: (1, 0) goes to
					// index 1*2+2-0-1 = 3, which is row 1, column 1.
					rotated[x * previewHeight + previewHeight - y - 1] = data[y * previewWidth + x];
				}
			}
			text = decode(rotated, previewHeight, previewWidth);
		}
		if (text != null) {
			decoded = true;
			handleDecode(text);
		} else if (camera != null) {
			// Reached only when neither orientation decoded; camera is null once onPause has
			// released it, and then no new frame is requested.
			camera.setOneShotPreviewCallback(this);
		}
	}

	private String decode(byte[] luma, int width, int height) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luma,
				width, height, 0, 0, width, height, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(
					new HybridBinarizer(source)));
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// reset runs whether the read succeeded or threw, so each attempt starts from a clean
			// reader state.
			reader.reset();
		}
	}

	/**
	 * 扫描结果：返回给请求页面，或按ACTIVITY_TYPE打开查询页面
	 */
	private void handleDecode(String text) {
		if (getCallingActivity() != null) {
			Intent data = new Intent();
			data.putExtra(ConstantData.CODE_SCAN_RESULT, text);
			data.putExtra("code", text);
			setResult(RESULT_OK, data);
		} else {
			Intent intent = new Intent(this,
					ACTIVITY_TYPE == 3 ? SellManageScan.class
							: SearchableActivity.class);
			intent.putExtra("result", text);
			startActivity(intent);
		}
		finish();
	}
}
