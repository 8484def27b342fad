/*
 * Robolectric tests of the home screen's manage, my-games and fight tabs, and of the screens the
 * manage tab starts. They run against the GameServers that StoreScreens starts as a proxy. Each
 * test drives the views only by clicks and key actions. It then checks what those produce: popup
 * contents, the latest toast, the next started intent and the views' texts. Saved games go through
 * MyGameDao under the work path that WorkPathStore reports. The manage test changes that path.
 */
package com.zenverex.vr.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.zenverex.d.metadata.WorkPathStore;
import com.zenverex.vr.AppStart;
import com.zenverex.vr.R;
import com.zenverex.vr.dao.MyGameDao;
import com.zenverex.vr.entity.Game;
import com.zenverex.vr.entity.MyGame;
import com.zenverex.vr.sdk.Answer;
import com.zenverex.vr.sdk.account.AccountData;
import com.zenverex.vr.sdk.appstore.impl.AppOperator;
import com.zenverex.vr.sdk.appstore.impl.InfoSource;
import com.zenverex.vr.startgame.StartGameActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

/** The home's manage, my-games and fight tabs, and the screens the manage tab opens. */
public class HomeTabsTest extends StoreScreens {

    /**
     * Stores the base info before the home opens, so the home starts with it already in the
     * preferences. Then opens the app the way a TV launcher does, through its leanback launch
     * intent, clicks the given tab and lets the page's loads settle.
     */
    private HomeActivity home(int tab) throws Exception {
        storeBaseInfo();
        HomeActivity home = open(app.getPackageManager().getLeanbackLaunchIntentForPackage(app.getPackageName()));
        home.findViewById(tab).performClick();
        AppStart.settle(home);
        return home;
    }

    private View screen(android.app.Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Saves a record that points at the file through its parent directory and its name. The size
     * is always "1024". The game is returned so a caller can change it and write it back with
     * updateMyGame.
     */
    private MyGame myGame(String id, String name, String type, File file) {
        MyGame game = new MyGame();
        game.setGameid(id);
        game.setGamename(name);
        game.setEmulatorType(type);
        game.setFilePath(file.getParent());
        game.setFileName(file.getName());
        game.setSize("1024");
        new MyGameDao(app).saveMyGame(game);
        return game;
    }

    @Test
    public void manageChecksForUpdatesShowsTheCopyrightChoosesStorageAndLinksItsScreens() throws Exception {
        HomeActivity home = home(R.id.home_manage_tv);
        home.findViewById(R.id.manage_updates).performClick(); // the update service: no update
        // With no update, the popup's text begins with the version label, and the version number
        // follows it.
        assertTrue(text(popup(), R.id.no_update_version).startsWith(home.getString(R.string.version_number)));
        popup().findViewById(R.id.no_update_back).performClick();
        // popup() gives null once the latest popup is no longer showing, so this checks that the
        // back button closed it.
        assertNull(popup());
        Thread.sleep(500); // the tiles take one press each half second
        home.findViewById(R.id.manage_copyright).performClick();
        assertNotNull(popup().findViewById(R.id.app_story));

        // the chooser lists the host's mounts: here a temporary volume stands for the one chosen
        Thread.sleep(500);
        home.findViewById(R.id.manage_storage).performClick();
        ListView paths = (ListView) popup().findViewById(R.id.listview_sdpaths);
        File volume = Files.createTempDirectory(app.getCacheDir().toPath(), "sd").toFile();
        // The chooser's adapter keeps its paths in a private field named sdcardPaths. Entry 0 is
        // overwritten, and the adapter is told its data changed, so that row 0 now stands for the
        // temporary directory.
        Field listed = paths.getAdapter().getClass().getDeclaredField("sdcardPaths");
        listed.setAccessible(true);
        ((List<String>) listed.get(paths.getAdapter())).set(0, volume.getPath());
        ((BaseAdapter) paths.getAdapter()).notifyDataSetChanged();
        itemClick(paths, 0);
        // Choosing a volume sets the work path to that volume plus "/ZenveRex", for example
        // <cache>/sd123/ZenveRex. The app also shows the success toast and closes the chooser.
        assertEquals(volume.getPath() + "/ZenveRex", WorkPathStore.getWorkPath(app));
        assertEquals(home.getString(R.string.setting_success), ShadowToast.getTextOfLatestToast());
        assertNull(popup());

        // the home's other pages and back: the manage page keeps its tiles' listeners
        home.findViewById(R.id.home_recommend).performClick();
        AppStart.settle(home);
        home.findViewById(R.id.home_manage_tv).performClick();
        AppStart.settle(home);
        // Each pair is a tile's view id and the activity class its click must start.
        Object[][] links = {{R.id.manage_down, DownloadList.class}, {R.id.manage_uninstall, UninstallGameActivity.class},
                {R.id.manage_handShankHelp, GamepadListActivity.class}, {R.id.manage_handShankAdd, HandleConnectActivity.class},
                {R.id.manage_collect, CollectGameListActivity.class}};
        for (Object[] link : links) {
            Thread.sleep(500);
            home.findViewById((Integer) link[0]).performClick();
            assertEquals(((Class<?>) link[1]).getName(), started(home).getComponent().getClassName());
        }
    }

    @Test
    public void myGamesStartAGameAndDownloadAMissingOneAgain() throws Exception {
        // The Contra file is created under the work path, so that game counts as present. The file
        // for King of Fighters is never created.
        File work = new File(WorkPathStore.getWorkPath(app));
        File rom = new File(work, "Roms/FC/301/contra.nes");
        assertTrue(rom.getParentFile().mkdirs() && rom.createNewFile());
        myGame("301", "Contra", "FC", rom);
        MyGame gone = myGame("101", "King of Fighters 97", "ARCADE", new File(work, "Roms/ARCADE/kof97.zip")); // its file is gone
        gone.setSize(""); // and its size was never known
        new MyGameDao(app).updateMyGame(gone);
        HomeActivity home = home(R.id.home_mygame);
        // The path line is the label followed by the work directory. "1/1" is the page index over
        // the page count: both games fit on one page.
        assertEquals(home.getString(R.string.local_game_path) + work, text(screen(home), R.id.mygame_local_path));
        assertEquals("1/1", text(screen(home), R.id.mygame_size));

        View mine = home.mygame.getView(); // the fight page beside it lists games too
        // Pressing a present game starts StartGameActivity and passes the MyGame, serialized,
        // under "myGame".
        press(mine, "Contra");
        Intent start = started(home);
        assertEquals(StartGameActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("301", ((MyGame) start.getSerializableExtra("myGame")).getGameid());

        Thread.sleep(500);
        press(mine, "King of Fighters 97");
        // A game whose file is missing brings an alert. Confirming it leads to the network
        // question that is answered just below.
        assertEquals(home.getString(R.string.game_file_empty), text(popup(), R.id.alert_message));
        popup().findViewById(R.id.alert_btn_ok).performClick();
        AppStart.settle(home);
        AppStart.act(home, "OK"); // Robolectric's network is a mobile one: the app asks first
        Game kof = new Game();
        kof.setGameid("101");
        // Polls until the store's status for game 101 is neither 14 nor 16. The game's row has
        // then left the my-games list.
        waitFor(() -> { int status = new AppOperator(app).getStatusByGameId(kof); return status != 14 && status != 16; });
        assertNull(find(mine, "King of Fighters 97"));
    }

    @Test
    public void fightListOpensAGameAndShowsNoNetwork() throws Exception {
        HomeActivity home = home(R.id.home_fight_tv);
        // One page of fight games. Pressing one starts GameInfoActivity with its id as a string
        // extra under "gameid".
        assertEquals("1/1", text(screen(home), R.id.fightgame_size));
        press(screen(home), "Monster Hunter Portable 2nd G");
        Intent info = started(home);
        assertEquals(GameInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("201", info.getStringExtra("gameid"));

        // With the servers stopped, a new home shows "0/0" on the fight tab. The tab stays
        // selected and the error status text is shown.
        offline();
        HomeActivity later = open(app.getPackageManager().getLeanbackLaunchIntentForPackage(app.getPackageName()));
        later.findViewById(R.id.home_fight_tv).performClick();
        AppStart.settle(later);
        assertEquals("0/0", text(screen(later), R.id.fightgame_size));
        assertTrue(later.findViewById(R.id.home_fight_tv).isSelected());
        assertTrue(find(screen(later), later.getString(R.string.status_error)) != null);
    }

    @Test
    public void favouritesAreListedAndOneIsTakenOff() throws Exception {
        AccountData account = account();
        Answer<Object> put = new Answer<Object>();
        // The favourite for game 303 is set for the registered account, using the uid as a string
        // and the ticket. put.result() is read before the list opens, so the call has answered by
        // then.
        InfoSource.getInstance(app).gameFavorite(account.getUID() + "", account.getTicket(), "303", (Answer) put);
        put.result();
        CollectGameListActivity collect = open(new Intent(app, CollectGameListActivity.class));
        assertEquals("1/1", text(screen(collect), R.id.gamelistactivity_pageindex));
        press(screen(collect), "Super Mario World");
        // The pressed game opens a popup whose collect_not button removes the favourite. After
        // settling, the list is empty: the no-data layout shows and the index reads "0/0".
        popup().findViewById(R.id.collect_not).performClick();
        AppStart.settle(collect);
        assertEquals(collect.getString(R.string.appinfo_unfavorite_success), ShadowToast.getTextOfLatestToast());
        assertTrue(collect.findViewById(R.id.nodata_layout).isShown());
        assertEquals("0/0", text(screen(collect), R.id.gamelistactivity_pageindex));
    }

    @Test
    public void uninstallRemovesTheGameAndItsFile() throws Exception {
        File rom = new File(WorkPathStore.getWorkPath(app), "Roms/FC/301/contra.nes");
        assertTrue(rom.getParentFile().mkdirs() && rom.createNewFile());
        myGame("301", "Contra", "FC", rom);
        UninstallGameActivity uninstall = open(new Intent(app, UninstallGameActivity.class));
        press(screen(uninstall), "Contra");
        // Confirming the uninstall deletes the ROM file and the DAO record, and the empty view
        // appears in place of the list.
        popup().findViewById(R.id.uninstall_yes).performClick();
        assertFalse(rom.exists());
        assertFalse(new MyGameDao(app).isMyGame("301"));
        assertTrue(uninstall.findViewById(R.id.empty).isShown());
    }

    @Test
    public void gamepadsToBuyShowTheirCodeAndNoneWithoutBaseInfo() throws Exception {
        // Without base info the gamepad list shows its no-network layout. Once the info is stored,
        // the grid has two pads.
        GamepadListActivity none = open(new Intent(app, GamepadListActivity.class));
        assertTrue(none.findViewById(R.id.nonetwork_layout).isShown());
        storeBaseInfo();
        GamepadListActivity pads = open(new Intent(app, GamepadListActivity.class));
        GridView grid = (GridView) pads.findViewById(R.id.gamepadgridview);
        assertEquals(2, grid.getAdapter().getCount());
        itemClick(grid, 1); // no code to show
        assertEquals(pads.getString(R.string.buy_info_empty), ShadowToast.getTextOfLatestToast());
        // The first pad starts DimensionalcodeActivity with its code URL under "Dimensionalcode".
        // Opening that intent shows the pad's image.
        itemClick(grid, 0);
        Intent code = started(pads);
        assertEquals("http://api.store.example/pad/1", code.getStringExtra("Dimensionalcode"));
        DimensionalcodeActivity shown = open(code);
        assertNotNull(shown.findViewById(R.id.gamePadImage));
    }
}
