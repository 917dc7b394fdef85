/*
 * Looks up resource IDs at run time by name in the host app's package through
 * Resources.getIdentifier, which returns 0 when no resource of that name and type exists.
 */
package com.ixviza.sdk.utils;

import android.app.Activity;
import android.content.Context;

public class ResourcesUtils {
	/**
	 * Unlike the other lookups, passes one qualified "package:name" string with null type and
	 * package, so name must carry its type, e.g. "anim/fade" resolves as "<package>:anim/fade".
	 */
	public static int anim(Activity context, String name) {
		return context.getResources().getIdentifier(
				context.getPackageName() + ":" + name, null, null);
	}

	public static int layout(Activity context, String name) {
		return context.getResources().getIdentifier(name, "layout",
				context.getPackageName());
	}

	public static int layout(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout",
				context.getPackageName());
	}

	public static int id(Activity context, String name) {
		return context.getResources().getIdentifier(name, "id",
				context.getPackageName());
	}

	public static int id(Context context, String name) {
		return context.getResources().getIdentifier(name, "id",
				context.getPackageName());
	}

	public static int style(Context context, String name) {
		return context.getResources().getIdentifier(name, "style",
				context.getPackageName());
	}
}
