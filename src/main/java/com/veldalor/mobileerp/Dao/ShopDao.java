/*
 * Fetches the shop list for a login through the common envelope and SetParamDao.SetJsonString,
 * sending an empty wherestr. The static fields are shared by every caller, so each call overwrites
 * the last request, reply and list.
 */
package com.veldalor.mobileerp.Dao;

import com.veldalor.mobileerp.Utils.MySettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONStringer;

/*
 * 查询店铺信息
 * */
public class ShopDao {
	private static List<Map<String, String>> mDataList;
	private static String data;
	private static JSONStringer myjson;
	public static List<Map<String, String>> getShopList( String apiname) {// 得到店铺列表
		mDataList = new ArrayList<Map<String, String>>();
		mDataList.clear();
		JSONStringer myjsonvalue;
		try {
			myjsonvalue = new JSONStringer().object().key("wherestr")
					.value("").key("login_id")
					.value(MySettings.user_id).endObject();
			myjson = SetParamDao.SetJsonparam(apiname, myjsonvalue);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		data = SetParamDao.SetJsonString(myjson);
		if (data != null) {
			mDataList = SetParamDao.resolveData(data);
		}
		return mDataList;
	}
	/*
	 * 按登录账号查询店铺
	 * */
	public static List<Map<String, String>> getLoginShopList( String apiname,String loginID) {// 得到店铺列表
		mDataList = new ArrayList<Map<String, String>>();
		mDataList.clear();
		JSONStringer myjsonvalue;
		try {
			myjsonvalue = new JSONStringer().object().key("wherestr")
					.value("").key("login_id")
					.value(loginID).endObject();
			myjson = SetParamDao.SetJsonparam(apiname, myjsonvalue);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		data = SetParamDao.SetJsonString(myjson);
		if (data != null) {
			mDataList = SetParamDao.resolveData(data);
		}
		return mDataList;
	}
	
}
