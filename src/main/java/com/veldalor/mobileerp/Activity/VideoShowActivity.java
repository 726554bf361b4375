/*
 * Plays a live camera stream from the session's device list inside a GL surface view, and lets the
 * user toggle video, audio, stream quality and arming of the device's defence zone. onCreate fills
 * the connection fields (server address, port, device code and channel) from the requested device
 * or the first device. The button listeners then drive openMedia/closeVideo and
 * openDefender/closeDefender, and run the slow SDK calls on short-lived worker threads. Those
 * threads report back through mHandler with integer codes; the handler updates button text,
 * enables rendering and dismisses the shared progress dialog. mMediaHandle is the shared state:
 * non-null means a stream is open, and every close path sets it back to null.
 */
package com.veldalor.mobileerp.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.dh.mm.android.avplatformsdk.AVPlatformSDK;
import com.dh.mm.android.avplatformsdk.IAVPDeviceEventListener;
import com.dh.mm.android.avplatformsdk.IAVPPlayListener;
import com.dh.mm.android.avplatformsdk.params.AVPDeviceStatus;
import com.dh.mm.android.avplatformsdk.params.AVPHandle;
import com.dh.mm.android.avplatformsdk.params.AVP_IN_Defender;
import com.dh.mm.android.avplatformsdk.params.AVP_IN_OpenMedia;
import com.dh.mm.android.avplatformsdk.params.AVP_OUT_Defender;
import com.dh.mm.android.avplatformsdk.params.AVP_OUT_OpenMedia;
import com.dh.mm.android.client.PlayPosInfo;
import com.mm.android.avplaysdk.IViewListener;
import com.mm.android.avplaysdk.render.BasicGLSurfaceView;
import com.mm.android.hsy.webservice.entity.DeviceInfo;
import com.veldalor.mobileerp.Utils.MySettings;
import com.veldalor.mobileerp.Utils.SysApplication;
import com.veldalor.mobileerp.Utils.VideoUtil;

import java.util.List;
import java.util.Map;

/**
 * The anonymous Handler below holds a reference to this activity; clear() removes its queued
 * messages and drops the field on destroy.
 */
@SuppressLint("HandlerLeak")
public class VideoShowActivity extends BaseActivity 
implements IViewListener, IAVPDeviceEventListener, IAVPPlayListener {
	
	/**
	 * Set to this activity in initData and used for dialogs, the spinner adapter and the intent to
	 * the device list.
	 */
	private Context context;

	//播放主要参数
	private String mServer_Addr;
	/**
	 * The address, port, device and channel are written only by getDeviceList, and only when a
	 * matching online device is found; otherwise they keep their defaults and openMedia passes
	 * them on unchanged.
	 */
	private int mServer_Port;
	private String mDeviceID;
	private int mChannelID;
	/**
	 * Non-null while a stream is open; the voice, mode, switch and device-list buttons all check
	 * it before acting.
	 */
	private AVPHandle mMediaHandle;
	/**
	 * Toggled by the video mode button and read each time openMedia is called.
	 */
	private boolean mIsHighMode = true;
	/**
	 * openMedia re-enables audio on each new handle when this is true, so the sound setting
	 * survives a reopen or a mode switch.
	 */
	private boolean mIsSoundOn = false;
	/**
	 * Passed unchanged as defenderType to both openDefender and closeDefender.
	 */
	private int defenderMode = 1;
	/**
	 * Copied into the timeout field of every open-media request.
	 */
	private int mTimeOut = 10000;
	/**
	 * Set true only by the REQUEST_DEFEND_ON_SUCCESS message and set false only by the defender
	 * button when disarming.
	 */
	private boolean isDefender = false;

	//播放窗口
	private BasicGLSurfaceView bsView = null;
	
	//其他控件
	private Button btnStart;
	private Button btnDefenfer;
	private Button btnVideoSwitch;
	private Button btnVoiceSwitch;
	private Button btnVideoMode;
	private Button btnPushInfo;
	private ProgressDialog mProgressDialog;
	private Spinner spinnerPass;
	private ArrayAdapter<String> adapter = null;
	/**
	 * Filled from the "deviceCode" intent extra; left empty, getDeviceList falls back to the first
	 * device in the list.
	 */
	private String deviceCode = "";//ipc code
	private VideoUtil videoUtil;
	/**
	 * These three arrays run in parallel, so index i of each belongs to the same device; they are
	 * allocated only when the device list is non-empty and stay null otherwise.
	 */
	String[] deviceCodeList;
	String[] mDMSIp;
	int[] mDMSPort;
	
	/**
	 * Created during construction on the main thread, so handleMessage runs there even though the
	 * worker threads post the codes.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_SUCCESS:// 播放成功
				btnVideoSwitch.setText(getResources().getString(R.string.video_show_close_video));
				// Clears the background placeholder before rendering starts, so the decoded frames
				// are not hidden behind it.
				bsView.setBackgroundResource(0);
				AVPlatformSDK.enableRender(mMediaHandle, true);
				dismissDialog();
				break;
			case REQUEST_CLOSE_VEDIO:
				btnVideoSwitch.setText(getResources().getString(R.string.video_show_open_video));//重新开启视频
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.video_show_close_success),
						Toast.LENGTH_SHORT).show();
				break;
			case REQUEST_FAILED:// 播放失败
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.video_show_play_fail),
						Toast.LENGTH_SHORT).show();
				dismissDialog();
				break;
			case SERCER_CUT:// 服务端断开连接
				// If a stream was open, closeVideo also queues REQUEST_CLOSE_VEDIO, which resets
				// the switch button text on the next message.
				closeVideo();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.video_show_service_cut),
						Toast.LENGTH_SHORT).show();
				break;
			case REQUEST_DEFEND_ON_SUCCESS:// 布防成功
				btnDefenfer.setText(getResources().getString(R.string.video_show_close_defend));
				isDefender = true;
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.video_show_defend_success),
						Toast.LENGTH_SHORT).show();
				dismissDialog();
				break;
			case REQUEST_DEFEND_ON_FAILED:// 布防失败
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.video_show_defend_fail),
						Toast.LENGTH_SHORT).show();
				dismissDialog();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initData looks up views, and initEvent runs last because
		// it attaches listeners to the buttons initData found.
		setContentView(R.layout.video);
		initData();
		initEvent();
	}
	
	private void initData(){
		SysApplication.getInstance().initVideo(getPackageName());
		context = VideoShowActivity.this;

		// setTitle comes from BaseActivity and prepares titleView, btnBack and btnright; with
		// shopName "A" the title becomes the video_show string followed by "(A)".
		super.setTitle();
		String title = MySettings.shopName==null?this.getResources().getString(R.string.video_show):this.getResources().getString(R.string.video_show)+"("+MySettings.shopName+")";
		titleView.setText(title);
		btnBack.setVisibility(View.VISIBLE);
		btnright.setVisibility(View.VISIBLE);
		btnright.setImageDrawable(this.getResources().getDrawable(R.drawable.video_manager));
		
		// 播放窗口
		bsView = (BasicGLSurfaceView)findViewById(R.id.screen);
		// Passes this activity, which implements IViewListener, to the render view.
		bsView.init(this);
		// 按钮
		btnStart = (Button) findViewById(R.id.btn_start);
		btnDefenfer = (Button) findViewById(R.id.btn_defender);
		btnVideoSwitch = (Button) findViewById(R.id.btn_video_switch);
		btnVoiceSwitch = (Button) findViewById(R.id.btn_voice_switch);
		btnVideoMode = (Button) findViewById(R.id.btn_video_mode);
		btnPushInfo = (Button) findViewById(R.id.btn_push_info);
		// The defender and push-info buttons start hidden, so their listeners only fire if
		// something makes them visible.
		btnDefenfer.setVisibility(View.GONE);
		btnPushInfo.setVisibility(View.GONE);
		

		spinnerPass = (Spinner) findViewById(R.id.spinner_pass);
		videoUtil = new VideoUtil();
		Bundle mBundle = this.getIntent().getExtras();
		if (mBundle != null) {
			// Must be read before getDeviceList, which uses it to pick the device to connect to.
			deviceCode = mBundle.getString("deviceCode");
		}
		getDeviceList();
		// Each list entry is a map whose "deviceInfo" key holds the device; with two entries, all
		// three arrays get length 2.
		List<Map<String, DeviceInfo>> deviceList = videoUtil.getDeviceList(MySettings.session_id);
		if(deviceList != null && deviceList.size()>0){
			int len = deviceList.size();
			deviceCodeList = new String[len];
			mDMSIp = new String[len];
			mDMSPort = new int[len];
			int i = 0;
			for(Map<String, DeviceInfo> deviceInfos : deviceList){
				deviceCodeList[i] = deviceInfos.get("deviceInfo").deviceCode;
				mDMSIp[i] = deviceInfos.get("deviceInfo").DMSIp;
				mDMSPort[i] = deviceInfos.get("deviceInfo").DMSPort;
				i++;
			}
			adapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_spinner_item, deviceCodeList);
			spinnerPass.setAdapter(adapter);

		}
	}
	
	private void initEvent(){
		btnright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the stream directly rather than through closeVideo, so no close toast is
				// shown; the activity stays on the back stack while the list opens.
				if(mMediaHandle != null){
					AVPlatformSDK.enableRender(mMediaHandle,false);
					AVPlatformSDK.closeMedia(mMediaHandle);
					mMediaHandle = null;
				}
				Intent myIntent=new Intent(context, VideoDevicesList.class);
				startActivity(myIntent);
			}
		});
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any earlier dialog is dismissed first so that mProgressDialog only ever refers
				// to the one currently shown.
				dismissDialog();
				mProgressDialog = ProgressDialog.show(context, getResources().getString(R.string.video_show_wait) ,getResources().getString(R.string.video_show_request) );
				new Thread(){
					public void run() { 
						closeVideo();
						// High mode opens stream type 0, low mode stream type 1.
						boolean ret = openMedia(mIsHighMode ? 0 : 1);
						// clear() sets mHandler to null when the screen goes; its reply is then dropped.
						Handler handler = mHandler;
						if (handler == null) {
							return;
						}
						if(!ret){
							handler.sendEmptyMessage(REQUEST_FAILED);
						}else{
							handler.sendEmptyMessage(REQUEST_SUCCESS);
						}
					};
				 }.start();
			}
		});
		
		btnDefenfer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disarming runs synchronously on the UI thread, and the label and flag change
				// whatever closeDefender returns.
				if (isDefender) {
					closeDefender(defenderMode);
					btnDefenfer.setText(getResources().getString(
							R.string.video_show_open_defend));
					isDefender = false;
				} else {
					dismissDialog();
					mProgressDialog = ProgressDialog.show(
							context,
							getResources().getString(
									R.string.video_show_wait),
							getResources().getString(
									R.string.video_show_defend));
					new Thread() {
						public void run() {
							boolean ret = openDefender(defenderMode);
							// clear() sets mHandler to null when the screen goes; its reply is then dropped.
							Handler handler = mHandler;
							if (handler == null) {
								return;
							}
							if (!ret) {
								handler.sendEmptyMessage(REQUEST_DEFEND_ON_FAILED);
							} else {
								handler.sendEmptyMessage(REQUEST_DEFEND_ON_SUCCESS);
							}
						};
					}.start();
				}
			}
		});
		
		btnVideoSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a stream open this button only closes it; closeVideo then posts
				// REQUEST_CLOSE_VEDIO, which switches the label back to "open video".
				if (mMediaHandle != null) {
					closeVideo();
				} else {
					dismissDialog();
					mProgressDialog = ProgressDialog.show(context, getResources().getString(R.string.video_show_wait) ,getResources().getString(R.string.video_show_request) );
					new Thread() {
						public void run() {
							// 关闭原有的视频
							closeVideo();
							
							boolean ret = openMedia(mIsHighMode ? 0 : 1);
							// clear() sets mHandler to null when the screen goes; its reply is then dropped.
							Handler handler = mHandler;
							if (handler == null) {
								return;
							}
							if (!ret) {
								handler.sendEmptyMessage(REQUEST_FAILED);
							} else {
								handler.sendEmptyMessage(REQUEST_SUCCESS);
							}
						};
					}.start();
				}
			}
		});
		
		btnVoiceSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Audio is toggled only while a handle exists; with no stream the click changes
				// neither the flag nor the label.
				if (mIsSoundOn) {
					if (mMediaHandle != null) {
						btnVoiceSwitch.setText(getResources().getString(
								R.string.video_show_open_voice));
						mIsSoundOn = false;
						videoUtil.closeAudio(mMediaHandle);
					}
				} else {
					if (mMediaHandle != null) {
						btnVoiceSwitch.setText(getResources().getString(
								R.string.video_show_close_voice));
						mIsSoundOn = true;
						videoUtil.openAudio(mMediaHandle);
					}
				}
			}
		});

		btnVideoMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIsHighMode) {
					// The label names the mode the next click switches to: after moving to low
					// mode it shows the high-mode text.
					btnVideoMode.setText(getResources().getString(
							R.string.video_show_model_high));
					mIsHighMode = false;
					// This switches the stream type only while a stream is playing: the handle is
					// closed, and the start button reopens it in the new mode on its worker thread,
					// enabling rendering or showing the failure.
					if (mMediaHandle != null) {
						videoUtil.closeMedia(mMediaHandle);
						mMediaHandle = null;
						// performClick runs the start listener at once on the UI thread; its
						// worker's closeVideo then finds a null handle, so no close message is
						// sent.
						btnStart.performClick();
					}
				} else {
					btnVideoMode.setText(getResources().getString(
							R.string.video_show_model_low));
					mIsHighMode = true;
					if (mMediaHandle != null) {
						videoUtil.closeMedia(mMediaHandle);
						mMediaHandle = null;
						btnStart.performClick();
					}
				}
			}
		});

		btnPushInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				videoUtil.openPushInfo();
			}
		});
		
	}
	
	private void dismissDialog(){
		// A dialog that has already been dismissed keeps its reference; only a showing one is
		// dismissed and released.
		if (mProgressDialog!=null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	/**
	 * Needs a non-empty session id. It picks the entry whose deviceCode equals the requested code,
	 * or entry 0 when no code was given, and copies it only if isOnline is 1, always using channel
	 * 0.
	 */
	private void getDeviceList() {
		if (MySettings.session_id != null
				&& !MySettings.session_id.equals("")) {

			DeviceInfo deviceInfo = null;
			List<Map<String, DeviceInfo>> deviceList = videoUtil
					.getDeviceList(MySettings.session_id);
			if (deviceList != null && deviceList.size() > 0) {
				if(deviceCode != null && !deviceCode.equals("")){
					for(Map<String, DeviceInfo> device : deviceList){
						if(device.get("deviceInfo").deviceCode.equals(deviceCode)){
							deviceInfo = device.get("deviceInfo");
							break;
						}
					}
				}else{
					deviceInfo = deviceList.get(0).get("deviceInfo");
				}
				// If no code matches or the device is offline, the connection fields keep their
				// earlier values.
				if (deviceInfo != null && deviceInfo.isOnline == 1) {
					mServer_Addr = deviceInfo.DMSIp;
					mServer_Port = deviceInfo.DMSPort;
					mDeviceID = deviceInfo.deviceCode;
					mChannelID = 0;
				}
			}
		}
	}
	
	// 关闭视频
	private void closeVideo() {
		// Does nothing without a handle, so it is safe to call it again; it is called from both
		// the UI thread and worker threads.
		if (mMediaHandle != null) {
			videoUtil.closeMedia(mMediaHandle);
			mMediaHandle = null;
			// The handler is read into a local once, so clear() setting the field to null after
			// the check cannot make the send fail.
			Handler handler = mHandler;
			if (handler != null) {
				handler.sendEmptyMessage(REQUEST_CLOSE_VEDIO);
			}
		}
	}
	
	// 开启视频功能
	private boolean openMedia(int mode) {
		// 打开媒体输入参数
		AVP_IN_OpenMedia openinParam = new AVP_IN_OpenMedia();
		// 打开媒体库本地显示参数
		openinParam.serverAddr = mServer_Addr;
		openinParam.serverPort = mServer_Port;
		openinParam.deviceID = mDeviceID;
		openinParam.channelID = mChannelID;
		openinParam.playListener = this;
		openinParam.playView = bsView;
		openinParam.streamType = mode;
		openinParam.timeout = mTimeOut;

		AVP_OUT_OpenMedia openOutParam = new AVP_OUT_OpenMedia();
		boolean ret = videoUtil.openMedia(openinParam, openOutParam);
		

		if (ret) {
			// The handle is stored only on success; after a failure it stays at whatever
			// closeVideo left it (null).
			mMediaHandle = openOutParam.mediaHandle;
		}

		// Re-applies the sound setting to the handle that was just opened.
		if (mIsSoundOn)
			AVPlatformSDK.openAudio(mMediaHandle);

		return ret;
	}

	// 设置防区测试
	private boolean openDefender(int mode) {
		// 布防输入参数
		AVP_IN_Defender openinParam = new AVP_IN_Defender();
		openinParam.serverAddr = mServer_Addr;
		openinParam.serverPort = mServer_Port;
		openinParam.deviceID = mDeviceID;
		openinParam.channel = 0;
		openinParam.defenderType = mode;

		AVP_OUT_Defender openOutParam = new AVP_OUT_Defender();

		boolean ret = videoUtil.openDefender(openinParam, openOutParam);
		if (ret) {
			// 布防成功后获取布防状态，结果不影响返回值
			videoUtil.getDefenderState(openinParam, openOutParam);
		}
		return ret;
	}
	
	// 关闭防区测试
	private boolean closeDefender(int mode) {
		AVP_IN_Defender inParam = new AVP_IN_Defender();
		inParam.serverAddr = mServer_Addr;
		inParam.serverPort = mServer_Port;
		inParam.deviceID = mDeviceID;
		inParam.channel = 0;
		inParam.defenderType = mode;
		AVP_OUT_Defender outParam = new AVP_OUT_Defender();
		// The SDK result is returned, but the only caller does not check it.
		return videoUtil.closeDefender(inParam, outParam);
	}
	
	/**
	 * The order matters: pending messages are removed and the handler is dropped before
	 * closeVideo, so closing the stream during destroy posts no toast.
	 */
	private void clear() {
		dismissDialog();
		
		if (mHandler != null) {
			// 消除消息
			mHandler.removeMessages(REQUEST_CLOSE_VEDIO);
			mHandler.removeMessages(REQUEST_SUCCESS);
			mHandler.removeMessages(SERCER_CUT);
			mHandler.removeMessages(REQUEST_FAILED);
	
			// After this line, a worker thread that is still running finds no handler and posts
			// nothing.
			mHandler = null;
		}
		// 关闭视频
		closeVideo();
		// 登陆注销
		AVPlatformSDK.logout(true);
		// The view is uninitialised only after the stream that renders into it has been closed and
		// the SDK has logged out.
		bsView.uninit();
		bsView.setVisibility(View.GONE);
	}

	/**
	 * Only delegates to the superclass; back-key handling is unchanged.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * All teardown happens here, not in onStop, so a stream keeps playing while another activity,
	 * such as the device list, is in front.
	 */
	@Override
	protected void onDestroy() {
		clear();
		super.onDestroy();
	}

	/**
	 * Every listener callback below has an empty body, so device status, disconnects, media data
	 * and playback events are ignored.
	 */
	@Override
	public void onViewMessage(int arg0, SurfaceView arg1, int arg2) {
		
	}

	@Override
	public void onDeviceStatus(String arg0, AVPDeviceStatus arg1) {
		
	}
	
	@Override
	public void onDisConnect(String arg0, int arg1) {

	}

	@Override
	public void onListenFailed(String arg0, int arg1) {
		
	}

	@Override
	public void onMediaData(AVPHandle arg0, byte[] arg1, int arg2, int arg3) {
		
	}

	@Override
	public void onPlayDisConnect(AVPHandle arg0) {

	}

	@Override
	public void onPlayPosition(AVPHandle arg0, PlayPosInfo arg1) {

	}

	@Override
	public void onPlaybackFinish(AVPHandle arg0) {

	}

	@Override
	public void onResolutionChanged(AVPHandle arg0, int arg1, int arg2) {
		
	}

	@Override
	public void onUnSupportSolution(AVPHandle arg0, int arg1, int arg2) {

	}
	
	/**
	 * Message codes for mHandler; they only need to differ from each other, and the switch in
	 * handleMessage maps each one to a UI update.
	 */
	private static final int REQUEST_SUCCESS = 100;
	private static final int REQUEST_CLOSE_VEDIO = 101;
	private static final int REQUEST_FAILED = 102;
	private static final int SERCER_CUT = 103;
	private static final int REQUEST_DEFEND_ON_SUCCESS = 104;
	private static final int REQUEST_DEFEND_ON_FAILED = 105;
}
