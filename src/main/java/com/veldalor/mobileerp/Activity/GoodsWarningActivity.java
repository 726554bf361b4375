/*
 * Shows two paged goods lists in one ListView, low-stock goods and goods with no sales, switched
 * by two buttons. Each load runs InventoryDao on a background thread and posts the page to
 * mHandler with a code that says which list it belongs to and whether it is a first page, which
 * replaces the adapter, or a further page, which is appended. A footer row stays attached while
 * the last page was full at 15 rows, and the scroll listener asks for the next page when that
 * footer is reached. type and isLoading, set before a load and read by the handler, keep late
 * pages out of the other tab and stop duplicate requests.
 */
package com.veldalor.mobileerp.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.veldalor.mobileerp.Adapter.GoodsStockWarnAdapter;
import com.veldalor.mobileerp.Dao.InventoryDao;
import com.veldalor.mobileerp.R;
import com.veldalor.mobileerp.Utils.MySettings;

import java.util.List;
import java.util.Map;

/*
 * 商品预警页面
 */
public class GoodsWarningActivity extends BaseActivity2{

	private Button btnGoodsWarning,btnGoodsUnsalable;  //定义两个Button，分别用来显示库存不足、无销售货品
	private ListView warningListView;
	private Context context;
	private List<Map<String,String>> goodsWarningList;
	private View listMore;
	private LinearLayout include1,include2;
    private InventoryDao inventoryDao;
    
    private GoodsStockWarnAdapter goodsStockAdapter = null;
    
    private ProgressDialog pd;
    /**
     * True gives a progress dialog and a new adapter; false appends to the current adapter. The
     * worker thread reads it to pick the message code.
     */
    private boolean booladd = true;  //将货品信息初始加载与加载更多分开
    /**
     * First-page codes replace the adapter; the _EXTRA codes append a page to it.
     */
    private final int WARNING = 0,WARNING_EXTRA = 1,UNSALABLE = 2,UNSALABLE_EXTRA = 3;
    /**
     * Also passed to GoodsStockWarnAdapter to tell it which list it shows.
     */
    public final static  int GOODS_WARNING = 0 , UNSALABLE_WARNING = 1;  //货品库存预警、无销售货品
    /**
     * pageIndex starts at 1, is reset by each tab button and rises by one for every further page.
     */
    private int pageIndex = 1,type = GOODS_WARNING;   //用以标识当前是显示的什么货品
    /** True while a next page is loading, so the scroll listener asks for no other. */
    private boolean isLoading = false;

    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_warning_list);
		// The title carries the shop name only when one is set.
		actionBar.setTitle(MySettings.shopName==null?"预警管理":"预警管理(" + MySettings.shopName +")");
		
		initInfor();  //初始化数据
		
		initEvent();
		
		loadGoodsStockWarning(); //加载货品库存不足的信息
	}
	
	
	/*
	 * 初始化必要信息
	 */
	private void initInfor(){
		context = this;
		btnGoodsWarning = (Button)findViewById(R.id.btn_goods_warning);
		btnGoodsUnsalable = (Button)findViewById(R.id.btn_goods_unsalable);  //获取按钮
		warningListView = (ListView)findViewById(R.id.goods_stock_list);  //获取ListView列表
		// Inflated once with no parent and reused as the list footer; the handler adds and removes
		// this same view.
		listMore= getLayoutInflater().inflate(R.layout.moreitemsview, null);
		
		include1 = (LinearLayout)findViewById(R.id.lv_title1);
		include2 = (LinearLayout)findViewById(R.id.lv_title2);
		include1.setBackgroundColor(getResources().getColor(R.color.white));
		include2.setBackgroundColor(getResources().getColor(R.color.white));
		
		inventoryDao = new InventoryDao();
	}
	
	
	/*
	 * 设置事件监听
	 */
	private void initEvent(){
		warningListView.setOnScrollListener(onScrollListener);  //listview滑到底端事件
		
		   /*
		     * 两个按钮的点击事件,用于更换显示
		     */
		btnGoodsWarning.setOnClickListener(new OnClickListener() {
			  public void onClick(View v) {
				  // Resetting paging and booladd makes the switch load page 1 with a dialog and
				  // replace the adapter.
				  pageIndex = 1;
				  booladd = true;
				  btnGoodsWarning.setTextColor(getResources().getColor(R.color.white));
				  btnGoodsUnsalable.setTextColor(getResources().getColor(R.color.baby_blue));
				  btnGoodsWarning.setBackgroundDrawable(getResources().getDrawable(R.drawable.emp_button_bg1_babyblue));
				  btnGoodsUnsalable.setBackgroundDrawable(getResources().getDrawable(R.drawable.emp_button_bg2_white));
				  loadGoodsStockWarning();
			  }
		});
			 
		btnGoodsUnsalable.setOnClickListener(new OnClickListener() {
			  public void onClick(View v) {
				  pageIndex = 1;
				  booladd = true;
				  btnGoodsWarning.setTextColor(getResources().getColor(R.color.baby_blue));
				  btnGoodsUnsalable.setTextColor(getResources().getColor(R.color.white));
				  btnGoodsWarning.setBackgroundDrawable(getResources().getDrawable(R.drawable.emp_button_bg1_white));
				  btnGoodsUnsalable.setBackgroundDrawable(getResources().getDrawable(R.drawable.emp_button_bg2_babyblue));
				  loadGoodsUnsalable();
			  }
		});
	}
	
	//下拉加载更多
	private OnScrollListener onScrollListener = new OnScrollListener() {

		 public void onScroll(AbsListView view, int firstVisibleItem,
				 int visibleItemCount, int totalItemCount) {
		 }

		 public void onScrollStateChanged(AbsListView view, int scrollState) {

			 // The next page is requested only when the list stops scrolling with its last row,
			 // the footer shown while more rows exist, visible and no page loading.
			 if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					 && view.getLastVisiblePosition() == view.getCount() - 1
					 && warningListView.getFooterViewsCount() > 0 && !isLoading) {
				 // Cleared in the handler's _EXTRA cases, so no second page is requested while one
				 // is in flight.
				 isLoading = true;
				 pageIndex ++;  //页码加一
				 // Makes the worker send an _EXTRA code so the page is appended without a dialog.
				 booladd = false;
				 
				 if(type == GOODS_WARNING)
					  loadGoodsStockWarning();  //加载库存不足货品
				 else if(type == UNSALABLE_WARNING)
				 	  loadGoodsUnsalable();   //加载无销售货品

			 }
		}
	};
	

	
	/*
	 * 加载库存不足的货品
	 */
	private void loadGoodsStockWarning(){ 
        include1.setVisibility(View.VISIBLE);  //货品库存不足界面显示
		include2.setVisibility(View.GONE);   //无销售货品界面隐藏
		// Set before the thread starts so the handler can drop further pages that arrive after a
		// tab switch.
		type = GOODS_WARNING;   //本次显示的是库存不足界面
		
		// Only first pages show a dialog; further pages rely on the footer row.
		if(booladd)
		    pd = ProgressDialog.show(context, getResources().getString(R.string.message_title),
					getResources().getString(R.string.message_info));
		
		new Thread(new Runnable() {
			public void run() {
				Message msg = mHandler.obtainMessage();
				if(booladd)
					msg.what = WARNING;
				else
					msg.what = WARNING_EXTRA;
				
				// The page size 15 here is the same threshold the handler uses to decide whether
				// more pages may exist.
				msg.obj = inventoryDao.GetStockByShopID("Get.StockByShopID",
					 pageIndex,15,4,1,null);
				mHandler.sendMessage(msg);
			}
		}).start();
		
	}
		 
	 
	 /*
	  * 加载无销售货品
	  */
	 private void loadGoodsUnsalable() {
		include2.setVisibility(View.VISIBLE);  //无销售货品界面显示
		include1.setVisibility(View.GONE);  //货品库存不足界面隐藏
		
		type = UNSALABLE_WARNING;   //本次显示的是无销售货品界面
	    
	    if(booladd)
	        pd = ProgressDialog.show(context, getResources().getString(R.string.message_title),
				getResources().getString(R.string.message_info));
	    
	    new Thread(new Runnable() {
			public void run() {
				Message msg = mHandler.obtainMessage();
				if(booladd)
					msg.what = UNSALABLE;
				else
					msg.what = UNSALABLE_EXTRA;
			    // Each page travels in its own message; the handler takes it into goodsWarningList
			    // and clears it after each use so that stale data is not appended.
			    msg.obj = inventoryDao.getUnsalableGoodsList("Get.UnsalableGoodsList",
					 pageIndex,15);
				mHandler.sendMessage(msg);
			}
		}).start();
	 
	}

		 
		 
	/*
	 * 界面更新
	 */
	Handler mHandler = new Handler(){
			
	    @Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			 // Dismissed for every message and nulled so a later message does not dismiss it
			 // again.
			 if(pd != null){
		    	  pd.dismiss();
		    	  pd = null;
		      }
			goodsWarningList = (List<Map<String,String>>) msg.obj;
			switch (msg.what) {
			case WARNING:{    //货品库存不足刷新界面
				// The old adapter is detached first so rows of the other tab are not shown while
				// the new one is built.
				warningListView.setAdapter(null);   //切换的时候先离开旧的页面
				goodsStockAdapter = null;
				if(goodsWarningList!=null&&goodsWarningList.size()>0){
				    warningListView.setVisibility(View.VISIBLE);
				    /*
				     * 初始化适配器
				     */
				    goodsStockAdapter = new GoodsStockWarnAdapter(context, goodsWarningList, GOODS_WARNING);
				    // A full page of 15 rows may mean more exist, so the footer is added, but only
				    // if absent so it is never added twice; with 9 rows it is removed and
				    // scrolling stops requesting pages.
				    if(goodsWarningList.size() >= 15 ){   //货品超过一屏的个数
				      if(warningListView.getFooterViewsCount() == 0)
				    	warningListView.addFooterView(listMore);
					}
				    else{  //当前货品个数不足一屏，删除加载更多圈圈视图
				        warningListView.removeFooterView(listMore);
				    }
				    
				    // The footer is changed before setAdapter, which older ListView versions
				    // require for footers to show.
				    warningListView.setAdapter(goodsStockAdapter);
				    
					/*
					 * 初次加载完毕，将list置为空
					 */
					goodsWarningList = null;
				}
				else{
					// An empty first page hides the list.
					warningListView.setVisibility(View.GONE);
				}
			}
			    break;
			case WARNING_EXTRA:{  //查看更多货品库存信息
				// Cleared before the tab check so a dropped page still lets the next scroll
				// request one.
				isLoading = false;
				if(type != GOODS_WARNING) break;  // a page of the tab left while it loaded
				if(goodsWarningList!=null&&goodsWarningList.size()>0){
					
					warningListView.setVisibility(View.VISIBLE);
				    //加载更多
				    goodsStockAdapter.addMore(goodsWarningList);
				    
				    //删除加载按钮
					if(goodsWarningList.size()<15){
						warningListView.removeFooterView(listMore);
					}
				}
				else{
					// An empty further page means no more rows, so loading stops.
					warningListView.removeFooterView(listMore);
				}
				
				goodsWarningList = null;
			}
				break;
			case UNSALABLE:{  //加载无销售货品
				warningListView.setAdapter(null);   //切换的时候先离开旧的页面
				goodsStockAdapter = null;
				// Unlike the low-stock case, an empty result leaves the list visible with no
				// adapter.
				if(goodsWarningList!=null&&goodsWarningList.size() > 0){
					
					 warningListView.setVisibility(View.VISIBLE);
					    /*
					     * 初始化适配器
					     */
					    goodsStockAdapter = new GoodsStockWarnAdapter(context, goodsWarningList, UNSALABLE_WARNING);
					    if(goodsWarningList.size() >= 15 ){   //货品超过一屏的个数
					      if(warningListView.getFooterViewsCount() == 0)
					    	warningListView.addFooterView(listMore);
						}
					    else{  //当前货品个数不足一屏，删除加载更多圈圈视图
					        warningListView.removeFooterView(listMore);
					    }
					    warningListView.setAdapter(goodsStockAdapter);
					    
					/*
					 * 初次加载完毕，将list置为空
					 */
					goodsWarningList = null;
				}
				
			}
				break;
			case UNSALABLE_EXTRA:{  //加载更多无销售货品
				// Same steps as WARNING_EXTRA, for the no-sales list.
				isLoading = false;
				if(type != UNSALABLE_WARNING) break;  // a page of the tab left while it loaded
				if(goodsWarningList!=null&&goodsWarningList.size()>0){
					
					 warningListView.setVisibility(View.VISIBLE);
				    //加载更多
				    goodsStockAdapter.addMore(goodsWarningList);
				    //删除加载按钮
					if(goodsWarningList.size()<15){
						// Fewer than 15 rows marks the last page.
						warningListView.removeFooterView(listMore);
					}
				}
				else{
					warningListView.removeFooterView(listMore);
				}
				goodsWarningList = null;
			}
				break;
			default:
				break;
			}
		}
	};
	
	
}
