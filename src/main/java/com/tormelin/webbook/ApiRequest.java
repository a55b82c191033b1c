/*
 * Sends GET and POST requests to the book server's request.ashx endpoint and to a chat endpoint,
 * and returns each response body as one string. The three request.ashx methods build the query the
 * same way: the caller's domain and the fixed output, source, ver and mt parameters, then any
 * extra query text. The lowercased query plus a key parameter goes to SignGenerator, and the
 * result is appended as sec. Every method catches any exception, prints it and returns the empty
 * string, so a failed request looks the same as an empty reply. All calls block on network I/O.
 */
package com.tormelin.webbook;

import android.text.TextUtils;

import com.ralmetix.sign.SignGenerator;
import com.tormelin.AppConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class ApiRequest {
    /**
     * Public and static, and read again on every call, so reassigning it redirects every later
     * request; its first value comes from AppConfig.serverBase when the class loads.
     */
    public static String baseUrl = AppConfig.serverBase;

    /**
     * Works like requestJson but puts pageindex and pagecount ahead of the fixed parameters. url
     * is raw query text appended after "mt=4&", so the caller must pass it already in
     * name=value&name=value form and already escaped; nothing here encodes it.
     */
    public static String requestPagedJson(String domain, String pageIndex, String pageCount, String url) {
        String serverUrl = baseUrl + "/request.ashx";
        String jsonResult = "";
        try {
            // Example: domain "books", pageIndex "2", pageCount "20" and url "id=7" give
            // "domain=books&pageindex=2&pagecount=20&output=json&source=android&ver=59&mt=4&id=7".
            String httpArg = "domain=" + domain + "&pageindex=" + pageIndex + "&pagecount=" + pageCount + "&output=json&source=android&ver=59&mt=4&" + url;
            // The signature is computed over the lowercased query with the key parameter added,
            // while the request keeps the original case and never sends the key itself. sec is
            // computed before it is appended, so it does not cover itself.
            String sec = new SignGenerator().generate(httpArg.toLowerCase() + "&key=YOUR_SIGN_KEY");
            httpArg += "&sec=" + sec;
            URL urlObj = new URL(serverUrl + "?" + httpArg);
            HttpURLConnection httpConn = (HttpURLConnection) urlObj.openConnection();
            // Only the connect timeout is set; reads use the connection's default timeout.
            httpConn.setConnectTimeout(30000);
            httpConn.setRequestMethod("GET");
            InputStream inStream;
            httpConn.setDoInput(true);
            httpConn.connect();
            inStream = httpConn.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inStream, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuffer strBuf = new StringBuffer();
            String line = null;
            try {
                while ((line = reader.readLine()) != null) {
                    // Each line gets a trailing newline, so a non-empty result always ends with
                    // "\n", and CRLF line endings come back as LF.
                    strBuf.append(line).append("\n");
                }
            } catch (OutOfMemoryError e) {
                // An OutOfMemoryError here is caught and the method continues, so the text read so
                // far is returned and may be cut short rather than empty.
                e.printStackTrace();
            }
            jsonResult = strBuf.toString();
            reader.close();
            inputStreamReader.close();
            inStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also empty for error statuses of 400 and up, because getInputStream throws for those and
        // the outer catch takes over.
        return jsonResult;
    }

    public static String requestJson(String domain, String url) {
        String serverUrl = baseUrl + "/request.ashx";
        String jsonResult = "";
        try {
            String httpArg = "domain=" + domain + "&output=json&source=android&ver=59&mt=4&" + url;
            String sec = new SignGenerator().generate(httpArg.toLowerCase() + "&key=YOUR_SIGN_KEY");
            httpArg += "&sec=" + sec;
            URL urlObj = new URL(serverUrl + "?" + httpArg);
            HttpURLConnection httpConn = (HttpURLConnection) urlObj.openConnection();
            httpConn.setConnectTimeout(30000);
            httpConn.setRequestMethod("GET");
            InputStream inStream;
            httpConn.setDoInput(true);
            httpConn.connect();
            inStream = httpConn.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inStream, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuffer strBuf = new StringBuffer();
            String line = null;
            while ((line = reader.readLine()) != null) {
                strBuf.append(line).append("\n");
            }
            jsonResult = strBuf.toString();
            reader.close();
            inputStreamReader.close();
            inStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonResult;
    }

    /**
     * Posts org_content as the body, which must already be URL-encoded form data. Only domain and
     * the fixed parameters go into the query string and into sec, so the body is not part of the
     * signature. A null org_content throws inside the try, and the method returns the empty
     * string.
     */
    public static String postJson(String domain, String org_content) {
        String serverUrl = baseUrl + "/request.ashx";
        String jsonResult = "";
        try {
            String httpArg = "domain=" + domain + "&output=json&source=android&ver=59&mt=4";
            String content = org_content;
            String sec = new SignGenerator().generate(httpArg.toLowerCase() + "&key=YOUR_SIGN_KEY");
            httpArg += "&sec=" + sec;
            URL urlObj = new URL(serverUrl + "?" + httpArg);
            HttpURLConnection httpConn = (HttpURLConnection) urlObj.openConnection();
            httpConn.setConnectTimeout(30000);
            httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpConn.setRequestMethod("POST");
            httpConn.setDoInput(true);
            // Opening the output stream starts the request, so the content type and method must be
            // set before this line.
            OutputStream outputStream = httpConn.getOutputStream();
            byte[] writeContent = content.getBytes("UTF-8");
            outputStream.write(writeContent);
            outputStream.close();

            // Only status 200 is read. Any other code, even another 2xx, leaves the result empty
            // without an exception.
            int code = httpConn.getResponseCode();
            if (200 == code) {
                InputStream inStream = httpConn.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(inStream, "UTF-8");
                BufferedReader reader = new BufferedReader(inputStreamReader);
                StringBuffer strBuf = new StringBuffer();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    strBuf.append(line).append("\n");
                }
                jsonResult = strBuf.toString();
                reader.close();
                inputStreamReader.close();
                inStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonResult;
    }

    /**
     * Calls the chat endpoint on AppConfig.imageHost with no signature, and always sends DeviceId
     * and UserId as 0. url is appended right after "UserId=0", so it must start with "&" to form a
     * new parameter; for example actionId "3" and url "&page=1" give
     * "?ActionId=3&DeviceId=0&UserId=0&page=1".
     */
    public static String requestChatAction(String actionId, String url) {
        String jsonResult = "";
        try {
            String httpArg = "?ActionId=" + actionId;
            httpArg += "&DeviceId=0&UserId=0";
            httpArg += url;

            URL urlObj = new URL(AppConfig.imageHost + "/Chat/Request.ashx" + httpArg);
            HttpURLConnection httpConn = (HttpURLConnection) urlObj.openConnection();
            httpConn.setConnectTimeout(30000);
            httpConn.setRequestMethod("GET");
            InputStream inStream;
            httpConn.setDoInput(true);
            httpConn.connect();

            // Unlike the other methods, this one reads Content-Encoding and unwraps gzip itself. A
            // missing header is null, and TextUtils.isEmpty rejects it before the comparison.
            String strData = httpConn.getContentEncoding();
            if (!TextUtils.isEmpty(strData)
                    && strData.toLowerCase().equalsIgnoreCase("gzip")) {
                inStream = new GZIPInputStream(httpConn.getInputStream());
            } else {
                inStream = httpConn.getInputStream();
            }
            InputStreamReader inputStreamReader = new InputStreamReader(inStream, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuffer strBuf = new StringBuffer();
            String line = null;
            while ((line = reader.readLine()) != null) {
                strBuf.append(line).append("\n");
            }
            jsonResult = strBuf.toString();
            reader.close();
            inputStreamReader.close();
            inStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonResult;
    }
}
