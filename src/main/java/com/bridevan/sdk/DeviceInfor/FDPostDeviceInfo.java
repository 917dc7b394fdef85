/*
 * Gathers handset identifiers (IMEI, IMSI, screen size, model, Wi-Fi MAC and brand) through
 * Android system services and posts them with an MD5 signature to a URL that FDSDK supplies.
 * postToService starts an AsyncTask, and its background step calls postDeviceInfor, so the
 * blocking HTTP call runs off the calling thread. The instance keeps the Context given at
 * construction, and the collectors read through it. The collectors are public and can also be
 * called on their own.
 */
package com.bridevan.sdk.DeviceInfor;

import android.content.Context;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.utils.EncryptUtils;
import com.bridevan.sdk.utils.FDHttpUtils;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

public class FDPostDeviceInfo {
	private Context context;
	public FDPostDeviceInfo(Context context){
		this.context = context;
	}
	
	public void postToService(){
		PostAsyncTask task = new PostAsyncTask();
		task.execute("fdsafdsaf");
	}
	
	/**
	 * Worker whose doInBackground runs postDeviceInfor on a background thread; onPostExecute does
	 * nothing with the returned string.
	 */
	private class PostAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPostExecute(String result) {

		}

		@Override
		protected String doInBackground(String... params) {

			postDeviceInfor();
			return "dsfwfdsafd";
		}

	}
	
	/**
	 * Reads the device ID through TelephonyManager; without the phone-state permission the
	 * platform throws SecurityException, which postDeviceInfor catches along with everything else.
	 */
	public String getPhoneIMEI(Context context){
	    TelephonyManager tm=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	    
	    return tm.getDeviceId();
	}
	public String getPhoneIMSI(Context context){
		TelephonyManager tm=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		
		return tm.getSubscriberId();
	}
	public String getPhoneModelType(){
		return android.os.Build.MODEL;
	}
	
	/**
	 * Height comes first, so a 1080x1920 portrait display gives "1920 * 1080".
	 */
	public String getPhoneResolution(Context context){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);    
        Point p = new Point();    
        wm.getDefaultDisplay().getSize(p);    
		return p.y + " * " + p.x;
	}
	
	public String getPhoneMAC(Context context){
		// Looks up WifiManager through the application context, not the stored context.
		WifiManager wifiMan = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);    
	    WifiInfo wifiInf = wifiMan.getConnectionInfo();    
	    return wifiInf.getMacAddress(); 
	}
	/**
	 * Tries wlan0 first by running cat in a shell and keeping the first line, trimmed; if that
	 * gives nothing or fails, it falls back to the eth0 address file.
	 */
	public String getPhoneMac() {
	    String line = "";
	    String macAddress = "";
	    try {
	        Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
	        InputStreamReader reader = new InputStreamReader(process.getInputStream());
	        LineNumberReader input = new LineNumberReader(reader);
	        // Stops at the first line read, or at end of stream when readLine returns null.
	        for (; null != line; ) {
	            line = input.readLine();
	            if (line != null) {
	            	macAddress = line.trim();
	                break;
	            }
	        }
	        input.close();
	        process.destroy();
	    } catch (IOException ex) {
	        ex.printStackTrace();
	    }
	   
	    if(TextUtils.isEmpty(macAddress)){	
	    	try{
				// Keeps the first 17 characters, the length of "aa:bb:cc:dd:ee:ff"; a shorter file
				// makes substring throw, which is caught and leaves the empty result.
				macAddress = loadFileAsString("/sys/class/net/eth0/address").toLowerCase().substring(0, 17);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
		
	    return macAddress;
	}
	
	private String loadFileAsString(String fileName) throws Exception {
		FileReader reader = new FileReader(fileName);
		String text = loadReaderAsString(reader);
		reader.close();
		return text;
	}
	/**
	 * Reads in 4096-char chunks until read returns -1; an empty file gives "".
	 */
	private String loadReaderAsString(Reader reader) throws Exception {
		StringBuilder builder = new StringBuilder();
		char[] buffer = new char[4096];
		int readLength = reader.read(buffer);
		while (readLength >= 0) {
			builder.append(buffer, 0, readLength);
			readLength = reader.read(buffer);
		}
		return builder.toString();
	}
	
	public String getPhoneManufacturer (){
		return android.os.Build.BRAND;
	}
	public String getPhoneBlutoothDeviceAddress (){
		// Always returns an empty string.
		String bluetoothDeviceAddress = "";
		return bluetoothDeviceAddress;
	}
	
	
	
	
	/**
	 * Builds the request map and posts it; every exception, including one from a missing service
	 * or the network, is printed and swallowed, so the caller gets no failure signal.
	 */
	private void postDeviceInfor(){
		try{
			String imei = getPhoneIMEI(context);
			Map<String, String> params = new HashMap<String, String>();
			params.put("imei", imei);
			// Prefixing "" turns a null value into the text "null"; imei above goes in without
			// this and may stay null.
			params.put("imsi", ""+getPhoneIMSI(context));
			params.put("px", ""+getPhoneResolution(context));
			params.put("model", ""+getPhoneModelType());
			params.put("mac", ""+getPhoneMAC(context));
			params.put("factory", ""+getPhoneManufacturer());
			
			// The signature is the lowercase MD5 hex of "imei=" followed by the IMEI and a fixed
			// suffix; a null IMEI is concatenated as "null".
			String signText = "imei="+imei+"SIGN_SALT_PLACEHOLDER";
			String sign = EncryptUtils.md5(signText);
			sign = sign.toLowerCase();
			params.put("sign", sign);
			
			Log.d("FDSDK", "imei : " + getPhoneIMEI(context));
			Log.d("FDSDK", "设备信息请求参数："+params.toString());
			
			// The endpoint is read from FDSDK configuration under the key FD_DEVICE_URL.
			String host = FDSDK.getInstance().getURL("FD_DEVICE_URL");
			String result = FDHttpUtils.httpPost(host, params);
			Log.d("FDSDK", "The order result is " + result);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
