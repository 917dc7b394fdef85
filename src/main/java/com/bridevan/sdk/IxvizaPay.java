package com.bridevan.sdk;

import android.app.Activity;

/**
 * Pay plugin that forwards every request to IxvizaSDK and reports every method name as supported.
 */
public class IxvizaPay implements IPay {

	private Activity context;
	
	public IxvizaPay(Activity ctx){
		this.context = ctx;
	}

	@Override
	public void pay(PayParams data) {
		IxvizaSDK.getInstance().pay(context, data);
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return true;
	}

	@Override
	public String getOrderExtension() {
		return null;
	}

}
