/*
 * Downloads an APK from a URL given in a JSON string and saves it under a folder on external
 * storage, or in the download cache when no card is mounted. While the file downloads, progress is
 * reported to a Lua callback, and then the system package installer is launched. downloadApk
 * parses the parameters and starts a worker thread. That thread calls downloadApkInBackground,
 * which streams the body to the file and posts progress JSON through callLuaOnGLThread. Both Lua
 * calls and the release of the Lua handle are queued to the Cocos2d-x GL thread.
 */
package com.meldelia.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApkUpdate {

	private static final String Tag ="cocos2d-x debug info";
	/**
	 * Folder name created under external storage or the download cache to hold the saved APK.
	 */
	private static final String APP_FOLDER ="youai";
	
	/**
	 * A handle of 0 means there is no Lua callback, so nothing is posted; the JSON is turned into
	 * a string on the calling thread and passed to the Lua function later on the GL thread.
	 */
	public static void callLuaOnGLThread(final int luaCallbackFunc, JSONObject json) {
	    if (luaCallbackFunc != 0) {
	    	
	    	final String jsonData =json.toString();
	        Cocos2dxActivity currentActivity = ((Cocos2dxActivity) Cocos2dxActivity.getContext());  
	        currentActivity.runOnGLThread(new Runnable(){
                @Override
                public void run() {
                	Log.i(Tag, jsonData);
                	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunc, jsonData);
                }
            });
	    }
	}
	
	 /**
	  * Frees the Lua function handle on the GL thread; because it goes through the same queue as
	  * callLuaOnGLThread, messages posted earlier reach Lua before the release.
	  */
	 public static void relaseLuaFunction(final int luaCallbackFunc) {
	    if (luaCallbackFunc != 0) {
	    	
	        ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
	            @Override
	            public void run()
	            {
	            	Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunc);
	            }
	        });
	    }
	}
	
	/**
	 * Reads each value of the JSON object with getString into a Bundle; "url" is the source and
	 * "apkName" the file name, defaulting to default.apk. A malformed parameter string is only
	 * printed, so no thread starts and Lua is never called back.
	 */
	public static void downloadApk(final String jsonParam, final int luacallFunc)
	{
		try {
			JSONObject jsonObj = new JSONObject(jsonParam);
			JSONArray names =jsonObj.names();
			
			Bundle bundle = new Bundle();
			int i = 0;
			for(i=0; i<names.length(); i++)
			{
				bundle.putString(names.getString(i), jsonObj.getString(names.getString(i)));
			}
	       
			final String url =bundle.getString("url");
			String downPath = bundle.getString("apkName");
			if( downPath == null){
			    downPath = "default.apk";
			}
			final String apkName =downPath;
			
			//起一个线程防止网络阻塞
			new Thread(new Runnable(){
				 
				@Override
				public void run() {
					File saveFile = null;
					File youAiDir= null;
					if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
					{
						youAiDir= new File(Environment.getExternalStorageDirectory()+File.separator+APP_FOLDER);
					}
					else
					{
						youAiDir= new File(Environment.getDownloadCacheDirectory()+ File.separator+ APP_FOLDER);
					}
					
					if(!youAiDir.exists()){ 
						youAiDir.mkdir();
					}
					saveFile = new File(youAiDir, apkName);					
				    // On success the handle is released before the installer opens, so Lua's last
				    // message is the final progress value, which is 100 when the length was known.
				    if(downloadApkInBackground(url, saveFile, luacallFunc))
				    {
				    	relaseLuaFunction(luacallFunc);
				    	installApk(saveFile);
				    }
				    else
				    {
				    	// progress -1 tells Lua that the download failed
				    	HashMap<String, String> failed = new HashMap<String, String>();
				    	failed.put("progress", "-1");
				    	callLuaOnGLThread(luacallFunc, new JSONObject(failed));
				    	relaseLuaFunction(luacallFunc);
				    }
				}
			}).start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the server answers 200 and the whole body is copied to saveFile
	 * without an exception; any other status returns false without creating the file. Every
	 * exception is logged and yields false, and the finally block closes both streams and
	 * disconnects.
	 */
	public static boolean downloadApkInBackground(String url, File saveFile, int luaCallbackFunc)
	{
	        //输入流  
			InputStream is=null;
			//输出流    
			FileOutputStream fos=null;
			HttpURLConnection conn=null;
			boolean bRet = true;
			// Starts at -1 so the first chunk always sends a message, even for progress 0.
			int curProgress = -1;
			int fileLen = 0;
			int readSize = 0;
	        try {  
	            URL pagepath = new URL(url);
	            conn = (HttpURLConnection)pagepath.openConnection();
				Log.d(Tag, "connect to url");
	            conn.setReadTimeout(30*1000);
	            conn.setRequestMethod("GET");
	            conn.setDoInput(true);
	            conn.connect();
	            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
	            {
	            	// getContentLength gives -1 when the server sends no length, which keeps every
	            	// progress value below at 0.
	            	fileLen =conn.getContentLength();
	            	is = conn.getInputStream();
			        int numread = 0;
			        fos = new FileOutputStream(saveFile);
			        byte buf[] =new byte[1024];
			        do {
			        	numread = is.read(buf);
			            if (numread == -1)
			            {
			                break;
			            }
			            readSize += numread;
			            // Truncated percent read so far: with fileLen 2048 and readSize 1024 it is
			            // 50. The 100.0 makes this double math, so readSize*100 cannot overflow
			            // int on files above about 21 MB.
			            int progress = fileLen > 0 ? (int)(readSize*100.0/fileLen) : 0;
			            fos.write(buf, 0, numread);

	                    // Only a change in percent sends a message, so a known-length file gives
	                    // at most 101 callbacks however many 1024-byte chunks it has, and an
	                    // unknown length gives a single 0.
	                    if(curProgress != progress)
	                    {
	                        JSONObject json = new JSONObject();
			                
			                // fileSize is the total length reported by the server, not the bytes
			                // read so far.
			                HashMap<String, String> valueMap = new HashMap<String, String>(); 
			                valueMap.put("progress", String.valueOf(progress));
			                valueMap.put("fileSize", String.valueOf(fileLen));
			                
			                Iterator iter = valueMap.entrySet().iterator();
			                while (iter.hasNext()){
			                    Map.Entry entry = (Map.Entry) iter.next();
			                    json.put((String)entry.getKey(), entry.getValue());
			                }

				            callLuaOnGLThread(luaCallbackFunc, json );
				            curProgress = progress;
	                    }
			        }while(true);

			        fos.flush();
			        fos.close();
			        is.close();  
	            }
	            else
	            {
	            	bRet = false;
	            }
	        } catch (Exception e) {  
	        	Log.e(Tag,"downloadFile catch Exception:", e);
	            e.printStackTrace();  
	            bRet = false;
	        } finally {
	            try { if (fos != null) fos.close(); } catch (Exception e) {}
	            try { if (is != null) is.close(); } catch (Exception e) {}
	            if (conn != null) conn.disconnect();
	        }
	        return bRet;  
	}
	
	/**
	 * Same flow through Apache HttpClient, but the response status is never read, so whatever body
	 * arrives is written. It returns false only when the content stream is null or an exception is
	 * thrown, and its messages carry downFileSize, the bytes read so far.
	 */
	public static boolean downloadApkInBackgroundWithHttpClient(String url, File saveFile, int luaCallbackFunc)
	{
			Log.d(Tag,url);
			
			Log.d(Tag,saveFile.getPath());
			//输入流  
			InputStream is=null;
			//输出流    
			FileOutputStream fos=null;
			HttpClient client=null;
			boolean bRet = true;
			try {    
				client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response = client.execute(get);
				
				HttpEntity entity = response.getEntity();
			    is = entity.getContent();

			    if(is != null )
			    {   
			        int numread = 0;
			        fos = new FileOutputStream(saveFile);
			        byte buf[] =new byte[1024];
			        int totalReaded = 0;
			        // The long length is cast to int, and -1 for an unknown length keeps progress
			        // at 0.
			        int filelen = (int)entity.getContentLength();
			        int pre = -1;
			        do {
			            numread = is.read(buf);
			            if (numread == -1)
			            {
			                break;
			            }
			            totalReaded += numread;
			            int progress = filelen > 0 ? (int)(totalReaded*100.0/filelen) : 0;
			            fos.write(buf, 0, numread);
			            
			            if(pre != progress)
			            {
			                JSONObject json = new JSONObject();
			                
			                HashMap<String, String> valueMap = new HashMap<String, String>(); 
			                valueMap.put("progress", String.valueOf(progress));
			                valueMap.put("downFileSize", String.valueOf(totalReaded));
			                
			                Iterator iter = valueMap.entrySet().iterator();
			                while (iter.hasNext()){
			                    Map.Entry entry = (Map.Entry) iter.next();
			                    json.put((String)entry.getKey(), entry.getValue());
			                }

			                pre = progress;
				            callLuaOnGLThread(luaCallbackFunc, json );
			            }
			        }while(true);     
			        
			        fos.flush();
			        fos.close();    
			        is.close();  
			    }
			    else
			    {
			    	bRet = false;
			    }
			} catch (Exception e) {  
				Log.e(Tag,"downloadFile catch Exception:", e);
			    e.printStackTrace();  
			    bRet = false;
			} finally {
			    try { if (fos != null) fos.close(); } catch (Exception e) {}
			    try { if (is != null) is.close(); } catch (Exception e) {}
			    if (client != null) client.getConnectionManager().shutdown();
			}
	        return bRet;  
	}
	
	/**
	 * Does nothing if the file is missing; otherwise it opens the file through ACTION_VIEW with
	 * the package-archive MIME type, starting the installer as a new task from the Cocos2d-x
	 * context.
	 */
	public static void installApk(File saveFile)
	{
		if(saveFile.exists())
			{                
	        	Intent intent= new Intent(Intent.ACTION_VIEW);
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            intent.setDataAndType(Uri.fromFile(saveFile),"application/vnd.android.package-archive");
	            Cocos2dxActivity.getContext().startActivity(intent);
	        }
	}	
}
