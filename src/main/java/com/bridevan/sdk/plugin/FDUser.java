/*
 * Forwards account actions (login, switch account, account center, logout, exit, gift codes) from
 * a lazily created singleton to the user plugin. init takes the plugin from PluginFactory and
 * falls back to SimpleDefaultUser. Until init runs, each action except submitExtraData is silently
 * skipped. Most actions are posted to the main thread. submitExtraData always sends the role data
 * to the backend through SubmDataTask and also passes it to the plugin when the plugin reports
 * support.
 */
package com.bridevan.sdk.plugin;

import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.IUser;
import com.bridevan.sdk.PluginFactory;
import com.bridevan.sdk.UserExtraData;
import com.bridevan.sdk.impl.SimpleDefaultUser;
import com.bridevan.sdk.subData.SubmDataTask;

public class FDUser {
	private IUser userPlugin;
	private static FDUser instance = null;
	
	private FDUser(){
		
	}
	
	public void init(){
		userPlugin = (IUser)(PluginFactory.getInstance().initPlugin(IUser.PLUGIN_TYPE));
		if(userPlugin == null){
			userPlugin = new SimpleDefaultUser(FDSDK.getInstance().getContext());
		}
	}
	
	public static FDUser getInstance(){
		if(instance == null){
			instance = new FDUser();
		}
		return instance;
	}
	
	public boolean isSupport(String methodName){		
		return userPlugin == null ? false: userPlugin.isSupportMethod(methodName);
	}
	
	public void login(){
		// This login is put off while FDSDK.isUpdate is set (isLogin makes ApkUpdata.goToLogin run
		// it); the custom-data login does not check it.
		FDSDK.getInstance().isLogin = FDSDK.getInstance().isUpdate;
		if(userPlugin != null && !FDSDK.getInstance().isUpdate){
			FDSDK.getInstance().runOnMainThread(new Runnable() {		
				@Override
				public void run() {
					userPlugin.login();				
				}
			});		
		}
	}
	
	public void login(final String customData){
		if(userPlugin != null){
			FDSDK.getInstance().runOnMainThread(new Runnable() {		
				@Override
				public void run() {
					userPlugin.loginCustom(customData);				
				}
			});
		}
	}
	
	public void switchLogin(){
		if(userPlugin != null){
			FDSDK.getInstance().runOnMainThread(new Runnable() {		
				@Override
				public void run() {
					userPlugin.switchLogin();				
				}
			});	
		}
	}
		
	public void showAccountCenter(){
		if(userPlugin != null){
			FDSDK.getInstance().runOnMainThread(new Runnable() {		
				@Override
				public void run() {
							userPlugin.showAccountCenter();			
				}
			});	
		}
	}
	
	public void logout(){
		if(userPlugin != null){
			FDSDK.getInstance().runOnMainThread(new Runnable() {		
				@Override
				public void run() {
					userPlugin.logout();				
				}
			});
		}
	}
	/**
	 * 提交角色扩展数据，先提交到后台，插件支持时再交给插件
	 * @param data
	 */
	public void submitExtraData(final UserExtraData data) {
		
		// This upload does not depend on the plugin, so it runs even before init.
		FDSDK.getInstance().runOnMainThread(new Runnable() {		
			@Override
			public void run() {
				//无论有没有用户界面都要先提交到后台
				SubmDataTask submDataTask = new SubmDataTask();
				submDataTask.execute(data);
			}
		});
		
		// The support check runs on the caller's thread; only the plugin call itself is posted.
		if (userPlugin != null && userPlugin.isSupportMethod("submitExtraData")) {
			FDSDK.getInstance().runOnMainThread(new Runnable() {		
				@Override
				public void run() {
							userPlugin.submitExtraData(data);			
				}
			});	
		} 
	}
	
	public void exit(){
		if(userPlugin != null){
			FDSDK.getInstance().runOnMainThread(new Runnable() {		
				@Override
				public void run() {
							userPlugin.exit();			
				}
			});
		}
	}

	public void postGiftCode(String code){
		if(userPlugin != null){
			// Unlike the other actions, this call runs on the caller's thread rather than being
			// posted to the main thread.
			userPlugin.postGiftCode(code);
		}
	}
}
