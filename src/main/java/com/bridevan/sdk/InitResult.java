package com.bridevan.sdk;

/**
 * 初始化结果
 */
public class InitResult {
	// 渠道是否支持切换账号
	private boolean isSupportSwitchAccount;

	public InitResult(boolean isSupportSwitchAccount) {
		this.isSupportSwitchAccount = isSupportSwitchAccount;
	}

	public boolean isSupportSwitchAccount() {
		return isSupportSwitchAccount;
	}
}
