/*
 * Pairs the POST parameters with the address they are sent to, as the argument that RequestTask
 * executes with.
 */
package com.bridevan.sdk.utils;

import java.util.Map;

/**
 * 
 * 描述：网络请求参数
 * 
 */
public class RequestParams {
	public Map<String, String> params;// 请求参数
	public String reqAddress;// 请求地址
	
	public RequestParams(Map<String, String> params, String reqAddress) {
		super();
		this.params = params;
		this.reqAddress = reqAddress;
	}
}
