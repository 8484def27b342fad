/*
 * Fetches the game server address for the current game ID through FightOperator. The JSON reply's
 * SIP and SPort fields are stored in serverip and serverport. A complete result is announced to
 * mHandle as (0, 0, 1). A JSON error posts 1003, and a null reply or failed request posts 1002,
 * both as message 1000 to the public handler. cancel clears isRun, which suppresses these notices
 * but not the field updates.
 */
package com.CG.WlanGame.business;

import android.util.Log;

import com.CG.WlanGame.business.base.Business;
import com.CG.WlanGame.common.Common;
import com.CG.WlanGame.operator.FightOperator;
import com.CG.WlanGame.operator.util.DEResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGet extends Business {

    /**
     * The default address comes from the wlangame.zone.ip system property, with a built-in
     * fallback when the property is unset.
     */
    String serverip = System.getProperty("wlangame.zone.ip", "192.168.1.13");
    int serverport = 33001;
    boolean isRun = true;

    /**
     * Returns 0 at once. The actual outcome arrives later through the response callbacks.
     */
    public int readZoneList() {
        isRun = true;
        HTTPPost();
        return 0;
    }

    public int cancel() {
        isRun = false;
        return 0;
    }

    /**
     * An empty or null address is reloaded from the system property default, so callers never
     * receive an empty value.
     */
    public String getZoneIP() {
        if (serverip == null || serverip.equals(""))
            serverip = System.getProperty("wlangame.zone.ip", "192.168.1.13");
        return serverip;
    }

    public int getZonePort() {
        if (serverport == 0)
            serverport = 33001;
        return serverport;
    }

    public void HTTPPost() {
        String gameID = "" + Common.getBusinessCenter().getGameID();
        FightOperator.getInstance(Common.getContext()).getGameServerInfo(gameID, new DEResponse<String, Exception>() {
            @Override
            public void onSuccessful(String val) {
                if (val != null) {
                    try {
                        JSONObject data = new JSONObject(val);
                        Log.i("data", val);
                        try {
                            serverip = data.getString("SIP");
                            // If SIP parses but SPort fails, serverip has already been replaced
                            // while serverport keeps its previous value.
                            serverport = data.getInt("SPort");
                            if (isRun)
                                Common.getBusinessCenter().sendMessage(mHandle, 0, 0, 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (isRun)
                                Common.getBusinessCenter().sendMessage(Common.getBusinessCenter().pubHandler, 1000, 1003, 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (isRun)
                            Common.getBusinessCenter().sendMessage(Common.getBusinessCenter().pubHandler, 1000, 1003, 0);
                    }
                } else {
                    if (isRun)
                        Common.getBusinessCenter().sendMessage(Common.getBusinessCenter().pubHandler, 1000, 1002, 0);

                }
            }

            @Override
            public void onFailed(Exception e) {
                if (isRun)
                    Common.getBusinessCenter().sendMessage(Common.getBusinessCenter().pubHandler, 1000, 1002, 0);
            }
        });
    }

}
