/*
 * Plain holder of four public String fields, LOBBYID, LOBBYNAME, CNT and LOBBY, with no behavior.
 */
package com.quaralia.fenxian.bizlogic.bsrs.model;

public class LobbyBSRSModel {
	public String LOBBYID;
	public String LOBBYNAME;
	public String CNT;
	public String LOBBY;
}
