/*
 * Drives five dialog classes on a bare Robolectric Activity. Each dialog is shown, its buttons are
 * clicked after lookup by resource id name, and the test checks visibility and the values the
 * listeners appended to the shared `got` list. The `got` assertions rely on the order of the
 * clicks before them, and `got` is cleared before the reg window so its results start from an
 * empty list.
 */
package com.ixviza.sdk.view;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixviza.sdk.utils.ResourcesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HwDialogsTest {
	/**
	 * Set at the start of the test; view() resolves ids against it, so view() must not run before
	 * it is assigned.
	 */
	private Activity activity;

	/**
	 * Resolves the id name through ResourcesUtils and fails the test, reporting that name, when
	 * the dialog has no such view.
	 */
	private View view(Dialog d, String id) {
		View v = d.findViewById(ResourcesUtils.id(activity, id));
		assertNotNull(id, v);
		return v;
	}

	@Test
	public void dialogsOpenAndAnswerTheirClicks() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<Object> got = new ArrayList<>();

		HWDialog exit = new HWDialog(activity);
		exit.setListener(got::add);
		exit.setTextTitles("T", "Exit?", null, "No");
		exit.show();
		assertEquals("Exit?", ((TextView) view(exit, "hw_tv_quick_popupwindow_info")).getText().toString());
		assertEquals("No", ((TextView) view(exit, "hw_tv_quick_popupwindow_cancel")).getText().toString());
		// A full back press is dispatched as a down event and then an up event.
		exit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		exit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue("back is swallowed", exit.isShowing());
		// The cancel click dismisses the dialog and reports false; the ok click after showing it
		// again reports true.
		view(exit, "hw_tv_quick_popupwindow_cancel").performClick();
		assertFalse(exit.isShowing());
		exit.show();
		view(exit, "hw_tv_quick_popupwindow_ok").performClick();

		HwQuickGameWindow quick = new HwQuickGameWindow(activity);
		quick.setListener(got::add);
		quick.setTextInfo("register");
		quick.show();
		view(quick, "hw_tv_quick_popupwindow_ok").performClick();
		assertFalse(quick.isShowing());
		// Trace: exit cancel gives false, exit ok gives true, quick ok gives true.
		assertEquals("[false, true, true]", got.toString());

		got.clear();
		HwQuickRegWindow reg = new HwQuickRegWindow(activity);
		reg.setListener(got::add);
		reg.show();
		// Tapping the info text leaves the window open but reports 2.
		view(reg, "hw_tv_quick_reg_info").performClick();
		assertTrue(reg.isShowing());
		// showLoad(true) must make the hw_linear_quick_reg container visible.
		reg.showLoad(true);
		assertEquals(View.VISIBLE, view(reg, "hw_linear_quick_reg").getVisibility());
		view(reg, "hw_tv_quick_reg_otherPhone").performClick();
		assertFalse(reg.isShowing());
		reg.show();
		view(reg, "hw_tv_quick_reg_backhome").performClick();
		// Trace: info gives 2, otherPhone gives 1 and closes the window, backhome on the reshown
		// window gives 0.
		assertEquals("[2, 1, 0]", got.toString());

		HwMessageWindow msg = new HwMessageWindow(activity);
		msg.setTextInfo("hello");
		msg.show();
		view(msg, "hw_tv_message_popupwindow_ok").performClick();
		assertFalse(msg.isShowing());

		HwLoadingProgressDialog loading = new HwLoadingProgressDialog(activity);
		loading.show();
		assertTrue(view(loading, "hw_tv_loading") instanceof TextView);
		loading.setOnDismissListener(d -> got.add("dismissed"));
		loading.dismiss();
		// Dialog delivers its dismiss listener through a main-looper message, so the looper is
		// idled before the check.
		ShadowLooper.idleMainLooper();
		assertTrue(got.contains("dismissed"));
	}
}
