// Stands in for the YouAi pool ("fengniao") sign-in and billing SDK: the answer to a role data submit.
package com.gzyouai.fengniao.sdk.framework;

public interface PoolRoleListener {
	void onRoleDataSuccess(String result);
}
