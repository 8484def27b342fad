/*
 * Registers accounts through AccountOperator with GameServers used as the proxy. It checks that
 * each register is kept in AccountData, that a second register gets a new uid and ticket, and that
 * getDownFilePath names game 101's file. It also checks that an unanswered register fails with a
 * VolleyError and leaves the stored uid as it was.
 */
package com.zenverex.vr.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.zenverex.vr.entity.AccountRegister;
import com.zenverex.vr.entity.DownFilePath;
import com.zenverex.vr.sdk.Answer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServers;

@RunWith(RobolectricTestRunner.class)
public class AccountOperatorTest {
    private GameServers servers;
    private AccountOperator operator;

    @Before
    public void start() throws Exception {
        servers = GameServers.start(0).useAsProxy();
        // TestDefaultApplicationContext clears the static instance at each application create, so
        // this instance holds this test's application.
        operator = AccountOperator.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        servers.stop();
    }

    private AccountRegister register(String password) throws Exception {
        Answer<AccountRegister> answer = new Answer<AccountRegister>();
        // Only the password is given; the other four strings are empty.
        operator.accountLoginRegister("", password, "", "", "", answer);
        return answer.result();
    }

    @Test
    public void registerIsKeptAndDownfileNamesTheGameFile() throws Exception {
        AccountRegister first = register("20481024");
        AccountData data = new AccountData(operator.context);
        // The register answer gives the uid as a string; AccountData keeps it as a long.
        assertEquals(Long.parseLong(first.getUid()), data.getUID());
        assertEquals(first.getTicket(), data.getTicket());
        assertEquals(first.getUsername(), data.getName());
        assertEquals("20481024", data.getPassword());

        AccountRegister second = register("11112222");
        assertNotEquals(first.getUid(), second.getUid());
        assertNotEquals(first.getTicket(), second.getTicket());

        Answer<DownFilePath> path = new Answer<DownFilePath>();
        operator.getDownFilePath(second.getUid(), second.getTicket(), "101", path);
        DownFilePath file = path.result();
        assertEquals("1", file.getStatus());
        assertEquals("http://down.gamehub.example/files/kof97.zip", file.getFileurl());
        // 32 characters, the length of an MD5 digest written as hex.
        assertEquals(32, file.getFilemd5().length());
    }

    @Test
    public void unansweredRegisterFailsAndKeepsNothing() throws Exception {
        long uid = new AccountData(operator.context).getUID();
        // Stopping the servers before the request leaves it with no answer.
        servers.stop();
        Answer<AccountRegister> answer = new Answer<AccountRegister>();
        operator.accountLoginRegister("", "20481024", "", "", "", answer);
        // await returns whatever was delivered, here the failure given to onFailed.
        assertTrue(answer.await() instanceof VolleyError);
        // The failed register leaves the stored uid as it was.
        assertEquals(uid, new AccountData(operator.context).getUID());
    }
}
