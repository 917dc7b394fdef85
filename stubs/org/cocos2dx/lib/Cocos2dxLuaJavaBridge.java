// Stands in for the Cocos2d-x Lua-Java bridge and the Lua VM behind it: each Lua function handle
// keeps the strings it received and whether it was released; a released function is gone, so a
// later call to it reaches nothing. Every call is logged; tests read received/isReleased.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Cocos2dxLuaJavaBridge {
	private static final String TAG = "LuaJavaBridge";
	private static final Map<Integer, List<String>> sReceived = new HashMap<Integer, List<String>>();
	private static final Set<Integer> sReleased = new HashSet<Integer>();

	public static synchronized int callLuaFunctionWithString(int luaFunctionId, String value) {
		if (sReleased.contains(luaFunctionId)) {
			Log.w(TAG, "function " + luaFunctionId + " not found (released): " + value);
			return -1;
		}
		Log.i(TAG, "function " + luaFunctionId + " <- " + value);
		List<String> list = sReceived.get(luaFunctionId);
		if (list == null) {
			list = new ArrayList<String>();
			sReceived.put(luaFunctionId, list);
		}
		list.add(value);
		return 0;
	}

	public static synchronized int releaseLuaFunction(int luaFunctionId) {
		Log.i(TAG, "function " + luaFunctionId + " released");
		sReleased.add(luaFunctionId);
		return 0;
	}

	/** What the Lua function with this handle received, in order. */
	public static synchronized List<String> received(int luaFunctionId) {
		List<String> list = sReceived.get(luaFunctionId);
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}

	public static synchronized boolean isReleased(int luaFunctionId) {
		return sReleased.contains(luaFunctionId);
	}

	public static synchronized void clear() {
		sReceived.clear();
		sReleased.clear();
	}
}
