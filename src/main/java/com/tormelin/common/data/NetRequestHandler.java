/*
 * Requests run either on the caller's thread (requestSync, requestPostWithRetry) or as tasks
 * submitted to the shared data or cache pools. Every synchronous outcome, success or failure,
 * travels as a LoadResultMessage through this Handler, so handleMessage calls the LoadCallback on
 * the handler's looper. The raw response bytes are written to a file path from buildCachePath only
 * when the decoded object reports resultState 10000. requestFromCache and isCacheStale read those
 * files back. State shared across calls: cancelled mutes callbacks for good after cancelAll, and
 * requestId holds the current download id, so cancelPending can abort that download.
 */
package com.tormelin.common.data;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.priority.ExecutorRegistry;
import com.tormelin.common.priority.PriorityCallable;
import com.tormelin.common.priority.PriorityExecutors;
import com.tormelin.common.priority.PriorityLevels;
import com.tormelin.download.DownloadManager;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadUtils;
import com.tormelin.helper.AppHelper;
import com.tormelin.http.FormBodyEncoder;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.NdResultData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.SuperByteNdData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

/**
 * A handler which requests protocol data from the network, caches it on disk
 * and posts the results to the callbacks.
 */
@SuppressWarnings("rawtypes")
public class NetRequestHandler extends Handler implements LoadConstants, PriorityLevels {

    /**
     * Directory prefix matching the one inside DATA_FILE_FORMAT.
     */
    public static final String TEMP_DIR = "temp/";
    /**
     * %1$s receives the name derived in buildCachePath; for example, name abc gives temp/abc.dat
     * before resolvePath.
     */
    public static final String DATA_FILE_FORMAT = "temp/%1$s.dat";

    /**
     * 10 × 60 × 1000 = 600000 ms, the default limit used by the one-argument isCacheStale.
     */
    private static final int EXPIRED_TIME = 10 * 60 * 1000; // Cache would be
    // expired while elapsed
    // time since created
    // reaches this time,
    // unit: ms.

    private final int executorId = ExecutorRegistry.getInstance().nextId();

    /**
     * Set only by cancelAll and cleared only by the constructors, so after cancelAll this handler
     * never calls a listener again, even for results already queued.
     */
    private boolean cancelled;

    /**
     * Package-private so RequestIdBinder and RequestIdSetter can write the download id into it;
     * handleMessage sets it to -1 after each result, and cancelPending reads it.
     */
    int requestId;

    public NetRequestHandler() {
        resetState();
    }

    /**
     * Result messages are handled on the given looper's thread.
     */
    public NetRequestHandler(Looper looper) {
        super(looper);

        resetState();
    }

    private void resetState() {
        cancelled = false;
    }

    /**
     * Asks both pools to cancel tasks keyed by this handler's executorId and mutes all later
     * callbacks. Any exception is printed and ignored.
     */
    public void cancelAll() {
        try {
            cancelled = true;

            PriorityExecutors.getInstance().cancelCacheByFirstOrder(executorId);
            PriorityExecutors.getInstance().cancelDataByFirstOrder(executorId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The type decides three things: whether login is needed (only ACT skips the check), whether a
     * response is saved in requestSync, and whether cached bytes are decoded (DOM never is).
     */
    public static enum RequestType {
        QT,

        ACT,

        DOM
    }

    /**
     * Holds extra parameters of a request; its public fields become part of
     * the cache file name.
     */
    public static class RequestOptions {

        /**
         * Appears twice in the cache key from buildCachePath: once appended directly and once as
         * flag=<value> by the field loop.
         */
        public int flag;

        /**
         * Public, so it also enters the cache key; true and false lead to different cache files.
         */
        public boolean isOverdue = false;

        public RequestOptions(int flag) {
            this.flag = flag;
        }

    }

    /**
     * Payload of RESULT_SUCCESS and RESULT_FAILED messages. The first constructor leaves
     * resultCode at 0; the second leaves data null.
     */
    public static class LoadResultMessage<O> {
        public O data;

        public RequestType requestType;

        public int resultCode;

        public int tag;

        public RequestOptions options;

        /**
         * When null, handleMessage drops the message without a callback.
         */
        public LoadCallback<O> listener;

        public LoadResultMessage(RequestType type, int tag, O data, RequestOptions options, LoadCallback<O> listener) {
            this.tag = tag;
            requestType = type;
            this.data = data;
            this.options = options;
            this.listener = listener;
        }

        public LoadResultMessage(RequestType type, int tag, int resultCode, RequestOptions options, LoadCallback<O> listener) {
            this.tag = tag;
            requestType = type;
            this.resultCode = resultCode;
            this.options = options;
            this.listener = listener;
        }

    }

    /**
     * Carries the listener a synchronous request reports to; the request methods read it through
     * getListener when building each result message.
     */
    public abstract static class RequestTask<O> extends PriorityCallable<O> {

        private LoadCallback<O> listener;

        public RequestTask(int firstOrder, int secondOrder, LoadCallback<O> listener) {
            super(firstOrder, secondOrder);

            this.listener = listener;
        }

        public LoadCallback<O> getListener() {
            return listener;
        }

        @Override
        public void abort() {
            super.abort();

            // Messages built after this carry a null listener and are skipped in handleMessage;
            // messages already posted still hold the old listener.
            this.listener = null;
        }

    }

    /**
     * Shorthand with no options, cache file or task. The decoded object is returned, and the
     * posted message has no listener, so nothing is called back.
     */
    public final <T> T request(RequestType requestType, int tag, String dataUrl, Class<T> dataClazz) {
        return requestSync(requestType, tag, dataUrl, dataClazz, null, null, null);
    }

    /**
     * data bytes byte流转成对象
     */
    public <T> T decodeData(Class<T> dataClazz, byte[] data) throws Exception {
        // 内部类
        if (dataClazz.getName().contains("$")) {
            // Any class whose name contains $ needs a public (ProtocolData, byte[]) constructor.
            // ProtocolData.getInstance() goes in first, which for an inner class of ProtocolData
            // is its enclosing instance.
            Constructor<T> constructor = dataClazz.getConstructor(ProtocolData.class, byte[].class);
            return constructor.newInstance(ProtocolData.getInstance(), data);
        } else {
            // Other classes need a public constructor taking only the raw bytes; a missing
            // constructor or a constructor failure propagates as an exception.
            Constructor<T> constructor = dataClazz.getConstructor(byte[].class);
            return constructor.newInstance(data);
        }
    }

    /**
     * 同步请求数据（从网络请求数据并返回没有异步处理机制）
     * 
     * @param dataUrl
     *            网络数据地址
     * @param dataFilePath
     *            数据文件 地址，为空时只解析数据，不存文件
     * @param dataClazz
     *            网络请求的数据类型
     * @param task
     *            提供结果回调
     * @return Object
     */

    public <T> T requestSync(RequestType requestType, int tag, String dataUrl, Class<T> dataClazz, RequestOptions options, String dataFilePath,
            RequestTask<T> task) {

        // Runs entirely on the caller's thread and blocks on the download. The return value is
        // null when validation, download or decode fails, and the outcome is also posted to this
        // handler.
        T t = null;
        int resultCode;
        // resultCode 0 means "go ahead"; an empty url or a null class stops before the login and
        // network checks.
        if (TextUtils.isEmpty(dataUrl) || dataClazz == null) {
            resultCode = ERROR_BAD_REQUEST;
        } else {
            resultCode = checkRequestState(requestType);
        }

        if (resultCode == 0) {
            // 向网络发起请求，返回byte数据
            dataUrl = NetWriter.finalSign(dataUrl);
            // Passes -1 as the retry argument, as requestPost does; RequestIdBinder copies the
            // download's id into requestId so cancelPending can abort it.
            byte[] data = DownloadHelper.create(DownloadUtils.DownloadType.get).fetchBytes(dataUrl, -1, new RequestIdBinder(this));

            // An empty array counts as no data, the same as null.
            if (data != null && data.length > 0) {
                try {
                    t = decodeData(dataClazz, data);
                    if (!TextUtils.isEmpty(dataFilePath)) {
                        boolean save = false;
                        // Only a decoded resultState of 10000 leads to a save, and the raw bytes
                        // are saved rather than the object, so requestFromCache decodes them
                        // again. For ACT with SuperByteNdData, nextUpdateTimeSpan must also be
                        // above 0; for example, ACT with a span of 0 is delivered but not cached.
                        if (t instanceof BaseNdData && ((BaseNdData) t).resultState == 10000) {
                            if (requestType == RequestType.ACT && t instanceof SuperByteNdData) {
                                SuperByteNdData data192 = (SuperByteNdData) t;
                                if (data192.nextUpdateTimeSpan > 0) {
                                    save = true;
                                }
                            } else {
                                save = true;
                            }
                        }
                        if (save) {
                            DataFileHelper.save(data, dataFilePath);
                        }
                    }

                    // 将请求成功的数据通过回调方式传回给调用方
                    LoadResultMessage<T> msg = new LoadResultMessage<T>(requestType, tag, t, options, task != null ? task.getListener() : null);
                    // Posted, not called: the listener runs later on the handler's looper,
                    // possibly after this method has returned.
                    obtainMessage(RESULT_SUCCESS, msg).sendToTarget();
                } catch (Exception ex) {
                    Logger.e(ex);
                    // Setting the code here makes the failure message below be posted instead.
                    resultCode = ERROR_DECODE_FAILED;
                }
            } else {
                // the download brought nothing (no server, no answer): the caller hears of it
                resultCode = ERROR_NO_DATA;
            }
        }

        // Reached for bad input, a failed state check, no data or a decode failure, so each call
        // posts one result message.
        if (resultCode != 0) {
            LoadResultMessage<T> msg = new LoadResultMessage<T>(requestType, tag, resultCode, options, task != null ? task.getListener() : null);
            obtainMessage(RESULT_FAILED, msg).sendToTarget();
        }

        return t;
    }

    public <T> T requestPost(RequestType requestType, int tag, String dataUrl, Class<T> dataClazz, RequestOptions options, String dataFilePath,
            RequestTask<T> task, byte[] postData) {
        // Same as requestPostWithRetry with maxRetryCount set to -1.
        return requestPostWithRetry(requestType, tag, dataUrl, dataClazz, options, dataFilePath, task, postData, -1);
    }

    /**
     * 带post 类型的数据请求 （带请求头）
     * 
     * @param task
     *            请求任务，提供结果回调
     * @param postData
     *            post 请求的数据
     * @return
     */
    public <T> T requestPostWithRetry(RequestType requestType, int tag, String dataUrl, Class<T> dataClazz, RequestOptions options,
            String dataFilePath, RequestTask<T> task, byte[] postData, int maxRetryCount) {

        T t = null;
        int resultCode;
        if (TextUtils.isEmpty(dataUrl) || dataClazz == null) {
            resultCode = ERROR_BAD_REQUEST;
        } else {
            resultCode = checkRequestState(requestType);
        }

        if (resultCode == 0) {
            // The cast requires the post downloader to be a DownloadManager. postData is handed to
            // setResponseBytes and the default form headers are set before fetching.
            DownloadManager dm = (DownloadManager) DownloadHelper.create(DownloadUtils.DownloadType.post);
            dm.setResponseBytes(postData);
            dm.setHeaders(FormBodyEncoder.defaultHeaders());
            dataUrl = NetWriter.finalSign(dataUrl);
            // maxRetryCount goes straight to fetchBytes; RequestIdSetter records the download id
            // in requestId.
            byte[] data = dm.fetchBytes(dataUrl, maxRetryCount, new RequestIdSetter(this));

            if (data != null && data.length > 0) {
                try {
                    t = decodeData(dataClazz, data);
                    if (!TextUtils.isEmpty(dataFilePath)) {
                        boolean save = false;
                        // Unlike requestSync, there is no ACT rule here: any BaseNdData with
                        // resultState 10000 is cached.
                        if (t instanceof BaseNdData && ((BaseNdData) t).resultState == 10000) {

                            save = true;
                        }
                        if (save) {
                            DataFileHelper.save(data, dataFilePath);
                        }
                    }
                    // 将请求成功的数据通过回调方式传回给调用方
                    LoadResultMessage<T> msg = new LoadResultMessage<T>(requestType, tag, t, options, task != null ? task.getListener() : null);
                    obtainMessage(RESULT_SUCCESS, msg).sendToTarget();
                } catch (Exception ex) {
                    Logger.e(ex);
                    resultCode = ERROR_DECODE_FAILED;
                }
            } else {
                // the download brought nothing (no server, no answer): the caller hears of it
                resultCode = ERROR_NO_DATA;
            }
        }
        if (resultCode != 0) {
            LoadResultMessage<T> msg = new LoadResultMessage<T>(requestType, tag, resultCode, options, task != null ? task.getListener() : null);
            obtainMessage(RESULT_FAILED, msg).sendToTarget();
        }
        return t;
    }

    /**
     * Returns at once; the work runs in a CacheReadTask on the shared data pool. The task is
     * tagged with executorId so cancelAll reaches it, and the returned Future can cancel it too.
     */
    public <T> Future<?> requestAsync(RequestType requestType, int tag, String dataUrl, Class<T> dataClazz, RequestOptions options, String dataFilePath,
            LoadCallback<T> dataCaller, boolean immediate) {
        Logger.debug("tag: " + tag + "; url: " + dataUrl + "; dataFilePath: " + dataFilePath);

        return PriorityExecutors.getInstance().getDataPool().submit(new CacheReadTask(this, executorId, 1, dataCaller, requestType, dataClazz,
                dataFilePath, immediate, tag, options, dataUrl));
    }

    /**
     * Same pool and tagging as requestAsync, but runs a ByteFetchTask that also gets postBody.
     */
    public <T> Future<?> requestBytesAsync(RequestType requestType, int tag, String dataUrl, Class<T> dataClazz, RequestOptions options, String dataFilePath,
            LoadCallback<T> dataCaller, byte[] postBody) {
        return PriorityExecutors.getInstance().getDataPool().submit(
                new ByteFetchTask(this, executorId, 1, dataCaller, requestType, tag, dataUrl, dataClazz, options, dataFilePath, postBody));
    }

    /**
     * Uses QT, NdResultData, no cache file and immediate set to true.
     */
    public final Future<?> requestQuick(int tag, String dataUrl, RequestOptions options, LoadCallback<NdResultData> dataCaller) {
        return requestAsync(RequestType.QT, tag, dataUrl, NdResultData.class, options, null, dataCaller, true);
    }

    /**
     * Create a cache file path to store data extracted from network response.
     */
    public String buildCachePath(RequestType requestType, int tag, RequestOptions options, ContentValues pairValues, Class<?> clazz) {
        // Stays null if anything while building the key throws.
        String filePath = null;
        try {
            UserSessionInfo user = UserSession.getCurrentUser();
            StringBuilder uniqueBuilder = new StringBuilder();
            // The key starts with the user id (or __ without a user), then the type name and tag.
            // For example, no user, QT and tag 5 give __QT5. The empty-string append adds nothing.
            uniqueBuilder.append(user == null ? "__" : user.getUserId()).append("").append(requestType.name()).append(tag);

            // Changing this literal or the super version changes every key, so files written under
            // the old key are no longer found.
            uniqueBuilder.append("ver").append("=").append(59);
            uniqueBuilder.append("superver").append("=").append(DataFileHelper.getSuperVersion(clazz));

            if (options != null) {
                // For a plain RequestOptions(3), the key gets 3, then flag=3 and isOverdue=false,
                // in the order getFields returns them.
                uniqueBuilder.append(options.flag);

                // getClass also picks up public fields of subclasses, so a subclass with extra
                // public fields gets its own cache files.
                Field[] fields = options.getClass().getFields();
                Field field;
                if (fields != null && fields.length > 0) {
                    Class<?> clazzInner;
                    int fieldsLen = fields.length;
                    for (int i = 0; i < fieldsLen; i++) {
                        field = fields[i];
                        uniqueBuilder.append(field.getName()).append("=");
                        clazzInner = field.getType();
                        if (clazzInner == int.class) {
                            uniqueBuilder.append(field.getInt(options));
                        } else if (clazzInner == long.class) {
                            uniqueBuilder.append(field.getLong(options));
                        } else if (clazzInner == float.class) {
                            uniqueBuilder.append(field.getFloat(options));
                        } else if (clazzInner == char.class) {
                            uniqueBuilder.append(field.getChar(options));
                        } else if (clazzInner == boolean.class) {
                            uniqueBuilder.append(field.getBoolean(options));
                        } else {
                            // Other types use their string form; a null field is appended as null.
                            uniqueBuilder.append(field.get(options));
                        }
                    }
                }
            }

            if (pairValues != null && pairValues.size() > 0) {
                Set<Map.Entry<String, Object>> pairs = pairValues.valueSet();
                String name;
                Object value;
                for (Map.Entry<String, Object> pair : pairs) {
                    if (pair != null) {
                        name = pair.getKey();
                        value = pair.getValue();
                        // Pairs with an empty name, the name nickname or a null value are left
                        // out; every other pair adds "name=value, ".
                        if (!TextUtils.isEmpty(name) && !name.equals("nickname") && value != null) {
                            uniqueBuilder.append(name).append("=").append(value).append(", ");
                        }
                    }
                }
            }

            Logger.debug("$$ NdData Name: " + uniqueBuilder);
            // The whole key string is passed to AppHelper.readString, and its result becomes the
            // file name inside temp/.
            String dataName = AppHelper.readString(uniqueBuilder.toString());

            filePath = FileUtil.FileStorage.resolvePath(String.format(DATA_FILE_FORMAT, dataName));
        } catch (Exception ex) {
            Logger.e(ex);
        }
        return filePath;
    }

    /**
     * Get data from a cache file.
     */
    public <T> T requestFromCache(RequestType requestType, Class<T> dataClazz, String cacheFilePath) {
        T data = null;
        // Returns null for null arguments, when reading yields no bytes, for DOM, or on a decode
        // error.
        if (requestType == null || dataClazz == null) {
            return data;
        } else {
            byte[] mainBytes = DataFileHelper.read(cacheFilePath);
            if (mainBytes != null && mainBytes.length > 0) {
                data = decodeCached(requestType, dataClazz, mainBytes);
            }
            return data;
        }
    }

    /**
     * 在缓存线程池中处理缓存数据
     * 
     * @param dataFilePath
     *            数据存放的文件
     * @param dataCaller
     *            异步回调
     * @return Future<?>
     */
    public <T> Future<?> requestWithOverdueCheck(RequestType requestType, int tag, Class<T> dataClazz, RequestOptions options, String dataFilePath,
            boolean immediate, LoadCallback<T> dataCaller) {
        // Goes to the cache pool rather than the data pool, with 2 where the network methods pass
        // 1; cancelAll cancels this pool too.
        return PriorityExecutors.getInstance().getCachePool().submit(
                new OverdueCheckTask(this, executorId, 2, dataCaller, requestType, dataClazz, dataFilePath, options, immediate, tag));
    }

    /**
     * Decode the content of cache file.
     */
    private <T> T decodeCached(RequestType requestType, Class<T> dataClazz, byte[] cachedBytes) {
        T data = null;
        if (requestType == null || dataClazz == null) {
            return data;
        }
        try {
            // DOM responses may be saved by requestSync but are never decoded here, so they come
            // back as null.
            switch (requestType) {
                case QT:
                case ACT:
                    data = decodeData(dataClazz, cachedBytes);
                    break;
                case DOM:
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            // Decode errors are logged and reported as null, not thrown.
            Logger.e(ex);
        }
        return data;
    }

    /**
     * Runs on this handler's looper thread. The listener is skipped when null or after cancelAll,
     * but requestId is reset to -1 either way; other message codes are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        int msgId = msg.what;
        if (msgId == RESULT_SUCCESS) {
            // 数据从网络获得
            if (null != msg.obj && msg.obj instanceof LoadResultMessage) {
                LoadResultMessage data = (LoadResultMessage) msg.obj;
                if (data.listener != null && !cancelled) {
                    // data.data is cast to BaseNdData, so success callbacks work only for result
                    // classes derived from it; a null data passes the cast.
                    data.listener.onPulled(data.tag, (BaseNdData) data.data, data.options);
                }
            }

            requestId = -1;
        } else if (msgId == RESULT_FAILED) {
            if (null != msg.obj && msg.obj instanceof LoadResultMessage) {
                LoadResultMessage data = (LoadResultMessage) msg.obj;
                if (data.listener != null && !cancelled) {
                    data.listener.onError(data.tag, data.resultCode, data.options);
                }
            }

            requestId = -1;
        }

    }

    /**
     * Call the method to do release stuff such as clear messages.
     */
    public void stop() {
        // Identical to release: both only call cancelPending.
        cancelPending();
    }

    /**
     * Also removes RESULT_START messages, which this class never posts itself.
     */
    public void cancelPending() {
        // Skipped when handleMessage has already reset the id to -1 after the last result.
        if (requestId != -1)
            DownloadUtils.clearDownloadTask(requestId);

        // Removing queued results means their listeners are never called, even without cancelAll.
        removeMessages(RESULT_START);
        removeMessages(RESULT_SUCCESS);
        removeMessages(RESULT_FAILED);
    }

    /**
     * Call the method to do release stuff.
     */
    public void release() {
        cancelPending();
    }

    /**
     * Check the cache whether expired or not.
     */
    public final boolean isCacheStale(String fullPath) {
        // Uses the ten-minute limit.
        return isCacheStale(fullPath, EXPIRED_TIME);
    }

    /**
     * A missing path or file counts as stale. With 600000, a file modified 540000 ms ago is fresh;
     * one modified exactly 600000 ms ago is stale, because the test is >=.
     */
    public boolean isCacheStale(String fullPath, long expiredTime) {
        boolean expired = true;
        if (!TextUtils.isEmpty(fullPath)) {
            File file = new File(fullPath);
            if (file.exists()) {
                expired = (System.currentTimeMillis() - file.lastModified()) >= expiredTime;
            }
        }
        return expired;
    }

    /**
     * 检测是否可以发起该类型的请求
     * 
     * @param requestType
     * @return 0表示可以请求
     */
    public static int checkRequestState(RequestType requestType) {
        // Login is checked before the network, so a logged-out, offline QT request reports
        // ERROR_NOT_LOGGED_IN. ACT skips the login check but still needs the network.
        if (!UserSession.isLoggedIn() && requestType != RequestType.ACT) {
            return ERROR_NOT_LOGGED_IN;
        } else if (!DownloadHelper.isNetworkAvailable()) {
            return ERROR_NO_NETWORK;
        }
        return 0;
    }
}
