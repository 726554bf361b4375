package com.veldalor.mobileerp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.veldalor.mobileerp.Activity.MainView;
import com.veldalor.mobileerp.Activity.ShopList_Dialog;
import com.veldalor.mobileerp.Utils.MySettings;

import erpserver.ErpServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Starts the ERP stand-in server with its seed data for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ErpServer server;

	@Before
	public void startServer() {
		server = ErpServer.start(0);
		MySettings.setServiceAddress("127.0.0.1:" + server.getPort());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper, as the device would, until the condition holds (worker threads reply through Handlers). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for the next activity the app starts and brings it up, as Android would. */
	public static <T extends Activity> T next(Class<T> type) {
		final Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()) != null);
		assertNotNull(started[0].getComponent());
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	/**
	 * Opens the main menu as Login leaves it for the user "wang" (one shop, which ShopList_Dialog
	 * picks by itself) and hands the picked shop back to it.
	 */
	public static MainView mainMenu() {
		MySettings.user_id = "wang";
		MainView main = Robolectric.buildActivity(MainView.class).setup().get();
		ShopList_Dialog shops = next(ShopList_Dialog.class);
		waitUntil(shops::isFinishing);
		ShadowActivity dialog = shadowOf(shops);
		shadowOf(main).receiveResult(new Intent(main, ShopList_Dialog.class),
				dialog.getResultCode(), dialog.getResultIntent());
		return main;
	}

	/** Clicks a tile of the main menu and brings up the screen it opens. */
	public static <T extends Activity> T fromMainMenu(int tile, Class<T> type) {
		MainView main = mainMenu();
		main.findViewById(tile).performClick();
		return next(type);
	}

	/** Laid out at a phone's size (720×1280 px), the title bar keeps its 48dp and what is below it shows. */
	public static void assertContentBelowTitleBar(Activity a) {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		View bar = a.findViewById(R.id.pagetitle);
		assertEquals(Math.round(48 * a.getResources().getDisplayMetrics().density), bar.getHeight());
		ViewGroup screen = (ViewGroup) bar.getParent();
		assertTrue(screen.getChildAt(screen.indexOfChild(bar) + 1).getHeight() > 0);
	}
}
