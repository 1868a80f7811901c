/*
 * Converts ints to and from four big-endian bytes, and converts between dp and pixels using the
 * display density.
 */
package com.jalvaza.lewan.lib.common.util;

import android.content.Context;

public class ByteUtils {

    public static byte[] intToBytes(int number) {
        byte[] bb = new byte[4];

        for (int i = 0; i < 4; i++) {
            // The most significant byte comes first: 0x01020304 gives {1, 2, 3, 4}, and bytesToInt
            // reverses this.
            bb[i] = (byte) (number >> (3 - i) * 8);
        }
        return bb;
    }

    public static int bytesToInt(byte[] bb) {
        // Masking each byte with 0xff stops negative bytes from sign-extending over the higher
        // bits.
        return bb[3] & 0xff | (bb[2] & 0xff) << 8 | (bb[1] & 0xff) << 16
                | (bb[0] & 0xff) << 24;
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results: 11 dp at density 1.5 is
        // 16.5, which gives 17.
        return (int) (dp * scale + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }
}
