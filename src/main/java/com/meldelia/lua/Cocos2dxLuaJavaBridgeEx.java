/*
 * Passes JSON results from Java to Lua callbacks named by integer handles, where a handle of 0
 * means no callback and nothing is sent. callLuaFunction calls Lua at once on the current thread.
 * callLuaFunctionOnGLThread waits until the activity is visible, then posts the call to the GL
 * thread. callLuaFunctionWithSet turns a string map into JSON and takes the GL-thread path. When
 * isRelease is true, the handle is released right after the call, so it cannot be invoked again.
 */
package com.meldelia.lua;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class Cocos2dxLuaJavaBridgeEx {
    public static void callLuaFunction(int luaCallBackFunction, JSONObject retObj,boolean isRelease) {
    	String jsonData = retObj.toString(); 
    	if (luaCallBackFunction != 0) {
        	Log.i("cocos2d-x debug info", jsonData);
    		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallBackFunction,jsonData); 
            if (isRelease) Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallBackFunction);
        }
    }
    
	public static void callLuaFunctionOnGLThread(final int luaCallBackFunction, final JSONObject jsonObject, final boolean isRelease) {
		if (Cocos2dxHelper.isActivityVisible()) {
			Cocos2dxLuaJavaBridgeEx.callLuaFunctionOnGLThreadHelper(luaCallBackFunction,jsonObject,isRelease);
		} else {
			new Thread(new Runnable(){
				@Override
	        	public void run() { 
	    			// Wait until the activity is visible
	    			do {
	    				try {
	    					Thread.sleep(100);
	    				} catch (InterruptedException e) {
	    					e.printStackTrace();
	    				}
	    			} while (!Cocos2dxHelper.isActivityVisible());
	    		   
					callLuaFunctionOnGLThreadHelper(luaCallBackFunction, jsonObject, isRelease);
	            }
			}).start();
		}
	}
    
    private static void callLuaFunctionOnGLThreadHelper(final int luaCallBackFunction, final JSONObject retObj, final boolean isRelease) {

		if (luaCallBackFunction != 0) {
			final Cocos2dxActivity act= (Cocos2dxActivity)Cocos2dxActivity.getContext();
			
			// The object is turned into a string here, before posting, so changes made to retObj
			// afterwards do not reach Lua.
			final String jsonData = retObj.toString();
			
			act.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallBackFunction,jsonData); 
					if (isRelease) Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallBackFunction);
				}
			});
		}
	}
    
    public static void callLuaFunctionWithSet(int luaCallBackFunction, HashMap<String, String>hashMap,boolean isRelease) {
    	JSONObject jsonObject = new JSONObject();
    	for (Map.Entry<String, String> entry : hashMap.entrySet()) {
            try {
				// A put that throws is logged and only that entry is dropped; the remaining
				// entries are still added.
				jsonObject.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        callLuaFunctionOnGLThread(luaCallBackFunction,jsonObject, isRelease);
    }
}
