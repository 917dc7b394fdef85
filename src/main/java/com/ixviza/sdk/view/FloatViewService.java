/*
 * Keeps one floating button window over the app and switches it between a tourist view and a
 * regular-user view. getInstance builds the single instance, and its constructor runs initView,
 * which creates both views and one shared set of window layout parameters. showView reads the
 * current user's tourist flag and refreshState to decide whether to make a view visible again, or
 * to remove one view and add the other to the WindowManager. hideView and destoryView act only on
 * the view chosen by the last showView, and destoryView resets refreshState so that the next
 * showView adds a view again.
 */
package com.ixviza.sdk.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ixviza.sdk.HWUser;
import com.ixviza.sdk.IxvizaSdk;
import com.ixviza.sdk.Interface.FloatEventListener;
import com.ixviza.sdk.utils.Logs;

public class FloatViewService {
    /**
     * The same object is handed to both views and to addView, so whichever view is added uses the
     * position and size held here.
     */
    WindowManager.LayoutParams WindowParams;
    private Context mContext;
    private NewFlowView mNFlowView;
    private TouristFlowView touristFlowView;
    private WindowManager windowManager;
    private static FloatViewService instance;
    /**
     * Set only by showView and false until then, so before any showView, hideView and destoryView
     * act on the regular view.
     */
    private boolean isTourist;
    private int mScreenWidth;
    private int mScreenHeight;

    //是否刷新了FLOAT，0为未刷新，1为刷新到游客状态，2为刷新到正式用户状态
    private int refreshState = 0;

    private FloatViewService(Context context) {
        mContext = context;
        initView();

    }

    /**
     * Creates the instance on the first call only; the context from that call is kept, and the
     * context passed to any later call is ignored.
     */
    public static FloatViewService getInstance(Context context) {
        if (instance == null) {
            Logs.i("sdk 初始化时 创建实例");
            System.out.println("悬浮context===" + context);
            instance = new FloatViewService(context);
        }
        return instance;
    }

    private void initView() {
        Log.d("HWSDK", "悬浮窗 initView");

        mNFlowView = new NewFlowView(mContext);

        touristFlowView = new TouristFlowView(mContext);

        // WindowParams is null only on the first run, so when showView reruns initView, the two
        // views are recreated but the existing layout parameters and screen size are kept.
        if (WindowParams == null) {
            WindowParams = new WindowManager.LayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            mScreenWidth = dm.widthPixels;
            mScreenHeight = dm.heightPixels;

            WindowParams = new WindowManager.LayoutParams();
            WindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            WindowParams.format = PixelFormat.RGBA_8888;
            // Not focusable, so key input stays with the app window below; not touch modal, so
            // touches outside the button pass to the windows behind it; watching outside touches
            // still delivers those touches to the view as ACTION_OUTSIDE.
            WindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            // With left-top gravity, x and y are offsets from the top-left corner of the screen.
            WindowParams.gravity = Gravity.LEFT | Gravity.TOP;
            // Replaces the height read from the metrics above with the display's own height, and
            // this is the value that y is derived from.
            mScreenHeight = windowManager.getDefaultDisplay().getHeight();
            WindowParams.x = 0;
            // Starts at the left edge, halfway down: on a display 1920 pixels tall, y is 960.
            WindowParams.y = mScreenHeight / 2;
            WindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            WindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        }

    }

    /**
     * 监听
     *
     * @param fEventListener
     */
    public void setListener(FloatEventListener fEventListener) {
        // Hands the same listener to both views; a view recreated later by initView gets it only
        // if this is called again.
        if (mNFlowView != null) {
            mNFlowView.setListener(fEventListener);
        }
        if (touristFlowView != null) {
            touristFlowView.setListener(fEventListener);
        }
    }

    public void showView() {
        // After destoryView sets a view field to null, this rebuilds it; initView creates both
        // views anew, so the second check below is then already met.
        if (mNFlowView == null) {
            Log.d("HWSDK", "悬浮窗 showView");
            initView();
        }

        if (touristFlowView == null) {
            initView();
        }

        Log.d("HWSDK", "ishidefv" + IxvizaSdk.getInstance().isHideFV);
        // When the SDK's hide flag is set, nothing is added or shown.
        if (!IxvizaSdk.getInstance().isHideFV) {
            HWUser hwUser = IxvizaSdk.getInstance().getUser();
            isTourist = hwUser.isIsTourists();
            Log.d("HWSDK", "悬浮窗 showView isTourist? " + isTourist);
            if (isTourist) {
                Log.d("HWSDK", "未添加，是游客 ");
                // refreshState 1 means the tourist view is already in the window, so it is only
                // made visible again.
                if (refreshState == 1) {//游客状态无需刷新可直接show
                    touristFlowView.setVisibility(View.VISIBLE);//设置可见
                } else {//正式用户变成游客则需要刷新并显示
                    // Only one view is attached at a time: the regular view is removed before the
                    // tourist view is added.
                    if (refreshState == 2)//1.正式用户走过这里（已经添加了）
                    {
                        windowManager.removeViewImmediate(mNFlowView);//移除正式用户悬浮窗
                    }
                    //2.客户刚刚进入，因没添加视图所以进入这
                    touristFlowView.setParams(WindowParams);
                    windowManager.addView(touristFlowView, WindowParams);
                    // Recorded so that the next call as a tourist takes the visible-only path.
                    refreshState = 1;
                    touristFlowView.show();
                }
            } else {
                Log.d("HWSDK", "未添加，不是游客 ");
                if (refreshState == 1)//游客变正式用户要刷新
                {
                    Log.d("HWSDK", "isrefresh1 " + refreshState);
                    // The tourist view is removed, and then the else branch below adds the regular
                    // view, because refreshState is still 1.
                    windowManager.removeViewImmediate(touristFlowView);//移除游客悬浮窗口
                    Log.d("HWSDK", "isrefresh2 " + refreshState);
                }
                // refreshState 2 means the regular view is attached; any other value, including 1
                // after the removal above, leads to adding it.
                if (refreshState == 2) {//直接显示
                    mNFlowView.setVisibility(View.VISIBLE);//设置可见
                } else {//未添加
                    mNFlowView.setParams(WindowParams);
                    windowManager.addView(mNFlowView, WindowParams);
                    refreshState = 2;
                    mNFlowView.show();
                }
            }
        }
    }

    public void hideView() {
        // Uses isTourist from the last showView rather than the user's current flag, so only the
        // view that was shown is hidden.
        if (isTourist) {
            if (touristFlowView != null) {
                touristFlowView.hide();
            }
        }
        if (!isTourist) {
            if (mNFlowView != null) {
                mNFlowView.hide();
            }
        }
        Log.d("HWSDK", "悬浮窗 hideView");
    }

    public void destoryView() {
        // Only the view for the current state is destroyed, and only if it is still there. The other
        // view field is left as it is.
        if (isTourist ? touristFlowView != null : (mNFlowView != null && windowManager != null)) {
            Log.i("FloatView", "悬浮窗 destoryFlow");
            if (isTourist) {
                touristFlowView.destroy();
                touristFlowView = null;
                // With refreshState back at 0, the next showView adds a view without removing one
                // first.
                refreshState = 0;
                // Writes the destroyed view's tourist flag back to the user, so the next showView
                // chooses the same kind of view.
                IxvizaSdk.getInstance().getUser().setIsTourists(true);
            } else {
                mNFlowView.destroy();
                mNFlowView = null;
                refreshState = 0;
                IxvizaSdk.getInstance().getUser().setIsTourists(false);
            }
        }
    }


}
