/*
 * Fetches suppliers through SetParamDao: a page of suppliers, or one supplier's details by ID.
 * Both methods build request JSON, wrap it with the API name, get the reply string and parse it
 * into rows. They share the instance's request, reply and list fields, so each call overwrites
 * what the last one left.
 */
package com.veldalor.mobileerp.Dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONStringer;

public class ProviderDao {
	/**
	 * If building the JSON throws, the request left by the previous call is reused.
	 */
	private JSONStringer myjson;
	private String data;
	private List<Map<String, String>> mDataList = null;

	/**
	 * 获取所有供应商列表
	 * 
	 * @param apiname
	 * @param pageindex
	 * @param pagesize
	 * @return
	 */
	public List<Map<String, String>> GetSupplierList(String apiname,
			int pageindex, int pagesize) {
		// Reset so that a null or empty reply returns null.
		mDataList = null;
		try {
			JSONStringer myjsonvalue = new JSONStringer().object()
					.key("pageindex").value(pageindex).key("pagesize")
					.value(pagesize).endObject();
			myjson = SetParamDao.SetJsonparam(apiname, myjsonvalue);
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
	 * 根据供应商ID,获取供应商详细信息
	 * 
	 * @param apiname
	 * @param supplierid
	 * @return
	 */
	public Map<String, String> GetSupplierInfo(String apiname, String supplierid) {
		// Starts empty, so no reply or a reply with no rows gives an empty map.
		Map<String, String> mData = new HashMap<String, String>();
		try {
			// The supplier ID goes out under the key provider_id.
			JSONStringer myjsonvalue = new JSONStringer().object()
					.key("provider_id").value(supplierid).endObject();
			myjson = SetParamDao.SetJsonparam(apiname, myjsonvalue);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		data = SetParamDao.SetJsonString(myjson);
		if (data != null && !data.equals("")) {
			mDataList = new ArrayList<Map<String, String>>();
			mDataList = SetParamDao.resolveData(data);
			// A response with no rows leaves the map empty. Only the first row is returned.
			if (!mDataList.isEmpty())
				mData = mDataList.get(0);
		}
		return mData;
	}
}
