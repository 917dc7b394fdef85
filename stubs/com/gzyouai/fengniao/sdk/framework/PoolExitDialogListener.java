// Stands in for the YouAi pool ("fengniao") sign-in and billing SDK: the exit dialog's answer (1 exit, -1 stay).
package com.gzyouai.fengniao.sdk.framework;

public interface PoolExitDialogListener {
	void onDialogResult(int result, String resultContent);
}
