/*
 * Builds the common request envelope and posts it, then pulls one field out of the JSON reply and,
 * when needed, turns a body string into maps. Callers first wrap their parameters with
 * SetJsonparam or SetJsonFewParam and pass the result to one of the post helpers. The helpers
 * differ in target URI, post method, the field they read and what they return on failure. The body
 * then goes to resolveData or getJsonMap, and no state is kept between calls.
 */
package com.veldalor.mobileerp.Dao;

import com.veldalor.mobileerp.Utils.MySettings;
import com.veldalor.mobileerp.Utils.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/*
 * 设置请求参数
 * 
 * */
public class SetParamDao {
	public static JSONStringer SetJsonparam(String apiname,
			JSONStringer userjson) {// 设置中间参数
		JSONStringer myjsonvalue = null;
		try {
			// Example envelope:
			// {"myparams":{"version":"1","format":"json","appkey":...,"apiname":apiname,"apiparam":userjson}};
			// if building fails the method returns null.
			myjsonvalue = new JSONStringer().object().key("myparams").object()
					.key("version").value("1").key("format").value("json")
					.key("appkey").value(MySettings.APPKEY).key("apiname")
					.value(apiname).key("apiparam").value(userjson).endObject()
					.endObject();
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return myjsonvalue;
	}
	
	/*
	 * 设置参数（不带appkey）
	 * */
	
	public static JSONStringer SetJsonFewParam(String apiname,
			JSONStringer userjson) {// 设置中间参数
		JSONStringer myjsonvalue = null;
		try {
			myjsonvalue = new JSONStringer().object().key("myparams").object()
					.key("version").value("1").key("format").value("json")
					.key("apiname").value(apiname).key("apiparam").value(userjson)
					.endObject().endObject();
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return myjsonvalue;
	}
	/*
	 * 从用户接口获取数据
	 * */
	
	public static String SetJsonFewString(JSONStringer myjson) {
		// 用post方法获取接口中的的数据
		String mystringsta = "";
		// Posts to REQUESTURI_USER rather than REQUESTURI. A missing reply, a parse error or an
		// empty body gives the empty string, never null.
		String data = WebUtils.postHttpDataJson(
				MySettings.REQUESTURI_USER, myjson);
		if (data != null) {

			try {

				JSONObject myobject = new JSONObject(data);
				// isNull also filters a JSON null body, which never equals the string "null".
				if (!myobject.isNull("body")
						&& !myobject.get("body").equals("null")
						&& !myobject.get("body").equals(""))
					mystringsta = myobject.get("body").toString();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mystringsta;
	}
	
	
	public static String SetJsonString(JSONStringer myjson) {// 用post方法获取接口中的的数据
		String temp = new String();
		String data = WebUtils.postHttpDataJson(MySettings.REQUESTURI,
				myjson);

		String mystringsta = null;
		if (data != null) {
			try {
				JSONObject myobject = new JSONObject(data);
				// get throws JSONException when "body" is absent, which is caught so the method
				// returns null. A JSON null body prints as "null", so it also yields null, as does
				// an empty body.
				temp = myobject.get("body").toString();
				if (!temp.equals(null) && !temp.equals("null")
						&& !temp.equals(""))
					mystringsta = myobject.get("body").toString();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mystringsta;
	}
	public static String SetJsonStringVideo(JSONStringer myjson) {// 用post方法获取接口中的的数据
		String temp = new String();
		// Same as SetJsonString except that the post goes through postHttpDataJsonVideo.
		String data = WebUtils.postHttpDataJsonVideo(MySettings.REQUESTURI,
				myjson);

		String mystringsta = null;
		if (data != null) {
			try {
				JSONObject myobject = new JSONObject(data);
				temp = myobject.get("body").toString();
				if (!temp.equals(null) && !temp.equals("null")
						&& !temp.equals(""))
					mystringsta = myobject.get("body").toString();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mystringsta;
	}
	public static String SetJsonStringCode(JSONStringer myjson) {// 用post方法获取接口返回的errcode
		String mystringsta = "";
		String data = WebUtils.postHttpDataJson(
				MySettings.REQUESTURI, myjson);
		if (data != null) {

			try {

				JSONObject myobject = new JSONObject(data);
				// Returns errcode as text, e.g. a numeric 0 becomes "0", and the empty string when
				// the reply, the field or its value is missing.
				if (!myobject.isNull("errcode")
						&& !myobject.get("errcode").equals("null")
						&& !myobject.get("errcode").equals(""))
					mystringsta = myobject.get("errcode").toString();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mystringsta;
	}

	public static List<Map<String, String>> resolveData(String jsonStr) {// 将JSON数组解析为Map列表
		List<Map<String, String>> ls = new ArrayList<Map<String, String>>();
		try {

			// Expects a JSON array of objects, and each object becomes one map of its keys to
			// getString values. On a parse error the maps added before the failure are kept, and
			// the list is empty, never null, when nothing parsed.
			JSONArray jsonArr = new JSONArray(jsonStr);
			Map<String, String> data;
			if (jsonArr != null) {
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObject = jsonArr.getJSONObject(i);
					JSONArray nameArr = jsonObject.names();
					data = new HashMap<String, String>();
					for (int j = 0; j < nameArr.length(); j++) {
						String name = nameArr.getString(j);
						data.put(name, jsonObject.getString(name));

					}
					ls.add(data);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ls;
	}

	public static Map<String,String> getJsonMap(String jsonStr){
		Map<String,String> data = null;
		try {
			// Created before parsing, so a bad string returns an empty or partly filled map rather
			// than null. Keys come back in no set order.
			data = new HashMap<String, String>();
			data.clear();
			JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<?> it = jsonObject.keys(); 
            while (it.hasNext())  // 遍历JSONObject
            { 
                String name = it.next().toString();
				data.put(name, jsonObject.getString(name));
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return  data;
	}
}
