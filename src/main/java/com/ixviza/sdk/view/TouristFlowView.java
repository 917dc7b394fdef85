/*
 * Shows a draggable floating logo for tourist mode in its own window and opens a small menu when
 * the logo is tapped. After setParams supplies the window layout, onTouch moves the window and
 * snaps it to the nearest side edge on release, and refreshFloatMenu then reapplies left or right
 * gravity and margins. A shared Timer and mTimerHandler fade the logo to half transparency with a
 * half image a few seconds after each release or first show. Menu taps go to the
 * FloatEventListener as integer codes, and destroy tears down the window, the timer and any
 * pending messages.
 */
package com.ixviza.sdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixviza.sdk.IxvizaSdk;
import com.ixviza.sdk.Interface.FloatEventListener;

import java.util.Timer;
import java.util.TimerTask;

/**
* 游客模式下的流水窗口
*/

public class TouristFlowView extends FrameLayout implements View.OnTouchListener{

	private Context mContext;
	private FrameLayout mFlFloatLogo;
	private ImageView mIvFloatLogo;
	private LinearLayout mLlFloatMenu;
	private LinearLayout mTvpCenter;
	private LinearLayout mTvHide;
	private LinearLayout mTvkefu;//客服
	private LinearLayout mTvshequ;//社区
	
	private float mTouchStartX;// 手指触摸的XY坐标
	private float mTouchStartY;
	private int mScreenWidth;// 屏幕的长宽
	private int mScreenHeight;
	private boolean mIsRight;// logo停靠左或者右默认停靠左边
	private boolean mDraging;// false表示没有移动,或者移动的距离非常小,true表示移动的距离比较大
	private WindowManager mWindowManager;
	/**
	 * Supplied by setParams and changed in place; x, y and alpha are written here and pushed with
	 * updateViewLayout, so it must be set before show, touch handling or a configuration change.
	 */
	private WindowManager.LayoutParams mWmParams;
	private static final String TAG = "FloatView";
	FloatEventListener mEventListener;
	private boolean isLand;
	private boolean isLandNow; // 是否横屏;
	private boolean mShowLoader = true; // 用于第一次加载显示
	private TimerTask mTimerTask;// 用于底图半透的定时任务
	/**
	 * Set by timerForHide and cleared by the handler on its first fade, so only one fade happens
	 * per timer start.
	 */
	private boolean mCanHide; // 用于判断是否可以定时执行半透 true 表示可以
	private final int HANDLER_TYPE_HIDE_LOGO = 100; // 发送消息标记
	private Timer mTimer;
	/**
	 * The content view is inflated here, but window layout params come later through setParams.
	 */
	public TouristFlowView(Context context) {
		super(context);
		mContext=context;
		mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		addView(createTouristView(mContext));
		mTimer=new Timer();
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i(TAG, "onConfigurationChanged");
		getDisplayInfo();
		// The old position is kept so that a left-docked logo stays where it was after rotation.
		int temLocationX = mWmParams.x;
		int temLocationY = mWmParams.y;
		switch (newConfig.orientation) {

		case Configuration.ORIENTATION_LANDSCAPE:
			isLandNow = true;
			// 横屏
			if (mIsRight) {// 如果是靠右
				// A right-docked logo is moved to the new screen width so it still sits on the
				// right edge after rotation.
				mWmParams.x = mScreenWidth;
				mWmParams.y = temLocationY;
			} else {
				mWmParams.x = temLocationX;
				mWmParams.y = temLocationY;
			}
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			isLandNow = false;
			// 竖屏
			if (mIsRight) {// 如果是靠右
				mWmParams.x = mScreenWidth;
				mWmParams.y = temLocationY;
			} else {
				mWmParams.x = temLocationX;
				mWmParams.y = temLocationY;
			}
			break;
		default:
			break;
		}
		// The window manager only picks up the edited params on this call.
		mWindowManager.updateViewLayout(this, mWmParams);
	}
	
	public void setListener(FloatEventListener listener) {
		mEventListener = listener;
	}
	
	/**
	 * The fade message is sent before the task is cancelled, so if a fade is still pending the
	 * half image and 0.5 alpha are applied right away.
	 */
	public void hide() {
		setVisibility(GONE);
		Message msg = mTimerHandler.obtainMessage();
		msg.what = HANDLER_TYPE_HIDE_LOGO;
		mTimerHandler.sendMessage(msg);
		removeTimerTask();
	}
	
	/**
	 * 获取屏幕的长宽
	 */
	private void getDisplayInfo() {
		DisplayMetrics dm = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
	}
	
	/**
	 * @return 游客模式流水布局
	 */
	private View createTouristView(Context mContext) {
		// Orientation and screen size are read before inflating, so isLand records the orientation
		// at creation time and later show() calls can compare it with isLandNow.
		isScreenLandscape();
		getDisplayInfo();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View rootFloatView = inflater.inflate(
				HwResUtils.getLayoutId(mContext, "hw_temp_tourist_float"), null);
		
		mFlFloatLogo = (FrameLayout) rootFloatView.findViewById(HwResUtils
				.getId(mContext, "hw_flow_logo"));
		mIvFloatLogo = (ImageView) rootFloatView
				.findViewById(HwResUtils.getId(mContext,
						"hw_flow_img_logo_view"));
		mLlFloatMenu = (LinearLayout) rootFloatView.findViewById(HwResUtils
				.getId(mContext, "ll_menu"));
		mTvpCenter = (LinearLayout) rootFloatView.findViewById(HwResUtils
				.getId(mContext, "tv_pcenter"));
		mTvpCenter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEventListener != null) {
					// Codes 0 and 3 are the only values this view sends; the listener decides what
					// they mean.
					mEventListener.eventCode(0);
				}
				mLlFloatMenu.setVisibility(View.GONE);
			}
		});
		mTvHide = (LinearLayout) rootFloatView.findViewById(HwResUtils
				.getId(mContext, "tv_hideview"));
		mTvHide.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mEventListener != null) {
					mEventListener.eventCode(3);
				}
			}
		});
		// onTouch returns false, so the tap still reaches the click listener below, and mDraging
		// lets that listener ignore taps that ended a drag.
		rootFloatView.setOnTouchListener(this);
		rootFloatView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDraging) {
					// 如果拖动了浮标，那么移动端停靠后，菜单不能它弹出来
				} else {
					if (mLlFloatMenu.getVisibility() == View.VISIBLE) {
						mLlFloatMenu.setVisibility(View.GONE);
					} else {
						mLlFloatMenu.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		// The logo starts on the left edge, matching the left-side margins set just after.
		mIsRight = false;
		touristLeftParams();
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		// Measured with no limits so the view has a natural size before it is added to its window.
		rootFloatView.measure(w, h);
		return rootFloatView;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Any touch cancels the pending fade; release starts a new one.
		removeTimerTask();
		final int x = (int) event.getRawX();
		final int y = (int) event.getRawY();
		float mMoveStartX;
		float mMoveStartY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			IxvizaSdk.getInstance().startTrack("J-01");
			Log.d("HWSDK", "down"+mWmParams);
			// getX and getY are relative to the view, so they hold the finger's offset inside the
			// logo.
			mTouchStartX = event.getX();
			mTouchStartY = event.getY();
			mIvFloatLogo.setImageResource(HwResUtils.getDrawableId(mContext,
					"hw_new_float3"));
			mWmParams.alpha = 1.0f;
			mWindowManager.updateViewLayout(this, mWmParams);
			mDraging = false;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snaps to the nearer edge: with a screen width of 1080, x 600 is above 540 and
			// becomes 1080 on the right, while x 540 becomes 0 on the left.
			if (mWmParams.x > mScreenWidth / 2) {
				mWmParams.x = mScreenWidth;
				mIsRight = true;
			} else if (mWmParams.x <= mScreenWidth / 2) {
				mIsRight = false;
				mWmParams.x = 0;
			}
			// 松手时候的logo样式
			mIvFloatLogo.setImageResource(HwResUtils.getDrawableId(mContext,
					"hw_new_float3"));
			refreshFloatMenu(mIsRight);
			timerForHide();
			mWindowManager.updateViewLayout(this, mWmParams);
			// Resetting the start point keeps the next gesture from using a stale offset.
			mTouchStartY = mTouchStartX = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveStartX = event.getX();
			mMoveStartY = event.getY();
			// 如果移动量大于5才移动
			if (Math.abs(mTouchStartX - mMoveStartX) > 5
					|| Math.abs(mTouchStartY - mMoveStartY) > 5) {
				mDraging = true;
				// Subtracting the offset keeps the same point of the logo under the finger: raw X
				// 300 with offset 20 gives x 280.
				mWmParams.x = (int) (x - mTouchStartX);
				mWmParams.y = (int) (y - mTouchStartY);
				mWindowManager.updateViewLayout(this, mWmParams);
				mLlFloatMenu.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * 显示悬浮窗
	 */
	public void show() {
		Log.d("HWSDK", "TouristFlowView 显示悬浮窗");
		Log.i(TAG, "显示悬浮窗  show();");
		// isLandNow is only set in onConfigurationChanged, so screen size is read again only when
		// the orientation differs from the one seen at creation.
		if(isLand != isLandNow){
			getDisplayInfo (); 
		}
		if (this.getVisibility() != VISIBLE) {
			setVisibility(VISIBLE);
			// The full-opacity logo and the fade timer are set up only on the first show; later
			// calls only make the view visible.
			if (mShowLoader) {
				mIvFloatLogo.setImageResource(HwResUtils.getDrawableId(
						mContext, "hw_new_float3"));
				mWmParams.alpha = 1.0f;
				mWindowManager.updateViewLayout(this, mWmParams);
				timerForHide();
				mShowLoader = false;
			}
		}
	}

	/**
	 * 更新停靠方向与桌面流水菜单
	 * 
	 * @param isRight 是否停靠在右边
	 */
	private void refreshFloatMenu(boolean isRight) {
		Log.i(TAG, "refreshFloatMenu,,是否在右边:" + isRight);
		if (isRight) {
			// 更新菜单的布局
			touristRightParams();
		} else {
			touristLeftParams();
		}
	}
	
	private void touristRightParams() {
		LayoutParams paramsFloatImage = (LayoutParams) mIvFloatLogo
				.getLayoutParams();
		paramsFloatImage.gravity = Gravity.RIGHT;
		mIvFloatLogo.setLayoutParams(paramsFloatImage);

		LayoutParams paramsFlFloat = (LayoutParams) mFlFloatLogo
				.getLayoutParams();
		paramsFlFloat.gravity = Gravity.RIGHT;
		mFlFloatLogo.setLayoutParams(paramsFlFloat);

		// 在当前屏幕密度情况下 将dp值转换为px值
		int padding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, mContext.getResources()
						.getDisplayMetrics());
		int padding10 = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources()
						.getDisplayMetrics());
		int padding40 = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 40, mContext.getResources()
						.getDisplayMetrics());

		LinearLayout.LayoutParams paramsMenuAccount = (LinearLayout.LayoutParams) mTvpCenter
				.getLayoutParams();
		paramsMenuAccount.rightMargin = padding;
		paramsMenuAccount.leftMargin = padding10;
		mTvpCenter.setLayoutParams(paramsMenuAccount);

		LinearLayout.LayoutParams paramsHide = (LinearLayout.LayoutParams) mTvHide
				.getLayoutParams();
		// The hide entry gets a wider right margin when docked right than the 4 dp it gets when
		// docked left.
		paramsHide.rightMargin = padding40;
		paramsHide.leftMargin = padding10;
		mTvHide.setLayoutParams(paramsHide);

	}

	private void touristLeftParams() {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIvFloatLogo
				.getLayoutParams();
		// Clears any margins on the logo image before applying left gravity.
		params.setMargins(0, 0, 0, 0);
		params.gravity = Gravity.LEFT;
		mIvFloatLogo.setLayoutParams(params);

		LayoutParams paramsFlFloat = (LayoutParams) mFlFloatLogo
				.getLayoutParams();
		paramsFlFloat.gravity = Gravity.LEFT;
		mFlFloatLogo.setLayoutParams(paramsFlFloat);

		// 在当前屏幕密度情况下 将dp值转换为px值
		int padding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, mContext.getResources()
						.getDisplayMetrics());
		int padding10 = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources()
						.getDisplayMetrics());
		int padding30 = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 30, mContext.getResources()
						.getDisplayMetrics());

		LinearLayout.LayoutParams paramsMenuAccount = (LinearLayout.LayoutParams) mTvpCenter
				.getLayoutParams();
		paramsMenuAccount.rightMargin = padding;
		// Docked left, the first menu entry gets 30 dp on its left, against 10 dp when docked
		// right.
		paramsMenuAccount.leftMargin = padding30;
		mTvpCenter.setLayoutParams(paramsMenuAccount);

		LinearLayout.LayoutParams paramsHide = (LinearLayout.LayoutParams) mTvHide
				.getLayoutParams();
		paramsHide.rightMargin = padding;
		paramsHide.leftMargin = padding10;
		mTvHide.setLayoutParams(paramsHide);
	}
	

	public void setParams(WindowManager.LayoutParams params) {
		this.mWmParams = params;
	}
	
	private void timerForHide() {
		// The flag is set before scheduling so the first tick can apply the fade.
		mCanHide = true;
		if (mTimerTask != null) {
			try {
				mTimerTask.cancel();
				mTimerTask = null;
			} catch (Exception e) {
				Log.e(TAG, "timerForHide  出错了。。。");
			}
		}

		// 定义定时器任务的匿名内部类
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// run executes on the Timer's own thread, so the view changes are passed through
				// the handler rather than made here.
				Message msg = mTimerHandler.obtainMessage();
				msg.what = HANDLER_TYPE_HIDE_LOGO;
				mTimerHandler.sendMessage(msg);
			}
		};

		if (mCanHide) {
			// The first tick runs after 5000 ms and then every 3000 ms, but the handler acts only
			// while mCanHide is true, so later ticks do nothing until the next timerForHide.
			mTimer
					.schedule(mTimerTask, 5000L,
							3000L);
		}
	}
	
	/**
	 * A Handler built with no arguments is bound to the Looper of the thread that creates this
	 * view, so handleMessage can change the views there.
	 */
	final Handler mTimerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HANDLER_TYPE_HIDE_LOGO && mCanHide) {
				mCanHide = false;
				// Docked right shows the left half image and docked left shows the right half, so
				// the visible half faces the screen.
				if (mIsRight) {
					Log.i(TAG, "mTimerHandler 在右边 显示左半张");
					mIvFloatLogo.setImageResource(HwResUtils.getDrawableId(
							mContext, "left"));
				} else {
					Log.i(TAG, "mTimerHandler 在左边 显示右半张");
					mIvFloatLogo.setImageResource(HwResUtils.getDrawableId(
							mContext, "right"));
				}
				mWmParams.alpha = 0.5f;
				mWindowManager.updateViewLayout(TouristFlowView.this,
						mWmParams);
				// The margins are reapplied for the current side and the menu is closed along with
				// the fade.
				refreshFloatMenu(mIsRight);
				mLlFloatMenu.setVisibility(View.GONE);
			}
			super.handleMessage(msg);
		}
	};
	
	private void removeTimerTask() {
		if (mTimerTask != null) {
			// 移除原本的任务
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	
	private void removeFloatView() {
		try {
			Log.d("HWSDK", "移除浮标");
			// Failures are caught and logged, such as when the view is not attached to the window
			// manager.
			mWindowManager.removeView(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 调用此方法的时候一定要把创建视图的指针设置为空指向
	 */
	public void destroy() {
		removeFloatView();
		// The task, the timer and any queued fade messages are all cleared so no fade reaches the
		// views after the window is removed.
		removeTimerTask();
		if (mTimer != null ) {
			mTimer.cancel();
			mTimer = null;
		}
		try {
			mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
		} catch (Exception e) {
		}
	}

	/**
	 * 判断横竖屏
	 */
	public void isScreenLandscape() {
		Configuration mConfiguration = this.getResources().getConfiguration();
		int ori = mConfiguration.orientation;
		// An undefined orientation matches neither branch and leaves isLand unchanged.
		if (ori == mConfiguration.ORIENTATION_LANDSCAPE) {
			// 横屏
			isLand = true;
		} else if (ori == mConfiguration.ORIENTATION_PORTRAIT) {
			// 竖屏
			isLand = false;
		}
	}
	
}
