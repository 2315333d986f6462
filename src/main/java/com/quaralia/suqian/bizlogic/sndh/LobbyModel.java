/*
 * Holder for the LobbyID, Lobby and LobbyName strings; Task_GetLobbyList returns lists of it.
 */
package com.quaralia.suqian.bizlogic.sndh;

public class LobbyModel {

	public String LobbyID;
	public String Lobby;
	public String LobbyName;
}
