/*
 * Bridges a Cocos2d-x Lua game to the PoolSdkHelper channel SDK and to a SdkStatListener
 * statistics reporter through static methods called from Lua and from the host Activity's
 * lifecycle. Lua passes integer function handles as callbacks and string parameters that
 * parseParams turns into Bundles. Callbacks are stored in static fields and later invoked or
 * released through the Lua bridge. initSDK must run first, because it stores the Activity that SDK
 * init and payment helpers use. The shared sSdkStatRoleInfo holds the current role for statistics:
 * submitRoleData or paySuccess sets it, and every exit, logout or account-switch path reports
 * exitGame and clears it.
 */
package com.meldelia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.gzyouai.fengniao.sdk.framework.PoolExitDialogListener;
import com.gzyouai.fengniao.sdk.framework.PoolLoginInfo;
import com.gzyouai.fengniao.sdk.framework.PoolLoginListener;
import com.gzyouai.fengniao.sdk.framework.PoolLogoutListener;
import com.gzyouai.fengniao.sdk.framework.PoolPayInfo;
import com.gzyouai.fengniao.sdk.framework.PoolPayListener;
import com.gzyouai.fengniao.sdk.framework.PoolRoleInfo;
import com.gzyouai.fengniao.sdk.framework.PoolRoleListener;
import com.gzyouai.fengniao.sdk.framework.PoolSDKCallBackListener;
import com.gzyouai.fengniao.sdk.framework.PoolSdkHelper;
import com.gzyouai.fengniao.sdk.framework.PoolSdkLog;
import com.meldelia.helper.YouAiSDKHelperBase;
import com.meldelia.lua.Cocos2dxLuaJavaBridgeEx;
import com.meldelia.sdkstat.SdkStatListener;
import com.meldelia.sdkstat.SdkStatRoleInfo;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class YouAiSDKHelper extends YouAiSDKHelperBase {

	/**
	 * Set by initSDK and read by poolSdkInit and paySuccess, so it is null until initSDK has run.
	 */
	private static Activity activity=null;

	/**
	 * Lua function handle for logout notifications; 0 means none is registered.
	 */
	private static int switchCallBack=0;
	/**
	 * Stays false until the SDK init callback reports success; until then sdkLogin only stores its
	 * callback.
	 */
	private static Boolean initSdkSuccess=false;
	/**
	 * Pending or active login callback handle; 0 means sdkLogin has not been called yet.
	 */
	private static int myloginCallBack=0;//登录回调

	/**
	 * Overwritten with the user type of each successful login.
	 */
	private static String _userType = "";

	/**
	 * Rebuilt from scratch on every submitRoleData call.
	 */
	private static PoolRoleInfo poolRoleInfo=null;

	/**
	 * Default reporter, which initSdkStatListener can replace.
	 */
	private static SdkStatListener sSdkStatListener=new SdkStatListener();
	/**
	 * Current role for statistics; null means no role is active, and stat events that need a role
	 * are skipped.
	 */
	private static SdkStatRoleInfo sSdkStatRoleInfo=null;

	/**
	 * Exactly one of the two Lua callbacks is used, and the other is released so its handle does
	 * not stay registered in the bridge.
	 */
	public static void exitGame(int exitDialogCallBack,int exitCallBack) {
		Log.d("youaisdk","exitGame");
		if (hasSdkExitDialog()) {
			Log.d("youaisdk","exitGame hasSdkExitDialog = true");
			showExitDialog(exitDialogCallBack);
			// The SDK dialog path decides the exit later through exitDialogCallBack, so
			// exitCallBack is never invoked here.
			Cocos2dxLuaJavaBridge.releaseLuaFunction(exitCallBack);
		} else {
			Log.d("youaisdk","exitGame hasSdkExitDialog = false");
			// Reports the exit once and then clears the role, so later exit paths do not report it
			// again.
			if( sSdkStatRoleInfo !=null ){
				sSdkStatListener.exitGame(sSdkStatRoleInfo);
				sSdkStatRoleInfo =null;
			}
			HashMap<String ,String > msg=new HashMap<>();
			Cocos2dxLuaJavaBridgeEx.callLuaFunctionWithSet(exitCallBack, msg, true);
			Cocos2dxLuaJavaBridge.releaseLuaFunction(exitDialogCallBack);
		}
	}
	/**
	 * 获取游戏对应的渠道ID
	 *
	 * @return 渠道ID
	 */
	public static String getGameChannelId() {
		return PoolSdkHelper.getGameChannelId();
	}

	/**
	 * 返回是否有渠道中心
	 *
	 * @return true 有渠道中心
	 */
	public static Boolean hasChannelCenter() {
		Boolean hasChannelCenter = PoolSdkHelper.hasChannelCenter();
		Log.d("youaisdk", "hasChannelCenter "+hasChannelCenter);
		return hasChannelCenter;
	}

	/**
	 * sdk是否有退出窗口
	 * @return true sdk有退出窗口
	 */
	public static boolean hasSdkExitDialog() {
		return PoolSdkHelper.hasExitDialog();
	}
	/**
	 * SDK初始化函数
	 * 
	 * @param activity
	 */
	public static void initSDK(Activity activity) {
		Log.d("youaisdk","initSDK");
		// Must be stored before poolSdkInit, which passes this Activity to PoolSdkHelper.init.
		YouAiSDKHelper.activity = activity;
		PoolSdkLog.setIsShowLog(true); // true , false设置是否打印log
		poolSdkInit();
		PoolSdkHelper.setLogoutCallback(new PoolLogoutListener() {
			@Override
			public void onLogoutSuccess() {
				// 注销成功
				System.out.println("(YouAiSDKHelper.switchCallBack==="+switchCallBack);
				// The notification is skipped when Lua has not registered a handle through
				// setLogoutCallback, but the role is still cleared below.
				if (switchCallBack != 0) {
					HashMap<String, String> mymesg = new HashMap<String, String>();
					System.out.println("onLogoutSuccess  onLogoutSuccess  onLogoutSuccess");
					Cocos2dxLuaJavaBridgeEx.callLuaFunctionWithSet(switchCallBack, mymesg, false);
				}
				if( sSdkStatRoleInfo !=null ){
					sSdkStatListener.exitGame(sSdkStatRoleInfo);
					sSdkStatRoleInfo =null;
				}
			}
		});
		// Only the listener set at this moment is initialised, so initSdkStatListener has to be
		// called before initSDK for its listener to receive init.
		sSdkStatListener.init(activity,getGameChannelId());
	}


	public static void initSdkStatListener(SdkStatListener listener){
		// Later calls that report role, pay and exit events use the new listener. Nothing here
		// re-initialises it.
		sSdkStatListener=listener;
	}


	/** FengSDK SDK回调函数 **/
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		PoolSdkHelper.onActivityResult(requestCode, resultCode, data);
	}

	/** FengSDK SDK回调函数 **/
	public static void onConfigurationChanged(Configuration newConfig) {
		PoolSdkHelper.onConfigurationChanged(newConfig);
	}

	/** FengSDK SDK回调函数 **/
	public static void onDestroy() {
		PoolSdkHelper.onDestroy();
		// Forwards destroy to the stats listener after the SDK.
		sSdkStatListener.onDestroy();
	}

	public static void onNewIntent(Intent intent) {
		PoolSdkHelper.onNewIntent(intent);
	}

	public static void onPause() {
		PoolSdkHelper.onPause();
	}

	public static void onRestart() {
		PoolSdkHelper.onRestart();
	}

	public static void onResume() {
		PoolSdkHelper.onResume();
		// Forwards resume to the stats listener after the SDK.
		sSdkStatListener.onResume();
	}

	public static void onStart() {
		PoolSdkHelper.onStart();
	}

	public static void onStop() {
		PoolSdkHelper.onStop();
	}

	/**
	 * 打开渠道中心h5
	 */
	public static void openChannelCenter(){
		Log.d("youaisdk","openChannelCenter ");
		PoolSdkHelper.openChannelCenter();
	}

	/**
	 * 支付成功
	 */
	public static void paySuccess( final String data) {
		Log.d("youaisdk","paySuccess");
		// Only roleid, rolename, rolelevel and servername are read here; the whole string also
		// goes to paySuccessHelper.
		Bundle MyData =parseParams( data);

		String roleId = MyData.getString("roleid");
		String roleName = MyData.getString("rolename");
		String roleLevel = MyData.getString("rolelevel");
		String serverName = MyData.getString("servername");

		// An existing role from submitRoleData is kept unchanged. For example, if level 10 was
		// submitted and the data says 12, the stats still see 10.
		if( sSdkStatRoleInfo==null ){
			sSdkStatRoleInfo=new SdkStatRoleInfo();
			sSdkStatRoleInfo.setServerName(serverName);
			sSdkStatRoleInfo.setRoleName(roleName);
			sSdkStatRoleInfo.setRoleLevel(roleLevel);
			sSdkStatRoleInfo.setRoleId(roleId);
		}

		paySuccessHelper(activity,sSdkStatListener ,sSdkStatRoleInfo ,  data);
	}


	/**
	 * sdk初始化
	 */
	public static void poolSdkInit() {
		Log.d("youaisdk","poolSdkInit");
		PoolSdkHelper.init(activity, new PoolSDKCallBackListener() {// 初始化成功 在 回调中
																	// 调用sdkLogin
			public void poolSdkCallBack(int sdkCode, String msg) {
				switch (sdkCode) {
					case 11:
						// sdk初始化成功
						initSdkSuccess=true;
						Log.d("youaisdk","sdk初始化成功" );
					    // Replays a login that Lua asked for before init finished, using the
					    // handle that sdkLogin stored.
					    if(myloginCallBack!=0){  //sdk初始化完成之前已经调用过  sdkLogin
                             YouAiSDKHelper.sdkLogin(myloginCallBack);
                        }
						break;
					case -11:
						// sdk初始化失败 需要其重新初始化
						Log.d("youaisdk","sdk 初始化失败 再次 初始化");
						// Each failure schedules another init on the UI thread, so this code keeps
						// retrying until code 11 arrives.
						activity.runOnUiThread(new Runnable() {
							public void run() {
								poolSdkInit();
							}
						});
						break;
				}

			}

		});
	}

	/** 调用sdk接口提供的登录接口 **/
	public static void sdkLogin(int logincallBack) {
		Log.d("youaisdk","sdkLogin");

		// A different previous handle is released because it will no longer be called. The same
		// handle passed again is kept and not released while it is in use.
		if(YouAiSDKHelper.myloginCallBack!=0 && YouAiSDKHelper.myloginCallBack!=logincallBack) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(YouAiSDKHelper.myloginCallBack);
		}
		// Stored before the init check so the init callback can replay the login later.
		YouAiSDKHelper.myloginCallBack =logincallBack;
		if (!initSdkSuccess){
			return;
		}
		PoolSdkHelper.login("", new PoolLoginListener() {
			@Override
			public void onLoginFailed(String msg) {
				
				Log.d("youaisdk","onLoginFailed");
				System.out.println("arg0===="+msg);
				System.out.println("登录失败");
				HashMap<String, String> mymesg = new HashMap<String, String>();
				mymesg.put("result", "false");
				// Failure sends only result set to "false".
				Cocos2dxLuaJavaBridgeEx.callLuaFunctionWithSet(myloginCallBack, mymesg, false);
			}

			@Override
			public void onLoginSuccess(PoolLoginInfo loginInfo) {
				Log.d("youaisdk","onLoginSuccess");
				String userType = loginInfo.getUserType();
				String timestamp = loginInfo.getTimestamp();
				String serverSign = loginInfo.getServerSign();

				String openId = loginInfo.getOpenID();
				HashMap<String, String> mymesg = new HashMap<String, String>();
				mymesg.put("timestamp", timestamp);
				mymesg.put("token", serverSign);
				mymesg.put("openId", openId);
				mymesg.put("userType", userType);
				mymesg.put("result", "true");
				Log.d("youaisdk", " onLoginSuccess userType" + userType);
				Log.d("youaisdk", " onLoginSuccess openId" + openId);
				Log.d("youaisdk", " onLoginSuccess serverSign received");
				 
				// The listener reads myloginCallBack at callback time, so a newer sdkLogin call
				// before the result arrives receives it.
				Cocos2dxLuaJavaBridgeEx.callLuaFunctionWithSet(myloginCallBack, mymesg, false);

				_userType = userType;
			}
		});
	}

	/** 丰益sdk发起支付 **/
	public static void sdkPay(String param) {
		Log.d("youaisdk","sdkPay");
		Bundle MyData =parseParams( param);

		PoolPayInfo payInfo = new PoolPayInfo();
		String serverid =  MyData.getString("serverid");// 没有为null就可以
		String _roleid =  MyData.getString("roleid");// 角色id 必填
		String _rolename =  MyData.getString("rolename") ;// 角色名称 必填
		String _servername = MyData.getString("servername");// 服务器名称 必填
		String rolelevel =MyData.getString("rolelevel");// 角色等级
		String _orderId = MyData.getString("orderid");// 服务器订单号
		// Final because the failure listener parses it with Double.valueOf, so amount must be a
		// numeric string for the failure to be reported.
		final String myPayAmount =MyData.getString("amount");
		String ratio =MyData.getString("ratio");// 游戏内货币兑人民币比例
		String custom =MyData.getString("custom");
		String goodsId =MyData.getString("goodsId");


		Log.d("youaisdk","sdkPay _orderId" + _orderId);
		Log.d("youaisdk","sdkPay goodsId" + goodsId);
		Log.d("youaisdk","sdkPay custom" + custom);
		Log.d("youaisdk","sdkPay myPayAmount" + myPayAmount);

		payInfo.setAmount(myPayAmount);
		payInfo.setServerID(serverid);// 服务器号
		payInfo.setServerName(_servername);
		payInfo.setRoleID(_roleid);
		payInfo.setRoleName(_rolename);
		payInfo.setRoleLevel(rolelevel);// 角色等级
		// Product name and description are fixed strings and are not taken from the parameters.
		payInfo.setProductName("元宝");// 商品名称
		payInfo.setProductDesc("元宝");// 商品描述信息
		payInfo.setExchange(ratio); // 游戏内货币兑人民币比例
		payInfo.setCustom(custom);
		payInfo.setProductID(goodsId);// 商品ID
		PoolSdkHelper.pay(payInfo, new PoolPayListener()

		{

			@Override
			public void onPayFailed(String payCode, String msg) {
				Log.d("youaisdk","onPayFailed");

				// The failure is reported only when a role is known from submitRoleData or
				// paySuccess.
				if( sSdkStatRoleInfo !=null ) {
					sSdkStatListener.payFailed(sSdkStatRoleInfo,Double.valueOf(myPayAmount),"充值","人民币","支付失败");
				}
			}

			@Override
			public void onPaySuccess(String result) {
				// Payment success is reported by Lua calling paySuccess separately, not from here.
				Log.d("youaisdk","onPaySuccess");


			}

		});

	}



	// 丰益sdk 切换账号
	public static void setLogoutCallback(int callback) {

		// Releases the old handle before replacing it, so only one logout callback stays
		// registered.
		if (switchCallBack != 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(switchCallBack);
		}
		switchCallBack = callback;
		// Registering a logout callback also ends the current stats role.
		if( sSdkStatRoleInfo !=null ){
			sSdkStatListener.exitGame(sSdkStatRoleInfo);
			sSdkStatRoleInfo =null;
		}
	}



	/** 显示丰益sdk退出框 **/
	public static void showExitDialog(final int exitDialogCallback) {

		Log.d("youaisdk","showExitDialog");
		PoolSdkHelper.showExitDialog(new PoolExitDialogListener() {

			@Override
			public void onDialogResult(int result, String resultContent) {
				// Other result codes fall through and neither invoke nor release the callback.
				switch (result) {
				case 1://退出游戏

					Log.d("youaisdk","showExitDialog EXIT_SUCCESS");

					if( sSdkStatRoleInfo !=null ){
						sSdkStatListener.exitGame(sSdkStatRoleInfo);
						sSdkStatRoleInfo =null;
					}
					HashMap<String, String> mymesg = new HashMap<String, String>();
					Cocos2dxLuaJavaBridgeEx.callLuaFunctionWithSet(exitDialogCallback, mymesg, true);

					break;
				case -1://没有 退出游戏

					Log.d("youaisdk","showExitDialog EXIT_CANCEL");
					// On cancel the callback is released without being invoked, so Lua hears
					// nothing back.
					Cocos2dxLuaJavaBridge.releaseLuaFunction(exitDialogCallback);
					break;

				}

			}
		});

	}

	/**
	 * 向游戏服务器提交玩家 数据
	 * 
	 * @param data
	 */
	public static void submitRoleData(final String data) {
		Log.d("youaisdk","submitRoleData");

		Bundle MyData =parseParams( data);
		// The custom field is itself a parameter string. It is parsed a second time only to read
		// roleType, and the raw string is still passed to setCustom.
		final Bundle MycustomBundle = parseParams( MyData.getString("custom"));

		poolRoleInfo = new PoolRoleInfo();

		poolRoleInfo.setCallType(MyData.getString("calltype")); // 传数字字符串
		poolRoleInfo.setRoleID(MyData.getString("roleid"));
		poolRoleInfo.setServerID(MyData.getString("serverid"));
		poolRoleInfo.setServerName(MyData.getString("servername"));
		poolRoleInfo.setCustom(MyData.getString("custom"));
		poolRoleInfo.setRoleName(MyData.getString("rolename"));
		poolRoleInfo.setRoleSex(MyData.getString("rolesex"));
		poolRoleInfo.setRoleLevel(MyData.getString("rolelevel"));
		poolRoleInfo.setMoneyType("元");
		poolRoleInfo.setVipLevel(MyData.getString("vip"));
		poolRoleInfo.setDiamond(MyData.getString("diamond"));
		// roleCTime must be a decimal long; Long.parseLong throws otherwise, and that happens
		// before anything is submitted.
		poolRoleInfo.setRoleCTime(Long.parseLong(MyData.getString("roleCTime")));

		poolRoleInfo.setPartyName(MyData.getString("partyName"));
		poolRoleInfo.setRoleType(MycustomBundle.getString("roleType"));
		poolRoleInfo.setRoleChangeTime(0);

		PoolSdkHelper.submitRoleData(poolRoleInfo, new PoolRoleListener() {

			@Override
			public void onRoleDataSuccess(String result) {
				Log.d("youaisdk","onRoleDataSuccess");

			}

		});

		// calltype must parse as an integer, and this happens after the SDK submit, so a bad value
		// throws only once role data has already been sent.
		Integer callType = Integer.parseInt(MyData.getString("calltype"));// 1 进入游戏 2 创建角色 3 角色升级
		String roleId = MyData.getString("roleid");
		String roleName =MyData.getString("rolename");
		String roleLevel = MyData.getString("rolelevel") ;
		String serverName = MyData.getString("servername");

		Log.d("youaisdk","submitRoleData callType "+callType);
		Log.d("youaisdk","submitRoleData rolename "+roleName);
		Log.d("youaisdk","submitRoleData roleid "+roleId);
		Log.d("youaisdk","submitRoleData servername "+serverName);

		// The role is replaced on every call, even for call types outside 1 to 3, which send no
		// stats event.
		sSdkStatRoleInfo =new SdkStatRoleInfo();
		sSdkStatRoleInfo.setServerName(serverName);
		sSdkStatRoleInfo.setRoleName(roleName);
		sSdkStatRoleInfo.setRoleLevel(roleLevel);
		sSdkStatRoleInfo.setRoleId(roleId);

		switch (callType){
			case 1:
				sSdkStatListener.enterGame(sSdkStatRoleInfo);
				break;

			case 2:
				sSdkStatListener.createRole(sSdkStatRoleInfo);
				break;

			case 3:
				sSdkStatListener.levelUp(sSdkStatRoleInfo);
				break;
		}
	}


	public static void switchAccount(int runfunc) {
		Log.d("youaisdk","switchAccount ");
		HashMap<String, String> mymesg = new HashMap<String, String>();
		// Lua is notified first, and then any active role is reported as exited.
		Cocos2dxLuaJavaBridgeEx.callLuaFunctionWithSet(runfunc, mymesg, true);
		if( sSdkStatRoleInfo !=null ){
			sSdkStatListener.exitGame(sSdkStatRoleInfo);
			sSdkStatRoleInfo =null;
		}
	}




	/**
	 * Each submit method passes the current role, which may be null, and the raw message to the
	 * base-class helper of the same name.
	 */
	public static void submitStartActivity(String msg) {
		submitStartActivityHelper(sSdkStatListener,sSdkStatRoleInfo, msg);
	}

	public static void submitFinishActivity(String msg) {
		submitFinishActivityHelper(sSdkStatListener,sSdkStatRoleInfo, msg);
	}

	public static void submitPayForCoins(String msg) {
		submitPayForCoinsHelper(sSdkStatListener,sSdkStatRoleInfo, msg);
	}

	public static void submitGainCoins(String msg) {
		submitGainCoinsHelper(sSdkStatListener,sSdkStatRoleInfo, msg);
	}

	public static void submitConsumeCoins(String msg) {
		submitConsumeCoinsHelper(sSdkStatListener,sSdkStatRoleInfo, msg);
	}

	public static void submitGainItems(String msg) {
		submitGainItemsHelper(sSdkStatListener,sSdkStatRoleInfo, msg);
	}

	public static void submitUseItems(String msg) {
		submitUseItemsHelper(sSdkStatListener,sSdkStatRoleInfo, msg);
	}

}
