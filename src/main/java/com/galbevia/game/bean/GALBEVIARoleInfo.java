/*
 * Mutable holder of a role's server, identity, level and timestamps. GALBEVIA.repRoleInfo sends it
 * with each role event.
 */
package com.galbevia.game.bean;

/**
 * 角色信息
 */
public class GALBEVIARoleInfo {
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public int roleLevel;
    public String roleType;
    public String partyName;
    public String vipLevel;
    public String balance;
    public long roleCTime;
    public long rolechangeTime;
}
