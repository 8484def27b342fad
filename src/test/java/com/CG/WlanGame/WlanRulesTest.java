/*
 * Checks byte-level rules of the WlanGame SDK with no network: ConstDef's little-endian
 * conversions, that ConstNetMsg.DataEncrypt undoes itself, and how Package joins frames that each
 * start with a four-byte little-endian length.
 */
package com.CG.WlanGame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.CG.WlanGame.Const.ConstDef;
import com.CG.WlanGame.Const.ConstNetMsg;
import com.CG.WlanGame.business.Package;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WlanRulesTest {

    @Test
    public void constDefConvertsLittleEndianBothWays() {
        byte[] b = new byte[16];
        // Written low byte first from offset 1: 0x12345678 gives 78 56 34 12 in bytes 1 to 4 and
        // leaves byte 0 zero.
        ConstDef.int2byteArray(0x12345678, b, 1);
        assertArrayEquals(new byte[] {0, 0x78, 0x56, 0x34, 0x12}, java.util.Arrays.copyOf(b, 5));
        assertEquals(0x12345678, ConstDef.byteArray2int(b, 1));
        ConstDef.short2byteArray((short) -2, b, 0);
        assertEquals(-2, ConstDef.byteArray2short(b, 0));
        ConstDef.long2byteArray(-5L << 40 | 0x9abcdef0L, b, 8);
        assertEquals(-5L << 40 | 0x9abcdef0L, ConstDef.byteArray2long(b, 8));
        // The string stops at the first zero byte, so the x after it is dropped.
        assertEquals("kof", ConstDef.byteArray2String(new byte[] {'k', 'o', 'f', 0, 'x'}, "GBK"));
        byte[] data = {1, 2, (byte) 200};
        // Run twice over the same range it restores the input, so one call both encodes and
        // decodes.
        ConstNetMsg.DataEncrypt(data, 0, 3);
        ConstNetMsg.DataEncrypt(data, 0, 3);
        assertArrayEquals(new byte[] {1, 2, (byte) 200}, data);
    }

    @Test
    public void packageJoinsSplitFramesAndDropsBadLengths() {
        final int[] fails = new int[1];
        com.CG.WlanGame.common.Common.getBusinessCenter().setCallBack(new WlanGameCallBack() {
            public void onBeginLoadScense(int s) { }
            public void onGameStart(int g, int r, String n, String t) { }
            public void onDisconnect() { }
            public void onPackFail() { fails[0]++; }
            public void onRecvListFull() { }
            public void onSDKExit() { }
        });
        Package pack = new Package();
        // Two frames, length 3 with abc and length 1 with z; the first call stops after a, so abc
        // arrives in two pieces.
        byte[] stream = {3, 0, 0, 0, 'a', 'b', 'c', 1, 0, 0, 0, 'z'};
        pack.msgProcess(java.util.Arrays.copyOf(stream, 5), 5);
        pack.msgProcess(java.util.Arrays.copyOfRange(stream, 5, 12), 7);
        byte[] out = new byte[10];
        assertEquals(3, pack.BlockReadMsg(out, 0, 10, 1));
        assertEquals("abc", new String(out, 0, 3));
        assertEquals(1, pack.BlockReadMsg(out, 0, 10, 1));
        assertEquals('z', out[0]);
        // A length of 200 with one byte after it counts as a bad frame: onPackFail fires once and
        // no message is queued.
        pack.msgProcess(new byte[] {(byte) 200, 0, 0, 0, 1}, 5);
        assertEquals(1, fails[0]);
        assertEquals(0, pack.checkMsgCount());
    }
}
