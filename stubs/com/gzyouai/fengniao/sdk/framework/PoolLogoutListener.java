// Stands in for the YouAi pool ("fengniao") sign-in and billing SDK: a logout made on the SDK side.
package com.gzyouai.fengniao.sdk.framework;

public interface PoolLogoutListener {
	void onLogoutSuccess();
}
