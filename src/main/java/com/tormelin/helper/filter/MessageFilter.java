package com.tormelin.helper.filter;

import push.client.protocol.message.Message;

/**
 * 消息过虑器
 *
 */
public interface MessageFilter {
	/**
	 * 过虑条件
	 * 
	 * @param message
	 *            消息
	 * @return true满足条件,false不满足条件
	 */
	public boolean matches(Message message);
}
