/*
 * Reads and changes the records linking shops to cameras, posting the common envelope through
 * SetParamDao.SetJsonString. Queries parse the body into a map or a list. Inserts and deletes read
 * the body as a count and return 1 when it is above zero and 0 otherwise. Each method keeps its
 * request in a local variable, so calls share no state.
 */
package com.veldalor.mobileerp.Dao;

import java.util.List;
import java.util.Map;

import org.json.JSONStringer;

public class VideoSerialNumDao {
	/**
	 * Returns null, not an empty map, when no usable body comes back; otherwise the body is read
	 * as one JSON object.
	 */
	public Map<String, String> getVidShop(String apiname) {// 查询与店铺对应摄像头表
		Map<String, String> reslut = null;
		JSONStringer myjsonvalue;
		JSONStringer myjson = null;
		try {
			myjsonvalue = new JSONStringer().object().key("wherestr")
					.value("").endObject();
			myjson = SetParamDao.SetJsonparam(apiname, myjsonvalue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If building the parameters fails, myjson stays null and that null is what gets passed to
		// the post.
		String data = SetParamDao.SetJsonString(myjson);

		if (data != null && !data.equals("")) {
			reslut = SetParamDao.getJsonMap(data);
		}
		return reslut;
	}
	public int insertVidShop(String apiname, String guid,String psw,String phone,String code){
		JSONStringer myjsonvalue;
		JSONStringer myjson = null;
		try {
			myjsonvalue = new JSONStringer().object().key("shop_guid")
					.value(guid).key("shop_psw").value(psw).key("phone").value(phone)
					.key("identify_code").value(code).endObject();
			myjson = SetParamDao.SetJsonparam(apiname, myjsonvalue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String data = SetParamDao.SetJsonString(myjson);
		if (data != null && !data.equals("")) {
			// A body such as "2" gives 1 and "0" gives 0. A body that is not an integer throws
			// NumberFormatException out of the method.
			int result = Integer.parseInt(data);
			if (result > 0) return 1;
		} 
		return 0;
	}
	public List<Map<String, String>> getShopCamera(String apiname,String guid){
		// Stays null, unlike the lists in the other query methods of these DAOs, when no usable
		// body comes back.
		List<Map<String, String>> result = null;
		JSONStringer myjsonvalue;
		JSONStringer myjson = null;
		try {
			myjsonvalue = new JSONStringer().object().key("shop_guid").value(guid).endObject();
			myjson = SetParamDao.SetJsonparam(apiname, myjsonvalue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String data = SetParamDao.SetJsonString(myjson);

		if (data != null && !data.equals("")) {
			result = SetParamDao.resolveData(data);
		}
		return result;
	}
	public int insertShopCamera(String apiname, String guid,String channelID,String deviceCode,String deviceState){
		JSONStringer myjsonvalue;
		JSONStringer myjson = null;
		try {
			myjsonvalue = new JSONStringer().object().key("shop_guid").value(guid).key("channel_id").value(channelID)
					.key("device_code").value(deviceCode).key("device_state").value(deviceState).endObject();
			myjson = SetParamDao.SetJsonparam(apiname, myjsonvalue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String data = SetParamDao.SetJsonString(myjson);
		if (data != null && !data.equals("")) {
			int result = Integer.parseInt(data);
			if (result>0) return 1;
		}
		return 0;
	}
	public int deleteVidShop(String apiname, String guid) {// 删除店铺对应的摄像头记录
		JSONStringer myjsonvalue;
		JSONStringer myjson = null;
		try {
			myjsonvalue = new JSONStringer().object().key("shop_guid").value(guid).endObject();
			myjson = SetParamDao.SetJsonparam(apiname, myjsonvalue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String data = SetParamDao.SetJsonString(myjson);
		if (data != null && !data.equals("")) {
			int result = Integer.parseInt(data);
			if (result>0) return 1;
		} 

		return 0;
	}
	/**
	 * Sends both shop_guid and device_code, whereas deleteVidShop sends only shop_guid. The reply
	 * is read as a count in the same way as insertVidShop.
	 */
	public int deleteShopCamera(String apiname, String guid,String deviceCode) {// 删除店铺下指定设备的摄像头
		JSONStringer myjsonvalue;
		JSONStringer myjson = null;
		try {
			myjsonvalue = new JSONStringer().object().key("shop_guid").value(guid)
					.key("device_code").value(deviceCode).endObject();
			myjson = SetParamDao.SetJsonparam(apiname, myjsonvalue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String data = SetParamDao.SetJsonString(myjson);

		if (data != null && !data.equals("")) {
			int result = Integer.parseInt(data);
			if (result>0) return 1;
		} 
		return 0;
	}
	
}
