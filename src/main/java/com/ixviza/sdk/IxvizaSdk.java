/*
 * Keeps one process-wide instance holding the game activity, the init parameters, the listeners
 * and the logged-in user. Each SDK page opens by appending a path to the init URL. initSdk has to
 * run first, because page starts, exit and tracking all use the activity and parameters it stores.
 * Bridge calls from HwWapActivity come back through onLogin, logout and switchLogin, which set or
 * clear mUser and show or remove the floating view. The game's onResume, onPause and onDestroy act
 * on that view only while a user is set.
 */
package com.ixviza.sdk;

import android.app.Activity;
import android.content.Intent;

import com.bridevan.sp.AccountMain;
import com.bridevan.sp.AccountNumberMain;
import com.bridevan.sp.FireUser;
import com.ixviza.sdk.Bean.HWLoginBean;
import com.ixviza.sdk.Bean.InitParam;
import com.ixviza.sdk.Bean.PayParam;
import com.ixviza.sdk.Bean.TrackBean;
import com.ixviza.sdk.Interface.FloatEventListener;
import com.ixviza.sdk.Interface.HWDialogBackListener;
import com.ixviza.sdk.Interface.HWExitListener;
import com.ixviza.sdk.Interface.HWInitListener;
import com.ixviza.sdk.Interface.HWLoginListener;
import com.ixviza.sdk.utils.Logs;
import com.ixviza.sdk.utils.TrackUtil;
import com.ixviza.sdk.view.FloatViewService;
import com.ixviza.sdk.view.HWDialog;

/**
 * Ixviza SDK 入口: 登录、支付、用户中心页面在 HwWapActivity 中打开，登录后显示悬浮球。
 */
public class IxvizaSdk {
	private static IxvizaSdk instance;
	/** 用户在悬浮球菜单中选了隐藏 */
	public boolean isHideFV = false;
	/**
	 * The game activity from initSdk. Every page start, dialog and floating-view lookup uses it as
	 * the context.
	 */
	private Activity mActivity;
	private InitParam mInitParam;
	private HWInitListener mInitListener;
	private HWLoginListener mLoginListener;
	private HWExitListener mExitListener;
	private HWUser mUser;
	private TrackUtil mTrack;
	/** 悬浮球菜单监听: 注销后重建的悬浮球也要拿到 */
	private FloatEventListener mFloatListener;
	/** 切换账号后的登录交给 HWInitListener.switchLogin */
	private boolean isSwitch;

	public static IxvizaSdk getInstance() {
		if (instance == null) {
			instance = new IxvizaSdk();
		}
		return instance;
	}

	public void initSdk(Activity activity, InitParam initParam, HWInitListener listener) {
		mActivity = activity;
		mInitParam = initParam;
		mInitListener = listener;
		// The tracking endpoint hangs off the same base URL: a base ending in /sdk gives
		// .../sdk/track.
		HWConstant.TrackUrl = initParam.getUrl() + "/track";
		// Both account stores are ready before any page reads them through the bridge.
		AccountMain.getInstance(activity).init();
		AccountNumberMain.getInstance(activity).init();
		// 同一个 TrackUtil 累计埋点 (getInstance 会清空未提交的列表)
		mTrack = TrackUtil.getInstance(activity);
		mFloatListener = new FloatEventListener() {
			@Override
			public void eventCode(int code) {
				// Menu codes: 0 opens the account page in HwWapActivity, 1 and 2 open toolbar
				// pages, and 3 hides the view and sets isHideFV. Other codes do nothing.
				if (code == 0) {
					openPage("/usercenter.html");
				} else if (code == 1) {
					openToolbar("/community.html");
				} else if (code == 2) {
					openToolbar("/kefu.html");
				} else if (code == 3) {
					isHideFV = true;
					FloatViewService.getInstance(mActivity).hideView();
				}
			}
		};
		FloatViewService.getInstance(activity).setListener(mFloatListener);
		listener.initListener(1, "init success");
	}

	public void login(HWLoginListener listener) {
		// Each call replaces the listener, so only the latest caller hears the result.
		mLoginListener = listener;
		openPage("/login.html");
	}

	public void HWpay(PayParam param) {
		openPage("/pay.html?" + param.toQuery());
	}

	public void logout() {
		// The user is cleared first, so getUser already returns null inside the game's outlog
		// callback.
		clearUser();
		mInitListener.outlog();
	}

	/** 切换账号: 注销当前用户并打开登录页，登录结果走 switchLogin */
	void switchLogin() {
		clearUser();
		// Set after clearUser and before the page opens. onLogin resets it, so only the next login
		// goes to switchLogin, and the flag stays set until that login arrives.
		isSwitch = true;
		openPage("/login.html");
	}

	public void exit(HWExitListener listener) {
		mExitListener = listener;
		// Shown on the game activity. Cancel does nothing; confirm calls the stored listener with
		// 1.
		HWDialog dialog = new HWDialog(mActivity);
		dialog.setTextTitles("退出游戏", "确定要退出游戏吗？", "确定", "取消");
		dialog.setListener(new HWDialogBackListener() {
			@Override
			public void back(boolean ok) {
				if (ok && mExitListener != null) {
					mExitListener.ExitListener(1);
				}
			}
		});
		dialog.show();
	}

	/** 页面的 exitApp: 游戏还没调过 exit 时，确定同样结束游戏 (关闭游戏界面，结束进程) */
	HWExitListener getExitListener() {
		// The fallback is built on each call and never stored, so mExitListener stays null.
		return mExitListener != null ? mExitListener : new HWExitListener() {
			@Override
			public void ExitListener(int code) {
				mActivity.finish();
				System.exit(0);
			}
		};
	}

	/** 页面登录成功: 设为当前用户，保存账号，显示悬浮球，回调登录结果 */
	void onLogin(HWUser user, String password) {
		mUser = user;
		// The saved account copies name, method, session and uid from the user, plus the password
		// the page sent.
		FireUser fireUser = new FireUser();
		fireUser.setUsername(user.getUserName());
		fireUser.setPassword(password);
		fireUser.setType(user.getMethod());
		fireUser.setSessionId(user.getSessionId());
		fireUser.setId(user.getUid());
		AccountMain.getInstance(mActivity).save(fireUser);
		showFloat();
		HWLoginBean bean = new HWLoginBean(user.getSessionId());
		// isSwitch is cleared before the callback, so a login started from inside that callback is
		// reported the normal way.
		if (isSwitch) {
			isSwitch = false;
			mInitListener.switchLogin(1, bean);
		} else if (mLoginListener != null) {
			mLoginListener.loginListener(1, bean);
		}
	}

	private void clearUser() {
		if (mUser != null) {
			FloatViewService.getInstance(mActivity).destoryView();
		}
		mUser = null;
	}

	void openPage(String page) {
		Intent intent = new Intent(mActivity, HwWapActivity.class);
		intent.putExtra("url", mInitParam.getUrl() + page);
		mActivity.startActivity(intent);
	}

	/** 社区、客服: 带导航条的 ToolbarActivity，flag 1 竖屏 2 横屏 */
	void openToolbar(String page) {
		Intent intent = new Intent(mActivity, ToolbarActivity.class);
		intent.putExtra("url", mInitParam.getUrl() + page);
		intent.putExtra("hasToolbar", "1");
		// Orientation 0 gives flag "1", and orientation 1 gives "2".
		intent.putExtra("flag", String.valueOf(mInitParam.getOrientation() + 1));
		mActivity.startActivity(intent);
	}

	public void startTrack(String eventName) {
		TrackBean bean = TrackBean.getInstance(mActivity);
		bean.setEventName(eventName);
		bean.setClickTime(System.currentTimeMillis());
		// The page has already put url and load time on the shared bean. Here the event, the
		// current time and the uid (0 when there is no user) are added before mTrack.startTrack.
		bean.setUserId(mUser == null ? 0 : mUser.getUid());
		mTrack.startTrack();
	}

	/** 显示悬浮球，并把菜单监听交给 (可能是新建的) 悬浮球 */
	private void showFloat() {
		FloatViewService floatView = FloatViewService.getInstance(mActivity);
		floatView.showView();
		floatView.setListener(mFloatListener);
	}

	public void onResume() {
		if (mUser != null) {
			showFloat();
		}
	}

	public void onPause() {
		if (mUser != null) {
			FloatViewService.getInstance(mActivity).hideView();
		}
	}

	public void onDestroy() {
		if (mUser != null) {
			FloatViewService.getInstance(mActivity).destoryView();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 没有接入 QQ/微信 登录 SDK，这里没有要转交的结果
		Logs.i("onActivityResult " + requestCode + " " + resultCode);
	}

	public InitParam getInitParam() {
		return mInitParam;
	}

	public HWUser getUser() {
		return mUser;
	}
}
