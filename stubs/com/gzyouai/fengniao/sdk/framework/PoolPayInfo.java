// Stands in for the YouAi pool ("fengniao") sign-in and billing SDK: the payment the game asks for.
package com.gzyouai.fengniao.sdk.framework;

import java.util.LinkedHashMap;
import java.util.Map;

public class PoolPayInfo {
	/** The values the game set, by field name (logged by the stand-in, read by tests). */
	public final Map<String, String> fields = new LinkedHashMap<String, String>();

	public void setAmount(String v) { fields.put("amount", v); }
	public void setServerID(String v) { fields.put("serverID", v); }
	public void setServerName(String v) { fields.put("serverName", v); }
	public void setRoleID(String v) { fields.put("roleID", v); }
	public void setRoleName(String v) { fields.put("roleName", v); }
	public void setRoleLevel(String v) { fields.put("roleLevel", v); }
	public void setProductName(String v) { fields.put("productName", v); }
	public void setProductDesc(String v) { fields.put("productDesc", v); }
	public void setExchange(String v) { fields.put("exchange", v); }
	public void setCustom(String v) { fields.put("custom", v); }
	public void setProductID(String v) { fields.put("productID", v); }

	@Override
	public String toString() {
		return "PoolPayInfo" + fields;
	}
}
