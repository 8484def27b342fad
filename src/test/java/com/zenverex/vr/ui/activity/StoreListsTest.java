/*
 * Robolectric tests of the game lists: a category list with its filter menu and paging, the
 * no-data and no-network states with retry, the specials, and the search keyboard and hot words.
 * They share StoreScreens' servers and helpers. Each test opens a screen, acts on it by clicks and
 * keys, and checks the texts found in its window and the "gameid" extra of the next started
 * screen.
 */
package com.zenverex.vr.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.zenverex.vr.AppStart;
import com.zenverex.vr.R;

import org.junit.Test;

import standin.GameServers;

/** The game lists: by category and filter, the specials, the search. */
public class StoreListsTest extends StoreScreens {

    /**
     * The decor view is the window's root, so find and text search the whole screen.
     */
    private View screen(android.app.Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void aCategoryListIsFilteredFromItsMenu() throws Exception {
        storeBaseInfo();
        HomeActivity home = open(app.getPackageManager().getLeanbackLaunchIntentForPackage(app.getPackageName()));
        // The category tab lists the emulators. Pressing one starts a GameListActivity, which is
        // opened here from the intent the home started.
        home.findViewById(R.id.home_classify).performClick();
        press(screen(home), "PS/PSP");
        GameListActivity list = open(started(home));
        assertEquals("PS/PSP", text(screen(list), R.id.gametype));
        assertNotNull(find(screen(list), "Monster Hunter Portable 2nd G"));
        assertNotNull(find(screen(list), "Ridge Racer"));
        assertEquals("1/1", text(screen(list), R.id.gamelistactivity_pageindex));

        // MENU opens the filter popup. The arcade filter replaces the PS list, so Ridge Racer
        // leaves it and Metal Slug appears.
        AppStart.act(list, "MENU");
        popup().findViewById(R.id.game_filter_arcadegame).performClick();
        AppStart.settle(list);
        assertNotNull(find(screen(list), "Metal Slug"));
        assertNull(find(screen(list), "Ridge Racer"));
        AppStart.act(list, "MENU");
        GridView categories = (GridView) popup().findViewById(R.id.game_filter_categorylist);
        itemClick(categories, 1); // fighting
        AppStart.settle(list);
        assertNotNull(find(screen(list), "King of Fighters 97"));
        assertNull(find(screen(list), "Metal Slug"));

        // Pressing a game in the list starts its info screen with its id as a string under
        // "gameid".
        press(screen(list), "King of Fighters 97");
        assertEquals("101", started(list).getStringExtra("gameid"));

        // all the games: ten, nine a page; the right key brings the second page and its game
        AppStart.act(list, "MENU");
        popup().findViewById(R.id.game_filter_emulator).performClick();
        AppStart.settle(list);
        AppStart.act(list, "MENU");
        popup().findViewById(R.id.game_filter_category).performClick();
        // Loading is asynchronous, so this polls. Ten games at nine a page give "1/2", and the
        // second page holds one game, 10 - 9 = 1. The right key moves to that page, and ENTER
        // opens that game, 306.
        waitFor(() -> "1/2".equals(text(screen(list), R.id.gamelistactivity_pageindex)));
        AppStart.act(list, "DPAD_RIGHT");
        assertEquals("2/2", text(screen(list), R.id.gamelistactivity_pageindex));
        AppStart.act(list, "ENTER");
        assertEquals("306", started(list).getStringExtra("gameid"));
    }

    @Test
    public void listsShowNoDataAndNoNetworkAndEnterTriesAgain() throws Exception {
        // Emulator 130 yields no games: the no-data layout shows and the index reads "0/0".
        GameListActivity none = open(new Intent(app, GameListActivity.class).putExtra("emulatorid", "130"));
        assertTrue(none.findViewById(R.id.nodata_layout).isShown());
        assertEquals("0/0", text(screen(none), R.id.gamelistactivity_pageindex));
        offline();
        GameListActivity list = open(new Intent(app, GameListActivity.class).putExtra("orderby", "new"));
        SpecialActivity specials = open(new Intent(app, SpecialActivity.class));
        SearchActivity search = open(new Intent(app, SearchActivity.class));
        assertTrue(list.findViewById(R.id.nonetwork_layout).isShown());
        assertTrue(specials.findViewById(R.id.nonetwork_layout).isShown());
        assertTrue(search.findViewById(R.id.nonetwork_layout).isShown());
        // New servers go into the shared field, so the @After method stops them. ENTER on the list
        // and on the specials screen loads again; the search screen is not retried.
        servers = GameServers.start(0).useAsProxy();
        AppStart.act(list, "ENTER");
        AppStart.act(specials, "ENTER");
        AppStart.settle(list);
        assertNotNull(find(screen(list), "Ridge Racer"));
        assertNotNull(find(screen(specials), "Sixteen bits"));
    }

    @Test
    public void allSpecialsAndASpecialsGames() throws Exception {
        storeBaseInfo();
        HomeActivity home = open(app.getPackageManager().getLeanbackLaunchIntentForPackage(app.getPackageName()));
        // The special tab's "all" entry starts SpecialActivity. Pressing a special there starts
        // SpecialInfoActivity with the special's name and games.
        home.findViewById(R.id.home_special).performClick();
        press(screen(home), home.getString(R.string.special_all));
        SpecialActivity specials = open(started(home));
        assertEquals("1/1", text(screen(specials), R.id.specialactivity_pageindex));
        press(screen(specials), "Handheld adventures");
        SpecialInfoActivity special = open(started(specials));
        assertEquals("Handheld adventures", text(screen(special), R.id.special_name));
        assertNotNull(find(screen(special), "Ridge Racer"));
        press(screen(special), "Monster Hunter Portable 2nd G");
        assertEquals("201", started(special).getStringExtra("gameid"));
    }

    @Test
    public void searchByInitialsAndByHotWord() throws Exception {
        SearchActivity search = open(new Intent(app, SearchActivity.class));
        GridView hot = (GridView) search.findViewById(R.id.search_grid_hot);
        assertEquals(5, hot.getAdapter().getCount());
        GridView keys = (GridView) search.findViewById(R.id.search_gridview);
        // The key grid holds letters from A, so 'M' - 'A' is position 12 and 'S' - 'A' is 18.
        // Together they type "MS", which matches one game, 102.
        itemClick(keys, 'M' - 'A');
        itemClick(keys, 'S' - 'A');
        AppStart.settle(search);
        ListView results = (ListView) search.findViewById(R.id.search_listview);
        assertEquals("MS", ((android.widget.EditText) search.findViewById(R.id.search_edittext)).getText().toString());
        assertEquals(1, results.getAdapter().getCount());
        itemClick(results, 0);
        assertEquals("102", started(search).getStringExtra("gameid"));

        // Clearing the input brings back the hot words. Hot word 2 searches "Mario": the count
        // text reads one result, and the adapter's item 0 is the game id "303".
        search.findViewById(R.id.empty_bg).performClick();
        assertTrue(search.findViewById(R.id.search_hot).isShown());
        itemClick(hot, 2); // Mario
        AppStart.settle(search);
        assertEquals(search.getString(R.string.special_count, 1), text(screen(search), R.id.search_right_text2));
        assertEquals("303", results.getAdapter().getItem(0));
        // The delete key removes the last letter, so "Mario" becomes "Mari".
        search.findViewById(R.id.delete_bg).performClick();
        assertEquals("Mari", ((android.widget.EditText) search.findViewById(R.id.search_edittext)).getText().toString());
    }
}
