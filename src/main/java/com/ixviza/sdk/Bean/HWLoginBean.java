package com.ixviza.sdk.Bean;

public class HWLoginBean {
	private String sessionId;

	public HWLoginBean(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}
}
