package com.zenverex.emu.newinput;

import android.util.DisplayMetrics;
import android.view.View;

public final class Utility {
    /** The metrics of the display the view is shown on (density for sizing the pad). */
    public static DisplayMetrics getDisplayMetrics(View view) {
        return view.getResources().getDisplayMetrics();
    }
}
