/*
 * Runs ServiceClient's login, ping and logout against a LoginServer that is started on a free port
 * before each test and stopped after it. The tests cover a full session whose second logout is
 * refused and a login with an empty ticket. They also cover the null and -1 results when nothing
 * listens, and CleanRoomSession logging out the session stored in preferences and removing it.
 */
package com.zenverex.ping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.zenverex.ping.LoginProto.LoginResponse;
import com.zenverex.ping.LoginProto.LoginResponse.LoginResultCode;
import com.zenverex.ping.LoginProto.LogoutResponse.LogoutResultCode;
import com.zenverex.vr.util.CleanRoomSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LoginServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceClientTest {
    private static final String HOST = "127.0.0.1";
    private LoginServer server;
    private int port;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which port() reports.
        server = LoginServer.start(0);
        port = server.port();
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    @Test
    public void loginPingLogout() {
        LoginResponse login = ServiceClient.login(HOST, port, "1001", "ticket", 7);
        assertEquals(LoginResultCode.LOGIN_SUCCESS, login.getCode());
        // The room id 7 and the server's own address come back in the response.
        assertEquals(7, login.getRoomid());
        assertEquals(HOST, login.getIp());
        assertEquals(port, login.getPort());
        assertFalse(login.getSession().isEmpty());

        long delay = ServiceClient.ping(HOST, port);
        // A reachable server gives a delay of at least 0, and -1 is left for failure.
        assertTrue(delay >= 0 && delay < 1000);

        assertEquals(LogoutResultCode.LOGOUT_SUCCESS, ServiceClient.logout(HOST, port, login.getSession()).getCode());
        // A session is valid only once: reusing it after logout gets LOGOUT_ERR.
        assertEquals(LogoutResultCode.LOGOUT_ERR, ServiceClient.logout(HOST, port, login.getSession()).getCode());
    }

    @Test
    public void refusedLoginCarriesItsCode() {
        LoginResponse login = ServiceClient.login(HOST, port, "1001", "", 7);
        assertEquals(LoginResultCode.LOGIN_CHECK_FAIL, login.getCode());
        assertFalse(login.hasSession());
    }

    @Test
    public void unreachableServerGivesNullAndMinusOne() throws Exception {
        server.stop();
        assertNull(ServiceClient.login(HOST, port, "1001", "ticket", 7));
        assertNull(ServiceClient.logout(HOST, port, "s"));
        assertEquals(-1, ServiceClient.ping(HOST, port));
        // A null host gives -1 too rather than throwing.
        assertEquals(-1, ServiceClient.ping(null, port));
    }

    @Test
    public void cleanRoomSessionLogsOutAndForgetsTheSession() throws Exception {
        String session = ServiceClient.login(HOST, port, "1001", "ticket", 7).getSession();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("room", Context.MODE_PRIVATE);
        prefs.edit().putString("loginfoip", HOST).putInt("loginfoport", port).putString("loginfosession", session).commit();

        CleanRoomSession.cleanSession(prefs);
        // cleanSession finishes off the calling thread, so the key is polled for up to 2 s, 100 ×
        // 20 ms, while the main looper runs.
        for (int i = 0; i < 100 && prefs.getString("loginfosession", null) != null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(prefs.getString("loginfosession", null));
        // The server no longer knows the session, which shows the logout really ran.
        assertEquals(LogoutResultCode.LOGOUT_ERR, ServiceClient.logout(HOST, port, session).getCode());
    }
}
