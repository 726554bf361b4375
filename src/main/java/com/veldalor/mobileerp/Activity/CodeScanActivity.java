/*
 * Offers two scan buttons. Each one starts MipcaActivityCapture after setting its static
 * ACTIVITY_TYPE: 3 for the sell-amount button and 0 for the goods-stock button.
 */
package com.veldalor.mobileerp.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.veldalor.mobileerp.R;
import com.veldalor.mobileerp.Utils.MySettings;

/**
 * 条码扫描页面
 * 
 */
public class CodeScanActivity extends BaseActivity2 {
	private ImageButton btnSellAmountScan,btnGoodsStockScan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.code_scan);
		// Adds the current shop name to the title when one is set.
		actionBar.setTitle(MySettings.shopName == null ? "条码扫描" : 
			"条码扫描(" + MySettings.shopName + ")");
		initInfor();
		initEvent();
	}

	private void initInfor() {
	    btnSellAmountScan = (ImageButton) findViewById(R.id.sell_amount_scan);
	    btnGoodsStockScan = (ImageButton) findViewById(R.id.goods_stock_scan);
	}

	private void initEvent() {

		btnSellAmountScan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The Intent carries no extras, so the mode set in this static field must be in
				// place before startActivity.
				MipcaActivityCapture.ACTIVITY_TYPE = 3;
				Intent intent = new Intent(CodeScanActivity.this,
						MipcaActivityCapture.class);
				startActivity(intent);
			}
		});
		
		btnGoodsStockScan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The goods-stock scan uses mode 0, unlike the detail screen's mode 1.
				MipcaActivityCapture.ACTIVITY_TYPE = 0;
				Intent intent = new Intent(CodeScanActivity.this,
						MipcaActivityCapture.class);
				startActivity(intent);
			}
		});
	}
}
