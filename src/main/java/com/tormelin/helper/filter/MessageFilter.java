package com.tormelin.helper.filter;

import archive.core.zip.model.ArchiveEntry;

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
	public boolean matches(ArchiveEntry entry);
}
