/*
 * Builds request envelopes for sales and order API calls and turns the replies into lists or
 * counts. Each method puts its own parameters in a small JSON object and wraps it with
 * SetParamDao.SetJsonparam under an api name. It then posts the envelope and either splits the
 * reply body into integers or parses it into one map per record. The instance fields hold the last
 * request, reply and list, so each call overwrites what the previous call left there.
 */
package com.veldalor.mobileerp.Dao;

import com.veldalor.mobileerp.Utils.MySettings;
import com.veldalor.mobileerp.Utils.WebUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class SellOrderDao {
	private List<Map<String, String>> mDataList;
	private String data;
	private JSONStringer myjson;
	private List<Map<String, String>> sellOrderDataList;
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Set once when the instance is created, so every getStatisticsDays call on the same instance
	 * sends that day, formatted by formatter as yyyy-MM-dd, not the day of the call.
	 */
	private Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
	/**
	 * Returns null when the reply has no usable body. Otherwise the body is read as
	 * comma-separated integers, e.g. "3,5,0" gives {3, 5, 0}, and a piece that is not a plain
	 * integer, such as " 5", throws NumberFormatException out of the method.
	 */
	public Integer[] getStatisticsDays( String apiname) {
		Integer[] mystatis = null;
		JSONStringer myjsonvalue;
		try {
			myjsonvalue = new JSONStringer().object().key("date_range")
					.value(formatter.format(curDate)).endObject();
			myjson = SetParamDao.SetJsonparam(apiname, myjsonvalue);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		data = SetParamDao.SetJsonString(myjson);
		if (data != null && !data.equals("")) {
			
			String[] mystringsta = SetParamDao.SetJsonString(myjson)
					.split(",");
			mystatis = new Integer[mystringsta.length];
			for (int i = 0; i < mystringsta.length; i++)
				mystatis[i] = Integer.valueOf(mystringsta[i]);
			return mystatis;
		} else
			return mystatis;
	}
	/**
	 * Returns an empty list, never null, when the post fails or the reply has no "body"; a parse
	 * error is only printed.
	 */
	public List<Map<String, String>> getSellAmountByDate( String apiname,
			String goodsid) {
		mDataList = new ArrayList<Map<String, String>>();
		JSONStringer myjsonvalue;
		try {
			myjsonvalue = new JSONStringer().object().key("goods_id")
					.value(goodsid).endObject();
			myjson = SetParamDao.SetJsonparam(apiname, myjsonvalue);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Posted through WebUtils directly, so the body is read here and parsed with
		// WebUtils.resolveData rather than SetParamDao.resolveData.
		data = WebUtils.postHttpDataJson(MySettings.REQUESTURI, myjson);
		if (data != null) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				if (jsonObject != null) {
					mDataList = WebUtils
							.resolveData(jsonObject.getString("body"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mDataList;

	}

	/**
	 * Same shape as getSellAmountByDate, sending ordertype and date_range; failures leave an empty
	 * list and a parse error is printed.
	 */
	public List<Map<String, String>> GetOrderList( String apiname,
			String dateRange, String ordertype) {
		mDataList = new ArrayList<Map<String, String>>();
		JSONStringer myjsonvalue;
		try {
			myjsonvalue = new JSONStringer().object().key("ordertype")
					.value(ordertype).key("date_range").value(dateRange)
					.endObject();
			myjson = SetParamDao.SetJsonparam( apiname, myjsonvalue);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		data = WebUtils.postHttpDataJson(MySettings.REQUESTURI, myjson);
		if (data != null) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				if (jsonObject != null) {
					mDataList = WebUtils
							.resolveData(jsonObject.getString("body"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mDataList;
	}

	/**
	 * Sends paging and date range together. Returns an empty list when SetJsonString yields null,
	 * which also covers a body that is empty or the text null, and otherwise one map per element
	 * of the body's JSON array.
	 */
	public List<Map<String, String>> GetGoodsSalesStatisticsList(String apiname,
			int pageindex, int pagesize,String date_range) {
		data = null;
		sellOrderDataList = new ArrayList<Map<String, String>>();
		sellOrderDataList.clear();
		JSONStringer myjsonvalue;
		try {
			myjsonvalue = new JSONStringer().object().key("pageindex")
					.value(pageindex).key("pagesize").value(pagesize).key("date_range")
					.value(date_range).endObject();
			myjson = SetParamDao.SetJsonparam(apiname, myjsonvalue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		data = SetParamDao.SetJsonString(myjson);
		if (data != null && !data.equals("")) {
			sellOrderDataList = SetParamDao.resolveData(data);
		}
		return sellOrderDataList;
	}
	public List<Map<String, String>> getGoodsSalesByShopID(String apiname, int pageindex, int pagesize,String date_range){
		data = null;
		sellOrderDataList = new ArrayList<Map<String, String>>();
		sellOrderDataList.clear();
		JSONStringer myjsonvalue;
		try {
			myjsonvalue = new JSONStringer().object().key("pageindex")
					.value(pageindex).key("pagesize").value(pagesize).key("date_range")
					.value(date_range).endObject();
			// The api name is fixed here, so the apiname argument has no effect on which call is
			// made.
			myjson = SetParamDao.SetJsonparam("Get.GoodsSalesByShopID", myjsonvalue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		data = SetParamDao.SetJsonString(myjson);
		if (data != null && !data.equals("")) {
			sellOrderDataList = SetParamDao.resolveData(data);
		}
		return sellOrderDataList;
	}
}
