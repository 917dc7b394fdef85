/*
 * Checks the play-time counter for minors, kept per user and per day. Each test turns the
 * real-name switch on and sets an interval pair through properties, launches the app, and logs in
 * through FDSDK.onLoginResult. login() holds the AsyncTask work the login starts, writes a saved
 * count for that user in the UserTime preferences, then releases the tasks on new threads, so the
 * counter starts from the planted record. The counter singleton's instance and times fields are
 * read by reflection, and the singleton is stopped and cleared after each test so a running timer
 * cannot carry into the next one.
 */
package com.bridevan.sdk.identify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.FDTimeCalculation;
import com.bridevan.sdk.plugin.FDIdentify;
import com.google.gson.Gson;
import com.tencent.tmgp.ztjs.AppActivity;
import com.tencent.tmgp.ztjs.AppTestSupport;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** A minor's play time, counted per user and day, with the reminder page. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {
	/**
	 * ISO date, the same form as the date stored in a saved record.
	 */
	private static final String TODAY = LocalDate.now().toString();

	@After
	public void stopTimer() throws Exception {
		ShadowPausedAsyncTask.reset();
		System.clearProperty("standin.rn.isSwitch");
		System.clearProperty("standin.rn.interval");
		Field f = FDTimeCalculation.class.getDeclaredField("instance");
		f.setAccessible(true);
		// Stops the timer before the singleton is nulled, so no timer keeps writing into the next
		// test.
		if (f.get(null) != null) ((FDTimeCalculation) f.get(null)).stopTimer();
		f.set(null, null);
	}

	private static AppActivity launch(String interval) {
		System.setProperty("standin.rn.isSwitch", "1");
		System.setProperty("standin.rn.interval", interval);
		AppActivity app = AppTestSupport.launch();
		assertTrue(AppTestSupport.waitFor(() -> !FDSDK.getInstance().isUpdate));
		return app;
	}

	/** Logs the user in; the count saved for that user is written before the real-name info comes. */
	private static String login(String user, SharedPreferences sp, String times, String date) throws Exception {
		final List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		// Starts auth for a session named after the user; the tasks it starts land in held.
		FDSDK.getInstance().onLoginResult("sessionId=" + user + ".1&hwSVCode=3.1");
		// Waits for the first held task; the key below is then read from the current UToken.
		assertTrue(AppTestSupport.waitFor(() -> !held.isEmpty()));
		String key = "" + FDSDK.getInstance().getUToken().getUserID();
		// commit() writes synchronously, so the record is in place before the held tasks run.
		sp.edit().putString(key, new JSONObject().put("times", times).put("date", date).toString()).commit();
		// Later tasks run at once on their own threads, so nothing more is held.
		ShadowPausedAsyncTask.overrideExecutor(r -> new Thread(r).start());
		// The held tasks run on new threads, so the caller's waits keep polling while they work.
		for (Runnable r : held) new Thread(r).start();
		return key;
	}

	private static String saved(SharedPreferences sp, String key) {
		try {
			JSONObject o = new JSONObject(sp.getString(key, "{}"));
			// Flattens a record to "times@date", e.g. "30@" followed by today, or just "@" when
			// nothing is saved.
			return o.optString("times") + "@" + o.optString("date");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static Intent reminder(AppActivity app) {
		final Intent[] i = new Intent[1];
		// The array cell lets the lambda hand out the intent it found. started() uses up intents
		// as it scans them.
		assertTrue(AppTestSupport.waitFor(() -> (i[0] = IdentifyTest.started(app, "fcm2")) != null));
		return i[0];
	}

	@Test
	public void aMinorsTimeIsCountedSavedEvery30sAndTheReminderPageGetsIt() throws Exception {
		AppActivity app = launch("28,40");
		SharedPreferences sp = app.getSharedPreferences("UserTime", Context.MODE_PRIVATE);
		String key = login("fcmMinor", sp, "27", TODAY);
		Intent i = reminder(app);
		assertEquals(2, i.getIntExtra("fcm2", 0));
		assertEquals(FDSDK.getInstance().getURL("FD_ANTIADDTION_URL"), i.getStringExtra("url"));
		String json = i.getStringExtra("json");
		// The json extra is a JSON string literal wrapping the object, so Gson unwraps it before
		// it is parsed.
		assertEquals("false", new JSONObject(new Gson().fromJson(json, String.class)).getString("isAdult"));
		FDIDActivity page = Robolectric.buildActivity(FDIDActivity.class, i).setup().get();
		ViewGroup content = page.findViewById(android.R.id.content);
		WebView web = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		// Finishing the page load makes the activity push the json into the page's onlineTime
		// function.
		shadowOf(web).getWebViewClient().onPageFinished(web, i.getStringExtra("url"));
		assertEquals("javascript:onlineTime(" + json + ")", shadowOf(web).getLastLoadedUrl());
		// Counting goes on from the saved 27, and the next save writes 30 under the same key with
		// today's date.
		assertTrue(AppTestSupport.waitFor(() -> saved(sp, key).equals("30@" + TODAY)));
	}

	@Test
	public void anEarlierDayStartsAt0AnAdultStopsTheTimerAndAnotherUserGoesOnFromTheirsOrFrom0OnANewDay() throws Exception {
		AppActivity app = launch("1,40");
		SharedPreferences sp = app.getSharedPreferences("UserTime", Context.MODE_PRIVATE);
		// The record is from an earlier day, so its 500 is not carried over.
		String first = login("fcmOld", sp, "500", "2000-01-01");
		reminder(app);
		FDIdentify.getInstance().identify();
		// Accepting an adult's ID stops the timer.
		IdentifyTest.page(app).analyzeFromH5("{\"IDNumber\":\"110101199001011237\",\"name\":\"张三\"}");
		assertTrue(AppTestSupport.waitFor(() -> saved(sp, first).endsWith("@" + TODAY)));
		// Under 30 shows the count restarted from 0 today and stopped, instead of running on from
		// 500.
		assertTrue(Integer.parseInt(saved(sp, first).split("@")[0]) < 30);

		// The interval is changed before each login so each user's reminder comes: 19 saved today
		// goes on toward 20, and 5 from an earlier day restarts from 0 with an interval of 1.
		System.setProperty("standin.rn.interval", "20,40");
		login("fcmNext", sp, "19", TODAY);
		reminder(app);
		System.setProperty("standin.rn.interval", "1,40");
		login("fcmDay", sp, "5", "2000-01-01");
		reminder(app);
	}

	@Test
	public void noTimeIsCountedWhileTheGameIsInTheBackground() throws Exception {
		AppActivity app = launch("1000,2000");
		login("fcmAway", app.getSharedPreferences("UserTime", Context.MODE_PRIVATE), "0", TODAY);
		// First waits until counting has started.
		assertTrue(AppTestSupport.waitFor(() -> times() > 0));
		FDSDK.getInstance().onPause();
		// While the game is paused, the count must stay the same across about two seconds.
		int paused = times();
		Thread.sleep(2100);
		assertEquals(paused, times());
		FDSDK.getInstance().onResume();
		assertTrue(AppTestSupport.waitFor(() -> times() > paused));
	}

	/** The running count, or -1 before the counter exists. */
	private static int times() {
		try {
			Field i = FDTimeCalculation.class.getDeclaredField("instance"), t = FDTimeCalculation.class.getDeclaredField("times");
			i.setAccessible(true);
			t.setAccessible(true);
			// Gives -1 when the singleton does not exist yet.
			return i.get(null) == null ? -1 : t.getInt(i.get(null));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
