/*
 * Outcome of one HwHttpManage.post, delivered on the main thread.
 */
package com.ixviza.sdk.Interface;

public interface HwHttpListener {
	void succeed(String response);

	void fail(String message);
}
