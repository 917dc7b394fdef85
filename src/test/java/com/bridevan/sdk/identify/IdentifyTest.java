/*
 * Tests the real-name check and a payment that waits on it. loggedIn() launches the app, waits out
 * the update check, logs in through FDSDK.onLoginResult and waits for identifyInfo. Properties
 * steer the server's real-name answers and are cleared after each test. Tests pay through FDPay
 * while the check is required, then answer or close the FDIDActivity page that opens. They check
 * FDPay's parked params, the identified and adult flags, the toasts, and whether the pay page
 * starts.
 */
package com.bridevan.sdk.identify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.PayParams;
import com.bridevan.sdk.plugin.FDIdentify;
import com.bridevan.sdk.plugin.FDPay;
import com.tencent.tmgp.ztjs.AppActivity;
import com.tencent.tmgp.ztjs.AppTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The real-name check, and a payment waiting for it. */
@RunWith(RobolectricTestRunner.class)
public class IdentifyTest {
	/**
	 * Suffixes of the standin.* properties these tests set.
	 */
	private static final String[] KNOBS = { "rn.isAuth", "rn.forceAuth", "errorCode./fd/rninfo", "down" };

	@After
	public void clearKnobs() {
		for (String k : KNOBS) System.clearProperty("standin." + k);
	}

	/** The app started and logged in as the user; the real-name info fetched. */
	static AppActivity loggedIn(String user) {
		AppActivity app = AppTestSupport.launch();
		assertTrue(AppTestSupport.waitFor(() -> !FDSDK.getInstance().isUpdate));
		FDSDK.getInstance().onLoginResult("sessionId=" + user + ".1&hwSVCode=3.1");
		assertTrue(AppTestSupport.waitFor(() -> FDSDK.getInstance().identifyInfo != null));
		return app;
	}

	/** The next started activity whose intent contains the text, or null. */
	static Intent started(Activity a, String text) {
		// Uses up intents up to and including the match, so any skipped on the way are gone for
		// later calls.
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null;)
			if (i.toUri(0).contains(text)) return i;
		return null;
	}

	static FDIDActivity page(Activity app) {
		Intent i = started(app, "FDIDActivity");
		assertNotNull(i);
		// Robolectric only records the start, so the page is built from the started intent.
		return Robolectric.buildActivity(FDIDActivity.class, i).setup().get();
	}

	private static PayParams pay() {
		PayParams p = new PayParams();
		p.setProductId("p1");
		p.setProductName("gem");
		p.setPrice(600);
		p.setBuyNum(1);
		p.setRoleId("r1");
		p.setServerId("1");
		return p;
	}

	@Test
	public void aPaymentWaitsForTheCheckAndAnAcceptedIdMakesTheUserIdentifiedAndPays() {
		System.setProperty("standin.rn.isAuth", "1");
		AppActivity app = loggedIn("rnAdult");
		assertFalse(FDIdentify.getInstance().isIdentify());
		PayParams p = pay();
		FDPay.getInstance().orderAndPay(p);
		// With the check required, orderAndPay parks the params on FDPay instead of ordering.
		assertSame(p, FDPay.getInstance().params);
		FDIDActivity page = page(app);
		assertEquals(FDSDK.getInstance().getURL("FD_READNAME_URL"), page.getIntent().getStringExtra("url"));
		// Answers the page the way its script would; the server accepts this ID.
		page.analyzeFromH5("{\"IDNumber\":\"110101199001011237\",\"name\":\"张三\"}");
		assertTrue(AppTestSupport.waitFor(() -> "实名认证成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(FDIdentify.getInstance().isIdentify());
		assertTrue(FDIdentify.getInstance().isAudlt());
		assertTrue(page.isFinishing());
		// An accepted check releases the parked payment, which then reaches the pay page.
		assertNull(FDPay.getInstance().params);
		assertTrue(AppTestSupport.waitFor(() -> started(app, "pay.html") != null));
	}

	@Test
	public void aRefusedIdAsksAgainAMissingFieldSendsNothingNoAnswerToastsAndAFailedInfoKeepsTheOld() {
		AppActivity app = loggedIn("rnRefused");
		FDIdentify.getInstance().identify();
		FDIDActivity page = page(app);
		int dialogs = ShadowDialog.getShownDialogs().size();
		// Without an IDNumber nothing is sent, so no request dialog is added.
		page.analyzeFromH5("{\"name\":\"张三\"}");
		AppTestSupport.idle();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		// This ID differs from the accepted one only in its last digit, and the server refuses it.
		page.analyzeFromH5("{\"IDNumber\":\"110101199001011234\",\"name\":\"张三\"}");
		assertTrue(AppTestSupport.waitFor(() -> "实名认证失败，请再次认证".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(FDIdentify.getInstance().isIdentify());
		// With the name-auth path down there is no answer, and the same failure toast shows.
		System.setProperty("standin.down", "/fd/nameauth");
		// Reset so the wait sees a fresh toast and not the one left by the refusal.
		ShadowToast.reset();
		FDIdentify.getInstance().identify();
		page(app).analyzeFromH5("{\"IDNumber\":\"110101199001011237\",\"name\":\"张三\"}");
		assertTrue("no answer", AppTestSupport.waitFor(() -> "实名认证失败，请再次认证".equals(ShadowToast.getTextOfLatestToast())));

		IdentifyInfo before = FDSDK.getInstance().identifyInfo;
		// An error code from the info fetch must leave the previous identifyInfo object in place.
		System.setProperty("standin.errorCode./fd/rninfo", "2");
		FDIdentify.getInstance().getIdentifyInfo();
		final Dialog request = ShadowDialog.getLatestDialog();
		// The dismissal of the request dialog marks the end of the fetch.
		assertTrue(AppTestSupport.waitFor(() -> !request.isShowing()));
		assertSame(before, FDSDK.getInstance().identifyInfo);
	}

	@Test
	public void closingTheCheckDropsTheWaitingPaymentWhenForcedAndPaysOtherwise() {
		System.setProperty("standin.rn.isAuth", "1");
		System.setProperty("standin.rn.forceAuth", "1");
		AppActivity app = loggedIn("rnClose");
		FDPay.getInstance().orderAndPay(pay());
		// Closing a forced check drops the parked payment, so no pay page starts.
		page(app).closeWindow();
		assertNull(FDPay.getInstance().params);
		AppTestSupport.idle();
		assertNull(started(app, "pay.html"));

		System.setProperty("standin.rn.forceAuth", "0");
		// Fetches the info again, now with forceAuth off.
		FDIdentify.getInstance().getIdentifyInfo();
		assertTrue(AppTestSupport.waitFor(() -> !FDSDK.getInstance().identifyInfo.getForceAuth()));
		FDPay.getInstance().orderAndPay(pay());
		// Closing an optional check goes on with the parked payment.
		page(app).closeWindow();
		assertTrue(AppTestSupport.waitFor(() -> started(app, "pay.html") != null));
	}
}
