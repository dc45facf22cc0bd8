// Stand-in for Mux Data's CustomerPlayerData: the player fields a Mux view is reported with.
package com.mux.stats.sdk.core.model;

/**
 * Fields can be set but only read through toString; Mux's CustomerPlayerData also has getters for
 * them.
 */
public class CustomerPlayerData {
    private String environmentKey;
    private String viewerUserId;
    private String playerName;
    private String playerVersion;
    private Long playerInitTime;
    private String subPropertyId;

    public void setEnvironmentKey(String environmentKey) {
        this.environmentKey = environmentKey;
    }

    public void setViewerUserId(String viewerUserId) {
        this.viewerUserId = viewerUserId;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setPlayerVersion(String playerVersion) {
        this.playerVersion = playerVersion;
    }

    public void setPlayerInitTime(Long playerInitTime) {
        this.playerInitTime = playerInitTime;
    }

    public void setSubPropertyId(String subPropertyId) {
        this.subPropertyId = subPropertyId;
    }

    @Override
    public String toString() {
        return "player " + playerName + " " + playerVersion + ", viewer " + viewerUserId + ", init " + playerInitTime
                + ", sub-property " + subPropertyId + ", environment " + environmentKey;
    }
}
