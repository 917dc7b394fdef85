/*
 * Singleton bridge between the game-facing FDSDK and the web pages in FDSDKActivity. login and pay
 * start FDSDKActivity with a URL from FDSDK.getURL. The page later calls request, which turns its
 * JSON into a map for httpPost. Every server call goes through authRequest. It adds appId, sorts
 * the keys, appends an MD5 sign, posts to the "visualURL" address on a RequestTask, and parses the
 * reply on the main thread. Shared instance state links these steps: the Context from initSDK,
 * openId set by getLoginResult and cleared by logout, account from the last request, and payParams
 * from the last pay call.
 */
package com.bridevan.sdk.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.InitResult;
import com.bridevan.sdk.PayParams;
import com.bridevan.sdk.PayResult;
import com.bridevan.sdk.UserExtraData;
import com.bridevan.sdk.utils.FDJsonUtils;
import com.bridevan.sdk.utils.ReqResult;
import com.bridevan.sdk.utils.RequestParams;
import com.bridevan.sdk.utils.RequestTask;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FDSDKDefaultSDK {
	
	/**
	 * Created on the first getInstance call and kept in a static field for the life of the
	 * process.
	 */
	private static FDSDKDefaultSDK instance;
	
	/**
	 * Null until initSDK runs. Login, logout, exit, pay and every toast use it, so initSDK must be
	 * called first.
	 */
	private Context aContext;
	private String openId;
	private String account;
	
	private PayParams payParams;
	
	public static FDSDKDefaultSDK getInstance(){
		if (instance == null) {
			instance = new FDSDKDefaultSDK();
		}
		return instance;
	}

	public void initSDK(Activity app) {
		this.aContext = app;
		// Init is reported straight away, with no server call.
		InitResult initResult = new InitResult(false);
		FDSDK.getInstance().onInitResult(initResult);
	}

	public void login() {
		// If "loginURL" has no address, a toast is shown and no activity starts.
		if (FDSDK.getInstance().getURL("loginURL") == null) {
			Toast.makeText(this.aContext, "找不到相关的地址", Toast.LENGTH_SHORT).show();
			return;
		}
		
		Intent loginIntent = new Intent(aContext,FDSDKActivity.class);
		loginIntent.putExtra("url", FDSDK.getInstance().getURL("loginURL"));
		// initSDK stores an Activity, so starting the activity from it needs no
		// FLAG_ACTIVITY_NEW_TASK.
		aContext.startActivity(loginIntent);
	}

	public void logout() {
		// A null openId means not logged in. In the dialog, the positive button only dismisses,
		// and the neutral button sends the logout request.
		if (this.openId == null) {
			Toast.makeText(this.aContext, "请先登录", Toast.LENGTH_SHORT).show();
		}else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.aContext);
			builder.setTitle("SDK注销帐号确认");
			builder.setMessage("主公，当前角色不能让你爽？");
			builder.setCancelable(true);
			builder.setPositiveButton("挺爽的", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
				}

			});
			builder.setNeutralButton("我要换帐号", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					Map<String,String> logoutParams = new HashMap<String,String>();
					logoutParams.put("method", "logout");
					logoutParams.put("openId", openId);
					authRequest(logoutParams, new RequestCallBack(){
						
						@Override
						public void onResult(int code, JSONObject data) {
							// openId is cleared and code 8 is reported whatever the code,
							// including the code 1 that parseAuthResult sends for an unparseable
							// reply.
							super.onResult(code, data);
							FDSDK.log("FDSDKDefaultSDK", "Logout interface");
							FDSDKDefaultSDK.this.openId = null;
							FDSDK.getInstance().onResult(8, "CODE_LOGOUT_SUCCESS!");
							FDSDK.getInstance().onLogout();
						}
						
					});
				}

			});
			builder.show();
		}
	}

	public void submitExtraData(UserExtraData data) {
		// An empty openId also counts as logged out here, while pay and logout check only for
		// null.
		if (TextUtils.isEmpty(this.openId)) {
			Toast.makeText(aContext, "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (data != null) {
			Map<String, String> info = setUserData(data);
			// setUserData returns null only for null input, which the check above already
			// excludes.
			if (info != null) {
				authRequest(info, new RequestCallBack() {
					
					@Override
					public void onResult(int code, JSONObject data) {
						FDSDK.log("FDSDKDefaultSDK", "Submit data Success!");
					}
				});	
			}
		}
	}

	public void exit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.aContext);
		builder.setTitle("SDK退出确认");
		builder.setMessage("主公，现在还早，要不要再玩一会？");
		builder.setCancelable(true);
		builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
			}

		});
		builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				Map<String,String> exitInfo = new HashMap<String,String>();
				exitInfo.put("method", "exit");
				exitInfo.put("openId", openId);
				authRequest(exitInfo, new RequestCallBack(){
					
					@Override
					public void onResult(int code, JSONObject data) {
						super.onResult(code, data);
						FDSDK.log("FDSDKDefaultSDK", "exit interface");
						if (code == 0) {
							FDSDK.getInstance().onResult(33, "CODE_EXIT_SUCCESS!");
						}
						// The process exits after any parsed reply, whatever its code. A null
						// reply string fires no callback, so the game keeps running.
						System.exit(0);
					}
					
				});
			}

		});
		builder.show();
	}

	public void pay(PayParams params) {
		if( this.openId == null ){
			Toast.makeText(this.aContext, "还没登陆，请先登陆", Toast.LENGTH_SHORT).show();
		} else if( params == null ){
			Toast.makeText(this.aContext, "支付数据为空，请检查数据", Toast.LENGTH_SHORT).show();
		}else{
			this.payParams = params;
			Intent payIntent = new Intent(this.aContext, FDSDKActivity.class);
			payIntent.putExtra("url", FDSDK.getInstance().getURL("payURL"));
			// The price is read as hundredths. For example, 600 becomes 6.00 and then "6", 650
			// becomes "6.5", and 1234 becomes "12.34". insertPayKey still sends the raw value,
			// such as "600", as amount.
			String paymoney = BigDecimal.valueOf(this.payParams.getPrice(), 2).stripTrailingZeros().toPlainString();
			payIntent.putExtra("price", paymoney);
			payIntent.putExtra("subject", params.getProductDesc());
			payIntent.putExtra("account", params.getRoleName());
			this.aContext.startActivity(payIntent);
		}
	}

	public void request(String jsonArguments, RequestCallBack callBack) {
		// Null or non-JSON input is dropped without calling callBack.
		if( jsonArguments != null && FDJsonUtils.isJson(jsonArguments)){
			Map<String,String> args = new HashMap<String,String>();
			try {
				JSONObject jsonObject = new JSONObject(jsonArguments);
				FDJsonUtils.jsonObjectInsertToMap(args, jsonObject);
				// This is overwritten on each request, and is null when the JSON has no "account"
				// key. setUserData later sends it as "accounts".
				this.account = args.get("account");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// If parsing throws, the partly filled map is still posted.
			httpPost(args,callBack);
		}
	}
	
	
	enum RequestType{
		LOGINREQUEST, PAYREQUEST
	}
	
	public void httpPost(final Map<String, String> args, final RequestCallBack callBack) {
//		默认当前是请求登录
		RequestType requestType = RequestType.LOGINREQUEST;
		// Only "pay" selects a payment. Any other method is treated as a login, so its code 0
		// reply goes to getLoginResult.
		if (args.get("method").equals("pay")) {
//			如果是传递支付数据，则改变请求类型
			requestType = RequestType.PAYREQUEST;
		}
		
		if ( requestType == RequestType.PAYREQUEST) {
			FDSDK.log("FDSDKDefaultSDK", "请求支付");
			// insertPayKey reads payParams and openId, so pay() must have run before the page
			// sends a "pay" request.
			insertPayKey(args);			
		}
		
		final RequestType type = requestType;
		authRequest(args, new RequestCallBack() {
			
			@Override
			public void onResult(int code, JSONObject data) {
				super.onResult(code, data);
				// Non-zero codes stop here, and the caller's callBack is not called.
				if (code == 0) {
					switch (type) {
					case LOGINREQUEST:
						FDSDKDefaultSDK.this.getLoginResult(data);
						break;
					case PAYREQUEST:
						FDSDKDefaultSDK.this.getPayResult(data);
						break;
					default:
						break;
					}
					if (callBack != null) {
						callBack.onResult(code, data);
					}
				}
			}
		});
	}
	
	private void authRequest(Map<String, String> dataValue, final RequestCallBack callBack) {
		if (dataValue == null) {
			return;
		}
		// appId is added before sorting so it is covered by the sign. The sign itself is added
		// after hashing, so it is not part of the signed data.
		insertGameKey(dataValue);
		
		Map<String, String> map = FDJsonUtils.sortMapByKey(dataValue);
		String sign = FDJsonUtils.reqDataMD5(map);
		map.put("sign", sign);
		RequestParams p = new RequestParams(map, FDSDK.getInstance().getURL("visualURL"));
		RequestTask requestTask = new RequestTask(new ReqResult() {
			
			@Override
			public void requestResult(final String resultStr) {
				// The reply is posted to the main thread before parsing, so every RequestCallBack
				// runs there and may touch the UI.
				FDSDK.getInstance().runOnMainThread(new Runnable() {
					
					@Override
					public void run() {
						FDSDKDefaultSDK.this.parseAuthResult(resultStr,callBack);
					}
				});
			}
		});
		requestTask.execute(p);
	}
	
	public void parseAuthResult(String resultStr,RequestCallBack callBack) {
		// A null reply fires no callback at all. A reply that resultMessage cannot turn into an
		// object gives code 1 with null data.
		if (resultStr != null) {
			JSONObject jRet = FDJsonUtils.resultMessage(resultStr);
			if (jRet != null && callBack != null) {
				callBack.onResult(0, jRet);
			}else {
				callBack.onResult(1, null);
			}
		}
	}

	public void showErrorMsg(int code, JSONObject data) {
		String errorMsg = null;
		try {
			// If msg is missing or data is null, errorMsg stays null and the toast shows "null".
			errorMsg = data.getString("msg");
		} catch (Exception e) {
			
		}
		Toast.makeText(aContext, "errorCode:"+code+", errorMessage:"+errorMsg, Toast.LENGTH_SHORT).show();
	}
	
	private Map<String,String> setUserData(UserExtraData extraData){
		if (extraData == null) {
			return null;
		}
		Map<String,String> userData = new HashMap<String,String>();
		userData.put("method", "submit");
		userData.put("accounts", this.account);
		userData.put("roleName", extraData.getRoleName());
		userData.put("roleLevel", extraData.getRoleLevel());
		userData.put("serverID", String.valueOf(extraData.getServerID()));
		userData.put("vipLv", String.valueOf(extraData.getVipLv()));
		userData.put("moneyNum", String.valueOf(extraData.getMoneyNum()));
		userData.put("createTime", String.valueOf(extraData.getCreateTime()));
		String dataType = String.valueOf(extraData.getDataType());
		if (TextUtils.isEmpty(dataType)) {
			Toast.makeText(this.aContext, "dateType呢", Toast.LENGTH_SHORT).show();
		}
		
		userData.put("dataType", dataType);
		FDSDK.log("FDSDKDefaultSDK", "上传角色数据----"+userData.toString());
		
		return userData;
	}
	
	public void getLoginResult(JSONObject data) {
		try {
			FDSDK.log("FDSDKDefaultSDK", "login information:" + data.toString());
			this.openId = data.getString("openId");
			String loginMsg = "openId=" + this.openId;
			FDSDK.getInstance().onResult(4, "SDK LOGIN SUCCESS!");
			FDSDK.getInstance().onLoginResult(loginMsg);
			Map<String,String> map = new HashMap<String,String>();
			try {
				// InterfaceStatus holds a JSON string inside data, and each key whose value is "0"
				// is listed. For example, {"pay":"0","exit":"1"} lists only "pay". A bad or
				// missing InterfaceStatus is only logged, because login success was already
				// reported above.
				JSONObject jObject = new JSONObject(data.getString("InterfaceStatus"));
				FDJsonUtils.jsonObjectInsertToMap(map, jObject);
				StringBuilder sb = new StringBuilder();
				Set<String> keys = map.keySet();
				for (String key : keys) {
					if (map.get(key).equals("0")) {
						sb.append(key + "、");
					}
				}
				
				if (sb.length() != 0) {
					sb.append("这几个接口还没接入！");
					TextView messageView = new TextView(aContext);
					messageView.setText(sb);
					new AlertDialog.Builder(aContext).setTitle("信息").setView(messageView).setPositiveButton("确定", null).create().show();					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			// A missing openId throws before any success report, so login failure is reported as
			// code 5.
			FDSDK.getInstance().onResult(5, "SDK LOGIN FAIL!");
		}
	}

	public void getPayResult(JSONObject data) {
		try {
			// If pay() was never called, payParams is null. The exception is caught and no pay
			// result is reported.
			PayResult payResult = new PayResult();
			payResult.setProductID(payParams.getProductId());
			payResult.setProductName(payParams.getProductName());
			payResult.setExtension(payParams.getOrderID());
			FDSDK.getInstance().onResult(10, "SDK PAY SUCCESS！");
			FDSDK.getInstance().onPayResult(payResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void insertGameKey(Map<String,String> map) {
		// This overwrites any appId already in the map.
		map.put("appId",String.valueOf(FDSDK.getInstance().getAppID()));
	}
	
	public void insertPayKey(Map<String,String> map) {
		// The same order ID is sent under two keys.
		map.put("bridevanOrderId", payParams.getOrderID());
		map.put("openId", openId); 
		map.put("amount",String.valueOf(payParams.getPrice()));
		map.put("extension", payParams.getOrderID());
	}

}
