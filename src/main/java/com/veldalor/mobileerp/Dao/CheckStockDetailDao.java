/*
 * Reads and saves the goods lines of one stock check. getCheckStockDetails pages through a check's
 * lines: it builds application JSON, wraps it with SetParamDao.SetJsonparam, gets the reply string
 * and turns it into a list of string maps. insertCheckStockDetails converts a list of local maps
 * into a JSON array and returns the raw string from SetJsonStringCode.
 */
package com.veldalor.mobileerp.Dao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class CheckStockDetailDao {

	// 调用接口,获取盘点商品信息
	public List<Map<String, String>> getCheckStockDetails(String apiname,
			String strCheckId, int pageindex, int pageSize) {

		/*
		 * 系统级JSON格式，用于触发数据
		 */
		JSONStringer sysLvlRequestJson = null;
		List<Map<String, String>> responseArrayList = new ArrayList<Map<String, String>>();

		try {

			// 应用级JSON格式，实际上行数据（用户部分）
			JSONStringer appLvlRequestJson = new JSONStringer().object()
					.key("pageindex").value(pageindex).key("pagesize")
					.value(pageSize).key("check_id").value(strCheckId)
					.endObject();
			// 用系统级JSON格式将应用级JSON格式包装起来
			sysLvlRequestJson = SetParamDao.SetJsonparam(apiname,
					appLvlRequestJson);
		} catch (JSONException e) {
			// If building the JSON throws, the exception is only printed. The request stays null
			// and is still handed to SetJsonString.
			e.printStackTrace();
		}

		String strResponse = SetParamDao.SetJsonString(sysLvlRequestJson);

		// A null or empty reply returns the empty list above, never null.
		if (strResponse != null && !strResponse.equals("")) {
			responseArrayList = SetParamDao.resolveData(strResponse);
		}
		return responseArrayList;
	}

	// 调用接口,将盘点完成的商品信息保存至服务端
	public String insertCheckStockDetails(String apiname,
			List<Map<String, String>> checkStockDetailList, String strCheckId) {

		JSONStringer sysLvlRequestJson = null;

		try {

			// Each input map must use the local keys checkid, goodsid and checkamount, which are
			// renamed to check_id, goods_id and check_amount. Example: {checkid=C1, goodsid=G7,
			// checkamount=3} becomes {"check_id":"C1","goods_id":"G7","check_amount":"3"}. A
			// missing key gives null, and JSONObject.put then leaves that key out. An empty list
			// sends an empty array.
			Iterator<Map<String, String>> iterator = checkStockDetailList
					.iterator();

			JSONArray checkStockDetailJSONArray = new JSONArray();

			while (iterator.hasNext()) {
				Map<String, String> map = iterator.next();

				JSONObject checkStockDetailJSONObject = new JSONObject();

				checkStockDetailJSONObject.put("check_id", map.get("checkid"));
				checkStockDetailJSONObject.put("goods_id", map.get("goodsid"));
				checkStockDetailJSONObject.put("check_amount", map.get("checkamount"));

				checkStockDetailJSONArray.put(checkStockDetailJSONObject);

			}

			// 应用级JSON格式，实际上行数据（用户部分）
			JSONStringer appLvlRequestJson = new JSONStringer()
					.object()
					.key("check_stock_detail_list")
					.value(checkStockDetailJSONArray)
					.key("check_id")
					.value(strCheckId).endObject();
			// 用系统级JSON格式将应用级JSON格式包装起来
			sysLvlRequestJson = SetParamDao.SetJsonparam(apiname,
					appLvlRequestJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// This method uses SetJsonStringCode, not SetJsonString, and hands its string to the
		// caller unchanged.
		String strResponse = SetParamDao.SetJsonStringCode(sysLvlRequestJson);

		return strResponse;
	}

}
