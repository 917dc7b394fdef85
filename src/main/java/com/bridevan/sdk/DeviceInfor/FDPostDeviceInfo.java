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
	
	public String getPhoneIMEI(Context context){
		String imei = "";
	    TelephonyManager tm=(TelephonyManager)context.getSystemService(context.TELEPHONY_SERVICE);
	    
	    imei = tm.getDeviceId();
	    return imei;
	}
	public String getPhoneIMSI(Context context){
		String imsi = "";
		TelephonyManager tm=(TelephonyManager)context.getSystemService(context.TELEPHONY_SERVICE);
		
		imsi = tm.getSubscriberId();
		return imsi;
	}
	public String getPhoneModelType(){
		String Model = "";
		Model = android.os.Build.MODEL;
		return Model;
	}
	
	public String getPhoneResolution(Context context){
		String Resolution = "";
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);    
        Point p = new Point();    
        wm.getDefaultDisplay().getSize(p);    
        Resolution = p.y + " * " + p.x;    
		return Resolution;
	}
	
	public String getPhoneMAC(Context context){
		String macAddress = "";
		WifiManager wifiMan = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);    
	    WifiInfo wifiInf = wifiMan.getConnectionInfo();    
	    macAddress = wifiInf.getMacAddress(); 
		return macAddress;
	}
	public String getPhoneMac() {
	    String str = "";
	    String serialNumber = "";
	    try {
	        Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
	        InputStreamReader ir = new InputStreamReader(pp.getInputStream());
	        LineNumberReader input = new LineNumberReader(ir);
	        for (; null != str; ) {
	            str = input.readLine();
	            if (str != null) {
	            	serialNumber = str.trim();
	                break;
	            }
	        }
	        input.close();
	        pp.destroy();
	    } catch (IOException ex) {
	        ex.printStackTrace();
	    }
	   
	    if(TextUtils.isEmpty(serialNumber)){	
	    	try{
				serialNumber = loadFileAsString("/sys/class/net/eth0/address").toLowerCase().substring(0, 17);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
		
	    return serialNumber;
	}
	
	private String loadFileAsString(String fileName) throws Exception {
		FileReader reader = new FileReader(fileName);
		String text = loadReaderAsString(reader);
		reader.close();
		return text;
	}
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
		String manufacturer = "";
		manufacturer = android.os.Build.BRAND;
		return manufacturer;
	}
	public String getPhoneBlutoothDeviceAddress (){
		String bluetoothDeviceAddress = "";
		return bluetoothDeviceAddress;
	}
	
	
	
	
	private void postDeviceInfor(){
		try{
			String imei = getPhoneIMEI(context);
			Map<String, String> amap = new HashMap<String, String>();
			amap.put("imei", imei);
			amap.put("imsi", ""+getPhoneIMSI(context));
			amap.put("px", ""+getPhoneResolution(context));
			amap.put("model", ""+getPhoneModelType());
			amap.put("mac", ""+getPhoneMAC(context));
			amap.put("factory", ""+getPhoneManufacturer());
			
			String str = "imei="+imei+"SIGN_SALT_PLACEHOLDER";
			String sign = EncryptUtils.md5(str);
			sign = sign.toLowerCase();
			amap.put("sign", sign);
			
			Log.d("FDSDK", "imei : " + getPhoneIMEI(context));
			Log.d("FDSDK", "设备信息请求参数："+amap.toString());
			
			String host = FDSDK.getInstance().getURL("FD_DEVICE_URL");
			String orderResult = FDHttpUtils.httpPost(host, amap);
			Log.d("FDSDK", "The order result is " + orderResult);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
