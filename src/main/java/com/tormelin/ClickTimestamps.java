/*
 * Holds four process-wide click timestamps as mutable static fields, each starting at zero.
 */
package com.tormelin;

/**
 * 时间戳记录类
 */

public class ClickTimestamps {
    public static long firstTimestamp = 0;
    public static long secondTimestamp = 0;
    public static long thirdTimestamp = 0;
    public static long fourthTimestamp = 0;

}
