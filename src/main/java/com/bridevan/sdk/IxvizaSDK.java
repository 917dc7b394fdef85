/*
 * Bridges this SDK's init, login, pay, logout and exit calls onto the IxvizaSdk library and
 * reports outcomes back through FDSDK status codes and callbacks. initSDK with params copies the
 * channel settings into fields; the one-argument initSDK then registers lifecycle forwarding,
 * starts the library with those settings and advances state. login and pay check state before
 * doing anything else. A switch-account event from the library stores a session string and sets
 * isSwitch, and the next login returns that session without calling the library's login.
 */
package com.bridevan.sdk;

import android.app.Activity;
import android.content.Intent;

import com.ixviza.sdk.Bean.HWLoginBean;
import com.ixviza.sdk.Bean.InitParam;
import com.ixviza.sdk.Bean.PayParam;
import com.ixviza.sdk.IxvizaSdk;
import com.ixviza.sdk.Interface.HWExitListener;
import com.ixviza.sdk.Interface.HWInitListener;
import com.ixviza.sdk.Interface.HWLoginListener;

/**
 * Singleton bridge to the IxvizaSdk library. state tracks init progress for login, pay and
 * isInited.
 */
public class IxvizaSDK {
	private static IxvizaSDK instance;
	/**
	 * Public and static, and overwritten from the "HWDEBUG" param on every initSDK with params.
	 */
	public static boolean DEBUG = false;
	private Activity mContext;
	private boolean loginAfterInit = false;
	/**
	 * True only between a switch-account event and the next login; loginResult holds the session
	 * string that goes with it.
	 */
	private boolean isSwitch;
	// sessionid,
	private String loginResult;
	//游戏ID
	private String gameID;
	//游戏AppKey
	private String appKey;
	//游戏服地址
	private String url;
	//一级CP
	private String cpID;
	//渠道
	private String channelID;
	//是否显示邀请码
	private boolean showInviteCode;
	//联系客服
	private String payDesc;
	//其它登陆显示
	private boolean showOtherLogin;
	//QQ的AppID
	private String qqAppID;
	//QQ的AppKey
	private String qqAppKey;
	//微信的AppID
	private String wxAppID;
	//微信的AppKey
	private String wxAppKey;
	//是否屏幕方向
	private boolean landscape;

	/**
	 * Declaration order is relied on: login and isInited compare ordinals, so StateLogin and
	 * StateLogined both count as initialized.
	 */
	enum SDKState {
		StateDefault,//默认
		StateIniting,//正在初始化
		StateInited,//初始化完成
		
		StateLogin,//正在登录
		StateLogined,//登录结束
	}

	private SDKState state = SDKState.StateDefault;

	private IxvizaSDK() {

	}

	public static IxvizaSDK getInstance() {
		if (instance == null) {
			instance = new IxvizaSDK();
		}
		return instance;
	}

	/**
	 * "Flag" feeds landscape, which becomes orientation 1 (landscape) or 0 (portrait) in initSDK.
	 */
	private void parseSDKParams(SDKParams params){
		gameID = params.getString("GameID");
		appKey = params.getString("AppKey");
		url = params.getString("Url");
		cpID = params.getString("CPID");
		channelID = params.getString("ChannelID");
		showInviteCode = params.getBoolean("ShowInviteCode");
		showOtherLogin = params.getBoolean("ShowOtherLogin");
		qqAppID = params.getString("QQAppID");
		qqAppKey = params.getString("QQAppKey");
		wxAppID = params.getString("WXAppID");
		wxAppKey = params.getString("WXAppKey");
		landscape = params.getBoolean("Flag");
		payDesc = params.getString("payDesc");
		DEBUG = params.getBoolean("HWDEBUG");
	}
	/**
	 * Clears any pending switch session first, so a stale session is not handed to the next login.
	 */
	public void initSDK(Activity context, SDKParams params) {
		isSwitch = false;
		loginResult = null;
		this.mContext = context;

		parseSDKParams(params);
		initSDK(context);
	}

	public void initSDK(Activity context) {
		FDSDK.log("FDSDK_IXVIZA","\u521d\u59cb\u5316" + DEBUG);
		// Blocks re-entry only while init is in progress; a call after init has finished runs the
		// whole sequence again and registers another callback.
		if (state == SDKState.StateIniting) {
			return;
		}
		state = SDKState.StateIniting;
		//activity生命周期回调
		FDSDK.getInstance().setActivityCallback(new IActivityCallback(){
			@Override
			public void onStart() {
				FDSDK.log("FDSDK_HWSDK", "onStart");
			}

			@Override
			public void onResume() {
				FDSDK.log("FDSDK_HWSDK", "onResume");
				IxvizaSdk.getInstance().onResume();
			}

			@Override
			public void onPause() {
				FDSDK.log("FDSDK_HWSDK", "onPause");
				IxvizaSdk.getInstance().onPause();
			}

			@Override
			public void onStop() {
				FDSDK.log("FDSDK_HWSDK", "onStop");
			}

			@Override
			public void onDestroy() {
				IxvizaSdk.getInstance().onDestroy();
				FDSDK.log("FDSDK_HWSDK", "onDestroy");
			}

			@Override
			public void onBackPressed() {
				FDSDK.log("FDSDK_HWSDK", "onBackPressed");
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				FDSDK.log("FDSDK_HWSDK", "onActivityResult");
				IxvizaSdk.getInstance().onActivityResult(requestCode, resultCode, data);
			}

			@Override
			public void onNewIntent(Intent intent) {
				FDSDK.log("FDSDK_HWSDK", "onNewIntent");
			}

			@Override
			public void onRestart() {
				FDSDK.log("FDSDK_HWSDK", "onRestart");
			}

			@Override
			public void onCreate() {
				FDSDK.log("FDSDK_HWSDK", "onCreate");
			}
		});
		InitParam mInitParam = new InitParam();//初始化参数实例
		mInitParam.setGameId(gameID);// 联运游戏id
		mInitParam.setAppKey(appKey);// 联运游戏后台申请的key
		mInitParam.setCpId(cpID);// 后台申请的cpid
		mInitParam.setChannelId(channelID);
		mInitParam.setUrl(url);//后台系统请求地址
		mInitParam.setShowInviteCode(showInviteCode);//是否显示邀请码，true:是，假:否
		mInitParam.setQqAppID(qqAppID);
		mInitParam.setQqAppKey(qqAppKey);
		mInitParam.setWxAppID(wxAppID);
		mInitParam.setWxAppKey(wxAppKey);
		mInitParam.setShowOtherLogin(showOtherLogin);//是否显示其他登录方式，true:是，假:否
		mInitParam.setOrientation(landscape ? 1 : 0);//屏幕方向 0:竖 1:横
		IxvizaSdk.getInstance().initSdk(context, mInitParam, new HWInitListener() {
			@Override
			public void switchLogin(int type, HWLoginBean ixvizaLoginBean) {
				//切换账号
				isSwitch = true;
				// The session is only stored here; the login call the game makes after the logout
				// callback delivers it.
				loginResult = "sessionId="+ixvizaLoginBean.getSessionId()+"&hwSVCode=3.1";
				// Status 8 followed by onLogout sends the game back to its login flow.
				FDSDK.getInstance().onResult(8,"\u6ce8\u9500\u6210\u529f");
				FDSDK.getInstance().onLogout();
			}

			@Override
			public void outlog() {
				//退出账号，回到游戏的登陆页面，游戏需要在登陆页面进行监听
				FDSDK.getInstance().onResult(8,"\u6ce8\u9500\u6210\u529f");
				FDSDK.getInstance().onLogout();
			}

			@Override
			public void initListener(int type, String result) {

			}
		});
		// State and both success callbacks follow as soon as initSdk returns; the type and result
		// passed to initListener are not consulted.
		state = SDKState.StateInited;
		FDSDK.log("FDSDK_IXVIZA", "\u9365\u70b6\u769f\u9352\u6fc6\ue750\u9356\ufffd");
		FDSDK.getInstance().onResult(1,"anfeng sdk init success");
		FDSDK.getInstance().onInitResult(new InitResult(false));
	}

	public void login(final Activity context) {
		// In StateDefault or StateIniting the request is only flagged and returns without any
		// callback.
		if (state.ordinal() < SDKState.StateInited.ordinal()) {
			loginAfterInit = true;
			return;
		}
		if(!SDKTools
					.isNetworkAvailable(context)){
			FDSDK.getInstance().onResult(0,"The network now is unavailable");
			return;
		}
		// Switch path: the stored session is reported as a login, then cleared, so the following
		// login goes through the library again.
		if (isSwitch) {
			FDSDK.getInstance().onResult(4,"login success !");
		
			//登陆成功的回调，把切换账号时得到的sessionid回传给游戏cp
			FDSDK.getInstance().onLoginResult(loginResult);
			isSwitch = false;
			loginResult = null;
			return;
		}
		state = SDKState.StateLogin;
		//调用官方sdk的登陆方法
		FDSDK.log("FDSDK_IXVIZA", "HUOWUUSER login");
		IxvizaSdk.getInstance().login(new HWLoginListener() {
			// Only type 1 produces a result; for any other type the game receives no callback.
			@Override
			public void loginListener(int type, HWLoginBean ixvizaLoginBean) {
				//登陆
				if(type == 1){
					//拼接方式 hwSVCode=3.1 : 3.1是定制版游戏标识，没有就不要拼接
					String result = "sessionId="+ixvizaLoginBean.getSessionId()+"&hwSVCode=3.1";
					FDSDK.getInstance().onResult(4,"login success !");
					//登陆成功的回调，把sessionid回传给游戏cp
					FDSDK.getInstance().onLoginResult(result);
				}
			}
		});
	}

	/**
	 * Prices are treated as hundredths of the unit per item: price 600 with buyNum 2 gives
	 * 600*2/100.0F = 12.0.
	 */
	public void pay(Activity context, PayParams payParams) {
		// Requires StateInited or later; before that, status 2 is reported and nothing is sent.
		if(!isInited()){
			FDSDK.getInstance().onResult(2,"The sdk is not inited.");
			return;
		}
		if(!SDKTools
				.isNetworkAvailable(context)){
			FDSDK.getInstance().onResult(0,"The network now is unavailable");
			return;
		}
		//封装订单对象
		PayParam param = new PayParam();
		//商品名称
		param.setSubject(payParams.getProductName());
		//单位元
		param.setPrice(payParams.getPrice()*payParams.getBuyNum()/100.0F);
		//cp生成的订单号
		param.setCpOrderNo(payParams.getOrderID());
		//角色ID
		param.setRoleId(payParams.getRoleId());
		//角色名称
		param.setRoleName(payParams.getRoleName());
		//游戏服务器ID
		param.setServerId(payParams.getServerId());
		//自定义字符串（支付成功后，原文通知给cp)，传入订单ID
		param.setCustomInfo(payParams.getOrderID());
		param.setRemark(payParams.getProductDesc());
		// No listener is passed here, so this method itself reports nothing on payment success or
		// failure.
		IxvizaSdk.getInstance().HWpay(param);
	}

	public void share(ShareParams shareParams) {
	}

	public void submitExtraData(Activity context, UserExtraData data) {
		if(!SDKTools
				.isNetworkAvailable(context)){
			FDSDK.getInstance().onResult(0,"The network now is unavailable");
			return;
		}
	}

	public void logout() {
		IxvizaSdk.getInstance().logout();
	}

	public void exit() {
		FDSDK.log("FDSDK_HWSDK", "\u9000\u51fa\u8c03\u7528");
		// Whatever code the library returns, the activity is finished on the main thread and
		// System.exit(0) ends the process.
		IxvizaSdk.getInstance().exit(new HWExitListener() {
			@Override
			public void ExitListener(int code) {
				FDSDK.getInstance().runOnMainThread(new Runnable() {
					@Override
					public void run() {
						FDSDK.getInstance().getContext().finish();
						System.exit(0);
					}
				});
			}
		});
	}

	/**
	 * True in StateInited, StateLogin and StateLogined.
	 */
	public boolean isInited() {
		return state.ordinal() >= SDKState.StateInited.ordinal();
	}

}
