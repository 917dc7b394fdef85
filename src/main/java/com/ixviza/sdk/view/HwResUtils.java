/*
 * Each method calls Resources.getIdentifier with a fixed resource type and the context's package
 * name.
 */
package com.ixviza.sdk.view;

import android.content.Context;

/** 按名字取资源 id (与 ResourcesUtils 相同的查找) */
public class HwResUtils {
	public static int getLayoutId(Context context, String name) {
		// getIdentifier returns 0 when no resource of that name and type exists, and callers get
		// that 0 unchanged.
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	public static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
