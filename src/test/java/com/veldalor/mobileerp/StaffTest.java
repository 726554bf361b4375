/*
 * Walks the staff screen from the main menu through its attendance rows, its performance tab and
 * one employee's detail screen, and checks each against the test server's data. It then works
 * through the four entries of the mobile number's menu: call, SMS, copy and add contact. The call
 * entry first asks for CALL_PHONE and starts its intent only after the grant result is delivered,
 * so those steps must keep their order.
 */
package com.veldalor.mobileerp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import com.veldalor.mobileerp.Activity.EmpList;
import com.veldalor.mobileerp.Activity.EmployeeDetailInfor;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 16: staff attendance and performance, and an employee's details with the mobile number's menu. */
public class StaffTest extends AppTestBase {

	@Test
	public void staffTabsOpenDetailsWithNumberMenu() {
		EmpList staff = fromMainMenu(R.id.main_emp, EmpList.class);
		// Both tabs fill this same ListView, so each check first waits for an adapter to be set.
		ListView list = (ListView) staff.findViewById(R.id.common_list);
		waitUntil(() -> list.getAdapter() != null);
		// Column ids in the order SalesTest.row returns their texts: name, late count and leave
		// count.
		int[] attendance = { R.id.txt_emp_name, R.id.txt_emp_late, R.id.txt_emp_leave };
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(List.of("李娜", "2", "1"), SalesTest.row(list, 0, attendance));
		assertEquals(List.of("陈伟", "1", "0"), SalesTest.row(list, 1, attendance));
		assertEquals(List.of("刘洋", "0", "2"), SalesTest.row(list, 2, attendance)); // from UserID1 / Name1

		// The performance tab refills the list with four rows and shows each figure to two
		// decimals, for example 444.80.
		staff.findViewById(R.id.btn_performance).performClick();
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(List.of("刘洋", "444.80"), SalesTest.row(list, 0, R.id.txt_emp_name, R.id.txt_emp_performance));
		assertEquals(List.of("赵敏", "219.80"), SalesTest.row(list, 3, R.id.txt_emp_name, R.id.txt_emp_performance));
		// Robolectric builds no row views by itself, and without them getChildAt(3) would return
		// null for the click below.
		shadowOf(list).populateItems();
		// Position 3 is the last performance row, and its employee is the one the detail screen
		// must show.
		list.performItemClick(list.getChildAt(3), 3, 3);
		EmployeeDetailInfor detail = next(EmployeeDetailInfor.class);
		TextView mobile = (TextView) detail.findViewById(R.id.txt_emp_mobile);
		// The details load in the background, so the test waits for the mobile number before it
		// reads the other fields.
		waitUntil(() -> "13800138004".equals(mobile.getText().toString()));
		assertEquals(List.of("赵敏", "女", "硕士", "1995-08-30", "zhaomin@example.com", "2022-04-18"),
				List.of(text(detail, R.id.txt_emp_name), text(detail, R.id.txt_emp_sex),
						text(detail, R.id.txt_emp_graduation), text(detail, R.id.txt_emp_birthday),
						text(detail, R.id.txt_emp_email), text(detail, R.id.txt_emp_take_office_date)));

		// Clicking the number opens its context menu, and the clickMenuItem calls below pick its
		// entries by index.
		mobile.performClick();
		shadowOf(detail).clickMenuItem(0); // the call waits until it is allowed
		// No call starts yet. The screen has asked for CALL_PHONE, and the system's permission
		// screen is the next activity.
		assertEquals(Manifest.permission.CALL_PHONE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(detail).getNextStartedActivity().getAction());
		shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		// Grants the permission and then replays the result with request code 0, which makes the
		// held-back call go ahead.
		detail.onRequestPermissionsResult(0, new String[]{Manifest.permission.CALL_PHONE},
				new int[]{PackageManager.PERMISSION_GRANTED});
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(List.of(Intent.ACTION_CALL, "tel:13800138004"), List.of(call.getAction(), call.getDataString()));
		shadowOf(detail).clickMenuItem(1);
		Intent sms = shadowOf(detail).getNextStartedActivity();
		assertEquals(List.of(Intent.ACTION_SENDTO, "smsto:13800138004"), List.of(sms.getAction(), sms.getDataString()));
		shadowOf(detail).clickMenuItem(2);
		// The copy entry starts nothing and writes the number to the system clipboard.
		ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("13800138004", clip.getText().toString());
		shadowOf(detail).clickMenuItem(3);
		Intent contact = shadowOf(detail).getNextStartedActivity();
		// The name extra is read as a CharSequence and the phone extra as a String, matching how
		// the insert intent carries them.
		assertEquals(List.of(Intent.ACTION_INSERT, "赵敏", "13800138004"), List.of(contact.getAction(),
				contact.getCharSequenceExtra("name").toString(), contact.getStringExtra("phone")));
	}

	/**
	 * Reads the current text of one TextView on the detail screen.
	 */
	private static String text(EmployeeDetailInfor activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
