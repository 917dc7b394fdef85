package com.tencent.tmgp.ztjs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.IFDSDKListener;
import com.bridevan.sdk.InitResult;
import com.bridevan.sdk.PayResult;
import com.bridevan.sdk.verify.UToken;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Starts the app the way the system does: the stand-in servers, then the launcher activity. */
public final class AppTestSupport {
	/** What reached the game's FD SDK listener, in order. */
	public static final class Listener implements IFDSDKListener {
		/**
		 * Synchronized and volatile, because callbacks may come from SDK threads.
		 */
		public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
		public volatile UToken token;
		public volatile PayResult payResult;

		@Override public void onPayResult(PayResult result) { payResult = result; events.add("pay"); }
		@Override public void onInitResult(InitResult result) { events.add("init"); }
		@Override public void onAuthResult(UToken info) { token = info; events.add("auth"); }
		@Override public void onLogout() { events.add("logout"); }
		@Override public void onResult(int status, String msg) { events.add("result:" + status); }
	}

	public static Listener listener;

	private AppTestSupport() {
	}

	public static void startServer() {
		StandInServer.ensureStarted();
	}

	/**
	 * The singletons keep their state in the test JVM's class loader; a test starts the app anew, so
	 * each of them is dropped first, as a new process would have it.
	 */
	public static void resetSingletons() {
		for (String name : SINGLETONS) {
			try {
				Class<?> c = Class.forName(name);
				for (Field f : c.getDeclaredFields()) {
					// Only statics typed as their own class, the instance holders, are cleared;
					// every other static keeps its value.
					if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
						f.setAccessible(true);
						f.set(null, null);
					}
				}
			} catch (ReflectiveOperationException e) {
				// A class name that no longer resolves fails the test instead of being skipped.
				throw new AssertionError(e);
			}
		}
	}

	private static final String[] SINGLETONS = {
		"com.bridevan.sdk.FDSDK", "com.bridevan.sdk.IxvizaSDK", "com.bridevan.sdk.plugin.FDUser",
		"com.bridevan.sdk.plugin.FDPay", "com.bridevan.sdk.plugin.FDIdentify",
		"com.ixviza.sdk.IxvizaSdk", "com.bridevan.sdk.PluginFactory",
		"com.bridevan.sdk.updata.ApkUpdata", "com.bridevan.sdk.FDTimeCalculation",
		"com.bridevan.sdk.impl.FDSDKDefaultSDK", "com.bridevan.sp.AccountMain",
		"com.bridevan.sp.AccountNumberMain", "com.ixviza.sdk.view.FloatViewService",
	};

	/** The launcher activity, created, started and resumed, with a fresh recording listener. */
	public static AppActivity launch() {
		startServer();
		// Reset first, so the FDSDK instance that receives the listener below is a fresh one.
		resetSingletons();
		// a device has its shared storage mounted; Robolectric starts with it removed
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		listener = new Listener();
		// The listener is set before the activity is built, so the init result reaches it.
		FDSDK.getInstance().setSDKListener(listener);
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		idle();
		return activity;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds; false after 10 s. */
	public static boolean waitFor(BooleanSupplier condition) {
		// A 10 000 ms deadline, polled every 20 ms with the looper idled before each check.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The interrupt flag is restored, and polling goes on until the deadline.
				Thread.currentThread().interrupt();
			}
		}
		// One last check at the deadline.
		return condition.getAsBoolean();
	}

	/** Clicks v; an exit path stops at its System.exit call, whose status is returned ("no exit" if none). */
	public static String clickUpToExit(View v) {
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// All permissions are allowed, so only System.exit is stopped. The message reads "exit
			// 0" for status 0.
			@Override public void checkPermission(Permission perm) { }
			@Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			v.performClick();
			return "no exit";
		} catch (SecurityException e) {
			return e.getMessage();
		} finally {
			// The previous manager is restored even when the click throws something else.
			System.setSecurityManager(old);
		}
	}
}
