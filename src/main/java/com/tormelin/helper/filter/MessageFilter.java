package com.tormelin.helper.filter;

import java.util.zip.ZipEntry;

/**
 * 消息过虑器
 *
 */
public interface MessageFilter {
	/**
	 * 过虑条件
	 * 
	 * @param entry
	 *            archive entry
	 * @return true满足条件,false不满足条件
	 */
	public boolean matches(ZipEntry entry);
}
