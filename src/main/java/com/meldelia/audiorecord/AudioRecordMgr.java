/*
 * Static audio helpers for the game's Lua side. One shared MediaRecorder records the microphone as
 * AMR_NB at SAMPLE_RATE_IN_HZ. One shared MediaPlayer plays a file and, when playback ends, calls
 * a Lua function on the GL thread. Both objects are reset before each start, so a new call drops
 * whatever the previous one left. getDuration uses its own short-lived player.
 */
package com.meldelia.audiorecord;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AudioRecordMgr
{
	static final MediaPlayer player = new MediaPlayer();
	static final MediaRecorder recorder = new MediaRecorder();
	
	
	public static int getDuration(String path) throws IOException
	{
		MediaPlayer mp = new MediaPlayer();
		mp.setDataSource(path);
		mp.prepare();
		// Milliseconds are divided by 1000 in integer math, so fractions are dropped: 2999 ms
		// gives 2.
		int seconds = mp.getDuration() / 1000;
		mp.release();
		return seconds;
	}
	
	public static void startRecord(String path) throws IOException 
	{
		recorder.reset();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setAudioSamplingRate(SAMPLE_RATE_IN_HZ);
		recorder.setOutputFile(path);
		recorder.prepare();
		recorder.start();
	}
	
	public static void stopRecord() throws IOException 
	{
		recorder.stop();
		recorder.reset();
	}

	public static void startPlay(String path, final int finishCallback) throws IOException
	{
		player.reset();
		player.setDataSource(path);
		player.prepare();
		player.start();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{

			@Override
			public void onCompletion(MediaPlayer mp)
			{
				mp.reset();
				
				Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
				activity.runOnGLThread(new Runnable()
				{
							@Override
							public void run()
							{
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(finishCallback, "");
								// The handle is released right after its one call, so each
								// finishCallback fires at most once.
								Cocos2dxLuaJavaBridge.releaseLuaFunction(finishCallback);
							}
				});

			}

		});
	}
	
	public static void stopPlay()
	{
		player.reset();
	}
	
	private static int SAMPLE_RATE_IN_HZ = 8000;
	
}
