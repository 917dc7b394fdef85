/*
 * Exercises YouAiSDKHelper, the layer that Lua calls, against PoolSdkHelper and a recording
 * SdkStatListener. setUp resets the helper's static fields by reflection, clears the bridge, sets
 * PoolSdkHelper's paid flag to false and its exit-dialog flag to true, and installs a new Stats.
 * The dialog helpers find the newest showing AlertDialog by title, click a button, then idle the
 * main looper so posted work runs. Most tests launch AppActivity first, while the first test asks
 * for login before launching to check that the request is replayed.
 */
package com.meldelia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.gzyouai.fengniao.sdk.framework.PoolSdkHelper;
import com.meldelia.sdkstat.SdkStatListener;
import com.meldelia.sdkstat.SdkStatRoleInfo;
import com.meldelia.helper.YouAiSDKHelperBase;
import com.tencent.tmgp.ztjs.AppActivity;
import com.tencent.tmgp.ztjs.AppTestSupport;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The pool SDK side that Lua calls through YouAiSDKHelper, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class YouAiSDKHelperTest {
	/** Records what reaches the stats listener as "event:roleId[args]". */
	static final class Stats extends SdkStatListener {
		/**
		 * Filled in call order, so tests compare whole lists or fixed sublists.
		 */
		final List<String> events = new ArrayList<>();

		/**
		 * Example: finishActivity with role r1 and args m1, 1, 30 gives "finishActivity:r1[m1, 1,
		 * 30]".
		 */
		private void add(String name, SdkStatRoleInfo r, Object... args) {
			events.add(name + ":" + r.getRoleId() + Arrays.asList(args));
		}

		@Override public void enterGame(SdkStatRoleInfo r) { add("enterGame", r); }
		@Override public void createRole(SdkStatRoleInfo r) { add("createRole", r); }
		@Override public void levelUp(SdkStatRoleInfo r) { add("levelUp", r); }
		@Override public void exitGame(SdkStatRoleInfo r) { add("exitGame", r); }
		@Override public void startActivity(SdkStatRoleInfo r, String a) { add("startActivity", r, a); }
		@Override public void finishActivity(SdkStatRoleInfo r, String a, String b, String c) { add("finishActivity", r, a, b, c); }
		@Override public void gainCoins(SdkStatRoleInfo r, String a, String b, String c) { add("gainCoins", r, a, b, c); }
		@Override public void consumeCoins(SdkStatRoleInfo r, String a, String b, String c) { add("consumeCoins", r, a, b, c); }
		@Override public void payForCoins(SdkStatRoleInfo r, String a, String b, String c) { add("payForCoins", r, a, b, c); }
		/**
		 * The price is a double, so an amount of 6 appears as 6.0.
		 */
		@Override public void payFailed(SdkStatRoleInfo r, double p, String a, String b, String c) { add("payFailed", r, p, a, b, c); }
		/**
		 * The activity argument is dropped, so only the role and two strings are recorded.
		 */
		@Override public void paySuccess(android.app.Activity act, SdkStatRoleInfo r, String a, String b) { add("paySuccess", r, a, b); }
		@Override public void gainItems(SdkStatRoleInfo r, String a, String b, String c) { add("gainItems", r, a, b, c); }
		@Override public void useItems(SdkStatRoleInfo r, String a, String b, String c) { add("useItems", r, a, b, c); }
	}

	private Stats stats;

	/**
	 * JSON values written this way cannot contain a single quote, since every one becomes a double
	 * quote.
	 */
	static String json(String s) {
		return s.replace('\'', '"');
	}

	/**
	 * Only calltype, roleid and rolelevel vary; every other field is fixed, including custom as a
	 * nested object.
	 */
	static String role(int callType, String id, String level) {
		return json("{'calltype':'" + callType + "','roleid':'" + id + "','serverid':'s1','servername':'S1',"
				+ "'custom':{'roleType':'mage'},'rolename':'Ann','rolesex':'0','rolelevel':'" + level
				+ "','vip':'2','diamond':'100','roleCTime':'1700000000','partyName':'P'}");
	}

	/** The newest showing AlertDialog with this title. */
	static AlertDialog dialog(String title) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Walks from the newest dialog so a reopened dialog is found instead of an older closed
		// one; String.valueOf turns a null title into "null".
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			if (d instanceof AlertDialog && d.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
				return (AlertDialog) d;
			}
		}
		// Fails the test when no showing AlertDialog has that title.
		throw new AssertionError("no dialog " + title);
	}

	static void click(String title, int which) {
		dialog(title).getButton(which).performClick();
		AppTestSupport.idle();
	}

	static void login(String account) {
		((EditText) shadowOf(dialog("YouAi login")).getView()).setText(account);
		click("YouAi login", DialogInterface.BUTTON_POSITIVE);
	}

	static List<String> lua(int handle) {
		return Cocos2dxLuaJavaBridge.received(handle);
	}

	/** A new process: the helper's static state as the class starts it. */
	@Before
	public void setUp() throws Exception {
		// Each name must match a declared static field of YouAiSDKHelper, or getDeclaredField
		// throws and setUp fails.
		Object[][] fresh = {{"initSdkSuccess", false}, {"myloginCallBack", 0}, {"switchCallBack", 0}, {"sSdkStatRoleInfo", null}};
		for (Object[] f : fresh) {
			Field field = YouAiSDKHelper.class.getDeclaredField((String) f[0]);
			field.setAccessible(true);
			field.set(null, f[1]);
		}
		Cocos2dxLuaJavaBridge.clear();
		PoolSdkHelper.setPaid(false);
		PoolSdkHelper.setHasExitDialog(true);
		stats = new Stats();
		// Installed after the reset so the helper reports to this test's Stats.
		YouAiSDKHelper.initSdkStatListener(stats);
	}

	@Test
	public void loginAskedBeforeInitIsReplayedAfterInit() throws Exception {
		// Asked before launch, so the request has to wait for SDK init and then be replayed.
		YouAiSDKHelper.sdkLogin(11);
		AppTestSupport.launch();
		login("alice");
		assertEquals(1, lua(11).size());
		JSONObject ret = new JSONObject(lua(11).get(0));
		assertEquals("true", ret.getString("result"));
		assertEquals("alice", ret.getString("openId"));
		assertEquals("1", ret.getString("userType"));
		assertTrue(ret.getString("token").length() > 0 && ret.getLong("timestamp") > 0);
		// A successful login keeps the handle instead of releasing it.
		assertFalse(Cocos2dxLuaJavaBridge.isReleased(11));
	}

	@Test
	public void emptyOrCancelledLoginFailsAndANewLoginReleasesTheOldHandle() throws Exception {
		AppTestSupport.launch();
		YouAiSDKHelper.sdkLogin(12);
		// An account of only spaces counts as empty and fails.
		login("  ");
		assertEquals(Arrays.asList("{\"result\":\"false\"}"), lua(12));
		YouAiSDKHelper.sdkLogin(13);
		// A new login request releases the previous handle, 12.
		assertTrue(Cocos2dxLuaJavaBridge.isReleased(12));
		click("YouAi login", DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("{\"result\":\"false\"}"), lua(13));
		// Handle 13 is asked again, so the success lands at index 1 after the earlier failure.
		YouAiSDKHelper.sdkLogin(13);
		login("bob");
		assertEquals("bob", new JSONObject(lua(13).get(1)).getString("openId"));
	}

	@Test
	public void payHandsTheFieldsToTheSdkAndAnUnpaidAnswerReachesPayFailed() {
		AppTestSupport.launch();
		String pay = "{'amount':'6','serverid':'s1','roleid':'r1','rolename':'Ann','servername':'S1','rolelevel':'5',"
				+ "'orderid':'o1','ratio':'10','custom':'c1','goodsId':'g1'}";
		YouAiSDKHelper.sdkPay(json(pay));
		AppTestSupport.idle();
		// Lua keys are renamed, for example ratio to exchange and goodsId to productID, while
		// productName and productDesc are fixed values.
		assertEquals("{amount=6, serverID=s1, serverName=S1, roleID=r1, roleName=Ann, roleLevel=5, productName=元宝, "
				+ "productDesc=元宝, exchange=10, custom=c1, productID=g1}", PoolSdkHelper.lastPayInfo.fields.toString());
		// Without submitted role data the unpaid pay reports nothing.
		assertEquals("no role yet: nothing to report", 0, stats.events.size());
		YouAiSDKHelper.submitRoleData(role(1, "r1", "5"));
		YouAiSDKHelper.sdkPay(json(pay));
		// The amount is parsed as a number, so '12.50' is reported as 12.5.
		YouAiSDKHelper.sdkPay(json(pay.replace("'6'", "'12.50'")));
		PoolSdkHelper.setPaid(true);
		// Once PoolSdkHelper reports paid, the pay adds no payFailed, so the list ends with the
		// 12.5 entry.
		YouAiSDKHelper.sdkPay(json(pay));
		AppTestSupport.idle();
		assertEquals(Arrays.asList("enterGame:r1[]", "payFailed:r1[6.0, 充值, 人民币, 支付失败]",
				"payFailed:r1[12.5, 充值, 人民币, 支付失败]"), stats.events);
	}

	@Test
	public void roleDataReachesTheSdkAndTheCallTypesEvent() {
		AppTestSupport.launch();
		YouAiSDKHelper.submitRoleData(role(2, "r1", "1"));
		assertEquals("{callType=2, roleID=r1, serverID=s1, serverName=S1, custom={\"roleType\":\"mage\"}, roleName=Ann, "
				+ "roleSex=0, roleLevel=1, moneyType=元, vipLevel=2, diamond=100, roleCTime=1700000000, partyName=P, "
				+ "roleType=mage, roleChangeTime=0}", PoolSdkHelper.lastRoleInfo.fields.toString());
		YouAiSDKHelper.submitRoleData(role(1, "r1", "1"));
		YouAiSDKHelper.submitRoleData(role(3, "r1", "2"));
		// calltype 4 adds no event yet still updates lastRoleInfo to r2.
		YouAiSDKHelper.submitRoleData(role(4, "r2", "2"));
		assertEquals("r2", PoolSdkHelper.lastRoleInfo.fields.get("roleID"));
		// Trace: calltype 2 gives createRole, 1 gives enterGame, 3 gives levelUp.
		assertEquals(Arrays.asList("createRole:r1[]", "enterGame:r1[]", "levelUp:r1[]"), stats.events);
	}

	@Test
	public void statsSubmitsReachTheListenerOnlyWithARole() {
		AppTestSupport.launch();
		String[] submits = {
			"{'mission':'m1'}", "{'mission':'m1','passed':'1','duration':'30'}",
			"{'amount':'6','coinType':'gold','number':'60'}", "{'source':'quest','coinType':'gold','number':'10'}",
			"{'destination':'shop','coinType':'gold','number':'5'}", "{'source':'quest','itemList':{'sword':1,'shield':2}}",
			"{'destination':'forge','itemList':{'ore':3}}"};
		// The first pass runs with no role, the second after role r1 is submitted.
		for (int pass = 0; pass < 2; pass++) {
			YouAiSDKHelper.submitStartActivity(json(submits[0]));
			YouAiSDKHelper.submitFinishActivity(json(submits[1]));
			YouAiSDKHelper.submitPayForCoins(json(submits[2]));
			YouAiSDKHelper.submitGainCoins(json(submits[3]));
			YouAiSDKHelper.submitConsumeCoins(json(submits[4]));
			YouAiSDKHelper.submitGainItems(json(submits[5]));
			YouAiSDKHelper.submitUseItems(json(submits[6]));
			YouAiSDKHelper.paySuccess(json("{'orderId':'o1','payAmount':'6','roleid':'r9','rolename':'Z','rolelevel':'9','servername':'S9'}"));
			if (pass == 0) {
				assertEquals("no role: only logged, paySuccess makes one from its data",
						Arrays.asList("paySuccess:r9[o1, 6]"), stats.events);
				YouAiSDKHelper.submitRoleData(role(1, "r1", "5"));
				// Clears the enterGame that submitRoleData just added, so the second pass's list
				// starts empty.
				stats.events.clear();
			}
		}
		assertEquals(Arrays.asList("startActivity:r1[m1]", "finishActivity:r1[m1, 1, 30]", "payForCoins:r1[6, gold, 60]",
				"gainCoins:r1[quest, gold, 10]", "consumeCoins:r1[shop, gold, 5]"), stats.events.subList(0, 5));
		// One event per item; the two are checked without order, since the order of JSON object
		// keys is not fixed.
		assertTrue(stats.events.subList(5, 7).containsAll(Arrays.asList("gainItems:r1[quest, sword, 1]", "gainItems:r1[quest, shield, 2]")));
		// In the second pass paySuccess reports the submitted role r1, not the r9 in its data.
		assertEquals(Arrays.asList("useItems:r1[forge, ore, 3]", "paySuccess:r1[o1, 6]"), stats.events.subList(7, 9));
		YouAiSDKHelper.submitGainItems(json("{'source':'quest','itemList':{}}"));
		assertEquals("an empty item list reports nothing", 9, stats.events.size());
	}

	@Test
	public void sdkLogoutCallsTheKeptHandleAndSwitchAccountCallsAndReleasesItsOwn() {
		AppTestSupport.launch();
		assertTrue(YouAiSDKHelper.hasChannelCenter());
		assertEquals("101", YouAiSDKHelper.getGameChannelId());
		YouAiSDKHelper.openChannelCenter();
		// Confirmed before any logout callback is set; lua(21) later holds only the two
		// confirmations made after setLogoutCallback(21).
		click("YouAi center", DialogInterface.BUTTON_POSITIVE);
		YouAiSDKHelper.setLogoutCallback(21);
		YouAiSDKHelper.submitRoleData(role(1, "r1", "5"));
		YouAiSDKHelper.openChannelCenter();
		click("YouAi center", DialogInterface.BUTTON_POSITIVE);
		YouAiSDKHelper.openChannelCenter();
		click("YouAi center", DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("{}", "{}"), lua(21));
		// Logout calls the kept handle each time but does not release it.
		assertFalse(Cocos2dxLuaJavaBridge.isReleased(21));
		YouAiSDKHelper.setLogoutCallback(22);
		// Setting a new logout callback releases the old one.
		assertTrue(Cocos2dxLuaJavaBridge.isReleased(21));
		YouAiSDKHelper.submitRoleData(role(1, "r2", "5"));
		// The second switchAccount comes before any idle; 23 still gets one "{}" and both handles
		// end up released.
		YouAiSDKHelper.switchAccount(23);
		YouAiSDKHelper.switchAccount(24);
		AppTestSupport.idle();
		assertEquals(Arrays.asList("{}"), lua(23));
		assertTrue(Cocos2dxLuaJavaBridge.isReleased(23) && Cocos2dxLuaJavaBridge.isReleased(24));
		// Only one exitGame is recorded per role, although r1 went through two logouts.
		assertEquals(Arrays.asList("enterGame:r1[]", "exitGame:r1[]", "enterGame:r2[]", "exitGame:r2[]"), stats.events);
	}

	@Test
	public void exitCallsOneHandleAndReleasesTheOther() {
		AppTestSupport.launch();
		YouAiSDKHelper.submitRoleData(role(1, "r1", "5"));
		YouAiSDKHelper.exitGame(31, 32);
		// Cancelling the exit dialog sends nothing but releases both handles.
		click("Exit the game?", DialogInterface.BUTTON_NEGATIVE);
		assertTrue(lua(31).isEmpty() && Cocos2dxLuaJavaBridge.isReleased(31) && Cocos2dxLuaJavaBridge.isReleased(32));
		YouAiSDKHelper.exitGame(33, 34);
		click("Exit the game?", DialogInterface.BUTTON_POSITIVE);
		// Confirming calls the first handle and releases both.
		assertEquals(Arrays.asList("{}"), lua(33));
		assertTrue(lua(34).isEmpty() && Cocos2dxLuaJavaBridge.isReleased(33) && Cocos2dxLuaJavaBridge.isReleased(34));
		PoolSdkHelper.setHasExitDialog(false);
		YouAiSDKHelper.submitRoleData(role(1, "r2", "5"));
		YouAiSDKHelper.exitGame(35, 36);
		AppTestSupport.idle();
		// Without an exit dialog the second handle, 36, is called instead of the first.
		assertEquals(Arrays.asList("{}"), lua(36));
		assertTrue(lua(35).isEmpty() && Cocos2dxLuaJavaBridge.isReleased(35) && Cocos2dxLuaJavaBridge.isReleased(36));
		assertEquals(Arrays.asList("enterGame:r1[]", "exitGame:r1[]", "enterGame:r2[]", "exitGame:r2[]"), stats.events);
	}

	@Test
	public void loginCheckGivesTheServersValuesOrItsMessage() {
		AppActivity act = AppTestSupport.launch();
		// Synchronized because the listener can be called on another thread while waitFor polls
		// from the test thread.
		List<String> got = Collections.synchronizedList(new ArrayList<String>());
		YouAiSDKHelperBase.LoginCheckListner listener = new YouAiSDKHelperBase.LoginCheckListner() {
			@Override public void onFinish(String uid, String sign, int userType, String ts) { got.add(uid + "|" + sign + "|" + userType + "|" + ts); }
			@Override public void onFailed(String msg) { got.add("failed:" + msg); }
		};
		String url = StandInServer.BASE + "/game/logincheck?data=$jsonData";
		// Rows are {openId, sign, channel, userType}. alice has all fields, bob has an empty
		// channel, carl has an empty sign, and dave is sent to a path the server does not serve.
		String[][] cases = {{"alice", "s1", "ch1", "2"}, {"bob", "s2", "", "0"}, {"carl", "", "ch1", "1"}, {"dave", "s4", "ch1", "1"}};
		for (String[] c : cases) {
			// For dave, logincheck in the path is replaced by none, which leads to the unknown
			// error case.
			YouAiSDKHelperBase.logincheck(act, c[0].equals("dave") ? url.replace("logincheck", "none") : url, c[0], c[1], "u1", c[2], Integer.parseInt(c[3]), "1.0", listener);
			// Each check must answer within 10 s, and removing the answer keeps got empty for the
			// next row.
			assertTrue(AppTestSupport.waitFor(() -> got.size() == 1));
			String ret = got.remove(0);
			if (c[1].isEmpty() || c[0].equals("dave")) {
				assertEquals(c[1].isEmpty() ? "failed:openId and sign required" : "failed:unknown error", ret);
			} else {
				String[] v = ret.split("\\|");
				// The uid is the channel, an underscore and the openId, so ch1 and alice give
				// ch1_alice, while bob with no channel stays bob.
				assertEquals((c[2].isEmpty() ? "" : c[2] + "_") + c[0], v[0]);
				assertTrue(v[1].matches("[0-9a-f]{32}"));
				assertEquals(c[3], v[2]);
				// The timestamp is in seconds and must be within 10 s of the test clock.
				assertTrue(Math.abs(Long.parseLong(v[3]) - System.currentTimeMillis() / 1000) < 10);
			}
		}
	}
}
