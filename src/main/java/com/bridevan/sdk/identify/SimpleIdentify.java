/*
 * IIdentify implementation that opens FDIDActivity on the FD_READNAME_URL page. It answers the
 * adult and identified queries from FDSDK's IdentifyInfo and returns false for both while none is
 * set.
 */
package com.bridevan.sdk.identify;

import android.content.Context;
import android.content.Intent;

import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.IIdentify;

public class SimpleIdentify implements IIdentify {
	
	private Context context;
	
	/***
	 * 传入上下文对象
	 */
	public SimpleIdentify(Context context) {
		this.context = context;
	}
	
	@Override
	public boolean isSupportMethod(String methodName) {
		// Reports support for any method name.
		return true;
	}

	/****
	 * ID认证
	 */
	@Override
	public void identify() {
		// No "fcm2" extra is added, so FDIDActivity reads -1 and closeWindow takes the payment
		// path.
		Intent identifyIntent = new Intent(context,FDIDActivity.class);
		identifyIntent.putExtra("url", FDSDK.getInstance().getURL("FD_READNAME_URL"));
		context.startActivity(identifyIntent);
	}

	/***
	 * 个人信息是否是成人 true 为成人，false 为未成人
	 */
	@Override
	public boolean isAudlt() {
		if(FDSDK.getInstance().identifyInfo == null) {
			return false;
		}
		return FDSDK.getInstance().identifyInfo.getIsAdult();
	}

	/***
	 * 是否已实名认证 true 已认证，false 未认证
	 */
	@Override
	public boolean isIdentify() {
		if(FDSDK.getInstance().identifyInfo == null) {
			return false;
		}
		// createTime holds the identified flag set by FDIDActivity.parseAuthResult.
		return FDSDK.getInstance().identifyInfo.getCreateTime();
	}


}
