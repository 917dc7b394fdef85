/*
 * Checks DevicesUtils values, ApkUpdate downloads and XgPushUtil registration as they reach Lua
 * through Cocos2dxLuaJavaBridge. ask() gives each call a new handle from a per-test counter,
 * requires exactly one message and a release, and returns one key of that message. network() sets
 * or clears the active network in the ConnectivityManager shadow. setUp launches AppActivity, and
 * the tests read system services from that activity.
 */
package com.meldelia.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.meldelia.ltx.xgpush.XgPushUtil;
import com.meldelia.utils.ApkUpdate;
import com.tencent.tmgp.ztjs.AppActivity;
import com.tencent.tmgp.ztjs.AppTestSupport;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Device values, the apk download and XG push registration, as Lua asks for them. */
@RunWith(RobolectricTestRunner.class)
public class DevicesUpdatePushTest {
	private AppActivity act;
	/**
	 * The first ask() uses 101, which keeps these handles apart from the fixed handles 41 to 43
	 * used by the downloads.
	 */
	private int handle = 100;

	@Before
	public void setUp() {
		Cocos2dxLuaJavaBridge.clear();
		act = AppTestSupport.launch();
	}

	/** Asks with a new handle; the one value Lua got under key, the handle released. */
	private String ask(java.util.function.IntConsumer call, String key) throws Exception {
		int h = ++handle;
		call.accept(h);
		List<String> got = Cocos2dxLuaJavaBridge.received(h);
		assertEquals(1, got.size());
		assertTrue(Cocos2dxLuaJavaBridge.isReleased(h));
		// The null default lets a caller detect a missing key instead of getting an empty string.
		return new JSONObject(got.get(0)).optString(key, null);
	}

	private void network(int type, int subtype) {
		// A negative type means no active network at all.
		shadowOf(act.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void eachDeviceValueReachesItsLuaHandle() throws Exception {
		assertEquals(Build.MODEL, ask(DevicesUtils::getDeviceModel, "deviceModel"));
		assertEquals(Build.VERSION.RELEASE, ask(DevicesUtils::getSystemVersion, "systemVersion"));
		String idfa = DevicesUtils.getDeveiceIDFA();
		// The generated id must be longer than 36 characters.
		assertTrue(idfa.length() > 36);
		// A relaunch resets the SDK singletons, so an equal id afterwards shows the value outlives
		// them.
		AppTestSupport.launch();
		assertEquals("made once, then kept", idfa, DevicesUtils.getDeveiceIDFA());
		// Later checks set shadows on this activity's system services, so act must point to the
		// newest launch.
		act = AppTestSupport.launch();

		network(ConnectivityManager.TYPE_WIFI, 0);
		assertEquals("true", ask(DevicesUtils::getNetWorkState, "state"));
		// WiFi reports the connection type name, while mobile networks report their subtype name,
		// as in the two cases below.
		assertEquals("TYPE_WIFI", ask(DevicesUtils::checkNet, "networkType"));
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA);
		assertEquals("NETWORK_TYPE_HSPA", ask(DevicesUtils::checkNet, "networkType"));
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		assertEquals("NETWORK_TYPE_LTE", ask(DevicesUtils::checkNet, "networkType"));
		network(-1, 0);
		assertEquals("false", ask(DevicesUtils::getNetWorkState, "state"));
		assertEquals("no network", "GET_NET_TYPE_ERROR", ask(DevicesUtils::checkNet, "networkType"));

		// The IMEI comes from the telephony device id, and when that is null it falls back to
		// ANDROID_ID.
		shadowOf(act.getSystemService(TelephonyManager.class)).setDeviceId("861234567890123");
		assertEquals("861234567890123", ask(DevicesUtils::getDeviceImei, "imei"));
		shadowOf(act.getSystemService(TelephonyManager.class)).setDeviceId(null);
		Settings.Secure.putString(act.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		assertEquals("a1b2c3d4", ask(DevicesUtils::getDeviceImei, "imei"));

		WifiManager wifi = act.getSystemService(WifiManager.class);
		WifiInfo info = wifi.getConnectionInfo();
		// The MAC is set on the info object, which is then installed back into the WifiManager
		// shadow.
		shadowOf(info).setMacAddress("02:11:22:33:44:55");
		shadowOf(wifi).setConnectionInfo(info);
		assertEquals("02:11:22:33:44:55", ask(DevicesUtils::getDeviceMacAddress, "macAddress"));
		// Only presence is checked, since the address depends on the host running the test.
		assertTrue(ask(DevicesUtils::getLocalIpAddress, "localIp") != null);
	}

	@Test
	public void apkDownloadSendsProgressThenInstalls() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Single quotes become double quotes so the JSON can be written without escapes; files are
		// fetched from port 18090 on localhost.
		String base = "{'url':'http://127.0.0.1:18090/files/".replace('\'', '"');
		// The downloads use handle 41 for a missing file, 42 with an explicit apkName and 43 with
		// the default name.
		ApkUpdate.downloadApk(base + "missing.apk\"}", 41);
		ApkUpdate.downloadApk(base + "game.apk\",\"apkName\":\"g.apk\"}", 42);
		ApkUpdate.downloadApk(base + "game.apk\"}", 43);
		List<Intent> installs = new ArrayList<>();
		assertTrue(AppTestSupport.waitFor(() -> {
			Intent i = shadowOf(act).getNextStartedActivity();
			// The && chain records only non-null intents and stops once two installs have started;
			// the failed download starts none.
			return (i != null && installs.add(i) && installs.size() == 2);
		}));
		for (Intent install : installs) {
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			File apk = new File(install.getData().getPath());
			// Each apk is saved under youai/ in external storage, and the install intent points at
			// that file.
			assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "youai/" + apk.getName())), install.getData());
			int h = apk.getName().equals("g.apk") ? 42 : 43;
			assertEquals(h == 42 ? "g.apk" : "default.apk", apk.getName());
			assertTrue(AppTestSupport.waitFor(() -> Cocos2dxLuaJavaBridge.isReleased(h)));
			List<String> got = Cocos2dxLuaJavaBridge.received(h);
			// The last progress message must read 100 and carry the saved file's length as
			// fileSize.
			JSONObject last = new JSONObject(got.get(got.size() - 1));
			assertEquals("100", last.getString("progress"));
			assertEquals(String.valueOf(apk.length()), last.getString("fileSize"));
			assertTrue(apk.length() > 0);
		}
		assertFalse(installs.get(0).getData().equals(installs.get(1).getData()));
		assertTrue(AppTestSupport.waitFor(() -> Cocos2dxLuaJavaBridge.isReleased(41)));
		// The failure is a single message with progress -1, after which the handle is released.
		assertEquals("a failed download tells Lua", Arrays.asList("{\"progress\":\"-1\"}"), Cocos2dxLuaJavaBridge.received(41));
	}

	@Test
	public void pushTokenAndAccessIdComeWithRegistration() throws Exception {
		// The launch in setUp has already registered, so the access id is set.
		assertEquals("the launcher registers", "2100270000", XgPushUtil.getAccessId());
		for (String name : new String[] {"pushToken", "accessId"}) {
			// Clearing both static fields by reflection returns XgPushUtil to its unregistered
			// state.
			Field f = XgPushUtil.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		assertNull(XgPushUtil.getAccessId());
		// Before registration the token reads "failedToken" rather than null.
		assertEquals("failedToken", XgPushUtil.getPushTokenId());
		XgPushUtil.initXgPush(act);
		AppTestSupport.idle();
		assertEquals("2100270000", XgPushUtil.getAccessId());
		// After init and an idle, the token is 32 lowercase hex characters.
		assertTrue(XgPushUtil.getPushTokenId().matches("[0-9a-f]{32}"));
	}
}
