/*
 * Methods the identification page calls on FDIDActivity; @JavascriptInterface exposes each to page
 * script.
 */
package com.bridevan.sdk.identify;

import android.webkit.JavascriptInterface;

public interface JSInterface {
	
	/***
	 * 接受H5传过来的数据
	 */
	@JavascriptInterface
	public void analyzeFromH5(String args);
	
	/***
	 * 关闭页面
	 */
	@JavascriptInterface
	public void closeWindow();

	/***
	 * 关闭页面
	 */
	@JavascriptInterface
	public void closeFCMWindow();
}
