/*
 * Shows a shop's employees in one list with two modes, attendance and performance, switched by two
 * tab-like buttons. Each load clears the list, shows a progress dialog, fetches rows from
 * EmployeeDao on a background thread into the shared empList field, and posts a message whose what
 * code tells myHandler which mode to build. The handler runs on the main thread, dismisses the
 * dialog, fills the ListView through an EmpAdapter, and then drops empList. Tapping a row opens
 * EmployeeDetailInfor with that row's employee id, and onCreate starts in attendance mode.
 */
package com.veldalor.mobileerp.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.veldalor.mobileerp.Adapter.EmpAdapter;
import com.veldalor.mobileerp.Dao.EmployeeDao;
import com.veldalor.mobileerp.R;
import com.veldalor.mobileerp.Utils.MySettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/****
 * 员工管理
 * 
 *
 */
public class EmpList extends BaseActivity2 {

	/**
	 * Message codes for myHandler, also passed to EmpAdapter as the mode of the list it builds.
	 */
	public static final int EMP_ATTENCE = 0,EMP_PERFORMENCE=1;
	
	private Button btnAttence,btnPerformance;
	private LinearLayout include1,include2;
	
	/**
	 * empList is written by the loader thread, then read and cleared by myHandler. empList1 holds
	 * the attendance rows after their id and name keys are merged.
	 */
	private List<Map<String,String>> empList,empList1;
	
	private ListView listEmpList;
	
	private Context context;
	
	private ProgressDialog pd;
	
	private EmpAdapter empAdapter=null;
	private EmployeeDao empDao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emp_list);
		actionBar.setTitle(MySettings.shopName == null ? "员工管理"
				: ("员工管理("+MySettings.shopName+")"));
		initInfor();
		initEvent();
		loadAttenceInfor();
	}

	private void initInfor() {
		context=this;
		btnAttence=(Button) findViewById(R.id.btn_attence);
		btnPerformance=(Button) findViewById(R.id.btn_performance);
		listEmpList=(ListView) findViewById(R.id.common_list);
		
		include1=(LinearLayout) findViewById(R.id.lv_title1);
		include2=(LinearLayout) findViewById(R.id.lv_title2);
		
		include1.setBackgroundColor(getResources().getColor(R.color.white));
		include2.setBackgroundColor(getResources().getColor(R.color.white));

		empDao=new EmployeeDao();
	}

	private void initEvent() {
		//考勤
		btnAttence.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnAttence.setTextColor(getResources().getColor(R.color.white));
				btnPerformance.setTextColor(getResources().getColor(R.color.baby_blue));
				btnAttence.setBackgroundDrawable(getResources().getDrawable(R.drawable.emp_button_bg1_babyblue));
				btnPerformance.setBackgroundDrawable(getResources().getDrawable(R.drawable.emp_button_bg2_white));
				loadAttenceInfor();
			}
		});
		
		//绩效
		btnPerformance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnAttence.setTextColor(getResources().getColor(R.color.baby_blue));
				btnPerformance.setTextColor(getResources().getColor(R.color.white));
				btnAttence.setBackgroundDrawable(getResources().getDrawable(R.drawable.emp_button_bg1_white));
				btnPerformance.setBackgroundDrawable(getResources().getDrawable(R.drawable.emp_button_bg2_babyblue));
				loadPerformanceInfor();
			}
		});

		listEmpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The employee id comes from the tag on the row's txt_emp_name view, turned into a
				// string. It goes out as the "id" extra that EmployeeDetailInfor reads.
				startActivity(new Intent(context, EmployeeDetailInfor.class).putExtra("id",
						view.findViewById(R.id.txt_emp_name).getTag().toString()));
			}
		});
	}

	private void loadAttenceInfor(){
		include1.setVisibility(View.VISIBLE);
		include2.setVisibility(View.GONE);
		// The adapter is dropped first so the other mode's rows don't stay on screen while the new
		// ones load.
		listEmpList.setAdapter(null);
		// A dialog still open from a load in progress is reused rather than stacked; myHandler
		// dismisses it and sets it back to null.
		if(pd==null){
			pd = ProgressDialog.show(context, getResources().getString(R.string.message_title), 
					getResources().getString(R.string.message_info));
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This runs off the main thread, and the result reaches the UI only through
				// myHandler, which was created on the main thread.
				empList = empDao.getEmpAttenceInfor("Get.EmpAttenceInfor");
				myHandler.sendEmptyMessage(EMP_ATTENCE); 
			}
		}).start();
	}
	
	private void loadPerformanceInfor(){
		include2.setVisibility(View.VISIBLE);
		include1.setVisibility(View.GONE);
		listEmpList.setAdapter(null);
		if(pd==null){
			pd = ProgressDialog.show(context, getResources().getString(R.string.message_title), 
					getResources().getString(R.string.message_info));
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The same DAO method serves both modes; only the query name passed in differs.
				empList = empDao.getEmpAttenceInfor("Get.EmpPerformanceInfor");
				myHandler.sendEmptyMessage(EMP_PERFORMENCE); 
			}
		}).start();
	}
	
	private final int EMP_ATTENDCE=0;
	private final int EMP_PERFORMANCE=1;
	
	Handler myHandler = new Handler() {
		 public void handleMessage(Message msg) {
        	super.handleMessage(msg);
    		// The dialog is closed before the switch, so it goes away even when the load returned
    		// no rows.
    		if(pd!=null){
    			pd.dismiss();
    			pd=null;
    		}
    		switch (msg.what) {
            case EMP_ATTENCE:
            	if (empList!=null && empList.size()>0) {
            		empList1=new ArrayList<Map<String,String>>();
            		for (Map<String, String> map : empList) {
                		// Each row carries two id/name pairs, and when UserID is missing or the
                		// text "null", UserID1 and Name1 take its place. For example,
                		// {UserID:"null", Name:"null", UserID1:"7", Name1:"Li"} becomes
                		// {UserID:"7", Name:"Li"}.
                		if (map.get("UserID")!=null && !map.get("UserID").equals("null")) {
                			map.remove("UserID1");
                			map.remove("Name1");
                			empList1.add(map);
						}else {
							map.put("UserID", map.remove("UserID1"));
							map.put("Name", map.remove("Name1"));
							map.remove("UserID1");
							map.remove("Name1");
							empList1.add(map);
						}
					}
            		
        			empAdapter=new EmpAdapter(context, empList1, EMP_ATTENCE);
        			listEmpList.setAdapter(empAdapter);
				}
            	// Both lists are cleared after each handling, so the next load starts from an
            	// empty field.
            	empList1=null;
            	empList=null;
            	break;
            case EMP_PERFORMANCE:
            	if (empList!=null && empList.size()>0) {
        			empAdapter=new EmpAdapter(context, empList, EMP_PERFORMANCE);
        			listEmpList.setAdapter(empAdapter);
				}
            	empList=null;
            	break;
    		}
    }
	};
}
