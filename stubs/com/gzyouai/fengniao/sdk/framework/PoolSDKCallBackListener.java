// Stands in for the YouAi pool ("fengniao") sign-in and billing SDK: the init result (11 success, -11 failure).
package com.gzyouai.fengniao.sdk.framework;

public interface PoolSDKCallBackListener {
	void poolSdkCallBack(int sdkCode, String msg);
}
