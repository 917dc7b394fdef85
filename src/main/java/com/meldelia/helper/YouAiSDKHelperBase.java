/*
 * Shared helpers for a channel SDK: an HTTP login check and statistics forwarding. logincheck
 * builds a JSON request on a worker thread and sends it through HttpHelper.doGet. It reports the
 * parsed reply to a LoginCheckListner on the UI thread while a progress dialog shows. The submit
 * helpers and paySuccessHelper parse their jsonData with parseParams, pick named fields and pass
 * them to a SdkStatListener, but only when role info is set; otherwise they only log.
 */
package com.meldelia.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import com.meldelia.sdkstat.SdkStatListener;
import com.meldelia.sdkstat.SdkStatRoleInfo;
import com.meldelia.utils.HttpHelper;

import java.net.URLEncoder;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouAiSDKHelperBase
{

	/**
	 * Title and message of the logincheck progress dialog; they are public and mutable, and a
	 * change applies from the next call.
	 */
	static public String sLoadTipTitle = "verify account";
	static public String sLoadTip = "Data loading...Please wait";
	
	static public int shareCallback = 0;
	
	static public Activity sActivity_ = null;
	
	static public String shareType = "";
	
	/**
	 * Sent with every login request, so they must be set before logincheck for the server to
	 * receive them.
	 */
	static public String bigChannelSimpleName = "";
	static public String smallChannelSimpleName = "";
	
	static public interface LoginCheckListner{  
		/**
		 * onFinish receives the server's openId and serverSign, the userType the server returned,
		 * and the timestamp this request sent.
		 */
		public void onFinish(String serverUID, String serverSign, int byUserType, String timestamp);
		public void onFailed(String msg);
	}
	
	static public void logincheck(final Activity activity, final String logincheckUrl, final String uid, final String token,final String userid,
			final String sourceid,final int userType,final String ver, final LoginCheckListner listner){
		Log.d("youaisdk","logincheck");
		sActivity_ = activity;
		// Shown before the worker starts and dismissed at its end, after both success and failure.
		final ProgressDialog proDialog = ProgressDialog.show(activity, sLoadTipTitle, sLoadTip);
		Thread checkThread = new Thread(new Runnable() {
		public void run() {
				try {
					// Time in whole seconds, e.g. 12345678 ms becomes "12345".
					final String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
					JSONObject json = new JSONObject();
					// sourceid fills both channel fields; token goes out as "sign", uid as
					// "openId" and userid as "other".
					json.put("channelSimpleName", sourceid);
					json.put("channelKey", sourceid);
					json.put("timestamp", timestamp);
					json.put("var", ver);
					json.put("userType", userType);
					json.put("sign", token);
					json.put("openId", uid); 
					json.put("other", userid);
					json.put("bigChannelSimpleName", bigChannelSimpleName);
					json.put("smallChannelSimpleName", smallChannelSimpleName);
					String encodedJson = URLEncoder.encode(json.toString(), "UTF-8");
					// The URL-encoded JSON replaces every "$jsonData" in the URL; a URL without
					// that marker is sent unchanged and without the data.
					String url = logincheckUrl.replace("$jsonData", encodedJson);
					JSONObject ret = new JSONObject(HttpHelper.doGet(url));
					final int returnCode = ret.getInt("returnCode");
					// Only returnCode 1 counts as success; any other value reports the server's
					// "msg" text through onFailed.
					if (returnCode == 1) {
						// 登陆成功
						final int byUserType = ret.getInt("userType");
						final String serverSign = ret.getString("serverSign");
						final String serverUID = ret.getString("openId");

						activity.runOnUiThread(new Runnable() {
							public void run() {
								listner.onFinish(serverUID,serverSign,byUserType,timestamp);
							}
						});
					} else {
						// 登陆失败
						activity.runOnUiThread(new Runnable() {
							public void run() {
								try {
									// If the reply has no "msg", the JSONException is printed and
									// no listener method runs.
									listner.onFailed(ret.getString("msg"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
				} catch (Exception e) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							listner.onFailed("unknown error");
						}
					});
				}
				proDialog.dismiss();
			}
		});
		checkThread.start();
	}
	
	
	/**
	 * Parse a JSON object string into a key-value bundle.
	 * 
	 * @param paramsString
	 *            the JSON object text
	 * @return a dictionary bundle of keys and values, or null if parsing fails
	 */
	public static Bundle parseParams(String paramsString) {
		Bundle params = null;
		try {
			JSONObject jsonObj = new JSONObject(paramsString);
			params = new Bundle();
			JSONArray jsonNames = jsonObj.names();
			// names() is null for an empty object, so the loop runs zero times and an empty Bundle
			// is returned.
			for (int i = 0, n = (jsonNames == null) ? 0 : jsonNames.length(); i < n; ++i) {
				String itemName = jsonNames.getString(i);
				// getString turns values that are not strings into text, e.g. 5 becomes "5" and a
				// nested object becomes its JSON text, which lets itemList be parsed again below.
				String itemValue = jsonObj.getString(itemName);
				params.putString(itemName, itemValue);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any parse error gives null rather than a partly filled Bundle.
			params = null;
		}
		return params;
	}
	
	static public void paySuccessHelper(final Activity activity, SdkStatListener sSdkStatListener, SdkStatRoleInfo sSdkStatRoleInfo, String jsonData)
	{
		Log.d("youaisdk","paySuccess");
		// jsonData must be a JSON object; a missing "orderId" or "payAmount" reads as null.
		Bundle params = parseParams(jsonData);
		String orderID = params.getString("orderId");
		String payAmount = params.getString("payAmount");
		if (null != sSdkStatRoleInfo) {
			Log.d("youaisdk","sSdkStatListener  paySuccess start  ");
			sSdkStatListener.paySuccess(activity,sSdkStatRoleInfo,orderID,payAmount);
		}
		else {
			Log.d("youaisdk","sSdkStatRoleInfo is null ");
		}
	}

	
	static  public void submitGainItemsHelper(SdkStatListener sSdkStatListener, SdkStatRoleInfo sSdkStatRoleInfo,  String jsonData)
	{
		Log.d("youaisdk","submitGainItemsHelper");
		Bundle params = parseParams(jsonData);
		String source = params.getString("source");
		String items = params.getString("itemList");
				
		if (null != sSdkStatRoleInfo) {

			// itemList is itself JSON object text mapping item names to counts, e.g.
			// {"sword":2,"gem":5} gives two gainItems calls with "2" and "5"; Bundle key order is
			// not fixed.
			Bundle itemBundle = parseParams(items);
			Set<String> itemnameSet = itemBundle.keySet();
			
			for (String itemname : itemnameSet) {
				String itemnum = String.valueOf(itemBundle.get(itemname));
				sSdkStatListener.gainItems(sSdkStatRoleInfo, source, itemname, itemnum);
			}
		}
		else {
			Log.d("youaisdk","sSdkStatRoleInfo is null ");
		}
	}

	static public void submitUseItemsHelper(SdkStatListener sSdkStatListener, SdkStatRoleInfo sSdkStatRoleInfo,  String jsonData)
	{
		Log.d("youaisdk","submitUseItemsHelper");
		Bundle params = parseParams(jsonData);
		String destination = params.getString("destination");
		String items = params.getString("itemList");
		if (null != sSdkStatRoleInfo) {

			// Same item loop as submitGainItemsHelper, but each entry goes to useItems with the
			// destination.
			Bundle itemBundle = parseParams(items);
			Set<String> itemnameSet = itemBundle.keySet();
			
			for (String itemname : itemnameSet) {
				String itemnum = String.valueOf(itemBundle.get(itemname));
				sSdkStatListener.useItems(sSdkStatRoleInfo, destination, itemname, itemnum);
			}
		}
		else {
			Log.d("youaisdk","sSdkStatRoleInfo is null ");
		}
	}
	
	
	static public void submitConsumeCoinsHelper(SdkStatListener sSdkStatListener, SdkStatRoleInfo sSdkStatRoleInfo,  String jsonData)
	{
		Log.d("youaisdk","submitConsumeCoinsHelper");
		Bundle params = parseParams(jsonData);
		String destination = params.getString("destination");
		String coinType = params.getString("coinType");
		// The "number" key supplies the coin count passed as coinNum.
		String coinNum = params.getString("number");
		if (null != sSdkStatRoleInfo) {

			sSdkStatListener.consumeCoins(sSdkStatRoleInfo, destination, coinType, coinNum);
		}
		else {
			Log.d("youaisdk","sSdkStatRoleInfo is null ");
		}
	}
	
	static public void submitPayForCoinsHelper(SdkStatListener sSdkStatListener, SdkStatRoleInfo sSdkStatRoleInfo,  String jsonData)
	{
		Log.d("youaisdk","submitPayForCoinsHelper");
		Bundle params = parseParams(jsonData);
		// The "amount" key is passed as totalAmount and "number" as the coin count.
		String totalAmount = params.getString("amount");
		String coinType = params.getString("coinType");
		String coinNum = params.getString("number");
		if (null != sSdkStatRoleInfo) {

			sSdkStatListener.payForCoins(sSdkStatRoleInfo, totalAmount, coinType, coinNum);
		}
		else {
			Log.d("youaisdk","sSdkStatRoleInfo is null ");
		}
	}

	static public void submitGainCoinsHelper(SdkStatListener sSdkStatListener, SdkStatRoleInfo sSdkStatRoleInfo,  String jsonData)
	{
		Log.d("youaisdk","submitGainCoinsHelper");
		Bundle params = parseParams(jsonData);
		String source = params.getString("source");
		String coinType = params.getString("coinType");
		String coinNum = params.getString("number");
		if (null != sSdkStatRoleInfo) {

			sSdkStatListener.gainCoins(sSdkStatRoleInfo, source, coinType, coinNum);
		}
		else {
			Log.d("youaisdk","sSdkStatRoleInfo is null ");
		}
	}
	
	static public void submitStartActivityHelper(SdkStatListener sSdkStatListener, SdkStatRoleInfo sSdkStatRoleInfo,  String jsonData)
	{
		Log.d("youaisdk","submitStartActivityHelper");
		Bundle params = parseParams(jsonData);
		// The task id is read from the "mission" key.
		String taskID = params.getString("mission");
		if (null != sSdkStatRoleInfo) {

			sSdkStatListener.startActivity(sSdkStatRoleInfo, taskID);
		}
		else {
			Log.d("youaisdk","sSdkStatRoleInfo is null ");
		}
	}
	
	
	static public void submitFinishActivityHelper(SdkStatListener sSdkStatListener, SdkStatRoleInfo sSdkStatRoleInfo,  String jsonData)
	{
		Log.d("youaisdk","submitFinishActivityHelper");
		Bundle params = parseParams(jsonData);
		String taskID = params.getString("mission");
		// "passed" and "duration" are forwarded as text, without being parsed.
		String status = params.getString("passed");
		String time = params.getString("duration");
		
		
		if (null != sSdkStatRoleInfo) {

			sSdkStatListener.finishActivity(sSdkStatRoleInfo, taskID, status, time);
		}
		else {
			Log.d("youaisdk","sSdkStatRoleInfo is null ");
		}
	}
}
