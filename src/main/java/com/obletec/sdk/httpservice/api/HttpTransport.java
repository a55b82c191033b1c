package com.obletec.sdk.httpservice.api;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Contract for one HTTP exchange: set headers, body and timeouts, call send, then read status,
 * headers and stream of the last response.
 */
public interface HttpTransport {
	
	/** 
	 * 设置请求头
	 * */
	public void setHeaders(Map headers);
	
	/** 
	 * 获取结果中的响应码
	 * */
	public int getStatusCode();
	
	/**
     * 设置请求参数
     * */
	public void setContent(ContentType type, Object object);
	
	/**
	 * 设置请求超时时间 
	 */
	public void setConnectTimeout(int time);
	
	/**
	 * 设置Soket超时时间 
	 */
	public void setSoTimeout(int time);
	
	/**
	 * 发起一个请求
	 * @param url
	 * @param method
	 * @param aChunked 是否支持分块请求
	 * @return boolean	true: success false: failed 
	 */
	public boolean send( String url, HttpMethod method, boolean aChunked)  throws ConnectTimeoutException,SocketTimeoutException, IOException;
	
	/** 
	 * 获取返回数据流
	 * */
	public InputStream getContentStream();
	
	/** 
	 * 获取返回请求头
	 * */
	public String getHeader(String key);
	
	/** 
	 * 请求方式
	 * */
	public enum HttpMethod {
		HTTP_GET,
		HTTP_POST,
	}
	
	public enum ContentType {
		APPLICATION_XML,
		APPLICATION_JSON
	
	}
}
