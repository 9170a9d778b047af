/*
 * Copies the role fields from the game's user info into the GCGlobalGame singleton, then sends the
 * same object as a silent log.
 */
package com.bradaza.gcframework.controller;

import com.bradaza.gcframework.global.GCGlobalGame;
import com.bradaza.gcframework.request.LogSender;
import com.bradaza.gclibs.gcson.JsonObject;

/**
 * 游戏角色信息控制器
 */
public class GCGameUserController extends GCBaseController {
    /**
     * Keeps the role fields of the game user info in GCGlobalGame and reports the info as a
     * silent log.
     */
    public void flushGameUserInfo(JsonObject gameUserInfo) {
        GCGlobalGame game = GCGlobalGame.getInstance();
        // All five members must be present, and userLevel and vipLevel must be numeric.
        game.setRoleId(gameUserInfo.get("roleId").getAsString());
        game.setRoleName(gameUserInfo.get("roleName").getAsString());
        game.setGameServerId(gameUserInfo.get("gameServerId").getAsString());
        game.setUserLevel(gameUserInfo.get("userLevel").getAsInt());
        game.setVipLevel(gameUserInfo.get("vipLevel").getAsInt());
        // Fire-and-forget: there is no callback, so a failed log is not seen here.
        LogSender.getInstance().postLogWithoutCallback(gameUserInfo);
    }
}
