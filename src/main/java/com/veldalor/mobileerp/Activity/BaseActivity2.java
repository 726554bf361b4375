/*
 * Variant of the base screen built on the support ActionBarActivity. It shows an up arrow on a
 * title_style background and finishes the screen when that arrow is pressed. Like the other bases,
 * it logs lifecycle callbacks, reports resume and pause to analytics, and warns with a retry
 * dialog when offline at creation. It joins the SysApplication registry in onCreate and leaves it
 * only in onDestroy.
 */
package com.veldalor.mobileerp.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.umeng.analytics.MobclickAgent;
import com.veldalor.mobileerp.Utils.NetUtil;
import com.veldalor.mobileerp.Utils.SysApplication;

public class BaseActivity2 extends ActionBarActivity{
	  ActionBar actionBar;
	   @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    MobclickAgent.onError(this);
	    // getSupportActionBar returns null when the theme has no action bar, and the calls below
	    // then throw, so subclasses need a theme with one.
	    actionBar = getSupportActionBar();
		// The mask limits the change to the home-as-up flag and leaves the other display options
		// as they were.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
	    actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_style));
		actionBar.setDisplayHomeAsUpEnabled(true);
		statusNetWorket();
		SysApplication.getInstance().addActivity(this);
		System.out.println(this.getLocalClassName()+"-------onCreate-----");
	}
	   
	   @Override  
	    public boolean onOptionsItemSelected(MenuItem item) {  
		  // android.R.id.home is the up arrow enabled in onCreate.
		  if (item.getItemId() == android.R.id.home) {  
			  finish();
		   }  
		   // Returns true for every item without calling super, so any other menu item is consumed
		   // here with no action.
		   return true;  
	   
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
	       System.out.println(this.getLocalClassName()+"-------finish-----");
	     }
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
			 	  			// recreate() rebuilds this activity so the connectivity check runs
			 	  			// again.
			 	  			BaseActivity2.this.recreate();
			 	  		}  
			 	  	})  
			 	  	.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
			 	  		public void onClick(DialogInterface dialog, int i) {  
			 	  			// Dismissing leaves the screen open with no network.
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
