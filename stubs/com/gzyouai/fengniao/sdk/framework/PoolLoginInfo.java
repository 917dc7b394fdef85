// Stands in for the YouAi pool ("fengniao") sign-in and billing SDK: the signed-in account it hands to the game.
package com.gzyouai.fengniao.sdk.framework;

public class PoolLoginInfo {
	private final String openID;
	private final String token;
	private final String serverSign;
	private final String timestamp;
	private final String userType;

	PoolLoginInfo(String openID, String token, String serverSign, String timestamp, String userType) {
		this.openID = openID;
		this.token = token;
		this.serverSign = serverSign;
		this.timestamp = timestamp;
		this.userType = userType;
	}

	public String getOpenID() {
		return openID;
	}

	public String getToken() {
		return token;
	}

	public String getServerSign() {
		return serverSign;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getUserType() {
		return userType;
	}
}
