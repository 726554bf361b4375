/*
 * Runs the app under Robolectric as a device would and reports each screen it reaches. start
 * launches AppStart, then repeatedly idles the main looper and brings up whichever activity was
 * started, so the app follows its own path with no input. show prints the visible texts gathered
 * by collect.
 */
package com.veldalor.mobileerp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldalor.mobileerp.Activity.AppStart;

import erpserver.ErpServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

/**
 * The app's host: Android is played by Robolectric. Starts the ERP stand-in server on 127.0.0.1,
 * launches AppStart, runs the main looper as a device would, brings up each activity the app
 * starts, prints its visible texts and, where native graphics load, saves a PNG under target/.
 * Run by the README's start command; no taps are scripted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {
	@Test
	public void start() throws Exception {
		// Port 0 is passed, and the port actually bound is read back with getPort.
		ErpServer server = ErpServer.start(0);
		System.out.println("ERP stand-in server on 127.0.0.1:" + server.getPort());
		Activity current = Robolectric.buildActivity(AppStart.class).setup().get();
		show(current);
		// The loop ends once 8 s pass without a new activity; each new one extends the wait to 5 s
		// from that moment.
		long quietUntil = System.currentTimeMillis() + 8000;
		while (System.currentTimeMillis() < quietUntil) {
			shadowOf(Looper.getMainLooper()).idle();
			// Each started intent is taken only once, so no screen is built twice.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class);
				// Built from the intent itself so its extras reach the new screen.
				current = Robolectric.buildActivity(type, next).setup().get();
				show(current);
				quietUntil = System.currentTimeMillis() + 5000;
			}
			// The pause lets worker threads answer before the next idle.
			Thread.sleep(20);
		}
		server.stop();
	}

	private static void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("== " + activity.getClass().getSimpleName() + texts);
		// Only in native graphics mode does drawing produce real pixels.
		if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
			// 720 × 1280 px is the configured 360 × 640 dp at xhdpi's factor of 2.
			root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 720, 1280);
			Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// Named by class, so a screen shown twice overwrites its earlier image.
			File png = new File("target", activity.getClass().getSimpleName() + ".png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("   saved " + png.getAbsolutePath());
		}
	}

	private static void collect(View view, StringBuilder texts) {
		// isShown is false when the view or any ancestor is hidden, so a hidden group drops its
		// whole subtree.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" | ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
