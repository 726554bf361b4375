/*
 * Gives the app one entry point for its video features: shop and camera lookups through
 * VideoSerialNumDao, defender, media and audio calls passed straight to AVPlatformSDK, and
 * account, device and push requests sent through WebServiceHelper. The constructor sets the web
 * service URL, so that setup is done before any request method here runs. The device and account
 * methods store the returned status in the errorCode field. On failure they pass it to
 * errorCode(Context, int), which shows the matching message. The push methods read the session and
 * phone number from MySettings statics, so those values must be set before calling them.
 */
package com.veldalor.mobileerp.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dh.mm.android.avplatformsdk.AVPlatformSDK;
import com.dh.mm.android.avplatformsdk.params.AVPHandle;
import com.dh.mm.android.avplatformsdk.params.AVP_IN_Defender;
import com.dh.mm.android.avplatformsdk.params.AVP_IN_OpenMedia;
import com.dh.mm.android.avplatformsdk.params.AVP_OUT_Defender;
import com.dh.mm.android.avplatformsdk.params.AVP_OUT_OpenMedia;
import com.mm.android.hsy.webservice.WebServiceHelper;
import com.mm.android.hsy.webservice.entity.DeviceInfo;
import com.mm.android.hsy.webservice.entity.DeviceListResult;
import com.mm.android.hsy.webservice.entity.LoginResult;
import com.mm.android.hsy.webservice.entity.PushBean;
import com.mm.android.hsy.webservice.entity.RegisterData;
import com.veldalor.mobileerp.Dao.VideoSerialNumDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 视频相关工具类
 */
public class VideoUtil
{
	/**
	 * Recreated on each local lookup; the field only holds the DAO from the most recent call.
	 */
	VideoSerialNumDao videoSerialNumDao;
	/**
	 * Overwritten by every isShopAccountExists call, even when that call returns null.
	 */
	Map<String, String> vidShopMap = null;// 获取视频序列号
	/**
	 * Overwritten by every isShopVideoExists call, even when that call returns null.
	 */
	List<Map<String, String>> devicesList = null;// 获取视频设备列表
	/**
	 * 最近一次服务器返回的状态码
	 */
	int errorCode;

	public VideoUtil()
	{
		// Sets the WebServiceHelper URL from MySettings.VIDEO_WEBSERVICE_URL so that the later
		// getInstance() requests here go to the video web service.
		initURL();
	}

	private void initURL()
	{
		WebServiceHelper.setURL(MySettings.VIDEO_WEBSERVICE_URL);
	}

	/**
	 * 从本地获取序列号，判断是否存在，存在返回Map
	 * 
	 * @return
	 */
	public Map<String, String> isShopAccountExists()
	{
		videoSerialNumDao = new VideoSerialNumDao();
		vidShopMap = videoSerialNumDao.getVidShop("Get.VidShop");
		// An empty map is treated like null, so callers only need a null check.
		if (vidShopMap != null && vidShopMap.size() > 0)
		{
			return vidShopMap;
		} else
		{
			return null;
		}
	}

	/**
	 * 从本地获取设备列表，集合存在并且不为空的情况下返回该集合
	 * 
	 * @return
	 */
	public List<Map<String, String>> isShopVideoExists()
	{
		videoSerialNumDao = new VideoSerialNumDao();
		// Filtered by MySettings.shopGuid, so the current shop must be set before this lookup.
		devicesList = videoSerialNumDao.getShopCamera("Get.ShopCamera", MySettings.shopGuid);
		if (devicesList != null && devicesList.size() > 0)
		{
			return devicesList;
		} else
		{
			return null;
		}
	}

	/**
	 * @功能描述 :向服务器申请开启防护
	 * @param inParam
	 * @param outParam
	 * @return
	 */
	public boolean openDefender(AVP_IN_Defender inParam, AVP_OUT_Defender outParam)
	{
		return AVPlatformSDK.openDefender(inParam, outParam);
	}

	/**
	 * @功能描述 :获得防护状态
	 * @return
	 */
	public boolean getDefenderState(AVP_IN_Defender inParam, AVP_OUT_Defender outParam)
	{
		return AVPlatformSDK.getDefenderState(inParam, outParam);
	}

	/**
	 * @功能描述 :关闭防护
	 * @return
	 */
	public boolean closeDefender(AVP_IN_Defender inParam, AVP_OUT_Defender outParam)
	{
		return AVPlatformSDK.closeDefender(inParam, outParam);
	}

	/**
	 * @功能描述 :开启透传消息通道
	 * @return
	 */
	public int openPushInfo()
	{
		PushBean pushBean = new PushBean();
		pushBean.phoneId = MySettings.shopPhoneNo;
		// Returns the service's raw status code unchecked; compare it with
		// VideoWebServiceErrorCode.OK to know whether push was opened.
		return WebServiceHelper.getInstance().openPush(MySettings.session_id, pushBean);
	}

	/**
	 * @功能描述 :关闭透传消息通道
	 * @return
	 */
	public int closePushInfo()
	{
		PushBean pushBean = new PushBean();
		pushBean.phoneId = MySettings.shopPhoneNo;
		return WebServiceHelper.getInstance().closePush(MySettings.session_id, pushBean);
	}

	/**
	 * @功能描述 :打开媒体
	 * @param inParam
	 * @param outParam
	 * @return
	 */
	public boolean openMedia(AVP_IN_OpenMedia inParam, AVP_OUT_OpenMedia outParam)
	{
		return AVPlatformSDK.openMedia(inParam, outParam);
	}

	/**
	 * @功能描述 :关闭媒体
	 * @param mediaHandle
	 * @return
	 */
	public boolean closeMedia(AVPHandle mediaHandle)
	{
		// Rendering is switched off before the handle is closed; the returned value reflects only
		// closeMedia.
		AVPlatformSDK.enableRender(mediaHandle, false);
		return AVPlatformSDK.closeMedia(mediaHandle);
	}

	/**
	 * @功能描述 :打开声音
	 * @param mediaHandle
	 * @return
	 */
	public boolean openAudio(AVPHandle mediaHandle)
	{
		// 传入媒体句柄
		return AVPlatformSDK.openAudio(mediaHandle);
	}

	/**
	 * @功能描述 :关闭声音
	 * @param mediaHandle
	 * @return
	 */
	public boolean closeAudio(AVPHandle mediaHandle)
	{
		// 传入媒体句柄
		return AVPlatformSDK.closeAudio(mediaHandle);
	}

	/**
	 * @功能描述 :获得设备列表
	 * @return
	 */
	public List<Map<String, DeviceInfo>> getDeviceList(String session)
	{
		// The result is dereferenced below without a null check.
		DeviceListResult deviceListResult = WebServiceHelper.getInstance().getDeviceList(session);

		List<Map<String, DeviceInfo>> deviceList = new ArrayList<Map<String, DeviceInfo>>();
		// Any status other than OK yields an empty list rather than null, so callers cannot tell a
		// failure from an account with no devices.
		if (deviceListResult.getErrorCode() == VideoWebServiceErrorCode.OK)
		{
			// The map keys are dropped, and each DeviceInfo is wrapped in its own one-entry map
			// under "deviceInfo". For example, a result with two devices gives a list of two maps.
			Iterator<Map.Entry<String, DeviceInfo>> it = deviceListResult.mDeviceMap.entrySet().iterator();

			while (it.hasNext())
			{
				Map.Entry<String, DeviceInfo> pairs = it.next();
				Map<String, DeviceInfo> deviceMap = new HashMap<String, DeviceInfo>();
				deviceMap.put("deviceInfo", pairs.getValue());
				deviceList.add(deviceMap);
			}
		}
		return deviceList;
	}

	/**
	 * @功能描述 :添加设备
	 * @param deviceId
	 * @return
	 */
	public Boolean addDevice(Context context, String session, String deviceId)
	{
		boolean flag = false;
		// Replaces the shared errorCode field, so it holds the status of whichever request ran
		// last.
		errorCode = WebServiceHelper.getInstance().addDevice(session, deviceId);
		if (errorCode == VideoWebServiceErrorCode.OK)
		{
			MessageActivity.displyInfo(context, "添加成功！");
			flag = true;
		} else
		{
			errorCode(context, errorCode);
		}

		return flag;
	}

	/**
	 * @功能描述 :删除设备
	 * @param deviceId
	 * @return
	 */
	public Boolean delDevice(Context context, String session, String deviceId)
	{
		boolean flag = false;
		// Same flow as addDevice: OK shows a success message and returns true, and any other
		// status goes to errorCode for its message and returns false.
		errorCode = WebServiceHelper.getInstance().delDevice(session, deviceId);

		if (errorCode == VideoWebServiceErrorCode.OK)
		{
			MessageActivity.displyInfo(context, "删除成功！");
			flag = true;
		} else
		{
			errorCode(context, errorCode);
		}

		return flag;
	}

	/**
	 * @功能描述 : 往服务器发送登录请求
	 * @param userName
	 * @param passWord
	 * @param phoneTag
	 * @return 登录结果
	 */
	public LoginResult login(String userName, String passWord, String phoneTag)
	{
		return WebServiceHelper.getInstance().login(userName, passWord, phoneTag);
	}

	/**
	 * @功能描述 : 注销
	 * @return
	 */
	public int logout(String session_id)
	{
		return WebServiceHelper.getInstance().logout(session_id);
	}

	/**
	 * @功能描述 : 注册
	 * @param registerData
	 * @return
	 */
	public Boolean isRegistSuccess(Context context, RegisterData registerData)
	{
		boolean flag = false;
		// Same flow as addDevice, applied to the register request.
		errorCode = WebServiceHelper.getInstance().register(registerData);

		if (errorCode == VideoWebServiceErrorCode.OK)
		{
			MessageActivity.displyInfo(context, "注册成功！");
			flag = true;
		} else
		{
			errorCode(context, errorCode);
		}

		return flag;
	}

	/**
	 * @功能描述 : 判断手机号是否存在
	 * @param mPhone
	 * @return 1006:false；1005及其他状态码:true
	 */
	public Boolean isPhoneNumberExists(Context context, String mPhone)
	{
		boolean flag = false;
		// Only PhoneNumberNotExsit (1006) returns false. Every other status returns true,
		// including TimeOut (-1), which shows the timeout message and still reports the number as
		// existing.
		errorCode = WebServiceHelper.getInstance().isPhoneNumberExists(mPhone);

		if (errorCode == VideoWebServiceErrorCode.AccountAlreadyExists)
		{
			MessageActivity.displyInfo(context, "手机号码已被注册！");
			flag = true;
		} else if (errorCode == VideoWebServiceErrorCode.PhoneNumberNotExsit)
		{
			flag = false;
		} else
		{
			errorCode(context, errorCode);
			flag = true;
		}

		return flag;
	}

	/**
	 * @功能描述 : 判断用户名是否存在
	 * @param userName
	 * @return 1015:false；1005及其他状态码:true
	 */
	public Boolean isAccountExists(Context context, String userName)
	{
		boolean flag = false;
		// Only USER_NOT_EXIST (1015) returns false. Any other status, OK included, returns true,
		// after a message for AccountAlreadyExists or from errorCode for the rest.
		errorCode = WebServiceHelper.getInstance().isAccountExists(userName);

		if (errorCode == VideoWebServiceErrorCode.AccountAlreadyExists)
		{
			MessageActivity.displyInfo(context, "用户名已存在！");
			flag = true;
		} else if (errorCode == VideoWebServiceErrorCode.USER_NOT_EXIST)
		{
			flag = false;
		} else
		{
			errorCode(context, errorCode);
			flag = true;
		}

		return flag;
	}

	/**
	 * 根据状态码提示相应信息
	 * @param context
	 * @param errorCode
	 * @return
	 */
	public Boolean errorCode(Context context, int errorCode)
	{
		// The parameter shadows the errorCode field, and this method never writes the field.
		// Listed failure codes show a message and return false. OK shows "成功！" and returns true.
		// Codes not listed, such as LoginFailed (1009), show nothing and also return true.
		boolean flag = false;

		if (errorCode == VideoWebServiceErrorCode.OK)
		{
			MessageActivity.displyInfo(context, "成功！");
			flag = true;
		} else if (errorCode == VideoWebServiceErrorCode.TimeOut)
		{
			MessageActivity.displyInfo(context, "请求超时请重试！");
			flag = false;
		} else if (errorCode == VideoWebServiceErrorCode.ServerError)
		{
			MessageActivity.displyInfo(context, "服务器异常，请稍后重试！");
			flag = false;
		} else if (errorCode == VideoWebServiceErrorCode.SessionInvalid)
		{
			MessageActivity.displyInfo(context, "Session已经过期！");
			flag = false;
		} else if (errorCode == VideoWebServiceErrorCode.SendPhoneAuthCodeFailed)
		{
			MessageActivity.displyInfo(context, "发送手机验证码失败！");
			flag = false;
		} else if (errorCode == VideoWebServiceErrorCode.PhoneAuthCodeNotCorrect)
		{
			MessageActivity.displyInfo(context, "手机验证码不正确！");
			flag = false;
		} else if (errorCode == VideoWebServiceErrorCode.RandomAuthDataNotCorrect)
		{
			MessageActivity.displyInfo(context, "随机验证信息不正确！");
			flag = false;
		} else if (errorCode == VideoWebServiceErrorCode.ParamInvalid)
		{
			MessageActivity.displyInfo(context, "参数不合法！");
			flag = false;
		} else if (errorCode == VideoWebServiceErrorCode.RECORD_IS_NULL)
		{
			MessageActivity.displyInfo(context, "数据为空！");
			flag = false;
		} else if (errorCode == VideoWebServiceErrorCode.OK)
		{
			MessageActivity.displyInfo(context, "成功！");
			flag = false;
		} else if (errorCode == VideoWebServiceErrorCode.PhoneAlreadyRegisted)
		{
			MessageActivity.displyInfo(context, "手机已经被注册！");
			flag = false;
		} else if (errorCode == VideoWebServiceErrorCode.AccountAlreadyExists)
		{
			MessageActivity.displyInfo(context, "用户名已存在！");
			flag = false;
		} else if (errorCode == VideoWebServiceErrorCode.SendPhoneAuthCodeFailed)
		{
			MessageActivity.displyInfo(context, "发送手机验证码失败！");
			flag = false;
		} else if (errorCode == VideoWebServiceErrorCode.DEVICE_NOT_EXIST)
		{
			MessageActivity.displyInfo(context, "设备不存在！");
			flag = false;
		} else if (errorCode == VideoWebServiceErrorCode.DEVICE_IS_ADDED_SELF)
		{
			MessageActivity.displyInfo(context, "设备已在该账户下！");
			flag = false;
		} else if (errorCode == VideoWebServiceErrorCode.DEVICE_IS_ADDED)
		{
			MessageActivity.displyInfo(context, "设备已在其他账户下！");
			flag = false;
		} else
		{
			flag = true;
		}
		return flag;
	}

	/**
	 * @功能描述 :创建确认对话框
	 * @param context
	 * @param imageID
	 * @param title
	 * @param msg
	 */
	public AlertDialog createDialog(Context context, int imageID, String title, String msg,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancleListener)
	{
		// The dialog is only built; the caller must show() it.
		AlertDialog.Builder buider = new AlertDialog.Builder(context);
		buider.setTitle(title).setIcon(imageID).setMessage(msg).setPositiveButton("确定", okListener)
				.setNegativeButton("取消", cancleListener);
		return buider.create();
	}
}
