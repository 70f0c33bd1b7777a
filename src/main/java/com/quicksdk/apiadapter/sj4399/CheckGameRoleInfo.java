package com.quicksdk.apiadapter.sj4399;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Keeps the last role info that setGameRoleInfo or pay gave the adapter; a null info leaves the
 * one kept before in place.
 */
public class CheckGameRoleInfo {

    private static GameRoleInfo gameRoleInfo;

    public static void setGameRoleInfo(GameRoleInfo info) {
        if (info != null) {
            gameRoleInfo = info;
        }
    }

    public static String getServerID() {
        return gameRoleInfo == null ? null : gameRoleInfo.getServerID();
    }
}
