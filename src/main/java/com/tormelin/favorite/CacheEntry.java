/*
 * Holds one cached record: a lookup key, a file path and a timestamp.
 */
package com.tormelin.favorite;

public class CacheEntry {
    public String key;
    public String path;
    public long timestamp;
}
