package com.bridevan.sdk;

/**
 * IUser 的空实现，用户插件只需重写自己支持的方法
 */
public abstract class FDUserAdapter implements IUser {

	@Override
	public void login() {
	}

	@Override
	public void logout() {
	}

	@Override
	public void submitExtraData(UserExtraData data) {
	}

	@Override
	public void exit() {
	}

	@Override
	public void switchLogin() {
	}

	@Override
	public void realNameRegister() {
	}

	@Override
	public void queryAntiAddiction() {
	}

	@Override
	public void postGiftCode(String code) {
	}

	@Override
	public void loginCustom(String customData) {
	}

	@Override
	public boolean showAccountCenter() {
		return false;
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return false;
	}
}
