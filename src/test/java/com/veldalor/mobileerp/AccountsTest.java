/*
 * Drives the registration, serial-number and settings screens by clicks under Robolectric, against
 * the ERP server that AppTestBase starts for each test, and checks the messages shown and what was
 * stored. Before each test the ExecSql and DBHelper singletons are cleared. Each test follows the
 * screens in the order the app opens them, using next to bring up every activity that is started.
 */
package com.veldalor.mobileerp;

import static com.veldalor.mobileerp.StartLoginTest.db;
import static com.veldalor.mobileerp.StartLoginTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.veldalor.mobileerp.Activity.ChangePwd;
import com.veldalor.mobileerp.Activity.Login;
import com.veldalor.mobileerp.Activity.MainView;
import com.veldalor.mobileerp.Activity.More;
import com.veldalor.mobileerp.Activity.R;
import com.veldalor.mobileerp.Activity.Register;
import com.veldalor.mobileerp.Activity.RegisterInfo;
import com.veldalor.mobileerp.Dao.LoginDao;
import com.veldalor.mobileerp.Sqlite.DBHelper;
import com.veldalor.mobileerp.Sqlite.ExecSql;
import com.veldalor.mobileerp.Utils.MySettings;
import com.veldalor.mobileerp.View.ExitMenu;
import com.veldalor.mobileerp.View.MainTopRightDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 3, 4 and 6: a new account, serial-number registration and the settings screen. */
public class AccountsTest extends AppTestBase {

	/**
	 * The static instance fields are nulled by reflection so no test starts from the objects an
	 * earlier test left in them.
	 */
	@Before
	public void freshDatabase() {
		ReflectionHelpers.setStaticField(ExecSql.class, "instance", null);
		ReflectionHelpers.setStaticField(DBHelper.class, "instance", null);
	}

	/**
	 * Casts to TextView, so it serves the EditText fields as well.
	 */
	private static void type(android.app.Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** Fills the new-account form and sends it; waits for the answer's message. */
	private static void register(RegisterInfo form, String user, String pwd, String again, String licence,
			String expected) {
		type(form, R.id.username_textbox, user);
		type(form, R.id.userpwd_textbox, pwd);
		type(form, R.id.reuserpwd_textbox, again);
		type(form, R.id.companyid_textbox, licence);
		// The answer comes from a worker thread, so the message is waited for rather than read at
		// once.
		form.findViewById(R.id.registerInfo_btn).performClick();
		waitUntil(() -> expected.equals(toast()));
	}

	@Test
	public void newAccountAnswersEachResultFlag() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// Points the app at this test's server port before the form is opened.
		type(login, R.id.edt_service_address, "127.0.0.1:" + server.getPort());
		login.findViewById(R.id.txt_register).performClick();
		RegisterInfo form = next(RegisterInfo.class);

		// An empty user name is refused before anything else is checked.
		register(form, "", "1", "1", "1", "请输入用户名！");
		register(form, "li", "abc123", "abc124", "310101000000011", "两次密码不一致！");
		// A password mismatch also clears the repeated-password field.
		assertEquals("", ((EditText) form.findViewById(R.id.reuserpwd_textbox)).getText().toString());
		// wang already exists in the server's data.
		register(form, "wang", "abc123", "abc123", "310101000000011", "该用户名已被注册，\n请更换用户名注册或者直接登录！");
		register(form, "li", "abc123", "abc123", "A1", "该营业执照注册号无效，\n请核对后重新输入！");
		// Several licence numbers separated by commas: each invalid one is listed on its own line,
		// and the field is cleared.
		register(form, "li", "abc123", "abc123", "310101000000011,A1,B2", "以下执照注册号无效，\n请核对后重新输入！\nA1\nB2\n");
		assertEquals("", ((EditText) form.findViewById(R.id.companyid_textbox)).getText().toString());

		// Space-separated valid numbers are accepted; success signs the user in and opens the main
		// view.
		register(form, "li", "abc123", "abc123", "310101000000011 310101000000022", "注册成功！");
		next(MainView.class);
		assertEquals("li", MySettings.user_id);
		// The server keeps the password as this fixed hex string, not as it was typed.
		assertEquals("e99a18c428cb38d5f260853678922e03",
				new LoginDao().getOneUser("Get.OneUser", "li").get("password"));
	}

	/** From the settings screen; the licence server stand-in refuses every serial number. */
	@Test
	public void serialNumberRegistrationIsRefused() {
		More more = Robolectric.buildActivity(More.class).setup().get();
		more.findViewById(R.id.more_register).performClick();
		Register reg = next(Register.class);
		// The checks run in this order: empty phone, malformed phone, then empty serial number.
		reg.findViewById(R.id.reg_btn).performClick();
		assertEquals("手机号不能为空", toast());
		type(reg, R.id.phone_number, "12345678901");
		reg.findViewById(R.id.reg_btn).performClick();
		assertEquals("手机号码不正确", toast());
		type(reg, R.id.phone_number, "13800138001");
		reg.findViewById(R.id.reg_btn).performClick();
		assertEquals("序列号不能为空", toast());

		// Kept so the test can show that a refused registration leaves the key unchanged.
		String appKey = MySettings.APPKEY;
		type(reg, R.id.sn_number, "SN-0001-ABCD");
		reg.findViewById(R.id.reg_btn).performClick();
		waitUntil(() -> "请求失败请重试！".equals(toast()));
		assertEquals(appKey, MySettings.APPKEY); // no key without the licence
		// The screen stays open after the failure.
		assertTrue(!reg.isFinishing());
	}

	@Test
	public void settingsChangePasswordAndLogOut() {
		db().SetReplaceUser("1", "wang", "123456"); // the sign-in Login saves
		MainView main = mainMenu();
		main.findViewById(R.id.btn_main_more).performClick();
		MainTopRightDialog menu = next(MainTopRightDialog.class);
		menu.findViewById(R.id.setting).performClick();
		More more = next(More.class);

		more.findViewById(R.id.more_change_pwd).performClick();
		ChangePwd change = next(ChangePwd.class);
		// The confirm button is reached by position: the last child of the first view under the
		// content root.
		ViewGroup form = (ViewGroup) ((ViewGroup) change.findViewById(android.R.id.content)).getChildAt(0);
		View ok = form.getChildAt(form.getChildCount() - 1); // 确定
		type(change, R.id.username_textbox, "wang");
		ok.performClick();
		// A user name alone is refused.
		assertEquals("请填写新用户名和密码", toast());
		type(change, R.id.userpwd_textbox, "666666");
		ok.performClick();
		// With a password the change succeeds, the screen closes, and the new password is stored.
		assertEquals("修改成功", toast());
		assertTrue(change.isFinishing());
		assertEquals("666666", db().getUserInfo().get("userpwd"));

		// Logging out returns to Login, keeps the user name and empties the saved password.
		more.findViewById(R.id.more_exit).performClick();
		ExitMenu exit = next(ExitMenu.class);
		exit.findViewById(R.id.logout).performClick();
		next(Login.class);
		assertEquals("wang", db().getUserInfo().get("username"));
		assertEquals("", db().getUserInfo().get("userpwd"));

		// Exit finishes both the main view and the settings screen.
		more.findViewById(R.id.more_exit).performClick();
		next(ExitMenu.class).findViewById(R.id.exit).performClick();
		assertTrue(main.isFinishing() && more.isFinishing());
	}
}
