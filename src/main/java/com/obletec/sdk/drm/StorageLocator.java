package com.obletec.sdk.drm;

import java.io.IOException;

/**
 * 十六进制编解码(小写)
 */
class StorageLocator {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * offset and length count bytes; the result has 2 * length lower-case chars, e.g. {0x0a,
     * (byte) 0xff} gives "0aff".
     */
    static String encode(byte[] data, int offset, int length) {
        StringBuilder sb = new StringBuilder(length * 2);
        for (int i = offset; i < offset + length; i++) {
            // The shift sign-extends negative bytes, so the mask is what keeps only the high
            // nibble.
            sb.append(HEX[(data[i] >> 4) & 0xf]).append(HEX[data[i] & 0xf]);
        }
        return sb.toString();
    }

    /**
     * offset and length count chars, so length must be even; upper-case digits are accepted too.
     */
    static byte[] decode(String text, int offset, int length) throws IOException {
        if (length % 2 != 0) {
            throw new IOException("odd hex length " + length);
        }
        byte[] out = new byte[length / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(text.charAt(offset + 2 * i), 16);
            int lo = Character.digit(text.charAt(offset + 2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IOException("not hex: " + text);
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
