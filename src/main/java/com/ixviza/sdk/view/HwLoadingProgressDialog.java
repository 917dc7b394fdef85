package com.ixviza.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.ixviza.sdk.utils.ResourcesUtils;

/**
 * A full-screen loading dialog whose message view is looked up from hw_loading_layout.
 */
public class HwLoadingProgressDialog extends Dialog {
	private TextView messageTv;
	private DialogInterface.OnDismissListener listener;
    private Object tag;
	public HwLoadingProgressDialog(Context context) {
		super(context, ResourcesUtils.style(context, "hw_full_screen_dialog"));
		setContentView(ResourcesUtils.layout(context,"hw_loading_layout"));
		messageTv = (TextView) findViewById(ResourcesUtils.id(getContext(), "hw_tv_loading"));
	}
	
	/**
     * Keeps the given listener and registers it with the dialog.
     *
     * @param listener the dismiss listener to keep
     */
    public void setOnDismissListener(OnDismissListener listener) {
    	this.listener = listener;
    	super.setOnDismissListener(listener);
    }
}
