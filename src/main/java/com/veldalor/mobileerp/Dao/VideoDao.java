/*
 * Asks the server for video records with an empty wherestr and returns one map per record, or an
 * empty list when no usable body comes back. The static fields are overwritten on each call.
 */
package com.veldalor.mobileerp.Dao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONStringer;

/*
 * 视频接入实现视频监控功能
 * */
public class VideoDao {
	private static List<Map<String, String>> mDataList;
	private static String data;
	private static JSONStringer myjson;
	public static List<Map<String, String>> getVideoInfo( String apiname) {// 得到视频信息
		mDataList = new ArrayList<Map<String, String>>();
		mDataList.clear();
		JSONStringer myjsonvalue;
		try {
			myjsonvalue = new JSONStringer().object().key("wherestr")
					.value("").endObject();
			myjson = SetParamDao.SetJsonparam(apiname, myjsonvalue);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		data = SetParamDao.SetJsonString(myjson);

		if (data != null) {
			mDataList = SetParamDao.resolveData(data);
		}

		return mDataList;
	}
}
