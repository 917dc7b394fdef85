package com.bridevan.sdk;

/**
 * 用户接口，用于角色信息上报，用户登陆、登出、切换账号、退出等操作实现
 *
 */
public interface IUser extends IPlugin {
	/**
	 * Plugin type id 1. The methods after exit() are not in IxvizaUser's supported list.
	 */
	public static final int PLUGIN_TYPE = 1;

	public void login();
	public void logout();
	public void submitExtraData(UserExtraData data);
	public void exit();
	
	public void switchLogin();
	public void realNameRegister();
	public void queryAntiAddiction();
	public void postGiftCode(String code);
	public void loginCustom(String customData);
	public boolean showAccountCenter();

}
