/*
 * Drives the video screens with Robolectric against an in-memory video cloud (WebServiceHelper)
 * and camera SDK (AVPlatformSDK), whose accounts, sessions, device owners and armed flags are
 * static and last for the whole run. Every phone number, user name and camera code comes from
 * uniquePhone, so the tests never collide over cloud state. The first test signs up, adds a camera
 * and works the watch screen. The second deletes cameras from the list and from the manager. The
 * third maps each cloud status code to the message VideoUtil shows.
 */
package com.veldalor.mobileerp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.mm.android.avplatformsdk.AVPlatformSDK;
import com.dh.mm.android.avplatformsdk.params.AVPHandle;
import com.dh.mm.android.avplatformsdk.params.AVP_IN_Defender;
import com.dh.mm.android.avplatformsdk.params.AVP_OUT_Defender;
import com.mm.android.hsy.webservice.WebServiceHelper;
import com.mm.android.hsy.webservice.entity.RegisterData;
import com.veldalor.mobileerp.Activity.VideoAddDeviceActivity;
import com.veldalor.mobileerp.Activity.VideoDevicesList;
import com.veldalor.mobileerp.Activity.VideoManagerActivity;
import com.veldalor.mobileerp.Activity.VideoRegister;
import com.veldalor.mobileerp.Activity.VideoShowActivity;
import com.veldalor.mobileerp.Dao.VideoSerialNumDao;
import com.veldalor.mobileerp.Utils.MySettings;
import com.veldalor.mobileerp.Utils.VideoUtil;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job 20: video sign-up, camera list, add, delete, manage and watch, against the video cloud stand-in. */
public class VideoTest extends AppTestBase {
	/**
	 * The shop guid used by every test; the sign-up screen shows it with hyphens turned into
	 * underscores as the shop name.
	 */
	private static final String D01_GUID = "5f1c0a2e-0001-4d2a-9c11-00000000d001";
	/** The video cloud stand-in keeps its accounts, phones and cameras for the whole run. */
	private static long unique = System.nanoTime() % 100000000L;

	/**
	 * Builds "139" plus eight zero-padded digits of the counter and advances it: a counter of 1234
	 * gives "13900001234" and the next call uses 1235. Camera codes ("IPC" plus this) and user
	 * names are built from it too, so each value is used only once.
	 */
	static String uniquePhone() {
		return "139" + String.format("%08d", unique++ % 100000000L);
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Resets the toast record first, so a click that shows no toast yields null instead of an
	 * older toast. The looper is idled so work the click posted runs before the latest toast is
	 * read.
	 */
	static String toastAfter(View button) {
		ShadowToast.reset();
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The list has no laid-out parent in the test, so it is measured and laid out by hand to make
	 * it create child rows. getChildAt gives null past the last row, which the empty-list check
	 * depends on.
	 */
	static View row(ListView list, int i) {
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		return list.getChildAt(i);
	}

	static String label(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void videoSignsUpAddsACameraAndWatchesIt() {
		mainMenu().findViewById(R.id.main_video).performClick();
		VideoRegister reg = next(VideoRegister.class);
		assertEquals(D01_GUID.replace("-", "_"), label(reg, R.id.edt_shop_name));
		Button regist = (Button) reg.findViewById(R.id.btn_regist);
		Button getCode = (Button) reg.findViewById(R.id.btn_get_code);
		// With every field empty, the code button asks for the phone number, while the sign-up
		// button asks for the password first.
		assertEquals("请输入手机号码！", toastAfter(getCode));
		assertEquals("请输入密码！", toastAfter(regist));
		String phone = uniquePhone();
		type(reg, R.id.edt_mobile, phone);
		assertEquals("成功！", toastAfter(getCode));
		// getRegisterAuthCode stored this code for the phone, and register compares it with the
		// trimmed field.
		type(reg, R.id.edt_code, WebServiceHelper.getSentAuthCode(phone)); // the SMS the shop keeper reads
		type(reg, R.id.edt_psw, "video123");
		type(reg, R.id.edt_psw_confirm, "video124");
		assertEquals("确认密码与输入的密码不同！", toastAfter(regist));
		type(reg, R.id.edt_psw_confirm, "video123");
		// the shop has a camera on record already: signing up still opens the camera list
		new VideoSerialNumDao().insertShopCamera("Insert.ShopCamera", D01_GUID, "0", "IPC" + uniquePhone(), "0");
		assertEquals("注册成功！", toastAfter(regist));
		// Sign-up records which phone the shop guid is bound to.
		Map<String, String> vidShop = new VideoSerialNumDao().getVidShop("Get.VidShop");
		assertEquals(D01_GUID, vidShop.get("shop_guid"));
		assertEquals(phone, vidShop.get("phone_number"));

		VideoDevicesList list = next(VideoDevicesList.class);
		// The camera recorded before sign-up is only in the local table, not on the new cloud
		// account, and the list shows no rows.
		assertEquals(0, ((ListView) list.findViewById(R.id.deviceslist)).getAdapter().getCount());
		list.findViewById(R.id.btn_add_device).performClick();
		VideoAddDeviceActivity add = next(VideoAddDeviceActivity.class);
		String camera = "IPC" + uniquePhone();
		type(add, R.id.edt_device_code, camera);
		assertEquals("添加成功！", toastAfter(add.findViewById(R.id.btn_add)));
		list = next(VideoDevicesList.class);
		ListView devices = (ListView) list.findViewById(R.id.deviceslist);
		View camRow = row(devices, 0);
		assertEquals(camera, ((TextView) camRow.findViewById(R.id.txt_emp_name)).getText().toString());
		// The cloud reports every added camera as online (isOnline 1).
		assertEquals("在线", ((TextView) camRow.findViewById(R.id.txt_device_state)).getText().toString());
		// Index 1, because the camera recorded before sign-up comes first in the shop's camera
		// table.
		assertEquals(camera, new VideoSerialNumDao().getShopCamera("Get.ShopCamera", D01_GUID).get(1).get("device_code"));

		devices.performItemClick(camRow, 0, 0);
		VideoShowActivity show = next(VideoShowActivity.class);
		show.findViewById(R.id.btn_start).performClick();
		// Opening the stream finishes later, so the test waits for the switch label to change
		// instead of asserting at once.
		waitUntil(() -> label(show, R.id.btn_video_switch).equals("关闭视频"));
		show.findViewById(R.id.btn_voice_switch).performClick();
		assertEquals("关闭声音", label(show, R.id.btn_voice_switch));
		show.findViewById(R.id.btn_video_mode).performClick();
		assertEquals("高清", label(show, R.id.btn_video_mode));
		// Waits until a media handle is set again after the mode change reopens the stream.
		waitUntil(() -> ReflectionHelpers.getField(show, "mMediaHandle") != null); // reopened as the low stream
		show.findViewById(R.id.btn_defender).performClick();
		// Arming succeeds only because the camera is on a cloud account; setDefender refuses any
		// device findDevice does not know.
		waitUntil(() -> label(show, R.id.btn_defender).equals("撤防"));
		assertEquals("布防成功", ShadowToast.getTextOfLatestToast());
		show.findViewById(R.id.btn_video_switch).performClick();
		waitUntil(() -> label(show, R.id.btn_video_switch).equals("开启视频"));
		assertEquals("视频已关闭", ShadowToast.getTextOfLatestToast());
		// in low mode the switch opens the low stream again
		show.findViewById(R.id.btn_video_switch).performClick();
		waitUntil(() -> label(show, R.id.btn_video_switch).equals("关闭视频"));
		// Stream type 1 is the sub (low) stream, so the switch keeps the mode chosen earlier.
		assertEquals(1, ((AVPHandle) ReflectionHelpers.getField(show, "mMediaHandle")).streamType);
	}

	@Test
	public void videoCamerasAreDeletedFromTheListAndTheManager() {
		// a shop already signed up to the video cloud, with three cameras
		String user = "shop_" + uniquePhone(), phone = uniquePhone();
		// Without a host in this URL, every cloud call returns the timeout code -1.
		WebServiceHelper.setURL(MySettings.VIDEO_WEBSERVICE_URL);
		WebServiceHelper.getInstance().getRegisterAuthCode(phone);
		RegisterData data = new RegisterData();
		data.userName = user;
		data.password = "video123";
		data.phoneNumber = phone;
		data.authCode = WebServiceHelper.getSentAuthCode(phone);
		// 1 is the cloud's OK code.
		assertEquals(1, WebServiceHelper.getInstance().register(data));
		// The screens read the session and shop guid from MySettings, so both are set before any
		// screen opens.
		MySettings.session_id = new VideoUtil().login(user, "video123", phone).session;
		MySettings.shopGuid = D01_GUID;
		String[] cams = { "IPC" + uniquePhone(), "IPC" + uniquePhone(), "IPC" + uniquePhone() };
		for (String cam : cams) {
			new VideoSerialNumDao().insertShopCamera("Insert.ShopCamera", D01_GUID, "0", cam, "0");
			// Each camera goes into both the local table and the cloud account, and the list shows
			// all three.
			WebServiceHelper.getInstance().addDevice(MySettings.session_id, cam);
		}
		VideoDevicesList list = Robolectric.buildActivity(VideoDevicesList.class).setup().get();
		ListView devices = (ListView) list.findViewById(R.id.deviceslist);
		assertEquals(3, devices.getAdapter().getCount());

		// context menu "delete" on the first camera, confirmed
		assertTrue(devices.showContextMenuForChild(row(devices, 0)));
		// Item 0 of the context menu is delete, and it opens a confirmation dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(2, devices.getAdapter().getCount());
		// With the first camera gone, the second one moves up to row 0.
		assertEquals(cams[1], ((TextView) row(devices, 0).findViewById(R.id.txt_emp_name)).getText().toString());

		// manage: arming and deleting need a checked camera; the checked one is deleted
		list.findViewById(R.id.titleRightButton).performClick();
		VideoManagerActivity manager = next(VideoManagerActivity.class);
		assertContentBelowTitleBar(manager);
		// With nothing checked, btn_cancle answers with the arming message and btn_confirm with
		// the deleting one.
		assertEquals("请选择要布防的选项！", toastAfter(manager.findViewById(R.id.btn_cancle)));
		assertEquals("请选择要删除的选项！", toastAfter(manager.findViewById(R.id.btn_confirm)));
		ListView managed = (ListView) manager.findViewById(R.id.common_list);
		// Row 1 is now cams[2], because cams[0] was deleted above.
		managed.performItemClick(row(managed, 1), 1, 1);
		assertEquals("布防成功", toastAfter(manager.findViewById(R.id.btn_cancle)));
		AVP_IN_Defender camera = new AVP_IN_Defender();
		camera.deviceID = cams[2];
		// Only the checked camera is armed; cams[1] stays disarmed.
		assertTrue(AVPlatformSDK.getDefenderState(camera, new AVP_OUT_Defender()));
		camera.deviceID = cams[1];
		assertFalse(AVPlatformSDK.getDefenderState(camera, new AVP_OUT_Defender()));
		// Confirming deletes the checked camera, cams[2], and opens a fresh list that holds only
		// cams[1].
		manager.findViewById(R.id.btn_confirm).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		list = next(VideoDevicesList.class);
		devices = (ListView) list.findViewById(R.id.deviceslist);
		assertEquals(1, devices.getAdapter().getCount());
		assertEquals(cams[1], ((TextView) row(devices, 0).findViewById(R.id.txt_emp_name)).getText().toString());
		List<Map<String, String>> left = new VideoSerialNumDao().getShopCamera("Get.ShopCamera", D01_GUID);
		assertEquals(1, left.size());
		assertEquals(cams[1], left.get(0).get("device_code"));

		// the last camera deleted: the list is empty
		assertTrue(devices.showContextMenuForChild(row(devices, 0)));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, devices.getAdapter().getCount());
		assertEquals(null, row(devices, 0));
		// With no cameras left, the table query returns null rather than an empty list.
		assertEquals(null, new VideoSerialNumDao().getShopCamera("Get.ShopCamera", D01_GUID));
	}

	/** VideoUtil's answers to the cloud's status codes: each code gives its message. */
	@Test
	public void videoStatusCodesGiveTheirMessages() {
		Context c = RuntimeEnvironment.getApplication();
		VideoUtil util = new VideoUtil();
		WebServiceHelper cloud = WebServiceHelper.getInstance();
		String user = "shop_" + uniquePhone(), phone = uniquePhone(), other = uniquePhone();
		// Fresh names are not known to the cloud yet, so both checks answer false.
		assertFalse(util.isAccountExists(c, user));
		assertFalse(util.isPhoneNumberExists(c, phone));
		RegisterData data = new RegisterData();
		data.userName = user;
		data.password = "video123";
		data.phoneNumber = phone;
		cloud.getRegisterAuthCode(phone);
		// Sent codes are 100000 plus nextInt(900000), so 100000 to 999999, and "000000" can never
		// match. The ternary still picks "111111" if it ever did.
		data.authCode = "000000".equals(WebServiceHelper.getSentAuthCode(phone)) ? "111111" : "000000";
		assertFalse(util.isRegistSuccess(c, data));
		assertEquals("手机验证码不正确！", ShadowToast.getTextOfLatestToast());
		data.authCode = WebServiceHelper.getSentAuthCode(phone);
		assertTrue(util.isRegistSuccess(c, data));
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());

		assertTrue(util.isAccountExists(c, user));
		assertEquals("用户名已存在！", ShadowToast.getTextOfLatestToast());
		assertTrue(util.isPhoneNumberExists(c, phone));
		assertEquals("手机号码已被注册！", ShadowToast.getTextOfLatestToast());
		// A blank phone number gets the invalid-parameter code 1010, which VideoUtil reports as
		// true with its own message.
		assertTrue(util.isPhoneNumberExists(c, ""));
		assertEquals("参数不合法！", ShadowToast.getTextOfLatestToast());
		// A second code request for a registered phone returns 1001, which errorCode treats as a
		// failure.
		assertFalse(util.errorCode(c, cloud.getRegisterAuthCode(phone)));
		assertEquals("手机已经被注册！", ShadowToast.getTextOfLatestToast());

		String session = util.login(user, "video123", phone).session;
		String cam = "IPC" + other;
		assertTrue(util.addDevice(c, session, cam));
		// The same account adding the camera again gets 1017, and a blank code gets 1013.
		assertFalse(util.addDevice(c, session, cam));
		assertEquals("设备已在该账户下！", ShadowToast.getTextOfLatestToast());
		assertFalse(util.addDevice(c, session, ""));
		assertEquals("设备不存在！", ShadowToast.getTextOfLatestToast());
		String user2 = "shop_" + other;
		data.userName = user2;
		data.phoneNumber = other;
		cloud.getRegisterAuthCode(other);
		data.authCode = WebServiceHelper.getSentAuthCode(other);
		util.isRegistSuccess(c, data);
		String session2 = util.login(user2, "video123", other).session;
		// The camera already belongs to the first account, so the second account gets 1016.
		assertFalse(util.addDevice(c, session2, cam));
		assertEquals("设备已在其他账户下！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, util.logout(session2));
		// logout removed the session, so the delete gets 1003.
		assertFalse(util.delDevice(c, session2, cam));
		assertEquals("Session已经过期！", ShadowToast.getTextOfLatestToast());
		// The owner's session is still valid, so the delete succeeds.
		assertTrue(util.delDevice(c, session, cam));
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
	}
}
