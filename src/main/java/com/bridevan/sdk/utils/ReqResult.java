package com.bridevan.sdk.utils;

/**
 * 
 * 描述：网络请求结果回调
 * 
 */
public interface ReqResult {
	/**
	 * 网络请求结果回调
	 * @param result
	 */
	public void requestResult(String result);
}
