/*
 * Calls the JavaScript-bridge methods of the SDK's web page activity and its toolbar variant
 * straight from Java, with the app started as the system does and the login page already open.
 * Each test checks what a call leaves behind: stored items, toasts, the clipboard, dialogs,
 * started activities, saved accounts, the SDK's user and the floating ball. Event tracking keeps
 * events in shared preferences until ten are collected and then posts them. The same local server
 * at BASE answers the page loads, the track posts and the uploads.
 */
package com.ixviza.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.ixviza.sdk.Interface.HwHttpListener;
import com.ixviza.sdk.net.HwHttpManage;
import com.ixviza.sdk.utils.ResourcesUtils;
import com.ixviza.sdk.utils.UploadFile;
import com.ixviza.sdk.view.FloatViewService;
import com.ixviza.sdk.view.HwLoadingProgressDialog;
import com.ixviza.sdk.view.NewFlowView;
import com.tencent.tmgp.ztjs.AppActivity;
import com.tencent.tmgp.ztjs.AppTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The pages' bridge, ToolbarActivity, tracking, upload and screenshot. */
@RunWith(RobolectricTestRunner.class)
public class IxvizaPagesTest {
	/**
	 * The same local address the SDK test expects the SDK to be configured with.
	 */
	static final String BASE = IxvizaSdkTest.BASE;
	AppActivity activity;
	HwWapActivity page;
	/**
	 * Filled by the login callback with "type:sessionId" for each result it receives.
	 */
	final List<String> got = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		activity = IxvizaSdkTest.start();
		// Registered before the page opens, so the tourist login in the bridge test below is
		// recorded.
		IxvizaSdk.getInstance().login((type, bean) -> got.add(type + ":" + bean.getSessionId()));
		page = IxvizaSdkTest.page(activity, "/login.html");
	}

	/**
	 * Takes the next activity started from the game activity, not from the web page.
	 */
	Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void bridgeCallsDoWhatTheirNamesSay() throws Exception {
		page.setItem("k", "v");
		assertEquals("v", page.getItem("k"));
		page.removeItem("k");
		assertNull(page.getItem("k"));
		page.setItem("a", "1");
		page.clear();
		assertNull(page.getItem("a"));

		page.toastApi("hi");
		assertEquals("hi", ShadowToast.getTextOfLatestToast());
		page.copyText("wx-123");
		ClipboardManager cm = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("wx-123", cm.getPrimaryClip().getItemAt(0).getText().toString());
		// 1 shows the loading dialog and 0 dismisses that same instance.
		page.loadingHandler(1);
		HwLoadingProgressDialog loading = (HwLoadingProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		page.loadingHandler(0);
		assertFalse(loading.isShowing());

		JSONObject config = new JSONObject(page.sendConfigToH5());
		assertEquals("2001", config.getString("gameId"));
		assertEquals("3001", config.getString("cpId"));
		assertEquals(BASE, config.getString("url"));
		// 1 for an installed package, here the app under test, and 0 for one that is not
		// installed.
		assertEquals(1, page.getAppStatus("{\"package_name\":\"com.tencent.tmgp.ztjs\"}"));
		assertEquals(0, page.getAppStatus("{\"package_name\":\"no.such.app\"}"));

		page.openUrl("{\"url\":\"http://127.0.0.1:18090/x\"}");
		Intent view = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1:18090/x", view.getDataString());
		// links on the SDK's own host load in place, others open outside, away from the bridge
		WebView pw = page.findViewById(ResourcesUtils.id(page, "web_view"));
		// False for a link on BASE's host, so the WebView loads it itself and keeps the bridge.
		// True for any other host, which is then sent out as a VIEW intent.
		assertFalse(shadowOf(pw).getWebViewClient().shouldOverrideUrlLoading(pw, BASE + "/pay.html"));
		assertTrue(shadowOf(pw).getWebViewClient().shouldOverrideUrlLoading(pw, "http://example.com/"));
		assertEquals("http://example.com/", shadowOf(page).getNextStartedActivity().getDataString());
		page.openWebView(BASE + "/usercenter.html");
		assertEquals(HwWapActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// This page is started from the game activity, not from the page, so it is read through
		// started().
		page.toAppCommunity("");
		assertEquals(BASE + "/community.html", started().getStringExtra("url"));

		// local accounts: saved, last login, switched to, deleted; phone accounts apart
		page.localStorageAccount("{\"username\":\"x\",\"password\":\"p1\",\"type\":\"login\",\"sessionId\":\"s\",\"id\":1}");
		page.localStorageAccount("{\"username\":\"y\",\"password\":\"p2\",\"type\":\"login\",\"sessionId\":\"s\",\"id\":2}");
		assertEquals("y", new JSONObject(page.getLastInfo()).getString("username"));
		page.ChangeAccount("x");
		assertEquals("p1", new JSONObject(page.getLastInfo()).getString("password"));
		page.delLocalAccount("x");
		JSONArray all = new JSONArray(page.getUserInfo());
		assertEquals(1, all.length());
		assertEquals("y", all.getJSONObject(0).getString("username"));
		// Phone accounts go to their own list, so the one-entry list above is unaffected.
		page.localStorageNumberAccount("{\"username\":\"13800000000\",\"password\":\"p3\"}");
		assertEquals("13800000000", new JSONObject(page.getLastNumberInfo()).getString("username"));
		assertEquals(1, new JSONArray(page.getUserNumberInfo()).length());

		// a tourist who registers a phone becomes a regular user with the regular ball
		page.loginSuccess(IxvizaSdkTest.user("tom", true));
		// Type 1 and the session id built by user("tom", true) show that exactly one login result
		// reached the game.
		assertEquals("[1:tom.5f]", got.toString());
		// Registering a phone clears the tourist flag. idle() lets the posted swap of the ball
		// run.
		page.honeRegistere();
		AppTestSupport.idle();
		assertFalse(IxvizaSdk.getInstance().getUser().isIsTourists());
		NewFlowView ball = (NewFlowView) IxvizaSdkTest.field(FloatViewService.class,
				FloatViewService.getInstance(activity), "mNFlowView");
		assertTrue(ball.isAttachedToWindow());

		// A separate user-centre page built from its own intent, so logout finishes this page
		// rather than the login page.
		HwWapActivity center = Robolectric.buildActivity(HwWapActivity.class,
				new Intent().putExtra("url", BASE + "/usercenter.html")).setup().get();
		center.logout();
		assertTrue(center.isFinishing());
		assertNull(IxvizaSdk.getInstance().getUser());
		assertTrue(AppTestSupport.listener.events.contains("logout"));

		// the page's exitApp before the game ever called FDUser.exit: cancel keeps the game, OK ends it
		page.exitApp();
		ShadowDialog.getLatestDialog().findViewById(ResourcesUtils.id(activity, "hw_tv_quick_popupwindow_cancel")).performClick();
		assertFalse(activity.isFinishing());
		page.exitApp();
		// The helper clicks OK and is expected to report an exit with code 0, after which the game
		// activity finishes.
		assertEquals("exit 0", AppTestSupport.clickUpToExit(
				ShadowDialog.getLatestDialog().findViewById(ResourcesUtils.id(activity, "hw_tv_quick_popupwindow_ok"))));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void toolbarPageFromCustomerService() throws Exception {
		// Even with an empty argument, the customer service page at BASE/kefu.html is opened.
		page.toCustomerService("");
		Intent i = started();
		assertEquals(ToolbarActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(BASE + "/kefu.html", i.getStringExtra("url"));
		ToolbarActivity t = Robolectric.buildActivity(ToolbarActivity.class, i).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, t.getRequestedOrientation());
		// The content root holds the toolbar as child 0 and the WebView as child 1.
		LinearLayout root = (LinearLayout) ((android.view.ViewGroup) t.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(View.VISIBLE, root.getChildAt(0).getVisibility());
		assertEquals(BASE + "/kefu.html", shadowOf((android.webkit.WebView) root.getChildAt(1)).getLastLoadedUrl());
		assertEquals(1, t.getAppStatus("{\"package_name\":\"com.tencent.tmgp.ztjs\"}"));
		t.startApp();
		// startApp looks for a game centre app. None is installed here, so nothing is started.
		assertNull("no game centre installed", shadowOf(t).getNextStartedActivity());
		t.openUrl("{\"url\":\"http://127.0.0.1:18090/y\"}");
		assertEquals("http://127.0.0.1:18090/y", shadowOf(t).getNextStartedActivity().getDataString());
		WebView web = (WebView) root.getChildAt(1);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// This client loads same-host links into its own WebView, so the last loaded URL changes.
		client.shouldOverrideUrlLoading(web, BASE + "/community.html");
		assertEquals(BASE + "/community.html", shadowOf(web).getLastLoadedUrl());
		// Other hosts leave the WebView on the previous page and go to the system as a VIEW
		// intent.
		client.shouldOverrideUrlLoading(web, "http://example.com/");
		assertEquals(BASE + "/community.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("http://example.com/", shadowOf(t).getNextStartedActivity().getDataString());
		// an address no installed app opens is dropped, on both pages
		shadowOf(t.getApplication()).checkActivities(true);
		t.openUrl("{\"url\":\"nosuch:x\"}");
		page.openUrl("{\"url\":\"nosuch:x\"}");
		// close() finishes the activity once the looper has run.
		t.close();
		AppTestSupport.idle();
		assertTrue(t.isFinishing());

		// without the toolbar flag the bar is gone; the close button finishes
		i.putExtra("hasToolbar", "0");
		t = Robolectric.buildActivity(ToolbarActivity.class, i).setup().get();
		root = (LinearLayout) ((android.view.ViewGroup) t.findViewById(android.R.id.content)).getChildAt(0);
		LinearLayout bar = (LinearLayout) root.getChildAt(0);
		assertEquals(View.GONE, bar.getVisibility());
		bar.getChildAt(2).performClick();
		assertTrue(t.isFinishing());
	}

	@Test
	public void trackEventsAreKeptAndPostedInOneBatchOfTen() throws Exception {
		assertEquals(BASE + "/track", HWConstant.TrackUrl);
		SharedPreferences sp = activity.getSharedPreferences("HWTrack", Context.MODE_PRIVATE);
		// Nine events stay below the batch of ten, so they are only kept in the "HWTrack" prefs
		// under trackData.
		for (int n = 1; n <= 9; n++) {
			IxvizaSdk.getInstance().startTrack("E" + n);
		}
		String nine = sp.getString("trackData", null);
		JSONArray kept = new JSONArray(nine);
		assertEquals(9, kept.length());
		// Each kept entry holds the event as a JSON string under "data", which carries the event
		// name and the game id from the init config.
		JSONObject last = new JSONObject(kept.getJSONObject(8).getString("data"));
		assertEquals("E9", last.getString("eventName"));
		assertEquals("2001", last.getString("gameId"));
		ShadowLog.clear();
		// The tenth event, coming from the page, fills the batch: it is posted and the key is
		// removed.
		page.startTrack("{\"eventName\":\"open\",\"url\":\"u\",\"loadTime\":5}");
		assertNull("sent and cleared at ten", sp.getString("trackData", null));
		// The post runs off the test thread, so this waits for the tracker's success log on the
		// HWTRACK tag.
		assertTrue(AppTestSupport.waitFor(() -> ShadowLog.getLogsForTag("HWTRACK").stream()
				.anyMatch(l -> l.msg.contains("\u57cb\u70b9\u63d0\u4ea4\u6210\u529f"))));

		// the kept batch is what the server accepts; a refused connection reaches fail on the main thread
		List<String> answers = new ArrayList<>();
		HwHttpListener rec = new HwHttpListener() {
			public void succeed(String r) { answers.add(r); }
			public void fail(String m) { answers.add("fail:" + (Looper.myLooper() == Looper.getMainLooper())); }
		};
		// Re-posting the nine kept events should get an answer with a count of 9. Port 1 refuses
		// the connection, and fail must be called on the main looper.
		HwHttpManage.getInstance().post(HWConstant.TrackUrl, nine, rec);
		HwHttpManage.getInstance().post("http://127.0.0.1:1/track", nine, rec);
		assertTrue(AppTestSupport.waitFor(() -> answers.size() == 2));
		assertTrue(answers.contains("fail:true"));
		assertTrue(answers.toString(), answers.toString().contains("\"count\":9"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void uploadFileAndScreenshot() throws Exception {
		File f = new File(activity.getCacheDir(), "log");
		FileOutputStream out = new FileOutputStream(f);
		out.write("hello".getBytes());
		out.close();
		List<String> ev = new ArrayList<>();
		UploadFile.UploadFileCallBack cb = new UploadFile.UploadFileCallBack() {
			public void begin(int size) { ev.add("begin:" + size); }
			public void progress(int p) { ev.add("progress:" + p); }
			public void finish(String r) { ev.add("finish:" + r); }
			public void error(String m) { ev.add("error"); }
		};
		// begin and progress should both report 5, the byte size of "hello".
		new UploadFile(activity).uploadFile("note", f.getPath(), "http://127.0.0.1:18090/upload", cb);
		assertTrue(AppTestSupport.waitFor(() -> ev.size() == 3));
		assertEquals("begin:5", ev.get(0));
		assertEquals("progress:5", ev.get(1));
		// substring(7) strips the "finish:" prefix, leaving the server's JSON, whose data gives
		// the name with ".txt" added.
		JSONObject data = new JSONObject(ev.get(2).substring(7)).getJSONObject("data");
		assertEquals("note.txt", data.getString("fileName"));
		assertEquals(5, data.getInt("size"));
		ev.clear();
		// A missing file and a refused connection should each end in exactly one error callback.
		new UploadFile(activity).uploadFile("note", f.getPath() + "-none", "http://127.0.0.1:18090/upload", cb);
		new UploadFile(activity).uploadFile("note", f.getPath(), "http://127.0.0.1:1/upload", cb);
		assertTrue(AppTestSupport.waitFor(() -> ev.size() == 2));
		assertEquals("[error, error]", ev.toString());

		// Saves exactly one PNG under ixviza on external storage. Its name is lowercase letters,
		// then "pwd", then digits, and a fixed toast follows.
		page.Screenshot();
		File[] shots = new File(Environment.getExternalStorageDirectory(), "ixviza").listFiles();
		assertEquals(1, shots.length);
		assertTrue(shots[0].getName().matches("[a-z]+pwd\\d+\\.png"));
		assertTrue(shots[0].length() > 0);
		assertEquals("\u8d26\u53f7\u548c\u5bc6\u7801\u5df2\u4fdd\u5b58\u81f3\u7cfb\u7edf\u76f8\u518c",
				ShadowToast.getTextOfLatestToast());
	}
}
