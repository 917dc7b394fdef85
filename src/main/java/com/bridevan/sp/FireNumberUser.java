package com.bridevan.sp;

/**
 * 手机号登录的账号；字段名与 AccountNumberHandler 写出的 JSON 键相同，Gson 据此读回。
 */
public class FireNumberUser {
	private String username;
	private String password;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
