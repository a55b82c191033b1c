package com.obletec.sdk.drm;

import com.obletec.sdk.auth.http.HttpRequest;
import com.obletec.sdk.auth.http.ParsedResponse;
import com.obletec.sdk.httpservice.api.HttpTransport;
import com.obletec.sdk.httpservice.impl.HttpServiceFactory;
import com.obletec.sdk.util.LogUtil;
import com.obletec.sdk.util.SdkConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class DrmNetworkService {
	
    private static DrmNetworkService instance = null;
    /**
     * Created once and reused for every request.
     */
    private HttpTransport connection = null;
    /**
     * Never cleared, so an extra header from one request stays on later requests unless
     * overwritten.
     */
    private Map<String, String> headers;
    
    public static DrmNetworkService getInstance() {
        if(instance == null)
            instance = new DrmNetworkService();
        return instance;
    }

    private DrmNetworkService() {
        connection = HttpServiceFactory.create(0, null);
        headers = new HashMap<String, String>();
    }
    
    public void sendRequest(HttpRequest request) {

        // 12000 ms is 12 seconds for both connecting and reading, reapplied on each call.
        connection.setConnectTimeout(12000);
        connection.setSoTimeout(12000);

        // request.url is given without a scheme.
        String url = "http://" + request.url;
        headers.put("Accept", "*/*");
        headers.put("User-Agent", "Mozilla/4.0");
        headers.put("Version", SdkConfig.getAppVersion());
        headers.put("user-id", DrmService.userId);
        // 附加请求头按键、值交替排列
        for(int i = 0; i < request.params.length; i += 2) {
            headers.put(request.params[i], request.params[i+1]);
        }
        ParsedResponse response = new ParsedResponse();
        String[] regCodes = new  String[2];
        InputStream stream = null;
        byte[] data = null;
        // Reported as status: stays 1 if send succeeds, becomes 2 on any send failure, or 11 on a
        // socket timeout.
        int errorCode = 1;

        try {
            connection.setHeaders(headers);
            connection.send(url, HttpTransport.HttpMethod.HTTP_GET, true);
        }
        catch(Exception exception) {
            LogUtil.error("DrmNetworkService", "sendGetRequest failed error is " + exception.toString());
            errorCode = 2;
            if(exception instanceof SocketTimeoutException)
                errorCode = 11;
        }
        String resultcode = "0";
        int responseCode = -1;

        try {
            resultcode = connection.getHeader("result-code");
        } catch (Exception exception) {
            
        }
        try {
            responseCode = connection.getStatusCode();
        } catch (Exception exception) {
            
        }

        try {
            regCodes[0] = connection.getHeader("RegCode");
            regCodes[1] = connection.getHeader("RspDigest");
        } catch (Exception exception) {
            regCodes[0] = null;
            regCodes[1] = null;
        }
        stream = connection.getContentStream();
        try {
            // A missing or non-numeric Content-Length makes parseLong throw, which gives a null
            // body.
            long contentLength = Long.parseLong(connection.getHeader("Content-Length"));
            if (contentLength < 0 || contentLength > Integer.MAX_VALUE) {
                throw new IOException("invalid Content-Length: " + contentLength);
            }
            data = readContent(stream, contentLength);

        } catch (Exception exception) {

            data = null;
            LogUtil.error("DrmNetworkService", "getContent error is " + exception.toString());
           
            // A body read failure replaces the HTTP status with -1, even when the request itself
            // succeeded.
            responseCode = -1;
        }
        if (data != null) {
            LogUtil.verbose("DrmNetworkService", "data begin " + data.length);
        }
        LogUtil.verbose("DrmNetworkService", "resultcode : " + resultcode);
        LogUtil.verbose("DrmNetworkService", "responseCode : " + responseCode);
        LogUtil.verbose("DrmNetworkService", "RegCode present : " + (regCodes[0] != null));
        LogUtil.verbose("DrmNetworkService", "RspDigest : " + regCodes[1]);
        try {
            response.body = data;
            response.networkCode = responseCode;
            response.status = errorCode;
            response.resultCode = resultcode;
            response.resultData = regCodes;
            // The observer is called once, whatever failed above. The stream is closed only after
            // it returns.
            request.observer.onContent(response);
        } catch (Exception exception) {
             
                LogUtil.error("DrmNetworkService", "fill respone error : " + exception.toString());
        } finally {
            if(stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stops after length bytes or at end of stream, whichever comes first. A short stream yields
     * fewer bytes without error.
     */
    private static byte[] readContent(InputStream in, long length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        long remaining = length;
        int count;
        while (remaining > 0 && (count = in.read(buffer, 0, (int) Math.min(buffer.length, remaining))) != -1) {
            out.write(buffer, 0, count);
            remaining -= count;
        }
        return out.toByteArray();
    }
}
