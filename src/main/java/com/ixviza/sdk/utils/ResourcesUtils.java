package com.ixviza.sdk.utils;

import android.app.Activity;
import android.content.Context;

public class ResourcesUtils {
	public static int anim(Activity context, String paramString) {
		return context.getResources().getIdentifier(
				context.getPackageName() + ":" + paramString, null, null);
	}

	public static int layout(Activity context, String paramString) {
		return context.getResources().getIdentifier(paramString, "layout",
				context.getPackageName());
	}

	public static int layout(Context context, String paramString) {
		return context.getResources().getIdentifier(paramString, "layout",
				context.getPackageName());
	}

	public static int id(Activity context, String paramString) {
		return context.getResources().getIdentifier(paramString, "id",
				context.getPackageName());
	}

	public static int id(Context context, String paramString) {
		return context.getResources().getIdentifier(paramString, "id",
				context.getPackageName());
	}

	public static int style(Context context, String paramString) {
		return context.getResources().getIdentifier(paramString, "style",
				context.getPackageName());
	}
}
