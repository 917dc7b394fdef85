// Stands in for the YouAi pool ("fengniao") sign-in and billing SDK: the role data the game submits.
package com.gzyouai.fengniao.sdk.framework;

import java.util.LinkedHashMap;
import java.util.Map;

public class PoolRoleInfo {
	/** The values the game set, by field name (logged by the stand-in, read by tests). */
	public final Map<String, String> fields = new LinkedHashMap<String, String>();

	public void setCallType(String v) { fields.put("callType", v); }
	public void setRoleID(String v) { fields.put("roleID", v); }
	public void setServerID(String v) { fields.put("serverID", v); }
	public void setServerName(String v) { fields.put("serverName", v); }
	public void setCustom(String v) { fields.put("custom", v); }
	public void setRoleName(String v) { fields.put("roleName", v); }
	public void setRoleSex(String v) { fields.put("roleSex", v); }
	public void setRoleLevel(String v) { fields.put("roleLevel", v); }
	public void setMoneyType(String v) { fields.put("moneyType", v); }
	public void setVipLevel(String v) { fields.put("vipLevel", v); }
	public void setDiamond(String v) { fields.put("diamond", v); }
	public void setRoleCTime(long v) { fields.put("roleCTime", String.valueOf(v)); }
	public void setPartyName(String v) { fields.put("partyName", v); }
	public void setRoleType(String v) { fields.put("roleType", v); }
	public void setRoleChangeTime(long v) { fields.put("roleChangeTime", String.valueOf(v)); }

	@Override
	public String toString() {
		return "PoolRoleInfo" + fields;
	}
}
