/*
 * Menu activity with four image buttons, each of which finishes the menu after its action. About
 * and setting start AboutUs and More directly. Exit and department hand a result back to the
 * calling activity through setResult, with code EXIT or RESULT_OK, and the caller tells them apart
 * by that code.
 */
package com.veldalor.mobileerp.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.veldalor.mobileerp.Activity.AboutUs;
import com.veldalor.mobileerp.Activity.MainView;
import com.veldalor.mobileerp.Activity.More;
import com.veldalor.mobileerp.Activity.R;

public class MainTopRightDialog extends Activity implements View.OnClickListener {
	/**
	 * Value 3 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can detect it.
	 */
	public static final int EXIT = 0x000003;
	private ImageButton about, setting, exit,departmet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_top_right_dialog);
		initUI();
		initEvent();
	}

	private void initUI() {
		about = (ImageButton) findViewById(R.id.about);
		setting = (ImageButton) findViewById(R.id.setting);
		exit = (ImageButton) findViewById(R.id.exit);
		departmet = (ImageButton) findViewById(R.id.department);
	}

	private void initEvent() {
		about.setOnClickListener(this);
		setting.setOnClickListener(this);
		exit.setOnClickListener(this);
		departmet.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that no button handles closes the menu.
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		// One Intent serves every branch. In the result branches it only carries data back and
		// starts nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.about:
			intent.setClass(this, AboutUs.class);
			startActivity(intent);
			finish();
			break;
		case R.id.exit:
			intent.setClass(this, MainView.class);
			
			setResult(EXIT, intent);
			finish();
			
			break;
		case R.id.setting:
			intent.setClass(this, More.class);
			startActivity(intent);
			finish();
			break;
			
		case R.id.department:

			intent.setClass(this, MainView.class);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
}
