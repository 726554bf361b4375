/*
 * Shows the detailed sales list for the period chosen on the statistics screen. The title,
 * startTime and endTime come from the intent extras set by SellOrder. GetOrderListMothed shows a
 * progress dialog and fetches the list on a worker thread. The handler then binds the list to the
 * ListView and dismisses the dialog.
 */
package com.veldalor.mobileerp.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.veldalor.mobileerp.Adapter.OrderListAdapter;
import com.veldalor.mobileerp.Dao.SellOrderDao;

import java.util.List;
import java.util.Map;

/**
 * 销售统计明细列表
 */
public class SellOrderList extends BaseActivity {
	private ListView mylistview;
	private Context context;
	private SellOrderDao selldao;
	private List<Map<String,String>> mylistmap;//存放list列表的maps
	private OrderListAdapter orderadapter;//适配器
	private ProgressDialog pd;//等待对话框
	private String startTime, endTime;
	private Bundle mybundle;
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sellorderlist);
		super.setTitle();
		context = this;
		
		// A missing extra gives null, which string concatenation would later turn into the text
		// "null".
		startTime = getIntent().getStringExtra("startTime");
		endTime =  getIntent().getStringExtra("endTime");
		
		mylistview=(ListView)findViewById(R.id.lw_orderlist);
		selldao=new SellOrderDao();
		titleView.setText(getIntent().getStringExtra("title"));
		
		btnBack.setVisibility(View.VISIBLE);
		
		
		GetOrderListMothed();//调用查询列表方法
	
	}
	
	
	/*
	 *请求列表方法 
	 */
	@SuppressWarnings("unchecked")
	private void GetOrderListMothed(){
		pd = ProgressDialog.show(context, getResources().getString(
				R.string.message_title), getResources().getString(
				R.string.message_info));//开启等待对话框
		
		new Thread(new Runnable() {
			public void run() {
				Message m = new Message();
				m.what = 0;
				// The range is sent as one "start|end" string, together with the "sell" argument.
				m.obj = selldao.GetOrderList("Get.AllGoodsSaleList", startTime
						+ "|" + endTime, "sell");
				
				myhandler.sendMessage(m);// 放进消息队列，即 开始 handdleMessage方法
			}
		}).start();// 开启线程......
		
	}
	
	/*
	 * 定义 handler 处理 消息队列
	 */
	private Handler myhandler=new Handler(){
		public void handleMessage(Message msg)
        {
	        super.handleMessage(msg);
	        // Only message code 0 is handled, but the dialog is dismissed after the switch for any
	        // code.
	        switch(msg.what) {
	        case 0:
	        	// The DAO result goes straight to the adapter without a null or empty check.
	        	mylistmap=(List<Map<String,String>>) msg.obj;//接收数据，传入list中  
	        	orderadapter =new OrderListAdapter(context,mylistmap); //添加适配器，显示查询结果
	    		mylistview.setAdapter(orderadapter);
	    		break;
	        }
	        
	        pd.dismiss();//关闭等待对象
        }
	};
}
