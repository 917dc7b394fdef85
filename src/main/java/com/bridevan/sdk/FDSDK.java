package com.bridevan.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bridevan.sdk.identify.IdentifyInfo;
import com.bridevan.sdk.plugin.FDIdentify;
import com.bridevan.sdk.plugin.FDPay;
import com.bridevan.sdk.plugin.FDUser;
import com.bridevan.sdk.updata.ApkUpdata;
import com.bridevan.sdk.verify.FDVerify;
import com.bridevan.sdk.verify.UToken;

import java.util.ArrayList;
import java.util.List;

/**
 * FD SDK hub: settings, plugins, results to the game's IFDSDKListener and the activity
 * lifecycle to every registered IActivityCallback.
 */
public class FDSDK {
	private static FDSDK instance;

	private Activity context;
	private SDKParams sdkParams;
	private IFDSDKListener listener;
	private final List<IActivityCallback> activityCallbacks = new ArrayList<IActivityCallback>();

	// 实名认证信息
	public IdentifyInfo identifyInfo;
	// 登录验证结果
	public UToken tokenData;
	// 正在检查更新
	public boolean isUpdate;
	// 检查更新时请求过登录
	public boolean isLogin;

	private FDSDK() {
	}

	public static FDSDK getInstance() {
		if (instance == null) {
			instance = new FDSDK();
		}
		return instance;
	}

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	/**
	 * 读取配置，创建用户、支付、实名插件，然后检查更新（更新检查结束后回调初始化结果）
	 */
	public void init(Activity activity) {
		this.context = activity;
		this.sdkParams = SDKParams.load(activity);
		this.isUpdate = true;
		FDUser.getInstance().init();
		FDPay.getInstance().init();
		FDIdentify.getInstance().init();
		ApkUpdata.getInstance().init(activity);
	}

	public void setSDKListener(IFDSDKListener listener) {
		this.listener = listener;
	}

	public void setActivityCallback(IActivityCallback callback) {
		if (callback != null && !activityCallbacks.contains(callback)) {
			activityCallbacks.add(callback);
		}
	}

	public Activity getContext() {
		return context;
	}

	public void runOnMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	public SDKParams getSDKParams() {
		return sdkParams;
	}

	public String getURL(String key) {
		return sdkParams == null ? null : sdkParams.getString(key);
	}

	public int getAppID() {
		return sdkParams.getInt("FD_APPID");
	}

	public String getAppKey() {
		return sdkParams.getString("FD_APPKEY");
	}

	public int getCurrChannel() {
		return sdkParams.getInt("FD_CHANNEL");
	}

	public int getSubId() {
		return sdkParams.getInt("FD_SUB_CHANNEL");
	}

	public int getLogicChannel() {
		return sdkParams.getInt("FD_LOGIC_CHANNEL");
	}

	public String getPacketVersion() {
		return sdkParams.getString("FD_PACKET_VERSION");
	}

	public String getSDKVersionCode() {
		return sdkParams.getString("FD_SDK_VERSION_CODE");
	}

	public int getVersionCode() {
		return sdkParams.getInt("FD_VERSION_CODE");
	}

	public UToken getUToken() {
		return tokenData;
	}

	public void onResult(int code, String msg) {
		log("FDSDK", "onResult " + code + ": " + msg);
		if (listener != null) {
			listener.onResult(code, msg);
		}
	}

	public void onInitResult(InitResult result) {
		if (listener != null) {
			listener.onInitResult(result);
		}
	}

	/**
	 * 渠道登录成功：在后台线程到 FD_AUTH_URL 验证，结果回到主线程
	 */
	public void onLoginResult(final String result) {
		log("FDSDK", "onLoginResult: " + result);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final UToken token = FDVerify.auth(result);
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						onAuthResult(token);
					}
				});
			}
		}).start();
	}

	private void onAuthResult(UToken token) {
		tokenData = token;
		if (listener != null) {
			listener.onAuthResult(token);
		}
		if (token.isSuc()) {
			FDIdentify.getInstance().getIdentifyInfo();
		}
	}

	public void onLogout() {
		if (listener != null) {
			listener.onLogout();
		}
	}

	public void onPayResult(PayResult result) {
		if (listener != null) {
			listener.onPayResult(result);
		}
	}

	public void onCreate() {
		for (IActivityCallback c : callbacks()) c.onCreate();
	}

	public void onStart() {
		for (IActivityCallback c : callbacks()) c.onStart();
	}

	public void onResume() {
		for (IActivityCallback c : callbacks()) c.onResume();
	}

	public void onPause() {
		for (IActivityCallback c : callbacks()) c.onPause();
	}

	public void onStop() {
		for (IActivityCallback c : callbacks()) c.onStop();
	}

	public void onDestroy() {
		for (IActivityCallback c : callbacks()) c.onDestroy();
	}

	public void onRestart() {
		for (IActivityCallback c : callbacks()) c.onRestart();
	}

	public void onBackPressed() {
		for (IActivityCallback c : callbacks()) c.onBackPressed();
	}

	public void onNewIntent(Intent intent) {
		for (IActivityCallback c : callbacks()) c.onNewIntent(intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (IActivityCallback c : callbacks()) c.onActivityResult(requestCode, resultCode, data);
	}

	// 回调里可能再注册回调，遍历副本
	private List<IActivityCallback> callbacks() {
		return new ArrayList<IActivityCallback>(activityCallbacks);
	}
}
