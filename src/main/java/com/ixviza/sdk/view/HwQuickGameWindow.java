/*
 * A full-screen notice dialog with a title, a message and one OK view. Key events are consumed, so
 * they cannot close it; a click on OK closes it and, if a listener is set, reports true.
 */
package com.ixviza.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixviza.sdk.Interface.HwWindowBackListener;
import com.ixviza.sdk.utils.ResourcesUtils;

/**
 * 游戏登录临时窗口,提示要去注册
 */
public class HwQuickGameWindow extends Dialog implements android.view.View.OnClickListener {
	 Context mContext;
	 TextView textTitle,textInfo;
	 HwWindowBackListener mHwWindowBackListener ;
	 View tvOk ;
	public HwQuickGameWindow(Context context) {
		this(context, ResourcesUtils.style(context, "hw_full_screen_dialog"));
		
	}
	
	public HwQuickGameWindow(Context context, int theme) {
		super(context, theme);
		setContentView(ResourcesUtils.layout(context, "hw_layout_quick_popupwindow"));
		mContext = context;
		textTitle = (TextView)findViewById(ResourcesUtils.id(getContext(),"hw_tv_quick_popupwindow_title"));
		textInfo = (TextView)findViewById(ResourcesUtils.id(getContext(),"hw_tv_quick_popupwindow_info"));
		tvOk = findViewById(ResourcesUtils.id(getContext(),"hw_tv_quick_popupwindow_ok")) ;
		tvOk.setOnClickListener(this);
		// Returning true swallows every key event, including the back key.
		setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {				
				return true;
			}
		}) ;
	}

	
	public void setTextInfo(String Info) {
		if (null != Info) {
			textInfo.setText(Info);
		}
	}
	
	public void setTextTitle(String title) {
		if (null != title) {
			textTitle.setText(title);
		}
	}
	
	public void onClick(View v) {
		dismiss();
		// The dialog is already dismissed at this point; OK is the only view this class registers
		// for clicks, and with no listener set, nothing is reported.
		if(v.getId() == tvOk.getId()){
			if(mHwWindowBackListener != null){
				mHwWindowBackListener.back(true) ;
			}	
		}
	}
	/**
	 * onClick reads this field at click time, so it must be set before the user presses OK.
	 */
	public void setListener(HwWindowBackListener hwWindowBackListener){
		 mHwWindowBackListener = hwWindowBackListener ;
	 }
}
