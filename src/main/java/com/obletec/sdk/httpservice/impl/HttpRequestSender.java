/*
 * Sends one HTTP GET or POST at a time through a single DefaultHttpClient kept for the object's
 * lifetime, retries failed attempts, and keeps the last response for later reads. Callers set
 * headers, content and timeouts, then call send. send builds a fresh request object, applies
 * timeouts and headers, and runs executeGet or executePost. Afterwards getStatusCode, getHeader
 * and getContentStream read the stored response. send ends with reset, so headers, body, host name
 * and port last for one send only, while the timeouts stay until changed. The fields are shared
 * across calls without locking, so sends on one instance should not overlap.
 */
package com.obletec.sdk.httpservice.impl;

import android.net.Uri;

import com.obletec.sdk.httpservice.api.HttpTransport.ContentType;
import com.obletec.sdk.httpservice.api.HttpTransport.HttpMethod;
import com.obletec.sdk.httpservice.core.HttpConfig;
import com.obletec.sdk.httpservice.network.HttpConfigProvider;
import com.obletec.sdk.httpservice.network.NetworkType;
import com.obletec.sdk.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpRequestSender {
	 //http端口号，未设置时使用默认端口（80）
    private int port;

    //http连接超时设置，未设置时使用默认参数（12000毫秒）
    private int connectTimeout = 0;

    //http通信超时设置，未设置时使用默认参数（12000毫秒）
    private int soTimeout = 0;

    //暂时未使用
    private boolean isAsync;
    
    //http连接会话
    private DefaultHttpClient httpClient;

    //http提交方式（HTTP_GET、HTTP_POST）
    private HttpMethod method;
    
    //http请求头设置，可以一次设置多个
    private Map<String, String> headers;

    //http主机名，如果设置了主机名使用
    private String hostName;
    
    //http主机目标，(主机名 + 端口号)
    private HttpHost host;

    //http请求类信息
    private NetworkType config;
    
    //真正请求GET
    private HttpGet httpGet;
    //真正请求POST
    private HttpPost httpPost;
    
    //POST请求体
    private Object body;
    
    //真正请求相应信息
    private HttpResponse response;
    
    /**
     * configureParams rebuilds this on every send and hands it to the shared client.
     */
    private HttpParams params;
    private Uri uri;
    private ContentType contentType;

    /**
     * The client is created once here and reused by every send, so its connection handling and
     * cookie store carry over between requests.
     */
    public HttpRequestSender() {
        httpClient = new DefaultHttpClient();
    }
    
    /**
     * Keeps the caller's map itself. Its entries are read only when send applies headers, and
     * reset drops the reference afterwards.
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
    
    /**
     * GET and POST use the same header map; addHeaders picks the target request from method.
     */
    private void addGetHeaders(){
    	 if (headers != null) {
             addHeaders(headers);
         }
    	 
    }

    private void addPostHeaders() {
        if (headers != null) {
            addHeaders(headers);
        }
    }
    
    
    /**
     * Sends the body as the bytes of its toString() in the platform default charset; a null body
     * leaves the POST without an entity. Calling this again replaces the entity, which executePost
     * does before a retry.
     */
    private void attachPostBody() {
        if (body != null) {
        	LogUtil.error("CM_ClientManager", body.toString());
			byte[] bb = body.toString().getBytes();
        	ByteArrayEntity entity = new ByteArrayEntity(bb);
			httpPost.setEntity(entity);
        }
    }

    
    /**
     * With no host name the target is HttpConfig.getLocalIp() on port 80; otherwise it is hostName
     * with port, and a port of 0 is passed as is.
     */
    private void resolveHost() {
    	if(hostName == null){
			host = new HttpHost(HttpConfig.getLocalIp(), 80);
		}else {
			host = new HttpHost(hostName, port);
		}
    }
    
    /**
     * Must run after send has created the request for method, since addHeaders writes into httpGet
     * or httpPost.
     */
    private void applyMethodHeaders(){
    	switch (method) {
		case HTTP_GET:
			addGetHeaders();
			break;
		case HTTP_POST:
			addPostHeaders();
			break;
		default:
			break;
		}
    }
    
    /**
     * A timeout of 0 means unset and becomes 12000 ms. For example, setConnectTimeout(5000) gives
     * a 5000 ms connect timeout, while an untouched socket timeout stays at 12000 ms. A new params
     * object replaces the client's params on every call.
     */
    private void configureParams() {
        params = new BasicHttpParams();
        //set the connect timeout
        if (connectTimeout != 0) {
            HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
        } else {
            HttpConnectionParams.setConnectionTimeout(params, 12 * 1000);
        }

        //再进行判断是否做了网络超时设置,如果做了以新设置为准,否则按照当前默认按照
        if (soTimeout != 0) {
            HttpConnectionParams.setSoTimeout(params, soTimeout);
        } else {
        	HttpConnectionParams.setSoTimeout(params, 12 * 1000);
        }
        httpClient.setParams(params);
    }
    
    /**
     * Static logging helper that prints the request line, every header and the protocol version.
     * When params exist it also prints the default proxy and local address, writing none for
     * either one that is unset.
     */
    public static void logRequest(String tag, HttpRequest httpRequest) {
		LogUtil.info(tag, "Print Reques ###");
		LogUtil.info(tag, "Print Reques RequestLine_Method : "
				+ httpRequest.getRequestLine().getMethod());
		LogUtil.info(tag, "Print Reques RequestLine_Uri : "
				+ httpRequest.getRequestLine().getUri());

		for (Header h : httpRequest.getAllHeaders()) {
			LogUtil.info(tag, "Print Reques header Name : " + h.getName() + " : "
					+ h.getValue());
		}
		LogUtil.info(tag, "Print Reques ProtocolVersion : "
				+ httpRequest.getProtocolVersion());

		HttpParams httpParams = httpRequest.getParams();
		if (httpParams != null) {
			HttpHost defaultHost = (HttpHost) httpParams
					.getParameter("http.route.default-proxy");
			InetAddress localAddr = ConnRouteParams.getLocalAddress(httpParams);
			LogUtil.info(tag, "Print Reques http.route.default-proxy : "
					+ (defaultHost == null ? "none" : defaultHost.toHostString()));
			LogUtil.info(tag, "Print Reques http.route.local-address : "
					+ (localAddr == null ? "none" : localAddr.toString()));
		}
		LogUtil.info(tag, "###");
	}
    
    /**
     * Logs the same details for a response plus its status line. Any exception while reading them
     * is caught and logged, so logging cannot break the send.
     */
    public static void logResponse(String tag, HttpResponse httpResponse) {
		LogUtil.warn(tag, "Print response ###");
		try {
			for (Header h : httpResponse.getAllHeaders()) {
				LogUtil.warn(tag, "Print response header Name : " + h.getName()
						+ " : " + h.getValue());
			}
			LogUtil.warn(tag, "Print response ProtocolVersion : "
					+ httpResponse.getProtocolVersion());

			HttpParams httpParams = httpResponse.getParams();
			if (httpParams != null) {
				HttpHost defaultHost = (HttpHost) httpParams
						.getParameter("http.route.default-proxy");
				InetAddress localAddr = ConnRouteParams
						.getLocalAddress(httpParams);
				LogUtil.warn(tag,
						"Print response http.route.default-proxy : "
								+ (defaultHost == null ? "none" : defaultHost
										.toHostString()));
				LogUtil.warn(tag,
						"Print response http.route.local-address : "
								+ (localAddr == null ? "none" : localAddr
										.toString()));
			}
			LogUtil.warn(tag, "Print response StatusLine : "
					+ httpResponse.getStatusLine().toString());
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error(tag, "Print response error.");
		}
		LogUtil.warn(tag, "###");
	}
    
    /**
     * send the get request and handle the response
     *
     * @return boolean
     */
    public boolean executeGet() {
    	
    	// flag reports whether execute returned a response; state marks the last attempt as
    	// retryable.
    	boolean flag = false;
        boolean state = false;
        
        configureParams();
        // Headers are added once before the loop, so each retry resends the same request object
        // without adding them again.
        applyMethodHeaders();
        
        // Up to three attempts. Success and UnknownHostException leave state false and stop the
        // loop. Protocol, I/O and NullPointerException failures set state true and wait 6 s before
        // looping, including after the third attempt, so three failures cost about 18 s of sleep
        // on top of the timeouts.
        for (int i = 0; i < 3; i++) {
            try {
                if(httpGet == null){
                    LogUtil.debug("CM_ClientManager", "mHttpGet is NULL "+Thread.currentThread().getName());
                }
                
                LogUtil.debug("CM_ClientManager", "Send Request of the thread is "+Thread.currentThread().getName());
                
                logRequest("newnet", httpGet);
                
                this.response = httpClient.execute(httpGet);
                
                // Any response counts as success here, including error status codes; callers read
                // getStatusCode to tell them apart.
                flag = true;
                
                logResponse("newnet", response);
                
                state = false;
            } catch (UnknownHostException e) {
            	e.printStackTrace();
                state = false;
            }catch (ClientProtocolException e) {
            	e.printStackTrace();
            	LogUtil.error("CM_ClientManager", "sendGetRequest method exception message is " + e.toString());

                state = true;
            } catch(IOException e){
            	
            	e.printStackTrace();
            	LogUtil.error("CM_ClientManager", "sendGetRequest method exception message is " + e.toString());
            	
            	state = true;
            	
            }catch (final NullPointerException e) {
            	e.printStackTrace();
                state = true;
            }

            //成功或主机无法解析时不再重试，否则等待6秒后重试
            if (!state) {
                break;
            }
            try {
                // An interrupt only ends the current wait; the loop carries on with the next
                // attempt.
                Thread.sleep(6*1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return flag;
    }
    
    /**
     * send the post request
     */
    public boolean executePost() {
       boolean flag = false;
       boolean state = false;
       
       // Timeouts, headers and the body are all applied once before the first attempt.
       configureParams();
       applyMethodHeaders();
       attachPostBody();
        
        for (int i = 0; i < 3; i++) {
            try {
                //set request data
                if (state) {
                	attachPostBody();
                    // Clearing state here means a successful retry leaves it false and stops the
                    // loop below.
                    state = false;
                }
                logRequest("newnet", httpPost);
                this.response = httpClient.execute(httpPost);
                flag = true;
                logResponse("newnet", response);
                LogUtil.error("CM_ClientManager", "send request success");
            } catch (UnknownHostException e) {
            	e.printStackTrace();
                // As for GET, an unknown host ends the attempts at once.
                state = false;
            } catch (ClientProtocolException e) {
            	e.printStackTrace();
            	LogUtil.error("CM_ClientManager", "sendPostRequest method exception message is " + e.toString());
                state = true;
            } catch (IOException e) {
            	e.printStackTrace();
            	LogUtil.error("CM_ClientManager", "sendPostRequest method exception message is " + e.toString());
            	state = true;
            } catch (final NullPointerException e) {
            	e.printStackTrace();
                state = true;
            }

            //成功或主机无法解析时不再重试，否则等待6秒后重试
            if (!state) {
                break;
            }
            try {
				Thread.sleep(6*1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
        
        return flag;
    }
    
    /**
     * Runs one complete request. It parses the url, reads the network type, records method and
     * isAsync, resolves the host, drops the previous response, replaces the request object for the
     * method, executes it with retries, and then clears the per-request settings. Returns true
     * when some attempt got a response, whatever its status code.
     */
    public boolean send( HttpMethod method, String url, boolean isAsync) {	
    	boolean flag  = false;
    	LogUtil.error("CM_ClientManager", "request url = " + url);
		uri = Uri.parse(url);
        config = HttpConfigProvider.getNetworkType();
        this.isAsync = isAsync;
        this.method = method;
        resolveHost();
        
        // Cleared first so that getStatusCode returns 0 and getContentStream returns null when
        // every attempt of this send fails.
        if(this.response != null)
        	response = null;
        
        switch(this.method){
			case HTTP_GET:
				// A previous request that is still live is aborted before the new request object
				// takes its place.
				if(httpGet != null && !httpGet.isAborted()) {
					httpGet.abort();
					httpGet.setURI(URI.create(url));
				}
				httpGet = new HttpGet(url);
				flag = executeGet();
				break;
				
			case HTTP_POST:
				if(httpPost != null && !httpPost.isAborted()) {
					httpPost.abort();
					httpPost.setURI(URI.create(url));
				}
				httpPost = new HttpPost(url);
				flag = executePost();
				break;
			default:
				break;
		}

        // reset runs after the request, so headers and body set for this send are not reused by
        // the next one; timeouts are kept.
        reset();
        return flag;
    }
    
    //添加请求头到httpGet或httpPost
    private void addHeaders(Map headers) {
        // Keys and values are cast to String, so the map must hold only strings. Each entry is
        // added rather than set, so a name already on the request gets a second header.
        Iterator iterator = headers.keySet().iterator();

        String key;
        String value;
        while (iterator.hasNext()) {
            key = (String) iterator.next();
            value = (String) headers.get(key);

            switch (method) {
                case HTTP_POST:
                    httpPost.addHeader(key, value);
                    break;
                case HTTP_GET:
                    httpGet.addHeader(key, value);
                    break;
                default:
                    break;

            }
        }
    }
    
    /**
     * Stores the body for the next POST; GET never attaches it, and reset clears it after the
     * send.
     */
    public void setContent(ContentType t, Object obj) {
        contentType = t;
        body = obj;
    }

    /**
     * set the connect timeout
     *
     * @param connectTimeout
     */
    public void setConnectTimeout(int connectTimeout) {
        // A value of 0 restores the 12000 ms default in configureParams. The value survives reset
        // and applies to every later send.
        this.connectTimeout = connectTimeout;

    }

    /**
     * Same rules as the connect timeout: 0 means 12000 ms, and the value is kept across sends.
     */
    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }


    /**
     * get the message response stream
     *
     * @return InputStream
     */
    public InputStream getContentStream() {
        // Returns null when there is no response or when the entity cannot give a stream.
        if (response != null) {
            try {
                return response.getEntity().getContent();
            } catch (IllegalStateException e) {
            } catch (IOException e) {
            }
        }
        return null;
    }

    /**
     * get the HTTP response header
     *
     * @param key
     * @return
     */
    public String getHeader(String key) {
        // Gives the value of the first header with that name, or null when there is no response or
        // no such header.
        return response != null && response.getFirstHeader(key)!=null ? response.getFirstHeader(key).getValue() : null;
    }

    /**
     * get the HTTP response status
     *
     * @return
     */
    public int getStatusCode() {
        // A result of 0 means there is no response: send has not been called yet, or no attempt of
        // the last send succeeded.
        return response != null ? response.getStatusLine().getStatusCode() : 0;
    }


    /**
     * Only per-request inputs are cleared. Timeouts, method and the last response stay, so the
     * getters still work after send returns.
     */
    private void reset() {
    	headers = null;
    	body = null;
    	hostName = null;
    	port = 0;
    }
    
}
