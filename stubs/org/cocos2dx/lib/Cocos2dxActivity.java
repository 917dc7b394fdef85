// Stands in for the Cocos2d-x engine's Cocos2dxActivity: it keeps the current activity for
// getContext(), shows a plain view instead of the GL surface, and, as there is no GL thread here,
// runs runOnGLThread work on the main thread's looper.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class Cocos2dxActivity extends Activity {
	private static Context sContext = null;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		TextView view = new TextView(this);
		view.setText(getApplicationInfo().loadLabel(getPackageManager()));
		setContentView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Cocos2dxHelper.sActivityVisible = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Cocos2dxHelper.sActivityVisible = false;
	}

	public void runOnGLThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
