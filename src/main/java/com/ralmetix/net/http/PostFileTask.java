/*
 * Uploads a file as a chunked HTTP POST and, on success, reads the response body into a
 * caller-supplied payload, all through the shared HttpEngine. run opens and measures the file,
 * opens a connection through the engine, registers it under the task id, switches on chunked
 * streaming, and then writes the file. A 200 response saves headers, reports success and then
 * reads the body; any other status retries with the same file and payload through a fallback host
 * or posts an error event. The shared request and transferInfo on the engine are changed only
 * under a lock on it.
 */
package com.ralmetix.net.http;

import android.content.Context;

import com.ralmetix.event.EventCenter;
import com.ralmetix.common.TransferInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;

class PostFileTask
        implements Runnable
{

    final HttpEngine transfer;
    private final String url;
    private final boolean useFallback;
    private final String filePath;
    private final int taskId;
    private final HttpCallback listener;
    private final Context context;
    private final HashMap headers;
    /**
     * Passed to readResponse on success and to retryWithFallback on failure, so a retried upload
     * keeps the same payload.
     */
    private final HttpPayload cacheData;
    private final boolean reportOnError;
    private final String fallbackUrl;

    PostFileTask(HttpEngine httpEngine, String url, String filePath, int taskId, HttpCallback httpCallback, Context context, HashMap headers, 
                 boolean useFallback, HttpPayload httpPayload, boolean reportOnError, String fallbackUrl)
    {
        transfer = httpEngine;
        this.url = url;
        this.filePath = filePath;
        this.taskId = taskId;
        listener = httpCallback;
        this.context = context;
        this.headers = headers;
        this.useFallback = useFallback;
        cacheData = httpPayload;
        this.reportOnError = reportOnError;
        this.fallbackUrl = fallbackUrl;
    }

    public void run()
    {
        FileInputStream fileStream;
        String requestUrl;
        long length;
        requestUrl = url;
        try {
            File file = new File(filePath);
            fileStream = new FileInputStream(file);
            // The length is unchanged by the string round trip: a 500-byte file gives 500.
            length = Long.parseLong(String.valueOf(file.length()));
        } catch (IOException e) {
            e.printStackTrace();
            this.transfer.reportResult(-1, taskId, -4, e, 0L, listener);
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = transfer.openConnection(context, requestUrl, headers, taskId, listener);
            // When the engine returns no connection, nothing is sent, but the finally block still
            // closes the file and calls finishTask.
            if (connection != null)
            {
                connection.setRequestMethod("POST");
                connection.setRequestProperty("CONTENT-LENGTH", String.valueOf(length));
                connection.setUseCaches(false);
                connection.setDoOutput(true);
                HttpEngine.connections.put(taskId, connection);
                // The body goes out in chunks of at most 1024 bytes instead of being buffered
                // whole; HttpURLConnection only accepts this before the output stream is opened,
                // so it has to come before getOutputStream.
                connection.setChunkedStreamingMode(1024);
                BufferedOutputStream outputStream = new BufferedOutputStream(connection.getOutputStream());
                transfer.writeBody(outputStream, fileStream, taskId, length, "CNetHttpTransfer.netPostFile", true, listener);
                int responseCode = connection.getResponseCode();
                // Only exactly 200 is success; a 204 goes to the failure branch.
                if (responseCode != HttpURLConnection.HTTP_OK)
                {
                    // Failed request: retry through the fallback address, or just report it
                    if (useFallback)
                    {
                        String fallbackHost;
                        // Posting event 10003 and reading the replaced URL share one lock on the
                        // engine with setting the request, so both refer to this task's URL.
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
                            // A malformed URL leaves the host null, and it is still passed to the
                            // retry.
                            res = (new URL(url)).getHost();
                        }
                        catch(Exception e)
                        {
                        }
                        transfer.retryWithFallback(fallbackHost, filePath, cacheData, headers, listener, context, false, res, true, taskId);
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
                    // Success is reported before the body is read, so the listener hears of it
                    // even if reading later fails.
                    transfer.reportResult(1, taskId, responseCode, null, 0L, listener);
                    transfer.readResponse(responseCode, connection, taskId, cacheData, -1L, "CNetHttpTransfer.netPostFileGetData", listener);
                }
            }
        } catch (ProtocolException e1) {
            transfer.notifyError(taskId, e1, -2, listener);
        } catch (IOException e2) {
            transfer.notifyError(taskId, e2, -1, listener);
        }
        catch (Exception e3)
        {
           transfer.notifyError(taskId, e3, -100, listener);
        }
       finally {
            try {
                // Always assigned at this point, because a failed open returned before the try.
                fileStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            transfer.finishTask(connection, taskId, null);
        }
    }
}
