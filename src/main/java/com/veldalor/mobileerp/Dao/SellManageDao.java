/*
 * Fetches sales figures through SetParamDao: sales per category for a date range, and paged sales
 * amounts of goods filtered by name or ID, class and date range. Both methods return an empty
 * list, not null, when the reply is null or empty.
 */
package com.veldalor.mobileerp.Dao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONStringer;

public class SellManageDao {

	/**
	 * Shared by both methods. If building the JSON throws, the previous call's request is passed
	 * on again.
	 */
	private JSONStringer myjson;

	public List<Map<String, String>> getCategorySailsList(String apiName, String strDateRange) {

		List<Map<String, String>> reslut = new ArrayList<Map<String, String>>();
		reslut.clear();

		try {
			JSONStringer myjsonvalue = new JSONStringer().object()
					.key("date_range").value(strDateRange).endObject();
			myjson = SetParamDao.SetJsonparam(apiName, myjsonvalue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String data = SetParamDao.SetJsonString(myjson);

		if (data != null && !data.equals("")) {
			reslut = SetParamDao.resolveData(data);
		}
		return reslut;
	}

	/**获取商品销售金额
	 * @param apiName
	 * @param strGoodsNameID 
	 * @param strGoodsClassid 
	 * @param strDateRange 
	 * @return
	 */
	public List<Map<String, String>> getSailsMoneyOfGoods(String apiName, String strGoodsNameID, 
			String strGoodsClassid, String strDateRange, int pageIndex, int pageSize) {

		List<Map<String, String>> reslut = new ArrayList<Map<String, String>>();
		reslut.clear();

		try {
			// goods_name_id carries either a goods name or an ID in one field. All filters and
			// paging values are sent exactly as given.
			JSONStringer myjsonvalue = new JSONStringer().object()
					.key("goods_name_id").value(strGoodsNameID).key("goods_classid").value(strGoodsClassid)
					.key("pageindex").value(pageIndex).key("pagesize").value(pageSize)
					.key("date_range").value(strDateRange).endObject();
			myjson = SetParamDao.SetJsonparam(apiName, myjsonvalue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String data = SetParamDao.SetJsonString(myjson);

		if (data != null && !data.equals("")) {
			reslut = SetParamDao.resolveData(data);
		}
		return reslut;
		
	}

}
