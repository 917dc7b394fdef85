/*
 * Runs the SDK's login, payment, logout, exit and lifecycle paths from the game's own entry
 * points. Each web page the SDK opens is built by hand from the intent it started. page() checks
 * the page and its loaded URL; the test then calls the page's bridge methods to play the web side.
 * Results are checked on the SDK's user, the account store, the floating ball and the game's
 * listener, whose token should carry an id derived from the user name as in sdkId().
 */
package com.ixviza.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.IxvizaSDK;
import com.bridevan.sdk.PayParams;
import com.bridevan.sdk.plugin.FDUser;
import com.bridevan.sp.AccountMain;
import com.ixviza.sdk.utils.ResourcesUtils;
import com.ixviza.sdk.view.FloatViewService;
import com.ixviza.sdk.view.NewFlowView;
import com.tencent.tmgp.ztjs.AppActivity;
import com.tencent.tmgp.ztjs.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The Ixviza SDK's login, pay, logout, exit and lifecycle, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class IxvizaSdkTest {
	/**
	 * Root of the local server the SDK's pages are expected to load from.
	 */
	static final String BASE = "http://127.0.0.1:18090/ixviza";
	AppActivity activity;

	/**
	 * Reads a private field, used here to reach the floating ball inside FloatViewService.
	 */
	static Object field(Class<?> c, Object o, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The app started as the system does. */
	static AppActivity start() throws Exception {
		// Init completes asynchronously, so the activity is returned only once the SDK holds its
		// init parameters.
		AppActivity a = AppTestSupport.launch();
		assertTrue(AppTestSupport.waitFor(() -> IxvizaSdk.getInstance().getInitParam() != null));
		return a;
	}

	@Before
	public void setUp() throws Exception {
		activity = start();
	}

	/** The SDK page the app opened last (its url ends with page), created as the system would. */
	static HwWapActivity page(AppActivity a, String page) {
		// Page starts may be posted, so this waits for one before taking the next started
		// activity.
		assertTrue(AppTestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(HwWapActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(BASE + page, i.getStringExtra("url"));
		HwWapActivity p = Robolectric.buildActivity(HwWapActivity.class, i).setup().get();
		WebView web = p.findViewById(ResourcesUtils.id(p, "web_view"));
		assertEquals(BASE + page, shadowOf(web).getLastLoadedUrl());
		return p;
	}

	/**
	 * Builds login JSON in the page's shape: uid is the name's length and the session id is the
	 * name plus ".5f", e.g. "ann" gives uid 3 and "ann.5f".
	 */
	static String user(String name, boolean tourist) {
		return "{\"uid\":" + name.length() + ",\"userName\":\"" + name + "\",\"sessionId\":\"" + name
				+ ".5f\",\"isTourists\":" + tourist + ",\"method\":\"login\",\"password\":\"pw\"}";
	}

	/**
	 * Masking the sign bit keeps the hash non-negative, so the result always has eight digits,
	 * from 10000000 to 99999999. For example, "ann" hashes to 96737, giving 10096737.
	 */
	static int sdkId(String name) {
		return (name.hashCode() & 0x7fffffff) % 90000000 + 10000000;
	}

	NewFlowView ball() throws Exception {
		return (NewFlowView) field(FloatViewService.class, FloatViewService.getInstance(activity), "mNFlowView");
	}

	@Test
	public void loginPageSignsInThroughFDUserAndReachesAuth() throws Exception {
		FDUser.getInstance().login();
		AppTestSupport.idle();
		HwWapActivity p = page(activity, "/login.html");
		p.loginSuccess(user("ann", false));
		AppTestSupport.idle();
		assertTrue(p.isFinishing());
		assertEquals("ann.5f", IxvizaSdk.getInstance().getUser().getSessionId());
		assertTrue(ball().isAttachedToWindow());
		// The login is also saved in the account store, with the password from the page.
		assertEquals("ann", AccountMain.getInstance(activity).getSPuinfo().getUsername());
		assertEquals("pw", AccountMain.getInstance(activity).getSPuinfo().getPassword());
		assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.listener.token != null));
		assertEquals("" + sdkId("ann"), AppTestSupport.listener.token.getSdkUserID());
	}

	@Test
	public void badJsonChangesNothingAndALoginAfterASwitchIsHandedBackOnTheNextLogin() throws Exception {
		FDUser.getInstance().login();
		AppTestSupport.idle();
		HwWapActivity p = page(activity, "/login.html");
		// Unparseable JSON and empty JSON are both ignored: no user is set and the page stays
		// open.
		p.loginSuccess("not json");
		p.loginSuccess("{}");
		AppTestSupport.idle();
		assertNull(IxvizaSdk.getInstance().getUser());
		assertFalse(p.isFinishing());
		p.loginSuccess(user("ann", false));
		assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.listener.token != null));
		AppTestSupport.listener.token = null;

		// the user centre's switch: user gone, ball gone, login page again; that login is a switch
		IxvizaSdk.getInstance().openPage("/usercenter.html");
		HwWapActivity center = page(activity, "/usercenter.html");
		NewFlowView ball = ball();
		// switchLogin clears the user and the ball and opens the login page again.
		center.switchLogin();
		AppTestSupport.idle();
		assertTrue(center.isFinishing());
		assertNull(IxvizaSdk.getInstance().getUser());
		assertFalse(ball.isAttachedToWindow());
		// A login after a switch reports a logout to the game instead of a token; the session is
		// held until the game asks.
		page(activity, "/login.html").loginQQWC(user("bob", true));
		AppTestSupport.idle();
		assertTrue(AppTestSupport.listener.events.contains("logout"));
		assertNull("a switch is no login result", AppTestSupport.listener.token);
		assertTrue(IxvizaSdk.getInstance().getUser().isIsTourists());
		FDUser.getInstance().login();
		// The game's next login gets the held session back without a page being opened.
		assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.listener.token != null));
		assertEquals("" + sdkId("bob"), AppTestSupport.listener.token.getSdkUserID());
		assertNull("no login page for the handed-back session", shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void payPageLifecycleLogoutAndExit() throws Exception {
		PayParams pp = new PayParams();
		pp.setProductName("Gold 60");
		pp.setProductDesc("60 gold");
		pp.setPrice(600);
		pp.setBuyNum(2);
		pp.setOrderID("o-1");
		pp.setRoleId("r1");
		pp.setRoleName("Hero");
		pp.setServerId("s1");
		IxvizaSDK.getInstance().pay(activity, pp);
		// The price in the URL is the total divided by 100: 600 per item times 2 items is 1200,
		// which gives 12.0. The order id is also sent as customInfo and the description as remark.
		page(activity, "/pay.html?subject=Gold+60&price=12.0&cpOrderNo=o-1&roleId=r1&roleName=Hero&serverId=s1"
				+ "&customInfo=o-1&remark=60+gold");

		// before login the lifecycle leaves the ball alone
		FDSDK.getInstance().onResume();
		assertFalse(ball().isAttachedToWindow());
		FDUser.getInstance().login();
		AppTestSupport.idle();
		page(activity, "/login.html").loginSuccess(user("ann", false));
		AppTestSupport.idle();
		NewFlowView ball = ball();
		// Pause hides the ball and resume shows it again, without detaching it.
		FDSDK.getInstance().onPause();
		assertEquals(View.GONE, ball.getVisibility());
		FDSDK.getInstance().onResume();
		assertEquals(View.VISIBLE, ball.getVisibility());

		IxvizaSdk.getInstance().logout();
		AppTestSupport.idle();
		assertNull(IxvizaSdk.getInstance().getUser());
		assertFalse(ball.isAttachedToWindow());
		assertTrue(AppTestSupport.listener.events.contains("logout"));
		// After logout, resume does not rebuild the ball, so the service's field stays null.
		FDSDK.getInstance().onResume();
		assertNull(ball());

		// exit: cancel does nothing, OK reaches the listener
		List<Integer> exits = new ArrayList<>();
		// exits::add receives an exit code only when OK is pressed.
		IxvizaSdk.getInstance().exit(exits::add);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(ResourcesUtils.id(activity, "hw_tv_quick_popupwindow_cancel")).performClick();
		assertFalse(d.isShowing());
		assertTrue(exits.isEmpty());
		IxvizaSdk.getInstance().exit(exits::add);
		ShadowDialog.getLatestDialog().findViewById(ResourcesUtils.id(activity, "hw_tv_quick_popupwindow_ok")).performClick();
		assertEquals(1, exits.size());
	}
}
