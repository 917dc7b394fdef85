/*
 * Helpers for request and response JSON: they check and parse server replies, copy a JSONObject
 * into a string map, sort parameters by key and sign them with MD5 plus the SDK app key.
 * resultMessage shows Toasts through the SDK context when it fails, so call it on the main thread.
 */
package com.bridevan.sdk.utils;

import android.widget.Toast;

import com.bridevan.sdk.FDSDK;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 描述：Json实用方法
 * 
 */
public class FDJsonUtils {
	/**
	 * 判断字符串是否为非空的json对象
	 * @param json
	 * @return
	 */
	public static boolean isJson(String json) {
		boolean result = false;
		// Only the exact literal "{}" is rejected as empty, so "{ }" with a space still counts as
		// JSON.
		if (json != null && !json.equals("{}")) {
			try {
				new JSONObject(json);
				result = true;
			} catch (JSONException e) {
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * json对象插入到map中
	 * @param map
	 * @param jsonObject
	 */
	public static void jsonObjectInsertToMap(Map<String, String> map, JSONObject jsonObject){
		if(jsonObject!=null){
			try {
				@SuppressWarnings("rawtypes")
				Iterator it = jsonObject.keys();
				while(it.hasNext()){
					String key = String.valueOf(it.next());
					Object obj = jsonObject.get(key);
					// Integers become decimal text and other values go through getString. An
					// exception ends the loop silently and keeps the keys already copied.
					if(obj instanceof Integer){
						int intValue = jsonObject.getInt(key);
						map.put(key, intValue+"");
					}else{
						map.put(key, jsonObject.getString(key));
					}
				}
			} catch (Exception e) {
				
			}
		}
		
	}
	
	/**
	 * Map根据key的字典序排序
	 * @param map
	 * @return
	 */
	public static Map<String, String> sortMapByKey(Map<String, String> map) {
        Map<String, String> sortedMap = null;
        if (map != null && !map.isEmpty()) {
        	// Plain compareTo orders keys by UTF-16 code unit, so "B" comes before "a". A null or
        	// empty map returns null, not an empty map.
        	sortedMap = new TreeMap<String, String>(new Comparator<String>() {
                public int compare(String lhs, String rhs) {
                    return lhs.compareTo(rhs);
                }
            });
            sortedMap.putAll(map);
        }
        return sortedMap;
    }
	
	
	/**
	 * 请求参数进行md5加密
	 * @param strParams 请求参数
	 * @return md5加密字符串
	 */
	public static String reqDataMD5(Map<String, String> strParams) {
		Set<String> keySet = strParams.keySet();
		StringBuilder strB = new StringBuilder();
		// Pairs are joined as key=value with no separator, in the map's iteration order, and then
		// the app key is added: {a=1,b=2} with key K hashes "a=1b=2K".
		for (String key : keySet) {
			strB.append(key + "=" + strParams.get(key));
		}
		String appKey = FDSDK.getInstance().getAppKey();
		strB.append(appKey);
		String md5Str = strB.toString();
		String md5De = EncryptUtils.md5(md5Str).toLowerCase();
		return md5De;
	}
	
	/**
	 * 对服务器返回的数据进行json解析
	 * @param result 请求结果
	 * @return 解析结果
	 */
	public static JSONObject resultMessage(String result){
		JSONObject data = null;
		if (result == null) {
			result = null;
		} else {
			if(isJson(result)){
				try{
					JSONObject resultObject = new JSONObject(result);
					// A non-zero errorCode shows the code and data.msg in a Toast and returns
					// null. A missing key or bad JSON ends in the catch, which also returns null.
					int state = resultObject.getInt("errorCode");
					if(state==0){
						data = resultObject.getJSONObject("data");
						if(data!=null){
							return data;
						}else{
							Toast.makeText(FDSDK.getInstance().getContext(), "返回數據爲空！", Toast.LENGTH_SHORT).show();
							return data;
						}
					}else{
						data = resultObject.getJSONObject("data");
						Toast.makeText(FDSDK.getInstance().getContext(), "错误码："+state+", 错误信息："+data.getString("msg"), Toast.LENGTH_SHORT).show();
						return null;
					}
				}catch(Exception e){
					e.printStackTrace();
					data = null;
				}
			}
		}
		return data;
	}
	
}
