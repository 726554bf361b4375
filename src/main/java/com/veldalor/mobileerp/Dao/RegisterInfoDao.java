/*
 * Logs a user in against the server with user ID, password and company ID through SetParamDao's
 * wrap-and-fetch path. The reply is returned as one flat string map.
 */
package com.veldalor.mobileerp.Dao;

import java.util.Map;

import org.json.JSONStringer;

public class RegisterInfoDao {
	/**
	 * 登录服务器,获取服务器用户信息
	 * 
	 * @param apiName
	 * @param strUserID
	 * @param strPassword
	 * @param strCompanyId
	 * @return
	 */
	public Map<String, String> addUserShop(String apiName, String strUserID,
			String strPassword, String strCompanyId) {
		// Stays null when the reply is null or empty, so callers must check for null. A build
		// exception is only printed and leaves myjson null.
		Map<String, String> reslut = null;
		JSONStringer myjson = null;
		try {
			JSONStringer myjsonvalue = new JSONStringer().object()
					.key("user_id").value(strUserID).key("password")
					.value(strPassword).key("company_id").value(strCompanyId)
					.endObject();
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
