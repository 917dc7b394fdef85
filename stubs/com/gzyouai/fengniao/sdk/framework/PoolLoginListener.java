// Stands in for the YouAi pool ("fengniao") sign-in and billing SDK: the login result.
package com.gzyouai.fengniao.sdk.framework;

public interface PoolLoginListener {
	void onLoginSuccess(PoolLoginInfo loginInfo);

	void onLoginFailed(String msg);
}
