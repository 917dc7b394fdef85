/*
 * A full-screen message dialog with a title, a message and one OK view that only closes it; no
 * result is passed back to the caller.
 */
package com.ixviza.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixviza.sdk.utils.ResourcesUtils;

public class HwMessageWindow extends Dialog implements android.view.View.OnClickListener {
	Context mContext;
	TextView textTitle,textInfo;
	public HwMessageWindow(Context context) {
		this(context, ResourcesUtils.style(context, "hw_full_screen_dialog"));
		
	}
	
	public HwMessageWindow(Context context, int theme) {
		super(context, theme);
		setContentView(ResourcesUtils.layout(context, "hw_layout_message_popupwindow"));
		mContext = context;
		textTitle = (TextView)findViewById(ResourcesUtils.id(getContext(),"hw_tv_message_popupwindow_title"));
		textInfo = (TextView)findViewById(ResourcesUtils.id(getContext(),"hw_tv_message_popupwindow_info"));
		View ok = findViewById(ResourcesUtils.id(getContext(),"hw_tv_message_popupwindow_ok"));
		ok.setOnClickListener(this);
		// Consuming every key event means the back key cannot close the dialog; only the OK view
		// does.
		setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return true;
			}
		}) ;
	}

	
	/**
	 * A null value leaves the text from the layout in place, and setTextTitle keeps the same rule.
	 */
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
	}
	
}
