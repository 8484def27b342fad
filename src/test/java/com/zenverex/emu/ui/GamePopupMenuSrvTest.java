/*
 * Binds GamePopupMenuSrv directly, sends it messages through a Messenger and records every
 * broadcast it sends. It checks the menu dialog, the floating button and the command numbers in
 * order. Each step idles the main looper before its checks so the messages and clicks have been
 * handled.
 */
package com.zenverex.emu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;


import com.zenverex.emu.emuutils.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GamePopupMenuSrvTest {

    /** An emulator binds the service, sends it commands and gets the menu's choices as broadcasts. */
    @Test
    public void boundMenuBroadcastsTheChosenCommands() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<Intent> got = new ArrayList<Intent>();
        // Broadcasts are collected in arrival order, so got's indexes name the first, second and
        // third commands.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(GamePopupMenuSrv.ACTION_NAME), Context.RECEIVER_EXPORTED);

        Intent bind = new Intent(app, GamePopupMenuSrv.class);
        GamePopupMenuSrv srv = Robolectric.buildService(GamePopupMenuSrv.class, bind).create().get();
        // onBind is called directly on the created service, and the Messenger wraps the binder it
        // returns.
        Messenger messenger = new Messenger(srv.onBind(bind));

        Message config = Message.obtain(null, GamePopupMenuSrv.MSG_GAME_CONFIG);
        Bundle data = new Bundle();
        // Sound starts off, so the later toggle must turn it on.
        data.putBoolean("SoundOn", false);
        config.setData(data);
        messenger.send(config);
        messenger.send(Message.obtain(null, GamePopupMenuSrv.MSG_SHOW_MENU));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(srv.menuDlg.isShowing());
        assertEquals(View.GONE, srv.floatButton.getVisibility());
        // Showing the menu broadcasts command 25 with data 1 first.
        assertEquals(25, got.get(0).getIntExtra("EmuCmd", -1));
        assertEquals(1, got.get(0).getIntExtra("EmuData", -1));

        // Sound is toggled and the menu stays open.
        srv.floatMenu.findViewById(R.id.ll_set_sound_state).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(14, got.get(1).getIntExtra("EmuCmd", -1));
        // The toggle flips the false from the config message to true.
        assertTrue(srv.isSoundOn);
        assertTrue(srv.menuDlg.isShowing());

        // Restart closes the menu and brings the floating button back.
        srv.floatMenu.findViewById(R.id.ll_restart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, got.get(2).getIntExtra("EmuCmd", -1));
        assertFalse(srv.menuDlg.isShowing());
        assertEquals(View.VISIBLE, srv.floatButton.getVisibility());
        // Exactly three broadcasts means the config message itself sent none.
        assertEquals(3, got.size());

        messenger.send(Message.obtain(null, GamePopupMenuSrv.MSG_HIDE_BUTTON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, srv.floatButton.getVisibility());
    }
}
