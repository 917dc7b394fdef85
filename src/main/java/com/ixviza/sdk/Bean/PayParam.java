package com.ixviza.sdk.Bean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** 支付参数，toQuery() 给支付页 */
public final class PayParam {
	private String subject;
	/** 单位元 */
	private float price;
	private String cpOrderNo;
	private String roleId;
	private String roleName;
	private String serverId;
	private String customInfo;
	private String remark;

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public void setCpOrderNo(String cpOrderNo) {
		this.cpOrderNo = cpOrderNo;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String toQuery() {
		try {
			return "subject=" + enc(subject) + "&price=" + price + "&cpOrderNo=" + enc(cpOrderNo)
					+ "&roleId=" + enc(roleId) + "&roleName=" + enc(roleName) + "&serverId=" + enc(serverId)
					+ "&customInfo=" + enc(customInfo) + "&remark=" + enc(remark);
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	private static String enc(String s) throws UnsupportedEncodingException {
		return s == null ? "" : URLEncoder.encode(s, "UTF-8");
	}
}
