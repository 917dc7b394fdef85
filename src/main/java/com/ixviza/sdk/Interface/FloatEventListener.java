package com.ixviza.sdk.Interface;

/**
 * IxvizaSdk.initSdk handles these codes; any other value is ignored.
 */
public interface FloatEventListener {
	/** 0 个人中心, 1 社区, 2 客服, 3 隐藏 */
	void eventCode(int code);
}
