/*
 * Answers a load only through requestFromCache. call reads the entry and sets options.isOverdue
 * from its age. It then posts exactly one message to the handler: RESULT_SUCCESS with the data, or
 * RESULT_FAILED with null. When keepOverdue is set, stale data is still posted as success, flagged
 * only through isOverdue.
 */
package com.tormelin.common.data;

import com.tormelin.netprotocol.SuperByteNdData;

class OverdueCheckTask extends NetRequestHandler.RequestTask {

    final NetRequestHandler loader;

    private final NetRequestHandler.RequestType cacheType;
    private final Class dataClass;
    private final String key;
    private final NetRequestHandler.RequestOptions options;
    private final boolean keepOverdue;
    private final int resultCode;

    OverdueCheckTask(NetRequestHandler instance, int first, int second, LoadCallback listener,
                     NetRequestHandler.RequestType cacheType, Class dataClass, String key, NetRequestHandler.RequestOptions options,
                     boolean keepOverdue, int resultCode) {
        super(first, second, listener);
        this.loader = instance;

        this.cacheType = cacheType;
        this.dataClass = dataClass;
        this.key = key;
        this.options = options;
        this.keepOverdue = keepOverdue;
        this.resultCode = resultCode;
    }

    @Override
    public Object call() throws Exception {
        Object data = loader.requestFromCache(cacheType, dataClass, key);
        boolean isExpire = false;

        // No cached data is reported as RESULT_FAILED with null data, the same message an expired
        // entry gets.
        if (data == null) {
            loader.obtainMessage(LoadConstants.RESULT_FAILED, new NetRequestHandler.LoadResultMessage(cacheType, resultCode, null, options, getListener())).sendToTarget();
        } else {
            // Window in ms: ACT spans are in seconds, e.g. 60 gives 60000; QT is fixed at 600000;
            // other types get 0. The ACT branch requires a SuperByteNdData entry, as the cast
            // shows.
            long expireRange = 0;
            if (cacheType == NetRequestHandler.RequestType.ACT) {
                SuperByteNdData superByteNdData = (SuperByteNdData) data;
                expireRange = (superByteNdData.nextUpdateTimeSpan > 0 ? superByteNdData.nextUpdateTimeSpan * 1000
                        : 0);
            } else if (cacheType == NetRequestHandler.RequestType.QT) {
                expireRange = LoadConstants.EXPIRE_10_MINUTES;
            }

            isExpire =  loader.isCacheStale(key, expireRange);

            // The flag is set before posting, so the receiver sees it when the message is handled;
            // with null options the staleness result is not passed on.
            if (options != null) {
                options.isOverdue = isExpire;
            }

            // Fresh data gives success; stale data with keepOverdue gives success with the data;
            // stale data without it gives failure with null.
            if (isExpire && !keepOverdue) {
                loader.obtainMessage(LoadConstants.RESULT_FAILED,
                        new NetRequestHandler.LoadResultMessage(cacheType, resultCode, null, options, getListener()))
                        .sendToTarget();
            } else {
                loader.obtainMessage(LoadConstants.RESULT_SUCCESS,
                        new NetRequestHandler.LoadResultMessage(cacheType, resultCode, data, options, getListener()))
                        .sendToTarget();
            }
        }

        // Mirrors the message sent above: null exactly when RESULT_FAILED was posted for stale
        // data.
        return isExpire && !keepOverdue ? null : data;
    }
}
