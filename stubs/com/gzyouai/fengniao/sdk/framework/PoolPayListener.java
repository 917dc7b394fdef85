// Stands in for the YouAi pool ("fengniao") sign-in and billing SDK: the pay result.
package com.gzyouai.fengniao.sdk.framework;

public interface PoolPayListener {
	void onPaySuccess(String result);

	void onPayFailed(String payCode, String msg);
}
