/*
 * Robolectric test of MainActivity's list of recommended games. GameServers is started as a proxy
 * before each test and stopped after it. The helper downloads a row by building the row's view,
 * clicking its download control and confirming the network question.
 */
package com.zenverex.vr.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;

import android.view.View;

import com.zenverex.vr.AppStart;
import com.zenverex.vr.R;
import com.zenverex.vr.entity.Game;
import com.zenverex.vr.sdk.appstore.impl.AppOperator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.GameServers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private GameServers servers;

    @Before
    public void start() throws Exception {
        servers = GameServers.start(0).useAsProxy();
    }

    @After
    public void stop() {
        servers.stop();
    }

    private static void download(MainActivity main, int position) throws InterruptedException {
        // Builds a fresh row from the adapter with no view to reuse, so the click reaches that
        // row's own listener.
        View row = main.adapter.getView(position, null, main.listView);
        row.findViewById(R.id.gametitle_Download).performClick();
        // Robolectric's network is a mobile one: the app asks first
        AppStart.act(main, "OK");
        AppStart.settle(main);
    }

    @Test
    public void listsTheRecommendedGamesAndARowStartsItsDownload() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // settle returns the intent of any screen started, so null means loading the list opened
        // nothing else.
        assertNull(AppStart.settle(main));
        // the store's games, best rated first
        assertEquals(10, main.adapter.getCount());
        Game first = main.adapter.getItem(0);
        assertEquals("Super Mario World", first.getGamename());

        AppOperator store = new AppOperator(main);
        // the download host has no file for this one: the app says so and nothing starts
        download(main, 0);
        assertEquals(main.getString(R.string.download_gameurl_notuseful), ShadowToast.getTextOfLatestToast());
        // The toast for a missing file comes with status 16 for that game in AppOperator.
        assertEquals(16, store.getStatusByGameId(first));

        for (int i = 0; i < main.adapter.getCount(); i++) {
            // The loop finds game 101 by its id rather than by position, since the rating order
            // decides where it sits. After its download its status must no longer be 16.
            if (main.adapter.getItem(i).getGameid().equals("101")) {
                download(main, i);
                assertNotEquals(16, store.getStatusByGameId(main.adapter.getItem(i)));
            }
        }
    }
}
