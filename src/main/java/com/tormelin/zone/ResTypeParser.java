/*
 * Reads the restype value from an ampersand-separated URL and returns RES_TYPE_NONE (-1) for null,
 * empty or restype-free input.
 */
package com.tormelin.zone;

import com.tormelin.changdulib.util.Logger;

public class ResTypeParser {
    public static final int RES_TYPE_NONE = -1;
    public static final int RES_TYPE_0 = 0;
    public static final int RES_TYPE_1 = 1;
    public static final int RES_TYPE_2 = 2;
    public static final int RES_TYPE_5 = 5;
    public static final int RES_TYPE_8 = 8;
    public static final int RES_TYPE_11 = 11;

    public static int parseResType(String url) {
        return url == null || url.equals("") ? RES_TYPE_NONE
                : extractResType(url);
    }

    private static int extractResType(String url) {
        int restype = -1;
        Logger.debug("split" + url);
        // Splits on '&' only, so "x?restype=2&id=1" yields segments "x?restype=2" and "id=1",
        // neither matches, and the result is -1.
        String[] us = url.split("&");
        for (String u : us) {
            // The key match ignores case; the first matching segment wins because of the break
            // below.
            if (u.toLowerCase().startsWith("restype=")) {
                // 8 is the length of "restype=".
                String s = u.substring(8);
                try {
                    // Valid numbers pass through unchanged: "restype=11" gives 11.
                    restype = Integer.valueOf(s);
                } catch (Exception ex) {
                    // For a non-numeric value the whole URL is searched: any "restype=5" gives 5,
                    // otherwise any "restype=8" gives 8, otherwise 5 with an error logged. So
                    // "restype=8x" gives 8.
                    if (url.toLowerCase().indexOf("restype=5") == -1) {
                        if (url.toLowerCase().indexOf("restype=8") != -1) {
                            restype = 8;
                        } else {
                            restype = 5;
                            Logger.e();
                        }
                    } else {
                        restype = 5;
                    }
                }
                break;
            }
        }

        return restype;
    }
}
