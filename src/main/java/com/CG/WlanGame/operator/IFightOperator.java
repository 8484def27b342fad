/*
 * Contract for fetching game server info by game ID, answering asynchronously through a
 * DEResponse.
 */
package com.CG.WlanGame.operator;

import com.CG.WlanGame.operator.util.DEResponse;

public interface IFightOperator{
	
	public void getGameServerInfo(String gameId, DEResponse<String, Exception> response);
}
