// Stand-in for the BX game SDK's BXGameParamInfo: the game's settings for initSDK.
package com.bx.game.sdk;

public class BXGameParamInfo {
	int cpId;
	String cpKey;
	int gameId;
	int serverId;
	int channelId;
	BXOrientation orientation;

	public void setCpId(int cpId) {
		this.cpId = cpId;
	}

	public void setCpKey(String cpKey) {
		this.cpKey = cpKey;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public void setScreenOrientation(BXOrientation orientation) {
		this.orientation = orientation;
	}
}
