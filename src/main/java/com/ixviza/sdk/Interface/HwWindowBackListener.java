/*
 * Callback that carries a single true-or-false answer.
 */
package com.ixviza.sdk.Interface;

public interface HwWindowBackListener {
	void back(boolean ok);
}
