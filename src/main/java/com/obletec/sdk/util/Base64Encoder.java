package com.obletec.sdk.util;

import android.util.Base64;

/**
 * Base64编码，不换行
 */
public class Base64Encoder {
    public static String encode(byte[] data, int offset, int length) {
        // NO_WRAP keeps the output on one line with no trailing newline.
        return Base64.encodeToString(data, offset, length, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
