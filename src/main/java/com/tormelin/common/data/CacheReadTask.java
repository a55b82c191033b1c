/*
 * Serves a request from cache while the entry is fresh and otherwise refreshes it through
 * requestSync. call reads the entry with requestFromCache and derives an expiry window from the
 * request type. When no refresh is needed it posts the cached object to the handler as
 * RESULT_SUCCESS right away and returns that object; in every other case it returns whatever
 * requestSync returns.
 */
package com.tormelin.common.data;

import com.tormelin.netprotocol.SuperByteNdData;

import java.io.File;

class CacheReadTask extends NetRequestHandler.RequestTask {

    final NetRequestHandler loader;
    private final NetRequestHandler.RequestType cacheType;
    private final Class dataClass;
    private final String key;
    private final boolean allowExpired;
    private final int resultCode;
    private final NetRequestHandler.RequestOptions options;
    private final String url;

    CacheReadTask(NetRequestHandler instance, int first, int second,
                  LoadCallback callback, NetRequestHandler.RequestType cacheType,
                  Class dataClass, String key, boolean allowExpired,
                  int resultCode, NetRequestHandler.RequestOptions options, String url) {
        super(first, second, callback);
        this.loader = instance;

        this.cacheType = cacheType;
        this.dataClass = dataClass;
        this.key = key;
        this.allowExpired = allowExpired;
        this.resultCode = resultCode;
        this.options = options;
        this.url = url;
    }

    @Override
    public Object call() throws Exception {
        Object data = loader.requestFromCache(cacheType, dataClass, key);
        boolean toRefresh = true;

        if (data != null) {
            // Window in milliseconds: ACT entries carry their own span in seconds, e.g.
            // nextUpdateTimeSpan 300 gives 300000; QT is fixed at 600000; other types and
            // non-positive spans stay 0.
            long expireRange = 0;
            if (cacheType == NetRequestHandler.RequestType.ACT) {
                if (data instanceof SuperByteNdData) {
                    SuperByteNdData superByteNdData = (SuperByteNdData) data;
                    expireRange = (superByteNdData.nextUpdateTimeSpan > 0 ? superByteNdData.nextUpdateTimeSpan * 1000 : 0);
                }
            } else if (cacheType == NetRequestHandler.RequestType.QT) {
                expireRange = LoadConstants.EXPIRE_10_MINUTES;
            }

            // allowExpired forces a refresh even when the entry is still fresh.
            toRefresh = allowExpired || loader.isCacheStale(key, expireRange);

            // With no window, the cache file at path key is deleted and nothing is posted early.
            if (expireRange == 0) {
                new File(key).delete();
            } else if (!toRefresh) {// 缓存没过期，直接返回
                loader.obtainMessage(LoadConstants.RESULT_SUCCESS,
                        new NetRequestHandler.LoadResultMessage(cacheType, resultCode,
                                data, options, getListener()))
                        .sendToTarget();
            }
        }

        // A null cache read keeps toRefresh true, so such a request always goes to requestSync.
        return toRefresh ? loader.requestSync(cacheType, resultCode, url, dataClass, options, key, this)
                : data;
    }
}
