/*
 * Holds the current role as set by flushGameUserInfo, in one shared instance per process. The
 * string fields stay null until then, but the two levels start at 0.
 */
package com.bradaza.gcframework.global;

/**
 * 游戏角色信息, filled by GCGameUserController.flushGameUserInfo.
 */
public class GCGlobalGame {
    private static GCGlobalGame instance = null;

    /**
     * Null until the first flushGameUserInfo.
     */
    private String roleId;
    private String roleName;
    private String gameServerId;
    /**
     * A boxed Integer with a default of 0, so a reader gets 0 rather than null for a level before
     * the role is flushed.
     */
    private Integer userLevel = 0;
    private Integer vipLevel = 0;

    private GCGlobalGame() {
    }

    public static synchronized GCGlobalGame getInstance() {
        if (instance == null) {
            instance = new GCGlobalGame();
        }
        return instance;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public Integer getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(Integer userLevel) {
        this.userLevel = userLevel;
    }

    public Integer getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(Integer vipLevel) {
        this.vipLevel = vipLevel;
    }
}
