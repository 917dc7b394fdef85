package com.ixviza.sdk;

/** 当前登录的用户 (JsonHolder.parseUser 生成) */
public class HWUser {
	private boolean isTourists;
	private String method;
	private String mobile;
	private String sessionId;
	private int uid;
	private String userName;
	private String openRealName;

	public boolean isIsTourists() {
		return isTourists;
	}

	public void setIsTourists(boolean isTourists) {
		this.isTourists = isTourists;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setOpenRealName(String openRealName) {
		this.openRealName = openRealName;
	}
}
