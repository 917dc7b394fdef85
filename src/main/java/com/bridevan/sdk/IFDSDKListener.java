package com.bridevan.sdk;

import com.bridevan.sdk.verify.UToken;

/**
 * SDK调用回调接口
 *
 */
public interface IFDSDKListener {
	// 支付回调
	public void onPayResult(PayResult result);

	// 初始化回调
	public void onInitResult(InitResult result);

	// 验证回调
	public void onAuthResult(UToken info);

	// 登出回调
	public void onLogout();
	
	// SDK结果回调
	public void onResult(int status, String msg);

}
