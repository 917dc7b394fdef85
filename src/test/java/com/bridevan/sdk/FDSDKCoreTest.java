/*
 * Each test starts AppActivity through FDSDKTest.start and drives the SDK through its public calls
 * or through the page object returned by opened. It then checks the recorded events, the next
 * started activity, and the latest toast or dialog. Results that come from background work are
 * awaited with AppTestSupport.waitFor, and idle is called before checks that need queued
 * main-thread work finished.
 */
package com.bridevan.sdk;

import static com.bridevan.sdk.FDSDKTest.events;
import static com.bridevan.sdk.FDSDKTest.fill;
import static com.bridevan.sdk.FDSDKTest.opened;
import static com.bridevan.sdk.FDSDKTest.start;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.bridevan.sdk.impl.FDSDKActivity;
import com.bridevan.sdk.plugin.FDPay;
import com.bridevan.sdk.plugin.FDUser;
import com.bridevan.sdk.utils.VerifyUtils;
import com.ixviza.sdk.HwWapActivity;
import com.tencent.tmgp.ztjs.AppActivity;
import com.tencent.tmgp.ztjs.AppTestSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The FD core's refusals and error paths, and the lifecycle fan-out. */
@RunWith(RobolectricTestRunner.class)
public class FDSDKCoreTest {

	@org.junit.Before
	public void logs() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
	}

	static Intent nextStarted() {
		// Takes the next activity start the application recorded; null means nothing was started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void loginWithoutNetworkReportsCode0AndARefusedSessionGivesAFailedToken() {
		AppActivity app = start();
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network, login reports result 0 and opens no page. The saved network info
		// is put back afterwards.
		shadowOf(cm).setActiveNetworkInfo(null);
		// Cleared so the assertion sees only this login's events.
		events().events.clear();
		FDUser.getInstance().login();
		assertEquals("[result:0]", events().events.toString());
		assertNull(nextStarted());

		shadowOf(cm).setActiveNetworkInfo(online);
		FDUser.getInstance().login();
		// The page reports a login with an empty sessionId, which the session check refuses. The
		// token the game gets is then not a success, and no real-name data is fetched.
		opened(HwWapActivity.class, "/ixviza/login.html").loginSuccess("{\"uid\":1,\"userName\":\"x\",\"sessionId\":\"\"}");
		assertTrue(AppTestSupport.waitFor(() -> events().token != null));
		assertFalse(events().token.isSuc());
		AppTestSupport.idle();
		assertNull("no real-name fetch", FDSDK.getInstance().identifyInfo);
	}

	@Test
	public void aRefusedOrderShowsTheRetryToastAndDoesNotPay() throws Exception {
		start();
		FDSDKTest.login("ivy");
		// a sign the server refuses: errorCode 1
		((Properties) FDSDKTest.field(FDSDK.getInstance().getSDKParams(), "configs")).setProperty("FD_APPKEY", "other");
		// After the FD_APPKEY change above, the order request is refused: a retry toast appears, p
		// gets no order id and no pay page starts.
		PayParams p = FDSDKTest.payParams();
		FDPay.getInstance().orderAndPay(p);
		assertTrue(AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null));
		assertEquals("获取订单号失败，麻烦重新购买！", ShadowToast.getTextOfLatestToast());
		assertNull(p.getOrderID());
		assertNull(nextStarted());
	}

	@Test
	public void defaultSdkRefusesPayBeforeLoginAnUnpaidPayAndLogsOutOnConfirm() throws Exception {
		start();
		Properties settings = (Properties) FDSDKTest.field(FDSDK.getInstance().getSDKParams(), "configs");
		// With both plugin entries gone, the init calls below fall back to the default pages
		// served by FDSDKActivity.
		settings.remove("FD_PLUGIN_1");
		settings.remove("FD_PLUGIN_2");
		FDUser.getInstance().init();
		FDPay.getInstance().init();
		PayParams p = FDSDKTest.payParams();
		// Paying before login is refused with a toast and starts no page.
		FDPay.getInstance().pay(p);
		assertEquals("还没登陆，请先登陆", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());

		FDUser.getInstance().login();
		opened(FDSDKActivity.class, "/fd/page/login").invoke("{\"method\":\"login\",\"account\":\"jo\"}");
		assertTrue(AppTestSupport.waitFor(() -> events().token != null));
		// The order id is set by hand and pay is called instead of orderAndPay, so no order
		// request is made.
		p.setOrderID("o1");
		FDPay.getInstance().pay(p);
		// The page answers pay without any payment; the SDK shows a toast containing "unpaid" and
		// reports no pay result.
		opened(FDSDKActivity.class, "/fd/page/pay").invoke("{\"method\":\"pay\",\"account\":\"jo\"}");
		assertTrue(AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast().contains("unpaid")));
		assertNull(events().payResult);

		events().events.clear();
		// logout shows a dialog whose neutral button confirms, and the game then sees result 8
		// followed by logout.
		FDUser.getInstance().logout();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertTrue(AppTestSupport.waitFor(() -> events().events.contains("logout")));
		assertEquals("[result:8, logout]", events().events.toString());
	}

	@Test
	public void verifyDialogsRefuseEmptyFieldsAndPayBeforeLogin() throws Exception {
		start();
		events().events.clear();
		// An empty password is refused with a toast before anything is sent.
		VerifyUtils.verify("http://127.0.0.1:18090/verify/login", VerifyUtils.VERIFY_LOGIN);
		fill("kim", "");
		AppTestSupport.idle();
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());

		VerifyUtils.payVerify("http://127.0.0.1:18090/verify/pay", VerifyUtils.VERIFY_PAY, new PayParams());
		// An empty amount is refused first; once an amount is given, the missing login is refused.
		fill("gems", "acct", "");
		AppTestSupport.idle();
		assertEquals("金额不能为空", ShadowToast.getTextOfLatestToast());
		fill("gems", "acct", "6");
		AppTestSupport.idle();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// The pause gives any request started in the background time to record an event, so the
		// empty list shows nothing was sent.
		Thread.sleep(300);
		AppTestSupport.idle();
		assertEquals("nothing was sent", "[]", events().events.toString());
	}

	@Test
	public void verifyDialogsReportAFailureWhenNoAnswerComes() {
		start();
		// The verify paths named here get no answer while the property is set; finally clears it
		// so later tests get answers again.
		System.setProperty("standin.down", "/verify/login,/verify/pay");
		try {
			VerifyUtils.verify("http://127.0.0.1:18090/verify/login", VerifyUtils.VERIFY_LOGIN);
			fill("lee", "pw");
			assertTrue(AppTestSupport.waitFor(() -> events().events.contains("result:5")));
			// isLogin is static. Forcing it lets pay verify send its request, and finally resets
			// it.
			VerifyUtils.isLogin = true;
			VerifyUtils.payVerify("http://127.0.0.1:18090/verify/pay", VerifyUtils.VERIFY_PAY, new PayParams());
			fill("gems", "acct", "6");
			// No answer ends as result 5 for login verify and result 11 for pay verify.
			assertTrue(AppTestSupport.waitFor(() -> events().events.contains("result:11")));
		} finally {
			VerifyUtils.isLogin = false;
			System.clearProperty("standin.down");
		}
	}

	@Test
	public void everyRegisteredActivityCallbackKeepsReceiving() {
		AppActivity app = start();
		List<String> got = new ArrayList<>();
		for (final String name : new String[] { "a", "b" }) {
			// Both recorders share one list, so the list's order shows the order of the calls.
			FDSDK.getInstance().setActivityCallback(new Recorder(got, name));
		}
		app.onBackPressed();
		Intent data = new Intent();
		FDSDK.getInstance().onActivityResult(1, 2, data);
		// Back from the activity reaches FDSDK and then every callback in registration order, and
		// the activity result does the same.
		assertEquals("[a:back, b:back, a:result, b:result]", got.toString());
		// A log line shows that the Ixviza SDK's own callback also got the result.
		assertTrue("IxvizaSDK's callback too", FDSDKTest.logged("FDSDK_HWSDK", "onActivityResult"));
	}

	/** Records onBackPressed and onActivityResult. */
	static final class Recorder implements IActivityCallback {
		final List<String> got;
		final String name;

		Recorder(List<String> got, String name) {
			this.got = got;
			this.name = name;
		}

		@Override public void onCreate() { }
		@Override public void onStart() { }
		@Override public void onResume() { }
		@Override public void onPause() { }
		@Override public void onStop() { }
		@Override public void onDestroy() { }
		@Override public void onActivityResult(int requestCode, int resultCode, Intent data) { got.add(name + ":result"); }
		@Override public void onBackPressed() { got.add(name + ":back"); }
		@Override public void onNewIntent(Intent intent) { }
		@Override public void onRestart() { }
	}
}
