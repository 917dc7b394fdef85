/*
 * Reports device and network facts to Lua. Each method that takes a callback reads one value, puts
 * it in a one-entry map under a fixed key, and hands it to callLuaFunctionWithString. That method
 * turns the map into a JSON object and passes it, with the callback handle, to
 * Cocos2dxLuaJavaBridgeEx. getDeveiceIDFA instead returns its value directly and keeps it in
 * shared preferences, so later calls return the same string.
 */
package com.meldelia.devices;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.meldelia.lua.Cocos2dxLuaJavaBridgeEx;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class DevicesUtils {

	/**
	 * 获取设备Model
	 */
	public static void getDeviceModel(int callback)
	{
		String model = Build.MODEL;
		
		HashMap<String, String> data = new HashMap<String, String>();
        data.put("deviceModel", model);
        callLuaFunctionWithString(callback, data);
	}

	/**
	 * 获取系统版本
	 */
	public static void getSystemVersion(int callback)
	{
		String systemVersion = Build.VERSION.RELEASE;
		
		HashMap<String, String> data = new HashMap<String, String>();
        data.put("systemVersion", systemVersion);
        callLuaFunctionWithString(callback, data);
	} 
	
	
	/**
	 * IDFA获取设备唯一id
	 * @return idfa
	 */
	public static String getDeveiceIDFA()
	{
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		SharedPreferences shared = activity.getBaseContext().getSharedPreferences("IDFA_DATA", Context.MODE_PRIVATE);
		// "no_exist" marks a missing entry; values written below start with a UUID, so they never
		// equal the marker.
		String idfa = shared.getString("idfa", "no_exist");
		
		if (idfa.equals("no_exist")) {
			UUID uuid = UUID.randomUUID();
			long currentTime = System.currentTimeMillis();
			// First call only: the random UUID text is followed directly by the current time in
			// milliseconds, with no separator between them.
			idfa = uuid.toString() + currentTime;
			
			SharedPreferences.Editor editor = shared.edit();
			editor.putString("idfa", idfa);
			// commit writes synchronously, so the id is stored before it is returned.
			editor.commit();
		}
		
		return idfa;
	}
	 
	
	/**
	 * 获取网络是否可以用
	 */
	public static void getNetWorkState(int callback)
	{
		boolean state = false;
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		ConnectivityManager connectivity = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// state is true only when there is an active network and it reports available; Lua gets
		// the string "true" or "false".
		if (info != null) {
			if (info.isAvailable()) {
				state = true;
			}
		}
		
		HashMap<String, String> data = new HashMap<String, String>();
        data.put("state", String.valueOf(state));
        callLuaFunctionWithString(callback, data);
	}

	
	/**
	 * 检测是否有网络、网络名 
	 */
	public static void checkNet(int callback)
	{
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		// Stays GET_NET_TYPE_ERROR when there is no connectivity service, no active network, a
		// network that is not available or not CONNECTED, or a type or subtype that matches no
		// case below.
		String networkType = "GET_NET_TYPE_ERROR";
		try {
			ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isAvailable() && info.getState() == NetworkInfo.State.CONNECTED) {
					// Mobile networks report their radio subtype, e.g. an LTE link gives
					// "NETWORK_TYPE_LTE"; other networks report their connection type, e.g.
					// "TYPE_WIFI".
					if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
						switch (info.getSubtype()) {
						case TelephonyManager.NETWORK_TYPE_UNKNOWN: networkType = "NETWORK_TYPE_UNKNOWN"; break;
						case TelephonyManager.NETWORK_TYPE_GPRS: networkType = "NETWORK_TYPE_GPRS"; break;
						case TelephonyManager.NETWORK_TYPE_EDGE: networkType = "NETWORK_TYPE_EDGE"; break;
						case TelephonyManager.NETWORK_TYPE_UMTS: networkType = "NETWORK_TYPE_UMTS"; break;
						case TelephonyManager.NETWORK_TYPE_CDMA: networkType = "NETWORK_TYPE_CDMA"; break;
						case TelephonyManager.NETWORK_TYPE_EVDO_0: networkType = "NETWORK_TYPE_EVDO_0"; break;
						case TelephonyManager.NETWORK_TYPE_EVDO_A: networkType = "NETWORK_TYPE_EVDO_A"; break;
						case TelephonyManager.NETWORK_TYPE_1xRTT: networkType = "NETWORK_TYPE_1xRTT"; break;
						case TelephonyManager.NETWORK_TYPE_HSDPA: networkType = "NETWORK_TYPE_HSDPA"; break;
						case TelephonyManager.NETWORK_TYPE_HSUPA: networkType = "NETWORK_TYPE_HSUPA"; break;
						case TelephonyManager.NETWORK_TYPE_HSPA: networkType = "NETWORK_TYPE_HSPA"; break;
						case TelephonyManager.NETWORK_TYPE_EVDO_B: networkType = "NETWORK_TYPE_EVDO_B"; break;
						case TelephonyManager.NETWORK_TYPE_IDEN: networkType = "NETWORK_TYPE_IDEN"; break;
						case TelephonyManager.NETWORK_TYPE_LTE: networkType = "NETWORK_TYPE_LTE"; break;
						case TelephonyManager.NETWORK_TYPE_EHRPD: networkType = "NETWORK_TYPE_EHRPD"; break;
						case TelephonyManager.NETWORK_TYPE_HSPAP: networkType = "NETWORK_TYPE_HSPAP"; break;
						case TelephonyManager.NETWORK_TYPE_GSM: networkType = "NETWORK_TYPE_GSM"; break;
						case TelephonyManager.NETWORK_TYPE_TD_SCDMA: networkType = "NETWORK_TYPE_TD_SCDMA"; break;
						case TelephonyManager.NETWORK_TYPE_IWLAN: networkType = "NETWORK_TYPE_IWLAN"; break;
						case TelephonyManager.NETWORK_TYPE_NR: networkType = "NETWORK_TYPE_NR"; break;
						default:
							break;
						}
					}
					else {
						switch (info.getType()) {
						case ConnectivityManager.TYPE_WIFI: networkType = "TYPE_WIFI"; break;
						case ConnectivityManager.TYPE_MOBILE_MMS: networkType = "TYPE_MOBILE_MMS"; break;
						case ConnectivityManager.TYPE_MOBILE_SUPL: networkType = "TYPE_MOBILE_SUPL"; break;
						case ConnectivityManager.TYPE_MOBILE_DUN: networkType = "TYPE_MOBILE_DUN"; break;
						case ConnectivityManager.TYPE_MOBILE_HIPRI: networkType = "TYPE_MOBILE_HIPRI"; break;
						case ConnectivityManager.TYPE_WIMAX: networkType = "TYPE_WIMAX"; break;
						default:
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception during the lookup replaces the result with GET_NET_TYPE_EXCEPTION, so
			// Lua still gets a reply.
			networkType = "GET_NET_TYPE_EXCEPTION";
		}
		
		HashMap<String, String> data = new HashMap<String, String>();
        data.put("networkType", networkType);
        callLuaFunctionWithString(callback, data);
	}

	/**
	 * 获取设备imei
	 */
	public static void getDeviceImei(int callback)
	{
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		// This placeholder is sent as is when there is no telephony service, because the check
		// below only catches null or empty.
		String imei = "imei"; 
		// Without an activity there is nothing to query, so Lua gets an empty "imei" and the
		// method returns early.
		if (activity == null) {
			HashMap<String, String> data = new HashMap<String, String>();
	        data.put("imei", "");
	        callLuaFunctionWithString(callback, data);
	        return;
		}
		TelephonyManager phoneManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		if (phoneManager != null) {
			imei = phoneManager.getDeviceId();
		}
		if ((imei == null) || imei.isEmpty()) {
			// Falls back to the ANDROID_ID setting when getDeviceId gave null or an empty string.
			imei = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		
		HashMap<String, String> data = new HashMap<String, String>();
        data.put("imei", imei);
        callLuaFunctionWithString(callback, data);
	}
	
	/**
	 * 获取设备mac地址
	 */
	public static void getDeviceMacAddress(int callback)
	{
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		// Stays the literal "macAddress" when there is no Wi-Fi service or no connection info.
		String macAddress = "macAddress";
		
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		if (wifi != null) {
			WifiInfo info = wifi.getConnectionInfo();
			if (info != null) {
				macAddress = info.getMacAddress();
			}
		}
		
		HashMap<String, String> data = new HashMap<String, String>();
        data.put("macAddress", macAddress);
        callLuaFunctionWithString(callback, data);
	}
	
	/**
	 * 获取本地ip地址
	 */
	public static void getLocalIpAddress(int callback) {
		
		String ip = "";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface in = en.nextElement();
				Enumeration<InetAddress> enAddress = in.getInetAddresses();
				while (enAddress.hasMoreElements()) {
					InetAddress address = enAddress.nextElement();
					// Every address is visited and each match overwrites ip, so the last
					// non-loopback, non-link-local address wins. With both an IPv4 and an IPv6
					// address, which one is reported depends on enumeration order.
					if (!address.isLoopbackAddress() && !address.isLinkLocalAddress()) {  
						ip = address.getHostAddress();
					}
				}
			}
			
		} catch (SocketException e) {
			// Lua then gets whatever ip held, which is empty if nothing matched before the
			// failure.
			System.out.println(e.toString());
		}
		
		HashMap<String, String> data = new HashMap<String, String>();
        data.put("localIp", ip);
        callLuaFunctionWithString(callback, data);
	}
	
	public static void updateAppApk(String url) {
	}
	
	
	public static void callLuaFunctionWithString(int nFunHandler, HashMap<String, String> paramMulti)
    {
        // The object is built key by key; a put that throws is printed and skipped, so the other
        // keys are still sent.
        JSONObject jsonData = new JSONObject();
        for(Map.Entry<String, String> entry : paramMulti.entrySet())
        {
            try {
                jsonData.put(entry.getKey(), entry.getValue());
            }
            catch (JSONException exception){
                exception.printStackTrace();
            }
        }
        // 调用扩充lua解析器接口
        Cocos2dxLuaJavaBridgeEx.callLuaFunction(nFunHandler, jsonData,true);
    }
}
