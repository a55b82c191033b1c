package com.tormelin.zone.sessionmanage.login;

import com.tormelin.netprotocol.ProtocolData;

/**
 * 登录结果
 */
public class LoginReply
{
	/** 结果代码 */
	public int code;
	
	/** 结果信息 */
	public String message;
	
	/** 结果数据 */
	public ProtocolData.LoginResponse response;
	
	/**
	 * 构造器
	 * 
	 * @param code
	 * @param message
	 * @param response
	 */
	public LoginReply(int code, String message, ProtocolData.LoginResponse response)
	{
		// code 0 means success to every caller here. UserLoginTask treats code 2 as a signal to
		// clear the current user.
		this.code = code;
		
		this.message = message;
		
		this.response = response;
	}
}
