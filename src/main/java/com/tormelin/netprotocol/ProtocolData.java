package com.tormelin.netprotocol;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

public class ProtocolData implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Result code that a response reports on success, as compared against resultState.
	 */
	public static final int RESULT_SUCCSSED = 10000;
	private static ProtocolData instance = null;

	/**
	 * Lazily creates one shared outer object; the parsers use it only to construct inner item
	 * classes.
	 */
	public static ProtocolData getInstance()
	{
		if (instance == null)
		{
			instance = new ProtocolData();
		}
		return instance;
	}

	/**
	 * One chapter entry as parsed from the chapter list; price fields stay as strings, the same
	 * way they arrive on the wire.
	 */
	public class PandaChapterInfoForBinary
	{
		public String id;
		public String name;
		public String license;
		public String url;
		public String coin;// 收费章节买该章需要的coin
		public String itemid;// 支付Id
		public String coin_original;// 原价(vip折扣前价格)
		public String buymessagevalue;
		public String voice_url;
		public int voice_length;
	}

	public class NoticeItem
	{
		public String notice;
	}

	public class Pagination
	{
		public int pageIndex;
		public int pageNum;
		public int pageSize;
		public int recordNum;
	}

	public class PushItem
	{
		public int id;
		public int ver;
	}

	public class UserBasicInfo
	{
		public long userId;
		public String nick;
		public String headUrl;
	}

	/**
	 * Response that carries only the result code and error message, with no payload record.
	 */
	public class BaseResponse extends BaseNdData
	{
		private static final long serialVersionUID = 1L;

		public BaseResponse(byte[] buffer)
		{
			super(buffer);
		}

		@Override
		void parseData(byte[] buffer)
		{
			NetReader reader = new NetReader(buffer);
			// The outcome of check() is not used here, because this response has no body to parse.
			reader.check();
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	};

	public class BookBasicInfo extends BaseNdData
	{
		private static final long serialVersionUID = 1L;
		public long bookId;
		public String bookName;
		public String authorName;
		public String imgUrl;
		public String introduce;
		public int star;
		public int readerNum;
		public int focusNum;
		public String updateChapter;
		public String updatetime;
		public int chapterNum;
		public long lastChapterId;
		public long nextChapterId;
		public String chapterName;
		public String cName;// 分类
		public String site;// 所属网站

		public String downUrl_txt;// TXT下载地址

		public BookBasicInfo(byte[] buffer)
		{
			super(buffer);
		}

		@Override
		void parseData(byte[] buffer)
		{
			NetReader reader = new NetReader(buffer);
			// The readInt after check() is a record count; the fields are read only when check()
			// passes and at least one record is present. Otherwise every field keeps its default,
			// but resultState and errMsg are still filled below.
			if (reader.check() && reader.readInt() > 0)
			{
				reader.recordBegin();
				bookId = reader.readInt64();
				bookName = reader.readString();
				authorName = reader.readString();
				imgUrl = reader.readString();
				introduce = reader.readString();
				star = reader.readInt();
				readerNum = reader.readInt();
				focusNum = reader.readInt();
				updateChapter = reader.readString();
				updatetime = reader.readString();
				chapterNum = reader.readInt();
				lastChapterId = reader.readInt64();
				nextChapterId = reader.readInt64();
				chapterName = reader.readString();
				cName = reader.readString();
				site = reader.readString();
				downUrl_txt = reader.readString();
				reader.recordEnd();
			}
			// The result code and error message are read after parsing in every branch, so callers
			// can tell a failed response from an empty one; a success code is compared with
			// RESULT_SUCCSSED.
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	};

	public class BookItem
	{
		public String imgUrl;
		public String bookName;
		public int chapterNum;
		public long changduBookId;
		public long androidBookId;
		public long changduChapterId;
		public long androidChapterId;
		public int siteId;
		public int restype;
		public String chapterName;
		public String href;
		public String lastUpdateTime;
	}

	public class ClientFrame
	{
		public ArrayList<ClientFrameTab> frameTabList;
		public String frameName;
	}

	public class ClientFrameTab
	{
		public int tabID;
		public String href;
		public String title;
	}

	public class BuyItem
	{
		public String actionUrl;
		public String bookID;
		public String bookName;
		public String subName;
		public String orderPrice;
		public String payTime;
		public int resType;
	}

	public class CommentChildItem
	{
		public String userNameHref;
		public String senderName;
		public long senderId;
		public String sendTime;
		public String content;
		public String title;
		public String readerUrl;
		public int score;
		public String img;
	}

	public class Favorite
	{
		public String actionUrl;
		public String authorName;
		public String bookID;
		public String bookName;
		public String cName;
		public String imageUrl;
	}

	public class AutoBuyItem
	{
		public String actionUrl;
		public String closeUrl;
		public String bookName;
		public String introduce;
		public float score;
		public String statInfo;
		public String bookImg;
	}

	public class CheckMsg
	{
		public String message;
		public int needTips;
		public String href;
	}

	public class FontInfo
	{
		public int fontId;
		public String fontName;
		public String fontImg;
		public int price;
		public boolean hasBuy;
		public String downloadUrl;
	}

	public class BookGiftInfo
	{
		public int id;
		public String name;
		public String imgSrc;
		public String desc;
		public int coin;
		public int leftCount;
		public int discount;
		public boolean noTicket;
		public boolean isHot;
	}

	public class GetChaptersResponse extends BaseNdData
	{
		private static final long serialVersionUID = 1L;
		public String buymessageformat;
		public String caption;
		public String normalBaseUrl;
		public String vipBaseUrl;
		public String bookLicense;
		public ArrayList<PandaChapterInfoForBinary> pandanotes;
		/**
		 * This uses the Pagination declared in BaseNdData, not the one declared in this class.
		 */
		public BaseNdData.Pagination pageinfo;
		public String bookismulity;// 是否分卷
		public String isfull;// 是否能全本购买
		public int isdaoban;// 是否是独版本
		public String fromurl;// 二次跳转地址
		public int coinimg;
		public String daobantip;
		public int expireTimeSpan;
		public int fullPrice;
		public int fullPrice_original;
		public int bookStat;
		public String md5;
		public boolean isIncrement;// 是否增量更新
		public String voiceBase;//语音URL头

		public GetChaptersResponse(byte[] buffer)
		{
			super(buffer);
		}

		@Override
		void parseData(byte[] buffer)
		{
			NetReader reader = new NetReader(buffer);
			if (reader.check() && reader.readInt() > 0)
			{
				reader.recordBegin();
				// Every read here consumes the buffer in sequence, so the order of these calls is
				// the wire order; moving, adding or dropping one read shifts every field after it.
				buymessageformat = reader.readString();
				caption = reader.readString();
				normalBaseUrl = reader.readString();
				vipBaseUrl = reader.readString();
				bookLicense = reader.readString();
				// The list is created before the count is read, so a successful response with no
				// chapters still yields a non-null list.
				pandanotes = new ArrayList<PandaChapterInfoForBinary>();
				// The element count comes straight from the buffer; zero or a negative value
				// leaves pandanotes as an empty list rather than null.
				int pandanotesSize = reader.readInt();
				for (int i = 0; i < pandanotesSize; ++i)
				{
					// Chapter entries are inner (non-static) classes, so each one needs an
					// enclosing ProtocolData; the shared instance from getInstance() serves as
					// that outer object.
					PandaChapterInfoForBinary p = ProtocolData.getInstance().new PandaChapterInfoForBinary();
					// Each chapter is wrapped in its own recordBegin/recordEnd pair inside the
					// outer record, so the pairs must stay balanced for the reads after the loop
					// to line up.
					reader.recordBegin();
					p.id = reader.readString();
					p.name = reader.readString();
					p.license = reader.readString();
					p.url = reader.readString();
					p.coin = reader.readString();
					p.itemid = reader.readString();
					p.coin_original = reader.readString();
					p.buymessagevalue = reader.readString();
					p.voice_url = reader.readString();
					p.voice_length = reader.readInt();
					reader.recordEnd();
					// Adding at index i is the same as appending, because items are added in order
					// from zero.
					pandanotes.add(i, p);
				}
				// Pagination is optional: a count greater than zero means one page block follows,
				// otherwise pageinfo stays null and reading continues with the next field.
				if (reader.readInt() > 0)
				{
					pageinfo = new BaseNdData.Pagination();
					reader.recordBegin();
					pageinfo.pageIndex = reader.readInt();
					pageinfo.pageNum = reader.readInt();
					pageinfo.pageSize = reader.readInt();
					pageinfo.recordNum = reader.readInt();
					reader.recordEnd();
				}
				bookismulity = reader.readString();
				isfull = reader.readString();
				isdaoban = reader.readInt();
				fromurl = reader.readString();
				coinimg = reader.readInt();
				daobantip = reader.readString();
				expireTimeSpan = reader.readInt();
				fullPrice = reader.readInt();
				fullPrice_original = reader.readInt();
				bookStat = reader.readInt();
				md5 = reader.readString();
				// The flag arrives through readBool as a number and only the value 1 counts as
				// true.
				isIncrement = reader.readBool() == 1;
				// voiceBase is the last field of the outer record and is read before that record's
				// recordEnd.
				voiceBase = reader.readString();
				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	};

	public class BuyResponse extends BaseNdData
	{
		private static final long serialVersionUID = 1L;
		public String downloadUrl;
		public String txtDownloadUrl;
		public int type;
		public String voiceDownloadUrl;
		public int voiceLength;

		public BuyResponse(byte[] buffer)
		{
			super(buffer);
		}

		@Override
		void parseData(byte[] buffer)
		{
			NetReader reader = new NetReader(buffer);
			// Same layout as the other responses: check(), a record count, then one record of
			// fields in wire order.
			if (reader.check() && reader.readInt() > 0)
			{
				reader.recordBegin();
				downloadUrl = reader.readString();
				txtDownloadUrl = reader.readString();
				type = reader.readInt();
				voiceDownloadUrl = reader.readString();
				voiceLength = reader.readInt();
				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	};

	public class BuyFullBookResponse extends BaseNdData
	{
		private static final long serialVersionUID = 1L;
		public String downloadUrl;

		public BuyFullBookResponse(byte[] buffer)
		{
			super(buffer);
		}

		@Override
		void parseData(byte[] buffer)
		{
			NetReader reader = new NetReader(buffer);
			if (reader.check() && reader.readInt() > 0)
			{
				reader.recordBegin();
				downloadUrl = reader.readString();
				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	};

	public class BuyFontResponse extends BaseNdData
	{
		private static final long serialVersionUID = 1L;
		public String downloadUrl;

		public BuyFontResponse(byte[] buffer)
		{
			super(buffer);
		}

		@Override
		void parseData(byte[] buffer)
		{
			NetReader reader = new NetReader(buffer);
			if (reader.check() && reader.readInt() > 0)
			{
				reader.recordBegin();
				downloadUrl = reader.readString();
				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	};

	public class CheckCanDownloadResponse extends BaseNdData
	{
		private static final long serialVersionUID = 1L;
		public boolean canDownload;

		public CheckCanDownloadResponse(byte[] buffer)
		{
			super(buffer);
		}

		@Override
		void parseData(byte[] buffer)
		{
			NetReader reader = new NetReader(buffer);
			if (reader.check() && reader.readInt() > 0)
			{
				reader.recordBegin();
				// Only a value of exactly 1 means the download is allowed; anything else leaves it
				// false.
				canDownload = reader.readBool() == 1;
				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	};

	public class ChatGetBookNameResponse extends BaseNdData
	{
		private static final long serialVersionUID = 1L;
		public String book_Name;

		public ChatGetBookNameResponse(byte[] buffer)
		{
			super(buffer);
		}

		@Override
		void parseData(byte[] buffer)
		{
			NetReader reader = new NetReader(buffer);
			if (reader.check() && reader.readInt() > 0)
			{
				reader.recordBegin();
				book_Name = reader.readString();
				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	};

	public class ChatSearchResponse extends BaseNdData
	{
		private static final long serialVersionUID = 1L;
		public long book_Id;
		public String cover_Image;
		public String book_Name;
		public String author_Name;
		public int length;
		public String brief;

		public ChatSearchResponse(byte[] buffer)
		{
			super(buffer);
		}

		@Override
		void parseData(byte[] buffer)
		{
			NetReader reader = new NetReader(buffer);
			if (reader.check() && reader.readInt() > 0)
			{
				reader.recordBegin();
				book_Id = reader.readInt64();
				cover_Image = reader.readString();
				book_Name = reader.readString();
				author_Name = reader.readString();
				length = reader.readInt();
				brief = reader.readString();
				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	};

	public class GetBuyChaptersInfoResponse extends BaseNdData
	{
		private static final long serialVersionUID = 1L;
		public ArrayList<Long> items;

		public GetBuyChaptersInfoResponse(byte[] buffer)
		{
			super(buffer);
		}

		@Override
		void parseData(byte[] buffer)
		{
			NetReader reader = new NetReader(buffer);
			if (reader.check() && reader.readInt() > 0)
			{
				reader.recordBegin();
				items = new ArrayList<Long>();
				// Chapter ids are read as bare 64-bit values with no per-item record markers,
				// unlike the object lists.
				int sz = reader.readInt();
				for (int i = 0; i < sz; ++i)
				{
					items.add(i, reader.readInt64());
				}
				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	};

	public class GetBuyListResponse extends BaseNdData
	{
		private static final long serialVersionUID = 1L;
		public ArrayList<BuyItem> items;
		public BaseNdData.Pagination pageinfo;

		public GetBuyListResponse(byte[] buffer)
		{
			super(buffer);
		}

		@Override
		void parseData(byte[] buffer)
		{
			NetReader reader = new NetReader(buffer);
			if (reader.check() && reader.readInt() > 0)
			{
				reader.recordBegin();
				items = new ArrayList<BuyItem>();
				int sz = reader.readInt();
				for (int i = 0; i < sz; ++i)
				{
					BuyItem item = ProtocolData.getInstance().new BuyItem();
					reader.recordBegin();
					// These reads follow the wire order, which puts subName after resType even
					// though the field is declared earlier in BuyItem.
					item.actionUrl = reader.readString();
					item.bookID = reader.readString();
					item.bookName = reader.readString();
					item.orderPrice = reader.readString();
					item.payTime = reader.readString();
					item.resType = reader.readInt();
					item.subName = reader.readString();
					reader.recordEnd();
					items.add(i, item);
				}
				// As with the chapter list, a page block follows only when this count is positive.
				if (reader.readInt() > 0)
				{
					pageinfo = new BaseNdData.Pagination();
					reader.recordBegin();
					pageinfo.pageIndex = reader.readInt();
					pageinfo.pageNum = reader.readInt();
					pageinfo.pageSize = reader.readInt();
					pageinfo.recordNum = reader.readInt();
					reader.recordEnd();
				}
				// This closes the outer record opened before the item list, after the optional
				// page block.
				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	};

	public class GetUserFavoriteResponse extends BaseNdData
	{
		private static final long serialVersionUID = 1L;
		public ArrayList<Favorite> content;
		public BaseNdData.Pagination pageinfo;

		public GetUserFavoriteResponse(byte[] buffer)
		{
			super(buffer);
		}

		@Override
		void parseData(byte[] buffer)
		{
			NetReader reader = new NetReader(buffer);
			if (reader.check() && reader.readInt() > 0)
			{
				reader.recordBegin();
				content = new ArrayList<Favorite>();
				int sz = reader.readInt();
				for (int i = 0; i < sz; ++i)
				{
					Favorite f = ProtocolData.getInstance().new Favorite();
					reader.recordBegin();
					f.actionUrl = reader.readString();
					f.authorName = reader.readString();
					f.bookID = reader.readString();
					f.bookName = reader.readString();
					f.cName = reader.readString();
					f.imageUrl = reader.readString();
					reader.recordEnd();
					content.add(i, f);
				}
				if (reader.readInt() > 0)
				{
					pageinfo = new BaseNdData.Pagination();
					reader.recordBegin();
					pageinfo.pageIndex = reader.readInt();
					pageinfo.pageNum = reader.readInt();
					pageinfo.pageSize = reader.readInt();
					pageinfo.recordNum = reader.readInt();
					reader.recordEnd();
				}
				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	};

	public class GetBanUserListResponse extends BaseNdData
	{
		private static final long serialVersionUID = 1L;
		public ArrayList<UserBasicInfo> userList;

		public GetBanUserListResponse(byte[] buffer)
		{
			super(buffer);
		}

		@Override
		void parseData(byte[] buffer)
		{
			NetReader reader = new NetReader(buffer);
			if (reader.check() && reader.readInt() > 0)
			{
				reader.recordBegin();
				userList = new ArrayList<UserBasicInfo>();
				int sz = reader.readInt();
				for (int i = 0; i < sz; ++i)
				{
					UserBasicInfo ubi = ProtocolData.getInstance().new UserBasicInfo();
					reader.recordBegin();
					ubi.userId = reader.readInt64();
					ubi.nick = reader.readString();
					ubi.headUrl = reader.readString();
					reader.recordEnd();
					userList.add(i, ubi);
				}
				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	};

	public class GetRndAccountResponse extends BaseNdData
	{
		private static final long serialVersionUID = 1L;
		public String account;
		public long accountId;

		public GetRndAccountResponse(byte[] buffer)
		{
			super(buffer);
		}

		@Override
		void parseData(byte[] buffer)
		{
			NetReader reader = new NetReader(buffer);
			if (reader.check() && reader.readInt() > 0)
			{
				reader.recordBegin();
				account = reader.readString();
				accountId = reader.readInt64();
				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	};

	public class GetCountryDataResponse extends BaseNdData
	{
		private static final long serialVersionUID = 1L;

		public GetCountryDataResponse(byte[] buffer)
		{
			super(buffer);
		}

		@Override
		void parseData(byte[] buffer)
		{
			NetReader reader = new NetReader(buffer);
			// This response has no payload fields; the empty record is still opened and closed so
			// the reader stays balanced.
			if (reader.check() && reader.readInt() > 0)
			{
				reader.recordBegin();
				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	};

	public class GetSignStatusResponse extends BaseNdData
	{
		private static final long serialVersionUID = 1L;
		public ArrayList<Integer> signDays;
		public String serverTime;

		public GetSignStatusResponse(byte[] buffer)
		{
			super(buffer);
		}

		@Override
		void parseData(byte[] buffer)
		{
			NetReader reader = new NetReader(buffer);
			if (reader.check() && reader.readInt() > 0)
			{
				reader.recordBegin();
				signDays = new ArrayList<Integer>();
				int size = reader.readInt();
				for (int i = 0; i < size; i++)
				{
					// Sign days are bare integers with no per-item record markers.
					signDays.add(i, reader.readInt());
				}
				// serverTime follows the whole day list, so it can only be read once every day has
				// been consumed.
				serverTime = reader.readString();
				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	};

	public class GetHotWordResponse extends BaseNdData
	{
		private static final long serialVersionUID = 1L;
		public ArrayList<String> items;

		public GetHotWordResponse(byte[] buffer)
		{
			super(buffer);
		}

		@Override
		void parseData(byte[] buffer)
		{
			NetReader reader = new NetReader(buffer);
			if (reader.check() && reader.readInt() > 0)
			{
				reader.recordBegin();
				items = new ArrayList<String>();
				int sz = reader.readInt();
				for (int i = 0; i < sz; ++i)
				{
					// Unlike the sign days, each hot word sits inside its own record pair.
					reader.recordBegin();
					items.add(i, reader.readString());
					reader.recordEnd();
				}
				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	};

	public class GetAutoBuyListResponse extends BaseNdData
	{
		private static final long serialVersionUID = 1L;
		public ArrayList<AutoBuyItem> items;

		public GetAutoBuyListResponse(byte[] buffer)
		{
			super(buffer);
		}

		@Override
		void parseData(byte[] buffer)
		{
			NetReader reader = new NetReader(buffer);
			if (reader.check() && reader.readInt() > 0)
			{
				reader.recordBegin();
				items = new ArrayList<AutoBuyItem>();
				int sz = reader.readInt();
				for (int i = 0; i < sz; ++i)
				{
					AutoBuyItem item = ProtocolData.getInstance().new AutoBuyItem();
					reader.recordBegin();
					item.actionUrl = reader.readString();
					item.closeUrl = reader.readString();
					item.bookName = reader.readString();
					item.introduce = reader.readString();
					// score is the only float field among the item types and must be read with
					// readFloat to stay aligned.
					item.score = reader.readFloat();
					item.statInfo = reader.readString();
					item.bookImg = reader.readString();
					reader.recordEnd();
					items.add(i, item);
				}
				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	};

	public class GetRechargeNoticeResponse extends BaseNdData
	{
		private static final long serialVersionUID = 1L;
		public ArrayList<NoticeItem> notices;

		public GetRechargeNoticeResponse(byte[] buffer)
		{
			super(buffer);
		}

		@Override
		void parseData(byte[] buffer)
		{
			NetReader reader = new NetReader(buffer);
			if (reader.check() && reader.readInt() > 0)
			{
				reader.recordBegin();
				notices = new ArrayList<NoticeItem>();
				int sz = reader.readInt();
				for (int i = 0; i < sz; ++i)
				{
					NoticeItem item = ProtocolData.getInstance().new NoticeItem();
					reader.recordBegin();
					item.notice = reader.readString();
					reader.recordEnd();
					notices.add(i, item);
				}
				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	};

	public class GetPushCfgResponse extends BaseNdData
	{
		private static final long serialVersionUID = 1L;
		public int hour;
		public ArrayList<PushItem> items;

		public GetPushCfgResponse(byte[] buffer)
		{
			super(buffer);
		}

		@Override
		void parseData(byte[] buffer)
		{
			NetReader reader = new NetReader(buffer);
			if (reader.check() && reader.readInt() > 0)
			{
				reader.recordBegin();
				// hour comes before the item count in this record, so the two reads cannot be
				// swapped.
				hour = reader.readInt();
				items = new ArrayList<PushItem>();
				int sz = reader.readInt();
				for (int i = 0; i < sz; ++i)
				{
					PushItem item = ProtocolData.getInstance().new PushItem();
					reader.recordBegin();
					item.id = reader.readInt();
					item.ver = reader.readInt();
					reader.recordEnd();
					items.add(i, item);
				}
				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	};

	public class BookPushInfo
	{
		public String bookID;
		public int status;
	}

	public class ExtGetUserInfoResponse extends BaseNdData
	{
		private static final long serialVersionUID = 1L;

		public ExtGetUserInfoResponse(byte[] buffer)
		{
			super(buffer);
		}

		@Override
		void parseData(byte[] buffer)
		{
			NetReader reader = new NetReader(buffer);
			if (reader.check() && reader.readInt() > 0)
			{
				reader.recordBegin();
				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	};

	/**
	 * Unlike the other plain item types, BookPair is Serializable; being an inner class, it also
	 * carries a reference to its enclosing ProtocolData, which is Serializable too.
	 */
	public class BookPair implements Serializable
	{
		private static final long serialVersionUID = 1L;
		public long bookId;
		public String bookName;
		public String imgUrl;
		public String url;
	}
}
