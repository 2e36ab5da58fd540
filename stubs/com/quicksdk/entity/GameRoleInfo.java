/*
 * Each setter stores its value under a fixed key, and setting a key again replaces its value but
 * keeps its first place in toString's output.
 */
package com.quicksdk.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for QuickSDK's role data: keeps what is set, and shows it in toString.
 */
public class GameRoleInfo {
    private final Map<String, String> values = new LinkedHashMap<>();

    public void setServerID(String serverID) {
        values.put("serverID", serverID);
    }

    public void setServerName(String serverName) {
        values.put("serverName", serverName);
    }

    public void setGameRoleName(String gameRoleName) {
        values.put("gameRoleName", gameRoleName);
    }

    public void setGameRoleID(String gameRoleID) {
        values.put("gameRoleID", gameRoleID);
    }

    public void setGameUserLevel(String gameUserLevel) {
        values.put("gameUserLevel", gameUserLevel);
    }

    public void setVipLevel(String vipLevel) {
        values.put("vipLevel", vipLevel);
    }

    public void setGameBalance(String gameBalance) {
        values.put("gameBalance", gameBalance);
    }

    public void setPartyName(String partyName) {
        values.put("partyName", partyName);
    }

    public void setRoleCreateTime(String roleCreateTime) {
        values.put("roleCreateTime", roleCreateTime);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
