/*
 * Registers the shop with the video cloud service and then signs it in. The user name is fixed
 * from the shop GUID, and the user enters a password, a mobile number and an SMS code fetched with
 * the get-code button. On submit the inputs are checked and a local row is inserted before the
 * cloud registration is tried. If registration fails, that local row is deleted again. If it
 * succeeds, the app logs in, stores the session and phone number in MySettings, and opens the
 * device list.
 */
package com.veldalor.mobileerp.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mm.android.hsy.webservice.WebServiceHelper;
import com.mm.android.hsy.webservice.entity.LoginResult;
import com.mm.android.hsy.webservice.entity.RegisterData;
import com.veldalor.mobileerp.R;
import com.veldalor.mobileerp.Dao.VideoSerialNumDao;
import com.veldalor.mobileerp.Utils.MessageActivity;
import com.veldalor.mobileerp.Utils.MySettings;
import com.veldalor.mobileerp.Utils.VideoUtil;

import java.util.List;
import java.util.Map;

/**
 * 注册dss云模块
 */
public class VideoRegister extends BaseActivity{
	private Button btnGetCode,btnRegist;
	private Context context;
	private EditText edtUserName, edtPsw, edtPswConfirm, edtMobile, edtIdentifyCode;
	/**
	 * Holds the last values read from the EditTexts. checkInputInfor refreshes them before each
	 * submit, and the submit handler uses them.
	 */
	private String txtUserName, txtPsw, txtPswConfirm, txtMobile, txtIdentifyCode;
	
	/**
	 * Reused for both the auth-code request result and the local insert result.
	 */
	private int errorCode;
	private RegisterData registerData;//注册信息实体类
	private LoginResult result;
	private VideoSerialNumDao videoDao;
	private VideoUtil videoUtil;
	
	List<Map<String, String>> devicesList = null;//用于接收设备列表
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_register);
		super.setTitle();
		titleView.setText(getResources().getString(R.string.video_register));
		btnBack.setVisibility(View.VISIBLE);
		
		initData();
		initEvent();
	}

	
	private void initData() {
		context = this;
		edtUserName = (EditText)findViewById(R.id.edt_shop_name);
		edtPsw = (EditText)findViewById(R.id.edt_psw);
		edtPswConfirm = (EditText)findViewById(R.id.edt_psw_confirm);
		edtMobile = (EditText)findViewById(R.id.edt_mobile);
		edtIdentifyCode = (EditText)findViewById(R.id.edt_code);
		btnGetCode = (Button)findViewById(R.id.btn_get_code);
		btnRegist = (Button)findViewById(R.id.btn_regist);
		registerData = new RegisterData();
		videoDao = new VideoSerialNumDao();
		videoUtil = new VideoUtil();
		// Hyphens become underscores, so a GUID such as "ab-cd" gives the user name "ab_cd"; the
		// isAccountExists check in initEvent uses that same form.
		edtUserName.setText(MySettings.shopGuid.replace("-", "_"));//设置用户名为商户GUID号
		edtPsw.requestFocus();
	}
	
	private void initEvent() {
		// A null key listener makes the field read-only. txtUserName is read after setText, so it
		// holds the GUID-derived name.
		edtUserName.setKeyListener(null);//不可输入
		txtUserName = edtUserName.getText().toString();
		// Runs once when the screen opens, using the same name form as the field.
		videoUtil.isAccountExists(context, MySettings.shopGuid.replace("-", "_"));//用户名是否存在
		//获取验证码
		btnGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input stops here with a prompt.
				if(edtMobile.getText().toString() == null || edtMobile.getText().toString().trim().equals("")){
					MessageActivity.displyInfo(context, "请输入手机号码！");
				}else {
					txtMobile = edtMobile.getText().toString();
					// A code is requested only when isPhoneNumberExists returns false. The
					// service's code is then passed to videoUtil.errorCode together with the
					// context.
					if (!videoUtil.isPhoneNumberExists(context, txtMobile)) {
						errorCode = WebServiceHelper.getInstance().getRegisterAuthCode(txtMobile);
						videoUtil.errorCode(context, errorCode);
					}
				}
			}
		});
		//提交注册信息获取结果（完成注册）
		btnRegist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// checkInputInfor must run first, because it reloads every txt field that checkPsw
				// and the code below rely on.
				if (checkInputInfor()) {
					if (checkPsw()) {
						//dss注册信息封装
						registerData.userName = txtUserName;
						registerData.password = txtPsw;
						registerData.phoneNumber = txtMobile;
						registerData.authCode = txtIdentifyCode;
						//本地表插入数据
						errorCode = videoDao.insertVidShop("Insert.VidShop", MySettings.shopGuid, txtPsw, txtMobile, txtIdentifyCode);
						if (errorCode == 1) {
							if (videoUtil.isRegistSuccess(context, registerData)) {//dss注册成功
								result = videoUtil.login(txtUserName, txtPsw, txtMobile);//成功后登录服务器
								// On a failed login the account stays saved: back to the menu, whose
								// video entry signs in with it again.
								if (result != null && result.errorCode == 1) {
									// Static MySettings holds the session, and
									// VideoManagerActivity later reads session_id when deleting
									// devices.
									MySettings.session_id = result.session;//登录成功，保存会话
									MySettings.shopPhoneNo = txtMobile;
								} else {
									MessageActivity.displyInfo(context, "视频服务登录失败，请重试！");
									finish();
									return;
								}
								
								devicesList = videoUtil.isShopVideoExists();//获取设备列表
								// The device list opens whether or not the shop has devices yet.
								Intent intent = new Intent(context, VideoDevicesList.class);//跳转设备列表
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}else {//注册失败
								// The password and code fields are cleared for re-entry but the
								// mobile number is kept. The local row inserted above is then
								// removed, so the table does not keep a shop the service rejected.
								edtPsw.setText("");
								edtPswConfirm.setText("");
								edtIdentifyCode.setText("");
								videoDao.deleteVidShop("Delete.VidShop", MySettings.shopGuid);
							}
						}else {//存表失败重新注册
							MessageActivity.displyInfo(context, "请重试！");
						}
					}
				}
			}
		});
	}
	
	/**
	 * 检查输入信息完整性<br>
	 */
	private Boolean checkInputInfor(){
		// Every value is read fresh and checked in order, and the first empty field shows its
		// prompt and returns false. Whitespace-only text counts as empty, but the untrimmed text
		// is what gets stored.
		txtUserName = edtUserName.getText().toString();//用户名默认为商户GUID
		txtPsw = edtPsw.getText().toString();
		txtPswConfirm = edtPswConfirm.getText().toString();
		txtMobile = edtMobile.getText().toString();
		txtIdentifyCode = edtIdentifyCode.getText().toString();
		if (txtUserName == null || txtUserName.trim().equals("")) {
			MessageActivity.displyInfo(context, "请输入用户名！");
			return false;
		}else if (txtPsw == null || txtPsw.trim().equals("")) {
			MessageActivity.displyInfo(context, "请输入密码！");
			return false;
		}else if (txtPswConfirm == null || txtPswConfirm.trim().equals("")) {
			MessageActivity.displyInfo(context, "请确认密码！");
			return false;
		}else if (txtMobile == null || txtMobile.trim().equals("")) {
			MessageActivity.displyInfo(context, "请输入手机号码！");
			return false;
		}else if (txtIdentifyCode == null || txtIdentifyCode.trim().equals("")) {
			MessageActivity.displyInfo(context, "请输入验证码！");
			return false;
		}else {
			return true;
		}
	}
	
	/**
	 * 密码和确认密码是否一致并检查密码的长度<br>
	 */
	private Boolean checkPsw(){
		txtPsw = edtPsw.getText().toString();
		txtPswConfirm = edtPswConfirm.getText().toString();
		// Anything shorter than 6 characters is rejected, so "abc12" fails and "abc123" passes.
		// Spaces count toward the length.
		if (txtPsw.length() < 6) {
			MessageActivity.displyInfo(context, "密码长度要大于6位！");
			return false;
		}else if (!txtPsw.equals(txtPswConfirm)) {
			MessageActivity.displyInfo(context, "确认密码与输入的密码不同！");
			return false;
		}else {
			return true;
		}
	}
}
