/*
 * Checks app start and login against the test server. On a first run, three guide pages lead to
 * Login. A saved user signs in by itself only while the server's stored hash matches. A higher
 * version code brings an update dialog and a download, and the login form checks the address and
 * then the password. The last test calls SetParamDao and several DAOs directly and points the
 * request URLs at a throwaway HttpServer, so each reply shape can be checked against the null,
 * empty text, empty map or list it must give. Before each test the static database instances and
 * MySettings fields are cleared, so nothing carries over.
 */
package com.veldalor.mobileerp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.veldalor.mobileerp.Activity.AppStart;
import com.veldalor.mobileerp.Activity.Login;
import com.veldalor.mobileerp.Activity.MainView;
import com.veldalor.mobileerp.Activity.R;
import com.veldalor.mobileerp.Activity.Viewpager;
import com.veldalor.mobileerp.Dao.EmployeeDao;
import com.veldalor.mobileerp.Dao.GetVersions;
import com.veldalor.mobileerp.Dao.InventoryDao;
import com.veldalor.mobileerp.Dao.ProviderDao;
import com.veldalor.mobileerp.Dao.SetParamDao;
import com.veldalor.mobileerp.Sqlite.ConstantData;
import com.veldalor.mobileerp.Sqlite.DBHelper;
import com.veldalor.mobileerp.Sqlite.ExecSql;
import com.veldalor.mobileerp.Utils.MySettings;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.json.JSONStringer;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 1 and 2: start (guide, saved user, update) and login; the MD5 check and SetParamDao's body rules. */
public class StartLoginTest extends AppTestBase {

	/** The app's database singletons outlive Robolectric's per-test application: open a fresh one. */
	@Before
	public void freshDatabase() {
		// With both statics null, the next db() call opens a database for the current test's
		// application.
		ReflectionHelpers.setStaticField(ExecSql.class, "instance", null);
		ReflectionHelpers.setStaticField(DBHelper.class, "instance", null);
		// These MySettings fields are static as well. Clearing user_id lets a test assert null
		// when no sign-in happened.
		MySettings.shopName = null;
		MySettings.user_id = null;
	}

	/**
	 * Returns the app's shared ExecSql for the current application, so rows written here are seen
	 * by the activities under test.
	 */
	static ExecSql db() {
		return ExecSql.getExecSql(RuntimeEnvironment.getApplication());
	}

	/** A user who has started the app before and was saved with this password. */
	private void savedUser(String name, String password) {
		// The log row and the saved user make up the state of an earlier start, the one AppStart
		// sign-in reads.
		db().SetLog("初始启动", "");
		db().SetReplaceUser("1", name, password);
		// The address is stored as host:port with no scheme, the same form Login saves. commit
		// writes it at once, before AppStart reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences(ConstantData.PREFS_NAME, 0).edit()
				.putString(ConstantData.SERVICE_URL, "127.0.0.1:" + server.getPort()).commit();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void startGuidesFirstRunToLogin() {
		// Setup with no saved state, so AppStart goes to the guide.
		Robolectric.buildActivity(AppStart.class).setup();
		Viewpager guide = next(Viewpager.class);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(R.id.guide_pager);
		assertEquals(3, pager.getAdapter().getCount());
		// Jumps to the last of the three pages without animation. The wait lets the pager build
		// that page's view.
		pager.setCurrentItem(2, false);
		waitUntil(() -> pager.getChildCount() >= 2);
		View start = null;
		// The pager's children are not kept in page order, so the last page is found by its text
		// and not by its index.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ViewGroup page = (ViewGroup) pager.getChildAt(i);
			if (((TextView) page.findViewById(R.id.txt_guide)).getText().toString().equals("条码扫描、员工管理与门店视频监控")) {
				start = page.findViewById(R.id.btn_guide_start);
			}
		}
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		next(Login.class);
		assertTrue(guide.isFinishing());
	}

	/** Rule: a saved user signs in by itself only while the server's MD5 hash matches the saved password. */
	@Test
	public void startSignsSavedUserInOnlyWithMatchingHash() throws Exception {
		// First run: the saved password matches the server's hash, so AppStart opens MainView and
		// sets user_id.
		savedUser("wang", "888888");
		Robolectric.buildActivity(AppStart.class).setup();
		next(MainView.class);
		assertEquals("wang", MySettings.user_id);

		MySettings.user_id = null;
		// Empties the application's record of started activities, so the check below sees only
		// what the second start opens.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		// Puts a different hash on user 1 in the server's data, so it no longer matches the saved
		// password.
		server.data().getJSONArray("users").getJSONObject(1).put("password", "e14fcd72fc01736928c70c08a0328de5");
		Robolectric.buildActivity(AppStart.class).setup();
		// The sign-in check runs off the main thread, so the test waits until an activity is
		// started.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(Login.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());
		assertNull(MySettings.user_id);
	}

	@Test
	public void startOffersNewerVersionAndDownloadsIt() throws Exception {
		// Raises the version code the server reports to 2, which this test expects AppStart to
		// treat as newer.
		server.data().getJSONObject("version").put("versioncode", 2);
		AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有新版本可以下载，是否立即更新？", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = null;
		// The download runs in the background. The test repeats its waits for up to 15 s, until a
		// started activity turns up.
		long end = System.currentTimeMillis() + 15000;
		while (install == null && System.currentTimeMillis() < end) {
			waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
			install = shadowOf(start).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The APK is handed over as a FileProvider content URI under "update", not as a file path.
		assertEquals("content://com.veldalor.mobileerp.Activity.fileprovider/update/MobileERP.apk",
				install.getDataString());
		// The saved file must be as long as the test server's APK reply, 74 bytes.
		assertEquals(74, new File(start.getExternalFilesDir(null), "MobileERP.apk").length());
	}

	@Test
	public void loginSignsInAndChecksFields() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		EditText address = (EditText) login.findViewById(R.id.edt_service_address);
		EditText user = (EditText) login.findViewById(R.id.edt_login_user);
		EditText password = (EditText) login.findViewById(R.id.edt_login_pwd);
		View button = login.findViewById(R.id.btn_login);
		user.setText("wang");
		password.setText("888888");
		// An empty address is rejected at once, before any request is sent, so the toast can be
		// read without waiting.
		button.performClick();
		assertEquals("请输入服务器地址！", toast());

		address.setText("127.0.0.1:" + server.getPort());
		password.setText("123456");
		button.performClick();
		// A wrong password is reported only after the server replies, and the password field is
		// then cleared.
		waitUntil(() -> "密码错误！".equals(toast()));
		assertEquals("", password.getText().toString());

		password.setText("888888");
		button.performClick();
		// A correct password opens MainView, sets user_id and saves the address under the same key
		// that AppStart reads.
		next(MainView.class);
		assertEquals("wang", MySettings.user_id);
		assertEquals("127.0.0.1:" + server.getPort(), login.getSharedPreferences(ConstantData.PREFS_NAME,
				Context.MODE_PRIVATE).getString(ConstantData.SERVICE_URL, null));
		assertEquals("", db().getUserInfo().get("userpwd")); // not remembered
	}

	/** Rule: SetParamDao turns each kind of reply (and a failed post) into the text, null or map its callers test for. */
	@Test
	public void setParamDaoReadsBodiesAndErrcodes() throws Exception {
		// SetJsonparam wraps a method name and its parameters. For a login id the server lacks, it
		// replies with an empty body, which SetJsonString returns as null.
		JSONStringer oneUser = SetParamDao.SetJsonparam("Get.OneUser",
				new JSONStringer().object().key("login_id").value("nobody").endObject());
		assertNull(SetParamDao.SetJsonString(oneUser)); // "body":""
		JSONStringer wang = SetParamDao.SetJsonparam("Get.OneUser",
				new JSONStringer().object().key("login_id").value("wang").endObject());
		// For a known user, the body becomes a map whose password entry holds the stored hash.
		assertEquals("21218cca77804d2ba1922c33e0151105",
				SetParamDao.getJsonMap(SetParamDao.SetJsonString(wang)).get("password"));
		// SetJsonStringCode returns the reply's errcode: "0" on success and "404" for a method the
		// server does not know.
		assertEquals("0", SetParamDao.SetJsonStringCode(wang));
		assertEquals("404", SetParamDao.SetJsonStringCode(SetParamDao.SetJsonparam("Get.Nothing", null)));

		// Port 0 picks a free port. Each reply is chosen by the path's last segment, and any other
		// path gets text that is not JSON.
		HttpServer canned = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		canned.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			byte[] out = (path.endsWith("nobody") ? "{\"errcode\":\"0\"}"
					: path.endsWith("nullbody") ? "{\"errcode\":\"null\",\"body\":null}"
					: path.endsWith("norows") ? "{\"errcode\":\"0\",\"body\":[]}" : "not json").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		canned.start();
		try {
			String base = "http://127.0.0.1:" + canned.getAddress().getPort() + "/";
			// MySettings.REQUESTURI is static, so every DAO below posts here. It is not restored,
			// and the checks after the finally rely on it still pointing at the stopped server.
			MySettings.REQUESTURI = base + "nobody";
			assertNull(SetParamDao.SetJsonString(wang));
			MySettings.REQUESTURI = base + "nullbody";
			assertNull(SetParamDao.SetJsonString(wang));
			// An errcode whose text is "null" comes back from SetJsonStringCode as empty text.
			assertEquals("", SetParamDao.SetJsonStringCode(wang));
			// SetJsonFewString uses its own endpoint, REQUESTURI_USER, so that one is redirected
			// as well.
			MySettings.REQUESTURI_USER = base + "nullbody";
			assertEquals("", SetParamDao.SetJsonFewString(wang));
			MySettings.URLVersion = base + "nobody"; // no body: the whole reply is the version map
			assertEquals(Map.of("errcode", "0"), new GetVersions().GetVersion());
			// The three lookups get "body":[] and return an empty map each, not null.
			MySettings.REQUESTURI = base + "norows"; // a lookup with no rows gives an empty map
			assertEquals(Map.of(), new EmployeeDao().GetEmployeeInfo("Get.EmployeeDetailInfor", "E001"));
			assertEquals(Map.of(), new InventoryDao().GetGoodsInfo("Get.GoodInforByGoodsID", "G001"));
			assertEquals(Map.of(), new ProviderDao().GetSupplierInfo("Get.SupplierInfo", "1"));
			MySettings.REQUESTURI = base + "text";
			// A reply that is not JSON gives null, with no exception reaching the caller.
			assertNull(SetParamDao.SetJsonString(wang));
		} finally {
			canned.stop(0);
		}
		// The server is stopped, so the post fails: SetJsonString gives null and SetJsonStringCode
		// gives empty text.
		assertNull(SetParamDao.SetJsonString(wang)); // failed post
		assertEquals("", SetParamDao.SetJsonStringCode(wang));

		// resolveData turns each object into a string map, so the number 2 becomes "2". At the
		// element 7 it stops and returns the rows read so far, which drops the third object.
		List<Map<String, String>> rows = SetParamDao.resolveData("[{\"a\":\"1\",\"n\":2},7,{\"b\":\"3\"}]");
		assertEquals(List.of(Map.of("a", "1", "n", "2")), rows); // stops at the bad element
		// Text that does not parse gives an empty list, and getJsonMap given an array gives an
		// empty map.
		assertEquals(List.of(), SetParamDao.resolveData("{oops"));
		assertEquals(Map.of(), SetParamDao.getJsonMap("[1]"));
	}
}
