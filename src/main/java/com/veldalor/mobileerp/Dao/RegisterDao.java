/*
 * Checks registration by serial number and phone. GetSN builds
 * {"myparams":{"sn":...,"linkemanphone":...}} itself, without SetParamDao's wrapping, and sends it
 * through the static SetJsonString to MySettings.URLGETSN. The body of the reply is then parsed
 * into a flat map by SetParamDao.getJsonMap.
 */
package com.veldalor.mobileerp.Dao;

import com.veldalor.mobileerp.Utils.MySettings;
import com.veldalor.mobileerp.Utils.WebUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class RegisterDao {
	private JSONStringer myjson;
	private String data;
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	private Date curDate = new Date(System.currentTimeMillis());

	/**
	 * 根据SN检验注册信息
	 * 
	 * @param strMacAddress
	 * @param strMobile
	 * @return
	 */
	public Map<String, String> GetSN(String strMacAddress, String strMobile) {
		Map<String, String> mData = new HashMap<String, String>();

		try {
			myjson = new JSONStringer().object().key("myparams").object()
					.key("sn").value(strMacAddress).key("linkemanphone")
					.value(strMobile).endObject().endObject();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// SetJsonString never returns null, only the body text or "", so the empty check alone
		// decides. An empty string leaves the map empty.
		data = SetJsonString(myjson);
		if (!data.equals("")) {
			mData = SetParamDao.getJsonMap(data);
		}
		return mData;
	}

	/**
	 * 向注册接口提交数据,返回响应中的body
	 * 
	 * @param myjson
	 * @return
	 */
	public static String SetJsonString(JSONStringer myjson) {
		String mystringsta = "";
		String data = WebUtils.postHttpDataJson(MySettings.URLGETSN, myjson);
		// The result is "" for a null reply, a missing body (get throws and the exception is
		// caught), the string "null" or an empty body. Example: the reply {"body":{"ok":"1"}}
		// returns the text {"ok":"1"}.
		if (data != null) {
			try {
				JSONObject myobject = new JSONObject(data);
				if (myobject.get("body") == null
						|| myobject.get("body").equals("null")
						|| myobject.get("body").equals("")) {

				} else {
					mystringsta = myobject.get("body").toString();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return mystringsta;
	}

}
