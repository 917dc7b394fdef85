/*
 * Drives the SDK's floating ball by dispatching raw touch events to its root view. A drag docks
 * the ball to a screen edge, a tap opens its menu, and each menu item either opens an SDK page or
 * hides the ball. One test sets the SDK user by reflection and then swaps in the tourist ball. The
 * other goes through real logins and logouts to check that each login builds a new ball with a
 * working menu, and that tearing it down twice does not fail.
 */
package com.ixviza.sdk.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import android.content.Intent;

import com.bridevan.sdk.plugin.FDUser;
import com.ixviza.sdk.HWUser;
import com.ixviza.sdk.HwWapActivity;
import com.ixviza.sdk.IxvizaSdk;
import com.tencent.tmgp.ztjs.AppActivity;
import com.tencent.tmgp.ztjs.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
	private AppActivity activity;

	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static void touch(View v, int action, int x, int y) {
		// Builds an event at time 0 from the action and coordinates and dispatches it to the view
		// as a screen touch would arrive.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private void tap(View root) {
		touch(root, MotionEvent.ACTION_DOWN, 5, 5);
		touch(root, MotionEvent.ACTION_UP, 5, 5);
		// Runs what the tap posted, such as opening the menu.
		AppTestSupport.idle();
	}

	private void clickItem(View root, String item, String page) {
		tap(root);
		View menu = root.findViewById(HwResUtils.getId(activity, "ll_menu"));
		assertEquals(View.VISIBLE, menu.getVisibility());
		root.findViewById(HwResUtils.getId(activity, item)).performClick();
		if (page != null) {
			// Each page item should start its page from the game activity and close the menu.
			assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").endsWith(page));
			assertEquals(View.GONE, menu.getVisibility());
		}
	}

	@Test
	public void floatBallDragsDocksAndOpensItsMenu() throws Exception {
		activity = AppTestSupport.launch();
		assertTrue(AppTestSupport.waitFor(() -> IxvizaSdk.getInstance().getInitParam() != null));
		HWUser user = new HWUser();
		user.setUid(5);
		// Setting mUser directly gives a logged-in regular user without the login page, and
		// onResume then shows the ball.
		field(IxvizaSdk.class, "mUser").set(IxvizaSdk.getInstance(), user);
		IxvizaSdk.getInstance().onResume();
		AppTestSupport.idle();
		FloatViewService service = FloatViewService.getInstance(activity);
		NewFlowView ball = (NewFlowView) field(FloatViewService.class, "mNFlowView").get(service);
		assertTrue(ball.isAttachedToWindow());
		View root = ball.getChildAt(0);

		// drag towards the right half: docks at the right edge, logo on the right
		touch(root, MotionEvent.ACTION_DOWN, 10, 10);
		// x 900 lies in the right half of the screen, so on release the ball docks with its x
		// equal to the full screen width.
		touch(root, MotionEvent.ACTION_MOVE, 900, 300);
		touch(root, MotionEvent.ACTION_UP, 900, 300);
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		ImageView logo = root.findViewById(HwResUtils.getId(activity, "hw_flow_img_logo_view"));
		assertEquals(width, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
		assertEquals(Gravity.RIGHT, ((FrameLayout.LayoutParams) logo.getLayoutParams()).gravity);

		clickItem(root, "tv_pcenter", "/usercenter.html");
		clickItem(root, "tv_shequ", "/community.html");
		clickItem(root, "tv_kefu", "/kefu.html");
		// The hide item opens no page, so the page checks are skipped.
		clickItem(root, "tv_hideview", null);
		AppTestSupport.idle();
		assertTrue(IxvizaSdk.getInstance().isHideFV);
		assertEquals(View.GONE, ball.getVisibility());
		// docked right, the faded ball shows the left half
		assertEquals(HwResUtils.getDrawableId(activity, "left"), shadowOf(logo.getDrawable()).getCreatedFromResId());
		assertEquals(0.5f, ((WindowManager.LayoutParams) ball.getLayoutParams()).alpha, 0.01);

		// tourist: the tourist ball replaces the regular one
		user.setIsTourists(true);
		// isHideFV is cleared first; otherwise onResume would keep the ball hidden.
		IxvizaSdk.getInstance().isHideFV = false;
		IxvizaSdk.getInstance().onResume();
		AppTestSupport.idle();
		TouristFlowView tourist = (TouristFlowView) field(FloatViewService.class, "touristFlowView").get(service);
		assertFalse(ball.isAttachedToWindow());
		assertTrue(tourist.isAttachedToWindow());
		View troot = tourist.getChildAt(0);
		// The tourist menu has no community item.
		assertNull(troot.findViewById(HwResUtils.getId(activity, "tv_shequ")));
		clickItem(troot, "tv_pcenter", "/usercenter.html");
		IxvizaSdk.getInstance().onDestroy();
		AppTestSupport.idle();
		assertFalse(tourist.isAttachedToWindow());
	}

	/** FDUser.login through the login page; the ball that login shows. */
	private NewFlowView login(String name) throws Exception {
		// The start of the login page may be posted, so the helper waits before taking it.
		FDUser.getInstance().login();
		assertTrue(AppTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
		Intent page = shadowOf(activity).getNextStartedActivity();
		Robolectric.buildActivity(HwWapActivity.class, page).setup().get().loginSuccess("{\"uid\":7,\"userName\":\""
				+ name + "\",\"sessionId\":\"" + name + ".5f\",\"isTourists\":false,\"method\":\"login\"}");
		AppTestSupport.idle();
		return (NewFlowView) field(FloatViewService.class, "mNFlowView").get(FloatViewService.getInstance(activity));
	}

	@Test
	public void menuWorksOnTheBallOfALoginAfterALogout() throws Exception {
		activity = AppTestSupport.launch();
		NewFlowView first = login("ann");
		FDUser.getInstance().logout();
		AppTestSupport.idle();
		assertFalse(first.isAttachedToWindow());
		NewFlowView second = login("bob");
		// Each login builds a new ball, and the old one stays detached.
		assertNotSame(first, second);
		assertTrue(second.isAttachedToWindow());
		clickItem(second.getChildAt(0), "tv_pcenter", "/usercenter.html");
		// taken off the screen while the tap's auto-hide is pending: the hide does not come
		second.destroyView();
		// Sleeps past the pending auto-hide; the test passes only if that delayed hide does not
		// fail on the destroyed ball.
		Thread.sleep(5500);
		AppTestSupport.idle();
		// destroyed, then logged out: the second destroy finds the ball already gone
		IxvizaSdk.getInstance().onDestroy();
		FDUser.getInstance().logout();
		AppTestSupport.idle();
	}
}
