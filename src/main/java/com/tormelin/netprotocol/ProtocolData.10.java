package com.tormelin.netprotocol;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

public class ProtocolData implements Serializable{

	public class RewardItem {
		public int ticket;
		public int reward;
	}

	public class RewardLog {
		public String actionUrl;
		public String authorName;
		public String resName;
		public String rewardNum;
		public String addTime;
		public String resImg;
	}

	public class TopicQuickResponse extends BaseNdData {
		public TopicQuickResponse(byte[] byteArray) {
			super(byteArray);
		}

		private static final long serialVersionUID = 1L;
		public ArrayList<TopicQuickItem> topics;

		void parseData(byte[] byteArrayData) {
			NetReader reader = new NetReader(byteArrayData);
			// The leading int read here must be positive for the payload to be read; otherwise
			// only the result state and error message are copied.
			if (reader.check() && reader.readInt() > 0) {

				// The outer record wraps the count and all items, so each recordBegin must be
				// matched by a recordEnd in the same order.
				reader.recordBegin();
				topics = new ArrayList<TopicQuickItem>();
				int len = reader.readInt();
				// A count of zero or less leaves topics as an empty list rather than null.
				for (int i = 0; i < len; i++) {
					// TopicQuickItem is an inner class, so it needs an enclosing ProtocolData
					// instance from getInstance().
					TopicQuickItem item = getInstance().new TopicQuickItem();
					reader.recordBegin();
					// Fields are read in wire order; reordering these reads misaligns every later
					// field.
					item.topicId = reader.readInt();
					item.icon = reader.readString();
					item.topicName = reader.readString();
					item.title = reader.readString();
					item.detailActionUrl = reader.readString();
					reader.recordEnd();
					// Inserting at index i equals appending, since items are added in order from
					// 0.
					topics.add(i, item);
				}

				reader.recordEnd();
			}

			// Result and error message are copied even when check() fails or the payload was
			// skipped.
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}

	public class TopicQuickItem {
		public int topicId;
		public String icon;
		public String topicName;
		public String title;
		public String detailActionUrl;
	}

	public class UserBasicInfo {

		public long userId;
		public String nick;
		public String headUrl;
	}

	public class UserGiftInfo {
		public String img;
		public int num;
	}

	public class SendMessageResponse extends BaseNdData {
		public SendMessageResponse(byte[] byteArray) {
			super(byteArray);
		}

		private static final long serialVersionUID = 1L;
		public String ts;
		public long ts2;

		void parseData(byte[] byteArrayData) {
			NetReader reader = new NetReader(byteArrayData);

			if (reader.check() && reader.readInt() > 0) {
				reader.recordBegin();
				ts = reader.readString();
				// ts2 is read as a 64-bit value after the string ts; this order is fixed by the
				// payload layout.
				ts2 = reader.readInt64();
				reader.recordEnd();
			}

			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}

	public class UserSignResponse extends BaseNdData {
		public UserSignResponse(byte[] byteArray) {
			super(byteArray);
		}

		private static final long serialVersionUID = 1L;
		public int getGiftNum;

		void parseData(byte[] byteArrayData) {
			NetReader reader = new NetReader(byteArrayData);
			if (reader.check()) {
				if (reader.readInt() > 0) {
					reader.recordBegin();

					getGiftNum = reader.readInt();

					reader.recordEnd();
				}
			}

			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}

	public class UserDoTask {
		public int dotype;
		public String account;
		public String pwd;
		public String projectId;
		public String chl;
		public String resourceid;
		public String resourcename;
		public String resourceversion;
		public String resourceoldversion;
		public String resourcevername;
		public String resourceoldvername;
		public String commenttext;
		public String identifier;
		public String ipaMd5;
		public String placeId;
		public String score;
		public String pos;
		public String catename;
		public int tasktype;
		public int needUpdate;
	}
}
