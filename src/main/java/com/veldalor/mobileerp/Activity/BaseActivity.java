/*
 * Common base for the app's screens. It registers each activity with SysApplication, reports
 * resume and pause to analytics, logs every lifecycle callback, and warns with a retry dialog when
 * there is no network at creation. setTitle wires the shared title bar: subclasses call it after
 * setContentView so the title views exist, then use the public fields it fills. delActivity is
 * called from both finish() and onDestroy().
 */
package com.veldalor.mobileerp.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.veldalor.mobileerp.Utils.NetUtil;
import com.veldalor.mobileerp.Utils.SysApplication;

public class BaseActivity extends Activity{
	  /**
	   * view, titleView, btnBack and btnright are null until setTitle runs.
	   */
	  public View view;
	  private Context context;
	  public TextView titleView;
	  public Button btnBack;
      public ImageButton btnright;
	   @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    MobclickAgent.onError(this);
	    statusNetWorket();
	    context = this;
		SysApplication.getInstance().addActivity(this);
		System.out.println(this.getLocalClassName()+"-------onCreate-----");
	}
	   
		@Override
		protected void onResume() {
			super.onResume();
			MobclickAgent.onResume(this);
			System.out.println(this.getLocalClassName()+"-------onResume-----");
		}
		@Override
	    protected void onStart() {
			super.onStart();
			System.out.println(this.getLocalClassName()+"-------onStart-----");
		}
		@Override  
	    public void finish() {
	       super.finish();
	       // The activity leaves the registry as soon as it finishes, before onDestroy runs
	       // delActivity again.
	       SysApplication.getInstance().delActivity(this);
	       System.out.println(this.getLocalClassName()+"-------finish-----");
	     }
		/*
		 * 	公用标题栏
		 */
		public void setTitle(){
			// Requires the current layout to contain a pagetitle view holding activitytitle,
			// titleLeftButton and titleRightButton; before setContentView this lookup returns
			// null.
			view = (View)this.findViewById(R.id.pagetitle);
			titleView =(TextView)view.findViewById(R.id.activitytitle);
				 
			btnBack = (Button)view.findViewById(R.id.titleLeftButton);
			btnright = (ImageButton)view.findViewById(R.id.titleRightButton);		 
			// Only the back button gets a listener here; btnright is exposed for subclasses to
			// wire themselves.
			btnBack.setOnClickListener(mylinsenter);		 
					 		
		}
		
		private View.OnClickListener mylinsenter = new View.OnClickListener() {
			public void onClick(View v) {
				// The listener finishes whichever activity owns the clicked view, so one instance
				// works for every subclass.
				switch (v.getId()) {
				case R.id.titleLeftButton:
					((Activity) v.getContext()).finish();
					break;
				}
			}
		};
		 @Override
		protected void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
			System.out.println(this.getLocalClassName()+"-------onPause-----");
		}
	    @Override
		protected void onDestroy() {
			super.onDestroy();
			SysApplication.getInstance().delActivity(this);
			System.out.println(this.getLocalClassName()+"-------onDestroy-----");
		}
	    @Override
		protected void onRestart() {
			super.onRestart();
			System.out.println(this.getLocalClassName()+"-------onRestart-----");
		} 	 
	    @Override
	    protected void onStop() {
	   	 super.onStop();
	   	 System.out.println(this.getLocalClassName()+"-------onStop-----");
	    }
	  
		    /**
		     * 检测当的网络（WLAN、3G/2G）状态
		     */
		    private void statusNetWorket() {
			     if (!NetUtil.isNetworkAvailable(this)) {
			    	 new AlertDialog.Builder(this)  
			 		.setTitle("消息")
			 		.setMessage("请检测网络连接！")  
			 		.setPositiveButton("重试", new DialogInterface.OnClickListener() {  
			 	  		public void onClick(DialogInterface dialog, int i) {  
			 	  			// recreate() rebuilds the activity, running onCreate and this network
			 	  			// check again.
			 	  			BaseActivity.this.recreate();
			 	  		}  
			 	  	})  
			 	  	.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
			 	  		public void onClick(DialogInterface dialog, int i) {  
			 	  			dialog.dismiss();  
			 	  		}  
			 	  	})  
			 	  	.show();  
			     }
		}
		
	 @Override  
	 protected void onSaveInstanceState(Bundle outState) {  
		  super.onSaveInstanceState(outState);  
			System.out.println(this.getLocalClassName()+"-------onSaveInstanceState-----");
	 }  
	   
	 @Override  
	 protected void onRestoreInstanceState(Bundle savedInstanceState) {  
		  super.onRestoreInstanceState(savedInstanceState);  
			System.out.println(this.getLocalClassName()+"-------onRestoreInstanceState-----");
	 }  
}
