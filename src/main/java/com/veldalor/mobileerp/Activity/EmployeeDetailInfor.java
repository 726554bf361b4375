/*
 * Shows one employee's details, looked up by the "id" extra, and offers call, text, copy and
 * add-contact actions on the mobile number. onCreate binds the text views, shows a progress dialog
 * and starts LoadInfo, whose background thread asks EmployeeDao for the record and posts it to
 * myhandler. The handler dismisses the dialog and fills each field, showing "暂无" for absent
 * values, or shows a toast when nothing came back. Tapping a real mobile number opens the options
 * menu, and a call waits for the CALL_PHONE permission before finishing in
 * onRequestPermissionsResult.
 */
package com.veldalor.mobileerp.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Contacts;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veldalor.mobileerp.Dao.EmployeeDao;
import com.veldalor.mobileerp.R;

import java.util.Map;

@SuppressLint({ "HandlerLeak", "NewApi" })
public class EmployeeDetailInfor extends BaseActivity{
	
	private Context context;
	private ProgressDialog pd;
	private EmployeeDao mydao;
	private Map<String, String> mymap;
	private String empID;
	private TextView empName,empSex,empGraduation,empBirthday,empMobile,empEmail,empTakeOfficeDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.employeeinfor);
		super.setTitle();   
		btnBack.setVisibility(View.VISIBLE);
		// empID stays null when no "id" extra is given; it is passed to the DAO unchanged.
		if (getIntent()!=null) {
			empID=getIntent().getStringExtra("id");
		}
		this.context=this;
		mydao=new EmployeeDao();
		empName=(TextView) findViewById(R.id.txt_emp_name);
		empSex=(TextView) findViewById(R.id.txt_emp_sex);
		empGraduation=(TextView) findViewById(R.id.txt_emp_graduation);
		empBirthday=(TextView) findViewById(R.id.txt_emp_birthday);
		empMobile=(TextView) findViewById(R.id.txt_emp_mobile);
		empEmail=(TextView) findViewById(R.id.txt_emp_email);
		empTakeOfficeDate=(TextView) findViewById(R.id.txt_emp_take_office_date);
		
		// The dialog is shown before the load starts and is dismissed only by myhandler, which
		// does so on both success and failure.
		pd=ProgressDialog.show(context, getResources().getString(R.string.message_title), 
				getResources().getString(R.string.message_info));
		initEvent();
		LoadInfo();
	}
	
	private void initEvent() {
		empMobile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   TextView tv=(TextView) v;
			   // The menu opens only for a real number, because "暂无" is the placeholder myhandler
			   // writes when the record has no mobile.
			   if (tv.getText()!=null && !tv.getText().toString().equals("暂无")) {
				   EmployeeDetailInfor.this.openOptionsMenu();
			   }
			}
		});
	}

	private void LoadInfo(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg=new Message();
				msg.what=0;
				// The map, or null on failure, goes into msg.obj; what 0 is the only code
				// myhandler handles.
				msg.obj=mydao.GetEmployeeInfo("Get.EmployeeDetailInfor",empID);
				myhandler.sendMessage(msg);
			}
		}).start();
	}

	private Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pd.dismiss();
			// A null result means the request failed: the user gets a toast, and the fields are
			// left as the layout set them.
			if(msg.obj!=null){
				switch(msg.what){
				case 0:
					mymap=(Map<String, String>) msg.obj;
					String EmpName=mymap.get("Name");
					String EmpSex=mymap.get("Sex");
					String Graduation=mymap.get("Graduation");
					String Birthday=mymap.get("Birthday");
					String Mobile=mymap.get("Mobile");
					String Email=mymap.get("Email");
					String TakeOfficDate=mymap.get("TakeOfficeDate");
				    
					// Each value is shown as it is unless it is missing or the literal text
					// "null", in which case "暂无" shows instead; for example, Sex "null" displays
					// 暂无.
					empName.setText((EmpName==null || EmpName.equals("null") ? "暂无" :EmpName));
					empSex.setText((EmpSex==null || EmpSex.equals("null") ? "暂无" :EmpSex));
					empGraduation.setText((Graduation==null || Graduation.equals("null") ? "暂无" :Graduation));
					empBirthday.setText((Birthday==null || Birthday.equals("null") ? "暂无" :Birthday));
					
					empMobile.setText((Mobile==null || Mobile.equals("null") ? "暂无" :Mobile));
					if(Mobile!=null && !Mobile.equals("null")){
						// The underline is added to the paint's flags, marking the number as
						// clickable.
						empMobile.getPaint().setFlags(empMobile.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
					}
					empEmail.setText((Email==null || Email.equals("null") ? "暂无" :Email));
					empTakeOfficeDate.setText((TakeOfficDate==null || TakeOfficDate.equals("null") ? "暂无" :TakeOfficDate));
					
					// The title bar shows the employee's name, using the same placeholder rule.
					titleView.setText((EmpName==null || EmpName.equals("null") ? "暂无" :EmpName));
					break;
				}
			}else{
				Toast.makeText(context, "请求失败请重试！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	//创建选项菜单选项
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		System.out.println("-----onCreateOptionsMenu-------");
		// Item ids 0 to 3 are the cases matched in onMenuItemSelected.
		menu.add(0, 0, 0, "拨打电话");
		menu.add(0, 1, 1, "发送短信");
		menu.add(0, 2, 2, "复制");
		menu.add(0, 3, 3, "新建联系人");
		return true;
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		System.out.println("-----onMenuOpened-------");
		return super.onMenuOpened(featureId, menu);
	}
   
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// The number is read back from the text view, so it is whatever myhandler displayed,
		// trimmed.
		String number=empMobile.getText().toString().trim();
		switch(item.getItemId()){
		//拨号点击事件
		case 0:
			// ACTION_CALL dials at once without a confirmation screen and needs the call phone
			// permission, asked for here; the call goes on in onRequestPermissionsResult.
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				// The request code is 0. onRequestPermissionsResult does not check it and places
				// the call when the first result is granted.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0);
				break;
			}
			Intent intent= new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + number));//直接拨打电话
			startActivity(intent);
			break;
		//发送短信点击事件	
		case 1:
			Uri uri = Uri.parse("smsto:"+number);
	        Intent it = new Intent(Intent.ACTION_SENDTO, uri);   
	        startActivity(it); 
			break;
		//复制
		case 2:
			//获取ClipboardManager的一个实例
			ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
			//设置剪切板的内容
			cmb.setText(number);  
			break;
		//新建联系人
		case 3:
			// Opens the insert screen of the older Contacts provider, prefilled with the shown
			// name and number under the "name" and "phone" extras.
			Uri insertUri = Contacts.People.CONTENT_URI; 
			Intent intent1 = new Intent(Intent.ACTION_INSERT,insertUri); 
			intent1.putExtra("name", empName.getText()); 
			intent1.putExtra("phone", number); 
			startActivity(intent1); 
			break;
		}
		// Returns the superclass result after the action, whichever item was chosen.
		return super.onMenuItemSelected(featureId, item);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// The number is read again from the text view when the permission is granted, not kept
			// from the menu selection.
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + empMobile.getText().toString().trim())));
		}
	}

	//捕获menukey键按下的事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware menu key is consumed here and not passed on to super.onKeyDown; all other
		// keys go through as normal.
		if(keyCode==KeyEvent.KEYCODE_MENU)
		{//如果按下的是menu键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
