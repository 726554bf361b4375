/*
 * Screen with one button that launches the MipcaActivityCapture scanner for a result. When the
 * scanner returns RESULT_OK, the "code" extra from its result is kept in the code field.
 * onActivityResult does not check the request code, so any result handled here is treated as a
 * scan.
 */
package com.veldalor.mobileerp.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class BarCodeSelectActivity extends BaseActivity {
	private Context context;
	private Button btn_barcode_Scanning;
	private Intent intent;
	private Bundle bundle;
	private String  goodsId =null;
	private String code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barcodeselect);
		context = this;
		btn_barcode_Scanning = (Button) findViewById(R.id.btn_barcode_Scanning);
		btn_barcode_Scanning.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				intent = new Intent(context, MipcaActivityCapture.class);
				// Request code 0. It is not checked in onActivityResult.
				startActivityForResult(intent, 0);
			}
		});
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed scans leave code unchanged.
        if(resultCode  == RESULT_OK){
        	Bundle extras = data.getExtras();  
        	code = extras.getString("code"); 
        }
    }  
}
