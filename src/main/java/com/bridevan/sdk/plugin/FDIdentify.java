/*
 * Wraps the identity-verification plugin as a lazily created singleton and fetches the user's
 * verification status from the server. init loads the plugin from PluginFactory and falls back to
 * SimpleIdentify, so afterwards the plugin is never null. isIdentify and isAudlt call the plugin
 * without a null check, so init must run first. getIdentifyInfo sends the channel, user and app
 * IDs with an MD5 sign through RequestTask. The reply is parsed on the main thread into
 * FDSDK.identifyInfo. The play-time timer starts when the switch is on and the user is not an
 * adult.
 */
package com.bridevan.sdk.plugin;

import android.text.TextUtils;

import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.FDTimeCalculation;
import com.bridevan.sdk.IIdentify;
import com.bridevan.sdk.PluginFactory;
import com.bridevan.sdk.identify.IdentifyInfo;
import com.bridevan.sdk.identify.SimpleIdentify;
import com.bridevan.sdk.utils.FDJsonUtils;
import com.bridevan.sdk.utils.ReqResult;
import com.bridevan.sdk.utils.RequestParams;
import com.bridevan.sdk.utils.RequestTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FDIdentify {
	private IIdentify identifyPlugin;
	private static FDIdentify instance = null;
	private FDIdentify(){}
	public static FDIdentify getInstance(){
		// Created on the first call; every later call returns the same object.
		if(instance == null){
			instance = new FDIdentify();
		}
		return instance;
	}
	
	public void init(){
		identifyPlugin = (IIdentify)(PluginFactory.getInstance().initPlugin(IIdentify.PLUGIN_TYPE));
		if(identifyPlugin == null){
			identifyPlugin = new SimpleIdentify(FDSDK.getInstance().getContext());
		}
	}
	
	public boolean isSupport(String methodName){
		// Returns false before init has set a plugin.
		return identifyPlugin == null ? false:identifyPlugin.isSupportMethod(methodName);
	}
	
	public void identify(){
		if(identifyPlugin != null){
			identifyPlugin.identify();
		}
	}
	
	public boolean isIdentify(){
		return identifyPlugin.isIdentify();
	}
	
	public boolean isAudlt(){
		return identifyPlugin.isAudlt();
	}
	
	public void getIdentifyInfo(){
		Map<String,String> params = new HashMap<String,String>();
		// The "" + concatenation turns each ID into a String; a null object would become the text
		// "null".
		params.put("channelID", "" + FDSDK.getInstance().getCurrChannel());
		params.put("userID", "" + FDSDK.getInstance().getUToken().getUserID());
		params.put("appID",""+FDSDK.getInstance().getAppID());
		//字典序排序，算md5
		params = FDJsonUtils.sortMapByKey(params);
		String sign = FDJsonUtils.reqDataMD5(params);
		//将数据放入请求
		params.put("sign", sign);
		RequestParams reqParams = new RequestParams(params
				,FDSDK.getInstance().getURL("FD_GETRNINFO_URL"));
		RequestTask requestTask = new RequestTask(new ReqResult(){
			@Override
			public void requestResult(final String result) {	
				// Parsing is moved to the main thread, so identifyInfo is written and the timer
				// started there.
				FDSDK.getInstance().runOnMainThread(new Runnable() {	
					@Override
					public void run() {
						parseIdentifyInfo(result);		
					}
				});	
			}
		});
		requestTask.execute(reqParams);
	}
	
	private void parseIdentifyInfo(String result){
		// An empty or null reply is ignored, leaving any earlier identifyInfo in place.
		if (result == null || TextUtils.isEmpty(result)){
			return;
		}
		
		try{
			JSONObject jsonObj = new JSONObject(result);	
			int errorCode = jsonObj.getInt("errorCode");
			if (errorCode == 0){
				JSONObject jsonData = jsonObj.getJSONObject("data");
				// All fields are read before the constructor runs, so a single missing key throws,
				// the exception is printed and the old identifyInfo is kept.
				FDSDK.getInstance().identifyInfo = new IdentifyInfo(jsonData.getInt("createTime")
						,jsonData.getInt("isSwitch"),jsonData.getInt("isAuth")
						,jsonData.getInt("isAdult"),jsonData.getInt("forceAuth")
						,jsonData.getJSONArray("interval")
						,jsonData.getString("time"));			
				
				// For example, a reply where getIsSwitch is true and getIsAdult is false starts
				// the timer; an adult or a disabled switch starts nothing.
				if (FDSDK.getInstance().identifyInfo.getIsSwitch()
						&& !FDSDK.getInstance().identifyInfo.getIsAdult()) {
					//时间统计
					FDTimeCalculation.getInstance().startTimer();
				}			
			}else{
				FDSDK.log("FDSDK", "auth failed. the state is " + errorCode);
			}
		
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
}
