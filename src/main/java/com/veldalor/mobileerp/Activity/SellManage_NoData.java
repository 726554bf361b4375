/*
 * Sales screen with no list of its own: its title shows the shop name when known, and its menu
 * opens the goods search or the barcode scanner.
 */
package com.veldalor.mobileerp.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.veldalor.mobileerp.Utils.MySettings;

/**
 * 销售菜单,选中当前菜单，没有子菜单的页面
 * 包名：com.veldalor.mobileerp.Activity
 */
public class SellManage_NoData extends BaseActivity2 {
	
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sellmanage_nodata);
		context = this;
		// The title is "销售" alone when MySettings.shopName is null, or that word followed by the
		// shop name in parentheses.
		actionBar.setTitle(MySettings.shopName==null?"销售":"销售("+MySettings.shopName+")");
		
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.title_menu_sell_manage, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.action_search:
			Intent intent = new Intent(context,SellManageSearch.class);
			startActivity(intent);
			break;
			
		case R.id.action_code:
			// The static field is set before the scan screen starts, so MipcaActivityCapture reads
			// 3 when it runs.
			MipcaActivityCapture.ACTIVITY_TYPE = 3;
			Intent capture = new Intent(context, MipcaActivityCapture.class);
			startActivity(capture);
			break;

		}
		
		// Returns true for every item, the ones not handled here included.
		return true;
	}
}
