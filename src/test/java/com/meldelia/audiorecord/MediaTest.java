/*
 * Covers image selection and voice record and playback, with answers read back from
 * Cocos2dxLuaJavaBridge by handle. Each test clears the bridge and launches a fresh AppActivity.
 * pick() starts a selection, finds the chooser it opened, feeds back a result, waits for the
 * handle to be released and returns the single JSON sent to it.
 */
package com.meldelia.audiorecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;

import com.meldelia.image.ImageSelector;
import com.tencent.tmgp.ztjs.AppActivity;
import com.tencent.tmgp.ztjs.AppTestSupport;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

/** Image selection for Lua, and voice record/play. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MediaTest {
	private AppActivity act;

	@Before
	public void setUp() {
		// Cleared before launch so that messages or releases from an earlier test cannot satisfy
		// this test's checks.
		Cocos2dxLuaJavaBridge.clear();
		act = AppTestSupport.launch();
	}

	/** Lua asks for an image of sizeX x sizeY; the user picks src (or cancels when src is null). */
	private JSONObject pick(File src, String save, int size, int handle) throws Exception {
		// The same size is asked for width and height.
		ImageSelector.selectImage(save, size, size, handle);
		AppTestSupport.idle();
		// The started activity is a chooser that wraps the real GET_CONTENT request as
		// EXTRA_INTENT.
		ShadowActivity.IntentForResult chooser = shadowOf(act).getNextStartedActivityForResult();
		Intent get = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		assertEquals("image/*", get.getType());
		// A null src is sent back as RESULT_CANCELED with no data; otherwise as RESULT_OK carrying
		// a file Uri.
		shadowOf(act).receiveResult(chooser.intent, src == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
				src == null ? null : new Intent().setData(Uri.fromFile(src)));
		// Idles the main looper for up to 10 s until the bridge marks the handle released.
		assertTrue(AppTestSupport.waitFor(() -> Cocos2dxLuaJavaBridge.isReleased(handle)));
		// Each pick must send exactly one message before the release.
		assertEquals(1, Cocos2dxLuaJavaBridge.received(handle).size());
		return new JSONObject(Cocos2dxLuaJavaBridge.received(handle).get(0));
	}

	/**
	 * Writes an all-black JPEG of w by h pixels into the cache dir; calling it again with the same
	 * name overwrites the file.
	 */
	private File image(String name, int w, int h) throws Exception {
		File f = new File(act.getCacheDir(), name);
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	@Test
	public void pickedImageIsScaledToTheAskedSizeAndACancelledPickFails() throws Exception {
		// Rows are {source width, source height, asked size, expected width, expected height}.
		// 1600x800 asked 400 scales by 1/4 to 400x200, and 300x900 asked 300 scales by 1/3 to
		// 100x300, so the longer side ends at the asked size.
		int[][] cases = {{1600, 800, 400, 400, 200}, {300, 900, 300, 100, 300}};
		for (int[] c : cases) {
			// The file name carries the source width, so the two cases save to different files,
			// and the handle 50 + width gives 1650 and 350.
			String save = new File(act.getFilesDir(), "head" + c[0] + ".jpg").getPath();
			JSONObject ret = pick(image("src.jpg", c[0], c[1]), save, c[2], 50 + c[0]);
			assertTrue(ret.getBoolean("suc"));
			assertEquals(save, ret.getString("path"));
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(save, o);
			assertEquals(Arrays.asList(c[3], c[4]), Arrays.asList(o.outWidth, o.outHeight));
		}
		// The three failures use handles 52 to 54: a cancelled pick, a source path with "x"
		// appended that does not exist, and a save path under none.jpg, which is not an existing
		// directory.
		File src = image("src.jpg", 100, 100), none = new File(act.getFilesDir(), "none.jpg");
		JSONObject[] fails = {pick(null, none.getPath(), 100, 52), pick(new File(src + "x"), none.getPath(), 100, 53),
				pick(src, new File(none, "x.jpg").getPath(), 100, 54)};
		for (JSONObject ret : fails) {
			assertFalse("cancelled, unreadable pick or unwritable save", ret.getBoolean("suc"));
			// A failed selection reports an empty path as well as suc false.
			assertEquals("", ret.getString("path"));
		}
	}

	@Test
	public void recordThenPlayWithCompletionCallbackAndDuration() throws Exception {
		String path = new File(act.getFilesDir(), "voice.amr").getPath();
		// Recording must use the MIC source, AMR_NB output and an 8000 Hz sample rate, writing to
		// the given path.
		AudioRecordMgr.startRecord(path);
		ShadowMediaRecorder rec = shadowOf(AudioRecordMgr.recorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, rec.getState());
		assertEquals(Arrays.asList(path, MediaRecorder.AudioSource.MIC, MediaRecorder.OutputFormat.AMR_NB, 8000),
				Arrays.asList(rec.getOutputPath(), rec.getAudioSource(), rec.getOutputFormat(), rec.getAudioSamplingRate()));
		AudioRecordMgr.stopRecord();
		assertEquals(ShadowMediaRecorder.STATE_INITIAL, rec.getState());

		// Registers fake media lengths, since the shadow player cannot read the recorded file.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3500, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path + "2"), new ShadowMediaPlayer.MediaInfo(1200, 0));
		// Durations are whole seconds with the remainder dropped: 3500 ms gives 3 and 1200 ms
		// gives 1.
		assertEquals(3, AudioRecordMgr.getDuration(path));
		assertEquals(1, AudioRecordMgr.getDuration(path + "2"));
		AudioRecordMgr.startPlay(path, 61);
		// Four seconds of looper time passes the 3.5 s clip's end, so completion sends one empty
		// string and releases handle 61.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(Arrays.asList(""), Cocos2dxLuaJavaBridge.received(61));
		assertTrue(Cocos2dxLuaJavaBridge.isReleased(61));
		// Stopping before the clip ends means no completion: handle 62 gets nothing and stays
		// held.
		AudioRecordMgr.startPlay(path, 62);
		AudioRecordMgr.stopPlay();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(Cocos2dxLuaJavaBridge.received(62).isEmpty());
		assertFalse(Cocos2dxLuaJavaBridge.isReleased(62));
	}
}
