// Stands in for the YouAi pool ("fengniao") sign-in and billing SDK, plainly: init answers 11;
// login asks for an account name in a plain dialog (empty or cancel: login failed); pay answers
// unpaid unless a test's own call to setPaid(true) says otherwise; the exit dialog and the channel
// center (whose "Log out" is the SDK-side logout) are plain dialogs. Answers come on the main looper.
package com.gzyouai.fengniao.sdk.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import java.util.UUID;

public class PoolSdkHelper {
	private static final String GAME_CHANNEL_ID = "101";
	private static Activity sActivity;
	private static PoolLogoutListener sLogoutListener;
	private static String sAccount;
	private static boolean sPaid = false;
	private static boolean sHasExitDialog = true;
	/** The last payment and role data the game handed in. */
	public static PoolPayInfo lastPayInfo;
	public static PoolRoleInfo lastRoleInfo;

	/** Test knob: whether pay answers paid (default: unpaid). */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	/** Test knob: whether this channel has its own exit dialog (default: yes). */
	public static void setHasExitDialog(boolean has) {
		sHasExitDialog = has;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static String digest(String s) {
		return UUID.nameUUIDFromBytes(s.getBytes()).toString().replace("-", "");
	}

	public static void init(Activity activity, final PoolSDKCallBackListener listener) {
		PoolSdkLog.log("init");
		sActivity = activity;
		post(() -> listener.poolSdkCallBack(11, "init success"));
	}

	public static void login(String ext, final PoolLoginListener listener) {
		PoolSdkLog.log("login " + ext);
		final EditText name = new EditText(sActivity);
		name.setHint("account name");
		new AlertDialog.Builder(sActivity).setTitle("YouAi login").setView(name)
				.setPositiveButton("Login", (d, w) -> {
					String account = name.getText().toString().trim();
					if (account.isEmpty()) {
						listener.onLoginFailed("empty account name");
						return;
					}
					sAccount = account;
					String ts = String.valueOf(System.currentTimeMillis() / 1000);
					listener.onLoginSuccess(new PoolLoginInfo(account, digest("token" + account + ts),
							digest(account + ts), ts, "1"));
				})
				.setNegativeButton("Cancel", (d, w) -> listener.onLoginFailed("cancelled"))
				.setOnCancelListener(d -> listener.onLoginFailed("cancelled"))
				.show();
	}

	public static void setLogoutCallback(PoolLogoutListener listener) {
		sLogoutListener = listener;
	}

	public static void pay(final PoolPayInfo info, final PoolPayListener listener) {
		PoolSdkLog.log("pay " + info);
		lastPayInfo = info;
		final boolean paid = sPaid;
		post(() -> {
			if (paid) {
				listener.onPaySuccess("paid " + info.fields.get("amount"));
			} else {
				listener.onPayFailed("-1", "unpaid");
			}
		});
	}

	public static void submitRoleData(final PoolRoleInfo info, final PoolRoleListener listener) {
		PoolSdkLog.log("submitRoleData " + info);
		lastRoleInfo = info;
		post(() -> listener.onRoleDataSuccess("ok"));
	}

	public static boolean hasExitDialog() {
		return sHasExitDialog;
	}

	public static void showExitDialog(final PoolExitDialogListener listener) {
		new AlertDialog.Builder(sActivity).setTitle("Exit the game?")
				.setPositiveButton("Exit", (d, w) -> listener.onDialogResult(1, "exit"))
				.setNegativeButton("Stay", (d, w) -> listener.onDialogResult(-1, "cancel"))
				.setOnCancelListener(d -> listener.onDialogResult(-1, "cancel"))
				.show();
	}

	public static boolean hasChannelCenter() {
		return true;
	}

	public static void openChannelCenter() {
		new AlertDialog.Builder(sActivity).setTitle("YouAi center").setMessage("Account: " + sAccount)
				.setPositiveButton("Log out", (d, w) -> {
					sAccount = null;
					if (sLogoutListener != null) {
						sLogoutListener.onLogoutSuccess();
					}
				})
				.setNegativeButton("Close", null)
				.show();
	}

	public static String getGameChannelId() {
		return GAME_CHANNEL_ID;
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		PoolSdkLog.log("onActivityResult " + requestCode + " " + resultCode);
	}

	public static void onConfigurationChanged(Configuration newConfig) {
		PoolSdkLog.log("onConfigurationChanged");
	}

	public static void onNewIntent(Intent intent) {
		PoolSdkLog.log("onNewIntent");
	}

	public static void onStart() {
		PoolSdkLog.log("onStart");
	}

	public static void onRestart() {
		PoolSdkLog.log("onRestart");
	}

	public static void onResume() {
		PoolSdkLog.log("onResume");
	}

	public static void onPause() {
		PoolSdkLog.log("onPause");
	}

	public static void onStop() {
		PoolSdkLog.log("onStop");
	}

	public static void onDestroy() {
		PoolSdkLog.log("onDestroy");
	}
}
