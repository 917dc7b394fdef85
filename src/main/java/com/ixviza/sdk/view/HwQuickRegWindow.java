/*
 * A full-screen dialog that offers three choices and passes each one to the listener as a code: 0
 * for the back-home view, 1 for the other-phone view and 2 for the info text. Back-home and
 * other-phone close the dialog before reporting. The info text leaves the dialog open, and
 * showLoad shows or hides a loading area inside it. Key events are consumed, so keys cannot close
 * it.
 */
package com.ixviza.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixviza.sdk.Interface.HwRegBackListener;
import com.ixviza.sdk.utils.ResourcesUtils;

/**
 * 游戏登录临时窗口,提示要去注册
 */
public class HwQuickRegWindow extends Dialog implements android.view.View.OnClickListener {
	 Context mContext;
	 TextView textInfo,tvloadtitle;
	 HwRegBackListener mHwRegBackListener ;
	 View tvBackHome,tvOtherPhone,linearLoad;
	public HwQuickRegWindow(Context context) {
		this(context, ResourcesUtils.style(context, "hw_full_screen_dialog"));
		
	}
	
	public HwQuickRegWindow(Context context, int theme) {
		super(context, theme);
		setContentView(ResourcesUtils.layout(context, "hw_layout_quick_phone_reg_popupwindow"));
		mContext = context;
		textInfo = (TextView)findViewById(ResourcesUtils.id(getContext(),"hw_tv_quick_reg_info"));
		tvloadtitle = (TextView)findViewById(ResourcesUtils.id(getContext(),"hw_tv_quick_reg_loadtitle"));
		tvBackHome = findViewById(ResourcesUtils.id(getContext(),"hw_tv_quick_reg_backhome")) ;
		linearLoad = findViewById(ResourcesUtils.id(getContext(),"hw_linear_quick_reg")) ;

		tvOtherPhone = findViewById(ResourcesUtils.id(getContext(),"hw_tv_quick_reg_otherPhone")) ;
		tvBackHome.setOnClickListener(this);
		// The info text is clickable as well, and a click on it is one of the three choices.
		textInfo.setOnClickListener(this);
		tvOtherPhone.setOnClickListener(this);
		setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {				
				return true;
			}
		}) ;
	}

	
    /**
     * 是否显示加载环形条
     * @param isshow
     */
    public void showLoad(boolean isshow){
    	if(isshow){
    		linearLoad.setVisibility(View.VISIBLE);
    	}else{
    		// INVISIBLE keeps the loading area's space in the layout, so the dialog does not
    		// change size when the area is hidden.
    		linearLoad.setVisibility(View.INVISIBLE);
    	}
    }
	public void setTextInfo(String Info) {
		if (null != Info) {
			textInfo.setText(Info);
		}
	}
	
	public void setLoadTitle(String title) {
		if (null != title) {
			tvloadtitle.setText(title);
		}
	}
	
	public void onClick(View v) {
		if(v.getId() == tvBackHome.getId()){
			dismiss();
			if(mHwRegBackListener != null){
				mHwRegBackListener.back(0) ;
			}	
		}else if(v.getId() == textInfo.getId()){//手机号注册
			// This choice does not dismiss, so the dialog stays on screen after reporting 2.
			mHwRegBackListener.back(2) ;
		}else if(v.getId() == tvOtherPhone.getId()){//换方式登陆
			dismiss();
			mHwRegBackListener.back(1) ;
		}
	}
	public void setListener(HwRegBackListener hwRegBackListener){
		 mHwRegBackListener = hwRegBackListener ;
	 }
}
