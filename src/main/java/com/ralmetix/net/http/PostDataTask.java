/*
 * Uploads an in-memory byte array as an HTTP POST body and reports the outcome to a callback
 * through the shared HttpEngine. run opens a connection through the engine, registers it in the
 * engine's static connection map under the task id, writes the bytes, then branches on the status
 * code. A 200 saves the response headers and reports success; any other code either retries
 * through a fallback host or posts an error event. The engine's request and transferInfo objects
 * are shared, so they are changed only inside blocks locked on the engine.
 */
package com.ralmetix.net.http;

import android.content.Context;

import com.ralmetix.event.EventCenter;
import com.ralmetix.common.TransferInfo;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;

class PostDataTask
        implements Runnable
{

    final HttpEngine transfer;
    private final byte data[];
    private final int taskId;
    private final HttpCallback listener;
    private final String url;
    private final Context context;
    private final HashMap headers;
    /**
     * When true, a non-200 response is retried via retryWithFallback, and reportOnError is then
     * ignored.
     */
    private final boolean useFallback;
    private final boolean reportOnError;
    /**
     * Used only on a non-200 response with reportOnError set, where it becomes the request's
     * source URL in the posted event.
     */
    private final String fallbackUrl;

    PostDataTask(HttpEngine httpEngine, byte body[], int taskId, HttpCallback httpCallback, String url, Context context, HashMap headers, 
                 boolean useFallback, boolean reportOnError, String fallbackUrl)
    {
        transfer = httpEngine;
        data = body;
        this.taskId = taskId;
        listener = httpCallback;
        this.url = url;
        this.context = context;
        this.headers = headers;
        this.useFallback = useFallback;
        this.reportOnError = reportOnError;
        this.fallbackUrl = fallbackUrl;
    }

    public void run()
    {
        // A null body ends the task before any connection exists, so finishTask is never reached
        // on this path.
        if(data == null)
        {
            transfer.reportResult(-1, taskId, -2, null, 0L, listener);
            return;
        }
        InputStream inputStream = new ByteArrayInputStream(data);
        HttpURLConnection connection;

        String requestUrl;
        requestUrl = url;
        connection = null;
        try
        {
            // Sent as CONTENT-LENGTH; a 3-byte body gives the header value "3".
            long length = data.length;
            connection = transfer.openConnection(context, requestUrl, headers, taskId, listener);
            // If openConnection returns null nothing is sent, and the finally block still closes
            // the stream and calls finishTask with a null connection.
            if(connection != null)
            {
                connection.setRequestMethod("POST");
                connection.setUseCaches(false);
                connection.setRequestProperty("CONTENT-LENGTH", String.valueOf(length));
                connection.setDoOutput(true);
                HttpEngine.connections.put(taskId, connection);
                BufferedOutputStream outputStream = new BufferedOutputStream(connection.getOutputStream());
                transfer.writeBody(outputStream, inputStream, taskId, length, "CNetHttpTransfer.netPostData", true, listener);
                int responseCode = connection.getResponseCode();
                // Only exactly 200 counts as success; a 204, for example, takes the failure
                // branch.
                if(responseCode != 200)
                {
                    // Failed request: retry through the fallback address, or just report it
                    if(useFallback) {
                        String fallbackHost;
                        // Creating transferInfo if needed, pointing the shared request at this
                        // URL, posting event 10003 and reading the replaced URL happen under one
                        // lock, so another task locking the same engine cannot change the request
                        // between the post and the read.
                        synchronized (transfer) {
                        if(transfer.transferInfo == null) {
                            transfer.transferInfo = new TransferInfo();
                        }
                        transfer.request.setUrl(requestUrl);
                        transfer.transferInfo.data = transfer.request;
                        EventCenter.INSTANCE.post(1, 10003, transfer.transferInfo);
                        fallbackHost = transfer.request.getReplacedUrl();
                        }
                        String res = null;
                        try
                        {
                            // A malformed URL leaves the host null, and the retry still runs with
                            // it.
                            res = (new URL(url)).getHost();
                        }
                        catch(Exception e)
                        {
                        }
                        transfer.retryWithFallback(fallbackHost, data, headers, listener, context, false, res, true, taskId);
                    } else if(reportOnError) {
                        synchronized (transfer) {
                        if(transfer.transferInfo == null) {
                            transfer.transferInfo = new TransferInfo();
                        }
                        transfer.request.setUrl(url);
                        transfer.request.setSourceUrl(fallbackUrl);
                        transfer.transferInfo.data = transfer.request;
                        EventCenter.INSTANCE.post(1, 10004, transfer.transferInfo);
                        }
                    }
                } else {
                    transfer.saveResponseHeaders(taskId, connection.getHeaderFields());
                    transfer.reportResult(1, taskId, responseCode, null, 0L, listener);
                }
            }
        } catch (ProtocolException e) {
            transfer.notifyError(taskId, e, -2, listener);
        } catch (IOException e) {
            transfer.notifyError(taskId, e, -1, listener);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            transfer.reportResult(-1, taskId, -3, e, 0L, listener);
        } catch (Exception e) {
            transfer.notifyError(taskId, e, -100, listener);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            transfer.finishTask(connection, taskId, null);
        }
    }
}
