/*
 * Settings screen. The back, change-password, serial-registration and log-out entries share one
 * click listener, which either finishes the screen or opens the matching screen; log-out opens
 * ExitMenu rather than exiting directly.
 */
package com.veldalor.mobileerp.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.veldalor.mobileerp.View.ExitMenu;

/**
 * 设置：修改密码、序列号注册、退出登录
 */
public class More extends BaseActivity {

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		context = this;
		// Each id here needs a case in listener, or tapping it does nothing.
		int[] items = { R.id.btn_more_back, R.id.more_change_pwd, R.id.more_register,
				R.id.more_exit };
		for (int id : items) {
			findViewById(id).setOnClickListener(listener);
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_more_back:
				finish();
				break;
			case R.id.more_change_pwd:
				startActivity(new Intent(context, ChangePwd.class));
				break;
			case R.id.more_register:
				startActivity(new Intent(context, Register.class));
				break;
			case R.id.more_exit:
				startActivity(new Intent(context, ExitMenu.class));
				break;
			}
		}
	};
}
