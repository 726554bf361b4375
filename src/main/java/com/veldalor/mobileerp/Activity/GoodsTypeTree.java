/*
 * Lets the user pick a goods category from an expandable tree and returns the chosen ids to the
 * calling activity. A background thread fetches the flat category list, and the handler on the
 * main thread builds mNoteList, the full tree with levels, and mNoteParentList, the visible rows:
 * a "全部分类" row plus the top-level categories. A tap on a leaf returns its id, while a tap on a
 * parent expands or collapses it by inserting or removing rows in mNoteParentList. A long tap on a
 * parent returns its id followed by every descendant's id, all under the "typeList" extra with
 * RESULT_OK.
 */
package com.veldalor.mobileerp.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.veldalor.mobileerp.Adapter.GoodsTypeAdapter;
import com.veldalor.mobileerp.Dao.GoodsDao;
import com.veldalor.mobileerp.R;
import com.veldalor.mobileerp.View.GoodsTypeNoteInfor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

 @SuppressLint("HandlerLeak")
public class  GoodsTypeTree extends ListActivity implements OnItemLongClickListener{
	/**
	 * Flat rows keyed TypeID, TypeName and ParentTypeID; the handler removes each row from this
	 * list once it is placed in the tree.
	 */
	private List<Map<String,String>>   mGoodsTypeList;
	private GoodsTypeAdapter typeAdapter;
	private Context context;
	/**
	 * 显示的列表
	 */
	private ArrayList<GoodsTypeNoteInfor> mNoteParentList = new ArrayList<GoodsTypeNoteInfor>();
	 
	/**
	 * 所有的列表
	 */
	private ArrayList<GoodsTypeNoteInfor> mNoteList = new ArrayList<GoodsTypeNoteInfor>();
	private  ArrayList<String>    typeIdList;//返回类别id列表
	
	private Intent intent;
	private ProgressDialog pd;
	/**
	 * Set once the progress dialog is shown, so a repeated fetch opens no second dialog and the
	 * handler knows pd exists.
	 */
	private boolean booladd = false;
	

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.goodstype_dialog);
	        initData();
	        initEvent();
	    }

		private void initData() {
			context=this;
			typeIdList=new ArrayList<String>();
			getGoodsType();
			     
		}
		private void initEvent() {
			    getListView().setOnItemLongClickListener(this);
		}
	    
     /**
      *网络获取商品类别
      */   
	public void getGoodsType() {
		if (!booladd) {
			pd = ProgressDialog.show(context,
					getResources().getString(R.string.message_title),
					getResources().getString(R.string.message_info));
			booladd = true;
		}
		// The fetch runs off the main thread; message 0 sent to handler builds the tree on the
		// main thread.
		Thread  thread=new Thread(){
		
			@Override
			public void run() {
				super.run();
				mGoodsTypeList=GoodsDao.getCategoryGoodsList("Get.GoodsType", "");
				handler.sendEmptyMessage(0);
			}
		};
		thread.start(); 
	}
	Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
	    if(msg.what==0){
		// Root row with an empty id and hasChild false, so tapping it returns an empty id.
		GoodsTypeNoteInfor pGoodsTypeNoteInfor  = new GoodsTypeNoteInfor("",  "全部分类", false, false,"00", 0,false);
		mNoteParentList.add(pGoodsTypeNoteInfor);
		// 反复扫描剩余类别，直到每个类别都挂到已知的父类别下；一轮挂不上任何类别时（父类别不存在）停止
		while (mGoodsTypeList!=null&&mGoodsTypeList.size()>0) {
		// Size before this pass; if a whole pass places no row, the rest have no known parent and
		// the loop ends.
		int remaining=mGoodsTypeList.size();
		for(Map<String,String> item:mGoodsTypeList){
		String ID = item.get("TypeID");
		String name =item.get("TypeName");
		String parentID = item.get("ParentTypeID");
		int level=0;
		boolean hasParent = false;
		boolean hasChild = false;
	    
		if (parentID.equals("00")) {
		GoodsTypeNoteInfor mGoodsTypeNoteInfor = new GoodsTypeNoteInfor(ID, 
		name, hasParent, hasChild, parentID, level,false);
		mNoteList.add(mGoodsTypeNoteInfor);
		mNoteParentList.add(mGoodsTypeNoteInfor);
		mGoodsTypeList.remove(item);
		// Each placement leaves the for-each at once, since removing from mGoodsTypeList while
		// iterating would throw ConcurrentModificationException; the while loop then starts a
		// fresh pass. Example: rows C(parent B), B(parent A), A(parent 00) take three passes: A at
		// level 0, then B at level 1 with C skipped, then C at level 2.
		break;
		}
		int length=mGoodsTypeList.size();
	    int index=0;
		// index follows note's position so the matching parent can be flagged as having children;
		// the add to mNoteList inside this loop is followed by break, so iteration never resumes
		// over the changed list.
		for (GoodsTypeNoteInfor note : mNoteList){
												    
		if (parentID.equals(note.getId())) {
		hasParent = true;
		level=note.getLevel()+1;
		mNoteList.get(index).setMhasChild(true);
		GoodsTypeNoteInfor mGoodsTypeNoteInfor = new GoodsTypeNoteInfor(ID, 
		 name, hasParent, hasChild, parentID, level,false);
		mNoteList.add(mGoodsTypeNoteInfor);
		mGoodsTypeList.remove(item);
	    break;
												    					
				}
				else
		index++;
											
						}
		// Ends this pass once the row was placed under a parent.
		if(length>mGoodsTypeList.size())
			break;
					}
		if(remaining==mGoodsTypeList.size())
			break;
				}									 
	    typeAdapter = new GoodsTypeAdapter(context,mNoteParentList,0);
		getListView().setAdapter(typeAdapter);
		if (booladd) {
		pd.dismiss();
				      }
			        }
		        }
	        };

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Leaf rows end the picker with their id; rows with children expand or collapse.
		if(!mNoteParentList.get(position).isMhasChild()){	
			intent =new Intent();
			typeIdList.add(mNoteParentList.get(position).getId());
			intent.putStringArrayListExtra("typeList", typeIdList);
			setResult(Activity.RESULT_OK, intent);
			finish();
				   }
		    if (mNoteParentList.get(position).isExpanded()) {
			mNoteParentList.get(position).setExpanded(false);
			GoodsTypeNoteInfor parentNote = mNoteParentList.get(position);
			ArrayList<GoodsTypeNoteInfor> temp=new ArrayList<GoodsTypeNoteInfor>();
			 // Descendants of an expanded row sit directly after it with greater levels, so
			 // collecting until the first row at the same or lower level removes its whole open
			 // subtree.
			 for(int i = position+1;i<mNoteParentList.size()&&parentNote.getLevel()<mNoteParentList.get(i).getLevel();i++){
				 temp.add(mNoteParentList.get(i));
			 }
			 mNoteParentList.removeAll(temp);
			    typeAdapter.notifyDataSetChanged();
				return;
		}else {
		mNoteParentList.get(position).setExpanded(true);
		// Direct children are inserted right after the row in mNoteList order, each collapsed so
		// its own subtree stays hidden.
		int i=1;
		for (GoodsTypeNoteInfor note : mNoteList) {
		if (note.getParentID().equals(mNoteParentList.get(position).getId())) {
		note.setExpanded(false);
		mNoteParentList.add(position+i, note);
		i++;
		}
	    }
		typeAdapter.notifyDataSetChanged();
		return;
		}
  }
	
	/**
	 * 设置此类别为查询类别，有子类别时连同所有下级类别一起返回
	 */
	@Override
	public boolean  onItemLongClick(AdapterView<?> arg0, View view, int position, long arg3) {
		if (mNoteParentList.get(position).isMhasChild()) {
			// The loop walks typeIdList while it grows, so each inserted child id is scanned in
			// turn and all descendants follow the parent level by level. Example: A with children
			// B and C, and B with child D, yields [A, B, C, D].
			typeIdList.add(0,mNoteParentList.get(position).getId());
			int j=1;
			for(int i=0;typeIdList.size()>i;i++){
			for (GoodsTypeNoteInfor note : mNoteList) {
				if(typeIdList.get(i).equals(note.getParentID())){
			      typeIdList.add(j,note.getId());
				  j++;
			  }
		    }
		  }
		}else{
		intent =new Intent();
		typeIdList.add(mNoteParentList.get(position).getId());
		intent.putStringArrayListExtra("typeList", typeIdList);
		setResult(Activity.RESULT_OK, intent);
		finish();
		return true;
		}
		intent =new Intent();
		intent.putStringArrayListExtra("typeList", typeIdList);
		setResult(Activity.RESULT_OK, intent);
		finish();
		return true;
  }
	
}
