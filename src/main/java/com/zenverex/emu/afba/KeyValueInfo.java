/*
 * Turns a 17-entry key-code array into named button fields for the emulator's controls. The
 * constructor first picks an array in checkModel based on the device model. It then swaps in the
 * caller's array if that has at least 17 entries. Finally SetValue copies each slot into its
 * field.
 */
package com.zenverex.emu.afba;

import android.os.Build;

public class KeyValueInfo
{
    public int UP = 0;
    public int DOWN = 0;
    public int LEFT = 0;
    public int RIGHT = 0;
    public int L1 = 0;
    public int R1 = 0;
    public int Triangle = 0;
    public int Cross = 0;
    public int Square = 0;
    public int Circle = 0;
    public int Select = 0;
    public int Start = 0;
    public boolean ShowVPad = false;
    public int L2 = 0;
    public int R2 =0;
    public int Ext1 = 0;
    public int Ext2 = 0;
    public int A = 0;
    public int B = 0;
    public int X = 0;
    public int Y = 0;

    public String fixedModel = "";

    // up, down, left, right, L1, R1, Y, A, X, B, Select, Start, L2, R2, VPad, Ext1, Ext2
    public int defaultKeymap[] = {19,20,21,22,102,103,99,97,100,96,109,108,104,105,0,0,0};

    /**
     * Array in use after construction: a model-specific array, defaultKeymap itself, or the
     * caller's array as passed in.
     */
    public int curKeymap[] = null;
    public KeyValueInfo keyVal = null;

    public KeyValueInfo(int[] keymap)
    {
        checkModel();

        // A null or short array (for example 16 entries) is ignored, so the array chosen by
        // checkModel stays in effect.
        if (keymap!=null && keymap.length>=17)
            curKeymap = keymap;

        SetValue(curKeymap);
    }

    public void checkModel()
    {
        if (Build.MODEL.toUpperCase().contains("SHIELD"))
            curKeymap = new int[]{19, 20, 21, 22, 102, 103, 100, 96, 99, 97, 106, 108, 104, 105, 0, 107, 0};
        else if ( fixedModel.equals("jxd7800") )
            curKeymap = new int[]{19, 20, 21, 22, 102, 103, 99, 97, 100, 96, 109, 108, 104, 105, 0, 0, 0};
        else
            curKeymap = defaultKeymap;
    }

    /**
     * Needs at least 17 entries or it throws ArrayIndexOutOfBoundsException. Slots 6 to 9 each
     * fill two aliases (Triangle/Y, Cross/A, Square/X, Circle/B), and slot 14 sets ShowVPad, which
     * is true for any nonzero value.
     */
    public void SetValue(int[] keymap)
    {
        UP = keymap[0];
        DOWN = keymap[1];
        LEFT = keymap[2];
        RIGHT = keymap[3];
        L1 = keymap[4];
        R1 = keymap[5];
        Triangle = keymap[6];
        Y = keymap[6];
        Cross = keymap[7];
        A = keymap[7];
        Square = keymap[8];
        X = keymap[8];
        Circle = keymap[9];
        B = keymap[9];
        Select = keymap[10];
        Start = keymap[11];
        L2 = keymap[12];
        R2 = keymap[13];
        ShowVPad = (keymap[14]==0)?false:true;
        Ext1 = keymap[15];
        Ext2 = keymap[16];
    }
}
