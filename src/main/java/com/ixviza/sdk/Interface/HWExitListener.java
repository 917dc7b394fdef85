/*
 * Callback the game passes to exit; it receives code 1 on confirm.
 */
package com.ixviza.sdk.Interface;

public interface HWExitListener {
	/** 用户确认退出 */
	void ExitListener(int code);
}
