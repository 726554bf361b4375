/*
 * Fetches login-related data through SetParamDao: the menus for a login, the user record, the
 * user's shop and a shop by shop ID. Each method builds a one-key request, wraps it with the API
 * name and gets the reply string. The reply is parsed either into a list of rows with resolveData
 * or into one flat map with getJsonMap. All state is local, and every method returns null when the
 * reply is null or empty.
 */
package com.veldalor.mobileerp.Dao;

import java.util.List;
import java.util.Map;

import org.json.JSONStringer;

public class LoginDao {
	public List<Map<String, String>> GetMenusofUser(String apiName, String strLoginId) {
		List<Map<String, String>> reslut = null;
		JSONStringer myjson = null;
		// Any exception while building is printed and swallowed. myjson then stays null and is
		// still handed to SetJsonString.
		try {
			JSONStringer myjsonvalue = new JSONStringer().object()
					.key("login_id").value(strLoginId).endObject();
			myjson = SetParamDao.SetJsonparam(apiName, myjsonvalue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String data = SetParamDao.SetJsonString(myjson);

		if (data != null && !data.equals("")) {
			// Menus come back as a list of rows; the other methods read a single object.
			reslut = SetParamDao.resolveData(data);
		}
		return reslut;
	}	
	
	//获取用户信息
	public Map<String, String> getOneUser(String apiName, String strUserID) {
		Map<String, String> reslut = null;
		JSONStringer myjson = null;
		try {
			// getOneUser and getOneUserShop send the same login_id body; only the API name tells
			// them apart.
			JSONStringer myjsonvalue = new JSONStringer().object()
					.key("login_id").value(strUserID).endObject();
			myjson = SetParamDao.SetJsonparam(apiName, myjsonvalue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String data = SetParamDao.SetJsonString(myjson);

		if (data != null && !data.equals("")) {
			reslut = SetParamDao.getJsonMap(data);
		}
		return reslut;
	}
	
	
	//获取店铺信息
	public Map<String, String> getOneUserShop(String apiName, String strUserID) {
		Map<String, String> reslut = null;
		JSONStringer myjson = null;
		try {
			JSONStringer myjsonvalue = new JSONStringer().object()
					.key("login_id").value(strUserID).endObject();
			myjson = SetParamDao.SetJsonparam(apiName, myjsonvalue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String data = SetParamDao.SetJsonString(myjson);

		if (data != null && !data.equals("")) {
			reslut = SetParamDao.getJsonMap(data);
		}
		return reslut;
	}
	
	
	/**
	 * 根据店铺ID获取店铺信息
	 * 
	 * @param apiName
	 * @param strDepid
	 * @return
	 */
	public static Map<String, String> getShopInfor(String apiName, String strDepid) {

		// Unlike the other methods, this one is static, so it needs no LoginDao instance. It keys
		// the request by shop_id rather than login_id.
		Map<String, String> reslut = null;
		JSONStringer myjson = null;
		try {
			JSONStringer myjsonvalue = new JSONStringer().object()
					.key("shop_id").value(strDepid).endObject();
			myjson = SetParamDao.SetJsonparam(apiName, myjsonvalue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String data = SetParamDao.SetJsonString(myjson);

		if (data != null && !data.equals("")) {
			reslut = SetParamDao.getJsonMap(data);
		}
		return reslut;

	}
}
