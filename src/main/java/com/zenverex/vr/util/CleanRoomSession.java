/*
 * Logs out a stored session at an address that is also stored in preferences. cleanSession reads
 * ip, port and session, and if a session exists it runs RoomLogout. RoomLogout calls
 * ServiceClient.logout off the main thread and, on LOGOUT_SUCCESS, writes null back under
 * loginfosession.
 */
package com.zenverex.vr.util;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.zenverex.ping.LoginProto;
import com.zenverex.ping.ServiceClient;

public class CleanRoomSession {

    /**
     * Shared by every RoomLogout task: onPostExecute uses the preferences from the latest
     * cleanSession call, not necessarily the call that started that task.
     */
    private static SharedPreferences mSharedPreferences;

    public static void cleanSession(SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
        String ip = mSharedPreferences.getString("loginfoip", null);
        // Missing entries give a null ip and port 0; only the session is checked before the
        // request is sent.
        int port = mSharedPreferences.getInt("loginfoport", 0);
        String session = mSharedPreferences.getString("loginfosession", null);
        if (session != null) {
            new RoomLogout(ip, port, session).execute();
        }
    }

    /**
     * execute() must be called on the main thread, and onPostExecute runs there after
     * doInBackground returns.
     */
    static class RoomLogout extends AsyncTask<Object, Object, LoginProto.LogoutResponse> {

        private String ip;
        private int port;
        private String session;

        public RoomLogout(String ip, int port, String session) {
            this.ip = ip;
            this.port = port;
            this.session = session;
        }

        @Override
        protected LoginProto.LogoutResponse doInBackground(Object... params) {
            return ServiceClient.logout(ip, port, session);
        }

        @Override
        protected void onPostExecute(LoginProto.LogoutResponse result) {
            // A null result or any other code leaves the stored session in place, so a later
            // cleanSession tries again.
            if (result != null && result.getCode() == LoginProto.LogoutResponse.LogoutResultCode.LOGOUT_SUCCESS) {
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putString("loginfosession", null);
                editor.commit();
            }
            super.onPostExecute(result);
        }
    }
}
