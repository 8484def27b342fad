/*
 * Declares an empty Activity subclass with no behaviour of its own.
 */
package com.zenverex.emu.afba;

import android.app.Activity;

public class GameSettingAdvance extends Activity {
}
