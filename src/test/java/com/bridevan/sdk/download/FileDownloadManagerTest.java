/*
 * Tests FileDownloadManager on its own against the local server. start() builds a FileDownload
 * with a target directory and a .bin suffix, registers a recording listener on the shared manager
 * and starts the download. The listener keeps prepare and progress events in order, the final
 * status, the thread that onFinish ran on, and any failure reason. One test checks a finished
 * file's bytes, path, size and progress, and that the manager drops its status afterwards. The
 * other checks the failure texts for a missing file and for a refused connection.
 */
package com.bridevan.sdk.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.tmgp.ztjs.AppTestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** FileDownloadManager on its own, with any Download. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadManagerTest {
	static class Rec implements DownloadListener {
		/**
		 * Synchronized and volatile, since callbacks may come from download threads while the test
		 * thread polls.
		 */
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());
		volatile DownloadStatus done;
		volatile String reason;
		volatile Thread finishedOn;

		public void onPrepare() { events.add("prepare"); }
		public void onProgress(DownloadStatus s) { events.add("progress"); }
		/**
		 * Records the thread, so the test can check that onFinish is delivered on the main looper.
		 */
		public void onFinish(DownloadStatus s) { done = s; finishedOn = Thread.currentThread(); }
		public void onFail(String r) { reason = r; }
	}

	private static Rec start(String url, File dir) {
		AppTestSupport.startServer();
		FileDownload d = new FileDownload(url);
		d.setDownloadDir(dir.getPath());
		// With this suffix the file is saved as game.bin: the url's file name with its query and
		// extension replaced.
		d.setSuffix(".bin");
		Rec r = new Rec();
		FileDownloadManager.getInstance().registerListener(r);
		FileDownloadManager.getInstance().start(d);
		return r;
	}

	@Test
	public void downloadsInPartsWithProgressThenFinishesWithPathAndSize() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dl");
		final Rec r = start(StandInServer.BASE + "/fd/apk/game.apk?v=2", dir);
		assertTrue(AppTestSupport.waitFor(() -> r.done != null));
		// Drains the main looper, so anything posted along with onFinish has run before the
		// checks.
		AppTestSupport.idle();
		File f = new File(dir, "game.bin");
		assertEquals(f.getAbsolutePath(), r.done.getSavePath());
		assertEquals(100000, r.done.getFileSize());
		assertEquals(100, r.done.getProgress());
		assertEquals(android.os.Looper.getMainLooper().getThread(), r.finishedOn);
		assertEquals("prepare", r.events.get(0));
		assertTrue(r.events.contains("progress"));
		byte[] want = new byte[100000];
		// Byte i is i*31+7 cut to 8 bits; e.g. byte 9 is 286, stored as 286 - 256 = 30.
		for (int i = 0; i < want.length; i++) want[i] = (byte) (i * 31 + 7);
		assertArrayEquals(want, Files.readAllBytes(f.toPath()));
		// A finished download leaves no status behind in the manager.
		assertNull(FileDownloadManager.getInstance().getDownloadStatus(r.done.getDownload()));
	}

	@Test
	public void failsWithTheReasonForAMissingFileOrNoConnection() {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		final Rec missing = start(StandInServer.BASE + "/fd/apk/none.apk", dir);
		assertTrue(AppTestSupport.waitFor(() -> missing.reason != null));
		assertEquals("资源错误", missing.reason);
		final Rec refused = start("http://127.0.0.1:1/game.apk", dir);
		assertTrue(AppTestSupport.waitFor(() -> refused.reason != null));
		assertEquals("连接超时，请重试下载", refused.reason);
		// Neither failure reached onPrepare or onProgress.
		assertTrue(missing.events.isEmpty() && refused.events.isEmpty() && refused.done == null);
	}
}
