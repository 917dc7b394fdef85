/*
 * Mutable holder for a role's id, name, level and server name, all kept as strings, which
 * SdkStatListener's event hooks take as their role argument.
 */
package com.meldelia.sdkstat;

public class SdkStatRoleInfo {
    String roleId;
    String roleName;
    String roleLevel;
    String serverName;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
    public String getRoleId()
    {
        return roleId;
    }

    public void setRoleName(String roleName)
    {
        this.roleName = roleName;
    }
    public String getRoleName()
    {
        return roleName;
    }

    public void setRoleLevel(String roleLevel)
    {
        this.roleLevel = roleLevel;
    }
    public String getRoleLevel()
    {
        return roleLevel;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
    public String getServerName()
    {
        return serverName;
    }

    /**
     * Builds one "key:value" line per field, each ending in a newline; an unset field prints as
     * null, so with only roleId "7" set the result starts "roleId:7" followed by three lines
     * ending in null.
     */
    public String toString()
    {
        String ret = "";
        ret += String.format("roleId:%s\n", this.roleId);
        ret += String.format("roleName:%s\n", this.roleName);
        ret += String.format("roleLevel:%s\n", this.roleLevel);
        ret += String.format("serverName:%s\n", this.serverName);
        return ret;
    }
}
