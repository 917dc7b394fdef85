/*
 * Draws a draggable floating logo in a window managed by WindowManager, with a four-entry menu
 * whose taps are reported to a FloatEventListener as codes 0 to 3. Touch events move the window,
 * then snap it to the left or right screen edge and start a Timer. The Timer's task posts a
 * message to mTimerHandler, which fades the window to half opacity, swaps in a half-logo image and
 * closes the menu. setParams must run, and the view must be attached to the window manager, before
 * show, touches or rotations, because those paths change mWmParams and call updateViewLayout.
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

public class NewFlowView extends FrameLayout implements View.OnTouchListener {
    private static final String TAG = "FloatView";
    /**
     * Window position and opacity shared by touch handling, rotation, show and the hide handler;
     * null until setParams runs.
     */
    private WindowManager.LayoutParams mWmParams;

    private WindowManager mWindowManager;
    /**
     * True until the first show restores the full logo and starts the hide countdown, so that step
     * happens once per instance.
     */
    private boolean mShowLoader;
    private Context mContext;
    /**
     * Touch point inside the view at ACTION_DOWN; subtracting it from raw screen coordinates keeps
     * the window's corner at the same offset from the finger.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    /**
     * Set by a move past the 5 px threshold and reset on the next ACTION_DOWN; the click listener
     * reads it to skip the menu toggle after a drag.
     */
    private boolean mDraging;//判断是否处于拖动状态
    /**
     * Set only by isScreenLandscape during createView, while isLandNow follows rotations; show
     * compares the two.
     */
    private boolean isLand;//判断手机是横屏还是竖屏 初始化
    private boolean isLandNow;
    private LinearLayout mTvpCenter, mTvshequ, mTvkefu, mTvHide;//个人中心,社区,客服,隐藏按钮等等
    private LinearLayout mLlFloatMenu;
    private FrameLayout mFlFloatLogo;
    private ImageView mIvFloatLogo;//悬浮窗中间的半圆加logo图标
    private int mScreenWidth;//手机屏幕宽度
    private int mScreenHeight;//手机屏幕高度
    /**
     * Also picks which half image the hide step shows and which margin set the menu uses.
     */
    private boolean mIsRight;//悬浮窗的UI在右边还是在左边
    /**
     * Set by timerForHide and cleared by the first hide step, so later repeats of the timer task
     * change nothing until it is set again.
     */
    private boolean mCanHide;//是否可以隐藏.(5秒内没有操作就到边上去)
    private TimerTask mTimerTask;//定时器(5000毫秒过后执行)
    private final int HANDLER_TYPE_HIDE_LOGO = 100;
    FloatEventListener mEventListener;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this view, so hide
     * messages posted from the Timer thread are handled on that thread.
     */
    final Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == HANDLER_TYPE_HIDE_LOGO) {
                if (mCanHide) {
                    mCanHide = false;
                    if (mIsRight) {//悬浮窗的图标在屏幕右边就显示左半张图标
                        Log.i(TAG, "mTimerHandler 在右边 显示左半张");
                        mIvFloatLogo.setImageResource(HwResUtils.getDrawableId(mContext, "left"));
                    } else {//悬浮窗在屏幕左边就显示右半张
                        Log.i(TAG, "mTimerHandler 在左边 显示右半张");
                        mIvFloatLogo.setImageResource(HwResUtils.getDrawableId(mContext, "right"));
                    }
                    // Half opacity marks the faded state; ACTION_DOWN and show set it back to 1.
                    mWmParams.alpha = 0.5f;
                    mWindowManager.updateViewLayout(NewFlowView.this, mWmParams);

                    // Re-applies the margin set for the current side before the menu is closed.
                    refreshFloatMenu(mIsRight);
                    mLlFloatMenu.setVisibility(GONE);//隐藏悬浮菜单
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Runs on its own thread; cancelled and set to null only by destroy.
     */
    private Timer mTimer;

    public NewFlowView(Context context) {
        super(context);
        mContext = context;
        // 窗口管理器
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // createView also reads the orientation and screen size, so those fields are ready before
        // any other method runs.
        addView(createView(mContext));
        mShowLoader = true; //显示Loader
        mTimer = new Timer();//定时器
        // Above 1 means enlarged system font, for example 1.15, which adds right padding to the
        // menu.
        float fontScale = context.getResources().getConfiguration().fontScale;
        if (fontScale > 1) {
            checkFont();
        }
    }

    private void checkFont() {
        if (mLlFloatMenu != null) {

            // setPadding takes pixels, so this is 10 px whatever the density.
            mLlFloatMenu.setPadding(0, 0, 10, 0);

        }

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.i(TAG, "onConfigurationChanged");
        // The screen width is refreshed first because the right-edge snap below uses the new
        // width.
        getDisplayInfo();

        // These locals hold the window position from before the rotation.
        int oldX = mWmParams.x;//当手机屏幕切换方向时,保存悬浮窗在横屏前的X值
        int oldY = mWmParams.y;//当手机屏幕切换方向时,保存悬浮窗在横屏前的Y值
        // Both orientations do the same thing: a right-side window moves to the new screen width,
        // for example x 1080 in portrait becomes 2340 in landscape, while a left-side window keeps
        // its old x and y.
        switch (newConfig.orientation) {

            case Configuration.ORIENTATION_LANDSCAPE:
                // land
                isLandNow = true;
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = oldY;
                } else {
                    mWmParams.x = oldX;
                    mWmParams.y = oldY;
                }

                break;

            case Configuration.ORIENTATION_PORTRAIT:
                // port
                isLandNow = false;
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = oldY;
                } else {
                    mWmParams.x = oldX;
                    mWmParams.y = oldY;
                }

                break;

            default:
                break;

        }

        mWindowManager.updateViewLayout(this, mWmParams);

    }

    public void setListener(FloatEventListener listener) {
        this.mEventListener = listener;
    }

    /**
     * Hides the view, then queues a hide step that acts only if a countdown was armed, and cancels
     * any pending timer task; the next show will not restore the full logo once mShowLoader is
     * false.
     */
    public void hide() {
        setVisibility(GONE);
        Message message = mTimerHandler.obtainMessage();
        message.what = HANDLER_TYPE_HIDE_LOGO;
        mTimerHandler.sendMessage(message);
        removeTimerTask();
    }

    private void getDisplayInfo() {
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
    }

    /**
     * Order matters: orientation and metrics are read first, then the layout and its parts are
     * found by name through HwResUtils, and leftParams runs only after all four menu entries are
     * found because it edits their layout params.
     */
    private View createView(final Context context) {
        //判断当前是什么模式的屏幕
        isScreenLandscape();
        getDisplayInfo();
        LayoutInflater inflater = LayoutInflater.from(context);
        View mFloatView = inflater.inflate(HwResUtils.getLayoutId(context, "hw_temp_float"), null);
        mFlFloatLogo = (FrameLayout) mFloatView.findViewById(HwResUtils.getId(context, "hw_flow_logo"));
        mIvFloatLogo = (ImageView) mFloatView.findViewById(HwResUtils.getId(context, "hw_flow_img_logo_view"));
        mLlFloatMenu = (LinearLayout) mFloatView.findViewById(HwResUtils.getId(context, "ll_menu"));

        mTvpCenter = (LinearLayout) mFloatView.findViewById(HwResUtils.getId(context, "tv_pcenter"));
        mTvpCenter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; the menu closes whether or not one is set.
                if (mEventListener != null) {
                    mEventListener.eventCode(0);
                }
                mLlFloatMenu.setVisibility(GONE);

            }
        });


        mTvshequ = (LinearLayout) mFloatView.findViewById(HwResUtils.getId(context, "tv_shequ"));
        mTvshequ.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventListener != null) {
                    mEventListener.eventCode(1);
                }
                mLlFloatMenu.setVisibility(GONE);

            }
        });


        mTvkefu = (LinearLayout) mFloatView.findViewById(HwResUtils.getId(context, "tv_kefu"));
        mTvkefu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventListener != null) {
                    mEventListener.eventCode(2);
                }
                mLlFloatMenu.setVisibility(GONE);

            }
        });


        //隐藏
        mTvHide = (LinearLayout) mFloatView.findViewById(HwResUtils.getId(context, "tv_hideview"));
        // Unlike the other entries, this only reports code 3 and leaves the menu as it is.
        mTvHide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventListener != null) {
                    mEventListener.eventCode(3);
                }
            }
        });

        //设置onTouch监听事件
        mFloatView.setOnTouchListener(this);

        // Runs because onTouch returns false, which lets the view's normal click handling go on
        // after the touch listener.
        mFloatView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mDraging) {//判断是否在拖动状态
                    if (mLlFloatMenu.getVisibility() == View.VISIBLE) {//隐藏悬浮菜单
                        mLlFloatMenu.setVisibility(View.GONE);
                    } else {//显示悬浮菜单
                        mLlFloatMenu.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        mIsRight = false;//布局默认在屏幕左边.
        leftParams();
        // An UNSPECIFIED measure gives the inflated view its natural size before it is added to
        // this frame.
        int spec = MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);

        mFloatView.measure(spec, spec);
        return mFloatView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch cancels a pending auto-hide; ACTION_UP arms a new one.
        removeTimerTask();//touch事件发生改变应该移除隐藏UI的定时器

        // Raw coordinates are screen-based and drive the window position; getX and getY are
        // view-based and give the grab offset.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                IxvizaSdk.getInstance().startTrack("J-01");
                Log.d("HWSDK", "down" + mWmParams);
                //获取相对View的坐标，即以此View左上角为原点
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                // Restores the full logo and opacity in case the hide step had faded the window.
                mIvFloatLogo.setImageResource(HwResUtils.getDrawableId(mContext, "hw_new_float3"));
                mWmParams.alpha = 1f;
                mWindowManager.updateViewLayout(this, mWmParams);
                mDraging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float mMoveStartX = event.getX();
                float mMoveStartY = event.getY();
                // 任一方向的移动量大于5就移动
                if (Math.abs(mTouchStartX - mMoveStartX) > 5 || Math.abs(mTouchStartY - mMoveStartY) > 5) {
                    mDraging = true;
                    //更新浮动窗口位置参数 切记这里的坐标一定是x,y值
                    mWmParams.x = (int) (x - mTouchStartX);
                    mWmParams.y = (int) (y - mTouchStartY);
                    //刷新
                    mWindowManager.updateViewLayout(this, mWmParams);
                    //隐藏菜单
                    mLlFloatMenu.setVisibility(View.GONE);

                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Snaps to the nearer edge using the midpoint: with width 1080 the midpoint is
                // 540, so x 600 becomes 1080 on the right and x 540 becomes 0 on the left.
                if (mWmParams.x > mScreenWidth / 2) {//判断窗口在屏幕的左边还是右边,取值依据是中间值
                    mWmParams.x = mScreenWidth;
                    mIsRight = true;
                } else if (mWmParams.x <= mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0;
                }

                mIvFloatLogo.setImageResource(HwResUtils.getDrawableId(mContext, "hw_new_float3"));

                refreshFloatMenu(mIsRight);//至此,悬浮菜单布局已经确定,需对其进行更新
                timerForHide();//定时任务:五秒钟没有操作则隐藏

                mWindowManager.updateViewLayout(this, mWmParams);

                // Cleared so the next gesture starts from a fresh ACTION_DOWN offset.
                mTouchStartX = mTouchStartY = 0;

                break;
        }
        // False lets the click listener toggle the menu after a tap.
        return false;
    }

    /**
     * 显示悬浮球
     */
    public void show() {
        //请求用户信息
        Log.d("HWSDK", "NewFlowView 显示悬浮窗");
        // Asks the SDK for user data every time show is called, even if the view is already
        // visible.
        IxvizaSdk.getInstance().getUser();
        Log.i(TAG, "显示悬浮窗  show();");

        // A rotation since construction means the stored screen size may be stale.
        if (isLand != isLandNow) {//判断是否发生了横竖屏切换
            getDisplayInfo();//需要调用这个来获取屏宽以用来适配
        }

        // A view that is already visible gets nothing more than the refresh above.
        if (getVisibility() != View.VISIBLE) {//悬浮窗没有显示的话
            setVisibility(View.VISIBLE);
            if (mShowLoader) {//首次显示时恢复完整图标

                mIvFloatLogo.setImageResource(HwResUtils.getDrawableId(mContext, "hw_new_float3"));
                mWmParams.alpha = 1f;
                mWindowManager.updateViewLayout(this, mWmParams);
                timerForHide();//延时收起
                mShowLoader = false;
            }
        }
    }

    /**
     * 刷新悬浮窗布局
     */
    private void refreshFloatMenu(boolean isRight) {
        Log.i(TAG, "refreshFloatMenu,,是否在右边:" + isRight);
        if (isRight) {//如果悬浮窗在右边
            rightParams();
        } else {//如果悬浮窗口在左边
            leftParams();
        }
    }

    /**
     * Aligns the logo and its frame to the right and gives the menu entries dp margins turned into
     * pixels; at density 3, 4 dp becomes 12 px, 10 dp 30 px and 40 dp 120 px. The last entry's 40
     * dp right margin leaves room for the logo on that side.
     */
    private void rightParams() {
        //悬浮窗lOGO设置到右边
        FrameLayout.LayoutParams paramsFloatImage = (LayoutParams) mIvFloatLogo.getLayoutParams();
        paramsFloatImage.gravity = Gravity.RIGHT;
        mIvFloatLogo.setLayoutParams(paramsFloatImage);


        //悬浮窗lOGO设置到右边
        FrameLayout.LayoutParams paramsFlFloat = (LayoutParams) mFlFloatLogo.getLayoutParams();
        paramsFlFloat.gravity = Gravity.RIGHT;
        mFlFloatLogo.setLayoutParams(paramsFlFloat);

        int mPaddingForImg = 4;
        int mPaddingForText = 10;
        int mPaddingForImgRight40 = 40;

        mPaddingForImg = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, mPaddingForImg, mContext.getResources().getDisplayMetrics());
        mPaddingForText = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, mPaddingForText, mContext.getResources().getDisplayMetrics());
        mPaddingForImgRight40 = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, mPaddingForImgRight40, mContext.getResources().getDisplayMetrics());

        LinearLayout.LayoutParams paramsMenuAccount = (LinearLayout.LayoutParams) mTvpCenter.getLayoutParams();
        paramsMenuAccount.rightMargin = mPaddingForImg;
        paramsMenuAccount.leftMargin = mPaddingForText;
        mTvpCenter.setLayoutParams(paramsMenuAccount);

        LinearLayout.LayoutParams paramsMenuFb = (LinearLayout.LayoutParams) mTvshequ.getLayoutParams();
        paramsMenuFb.rightMargin = mPaddingForImg;
        paramsMenuFb.leftMargin = mPaddingForText;
        mTvshequ.setLayoutParams(paramsMenuFb);

        LinearLayout.LayoutParams paramsKefu = (LinearLayout.LayoutParams) mTvkefu.getLayoutParams();
        paramsKefu.rightMargin = mPaddingForImg;
        paramsKefu.leftMargin = mPaddingForText;
        mTvkefu.setLayoutParams(paramsKefu);

        LinearLayout.LayoutParams paramsHide = (LinearLayout.LayoutParams) mTvHide.getLayoutParams();
        paramsHide.rightMargin = mPaddingForImgRight40;
        paramsHide.leftMargin = mPaddingForText;
        mTvHide.setLayoutParams(paramsHide);
    }

    /**
     * Mirror of rightParams for the left edge: the logo's margins are zeroed and the first entry
     * gets a 30 dp left margin to clear the logo.
     */
    private void leftParams() {
        FrameLayout.LayoutParams params = (LayoutParams) mIvFloatLogo.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        params.gravity = Gravity.LEFT;

        mIvFloatLogo.setLayoutParams(params);
        FrameLayout.LayoutParams paramsFlFloat = (LayoutParams) mFlFloatLogo.getLayoutParams();
        paramsFlFloat.gravity = Gravity.LEFT;
        mFlFloatLogo.setLayoutParams(paramsFlFloat);


        int mPaddingForImg = 4;
        int mPaddingForText = 10;
        int mPaddingForText3 = 30;

        mPaddingForImg = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, mPaddingForImg, mContext.getResources().getDisplayMetrics());
        mPaddingForText = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, mPaddingForText, mContext.getResources().getDisplayMetrics());
        mPaddingForText3 = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, mPaddingForText3, mContext.getResources().getDisplayMetrics());

        LinearLayout.LayoutParams paramsMenuAccount = (LinearLayout.LayoutParams) mTvpCenter.getLayoutParams();
        paramsMenuAccount.rightMargin = mPaddingForImg;
        paramsMenuAccount.leftMargin = mPaddingForText3;
        mTvpCenter.setLayoutParams(paramsMenuAccount);

        LinearLayout.LayoutParams paramsMenuFb = (LinearLayout.LayoutParams) mTvshequ.getLayoutParams();
        paramsMenuFb.rightMargin = mPaddingForImg;
        paramsMenuFb.leftMargin = mPaddingForText;
        mTvshequ.setLayoutParams(paramsMenuFb);

        LinearLayout.LayoutParams paramsKefu = (LinearLayout.LayoutParams) mTvkefu.getLayoutParams();
        paramsKefu.rightMargin = mPaddingForImg;
        paramsKefu.leftMargin = mPaddingForText;
        mTvkefu.setLayoutParams(paramsKefu);

        LinearLayout.LayoutParams paramsHide = (LinearLayout.LayoutParams) mTvHide.getLayoutParams();
        paramsHide.rightMargin = mPaddingForImg;
        paramsHide.leftMargin = mPaddingForText;
        mTvHide.setLayoutParams(paramsHide);


    }

    /**
     * Keeps the given object itself, so later position changes here also change the caller's
     * object.
     */
    public void setParams(WindowManager.LayoutParams params) {
        mWmParams = params;
    }


    /**
     * 定时任务，隐藏悬浮窗UI
     */
    private void timerForHide() {
        // Set before scheduling so the hide step will act when the task fires.
        mCanHide = true;
        if (mTimerTask != null) {
            try {
                // Cancelling the old task keeps only one countdown pending at a time.
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {
                Log.e(TAG, "timerForHide  出错了。。。");
            }
        }
        //开启定时器，5秒后执行，之后每隔3秒执行一次
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = mTimerHandler.obtainMessage();
                message.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(message);
            }
        };
        // First run after 5 s, then every 3 s (at 8 s, 11 s and so on) until removeTimerTask
        // cancels it.
        if (mCanHide) {
            //每隔3秒执行一次
            mTimer.schedule(mTimerTask, 5000, 3000);
        }

    }

    /**
     * 移除定时器
     */
    private void removeTimerTask() {
        // Cancelling stops future runs, but a message already queued on mTimerHandler can still be
        // handled.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Errors from removeView, such as when the view is not attached, are printed and ignored so
     * the callers can go on.
     */
    private void removeFloatView() {
        try {
            Log.d("HWSDK", "移除浮标");
            mWindowManager.removeView(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Full teardown: removes the view, cancels the task and the Timer, then drops queued hide
     * messages; mTimer is null afterwards.
     */
    public void destroy() {
        removeFloatView();
        removeTimerTask();
        //销毁定时器
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        try {
            mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
        } catch (Exception e) {

        }
    }

    /**
     * Unlike destroy, leaves mTimer running so timerForHide can still schedule on it.
     */
    public void destroyView() {
        removeFloatView();
        // the pending auto-hide would update the removed view
        removeTimerTask();
        mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
    }

    /**
     * Orientations other than landscape or portrait leave isLand unchanged.
     */
    public void isScreenLandscape() {
        Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            isLand = true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            isLand = false;
        }
    }

}
