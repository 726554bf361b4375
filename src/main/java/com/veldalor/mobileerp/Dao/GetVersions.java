/*
 * Fetches version information by posting with no request body to MySettings.URLVersion. The reply,
 * or its body when there is one, is read into a flat string map.
 */
package com.veldalor.mobileerp.Dao;

import com.veldalor.mobileerp.Utils.MySettings;
import com.veldalor.mobileerp.Utils.WebUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVersions {
	/**
	 * Static, so every instance shares it. GetVersion replaces it with a fresh empty map before
	 * each fetch, and that empty map is what comes back when the reply is null, empty or fails to
	 * parse.
	 */
	private static Map<String, String> mData = null;
	private SetParamDao mydao = new SetParamDao();
	private static List<NameValuePair> listNameValuePairs;

	public Map<String, String> GetVersion() {
		mData = new HashMap<String, String>();
		mData.clear();
		getdata();
		return mData;
	}

	private void getdata() {
		try {
			String DataString = WebUtils.postHttpDataJson(MySettings.URLVersion,
					null);
			if (DataString != null && !"".equals(DataString)) {
				JSONObject myobject = new JSONObject(DataString);
				// A missing, JSON null, "null" or empty body leaves DataString as the whole reply.
				// The map is then built from the outer object instead of the body.
				if (myobject.isNull("body")
						|| myobject.get("body").equals("null")
						|| myobject.get("body").equals("")) {
				} else {
					DataString = myobject.get("body").toString();
				}
				mData = SetParamDao.getJsonMap(DataString);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
}
