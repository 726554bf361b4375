/*
 * Signs up a user account. The button checks the four fields, then a worker thread calls
 * RegisterInfoDao.addUserShop with the "Add.UserShop" action and keeps the reply in userInfo. The
 * worker then posts message 1, and userAddHandler runs handleResult on the main thread.
 * handleResult reads ResultFlag and either reports an error and clears the field at fault, or on
 * success sets MySettings.user_id and opens MainView. userInfo is the hand-off between the two
 * threads, and it is written before sendMessage.
 */
package com.veldalor.mobileerp.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.veldalor.mobileerp.Dao.RegisterInfoDao;
import com.veldalor.mobileerp.Utils.MessageActivity;
import com.veldalor.mobileerp.Utils.MySettings;
import com.veldalor.mobileerp.Utils.SysApplication;

import java.util.Map;

public class RegisterInfo extends Activity {

	private EditText userNameET, userPwdET, reUserPwdET, companyIdET;
	
	/**
	 * Trimmed values taken at click time; the worker thread reads them when it calls addUserShop.
	 */
	private String strUserName, strUserPwd, strCompanyId;
	
	private Map<String, String> userInfo;
	
	private Context context;
	
	/**
	 * Created on the main thread, so handleResult can update the fields and start activities; any
	 * what other than 1 is ignored.
	 */
	private Handler userAddHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 1:
				handleResult();
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registerinfo);
		
		SysApplication.getInstance().addActivity(this);
		
		context = this;
		
		MessageActivity.addActivity(this);
		
		userNameET = (EditText)findViewById(R.id.username_textbox);
		userPwdET = (EditText)findViewById(R.id.userpwd_textbox);
		reUserPwdET = (EditText)findViewById(R.id.reuserpwd_textbox);
		companyIdET = (EditText)findViewById(R.id.companyid_textbox);
		
		Button registerInfoBtn = (Button)findViewById(R.id.registerInfo_btn);
		registerInfoBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				strUserName = userNameET.getText().toString().trim();
				strUserPwd = userPwdET.getText().toString().trim();
				String strReUserPwd = reUserPwdET.getText().toString().trim();
				strCompanyId = companyIdET.getText().toString().trim();
				// Registration starts only when every check passes; on failure checkInputInfo has
				// already shown why.
				if (checkInputInfo(strUserName, strUserPwd, strReUserPwd, strCompanyId)) {
					doRegisterData();
				}
			}
		});
	}
	
	private void doRegisterData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The message is obtained first but sent only after addUserShop returns, so the
				// handler never runs before userInfo is assigned.
				Message msg = userAddHandler.obtainMessage();
				msg.what = 1;
				RegisterInfoDao registerInfoDao = new RegisterInfoDao();				
				userInfo = registerInfoDao.addUserShop("Add.UserShop", strUserName, strUserPwd, strCompanyId);
				userAddHandler.sendMessage(msg);
			}
		}).start();
	}
	
	private void handleResult(){
		// A null or empty reply shows nothing, so the user can simply tap again.
		if (userInfo != null && !userInfo.isEmpty()) {
			// Flag codes: "0" means the user name is taken, "1" means the licence number is
			// invalid, and "2" means success.
			String strResultFlg = userInfo.get("ResultFlag").toString();
			if ("0".equals(strResultFlg)) {		
				MessageActivity.displyInfo(context, "该用户名已被注册，\n请更换用户名注册或者直接登录！");
				userNameET.setText("");
				userNameET.requestFocus();
			}else if ("1".equals(strResultFlg)) {
				MessageActivity.displyInfo(context, "该营业执照注册号无效，\n请核对后重新输入！");
				companyIdET.setText("");
				companyIdET.requestFocus();
			}else if ("2".equals(strResultFlg)) {
				MessageActivity.displyInfo(context, "注册成功！");
				MySettings.user_id = strUserName;
				Intent intent = new Intent(context, MainView.class);
				startActivity(intent);
			}else if (strResultFlg.length() > 1) {
				String[] array = strResultFlg.split(",");
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < array.length; i++) {
					sb.append(array[i]);
					sb.append("\n");
				}
				MessageActivity.displyInfo(context, "以下执照注册号无效，\n请核对后重新输入！"
						+ "\n"+ sb.toString());
				companyIdET.setText("");
				companyIdET.requestFocus();
			}
		}
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure, showing its message and moving
	 * focus to that field. The result is true only when all four fields are filled and both
	 * passwords match.
	 */
	private boolean checkInputInfo(String strUserName, String strUserPwd, String strReUserPwd, String strCompanyId){
		boolean flg = false;
		if ("".equals(strUserName) || strUserName == null) {
			MessageActivity.displyInfo(context, "请输入用户名！");
			userNameET.requestFocus();
		}else if ("".equals(strUserPwd) || strUserPwd == null) {
			MessageActivity.displyInfo(context, "请输入密码！");
			userPwdET.requestFocus();
		}else if ("".equals(strReUserPwd) || strReUserPwd == null) {
			MessageActivity.displyInfo(context, "请再次输入密码！");
			reUserPwdET.requestFocus();
		}else if (!strUserPwd.equals(strReUserPwd)) {
			MessageActivity.displyInfo(context, "两次密码不一致！");
			// On a mismatch both password fields are cleared, so the user types the pair again
			// from the start.
			userPwdET.requestFocus();
			userPwdET.setText("");
			reUserPwdET.setText("");
		}else if ("".equals(strCompanyId) || strCompanyId == null) {
			MessageActivity.displyInfo(context, "请输入企业营业执照注册号码！");
			companyIdET.requestFocus();
		}else {
			flg = true;
		}
		return flg;
	}
	
}
