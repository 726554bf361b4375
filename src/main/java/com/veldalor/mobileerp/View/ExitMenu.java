/*
 * Menu activity shown with the exit_dialog layout, offering exit and logout buttons. Exit calls
 * SysApplication's exit and closes the menu. Logout keeps the current username, clears t_user,
 * writes a replacement user record and opens Login.
 */
package com.veldalor.mobileerp.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.veldalor.mobileerp.Activity.Login;
import com.veldalor.mobileerp.Activity.R;
import com.veldalor.mobileerp.Sqlite.ExecSql;
import com.veldalor.mobileerp.Utils.SysApplication;

import java.util.Map;

public class ExitMenu extends Activity implements View.OnClickListener {

	private View exit;
	private View logout;
	private ExecSql execsql;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_dialog);
		initInfor();
		initEvent();
	}

	private void initInfor() {
		exit = findViewById(R.id.exit);
		logout = findViewById(R.id.logout);
		execsql = ExecSql.getExecSql(this);
	}

	private void initEvent() {
		exit.setOnClickListener(this);
		logout.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch not consumed by a button closes the menu.
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exit:
			SysApplication.getInstance().exit();
			finish();
			break;
		case R.id.logout:
			// Stays null when no user info or username is stored, and is then passed on as null.
			String username = null;
			Map<String, String> userinfo = execsql.getUserInfo();
			if (userinfo != null && userinfo.get("username") != null) {
				username = userinfo.get("username");
			}
			// The name is read before the table is deleted, so it can still be written back.
			execsql.deleteTable("t_user");
			execsql.SetReplaceUser("1", username, "");
			startActivity(new Intent(this, Login.class));
			finish();
			break;
		}
	}
}
