/*
 * Tests FightOperator's online-fight calls against local game servers that each test starts and
 * stops. Before each test, the code logs in through AccountOperator to get a uid and a ticket.
 * Each call is handed an Answer, and the test reads the delivered entity from it, so one call's
 * result (a game id, a room id) feeds the next call. The tests cover the fight game list and one
 * game's settings, and the rooms of game 201 with a room's users, login server and delay upload.
 * They also cover a rejected ticket and a call that reaches the failure path.
 */
package com.zenverex.vr.sdk.appstore.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.zenverex.vr.entity.AccountRegister;
import com.zenverex.vr.entity.BattleRoom;
import com.zenverex.vr.entity.FightGame;
import com.zenverex.vr.entity.FightGameList;
import com.zenverex.vr.entity.GetFightGame;
import com.zenverex.vr.entity.RoomInfo;
import com.zenverex.vr.entity.RoomList;
import com.zenverex.vr.entity.ServerInfo;
import com.zenverex.vr.entity.UploadDelay;
import com.zenverex.vr.sdk.Answer;
import com.zenverex.vr.sdk.account.AccountOperator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServers;

@RunWith(RobolectricTestRunner.class)
public class FightOperatorTest {
    private GameServers servers;
    private FightOperator fight;
    private String uid;
    private String ticket;

    @Before
    public void start() throws Exception {
        // Started before the operator is used, so its requests go to these servers; stop() shuts
        // them down after each test.
        servers = GameServers.start(0).useAsProxy();
        fight = FightOperator.getInstance(RuntimeEnvironment.getApplication());
        Answer<AccountRegister> account = new Answer<AccountRegister>();
        // The login runs again for every test, and its uid and ticket are passed to each call
        // below that needs a user.
        AccountOperator.getInstance(RuntimeEnvironment.getApplication()).accountLoginRegister("", "20481024", "", "", "", account);
        uid = account.result().getUid();
        ticket = account.result().getTicket();
    }

    @After
    public void stop() {
        servers.stop();
    }

    @Test
    public void fightGamesAndAGamesSetting() throws Exception {
        Answer<FightGameList> list = new Answer<FightGameList>();
        // Page 1 with room for 20 holds all three games on offer, so the size check sees the whole
        // list.
        fight.getGameList("1.2.6", "", "", "", list, 1, 20);
        FightGame first = list.result().getGamelist().get(0);
        assertEquals(3, list.result().getGamelist().size());
        assertEquals("King of Fighters 97", first.getGamename());

        Answer<GetFightGame> game = new Answer<GetFightGame>();
        fight.getFightGame(uid, ticket, game, first.getGameid());
        FightGame setting = game.result().getSetting();
        assertEquals("1", game.result().getStatus());
        assertEquals("8", setting.getOp().get(0).getP1());
        assertEquals("0x10A84E", setting.getWin().getP1_addr());
        assertEquals("0", setting.getExtdata());
    }

    @Test
    public void roomsARoomItsLoginServerAndTheDelay() throws Exception {
        Answer<RoomList> rooms = new Answer<RoomList>();
        fight.battleRoomList(uid, ticket, rooms, "201");
        BattleRoom named = rooms.result().getRoomlist().get(0);
        assertEquals(2, rooms.result().getRoomlist().size());
        assertEquals("Beginners", named.getRoomname());
        assertEquals("1", named.getOnline());
        // A room without a name comes back with a null name, and the rest of the list is still
        // delivered.
        assertNull(rooms.result().getRoomlist().get(1).getRoomname());

        Answer<RoomInfo> room = new Answer<RoomInfo>();
        fight.getBattleRoom(uid, ticket, room, named.getRoomid());
        assertEquals("4", room.result().getRoomnumber());
        assertEquals("hunter", room.result().getUserlist().get(0).getUsername());
        assertEquals("35", room.result().getUserlist().get(0).getLag());

        Answer<ServerInfo> server = new Answer<ServerInfo>();
        fight.getServerInfo(uid, ticket, server, named.getRoomid());
        assertEquals("127.0.0.1", server.result().getIp());
        // The expected port comes from the standin.login.port system property, or 9910 when that
        // property is unset.
        assertEquals(Integer.getInteger("standin.login.port", 9910).intValue(), Integer.parseInt(server.result().getPort()));

        Answer<UploadDelay> delay = new Answer<UploadDelay>();
        fight.uploadDelay(uid, ticket, delay, named.getRoomid(), "42", "session-1");
        assertEquals("1", delay.result().getStatus());

        Answer<RoomList> stale = new Answer<RoomList>();
        // A ticket that does not match the login is answered with status "-9" inside the entity,
        // not through a Volley failure.
        fight.battleRoomList(uid, "0000", stale, "201");
        assertEquals("-9", stale.result().getStatus());
    }

    @Test
    public void unansweredCallReachesOnFailed() throws Exception {
        // With the servers stopped before the call, nothing answers, so the Answer holds the
        // VolleyError from the failure path; stop() still runs after the test.
        servers.stop();
        Answer<FightGameList> list = new Answer<FightGameList>();
        fight.getGameList("1.2.6", "", "", "", list, 1, 20);
        assertTrue(list.await() instanceof VolleyError);
    }
}
