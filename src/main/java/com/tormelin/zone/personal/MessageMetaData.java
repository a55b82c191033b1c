package com.tormelin.zone.personal;

import java.io.Serializable;

public class MessageMetaData {
	/**
	 * One row of table_message. It is Serializable, so it can be passed between components.
	 */
	public static class Entry implements Serializable
	{
		private static final long serialVersionUID = 1L;
		public long msgId;
		public String uid;
		public String nickName;
		public String headUrl;
		public boolean isRead; // 是否已读，false为未读
		public String msg;
		public String ts;
		public boolean sendSuccess;
		public boolean isReply;//是否回复过
		public boolean showTime;
		public long msgId_s;
		public int type;
		public String act;
		public long ts_long;
		/**
		 * Holds the ts1 column.
		 */
		public long ts2;
		/**
		 * Not stored. getMainList fills it with the unread count for this uid.
		 */
		public int noRead;

	}
}
