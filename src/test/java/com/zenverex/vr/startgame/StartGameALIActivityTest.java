/*
 * Tests the variant start-game screen with the key assignment and the two pads that
 * StartGameActivityTest.prepare sets up, and reuses that class's helpers. One test fills the slots
 * by key assignment, clears slot 2 and builds the screen's pop-up menus. It then sets two keys of
 * the slot 1 pad through SetKeyALIActivity, where keys arrive as DKeyEvents. The checks show that
 * this variant saves the pad by its name, not its descriptor, in both keyMap and useInputMap.
 */
package com.zenverex.vr.startgame;

import static com.zenverex.vr.startgame.StartGameActivityTest.game;
import static com.zenverex.vr.startgame.StartGameActivityTest.next;
import static com.zenverex.vr.startgame.StartGameActivityTest.picker;
import static com.zenverex.vr.startgame.StartGameActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.ListView;

import com.yunos.tv.exdeviceservice.keyboard.DKeyEvent;
import com.zenverex.emu.utils.EmuKeyUtils;
import com.zenverex.vr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;

/** The start-game screen on an Ali TV box, whose pads come from the exdevice SDK. */
@RunWith(RobolectricTestRunner.class)
public class StartGameALIActivityTest {

    @Test
    public void padsTakeSlotsAndAPadsKeysAreSet() {
        Context context = RuntimeEnvironment.getApplication();
        StartGameActivityTest.prepare(context);
        SharedPreferences inputs = context.getSharedPreferences("input_device", 0);
        Intent intent = new Intent(context, StartGameALIActivity.class).putExtra("myGame", game("101", "ARCADE", "/sdcard/roms", "kof97.zip"));
        // setup() runs create, start and resume, so the slots are filled once it returns.
        ActivityController<StartGameALIActivity> screen = Robolectric.buildActivity(StartGameALIActivity.class, intent).setup();
        StartGameALIActivity a = screen.get();
        assertEquals("Gamesir G3", text(a, R.id.player_handle1));
        assertEquals("Xbox pad", text(a, R.id.player_handle2));

        a.findViewById(R.id.player_handle2).performClick();
        // Row 0 of the picker is the none entry, which empties slot 2 and disables its set-key
        // button.
        picker().performItemClick(null, 0, 0);
        assertEquals("None", text(a, R.id.player_handle2));
        assertFalse(a.findViewById(R.id.start_game_btn_handle_set2).isEnabled());

        // menus asked for their default size, and a phone read back from the pad menu
        PopMenu_ALI menu = new PopMenu_ALI(a, 0, 0);
        // The default width is 100 density-independent pixels, so the expected value is scaled by
        // the display density.
        assertEquals((int) (100 * a.getResources().getDisplayMetrics().density), menu.popupWindow.getWidth());
        new PopMenu_wifi_ALI(a, 0, 0);
        menu.addItem(new HashMap<String, String>(Collections.singletonMap("phone1", "Nexus 5")));
        // Row 0 is the none entry, so the added phone name becomes item 1.
        assertEquals("Nexus 5", ((ListView) menu.popupWindow.getContentView().findViewById(R.id.popmenu_list)).getAdapter().getItem(1));

        a.findViewById(R.id.start_game_btn_handle_set1).performClick();
        Intent setKey = next();
        assertEquals(SetKeyALIActivity.class.getName(), setKey.getComponent().getClassName());
        ActivityController<SetKeyALIActivity> keys = Robolectric.buildActivity(SetKeyALIActivity.class, setKey).setup();
        assertEquals("Current pad: Gamesir G3", text(keys.get(), R.id.handle_set_title_text));
        keys.get().findViewById(R.id.handle_set_btn_b).performClick();
        // Device id 5 is the slot 1 pad added by prepare. Choosing B first makes the next key the
        // one captured, and it is stored at index 7.
        keys.get().onDKey(new DKeyEvent(5, new int[] {KeyEvent.KEYCODE_BUTTON_2}, new int[] {0}));
        assertEquals(KeyEvent.KEYCODE_BUTTON_2, EmuKeyUtils.loadOneKeys(context, 0)[7]);
        assertEquals(context.getString(R.string.setting_success), ShadowToast.getTextOfLatestToast());
        keys.get().findViewById(R.id.handle_set_btn_L2).performClick();
        keys.get().onDKey(new DKeyEvent(5, new int[] {KeyEvent.KEYCODE_BUTTON_THUMBL}, new int[] {0}));
        // L2 is stored at index 12, while index 0 keeps the up key from the key assignment.
        assertEquals(KeyEvent.KEYCODE_BUTTON_THUMBL, EmuKeyUtils.loadOneKeys(context, 0)[12]);
        assertEquals(KeyEvent.KEYCODE_DPAD_UP, EmuKeyUtils.loadOneKeys(context, 0)[0]);
        keys.pause();
        // Pausing the key screen saves keyMap headed by the pad's name, where StartGameActivity
        // uses the descriptor instead.
        assertTrue(inputs.getString("keyMap", "").startsWith("Gamesir-G3#"));
        screen.pause();
        // Pausing the start screen saves only slot 0 with the pad's name, because slot 2 was
        // emptied.
        assertEquals("0#Gamesir-G3", inputs.getString("useInputMap", ""));
    }
}
