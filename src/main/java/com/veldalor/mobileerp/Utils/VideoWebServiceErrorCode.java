/*
 * Holds the integer status values that VideoUtil compares with ==. The web service returns 1 for
 * success, -1 and 0 for timeout and server error, and 1001 to 1018 for account and device results.
 * The 100 to 105 values describe playback and defender states.
 */
package com.veldalor.mobileerp.Utils;

/**
 * 视频管理状态码
 */
public class VideoWebServiceErrorCode
{
	// 手机号已被注册
	public final static int PhoneAlreadyRegisted = 1001;
	// 前一个密码不正确
	public final static int PrePasswordNotCorrect = 1002;
	// Session已经过期
	public final static int SessionInvalid = 1003;
	// 手机验证码不正确
	public final static int PhoneAuthCodeNotCorrect = 1004;
	// 账户已经被注册
	public final static int AccountAlreadyExists = 1005;
	// 手机号码不存在
	public final static int PhoneNumberNotExsit = 1006;
	// 随机验证信息不正确
	public final static int RandomAuthDataNotCorrect = 1007;
	// 发送手机验证码失败
	public final static int SendPhoneAuthCodeFailed = 1008;
	// 登陆失败
	public final static int LoginFailed = 1009;
	// 参数不合法
	public final static int ParamInvalid = 1010;
	// 密码不正确
	public final static int PasswordNotCorrect = 1011;
	// 数据为空
	public final static int RECORD_IS_NULL = 1012;
	public final static int DEVICE_NOT_EXIST = 1013;// 设备不存在
	public final static int DEVICE_NOT_ADDED = 1014;// 设备未添加
	/**
	 * isAccountExists takes this status to mean the user name is free.
	 */
	public final static int USER_NOT_EXIST = 1015;
	// 设备已存在
	public final static int DEVICE_IS_ADDED = 1016;
	// 设备已存在
	public final static int DEVICE_IS_ADDED_SELF = 1017;
	// 设备添加已离线
	public final static int DEVICE_ADD_OFFLINE = 1018;
	// 成功
	public final static int OK = 1;
	// 启动视频播放状态值
	public static final int PLAY_SUCCESS = 100;
	// 关闭视频播放状态值
	public static final int CLOSE_SUCCESS = 101;
	// 启动或关闭视频播放失败状态值
	public static final int PLAY_FAILED = 102;
	// lose connect with server
	public static final int DISCONNECT = 103;
	// 启动防护状态值
	public static final int DEFENDER_SUCCESS = 104;
	// 启动防护失败状态值
	public static final int DEFENDER_FAILEED = 105;
	// 通用异常
	public final static int TimeOut = -1;
	/**
	 * Only TimeOut and ServerError fall outside the positive range that the other codes use.
	 */
	public final static int ServerError = 0;
}
