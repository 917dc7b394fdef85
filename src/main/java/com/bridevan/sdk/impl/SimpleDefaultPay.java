package com.bridevan.sdk.impl;

import com.bridevan.sdk.IPay;
import com.bridevan.sdk.PayParams;

/**
 * 没有配置支付插件时使用的默认支付插件（FD 默认SDK 的网页支付）
 */
public class SimpleDefaultPay implements IPay {

	@Override
	public void pay(PayParams params) {
		FDSDKDefaultSDK.getInstance().pay(params);
	}

	@Override
	public String getOrderExtension() {
		return null;
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return "pay".equals(methodName);
	}
}
