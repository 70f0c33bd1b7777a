/* Stand-in for the QuickSDK framework, the host of the channel adapter: only the members the adapter calls. */
package com.quicksdk.entity;

public class GameRoleInfo {
    private String serverID;
    private String gameRoleName;

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }
}
