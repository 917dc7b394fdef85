package com.ixviza.sdk.Interface;

public interface HwRegBackListener {
	/** 0 返回首页, 1 换方式登录, 2 手机号注册 */
	void back(int code);
}
