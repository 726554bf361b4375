/*
 * Shows one product's details and a chart comparing its sales this year with the same period last
 * year. onCreate opens a progress dialog, then init reads the GoodsID extra and uses the static
 * SellManage.type to fix the comparison period: 2 compares months of this year and last year, 1
 * compares the days of the current month with the same month last year. Two worker threads fetch
 * the product record and the sales rows and post them to myhandler. On the main thread the handler
 * fills the text views (what 1), or builds the chart and dismisses the dialog (what 0).
 */
package com.veldalor.mobileerp.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldalor.mobileerp.R;
import com.veldalor.mobileerp.Dao.InventoryDao;
import com.veldalor.mobileerp.Dao.SellOrderDao;
import com.veldalor.mobileerp.View.ConstrastChart;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class SelledGoodsInfor extends BaseActivity {
	private Context context;
	private LinearLayout mychartlayout; // 图表布局
	
	private TextView txtLastYearAverage; //去年平均值
	private TextView txtConstrastAnalyse;	//对比年，月度销量
	private TextView spdwlayout; //单位
	private TextView goodsnamelayout;
	private TextView goodsidlayout;
	private TextView goodstypelayout;		
	private TextView spbzj; //标准价格
	private TextView productionAddr; //生产地

	private String goods_id; // 上一个界面传递的参数值
	private Map<String, String> mygoodsmap; // 数据
	private InventoryDao myinventorydao; //库存接口	
	private SellOrderDao mysellorderdao;
	private Bundle mybundle; // 接收消息
	
	private ProgressDialog pd;	
	/**
	 * Comparison key in the format of df: a four-digit year when type is 2, year-month when type
	 * is 1. Each row is matched on the leading characters of its PayDate.
	 */
	String lastYearDate;
	String thisYearDate;
	SimpleDateFormat df;
	LinkedList<Integer[]> monthlylist = new LinkedList<Integer[]>();
	Date date;
	Calendar calendar;
	String month;

	/**
	 * When type is 2, this is the current month number (1–12) and sizes this year's monthly array.
	 * When type is 1, it is the number of days in the same month last year; it sizes last year's
	 * daily array and divides its average.
	 */
	int day;
	int thisDay;
	
	/**
	 * Unit suffix for the average text; stays empty until the product record arrives with a unit.
	 */
	private String unit = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selledgoodsinfo);
		super.setTitle();
		context = this;		
		btnBack.setVisibility(View.VISIBLE);
		// Cancelable progress dialog; only the sales-data message (what 0) dismisses it.
		pd = ProgressDialog.show(context, getResources().getString(R.string.message_title),
				getResources().getString(R.string.message_info), true, true); // 进度条--记载中
		init();
		loadInfor();
		loadSellContrast();
	}

	@SuppressLint("SimpleDateFormat")
	void init(){
		// 初始化控件及对比日期
		mychartlayout = (LinearLayout) findViewById(R.id.chartlayout);
		goodsnamelayout = (TextView) findViewById(R.id.goodsname);
		goodsidlayout = (TextView) findViewById(R.id.goodsid);
		goodstypelayout = (TextView) findViewById(R.id.goodstype);
		spdwlayout = (TextView) findViewById(R.id.spdw);
		spbzj = (TextView) findViewById(R.id.spbzj);
		productionAddr = (TextView)findViewById(R.id.product_addr);
		
		txtLastYearAverage = (TextView)findViewById(R.id.txt_last_year_average);
		txtConstrastAnalyse = (TextView)findViewById(R.id.txt_constrast_analyse);

		mybundle = this.getIntent().getExtras(); // 接收上一个界面传递过来的参数
		goods_id = mybundle.getString("GoodsID"); // 接收商品编号参数
		mysellorderdao = new SellOrderDao();
		myinventorydao = new InventoryDao();
		if (SellManage.type== 2){
			df = new SimpleDateFormat("yyyy");
			date = new Date();			
			calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.YEAR, -1);
			date = calendar.getTime();
			// Going back a year keeps the month, so this is the current month: in May, day is 5
			// and this year's array holds January to May.
			day = date.getMonth() + 1;
			lastYearDate = df.format(date);
			thisYearDate = df.format(new Date());
			txtConstrastAnalyse.setText(getResources().getString(R.string.selled_goods_str));
		}else if(SellManage.type==1){
			df = new SimpleDateFormat("yyyy-MM");
			date = new Date();
			calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.YEAR, -1);
			date = calendar.getTime();
			// Length of the same month last year, e.g. 28 when today is in February of a leap
			// year, because last year's February had 28 days.
			day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			// Today's day of month, which sizes the this-year array to the days elapsed so far
			// (29 on 29 February, where the shifted date would give 28).
			thisDay = new Date().getDate();
			lastYearDate = df.format(date);
			thisYearDate = df.format(new Date());
			// The characters after the year and dash give the two-digit month used in the heading
			// and the average text.
			month = lastYearDate.substring(5);
			txtConstrastAnalyse.setText(getResources().getString(R.string.good_detail_this_last_year)+ month + getResources().getString(R.string.good_detail_month_sell));
		}		
	}
	
	private void loadInfor(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = myhandler.obtainMessage(); // 消息处理
				msg.what = 1; 
				msg.obj = myinventorydao.GetGoodsInfo("Get.GoodInforByGoodsID",goods_id);
				myhandler.sendMessage(msg); // 发送消息
			}
		}).start();
	}
	
	private void loadSellContrast(){
		// Type 1 sends the daily sales query and type 2 the monthly one. Both post what 0, so the
		// handler chooses its layout by the same type.
		if (SellManage.type== 1){
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = myhandler.obtainMessage(); // 消息处理
					msg.what = 0; 
					msg.obj = mysellorderdao.getSellAmountByDate("Get.SellAmountByGoodsIDAndShopID",goods_id);
					myhandler.sendMessage(msg); // 发送消息
				}
			}).start();
		}else if(SellManage.type==2){
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = myhandler.obtainMessage(); // 消息处理
					msg.what = 0; 
					msg.obj = mysellorderdao.getSellAmountByDate("Get.MonthSellAmountByGoodsIDAndShopID",goods_id);
					myhandler.sendMessage(msg); // 发送消息
				}
			}).start();
		}
	}
	
	private Handler myhandler = new Handler() {
		@SuppressWarnings("all")
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// A null result from either query shows the failure toast instead, and this path does
			// not dismiss the progress dialog.
			if (msg.obj != null) {
				switch (msg.what) {
				case 0:
					List<Map<String, String>> list = (List<Map<String, String>>) msg.obj;
					if(SellManage.type==2){
						// One slot per month for last year; this year's array only reaches the
						// current month.
						double[] lastYearSellAmount = new double[12];
						double[] thisYearSellAmount = new double[day];
						float sum = 0;
						if (list != null && list.size() > 0) {
							for (int i = 0 ; i < list.size(); i++) {
								String payDate = list.get(i).get("PayDate");
								if(payDate != null){
									// Characters 0–4 of PayDate are the year and 5–7 the month, so
									// a month of 04 fills slot 3. Each row overwrites its slot
									// rather than adding to it, and rows from other years are
									// ignored.
									int payMonth = Integer.parseInt(payDate.substring(5,7));		
									float amount = Float.parseFloat(list.get(i).get("BuyAmount"));
									if(payDate.substring(0,4).equals(lastYearDate)){
										lastYearSellAmount[payMonth-1] = amount;
										sum += amount;
									}else if(payDate.substring(0,4).equals(thisYearDate)){
										thisYearSellAmount[payMonth-1] = amount;
									}
								}
							}
						}
						// The average always divides by 12, so a last-year total of 600 gives 50.0
						// even when some months had no rows. unit holds whatever case 1 has stored
						// by then, and is empty if this message is handled first.
						txtLastYearAverage.setText(getResources().getString(R.string.selled_goods_last_year) + (sum / 12) + unit);
						String[] myContrastItem = new String[] {
								getResources().getString(R.string.good_detail_this_year),
								getResources().getString(R.string.good_detail_last_year) };

						// The chart mode is static and must be set before the chart is
						// constructed.
						ConstrastChart.type = 2;
						// The x values 1–12 label the months; this year's series may be shorter.
						ConstrastChart chartView = new ConstrastChart(context, myContrastItem, thisYearSellAmount, lastYearSellAmount,new double[]{1,2,3,4,5,6,7,8,9,10,11,12});
						mychartlayout.addView(chartView.execute(context));
					}else if(SellManage.type==1){
						double[] lastYearSellAmount = new double[day];
						double[] thisYearSellAmount = new double[thisDay];
						float sum = 0;
						if (list != null && list.size() > 0) {
							for (int i = 0 ; i < list.size(); i++) {
								String payDate = list.get(i).get("PayDate");								
								// As in the year branch, a row without a PayDate is skipped;
								// characters 8–10 give the day.
								if(payDate == null) continue;
								int payDay = Integer.parseInt(payDate.substring(8,10));
								float amount = Float.parseFloat(list.get(i).get("BuyAmount"));
								// The year-month prefix picks the series: a row matching
								// lastYearDate fills last year's day slot and adds to sum, and a
								// row matching thisYearDate fills this year's slot.
								if(payDate.subSequence(0,7).equals(lastYearDate)){
									lastYearSellAmount[payDay-1] = amount;
									sum += amount;
								}else if (payDate.substring(0,7).equals(thisYearDate)){
									thisYearSellAmount[payDay-1] = amount;
								}								
							}
						}
						// The average is sum over the days in last year's month, e.g. 140 over 28
						// days gives 5.0.
						txtLastYearAverage.setText(getResources().getString(R.string.good_detail_last_year)+ month +getResources().getString(R.string.good_detail_last_average_sell) + (sum / day) + unit);
						String[] myContrastItem = new String[] {
								getResources().getString(R.string.good_detail_this_year),
								getResources().getString(R.string.good_detail_last_year) };
						ConstrastChart.type = 1;
						// The x values 1–31 cover the longest month; both series may be shorter.
						ConstrastChart chartView = new ConstrastChart(context, myContrastItem, thisYearSellAmount, lastYearSellAmount,new double[]{1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31});
						mychartlayout.addView(chartView.execute(context));
					}
					pd.dismiss(); 
					break;
				case 1:
					mygoodsmap = (Map<String, String>) msg.obj;
					titleView.setText(mygoodsmap.get("GoodsName"));
					String goodName = mygoodsmap.get("GoodsName"); // 商品名称
					String goodType = mygoodsmap.get("GoodsType"); // 商品类别
					String goodUnit = mygoodsmap.get("UnitType"); // 商品单位
					String goodProAddr = mygoodsmap.get("ProductionAddress"); //商品产地
					
					// A value equal to the text "null" is treated like a missing one and leaves
					// the view as it was.
					if (goodName != null && !goodName.equals("null")){
						goodsnamelayout.setText(goodName);
					}
					// The id shown is the one passed in by the previous screen, not one read from
					// the record.
					goodsidlayout.setText(goods_id); 
					if (goodType != null && !goodType.equals("null")){
						goodstypelayout.setText(goodType);
					}
					
					if (goodUnit != null && !goodUnit.equals("null")){
						spdwlayout.setText(goodUnit);
						unit = goodUnit;
						// Also stored in the chart's static unit, so charts built after this point
						// use it.
						ConstrastChart.unit = unit;
					}
					
					if (goodProAddr != null && !goodProAddr.equals("null")){
						productionAddr.setText(goodProAddr);
					}
	
					// A missing StandardPrice is shown as 0, followed by the currency string.
					spbzj.setText((mygoodsmap.get("StandardPrice") == null ? "0"
							: mygoodsmap.get("StandardPrice")) + getResources().getString(R.string.good_detail_rmb_unit));
					break;
				}
			} else {
				Toast.makeText(context,
						getResources().getString(R.string.common_request_fail),
						Toast.LENGTH_SHORT).show(); // 请求失败
			}
		};
	};
}
