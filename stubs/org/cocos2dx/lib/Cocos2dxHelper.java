// Stands in for the Cocos2d-x engine's Cocos2dxHelper: only whether the game activity is visible
// (set by Cocos2dxActivity on resume and pause; read from other threads).
package org.cocos2dx.lib;

public class Cocos2dxHelper {
	static volatile boolean sActivityVisible = false;

	public static boolean isActivityVisible() {
		return sActivityVisible;
	}
}
