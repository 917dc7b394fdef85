/*
 * Tests the update check that FDSDK init starts. Properties set the server's version, force flag,
 * failing paths and error codes. Each test launches the app and answers the dialogs it shows,
 * found by title. A newer version offers a download that shows progress, saves game.apk under the
 * app's FDSDK external files dir, records the finished download in the downlaodFlag preferences
 * and starts an install while isUpdate stays true. A same version, no answer, an error code or an
 * answer missing a field each end with init reported and isUpdate false.
 */
package com.bridevan.sdk.updata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.plugin.FDUser;
import com.google.gson.Gson;
import com.tencent.tmgp.ztjs.AppActivity;
import com.tencent.tmgp.ztjs.AppTestSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The update check that FDSDK init runs at the start. */
@RunWith(RobolectricTestRunner.class)
public class ApkUpdataTest {
	private static final String APK = "http://127.0.0.1:18090/fd/apk/game.apk";

	@After
	public void clearKnobs() {
		// Drops any executor override, so AsyncTasks run normally in the next test.
		ShadowPausedAsyncTask.reset();
		for (String k : new String[] { "packetVersion", "forceStatus", "down", "errorCode./fd/update" })
			System.clearProperty("standin." + k);
	}

	private static AlertDialog shown(String title) {
		// Only a dialog still showing counts, so dismissed ones with the same title are passed
		// over.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))
				return (AlertDialog) d;
		return null;
	}

	private static AlertDialog await(final String title) {
		// Fails with the title as message if no such dialog shows in time; the dialog is then
		// looked up again to return it.
		assertTrue(title, AppTestSupport.waitFor(() -> shown(title) != null));
		return shown(title);
	}

	/** The next started activity whose intent contains the text, or null. */
	static Intent started(Activity a, String text) {
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null;)
			if (i.toUri(0).contains(text)) return i;
		return null;
	}

	private static Intent awaitInstall(final Activity a) {
		final Intent[] i = new Intent[1];
		// An install intent is recognized by package-archive, part of the apk MIME type in its
		// uri.
		assertTrue(AppTestSupport.waitFor(() -> (i[0] = started(a, "package-archive")) != null));
		return i[0];
	}

	private static boolean inited() {
		return AppTestSupport.waitFor(() -> !FDSDK.getInstance().isUpdate)
				&& Collections.frequency(AppTestSupport.listener.events, "init") == 2;
	}

	@Test
	public void newerVersionDownloadsWithProgressThenInstallsAndAFinishedOneInstallsAtOnce() {
		System.setProperty("standin.packetVersion", "2");
		AppActivity app = AppTestSupport.launch();
		await("版本更新").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = awaitInstall(app);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		File apk = new File(install.getData().getPath());
		// The apk is saved as game.apk under the FDSDK external files dir, with the 100000 bytes
		// the server sends.
		assertEquals(new File(app.getExternalFilesDir("FDSDK"), "game.apk"), apk);
		assertEquals(100000, apk.length());
		boolean progressShown = false;
		for (Dialog d : ShadowDialog.getShownDialogs())
			progressShown |= String.valueOf(shadowOf((AlertDialog) d).getTitle()).matches("正在更新|正在解压") && !d.isShowing();
		assertTrue(progressShown);
		DownLoadInfor rec = new Gson().fromJson(app.getSharedPreferences("downlaodFlag", Context.MODE_PRIVATE)
				.getString(app.getPackageName(), ""), DownLoadInfor.class);
		// The record keeps version 2, the apk url and progress 100, which lets a later launch skip
		// the download.
		assertTrue(rec.same("2", APK, 100));
		// Init is not reported while an install is pending.
		assertTrue(FDSDK.getInstance().isUpdate);

		AppActivity again = AppTestSupport.launch();
		// A second launch with the finished record installs the same file at once, without the
		// update dialog.
		assertEquals(install.getData(), awaitInstall(again).getData());
		assertNull(shown("版本更新"));
	}

	@Test
	public void sameVersionDeletesOldDownloadsThenReportsInitAndRunsTheLoginAskedMeanwhile() throws Exception {
		final List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			// Synchronized, since tasks may be handed in from more than one thread.
			public synchronized void execute(Runnable r) { held.add(r); }
		});
		AppActivity app = AppTestSupport.launch();
		File old = new File(app.getExternalFilesDir("FDSDK"), "game.apk");
		// A leftover apk and download record, which a same-version answer must remove.
		assertTrue(old.createNewFile());
		app.getSharedPreferences("downlaodFlag", Context.MODE_PRIVATE).edit().putString(app.getPackageName(), "{\"value\":100}").commit();
		FDUser.getInstance().login();
		AppTestSupport.idle();
		// A login asked for during the check opens no page.
		assertNull(started(app, "login"));
		ShadowPausedAsyncTask.overrideExecutor(r -> new Thread(r).start());
		// Loops over a copy of held, so a task added during the loop cannot disturb it.
		for (Runnable r : new ArrayList<Runnable>(held)) new Thread(r).start();
		assertTrue(inited());
		assertFalse(FDSDK.getInstance().isUpdate);
		assertFalse(old.exists());
		assertTrue(app.getSharedPreferences("downlaodFlag", Context.MODE_PRIVATE).getAll().isEmpty());
		// The put-off login page starts once init is reported.
		assertNotNull(started(app, "login"));
	}

	@Test
	public void noAnswerToastsAndGoesOnAsAnErrorCodeDoes() {
		// With no answer from /fd/update a toast shows, then init goes on as usual.
		System.setProperty("standin.down", "/fd/update");
		AppTestSupport.launch();
		assertTrue(inited());
		assertEquals("版本验证失败！", ShadowToast.getTextOfLatestToast());
		System.clearProperty("standin.down");
		System.setProperty("standin.errorCode./fd/update", "3");
		ShadowToast.reset();
		AppTestSupport.launch();
		assertTrue(inited());
		// An error code goes on to init without any toast.
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void anAnswerLackingAFieldGoesOnToo() throws Exception {
		AppActivity app = AppTestSupport.launch();
		assertTrue(inited());
		java.lang.reflect.Field f = FDSDK.getInstance().getSDKParams().getClass().getDeclaredField("configs");
		f.setAccessible(true);
		// the submit address answers errorCode 0 with the request's fields: packetVersion, no downloadUrl
		((java.util.Properties) f.get(FDSDK.getInstance().getSDKParams())).setProperty("FD_UPDATE_URL", "http://127.0.0.1:18090/fd/submit");
		// Set by hand because init() runs again outside a launch, and the check must clear it.
		FDSDK.getInstance().isUpdate = true;
		ApkUpdata.getInstance().init(app);
		// A third init: two from the launch, one from this check.
		assertTrue(AppTestSupport.waitFor(() -> Collections.frequency(AppTestSupport.listener.events, "init") == 3));
		assertFalse(FDSDK.getInstance().isUpdate);
	}

	@Test
	public void notNowFinishesOnAForcedUpdateAndGoesOnOnAnOptionalOne() {
		System.setProperty("standin.packetVersion", "2");
		System.setProperty("standin.forceStatus", "1");
		AppActivity app = AppTestSupport.launch();
		await("版本更新").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppTestSupport.idle();
		// Declining a forced update finishes the launcher and leaves isUpdate set.
		assertTrue(app.isFinishing());
		assertTrue(FDSDK.getInstance().isUpdate);
		System.setProperty("standin.forceStatus", "0");
		app = AppTestSupport.launch();
		await("版本更新").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Declining an optional update reports init and keeps the launcher running.
		assertTrue(inited());
		assertFalse(app.isFinishing());
	}

	@Test
	public void aFailedDownloadGoesOnWhenOptionalAndOffersRetryWhenForced() {
		System.setProperty("standin.packetVersion", "2");
		// Makes the apk url fail.
		System.setProperty("standin.down", "/fd/apk/game.apk");
		AppTestSupport.launch();
		await("版本更新").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(inited());
		// An optional update gives up without a failure dialog.
		assertNull(shown("下载失败"));

		System.setProperty("standin.forceStatus", "1");
		AppActivity app = AppTestSupport.launch();
		await("版本更新").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog failed = await("下载失败");
		// The dialog shows the download's failure reason, the same text FileDownloadManager gives
		// for a missing file.
		assertEquals("资源错误", String.valueOf(shadowOf(failed).getMessage()));
		System.clearProperty("standin.down");
		// Retries once the url works again, which downloads and then installs.
		failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitInstall(app);
		assertTrue(FDSDK.getInstance().isUpdate);
	}
}
