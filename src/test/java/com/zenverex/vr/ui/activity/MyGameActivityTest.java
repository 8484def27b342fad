/*
 * Saves one MyGame that points at an empty temporary file, then opens MyGameActivity. It checks
 * the adapter's single cell, clicks it, and expects the arcade emulator's Main activity to start.
 * The DAO must then mark the game as played.
 */
package com.zenverex.vr.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.zenverex.emu.afba.Main;
import com.zenverex.vr.AppStart;
import com.zenverex.vr.R;
import com.zenverex.vr.dao.MyGameDao;
import com.zenverex.vr.entity.MyGame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyGameActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsMyGamesAndLaunchesOne() throws Exception {
        // TemporaryFolder deletes the file after the test. It is new and empty, so the size stored
        // below is "0".
        File rom = folder.newFile("kof97.zip");
        MyGame game = new MyGame();
        game.setGameid("101");
        game.setGamename("King of Fighters 97");
        game.setEmulatorType("ARCADE");
        game.setFilePath(rom.getParent());
        game.setFileName(rom.getName());
        game.setIcon("/icon/101.png");
        game.setSize(String.valueOf(rom.length()));
        new MyGameDao(RuntimeEnvironment.getApplication()).saveMyGame(game);

        MyGameActivity mine = Robolectric.buildActivity(MyGameActivity.class).setup().get();
        assertEquals(1, mine.adapter.getCount());
        // A null view to reuse and a null parent make the adapter inflate a new cell.
        android.view.View cell = mine.adapter.getView(0, null, null);
        assertEquals("King of Fighters 97", ((TextView) cell.findViewById(R.id.gameinfo_name)).getText().toString());

        cell.findViewById(R.id.item_layout).performClick();
        Intent started = AppStart.settle(mine);
        assertEquals(Main.class.getName(), started.getComponent().getClassName());
        // Launching from the cell also sets isplay to 1 in the saved record.
        assertEquals(1, new MyGameDao(mine).getMyGame("101").getIsplay());
    }
}
