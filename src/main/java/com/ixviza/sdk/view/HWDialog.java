/*
 * A full-screen confirm dialog with a title, a message and OK and cancel buttons, all looked up by
 * resource name at run time. The setters change only the texts given a non-null value, and a click
 * on either button closes the dialog and tells the listener which button was pressed.
 */
package com.ixviza.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixviza.sdk.Interface.HWDialogBackListener;
import com.ixviza.sdk.utils.ResourcesUtils;

public class HWDialog extends Dialog implements android.view.View.OnClickListener {
	Context mContext;
	 TextView textTitle,textInfo,tvOk,tvCancel;
	 HWDialogBackListener mHwDialogBackListener ; 
	 public void setListener(HWDialogBackListener hwDialogBackListener){
		 mHwDialogBackListener = hwDialogBackListener ;
	 }
	public HWDialog(Context context) {
		this(context, ResourcesUtils.style(context, "hw_full_screen_dialog"));
		
	}
	
	public HWDialog(Context context, int theme) {
		super(context, theme);
		setContentView(ResourcesUtils.layout(context, "hw_layout_exit_popupwindow"));
		mContext = context;
		textTitle = (TextView)findViewById(ResourcesUtils.id(getContext(),"hw_tv_quick_popupwindow_title"));
		textInfo = (TextView)findViewById(ResourcesUtils.id(getContext(),"hw_tv_quick_popupwindow_info"));
		tvOk =(TextView) findViewById(ResourcesUtils.id(getContext(),"hw_tv_quick_popupwindow_ok")) ;
		tvCancel = (TextView)findViewById(ResourcesUtils.id(getContext(),"hw_tv_quick_popupwindow_cancel")) ;
		tvOk.setOnClickListener(this);
		tvCancel.setOnClickListener(this) ;	
		// Returning true consumes every key event, including the back key, so keys never close the
		// dialog; only the buttons do.
		setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {				
				return true;
			}
		}) ;
	}

	/**
	 * Any null argument leaves that text as it is in the layout; for example, setTextTitles(null,
	 * "msg", null, null) changes only the message.
	 */
	public void setTextTitles(String titleText, String InfoText,String OKTitle,String cancelTitle) {
		setTextTitle(titleText);
		setTextInfo(InfoText);
		setOKButtonTitle(OKTitle) ;
		setCancelButtonTitle(cancelTitle) ;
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
	public void setOKButtonTitle(String title){
		if(null != title){
			tvOk.setText(title) ;
		}
	}
	public void setCancelButtonTitle(String title){
		if(null != title){
			tvCancel.setText(title) ;
		}
	}
	
	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the listener runs, for both buttons; OK reports true and
		// cancel reports false.
		dismiss();
		if(v.getId() == tvOk.getId()){
			if(mHwDialogBackListener != null){
				mHwDialogBackListener.back(true) ;
			}
		}else if(v.getId() == tvCancel.getId()){
			if(mHwDialogBackListener != null){
				mHwDialogBackListener.back(false) ;
			}
		}
	}
	
}
