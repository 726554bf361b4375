/*
 * Reads goods and stock lists for the inventory screens: plain goods pages, stock monitoring, slow
 * sellers, the inventory list with sort, type and warning filters, a search by name or bar code,
 * and one goods record by ID. Each method builds its request JSON, wraps it with
 * SetParamDao.SetJsonparam, gets the reply through SetJsonString and parses it with resolveData.
 * The request, reply and list are instance fields shared by all methods, so each call overwrites
 * them. For a null or empty reply, methods return an empty list, null or an empty map.
 */
package com.veldalor.mobileerp.Dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONStringer;

public class InventoryDao {
	/**
	 * Left unchanged when building the JSON throws, so the previous call's request is passed on
	 * again.
	 */
	private JSONStringer myjson;
	private String data;
	private List<Map<String, String>> mDataList;

	/**
	 * 按条件获取所有商品,查询字符为空表示查询所有商品
	 * 
	 * @param strapiname
	 * @return
	 */
	public List<Map<String, String>> GetGoodsList(String strapiname,
			int strPageindex, int strPagesize) {

		// A null or empty reply returns this empty list.
		mDataList = new ArrayList<Map<String, String>>();

		try {
			JSONStringer myjsonvalue = new JSONStringer().object()
					.key("wherestr").value("").key("pageindex")
					.value(strPageindex).key("pagesize").value(strPagesize)
					.endObject();
			myjson = SetParamDao.SetJsonparam(strapiname, myjsonvalue);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		data = SetParamDao.SetJsonString(myjson);
		if (data != null && !data.equals("")) {
			mDataList = SetParamDao.resolveData(data);
		}
		return mDataList;
	}

	/**
	 * 库存监控
	 * 
	 * @param strapiname
	 * @param strPageindex
	 * @param strPagesize
	 * @param strBtntype
	 * @param strSort
	 * @param strTypeIds
	 * @return
	 */
	public List<Map<String, String>> GetStockByShopID(String strapiname,
			int strPageindex, int strPagesize, int strBtntype, int strSort,
			String strTypeIds) {
		// Reset to null, which is what the caller gets for a null or empty reply.
		mDataList = null;
		// The paging values, btn_type and sort go out as JSON numbers, and typeid as a string.
		try {
			// 创建 JSON数据
			JSONStringer myjsonvalue = new JSONStringer().object()
					.key("pageindex").value(strPageindex).key("pagesize")
					.value(strPagesize).key("btn_type").value(strBtntype)
					.key("typeid").value(strTypeIds).key("sort")
					.value(strSort).endObject();
			myjson = SetParamDao.SetJsonparam(strapiname, myjsonvalue);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		data = SetParamDao.SetJsonString(myjson);
		if (data != null && !data.equals("")) {
			mDataList = new ArrayList<Map<String, String>>();
			mDataList = SetParamDao.resolveData(data);
		}
		return mDataList;
	}

	/**
	 * 获取滞销品的库存
	 * 
	 * @param strapiname
	 * @param strPageindex
	 * @param strPagesize
	 * @return
	 */
	public List<Map<String, String>> getUnsalableGoodsList(String strapiname,
			int strPageindex, int strPagesize) {

		// A null or empty reply returns null here as well.
		mDataList = null;

		try {
			JSONStringer myjsonvalue = new JSONStringer().object()
					.key("pageindex").value(strPageindex).key("pagesize")
					.value(strPagesize).endObject();
			myjson = SetParamDao.SetJsonparam(strapiname, myjsonvalue);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		data = SetParamDao.SetJsonString(myjson);
		if (data != null && !data.equals("")) {
			mDataList = new ArrayList<Map<String, String>>();
			mDataList = SetParamDao.resolveData(data);
		}
		return mDataList;
	}

	/**
	 * wherestr 为空表示查询全部 查询类型:typeid(全部传空) 排序:sort 预警标志：warning
	 * 
	 * @param strapiname
	 * @param strPageindex
	 * @param strPagesize
	 * @param strSort
	 * @param strTypeid
	 * @param strWarning
	 * @return
	 */
	public List<Map<String, String>> GetInventoryList(String strapiname,
			int strPageindex, int strPagesize, int strSort, String strTypeid,
			String strWarning) {

		// data and the list are reset first, so nothing from an earlier call carries into this
		// one.
		data = null;
		mDataList = new ArrayList<Map<String, String>>();
		mDataList.clear();

		try {
			// wherestr is always empty here, so filtering comes only from sort, typeid and
			// warning. Per the method doc, an empty typeid selects all types.
			JSONStringer myjsonvalue = new JSONStringer().object()
					.key("wherestr").value("").key("pageindex")
					.value(strPageindex).key("pagesize").value(strPagesize)
					.key("sort").value(strSort).key("typeid").value(strTypeid)
					.key("warning").value(strWarning).endObject();
			myjson = SetParamDao.SetJsonparam(strapiname, myjsonvalue);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		data = SetParamDao.SetJsonString(myjson);

		if (data != null && !data.equals("")) {
			mDataList = SetParamDao.resolveData(data);
		}

		return mDataList;

	}

	/**
	 * 根据商品ID获取商品信息
	 * 
	 * @param apiname
	 * @param goodsid
	 * @return
	 */
	public Map<String, String> GetGoodsInfo(String apiname, String goodsid) {

		// The list is set to null, but mData starts as an empty map, so a null or empty reply
		// returns an empty map.
		mDataList = null;
		Map<String, String> mData = new HashMap<String, String>();
		try {
			JSONStringer myjsonvalue = new JSONStringer().object()
					.key("goods_id").value(goodsid).endObject();
			myjson = SetParamDao.SetJsonparam(apiname, myjsonvalue);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		data = SetParamDao.SetJsonString(myjson);
		if (data != null && !data.equals("")) {
			mDataList = new ArrayList<Map<String, String>>();
			mDataList = SetParamDao.resolveData(data);
			// A response with no rows leaves the map empty. Only the first row is used.
			if (!mDataList.isEmpty())
				mData = mDataList.get(0);
		}
		return mData;
	}

	/**
	 * 根据商品名称或条码获取商品库存
	 */
	public List<Map<String, String>> GetGoodsStockByCond(String goodsNameOrCode, int strPageindex, int strPagesize) {

		data = null;
		mDataList = new ArrayList<Map<String, String>>();
		mDataList.clear();

		try {
			// A single field, goods_name_code, carries either the goods name or the bar code.
			JSONStringer myjsonvalue = new JSONStringer().object()
					.key("goods_name_code").value(goodsNameOrCode).key("pageindex")
					.value(strPageindex).key("pagesize").value(strPagesize)
					.endObject();
			// Unlike the other methods, this one fixes the API name to Get.GoodsListBySearchCond
			// instead of taking it as a parameter.
			myjson = SetParamDao.SetJsonparam("Get.GoodsListBySearchCond",
					myjsonvalue);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		data = SetParamDao.SetJsonString(myjson);

		// A null or empty reply returns the cleared empty list.
		if (data != null && !data.equals("")) {
			mDataList = SetParamDao.resolveData(data);
		}

		return mDataList;

	}

}
