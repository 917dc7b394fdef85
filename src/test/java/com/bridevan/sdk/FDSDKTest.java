/*
 * Drives the FD SDK end to end under Robolectric, the way the game calls it. Each test launches
 * the game activity through AppTestSupport and waits for the update check to clear FDSDK.isUpdate.
 * It then calls FDUser, FDPay, FDIdentify or VerifyUtils and answers the web pages or dialogs
 * those calls open. Results come back through the shared listener's events, token and payResult,
 * and through log entries that logged() searches. A login asked for while the update check runs is
 * put off until init is reported, so start() must return before login(). Properties a test sets
 * are cleared after it.
 */
package com.bridevan.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bridevan.sdk.DeviceInfor.FDPostDeviceInfo;
import com.bridevan.sdk.identify.SimpleIdentify;
import com.bridevan.sdk.impl.FDSDKActivity;
import com.bridevan.sdk.plugin.FDIdentify;
import com.bridevan.sdk.plugin.FDPay;
import com.bridevan.sdk.plugin.FDUser;
import com.bridevan.sdk.utils.VerifyUtils;
import com.bridevan.sdk.verify.UToken;
import com.ixviza.sdk.HwWapActivity;
import com.ixviza.sdk.utils.ResourcesUtils;
import com.tencent.tmgp.ztjs.AppActivity;
import com.tencent.tmgp.ztjs.AppTestSupport;

import java.lang.reflect.Field;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandInServer;

/** The FD SDK as the game calls it, from the launcher, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FDSDKTest {

	@org.junit.Before
	public void logs() {
		// Also prints captured log entries to stdout; ShadowLog still keeps them for logged() to
		// read.
		ShadowLog.stream = System.out;
	}

	@After
	public void clearKnobs() {
		// Clears the properties tests set, so one test's server answers cannot carry into the
		// next.
		System.clearProperty("standin.paid");
		System.clearProperty("standin.orderFail");
	}

	static AppTestSupport.Listener events() {
		// Every result the SDK hands the game lands on this one static listener, so tests clear or
		// count its events rather than replace it.
		return AppTestSupport.listener;
	}

	/** The launcher, once the update check has reported init. */
	static AppActivity start() {
		AppActivity app = AppTestSupport.launch();
		// isUpdate stays true while the update check runs; once it is false, init has been
		// reported and SDK calls are no longer put off.
		assertTrue(AppTestSupport.waitFor(() -> !FDSDK.getInstance().isUpdate));
		return app;
	}

	/** The next started activity whose url has part, built and shown. */
	static <T extends Activity> T opened(Class<T> type, String part) {
		// Takes started intents in order and skips any without a url extra or with another url, so
		// pages started before the wanted one are used up. It fails once the queue is empty, and
		// the intent it finds is used to build and set up a fresh activity of the given type.
		Intent i;
		do {
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertNotNull("no page " + part, i);
		} while (i.getStringExtra("url") == null || !i.getStringExtra("url").contains(part));
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** The stand-in's FD user id for a session name. */
	static int uid(String name) {
		// The masked hash is non-negative, and mod 90000000 plus 10000000 keeps every id at eight
		// digits, from 10000000 to 99999999; e.g. a masked hash of 180000005 leaves 5, giving
		// 10000005.
		return (("fd:" + name).hashCode() & 0x7fffffff) % 90000000 + 10000000;
	}

	static void pageLogin(String name) {
		// The page answers with uid 7 and sessionId "<name>.s1". The SDK then authenticates that
		// session, so login() expects uid(name) and not 7.
		opened(HwWapActivity.class, "/ixviza/login.html").loginSuccess("{\"uid\":7,\"userName\":\"" + name
				+ "\",\"sessionId\":\"" + name + ".s1\",\"method\":\"login\"}");
	}

	/** FDUser.login through the Ixviza login page; the UToken the auth gave. */
	static UToken login(String name) {
		// Cleared first, so the wait below can only see the token from this login and not one left
		// from an earlier login.
		events().token = null;
		FDUser.getInstance().login();
		pageLogin(name);
		// Waits for the real-name info as well as the token, so callers start from a fully
		// logged-in state.
		assertTrue(AppTestSupport.waitFor(() -> events().token != null && FDSDK.getInstance().identifyInfo != null));
		return events().token;
	}

	static boolean logged(String text) {
		return logged("FDSDK", text);
	}

	static boolean logged(String tag, String text) {
		// Any entry under the tag whose message contains the text counts, whatever its position.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) return true;
		}
		return false;
	}

	static PayParams payParams() {
		PayParams p = new PayParams();
		p.setProductId("p1");
		p.setProductName("gems");
		p.setProductDesc("60 gems");
		// Price 600 with buyNum 2: the Ixviza pay page gets 12.0, which is 600 × 2 / 100, while
		// the default SDK's pay page gets 6.
		p.setPrice(600);
		p.setBuyNum(2);
		p.setRoleId("r1");
		p.setRoleName("hero");
		p.setServerId("s1");
		return p;
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField only looks at the object's own class, so the field must be declared
		// there and not in a superclass.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void initBuildsPluginsAndReportsInitAfterTheUpdateCheckRunningAPutOffLogin() throws Exception {
		// the update check's request is held back until the login below was asked for
		java.util.List<Runnable> held = new java.util.ArrayList<>();
		// AsyncTask work is collected into held instead of running, so the update check's request
		// stays pending.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		AppTestSupport.launch();
		// From here on tasks are no longer captured, so only the update request is held.
		ShadowPausedAsyncTask.overrideExecutor(null);
		assertTrue(FDSDK.getInstance().isUpdate);
		assertTrue(field(FDUser.getInstance(), "userPlugin") instanceof IxvizaUser);
		assertTrue(field(FDPay.getInstance(), "payPlugin") instanceof IxvizaPay);
		assertTrue(field(FDIdentify.getInstance(), "identifyPlugin") instanceof SimpleIdentify);
		// Counted before the release, so exactly one more init is required once the held request
		// finishes.
		int inits = java.util.Collections.frequency(events().events, "init");

		FDUser.getInstance().login();
		// A login asked for during the check must not open a page yet.
		assertNull("no login during the update check",
				shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		// Runs the held update request on this thread. The SDK then clears isUpdate, reports init
		// and starts the put-off login page.
		held.forEach(Runnable::run);
		assertTrue(AppTestSupport.waitFor(() -> !FDSDK.getInstance().isUpdate));
		assertEquals(inits + 1, java.util.Collections.frequency(events().events, "init"));
		pageLogin("ann");
		assertTrue(AppTestSupport.waitFor(() -> events().token != null));
		assertEquals(uid("ann"), events().token.getUserID());
	}

	@Test
	public void loginAuthsTheSessionAndFetchesRealNameInfo() {
		start();
		UToken token = login("bob");
		assertTrue(token.isSuc());
		assertEquals(uid("bob"), token.getUserID());
		assertSame(token, FDSDK.getInstance().getUToken());
		assertTrue(events().events.indexOf("result:4") < events().events.indexOf("auth"));
	}

	@Test
	public void switchAccountHandsBackTheNewSessionAndLogoutReachesOnLogout() {
		AppActivity app = start();
		login("cid");
		// Opens the user-center page directly to reach its switch-account action.
		Intent center = new Intent(app, HwWapActivity.class).putExtra("url", "http://127.0.0.1:18090/ixviza/usercenter.html");
		Robolectric.buildActivity(HwWapActivity.class, center).setup().get().switchLogin();
		AppTestSupport.idle();
		pageLogin("dan");
		AppTestSupport.idle();
		// Switching reports the same two closing events, result:8 then logout, that logout gives
		// at the end of this test.
		assertEquals("[result:8, logout]", events().events.subList(events().events.size() - 2, events().events.size()).toString());
		events().token = null;
		// The switched session is kept, so login() hands it back without opening a login page.
		FDUser.getInstance().login();
		assertNull("no page: the switched session", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		assertTrue(AppTestSupport.waitFor(() -> events().token != null));
		assertEquals(uid("dan"), events().token.getUserID());
		// The kept session reaches onLoginResult in the same query form that a page login
		// produces.
		assertTrue("as a page login hands it", logged("onLoginResult: sessionId=dan.s1&hwSVCode=3.1"));

		events().events.clear();
		FDUser.getInstance().logout();
		AppTestSupport.idle();
		assertEquals("[result:8, logout]", events().events.toString());
	}

	@Test
	public void submitExtraDataPostsTheRoleAndHandsItToThePlugin() {
		AppActivity app = start();
		login("eve");
		UserExtraData role = new UserExtraData();
		role.setDataType(2);
		role.setRoleID("r9");
		role.setRoleName("mage");
		role.setRoleLevel("12");
		role.setServerID(3);
		role.setCreateTime(1700000000L);
		// With no active network, the plugin's own network check reports result:0, while the role
		// post still gets its errorCode 0 answer in the log.
		shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
		events().events.clear();
		FDUser.getInstance().submitExtraData(role);
		assertTrue(AppTestSupport.waitFor(() -> logged("The submit result is {\"errorCode\":0")));
		assertEquals("the plugin checked the network", "[result:0]", events().events.toString());
	}

	@Test
	public void orderAndPayFillsTheOrderThenPaysInYuan() {
		start();
		login("fay");
		PayParams p = payParams();
		FDPay.getInstance().orderAndPay(p);
		// A progress dialog shows while the order request runs and is dismissed once the order has
		// filled p.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(AppTestSupport.waitFor(() -> p.getOrderID() != null));
		// The order fills the orderID, an extension carrying it, and the notify url on the same
		// PayParams object the game passed in.
		assertTrue(p.getOrderID().startsWith("FD"));
		assertTrue(p.getExtension().contains(p.getOrderID()));
		assertEquals("http://127.0.0.1:18090/fd/notify", p.getPayNotifyUrl());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		String url = opened(HwWapActivity.class, "/ixviza/pay.html").getIntent().getStringExtra("url");
		// 12.0 is 600 × 2 / 100, sent to the pay page together with the FD order number.
		assertTrue(url, url.contains("price=12.0&cpOrderNo=" + p.getOrderID()));
	}

	@Test
	public void exitConfirmsThenFinishesAndEndsTheProcess() throws Exception {
		AppActivity app = start();
		FDUser.getInstance().exit();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		assertEquals("exit 0", AppTestSupport.clickUpToExit(
				confirm.findViewById(ResourcesUtils.id(app, "hw_tv_quick_popupwindow_ok"))));
		assertTrue(app.isFinishing());
	}

	/** Settings without user and pay plugins: the default SDK's pages. */
	@Test
	public void defaultSdkLogsInAndPaysThroughItsPages() throws Exception {
		start();
		// The live settings of the running SDK are edited. Removing both plugin entries and
		// running init again makes FDUser and FDPay fall back to the default SDK's pages.
		Properties settings = (Properties) field(FDSDK.getInstance().getSDKParams(), "configs");
		settings.remove("FD_PLUGIN_1");
		settings.remove("FD_PLUGIN_2");
		FDUser.getInstance().init();
		FDPay.getInstance().init();
		events().events.clear();
		FDUser.getInstance().login();
		FDSDKActivity login = opened(FDSDKActivity.class, "/fd/page/login");
		android.webkit.WebView web = (android.webkit.WebView) field(login, "mWebView");
		// The page's WebViewClient keeps another site's url out of the view, so the last loaded
		// url is still the login page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/help");
		assertEquals("another site's page stays out of the bridged view", StandInServer.BASE + "/fd/page/login", shadowOf(web).getLastLoadedUrl());
		// A url under the server base loads in the same view, query included.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, StandInServer.BASE + "/fd/page/login?a=1");
		assertEquals(StandInServer.BASE + "/fd/page/login?a=1", shadowOf(web).getLastLoadedUrl());
		// Calls the page's bridge the way the login page's script would.
		login.invoke("{\"method\":\"login\",\"account\":\"gus\",\"password\":\"x\"}");
		assertTrue(AppTestSupport.waitFor(() -> events().token != null));
		assertEquals(events().events.toString(), "result:4", events().events.get(0));
		assertTrue(events().token.isSuc());

		// Makes the server report the order as paid, so the pay page's call yields a payResult.
		System.setProperty("standin.paid", "true");
		PayParams p = payParams();
		FDPay.getInstance().orderAndPay(p);
		assertTrue(AppTestSupport.waitFor(() -> p.getOrderID() != null));
		FDSDKActivity page = opened(FDSDKActivity.class, "/fd/page/pay");
		// The default pay page gets 6, which is 600 / 100 without the buyNum of 2 that the Ixviza
		// page multiplies in.
		assertEquals("6", page.getIntent().getStringExtra("price"));
		page.invoke("{\"method\":\"pay\",\"account\":\"gus\"}");
		assertTrue(AppTestSupport.waitFor(() -> events().payResult != null));
		assertEquals(p.getProductId(), events().payResult.getProductID());
		assertTrue(events().events.contains("result:10"));
	}

	@Test
	public void verifyDialogsLogInAndPay() {
		start();
		System.setProperty("standin.paid", "true");
		// The login dialog this shows gets the account and password typed in by fill.
		VerifyUtils.verify("http://127.0.0.1:18090/verify/login", VerifyUtils.VERIFY_LOGIN);
		fill("hal", "pw");
		assertTrue(AppTestSupport.waitFor(() -> events().token != null));
		assertTrue(VerifyUtils.isLogin);
		assertTrue(events().events.contains("result:4"));

		PayParams p = payParams();
		// The extension set here must come back unchanged in payResult.
		p.setExtension("ext1");
		VerifyUtils.payVerify("http://127.0.0.1:18090/verify/pay", VerifyUtils.VERIFY_PAY, p);
		// The pay dialog has three fields, filled in view order.
		fill("gems", "acct", "6");
		assertTrue(AppTestSupport.waitFor(() -> events().payResult != null));
		assertEquals("gems", events().payResult.getProductName());
		assertEquals("ext1", events().payResult.getExtension());
	}

	/** Types into the latest verify dialog's fields and presses its first button. */
	static void fill(String... texts) {
		android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		// The custom view's first child is the form. Its children are taken as EditTexts in the
		// order of texts, so more texts than fields would fail on a missing child.
		LinearLayout form = (LinearLayout) ((android.view.ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0);
		for (int i = 0; i < texts.length; i++) {
			((EditText) form.getChildAt(i)).setText(texts[i]);
		}
		d.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void deviceInfoReachesTheDeviceRecord() {
		AppActivity app = start();
		new FDPostDeviceInfo(app).postToService();
		// The device record's answer is logged under the FDSDK tag with the order-result wording,
		// which is the text this wait looks for.
		assertTrue(AppTestSupport.waitFor(() -> logged("The order result is {\"errorCode\":0")));
	}
}
