/*
 * Carries one request's arguments so it can run as a prioritized task: the constructor only stores
 * them, and call, on the executing thread, passes them with the task itself to the owning
 * NetRequestHandler's requestPost and returns its result.
 */
package com.tormelin.common.data;

class ByteFetchTask extends NetRequestHandler.RequestTask {

    final NetRequestHandler loader;

    private final NetRequestHandler.RequestType cacheType;
    private final int requestType;
    private final String key;
    private final Class dataClass;
    private final NetRequestHandler.RequestOptions options;
    private final String url;
    private final byte[] payload;

    ByteFetchTask(NetRequestHandler instance, int first, int second, LoadCallback listener,
                  NetRequestHandler.RequestType cacheType, int requestType, String key,
                  Class dataClass, NetRequestHandler.RequestOptions options, String url, byte[] payload) {
        // first and second go to the RequestTask base unchanged, together with the listener;
        // loader is the handler whose requestPost does the work.
        super(first, second, listener);
        this.loader = instance;

        this.cacheType = cacheType;
        this.requestType = requestType;
        this.key = key;
        this.dataClass = dataClass;
        this.options = options;
        this.url = url;
        this.payload = payload;
    }

    @Override
    public Object call() throws Exception {
        return loader.requestPost(cacheType, requestType, key, dataClass, options, url, this, payload);
    }
}
