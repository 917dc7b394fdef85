/*
 * Each lifecycle method calls the Cocos2d-x base first and then forwards the event, the helper
 * before FDSDK, so both see it after the engine has handled it. In onCreate the helper starts
 * first, then FDSDK gets init and its onCreate, then push registration runs.
 */
package com.tencent.tmgp.ztjs;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.bridevan.sdk.FDSDK;
import com.meldelia.image.ImageSelector;
import com.meldelia.ltx.xgpush.XgPushUtil;
import com.meldelia.sdk.YouAiSDKHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher: starts the game-side SDK helper and the FD SDK, and hands every lifecycle event and
 * activity result on to them.
 */
public class AppActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YouAiSDKHelper.initSDK(this);
		// init gives FDSDK the activity before its onCreate is forwarded.
		FDSDK.getInstance().init(this);
		FDSDK.getInstance().onCreate();
		XgPushUtil.initXgPush(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		YouAiSDKHelper.onStart();
		FDSDK.getInstance().onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		YouAiSDKHelper.onRestart();
		FDSDK.getInstance().onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		YouAiSDKHelper.onResume();
		FDSDK.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		YouAiSDKHelper.onPause();
		FDSDK.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		YouAiSDKHelper.onStop();
		FDSDK.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		YouAiSDKHelper.onDestroy();
		FDSDK.getInstance().onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		YouAiSDKHelper.onNewIntent(intent);
		FDSDK.getInstance().onNewIntent(intent);
	}

	@Override
	public void onBackPressed() {
		// Back goes only to FDSDK, after the base has handled it; the helper does not get it.
		super.onBackPressed();
		FDSDK.getInstance().onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Configuration changes go only to the helper.
		YouAiSDKHelper.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		YouAiSDKHelper.onActivityResult(requestCode, resultCode, data);
		FDSDK.getInstance().onActivityResult(requestCode, resultCode, data);
		// The image selector also gets every result, whatever the request code.
		ImageSelector.onActivityResult(this, requestCode, resultCode, data);
	}
}
