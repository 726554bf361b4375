/*
 * Fetches employee data through SetParamDao: a page of employees, one employee by ID, and the
 * attendance list. Each call builds its request JSON, wraps it with the API name, gets the reply
 * string and parses it into string maps. The three methods share the instance fields for the
 * request, the reply and the parsed list, so each call overwrites what the previous one left.
 */
package com.veldalor.mobileerp.Dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONStringer;

public class EmployeeDao {
	/**
	 * Shared by all three methods. If building the JSON throws, the request from the previous call
	 * is reused.
	 */
	private JSONStringer myjson;
	private String data;
	private List<Map<String, String>> mDataList = null;

	/**
	 * 分页获取员工信息
	 * 
	 * @param apiname
	 * @param pageindex
	 * @param pagesize
	 * @return
	 */
	public List<Map<String, String>> GetEmployeeList(String apiname,
			int pageindex, int pagesize) {
		// Reset so that a null reply returns null rather than the last call's list.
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
		// Only null is checked here, so an empty reply string still goes to resolveData.
		if (data != null) {
			mDataList = new ArrayList<Map<String, String>>();
			mDataList = SetParamDao.resolveData(data);
		}
		return mDataList;
	}

	/**
	 * 根据员工ID,获取员工详细信息
	 * 
	 * @param apiname
	 * @param strEmployeeID
	 * @return
	 */
	public Map<String, String> GetEmployeeInfo(String apiname,
			String strEmployeeID) {

		// Starts empty, so a null reply returns an empty map, not null.
		Map<String, String> mData = new HashMap<String, String>();
		try {
			JSONStringer myjsonvalue = new JSONStringer().object()
					.key("employee_id").value(strEmployeeID).endObject();
			myjson = SetParamDao.SetJsonparam(apiname, myjsonvalue);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		data = SetParamDao.SetJsonString(myjson);
		// A response with no rows leaves the map empty. If there are rows, only the first one is
		// returned.
		if (data != null) {
			mDataList = SetParamDao.resolveData(data);
			if (!mDataList.isEmpty())
				mData = mDataList.get(0);
		}
		return mData;
	}

	/**
	 * 获取考勤信息(List)
	 * 
	 * @param strApiname
	 * @return
	 */
	public List<Map<String, String>> getEmpAttenceInfor(String strApiname) {
		// Returns null for a null reply. The request is an empty application object {}, so the API
		// name alone selects the data.
		mDataList = null;
		try {
			// 创建 JSON数据
			JSONStringer myjsonvalue = new JSONStringer().object().endObject();
			myjson = SetParamDao.SetJsonparam(strApiname, myjsonvalue);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		data = SetParamDao.SetJsonString(myjson);
		if (data != null) {
			mDataList = new ArrayList<Map<String, String>>();
			mDataList = SetParamDao.resolveData(data);
		}
		return mDataList;
	}

}
