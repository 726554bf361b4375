/*
 * Looks up goods through SetParamDao, either all goods of one category or a single item by bar
 * code or goods ID. All methods and fields are static, so the request, the reply and the parsed
 * list are shared by every caller of the class. Each call overwrites them.
 */
package com.veldalor.mobileerp.Dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONStringer;

public class GoodsDao {
	/**
	 * If building the JSON throws, the request left by the last call from any caller is passed on
	 * again.
	 */
	private static JSONStringer myjson;
	private static String data;
	private static List<Map<String, String>> mDataList;
	private static Map<String, String> mapList;

	/**
	 * 获取对应的分类的商品
	 * 
	 * @param apiname
	 * @param strTypeid
	 * @return
	 */
	public static List<Map<String, String>> getCategoryGoodsList(String apiname,
			String strTypeid) {

		// A null reply returns this empty list. Unlike in getGoodsSingle, an empty reply string is
		// still passed to resolveData.
		mDataList = new ArrayList<Map<String, String>>();
		mDataList.clear();

		try {
			// wherestr is always sent empty; only typeid narrows the result.
			JSONStringer myjsonvalue = new JSONStringer().object()
					.key("wherestr").value("").key("typeid").value(strTypeid)
					.endObject();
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

	/**
	 * 获取商品信息
	 * 
	 * @param apiname
	 * @param strBarCode
	 * @param strGoodsID
	 * @return
	 */
	public static Map<String, String> getGoodsSingle(String apiname,
			String strBarCode, String strGoodsID) {

		// Starts empty, so a missing reply or a reply without rows returns an empty map.
		mapList = new HashMap<String, String>();
		mapList.clear();

		try {
			JSONStringer myjsonvalue = new JSONStringer().object()
					.key("wherestr").value("").key("barCode").value(strBarCode)
					.key("goods_id").value(strGoodsID).endObject();
			myjson = SetParamDao.SetJsonparam(apiname, myjsonvalue);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		data = SetParamDao.SetJsonString(myjson);
		if (data != null && !data.equals("")) {
			// The body is an array of rows, for example [{"a":"1"}]; the first row is the goods.
			mDataList = SetParamDao.resolveData(data);
			if (!mDataList.isEmpty())
				mapList = mDataList.get(0);
		}
		return mapList;
	}
}
