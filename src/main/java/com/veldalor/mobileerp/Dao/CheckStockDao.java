/*
 * Requests one page of stock-check order IDs. The paging values, date range and check ID go into
 * an application-level JSON object, which SetParamDao.SetJsonparam wraps with the API name.
 * SetParamDao.SetJsonString turns the wrapped request into a reply string, and resolveData parses
 * that reply into a list of string maps.
 */
package com.veldalor.mobileerp.Dao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONStringer;

public class CheckStockDao {

	/*
	 * 系统级JSON格式，用于触发数据
	 */
	private JSONStringer sysLvlRequestJson;

	// 调用方法,获取盘点单号列表
	public List<Map<String, String>> getCheckStockIDList(String apiName,
			int pageindex, int pageSize, String dateRange, String strCheckId) {
		List<Map<String, String>> responseArrayList = new ArrayList<Map<String, String>>();
		responseArrayList.clear();

		try {

			// 应用级JSON格式，实际上行数据（用户部分）
			JSONStringer appLvlRequestJson = new JSONStringer()
					.object()
					.key("pageindex")
					.value(pageindex)
					.key("pagesize")
					.value(pageSize)
					.key("date_range")
					.value(dateRange)
					.key("check_id")
					.value(strCheckId)
					.endObject();
			// 用系统级JSON格式将应用级JSON格式包装起来
			sysLvlRequestJson = SetParamDao.SetJsonparam(apiName,
					appLvlRequestJson);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String strResponse = SetParamDao.SetJsonString(sysLvlRequestJson);

		// A null or empty reply returns the empty list created above, never null.
		if (strResponse != null && !strResponse.equals("")) {
			responseArrayList = SetParamDao.resolveData(strResponse);
		}
		return responseArrayList;
	}
}
