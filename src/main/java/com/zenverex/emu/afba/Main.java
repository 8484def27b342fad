package com.zenverex.emu.afba;

import android.os.Bundle;

/**
 * Entry activity; all behavior comes from GameListAct.
 */
public class Main extends GameListAct {
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
