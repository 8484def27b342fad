/*
 * Tests InfoSource's requests against local game servers started for each test, reading every
 * reply from an Answer. Some checks follow data through more than one call. Base info is also
 * written to shared preferences, and a posted reply shows up in the reply list. Favourites, likes
 * and shared settings change what later calls return. Small helpers wrap the calls a test repeats,
 * so it can chain many of them in a row. The last test points the proxy port at a socket that
 * closes every connection, to reach the failure path.
 */
package com.zenverex.vr.sdk.appstore.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.VolleyError;
import com.zenverex.d.metadata.JsonUtil2;
import com.zenverex.vr.entity.AccountRegister;
import com.zenverex.vr.entity.Appstore_Category;
import com.zenverex.vr.entity.Appstore_GameInfo;
import com.zenverex.vr.entity.Appstore_HotKeyword;
import com.zenverex.vr.entity.Appstore_Slide;
import com.zenverex.vr.entity.Appstore_Special;
import com.zenverex.vr.entity.BaseInfo;
import com.zenverex.vr.entity.Comment;
import com.zenverex.vr.entity.Comment_ListComment;
import com.zenverex.vr.entity.Comment_Listreply;
import com.zenverex.vr.entity.Comment_SubmitComment;
import com.zenverex.vr.entity.Digg;
import com.zenverex.vr.entity.Game;
import com.zenverex.vr.entity.GameResultData;
import com.zenverex.vr.entity.HandlePrompt;
import com.zenverex.vr.entity.PreparedList;
import com.zenverex.vr.entity.PreparedShare;
import com.zenverex.vr.entity.SpecialInfo;
import com.zenverex.vr.entity.User_Favorite;
import com.zenverex.vr.entity.User_FavoriteList;
import com.zenverex.vr.sdk.Answer;
import com.zenverex.vr.sdk.account.AccountOperator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

import standin.GameServers;

@RunWith(RobolectricTestRunner.class)
public class InfoSourceTest {
    private GameServers servers;
    private Context context;
    private InfoSource store;

    @Before
    public void start() throws Exception {
        // Started before getInstance, so every request the store sends during the test reaches
        // these servers.
        servers = GameServers.start(0).useAsProxy();
        context = RuntimeEnvironment.getApplication();
        store = InfoSource.getInstance(context);
    }

    @After
    public void stop() {
        servers.stop();
    }

    @Test
    public void baseInfoIsDeliveredAndKeptForTheScreens() throws Exception {
        Answer<BaseInfo> base = new Answer<BaseInfo>();
        store.getBaseInfo(context, base);
        assertEquals("game", base.result().getFocuslist().get(0).getAction());
        assertEquals("101", base.result().getFocuslist().get(0).getTarget());
        assertEquals("2", base.result().getCategories().get(0).getCount());
        assertEquals("PSP", base.result().getEmulators().get(1).getShortname());
        assertEquals("99", base.result().getGamePadInfo().get(0).getPrice());

        // getBaseInfo keeps the reply as JSON under "baseinfo" in the "SharedPreferences" file.
        // Parsing that copy back shows the whole entity was stored, not only what the callback
        // received.
        String kept = context.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).getString("baseinfo", "");
        BaseInfo read = JsonUtil2.fromJson(kept, BaseInfo.class);
        assertEquals("/guide/2.png", read.getGuide().get(1).getIcon());
        assertEquals(2, read.getGamePadInfo().size());

        Answer<Appstore_Slide> slide = new Answer<Appstore_Slide>();
        store.getHomePageSlide(slide);
        assertEquals("special", slide.result().getSpecials().get(0).getAction());
        Answer<Appstore_Category> classify = new Answer<Appstore_Category>();
        store.getCategoryAndEmulator(classify);
        assertEquals("Arcade", classify.result().getEmulators().get(0).getName());
        assertEquals("2", classify.result().getEmulators().get(0).getCount());
    }

    @Test
    public void gameListsAreFilteredOrderedAndPaged() throws Exception {
        Answer<ArrayList<Game>> byCategory = new Answer<ArrayList<Game>>();
        // Category "001", page 1 of size 54, returns its two games as a plain list with no count
        // attached.
        store.getGameList("001", byCategory, 1, 54);
        assertEquals(2, byCategory.result().size());

        GameResultData hot = query("", "", "", "", "hot", "", 1, 3);
        // The count is the total across all pages, here 10, while the list holds only one page of
        // 3.
        assertEquals("10", hot.getCount());
        assertEquals(3, hot.getGamelist().size());
        // Ordered by "hot", game 303 comes first and 201 second.
        assertEquals("303", hot.getGamelist().get(0).getGameid());
        assertEquals("201", hot.getGamelist().get(1).getGameid());
        // With 10 games at 3 a page, pages 1 to 3 hold 9 of them, so page 4 holds the last one.
        assertEquals(1, query("", "", "", "", "hot", "", 4, 3).getGamelist().size());

        GameResultData psp = query("", "129", "", "", "", "", 1, 54);
        assertEquals("2", psp.getCount());
        // Besides the games, the result groups them by category; emulator "129" spreads its two
        // games over two groups.
        assertEquals(2, psp.getCategorygroup().size());
        // The emulator filter takes a comma-separated list of ids, so a keyword search can cover
        // several emulators at once.
        assertEquals("Super Mario World", query("", "121,122,123,125,126,119,129,130,133", "mario", "", "", "", 1, 54).getGamelist().get(0).getGamename());
        assertEquals("201", query("", "", "", "mh", "", "", 1, 54).getGamelist().get(0).getGameid());
        // Category and special filters combine: special "1" within category "003" leaves two
        // games, fewer than the special's own count of 3 checked below.
        GameResultData special = query("003", "", "", "", "", "1", 1, 54);
        assertEquals("2", special.getCount());
        // An unknown special gives a count of "0", not a failure.
        assertEquals("0", query("", "", "", "", "", "9", 1, 54).getCount());
    }

    @Test
    public void aGameItsRelatesAndAnUnknownGame() throws Exception {
        Answer<Appstore_GameInfo> info = new Answer<Appstore_GameInfo>();
        store.getGameInfo("102", info);
        assertEquals("Metal Slug", info.result().getGameinfo().getGamename());
        assertEquals("ARCADE", info.result().getGameinfo().getEmulatorshortname());
        assertEquals("301", info.result().getRelates().get(0).getGameid());

        Answer<Appstore_GameInfo> none = new Answer<Appstore_GameInfo>();
        store.getGameInfo("999", none);
        // An unknown game id still delivers an Appstore_GameInfo, with a null game inside it.
        assertNull(none.result().getGameinfo());
    }

    @Test
    public void specialsAndASpecialsGames() throws Exception {
        Answer<Appstore_Special> specials = new Answer<Appstore_Special>();
        store.getSpecialList(specials, 1, 54);
        assertEquals(3, specials.result().getSpecials().size());
        assertEquals("/special/2.png", specials.result().getSpecials().get(1).getBanner());

        Answer<SpecialInfo> special = new Answer<SpecialInfo>();
        // Page 2 of size 2 starts at the third of the special's three games, which is 301; the
        // count stays the full total of 3.
        store.getspecials("1", special, 2, 2);
        assertEquals("Fighting and shooting classics", special.result().getName());
        assertEquals("3", special.result().getCount());
        assertEquals("301", special.result().getGamelist().get(0).getGameid());
    }

    @Test
    public void hotAndRelatedWords() throws Exception {
        Answer<Appstore_HotKeyword> hot = new Answer<Appstore_HotKeyword>();
        // With 2 as the second argument, exactly two hot words come back.
        store.hotWordSearch("", 2, hot);
        assertEquals(2, hot.result().getHotkeyword().size());
        assertEquals("King of Fighters", hot.result().getHotkeyword().get(0).getWord());

        Answer<Appstore_HotKeyword> related = new Answer<Appstore_HotKeyword>();
        store.relateHotWordSearch("hunter", related);
        assertEquals("Monster Hunter Portable 2nd G", related.result().getHotkeyword().get(0).getWord());
    }

    @Test
    public void commentsRepliesAndAReply() throws Exception {
        Answer<Comment_ListComment> list = new Answer<Comment_ListComment>();
        store.getAppointComment("101", "game", list, 1, 10, "1");
        // Index 1 is read because the comment that has a reply is the second one in the list.
        Comment first = list.result().getComments().get(1);
        assertEquals("2", list.result().getCount());
        assertEquals("Best fighting game ever.", first.getComment());
        assertEquals("1", first.getReplycount());
        assertEquals("Agreed!", first.getReplies().get(0).getComment());

        Answer<Comment_SubmitComment> reply = new Answer<Comment_SubmitComment>();
        // Posting with that comment's id makes the new text a reply to it; the servers keep the
        // reply, so the reply list below includes it.
        store.publishConmment("101", "5", "tester", "Me too", first.getCommentid(), "King of Fighters 97", reply);
        assertEquals("1", reply.result().getStatus());
        Answer<Comment_Listreply> replies = new Answer<Comment_Listreply>();
        store.replyConmmentList("101", "5", first.getCommentid(), replies, 1, 10, "");
        // The count rises from the one reply seen above to 2, and the new reply comes after the
        // old one.
        assertEquals("2", replies.result().getCount());
        assertEquals("Me too", replies.result().getReplies().get(1).getComment());
        assertEquals("tester", replies.result().getReplies().get(1).getUsename());
    }

    @Test
    public void aUsersFavouritesLikesPromptsAndSharedSettings() throws Exception {
        Answer<AccountRegister> account = new Answer<AccountRegister>();
        // Favourites, likes, prompts and shared settings each take a uid and ticket, so the test
        // logs in first.
        AccountOperator.getInstance(context).accountLoginRegister("", "20481024", "", "", "", account);
        String uid = account.result().getUid();
        String ticket = account.result().getTicket();

        // In sequence: the check on 201 answers "2" while it is not a favourite, adding 201 and
        // then 303 answers "1" each time, and the check on 201 then answers "1".
        assertEquals("2", favorite(true, uid, ticket, "201").getStatus());
        assertEquals("1", favorite(false, uid, ticket, "201").getStatus());
        assertEquals("1", favorite(false, uid, ticket, "303").getStatus());
        assertEquals("1", favorite(true, uid, ticket, "201").getStatus());
        // A wrong ticket answers "-9" and changes nothing, as the favourite count of 2 below
        // shows.
        assertEquals("-9", favorite(false, uid, "wrong", "201").getStatus());
        Answer<User_FavoriteList> favorites = new Answer<User_FavoriteList>();
        store.gameFavoriteList(uid, ticket, "", "1", favorites, 1, 9);
        assertEquals("2", favorites.result().getCount());
        // 303, the game added last, is first in the list.
        assertEquals("303", favorites.result().getGamelist().get(0).getGameid());
        // Calling gameFavorite again on 201, which is already a favourite, answers "2".
        assertEquals("2", favorite(false, uid, ticket, "201").getStatus());

        Answer<Digg> likes = new Answer<Digg>();
        store.getDigg("303", likes);
        assertEquals("900", likes.result().getGood());
        // The same user likes the same game twice: the first time raises good from 900 to 901, and
        // the second is refused with status "-3".
        assertEquals("901", digg(uid, ticket).getGood());
        assertEquals("-3", digg(uid, ticket).getStatus());

        Answer<HandlePrompt> prompt = new Answer<HandlePrompt>();
        store.getHandlePrompt(uid, ticket, "201", prompt);
        assertEquals("/prompt/psp.png", prompt.result().getTips());

        Answer<PreparedList> before = new Answer<PreparedList>();
        // preparedQuery takes the uid as a long, so the login's uid must parse as a number.
        store.preparedQuery(Long.parseLong(uid), ticket, "201", "model", "", "", before, 1, 1);
        assertEquals(0, before.result().getCount()); // the stand-in's one setting is a MiBOX's
        assertTrue(share(Long.parseLong(uid), ticket, "[CPU]\nJit = False\n").isSuccess());
        // Sharing the same setting text a second time is reported as a repeat, not a success.
        assertTrue(share(Long.parseLong(uid), ticket, "[CPU]\nJit = False\n").isRepeat());
        Answer<PreparedList> shared = new Answer<PreparedList>();
        store.preparedQuery(Long.parseLong(uid), ticket, "201", "model", "", "", shared, 1, 1);
        // Two shares were sent but only one setting was added; with page size 1 the page holds
        // that setting.
        assertEquals(before.result().getCount() + 1, shared.result().getCount());
        assertEquals("[CPU]\nJit = False\n", shared.result().getList().get(0).getSetting());
    }

    @Test
    public void aServerThatDoesNotAnswerReachesOnFailed() throws Exception {
        // Port 0 lets the system pick a free port. The thread accepts each connection and closes
        // it at once, so no request gets an HTTP answer. The loop ends when close() in the finally
        // block makes accept() throw.
        final ServerSocket silent = new ServerSocket(0);
        new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        Socket socket = silent.accept();
                        socket.close();
                    }
                } catch (Exception closed) {
                }
            }
        }).start();
        // Changing http.proxyPort sends the store's requests to the silent socket instead of to
        // the servers.
        System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
        try {
            Answer<SpecialInfo> special = new Answer<SpecialInfo>();
            store.getspecials("1", special, 1, 9);
            // Both a paged request and getBaseInfo, which also writes preferences on success,
            // report the closed connection as a VolleyError.
            assertTrue(special.await() instanceof VolleyError);
            Answer<BaseInfo> base = new Answer<BaseInfo>();
            store.getBaseInfo(context, base);
            assertTrue(base.await() instanceof VolleyError);
        } finally {
            silent.close();
        }
    }

    /**
     * Runs one gameQuery and returns its result. Empty strings add no filter, as the count of 10
     * for a hot query with every other filter empty shows.
     */
    private GameResultData query(String category, String emulator, String keyword, String initials, String order,
            String special, int page, int size) throws Exception {
        Answer<GameResultData> answer = new Answer<GameResultData>();
        store.gameQuery(category, emulator, keyword, initials, order, special, answer, page, size);
        return answer.result();
    }

    /**
     * With check true it calls gameFavoriteCheck, otherwise gameFavorite; both deliver a
     * User_Favorite whose status the test reads.
     */
    private User_Favorite favorite(boolean check, String uid, String ticket, String gameid) throws Exception {
        Answer<User_Favorite> answer = new Answer<User_Favorite>();
        if (check) {
            store.gameFavoriteCheck(uid, ticket, gameid, answer);
        } else {
            store.gameFavorite(uid, ticket, gameid, answer);
        }
        return answer.result();
    }

    /**
     * Each call likes game 303 with "good", the same game whose count getDigg reads.
     */
    private Digg digg(String uid, String ticket) throws Exception {
        Answer<Digg> answer = new Answer<Digg>();
        store.diggMotion(uid, ticket, "303", "good", answer);
        return answer.result();
    }

    /**
     * Shares a setting for game 201 under model "model", the same game and model that
     * preparedQuery asks for.
     */
    private PreparedShare share(long uid, String ticket, String setting) throws Exception {
        Answer<PreparedShare> answer = new Answer<PreparedShare>();
        store.preparedShare(uid, ticket, "201", "testshare", "model", setting, answer);
        return answer.result();
    }
}
