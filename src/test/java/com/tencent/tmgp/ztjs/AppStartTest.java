/*
 * Launches AppActivity and waits up to 10 s for "init" in AppTestSupport's listener, then prints
 * every non-empty text on the screen. It asks for login under LUA_LOGIN, types into the first
 * EditText of the newest dialog and confirms, then prints and asserts a single successful result.
 * print and find walk the view tree depth-first in child order.
 */
package com.tencent.tmgp.ztjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.meldelia.sdk.YouAiSDKHelper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: the launcher comes up with the stand-in servers running,
 * and what the screen shows, what reached Lua and what reached the FD SDK's listener is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	/**
	 * The handle under which the login answer is read back from the bridge.
	 */
	private static final int LUA_LOGIN = 7;

	@Test
	public void launcherStartsPoolSdkAndFdSdk() {
		AppActivity activity = AppTestSupport.launch();
		assertTrue("FD SDK init reached its listener",
				AppTestSupport.waitFor(() -> AppTestSupport.listener.events.contains("init")));
		print("screen", activity.getWindow().getDecorView());

		// the pool SDK answered its init: a login opens its sign-in dialog at once
		YouAiSDKHelper.sdkLogin(LUA_LOGIN);
		// Idling lets the sign-in dialog show before the newest one is fetched.
		AppTestSupport.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("pool SDK sign-in dialog", dialog);
		print("dialog", dialog.getWindow().getDecorView());
		EditText name = find(dialog.getWindow().getDecorView(), EditText.class);
		name.setText("player1");
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();

		System.out.println("[lua " + LUA_LOGIN + "] " + Cocos2dxLuaJavaBridge.received(LUA_LOGIN));
		System.out.println("[fd listener] " + AppTestSupport.listener.events);
		assertEquals(1, Cocos2dxLuaJavaBridge.received(LUA_LOGIN).size());
		// A plain text match, so it depends on the JSON having no spaces around the colon.
		assertTrue(Cocos2dxLuaJavaBridge.received(LUA_LOGIN).get(0).contains("\"result\":\"true\""));
	}

	/**
	 * TextView subclasses such as buttons and edit fields are printed too; empty texts are
	 * skipped.
	 */
	private static void print(String where, View view) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("[" + where + "] " + view.getClass().getSimpleName() + ": "
					+ ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(where, ((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/**
	 * The root is tested before its children, so the first match in pre-order is returned, or null
	 * when nothing matches.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
