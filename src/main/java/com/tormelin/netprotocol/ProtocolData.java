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
	/**
	 * Result a screen reports after a comment was sent, as the comment screens do.
	 */
	public static final int RESPONSE_CODE_COMMENT_SEND_SUCCESS = android.app.Activity.RESULT_OK;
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
	}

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
	}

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
	}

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
	}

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
	}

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
	}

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
	}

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
	}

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
	}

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
	}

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
	}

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
	}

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
	}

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
	}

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
	}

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
	}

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
	}

	/**
	 * Reply to 20008: the fonts the store offers, each with its price and whether it was bought.
	 */
	public class GetFontInfoResponse extends BaseNdData
	{
		private static final long serialVersionUID = 1L;
		public ArrayList<FontInfo> fonts;

		public GetFontInfoResponse(byte[] buffer)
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
				fonts = new ArrayList<FontInfo>();
				int sz = reader.readInt();
				for (int i = 0; i < sz; ++i)
				{
					FontInfo item = ProtocolData.getInstance().new FontInfo();
					reader.recordBegin();
					item.fontId = reader.readInt();
					item.fontName = reader.readString();
					item.fontImg = reader.readString();
					item.price = reader.readInt();
					item.hasBuy = reader.readBool() == 1;
					item.downloadUrl = reader.readString();
					reader.recordEnd();
					fonts.add(item);
				}
				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}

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
	}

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
	}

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
	}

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
	public class LoginResponse extends BaseNdData
	{
		private static final long serialVersionUID = 1L;
		public String account;
		public long userId;
		public String nickName;
		public int sex;
		public int money;
		public int acc;
		public int giftMoney;
		public boolean signIn;
		public String userHeadImg;
		public String sID;
		public String payUrl;
		public int vipLv;
		
	    public LoginResponse(byte[] bytes) {
	    	super(bytes);
		}

	    void
		parseData(byte[] bytes)
		{
			NetReader reader = new NetReader(bytes);
			// The leading int is a presence flag for the whole record: only when check() succeeds
			// and it is positive are the fields read, otherwise every field keeps its default
			// (null, 0, false) and only the result and error message are filled in.
			if(reader.check() && reader.readInt() > 0)
			{
				// recordBegin/recordEnd bracket one record; every recordBegin inside a parse must
				// be matched by a recordEnd, including the nested ones.
				reader.recordBegin();
				// Fields are read in wire order, which differs from declaration order (acc is
				// declared after money but read last); reordering these reads shifts every later
				// field.
				account = reader.readString();
				userId = reader.readInt64();
				nickName = reader.readString();
				sex = reader.readInt();
				money = reader.readInt();
				giftMoney = reader.readInt();
				// The bool is read as a number and only the value 1 maps to true; any other value,
				// including 2, gives false.
				signIn = (reader.readBool() == 1 ? true : false);
				userHeadImg = reader.readString();
				sID = reader.readString();
				payUrl = reader.readString();
				vipLv = reader.readInt();
				acc = reader.readInt();
				reader.recordEnd();
			}
			// Result state and error message are taken even when the record was absent, so callers
			// can tell a failed request from an empty one.
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}
	public class GetUserInfoResponse extends BaseNdData
	{
		private static final long serialVersionUID = 1L;
		public String account;
		public long userId;
		public String payUrl;
		public String nickName;
		public int sex;
		public int money;
		public int giftMoney;
		public boolean signIn;
		public int acc;
		public boolean isAutoAccount;
		public String phone;
		public String userHeadImg;
		public int unReadComment;
		public int expLv;
		public String expImg;
		public String birthday;
		public String country;
		public String province;
		public String city;
		public String infoUrl;
		public UserDoTask userTask;
		public String eMail;
		public int vipLv;
		public boolean showChat;
		
	    public GetUserInfoResponse(byte[] bytes) {
	    	super(bytes);
		}

	    void
		parseData(byte[] bytes)
		{
			// Same layout rules as LoginResponse, but the field order on the wire is different
			// (payUrl follows userHeadImg and there is no sID), so the two parsers cannot share
			// code.
			NetReader reader = new NetReader(bytes);
			if(reader.check() && reader.readInt() > 0)
			{
				reader.recordBegin();
				account = reader.readString();
				userId = reader.readInt64();
				nickName = reader.readString();
				sex = reader.readInt();
				money = reader.readInt();
				giftMoney = reader.readInt();
				signIn = (reader.readBool() == 1 ? true : false);
				userHeadImg = reader.readString();
				payUrl = reader.readString();
				vipLv = reader.readInt();
				acc = reader.readInt();
				isAutoAccount = (reader.readBool() == 1 ? true : false);
				unReadComment = reader.readInt();
				infoUrl = reader.readString();
				eMail = reader.readString();
				expLv = reader.readInt();
				phone = reader.readString();
				// Presence flag for the optional nested task record; when it is zero or negative
				// userTask stays null and reading continues with expImg.
				if(reader.readInt() > 0)
				{
					// Inner classes need an outer instance, hence the getInstance() qualifier on
					// new.
					userTask = ProtocolData.getInstance().new UserDoTask();
					reader.recordBegin();
					userTask.dotype = reader.readInt();
					userTask.resourceid = reader.readString();
					userTask.resourceversion = reader.readString();
					userTask.resourcevername = reader.readString();
					userTask.identifier = reader.readString();
					userTask.placeId = reader.readString();
					userTask.resourcename = reader.readString();
					userTask.commenttext = reader.readString();
					userTask.account = reader.readString();
					userTask.pwd = reader.readString();
					userTask.catename = reader.readString();
					userTask.chl = reader.readString();
					userTask.pos = reader.readString();
					userTask.projectId = reader.readString();
					userTask.score = reader.readString();
					userTask.tasktype = reader.readInt();
					userTask.needUpdate = reader.readInt();
					userTask.resourceoldversion = reader.readString();
					userTask.resourceoldvername = reader.readString();
					userTask.ipaMd5 = reader.readString();
					// Closes only the nested task record; the outer record is closed after country
					// below.
					reader.recordEnd();
				}
				// These fields come after the optional task block on the wire, so they must stay
				// below it even though they belong to the outer record.
				expImg = reader.readString();
				province = reader.readString();
				city = reader.readString();
				birthday = reader.readString();
				showChat = (reader.readBool() == 1 ? true : false);
				country = reader.readString();
				// Closes the record opened before account.
				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}
	/**
	 * Plain holder filled only by GetUserInfoResponse.parseData; its fields appear there in wire
	 * order, not declaration order.
	 */
	public class UserDoTask
	{
		public int dotype;
		public String resourceid;
		public String resourceversion;
		public String resourcevername;
		public String identifier;
		public String placeId;
		public String resourcename;
		public String commenttext;
		public String account;
		public String pwd;
		public String catename;
		public String chl;
		public String pos;
		public String projectId;
		public String score;
		public int tasktype;
		public int needUpdate;
		public String resourceoldversion;
		public String resourceoldvername;
		public String ipaMd5;
	}
	public class PandaRootInfo
	{
		public int iD;
		public String title;
		public String imgSrc;
		public String href;
		public String actionHref;
		public int state;
		public String name;
		public String styleFont;
		public String version;
	}
	
	public class PandaChapterInfo
	{
		public String isFull;
		public String bookID;
		public String lastUpdateTime;
		public String bookName;
		public String chapterNum;
		public String lastChapterName;
		public String href;
		public String lastChapterID;
	}
	
	public class PortalForm 
	{
		public String formName;
		public int rowCol;
		public int align;
		public int style;
		public String caption;
		public String subCaption;
		public String tabButtonCaption;
		public String tabButtonAction;
		public String listButtonAction;
		public String newTabButtonCaption;
		public String newTabButtonAction;
		public long recordCount;
		public long leftTime;
		/**
		 * dataItemList holds the per-style items through their common base type, while
		 * dataItemList_Tmp holds the wrapper that carries one field per style.
		 */
		public ArrayList<PortalItem_BaseStyle> dataItemList;
		public ArrayList<PortalItem_StyleALL> dataItemList_Tmp;
		public int formNextUpdateTimeSpan;
		public String formNextUpdateInterfaceUrl;
		public int groupIndex;
		public String captionStyle;

		/**
		 * Left empty on purpose: every field is filled by Response_4000.parseData in wire order.
		 */
		public PortalForm() {

		}
	}
	/**
	 * Empty marker base so items of different styles can share one list.
	 */
	public class PortalItem_BaseStyle
	{}
	public class PortalItem_Style1 extends PortalItem_BaseStyle
	{
		public String iD;
		public String title;
		public String href;
		public String img;
		public int canNotChange;
		public int timer;
	}
	public class PortalItem_Style2 extends PortalItem_BaseStyle
	{
		public String iD;
		public String title;
		public String href;
		public String img;
		public String maskImg;
	}
	public class PortalItem_Style3 extends PortalItem_BaseStyle
	{
		public String iD;
		public String img;
		public String introduce;
		public String author;
		public String left;
		public String leftHref;
		public String leftIcon;
		public String right;
		public String rightHref;
		public String rightIcon;
		public String maskImg;
		public String rightInfo;
		public String rightAction;
		public int align;
		public int hasSort;
	}
	public class PortalItem_Style4 extends PortalItem_BaseStyle
	{
		public String iD;
		public String img; 
		public String maskImg;
		public String rightIcon;
		public String star;
		public String title;
		public String subTitleIcon;
		public String subTitle;
		public String rightImg; 
		public String introduce;
		public String statInfo;
		public String updateInfo;
		public String rightInfo;
		public String href;
		public String chapterID;
		public String upCount;
		public String msgCount;
		public String rewardCoin;
		public String rightAction;
		public int imgType;
		public int showType;
		public int isRecommend;
		public String rightImgText;
		public String backGroundHref;
		public int rightModel;
	}
	public class PortalItem_Style5 extends PortalItem_BaseStyle
	{
		public String iD;
		public String title;
		public String subTitle;
		public String introduce;
		public int maxRows;
		public String href;
		public String innerHtml;
	}
	public class PortalItem_Style6 extends PortalItem_BaseStyle
	{
		public String iD;
		public String centerButton;
		public String downButton;
		public String upButton;
		public String downHref;
		public String upHref;
		public String centerButtonAction;
	}
	public class PortalItem_Style7 extends PortalItem_BaseStyle
	{
		public String iD;
		public String caption;
		public String img;
		public String maskImg;
		public String href;
		public int showType; 
		public String resID;
		public int checkFlag;
		public int mockType;
	}
	public class PortalItem_Style8 extends PortalItem_BaseStyle
	{
		public String iD;
		public String img;
		public String star;
		public String title;
		public String maskImg;
		public String titleMessage;
		public String resType;
		public String resID;
		public String oldPandaResType;
		public String flowerNum;
		public String eggNum;
		public String shareBookUrl;
		public int hasCollect;
		public int hasFlower;
		public int hasEgg;
		public String bookOtherInfo;
		public String priceIcon;
		public String collectAction;
		public String flowerAction;
	}
	public class PortalItem_Style11 extends PortalItem_BaseStyle
	{
		public String iD;
		public ArrayList<PortalItem_Style11_Child> childList;
	}
	public class PortalItem_Style11_Child
	{
		public String ticketInfo;
		public String lengthInfo;
		public String messageInfo;
	}
	public class PortalItem_Style12 extends PortalItem_BaseStyle
	{
		public String iD;
		public ArrayList<PortalItem_Style12_Child> rewardItemList;
		public String userRewardMessageInfo;
		public String userRewardButtonCaption;
		public String userRewardActionUrl;
		public String giftDetailHref;
	}
	public class PortalItem_Style12_Child
	{
		public int rewardImgType;
		public String caption;
		public String getCoinCount;
	}
	public class PortalItem_Style13 extends PortalItem_BaseStyle
	{
		public String iD;
		public String left;
		public String leftIcon;
		public String leftHref;
		public String right;
		public String rightIcon;
		public String rightHref;
		public int hasSort;
		public int animateType;
		public int animateTimer;
		public int animateOneScreenTimer;
	}
	public class PortalItem_Style14 extends PortalItem_BaseStyle
	{
		public String iD;
		public String title;
		public String content;
		public String href;
		public int maxLength;
		public int minLength;
	}
	public class PortalItem_Style15 extends PortalItem_BaseStyle
	{
		public String iD;
		public String title;
		public String subTitle;
		public String introduction;
		public String href;
		public String img;
		public String resType;
		public String resID;
		public String author;
		public int tagCount;
		public int defaultSelCount;
		public String adminRecommendUrl;
	}
	public class PortalItem_Style16 extends PortalItem_BaseStyle
	{
		public String iD;
		public int recordCount;
		public String href;
		public ArrayList<PortalItem_Style16_Child> childList;
	}
	public class PortalItem_Style16_Child
	{
		public String title;
		public String href;
		public int isPrivate;
	}
	public class PortalItem_Style17 extends PortalItem_BaseStyle
	{
		public String iD;
		public String title;
		public String extendTitle;
		public String subTitle;
		public String img;
		public String href;
		public String content;
		public String menuTitle;
		public int hasUpVote;
		public String upCount;
		public String msgCount;
		public String rewardCoin;
		public String chapterID;
		public String introduction;
	}
	public class PortalItem_Style18 extends PortalItem_BaseStyle
	{
		public int num;
		public ArrayList<PortalItem_Style18_Child> items;
	}
	public class PortalItem_Style18_Child
	{
		public String href;
		public String img;
	}
	public class PortalItem_Style19 extends PortalItem_BaseStyle
	{
		public ArrayList<PortalItem_Style19_Child> items;
	}
	public class PortalItem_Style19_Child
	{
		public int type;
		public int newCount;
		public String actionUrl;
	}
	public class PortalItem_Style20 extends PortalItem_BaseStyle
	{
		public String iD;
		public String left;
		public String leftIcon;
		public String leftHref;
		public String content;
		public String rightIcon;
		public String contentHref;
		public int animateType;
		public int animateTimer;
		public int animateOneScreenTimer;
	}
	/**
	 * Wrapper with one slot per item style.
	 */
	public class PortalItem_StyleALL
	{
		public PortalItem_Style1 item_Style1;
		public PortalItem_Style2 item_Style2;
		public PortalItem_Style3 item_Style3;
		public PortalItem_Style4 item_Style4;
		public PortalItem_Style5 item_Style5;
		public PortalItem_Style6 item_Style6;
		public PortalItem_Style7 item_Style7;
		public PortalItem_Style8 item_Style8;
		public PortalItem_Style9 item_Style9;
		public PortalItem_Style10 item_Style10;
		public PortalItem_Style11 item_Style11;
		public PortalItem_Style12 item_Style12;
		public PortalItem_Style13 item_Style13;
		public PortalItem_Style14 item_Style14;
		public PortalItem_Style15 item_Style15;
		public PortalItem_Style16 item_Style16;
		public PortalItem_Style17 item_Style17;
		public PortalItem_Style18 item_Style18;
		public PortalItem_Style19 item_Style19;
		public PortalItem_Style20 item_Style20;
	}
	
	public class PandaAdvInfo
	{
		public String href;
		public String imgSrc;
		public String beginTime;
		public String endTime;
		public int duration;
	}
	public class MsgInfo
	{
		public long msgid;
		public long uid;
		public long touid;
		public String msg;
		public String head;
		public String ts;
		public long ts2;
		public String nick;
		public String act;
		public int type;
	}
	public class MyCommentItem
	{
		public long id;
		public long senderId;
		public String senderName;
		public String senderHeader;
		public String title;
		public String content;
		public int score;
		public String sendTime;
		public int supportNum;
		public int replyNum;
		public String commentUrl;
		public String replyUrl;
		public int childType;
		public CommentChildItem child;
		public String userNameHref;
	}
	
	/**
	 * Parses a list of comment records followed by an optional pagination block.
	 */
	public class MyCommentResponse extends BaseNdData
	{
		private static final long serialVersionUID = 1L;
		public ArrayList<MyCommentItem> myComments;
		public BaseNdData.Pagination pageinfo;
		
	    public MyCommentResponse(byte[] bytes) {
	    	super(bytes);
		}
	    
	    void
		parseData(byte[] bytes)
		{
			NetReader reader = new NetReader(bytes);
			if(reader.check() && reader.readInt() > 0)
			{
				reader.recordBegin();
				// The list is created before the count is read, so a count of zero or less still
				// yields an empty list, not null; it stays null only when the whole record is
				// absent.
				myComments = new ArrayList<MyCommentItem>();
				// Element count as sent; each element is framed by its own recordBegin/recordEnd.
				int length = reader.readInt();
				MyCommentItem info;
				CommentChildItem child;
				for(int i = 0; i < length; i ++)
				{
					info = ProtocolData.getInstance().new MyCommentItem();
					reader.recordBegin(); 
					info.id = reader.readInt64();
					info.senderId = reader.readInt64();
					info.senderName = reader.readString();
					info.senderHeader = reader.readString();
					info.title = reader.readString();
					info.content = reader.readString();
					info.score = reader.readInt();
					info.sendTime = reader.readString();
					info.supportNum = reader.readInt();
					info.replyNum = reader.readInt();
					info.commentUrl = reader.readString();
					info.replyUrl = reader.readString();
					info.childType = reader.readInt();
					info.userNameHref = reader.readString();
					// Optional child block inside each comment; when its flag is not positive,
					// info.child stays null while childType has still been read.
					if(reader.readInt() > 0)
					{
						child = ProtocolData.getInstance().new CommentChildItem();
						info.child = child;
						reader.recordBegin();
						child.senderId = reader.readInt64();
						child.senderName = reader.readString();
						child.img = reader.readString();
						child.title = reader.readString();
						child.content = reader.readString();
						child.score = reader.readInt();
						child.sendTime = reader.readString();
						child.readerUrl = reader.readString();
						child.userNameHref = reader.readString();
						reader.recordEnd();
					}
					reader.recordEnd();
					// Adding at index i equals appending, since exactly i items are already in the
					// list.
					myComments.add(i, info);
				}
				// Pagination is read only after all comments; when its flag is not positive
				// pageinfo stays null.
				if(reader.readInt() > 0)
				{
					// Pagination is a nested type of BaseNdData, created without an outer-instance
					// qualifier.
					pageinfo = new BaseNdData.Pagination();
					reader.recordBegin();
					pageinfo.pageIndex = reader.readInt();
					pageinfo.pageNum = reader.readInt();
					pageinfo.pageSize = reader.readInt();
					pageinfo.recordNum = reader.readInt();
					reader.recordEnd();
				}
				// Closes the outer record opened before the comment list.
				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}
	public class PortalItem_Style10 extends PortalItem_BaseStyle
	{
		public String iD;
		public int heroAreaType;
		public int heroStar;
		public String heroStarImg;
		public String heroLevelImg;
		public String img;
		public String rightInfo;
		public String statInfo;
		public String userAccount;
		public String userNameHref;
	}
	public class HeroItemList
	{
		public ArrayList<PortalForm> formList;
	}
	public class MultiBuyItem
	{
		public String itemId;
		public String downloadUrl;
		public int type;
		public String voiceUrl;
		public int voiceLength;
	}
	/**
	 * Parses a list of download items followed by a download count.
	 */
	public class MultiBuyResponse extends BaseNdData
	{
		private static final long serialVersionUID = 1L;
		public int downloadCount;
		public ArrayList<MultiBuyItem> items;
		
	    public MultiBuyResponse(byte[] bytes) {
	    	super(bytes);
		}
	    
	    void
		parseData(byte[] bytes)
		{
			NetReader reader = new NetReader(bytes);
			if(reader.check() && reader.readInt() > 0)
			{
				reader.recordBegin();
				// Empty but non-null whenever the record is present, even with a count of zero.
				items = new ArrayList<MultiBuyItem>();
				int length = reader.readInt();
				MultiBuyItem info;
				for(int i = 0; i < length; i ++)
				{
					info = ProtocolData.getInstance().new MultiBuyItem();
					reader.recordBegin();
					info.itemId = reader.readString();
					info.downloadUrl = reader.readString();
					info.type = reader.readInt();
					info.voiceUrl = reader.readString();
					info.voiceLength = reader.readInt();
					reader.recordEnd();
					items.add(i, info);
				}
				// The count follows the item list on the wire, so it cannot be read before the
				// loop.
				downloadCount = reader.readInt();
				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}
	public class MulityWMLInfo
	{
		public String autoID;
		public String name;
		public String discount;
		public String value;
		public String href;
	}
	public class UserGiftInfo
	{
		public int num;
		public String img;
	}
	public class GiftUserItem
	{
		public String headImg;
		public String name;
		public int rank;
		public ArrayList<UserGiftInfo> gifts;
	}
	public class MonthTicket
	{
		public String authorName;
		public String ticketCount;
		public String actionUrl;
		public String resName;
		public String resImg;
		public String addTime;
	}
	/**
	 * The outer presence flag and the inner CheckMsg flag are separate: the record can be present
	 * while item is still null.
	 */
	public class MultiBuyCheckResponse extends BaseNdData
	{
		private static final long serialVersionUID = 1L;
		public CheckMsg item;
		
		public MultiBuyCheckResponse(byte[] bytes) {
	    	super(bytes);
		}
	    
	    void
		parseData(byte[] bytes)
		{
			NetReader reader = new NetReader(bytes);
			if(reader.check() && reader.readInt() > 0)
			{
				reader.recordBegin();
				// Presence flag for the CheckMsg block.
				if(reader.readInt() > 0)
				{
					item = ProtocolData.getInstance().new CheckMsg();
					reader.recordBegin();
					item.message = reader.readString();
					item.href = reader.readString();
					item.needTips = reader.readInt();
					reader.recordEnd();
				}
				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}
	public class GiftItem
	{
		public String source;
		public int num;
		public String endTime;
	}
	/**
	 * Parses a total followed by a list of gift entries.
	 */
	public class GiftCoinDetailResponse extends BaseNdData
	{
		private static final long serialVersionUID = 1L;
		public int total;
		public ArrayList<GiftItem> gifts;
		
		public GiftCoinDetailResponse(byte[] bytes) {
	    	super(bytes);
		}
	    
	    void
		parseData(byte[] bytes)
		{
			NetReader reader = new NetReader(bytes);
			if(reader.check() && reader.readInt() > 0)
			{
				reader.recordBegin();
				// The total is read before the list here, unlike MultiBuyResponse where the count
				// follows it.
				total = reader.readInt();
				// gifts is non-null whenever the record is present; a count of zero or less leaves
				// it empty.
				gifts = new ArrayList<GiftItem>();
				int length = reader.readInt();
				GiftItem info;
				for(int i = 0; i < length; i ++)
				{
					info = ProtocolData.getInstance().new GiftItem();
					reader.recordBegin();
					info.source = reader.readString();
					info.num = reader.readInt();
					info.endTime = reader.readString();
					reader.recordEnd();
					gifts.add(i, info);
				}
				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}
	public class GuessBookInfo
	{
		public long bookId;
		public String bookName;
		public String authorName;
		public String imgUrl;
		public String introduce;
		public String readOnlineHref;
		public String restypecaption;
		public int sameAuthor;
	}
	/**
	 * Parses a flat list of book records, each framed by its own record markers.
	 */
	public class GuessYouLikeResponse extends BaseNdData
	{
		private static final long serialVersionUID = 1L;
		public ArrayList<GuessBookInfo> books;
		
		public GuessYouLikeResponse(byte[] bytes) {
	    	super(bytes);
		}
	    
	    void
		parseData(byte[] bytes)
		{
			NetReader reader = new NetReader(bytes);
			if(reader.check() && reader.readInt() > 0)
			{
				reader.recordBegin();
				// Non-null, possibly empty, whenever the record is present.
				books = new ArrayList<GuessBookInfo>();
				int length = reader.readInt();
				GuessBookInfo info;
				for(int i = 0; i < length; i ++)
				{
					info = ProtocolData.getInstance().new GuessBookInfo();
					reader.recordBegin();
					// bookId is a 64-bit value on the wire; reading it with readInt would misalign
					// every later field.
					info.bookId = reader.readInt64();
					info.bookName = reader.readString();
					info.authorName = reader.readString();
					info.imgUrl = reader.readString();
					info.introduce = reader.readString();
					info.readOnlineHref = reader.readString();
					info.restypecaption = reader.readString();
					info.sameAuthor = reader.readInt();
					reader.recordEnd();
					books.add(i, info);
				}
				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}

	public class PortalItem_Style9 extends PortalItem_BaseStyle {
		public String iD; // 唯一码
		public String img;
		public String userName; // 用户名称
		public String href;
		public String userNameHref; // 跳转到用户详细信息
		public String statInfo; // 状态
		/**
		 * The score lies in the range 0 to 10.
		 */
		public int score; // 评分0~10
		public String content; // 内容
		public String subTitle; // 简述
		public String commentTitle; // 评论标题
		public String commentID; // 针对此评论，的ID
		public int imgType; // 类型定义(0文章,1宿命,2评书,3话题)
		public String bookHref; // 跳转时内带的资源ID
		public int isCommentDetail; // 是否跳转看所有评论
		public String replyHref; // 跳转到点评控制点
		public int isClub; // 是否是群主或管理员 0不是,1是
		public String msgCount; // 回应数量
		public String upCount; // 支持数量
		public int isUp; // 是否已经支持过了 0未支持过,1已支持过
		public String rewardCoin; // 打赏的金额
		public int hasUpVote; // 是否可以打赏
		public int giftNum; // 收到的礼物数量
		public String rightInfo; // 时间
		public String giftImgUrl; // 礼物图标
		public String levelImgUrl; // 等级图标
		public int maxRows; // 用于限制点评最大显示行
		public ArrayList<PortalItem_Style7> controlList;
		public ArrayList<PortalItem_Style9_Child> childList;
		public String supportList; // 支持列表
	}

	public class PortalItem_Style9_Child extends PortalItem_BaseStyle {
		public String iD; // 唯一码
		public String img;
		public String userName; // 用户名称
		public String href;
		public String userNameHref; // 跳转到用户详细信息
		public String statInfo; // 状态
		public int score; // 评分0~10
		public String content; // 内容
		public String subTitle; // 简述
		public String commentTitle; // 评论标题
		public String commentID; // 针对此评论，的ID
		public int imgType; // 类型定义(0文章,1宿命,2评书,3话题)
		public String bookHref; // 跳转时内带的资源ID
		public int isCommentDetail; // 是否跳转看所有评论
		public String replyHref; // 跳转到点评控制点
		public int isClub; // 是否是群主或管理员
		public String msgCount; // 回应数量
		public String upCount; // 支持数量
		public int isUp; // 是否已经支持过了
		public String rewardCoin; // 打赏全局
		public int hasUpVote; // 是否可以打赏
		public String rightInfo; // 右侧
		public int maxRows; // 用于限制点评最大显示行
	}

	// ------------------------------------------------------------------------------------------
	// 具体协议的返回包定义
	// ------------------------------------------------------------------------------------------

	public class Response_3009 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public ArrayList<Response_3009_Item> items;

		/**
		 * Parses a framed body: check() gates everything, then a record count c, and only when c >
		 * 0 is one record opened. resultState and errMsg are always taken from the reader
		 * afterwards, even when check() fails.
		 */
		public Response_3009(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader ip = new NetReader(data);
			boolean checkFlag = ip.check();
			if (checkFlag == true) {
				int c = ip.readInt();
				if (c > 0) {
					ip.recordBegin();
					items = new ArrayList<Response_3009_Item>();

					// The item count t is read after the outer recordBegin. A count of zero or
					// less skips the loop and leaves an empty but non-null list.
					int t = ip.readInt();
					for (int i = 0; i < t; ++i) {
						// Inner classes of ProtocolData need an enclosing instance, so every
						// nested object is built through getInstance().new rather than plain new.
						Response_3009_Item item = getInstance().new Response_3009_Item();
						// Each item, and each book inside it, sits in its own
						// recordBegin/recordEnd pair. The nested recordEnd calls must stay paired
						// in this order, or the reader loses its place for the next sibling.
						ip.recordBegin();
						item.id = ip.readInt();
						item.imgUrl = ip.readString();
						item.linkUrl = ip.readString();
						item.title = ip.readString();
						item.books = new ArrayList<Response_8002_Book>();
						int b = ip.readInt();
						for (int j = 0; j < b; ++j) {
							Response_8002_Book book = getInstance().new Response_8002_Book();
							ip.recordBegin();
							// bookId is read as a 64-bit value, and the field order here must
							// match the server layout exactly. Swapping any two reads shifts every
							// later field.
							book.bookId = ip.readInt64();
							book.bookName = ip.readString();
							book.authorName = ip.readString();
							book.imgUrl = ip.readString();
							book.introduce = ip.readString();
							book.readOnlineHref = ip.readString();
							book.lastUpdateTime  = ip.readString();
							book.chapterNum = ip.readInt();
							ip.recordEnd();
							// Because j starts at 0 and rises by one, add(j, book) appends to the
							// end. Any skipped index would throw IndexOutOfBoundsException.
							item.books.add(j, book);
						}
						ip.recordEnd();
						items.add(i, item);
					}

					ip.recordEnd();
				}
			}
			resultState = ip.getResult();
			errMsg = ip.getErrorMsg();
		}
	}

	public class Response_3009_Item {
		public int id;
		public String title;
		public String linkUrl;
		public String imgUrl;
		public ArrayList<Response_8002_Book> books;
	}

	// ------------------------------------------------------------------------------------------
	// 通用的空返回包，只解析结果码与错误信息
	public class Response_1002 extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public Response_1002(byte[] srchData) {
			super(srchData);
		}

		/**
		 * Reads only the envelope. An inner record, if there is one, is opened and closed without
		 * reading any field, so only resultState and errMsg carry data.
		 */
		@Override
		void parseData(byte[] srchData) {
			NetReader ip = new NetReader(srchData);
			boolean checkFlag = ip.check();
			if (checkFlag == true) {
				int c = 0;
				c = ip.readInt();
				if (c > 0) {
					ip.recordBegin();

					ip.recordEnd();
				}
			}

			resultState = ip.getResult();
			errMsg = ip.getErrorMsg();
		}
	}

	// 获得熊猫书部分版块请求，返回帧框架
	public class Response_10011 extends SuperByteNdData {
		private static final long serialVersionUID = 1L;

		public ArrayList<ClientFrame> clientFrame;
		public int clientFrameType; // 此类型通知客户端，由哪个框架为主界面进行显示
		public String pandaIndexUrl; // 查询同类版块资源地址
		public String novelIndexUrl; // 查询同类版块资源地址
		public String eBookIndexUrl; // 查询同类版块资源地址
		public String eZineIndexUrl; // 查询同类版块资源地址
		public String cartoonIndexUrl; // 查询同类版块资源地址
		public String fetchUrl; // 查询页需要到的相应的地址
		
		public String detailUrl;
		public String searchUrl;
		public String readerHeroScoreUrl; // 阅读者头衔（等级）的评分项
		public String zeroListUrl;
		public String initRecommandUrl;

		public String clientReadCommentUrl; // 联网查看所有评论地址
		public String rabbitMQUrl;

		public int commentMaxLength; // 查看评论时的评论的字符长度
		public int rewardCommentMaxLength; // 打赏的评论的字符长度
		public int notesCommentMaxLength;// 书摘评论的字符长度
		public int monthTicketCommentMaxLength;// 月票评论的字符长度
		public int userMessageContentMaxLength; // 消息功能中的最大发送的字符

		public String pandaMulityWMLUrl;
		public String pandaMulityWMLAutoUrl;
		public String pandaMulityWMLAutoActionUrl;
		public String pandaMulityWMLListUrl;
		public int isAutoPandaMulityWML;
		public String pandaInitAdvUrl;
		public String pandaPYHUrl;
		public String pandaAndroidPushUrl;
		public String pandaPYHNewSectionUrl;

		public String pandaIphonePushListUrl;
		public String pandaIphonePushActionUrl;
		public String pandaPYHUpdateCoUrl;

		public int rewardCoinMin;
		public int addToShelfNum;

		public Response_10011(byte[] srchData) {
			super(srchData);
		}

		/**
		 * The read order below is the wire layout. Adding or moving a field means changing the
		 * server format in step, because nothing here is looked up by name.
		 */
		@Override
		void parseData(byte[] srchData) {
			NetReader ip = new NetReader(srchData);
			boolean checkFlag = ip.check();
			if (checkFlag == true) {
				int c = 0;
				c = ip.readInt();
				// When c is 0, none of the URLs, limits or frames are read. They keep their
				// defaults: null for the Strings and 0 for the ints.
				if (c > 0) {
					ip.recordBegin();

					// actionID, applicationID and nextUpdateTimeSpan are inherited fields. They
					// come first in every SuperByteNdData body parsed in this file.
					actionID = ip.readString();
					applicationID = ip.readString();
					nextUpdateTimeSpan = ip.readInt();

					pandaIndexUrl = ip.readString();
					novelIndexUrl = ip.readString();
					eBookIndexUrl = ip.readString();
					eZineIndexUrl = ip.readString();
					cartoonIndexUrl = ip.readString();
					detailUrl = ip.readString();
					searchUrl = ip.readString();
					clientReadCommentUrl = ip.readString();
					// These five length limits and rewardCoinMin are read as consecutive ints
					// before the frame list. Their order matches the field declarations only
					// loosely, so go by this sequence.
					commentMaxLength = ip.readInt();
					rewardCommentMaxLength = ip.readInt();
					notesCommentMaxLength = ip.readInt();
					monthTicketCommentMaxLength = ip.readInt();
					userMessageContentMaxLength = ip.readInt();
					rewardCoinMin = ip.readInt();

					clientFrame = new ArrayList<ClientFrame>();
					ClientFrame tmpClientFrame = null;
					int t = ip.readInt();
					// Each frame is one record holding its name and then a nested tab list. Each
					// tab is its own record of title, tabID and href.
					for (int i = 0; i < t; i++) {
						tmpClientFrame = getInstance().new ClientFrame();
						ip.recordBegin();

						tmpClientFrame.frameName = ip.readString();

						tmpClientFrame.frameTabList = new ArrayList<ClientFrameTab>();
						ClientFrameTab tmpClientFrameTab = null;
						int tl = ip.readInt();
						for (int j = 0; j < tl; j++) {
							tmpClientFrameTab = getInstance().new ClientFrameTab();
							ip.recordBegin();

							tmpClientFrameTab.title = ip.readString();
							tmpClientFrameTab.tabID = ip.readInt();
							tmpClientFrameTab.href = ip.readString();

							ip.recordEnd();
							tmpClientFrame.frameTabList.add(j,
									tmpClientFrameTab);
						}

						ip.recordEnd();
						clientFrame.add(i, tmpClientFrame);
					}
					// clientFrameType follows the frame list inside the same outer record, so it
					// is only correct if every frame and tab record above was consumed in full.
					clientFrameType = ip.readInt();

					readerHeroScoreUrl = ip.readString();
					zeroListUrl = ip.readString();
					initRecommandUrl = ip.readString();

					pandaMulityWMLUrl = ip.readString();
					pandaMulityWMLAutoUrl = ip.readString();
					pandaMulityWMLAutoActionUrl = ip.readString();
					pandaMulityWMLListUrl = ip.readString();
					isAutoPandaMulityWML = ip.readInt();
					pandaInitAdvUrl = ip.readString();
					pandaPYHUrl = ip.readString();
					pandaAndroidPushUrl = ip.readString();
					pandaPYHNewSectionUrl = ip.readString();
					pandaIphonePushListUrl = ip.readString();
					pandaIphonePushActionUrl = ip.readString();
					pandaPYHUpdateCoUrl = ip.readString();

					// fetchUrl and addToShelfNum are read near the end even though they are
					// declared higher up. rabbitMQUrl is the last field before the record closes.
					fetchUrl = ip.readString();
					addToShelfNum = ip.readInt();
					
					rabbitMQUrl = ip.readString();

					ip.recordEnd();
				}
			}

			resultState = ip.getResult();
			errMsg = ip.getErrorMsg();
		}
	}

	// ------------------------------------------------------------------------------------------
	public class Response_1012 extends SuperByteNdData {
		private static final long serialVersionUID = 1L;

		public ArrayList<PandaAdvInfo> pandaAdvInfoList;
		public ArrayList<PandaRootInfo> pandaRootInfoList;

		public Response_1012(byte[] srchData) {
			super(srchData);
		}

		@Override
		void parseData(byte[] srchData) {
			NetReader ip = new NetReader(srchData);
			boolean checkFlag = ip.check();
			if (checkFlag == true) {
				int c = 0;
				c = ip.readInt();
				if (c > 0) {
					ip.recordBegin();

					actionID = ip.readString();
					applicationID = ip.readString();
					nextUpdateTimeSpan = ip.readInt();

					// Two lists are read back to back and reuse t as the count. The second count
					// must be read only after the first loop has ended all of its records.
					pandaAdvInfoList = new ArrayList<PandaAdvInfo>();
					PandaAdvInfo tmpPandaAdvInfo = null;
					int t = ip.readInt();
					for (int i = 0; i < t; i++) {
						tmpPandaAdvInfo = getInstance().new PandaAdvInfo();
						ip.recordBegin();

						tmpPandaAdvInfo.imgSrc = ip.readString();
						tmpPandaAdvInfo.beginTime = ip.readString();
						tmpPandaAdvInfo.endTime = ip.readString();
						tmpPandaAdvInfo.duration = ip.readInt();
						tmpPandaAdvInfo.href = ip.readString();

						ip.recordEnd();
						pandaAdvInfoList.add(i, tmpPandaAdvInfo);
					}

					pandaRootInfoList = new ArrayList<PandaRootInfo>();
					PandaRootInfo tmpPandaRootInfo = null;
					t = ip.readInt();
					for (int i = 0; i < t; i++) {
						tmpPandaRootInfo = getInstance().new PandaRootInfo();
						ip.recordBegin();

						// iD and state are ints, and every other PandaRootInfo field is a String.
						tmpPandaRootInfo.iD = ip.readInt();
						tmpPandaRootInfo.imgSrc = ip.readString();
						tmpPandaRootInfo.href = ip.readString();
						tmpPandaRootInfo.title = ip.readString();
						tmpPandaRootInfo.name = ip.readString();
						tmpPandaRootInfo.actionHref = ip.readString();
						tmpPandaRootInfo.version = ip.readString();
						tmpPandaRootInfo.state = ip.readInt();
						tmpPandaRootInfo.styleFont = ip.readString();

						ip.recordEnd();
						pandaRootInfoList.add(i, tmpPandaRootInfo);
					}

					ip.recordEnd();
				}
			}

			resultState = ip.getResult();
			errMsg = ip.getErrorMsg();
		}
	}

	// ------------------------------------------------------------------------------------------
	public class Response_1013 extends SuperByteNdData {
		private static final long serialVersionUID = 1L;

		public ArrayList<PandaChapterInfo> pandaChapterInfoList;

		public Response_1013(byte[] srchData) {
			super(srchData);
		}

		@Override
		void parseData(byte[] srchData) {
			NetReader ip = new NetReader(srchData);
			boolean checkFlag = ip.check();
			if (checkFlag == true) {
				int c = 0;
				c = ip.readInt();
				if (c > 0) {
					ip.recordBegin();

					actionID = ip.readString();
					applicationID = ip.readString();
					nextUpdateTimeSpan = ip.readInt();

					pandaChapterInfoList = new ArrayList<PandaChapterInfo>();
					PandaChapterInfo tmpPandaChapterInfo = null;
					int t = ip.readInt();
					for (int i = 0; i < t; i++) {
						tmpPandaChapterInfo = getInstance().new PandaChapterInfo();
						ip.recordBegin();

						// Every PandaChapterInfo field, including isFull and chapterNum, is read
						// as a String rather than an int.
						tmpPandaChapterInfo.bookID = ip.readString();
						tmpPandaChapterInfo.lastChapterID = ip.readString();
						tmpPandaChapterInfo.lastChapterName = ip.readString();
						tmpPandaChapterInfo.bookName = ip.readString();
						tmpPandaChapterInfo.href = ip.readString();
						tmpPandaChapterInfo.isFull = ip.readString();
						tmpPandaChapterInfo.lastUpdateTime = ip.readString();
						tmpPandaChapterInfo.chapterNum = ip.readString();

						ip.recordEnd();
						pandaChapterInfoList.add(i, tmpPandaChapterInfo);
					}

					ip.recordEnd();
				}
			}

			resultState = ip.getResult();
			errMsg = ip.getErrorMsg();
		}
	}

	// ------------------------------------------------------------------------------------------
	public class Response_1014 extends SuperByteNdData {
		private static final long serialVersionUID = 1L;

		public ArrayList<BookPushInfo> bookPushInfoList;

		public Response_1014(byte[] srchData) {
			super(srchData);
		}

		@Override
		void parseData(byte[] srchData) {
			NetReader ip = new NetReader(srchData);
			boolean checkFlag = ip.check();
			if (checkFlag == true) {
				int c = 0;
				c = ip.readInt();
				if (c > 0) {
					ip.recordBegin();

					actionID = ip.readString();
					applicationID = ip.readString();
					nextUpdateTimeSpan = ip.readInt();

					bookPushInfoList = new ArrayList<BookPushInfo>();
					BookPushInfo tmpBookPushInfo = null;
					int t = ip.readInt();
					for (int i = 0; i < t; i++) {
						tmpBookPushInfo = getInstance().new BookPushInfo();
						ip.recordBegin();

						tmpBookPushInfo.bookID = ip.readString();
						tmpBookPushInfo.status = ip.readInt();

						ip.recordEnd();
						bookPushInfoList.add(i, tmpBookPushInfo);
					}

					ip.recordEnd();
				}
			}

			resultState = ip.getResult();
			errMsg = ip.getErrorMsg();
		}
	}

	// ------------------------------------------------------------------------------------------
	// PUSH的通知返回
	public class PushMessageResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public long iD; // int64
		public String title;
		public String url;
		public String content;
		public int timeInterval; // 间隔时间

		public PushMessageResponse(byte[] srchData) {
			super(srchData);
		}

		@Override
		void parseData(byte[] srchData) {
			NetReader ip = new NetReader(srchData);
			boolean checkFlag = ip.check();
			if (checkFlag == true) {
				int c = 0;
				c = ip.readInt();
				if (c > 0) {
					ip.recordBegin();

					// iD is read as int64, which matches its long field.
					iD = ip.readInt64();
					title = ip.readString();
					url = ip.readString();
					content = ip.readString();
					timeInterval = ip.readInt();

					ip.recordEnd();
				}
			}

			resultState = ip.getResult();
			errMsg = ip.getErrorMsg();
		}
	}

	// ------------------------------------------------------------------------------------------
	public class Response_10111 extends SuperByteNdData {
		private static final long serialVersionUID = 1L;

		public ArrayList<MulityWMLInfo> pandaMulityWMLInfoList;
		public int status;

		public Response_10111(byte[] srchData) {
			super(srchData);
		}

		@Override
		void parseData(byte[] srchData) {
			NetReader ip = new NetReader(srchData);
			boolean checkFlag = ip.check();
			if (checkFlag == true) {
				int c = 0;
				c = ip.readInt();
				if (c > 0) {
					ip.recordBegin();

					actionID = ip.readString();
					applicationID = ip.readString();
					nextUpdateTimeSpan = ip.readInt();

					pandaMulityWMLInfoList = new ArrayList<MulityWMLInfo>();
					MulityWMLInfo tmpMulityWMLInfo = null;
					int t = ip.readInt();
					for (int i = 0; i < t; i++) {
						tmpMulityWMLInfo = getInstance().new MulityWMLInfo();
						ip.recordBegin();

						tmpMulityWMLInfo.autoID = ip.readString();
						tmpMulityWMLInfo.name = ip.readString();
						tmpMulityWMLInfo.value = ip.readString();
						tmpMulityWMLInfo.discount = ip.readString();
						tmpMulityWMLInfo.href = ip.readString();

						ip.recordEnd();
						pandaMulityWMLInfoList.add(i, tmpMulityWMLInfo);
					}

					// status is read after the info list but still inside the outer record.
					status = ip.readInt();

					ip.recordEnd();
				}
			}

			resultState = ip.getResult();
			errMsg = ip.getErrorMsg();
		}
	}

	// ------------------------------------------------------------------------------------------
	// 用户信息及其书籍列表返回
	public class Response_1015 extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public long userId;
		public String nickName;
		public String moreLink;
		public String headImgUrl;
		public ArrayList<BookPair> items;

		public int sex;
		public int vipLv;
		public int expLv;
		public String expImg;

		public Response_1015(byte[] srchData) {
			super(srchData);
		}

		@Override
		void parseData(byte[] srchData) {
			NetReader ip = new NetReader(srchData);
			boolean checkFlag = ip.check();
			if (checkFlag == true) {
				int c = 0;
				c = ip.readInt();
				if (c > 0) {
					ip.recordBegin();

					userId = ip.readInt64();
					nickName = ip.readString();
					moreLink = ip.readString();
					headImgUrl = ip.readString();

					// After the BookPair list come sex, vipLv, expLv and expImg, all inside the
					// same record. They stay 0 or null when c is 0.
					items = new ArrayList<ProtocolData.BookPair>();
					BookPair pair = null;
					int t = ip.readInt();
					for (int i = 0; i < t; i++) {
						pair = getInstance().new BookPair();
						ip.recordBegin();

						pair.bookId = ip.readInt64();
						pair.imgUrl = ip.readString();
						pair.bookName = ip.readString();
						pair.url = ip.readString();

						ip.recordEnd();

						items.add(i, pair);
					}

					sex = ip.readInt();
					vipLv = ip.readInt();
					expLv = ip.readInt();
					expImg = ip.readString();

					ip.recordEnd();
				}
			}
			resultState = ip.getResult();
			errMsg = ip.getErrorMsg();
		}
	}

	// ------------------------------------------------------------------------------------------
	// 消息列表返回
	public class Response_3011 extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public ArrayList<MsgInfo> msgList;

		public Response_3011(byte[] srchData) {
			super(srchData);
		}

		@Override
		void parseData(byte[] srchData) {
			NetReader ip = new NetReader(srchData);
			boolean checkFlag = ip.check();
			if (checkFlag == true) {
				int c = 0;
				c = ip.readInt();
				if (c > 0) {
					ip.recordBegin();

					msgList = new ArrayList<MsgInfo>();
					MsgInfo tmpMsgInfo = null;
					int t = ip.readInt();
					for (int i = 0; i < t; i++) {
						tmpMsgInfo = getInstance().new MsgInfo();
						ip.recordBegin();

						// msgid, uid, touid and ts2 are 64-bit reads, while ts is read as a
						// String. Keep the types in this order.
						tmpMsgInfo.msgid = ip.readInt64();
						tmpMsgInfo.uid = ip.readInt64();
						tmpMsgInfo.nick = ip.readString();
						tmpMsgInfo.head = ip.readString();
						tmpMsgInfo.touid = ip.readInt64();
						tmpMsgInfo.msg = ip.readString();
						tmpMsgInfo.ts = ip.readString();
						tmpMsgInfo.type = ip.readInt();
						tmpMsgInfo.act = ip.readString();
						tmpMsgInfo.ts2 = ip.readInt64();

						ip.recordEnd();
						msgList.add(i, tmpMsgInfo);
					}

					ip.recordEnd();
				}
			}
			resultState = ip.getResult();
			errMsg = ip.getErrorMsg();
		}
	}

	/**
	 * Response to portal request 4000. parseData reads one outer record that holds the header
	 * fields, the forms and focusFormName, in that order.
	 */
	public class Response_4000 extends SuperByteNdData {

		public String title;

		public String frameName;

		public int focusTabID;

		public String focusFormName;

		public ArrayList<PortalForm> formList;

		@Override
		void parseData(byte[] b) {

			NetReader r = new NetReader(b);

			// The body is parsed only when the check passes and the leading int is positive.
			// Otherwise every field keeps its default, but resultState and errMsg are still taken
			// from the reader below.
			if (r.check() && r.readInt() > 0) {

				// recordBegin and recordEnd bracket each record. Every nested list item is wrapped
				// the same way, so begin and end calls must stay paired.
				r.recordBegin();
				{
					actionID = r.readString();
					applicationID = r.readString();
					nextUpdateTimeSpan = r.readInt();

					title = r.readString();

					focusTabID = r.readInt();

					frameName = r.readString();

					// Created before the count is read, so formList is never null once the body is
					// parsed, even with zero forms.
					formList = new ArrayList<ProtocolData.PortalForm>();

					int formCount = r.readInt();
					// A zero or negative count leaves formList empty rather than failing.
					if (formCount > 0) {

						for (int i = 0; i < formCount; i++) {
							// Inner classes need an enclosing instance. The shared instance from
							// getInstance() supplies it.
							PortalForm tmpPortalForm = ProtocolData
									.getInstance().new PortalForm();

							r.recordBegin();
							{
								tmpPortalForm.style = r.readInt();
								tmpPortalForm.caption = r.readString();
								tmpPortalForm.subCaption = r.readString();
								tmpPortalForm.groupIndex = r.readInt();
								tmpPortalForm.tabButtonCaption = r.readString();
								tmpPortalForm.tabButtonAction = r.readString();
								tmpPortalForm.listButtonAction = r.readString();
								// Eight bytes are read here via readInt64, unlike the neighbouring
								// int fields.
								tmpPortalForm.recordCount = r.readInt64();
								tmpPortalForm.rowCol = r.readInt();
								tmpPortalForm.align = r.readInt();

								// The style read above selects which item layout follows. Every
								// branch reads a count and then that many item records, so the
								// stream stays aligned for the fields after the branch.
								if (tmpPortalForm.style == 1) {
									tmpPortalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();

									// Item count for this form. A value of zero or less yields an
									// empty list.
									int t_Int = r.readInt();
									if (t_Int > 0) {
										for (int j = 0; j < t_Int; j++) {
											PortalItem_Style1 tmpDi = ProtocolData
													.getInstance().new PortalItem_Style1();

											r.recordBegin();
											{
												tmpDi.title = r.readString();
												tmpDi.img = r.readString();
												tmpDi.href = r.readString();
												tmpDi.timer = r.readInt();
												tmpDi.canNotChange = r
														.readInt();
												tmpDi.iD = r.readString();
											}
											r.recordEnd();

											// Index j always equals the current list size, so this
											// behaves like a plain append.
											tmpPortalForm.dataItemList.add(j,
													tmpDi);

										}
									}
								} else if (tmpPortalForm.style == 2) {
									// Same pattern as style 1: count, then one bracketed record
									// per item.
									tmpPortalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();

									int count = r.readInt();
									if (count > 0) {
										for (int k = 0; k < count; k++) {
											PortalItem_Style2 tmpDi2 = ProtocolData
													.getInstance().new PortalItem_Style2();

											r.recordBegin();
											{
												tmpDi2.title = r.readString();
												tmpDi2.img = r.readString();
												tmpDi2.href = r.readString();
												tmpDi2.iD = r.readString();
												tmpDi2.maskImg = r.readString();

											}
											r.recordEnd();

											tmpPortalForm.dataItemList.add(k,
													tmpDi2);
										}
									}

								} else if (tmpPortalForm.style == 3) {
									// Style 3 items share several field names with style 13, but
									// the wire order differs. Do not merge the two readers.
									tmpPortalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();

									int m = r.readInt();
									if (m > 0) {
										for (int j = 0; j < m; j++) {
											PortalItem_Style3 tmpDi3 = ProtocolData
													.getInstance().new PortalItem_Style3();

											r.recordBegin();
											{
												tmpDi3.leftIcon = r.readString();
												tmpDi3.left = r.readString();
												tmpDi3.leftHref = r.readString();

												tmpDi3.rightIcon = r
														.readString();
												tmpDi3.right = r.readString();
												tmpDi3.rightHref = r
														.readString();

												tmpDi3.hasSort = r.readInt();

												tmpDi3.iD = r.readString();

												// align is read between iD and img. Moving it would
												// misread every later string.
												tmpDi3.align = r.readInt();

												tmpDi3.img = r.readString();
												tmpDi3.maskImg = r.readString();

												tmpDi3.introduce = r
														.readString();

												tmpDi3.author = r.readString();

												tmpDi3.rightInfo = r
														.readString();
												tmpDi3.rightAction = r
														.readString();

											}
											r.recordEnd();

											tmpPortalForm.dataItemList.add(j,
													tmpDi3);
										}
									}
								} else if (tmpPortalForm.style == 4) {
									// Style 4 has the longest flat record. The trailing fields
									// msgCount through maskImg must follow rightModel in this
									// order.
									tmpPortalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();

									int m = r.readInt();
									if (m > 0) {
										for (int j = 0; j < m; j++) {
											PortalItem_Style4 tmpDi4 = ProtocolData
													.getInstance().new PortalItem_Style4();

											r.recordBegin();
											{
												tmpDi4.img = r.readString();
												tmpDi4.title = r.readString();
												tmpDi4.subTitleIcon = r
														.readString();
												tmpDi4.subTitle = r.readString();
												tmpDi4.introduce = r
														.readString();
												tmpDi4.updateInfo = r
														.readString();
												tmpDi4.star = r.readString();
												tmpDi4.statInfo = r
														.readString();
												tmpDi4.rightIcon = r
														.readString();
												tmpDi4.rightInfo = r
														.readString();
												tmpDi4.rightAction = r
														.readString();
												tmpDi4.href = r.readString();
												tmpDi4.iD = r.readString();
												tmpDi4.rightImg = r
														.readString();
												tmpDi4.rightImgText = r
														.readString();

												tmpDi4.backGroundHref = r
														.readString();

												// Four ints in a row: imgType, showType,
												// isRecommend, rightModel.
												tmpDi4.imgType = r.readInt();

												tmpDi4.showType = r.readInt();

												tmpDi4.isRecommend = r
														.readInt();

												tmpDi4.rightModel = r.readInt();

												tmpDi4.msgCount = r.readString();

												tmpDi4.upCount = r.readString();
												tmpDi4.rewardCoin = r
														.readString();

												tmpDi4.chapterID = r
														.readString();
												tmpDi4.maskImg = r.readString();

											}
											r.recordEnd();

											tmpPortalForm.dataItemList.add(j,
													tmpDi4);
										}
									}

								} else if (tmpPortalForm.style == 5) {
									// Style 5 records end with maxRows, iD, href.
									tmpPortalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();

									int m = r.readInt();
									if (m > 0) {
										for (int j = 0; j < m; j++) {
											PortalItem_Style5 tmpDi5 = ProtocolData
													.getInstance().new PortalItem_Style5();

											r.recordBegin();
											{
												tmpDi5.title = r.readString();
												tmpDi5.subTitle = r
														.readString();
												tmpDi5.introduce = r
														.readString();
												tmpDi5.innerHtml = r
														.readString();
												tmpDi5.maxRows = r.readInt();
												tmpDi5.iD = r.readString();
												tmpDi5.href = r.readString();
											}
											r.recordEnd();

											tmpPortalForm.dataItemList.add(j,
													tmpDi5);
										}
									}

								} else if (tmpPortalForm.style == 6) {
									// Style 6 reads three button strings, then the action, then
									// the down button, then iD before the two hrefs.
									tmpPortalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();

									int m = r.readInt();
									if (m > 0) {
										for (int j = 0; j < m; j++) {
											PortalItem_Style6 tmpDi6 = ProtocolData
													.getInstance().new PortalItem_Style6();

											r.recordBegin();
											{

												tmpDi6.upButton = r.readString();
												tmpDi6.centerButton = r
														.readString();
												tmpDi6.centerButtonAction = r
														.readString();
												tmpDi6.downButton = r
														.readString();

												tmpDi6.iD = r.readString();

												tmpDi6.upHref = r.readString();

												tmpDi6.downHref = r
														.readString();

											}
											r.recordEnd();

											tmpPortalForm.dataItemList.add(j,
													tmpDi6);
										}
									}

								} else if (tmpPortalForm.style == 7) {
									// Style 7 begins with an int (mockType), unlike most styles,
									// which begin with a string.
									tmpPortalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();

									int m = r.readInt();
									if (m > 0) {
										for (int j = 0; j < m; j++) {
											PortalItem_Style7 tmpDi7 = ProtocolData
													.getInstance().new PortalItem_Style7();

											r.recordBegin();
											{
												tmpDi7.mockType = r.readInt();
												tmpDi7.caption = r.readString();

												tmpDi7.img = r.readString();
												tmpDi7.href = r.readString();
												tmpDi7.iD = r.readString();
												tmpDi7.resID = r.readString();
												tmpDi7.checkFlag = r
														.readInt();
												tmpDi7.showType = r
														.readInt();
												tmpDi7.maskImg = r.readString();
											}
											r.recordEnd();

											tmpPortalForm.dataItemList.add(j,
													tmpDi7);
										}
									}
								} else if (tmpPortalForm.style == 8) {
									// Style 8 starts with resID and resType, not with a display
									// field.
									tmpPortalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();

									int m = r.readInt();
									if (m > 0) {
										for (int j = 0; j < m; j++) {
											PortalItem_Style8 tmpDi8 = ProtocolData
													.getInstance().new PortalItem_Style8();

											r.recordBegin();
											{
												tmpDi8.resID = r.readString();

												tmpDi8.resType = r.readString();
												tmpDi8.oldPandaResType = r
														.readString();

												tmpDi8.img = r.readString();
												tmpDi8.title = r.readString();
												tmpDi8.priceIcon = r
														.readString();
												tmpDi8.star = r.readString();
												tmpDi8.hasCollect = r
														.readInt();
												tmpDi8.flowerNum = r
														.readString();
												tmpDi8.eggNum = r.readString();
												tmpDi8.collectAction = r
														.readString();
												tmpDi8.shareBookUrl = r
														.readString();
												tmpDi8.bookOtherInfo = r
														.readString();
												tmpDi8.hasFlower = r.readInt();
												tmpDi8.hasEgg = r.readInt();
												tmpDi8.iD = r.readString();
												tmpDi8.titleMessage = r
														.readString();
												tmpDi8.maskImg = r.readString();

												tmpDi8.flowerAction = r
														.readString();

											}
											r.recordEnd();

											tmpPortalForm.dataItemList.add(j,
													tmpDi8);
										}
									}

								} else if (tmpPortalForm.style == 9) {
									// Style 9 is nested. Some scalar fields come first, then the
									// reply child list, then more scalars, then a list of style-7
									// controls, and finally the level and gift fields. Every part
									// sits inside the same item record.
									tmpPortalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();

									int m = r.readInt();
									if (m > 0) {
										for (int j = 0; j < m; j++) {
											PortalItem_Style9 tmpDi9 = ProtocolData
													.getInstance().new PortalItem_Style9();

											r.recordBegin();
											{
												tmpDi9.img = r.readString();

												tmpDi9.bookHref = r
														.readString();

												tmpDi9.userName = r
														.readString();
												tmpDi9.userNameHref = r
														.readString();

												tmpDi9.subTitle = r
														.readString();
												tmpDi9.commentTitle = r
														.readString();
												tmpDi9.content = r
														.readString();
												tmpDi9.statInfo = r
														.readString();
												tmpDi9.score = r.readInt();
												tmpDi9.upCount = r
														.readString();
												tmpDi9.msgCount = r
														.readString();
												tmpDi9.rewardCoin = r
														.readString();
												tmpDi9.isClub = r.readInt();
												tmpDi9.isUp = r.readInt();
												tmpDi9.href = r.readString();
												tmpDi9.replyHref = r
														.readString();
												tmpDi9.maxRows = r.readInt();
												tmpDi9.isCommentDetail = r
														.readInt();

												tmpDi9.hasUpVote = r.readInt();

												// Replies use the same layout as the parent up to
												// hasUpVote and then end with commentID, iD,
												// imgType, rightInfo. They carry no own child or
												// control lists.
												tmpDi9.childList = new ArrayList<ProtocolData.PortalItem_Style9_Child>();

												// Reply count. A value of zero or less leaves
												// childList empty, and parsing continues with
												// commentID.
												int k = r.readInt();
												if (k > 0) {

													for (int c = 0; c < k; c++) {
														PortalItem_Style9_Child tmpChild = ProtocolData
																.getInstance()
																.new PortalItem_Style9_Child();

														r.recordBegin();
														{
															tmpChild.img = r
																	.readString();

															tmpChild.bookHref = r
																	.readString();

															tmpChild.userName = r
																	.readString();
															tmpChild.userNameHref = r
																	.readString();

															tmpChild.subTitle = r
																	.readString();
															tmpChild.commentTitle = r
																	.readString();
															tmpChild.content = r
																	.readString();
															tmpChild.statInfo = r
																	.readString();
															tmpChild.score = r
																	.readInt();
															tmpChild.upCount = r
																	.readString();
															tmpChild.msgCount = r
																	.readString();
															tmpChild.rewardCoin = r
																	.readString();
															tmpChild.isClub = r
																	.readInt();
															tmpChild.isUp = r
																	.readInt();
															tmpChild.href = r
																	.readString();
															tmpChild.replyHref = r
																	.readString();
															tmpChild.maxRows = r
																	.readInt();
															tmpChild.isCommentDetail = r
																	.readInt();

															tmpChild.hasUpVote = r
																	.readInt();

															tmpChild.commentID = r
																	.readString();

															tmpChild.iD = r
																	.readString();

															tmpChild.imgType = r
																	.readInt();
															tmpChild.rightInfo = r
																	.readString();

														}
														r.recordEnd();

														tmpDi9.childList.add(c,
																tmpChild);
													}

												}

												// These fields come after the reply list on the
												// wire, so they cannot be read before the loop.
												tmpDi9.commentID = r
														.readString();
												tmpDi9.iD = r.readString();
												tmpDi9.imgType = r.readInt();
												tmpDi9.rightInfo = r
														.readString();
												tmpDi9.supportList = r
														.readString();

												// Control entries reuse the style 7 record layout
												// exactly.
												tmpDi9.controlList = new ArrayList<ProtocolData.PortalItem_Style7>();

												int t_k9 = r.readInt();
												if (t_k9 > 0) {
													for (int h = 0; h < t_k9; h++) {
														PortalItem_Style7 tmpDi7 = ProtocolData
																.getInstance()
																.new PortalItem_Style7();

														r.recordBegin();
														{
															tmpDi7.mockType = r
																	.readInt();
															tmpDi7.caption = r
																	.readString();

															tmpDi7.img = r
																	.readString();
															tmpDi7.href = r
																	.readString();
															tmpDi7.iD = r
																	.readString();
															tmpDi7.resID = r
																	.readString();
															tmpDi7.checkFlag = r
																	.readInt();
															tmpDi7.showType = r
																	.readInt();
															tmpDi7.maskImg = r
																	.readString();
														}
														r.recordEnd();

														tmpDi9.controlList
																.add(h, tmpDi7);
													}

												}
												// Read after the control list, as the last three
												// fields of the style 9 item.
												tmpDi9.levelImgUrl = r
														.readString();
												tmpDi9.giftImgUrl = r
														.readString();
												tmpDi9.giftNum = r.readInt();

											}
											r.recordEnd();

											tmpPortalForm.dataItemList.add(j,
													tmpDi9);
										}
									}

								} else if (tmpPortalForm.style == 10) {
									// Style 10 reads a flat record whose order matches the field
									// order of PortalItem_Style10.
									tmpPortalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();

									int m = r.readInt();
									if (m > 0) {
										for (int j = 0; j < m; j++) {
											PortalItem_Style10 tmpDi4 = ProtocolData
													.getInstance().new PortalItem_Style10();

											r.recordBegin();
											{
												tmpDi4.img = r.readString();
												tmpDi4.heroStarImg = r
														.readString();
												tmpDi4.heroLevelImg = r
														.readString();
												tmpDi4.heroStar = r.readInt();
												tmpDi4.userAccount = r
														.readString();
												tmpDi4.statInfo = r
														.readString();
												tmpDi4.rightInfo = r
														.readString();
												tmpDi4.heroAreaType = r
														.readInt();
												tmpDi4.iD = r.readString();
												tmpDi4.userNameHref = r
														.readString();
										
											}
											r.recordEnd();

											tmpPortalForm.dataItemList.add(j,
													tmpDi4);
										}
									}
								} else if (tmpPortalForm.style == 11) {
									// Style 11 opens with its child list. iD is read only after
									// all children.
									tmpPortalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();

									int m = r.readInt();
									if (m > 0) {
										for (int j = 0; j < m; j++) {
											PortalItem_Style11 tmpDi4 = ProtocolData
													.getInstance().new PortalItem_Style11();

											r.recordBegin();
											{
												// Created before the count, so childList is never
												// null for a parsed style 11 item.
												tmpDi4.childList = new ArrayList<ProtocolData.PortalItem_Style11_Child>();
												int m1 = r.readInt();
												if (m1 > 0) {
													for (int j1 = 0; j1 < m1; j1++) {
														PortalItem_Style11_Child tmpDi5 = ProtocolData
																.getInstance()
																.new PortalItem_Style11_Child();

														r.recordBegin();
														{
															tmpDi5.lengthInfo = r
																	.readString();
															tmpDi5.messageInfo = r
																	.readString();
															tmpDi5.ticketInfo = r
																	.readString();
														}
														r.recordEnd();

														tmpDi4.childList.add(j1,
																tmpDi5);

													}
												}

												tmpDi4.iD = r.readString();

											}
											r.recordEnd();

											tmpPortalForm.dataItemList.add(j,
													tmpDi4);
										}
									}
								} else if (tmpPortalForm.style == 12) {
									// Style 12 reads iD and three strings, then the reward list,
									// then giftDetailHref.
									tmpPortalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();

									int m = r.readInt();
									if (m > 0) {
										for (int j = 0; j < m; j++) {
											PortalItem_Style12 tmpDi4 = ProtocolData
													.getInstance().new PortalItem_Style12();

											r.recordBegin();
											{
												tmpDi4.iD = r.readString();
												tmpDi4.userRewardMessageInfo = r
														.readString();
												tmpDi4.userRewardButtonCaption = r
														.readString();
												tmpDi4.userRewardActionUrl = r
														.readString();

												tmpDi4.rewardItemList = new ArrayList<ProtocolData.PortalItem_Style12_Child>();

												// Reward count. A value of zero or less gives an
												// empty rewardItemList.
												int t_rl_Int = r.readInt();
												if (t_rl_Int > 0) {
													for (int h = 0; h < t_rl_Int; h++) {
														PortalItem_Style12_Child tmpDi12 = ProtocolData
																.getInstance()
																.new PortalItem_Style12_Child();

														r.recordBegin();
														{
															tmpDi12.caption = r
																	.readString();

															tmpDi12.rewardImgType = r
																	.readInt();

															tmpDi12.getCoinCount = r
																	.readString();
														}
														r.recordEnd();

														tmpDi4.rewardItemList
																.add(h,
																		tmpDi12);
													}
												}

												tmpDi4.giftDetailHref = r
														.readString();

											}
											r.recordEnd();

											tmpPortalForm.dataItemList.add(j,
													tmpDi4);
										}
									}

								} else if (tmpPortalForm.style == 13) {
									// Style 13 starts with iD, then left and right blocks, then
									// four ints.
									tmpPortalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();

									int m = r.readInt();
									if (m > 0) {
										for (int j = 0; j < m; j++) {
											PortalItem_Style13 tmpDi13 = ProtocolData
													.getInstance().new PortalItem_Style13();

											r.recordBegin();
											{
												tmpDi13.iD = r.readString();

												tmpDi13.leftIcon = r.readString();
												tmpDi13.left = r.readString();
												tmpDi13.leftHref = r
														.readString();

												tmpDi13.rightIcon = r
														.readString();
												tmpDi13.right = r.readString();
												tmpDi13.rightHref = r
														.readString();

												tmpDi13.hasSort = r.readInt();

												tmpDi13.animateTimer = r
														.readInt();
												tmpDi13.animateOneScreenTimer = r
														.readInt();
												tmpDi13.animateType = r
														.readInt();

											}
											r.recordEnd();

											tmpPortalForm.dataItemList.add(j,
													tmpDi13);
										}
									}

								} else if (tmpPortalForm.style == 14) {
									// Style 14 ends with two ints, maxLength and then minLength.
									tmpPortalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();

									int m = r.readInt();
									if (m > 0) {
										for (int j = 0; j < m; j++) {
											PortalItem_Style14 tmpDi13 = ProtocolData
													.getInstance().new PortalItem_Style14();

											r.recordBegin();
											{
												tmpDi13.iD = r.readString();
												tmpDi13.title = r.readString();
												tmpDi13.content = r.readString();
												tmpDi13.href = r.readString();
												tmpDi13.maxLength = r.readInt();
												tmpDi13.minLength = r.readInt();

											}
											r.recordEnd();

											tmpPortalForm.dataItemList.add(j,
													tmpDi13);
										}
									}

								} else if (tmpPortalForm.style == 15) {

									// Style 15 reads eight strings, two ints and then
									// adminRecommendUrl.
									tmpPortalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();

									int m = r.readInt();
									if (m > 0) {
										for (int j = 0; j < m; j++) {
											PortalItem_Style15 tmpDi15 = ProtocolData
													.getInstance().new PortalItem_Style15();

											r.recordBegin();
											{
												tmpDi15.iD = r.readString();
												tmpDi15.title = r.readString();
												tmpDi15.subTitle = r.readString();
												tmpDi15.img = r.readString();
												tmpDi15.href = r.readString();

												tmpDi15.author = r.readString();

												tmpDi15.resID = r.readString();
												tmpDi15.resType = r
														.readString();

												tmpDi15.introduction = r
														.readString();

												tmpDi15.tagCount = r.readInt();
												tmpDi15.defaultSelCount = r
														.readInt();

												tmpDi15.adminRecommendUrl = r
														.readString();

											}
											r.recordEnd();

											tmpPortalForm.dataItemList.add(j,
													tmpDi15);
										}
									}

								} else if (tmpPortalForm.style == 16) {

									// Style 16 reads iD, href and an int recordCount before its
									// child count.
									tmpPortalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();

									int m = r.readInt();
									if (m > 0) {
										for (int j = 0; j < m; j++) {
											PortalItem_Style16 tmpDi16 = ProtocolData
													.getInstance().new PortalItem_Style16();

											r.recordBegin();
											{
												tmpDi16.iD = r.readString();
												tmpDi16.href = r.readString();

												tmpDi16.recordCount = r
														.readInt();

												tmpDi16.childList = new ArrayList<ProtocolData.PortalItem_Style16_Child>();
												// Child count. A value of zero or less leaves
												// childList empty.
												int n = r.readInt();
												if (n > 0) {
													for (int k = 0; k < n; k++) {
														PortalItem_Style16_Child tmpDi19 = ProtocolData
																.getInstance()
																.new PortalItem_Style16_Child();

														r.recordBegin();
														{
															tmpDi19.title = r
																	.readString();
															tmpDi19.href = r
																	.readString();
															tmpDi19.isPrivate = r
																	.readInt();

														}
														r.recordEnd();

														tmpDi16.childList.add(
																k, tmpDi19);
													}
												}
											}
											r.recordEnd();

											tmpPortalForm.dataItemList.add(j,
													tmpDi16);
										}
									}

								} else if (tmpPortalForm.style == 17) {

									// Style 17 is a flat record. hasUpVote is its only int and
									// sits just before chapterID.
									tmpPortalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();

									int m = r.readInt();
									if (m > 0) {
										for (int j = 0; j < m; j++) {

											PortalItem_Style17 tmpDi17 = ProtocolData
													.getInstance().new PortalItem_Style17();

											r.recordBegin();
											{
												tmpDi17.iD = r.readString();
												tmpDi17.title = r.readString();
												tmpDi17.subTitle = r.readString();
												tmpDi17.extendTitle = r
														.readString();
												tmpDi17.content = r.readString();
												tmpDi17.introduction = r
														.readString();
												tmpDi17.menuTitle = r
														.readString();
												tmpDi17.href = r.readString();
												tmpDi17.img = r.readString();
												tmpDi17.upCount = r
														.readString();
												tmpDi17.msgCount = r
														.readString();
												tmpDi17.rewardCoin = r
														.readString();
												tmpDi17.hasUpVote = r.readInt();
												tmpDi17.chapterID = r
														.readString();
											}
											r.recordEnd();

											tmpPortalForm.dataItemList.add(j,
													tmpDi17);

										}
									}
								} else if (tmpPortalForm.style == 18) {
									// Style 18 reads num before the child count.
									tmpPortalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();

									int m = r.readInt();
									if (m > 0) {
										for (int j = 0; j < m; j++) {
											PortalItem_Style18 tmpDi18 = ProtocolData
													.getInstance().new PortalItem_Style18();

											r.recordBegin();
											{
												tmpDi18.num = r.readInt();
												tmpDi18.items = new ArrayList<ProtocolData.PortalItem_Style18_Child>();
												int length = r.readInt();
												if (length > 0) {
													for (int f1 = 0; f1 < length; f1++) {
														PortalItem_Style18_Child tmp2 = ProtocolData
																.getInstance()
																.new PortalItem_Style18_Child();
														r.recordBegin();
														{
															tmp2.img = r
																	.readString();
															tmp2.href = r
																	.readString();
														}
														r.recordEnd();
														tmpDi18.items.add(f1,
																tmp2);
													}
												}
											}
											r.recordEnd();

											tmpPortalForm.dataItemList.add(j,
													tmpDi18);

										}
									}
								} else if (tmpPortalForm.style == 19) {
									// Style 19 holds only a list of children.
									tmpPortalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();

									int m = r.readInt();
									if (m > 0) {
										for (int j = 0; j < m; j++) {
											PortalItem_Style19 tmpDi19 = ProtocolData
													.getInstance().new PortalItem_Style19();

											r.recordBegin();
											{
												tmpDi19.items = new ArrayList<ProtocolData.PortalItem_Style19_Child>();
												int length = r.readInt();
												if (length > 0) {
													for (int f1 = 0; f1 < length; f1++) {
														PortalItem_Style19_Child tmp2 = ProtocolData
																.getInstance()
																.new PortalItem_Style19_Child();
														r.recordBegin();
														{
															tmp2.actionUrl = r
																	.readString();
															tmp2.type = r
																	.readInt();
															tmp2.newCount = r
																	.readInt();
														}
														r.recordEnd();
														tmpDi19.items.add(f1,
																tmp2);
													}
												}
											}
											r.recordEnd();

											tmpPortalForm.dataItemList.add(j,
													tmpDi19);

										}
									}
								} else if (tmpPortalForm.style == 20) {
									// Style 20 reads contentHref last, after the three animation
									// ints.
									tmpPortalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();

									int count = r.readInt();
									if (count > 0) {
										for (int k = 0; k < count; k++) {
											PortalItem_Style20 tmpDi20 = ProtocolData
													.getInstance().new PortalItem_Style20();

											r.recordBegin();
											{

												tmpDi20.iD = r.readString();

												tmpDi20.leftIcon = r
														.readString();
												tmpDi20.left = r.readString();
												tmpDi20.leftHref = r
														.readString();

												tmpDi20.rightIcon = r
														.readString();

												tmpDi20.content = r
														.readString();

												tmpDi20.animateTimer = r
														.readInt();
												tmpDi20.animateOneScreenTimer = r
														.readInt();
												tmpDi20.animateType = r
														.readInt();

												tmpDi20.contentHref = r
														.readString();

											}
											r.recordEnd();

											tmpPortalForm.dataItemList.add(k,
													tmpDi20);
										}
									}
								} else {
									// 未知样式：跳过其记录
									int t2_Int = r.readInt();
									if (t2_Int > 0) {
										for (int j = 0; j < t2_Int; j++) {
											r.recordBegin();
											r.recordEnd();

										}
									}
								}

								// 临时替代 dataItemList
								tmpPortalForm.dataItemList_Tmp = new ArrayList<PortalItem_StyleALL>();

								// Each form also carries a second list. Every entry holds one
								// presence flag per style, 1 through 20, in ascending order.
								int t_Int = r.readInt();
								if (t_Int > 0) {
									for (int j = 0; j < t_Int; j++) {
										PortalItem_StyleALL tmpDt = ProtocolData
												.getInstance().new PortalItem_StyleALL();

										r.recordBegin();
										{
											// s=1
											int sNull = r.readInt();
											if (sNull > 0) {
												PortalItem_Style1 tmpDi = ProtocolData
														.getInstance().new PortalItem_Style1();

												tmpDt.item_Style1 = tmpDi;
												r.recordBegin();
												{
													tmpDi.title = r.readString();
													tmpDi.img = r.readString();
													tmpDi.href = r.readString();
													tmpDi.timer = r.readInt();
													tmpDi.canNotChange = r
															.readInt();
													tmpDi.iD = r.readString();
												}
												// This closes only the style 1 sub-record. The next
												// flag is read inside the outer entry record.
												r.recordEnd();
											}

											// s=2
											int sNull2 = r.readInt();
											if (sNull2 > 0) {
												PortalItem_Style2 tmpDi2 = ProtocolData
														.getInstance().new PortalItem_Style2();
												tmpDt.item_Style2 = tmpDi2;
												r.recordBegin();
												{
													tmpDi2.title = r.readString();
													tmpDi2.img = r.readString();
													tmpDi2.href = r.readString();
													tmpDi2.iD = r.readString();
													tmpDi2.maskImg = r.readString();
												}
												r.recordEnd();
											}

											// s=3
											int sNull3 = r.readInt();
											// The style 3 sub-record uses the same field order as
											// the style 3 branch of dataItemList above.
											if (sNull3 > 0) {
												PortalItem_Style3 tmpDi3 = ProtocolData
														.getInstance().new PortalItem_Style3();
												tmpDt.item_Style3 = tmpDi3;
												r.recordBegin();
												{
													tmpDi3.leftIcon = r
															.readString();
													tmpDi3.left = r.readString();
													tmpDi3.leftHref = r
															.readString();

													tmpDi3.rightIcon = r
															.readString();
													tmpDi3.right = r
															.readString();
													tmpDi3.rightHref = r
															.readString();

													tmpDi3.hasSort = r
															.readInt();

													tmpDi3.iD = r.readString();

													tmpDi3.align = r.readInt();

													tmpDi3.img = r.readString();
													tmpDi3.maskImg = r
															.readString();

													tmpDi3.introduce = r
															.readString();

													tmpDi3.author = r
															.readString();

													tmpDi3.rightInfo = r
															.readString();
													tmpDi3.rightAction = r
															.readString();

												}
												r.recordEnd();
											}

											// s=4
											int sNull4 = r.readInt();
											// Same field order as the style 4 branch above. The
											// two readers must change together.
											if (sNull4 > 0) {
												PortalItem_Style4 tmpDi4 = ProtocolData
														.getInstance().new PortalItem_Style4();
												tmpDt.item_Style4 = tmpDi4;
												r.recordBegin();
												{
													tmpDi4.img = r.readString();
													tmpDi4.title = r
															.readString();
													tmpDi4.subTitleIcon = r
															.readString();
													tmpDi4.subTitle = r
															.readString();
													tmpDi4.introduce = r
															.readString();
													tmpDi4.updateInfo = r
															.readString();
													tmpDi4.star = r.readString();
													tmpDi4.statInfo = r
															.readString();
													tmpDi4.rightIcon = r
															.readString();
													tmpDi4.rightInfo = r
															.readString();
													tmpDi4.rightAction = r
															.readString();
													tmpDi4.href = r.readString();
													tmpDi4.iD = r.readString();
													tmpDi4.rightImg = r
															.readString();
													tmpDi4.rightImgText = r
															.readString();

													tmpDi4.backGroundHref = r
															.readString();

													tmpDi4.imgType = r.readInt();

													tmpDi4.showType = r
															.readInt();

													tmpDi4.isRecommend = r
															.readInt();

													tmpDi4.rightModel = r
															.readInt();

													tmpDi4.msgCount = r
															.readString();
													tmpDi4.upCount = r
															.readString();
													tmpDi4.rewardCoin = r
															.readString();
													tmpDi4.chapterID = r
															.readString();
													tmpDi4.maskImg = r
															.readString();
												}
												r.recordEnd();
											}

											// s=5
											int sNull5 = r.readInt();
											if (sNull5 > 0) {
												PortalItem_Style5 tmpDi5 = ProtocolData
														.getInstance().new PortalItem_Style5();
												tmpDt.item_Style5 = tmpDi5;
												r.recordBegin();
												{
													tmpDi5.title = r.readString();
													tmpDi5.subTitle = r
															.readString();
													tmpDi5.introduce = r
															.readString();
													tmpDi5.innerHtml = r
															.readString();
													tmpDi5.maxRows = r.readInt();
													tmpDi5.iD = r.readString();
													tmpDi5.href = r.readString();
												}
												r.recordEnd();
											}

											// s=6
											int sNull6 = r.readInt();
											if (sNull6 > 0) {
												PortalItem_Style6 tmpDi6 = ProtocolData
														.getInstance().new PortalItem_Style6();
												tmpDt.item_Style6 = tmpDi6;
												r.recordBegin();
												{
													tmpDi6.upButton = r
															.readString();
													tmpDi6.centerButton = r
															.readString();
													tmpDi6.centerButtonAction = r
															.readString();
													tmpDi6.downButton = r
															.readString();

													tmpDi6.iD = r.readString();

													tmpDi6.upHref = r
															.readString();

													tmpDi6.downHref = r
															.readString();

												}
												r.recordEnd();
											}

											// s=7
											int sNull7 = r.readInt();
											if (sNull7 > 0) {
												PortalItem_Style7 tmpDi7 = ProtocolData
														.getInstance().new PortalItem_Style7();
												tmpDt.item_Style7 = tmpDi7;
												r.recordBegin();
												{
													tmpDi7.mockType = r.readInt();
													tmpDi7.caption = r
															.readString();

													tmpDi7.img = r.readString();
													tmpDi7.href = r.readString();
													tmpDi7.iD = r.readString();
													tmpDi7.resID = r.readString();
													tmpDi7.checkFlag = r
															.readInt();
													tmpDi7.showType = r
															.readInt();
													tmpDi7.maskImg = r
															.readString();
												}
												r.recordEnd();
											}

											// s=8
											int sNull8 = r.readInt();
											if (sNull8 > 0) {
												PortalItem_Style8 tmpDi8 = ProtocolData
														.getInstance().new PortalItem_Style8();
												tmpDt.item_Style8 = tmpDi8;
												r.recordBegin();
												{
													tmpDi8.resID = r.readString();

													tmpDi8.resType = r
															.readString();
													tmpDi8.oldPandaResType = r
															.readString();

													tmpDi8.img = r.readString();
													tmpDi8.title = r
															.readString();
													tmpDi8.priceIcon = r
															.readString();
													tmpDi8.star = r.readString();
													tmpDi8.hasCollect = r
															.readInt();
													tmpDi8.flowerNum = r
															.readString();
													tmpDi8.eggNum = r
															.readString();
													tmpDi8.collectAction = r
															.readString();
													tmpDi8.shareBookUrl = r
															.readString();
													tmpDi8.bookOtherInfo = r
															.readString();
													tmpDi8.hasFlower = r
															.readInt();
													tmpDi8.hasEgg = r.readInt();
													tmpDi8.iD = r.readString();
													tmpDi8.titleMessage = r
															.readString();
													tmpDi8.maskImg = r
															.readString();

													tmpDi8.flowerAction = r
															.readString();
												}
												r.recordEnd();
											}

											// s=9
											int sNull9 = r.readInt();
											// Same nested layout as style 9 above: replies,
											// trailing scalars, controls, then the level and gift
											// fields.
											if (sNull9 > 0) {
												PortalItem_Style9 tmpDi9 = ProtocolData
														.getInstance().new PortalItem_Style9();
												tmpDt.item_Style9 = tmpDi9;
												r.recordBegin();
												{
													tmpDi9.img = r.readString();

													tmpDi9.bookHref = r
															.readString();

													tmpDi9.userName = r
															.readString();
													tmpDi9.userNameHref = r
															.readString();

													tmpDi9.subTitle = r
															.readString();
													tmpDi9.commentTitle = r
															.readString();
													tmpDi9.content = r
															.readString();
													tmpDi9.statInfo = r
															.readString();
													tmpDi9.score = r.readInt();
													tmpDi9.upCount = r
															.readString();
													tmpDi9.msgCount = r
															.readString();
													tmpDi9.rewardCoin = r
															.readString();
													tmpDi9.isClub = r.readInt();
													tmpDi9.isUp = r.readInt();
													tmpDi9.href = r.readString();
													tmpDi9.replyHref = r
															.readString();
													tmpDi9.maxRows = r.readInt();
													tmpDi9.isCommentDetail = r
															.readInt();

													tmpDi9.hasUpVote = r
															.readInt();

													tmpDi9.childList = new ArrayList<ProtocolData.PortalItem_Style9_Child>();

													// Reply count inside the combined entry. A value of
													// zero or less leaves childList empty.
													int k = r.readInt();
													if (k > 0) {

														for (int c = 0; c < k; c++) {
															PortalItem_Style9_Child tmpChild = ProtocolData
																	.getInstance()
																	.new PortalItem_Style9_Child();

															r.recordBegin();
															{
																tmpChild.img = r
																		.readString();

																tmpChild.bookHref = r
																		.readString();

																tmpChild.userName = r
																		.readString();
																tmpChild.userNameHref = r
																		.readString();

																tmpChild.subTitle = r
																		.readString();
																tmpChild.commentTitle = r
																		.readString();
																tmpChild.content = r
																		.readString();
																tmpChild.statInfo = r
																		.readString();
																tmpChild.score = r
																		.readInt();
																tmpChild.upCount = r
																		.readString();
																tmpChild.msgCount = r
																		.readString();
																tmpChild.rewardCoin = r
																		.readString();
																tmpChild.isClub = r
																		.readInt();
																tmpChild.isUp = r
																		.readInt();
																tmpChild.href = r
																		.readString();
																tmpChild.replyHref = r
																		.readString();
																tmpChild.maxRows = r
																		.readInt();
																tmpChild.isCommentDetail = r
																		.readInt();

																tmpChild.hasUpVote = r
																		.readInt();

																tmpChild.commentID = r
																		.readString();

																tmpChild.iD = r.readString();

																tmpChild.imgType = r
																		.readInt();
																tmpChild.rightInfo = r
																		.readString();

															}
															r.recordEnd();

															tmpDi9.childList
																	.add(c,
																			tmpChild);
														}

													}

													tmpDi9.commentID = r
															.readString();
													tmpDi9.iD = r.readString();
													tmpDi9.imgType = r
															.readInt();
													tmpDi9.rightInfo = r
															.readString();
													tmpDi9.supportList = r
															.readString();

													tmpDi9.controlList = new ArrayList<ProtocolData.PortalItem_Style7>();

													// Control count. A value of zero or less leaves
													// controlList empty, and parsing continues with
													// levelImgUrl.
													int tmpk9 = r.readInt();
													if (tmpk9 > 0) {
														for (int h = 0; h < tmpk9; h++) {
															PortalItem_Style7 tmpDi7 = ProtocolData
																	.getInstance()
																	.new PortalItem_Style7();

															r.recordBegin();
															{
																tmpDi7.mockType = r
																		.readInt();
																tmpDi7.caption = r
																		.readString();

																tmpDi7.img = r
																		.readString();
																tmpDi7.href = r
																		.readString();
																tmpDi7.iD = r
																		.readString();
																tmpDi7.resID = r
																		.readString();
																tmpDi7.checkFlag = r
																		.readInt();
																tmpDi7.showType = r
																		.readInt();
																tmpDi7.maskImg = r
																		.readString();
															}
															r.recordEnd();

															tmpDi9.controlList
																	.add(h,
																			tmpDi7);

														}

													}
													tmpDi9.levelImgUrl = r
															.readString();
													tmpDi9.giftImgUrl = r
															.readString();
													tmpDi9.giftNum = r
															.readInt();

												}
												r.recordEnd();
											}

											// s=10
											int sNull10 = r.readInt();
											if (sNull10 > 0) {
												PortalItem_Style10 tmpDi10 = ProtocolData
														.getInstance().new PortalItem_Style10();
												tmpDt.item_Style10 = tmpDi10;
												r.recordBegin();
												{
													tmpDi10.img = r.readString();
													tmpDi10.heroStarImg = r
															.readString();
													tmpDi10.heroLevelImg = r
															.readString();
													tmpDi10.heroStar = r
															.readInt();
													tmpDi10.userAccount = r
															.readString();
													tmpDi10.statInfo = r
															.readString();
													tmpDi10.rightInfo = r
															.readString();
													tmpDi10.heroAreaType = r
															.readInt();
													tmpDi10.iD = r.readString();
													tmpDi10.userNameHref = r
															.readString();

												}
												r.recordEnd();
											}

											// s=11
											int sNull11 = r.readInt();
											if (sNull11 > 0) {
												PortalItem_Style11 tmpDi11 = ProtocolData
														.getInstance().new PortalItem_Style11();
												tmpDt.item_Style11 = tmpDi11;
												r.recordBegin();
												{

													// Children come before iD here as well.
													tmpDi11.childList = new ArrayList<ProtocolData.PortalItem_Style11_Child>();
													int tmpk11 = r.readInt();
													if (tmpk11 > 0) {
														for (int j1 = 0; j1 < tmpk11; j1++) {
															PortalItem_Style11_Child tmpDi5 = ProtocolData
																	.getInstance()
																	.new PortalItem_Style11_Child();

															r.recordBegin();
															{
																tmpDi5.lengthInfo = r
																		.readString();
																tmpDi5.messageInfo = r
																		.readString();
																tmpDi5.ticketInfo = r
																		.readString();
															}
															r.recordEnd();

															tmpDi11.childList
																	.add(j1,
																			tmpDi5);

														}
													}

													tmpDi11.iD = r.readString();

												}
												r.recordEnd();
											}

											// s=12
											int sNull12 = r.readInt();
											if (sNull12 > 0) {
												PortalItem_Style12 tmpDi12 = ProtocolData
														.getInstance().new PortalItem_Style12();
												tmpDt.item_Style12 = tmpDi12;
												r.recordBegin();
												{
													tmpDi12.iD = r.readString();
													tmpDi12.userRewardMessageInfo = r
															.readString();
													tmpDi12.userRewardButtonCaption = r
															.readString();
													tmpDi12.userRewardActionUrl = r
															.readString();

													tmpDi12.rewardItemList = new ArrayList<ProtocolData.PortalItem_Style12_Child>();

													// Reward count. A value of zero or less leaves
													// rewardItemList empty.
													int tmpk12 = r.readInt();
													if (tmpk12 > 0) {
														for (int h = 0; h < tmpk12; h++) {
															PortalItem_Style12_Child tmpDi12c = ProtocolData
																	.getInstance()
																	.new PortalItem_Style12_Child();

															r.recordBegin();
															{
																tmpDi12c.caption = r
																		.readString();

																tmpDi12c.rewardImgType = r
																		.readInt();

																tmpDi12c.getCoinCount = r
																		.readString();
															}
															r.recordEnd();

															tmpDi12.rewardItemList
																	.add(h,
																			tmpDi12c);
														}
													}

													tmpDi12.giftDetailHref = r
															.readString();

												}
												r.recordEnd();
											}

											// s=13
											int sNull13 = r.readInt();
											if (sNull13 > 0) {
												PortalItem_Style13 tmpDi13 = ProtocolData
														.getInstance().new PortalItem_Style13();
												tmpDt.item_Style13 = tmpDi13;
												r.recordBegin();
												{
													tmpDi13.iD = r.readString();

													tmpDi13.leftIcon = r
															.readString();
													tmpDi13.left = r.readString();
													tmpDi13.leftHref = r
															.readString();

													tmpDi13.rightIcon = r
															.readString();
													tmpDi13.right = r
															.readString();
													tmpDi13.rightHref = r
															.readString();

													tmpDi13.hasSort = r
															.readInt();

													tmpDi13.animateTimer = r
															.readInt();
													tmpDi13.animateOneScreenTimer = r
															.readInt();
													tmpDi13.animateType = r
															.readInt();

												}
												r.recordEnd();
											}

											// s=14
											int sNull14 = r.readInt();
											if (sNull14 > 0) {
												PortalItem_Style14 tmpDi14 = ProtocolData
														.getInstance().new PortalItem_Style14();
												tmpDt.item_Style14 = tmpDi14;
												r.recordBegin();
												{
													tmpDi14.iD = r.readString();
													tmpDi14.title = r
															.readString();
													tmpDi14.content = r
															.readString();
													tmpDi14.href = r.readString();
													tmpDi14.maxLength = r
															.readInt();
													tmpDi14.minLength = r
															.readInt();

												}
												r.recordEnd();
											}

											// s=15
											int sNull15 = r.readInt();
											if (sNull15 > 0) {
												PortalItem_Style15 tmpDi15 = ProtocolData
														.getInstance().new PortalItem_Style15();
												tmpDt.item_Style15 = tmpDi15;
												r.recordBegin();
												{
													tmpDi15.iD = r.readString();
													tmpDi15.title = r
															.readString();
													tmpDi15.subTitle = r
															.readString();
													tmpDi15.img = r.readString();
													tmpDi15.href = r
															.readString();

													tmpDi15.author = r
															.readString();

													tmpDi15.resID = r
															.readString();
													tmpDi15.resType = r
															.readString();

													tmpDi15.introduction = r
															.readString();

													tmpDi15.tagCount = r
															.readInt();
													tmpDi15.defaultSelCount = r
															.readInt();

													tmpDi15.adminRecommendUrl = r
															.readString();

												}
												r.recordEnd();
											}

											// s=16
											int sNull16 = r.readInt();
											if (sNull16 > 0) {
												PortalItem_Style16 tmpDi16 = ProtocolData
														.getInstance().new PortalItem_Style16();
												tmpDt.item_Style16 = tmpDi16;
												r.recordBegin();
												{
													tmpDi16.iD = r.readString();
													tmpDi16.href = r
															.readString();

													tmpDi16.recordCount = r
															.readInt();

													tmpDi16.childList = new ArrayList<ProtocolData.PortalItem_Style16_Child>();
													// Child count. A value of zero or less leaves
													// childList empty.
													int tmpm16 = r.readInt();
													if (tmpm16 > 0) {
														for (int k = 0; k < tmpm16; k++) {
															PortalItem_Style16_Child tmpDi19 = ProtocolData
																	.getInstance()
																	.new PortalItem_Style16_Child();

															r.recordBegin();
															{
																tmpDi19.title = r
																		.readString();
																tmpDi19.href = r
																		.readString();
																tmpDi19.isPrivate = r
																		.readInt();

															}
															r.recordEnd();

															tmpDi16.childList
																	.add(k,
																			tmpDi19);
														}
													}
												}
												r.recordEnd();
											}

											// s=17
											int sNull17 = r.readInt();
											if (sNull17 > 0) {
												PortalItem_Style17 tmpDi17 = ProtocolData
														.getInstance().new PortalItem_Style17();
												tmpDt.item_Style17 = tmpDi17;
												r.recordBegin();
												{
													tmpDi17.iD = r.readString();
													tmpDi17.title = r
															.readString();
													tmpDi17.subTitle = r
															.readString();
													tmpDi17.extendTitle = r
															.readString();
													tmpDi17.content = r
															.readString();
													tmpDi17.introduction = r
															.readString();
													tmpDi17.menuTitle = r
															.readString();
													tmpDi17.href = r
															.readString();
													tmpDi17.img = r.readString();
													tmpDi17.upCount = r
															.readString();
													tmpDi17.msgCount = r
															.readString();
													tmpDi17.rewardCoin = r
															.readString();
													tmpDi17.hasUpVote = r
															.readInt();
													tmpDi17.chapterID = r
															.readString();
												}
												r.recordEnd();
											}

											// s=18
											int sNull18 = r.readInt();
											if (sNull18 > 0) {
												PortalItem_Style18 tmpDi18 = ProtocolData
														.getInstance().new PortalItem_Style18();
												tmpDt.item_Style18 = tmpDi18;
												r.recordBegin();
												{
													tmpDi18.num = r.readInt();
													tmpDi18.items = new ArrayList<ProtocolData.PortalItem_Style18_Child>();
													// Child count for style 18. A value of zero or less
													// leaves items empty.
													int length = r.readInt();
													if (length > 0) {
														for (int f1 = 0; f1 < length; f1++) {
															PortalItem_Style18_Child tmp2 = ProtocolData
																	.getInstance()
																	.new PortalItem_Style18_Child();
															r.recordBegin();
															{
																tmp2.img = r
																		.readString();
																tmp2.href = r
																		.readString();
															}
															r.recordEnd();
															tmpDi18.items
																	.add(f1,
																			tmp2);
														}
													}
												}
												r.recordEnd();
											}

											// s=19
											int sNull19 = r.readInt();
											if (sNull19 > 0) {
												PortalItem_Style19 tmpDi19 = ProtocolData
														.getInstance().new PortalItem_Style19();
												tmpDt.item_Style19 = tmpDi19;
												r.recordBegin();
												{
													tmpDi19.items = new ArrayList<ProtocolData.PortalItem_Style19_Child>();
													// Child count for style 19. A value of zero or less
													// leaves items empty.
													int length = r.readInt();
													if (length > 0) {
														for (int f1 = 0; f1 < length; f1++) {
															PortalItem_Style19_Child tmp2 = ProtocolData
																	.getInstance()
																	.new PortalItem_Style19_Child();
															r.recordBegin();
															{
																tmp2.actionUrl = r
																		.readString();
																tmp2.type = r
																		.readInt();
																tmp2.newCount = r
																		.readInt();
															}
															r.recordEnd();
															tmpDi19.items
																	.add(f1,
																			tmp2);
														}
													}
												}
												r.recordEnd();
											}

											// s=20
											int sNull20 = r.readInt();
											// Last flag of the entry. After it the entry record is
											// closed.
											if (sNull20 > 0) {
												PortalItem_Style20 tmpDi20 = ProtocolData
														.getInstance().new PortalItem_Style20();
												tmpDt.item_Style20 = tmpDi20;
												r.recordBegin();
												{
													tmpDi20.iD = r.readString();

													tmpDi20.leftIcon = r
															.readString();
													tmpDi20.left = r.readString();
													tmpDi20.leftHref = r
															.readString();

													tmpDi20.rightIcon = r
															.readString();

													tmpDi20.content = r
															.readString();

													tmpDi20.animateTimer = r
															.readInt();
													tmpDi20.animateOneScreenTimer = r
															.readInt();
													tmpDi20.animateType = r
															.readInt();

													tmpDi20.contentHref = r
															.readString();

												}
												r.recordEnd();
											}

										}
										// Closes the whole entry, including any sub-records read
										// above.
										r.recordEnd();

										tmpPortalForm.dataItemList_Tmp
												.add(j, tmpDt);

									}
								}

								// These form-level fields follow both item lists on the wire. They
								// are read even when both lists are empty.
								tmpPortalForm.formNextUpdateTimeSpan = r
										.readInt();
								tmpPortalForm.formNextUpdateInterfaceUrl = r
										.readString();
								tmpPortalForm.formName = r.readString();

								tmpPortalForm.newTabButtonCaption = r
										.readString();
								tmpPortalForm.newTabButtonAction = r
										.readString();
								tmpPortalForm.captionStyle = r.readString();

								// leftTime is the final field of a form record. It is read as 64
								// bits.
								tmpPortalForm.leftTime = r.readInt64();

							}
							// Closes the form record. The next form starts right after it.
							r.recordEnd();

							formList.add(i, tmpPortalForm);
						}
					}

					// Read once, after all forms, inside the outer record.
					focusFormName = r.readString();
				}
				r.recordEnd();
			}

			// Always taken from the reader, whether or not the body was parsed.
			resultState = r.getResult();
			errMsg = r.getErrorMsg();
		}
		private static final long serialVersionUID = 1L; // 移动标题

		public Response_4000(byte[] srchData) {
			super(srchData);
		}
	}

    public class Response_40006 extends BaseNdData {
        public int ticket;
        public String msg;
        public ArrayList<PortalForm> formList;
        public HeroItemList heroList;

        @Override
        void parseData(byte[] data) {
            NetReader netReader = new NetReader(data);
            // The whole body is read only when the reader accepts the buffer and the first int is
            // positive. Otherwise every field keeps its default and only resultState and errMsg
            // below get set.
            if(netReader.check() && netReader.readInt() > 0) {
                // Every record on the wire is bracketed by recordBegin/recordEnd, and each begin
                // must be paired with exactly one end in the same nesting order as the data.
                netReader.recordBegin();
                // Fields are read strictly in wire order. Reordering, adding or dropping any read
                // shifts every later value, so changes here must mirror the sender's layout.
                ticket = netReader.readInt();
                msg = netReader.readString();
                // The list is created even when the count is zero, so a parsed response has a
                // non-null, possibly empty formList.
                formList = new ArrayList<>();
                // A count of zero or less makes the loop below run zero times. The list then stays
                // empty rather than failing.
                int formCount = netReader.readInt();
                for (int i = 0; i < formCount; i++) {
                    // PortalForm is an inner (non-static) class, so it has to be created through
                    // an enclosing ProtocolData instance.
                    PortalForm portalForm = getInstance().new PortalForm();
                    netReader.recordBegin();
                    portalForm.style = netReader.readInt();
                    portalForm.caption = netReader.readString();
                    portalForm.subCaption = netReader.readString();
                    portalForm.groupIndex = netReader.readInt();
                    portalForm.tabButtonCaption = netReader.readString();
                    portalForm.tabButtonAction = netReader.readString();
                    portalForm.listButtonAction = netReader.readString();
                    // recordCount is a 64-bit value here, unlike the 32-bit recordCount of
                    // PortalItem_Style16 items.
                    portalForm.recordCount = netReader.readInt64();
                    portalForm.rowCol = netReader.readInt();
                    portalForm.align = netReader.readInt();
                    // The style number selects both the item class and the exact field layout that
                    // follows. The item count sits right after the form header in every branch.
                    if (portalForm.style == 1) {
                        // Only the branch that matches the style creates dataItemList. For any
                        // style outside 1 to 20 it stays null.
                        portalForm.dataItemList = new ArrayList();
                        int portalItemCount = netReader.readInt();
                        for (int i1 = 0; i1 < portalItemCount; i1++) {
                            PortalItem_Style1 portalItem_Style1 = getInstance().new PortalItem_Style1();
                            netReader.recordBegin();
                            portalItem_Style1.title = netReader.readString();
                            portalItem_Style1.img = netReader.readString();
                            portalItem_Style1.href = netReader.readString();
                            portalItem_Style1.timer = netReader.readInt();
                            portalItem_Style1.canNotChange = netReader.readInt();
                            portalItem_Style1.iD = netReader.readString();
                            netReader.recordEnd();
                            // add(index, item) with index equal to the current size appends, so
                            // list order equals wire order.
                            portalForm.dataItemList.add(i1, portalItem_Style1);
                        }
                    } else if (portalForm.style == 2) {
                        portalForm.dataItemList = new ArrayList();
                        int portalItemCount = netReader.readInt();
                        for (int i1 = 0; i1 < portalItemCount; i1++) {
                            PortalItem_Style2 portalItem_Style2 = getInstance().new PortalItem_Style2();
                            netReader.recordBegin();
                            portalItem_Style2.title = netReader.readString();
                            portalItem_Style2.img = netReader.readString();
                            portalItem_Style2.href = netReader.readString();
                            portalItem_Style2.iD = netReader.readString();
                            portalItem_Style2.maskImg = netReader.readString();
                            netReader.recordEnd();
                            portalForm.dataItemList.add(i1, portalItem_Style2);
                        }
                    } else if (portalForm.style == 3) {
                        portalForm.dataItemList = new ArrayList();
                        int portalItemCount = netReader.readInt();
                        for (int i1 = 0; i1 < portalItemCount; i1++) {
                            PortalItem_Style3 portalItem_Style3 = getInstance().new PortalItem_Style3();
                            netReader.recordBegin();
                            portalItem_Style3.leftIcon = netReader.readString();
                            portalItem_Style3.left = netReader.readString();
                            portalItem_Style3.leftHref = netReader.readString();
                            portalItem_Style3.rightIcon = netReader.readString();
                            portalItem_Style3.right = netReader.readString();
                            portalItem_Style3.rightHref = netReader.readString();
                            portalItem_Style3.hasSort = netReader.readInt();
                            portalItem_Style3.iD = netReader.readString();
                            portalItem_Style3.align = netReader.readInt();
                            portalItem_Style3.img = netReader.readString();
                            portalItem_Style3.maskImg = netReader.readString();
                            portalItem_Style3.introduce = netReader.readString();
                            portalItem_Style3.author = netReader.readString();
                            portalItem_Style3.rightInfo = netReader.readString();
                            portalItem_Style3.rightAction = netReader.readString();
                            netReader.recordEnd();
                            portalForm.dataItemList.add(i1, portalItem_Style3);
                        }
                    } else if (portalForm.style == 4) {
                        portalForm.dataItemList = new ArrayList();
                        int portalItemCount = netReader.readInt();
                        for (int i1 = 0; i1 < portalItemCount; i1++) {
                            PortalItem_Style4 portalItem_Style4 = getInstance().new PortalItem_Style4();
                            netReader.recordBegin();
                            portalItem_Style4.img = netReader.readString();
                            portalItem_Style4.title = netReader.readString();
                            portalItem_Style4.subTitleIcon = netReader.readString();
                            portalItem_Style4.subTitle = netReader.readString();
                            portalItem_Style4.introduce = netReader.readString();
                            portalItem_Style4.updateInfo = netReader.readString();
                            portalItem_Style4.star = netReader.readString();
                            portalItem_Style4.statInfo = netReader.readString();
                            portalItem_Style4.rightIcon = netReader.readString();
                            portalItem_Style4.rightInfo = netReader.readString();
                            portalItem_Style4.rightAction = netReader.readString();
                            portalItem_Style4.href = netReader.readString();
                            portalItem_Style4.iD = netReader.readString();
                            portalItem_Style4.rightImg = netReader.readString();
                            portalItem_Style4.rightImgText = netReader.readString();
                            portalItem_Style4.backGroundHref = netReader.readString();
                            portalItem_Style4.imgType = netReader.readInt();
                            portalItem_Style4.showType = netReader.readInt();
                            portalItem_Style4.isRecommend = netReader.readInt();
                            portalItem_Style4.rightModel = netReader.readInt();
                            portalItem_Style4.msgCount = netReader.readString();
                            portalItem_Style4.upCount = netReader.readString();
                            portalItem_Style4.rewardCoin = netReader.readString();
                            portalItem_Style4.chapterID = netReader.readString();
                            portalItem_Style4.maskImg = netReader.readString();
                            netReader.recordEnd();
                            portalForm.dataItemList.add(i1, portalItem_Style4);
                        }
                    } else if (portalForm.style == 5) {
                        portalForm.dataItemList = new ArrayList();
                        int portalItemCount = netReader.readInt();
                        for (int i1 = 0; i1 < portalItemCount; i1++) {
                            PortalItem_Style5 portalItem_Style5 = getInstance().new PortalItem_Style5();
                            netReader.recordBegin();
                            portalItem_Style5.title = netReader.readString();
                            portalItem_Style5.subTitle = netReader.readString();
                            portalItem_Style5.introduce = netReader.readString();
                            portalItem_Style5.innerHtml = netReader.readString();
                            portalItem_Style5.maxRows = netReader.readInt();
                            portalItem_Style5.iD = netReader.readString();
                            portalItem_Style5.href = netReader.readString();
                            netReader.recordEnd();
                            portalForm.dataItemList.add(i1, portalItem_Style5);
                        }
                    } else if (portalForm.style == 6) {
                        portalForm.dataItemList = new ArrayList();
                        int portalItemCount = netReader.readInt();
                        for (int i1 = 0; i1 < portalItemCount; i1++) {
                            PortalItem_Style6 portalItem_Style6 = getInstance().new PortalItem_Style6();
                            netReader.recordBegin();
                            portalItem_Style6.upButton = netReader.readString();
                            portalItem_Style6.centerButton = netReader.readString();
                            portalItem_Style6.centerButtonAction = netReader.readString();
                            portalItem_Style6.downButton = netReader.readString();
                            portalItem_Style6.iD = netReader.readString();
                            portalItem_Style6.upHref = netReader.readString();
                            portalItem_Style6.downHref = netReader.readString();
                            netReader.recordEnd();
                            portalForm.dataItemList.add(i1, portalItem_Style6);
                        }
                    } else if (portalForm.style == 7) {
                        portalForm.dataItemList = new ArrayList();
                        int portalItemCount = netReader.readInt();
                        for (int i1 = 0; i1 < portalItemCount; i1++) {
                            PortalItem_Style7 portalItem_Style7 = getInstance().new PortalItem_Style7();
                            netReader.recordBegin();
                            portalItem_Style7.mockType = netReader.readInt();
                            portalItem_Style7.caption = netReader.readString();
                            portalItem_Style7.img = netReader.readString();
                            portalItem_Style7.href = netReader.readString();
                            portalItem_Style7.iD = netReader.readString();
                            portalItem_Style7.resID = netReader.readString();
                            portalItem_Style7.checkFlag = netReader.readInt();
                            portalItem_Style7.showType = netReader.readInt();
                            portalItem_Style7.maskImg = netReader.readString();
                            netReader.recordEnd();
                            portalForm.dataItemList.add(i1, portalItem_Style7);
                        }
                    } else if (portalForm.style == 8) {
                        portalForm.dataItemList = new ArrayList();
                        int portalItemCount = netReader.readInt();
                        for (int i1 = 0; i1 < portalItemCount; i1++) {
                            PortalItem_Style8 portalItem_Style8 = getInstance().new PortalItem_Style8();
                            netReader.recordBegin();
                            portalItem_Style8.resID = netReader.readString();
                            portalItem_Style8.resType = netReader.readString();
                            portalItem_Style8.oldPandaResType = netReader.readString();
                            portalItem_Style8.img = netReader.readString();
                            portalItem_Style8.title = netReader.readString();
                            portalItem_Style8.priceIcon = netReader.readString();
                            portalItem_Style8.star = netReader.readString();
                            portalItem_Style8.hasCollect = netReader.readInt();
                            portalItem_Style8.flowerNum = netReader.readString();
                            portalItem_Style8.eggNum = netReader.readString();
                            portalItem_Style8.collectAction = netReader.readString();
                            portalItem_Style8.shareBookUrl = netReader.readString();
                            portalItem_Style8.bookOtherInfo = netReader.readString();
                            portalItem_Style8.hasFlower = netReader.readInt();
                            portalItem_Style8.hasEgg = netReader.readInt();
                            portalItem_Style8.iD = netReader.readString();
                            portalItem_Style8.titleMessage = netReader.readString();
                            portalItem_Style8.maskImg = netReader.readString();
                            portalItem_Style8.flowerAction = netReader.readString();
                            netReader.recordEnd();
                            portalForm.dataItemList.add(i1, portalItem_Style8);
                        }
                    } else if (portalForm.style == 9) {
                        portalForm.dataItemList = new ArrayList();
                        int portalItemCount = netReader.readInt();
                        for (int i1 = 0; i1 < portalItemCount; i1++) {
                            PortalItem_Style9 portalItem_Style9 = getInstance().new PortalItem_Style9();
                            netReader.recordBegin();
                            portalItem_Style9.img = netReader.readString();
                            portalItem_Style9.bookHref = netReader.readString();
                            portalItem_Style9.userName = netReader.readString();
                            portalItem_Style9.userNameHref = netReader.readString();
                            portalItem_Style9.subTitle = netReader.readString();
                            portalItem_Style9.commentTitle = netReader.readString();
                            portalItem_Style9.content = netReader.readString();
                            portalItem_Style9.statInfo = netReader.readString();
                            portalItem_Style9.score = netReader.readInt();
                            portalItem_Style9.upCount = netReader.readString();
                            portalItem_Style9.msgCount = netReader.readString();
                            portalItem_Style9.rewardCoin = netReader.readString();
                            portalItem_Style9.isClub = netReader.readInt();
                            portalItem_Style9.isUp = netReader.readInt();
                            portalItem_Style9.href = netReader.readString();
                            portalItem_Style9.replyHref = netReader.readString();
                            portalItem_Style9.maxRows = netReader.readInt();
                            portalItem_Style9.isCommentDetail = netReader.readInt();
                            portalItem_Style9.hasUpVote = netReader.readInt();
                            // A Style9 item carries its own nested child list in the middle of its
                            // record. The fields after the child loop belong to the parent item,
                            // not to the last child.
                            portalItem_Style9.childList = new ArrayList();
                            int portalItem_style9_ChildCount = netReader.readInt();
                            for (int i2 = 0; i2 < portalItem_style9_ChildCount;i2++) {
                                PortalItem_Style9_Child portalItem_Style9_Child = getInstance().new PortalItem_Style9_Child();
                                netReader.recordBegin();
                                portalItem_Style9_Child.img = netReader.readString();
                                portalItem_Style9_Child.bookHref = netReader.readString();
                                portalItem_Style9_Child.userName = netReader.readString();
                                portalItem_Style9_Child.userNameHref = netReader.readString();
                                portalItem_Style9_Child.subTitle = netReader.readString();
                                portalItem_Style9_Child.commentTitle = netReader.readString();
                                portalItem_Style9_Child.content = netReader.readString();
                                portalItem_Style9_Child.statInfo = netReader.readString();
                                portalItem_Style9_Child.score = netReader.readInt();
                                portalItem_Style9_Child.upCount = netReader.readString();
                                portalItem_Style9_Child.msgCount = netReader.readString();
                                portalItem_Style9_Child.rewardCoin = netReader.readString();
                                portalItem_Style9_Child.isClub = netReader.readInt();
                                portalItem_Style9_Child.isUp = netReader.readInt();
                                portalItem_Style9_Child.href = netReader.readString();
                                portalItem_Style9_Child.replyHref = netReader.readString();
                                portalItem_Style9_Child.maxRows = netReader.readInt();
                                portalItem_Style9_Child.isCommentDetail = netReader.readInt();
                                portalItem_Style9_Child.hasUpVote = netReader.readInt();
                                // Children carry commentID, iD, imgType and rightInfo inside their
                                // own record. The parent reads the same four fields only after all
                                // children are consumed.
                                portalItem_Style9_Child.commentID = netReader.readString();
                                portalItem_Style9_Child.iD = netReader.readString();
                                portalItem_Style9_Child.imgType = netReader.readInt();
                                portalItem_Style9_Child.rightInfo = netReader.readString();
                                netReader.recordEnd();
                                portalItem_Style9.childList.add(i2, portalItem_Style9_Child);
                            }
                            portalItem_Style9.commentID = netReader.readString();
                            portalItem_Style9.iD = netReader.readString();
                            portalItem_Style9.imgType = netReader.readInt();
                            portalItem_Style9.rightInfo = netReader.readString();
                            // supportList is read as one string, not as a list.
                            portalItem_Style9.supportList = netReader.readString();
                            // The control list reuses the Style7 item layout, so a change to the
                            // Style7 reads has to be repeated here to stay in step.
                            portalItem_Style9.controlList = new ArrayList();
                            int portalItemCount1 = netReader.readInt();
                            for (int i2 = 0; i2 < portalItemCount1; i2++) {
                                PortalItem_Style7 controlItem = getInstance().new PortalItem_Style7();
                                netReader.recordBegin();
                                controlItem.mockType = netReader.readInt();
                                controlItem.caption = netReader.readString();
                                controlItem.img = netReader.readString();
                                controlItem.href = netReader.readString();
                                controlItem.iD = netReader.readString();
                                controlItem.resID = netReader.readString();
                                controlItem.checkFlag = netReader.readInt();
                                controlItem.showType = netReader.readInt();
                                controlItem.maskImg = netReader.readString();
                                netReader.recordEnd();
                                portalItem_Style9.controlList.add(i2, controlItem);
                            }
                            // These three trailing fields come after the control list and before
                            // the Style9 record is closed.
                            portalItem_Style9.levelImgUrl = netReader.readString();
                            portalItem_Style9.giftImgUrl = netReader.readString();
                            portalItem_Style9.giftNum = netReader.readInt();
                            netReader.recordEnd();
                            portalForm.dataItemList.add(i1, portalItem_Style9);
                        }
                    } else if (portalForm.style == 10) {
                        portalForm.dataItemList = new ArrayList();
                        int portalItemCount = netReader.readInt();
                        for (int i1 = 0; i1 < portalItemCount; i1++) {
                            PortalItem_Style10 portalItem_Style10 = getInstance().new PortalItem_Style10();
                            netReader.recordBegin();
                            portalItem_Style10.img = netReader.readString();
                            portalItem_Style10.heroStarImg = netReader.readString();
                            portalItem_Style10.heroLevelImg = netReader.readString();
                            portalItem_Style10.heroStar = netReader.readInt();
                            portalItem_Style10.userAccount = netReader.readString();
                            portalItem_Style10.statInfo = netReader.readString();
                            portalItem_Style10.rightInfo = netReader.readString();
                            portalItem_Style10.heroAreaType = netReader.readInt();
                            portalItem_Style10.iD = netReader.readString();
                            portalItem_Style10.userNameHref = netReader.readString();
                            netReader.recordEnd();
                            portalForm.dataItemList.add(i1, portalItem_Style10);
                        }
                    } else if (portalForm.style == 11) {
                        portalForm.dataItemList = new ArrayList();
                        int portalItemCount = netReader.readInt();
                        for (int i1 = 0; i1 < portalItemCount; i1++) {
                            PortalItem_Style11 portalItem_Style11 = getInstance().new PortalItem_Style11();
                            netReader.recordBegin();
                            // Style11 items consist of a child list followed by a single iD, with
                            // nothing before the list.
                            portalItem_Style11.childList = new ArrayList();
                            int portalItem_style11_ChildCount = netReader.readInt();
                            for (int i2 = 0; i2 < portalItem_style11_ChildCount; i2++) {
                                PortalItem_Style11_Child portalItem_Style11_Child = getInstance().new PortalItem_Style11_Child();
                                netReader.recordBegin();
                                portalItem_Style11_Child.lengthInfo = netReader.readString();
                                portalItem_Style11_Child.messageInfo = netReader.readString();
                                portalItem_Style11_Child.ticketInfo = netReader.readString();
                                netReader.recordEnd();
                                portalItem_Style11.childList.add(i2, portalItem_Style11_Child);
                            }
                            portalItem_Style11.iD = netReader.readString();
                            netReader.recordEnd();
                            portalForm.dataItemList.add(i1, portalItem_Style11);
                        }
                    } else if (portalForm.style == 12) {
                        portalForm.dataItemList = new ArrayList();
                        int portalItemCount = netReader.readInt();
                        for (int i1 = 0; i1 < portalItemCount; i1++) {
                            PortalItem_Style12 portalItem_Style12 = getInstance().new PortalItem_Style12();
                            netReader.recordBegin();
                            portalItem_Style12.iD = netReader.readString();
                            portalItem_Style12.userRewardMessageInfo = netReader.readString();
                            portalItem_Style12.userRewardButtonCaption = netReader.readString();
                            portalItem_Style12.userRewardActionUrl = netReader.readString();
                            portalItem_Style12.rewardItemList = new ArrayList();
                            int portalItem_style12_ChildCount = netReader.readInt();
                            for (int i2 = 0; i2 < portalItem_style12_ChildCount; i2++) {
                                PortalItem_Style12_Child portalItem_Style12_Child = getInstance().new PortalItem_Style12_Child();
                                netReader.recordBegin();
                                portalItem_Style12_Child.caption = netReader.readString();
                                portalItem_Style12_Child.rewardImgType = netReader.readInt();
                                portalItem_Style12_Child.getCoinCount = netReader.readString();
                                netReader.recordEnd();
                                portalItem_Style12.rewardItemList.add(i2, portalItem_Style12_Child);
                            }
                            // giftDetailHref follows the reward list, even though it is declared
                            // before the list in PortalItem_Style12.
                            portalItem_Style12.giftDetailHref = netReader.readString();
                            netReader.recordEnd();
                            portalForm.dataItemList.add(i1, portalItem_Style12);
                        }
                    } else if (portalForm.style == 13) {
                        portalForm.dataItemList = new ArrayList();
                        int portalItemCount = netReader.readInt();
                        for (int i1 = 0; i1 < portalItemCount; i1++) {
                            PortalItem_Style13 portalItem_Style13 = getInstance().new PortalItem_Style13();
                            netReader.recordBegin();
                            portalItem_Style13.iD = netReader.readString();
                            portalItem_Style13.leftIcon = netReader.readString();
                            portalItem_Style13.left = netReader.readString();
                            portalItem_Style13.leftHref = netReader.readString();
                            portalItem_Style13.rightIcon = netReader.readString();
                            portalItem_Style13.right = netReader.readString();
                            portalItem_Style13.rightHref = netReader.readString();
                            portalItem_Style13.hasSort = netReader.readInt();
                            portalItem_Style13.animateTimer = netReader.readInt();
                            portalItem_Style13.animateOneScreenTimer = netReader.readInt();
                            portalItem_Style13.animateType = netReader.readInt();
                            netReader.recordEnd();
                            portalForm.dataItemList.add(i1, portalItem_Style13);
                        }
                    } else if (portalForm.style == 14) {
                        portalForm.dataItemList = new ArrayList();
                        int portalItemCount = netReader.readInt();
                        for (int i1 = 0; i1 < portalItemCount; i1++) {
                            PortalItem_Style14 portalItem_Style14 = getInstance().new PortalItem_Style14();
                            netReader.recordBegin();
                            portalItem_Style14.iD = netReader.readString();
                            portalItem_Style14.title = netReader.readString();
                            portalItem_Style14.content = netReader.readString();
                            portalItem_Style14.href = netReader.readString();
                            portalItem_Style14.maxLength = netReader.readInt();
                            portalItem_Style14.minLength = netReader.readInt();
                            netReader.recordEnd();
                            portalForm.dataItemList.add(i1, portalItem_Style14);
                        }
                    } else if (portalForm.style == 15) {
                        portalForm.dataItemList = new ArrayList();
                        int portalItemCount = netReader.readInt();
                        for (int i1 = 0; i1 < portalItemCount; i1++) {
                            PortalItem_Style15 portalItem_Style15 = getInstance().new PortalItem_Style15();
                            netReader.recordBegin();
                            portalItem_Style15.iD = netReader.readString();
                            portalItem_Style15.title = netReader.readString();
                            portalItem_Style15.subTitle = netReader.readString();
                            portalItem_Style15.img = netReader.readString();
                            portalItem_Style15.href = netReader.readString();
                            portalItem_Style15.author = netReader.readString();
                            portalItem_Style15.resID = netReader.readString();
                            portalItem_Style15.resType = netReader.readString();
                            portalItem_Style15.introduction = netReader.readString();
                            portalItem_Style15.tagCount = netReader.readInt();
                            portalItem_Style15.defaultSelCount = netReader.readInt();
                            portalItem_Style15.adminRecommendUrl = netReader.readString();
                            netReader.recordEnd();
                            portalForm.dataItemList.add(i1, portalItem_Style15);
                        }
                    } else if (portalForm.style == 16) {
                        portalForm.dataItemList = new ArrayList();
                        int portalItemCount = netReader.readInt();
                        for (int i1 = 0; i1 < portalItemCount; i1++) {
                            PortalItem_Style16 portalItem_Style16 = getInstance().new PortalItem_Style16();
                            netReader.recordBegin();
                            portalItem_Style16.iD = netReader.readString();
                            portalItem_Style16.href = netReader.readString();
                            // This recordCount is a 32-bit int, unlike the form-level recordCount.
                            portalItem_Style16.recordCount = netReader.readInt();
                            // Style16 items have no field after their child list, so the record
                            // closes right after the loop.
                            portalItem_Style16.childList = new ArrayList();
                            int portalItem_style16_ChildCount = netReader.readInt();
                            for (int i2 = 0; i2 < portalItem_style16_ChildCount; i2++) {
                                PortalItem_Style16_Child portalItem_Style16_Child = getInstance().new PortalItem_Style16_Child();
                                netReader.recordBegin();
                                portalItem_Style16_Child.title = netReader.readString();
                                portalItem_Style16_Child.href = netReader.readString();
                                portalItem_Style16_Child.isPrivate = netReader.readInt();
                                netReader.recordEnd();
                                portalItem_Style16.childList.add(i2, portalItem_Style16_Child);
                            }
                            netReader.recordEnd();
                            portalForm.dataItemList.add(i1, portalItem_Style16);
                        }
                    } else if (portalForm.style == 17) {
                        portalForm.dataItemList = new ArrayList();
                        int portalItemCount = netReader.readInt();
                        for (int i1 = 0; i1 < portalItemCount; i1++) {
                            PortalItem_Style17 portalItem_Style17 = getInstance().new PortalItem_Style17();
                            netReader.recordBegin();
                            portalItem_Style17.iD = netReader.readString();
                            portalItem_Style17.title = netReader.readString();
                            portalItem_Style17.subTitle = netReader.readString();
                            portalItem_Style17.extendTitle = netReader.readString();
                            portalItem_Style17.content = netReader.readString();
                            portalItem_Style17.introduction = netReader.readString();
                            portalItem_Style17.menuTitle = netReader.readString();
                            portalItem_Style17.href = netReader.readString();
                            portalItem_Style17.img = netReader.readString();
                            portalItem_Style17.upCount = netReader.readString();
                            portalItem_Style17.msgCount = netReader.readString();
                            portalItem_Style17.rewardCoin = netReader.readString();
                            portalItem_Style17.hasUpVote = netReader.readInt();
                            portalItem_Style17.chapterID = netReader.readString();
                            netReader.recordEnd();
                            portalForm.dataItemList.add(i1, portalItem_Style17);
                        }
                    } else if (portalForm.style == 18) {
                        portalForm.dataItemList = new ArrayList();
                        int portalItemCount = netReader.readInt();
                        for (int i1 = 0; i1 < portalItemCount; i1++) {
                            PortalItem_Style18 portalItem_Style18 = getInstance().new PortalItem_Style18();
                            netReader.recordBegin();
                            // num is read before the child count and is kept separately from
                            // items.size().
                            portalItem_Style18.num = netReader.readInt();
                            portalItem_Style18.items = new ArrayList();
                            int portalItem_style18_ChildCount = netReader.readInt();
                            for (int i2 = 0;i2 < portalItem_style18_ChildCount; i2++) {
                                PortalItem_Style18_Child portalItem_Style18_Child = getInstance().new PortalItem_Style18_Child();
                                netReader.recordBegin();
                                portalItem_Style18_Child.img = netReader.readString();
                                portalItem_Style18_Child.href = netReader.readString();
                                netReader.recordEnd();
                                portalItem_Style18.items.add(i2, portalItem_Style18_Child);
                            }
                            netReader.recordEnd();
                            portalForm.dataItemList.add(i1, portalItem_Style18);
                        }
                    } else if (portalForm.style == 19) {
                        portalForm.dataItemList = new ArrayList();
                        int portalItemCount = netReader.readInt();
                        for (int i1 = 0; i1 < portalItemCount; i1++){
                            PortalItem_Style19 portalItem_Style19 = getInstance().new PortalItem_Style19();
                            netReader.recordBegin();
                            // Style19 items hold only the child list.
                            portalItem_Style19.items = new ArrayList();
                            int portalItem_style19_ChildCount = netReader.readInt();
                            for (int i2 = 0; i2 < portalItem_style19_ChildCount; i2++) {
                               PortalItem_Style19_Child portalItem_Style19_Child = getInstance().new PortalItem_Style19_Child();
                                netReader.recordBegin();
                                portalItem_Style19_Child.actionUrl = netReader.readString();
                                portalItem_Style19_Child.type = netReader.readInt();
                                portalItem_Style19_Child.newCount = netReader.readInt();
                                netReader.recordEnd();
                                portalItem_Style19.items.add(i2, portalItem_Style19_Child);
                            }
                            netReader.recordEnd();
                            portalForm.dataItemList.add(i1, portalItem_Style19);
                        }
                    } else if (portalForm.style == 20) {
                        portalForm.dataItemList = new ArrayList();
                        int portalItemCount = netReader.readInt();
                        for (int i1 = 0; i1 < portalItemCount; i1++) {
                            PortalItem_Style20 portalItem_Style20 = getInstance().new PortalItem_Style20();
                            netReader.recordBegin();
                            portalItem_Style20.iD = netReader.readString();
                            portalItem_Style20.leftIcon = netReader.readString();
                            portalItem_Style20.left = netReader.readString();
                            portalItem_Style20.leftHref = netReader.readString();
                            portalItem_Style20.rightIcon = netReader.readString();
                            portalItem_Style20.content = netReader.readString();
                            portalItem_Style20.animateTimer = netReader.readInt();
                            portalItem_Style20.animateOneScreenTimer = netReader.readInt();
                            portalItem_Style20.animateType = netReader.readInt();
                            portalItem_Style20.contentHref = netReader.readString();
                            netReader.recordEnd();
                            portalForm.dataItemList.add(i1, portalItem_Style20);
                        }
                    } else {
                        int portalItemCount = netReader.readInt();
                        for (int i1 = 0; i1 < portalItemCount; i1++) {
                            netReader.recordBegin();
                            netReader.recordEnd();
                        }
                    }
                    // each entry carries one optional item per style, each behind a presence flag
                    portalForm.dataItemList_Tmp = new ArrayList();
                    int portalItem_StyleALLCount = netReader.readInt();
                    for (int i1 = 0; i1 < portalItem_StyleALLCount; i1++) {
                        PortalItem_StyleALL portalItem_StyleALL = getInstance().new PortalItem_StyleALL();
                        netReader.recordBegin();
                        // A positive flag means a Style1 record follows. A zero or negative flag
                        // means nothing follows and item_Style1 stays null. The same rule applies
                        // to all twenty flags below.
                        if (netReader.readInt() > 0) {
                            portalItem_StyleALL.item_Style1 = getInstance().new PortalItem_Style1();
                            netReader.recordBegin();
                            portalItem_StyleALL.item_Style1.title = netReader.readString();
                            portalItem_StyleALL.item_Style1.img = netReader.readString();
                            portalItem_StyleALL.item_Style1.href = netReader.readString();
                            portalItem_StyleALL.item_Style1.timer = netReader.readInt();
                            portalItem_StyleALL.item_Style1.canNotChange = netReader.readInt();
                            portalItem_StyleALL.item_Style1.iD = netReader.readString();
                            netReader.recordEnd();
                        }
                        // Flags are read one after another even when earlier ones are absent, so
                        // each entry always starts with the Style1 flag and ends with the Style20
                        // flag.
                        if (netReader.readInt() > 0) {
                            portalItem_StyleALL.item_Style2 = getInstance().new PortalItem_Style2();
                            netReader.recordBegin();
                            portalItem_StyleALL.item_Style2.title = netReader.readString();
                            portalItem_StyleALL.item_Style2.img = netReader.readString();
                            portalItem_StyleALL.item_Style2.href = netReader.readString();
                            portalItem_StyleALL.item_Style2.iD = netReader.readString();
                            portalItem_StyleALL.item_Style2.maskImg = netReader.readString();
                            netReader.recordEnd();
                        }
                        if (netReader.readInt() > 0) {
                            portalItem_StyleALL.item_Style3 = getInstance().new PortalItem_Style3();
                            netReader.recordBegin();
                            portalItem_StyleALL.item_Style3.leftIcon = netReader.readString();
                            portalItem_StyleALL.item_Style3.left = netReader.readString();
                            portalItem_StyleALL.item_Style3.leftHref = netReader.readString();
                            portalItem_StyleALL.item_Style3.rightIcon = netReader.readString();
                            portalItem_StyleALL.item_Style3.right = netReader.readString();
                            portalItem_StyleALL.item_Style3.rightHref = netReader.readString();
                            portalItem_StyleALL.item_Style3.hasSort = netReader.readInt();
                            portalItem_StyleALL.item_Style3.iD = netReader.readString();
                            portalItem_StyleALL.item_Style3.align = netReader.readInt();
                            portalItem_StyleALL.item_Style3.img = netReader.readString();
                            portalItem_StyleALL.item_Style3.maskImg = netReader.readString();
                            portalItem_StyleALL.item_Style3.introduce = netReader.readString();
                            portalItem_StyleALL.item_Style3.author = netReader.readString();
                            portalItem_StyleALL.item_Style3.rightInfo = netReader.readString();
                            portalItem_StyleALL.item_Style3.rightAction = netReader.readString();
                            netReader.recordEnd();
                        }
                        if (netReader.readInt() > 0) {
                            portalItem_StyleALL.item_Style4 = getInstance().new PortalItem_Style4();
                            netReader.recordBegin();
                            portalItem_StyleALL.item_Style4.img = netReader.readString();
                            portalItem_StyleALL.item_Style4.title = netReader.readString();
                            portalItem_StyleALL.item_Style4.subTitleIcon = netReader.readString();
                            portalItem_StyleALL.item_Style4.subTitle = netReader.readString();
                            portalItem_StyleALL.item_Style4.introduce = netReader.readString();
                            portalItem_StyleALL.item_Style4.updateInfo = netReader.readString();
                            portalItem_StyleALL.item_Style4.star = netReader.readString();
                            portalItem_StyleALL.item_Style4.statInfo = netReader.readString();
                            portalItem_StyleALL.item_Style4.rightIcon = netReader.readString();
                            portalItem_StyleALL.item_Style4.rightInfo = netReader.readString();
                            portalItem_StyleALL.item_Style4.rightAction = netReader.readString();
                            portalItem_StyleALL.item_Style4.href = netReader.readString();
                            portalItem_StyleALL.item_Style4.iD = netReader.readString();
                            portalItem_StyleALL.item_Style4.rightImg = netReader.readString();
                            portalItem_StyleALL.item_Style4.rightImgText = netReader.readString();
                            portalItem_StyleALL.item_Style4.backGroundHref = netReader.readString();
                            portalItem_StyleALL.item_Style4.imgType = netReader.readInt();
                            portalItem_StyleALL.item_Style4.showType = netReader.readInt();
                            portalItem_StyleALL.item_Style4.isRecommend = netReader.readInt();
                            portalItem_StyleALL.item_Style4.rightModel = netReader.readInt();
                            portalItem_StyleALL.item_Style4.msgCount = netReader.readString();
                            portalItem_StyleALL.item_Style4.upCount = netReader.readString();
                            portalItem_StyleALL.item_Style4.rewardCoin = netReader.readString();
                            portalItem_StyleALL.item_Style4.chapterID = netReader.readString();
                            portalItem_StyleALL.item_Style4.maskImg = netReader.readString();
                            netReader.recordEnd();
                        }
                        if (netReader.readInt() > 0) {
                            portalItem_StyleALL.item_Style5 = getInstance().new PortalItem_Style5();
                            netReader.recordBegin();
                            portalItem_StyleALL.item_Style5.title = netReader.readString();
                            portalItem_StyleALL.item_Style5.subTitle = netReader.readString();
                            portalItem_StyleALL.item_Style5.introduce = netReader.readString();
                            portalItem_StyleALL.item_Style5.innerHtml = netReader.readString();
                            portalItem_StyleALL.item_Style5.maxRows = netReader.readInt();
                            portalItem_StyleALL.item_Style5.iD = netReader.readString();
                            portalItem_StyleALL.item_Style5.href = netReader.readString();
                            netReader.recordEnd();
                        }
                        if (netReader.readInt() > 0) {
                            portalItem_StyleALL.item_Style6 = getInstance().new PortalItem_Style6();
                            netReader.recordBegin();
                            portalItem_StyleALL.item_Style6.upButton = netReader.readString();
                            portalItem_StyleALL.item_Style6.centerButton = netReader.readString();
                            portalItem_StyleALL.item_Style6.centerButtonAction = netReader.readString();
                            portalItem_StyleALL.item_Style6.downButton = netReader.readString();
                            portalItem_StyleALL.item_Style6.iD = netReader.readString();
                            portalItem_StyleALL.item_Style6.upHref = netReader.readString();
                            portalItem_StyleALL.item_Style6.downHref = netReader.readString();
                            netReader.recordEnd();
                        }
                        if (netReader.readInt() > 0) {
                            portalItem_StyleALL.item_Style7 = getInstance().new PortalItem_Style7();
                            netReader.recordBegin();
                            portalItem_StyleALL.item_Style7.mockType = netReader.readInt();
                            portalItem_StyleALL.item_Style7.caption = netReader.readString();
                            portalItem_StyleALL.item_Style7.img = netReader.readString();
                            portalItem_StyleALL.item_Style7.href = netReader.readString();
                            portalItem_StyleALL.item_Style7.iD = netReader.readString();
                            portalItem_StyleALL.item_Style7.resID = netReader.readString();
                            portalItem_StyleALL.item_Style7.checkFlag = netReader.readInt();
                            portalItem_StyleALL.item_Style7.showType = netReader.readInt();
                            portalItem_StyleALL.item_Style7.maskImg = netReader.readString();
                            netReader.recordEnd();
                        }
                        if (netReader.readInt() > 0) {
                            portalItem_StyleALL.item_Style8 = getInstance().new PortalItem_Style8();
                            netReader.recordBegin();
                            portalItem_StyleALL.item_Style8.resID = netReader.readString();
                            portalItem_StyleALL.item_Style8.resType = netReader.readString();
                            portalItem_StyleALL.item_Style8.oldPandaResType = netReader.readString();
                            portalItem_StyleALL.item_Style8.img = netReader.readString();
                            portalItem_StyleALL.item_Style8.title = netReader.readString();
                            portalItem_StyleALL.item_Style8.priceIcon = netReader.readString();
                            portalItem_StyleALL.item_Style8.star = netReader.readString();
                            portalItem_StyleALL.item_Style8.hasCollect = netReader.readInt();
                            portalItem_StyleALL.item_Style8.flowerNum = netReader.readString();
                            portalItem_StyleALL.item_Style8.eggNum = netReader.readString();
                            portalItem_StyleALL.item_Style8.collectAction = netReader.readString();
                            portalItem_StyleALL.item_Style8.shareBookUrl = netReader.readString();
                            portalItem_StyleALL.item_Style8.bookOtherInfo = netReader.readString();
                            portalItem_StyleALL.item_Style8.hasFlower = netReader.readInt();
                            portalItem_StyleALL.item_Style8.hasEgg = netReader.readInt();
                            portalItem_StyleALL.item_Style8.iD = netReader.readString();
                            portalItem_StyleALL.item_Style8.titleMessage = netReader.readString();
                            portalItem_StyleALL.item_Style8.maskImg = netReader.readString();
                            portalItem_StyleALL.item_Style8.flowerAction = netReader.readString();
                            netReader.recordEnd();
                        }
                        // The Style9 layout here matches the one in the style-9 branch above,
                        // including the nested children and the Style7 control list.
                        if (netReader.readInt() > 0) {
                            portalItem_StyleALL.item_Style9 = getInstance().new PortalItem_Style9();
                            netReader.recordBegin();
                            portalItem_StyleALL.item_Style9.img = netReader.readString();
                            portalItem_StyleALL.item_Style9.bookHref = netReader.readString();
                            portalItem_StyleALL.item_Style9.userName = netReader.readString();
                            portalItem_StyleALL.item_Style9.userNameHref = netReader.readString();
                            portalItem_StyleALL.item_Style9.subTitle = netReader.readString();
                            portalItem_StyleALL.item_Style9.commentTitle = netReader.readString();
                            portalItem_StyleALL.item_Style9.content = netReader.readString();
                            portalItem_StyleALL.item_Style9.statInfo = netReader.readString();
                            portalItem_StyleALL.item_Style9.score = netReader.readInt();
                            portalItem_StyleALL.item_Style9.upCount = netReader.readString();
                            portalItem_StyleALL.item_Style9.msgCount = netReader.readString();
                            portalItem_StyleALL.item_Style9.rewardCoin = netReader.readString();
                            portalItem_StyleALL.item_Style9.isClub = netReader.readInt();
                            portalItem_StyleALL.item_Style9.isUp = netReader.readInt();
                            portalItem_StyleALL.item_Style9.href = netReader.readString();
                            portalItem_StyleALL.item_Style9.replyHref = netReader.readString();
                            portalItem_StyleALL.item_Style9.maxRows = netReader.readInt();
                            portalItem_StyleALL.item_Style9.isCommentDetail = netReader.readInt();
                            portalItem_StyleALL.item_Style9.hasUpVote = netReader.readInt();
                            portalItem_StyleALL.item_Style9.childList = new ArrayList();
                            int portalItem_Style9_ChildCount1 = netReader.readInt();
                            for (int j = 0; j < portalItem_Style9_ChildCount1; j++) {
                                PortalItem_Style9_Child portalItem_Style9_ChildTmp = getInstance().new PortalItem_Style9_Child();
                                netReader.recordBegin();
                                portalItem_Style9_ChildTmp.img = netReader.readString();
                                portalItem_Style9_ChildTmp.bookHref = netReader.readString();
                                portalItem_Style9_ChildTmp.userName = netReader.readString();
                                portalItem_Style9_ChildTmp.userNameHref = netReader.readString();
                                portalItem_Style9_ChildTmp.subTitle = netReader.readString();
                                portalItem_Style9_ChildTmp.commentTitle = netReader.readString();
                                portalItem_Style9_ChildTmp.content = netReader.readString();
                                portalItem_Style9_ChildTmp.statInfo = netReader.readString();
                                portalItem_Style9_ChildTmp.score = netReader.readInt();
                                portalItem_Style9_ChildTmp.upCount = netReader.readString();
                                portalItem_Style9_ChildTmp.msgCount = netReader.readString();
                                portalItem_Style9_ChildTmp.rewardCoin = netReader.readString();
                                portalItem_Style9_ChildTmp.isClub = netReader.readInt();
                                portalItem_Style9_ChildTmp.isUp = netReader.readInt();
                                portalItem_Style9_ChildTmp.href = netReader.readString();
                                portalItem_Style9_ChildTmp.replyHref = netReader.readString();
                                portalItem_Style9_ChildTmp.maxRows = netReader.readInt();
                                portalItem_Style9_ChildTmp.isCommentDetail = netReader.readInt();
                                portalItem_Style9_ChildTmp.hasUpVote = netReader.readInt();
                                portalItem_Style9_ChildTmp.commentID = netReader.readString();
                                portalItem_Style9_ChildTmp.iD = netReader.readString();
                                portalItem_Style9_ChildTmp.imgType = netReader.readInt();
                                portalItem_Style9_ChildTmp.rightInfo = netReader.readString();
                                netReader.recordEnd();
                                portalItem_StyleALL.item_Style9.childList.add(j, portalItem_Style9_ChildTmp);
                            }
                            portalItem_StyleALL.item_Style9.commentID = netReader.readString();
                            portalItem_StyleALL.item_Style9.iD = netReader.readString();
                            portalItem_StyleALL.item_Style9.imgType = netReader.readInt();
                            portalItem_StyleALL.item_Style9.rightInfo = netReader.readString();
                            portalItem_StyleALL.item_Style9.supportList = netReader.readString();
                            portalItem_StyleALL.item_Style9.controlList = new ArrayList();
                            int portalItem_Style9_ChildCount = netReader.readInt();
                            for (int i4 = 0; i4 < portalItem_Style9_ChildCount; i4++) {
                                // Despite the variable name, control entries use the Style7
                                // layout.
                                PortalItem_Style7 portalItem_Style9_ChildTmp = getInstance().new PortalItem_Style7();
                                netReader.recordBegin();
                                portalItem_Style9_ChildTmp.mockType = netReader.readInt();
                                portalItem_Style9_ChildTmp.caption = netReader.readString();
                                portalItem_Style9_ChildTmp.img = netReader.readString();
                                portalItem_Style9_ChildTmp.href = netReader.readString();
                                portalItem_Style9_ChildTmp.iD = netReader.readString();
                                portalItem_Style9_ChildTmp.resID = netReader.readString();
                                portalItem_Style9_ChildTmp.checkFlag = netReader.readInt();
                                portalItem_Style9_ChildTmp.showType = netReader.readInt();
                                portalItem_Style9_ChildTmp.maskImg = netReader.readString();
                                netReader.recordEnd();
                                portalItem_StyleALL.item_Style9.controlList.add(i4, portalItem_Style9_ChildTmp);
                            }
                            portalItem_StyleALL.item_Style9.levelImgUrl = netReader.readString();
                            portalItem_StyleALL.item_Style9.giftImgUrl = netReader.readString();
                            portalItem_StyleALL.item_Style9.giftNum = netReader.readInt();
                            netReader.recordEnd();
                        }
                        if (netReader.readInt() > 0) {
                            portalItem_StyleALL.item_Style10 = getInstance().new PortalItem_Style10();
                            netReader.recordBegin();
                            portalItem_StyleALL.item_Style10.img = netReader.readString();
                            portalItem_StyleALL.item_Style10.heroStarImg = netReader.readString();
                            portalItem_StyleALL.item_Style10.heroLevelImg = netReader.readString();
                            portalItem_StyleALL.item_Style10.heroStar = netReader.readInt();
                            portalItem_StyleALL.item_Style10.userAccount = netReader.readString();
                            portalItem_StyleALL.item_Style10.statInfo = netReader.readString();
                            portalItem_StyleALL.item_Style10.rightInfo = netReader.readString();
                            portalItem_StyleALL.item_Style10.heroAreaType = netReader.readInt();
                            portalItem_StyleALL.item_Style10.iD = netReader.readString();
                            portalItem_StyleALL.item_Style10.userNameHref = netReader.readString();
                            netReader.recordEnd();
                        }
                        if (netReader.readInt() > 0) {
                            portalItem_StyleALL.item_Style11 = getInstance().new PortalItem_Style11();
                            netReader.recordBegin();
                            portalItem_StyleALL.item_Style11.childList = new ArrayList();
                            int portalItem_Style11_ChildCount1 = netReader.readInt();
                            for (int j = 0; j < portalItem_Style11_ChildCount1; j++) {
                                PortalItem_Style11_Child portalItem_Style11_Child = getInstance().new PortalItem_Style11_Child();
                                netReader.recordBegin();
                                portalItem_Style11_Child.lengthInfo = netReader.readString();
                                portalItem_Style11_Child.messageInfo = netReader.readString();
                                portalItem_Style11_Child.ticketInfo = netReader.readString();
                                netReader.recordEnd();
                                portalItem_StyleALL.item_Style11.childList.add(j, portalItem_Style11_Child);
                            }
                            portalItem_StyleALL.item_Style11.iD = netReader.readString();
                            netReader.recordEnd();
                        }
                        if (netReader.readInt() > 0) {
                            portalItem_StyleALL.item_Style12 = getInstance().new PortalItem_Style12();
                            netReader.recordBegin();
                            portalItem_StyleALL.item_Style12.iD = netReader.readString();
                            portalItem_StyleALL.item_Style12.userRewardMessageInfo = netReader.readString();
                            portalItem_StyleALL.item_Style12.userRewardButtonCaption = netReader.readString();
                            portalItem_StyleALL.item_Style12.userRewardActionUrl = netReader.readString();
                            portalItem_StyleALL.item_Style12.rewardItemList = new ArrayList();
                            int portalItem_Style12_ChildCount = netReader.readInt();
                            for (int j = 0; j < portalItem_Style12_ChildCount; j++) {
                                PortalItem_Style12_Child portalItem_Style12_Child = getInstance().new PortalItem_Style12_Child();
                                netReader.recordBegin();
                                portalItem_Style12_Child.caption = netReader.readString();
                                portalItem_Style12_Child.rewardImgType = netReader.readInt();
                                portalItem_Style12_Child.getCoinCount = netReader.readString();
                                netReader.recordEnd();
                                portalItem_StyleALL.item_Style12.rewardItemList.add(j, portalItem_Style12_Child);
                            }
                            portalItem_StyleALL.item_Style12.giftDetailHref = netReader.readString();
                            netReader.recordEnd();
                        }
                        if (netReader.readInt() > 0) {
                            portalItem_StyleALL.item_Style13 = getInstance().new PortalItem_Style13();
                            netReader.recordBegin();
                            portalItem_StyleALL.item_Style13.iD = netReader.readString();
                            portalItem_StyleALL.item_Style13.leftIcon = netReader.readString();
                            portalItem_StyleALL.item_Style13.left = netReader.readString();
                            portalItem_StyleALL.item_Style13.leftHref = netReader.readString();
                            portalItem_StyleALL.item_Style13.rightIcon = netReader.readString();
                            portalItem_StyleALL.item_Style13.right = netReader.readString();
                            portalItem_StyleALL.item_Style13.rightHref = netReader.readString();
                            portalItem_StyleALL.item_Style13.hasSort = netReader.readInt();
                            portalItem_StyleALL.item_Style13.animateTimer = netReader.readInt();
                            portalItem_StyleALL.item_Style13.animateOneScreenTimer = netReader.readInt();
                            portalItem_StyleALL.item_Style13.animateType = netReader.readInt();
                            netReader.recordEnd();
                        }
                        if (netReader.readInt() > 0) {
                            portalItem_StyleALL.item_Style14 = getInstance().new PortalItem_Style14();
                            netReader.recordBegin();
                            portalItem_StyleALL.item_Style14.iD = netReader.readString();
                            portalItem_StyleALL.item_Style14.title = netReader.readString();
                            portalItem_StyleALL.item_Style14.content = netReader.readString();
                            portalItem_StyleALL.item_Style14.href = netReader.readString();
                            portalItem_StyleALL.item_Style14.maxLength = netReader.readInt();
                            portalItem_StyleALL.item_Style14.minLength = netReader.readInt();
                            netReader.recordEnd();
                        }
                        if (netReader.readInt() > 0) {
                            portalItem_StyleALL.item_Style15 = getInstance().new PortalItem_Style15();
                            netReader.recordBegin();
                            portalItem_StyleALL.item_Style15.iD = netReader.readString();
                            portalItem_StyleALL.item_Style15.title = netReader.readString();
                            portalItem_StyleALL.item_Style15.subTitle = netReader.readString();
                            portalItem_StyleALL.item_Style15.img = netReader.readString();
                            portalItem_StyleALL.item_Style15.href = netReader.readString();
                            portalItem_StyleALL.item_Style15.author = netReader.readString();
                            portalItem_StyleALL.item_Style15.resID = netReader.readString();
                            portalItem_StyleALL.item_Style15.resType = netReader.readString();
                            portalItem_StyleALL.item_Style15.introduction = netReader.readString();
                            portalItem_StyleALL.item_Style15.tagCount = netReader.readInt();
                            portalItem_StyleALL.item_Style15.defaultSelCount = netReader.readInt();
                            portalItem_StyleALL.item_Style15.adminRecommendUrl = netReader.readString();
                            netReader.recordEnd();
                        }
                        if (netReader.readInt() > 0) {
                            portalItem_StyleALL.item_Style16 = getInstance().new PortalItem_Style16();
                            netReader.recordBegin();
                            portalItem_StyleALL.item_Style16.iD = netReader.readString();
                            portalItem_StyleALL.item_Style16.href = netReader.readString();
                            portalItem_StyleALL.item_Style16.recordCount = netReader.readInt();
                            portalItem_StyleALL.item_Style16.childList = new ArrayList();
                            int portalItem_Style16_ChildCount = netReader.readInt();
                            for (int j = 0; j < portalItem_Style16_ChildCount; j++) {
                                PortalItem_Style16_Child portalItem_Style16_Child = getInstance().new PortalItem_Style16_Child();
                                netReader.recordBegin();
                                portalItem_Style16_Child.title = netReader.readString();
                                portalItem_Style16_Child.href = netReader.readString();
                                portalItem_Style16_Child.isPrivate = netReader.readInt();
                                netReader.recordEnd();
                                portalItem_StyleALL.item_Style16.childList.add(j, portalItem_Style16_Child);
                            }
                            netReader.recordEnd();
                        }
                        if (netReader.readInt() > 0) {
                            portalItem_StyleALL.item_Style17 = getInstance().new PortalItem_Style17();
                            netReader.recordBegin();
                            portalItem_StyleALL.item_Style17.iD = netReader.readString();
                            portalItem_StyleALL.item_Style17.title = netReader.readString();
                            portalItem_StyleALL.item_Style17.subTitle = netReader.readString();
                            portalItem_StyleALL.item_Style17.extendTitle = netReader.readString();
                            portalItem_StyleALL.item_Style17.content = netReader.readString();
                            portalItem_StyleALL.item_Style17.introduction = netReader.readString();
                            portalItem_StyleALL.item_Style17.menuTitle = netReader.readString();
                            portalItem_StyleALL.item_Style17.href = netReader.readString();
                            portalItem_StyleALL.item_Style17.img = netReader.readString();
                            portalItem_StyleALL.item_Style17.upCount = netReader.readString();
                            portalItem_StyleALL.item_Style17.msgCount = netReader.readString();
                            portalItem_StyleALL.item_Style17.rewardCoin = netReader.readString();
                            portalItem_StyleALL.item_Style17.hasUpVote = netReader.readInt();
                            portalItem_StyleALL.item_Style17.chapterID = netReader.readString();
                            netReader.recordEnd();
                        }
                        if (netReader.readInt() > 0) {
                            portalItem_StyleALL.item_Style18 = getInstance().new PortalItem_Style18();
                            netReader.recordBegin();
                            portalItem_StyleALL.item_Style18.num = netReader.readInt();
                            portalItem_StyleALL.item_Style18.items = new ArrayList();
                            int portalItem_Style18_ChildCount = netReader.readInt();
                            for (int j = 0;j < portalItem_Style18_ChildCount; j++) {
                                PortalItem_Style18_Child portalItem_Style18_Child = getInstance().new PortalItem_Style18_Child();
                                netReader.recordBegin();
                                portalItem_Style18_Child.img = netReader.readString();
                                portalItem_Style18_Child.href = netReader.readString();
                                netReader.recordEnd();
                                portalItem_StyleALL.item_Style18.items.add(j, portalItem_Style18_Child);
                            }
                            netReader.recordEnd();
                        }
                        if (netReader.readInt() > 0) {
                            portalItem_StyleALL.item_Style19 = getInstance().new PortalItem_Style19();
                            netReader.recordBegin();
                            portalItem_StyleALL.item_Style19.items = new ArrayList();
                            int portalItem_Style19_ChildCount = netReader.readInt();
                            for (int j = 0; j < portalItem_Style19_ChildCount; j++) {
                                PortalItem_Style19_Child portalItem_Style19_Child = getInstance().new PortalItem_Style19_Child();
                                netReader.recordBegin();
                                portalItem_Style19_Child.actionUrl = netReader.readString();
                                portalItem_Style19_Child.type = netReader.readInt();
                                portalItem_Style19_Child.newCount = netReader.readInt();
                                netReader.recordEnd();
                                portalItem_StyleALL.item_Style19.items.add(j, portalItem_Style19_Child);
                            }
                            netReader.recordEnd();
                        }
                        if (netReader.readInt() > 0) {
                            portalItem_StyleALL.item_Style20 = getInstance().new PortalItem_Style20();
                            netReader.recordBegin();
                            portalItem_StyleALL.item_Style20.iD = netReader.readString();
                            portalItem_StyleALL.item_Style20.leftIcon = netReader.readString();
                            portalItem_StyleALL.item_Style20.left = netReader.readString();
                            portalItem_StyleALL.item_Style20.leftHref = netReader.readString();
                            portalItem_StyleALL.item_Style20.rightIcon = netReader.readString();
                            portalItem_StyleALL.item_Style20.content = netReader.readString();
                            portalItem_StyleALL.item_Style20.animateTimer = netReader.readInt();
                            portalItem_StyleALL.item_Style20.animateOneScreenTimer = netReader.readInt();
                            portalItem_StyleALL.item_Style20.animateType = netReader.readInt();
                            portalItem_StyleALL.item_Style20.contentHref = netReader.readString();
                            netReader.recordEnd();
                        }
                        // This closes the entry record opened before the twenty flags.
                        netReader.recordEnd();
                        portalForm.dataItemList_Tmp.add(i1, portalItem_StyleALL);
                    }
                    // These form trailer fields come after both item lists, so a form record is
                    // laid out as: header, styled items, all-style entries, then trailer.
                    portalForm.formNextUpdateTimeSpan = netReader.readInt();
                    portalForm.formNextUpdateInterfaceUrl = netReader.readString();
                    portalForm.formName = netReader.readString();
                    portalForm.newTabButtonCaption = netReader.readString();
                    portalForm.newTabButtonAction = netReader.readString();
                    portalForm.captionStyle = netReader.readString();
                    // leftTime is read as 64-bit, like recordCount in the header.
                    portalForm.leftTime = netReader.readInt64();
                    netReader.recordEnd();
                    formList.add(i, portalForm);
                }
                // The hero list is optional and guarded by a presence flag. When the flag is zero
                // or less, heroList stays null.
                if (netReader.readInt() > 0) {
                    heroList = getInstance().new HeroItemList();
                    netReader.recordBegin();
                    heroList.formList = new ArrayList();
                    // Hero forms use the same record layout as the top-level forms, so the same
                    // per-style reads are repeated for each of them.
                    int heroListFormListNum = netReader.readInt();
                    for (int h = 0; h < heroListFormListNum; h++) {
                        PortalForm heroListForm = getInstance().new PortalForm();
                        netReader.recordBegin();
                        heroListForm.style = netReader.readInt();
                        heroListForm.caption = netReader.readString();
                        heroListForm.subCaption = netReader.readString();
                        heroListForm.groupIndex = netReader.readInt();
                        heroListForm.tabButtonCaption = netReader.readString();
                        heroListForm.tabButtonAction = netReader.readString();
                        heroListForm.listButtonAction = netReader.readString();
                        heroListForm.recordCount = netReader.readInt64();
                        heroListForm.rowCol = netReader.readInt();
                        heroListForm.align = netReader.readInt();
                        // This style branching matches the top-level form parsing one to one. A
                        // change to any item layout has to be made in both places, and also in the
                        // all-style section.
                        if (heroListForm.style == 1) {
                            heroListForm.dataItemList = new ArrayList();
                            int idtemLen = netReader.readInt();
                            for (int i = 0; i < idtemLen; i++) {
                                PortalItem_Style1 temp = getInstance().new PortalItem_Style1();
                                netReader.recordBegin();
                                temp.title = netReader.readString();
                                temp.img = netReader.readString();
                                temp.href = netReader.readString();
                                temp.timer = netReader.readInt();
                                temp.canNotChange = netReader.readInt();
                                temp.iD = netReader.readString();
                                netReader.recordEnd();
                                heroListForm.dataItemList.add(i, temp);
                            }
                        } else if (heroListForm.style == 2) {
                            heroListForm.dataItemList = new ArrayList();
                            int idtemLen = netReader.readInt();
                            for (int i = 0; i < idtemLen; i++) {
                                PortalItem_Style2 temp = getInstance().new PortalItem_Style2();
                                netReader.recordBegin();
                                temp.title = netReader.readString();
                                temp.img = netReader.readString();
                                temp.href = netReader.readString();
                                temp.iD = netReader.readString();
                                temp.maskImg = netReader.readString();
                                netReader.recordEnd();
                                heroListForm.dataItemList.add(i, temp);
                            }
                        } else if (heroListForm.style == 3) {
                            heroListForm.dataItemList = new ArrayList();
                            int idtemLen = netReader.readInt();
                            for (int i = 0; i < idtemLen; i++) {
                                PortalItem_Style3 temp = getInstance().new PortalItem_Style3();
                                netReader.recordBegin();
                                temp.leftIcon = netReader.readString();
                                temp.left = netReader.readString();
                                temp.leftHref = netReader.readString();
                                temp.rightIcon = netReader.readString();
                                temp.right = netReader.readString();
                                temp.rightHref = netReader.readString();
                                temp.hasSort = netReader.readInt();
                                temp.iD = netReader.readString();
                                temp.align = netReader.readInt();
                                temp.img = netReader.readString();
                                temp.maskImg = netReader.readString();
                                temp.introduce = netReader.readString();
                                temp.author = netReader.readString();
                                temp.rightInfo = netReader.readString();
                                temp.rightAction = netReader.readString();
                                netReader.recordEnd();
                                heroListForm.dataItemList.add(i, temp);
                            }
                        } else if (heroListForm.style == 4) {
                            heroListForm.dataItemList = new ArrayList();
                            int idtemLen = netReader.readInt();
                            for (int i = 0; i < idtemLen; i++) {
                                PortalItem_Style4 temp = getInstance().new PortalItem_Style4();
                                netReader.recordBegin();
                                temp.img = netReader.readString();
                                temp.title = netReader.readString();
                                temp.subTitleIcon = netReader.readString();
                                temp.subTitle = netReader.readString();
                                temp.introduce = netReader.readString();
                                temp.updateInfo = netReader.readString();
                                temp.star = netReader.readString();
                                temp.statInfo = netReader.readString();
                                temp.rightIcon = netReader.readString();
                                temp.rightInfo = netReader.readString();
                                temp.rightAction = netReader.readString();
                                temp.href = netReader.readString();
                                temp.iD = netReader.readString();
                                temp.rightImg = netReader.readString();
                                temp.rightImgText = netReader.readString();
                                temp.backGroundHref = netReader.readString();
                                temp.imgType = netReader.readInt();
                                temp.showType = netReader.readInt();
                                temp.isRecommend = netReader.readInt();
                                temp.rightModel = netReader.readInt();
                                temp.msgCount = netReader.readString();
                                temp.upCount = netReader.readString();
                                temp.rewardCoin = netReader.readString();
                                temp.chapterID = netReader.readString();
                                temp.maskImg = netReader.readString();
                                netReader.recordEnd();
                                heroListForm.dataItemList.add(i, temp);
                            }
                        } else if (heroListForm.style == 5) {
                            heroListForm.dataItemList = new ArrayList();
                            int idtemLen = netReader.readInt();
                            for (int i = 0; i < idtemLen; i++) {
                                PortalItem_Style5 temp = getInstance().new PortalItem_Style5();
                                netReader.recordBegin();
                                temp.title = netReader.readString();
                                temp.subTitle = netReader.readString();
                                temp.introduce = netReader.readString();
                                temp.innerHtml = netReader.readString();
                                temp.maxRows = netReader.readInt();
                                temp.iD = netReader.readString();
                                temp.href = netReader.readString();
                                netReader.recordEnd();
                                heroListForm.dataItemList.add(i, temp);
                            }
                        } else if (heroListForm.style == 6) {
                            heroListForm.dataItemList = new ArrayList();
                            int idtemLen = netReader.readInt();
                            for (int i = 0; i < idtemLen; i++) {
                                PortalItem_Style6 temp = getInstance().new PortalItem_Style6();
                                netReader.recordBegin();
                                temp.upButton = netReader.readString();
                                temp.centerButton = netReader.readString();
                                temp.centerButtonAction = netReader.readString();
                                temp.downButton = netReader.readString();
                                temp.iD = netReader.readString();
                                temp.upHref = netReader.readString();
                                temp.downHref = netReader.readString();
                                netReader.recordEnd();
                                heroListForm.dataItemList.add(i, temp);
                            }
                        } else if (heroListForm.style == 7) {
                            heroListForm.dataItemList = new ArrayList();
                            int idtemLen = netReader.readInt();
                            for (int i = 0; i < idtemLen; i++) {
                                PortalItem_Style7 temp = getInstance().new PortalItem_Style7();
                                netReader.recordBegin();
                                temp.mockType = netReader.readInt();
                                temp.caption = netReader.readString();
                                temp.img = netReader.readString();
                                temp.href = netReader.readString();
                                temp.iD = netReader.readString();
                                temp.resID = netReader.readString();
                                temp.checkFlag = netReader.readInt();
                                temp.showType = netReader.readInt();
                                temp.maskImg = netReader.readString();
                                netReader.recordEnd();
                                heroListForm.dataItemList.add(i, temp);
                            }
                        } else if (heroListForm.style == 8) {
                            heroListForm.dataItemList = new ArrayList();
                            int idtemLen = netReader.readInt();
                            for (int i = 0; i < idtemLen; i++) {
                                PortalItem_Style8 temp = getInstance().new PortalItem_Style8();
                                netReader.recordBegin();
                                temp.resID = netReader.readString();
                                temp.resType = netReader.readString();
                                temp.oldPandaResType = netReader.readString();
                                temp.img = netReader.readString();
                                temp.title = netReader.readString();
                                temp.priceIcon = netReader.readString();
                                temp.star = netReader.readString();
                                temp.hasCollect = netReader.readInt();
                                temp.flowerNum = netReader.readString();
                                temp.eggNum = netReader.readString();
                                temp.collectAction = netReader.readString();
                                temp.shareBookUrl = netReader.readString();
                                temp.bookOtherInfo = netReader.readString();
                                temp.hasFlower = netReader.readInt();
                                temp.hasEgg = netReader.readInt();
                                temp.iD = netReader.readString();
                                temp.titleMessage = netReader.readString();
                                temp.maskImg = netReader.readString();
                                temp.flowerAction = netReader.readString();
                                netReader.recordEnd();
                                heroListForm.dataItemList.add(i, temp);
                            }
                        } else if (heroListForm.style == 9) {
                            heroListForm.dataItemList = new ArrayList();
                            int idtemLen = netReader.readInt();
                            for (int i = 0; i < idtemLen; i++) {
                                PortalItem_Style9 temp = getInstance().new PortalItem_Style9();
                                netReader.recordBegin();
                                temp.img = netReader.readString();
                                temp.bookHref = netReader.readString();
                                temp.userName = netReader.readString();
                                temp.userNameHref = netReader.readString();
                                temp.subTitle = netReader.readString();
                                temp.commentTitle = netReader.readString();
                                temp.content = netReader.readString();
                                temp.statInfo = netReader.readString();
                                temp.score = netReader.readInt();
                                temp.upCount = netReader.readString();
                                temp.msgCount = netReader.readString();
                                temp.rewardCoin = netReader.readString();
                                temp.isClub = netReader.readInt();
                                temp.isUp = netReader.readInt();
                                temp.href = netReader.readString();
                                temp.replyHref = netReader.readString();
                                temp.maxRows = netReader.readInt();
                                temp.isCommentDetail = netReader.readInt();
                                temp.hasUpVote = netReader.readInt();
                                // The local int named childList holds the child count, not the
                                // list, and it shadows the field's name only within this loop.
                                temp.childList = new ArrayList();
                                int childList = netReader.readInt();
                                for (int j = 0; j < childList; j++) {
                                    PortalItem_Style9_Child tempChild = getInstance().new PortalItem_Style9_Child();
                                    netReader.recordBegin();
                                    tempChild.img = netReader.readString();
                                    tempChild.bookHref = netReader.readString();
                                    tempChild.userName = netReader.readString();
                                    tempChild.userNameHref = netReader.readString();
                                    tempChild.subTitle = netReader.readString();
                                    tempChild.commentTitle = netReader.readString();
                                    tempChild.content = netReader.readString();
                                    tempChild.statInfo = netReader.readString();
                                    tempChild.score = netReader.readInt();
                                    tempChild.upCount = netReader.readString();
                                    tempChild.msgCount = netReader.readString();
                                    tempChild.rewardCoin = netReader.readString();
                                    tempChild.isClub = netReader.readInt();
                                    tempChild.isUp = netReader.readInt();
                                    tempChild.href = netReader.readString();
                                    tempChild.replyHref = netReader.readString();
                                    tempChild.maxRows = netReader.readInt();
                                    tempChild.isCommentDetail = netReader.readInt();
                                    tempChild.hasUpVote = netReader.readInt();
                                    tempChild.commentID = netReader.readString();
                                    tempChild.iD = netReader.readString();
                                    tempChild.imgType = netReader.readInt();
                                    tempChild.rightInfo = netReader.readString();
                                    netReader.recordEnd();
                                    temp.childList.add(j, tempChild);
                                }
                                temp.commentID = netReader.readString();
                                temp.iD = netReader.readString();
                                temp.imgType = netReader.readInt();
                                temp.rightInfo = netReader.readString();
                                temp.supportList = netReader.readString();
                                temp.controlList = new ArrayList();
                                int portalItem_Style9_ChildLen = netReader.readInt();
                                for (int j = 0; j < portalItem_Style9_ChildLen; j++) {
                                    PortalItem_Style7 portalItem_Style7 = getInstance().new PortalItem_Style7();
                                    netReader.recordBegin();
                                    portalItem_Style7.mockType = netReader.readInt();
                                    portalItem_Style7.caption = netReader.readString();
                                    portalItem_Style7.img = netReader.readString();
                                    portalItem_Style7.href = netReader.readString();
                                    portalItem_Style7.iD = netReader.readString();
                                    portalItem_Style7.resID = netReader.readString();
                                    portalItem_Style7.checkFlag = netReader.readInt();
                                    portalItem_Style7.showType = netReader.readInt();
                                    portalItem_Style7.maskImg = netReader.readString();
                                    netReader.recordEnd();
                                    temp.controlList.add(j, portalItem_Style7);
                                }
                                temp.levelImgUrl = netReader.readString();
                                temp.giftImgUrl = netReader.readString();
                                temp.giftNum = netReader.readInt();
                                netReader.recordEnd();
                                heroListForm.dataItemList.add(i, temp);
                            }
                        } else if (heroListForm.style == 10) {
                            heroListForm.dataItemList = new ArrayList();
                            int idtemLen = netReader.readInt();
                            for (int i = 0; i < idtemLen; i++) {
                                PortalItem_Style10 temp = getInstance().new PortalItem_Style10();
                                netReader.recordBegin();
                                temp.img = netReader.readString();
                                temp.heroStarImg = netReader.readString();
                                temp.heroLevelImg = netReader.readString();
                                temp.heroStar = netReader.readInt();
                                temp.userAccount = netReader.readString();
                                temp.statInfo = netReader.readString();
                                temp.rightInfo = netReader.readString();
                                temp.heroAreaType = netReader.readInt();
                                temp.iD = netReader.readString();
                                temp.userNameHref = netReader.readString();
                                netReader.recordEnd();
                                heroListForm.dataItemList.add(i, temp);
                            }
                        } else if (heroListForm.style == 11) {
                            heroListForm.dataItemList = new ArrayList();
                            int idtemLen = netReader.readInt();
                            for (int i = 0; i < idtemLen; i++) {
                                PortalItem_Style11 temp = getInstance().new PortalItem_Style11();
                                netReader.recordBegin();
                                temp.childList = new ArrayList();
                                int portalItem_style11_ChildLen = netReader.readInt();
                                for(int j = 0; j < portalItem_style11_ChildLen; j++) {
                                    PortalItem_Style11_Child portalItem_Style11_Child1 = getInstance().new PortalItem_Style11_Child();
                                    netReader.recordBegin();
                                    portalItem_Style11_Child1.lengthInfo = netReader.readString();
                                    portalItem_Style11_Child1.messageInfo = netReader.readString();
                                    portalItem_Style11_Child1.ticketInfo = netReader.readString();
                                    netReader.recordEnd();
                                    temp.childList.add(j, portalItem_Style11_Child1);
                                }
                                temp.iD = netReader.readString();
                                netReader.recordEnd();
                                heroListForm.dataItemList.add(i, temp);
                            }
                        } else if (heroListForm.style == 12) {
                            heroListForm.dataItemList = new ArrayList();
                            int idtemLen = netReader.readInt();
                            for (int i = 0; i < idtemLen; i++) {
                                PortalItem_Style12 temp = getInstance().new PortalItem_Style12();
                                netReader.recordBegin();
                                temp.iD = netReader.readString();
                                temp.userRewardMessageInfo = netReader.readString();
                                temp.userRewardButtonCaption = netReader.readString();
                                temp.userRewardActionUrl = netReader.readString();
                                temp.rewardItemList = new ArrayList();
                                int portalItem_style12_ChildLen = netReader.readInt();
                                for (int j = 0; j < portalItem_style12_ChildLen; j++) {
                                    PortalItem_Style12_Child portalItem_style12_Child1 = getInstance().new PortalItem_Style12_Child();
                                    netReader.recordBegin();
                                    portalItem_style12_Child1.caption = netReader.readString();
                                    portalItem_style12_Child1.rewardImgType = netReader.readInt();
                                    portalItem_style12_Child1.getCoinCount = netReader.readString();
                                    netReader.recordEnd();
                                    temp.rewardItemList.add(j, portalItem_style12_Child1);
                                }
                                temp.giftDetailHref = netReader.readString();
                                netReader.recordEnd();
                                heroListForm.dataItemList.add(i, temp);
                            }
                        } else if (heroListForm.style == 13) {
                            heroListForm.dataItemList = new ArrayList();
                            int idtemLen = netReader.readInt();
                            for (int i = 0; i < idtemLen; i++) {
                                PortalItem_Style13 temp = getInstance().new PortalItem_Style13();
                                netReader.recordBegin();
                                temp.iD = netReader.readString();
                                temp.leftIcon = netReader.readString();
                                temp.left = netReader.readString();
                                temp.leftHref = netReader.readString();
                                temp.rightIcon = netReader.readString();
                                temp.right = netReader.readString();
                                temp.rightHref = netReader.readString();
                                temp.hasSort = netReader.readInt();
                                temp.animateTimer = netReader.readInt();
                                temp.animateOneScreenTimer = netReader.readInt();
                                temp.animateType = netReader.readInt();
                                netReader.recordEnd();
                                heroListForm.dataItemList.add(i, temp);
                            }
                        } else if (heroListForm.style == 14) {
                            heroListForm.dataItemList = new ArrayList();
                            int idtemLen = netReader.readInt();
                            for (int i = 0; i < idtemLen; i++) {
                                PortalItem_Style14 temp = getInstance().new PortalItem_Style14();
                                netReader.recordBegin();
                                temp.iD = netReader.readString();
                                temp.title = netReader.readString();
                                temp.content = netReader.readString();
                                temp.href = netReader.readString();
                                temp.maxLength = netReader.readInt();
                                temp.minLength = netReader.readInt();
                                netReader.recordEnd();
                                heroListForm.dataItemList.add(i, temp);
                            }
                        } else if (heroListForm.style == 15) {
                            heroListForm.dataItemList = new ArrayList();
                            int idtemLen = netReader.readInt();
                            for (int i = 0; i < idtemLen; i++) {
                                PortalItem_Style15 temp = getInstance().new PortalItem_Style15();
                                netReader.recordBegin();
                                temp.iD = netReader.readString();
                                temp.title = netReader.readString();
                                temp.subTitle = netReader.readString();
                                temp.img = netReader.readString();
                                temp.href = netReader.readString();
                                temp.author = netReader.readString();
                                temp.resID = netReader.readString();
                                temp.resType = netReader.readString();
                                temp.introduction = netReader.readString();
                                temp.tagCount = netReader.readInt();
                                temp.defaultSelCount = netReader.readInt();
                                temp.adminRecommendUrl = netReader.readString();
                                netReader.recordEnd();
                                heroListForm.dataItemList.add(i, temp);
                            }
                        } else if (heroListForm.style == 16) {
                            heroListForm.dataItemList = new ArrayList();
                            int idtemLen = netReader.readInt();
                            for (int i = 0; i < idtemLen; i++) {
                                PortalItem_Style16 temp = getInstance().new PortalItem_Style16();
                                netReader.recordBegin();
                                temp.iD = netReader.readString();
                                temp.href = netReader.readString();
                                temp.recordCount = netReader.readInt();
                                temp.childList = new ArrayList();
                                int portalItem_Style16_ChildLen = netReader.readInt();
                                for (int j = 0; j < portalItem_Style16_ChildLen; j++) {
                                    PortalItem_Style16_Child portalItem_Style16_Child1 = getInstance().new PortalItem_Style16_Child();
                                    netReader.recordBegin();
                                    portalItem_Style16_Child1.title = netReader.readString();
                                    portalItem_Style16_Child1.href = netReader.readString();
                                    portalItem_Style16_Child1.isPrivate = netReader.readInt();
                                    netReader.recordEnd();
                                    temp.childList.add(j, portalItem_Style16_Child1);
                                }
                                netReader.recordEnd();
                                heroListForm.dataItemList.add(i, temp);
                            }
                        } else if (heroListForm.style == 17) {
                            heroListForm.dataItemList = new ArrayList();
                            int idtemLen = netReader.readInt();
                            for (int i = 0; i < idtemLen; i++) {
                                PortalItem_Style17 temp = getInstance().new PortalItem_Style17();
                                netReader.recordBegin();
                                temp.iD = netReader.readString();
                                temp.title = netReader.readString();
                                temp.subTitle = netReader.readString();
                                temp.extendTitle = netReader.readString();
                                temp.content = netReader.readString();
                                temp.introduction = netReader.readString();
                                temp.menuTitle = netReader.readString();
                                temp.href = netReader.readString();
                                temp.img = netReader.readString();
                                temp.upCount = netReader.readString();
                                temp.msgCount = netReader.readString();
                                temp.rewardCoin = netReader.readString();
                                temp.hasUpVote = netReader.readInt();
                                temp.chapterID = netReader.readString();
                                netReader.recordEnd();
                                heroListForm.dataItemList.add(i, temp);
                            }
                        } else if (heroListForm.style == 18) {
                            heroListForm.dataItemList = new ArrayList();
                            int idtemLen = netReader.readInt();
                            for (int i = 0; i < idtemLen; i++) {
                                PortalItem_Style18 temp = getInstance().new PortalItem_Style18();
                                netReader.recordBegin();
                                temp.num = netReader.readInt();
                                temp.items = new ArrayList();
                                int portalItem_style18_ChildLen = netReader.readInt();
                                for (int j = 0; j < portalItem_style18_ChildLen; j++) {
                                    PortalItem_Style18_Child portalItem_style18_Child1 = getInstance().new PortalItem_Style18_Child();
                                    netReader.recordBegin();
                                    portalItem_style18_Child1.img = netReader.readString();
                                    portalItem_style18_Child1.href = netReader.readString();
                                    netReader.recordEnd();
                                    temp.items.add(j, portalItem_style18_Child1);
                                }
                                netReader.recordEnd();
                                heroListForm.dataItemList.add(i, temp);
                            }
                        } else if (heroListForm.style == 19) {
                            heroListForm.dataItemList = new ArrayList();
                            int idtemLen = netReader.readInt();
                            for (int i = 0; i < idtemLen; i++) {
                                PortalItem_Style19 temp = getInstance().new PortalItem_Style19();
                                netReader.recordBegin();
                                temp.items = new ArrayList();
                                int portalItem_style19_ChildLen = netReader.readInt();
                                for (int j = 0; j < portalItem_style19_ChildLen; j++) {
                                    PortalItem_Style19_Child temp2 = getInstance().new PortalItem_Style19_Child();
                                    netReader.recordBegin();
                                    temp2.actionUrl = netReader.readString();
                                    temp2.type = netReader.readInt();
                                    temp2.newCount = netReader.readInt();
                                    netReader.recordEnd();
                                    temp.items.add(j, temp2);
                                }
                                netReader.recordEnd();
                                heroListForm.dataItemList.add(i, temp);
                            }
                        } else if (heroListForm.style == 20) {
                            heroListForm.dataItemList = new ArrayList();
                            int idtemLen = netReader.readInt();
                            for (int i = 0; i < idtemLen; i++) {
                                PortalItem_Style20 temp = getInstance().new PortalItem_Style20();
                                netReader.recordBegin();
                                temp.iD = netReader.readString();
                                temp.leftIcon = netReader.readString();
                                temp.left = netReader.readString();
                                temp.leftHref = netReader.readString();
                                temp.rightIcon = netReader.readString();
                                temp.content = netReader.readString();
                                temp.animateTimer = netReader.readInt();
                                temp.animateOneScreenTimer = netReader.readInt();
                                temp.animateType = netReader.readInt();
                                temp.contentHref = netReader.readString();
                                netReader.recordEnd();
                                heroListForm.dataItemList.add(i, temp);
                            }
                        } else {
                            int i = netReader.readInt();
                            for (int j = 0; j < i; j++) {
                                netReader.recordBegin();
                                netReader.recordEnd();
                            }
                        }
                        // The list is attached to the form before it is filled, so the form and
                        // this local variable refer to the same list.
                        ArrayList<PortalItem_StyleALL> temp_dataItemList_Tmp = new ArrayList();
                        heroListForm.dataItemList_Tmp = temp_dataItemList_Tmp;
                        // The same twenty presence flags per entry, in style order, apply here as
                        // for the top-level forms.
                        final int allStyleNum = netReader.readInt();
                        for (int i = 0; i < allStyleNum; ++i) {
                            PortalItem_StyleALL portalItem_StyleALL = getInstance().new PortalItem_StyleALL();
                            netReader.recordBegin();
                            if (netReader.readInt() > 0) {
                                portalItem_StyleALL.item_Style1 = getInstance().new PortalItem_Style1();
                                netReader.recordBegin();
                                portalItem_StyleALL.item_Style1.title = netReader.readString();
                                portalItem_StyleALL.item_Style1.img = netReader.readString();
                                portalItem_StyleALL.item_Style1.href = netReader.readString();
                                portalItem_StyleALL.item_Style1.timer = netReader.readInt();
                                portalItem_StyleALL.item_Style1.canNotChange = netReader.readInt();
                                portalItem_StyleALL.item_Style1.iD = netReader.readString();
                                netReader.recordEnd();
                            }
                            if (netReader.readInt() > 0) {
                                portalItem_StyleALL.item_Style2 = getInstance().new PortalItem_Style2();
                                netReader.recordBegin();
                                portalItem_StyleALL.item_Style2.title = netReader.readString();
                                portalItem_StyleALL.item_Style2.img = netReader.readString();
                                portalItem_StyleALL.item_Style2.href = netReader.readString();
                                portalItem_StyleALL.item_Style2.iD = netReader.readString();
                                portalItem_StyleALL.item_Style2.maskImg = netReader.readString();
                                netReader.recordEnd();
                            }
                            if (netReader.readInt() > 0) {
                                portalItem_StyleALL.item_Style3 = getInstance().new PortalItem_Style3();
                                netReader.recordBegin();
                                portalItem_StyleALL.item_Style3.leftIcon = netReader.readString();
                                portalItem_StyleALL.item_Style3.left = netReader.readString();
                                portalItem_StyleALL.item_Style3.leftHref = netReader.readString();
                                portalItem_StyleALL.item_Style3.rightIcon = netReader.readString();
                                portalItem_StyleALL.item_Style3.right = netReader.readString();
                                portalItem_StyleALL.item_Style3.rightHref = netReader.readString();
                                portalItem_StyleALL.item_Style3.hasSort = netReader.readInt();
                                portalItem_StyleALL.item_Style3.iD = netReader.readString();
                                portalItem_StyleALL.item_Style3.align = netReader.readInt();
                                portalItem_StyleALL.item_Style3.img = netReader.readString();
                                portalItem_StyleALL.item_Style3.maskImg = netReader.readString();
                                portalItem_StyleALL.item_Style3.introduce = netReader.readString();
                                portalItem_StyleALL.item_Style3.author = netReader.readString();
                                portalItem_StyleALL.item_Style3.rightInfo = netReader.readString();
                                portalItem_StyleALL.item_Style3.rightAction = netReader.readString();
                                netReader.recordEnd();
                            }
                            if (netReader.readInt() > 0) {
                                portalItem_StyleALL.item_Style4 = getInstance().new PortalItem_Style4();
                                netReader.recordBegin();
                                portalItem_StyleALL.item_Style4.img = netReader.readString();
                                portalItem_StyleALL.item_Style4.title = netReader.readString();
                                portalItem_StyleALL.item_Style4.subTitleIcon = netReader.readString();
                                portalItem_StyleALL.item_Style4.subTitle = netReader.readString();
                                portalItem_StyleALL.item_Style4.introduce = netReader.readString();
                                portalItem_StyleALL.item_Style4.updateInfo = netReader.readString();
                                portalItem_StyleALL.item_Style4.star = netReader.readString();
                                portalItem_StyleALL.item_Style4.statInfo = netReader.readString();
                                portalItem_StyleALL.item_Style4.rightIcon = netReader.readString();
                                portalItem_StyleALL.item_Style4.rightInfo = netReader.readString();
                                portalItem_StyleALL.item_Style4.rightAction = netReader.readString();
                                portalItem_StyleALL.item_Style4.href = netReader.readString();
                                portalItem_StyleALL.item_Style4.iD = netReader.readString();
                                portalItem_StyleALL.item_Style4.rightImg = netReader.readString();
                                portalItem_StyleALL.item_Style4.rightImgText = netReader.readString();
                                portalItem_StyleALL.item_Style4.backGroundHref = netReader.readString();
                                portalItem_StyleALL.item_Style4.imgType = netReader.readInt();
                                portalItem_StyleALL.item_Style4.showType = netReader.readInt();
                                portalItem_StyleALL.item_Style4.isRecommend = netReader.readInt();
                                portalItem_StyleALL.item_Style4.rightModel = netReader.readInt();
                                portalItem_StyleALL.item_Style4.msgCount = netReader.readString();
                                portalItem_StyleALL.item_Style4.upCount = netReader.readString();
                                portalItem_StyleALL.item_Style4.rewardCoin = netReader.readString();
                                portalItem_StyleALL.item_Style4.chapterID = netReader.readString();
                                portalItem_StyleALL.item_Style4.maskImg = netReader.readString();
                                netReader.recordEnd();
                            }
                            if (netReader.readInt() > 0) {
                                portalItem_StyleALL.item_Style5 = getInstance().new PortalItem_Style5();
                                netReader.recordBegin();
                                portalItem_StyleALL.item_Style5.title = netReader.readString();
                                portalItem_StyleALL.item_Style5.subTitle = netReader.readString();
                                portalItem_StyleALL.item_Style5.introduce = netReader.readString();
                                portalItem_StyleALL.item_Style5.innerHtml = netReader.readString();
                                portalItem_StyleALL.item_Style5.maxRows = netReader.readInt();
                                portalItem_StyleALL.item_Style5.iD = netReader.readString();
                                portalItem_StyleALL.item_Style5.href = netReader.readString();
                                netReader.recordEnd();
                            }
                            if (netReader.readInt() > 0) {
                                portalItem_StyleALL.item_Style6 = getInstance().new PortalItem_Style6();
                                netReader.recordBegin();
                                portalItem_StyleALL.item_Style6.upButton = netReader.readString();
                                portalItem_StyleALL.item_Style6.centerButton = netReader.readString();
                                portalItem_StyleALL.item_Style6.centerButtonAction = netReader.readString();
                                portalItem_StyleALL.item_Style6.downButton = netReader.readString();
                                portalItem_StyleALL.item_Style6.iD = netReader.readString();
                                portalItem_StyleALL.item_Style6.upHref = netReader.readString();
                                portalItem_StyleALL.item_Style6.downHref = netReader.readString();
                                netReader.recordEnd();
                            }
                            if (netReader.readInt() > 0) {
                                portalItem_StyleALL.item_Style7 = getInstance().new PortalItem_Style7();
                                netReader.recordBegin();
                                portalItem_StyleALL.item_Style7.mockType = netReader.readInt();
                                portalItem_StyleALL.item_Style7.caption = netReader.readString();
                                portalItem_StyleALL.item_Style7.img = netReader.readString();
                                portalItem_StyleALL.item_Style7.href = netReader.readString();
                                portalItem_StyleALL.item_Style7.iD = netReader.readString();
                                portalItem_StyleALL.item_Style7.resID = netReader.readString();
                                portalItem_StyleALL.item_Style7.checkFlag = netReader.readInt();
                                portalItem_StyleALL.item_Style7.showType = netReader.readInt();
                                portalItem_StyleALL.item_Style7.maskImg = netReader.readString();
                                netReader.recordEnd();
                            }
                            if (netReader.readInt() > 0) {
                                portalItem_StyleALL.item_Style8 = getInstance().new PortalItem_Style8();
                                netReader.recordBegin();
                                portalItem_StyleALL.item_Style8.resID = netReader.readString();
                                portalItem_StyleALL.item_Style8.resType = netReader.readString();
                                portalItem_StyleALL.item_Style8.oldPandaResType = netReader.readString();
                                portalItem_StyleALL.item_Style8.img = netReader.readString();
                                portalItem_StyleALL.item_Style8.title = netReader.readString();
                                portalItem_StyleALL.item_Style8.priceIcon = netReader.readString();
                                portalItem_StyleALL.item_Style8.star = netReader.readString();
                                portalItem_StyleALL.item_Style8.hasCollect = netReader.readInt();
                                portalItem_StyleALL.item_Style8.flowerNum = netReader.readString();
                                portalItem_StyleALL.item_Style8.eggNum = netReader.readString();
                                portalItem_StyleALL.item_Style8.collectAction = netReader.readString();
                                portalItem_StyleALL.item_Style8.shareBookUrl = netReader.readString();
                                portalItem_StyleALL.item_Style8.bookOtherInfo = netReader.readString();
                                portalItem_StyleALL.item_Style8.hasFlower = netReader.readInt();
                                portalItem_StyleALL.item_Style8.hasEgg = netReader.readInt();
                                portalItem_StyleALL.item_Style8.iD = netReader.readString();
                                portalItem_StyleALL.item_Style8.titleMessage = netReader.readString();
                                portalItem_StyleALL.item_Style8.maskImg = netReader.readString();
                                portalItem_StyleALL.item_Style8.flowerAction = netReader.readString();
                                netReader.recordEnd();
                            }
                            if (netReader.readInt() > 0) {
                                portalItem_StyleALL.item_Style9 = getInstance().new PortalItem_Style9();
                                netReader.recordBegin();
                                portalItem_StyleALL.item_Style9.img = netReader.readString();
                                portalItem_StyleALL.item_Style9.bookHref = netReader.readString();
                                portalItem_StyleALL.item_Style9.userName = netReader.readString();
                                portalItem_StyleALL.item_Style9.userNameHref = netReader.readString();
                                portalItem_StyleALL.item_Style9.subTitle = netReader.readString();
                                portalItem_StyleALL.item_Style9.commentTitle = netReader.readString();
                                portalItem_StyleALL.item_Style9.content = netReader.readString();
                                portalItem_StyleALL.item_Style9.statInfo = netReader.readString();
                                portalItem_StyleALL.item_Style9.score = netReader.readInt();
                                portalItem_StyleALL.item_Style9.upCount = netReader.readString();
                                portalItem_StyleALL.item_Style9.msgCount = netReader.readString();
                                portalItem_StyleALL.item_Style9.rewardCoin = netReader.readString();
                                portalItem_StyleALL.item_Style9.isClub = netReader.readInt();
                                portalItem_StyleALL.item_Style9.isUp = netReader.readInt();
                                portalItem_StyleALL.item_Style9.href = netReader.readString();
                                portalItem_StyleALL.item_Style9.replyHref = netReader.readString();
                                portalItem_StyleALL.item_Style9.maxRows = netReader.readInt();
                                portalItem_StyleALL.item_Style9.isCommentDetail = netReader.readInt();
                                portalItem_StyleALL.item_Style9.hasUpVote = netReader.readInt();
                                portalItem_StyleALL.item_Style9.childList = new ArrayList();
                                int portalItem_Style9_ChildCount1 = netReader.readInt();
                                for (int j = 0; j < portalItem_Style9_ChildCount1; j++) {
                                    PortalItem_Style9_Child portalItem_Style9_ChildTmp = getInstance().new PortalItem_Style9_Child();
                                    netReader.recordBegin();
                                    portalItem_Style9_ChildTmp.img = netReader.readString();
                                    portalItem_Style9_ChildTmp.bookHref = netReader.readString();
                                    portalItem_Style9_ChildTmp.userName = netReader.readString();
                                    portalItem_Style9_ChildTmp.userNameHref = netReader.readString();
                                    portalItem_Style9_ChildTmp.subTitle = netReader.readString();
                                    portalItem_Style9_ChildTmp.commentTitle = netReader.readString();
                                    portalItem_Style9_ChildTmp.content = netReader.readString();
                                    portalItem_Style9_ChildTmp.statInfo = netReader.readString();
                                    portalItem_Style9_ChildTmp.score = netReader.readInt();
                                    portalItem_Style9_ChildTmp.upCount = netReader.readString();
                                    portalItem_Style9_ChildTmp.msgCount = netReader.readString();
                                    portalItem_Style9_ChildTmp.rewardCoin = netReader.readString();
                                    portalItem_Style9_ChildTmp.isClub = netReader.readInt();
                                    portalItem_Style9_ChildTmp.isUp = netReader.readInt();
                                    portalItem_Style9_ChildTmp.href = netReader.readString();
                                    portalItem_Style9_ChildTmp.replyHref = netReader.readString();
                                    portalItem_Style9_ChildTmp.maxRows = netReader.readInt();
                                    portalItem_Style9_ChildTmp.isCommentDetail = netReader.readInt();
                                    portalItem_Style9_ChildTmp.hasUpVote = netReader.readInt();
                                    portalItem_Style9_ChildTmp.commentID = netReader.readString();
                                    portalItem_Style9_ChildTmp.iD = netReader.readString();
                                    portalItem_Style9_ChildTmp.imgType = netReader.readInt();
                                    portalItem_Style9_ChildTmp.rightInfo = netReader.readString();
                                    netReader.recordEnd();
                                    portalItem_StyleALL.item_Style9.childList.add(j, portalItem_Style9_ChildTmp);
                                }
                                portalItem_StyleALL.item_Style9.commentID = netReader.readString();
                                portalItem_StyleALL.item_Style9.iD = netReader.readString();
                                portalItem_StyleALL.item_Style9.imgType = netReader.readInt();
                                portalItem_StyleALL.item_Style9.rightInfo = netReader.readString();
                                portalItem_StyleALL.item_Style9.supportList = netReader.readString();
                                portalItem_StyleALL.item_Style9.controlList = new ArrayList();
                                int portalItem_Style9_ChildCount = netReader.readInt();
                                for (int j = 0; j < portalItem_Style9_ChildCount; j++) {
                                    PortalItem_Style7 portalItem_Style9_ChildTmp = getInstance().new PortalItem_Style7();
                                    netReader.recordBegin();
                                    portalItem_Style9_ChildTmp.mockType = netReader.readInt();
                                    portalItem_Style9_ChildTmp.caption = netReader.readString();
                                    portalItem_Style9_ChildTmp.img = netReader.readString();
                                    portalItem_Style9_ChildTmp.href = netReader.readString();
                                    portalItem_Style9_ChildTmp.iD = netReader.readString();
                                    portalItem_Style9_ChildTmp.resID = netReader.readString();
                                    portalItem_Style9_ChildTmp.checkFlag = netReader.readInt();
                                    portalItem_Style9_ChildTmp.showType = netReader.readInt();
                                    portalItem_Style9_ChildTmp.maskImg = netReader.readString();
                                    netReader.recordEnd();
                                    portalItem_StyleALL.item_Style9.controlList.add(j, portalItem_Style9_ChildTmp);
                                }
                                portalItem_StyleALL.item_Style9.levelImgUrl = netReader.readString();
                                portalItem_StyleALL.item_Style9.giftImgUrl = netReader.readString();
                                portalItem_StyleALL.item_Style9.giftNum = netReader.readInt();
                                netReader.recordEnd();
                            }
                            if (netReader.readInt() > 0) {
                                portalItem_StyleALL.item_Style10 = getInstance().new PortalItem_Style10();
                                netReader.recordBegin();
                                portalItem_StyleALL.item_Style10.img = netReader.readString();
                                portalItem_StyleALL.item_Style10.heroStarImg = netReader.readString();
                                portalItem_StyleALL.item_Style10.heroLevelImg = netReader.readString();
                                portalItem_StyleALL.item_Style10.heroStar = netReader.readInt();
                                portalItem_StyleALL.item_Style10.userAccount = netReader.readString();
                                portalItem_StyleALL.item_Style10.statInfo = netReader.readString();
                                portalItem_StyleALL.item_Style10.rightInfo = netReader.readString();
                                portalItem_StyleALL.item_Style10.heroAreaType = netReader.readInt();
                                portalItem_StyleALL.item_Style10.iD = netReader.readString();
                                portalItem_StyleALL.item_Style10.userNameHref = netReader.readString();
                                netReader.recordEnd();
                            }
                            if (netReader.readInt() > 0) {
                                portalItem_StyleALL.item_Style11 = getInstance().new PortalItem_Style11();
                                netReader.recordBegin();
                                portalItem_StyleALL.item_Style11.childList = new ArrayList();
                                int portalItem_Style11_ChildCount1 = netReader.readInt();
                                for (int j = 0; j < portalItem_Style11_ChildCount1; j++) {
                                    PortalItem_Style11_Child portalItem_Style11_Child = getInstance().new PortalItem_Style11_Child();
                                    netReader.recordBegin();
                                    portalItem_Style11_Child.lengthInfo = netReader.readString();
                                    portalItem_Style11_Child.messageInfo = netReader.readString();
                                    portalItem_Style11_Child.ticketInfo = netReader.readString();
                                    netReader.recordEnd();
                                    portalItem_StyleALL.item_Style11.childList.add(j, portalItem_Style11_Child);
                                }
                                portalItem_StyleALL.item_Style11.iD = netReader.readString();
                                netReader.recordEnd();
                            }
                            if (netReader.readInt() > 0) {
                                portalItem_StyleALL.item_Style12 = getInstance().new PortalItem_Style12();
                                netReader.recordBegin();
                                portalItem_StyleALL.item_Style12.iD = netReader.readString();
                                portalItem_StyleALL.item_Style12.userRewardMessageInfo = netReader.readString();
                                portalItem_StyleALL.item_Style12.userRewardButtonCaption = netReader.readString();
                                portalItem_StyleALL.item_Style12.userRewardActionUrl = netReader.readString();
                                portalItem_StyleALL.item_Style12.rewardItemList = new ArrayList();
                                int portalItem_Style12_ChildCount = netReader.readInt();
                                for (int j = 0; j < portalItem_Style12_ChildCount; j++) {
                                    PortalItem_Style12_Child portalItem_Style12_Child = getInstance().new PortalItem_Style12_Child();
                                    netReader.recordBegin();
                                    portalItem_Style12_Child.caption = netReader.readString();
                                    portalItem_Style12_Child.rewardImgType = netReader.readInt();
                                    portalItem_Style12_Child.getCoinCount = netReader.readString();
                                    netReader.recordEnd();
                                    portalItem_StyleALL.item_Style12.rewardItemList.add(j, portalItem_Style12_Child);
                                }
                                portalItem_StyleALL.item_Style12.giftDetailHref = netReader.readString();
                                netReader.recordEnd();
                            }
                            if (netReader.readInt() > 0) {
                                portalItem_StyleALL.item_Style13 = getInstance().new PortalItem_Style13();
                                netReader.recordBegin();
                                portalItem_StyleALL.item_Style13.iD = netReader.readString();
                                portalItem_StyleALL.item_Style13.leftIcon = netReader.readString();
                                portalItem_StyleALL.item_Style13.left = netReader.readString();
                                portalItem_StyleALL.item_Style13.leftHref = netReader.readString();
                                portalItem_StyleALL.item_Style13.rightIcon = netReader.readString();
                                portalItem_StyleALL.item_Style13.right = netReader.readString();
                                portalItem_StyleALL.item_Style13.rightHref = netReader.readString();
                                portalItem_StyleALL.item_Style13.hasSort = netReader.readInt();
                                portalItem_StyleALL.item_Style13.animateTimer = netReader.readInt();
                                portalItem_StyleALL.item_Style13.animateOneScreenTimer = netReader.readInt();
                                portalItem_StyleALL.item_Style13.animateType = netReader.readInt();
                                netReader.recordEnd();
                            }
                            if (netReader.readInt() > 0) {
                                portalItem_StyleALL.item_Style14 = getInstance().new PortalItem_Style14();
                                netReader.recordBegin();
                                portalItem_StyleALL.item_Style14.iD = netReader.readString();
                                portalItem_StyleALL.item_Style14.title = netReader.readString();
                                portalItem_StyleALL.item_Style14.content = netReader.readString();
                                portalItem_StyleALL.item_Style14.href = netReader.readString();
                                portalItem_StyleALL.item_Style14.maxLength = netReader.readInt();
                                portalItem_StyleALL.item_Style14.minLength = netReader.readInt();
                                netReader.recordEnd();
                            }
                            if (netReader.readInt() > 0) {
                                portalItem_StyleALL.item_Style15 = getInstance().new PortalItem_Style15();
                                netReader.recordBegin();
                                portalItem_StyleALL.item_Style15.iD = netReader.readString();
                                portalItem_StyleALL.item_Style15.title = netReader.readString();
                                portalItem_StyleALL.item_Style15.subTitle = netReader.readString();
                                portalItem_StyleALL.item_Style15.img = netReader.readString();
                                portalItem_StyleALL.item_Style15.href = netReader.readString();
                                portalItem_StyleALL.item_Style15.author = netReader.readString();
                                portalItem_StyleALL.item_Style15.resID = netReader.readString();
                                portalItem_StyleALL.item_Style15.resType = netReader.readString();
                                portalItem_StyleALL.item_Style15.introduction = netReader.readString();
                                portalItem_StyleALL.item_Style15.tagCount = netReader.readInt();
                                portalItem_StyleALL.item_Style15.defaultSelCount = netReader.readInt();
                                portalItem_StyleALL.item_Style15.adminRecommendUrl = netReader.readString();
                                netReader.recordEnd();
                            }
                            if (netReader.readInt() > 0) {
                                portalItem_StyleALL.item_Style16 = getInstance().new PortalItem_Style16();
                                netReader.recordBegin();
                                portalItem_StyleALL.item_Style16.iD = netReader.readString();
                                portalItem_StyleALL.item_Style16.href = netReader.readString();
                                portalItem_StyleALL.item_Style16.recordCount = netReader.readInt();
                                portalItem_StyleALL.item_Style16.childList = new ArrayList();
                                int portalItem_Style16_ChildCount = netReader.readInt();
                                for (int j = 0; j < portalItem_Style16_ChildCount; j++) {
                                    PortalItem_Style16_Child portalItem_Style16_Child = getInstance().new PortalItem_Style16_Child();
                                    netReader.recordBegin();
                                    portalItem_Style16_Child.title = netReader.readString();
                                    portalItem_Style16_Child.href = netReader.readString();
                                    portalItem_Style16_Child.isPrivate = netReader.readInt();
                                    netReader.recordEnd();
                                    portalItem_StyleALL.item_Style16.childList.add(j, portalItem_Style16_Child);
                                }
                                netReader.recordEnd();
                            }
                            if (netReader.readInt() > 0) {
                                portalItem_StyleALL.item_Style17 = getInstance().new PortalItem_Style17();
                                netReader.recordBegin();
                                portalItem_StyleALL.item_Style17.iD = netReader.readString();
                                portalItem_StyleALL.item_Style17.title = netReader.readString();
                                portalItem_StyleALL.item_Style17.subTitle = netReader.readString();
                                portalItem_StyleALL.item_Style17.extendTitle = netReader.readString();
                                portalItem_StyleALL.item_Style17.content = netReader.readString();
                                portalItem_StyleALL.item_Style17.introduction = netReader.readString();
                                portalItem_StyleALL.item_Style17.menuTitle = netReader.readString();
                                portalItem_StyleALL.item_Style17.href = netReader.readString();
                                portalItem_StyleALL.item_Style17.img = netReader.readString();
                                portalItem_StyleALL.item_Style17.upCount = netReader.readString();
                                portalItem_StyleALL.item_Style17.msgCount = netReader.readString();
                                portalItem_StyleALL.item_Style17.rewardCoin = netReader.readString();
                                portalItem_StyleALL.item_Style17.hasUpVote = netReader.readInt();
                                portalItem_StyleALL.item_Style17.chapterID = netReader.readString();
                                netReader.recordEnd();
                            }
                            if (netReader.readInt() > 0) {
                                portalItem_StyleALL.item_Style18 = getInstance().new PortalItem_Style18();
                                netReader.recordBegin();
                                portalItem_StyleALL.item_Style18.num = netReader.readInt();
                                portalItem_StyleALL.item_Style18.items = new ArrayList();
                                int portalItem_Style18_ChildCount = netReader.readInt();
                                for (int j = 0; j < portalItem_Style18_ChildCount; j++) {
                                    PortalItem_Style18_Child portalItem_Style18_Child = getInstance().new PortalItem_Style18_Child();
                                    netReader.recordBegin();
                                    portalItem_Style18_Child.img = netReader.readString();
                                    portalItem_Style18_Child.href = netReader.readString();
                                    netReader.recordEnd();
                                    portalItem_StyleALL.item_Style18.items.add(j, portalItem_Style18_Child);
                                }
                                netReader.recordEnd();
                            }
                            if (netReader.readInt() > 0) {
                                portalItem_StyleALL.item_Style19 = getInstance().new PortalItem_Style19();
                                netReader.recordBegin();
                                portalItem_StyleALL.item_Style19.items = new ArrayList();
                                int portalItem_Style19_ChildCount = netReader.readInt();
                                for (int j = 0; j < portalItem_Style19_ChildCount; j++) {
                                    PortalItem_Style19_Child portalItem_Style19_Child = getInstance().new PortalItem_Style19_Child();
                                    netReader.recordBegin();
                                    portalItem_Style19_Child.actionUrl = netReader.readString();
                                    portalItem_Style19_Child.type = netReader.readInt();
                                    portalItem_Style19_Child.newCount = netReader.readInt();
                                    netReader.recordEnd();
                                    portalItem_StyleALL.item_Style19.items.add(j, portalItem_Style19_Child);
                                }
                                netReader.recordEnd();
                            }
                            if (netReader.readInt() > 0) {
                                portalItem_StyleALL.item_Style20 = getInstance().new PortalItem_Style20();
                                netReader.recordBegin();
                                portalItem_StyleALL.item_Style20.iD = netReader.readString();
                                portalItem_StyleALL.item_Style20.leftIcon = netReader.readString();
                                portalItem_StyleALL.item_Style20.left = netReader.readString();
                                portalItem_StyleALL.item_Style20.leftHref = netReader.readString();
                                portalItem_StyleALL.item_Style20.rightIcon = netReader.readString();
                                portalItem_StyleALL.item_Style20.content = netReader.readString();
                                portalItem_StyleALL.item_Style20.animateTimer = netReader.readInt();
                                portalItem_StyleALL.item_Style20.animateOneScreenTimer = netReader.readInt();
                                portalItem_StyleALL.item_Style20.animateType = netReader.readInt();
                                portalItem_StyleALL.item_Style20.contentHref = netReader.readString();
                                netReader.recordEnd();
                            }
                            netReader.recordEnd();
                            temp_dataItemList_Tmp.add(i, portalItem_StyleALL);
                        }
                        heroListForm.formNextUpdateTimeSpan = netReader.readInt();
                        heroListForm.formNextUpdateInterfaceUrl = netReader.readString();
                        heroListForm.formName = netReader.readString();
                        heroListForm.newTabButtonCaption = netReader.readString();
                        heroListForm.newTabButtonAction = netReader.readString();
                        heroListForm.captionStyle = netReader.readString();
                        heroListForm.leftTime = netReader.readInt64();
                        netReader.recordEnd();
                        heroList.formList.add(h, heroListForm);
                    }
                    // This closes the hero-list record opened right after its presence flag.
                    netReader.recordEnd();
                }
                // This closes the outer record that was opened once the first int passed the
                // check.
                netReader.recordEnd();
            }
            // This runs whether or not the gated block above ran, so callers can always inspect
            // the reader's outcome, including when the payload was rejected.
            resultState = netReader.getResult();
            errMsg = netReader.getErrorMsg();
        }
		private static final long serialVersionUID = 1L;

		public Response_40006(byte[] b) {
			super(b);
		}
    }

    public class Response_601 extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public boolean isAppstore;

        public Response_601(byte[] pData) {
            super(pData);
        }

        @Override
        void parseData(byte[] pData) {
            NetReader netReader = new NetReader(pData);
            // If check() fails, nothing is read and isAppstore stays false. resultState and errMsg
            // are still copied from the reader below.
            if (netReader.check()) {
                // The leading int tells whether a data record follows. Zero or less skips the
                // body, so the field keeps its default.
                if (netReader.readInt() > 0) {
                    netReader.recordBegin();
                    // Only the value 1 counts as true. Any other value read here, including 2,
                    // gives false.
                    isAppstore = netReader.readBool() == 1;
                    netReader.recordEnd();
                }
            }

            // This runs on every path, including a failed check or an empty body, so callers
            // should test resultState before trusting the fields.
            resultState = netReader.getResult();
            errMsg = netReader.getErrorMsg();
        }
    }

    public class Response_70008 extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public int status;

        public Response_70008(byte[] pData) {
            super(pData);
        }

        @Override
        void parseData(byte[] pData) {
            NetReader netReader = new NetReader(pData);
            if (netReader.check()) {
                if (netReader.readInt() > 0) {
                    netReader.recordBegin();
                    // status stays 0 when no record is present, so a 0 here cannot be told apart
                    // from a missing record without resultState.
                    status = netReader.readInt();
                    netReader.recordEnd();
                }
            }
            resultState = netReader.getResult();
            errMsg = netReader.getErrorMsg();
        }
    }

    public class Response_6009 extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public ArrayList<BookItem> books;

        public Response_6009(byte[] pData) {
            super(pData);
        }

        @Override
        void parseData(byte[] pData) {
            NetReader netReader = new NetReader(pData);
            if (netReader.check()) {
                if (netReader.readInt() > 0) {
                    netReader.recordBegin();
                    books = new ArrayList<BookItem>();
                    // The item count is read right after the outer recordBegin. A count of zero or
                    // less gives an empty, non-null list.
                    int tmpSize = netReader.readInt();
                    for (int i = 0; i < tmpSize; i++) {
                        // getInstance() supplies the outer ProtocolData instance that the inner,
                        // non-static BookItem class needs.
                        BookItem bookItem = getInstance().new BookItem();
                        netReader.recordBegin();
                        bookItem.changduBookId = netReader.readInt64();
                        bookItem.androidBookId = netReader.readInt64();
                        bookItem.bookName = netReader.readString();
                        bookItem.restype = netReader.readInt();
                        bookItem.lastUpdateTime = netReader.readString();
                        bookItem.chapterNum = netReader.readInt();
                        bookItem.siteId = netReader.readInt();
                        bookItem.href = netReader.readString();
                        bookItem.imgUrl = netReader.readString();
                        bookItem.changduChapterId = netReader.readInt64();
                        bookItem.androidChapterId = netReader.readInt64();
                        bookItem.chapterName = netReader.readString();
                        // Each item is wrapped in its own record, so recordEnd here must pair with
                        // the recordBegin above before the next item starts.
                        netReader.recordEnd();
                        // Indices run from 0 up in order, so add(i, ...) places each item at the
                        // end of the list.
                        books.add(i, bookItem);
                    }
                    netReader.recordEnd();
                }
            }
            resultState = netReader.getResult();
            errMsg = netReader.getErrorMsg();
        }
    }

    public class Response_40013 extends BaseNdData {
        private static final long serialVersionUID = 1L;

        // 昵称
        public String nickName;
        // 用户头像
        public String uImg;
        // 月票
        public int ticket;
        // 月票帮助链接
        public String ticketHelpUrl;
        // 月票打赏action
        public String rewardAction;
        public String bookName;
        public String authorName;
        // 月票月份
        public int ticketMonth;
        // 月票日期
        public int ticketDay;
        // 是否补齐本月订阅 1补齐 0未补齐
        public int caughtup;
        // 再充值多少阅点补齐月票
        public int nextTicketCoin;
        public ArrayList<Integer> ticketCfgs;
        // 超越
        public String superMsg;

        public Response_40013(byte[] pData) {
            super(pData);
        }

        @Override
        void parseData(byte[] pData) {
            NetReader netReader = new NetReader(pData);
            if (netReader.check()) {
                if (netReader.readInt() > 0) {
                    netReader.recordBegin();
                    nickName = netReader.readString();
                    uImg = netReader.readString();
                    ticket = netReader.readInt();
                    ticketHelpUrl = netReader.readString();
                    rewardAction = netReader.readString();
                    bookName = netReader.readString();
                    authorName = netReader.readString();
                    ticketMonth = netReader.readInt();
                    ticketDay = netReader.readInt();
                    caughtup = netReader.readInt();
                    // The fields are read in wire order. Reordering, adding or removing a read
                    // shifts every later field.
                    nextTicketCoin = netReader.readInt();
                    // The list is created before the count is read. Once a record is present it is
                    // never null, only empty.
                    ticketCfgs = new ArrayList<Integer>();
                    int tmpSize = netReader.readInt();
                    for (int i = 0; i < tmpSize; i++) {
                        // Each entry is a bare int with no recordBegin/recordEnd wrapper, unlike
                        // the list items in the other responses.
                        ticketCfgs.add(i, netReader.readInt());
                    }
                    // superMsg follows the ticketCfgs list in the stream, so the list must be
                    // fully read before this string.
                    superMsg = netReader.readString();
                    netReader.recordEnd();
                }
            }
            resultState = netReader.getResult();
            errMsg = netReader.getErrorMsg();
        }
    }

    public class RewardItem {
        public int reward;// 打赏阅点
        public int ticket;// 打赏月票
    }

    public class Response_40010 extends BaseNdData {
        private static final long serialVersionUID = 1L;

        // 昵称
        public String nickName;
        // 用户头像
        public String uImg;
        // 阅点
        public int coin;
        // 阅点充值链接
        public String payUrl;
        // 打赏书名
        public String bookName;
        // 打赏项
        public ArrayList<RewardItem> rewards;
        // 超越
        public String superMsg;

        public Response_40010(byte[] pData) {
            super(pData);
        }

        @Override
        void parseData(byte[] pData) {
            NetReader netReader = new NetReader(pData);
            if (netReader.check()) {
                if (netReader.readInt() > 0) {
                    netReader.recordBegin();
                    nickName = netReader.readString();
                    uImg = netReader.readString();
                    coin = netReader.readInt();
                    payUrl = netReader.readString();
                    bookName = netReader.readString();
                    // The rewards list follows payUrl and bookName, and superMsg comes after it;
                    // the order must match the server layout.
                    rewards = new ArrayList<RewardItem>();
                    int tmpSize = netReader.readInt();
                    for (int i = 0; i < tmpSize; i++) {
                        RewardItem reward = getInstance().new RewardItem();
                        netReader.recordBegin();
                        // Each RewardItem is a sub-record of two ints: reward first, then ticket.
                        reward.reward = netReader.readInt();
                        reward.ticket = netReader.readInt();
                        netReader.recordEnd();
                        rewards.add(i, reward);
                    }
                    superMsg = netReader.readString();
                    netReader.recordEnd();
                }
            }
            resultState = netReader.getResult();
            errMsg = netReader.getErrorMsg();
        }
    }

    public class Response_40015 extends BaseNdData {
        private static final long serialVersionUID = 1L;

        public String title;
        public String url;
        public String content;
        public String footer;

        public Response_40015(byte[] pData) {
            super(pData);
        }

        @Override
        void parseData(byte[] pData) {
            NetReader netReader = new NetReader(pData);
            if (netReader.check()) {
                if (netReader.readInt() > 0) {
                    netReader.recordBegin();
                    title = netReader.readString();
                    url = netReader.readString();
                    content = netReader.readString();
                    footer = netReader.readString();
                    netReader.recordEnd();
                }
            }
            resultState = netReader.getResult();
            errMsg = netReader.getErrorMsg();
        }
    }

    public class RewardLog {
        public String resName;// 产品名称
        public String rewardNum;// 产品收到赏花数
        public String resImg;// 产品图标
        public String addTime;// 打赏时间
        public String actionUrl;// 产品跳转地址
        public String authorName;// 作者名称
    }

    public class Response_40017 extends BaseNdData {
        private static final long serialVersionUID = 1L;

        public ArrayList<RewardLog> content;
        /**
         * This holds BaseNdData.Pagination, not the Pagination class nested in ProtocolData.
         */
        public BaseNdData.Pagination pageinfo;

        public Response_40017(byte[] pData) {
            super(pData);
        }

        @Override
        void parseData(byte[] pData) {
            NetReader netReader = new NetReader(pData);
            if (netReader.check()) {
                if (netReader.readInt() > 0) {
                    netReader.recordBegin();
                    // A leading flag marks whether a pagination sub-record is present. When it is
                    // zero or less, pageinfo stays null and the content count is read next.
                    if (netReader.readInt() > 0) {
                        pageinfo = new BaseNdData.Pagination();
                        netReader.recordBegin();
                        // The four pagination ints are read in the fixed order pageIndex, pageNum,
                        // pageSize, recordNum.
                        pageinfo.pageIndex = netReader.readInt();
                        pageinfo.pageNum = netReader.readInt();
                        pageinfo.pageSize = netReader.readInt();
                        pageinfo.recordNum = netReader.readInt();
                        netReader.recordEnd();
                    }
                    content = new ArrayList<RewardLog>();
                    int tmpSize = netReader.readInt();
                    for (int i = 0; i < tmpSize; i++) {
                        RewardLog rewardLog = getInstance().new RewardLog();
                        netReader.recordBegin();
                        rewardLog.resName = netReader.readString();
                        // rewardNum is read as a string, not an int, so any numeric use needs
                        // parsing by the caller.
                        rewardLog.rewardNum = netReader.readString();
                        rewardLog.resImg = netReader.readString();
                        rewardLog.addTime = netReader.readString();
                        rewardLog.actionUrl = netReader.readString();
                        rewardLog.authorName = netReader.readString();
                        netReader.recordEnd();
                        content.add(i, rewardLog);
                    }
                    netReader.recordEnd();
                }
            }
            resultState = netReader.getResult();
            errMsg = netReader.getErrorMsg();
        }
    }

    public class Response_40016 extends BaseNdData {
        private static final long serialVersionUID = 1L;

        public ArrayList<MonthTicket> content;
        public BaseNdData.Pagination pageinfo;

        public Response_40016(byte[] pData) {
            super(pData);
        }

        @Override
        void parseData(byte[] pData) {
            NetReader netReader = new NetReader(pData);
            if (netReader.check()) {
                if (netReader.readInt() > 0) {
                    netReader.recordBegin();
                    // The layout is the same as Response_40017: an optional pagination record,
                    // then a counted list of six-string items.
                    if (netReader.readInt() > 0) {
                        pageinfo = new BaseNdData.Pagination();
                        netReader.recordBegin();
                        pageinfo.pageIndex = netReader.readInt();
                        pageinfo.pageNum = netReader.readInt();
                        pageinfo.pageSize = netReader.readInt();
                        pageinfo.recordNum = netReader.readInt();
                        netReader.recordEnd();
                    }
                    content = new ArrayList<MonthTicket>();
                    int tmpSize = netReader.readInt();
                    for (int i = 0; i < tmpSize; i++) {
                        MonthTicket monthTicket = getInstance().new MonthTicket();
                        netReader.recordBegin();
                        monthTicket.resName = netReader.readString();
                        // ticketCount arrives as a string, like rewardNum in RewardLog.
                        monthTicket.ticketCount = netReader.readString();
                        monthTicket.resImg = netReader.readString();
                        monthTicket.addTime = netReader.readString();
                        monthTicket.actionUrl = netReader.readString();
                        monthTicket.authorName = netReader.readString();
                        netReader.recordEnd();
                        content.add(i, monthTicket);
                    }
                    netReader.recordEnd();
                }
            }
            resultState = netReader.getResult();
            errMsg = netReader.getErrorMsg();
        }
    }

    public class Response_40018 extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public int coin;// 阅点
        public ArrayList<BookGiftInfo> gifts;
        public int sendGiftBase; // 赠送礼物的点阅基数

        public Response_40018(byte[] pData) {
            super(pData);
        }

        @Override
        void parseData(byte[] pData) {
            NetReader netReader = new NetReader(pData);
            if (netReader.check()) {
                if (netReader.readInt() > 0) {
                    netReader.recordBegin();
                    coin = netReader.readInt();
                    gifts = new ArrayList<BookGiftInfo>();
                    int tmpSize = netReader.readInt();
                    for (int i = 0; i < tmpSize; i++) {
                        BookGiftInfo bookGiftInfo = getInstance().new BookGiftInfo();
                        netReader.recordBegin();
                        bookGiftInfo.id = netReader.readInt();
                        bookGiftInfo.name = netReader.readString();
                        bookGiftInfo.imgSrc = netReader.readString();
                        bookGiftInfo.coin = netReader.readInt();
                        bookGiftInfo.desc = netReader.readString();
                        bookGiftInfo.discount = netReader.readInt();
                        bookGiftInfo.leftCount = netReader.readInt();
                        // Only 1 maps to true. Every other value maps to false.
                        bookGiftInfo.noTicket = netReader.readBool() == 1 ? true : false;
                        bookGiftInfo.isHot = netReader.readBool() == 1 ? true : false;
                        netReader.recordEnd();
                        gifts.add(i, bookGiftInfo);
                    }
                    // sendGiftBase sits after the gift list, so it can only be read once every
                    // gift record has been consumed.
                    sendGiftBase = netReader.readInt();
                    netReader.recordEnd();
                }
            }
            resultState = netReader.getResult();
            errMsg = netReader.getErrorMsg();
        }
    }

    public class Response_40021 extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public ArrayList<GiftUserItem> items;
        public int recordCount;

        public Response_40021(byte[] pData) {
            super(pData);
        }

        @Override
        void parseData(byte[] pData) {
            NetReader netReader = new NetReader(pData);
            if (netReader.check()) {
                if (netReader.readInt() > 0) {
                    netReader.recordBegin();
                    items = new ArrayList<GiftUserItem>();
                    int tmpSize = netReader.readInt();
                    for (int i = 0; i < tmpSize; i++) {
                        GiftUserItem giftUserItem = getInstance().new GiftUserItem();
                        netReader.recordBegin();
                        giftUserItem.headImg = netReader.readString();
                        giftUserItem.name = netReader.readString();
                        // 礼物列表
                        giftUserItem.gifts = new ArrayList<UserGiftInfo>();
                        // The inner gift list is read inside the outer item's record, with no
                        // record wrapper around the list count itself.
                        int numSize = netReader.readInt();
                        for (int j = 0; j < numSize; j++) {
                            UserGiftInfo userGiftInfo = getInstance().new UserGiftInfo();
                            // Each UserGiftInfo is its own sub-record nested inside the
                            // GiftUserItem record.
                            netReader.recordBegin();
                            userGiftInfo.img = netReader.readString();
                            userGiftInfo.num = netReader.readInt();
                            netReader.recordEnd();
                            giftUserItem.gifts.add(j, userGiftInfo);
                        }
                        // 排名
                        giftUserItem.rank = netReader.readInt();
                        netReader.recordEnd();
                        items.add(i, giftUserItem);
                    }
                    // recordCount follows all items, inside the outer record.
                    recordCount = netReader.readInt();
                    netReader.recordEnd();
                }
            }
            resultState = netReader.getResult();
            errMsg = netReader.getErrorMsg();
        }
    }
	
	
	
	//协议主封装实体类
	public class Response_7001 extends SuperByteNdData {
		
		public ArrayList<PortalForm> formList;
		public String message;
		public int actionNewStatus;
		public long actionNewCount;
		public String actionNewCountString;
		public HeroItemList heroList;
		
		@Override
		void parseData(byte[] temp) 
		{
			NetReader netReader = new NetReader(temp);
			// On a failed check, only the status and error text are copied, and no payload field
			// is read. formList and heroList are left as they were.
			if (!netReader.check()) 
			{
				resultState = netReader.getResult();
				errMsg = netReader.getErrorMsg();
				return;
			}

			// Only one message record is parsed, even when the count is greater than one. The
			// count acts as a presence flag: 0 or less leaves every payload field unset.
			int message_Count = netReader.readInt();
			if (message_Count > 0)
			{
				netReader.recordBegin();
				actionID = netReader.readString();
				applicationID = netReader.readString();

				// actionID, applicationID and nextUpdateTimeSpan are fields of the superclass.
				// They are filled here as the first values of the message record.
				nextUpdateTimeSpan = netReader.readInt();
				message = netReader.readString();
				actionNewStatus = netReader.readInt();
				// actionNewCount is read as a 64-bit value. The other header numbers are read as
				// int.
				actionNewCount = netReader.readInt64();
				actionNewCountString = netReader.readString();
				
				// formList is created only inside this branch. Callers must handle null when the
				// message count is not positive.
				formList = new ArrayList<PortalForm>();
				int formList_Count = netReader.readInt();
				
				for (int formList_I = 0; formList_I < formList_Count; formList_I++) 
				{
					// Each form is wrapped in its own record, so its field order is fixed by the
					// sender. Reordering any read below shifts every later value.
					PortalForm formList_t = ProtocolData.getInstance().new PortalForm();
					netReader.recordBegin();
					
					formList_t.style = netReader.readInt();
					formList_t.caption = netReader.readString();
					
					formList_t.subCaption = netReader.readString();
					formList_t.groupIndex = netReader.readInt();
					
					formList_t.tabButtonCaption = netReader.readString();
					formList_t.tabButtonAction = netReader.readString();
					
					formList_t.listButtonAction = netReader.readString();
					formList_t.recordCount = netReader.readInt64();
					
					formList_t.rowCol = netReader.readInt();
					formList_t.align = netReader.readInt();
					
					// The style chooses both the item class and the exact field sequence for this
					// form's dataItemList. When the style is unknown, dataItemList stays null.
					if (formList_t.style == 1)
					{
						formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int dataItemList_Count = netReader.readInt();
						for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
						{
							PortalItem_Style1 style1_t = ProtocolData.getInstance().new PortalItem_Style1();
							
							netReader.recordBegin();
							style1_t.title = netReader.readString();
							style1_t.img = netReader.readString();

							style1_t.href = netReader.readString();
							style1_t.timer = netReader.readInt();
							style1_t.canNotChange = netReader.readInt();
							style1_t.iD = netReader.readString();
							
							netReader.recordEnd();
							// Insertion index equals the loop counter on a list that starts empty,
							// so this behaves like a plain append. With a count of 0 or less, the
							// list stays empty.
							formList_t.dataItemList.add(dataItemList_I, style1_t);
						}
					}
					else if (formList_t.style == 2)
					{
						formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int dataItemList_Count = netReader.readInt();
						
						for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
						{
							PortalItem_Style2 style2_t = ProtocolData.getInstance().new PortalItem_Style2();
							
							netReader.recordBegin();
							style2_t.title = netReader.readString();
							
							style2_t.img = netReader.readString();
							style2_t.href = netReader.readString();
							style2_t.iD = netReader.readString();
							
							style2_t.maskImg = netReader.readString();
							
							netReader.recordEnd();
							formList_t.dataItemList.add(dataItemList_I, style2_t);
						}
					}
					else if (formList_t.style == 3)
					{
						formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int dataItemList_Count = netReader.readInt();
						
						for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
						{
							PortalItem_Style3 style3_t = ProtocolData.getInstance().new PortalItem_Style3();
							
							netReader.recordBegin();
							style3_t.leftIcon = netReader.readString();
							
							style3_t.left = netReader.readString();
							style3_t.leftHref = netReader.readString();
							
							style3_t.rightIcon = netReader.readString();
							style3_t.right = netReader.readString();
							style3_t.rightHref = netReader.readString();
							
							style3_t.hasSort = netReader.readInt();
							style3_t.iD = netReader.readString();
							
							style3_t.align = netReader.readInt();
							
							style3_t.img = netReader.readString();
							style3_t.maskImg = netReader.readString();
							
							style3_t.introduce = netReader.readString();
							style3_t.author = netReader.readString();
							
							style3_t.rightInfo = netReader.readString();
							style3_t.rightAction = netReader.readString();
							
							netReader.recordEnd();
							formList_t.dataItemList.add(dataItemList_I, style3_t);
						}
					}
					else if (formList_t.style == 4)
					{
						formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int dataItemList_Count = netReader.readInt();
						
						for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
						{
							PortalItem_Style4 style4_t = ProtocolData.getInstance().new PortalItem_Style4();
							
							netReader.recordBegin();
							style4_t.img = netReader.readString();
							
							style4_t.title = netReader.readString();
							style4_t.subTitleIcon = netReader.readString();
							
							style4_t.subTitle = netReader.readString();
							style4_t.introduce = netReader.readString();
							
							style4_t.updateInfo = netReader.readString();
							style4_t.star = netReader.readString();
							
							style4_t.statInfo = netReader.readString();
							style4_t.rightIcon = netReader.readString();
							
							style4_t.rightInfo = netReader.readString();
							style4_t.rightAction = netReader.readString();
							
							style4_t.href = netReader.readString();
							style4_t.iD = netReader.readString();
							
							style4_t.rightImg = netReader.readString();
							style4_t.rightImgText = netReader.readString();

							style4_t.backGroundHref = netReader.readString();
							style4_t.imgType = netReader.readInt();
							
							style4_t.showType = netReader.readInt();
							style4_t.isRecommend = netReader.readInt();
							
							style4_t.rightModel = netReader.readInt();
							style4_t.msgCount = netReader.readString();
							style4_t.upCount = netReader.readString();
							style4_t.rewardCoin = netReader.readString();
							style4_t.chapterID = netReader.readString();
							style4_t.maskImg = netReader.readString();
							
							netReader.recordEnd();
							formList_t.dataItemList.add(dataItemList_I, style4_t);
						}
					}
					else if (formList_t.style == 5)
					{
						formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int dataItemList_Count = netReader.readInt();
						
						for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
						{
							PortalItem_Style5 style5_t = ProtocolData.getInstance().new PortalItem_Style5();
							
							netReader.recordBegin();
							style5_t.title = netReader.readString();
							
							style5_t.subTitle = netReader.readString();
							style5_t.introduce = netReader.readString();
							
							style5_t.innerHtml = netReader.readString();
							style5_t.maxRows = netReader.readInt();
							
							style5_t.iD = netReader.readString();
							style5_t.href = netReader.readString();
							
							netReader.recordEnd();
							formList_t.dataItemList.add(dataItemList_I, style5_t);
						}
					}
					else if (formList_t.style == 6)
					{
						formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int dataItemList_Count = netReader.readInt();
						
						for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
						{
							PortalItem_Style6 style6_t = ProtocolData.getInstance().new PortalItem_Style6();
							
							netReader.recordBegin();
							style6_t.upButton = netReader.readString();
							
							style6_t.centerButton = netReader.readString();
							style6_t.centerButtonAction = netReader.readString();
							
							style6_t.downButton = netReader.readString();
							style6_t.iD = netReader.readString();
							
							style6_t.upHref = netReader.readString();
							style6_t.downHref = netReader.readString();
							
							netReader.recordEnd();
							formList_t.dataItemList.add(dataItemList_I, style6_t);
						}
					}
					else if (formList_t.style == 7)
					{
						formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int dataItemList_Count = netReader.readInt();
						
						for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
						{
							PortalItem_Style7 style7_t = ProtocolData.getInstance().new PortalItem_Style7();
							
							netReader.recordBegin();
							style7_t.mockType = netReader.readInt();
							style7_t.caption = netReader.readString();
							
							style7_t.img = netReader.readString();
							style7_t.href = netReader.readString();
							
							style7_t.iD = netReader.readString();
							style7_t.resID = netReader.readString();
							style7_t.checkFlag = netReader.readInt();
							
							style7_t.showType = netReader.readInt();
							style7_t.maskImg = netReader.readString();
							
							netReader.recordEnd();
							formList_t.dataItemList.add(dataItemList_I, style7_t);
						}
					}
					else if (formList_t.style == 8)
					{
						formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int dataItemList_Count = netReader.readInt();
						for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
						{
							PortalItem_Style8 style8_t = ProtocolData.getInstance().new PortalItem_Style8();
							
							netReader.recordBegin();
							style8_t.resID = netReader.readString();
							style8_t.resType = netReader.readString();
							
							style8_t.oldPandaResType = netReader.readString();
							style8_t.img = netReader.readString();
							
							style8_t.title = netReader.readString();
							style8_t.priceIcon = netReader.readString();
							
							style8_t.star = netReader.readString();
							style8_t.hasCollect = netReader.readInt();
							
							style8_t.flowerNum = netReader.readString();
							style8_t.eggNum = netReader.readString();
							
							style8_t.collectAction = netReader.readString();
							style8_t.shareBookUrl = netReader.readString();
							
							style8_t.bookOtherInfo = netReader.readString();
							style8_t.hasFlower = netReader.readInt();
							
							style8_t.hasEgg = netReader.readInt();
							style8_t.iD = netReader.readString();
							
							style8_t.titleMessage = netReader.readString();
							style8_t.maskImg = netReader.readString();
							
							style8_t.flowerAction = netReader.readString();
							
							netReader.recordEnd();
							formList_t.dataItemList.add(dataItemList_I, style8_t);
						}
					}
					else if (formList_t.style == 9)
					{
						formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int dataItemList_Count = netReader.readInt();
						
						for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
						{
							PortalItem_Style9 style9_t = ProtocolData.getInstance().new PortalItem_Style9();
							
							netReader.recordBegin();
							style9_t.img = netReader.readString();
							
							style9_t.bookHref = netReader.readString();
							style9_t.userName = netReader.readString();
							
							style9_t.userNameHref = netReader.readString();
							style9_t.subTitle = netReader.readString();
							
							style9_t.commentTitle = netReader.readString();
							style9_t.content = netReader.readString();
							
							style9_t.statInfo = netReader.readString();
							style9_t.score = netReader.readInt();
							
							style9_t.upCount = netReader.readString();
							style9_t.msgCount = netReader.readString();
							
							style9_t.rewardCoin = netReader.readString();
							style9_t.isClub = netReader.readInt();
							
							style9_t.isUp = netReader.readInt();
							style9_t.href = netReader.readString();
							
							style9_t.replyHref = netReader.readString();
							style9_t.maxRows = netReader.readInt();
							
							style9_t.isCommentDetail = netReader.readInt();
							style9_t.hasUpVote = netReader.readInt();
							
							// The nested child and control lists sit inside the style 9 record,
							// between its fixed fields. Their counts are read here mid-record, and
							// the remaining style 9 fields follow them.
							style9_t.childList = new ArrayList<PortalItem_Style9_Child>();
							int childList_Count = netReader.readInt();
							for (int childList_I = 0; childList_I < childList_Count; childList_I++) 
							{
								PortalItem_Style9_Child style9_child_t = ProtocolData.getInstance().new PortalItem_Style9_Child();
								
								netReader.recordBegin();
								
								style9_child_t.img = netReader.readString();
								style9_child_t.bookHref = netReader.readString();
								
								style9_child_t.userName = netReader.readString();
								style9_child_t.userNameHref = netReader.readString();
								
								style9_child_t.subTitle = netReader.readString();
								style9_child_t.commentTitle = netReader.readString();
								
								style9_child_t.content = netReader.readString();
								style9_child_t.statInfo = netReader.readString();
								
								style9_child_t.score = netReader.readInt();
								style9_child_t.upCount = netReader.readString();
								
								style9_child_t.msgCount = netReader.readString();
								style9_child_t.rewardCoin = netReader.readString();
								
								style9_child_t.isClub = netReader.readInt();
								style9_child_t.isUp = netReader.readInt();
								
								style9_child_t.href = netReader.readString();
								style9_child_t.replyHref = netReader.readString();
								
								style9_child_t.maxRows = netReader.readInt();
								style9_child_t.isCommentDetail = netReader.readInt();
								
								style9_child_t.hasUpVote = netReader.readInt();
								style9_child_t.commentID = netReader.readString();
								
								style9_child_t.iD = netReader.readString();
								style9_child_t.imgType = netReader.readInt();
								
								style9_child_t.rightInfo = netReader.readString();
								
								netReader.recordEnd();
								
								style9_t.childList.add(childList_I, style9_child_t);
							}
							// These style 9 fields come after the child list on the wire, not
							// before it. Moving them would read child data as item fields.
							style9_t.commentID = netReader.readString();
							style9_t.iD = netReader.readString();
							
							style9_t.imgType = netReader.readInt();
							style9_t.rightInfo = netReader.readString();
							style9_t.supportList = netReader.readString();
							
							
							// Control entries reuse the style 7 field layout, exactly as in a
							// style 7 form item.
							style9_t.controlList = new ArrayList<PortalItem_Style7>();
							int controlList_Count = netReader.readInt();
							for (int controlList_I = 0; controlList_I < controlList_Count; controlList_I++) {
								PortalItem_Style7 style7_t = ProtocolData.getInstance().new PortalItem_Style7();
								
								netReader.recordBegin();
								style7_t.mockType = netReader.readInt();
								style7_t.caption = netReader.readString();
								
								style7_t.img = netReader.readString();
								style7_t.href = netReader.readString();
								
								style7_t.iD = netReader.readString();
								style7_t.resID = netReader.readString();
								
								style7_t.checkFlag = netReader.readInt();
								style7_t.showType = netReader.readInt();
								
								style7_t.maskImg = netReader.readString();
								
								netReader.recordEnd();
								
								style9_t.controlList.add(controlList_I, style7_t);
							}
							
							
							style9_t.levelImgUrl = netReader.readString();
							style9_t.giftImgUrl = netReader.readString();
							style9_t.giftNum = netReader.readInt();
							
							netReader.recordEnd();
							formList_t.dataItemList.add(dataItemList_I, style9_t);
						}
					}
					else if (formList_t.style == 10)
					{
						formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int dataItemList_Count = netReader.readInt();
						
						for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
						{
							PortalItem_Style10 style10_t = ProtocolData.getInstance().new PortalItem_Style10();
							
							netReader.recordBegin();
							style10_t.img = netReader.readString();
							
							style10_t.heroStarImg = netReader.readString();
							style10_t.heroLevelImg = netReader.readString();
							
							style10_t.heroStar = netReader.readInt();
							style10_t.userAccount = netReader.readString();
							
							style10_t.statInfo = netReader.readString();
							style10_t.rightInfo = netReader.readString();
							
							style10_t.heroAreaType = netReader.readInt();
							style10_t.iD = netReader.readString();
							
							style10_t.userNameHref = netReader.readString();
							
							netReader.recordEnd();
							formList_t.dataItemList.add(dataItemList_I, style10_t);
						}
					}
					else if (formList_t.style == 11)
					{
						formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int dataItemList_Count = netReader.readInt();
						
						for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
						{
							PortalItem_Style11 style11_t = ProtocolData.getInstance().new PortalItem_Style11();
							
							netReader.recordBegin();
							style11_t.childList = new ArrayList<PortalItem_Style11_Child>();
							
							int childList_Count = netReader.readInt();
							for (int childList_I = 0; childList_I < childList_Count; childList_I++) 
							{
								PortalItem_Style11_Child style11_child_t = ProtocolData.getInstance().new PortalItem_Style11_Child();
								netReader.recordBegin();
								style11_child_t.lengthInfo = netReader.readString();
								style11_child_t.messageInfo = netReader.readString();
								
								style11_child_t.ticketInfo = netReader.readString();
								
								netReader.recordEnd();
								
								style11_t.childList.add(childList_I, style11_child_t);
							}
							
							// iD is read after the child records for style 11, at the tail of the
							// item record.
							style11_t.iD = netReader.readString();
							
							netReader.recordEnd();
							formList_t.dataItemList.add(dataItemList_I, style11_t);
						}
					}
					else if (formList_t.style == 12)
					{
						formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int dataItemList_Count = netReader.readInt();
						
						for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
						{
							PortalItem_Style12 style12_t = ProtocolData.getInstance().new PortalItem_Style12();
							
							netReader.recordBegin();
							style12_t.iD = netReader.readString();
							
							style12_t.userRewardMessageInfo = netReader.readString();
							style12_t.userRewardButtonCaption = netReader.readString();
							
							style12_t.userRewardActionUrl = netReader.readString();
							style12_t.rewardItemList = new ArrayList<PortalItem_Style12_Child>();
							
							int rewardItemList_Count = netReader.readInt();
							for (int rewardItemList_I = 0; rewardItemList_I < rewardItemList_Count; rewardItemList_I++) 
							{
								PortalItem_Style12_Child style12_child_t = ProtocolData.getInstance().new PortalItem_Style12_Child();
								
								netReader.recordBegin();
								
								style12_child_t.caption = netReader.readString();
								style12_child_t.rewardImgType = netReader.readInt();
								
								style12_child_t.getCoinCount = netReader.readString();
								netReader.recordEnd();
								
								style12_t.rewardItemList.add(rewardItemList_I, style12_child_t);
							}
							// giftDetailHref trails the reward children for style 12. It is the
							// last field in the record.
							style12_t.giftDetailHref = netReader.readString();
							
							netReader.recordEnd();
							formList_t.dataItemList.add(dataItemList_I, style12_t);
						}
					}
					else if (formList_t.style == 13)
					{
						formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int dataItemList_Count = netReader.readInt();
						
						for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
						{
							PortalItem_Style13 style13_t = ProtocolData.getInstance().new PortalItem_Style13();
							
							netReader.recordBegin();
							style13_t.iD = netReader.readString();
							
							style13_t.leftIcon = netReader.readString();
							style13_t.left = netReader.readString();
							
							style13_t.leftHref = netReader.readString();
							style13_t.rightIcon = netReader.readString();
							
							style13_t.right = netReader.readString();
							style13_t.rightHref = netReader.readString();
							
							style13_t.hasSort = netReader.readInt();
							style13_t.animateTimer = netReader.readInt();
							
							style13_t.animateOneScreenTimer = netReader.readInt();
							style13_t.animateType = netReader.readInt();
							
							netReader.recordEnd();
							formList_t.dataItemList.add(dataItemList_I, style13_t);
						}
					}
					else if (formList_t.style == 14)
					{
						formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int dataItemList_Count = netReader.readInt();
						
						for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
						{
							PortalItem_Style14 style14_t = ProtocolData.getInstance().new PortalItem_Style14();
							
							netReader.recordBegin();
							style14_t.iD = netReader.readString();
							
							style14_t.title = netReader.readString();
							style14_t.content = netReader.readString();
							
							style14_t.href = netReader.readString();
							style14_t.maxLength = netReader.readInt();
							
							style14_t.minLength = netReader.readInt();
							
							netReader.recordEnd();
							formList_t.dataItemList.add(dataItemList_I, style14_t);
						}
					}
					else if (formList_t.style == 15)
					{
						formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int dataItemList_Count = netReader.readInt();
						
						for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
						{
							PortalItem_Style15 style15_t = ProtocolData.getInstance().new PortalItem_Style15();
							
							netReader.recordBegin();
							style15_t.iD = netReader.readString();
							
							style15_t.title = netReader.readString();
							style15_t.subTitle = netReader.readString();
							
							style15_t.img = netReader.readString();
							style15_t.href = netReader.readString();
							
							style15_t.author = netReader.readString();
							style15_t.resID = netReader.readString();
							
							style15_t.resType = netReader.readString();
							style15_t.introduction = netReader.readString();
							
							style15_t.tagCount = netReader.readInt();
							style15_t.defaultSelCount = netReader.readInt();
							
							style15_t.adminRecommendUrl = netReader.readString();
							
							netReader.recordEnd();
							formList_t.dataItemList.add(dataItemList_I, style15_t);
						}
					}
					else if (formList_t.style == 16)
					{
						formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int dataItemList_Count = netReader.readInt();
						
						for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
						{
							PortalItem_Style16 style16_t = ProtocolData.getInstance().new PortalItem_Style16();
							
							netReader.recordBegin();
							style16_t.iD = netReader.readString();
							
							style16_t.href = netReader.readString();
							// recordCount is read with readInt even though it is declared as int
							// here. Unlike PortalForm.recordCount, it is not a 64-bit read.
							style16_t.recordCount = netReader.readInt();
							
							style16_t.childList = new ArrayList<PortalItem_Style16_Child>();
							int childList_Count = netReader.readInt();
							
							for (int childList_I = 0; childList_I < childList_Count; childList_I++) 
							{
								PortalItem_Style16_Child style16_child_t = ProtocolData.getInstance().new PortalItem_Style16_Child();
								
								netReader.recordBegin();
								style16_child_t.title = netReader.readString();
								style16_child_t.href = netReader.readString();
								style16_child_t.isPrivate = netReader.readInt();
								
								netReader.recordEnd();
								
								style16_t.childList.add(childList_I, style16_child_t);
							}
							
							netReader.recordEnd();
							formList_t.dataItemList.add(dataItemList_I, style16_t);
						}
					}
					else if (formList_t.style == 17)
					{
						formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int dataItemList_Count = netReader.readInt();
						
						for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
						{
							PortalItem_Style17 style17_t = ProtocolData.getInstance().new PortalItem_Style17();
							
							netReader.recordBegin();
							style17_t.iD = netReader.readString();
							
							style17_t.title = netReader.readString();
							style17_t.subTitle = netReader.readString();
							
							style17_t.extendTitle = netReader.readString();
							style17_t.content = netReader.readString();
							
							style17_t.introduction = netReader.readString();
							style17_t.menuTitle = netReader.readString();
							
							style17_t.href = netReader.readString();
							style17_t.img = netReader.readString();
							
							style17_t.upCount = netReader.readString();
							style17_t.msgCount = netReader.readString();
							
							style17_t.rewardCoin = netReader.readString();
							style17_t.hasUpVote = netReader.readInt();
							
							style17_t.chapterID = netReader.readString();
							
							netReader.recordEnd();
							formList_t.dataItemList.add(dataItemList_I, style17_t);
						}
					}
					else if (formList_t.style == 18)
					{
						formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int dataItemList_Count = netReader.readInt();
						
						for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
						{
							PortalItem_Style18 style18_t = ProtocolData.getInstance().new PortalItem_Style18();
							netReader.recordBegin();
							style18_t.num = netReader.readInt();
							
							style18_t.items = new ArrayList<PortalItem_Style18_Child>();
							int items_Count = netReader.readInt();
							for (int items_I = 0; items_I < items_Count; items_I++) 
							{
								PortalItem_Style18_Child style18_child_t = ProtocolData.getInstance().new PortalItem_Style18_Child();
								
								netReader.recordBegin();
								style18_child_t.img = netReader.readString();
								style18_child_t.href = netReader.readString();
								
								
								netReader.recordEnd();
								
								style18_t.items.add(items_I, style18_child_t);
							}
							
							netReader.recordEnd();
							formList_t.dataItemList.add(dataItemList_I, style18_t);
						}
					}
					else if (formList_t.style == 19)
					{
						formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int dataItemList_Count = netReader.readInt();
						
						for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
						{
							PortalItem_Style19 style19_t = ProtocolData.getInstance().new PortalItem_Style19();
							
							netReader.recordBegin();
							style19_t.items = new ArrayList<PortalItem_Style19_Child>();
							
							int items_Count = netReader.readInt();
							for (int items_I = 0; items_I < items_Count; items_I++) 
							{
								PortalItem_Style19_Child style19_child_t = ProtocolData.getInstance().new PortalItem_Style19_Child();
								
								netReader.recordBegin();
								style19_child_t.actionUrl = netReader.readString();
								style19_child_t.type = netReader.readInt();
								style19_child_t.newCount = netReader.readInt();
								
								netReader.recordEnd();
								
								style19_t.items.add(items_I, style19_child_t);
							}
							
							netReader.recordEnd();
							formList_t.dataItemList.add(dataItemList_I, style19_t);
						}
					}
					else if (formList_t.style == 20)
					{
						formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int dataItemList_Count = netReader.readInt();
						
						for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++)
						{
							PortalItem_Style20 style20_t = ProtocolData.getInstance().new PortalItem_Style20();
							netReader.recordBegin();
							
							style20_t.iD = netReader.readString();
							
							style20_t.leftIcon = netReader.readString();
							style20_t.left = netReader.readString();
							
							style20_t.leftHref = netReader.readString();
							style20_t.rightIcon = netReader.readString();
							
							style20_t.content = netReader.readString();
							style20_t.animateTimer = netReader.readInt();
							
							style20_t.animateOneScreenTimer = netReader.readInt();
							style20_t.animateType = netReader.readInt();
							
							style20_t.contentHref = netReader.readString();
							
							netReader.recordEnd();
							
							formList_t.dataItemList.add(dataItemList_I, style20_t);
						}
					}
					else 
					{
						// unknown style: skip its records
						int futureStyle_Count = netReader.readInt();
						
						for (int futureStyle_I = 0; futureStyle_I < futureStyle_Count; futureStyle_I++)
						{
							netReader.recordBegin();
							netReader.recordEnd();
						}
					}
					
					// Every form carries this second list after its style-specific list, whatever
					// its style, including unknown styles. Its count and records must be consumed
					// even when empty, or every later read in the form shifts.
					formList_t.dataItemList_Tmp = new ArrayList<PortalItem_StyleALL>();
					int dataItemList_Tmp_Count = netReader.readInt();
					
					for (int dataItemList_Tmp_I = 0; dataItemList_Tmp_I < dataItemList_Tmp_Count; dataItemList_Tmp_I++) 
					{
						PortalItem_StyleALL allItemStyle_t = ProtocolData.getInstance().new PortalItem_StyleALL();
						netReader.recordBegin();
						
						//style1
						if (netReader.readInt() > 0) {
							PortalItem_Style1 style1_t = ProtocolData.getInstance().new PortalItem_Style1();
							allItemStyle_t.item_Style1 = style1_t;
							netReader.recordBegin();
							style1_t.title = netReader.readString();
							style1_t.img = netReader.readString();
							style1_t.href = netReader.readString();
							style1_t.timer = netReader.readInt();
							style1_t.canNotChange = netReader.readInt();
							style1_t.iD = netReader.readString();
							
							netReader.recordEnd();
						}
						//style2
						if (netReader.readInt() > 0) {
							PortalItem_Style2 style2_t = ProtocolData.getInstance().new PortalItem_Style2();
							allItemStyle_t.item_Style2 = style2_t;
							
							netReader.recordBegin();
							
							style2_t.title = netReader.readString();
							
							style2_t.img = netReader.readString();
							style2_t.href = netReader.readString();
							style2_t.iD = netReader.readString();
							
							style2_t.maskImg = netReader.readString();
							
							netReader.recordEnd();
						}
						//style3
						if (netReader.readInt() > 0) {
							PortalItem_Style3 style3_t = ProtocolData.getInstance().new PortalItem_Style3();
							allItemStyle_t.item_Style3 = style3_t;
							
							netReader.recordBegin();
							style3_t.leftIcon = netReader.readString();
							
							style3_t.left = netReader.readString();
							style3_t.leftHref = netReader.readString();
							
							style3_t.rightIcon = netReader.readString();
							style3_t.right = netReader.readString();
							style3_t.rightHref = netReader.readString();
							
							style3_t.hasSort = netReader.readInt();
							style3_t.iD = netReader.readString();
							
							style3_t.align = netReader.readInt();
							
							style3_t.img = netReader.readString();
							style3_t.maskImg = netReader.readString();
							
							style3_t.introduce = netReader.readString();
							style3_t.author = netReader.readString();
							
							style3_t.rightInfo = netReader.readString();
							style3_t.rightAction = netReader.readString();
							
							netReader.recordEnd();
						}
						//style4
						if (netReader.readInt() > 0) {
							PortalItem_Style4 style4_t = ProtocolData.getInstance().new PortalItem_Style4();
							allItemStyle_t.item_Style4 = style4_t;
							
							netReader.recordBegin();
							style4_t.img = netReader.readString();
							
							style4_t.title = netReader.readString();
							style4_t.subTitleIcon = netReader.readString();
							
							style4_t.subTitle = netReader.readString();
							style4_t.introduce = netReader.readString();
							
							style4_t.updateInfo = netReader.readString();
							style4_t.star = netReader.readString();
							
							style4_t.statInfo = netReader.readString();
							style4_t.rightIcon = netReader.readString();
							
							style4_t.rightInfo = netReader.readString();
							style4_t.rightAction = netReader.readString();
							
							style4_t.href = netReader.readString();
							style4_t.iD = netReader.readString();
							
							style4_t.rightImg = netReader.readString();
							style4_t.rightImgText = netReader.readString();
							
							style4_t.backGroundHref = netReader.readString();
							style4_t.imgType = netReader.readInt();
							
							style4_t.showType = netReader.readInt();
							style4_t.isRecommend = netReader.readInt();
							
							style4_t.rightModel = netReader.readInt();
							style4_t.msgCount = netReader.readString();
							style4_t.upCount = netReader.readString();
							style4_t.rewardCoin = netReader.readString();
							style4_t.chapterID = netReader.readString();
							style4_t.maskImg = netReader.readString();
							
							netReader.recordEnd();
						}
						//style5
						if (netReader.readInt() > 0) {
							PortalItem_Style5 style5_t = ProtocolData.getInstance().new PortalItem_Style5();
							allItemStyle_t.item_Style5 = style5_t;
							
							netReader.recordBegin();
							style5_t.title = netReader.readString();
							
							style5_t.subTitle = netReader.readString();
							style5_t.introduce = netReader.readString();
							
							style5_t.innerHtml = netReader.readString();
							style5_t.maxRows = netReader.readInt();
							
							style5_t.iD = netReader.readString();
							style5_t.href = netReader.readString();
							
							netReader.recordEnd();
						}	
						//style6
						if (netReader.readInt() > 0) {
							PortalItem_Style6 style6_t = ProtocolData.getInstance().new PortalItem_Style6();
							allItemStyle_t.item_Style6 = style6_t;
							
							netReader.recordBegin();
							style6_t.upButton = netReader.readString();
							
							style6_t.centerButton = netReader.readString();
							style6_t.centerButtonAction = netReader.readString();
							
							style6_t.downButton = netReader.readString();
							style6_t.iD = netReader.readString();
							
							style6_t.upHref = netReader.readString();
							style6_t.downHref = netReader.readString();
							
							netReader.recordEnd();
						}		
						//style7
						if (netReader.readInt() > 0) {
							PortalItem_Style7 style7_t = ProtocolData.getInstance().new PortalItem_Style7();
							allItemStyle_t.item_Style7 = style7_t;
							
							netReader.recordBegin();
							style7_t.mockType = netReader.readInt();
							style7_t.caption = netReader.readString();
							
							style7_t.img = netReader.readString();
							style7_t.href = netReader.readString();
							
							style7_t.iD = netReader.readString();
							style7_t.resID = netReader.readString();
							
							style7_t.checkFlag = netReader.readInt();
							style7_t.showType = netReader.readInt();
							
							style7_t.maskImg = netReader.readString();
							
							netReader.recordEnd();
						}
						//style8
						if (netReader.readInt() > 0) {
							PortalItem_Style8 style8_t = ProtocolData.getInstance().new PortalItem_Style8();
							allItemStyle_t.item_Style8 = style8_t;
							
							netReader.recordBegin();
							style8_t.resID = netReader.readString();
							style8_t.resType = netReader.readString();
							
							style8_t.oldPandaResType = netReader.readString();
							style8_t.img = netReader.readString();
							
							style8_t.title = netReader.readString();
							style8_t.priceIcon = netReader.readString();
							
							style8_t.star = netReader.readString();
							style8_t.hasCollect = netReader.readInt();
							
							style8_t.flowerNum = netReader.readString();
							style8_t.eggNum = netReader.readString();
							
							style8_t.collectAction = netReader.readString();
							style8_t.shareBookUrl = netReader.readString();
							
							style8_t.bookOtherInfo = netReader.readString();
							style8_t.hasFlower = netReader.readInt();
							
							style8_t.hasEgg = netReader.readInt();
							style8_t.iD = netReader.readString();
							
							style8_t.titleMessage = netReader.readString();
							style8_t.maskImg = netReader.readString();
							
							style8_t.flowerAction = netReader.readString();
							
							netReader.recordEnd();
						}	
						//style9
						if (netReader.readInt() > 0) {
							PortalItem_Style9 style9_t = ProtocolData.getInstance().new PortalItem_Style9();
							allItemStyle_t.item_Style9 = style9_t;
							
							netReader.recordBegin();
							style9_t.img = netReader.readString();
							
							style9_t.bookHref = netReader.readString();
							style9_t.userName = netReader.readString();
							
							style9_t.userNameHref = netReader.readString();
							style9_t.subTitle = netReader.readString();
							
							style9_t.commentTitle = netReader.readString();
							style9_t.content = netReader.readString();
							
							style9_t.statInfo = netReader.readString();
							style9_t.score = netReader.readInt();
							
							style9_t.upCount = netReader.readString();
							style9_t.msgCount = netReader.readString();
							
							style9_t.rewardCoin = netReader.readString();
							style9_t.isClub = netReader.readInt();
							
							style9_t.isUp = netReader.readInt();
							style9_t.href = netReader.readString();
							
							style9_t.replyHref = netReader.readString();
							style9_t.maxRows = netReader.readInt();
							
							style9_t.isCommentDetail = netReader.readInt();
							style9_t.hasUpVote = netReader.readInt();
							
							style9_t.childList = new ArrayList<PortalItem_Style9_Child>();
							int childList_Count = netReader.readInt();
							for (int childList_I = 0; childList_I < childList_Count; childList_I++) {
								PortalItem_Style9_Child style9_child_t = ProtocolData.getInstance().new PortalItem_Style9_Child();
								
								netReader.recordBegin();
								
								style9_child_t.img = netReader.readString();
								style9_child_t.bookHref = netReader.readString();
								
								style9_child_t.userName = netReader.readString();
								style9_child_t.userNameHref = netReader.readString();
								
								style9_child_t.subTitle = netReader.readString();
								style9_child_t.commentTitle = netReader.readString();
								
								style9_child_t.content = netReader.readString();
								style9_child_t.statInfo = netReader.readString();
								
								style9_child_t.score = netReader.readInt();
								style9_child_t.upCount = netReader.readString();
								
								style9_child_t.msgCount = netReader.readString();
								style9_child_t.rewardCoin = netReader.readString();
								
								style9_child_t.isClub = netReader.readInt();
								style9_child_t.isUp = netReader.readInt();
								
								style9_child_t.href = netReader.readString();
								style9_child_t.replyHref = netReader.readString();
								
								style9_child_t.maxRows = netReader.readInt();
								style9_child_t.isCommentDetail = netReader.readInt();
								
								style9_child_t.hasUpVote = netReader.readInt();
								style9_child_t.commentID = netReader.readString();
								
								style9_child_t.iD = netReader.readString();
								style9_child_t.imgType = netReader.readInt();
								
								style9_child_t.rightInfo = netReader.readString();
								
								netReader.recordEnd();
								
								style9_t.childList.add(childList_I , style9_child_t);
							}
							style9_t.commentID = netReader.readString();
							style9_t.iD = netReader.readString();
							
							style9_t.imgType = netReader.readInt();
							style9_t.rightInfo = netReader.readString();
							
							style9_t.supportList = netReader.readString();
							
							
							style9_t.controlList = new ArrayList<PortalItem_Style7>();
							int controlList_Count = netReader.readInt();
							for (int controlList_I = 0; controlList_I < controlList_Count; controlList_I++) {
								PortalItem_Style7 style7_t = ProtocolData.getInstance().new PortalItem_Style7();
								
								netReader.recordBegin();
								style7_t.mockType = netReader.readInt();
								style7_t.caption = netReader.readString();
								
								style7_t.img = netReader.readString();
								style7_t.href = netReader.readString();
								
								style7_t.iD = netReader.readString();
								style7_t.resID = netReader.readString();
								
								style7_t.checkFlag = netReader.readInt();
								style7_t.showType = netReader.readInt();
								
								style7_t.maskImg = netReader.readString();
								
								netReader.recordEnd();
								
								style9_t.controlList.add(controlList_I, style7_t);
							}
							
							
							style9_t.levelImgUrl = netReader.readString();
							style9_t.giftImgUrl = netReader.readString();
							style9_t.giftNum = netReader.readInt();
							
							netReader.recordEnd();
						}	
						//style10
						if (netReader.readInt() > 0) {
							PortalItem_Style10 style10_t = ProtocolData.getInstance().new PortalItem_Style10();
							allItemStyle_t.item_Style10 = style10_t;
							
							netReader.recordBegin();
							style10_t.img = netReader.readString();
							
							style10_t.heroStarImg = netReader.readString();
							style10_t.heroLevelImg = netReader.readString();
							
							style10_t.heroStar = netReader.readInt();
							style10_t.userAccount = netReader.readString();
							
							style10_t.statInfo = netReader.readString();
							style10_t.rightInfo = netReader.readString();
							
							style10_t.heroAreaType = netReader.readInt();
							style10_t.iD = netReader.readString();
							
							style10_t.userNameHref = netReader.readString();
							
							netReader.recordEnd();
						}
						//style11
						if (netReader.readInt() > 0) {
							PortalItem_Style11 style11_t = ProtocolData.getInstance().new PortalItem_Style11();
							allItemStyle_t.item_Style11 = style11_t;
							
							netReader.recordBegin();
							style11_t.childList = new ArrayList<PortalItem_Style11_Child>();
							
							int childList_Count = netReader.readInt();
							for (int childList_I = 0; childList_I < childList_Count; childList_I++) 
							{
								PortalItem_Style11_Child style11_child_t = ProtocolData.getInstance().new PortalItem_Style11_Child();
								netReader.recordBegin();
								style11_child_t.lengthInfo = netReader.readString();
								style11_child_t.messageInfo = netReader.readString();
								
								style11_child_t.ticketInfo = netReader.readString();
								
								netReader.recordEnd();
								
								style11_t.childList.add(childList_I, style11_child_t);
							}
							style11_t.iD = netReader.readString();
							
							netReader.recordEnd();
						}
						//style12
						if (netReader.readInt() > 0) {
							PortalItem_Style12 style12_t = ProtocolData.getInstance().new PortalItem_Style12();
							allItemStyle_t.item_Style12 = style12_t;

							netReader.recordBegin();
							style12_t.iD = netReader.readString();
							
							style12_t.userRewardMessageInfo = netReader.readString();
							style12_t.userRewardButtonCaption = netReader.readString();
							
							style12_t.userRewardActionUrl = netReader.readString();
							style12_t.rewardItemList = new ArrayList<PortalItem_Style12_Child>();
							
							int rewardItemList_Count = netReader.readInt();
							for (int rewardItemList_I = 0; rewardItemList_I < rewardItemList_Count; rewardItemList_I++) 
							{
								PortalItem_Style12_Child style12_child_t = ProtocolData.getInstance().new PortalItem_Style12_Child();
								
								netReader.recordBegin();
								
								style12_child_t.caption = netReader.readString();
								style12_child_t.rewardImgType = netReader.readInt();
								
								style12_child_t.getCoinCount = netReader.readString();
								netReader.recordEnd();
								
								style12_t.rewardItemList.add(rewardItemList_I, style12_child_t);
							}
							style12_t.giftDetailHref = netReader.readString();
							
							netReader.recordEnd();
						}
						//style13
						if (netReader.readInt() > 0) {
							PortalItem_Style13 style13_t = ProtocolData.getInstance().new PortalItem_Style13();
							allItemStyle_t.item_Style13 = style13_t;
							
							netReader.recordBegin();
							style13_t.iD = netReader.readString();
							
							style13_t.leftIcon = netReader.readString();
							style13_t.left = netReader.readString();
							
							style13_t.leftHref = netReader.readString();
							style13_t.rightIcon = netReader.readString();
							
							style13_t.right = netReader.readString();
							style13_t.rightHref = netReader.readString();
							
							style13_t.hasSort = netReader.readInt();
							style13_t.animateTimer = netReader.readInt();
							
							style13_t.animateOneScreenTimer = netReader.readInt();
							style13_t.animateType = netReader.readInt();
							
							netReader.recordEnd();
						}
						//style14
						if (netReader.readInt() > 0) {
							PortalItem_Style14 style14_t = ProtocolData.getInstance().new PortalItem_Style14();
							allItemStyle_t.item_Style14 = style14_t;
							
							netReader.recordBegin();
							style14_t.iD = netReader.readString();
							
							style14_t.title = netReader.readString();
							style14_t.content = netReader.readString();
							
							style14_t.href = netReader.readString();
							style14_t.maxLength = netReader.readInt();
							
							style14_t.minLength = netReader.readInt();
							
							netReader.recordEnd();
						}	
						//style15
						if (netReader.readInt() > 0) {
							PortalItem_Style15 style15_t = ProtocolData.getInstance().new PortalItem_Style15();
							allItemStyle_t.item_Style15 = style15_t;
							
							netReader.recordBegin();
							style15_t.iD = netReader.readString();
							
							style15_t.title = netReader.readString();
							style15_t.subTitle = netReader.readString();
							
							style15_t.img = netReader.readString();
							style15_t.href = netReader.readString();
							
							style15_t.author = netReader.readString();
							style15_t.resID = netReader.readString();
							
							style15_t.resType = netReader.readString();
							style15_t.introduction = netReader.readString();
							
							style15_t.tagCount = netReader.readInt();
							style15_t.defaultSelCount = netReader.readInt();
							
							style15_t.adminRecommendUrl = netReader.readString();
							
							netReader.recordEnd();
						}
						
						if (netReader.readInt() > 0) {
							PortalItem_Style16 style16_t = ProtocolData.getInstance().new PortalItem_Style16();
							allItemStyle_t.item_Style16 = style16_t;
							
							netReader.recordBegin();
							style16_t.iD = netReader.readString();
							
							style16_t.href = netReader.readString();
							style16_t.recordCount = netReader.readInt();
							
							style16_t.childList = new ArrayList<PortalItem_Style16_Child>();
							int childList_Count = netReader.readInt();
							
							for (int childList_I = 0; childList_I < childList_Count; childList_I++) 
							{
								PortalItem_Style16_Child style16_child_t = ProtocolData.getInstance().new PortalItem_Style16_Child();
								
								netReader.recordBegin();
								style16_child_t.title = netReader.readString();
								style16_child_t.href = netReader.readString();
								style16_child_t.isPrivate = netReader.readInt();
								
								netReader.recordEnd();
								
								style16_t.childList.add(childList_I, style16_child_t);
							}
							
							netReader.recordEnd();
						}
						if (netReader.readInt() > 0) {
							PortalItem_Style17 style17_t = ProtocolData.getInstance().new PortalItem_Style17();
							allItemStyle_t.item_Style17 = style17_t;
							
							netReader.recordBegin();
							style17_t.iD = netReader.readString();
							
							style17_t.title = netReader.readString();
							style17_t.subTitle = netReader.readString();
							
							style17_t.extendTitle = netReader.readString();
							style17_t.content = netReader.readString();
							
							style17_t.introduction = netReader.readString();
							style17_t.menuTitle = netReader.readString();
							
							style17_t.href = netReader.readString();
							style17_t.img = netReader.readString();
							
							style17_t.upCount = netReader.readString();
							style17_t.msgCount = netReader.readString();
							
							style17_t.rewardCoin = netReader.readString();
							style17_t.hasUpVote = netReader.readInt();
							
							style17_t.chapterID = netReader.readString();
							
							netReader.recordEnd();
						}
						if (netReader.readInt() > 0) {
							PortalItem_Style18 style18_t = ProtocolData.getInstance().new PortalItem_Style18();
							allItemStyle_t.item_Style18 = style18_t;
							
							netReader.recordBegin();
							style18_t.num = netReader.readInt();
							
							style18_t.items = new ArrayList<PortalItem_Style18_Child>();
							int items_Count = netReader.readInt();
							for (int items_I = 0; items_I < items_Count; items_I++) 
							{
								PortalItem_Style18_Child style18_child_t = ProtocolData.getInstance().new PortalItem_Style18_Child();
								
								netReader.recordBegin();
								style18_child_t.img = netReader.readString();
								style18_child_t.href = netReader.readString();
								
								
								netReader.recordEnd();
								
								style18_t.items.add(items_I, style18_child_t);
							}
							
							netReader.recordEnd();
						}
						if (netReader.readInt() > 0 ) {
							// The assignment chain stores the new instance in the slot and in the
							// local variable at once. The effect is the same as the two-line form
							// used for the other styles.
							PortalItem_Style19 style19_t = allItemStyle_t.item_Style19 = ProtocolData.getInstance().new PortalItem_Style19();
							
							netReader.recordBegin();
							style19_t.items = new ArrayList<PortalItem_Style19_Child>();
							
							int items_Count = netReader.readInt();
							for (int items_I = 0; items_I < items_Count; items_I++) 
							{
								PortalItem_Style19_Child style19_child_t = ProtocolData.getInstance().new PortalItem_Style19_Child();
								
								netReader.recordBegin();
								style19_child_t.actionUrl = netReader.readString();
								style19_child_t.type = netReader.readInt();
								style19_child_t.newCount = netReader.readInt();
								
								netReader.recordEnd();
								
								style19_t.items.add(items_I, style19_child_t);
							}
							
							netReader.recordEnd();
						}
						if (netReader.readInt() > 0 ) {
							PortalItem_Style20 style20_t = ProtocolData.getInstance().new PortalItem_Style20();
							allItemStyle_t.item_Style20 = style20_t;
							
							netReader.recordBegin();
							
							style20_t.iD = netReader.readString();
							
							style20_t.leftIcon = netReader.readString();
							style20_t.left = netReader.readString();
							
							style20_t.leftHref = netReader.readString();
							style20_t.rightIcon = netReader.readString();
							
							style20_t.content = netReader.readString();
							style20_t.animateTimer = netReader.readInt();
							
							style20_t.animateOneScreenTimer = netReader.readInt();
							style20_t.animateType = netReader.readInt();
							
							style20_t.contentHref = netReader.readString();
							
							netReader.recordEnd();
						}
						// Closes the record opened for this combined item after all twenty flags.
						// It must pair with the recordBegin at the top of the loop body, not with
						// any of the nested per-style records.
						netReader.recordEnd();
						
						
						formList_t.dataItemList_Tmp.add(dataItemList_Tmp_I, allItemStyle_t);
					}
					
					
					// These trailing form fields come after both item lists on the wire. Reading
					// them before the lists would misalign the stream.
					formList_t.formNextUpdateTimeSpan = netReader.readInt();
					formList_t.formNextUpdateInterfaceUrl = netReader.readString();
					
					formList_t.formName = netReader.readString();
					formList_t.newTabButtonCaption = netReader.readString();
					
					formList_t.newTabButtonAction = netReader.readString();
					formList_t.captionStyle = netReader.readString();
					formList_t.leftTime = netReader.readInt64();
					
					netReader.recordEnd();
					formList.add(formList_I, formList_t);
				}

				//如果有
				if (netReader.readInt() > 0)
				{
					heroList = ProtocolData.getInstance().new HeroItemList();
					netReader.recordBegin();
					// Hero forms use the same layout as the main formList: header fields, a
					// style-keyed item list, a combined item list, then trailing fields. Any
					// change to the main form layout must be repeated here.
					heroList.formList = new ArrayList<ProtocolData.PortalForm>();
					
					int heroList_Count = netReader.readInt();
					for (int heroList_I = 0; heroList_I < heroList_Count; heroList_I++) 
					{
						PortalForm formList_t = ProtocolData.getInstance().new PortalForm();
						
						netReader.recordBegin();
						formList_t.style = netReader.readInt();
						formList_t.caption = netReader.readString();
						
						formList_t.subCaption = netReader.readString();
						formList_t.groupIndex = netReader.readInt();
						
						formList_t.tabButtonCaption = netReader.readString();
						formList_t.tabButtonAction = netReader.readString();
						
						formList_t.listButtonAction = netReader.readString();
						formList_t.recordCount = netReader.readInt64();
						
						formList_t.rowCol = netReader.readInt();
						formList_t.align = netReader.readInt();
						
						if(formList_t.style == 1){
							
							formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int dataItemList_Count = netReader.readInt();
							for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
							{
								PortalItem_Style1 style1_t = ProtocolData.getInstance().new PortalItem_Style1();
								
								netReader.recordBegin();
								style1_t.title = netReader.readString();
								style1_t.img = netReader.readString();
								
								
								style1_t.href = netReader.readString();
								style1_t.timer = netReader.readInt();
								
								
								style1_t.canNotChange = netReader.readInt();
								style1_t.iD = netReader.readString();
								
								netReader.recordEnd();
								
								formList_t.dataItemList.add(dataItemList_I, style1_t);
							}
							
						}else if(formList_t.style == 2){
							formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int dataItemList_Count = netReader.readInt();
							for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
							{
								PortalItem_Style2 style2_t = ProtocolData.getInstance().new PortalItem_Style2();
								
								netReader.recordBegin();
								style2_t.title = netReader.readString();
								
								style2_t.img = netReader.readString();
								
								
								style2_t.href = netReader.readString();
								style2_t.iD = netReader.readString();
								style2_t.maskImg = netReader.readString();
								
								netReader.recordEnd();
								formList_t.dataItemList.add(dataItemList_I, style2_t);
							}
							
						}else if(formList_t.style == 3){
							
							formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int dataItemList_Count = netReader.readInt();
							for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
							{
								PortalItem_Style3 style3_t = ProtocolData.getInstance().new PortalItem_Style3();
								
								netReader.recordBegin();
								style3_t.leftIcon = netReader.readString();
								
								
								style3_t.left = netReader.readString();
								style3_t.leftHref = netReader.readString();
								
								
								style3_t.rightIcon = netReader.readString();
								style3_t.right = netReader.readString();
								
								
								style3_t.rightHref = netReader.readString();
								style3_t.hasSort = netReader.readInt();
								
								style3_t.iD = netReader.readString();
								style3_t.align = netReader.readInt();
								
								
								style3_t.img = netReader.readString();
								style3_t.maskImg = netReader.readString();
								
								
								style3_t.introduce = netReader.readString();
								style3_t.author = netReader.readString();
								
								style3_t.rightInfo = netReader.readString();
								style3_t.rightAction = netReader.readString();
								
								
								netReader.recordEnd();
								formList_t.dataItemList.add(dataItemList_I, style3_t);
							}
							
						}else if(formList_t.style == 4){
							
							formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int dataItemList_Count = netReader.readInt();
							for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
							{
								PortalItem_Style4 style4_t = ProtocolData.getInstance().new PortalItem_Style4();
								
								netReader.recordBegin();
								style4_t.img = netReader.readString();
								
								style4_t.title = netReader.readString();
								style4_t.subTitleIcon = netReader.readString();
								
								style4_t.subTitle = netReader.readString();
								style4_t.introduce = netReader.readString();
								
								style4_t.updateInfo = netReader.readString();
								style4_t.star = netReader.readString();
								
								style4_t.statInfo = netReader.readString();
								style4_t.rightIcon = netReader.readString();
								
								style4_t.rightInfo = netReader.readString();
								style4_t.rightAction = netReader.readString();
								
								style4_t.href = netReader.readString();
								style4_t.iD = netReader.readString();
								
								
								style4_t.rightImg = netReader.readString();
								style4_t.rightImgText = netReader.readString();
								
								
								style4_t.backGroundHref = netReader.readString();
								style4_t.imgType = netReader.readInt();
								
								
								style4_t.showType = netReader.readInt();
								style4_t.isRecommend = netReader.readInt();
								
								style4_t.rightModel = netReader.readInt();
								style4_t.msgCount = netReader.readString();
								style4_t.upCount = netReader.readString();
								style4_t.rewardCoin = netReader.readString();
								style4_t.chapterID = netReader.readString();
								style4_t.maskImg = netReader.readString();
								
								netReader.recordEnd();
								
								formList_t.dataItemList.add(dataItemList_I, style4_t);
							}
							
						}else if(formList_t.style == 5){
							formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int dataItemList_Count = netReader.readInt();
							for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
							{
								PortalItem_Style5 style5_t = ProtocolData.getInstance().new PortalItem_Style5();
								
								
								netReader.recordBegin();
								style5_t.title = netReader.readString();
								style5_t.subTitle = netReader.readString();
								
								style5_t.introduce = netReader.readString();
								style5_t.innerHtml = netReader.readString();
								
								
								style5_t.maxRows = netReader.readInt();
								style5_t.iD = netReader.readString();
								style5_t.href = netReader.readString();
								
								
								netReader.recordEnd();
								formList_t.dataItemList.add(dataItemList_I, style5_t);
							}
							
						} else if (formList_t.style == 6) {
							
							
							formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int dataItemList_Count = netReader.readInt();
							for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
							{
								PortalItem_Style6 style6_t = ProtocolData.getInstance().new PortalItem_Style6();
								
								netReader.recordBegin();
								style6_t.upButton = netReader.readString();
								
								style6_t.centerButton = netReader.readString();
								style6_t.centerButtonAction = netReader.readString();
								
								style6_t.downButton = netReader.readString();
								style6_t.iD = netReader.readString();
								
								style6_t.upHref = netReader.readString();
								style6_t.downHref = netReader.readString();
								
								netReader.recordEnd();
								formList_t.dataItemList.add(dataItemList_I, style6_t);
							}
						} else if (formList_t.style == 7) {
							
							formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int dataItemList_Count = netReader.readInt();
							for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
							{
								PortalItem_Style7 style7_t = ProtocolData.getInstance().new PortalItem_Style7();
								
								netReader.recordBegin();
								style7_t.mockType = netReader.readInt();
								style7_t.caption = netReader.readString();
								
								style7_t.img = netReader.readString();
								style7_t.href = netReader.readString();
								
								style7_t.iD = netReader.readString();
								style7_t.resID = netReader.readString();
								
								style7_t.checkFlag = netReader.readInt();
								style7_t.showType = netReader.readInt();
								
								style7_t.maskImg = netReader.readString();
								
								netReader.recordEnd();
								
								formList_t.dataItemList.add(dataItemList_I, style7_t);
							}
							
						} else if (formList_t.style == 8) {
							
							
							formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int dataItemList_Count = netReader.readInt();
							for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
							{
								PortalItem_Style8 style8_t = ProtocolData.getInstance().new PortalItem_Style8();
								
								netReader.recordBegin();
								style8_t.resID = netReader.readString();
								style8_t.resType = netReader.readString();
								
								style8_t.oldPandaResType = netReader.readString();
								style8_t.img = netReader.readString();
								
								
								style8_t.title = netReader.readString();
								style8_t.priceIcon = netReader.readString();
								
								style8_t.star = netReader.readString();
								style8_t.hasCollect = netReader.readInt();
								
								
								style8_t.flowerNum = netReader.readString();
								style8_t.eggNum = netReader.readString();
								
								
								
								style8_t.collectAction = netReader.readString();
								style8_t.shareBookUrl = netReader.readString();
								
								style8_t.bookOtherInfo = netReader.readString();
								style8_t.hasFlower = netReader.readInt();
								
								style8_t.hasEgg = netReader.readInt();
								style8_t.iD = netReader.readString();
								
								style8_t.titleMessage = netReader.readString();
								style8_t.maskImg = netReader.readString();
								
								style8_t.flowerAction = netReader.readString();
								
								
								netReader.recordEnd();
								formList_t.dataItemList.add(dataItemList_I, style8_t);
							}
							
						} else if (formList_t.style == 9) {
							
							formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int dataItemList_Count = netReader.readInt();
							for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
							{
								PortalItem_Style9 style9_t = ProtocolData.getInstance().new PortalItem_Style9();
								
								netReader.recordBegin();
								style9_t.img = netReader.readString();
								
								
								style9_t.bookHref = netReader.readString();
								style9_t.userName = netReader.readString();
								
								
								style9_t.userNameHref = netReader.readString();
								style9_t.subTitle = netReader.readString();
								
								
								style9_t.commentTitle = netReader.readString();
								style9_t.content = netReader.readString();
								
								
								style9_t.statInfo = netReader.readString();
								style9_t.score = netReader.readInt();
								
								style9_t.upCount = netReader.readString();
								style9_t.msgCount = netReader.readString();
								
								
								style9_t.rewardCoin = netReader.readString();
								style9_t.isClub = netReader.readInt();
								
								
								style9_t.isUp = netReader.readInt();
								style9_t.href = netReader.readString();
								
								
								style9_t.replyHref = netReader.readString();
								style9_t.maxRows = netReader.readInt();
								
								style9_t.isCommentDetail = netReader.readInt();
								style9_t.hasUpVote = netReader.readInt();
								
								style9_t.childList = new ArrayList<PortalItem_Style9_Child>();
								int childList_Count = netReader.readInt();
								for (int childList_I = 0; childList_I < childList_Count; childList_I++) {
									
									PortalItem_Style9_Child style9_child_t = ProtocolData.getInstance().new PortalItem_Style9_Child();
									
									netReader.recordBegin();
									
									style9_child_t.img = netReader.readString();
									style9_child_t.bookHref = netReader.readString();
									
									style9_child_t.userName = netReader.readString();
									style9_child_t.userNameHref = netReader.readString();
									
									style9_child_t.subTitle = netReader.readString();
									style9_child_t.commentTitle = netReader.readString();
									
									style9_child_t.content = netReader.readString();
									style9_child_t.statInfo = netReader.readString();
									
									style9_child_t.score = netReader.readInt();
									style9_child_t.upCount = netReader.readString();
									
									style9_child_t.msgCount = netReader.readString();
									style9_child_t.rewardCoin = netReader.readString();
									
									style9_child_t.isClub = netReader.readInt();
									style9_child_t.isUp = netReader.readInt();
									
									style9_child_t.href = netReader.readString();
									style9_child_t.replyHref = netReader.readString();
									
									style9_child_t.maxRows = netReader.readInt();
									style9_child_t.isCommentDetail = netReader.readInt();
									
									style9_child_t.hasUpVote = netReader.readInt();
									style9_child_t.commentID = netReader.readString();
									
									style9_child_t.iD = netReader.readString();
									style9_child_t.imgType = netReader.readInt();
									style9_child_t.rightInfo = netReader.readString();
									
									netReader.recordEnd();
									
									style9_t.childList.add(childList_I , style9_child_t);
								}
								style9_t.commentID = netReader.readString();
								style9_t.iD = netReader.readString();
								
								style9_t.imgType = netReader.readInt();
								style9_t.rightInfo = netReader.readString();
								style9_t.supportList = netReader.readString();
								
								style9_t.controlList = new ArrayList<PortalItem_Style7>();
								int controlList_Count = netReader.readInt();
								for (int controlList_I = 0; controlList_I < controlList_Count; controlList_I++) {
									PortalItem_Style7 style7_t = ProtocolData.getInstance().new PortalItem_Style7();
									
									netReader.recordBegin();
									style7_t.mockType = netReader.readInt();
									style7_t.caption = netReader.readString();
									
									style7_t.img = netReader.readString();
									style7_t.href = netReader.readString();
									
									style7_t.iD = netReader.readString();
									style7_t.resID = netReader.readString();
									
									style7_t.checkFlag = netReader.readInt();
									style7_t.showType = netReader.readInt();
									
									style7_t.maskImg = netReader.readString();
									
									netReader.recordEnd();
									
									style9_t.controlList.add(controlList_I, style7_t);
								}
								
								
								style9_t.levelImgUrl = netReader.readString();
								style9_t.giftImgUrl = netReader.readString();
								style9_t.giftNum = netReader.readInt();
								
								netReader.recordEnd();
								formList_t.dataItemList.add(dataItemList_I, style9_t);
							}
							
						} else if (formList_t.style == 10) {
							
							formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int dataItemList_Count = netReader.readInt();
							for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
							{
								PortalItem_Style10 style10_t = ProtocolData.getInstance().new PortalItem_Style10();
								
								netReader.recordBegin();
								style10_t.img = netReader.readString();
								
								
								style10_t.heroStarImg = netReader.readString();
								style10_t.heroLevelImg = netReader.readString();
								
								
								style10_t.heroStar = netReader.readInt();
								style10_t.userAccount = netReader.readString();
								
								style10_t.statInfo = netReader.readString();
								style10_t.rightInfo = netReader.readString();
								
								style10_t.heroAreaType = netReader.readInt();
								style10_t.iD = netReader.readString();
								
								style10_t.userNameHref = netReader.readString();
								
								
								
								netReader.recordEnd();
								formList_t.dataItemList.add(dataItemList_I, style10_t);
							}
							
						} else if (formList_t.style == 11) {
							
							formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int dataItemList_Count = netReader.readInt();
							for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
							{
								PortalItem_Style11 style11_t = ProtocolData.getInstance().new PortalItem_Style11();
								
								netReader.recordBegin();
								style11_t.childList = new ArrayList<PortalItem_Style11_Child>();
								
								int childList_Count = netReader.readInt();
								for (int childList_I = 0; childList_I < childList_Count; childList_I++) 
								{
									PortalItem_Style11_Child style11_child_t = ProtocolData.getInstance().new PortalItem_Style11_Child();
									
									netReader.recordBegin();
									style11_child_t.lengthInfo = netReader.readString();
									style11_child_t.messageInfo = netReader.readString();
									
									
									style11_child_t.ticketInfo = netReader.readString();
									
									netReader.recordEnd();
									
									style11_t.childList.add(childList_I, style11_child_t);
								}
								
								
								style11_t.iD = netReader.readString();
								
								
								netReader.recordEnd();
								formList_t.dataItemList.add(dataItemList_I, style11_t);
							}
							
						} else if (formList_t.style == 12) {
							
							formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int dataItemList_Count = netReader.readInt();
							for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
							{
								PortalItem_Style12 style12_t = ProtocolData.getInstance().new PortalItem_Style12();
								
								netReader.recordBegin();
								style12_t.iD = netReader.readString();
								
								style12_t.userRewardMessageInfo = netReader.readString();
								style12_t.userRewardButtonCaption = netReader.readString();
								
								style12_t.userRewardActionUrl = netReader.readString();
								style12_t.rewardItemList = new ArrayList<PortalItem_Style12_Child>();
								
								int rewardItemList_Count = netReader.readInt();
								for (int rewardItemList_I = 0; rewardItemList_I < rewardItemList_Count; rewardItemList_I++)
								{
									PortalItem_Style12_Child style12_child_t = ProtocolData.getInstance().new PortalItem_Style12_Child();
									
									netReader.recordBegin();
									
									style12_child_t.caption = netReader.readString();
									style12_child_t.rewardImgType = netReader.readInt();
									
									style12_child_t.getCoinCount = netReader.readString();
									netReader.recordEnd();
									
									style12_t.rewardItemList.add(rewardItemList_I, style12_child_t);
								}
								style12_t.giftDetailHref = netReader.readString();
								
								
								netReader.recordEnd();
								formList_t.dataItemList.add(dataItemList_I, style12_t);
							}
							
						} else if (formList_t.style == 13) {
							
							formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int dataItemList_Count = netReader.readInt();
							for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
							{
								PortalItem_Style13 style13_t = ProtocolData.getInstance().new PortalItem_Style13();
								
								netReader.recordBegin();
								style13_t.iD = netReader.readString();
								
								style13_t.leftIcon = netReader.readString();
								style13_t.left = netReader.readString();
								
								style13_t.leftHref = netReader.readString();
								style13_t.rightIcon = netReader.readString();
								
								style13_t.right = netReader.readString();
								style13_t.rightHref = netReader.readString();
								
								style13_t.hasSort = netReader.readInt();
								style13_t.animateTimer = netReader.readInt();
								
								style13_t.animateOneScreenTimer = netReader.readInt();
								style13_t.animateType = netReader.readInt();
								
								netReader.recordEnd();
								formList_t.dataItemList.add(dataItemList_I, style13_t);
							}
							
						} else if (formList_t.style == 14) {
							
							formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int dataItemList_Count = netReader.readInt();
							for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
							{
								PortalItem_Style14 style14_t = ProtocolData.getInstance().new PortalItem_Style14();
								
								netReader.recordBegin();
								style14_t.iD = netReader.readString();
								
								style14_t.title = netReader.readString();
								style14_t.content = netReader.readString();
								
								style14_t.href = netReader.readString();
								style14_t.maxLength = netReader.readInt();
								
								style14_t.minLength = netReader.readInt();
								
								netReader.recordEnd();
								formList_t.dataItemList.add(dataItemList_I, style14_t);
							}
							
						} else if (formList_t.style == 15) {
							
							formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int dataItemList_Count = netReader.readInt();
							for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++)
							{
								PortalItem_Style15 style15_t = ProtocolData.getInstance().new PortalItem_Style15();
								
								netReader.recordBegin();
								style15_t.iD = netReader.readString();
								
								style15_t.title = netReader.readString();
								style15_t.subTitle = netReader.readString();
								
								style15_t.img = netReader.readString();
								style15_t.href = netReader.readString();
								
								style15_t.author = netReader.readString();
								style15_t.resID = netReader.readString();
								
								style15_t.resType = netReader.readString();
								style15_t.introduction = netReader.readString();
								
								style15_t.tagCount = netReader.readInt();
								style15_t.defaultSelCount = netReader.readInt();
								
								style15_t.adminRecommendUrl = netReader.readString();
								
								netReader.recordEnd();
								formList_t.dataItemList.add(dataItemList_I, style15_t);
							}
							
						} else if (formList_t.style == 16) {
							
							
							formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int dataItemList_Count = netReader.readInt();
							for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
							{
								PortalItem_Style16 style16_t = ProtocolData.getInstance().new PortalItem_Style16();
								
								netReader.recordBegin();
								style16_t.iD = netReader.readString();
								
								style16_t.href = netReader.readString();
								style16_t.recordCount = netReader.readInt();
								
								style16_t.childList = new ArrayList<PortalItem_Style16_Child>();
								int childList_Count = netReader.readInt();
								
								for (int childList_I = 0; childList_I < childList_Count; childList_I++)
								{
									PortalItem_Style16_Child style16_child_t = ProtocolData.getInstance().new PortalItem_Style16_Child();
									
									netReader.recordBegin();
									style16_child_t.title = netReader.readString();
									style16_child_t.href = netReader.readString();
									style16_child_t.isPrivate = netReader.readInt();
									
									netReader.recordEnd();
									
									style16_t.childList.add(childList_I, style16_child_t);
								}
								
								netReader.recordEnd();
								formList_t.dataItemList.add(dataItemList_I, style16_t);
							}
							
						} else if (formList_t.style == 17) {
							
							formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int dataItemList_Count = netReader.readInt();
							for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
							{
								PortalItem_Style17 style17_t = ProtocolData.getInstance().new PortalItem_Style17();
								
								netReader.recordBegin();
								style17_t.iD = netReader.readString();
								
								style17_t.title = netReader.readString();
								style17_t.subTitle = netReader.readString();
								
								style17_t.extendTitle = netReader.readString();
								style17_t.content = netReader.readString();
								
								style17_t.introduction = netReader.readString();
								style17_t.menuTitle = netReader.readString();
								
								style17_t.href = netReader.readString();
								style17_t.img = netReader.readString();
								
								style17_t.upCount = netReader.readString();
								style17_t.msgCount = netReader.readString();
								
								style17_t.rewardCoin = netReader.readString();
								style17_t.hasUpVote = netReader.readInt();
								
								style17_t.chapterID = netReader.readString();
								
								netReader.recordEnd();
								formList_t.dataItemList.add(dataItemList_I, style17_t);
							}
							
						} else if (formList_t.style == 18) {
							
							formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int dataItemList_Count = netReader.readInt();
							for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++) 
							{
								PortalItem_Style18 style18_t = ProtocolData.getInstance().new PortalItem_Style18();
								netReader.recordBegin();
								style18_t.num = netReader.readInt();
								
								style18_t.items = new ArrayList<PortalItem_Style18_Child>();
								int items_Count = netReader.readInt();
								for (int items_I = 0; items_I < items_Count; items_I++) 
								{
									PortalItem_Style18_Child style18_child_t = ProtocolData.getInstance().new PortalItem_Style18_Child();
									
									netReader.recordBegin();
									style18_child_t.img = netReader.readString();
									style18_child_t.href = netReader.readString();
									
									
									netReader.recordEnd();
									
									style18_t.items.add(items_I, style18_child_t);
								}
								
								netReader.recordEnd();
								formList_t.dataItemList.add(dataItemList_I, style18_t);

							}
							
						} else if (formList_t.style == 19) {
							
							formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int dataItemList_Count = netReader.readInt();
							for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++)
							{
								PortalItem_Style19 style19_t = ProtocolData.getInstance().new PortalItem_Style19();
								
								netReader.recordBegin();
								style19_t.items = new ArrayList<PortalItem_Style19_Child>();
								
								int items_Count = netReader.readInt();
								for (int items_I = 0; items_I < items_Count; items_I++)
								{
									PortalItem_Style19_Child style19_child_t = ProtocolData.getInstance().new PortalItem_Style19_Child();
									
									netReader.recordBegin();
									style19_child_t.actionUrl = netReader.readString();
									style19_child_t.type = netReader.readInt();
									style19_child_t.newCount = netReader.readInt();
									
									netReader.recordEnd();
									
									style19_t.items.add(items_I, style19_child_t);
								}
								
								netReader.recordEnd();
								formList_t.dataItemList.add(dataItemList_I, style19_t);
							}
						} else if(formList_t.style == 20){
							formList_t.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int dataItemList_Count = netReader.readInt();
							
							for (int dataItemList_I = 0; dataItemList_I < dataItemList_Count; dataItemList_I++)
							{
								PortalItem_Style20 style20_t = ProtocolData.getInstance().new PortalItem_Style20();
								netReader.recordBegin();
								
								style20_t.iD = netReader.readString();
								
								style20_t.leftIcon = netReader.readString();
								style20_t.left = netReader.readString();
								
								style20_t.leftHref = netReader.readString();
								style20_t.rightIcon = netReader.readString();
								
								style20_t.content = netReader.readString();
								style20_t.animateTimer = netReader.readInt();
								
								style20_t.animateOneScreenTimer = netReader.readInt();
								style20_t.animateType = netReader.readInt();
								
								style20_t.contentHref = netReader.readString();
								
								netReader.recordEnd();
								
								formList_t.dataItemList.add(dataItemList_I, style20_t);
							}
							
						}
						else{
							// This is the same unknown-style skip as in the main list. The item
							// count is consumed and each record is passed over with an empty
							// begin/end pair.
							int futureStyle_Count = netReader.readInt();
							
							for (int futureStyle_I = 0; futureStyle_I < futureStyle_Count; futureStyle_I++)
							{
								netReader.recordBegin();
								netReader.recordEnd();
							}
						}
						
						formList_t.dataItemList_Tmp = new ArrayList<ProtocolData.PortalItem_StyleALL>();
						int dataItemList_Tmp_Count = netReader.readInt();
						
						for (int dataItemList_Tmp_I = 0; dataItemList_Tmp_I < dataItemList_Tmp_Count; dataItemList_Tmp_I++) 
						{
							PortalItem_StyleALL allItemStyle_t = ProtocolData.getInstance().new PortalItem_StyleALL();
							netReader.recordBegin();
							
							if (netReader.readInt() > 0) {
								PortalItem_Style1 style1_t = ProtocolData.getInstance().new PortalItem_Style1();
								allItemStyle_t.item_Style1 = style1_t;
								netReader.recordBegin();
								style1_t.title = netReader.readString();
								style1_t.img = netReader.readString();
								style1_t.href = netReader.readString();
								style1_t.timer = netReader.readInt();
								style1_t.canNotChange = netReader.readInt();
								style1_t.iD = netReader.readString();
								
								netReader.recordEnd();
							}
							if (netReader.readInt() > 0) {
								PortalItem_Style2 style2_t = ProtocolData.getInstance().new PortalItem_Style2();
								allItemStyle_t.item_Style2 = style2_t;
								
								netReader.recordBegin();
								
								style2_t.title = netReader.readString();
								
								style2_t.img = netReader.readString();
								style2_t.href = netReader.readString();
								style2_t.iD = netReader.readString();
								
								style2_t.maskImg = netReader.readString();
								
								netReader.recordEnd();
							}
							if (netReader.readInt() > 0) {
								PortalItem_Style3 style3_t = ProtocolData.getInstance().new PortalItem_Style3();
								allItemStyle_t.item_Style3 = style3_t;
								
								netReader.recordBegin();
								style3_t.leftIcon = netReader.readString();
								
								style3_t.left = netReader.readString();
								style3_t.leftHref = netReader.readString();
								
								style3_t.rightIcon = netReader.readString();
								style3_t.right = netReader.readString();
								style3_t.rightHref = netReader.readString();
								
								style3_t.hasSort = netReader.readInt();
								style3_t.iD = netReader.readString();
								
								style3_t.align = netReader.readInt();
								
								style3_t.img = netReader.readString();
								style3_t.maskImg = netReader.readString();
								
								style3_t.introduce = netReader.readString();
								style3_t.author = netReader.readString();
								
								style3_t.rightInfo = netReader.readString();
								style3_t.rightAction = netReader.readString();
								
								netReader.recordEnd();
							}
							if (netReader.readInt() > 0) {
								PortalItem_Style4 style4_t = ProtocolData.getInstance().new PortalItem_Style4();
								allItemStyle_t.item_Style4 = style4_t;
								
								netReader.recordBegin();
								style4_t.img = netReader.readString();
								
								style4_t.title = netReader.readString();
								style4_t.subTitleIcon = netReader.readString();
								
								style4_t.subTitle = netReader.readString();
								style4_t.introduce = netReader.readString();
								
								style4_t.updateInfo = netReader.readString();
								style4_t.star = netReader.readString();
								
								style4_t.statInfo = netReader.readString();
								style4_t.rightIcon = netReader.readString();
								
								style4_t.rightInfo = netReader.readString();
								style4_t.rightAction = netReader.readString();
								
								style4_t.href = netReader.readString();
								style4_t.iD = netReader.readString();
								
								style4_t.rightImg = netReader.readString();
								style4_t.rightImgText = netReader.readString();
								
								style4_t.backGroundHref = netReader.readString();
								style4_t.imgType = netReader.readInt();
								
								style4_t.showType = netReader.readInt();
								style4_t.isRecommend = netReader.readInt();
								
								style4_t.rightModel = netReader.readInt();
								style4_t.msgCount = netReader.readString();
								style4_t.upCount = netReader.readString();
								style4_t.rewardCoin = netReader.readString();
								style4_t.chapterID = netReader.readString();
								style4_t.maskImg = netReader.readString();
								
								netReader.recordEnd();
							}
							if (netReader.readInt() > 0) {
								PortalItem_Style5 style5_t = ProtocolData.getInstance().new PortalItem_Style5();
								allItemStyle_t.item_Style5 = style5_t;
								
								netReader.recordBegin();
								style5_t.title = netReader.readString();
								
								style5_t.subTitle = netReader.readString();
								style5_t.introduce = netReader.readString();
								
								style5_t.innerHtml = netReader.readString();
								style5_t.maxRows = netReader.readInt();
								
								style5_t.iD = netReader.readString();
								style5_t.href = netReader.readString();
								
								netReader.recordEnd();
							}	
							if (netReader.readInt() > 0) {
								PortalItem_Style6 style6_t = ProtocolData.getInstance().new PortalItem_Style6();
								allItemStyle_t.item_Style6 = style6_t;
								
								netReader.recordBegin();
								style6_t.upButton = netReader.readString();
								
								style6_t.centerButton = netReader.readString();
								style6_t.centerButtonAction = netReader.readString();
								
								style6_t.downButton = netReader.readString();
								style6_t.iD = netReader.readString();
								
								style6_t.upHref = netReader.readString();
								style6_t.downHref = netReader.readString();
								
								netReader.recordEnd();
							}		
							if (netReader.readInt() > 0) {
								PortalItem_Style7 style7_t = ProtocolData.getInstance().new PortalItem_Style7();
								allItemStyle_t.item_Style7 = style7_t;
								
								netReader.recordBegin();
								style7_t.mockType = netReader.readInt();
								style7_t.caption = netReader.readString();
								
								style7_t.img = netReader.readString();
								style7_t.href = netReader.readString();
								
								style7_t.iD = netReader.readString();
								style7_t.resID = netReader.readString();
								
								style7_t.checkFlag = netReader.readInt();
								style7_t.showType = netReader.readInt();
								
								style7_t.maskImg = netReader.readString();
								
								netReader.recordEnd();
							}
							if (netReader.readInt() > 0) {
								PortalItem_Style8 style8_t = ProtocolData.getInstance().new PortalItem_Style8();
								allItemStyle_t.item_Style8 = style8_t;
								
								netReader.recordBegin();
								style8_t.resID = netReader.readString();
								style8_t.resType = netReader.readString();
								
								style8_t.oldPandaResType = netReader.readString();
								style8_t.img = netReader.readString();
								
								style8_t.title = netReader.readString();
								style8_t.priceIcon = netReader.readString();
								
								style8_t.star = netReader.readString();
								style8_t.hasCollect = netReader.readInt();
								
								style8_t.flowerNum = netReader.readString();
								style8_t.eggNum = netReader.readString();
								
								style8_t.collectAction = netReader.readString();
								style8_t.shareBookUrl = netReader.readString();
								
								style8_t.bookOtherInfo = netReader.readString();
								style8_t.hasFlower = netReader.readInt();
								
								style8_t.hasEgg = netReader.readInt();
								style8_t.iD = netReader.readString();
								
								style8_t.titleMessage = netReader.readString();
								style8_t.maskImg = netReader.readString();
								
								style8_t.flowerAction = netReader.readString();
								
								netReader.recordEnd();
							}	
							if (netReader.readInt() > 0) {
								PortalItem_Style9 style9_t = ProtocolData.getInstance().new PortalItem_Style9();
								allItemStyle_t.item_Style9 = style9_t;
								
								netReader.recordBegin();
								style9_t.img = netReader.readString();
								
								style9_t.bookHref = netReader.readString();
								style9_t.userName = netReader.readString();
								
								style9_t.userNameHref = netReader.readString();
								style9_t.subTitle = netReader.readString();
								
								style9_t.commentTitle = netReader.readString();
								style9_t.content = netReader.readString();
								
								style9_t.statInfo = netReader.readString();
								style9_t.score = netReader.readInt();
								
								style9_t.upCount = netReader.readString();
								style9_t.msgCount = netReader.readString();
								
								style9_t.rewardCoin = netReader.readString();
								style9_t.isClub = netReader.readInt();
								
								style9_t.isUp = netReader.readInt();
								style9_t.href = netReader.readString();
								
								style9_t.replyHref = netReader.readString();
								style9_t.maxRows = netReader.readInt();
								
								style9_t.isCommentDetail = netReader.readInt();
								style9_t.hasUpVote = netReader.readInt();
								
								style9_t.childList = new ArrayList<PortalItem_Style9_Child>();
								int childList_Count = netReader.readInt();
								for (int childList_I = 0; childList_I < childList_Count; childList_I++) {
									
									PortalItem_Style9_Child style9_child_t = ProtocolData.getInstance().new PortalItem_Style9_Child();
									
									netReader.recordBegin();
									
									style9_child_t.img = netReader.readString();
									style9_child_t.bookHref = netReader.readString();
									
									style9_child_t.userName = netReader.readString();
									style9_child_t.userNameHref = netReader.readString();
									
									style9_child_t.subTitle = netReader.readString();
									style9_child_t.commentTitle = netReader.readString();
									
									style9_child_t.content = netReader.readString();
									style9_child_t.statInfo = netReader.readString();
									
									style9_child_t.score = netReader.readInt();
									style9_child_t.upCount = netReader.readString();
									
									style9_child_t.msgCount = netReader.readString();
									style9_child_t.rewardCoin = netReader.readString();
									
									style9_child_t.isClub = netReader.readInt();
									style9_child_t.isUp = netReader.readInt();
									
									style9_child_t.href = netReader.readString();
									style9_child_t.replyHref = netReader.readString();
									
									style9_child_t.maxRows = netReader.readInt();
									style9_child_t.isCommentDetail = netReader.readInt();
									
									style9_child_t.hasUpVote = netReader.readInt();
									style9_child_t.commentID = netReader.readString();
									
									style9_child_t.iD = netReader.readString();
									style9_child_t.imgType = netReader.readInt();
									
									style9_child_t.rightInfo = netReader.readString();
									
									netReader.recordEnd();
									
									style9_t.childList.add(childList_I , style9_child_t);
								}
								style9_t.commentID = netReader.readString();
								style9_t.iD = netReader.readString();
								
								style9_t.imgType = netReader.readInt();
								style9_t.rightInfo = netReader.readString();
								
								style9_t.supportList = netReader.readString();
								
								
								style9_t.controlList = new ArrayList<PortalItem_Style7>();
								int controlList_Count = netReader.readInt();
								for (int controlList_I = 0; controlList_I < controlList_Count; controlList_I++) {
									PortalItem_Style7 style7_t = ProtocolData.getInstance().new PortalItem_Style7();
									
									netReader.recordBegin();
									style7_t.mockType = netReader.readInt();
									style7_t.caption = netReader.readString();
									
									style7_t.img = netReader.readString();
									style7_t.href = netReader.readString();
									
									style7_t.iD = netReader.readString();
									style7_t.resID = netReader.readString();
									
									style7_t.checkFlag = netReader.readInt();
									style7_t.showType = netReader.readInt();
									
									style7_t.maskImg = netReader.readString();
									
									netReader.recordEnd();
									
									style9_t.controlList.add(controlList_I, style7_t);
								}
								
								
								style9_t.levelImgUrl = netReader.readString();
								style9_t.giftImgUrl = netReader.readString();
								style9_t.giftNum = netReader.readInt();
								
								netReader.recordEnd();
							}	
							if (netReader.readInt() > 0) {
								PortalItem_Style10 style10_t = ProtocolData.getInstance().new PortalItem_Style10();
								allItemStyle_t.item_Style10 = style10_t;
								
								netReader.recordBegin();
								style10_t.img = netReader.readString();
								
								style10_t.heroStarImg = netReader.readString();
								style10_t.heroLevelImg = netReader.readString();
								
								style10_t.heroStar = netReader.readInt();
								style10_t.userAccount = netReader.readString();
								
								style10_t.statInfo = netReader.readString();
								style10_t.rightInfo = netReader.readString();
								
								style10_t.heroAreaType = netReader.readInt();
								style10_t.iD = netReader.readString();
								
								style10_t.userNameHref = netReader.readString();
								
								netReader.recordEnd();
							}
							if (netReader.readInt() > 0) {
								PortalItem_Style11 style11_t = ProtocolData.getInstance().new PortalItem_Style11();
								allItemStyle_t.item_Style11 = style11_t;
								
								netReader.recordBegin();
								style11_t.childList = new ArrayList<PortalItem_Style11_Child>();
								
								int childList_Count = netReader.readInt();
								for (int childList_I = 0; childList_I < childList_Count; childList_I++) 
								{
									PortalItem_Style11_Child style11_child_t = ProtocolData.getInstance().new PortalItem_Style11_Child();
									netReader.recordBegin();
									style11_child_t.lengthInfo = netReader.readString();
									style11_child_t.messageInfo = netReader.readString();
									
									style11_child_t.ticketInfo = netReader.readString();
									
									netReader.recordEnd();
									
									style11_t.childList.add(childList_I, style11_child_t);
								}
								style11_t.iD = netReader.readString();
								
								netReader.recordEnd();
							}
							if (netReader.readInt() > 0) {
								PortalItem_Style12 style12_t = ProtocolData.getInstance().new PortalItem_Style12();
								allItemStyle_t.item_Style12 = style12_t;
								
								netReader.recordBegin();
								style12_t.iD = netReader.readString();
								
								style12_t.userRewardMessageInfo = netReader.readString();
								style12_t.userRewardButtonCaption = netReader.readString();
								
								style12_t.userRewardActionUrl = netReader.readString();
								style12_t.rewardItemList = new ArrayList<PortalItem_Style12_Child>();
								
								int rewardItemList_Count = netReader.readInt();
								for (int rewardItemList_I = 0; rewardItemList_I < rewardItemList_Count; rewardItemList_I++) 
								{
									PortalItem_Style12_Child style12_child_t = ProtocolData.getInstance().new PortalItem_Style12_Child();
									
									netReader.recordBegin();
									
									style12_child_t.caption = netReader.readString();
									style12_child_t.rewardImgType = netReader.readInt();
									
									style12_child_t.getCoinCount = netReader.readString();
									netReader.recordEnd();
									
									style12_t.rewardItemList.add(rewardItemList_I, style12_child_t);
								}
								style12_t.giftDetailHref = netReader.readString();
								
								netReader.recordEnd();
							}
							if (netReader.readInt() > 0) {
								PortalItem_Style13 style13_t = ProtocolData.getInstance().new PortalItem_Style13();
								allItemStyle_t.item_Style13 = style13_t;
								
								netReader.recordBegin();
								style13_t.iD = netReader.readString();
								
								style13_t.leftIcon = netReader.readString();
								style13_t.left = netReader.readString();
								
								style13_t.leftHref = netReader.readString();
								style13_t.rightIcon = netReader.readString();
								
								style13_t.right = netReader.readString();
								style13_t.rightHref = netReader.readString();
								
								style13_t.hasSort = netReader.readInt();
								style13_t.animateTimer = netReader.readInt();
								
								style13_t.animateOneScreenTimer = netReader.readInt();
								style13_t.animateType = netReader.readInt();
								
								netReader.recordEnd();
							}
							if (netReader.readInt() > 0) {
								PortalItem_Style14 style14_t = ProtocolData.getInstance().new PortalItem_Style14();
								allItemStyle_t.item_Style14 = style14_t;
								
								netReader.recordBegin();
								style14_t.iD = netReader.readString();
								
								style14_t.title = netReader.readString();
								style14_t.content = netReader.readString();
								
								style14_t.href = netReader.readString();
								style14_t.maxLength = netReader.readInt();
								
								style14_t.minLength = netReader.readInt();
								
								netReader.recordEnd();
							}	
							if (netReader.readInt() > 0) {
								PortalItem_Style15 style15_t = ProtocolData.getInstance().new PortalItem_Style15();
								allItemStyle_t.item_Style15 = style15_t;
								
								netReader.recordBegin();
								style15_t.iD = netReader.readString();
								
								style15_t.title = netReader.readString();
								style15_t.subTitle = netReader.readString();
								
								style15_t.img = netReader.readString();
								style15_t.href = netReader.readString();
								
								style15_t.author = netReader.readString();
								style15_t.resID = netReader.readString();
								
								style15_t.resType = netReader.readString();
								style15_t.introduction = netReader.readString();
								
								style15_t.tagCount = netReader.readInt();
								style15_t.defaultSelCount = netReader.readInt();
								
								style15_t.adminRecommendUrl = netReader.readString();
								
								netReader.recordEnd();
							}
							
							if (netReader.readInt() > 0) {
								PortalItem_Style16 style16_t = ProtocolData.getInstance().new PortalItem_Style16();
								allItemStyle_t.item_Style16 = style16_t;
								
								netReader.recordBegin();
								style16_t.iD = netReader.readString();
								
								style16_t.href = netReader.readString();
								style16_t.recordCount = netReader.readInt();
								
								style16_t.childList = new ArrayList<PortalItem_Style16_Child>();
								int childList_Count = netReader.readInt();
								
								for (int childList_I = 0; childList_I < childList_Count; childList_I++) 
								{
									PortalItem_Style16_Child style16_child_t = ProtocolData.getInstance().new PortalItem_Style16_Child();
									
									netReader.recordBegin();
									style16_child_t.title = netReader.readString();
									style16_child_t.href = netReader.readString();
									style16_child_t.isPrivate = netReader.readInt();
									
									netReader.recordEnd();
									
									style16_t.childList.add(childList_I, style16_child_t);
								}
								
								netReader.recordEnd();
							}
							if (netReader.readInt() > 0) {
								PortalItem_Style17 style17_t = ProtocolData.getInstance().new PortalItem_Style17();
								allItemStyle_t.item_Style17 = style17_t;
								
								netReader.recordBegin();
								style17_t.iD = netReader.readString();
								
								style17_t.title = netReader.readString();
								style17_t.subTitle = netReader.readString();
								
								style17_t.extendTitle = netReader.readString();
								style17_t.content = netReader.readString();
								
								style17_t.introduction = netReader.readString();
								style17_t.menuTitle = netReader.readString();
								
								style17_t.href = netReader.readString();
								style17_t.img = netReader.readString();
								
								style17_t.upCount = netReader.readString();
								style17_t.msgCount = netReader.readString();
								
								style17_t.rewardCoin = netReader.readString();
								style17_t.hasUpVote = netReader.readInt();
								
								style17_t.chapterID = netReader.readString();
								
								netReader.recordEnd();
							}
							if (netReader.readInt() > 0) {
								PortalItem_Style18 style18_t = ProtocolData.getInstance().new PortalItem_Style18();
								allItemStyle_t.item_Style18 = style18_t;
								
								netReader.recordBegin();
								style18_t.num = netReader.readInt();
								
								style18_t.items = new ArrayList<PortalItem_Style18_Child>();
								int items_Count = netReader.readInt();
								for (int items_I = 0; items_I < items_Count; items_I++) 
								{
									PortalItem_Style18_Child style18_child_t = ProtocolData.getInstance().new PortalItem_Style18_Child();
									
									netReader.recordBegin();
									style18_child_t.img = netReader.readString();
									style18_child_t.href = netReader.readString();
									
									
									netReader.recordEnd();
									
									style18_t.items.add(items_I, style18_child_t);
								}
								
								netReader.recordEnd();
							}
							if (netReader.readInt() > 0 ) {
								PortalItem_Style19 style19_t = allItemStyle_t.item_Style19 = ProtocolData.getInstance().new PortalItem_Style19();
								
								netReader.recordBegin();
								style19_t.items = new ArrayList<PortalItem_Style19_Child>();
								
								int items_Count = netReader.readInt();
								for (int items_I = 0; items_I < items_Count; items_I++) 
								{
									PortalItem_Style19_Child style19_child_t = ProtocolData.getInstance().new PortalItem_Style19_Child();
									
									netReader.recordBegin();
									style19_child_t.actionUrl = netReader.readString();
									style19_child_t.type = netReader.readInt();
									style19_child_t.newCount = netReader.readInt();
									
									netReader.recordEnd();
									
									style19_t.items.add(items_I, style19_child_t);
								}
								
								netReader.recordEnd();
							}
							if (netReader.readInt() > 0 ) {
								PortalItem_Style20 style20_t = ProtocolData.getInstance().new PortalItem_Style20();
								allItemStyle_t.item_Style20 = style20_t;
								
								netReader.recordBegin();
								
								style20_t.iD = netReader.readString();
								
								style20_t.leftIcon = netReader.readString();
								style20_t.left = netReader.readString();
								
								style20_t.leftHref = netReader.readString();
								style20_t.rightIcon = netReader.readString();
								
								style20_t.content = netReader.readString();
								style20_t.animateTimer = netReader.readInt();
								
								style20_t.animateOneScreenTimer = netReader.readInt();
								style20_t.animateType = netReader.readInt();
								
								style20_t.contentHref = netReader.readString();
								
								netReader.recordEnd();
							}
							// Closes the combined item record for a hero form. It pairs with the
							// recordBegin at the top of this loop iteration.
							netReader.recordEnd();
							
							
							formList_t.dataItemList_Tmp.add(dataItemList_Tmp_I, allItemStyle_t);
						}
						
						
						
						formList_t.formNextUpdateTimeSpan = netReader
								.readInt();
						formList_t.formNextUpdateInterfaceUrl = netReader
								.readString();
						
						formList_t.formName = netReader.readString();
						formList_t.newTabButtonCaption = netReader.readString();
						
						formList_t.newTabButtonAction = netReader.readString();
						formList_t.captionStyle = netReader.readString();
						formList_t.leftTime = netReader.readInt64();
						
						netReader.recordEnd();
						
						// The add at index heroList_I on a list that starts empty keeps the hero
						// forms in wire order.
						heroList.formList.add(heroList_I, formList_t);
					}
					
					// Closes the hero block record opened after its presence flag.
					netReader.recordEnd();
				}

				
				// Closes the outer message record opened after message_Count. It is reached only
				// when message_Count is positive.
				netReader.recordEnd();
			}
			
			// resultState and errMsg are set on both paths. The early return covers a failed
			// check, and this covers a completed parse. When message_Count is 0 or less, only
			// these two are set and formList stays null.
			resultState = netReader.getResult();
			errMsg = netReader.getErrorMsg();


		}
        private static final long serialVersionUID = 1L;

        public Response_7001(byte[] ndItem) {
            super(ndItem);
        }
	}

	/**
	 * Portal page response. No constructor is declared here, so an instance is built and filled
	 * through the inherited base class.
	 */
	public class Response_8001 extends SuperByteNdData {

		public String title;
		public String frameName;
		public int headButton;
		public String buttonAction;
		public ArrayList<PortalForm> formList;
		public int focusTabID;
		public String focusFormName;

		/**
		 * Decodes the whole portal page. Every readString and readInt must match the sender's
		 * layout exactly, because the stream holds no field tags and one missing or extra read
		 * shifts everything after it.
		 */
		void parseData(byte[] protocolData) {
			NetReader reader = new NetReader(protocolData);
			if (reader.check()) {
				// Same status rule as the other responses. A non-positive first int returns early,
				// leaving title, formList and every other field at its default.
				if (reader.readInt() <= 0) {
					resultState = reader.getResult();
					errMsg = reader.getErrorMsg();
					return;
				}
				reader.recordBegin();
				// actionID, applicationID and nextUpdateTimeSpan are assigned here but not
				// declared in this class, so they come from SuperByteNdData. Their position at the
				// start of the outer record is part of the wire order.
				actionID = reader.readString();
				applicationID = reader.readString();
				// focusTabID is read before frameName, which differs from the field declaration
				// order. The wire order is what matters.
				nextUpdateTimeSpan = reader.readInt();
				title = reader.readString();
				focusTabID = reader.readInt();
				frameName = reader.readString();
				formList = new ArrayList<PortalForm>();
				// Form count from the packet. A count of zero or less gives an empty, non-null
				// formList.
				int count = reader.readInt();
				for (int i = 0; i < count; i++) {
					PortalForm portalForm = getInstance().new PortalForm();
					reader.recordBegin();
					// style is read first because it picks which item layout the rest of the form
					// uses.
					portalForm.style = reader.readInt();
					portalForm.caption = reader.readString();
					portalForm.subCaption = reader.readString();
					portalForm.groupIndex = reader.readInt();
					portalForm.tabButtonCaption = reader.readString();
					portalForm.tabButtonAction = reader.readString();
					portalForm.listButtonAction = reader.readString();
					// recordCount is a 64-bit read, unlike the int recordCount in style 16 items.
					portalForm.recordCount = reader.readInt64();
					portalForm.rowCol = reader.readInt();
					// The alignment codes are given in the existing comment: 0 automatic, 1 left,
					// 2 centre, 3 right.
					portalForm.align = reader.readInt();// 对齐 0 自动 1 居左 2
														// 居中 3 居右
					if (portalForm.style == 1) {
						portalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						// Item count for this form. A count of zero or less gives an empty list.
						int count2 = reader.readInt();
						for (int j = 0; j < count2; j++) {
							PortalItem_Style1 item = getInstance().new PortalItem_Style1();
							reader.recordBegin();
							item.title = reader.readString();
							item.img = reader.readString();
							item.href = reader.readString();
							item.timer = reader.readInt();
							item.canNotChange = reader.readInt();
							item.iD = reader.readString();
							reader.recordEnd();
							// Items go into a list of the shared base type. Readers have to
							// downcast according to portalForm.style.
							portalForm.dataItemList.add(j, item);
						}
					} else if (portalForm.style == 2) {
						portalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int count2 = reader.readInt();
						for (int j = 0; j < count2; j++) {
							PortalItem_Style2 item = getInstance().new PortalItem_Style2();
							reader.recordBegin();
							item.title = reader.readString();
							item.img = reader.readString();
							item.href = reader.readString();
							item.iD = reader.readString();
							item.maskImg = reader.readString();
							reader.recordEnd();
							portalForm.dataItemList.add(j, item);
						}

					} else if (portalForm.style == 3) {
						portalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int count2 = reader.readInt();
						for (int j = 0; j < count2; j++) {
							PortalItem_Style3 item = getInstance().new PortalItem_Style3();
							reader.recordBegin();
							item.leftIcon = reader.readString();
							item.left = reader.readString();
							item.leftHref = reader.readString();
							item.rightIcon = reader.readString();
							item.right = reader.readString();
							item.rightHref = reader.readString();
							item.hasSort = reader.readInt();
							item.iD = reader.readString();
							item.align = reader.readInt();
							item.img = reader.readString();
							item.maskImg = reader.readString();
							item.introduce = reader.readString();
							item.author = reader.readString();
							item.rightInfo = reader.readString();
							item.rightAction = reader.readString();
							reader.recordEnd();
							portalForm.dataItemList.add(j, item);
						}

					} else if (portalForm.style == 4) {
						portalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int count2 = reader.readInt();
						for (int j = 0; j < count2; j++) {
							PortalItem_Style4 item = getInstance().new PortalItem_Style4();
							reader.recordBegin();
							item.img = reader.readString();
							item.title = reader.readString();
							item.subTitleIcon = reader.readString();
							item.subTitle = reader.readString();
							item.introduce = reader.readString();
							item.updateInfo = reader.readString();
							item.star = reader.readString();
							item.statInfo = reader.readString();
							item.rightIcon = reader.readString();
							item.rightInfo = reader.readString();
							item.rightAction = reader.readString();
							item.href = reader.readString();
							item.iD = reader.readString();
							item.rightImg = reader.readString();
							item.rightImgText = reader.readString();
							item.backGroundHref = reader.readString();
							item.imgType = reader.readInt();
							item.showType = reader.readInt();
							item.isRecommend = reader.readInt();
							item.rightModel = reader.readInt();
							item.msgCount = reader.readString();
							item.upCount = reader.readString();
							item.rewardCoin = reader.readString();
							item.chapterID = reader.readString();
							item.maskImg = reader.readString();
							reader.recordEnd();
							portalForm.dataItemList.add(j, item);
						}

					} else if (portalForm.style == 5) {
						portalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int count2 = reader.readInt();
						for (int j = 0; j < count2; j++) {
							PortalItem_Style5 item = getInstance().new PortalItem_Style5();
							reader.recordBegin();
							item.title = reader.readString();
							item.subTitle = reader.readString();
							item.introduce = reader.readString();
							item.innerHtml = reader.readString();
							item.maxRows = reader.readInt();
							item.iD = reader.readString();
							item.href = reader.readString();
							reader.recordEnd();
							portalForm.dataItemList.add(j, item);
						}

					} else if (portalForm.style == 6) {
						portalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int count2 = reader.readInt();
						for (int j = 0; j < count2; j++) {
							PortalItem_Style6 item = getInstance().new PortalItem_Style6();
							reader.recordBegin();
							item.upButton = reader.readString();
							item.centerButton = reader.readString();
							item.centerButtonAction = reader.readString();
							item.downButton = reader.readString();
							item.iD = reader.readString();
							item.upHref = reader.readString();
							item.downHref = reader.readString();
							reader.recordEnd();
							portalForm.dataItemList.add(j, item);
						}

					} else if (portalForm.style == 7) {
						portalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int count2 = reader.readInt();
						for (int j = 0; j < count2; j++) {
							PortalItem_Style7 item = getInstance().new PortalItem_Style7();
							reader.recordBegin();
							item.mockType = reader.readInt();
							item.caption = reader.readString();
							item.img = reader.readString();
							item.href = reader.readString();
							item.iD = reader.readString();
							item.resID = reader.readString();
							item.checkFlag = reader.readInt();
							item.showType = reader.readInt();
							item.maskImg = reader.readString();
							reader.recordEnd();
							portalForm.dataItemList.add(j, item);
						}

					} else if (portalForm.style == 8) {
						portalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int count2 = reader.readInt();
						for (int j = 0; j < count2; j++) {
							PortalItem_Style8 item = getInstance().new PortalItem_Style8();
							reader.recordBegin();
							item.resID = reader.readString();
							item.resType = reader.readString();
							item.oldPandaResType = reader.readString();
							item.img = reader.readString();
							item.title = reader.readString();
							item.priceIcon = reader.readString();
							item.star = reader.readString();
							item.hasCollect = reader.readInt();
							item.flowerNum = reader.readString();
							item.eggNum = reader.readString();
							item.collectAction = reader.readString();
							item.shareBookUrl = reader.readString();
							item.bookOtherInfo = reader.readString();
							item.hasFlower = reader.readInt();
							item.hasEgg = reader.readInt();
							item.iD = reader.readString();
							item.titleMessage = reader.readString();
							item.maskImg = reader.readString();
							item.flowerAction = reader.readString();
							reader.recordEnd();
							portalForm.dataItemList.add(j, item);
						}

					} else if (portalForm.style == 9) {
						portalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int count2 = reader.readInt();
						for (int j = 0; j < count2; j++) {
							PortalItem_Style9 item = getInstance().new PortalItem_Style9();
							reader.recordBegin();
							item.img = reader.readString();
							item.bookHref = reader.readString();
							item.userName = reader.readString();
							item.userNameHref = reader.readString();
							item.subTitle = reader.readString();
							item.commentTitle = reader.readString();
							item.content = reader.readString();
							item.statInfo = reader.readString();
							item.score = reader.readInt();
							item.upCount = reader.readString();
							item.msgCount = reader.readString();
							item.rewardCoin = reader.readString();
							item.isClub = reader.readInt();
							item.isUp = reader.readInt();
							item.href = reader.readString();
							item.replyHref = reader.readString();
							item.maxRows = reader.readInt();
							item.isCommentDetail = reader.readInt();
							item.hasUpVote = reader.readInt();
							item.childList = new ArrayList<PortalItem_Style9_Child>();
							// Nested child records sit inside the parent's record. Each one is
							// wrapped in its own recordBegin/recordEnd pair, and the parent's
							// recordEnd must come only after the menu list and gift fields that
							// follow.
							int count3 = reader.readInt();
							for (int l = 0; l < count3; l++) {
								PortalItem_Style9_Child sonItem = getInstance().new PortalItem_Style9_Child();
								reader.recordBegin();
								sonItem.img = reader.readString();
								sonItem.bookHref = reader.readString();
								sonItem.userName = reader.readString();
								sonItem.userNameHref = reader.readString();
								sonItem.subTitle = reader.readString();
								sonItem.commentTitle = reader.readString();
								sonItem.content = reader.readString();
								sonItem.statInfo = reader.readString();
								sonItem.score = reader.readInt();
								sonItem.upCount = reader.readString();
								sonItem.msgCount = reader.readString();
								sonItem.rewardCoin = reader.readString();
								sonItem.isClub = reader.readInt();
								sonItem.isUp = reader.readInt();
								sonItem.href = reader.readString();
								sonItem.replyHref = reader.readString();
								sonItem.maxRows = reader.readInt();
								sonItem.isCommentDetail = reader.readInt();
								sonItem.hasUpVote = reader.readInt();
								sonItem.commentID = reader.readString();
								sonItem.iD = reader.readString();
								sonItem.imgType = reader.readInt();
								sonItem.rightInfo = reader.readString();
								reader.recordEnd();
								item.childList.add(l, sonItem);
							}
							// commentID, iD, imgType and rightInfo of the parent item come after
							// its child list, even though each child carries the same fields at
							// the end of its own record. The order here follows the wire, not the
							// field layout.
							item.commentID = reader.readString();
							item.iD = reader.readString();
							item.imgType = reader.readInt();
							item.rightInfo = reader.readString();
							item.supportList = reader.readString();
							item.controlList = new ArrayList<PortalItem_Style7>();
							// The control menus reuse the style 7 layout field for field. Any
							// change to the style 7 reads has to be repeated here, in the style 7
							// branch and in both style 9 copies of the all-styles list.
							int count4 = reader.readInt();
							for (int k = 0; k < count4; k++) {
								PortalItem_Style7 menu = getInstance().new PortalItem_Style7();
								reader.recordBegin();
								menu.mockType = reader.readInt();
								menu.caption = reader.readString();
								menu.img = reader.readString();
								menu.href = reader.readString();
								menu.iD = reader.readString();
								menu.resID = reader.readString();
								menu.checkFlag = reader.readInt();
								menu.showType = reader.readInt();
								menu.maskImg = reader.readString();
								reader.recordEnd();
								item.controlList.add(k, menu);
							}
							item.levelImgUrl = reader.readString();
							item.giftImgUrl = reader.readString();
							item.giftNum = reader.readInt();
							reader.recordEnd();
							portalForm.dataItemList.add(j, item);
						}

					} else if (portalForm.style == 10) {
						portalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int count2 = reader.readInt();
						for (int j = 0; j < count2; j++) {
							PortalItem_Style10 item = getInstance().new PortalItem_Style10();
							reader.recordBegin();
							item.img = reader.readString();
							item.heroStarImg = reader.readString();
							item.heroLevelImg = reader.readString();
							item.heroStar = reader.readInt();
							item.userAccount = reader.readString();
							item.statInfo = reader.readString();
							item.rightInfo = reader.readString();
							item.heroAreaType = reader.readInt();
							item.iD = reader.readString();
							item.userNameHref = reader.readString();
							reader.recordEnd();
							portalForm.dataItemList.add(j, item);
						}
					} else if (portalForm.style == 11) {
						portalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int count2 = reader.readInt();
						for (int j = 0; j < count2; j++) {
							PortalItem_Style11 item = getInstance().new PortalItem_Style11();
							reader.recordBegin();
							// Style 11 records begin with their child list, and the item iD comes
							// only after all children.
							item.childList = new ArrayList<PortalItem_Style11_Child>();
							int count3 = reader.readInt();
							for (int k = 0; k < count3; k++) {
								PortalItem_Style11_Child sonItem = getInstance().new PortalItem_Style11_Child();
								reader.recordBegin();
								sonItem.lengthInfo = reader.readString();
								sonItem.messageInfo = reader.readString();
								sonItem.ticketInfo = reader.readString();
								reader.recordEnd();
								item.childList.add(k, sonItem);
							}
							item.iD = reader.readString();
							reader.recordEnd();
							portalForm.dataItemList.add(j, item);
						}

					} else if (portalForm.style == 12) {
						portalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int count2 = reader.readInt();
						for (int j = 0; j < count2; j++) {
							PortalItem_Style12 item = getInstance().new PortalItem_Style12();
							reader.recordBegin();
							item.iD = reader.readString();
							item.userRewardMessageInfo = reader.readString();
							item.userRewardButtonCaption = reader.readString();
							item.userRewardActionUrl = reader.readString();
							// The reward child list comes between the action URL and
							// giftDetailHref.
							item.rewardItemList = new ArrayList<PortalItem_Style12_Child>();
							int count3 = reader.readInt();
							for (int l = 0; l < count3; l++) {
								PortalItem_Style12_Child sonItem = getInstance().new PortalItem_Style12_Child();
								reader.recordBegin();
								sonItem.caption = reader.readString();
								sonItem.rewardImgType = reader.readInt();
								sonItem.getCoinCount = reader.readString();
								reader.recordEnd();
								item.rewardItemList.add(l, sonItem);
							}
							item.giftDetailHref = reader.readString();
							reader.recordEnd();
							portalForm.dataItemList.add(j, item);
						}
					} else if (portalForm.style == 13) {
						portalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int count2 = reader.readInt();
						for (int j = 0; j < count2; j++) {
							PortalItem_Style13 item = getInstance().new PortalItem_Style13();
							reader.recordBegin();
							item.iD = reader.readString();
							item.leftIcon = reader.readString();
							item.left = reader.readString();
							item.leftHref = reader.readString();
							item.rightIcon = reader.readString();
							item.right = reader.readString();
							item.rightHref = reader.readString();
							item.hasSort = reader.readInt();
							item.animateTimer = reader.readInt();
							item.animateOneScreenTimer = reader.readInt();
							item.animateType = reader.readInt();
							reader.recordEnd();
							portalForm.dataItemList.add(j, item);
						}
					} else if (portalForm.style == 14) {
						portalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int count2 = reader.readInt();
						for (int j = 0; j < count2; j++) {
							PortalItem_Style14 item = getInstance().new PortalItem_Style14();
							reader.recordBegin();
							item.iD = reader.readString();
							item.title = reader.readString();
							item.content = reader.readString();
							item.href = reader.readString();
							item.maxLength = reader.readInt();
							item.minLength = reader.readInt();
							reader.recordEnd();
							portalForm.dataItemList.add(j, item);
						}
					} else if (portalForm.style == 15) {
						portalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int count2 = reader.readInt();
						for (int j = 0; j < count2; j++) {
							PortalItem_Style15 item = getInstance().new PortalItem_Style15();
							reader.recordBegin();
							item.iD = reader.readString();
							item.title = reader.readString();
							item.subTitle = reader.readString();
							item.img = reader.readString();
							item.href = reader.readString();
							item.author = reader.readString();
							item.resID = reader.readString();
							item.resType = reader.readString();
							item.introduction = reader.readString();
							item.tagCount = reader.readInt();
							item.defaultSelCount = reader.readInt();
							item.adminRecommendUrl = reader.readString();
							reader.recordEnd();
							portalForm.dataItemList.add(j, item);
						}
					} else if (portalForm.style == 16) {
						portalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int count2 = reader.readInt();
						for (int j = 0; j < count2; j++) {
							PortalItem_Style16 item = getInstance().new PortalItem_Style16();
							reader.recordBegin();
							item.iD = reader.readString();
							item.href = reader.readString();
							item.recordCount = reader.readInt();
							// recordCount is read before the child list, and no field follows the
							// children.
							item.childList = new ArrayList<PortalItem_Style16_Child>();
							int count3 = reader.readInt();
							for (int k = 0; k < count3; k++) {
								PortalItem_Style16_Child child = getInstance().new PortalItem_Style16_Child();
								reader.recordBegin();
								child.title = reader.readString();
								child.href = reader.readString();
								child.isPrivate = reader.readInt();
								reader.recordEnd();
								item.childList.add(k, child);
							}
							reader.recordEnd();
							portalForm.dataItemList.add(j, item);
						}
					} else if (portalForm.style == 17) {
						portalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int count2 = reader.readInt();
						for (int j = 0; j < count2; j++) {
							PortalItem_Style17 item = getInstance().new PortalItem_Style17();
							reader.recordBegin();
							item.iD = reader.readString();
							item.title = reader.readString();
							item.subTitle = reader.readString();
							item.extendTitle = reader.readString();
							item.content = reader.readString();
							item.introduction = reader.readString();
							item.menuTitle = reader.readString();
							item.href = reader.readString();
							item.img = reader.readString();
							item.upCount = reader.readString();
							item.msgCount = reader.readString();
							item.rewardCoin = reader.readString();
							item.hasUpVote = reader.readInt();
							item.chapterID = reader.readString();
							reader.recordEnd();
							portalForm.dataItemList.add(j, item);
						}
					} else if (portalForm.style == 18) {
						portalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int count2 = reader.readInt();
						for (int j = 0; j < count2; j++) {
							PortalItem_Style18 item = getInstance().new PortalItem_Style18();
							reader.recordBegin();
							// num is read from the packet and kept separately. It is not the count
							// used for the loop below, which comes from the next int.
							item.num = reader.readInt();
							item.items = new ArrayList<PortalItem_Style18_Child>();
							int count3 = reader.readInt();
							for (int k = 0; k < count3; k++) {
								PortalItem_Style18_Child child = getInstance().new PortalItem_Style18_Child();
								reader.recordBegin();
								child.img = reader.readString();
								child.href = reader.readString();
								reader.recordEnd();
								item.items.add(k, child);
							}
							reader.recordEnd();
							portalForm.dataItemList.add(j, item);
						}
					} else if (portalForm.style == 19) {
						portalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int count2 = reader.readInt();
						for (int j = 0; j < count2; j++) {
							PortalItem_Style19 item = getInstance().new PortalItem_Style19();
							reader.recordBegin();
							// Style 19 items have no own fields, only the nested child list.
							item.items = new ArrayList<PortalItem_Style19_Child>();
							int count3 = reader.readInt();
							for (int k = 0; k < count3; k++) {
								PortalItem_Style19_Child child = getInstance().new PortalItem_Style19_Child();
								reader.recordBegin();
								child.actionUrl = reader.readString();
								child.type = reader.readInt();
								child.newCount = reader.readInt();
								reader.recordEnd();
								item.items.add(k, child);
							}
							reader.recordEnd();
							portalForm.dataItemList.add(j, item);
						}
					} else if (portalForm.style == 20) {
						portalForm.dataItemList = new ArrayList<PortalItem_BaseStyle>();
						int count2 = reader.readInt();
						for (int j = 0; j < count2; j++) {
							PortalItem_Style20 item = getInstance().new PortalItem_Style20();
							reader.recordBegin();
							item.iD = reader.readString();
							item.leftIcon = reader.readString();
							item.left = reader.readString();
							item.leftHref = reader.readString();
							item.rightIcon = reader.readString();
							item.content = reader.readString();
							item.animateTimer = reader.readInt();
							item.animateOneScreenTimer = reader.readInt();
							item.animateType = reader.readInt();
							item.contentHref = reader.readString();
							reader.recordEnd();
							portalForm.dataItemList.add(j, item);
						}
					} else {
						// Unknown styles read no fields. The count is still consumed and each
						// record is opened and closed, so later fields only stay aligned if
						// recordEnd moves past whatever the record holds. dataItemList stays null
						// for such a form, so callers must not assume it is set.
						int count2 = reader.readInt();
						for (int j = 0; j < count2; j++) {

							reader.recordBegin();
							reader.recordEnd();
						}
					}
					// After the style-specific list comes a second list in which every entry
					// carries all twenty styles. Each style is a presence int followed, only when
					// that int is positive, by one record. The flags are read in fixed order from
					// style 1 to style 20, so adding, removing or reordering a block here shifts
					// every later read.
					portalForm.dataItemList_Tmp = new ArrayList<PortalItem_StyleALL>();
					int count2 = reader.readInt();
					for (int j = 0; j < count2; j++) {
						PortalItem_StyleALL item = getInstance().new PortalItem_StyleALL();
						reader.recordBegin();
						// Presence flag for style 1. Zero or negative leaves item_Style1 null and
						// reads no record.
						if (reader.readInt() > 0) {
							PortalItem_Style1 styleItem = getInstance().new PortalItem_Style1();
							item.item_Style1 = styleItem;
							reader.recordBegin();
							styleItem.title = reader.readString();
							styleItem.img = reader.readString();
							styleItem.href = reader.readString();
							styleItem.timer = reader.readInt();
							styleItem.canNotChange = reader.readInt();
							styleItem.iD = reader.readString();
							reader.recordEnd();
						}
						if (reader.readInt() > 0) {
							PortalItem_Style2 styleItem = getInstance().new PortalItem_Style2();
							item.item_Style2 = styleItem;
							reader.recordBegin();
							styleItem.title = reader.readString();
							styleItem.img = reader.readString();
							styleItem.href = reader.readString();
							styleItem.iD = reader.readString();
							styleItem.maskImg = reader.readString();
							reader.recordEnd();
						}
						if (reader.readInt() > 0) {
							PortalItem_Style3 styleItem = getInstance().new PortalItem_Style3();
							item.item_Style3 = styleItem;
							reader.recordBegin();
							styleItem.leftIcon = reader.readString();
							styleItem.left = reader.readString();
							styleItem.leftHref = reader.readString();
							styleItem.rightIcon = reader.readString();
							styleItem.right = reader.readString();
							styleItem.rightHref = reader.readString();
							styleItem.hasSort = reader.readInt();
							styleItem.iD = reader.readString();
							styleItem.align = reader.readInt();
							styleItem.img = reader.readString();
							styleItem.maskImg = reader.readString();
							styleItem.introduce = reader.readString();
							styleItem.author = reader.readString();
							styleItem.rightInfo = reader.readString();
							styleItem.rightAction = reader.readString();
							reader.recordEnd();
						}
						if (reader.readInt() > 0) {
							PortalItem_Style4 styleItem = getInstance().new PortalItem_Style4();
							item.item_Style4 = styleItem;
							reader.recordBegin();
							styleItem.img = reader.readString();
							styleItem.title = reader.readString();
							styleItem.subTitleIcon = reader.readString();
							styleItem.subTitle = reader.readString();
							styleItem.introduce = reader.readString();
							styleItem.updateInfo = reader.readString();
							styleItem.star = reader.readString();
							styleItem.statInfo = reader.readString();
							styleItem.rightIcon = reader.readString();
							styleItem.rightInfo = reader.readString();
							styleItem.rightAction = reader.readString();
							styleItem.href = reader.readString();
							styleItem.iD = reader.readString();
							styleItem.rightImg = reader.readString();
							styleItem.rightImgText = reader.readString();
							styleItem.backGroundHref = reader.readString();
							styleItem.imgType = reader.readInt();
							styleItem.showType = reader.readInt();
							styleItem.isRecommend = reader.readInt();
							styleItem.rightModel = reader.readInt();
							styleItem.msgCount = reader.readString();
							styleItem.upCount = reader.readString();
							styleItem.rewardCoin = reader.readString();
							styleItem.chapterID = reader.readString();
							styleItem.maskImg = reader.readString();
							reader.recordEnd();
						}
						if (reader.readInt() > 0) {
							PortalItem_Style5 styleItem = getInstance().new PortalItem_Style5();
							item.item_Style5 = styleItem;
							reader.recordBegin();
							styleItem.title = reader.readString();
							styleItem.subTitle = reader.readString();
							styleItem.introduce = reader.readString();
							styleItem.innerHtml = reader.readString();
							styleItem.maxRows = reader.readInt();
							styleItem.iD = reader.readString();
							styleItem.href = reader.readString();
							reader.recordEnd();
						}
						if (reader.readInt() > 0) {
							PortalItem_Style6 styleItem = getInstance().new PortalItem_Style6();
							item.item_Style6 = styleItem;
							reader.recordBegin();
							styleItem.upButton = reader.readString();
							styleItem.centerButton = reader.readString();
							styleItem.centerButtonAction = reader.readString();
							styleItem.downButton = reader.readString();
							styleItem.iD = reader.readString();
							styleItem.upHref = reader.readString();
							styleItem.downHref = reader.readString();
							reader.recordEnd();
						}
						if (reader.readInt() > 0) {
							PortalItem_Style7 styleItem = getInstance().new PortalItem_Style7();
							item.item_Style7 = styleItem;
							reader.recordBegin();
							styleItem.mockType = reader.readInt();
							styleItem.caption = reader.readString();
							styleItem.img = reader.readString();
							styleItem.href = reader.readString();
							styleItem.iD = reader.readString();
							styleItem.resID = reader.readString();
							styleItem.checkFlag = reader.readInt();
							styleItem.showType = reader.readInt();
							styleItem.maskImg = reader.readString();
							reader.recordEnd();
						}
						if (reader.readInt() > 0) {
							PortalItem_Style8 styleItem = getInstance().new PortalItem_Style8();
							item.item_Style8 = styleItem;
							reader.recordBegin();
							styleItem.resID = reader.readString();
							styleItem.resType = reader.readString();
							styleItem.oldPandaResType = reader.readString();
							styleItem.img = reader.readString();
							styleItem.title = reader.readString();
							styleItem.priceIcon = reader.readString();
							styleItem.star = reader.readString();
							styleItem.hasCollect = reader.readInt();
							styleItem.flowerNum = reader.readString();
							styleItem.eggNum = reader.readString();
							styleItem.collectAction = reader.readString();
							styleItem.shareBookUrl = reader.readString();
							styleItem.bookOtherInfo = reader.readString();
							styleItem.hasFlower = reader.readInt();
							styleItem.hasEgg = reader.readInt();
							styleItem.iD = reader.readString();
							styleItem.titleMessage = reader.readString();
							styleItem.maskImg = reader.readString();
							styleItem.flowerAction = reader.readString();
							reader.recordEnd();
						}
						if (reader.readInt() > 0) {
							PortalItem_Style9 styleItem = getInstance().new PortalItem_Style9();
							item.item_Style9 = styleItem;
							reader.recordBegin();
							styleItem.img = reader.readString();
							styleItem.bookHref = reader.readString();
							styleItem.userName = reader.readString();
							styleItem.userNameHref = reader.readString();
							styleItem.subTitle = reader.readString();
							styleItem.commentTitle = reader.readString();
							styleItem.content = reader.readString();
							styleItem.statInfo = reader.readString();
							styleItem.score = reader.readInt();
							styleItem.upCount = reader.readString();
							styleItem.msgCount = reader.readString();
							styleItem.rewardCoin = reader.readString();
							styleItem.isClub = reader.readInt();
							styleItem.isUp = reader.readInt();
							styleItem.href = reader.readString();
							styleItem.replyHref = reader.readString();
							styleItem.maxRows = reader.readInt();
							styleItem.isCommentDetail = reader.readInt();
							styleItem.hasUpVote = reader.readInt();
							styleItem.childList = new ArrayList<PortalItem_Style9_Child>();
							// Same nesting as the style 9 branch above: children first, then the
							// parent's remaining fields, then menus, then the level, gift and
							// count fields. The two copies must be kept identical in order.
							int count3 = reader.readInt();
							for (int l = 0; l < count3; l++) {
								PortalItem_Style9_Child sonItem = getInstance().new PortalItem_Style9_Child();
								reader.recordBegin();
								sonItem.img = reader.readString();
								sonItem.bookHref = reader.readString();
								sonItem.userName = reader.readString();
								sonItem.userNameHref = reader.readString();
								sonItem.subTitle = reader.readString();
								sonItem.commentTitle = reader.readString();
								sonItem.content = reader.readString();
								sonItem.statInfo = reader.readString();
								sonItem.score = reader.readInt();
								sonItem.upCount = reader.readString();
								sonItem.msgCount = reader.readString();
								sonItem.rewardCoin = reader.readString();
								sonItem.isClub = reader.readInt();
								sonItem.isUp = reader.readInt();
								sonItem.href = reader.readString();
								sonItem.replyHref = reader.readString();
								sonItem.maxRows = reader.readInt();
								sonItem.isCommentDetail = reader.readInt();
								sonItem.hasUpVote = reader.readInt();
								sonItem.commentID = reader.readString();
								sonItem.iD = reader.readString();
								sonItem.imgType = reader.readInt();
								sonItem.rightInfo = reader.readString();
								reader.recordEnd();
								styleItem.childList.add(l, sonItem);
							}
							styleItem.commentID = reader.readString();
							styleItem.iD = reader.readString();
							styleItem.imgType = reader.readInt();
							styleItem.rightInfo = reader.readString();
							styleItem.supportList = reader.readString();
							styleItem.controlList = new ArrayList<PortalItem_Style7>();
							int count4 = reader.readInt();
							for (int m = 0; m < count4; m++) {
								PortalItem_Style7 menu = getInstance().new PortalItem_Style7();
								reader.recordBegin();
								menu.mockType = reader.readInt();
								menu.caption = reader.readString();
								menu.img = reader.readString();
								menu.href = reader.readString();
								menu.iD = reader.readString();
								menu.resID = reader.readString();
								menu.checkFlag = reader.readInt();
								menu.showType = reader.readInt();
								menu.maskImg = reader.readString();
								reader.recordEnd();
								styleItem.controlList.add(m, menu);
							}
							styleItem.levelImgUrl = reader.readString();
							styleItem.giftImgUrl = reader.readString();
							styleItem.giftNum = reader.readInt();
							reader.recordEnd();
						}
						if (reader.readInt() > 0) {
							PortalItem_Style10 styleItem = getInstance().new PortalItem_Style10();
							item.item_Style10 = styleItem;
							reader.recordBegin();
							styleItem.img = reader.readString();
							styleItem.heroStarImg = reader.readString();
							styleItem.heroLevelImg = reader.readString();
							styleItem.heroStar = reader.readInt();
							styleItem.userAccount = reader.readString();
							styleItem.statInfo = reader.readString();
							styleItem.rightInfo = reader.readString();
							styleItem.heroAreaType = reader.readInt();
							styleItem.iD = reader.readString();
							styleItem.userNameHref = reader.readString();
							reader.recordEnd();
						}
						if (reader.readInt() > 0) {
							PortalItem_Style11 styleItem = getInstance().new PortalItem_Style11();
							item.item_Style11 = styleItem;
							reader.recordBegin();
							styleItem.childList = new ArrayList<PortalItem_Style11_Child>();
							int count3 = reader.readInt();
							for (int l = 0; l < count3; l++) {
								PortalItem_Style11_Child sonItem = getInstance().new PortalItem_Style11_Child();
								reader.recordBegin();
								sonItem.lengthInfo = reader.readString();
								sonItem.messageInfo = reader.readString();
								sonItem.ticketInfo = reader.readString();
								reader.recordEnd();
								styleItem.childList.add(l, sonItem);
							}
							styleItem.iD = reader.readString();
							reader.recordEnd();
						}
						if (reader.readInt() > 0) {
							PortalItem_Style12 styleItem = getInstance().new PortalItem_Style12();
							item.item_Style12 = styleItem;
							reader.recordBegin();
							styleItem.iD = reader.readString();
							styleItem.userRewardMessageInfo = reader.readString();
							styleItem.userRewardButtonCaption = reader.readString();
							styleItem.userRewardActionUrl = reader.readString();
							styleItem.rewardItemList = new ArrayList<PortalItem_Style12_Child>();
							int count3 = reader.readInt();
							for (int l = 0; l < count3; l++) {
								PortalItem_Style12_Child sonItem = getInstance().new PortalItem_Style12_Child();
								reader.recordBegin();
								sonItem.caption = reader.readString();
								sonItem.rewardImgType = reader.readInt();
								sonItem.getCoinCount = reader.readString();
								reader.recordEnd();
								styleItem.rewardItemList.add(l, sonItem);
							}
							styleItem.giftDetailHref = reader.readString();
							reader.recordEnd();
						}
						if (reader.readInt() > 0) {
							PortalItem_Style13 styleItem = getInstance().new PortalItem_Style13();
							item.item_Style13 = styleItem;
							reader.recordBegin();
							styleItem.iD = reader.readString();
							styleItem.leftIcon = reader.readString();
							styleItem.left = reader.readString();
							styleItem.leftHref = reader.readString();
							styleItem.rightIcon = reader.readString();
							styleItem.right = reader.readString();
							styleItem.rightHref = reader.readString();
							styleItem.hasSort = reader.readInt();
							styleItem.animateTimer = reader.readInt();
							styleItem.animateOneScreenTimer = reader.readInt();
							styleItem.animateType = reader.readInt();
							reader.recordEnd();
						}
						if (reader.readInt() > 0) {
							PortalItem_Style14 styleItem = getInstance().new PortalItem_Style14();
							item.item_Style14 = styleItem;
							reader.recordBegin();
							styleItem.iD = reader.readString();
							styleItem.title = reader.readString();
							styleItem.content = reader.readString();
							styleItem.href = reader.readString();
							styleItem.maxLength = reader.readInt();
							styleItem.minLength = reader.readInt();
							reader.recordEnd();
						}
						if (reader.readInt() > 0) {
							PortalItem_Style15 styleItem = getInstance().new PortalItem_Style15();
							item.item_Style15 = styleItem;
							reader.recordBegin();
							styleItem.iD = reader.readString();
							styleItem.title = reader.readString();
							styleItem.subTitle = reader.readString();
							styleItem.img = reader.readString();
							styleItem.href = reader.readString();
							styleItem.author = reader.readString();
							styleItem.resID = reader.readString();
							styleItem.resType = reader.readString();
							styleItem.introduction = reader.readString();
							styleItem.tagCount = reader.readInt();
							styleItem.defaultSelCount = reader.readInt();
							styleItem.adminRecommendUrl = reader.readString();
							reader.recordEnd();
						}
						if (reader.readInt() > 0) {
							PortalItem_Style16 styleItem = getInstance().new PortalItem_Style16();
							item.item_Style16 = styleItem;
							reader.recordBegin();
							styleItem.iD = reader.readString();
							styleItem.href = reader.readString();
							styleItem.recordCount = reader.readInt();
							styleItem.childList = new ArrayList<PortalItem_Style16_Child>();
							int count3 = reader.readInt();
							for (int l = 0; l < count3; l++) {
								PortalItem_Style16_Child sonItem = getInstance().new PortalItem_Style16_Child();
								reader.recordBegin();
								sonItem.title = reader.readString();
								sonItem.href = reader.readString();
								sonItem.isPrivate = reader.readInt();
								reader.recordEnd();
								styleItem.childList.add(l, sonItem);
							}
							reader.recordEnd();
						}
						if (reader.readInt() > 0) {
							PortalItem_Style17 styleItem = getInstance().new PortalItem_Style17();
							item.item_Style17 = styleItem;
							reader.recordBegin();
							styleItem.iD = reader.readString();
							styleItem.title = reader.readString();
							styleItem.subTitle = reader.readString();
							styleItem.extendTitle = reader.readString();
							styleItem.content = reader.readString();
							styleItem.introduction = reader.readString();
							styleItem.menuTitle = reader.readString();
							styleItem.href = reader.readString();
							styleItem.img = reader.readString();
							styleItem.upCount = reader.readString();
							styleItem.msgCount = reader.readString();
							styleItem.rewardCoin = reader.readString();
							styleItem.hasUpVote = reader.readInt();
							styleItem.chapterID = reader.readString();
							reader.recordEnd();
						}
						if (reader.readInt() > 0) {
							PortalItem_Style18 styleItem = getInstance().new PortalItem_Style18();
							item.item_Style18 = styleItem;
							reader.recordBegin();
							styleItem.num = reader.readInt();
							styleItem.items = new ArrayList<PortalItem_Style18_Child>();
							int count3 = reader.readInt();
							for (int l = 0; l < count3; l++) {
								PortalItem_Style18_Child sonItem = getInstance().new PortalItem_Style18_Child();
								reader.recordBegin();
								sonItem.img = reader.readString();
								sonItem.href = reader.readString();
								reader.recordEnd();
								styleItem.items.add(l, sonItem);
							}
							reader.recordEnd();
						}
						if (reader.readInt() > 0) {
							PortalItem_Style19 styleItem = getInstance().new PortalItem_Style19();
							item.item_Style19 = styleItem;
							reader.recordBegin();
							styleItem.items = new ArrayList<PortalItem_Style19_Child>();
							int count3 = reader.readInt();
							for (int l = 0; l < count3; l++) {
								PortalItem_Style19_Child sonItem = getInstance().new PortalItem_Style19_Child();
								reader.recordBegin();
								sonItem.actionUrl = reader.readString();
								sonItem.type = reader.readInt();
								sonItem.newCount = reader.readInt();
								reader.recordEnd();
								styleItem.items.add(l, sonItem);
							}
							reader.recordEnd();
						}
						if (reader.readInt() > 0) {
							PortalItem_Style20 styleItem = getInstance().new PortalItem_Style20();
							item.item_Style20 = styleItem;
							reader.recordBegin();
							styleItem.iD = reader.readString();
							styleItem.leftIcon = reader.readString();
							styleItem.left = reader.readString();
							styleItem.leftHref = reader.readString();
							styleItem.rightIcon = reader.readString();
							styleItem.content = reader.readString();
							styleItem.animateTimer = reader.readInt();
							styleItem.animateOneScreenTimer = reader.readInt();
							styleItem.animateType = reader.readInt();
							styleItem.contentHref = reader.readString();
							reader.recordEnd();
						}
						// Closes the per-entry record opened before the twenty flags. It must stay
						// after the style 20 block, or the form fields that follow are read from
						// inside the entry.
						reader.recordEnd();
						portalForm.dataItemList_Tmp.add(j, item);
					}
					// These form fields come after both item lists on the wire. Moving them before
					// either loop would read list data as form fields.
					portalForm.formNextUpdateTimeSpan = reader.readInt();
					portalForm.formNextUpdateInterfaceUrl = reader.readString();
					portalForm.formName = reader.readString();
					portalForm.newTabButtonCaption = reader.readString();
					portalForm.newTabButtonAction = reader.readString();
					portalForm.captionStyle = reader.readString();
					// leftTime is the last field of a form record and is read as 64 bits.
					portalForm.leftTime = reader.readInt64();
					reader.recordEnd();
					// Forms are appended in wire order, and the index matches the list size.
					formList.add(i, portalForm);

				}
				// These three trailing fields follow the whole form list and are read inside the
				// outer record, just before it is closed.
				focusFormName = reader.readString();
				headButton = reader.readInt();
				buttonAction = reader.readString();
				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
		
		private static final long serialVersionUID = 1L;

		public byte[] data;

		/**
		 * Passes the bytes to the superclass and also keeps this same array reference in data.
		 */
		public Response_8001(byte[] data) {
			super(data);
			this.data = data;
		}
	}

	//============分区 第3层实例类END======================================




	//============分区 第4+层返回类========================================

	public class Response_9002 extends SuperByteNdData {
		public String title;//标题
		public int focusTabID;//焦点选项卡ID
		public String frameName;//框架名字
		public String focusFormName;//focusTabID选项卡对应的form name
		public ArrayList<PortalForm> formList;//表单列表
		public ArrayList<PortalItem_Style7> controls;//控件列表

		/**
		 * Reads the whole response in one strict sequence. Every read consumes the next value, so
		 * any change to the order or count of reads here must be matched on the sending side, or
		 * every later field is misaligned. resultState and errMsg are set on every path, including
		 * when check fails or count is zero.
		 */
		@Override
		void parseData(byte[] data) {
			NetReader nr = new NetReader(data);
			if (nr.check()) {
				// The body is read only when this count is positive. Otherwise title, formList,
				// controls and the other fields keep their previous values.
				int count = nr.readInt();
				if (count > 0) {
					// Opens the outer record. The matching recordEnd is the last read inside this
					// block, after the controls list.
					nr.recordBegin();
					actionID = nr.readString();
					applicationID = nr.readString();
					// Refresh interval for the whole window, as opposed to each form's
					// formNextUpdateTimeSpan.
					nextUpdateTimeSpan = nr.readInt(); //总窗口刷新间隔
					title = nr.readString();
					focusTabID = nr.readInt();
					frameName = nr.readString();
					formList = new ArrayList<PortalForm>();
					//表单列表数量
					count = nr.readInt();
					for (int index = 0; index < count; index++) {
						// Each form lives in its own record. Its fixed header is followed by the
						// style-specific list, then the optional-item list, then the trailer
						// fields.
						PortalForm info = getInstance().new PortalForm();
						nr.recordBegin();
						info.style = nr.readInt();
						info.caption = nr.readString();
						info.subCaption = nr.readString();
						info.groupIndex = nr.readInt();
						info.tabButtonCaption = nr.readString();
						info.tabButtonAction = nr.readString();

						info.listButtonAction = nr.readString();
						info.recordCount = nr.readInt64();
						info.rowCol = nr.readInt();
						info.align = nr.readInt();

						// The style value just read decides the layout of every item in the list
						// that follows. The branches differ only in the fields read and their
						// order.
						if (info.style == 1) {
							info.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int countData = nr.readInt();
							for (int iData = 0; iData < countData; iData++) {
								PortalItem_Style1 data1 = getInstance().new PortalItem_Style1();
								nr.recordBegin();
								data1.title = nr.readString();
								data1.img = nr.readString();
								data1.href = nr.readString();
								data1.timer = nr.readInt();
								data1.canNotChange = nr.readInt();
								data1.iD = nr.readString();
								nr.recordEnd();
								// The index always equals the current size, so this add appends in
								// wire order.
								info.dataItemList.add(iData, data1);
							}
						} else if (info.style == 2) {
							info.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int countData = nr.readInt();
							for (int iData = 0; iData < countData; iData++) {
								PortalItem_Style2 data1 = getInstance().new PortalItem_Style2();
								nr.recordBegin();
								data1.title = nr.readString();
								data1.img = nr.readString();
								data1.href = nr.readString();
								data1.iD = nr.readString();
								data1.maskImg = nr.readString();
								nr.recordEnd();
								info.dataItemList.add(iData, data1);
							}
						} else if (info.style == 3) {
							info.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int countData = nr.readInt();
							for (int iData = 0; iData < countData; iData++) {
								PortalItem_Style3 data1 = getInstance().new PortalItem_Style3();
								nr.recordBegin();
								data1.leftIcon = nr.readString();
								data1.left = nr.readString();
								data1.leftHref = nr.readString();
								data1.rightIcon = nr.readString();
								data1.right = nr.readString();
								data1.rightHref = nr.readString();
								data1.hasSort = nr.readInt();
								data1.iD = nr.readString();
								data1.align = nr.readInt();
								data1.img = nr.readString();
								data1.maskImg = nr.readString();
								data1.introduce = nr.readString();
								data1.author = nr.readString();
								data1.rightInfo = nr.readString();
								data1.rightAction = nr.readString();
								nr.recordEnd();
								info.dataItemList.add(iData, data1);
							}
						} else if (info.style == 4) {
							info.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int countData = nr.readInt();
							for (int iData = 0; iData < countData; iData++) {
								PortalItem_Style4 data1 = getInstance().new PortalItem_Style4();
								nr.recordBegin();
								data1.img = nr.readString();
								data1.title = nr.readString();
								data1.subTitleIcon = nr.readString();
								data1.subTitle = nr.readString();
								data1.introduce = nr.readString();
								data1.updateInfo = nr.readString();
								data1.star = nr.readString();
								data1.statInfo = nr.readString();
								data1.rightIcon = nr.readString();
								data1.rightInfo = nr.readString();
								data1.rightAction = nr.readString();
								data1.href = nr.readString();
								data1.iD = nr.readString();
								data1.rightImg = nr.readString();
								data1.rightImgText = nr.readString();
								data1.backGroundHref = nr.readString();

								data1.imgType = nr.readInt();
								data1.showType = nr.readInt();

								data1.isRecommend = nr.readInt();
								data1.rightModel = nr.readInt();
								data1.msgCount = nr.readString();
								data1.upCount = nr.readString();
								data1.rewardCoin = nr.readString();
								data1.chapterID = nr.readString();
								data1.maskImg = nr.readString();
								nr.recordEnd();
								info.dataItemList.add(iData, data1);
							}
						} else if (info.style == 5) {
							info.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int countData = nr.readInt();
							for (int iData = 0; iData < countData; iData++) {
								PortalItem_Style5 data1 = getInstance().new PortalItem_Style5();
								nr.recordBegin();
								data1.title = nr.readString();
								data1.subTitle = nr.readString();
								data1.introduce = nr.readString();
								data1.innerHtml = nr.readString();
								data1.maxRows = nr.readInt();
								data1.iD = nr.readString();
								data1.href = nr.readString();
								nr.recordEnd();
								info.dataItemList.add(iData, data1);
							}
						} else if (info.style == 6) {
							info.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int countData = nr.readInt();
							for (int iData = 0; iData < countData; iData++) {
								PortalItem_Style6 data1 = getInstance().new PortalItem_Style6();
								nr.recordBegin();
								data1.upButton = nr.readString();
								data1.centerButton = nr.readString();
								data1.centerButtonAction = nr.readString();
								data1.downButton = nr.readString();
								data1.iD = nr.readString();
								data1.upHref = nr.readString();
								data1.downHref = nr.readString();
								nr.recordEnd();
								info.dataItemList.add(iData, data1);
							}
						} else if (info.style == 7) {
							info.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int countData = nr.readInt();
							for (int iData = 0; iData < countData; iData++) {
								PortalItem_Style7 data1 = getInstance().new PortalItem_Style7();
								nr.recordBegin();
								data1.mockType = nr.readInt();
								data1.caption = nr.readString();
								data1.img = nr.readString();
								data1.href = nr.readString();
								data1.iD = nr.readString();
								data1.resID = nr.readString();
								data1.checkFlag = nr.readInt();
								data1.showType = nr.readInt();
								data1.maskImg = nr.readString();
								nr.recordEnd();
								info.dataItemList.add(iData, data1);
							}
						} else if (info.style == 8) {
							info.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int countData = nr.readInt();
							for (int iData = 0; iData < countData; iData++) {
								PortalItem_Style8 data1 = getInstance().new PortalItem_Style8();
								nr.recordBegin();
								data1.resID = nr.readString();
								data1.resType = nr.readString();
								data1.oldPandaResType = nr.readString();
								data1.img = nr.readString();
								data1.title = nr.readString();
								data1.priceIcon = nr.readString();
								data1.star = nr.readString();
								data1.hasCollect = nr.readInt();
								data1.flowerNum = nr.readString();
								data1.eggNum = nr.readString();
								data1.collectAction = nr.readString();
								data1.shareBookUrl = nr.readString();
								data1.bookOtherInfo = nr.readString();

								data1.hasFlower = nr.readInt();
								data1.hasEgg = nr.readInt();
								data1.iD = nr.readString();
								data1.titleMessage = nr.readString();
								data1.maskImg = nr.readString();
								data1.flowerAction = nr.readString();
								nr.recordEnd();
								info.dataItemList.add(iData, data1);
							}
						} else if (info.style == 9) {
							info.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int countData = nr.readInt();
							for (int iData = 0; iData < countData; iData++) {
								PortalItem_Style9 data1 = getInstance().new PortalItem_Style9();
								nr.recordBegin();
								data1.img = nr.readString();
								data1.bookHref = nr.readString();
								data1.userName = nr.readString();
								data1.userNameHref = nr.readString();
								data1.subTitle = nr.readString();
								data1.commentTitle = nr.readString();
								data1.content = nr.readString();
								data1.statInfo = nr.readString();
								data1.score = nr.readInt();
								data1.upCount = nr.readString();
								data1.msgCount = nr.readString();
								data1.rewardCoin = nr.readString();
								data1.isClub = nr.readInt();
								data1.isUp = nr.readInt();
								data1.href = nr.readString();
								data1.replyHref = nr.readString();
								data1.maxRows = nr.readInt();
								data1.isCommentDetail = nr.readInt();
								data1.hasUpVote = nr.readInt();
								// A style 9 item contains nested records: first its children, then
								// commentID and the other tail fields, then a list of controls in
								// the style 7 layout, and finally three more fields. That whole
								// sequence sits inside the item's own record.
								data1.childList = new ArrayList<PortalItem_Style9_Child>();
								int countChild = nr.readInt();
								for (int iChild = 0; iChild < countChild; iChild++) {
									PortalItem_Style9_Child data2 = getInstance().new PortalItem_Style9_Child();
									nr.recordBegin();
									data2.img = nr.readString();
									data2.bookHref = nr.readString();
									data2.userName = nr.readString();
									data2.userNameHref = nr.readString();
									data2.subTitle = nr.readString();
									data2.commentTitle = nr.readString();
									data2.content = nr.readString();
									data2.statInfo = nr.readString();
									data2.score = nr.readInt();
									data2.upCount = nr.readString();
									data2.msgCount = nr.readString();
									data2.rewardCoin = nr.readString();
									data2.isClub = nr.readInt();
									data2.isUp = nr.readInt();
									data2.href = nr.readString();
									data2.replyHref = nr.readString();
									data2.maxRows = nr.readInt();
									data2.isCommentDetail = nr.readInt();
									data2.hasUpVote = nr.readInt();
									data2.commentID = nr.readString();
									data2.iD = nr.readString();
									data2.imgType = nr.readInt();
									data2.rightInfo = nr.readString();
									nr.recordEnd();
									data1.childList.add(iChild, data2);
								}
								// These fields come after the child list on the wire, not before
								// it.
								data1.commentID = nr.readString();
								data1.iD = nr.readString();
								data1.imgType = nr.readInt();
								data1.rightInfo = nr.readString();

								data1.supportList = nr.readString();

								// Controls in a style 9 item use the same field sequence as style
								// 7 items.
								data1.controlList = new ArrayList<PortalItem_Style7>();
								int countControl = nr.readInt();
								for (int iData1 = 0; iData1 < countControl; iData1++) {
									PortalItem_Style7 datax = getInstance().new PortalItem_Style7();
									nr.recordBegin();
									datax.mockType = nr.readInt();
									datax.caption = nr.readString();
									datax.img = nr.readString();
									datax.href = nr.readString();
									datax.iD = nr.readString();
									datax.resID = nr.readString();
									datax.checkFlag = nr.readInt();
									datax.showType = nr.readInt();
									datax.maskImg = nr.readString();
									nr.recordEnd();
									data1.controlList.add(iData1, datax);
								}
								// Read after the control list and before the item's recordEnd.
								data1.levelImgUrl = nr.readString();
								data1.giftImgUrl = nr.readString();
								data1.giftNum = nr.readInt();
								nr.recordEnd();
								info.dataItemList.add(iData, data1);
							}
						} else if (info.style == 10) {
							info.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int countData = nr.readInt();
							for (int iData = 0; iData < countData; iData++) {
								PortalItem_Style10 data1 = getInstance().new PortalItem_Style10();
								nr.recordBegin();
								data1.img = nr.readString();
								data1.heroStarImg = nr.readString();
								data1.heroLevelImg = nr.readString();
								data1.heroStar = nr.readInt();
								data1.userAccount = nr.readString();
								data1.statInfo = nr.readString();
								data1.rightInfo = nr.readString();
								data1.heroAreaType = nr.readInt();
								data1.iD = nr.readString();
								data1.userNameHref = nr.readString();
								nr.recordEnd();
								info.dataItemList.add(iData, data1);
							}
						} else if (info.style == 11) {
							info.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int countData = nr.readInt();
							for (int iData = 0; iData < countData; iData++) {
								PortalItem_Style11 data1 = getInstance().new PortalItem_Style11();
								nr.recordBegin();
								data1.childList = new ArrayList<PortalItem_Style11_Child>();
								int countChild = nr.readInt();
								for (int iChild = 0; iChild < countChild; iChild++) {
									PortalItem_Style11_Child data2 = getInstance().new PortalItem_Style11_Child();
									nr.recordBegin();
									data2.lengthInfo = nr.readString();
									data2.messageInfo = nr.readString();
									data2.ticketInfo = nr.readString();
									nr.recordEnd();
									data1.childList.add(iChild, data2);
								}
								data1.iD = nr.readString();
								nr.recordEnd();
								info.dataItemList.add(iData, data1);
							}
						} else if (info.style == 12) {
							info.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int countData = nr.readInt();
							for (int iData = 0; iData < countData; iData++) {
								PortalItem_Style12 data1 = getInstance().new PortalItem_Style12();
								nr.recordBegin();
								data1.iD = nr.readString();
								data1.userRewardMessageInfo = nr.readString();
								data1.userRewardButtonCaption = nr.readString();
								data1.userRewardActionUrl = nr.readString();
								data1.rewardItemList = new ArrayList<PortalItem_Style12_Child>();
								int countChild = nr.readInt();
								for (int iChild = 0; iChild < countChild; iChild++) {
									PortalItem_Style12_Child data2 = getInstance().new PortalItem_Style12_Child();
									nr.recordBegin();
									// caption comes before rewardImgType here. Keep this order
									// when editing the field list.
									data2.caption = nr.readString();
									data2.rewardImgType = nr.readInt();
									data2.getCoinCount = nr.readString();
									nr.recordEnd();
									data1.rewardItemList.add(iChild, data2);
								}
								data1.giftDetailHref = nr.readString();
								nr.recordEnd();
								info.dataItemList.add(iData, data1);
							}
						} else if (info.style == 13) {
							info.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int countData = nr.readInt();
							for (int iData = 0; iData < countData; iData++) {
								PortalItem_Style13 data1 = getInstance().new PortalItem_Style13();
								nr.recordBegin();
								data1.iD = nr.readString();
								data1.leftIcon = nr.readString();
								data1.left = nr.readString();
								data1.leftHref = nr.readString();
								data1.rightIcon = nr.readString();
								data1.right = nr.readString();
								data1.rightHref = nr.readString();

								data1.hasSort = nr.readInt();
								data1.animateTimer = nr.readInt();
								data1.animateOneScreenTimer = nr.readInt();
								data1.animateType = nr.readInt();

								nr.recordEnd();
								info.dataItemList.add(iData, data1);
							}
						} else if (info.style == 14) {
							info.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int countData = nr.readInt();
							for (int iData = 0; iData < countData; iData++) {
								PortalItem_Style14 data1 = getInstance().new PortalItem_Style14();
								nr.recordBegin();
								data1.iD = nr.readString();
								data1.title = nr.readString();
								data1.content = nr.readString();
								data1.href = nr.readString();

								data1.maxLength = nr.readInt();
								data1.minLength = nr.readInt();
								nr.recordEnd();
								info.dataItemList.add(iData, data1);
							}
						} else if (info.style == 15) {
							info.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int countData = nr.readInt();
							for (int iData = 0; iData < countData; iData++) {
								PortalItem_Style15 data1 = getInstance().new PortalItem_Style15();
								nr.recordBegin();
								data1.iD = nr.readString();
								data1.title = nr.readString();
								data1.subTitle = nr.readString();

								data1.img = nr.readString();
								data1.href = nr.readString();
								data1.author = nr.readString();
								data1.resID = nr.readString();
								data1.resType = nr.readString();
								data1.introduction = nr.readString();

								data1.tagCount = nr.readInt();
								data1.defaultSelCount = nr.readInt();
								data1.adminRecommendUrl = nr.readString();

								nr.recordEnd();
								info.dataItemList.add(iData, data1);
							}
						} else if (info.style == 16) {
							info.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int countData = nr.readInt();
							for (int iData = 0; iData < countData; iData++) {
								PortalItem_Style16 data1 = getInstance().new PortalItem_Style16();
								nr.recordBegin();
								data1.iD = nr.readString();
								data1.href = nr.readString();

								// recordCount comes before the child list on the wire.
								data1.recordCount = nr.readInt();

								data1.childList = new ArrayList<PortalItem_Style16_Child>();
								int countChild = nr.readInt();
								for (int iChild = 0; iChild < countChild; iChild++) {
									PortalItem_Style16_Child data2 = getInstance().new PortalItem_Style16_Child();
									nr.recordBegin();

									data2.title = nr.readString();
									data2.href = nr.readString();
									data2.isPrivate = nr.readInt();
									nr.recordEnd();
									data1.childList.add(iChild, data2);
								}
								nr.recordEnd();
								info.dataItemList.add(iData, data1);
							}
						} else if (info.style == 17) {
							info.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int countData = nr.readInt();
							for (int iData = 0; iData < countData; iData++) {
								PortalItem_Style17 data1 = getInstance().new PortalItem_Style17();
								nr.recordBegin();
								data1.iD = nr.readString();
								data1.title = nr.readString();
								data1.subTitle = nr.readString();
								data1.extendTitle = nr.readString();

								data1.content = nr.readString();
								data1.introduction = nr.readString();
								data1.menuTitle = nr.readString();
								data1.href = nr.readString();
								data1.img = nr.readString();

								data1.upCount = nr.readString();
								data1.msgCount = nr.readString();
								data1.rewardCoin = nr.readString();
								data1.hasUpVote = nr.readInt();
								data1.chapterID = nr.readString();
								nr.recordEnd();
								info.dataItemList.add(iData, data1);
							}
						} else if (info.style == 18) {
							info.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int countData = nr.readInt();

							for (int iData = 0; iData < countData; iData++) {
								PortalItem_Style18 data1 = getInstance().new PortalItem_Style18();
								nr.recordBegin();
								data1.num = nr.readInt();

								data1.items = new ArrayList<PortalItem_Style18_Child>();
								int countChild = nr.readInt();

								for (int iChild = 0; iChild < countChild; iChild++) {
									PortalItem_Style18_Child data2 = getInstance().new PortalItem_Style18_Child();
									nr.recordBegin();
									data2.img = nr.readString();
									data2.href = nr.readString();
									nr.recordEnd();
									data1.items.add(iChild, data2);
								}
								nr.recordEnd();
								info.dataItemList.add(iData, data1);
							}
						} else if (info.style == 19) {
							info.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int countData = nr.readInt();

							for (int iData = 0; iData < countData; iData++) {
								PortalItem_Style19 data1 = getInstance().new PortalItem_Style19();
								nr.recordBegin();

								data1.items = new ArrayList<PortalItem_Style19_Child>();
								int countChild = nr.readInt();

								for (int iChild = 0; iChild < countChild; iChild++) {
									PortalItem_Style19_Child data2 = getInstance().new PortalItem_Style19_Child();
									nr.recordBegin();
									data2.actionUrl = nr.readString();
									data2.type = nr.readInt();
									data2.newCount = nr.readInt();
									nr.recordEnd();
									data1.items.add(iChild, data2);
								}
								nr.recordEnd();
								info.dataItemList.add(iData, data1);
							}
						} else if (info.style == 20) {
							info.dataItemList = new ArrayList<PortalItem_BaseStyle>();
							int countData = nr.readInt();
							for (int iData = 0; iData < countData; iData++) {
								PortalItem_Style20 data1 = getInstance().new PortalItem_Style20();
								nr.recordBegin();
								data1.iD = nr.readString();
								data1.leftIcon = nr.readString();
								data1.left = nr.readString();

								data1.leftHref = nr.readString();
								data1.rightIcon = nr.readString();
								data1.content = nr.readString();

								data1.animateTimer = nr.readInt();
								data1.animateOneScreenTimer = nr.readInt();
								data1.animateType = nr.readInt();
								data1.contentHref = nr.readString();
								nr.recordEnd();
								info.dataItemList.add(iData, data1);
							}
						} else {
							// 未知类型：跳过其记录
							int countData = nr.readInt();
							for (int iData = 0; iData < countData; iData++) {
								nr.recordBegin();
								nr.recordEnd();
							}
						}

						// This list is present for every form, whatever its style. It is read
						// after the style-specific list.
						info.dataItemList_Tmp = new ArrayList<PortalItem_StyleALL>();
						int countData = nr.readInt();
						for (int iData = 0; iData < countData; iData++) {
							PortalItem_StyleALL all = getInstance().new PortalItem_StyleALL();
							nr.recordBegin();
							// Each entry has one int flag per layout, in the fixed order 1 through
							// 20. A flag greater than zero is followed by that layout's record. A
							// flag of zero or below means nothing follows, and the matching
							// item_StyleN stays null. All 20 flags are always read, so inserting
							// or removing one shifts every later layout.
							if (nr.readInt() > 0) {
								PortalItem_Style1 data1 = getInstance().new PortalItem_Style1();
								all.item_Style1 = data1;
								nr.recordBegin();
								data1.title = nr.readString();
								data1.img = nr.readString();
								data1.href = nr.readString();
								data1.timer = nr.readInt();
								data1.canNotChange = nr.readInt();
								data1.iD = nr.readString();
								nr.recordEnd();
							}
							if (nr.readInt() > 0) {
								PortalItem_Style2 data1 = getInstance().new PortalItem_Style2();
								all.item_Style2 = data1;
								nr.recordBegin();
								data1.title = nr.readString();
								data1.img = nr.readString();
								data1.href = nr.readString();
								data1.iD = nr.readString();
								data1.maskImg = nr.readString();
								nr.recordEnd();
							}
							if (nr.readInt() > 0) {
								PortalItem_Style3 data1 = getInstance().new PortalItem_Style3();
								all.item_Style3 = data1;
								nr.recordBegin();
								data1.leftIcon = nr.readString();
								data1.left = nr.readString();
								data1.leftHref = nr.readString();
								data1.rightIcon = nr.readString();
								data1.right = nr.readString();
								data1.rightHref = nr.readString();
								data1.hasSort = nr.readInt();
								data1.iD = nr.readString();
								data1.align = nr.readInt();
								data1.img = nr.readString();
								data1.maskImg = nr.readString();
								data1.introduce = nr.readString();
								data1.author = nr.readString();
								data1.rightInfo = nr.readString();
								data1.rightAction = nr.readString();
								nr.recordEnd();
							}
							if (nr.readInt() > 0) {
								PortalItem_Style4 data1 = getInstance().new PortalItem_Style4();
								all.item_Style4 = data1;
								nr.recordBegin();
								data1.img = nr.readString();
								data1.title = nr.readString();
								data1.subTitleIcon = nr.readString();
								data1.subTitle = nr.readString();
								data1.introduce = nr.readString();
								data1.updateInfo = nr.readString();
								data1.star = nr.readString();
								data1.statInfo = nr.readString();
								data1.rightIcon = nr.readString();
								data1.rightInfo = nr.readString();
								data1.rightAction = nr.readString();
								data1.href = nr.readString();
								data1.iD = nr.readString();
								data1.rightImg = nr.readString();
								data1.rightImgText = nr.readString();
								data1.backGroundHref = nr.readString();

								data1.imgType = nr.readInt();
								data1.showType = nr.readInt();

								data1.isRecommend = nr.readInt();
								data1.rightModel = nr.readInt();
								data1.msgCount = nr.readString();
								data1.upCount = nr.readString();
								data1.rewardCoin = nr.readString();
								data1.chapterID = nr.readString();
								data1.maskImg = nr.readString();
								nr.recordEnd();
							}
							if (nr.readInt() > 0) {
								PortalItem_Style5 data1 = getInstance().new PortalItem_Style5();
								all.item_Style5 = data1;
								nr.recordBegin();
								data1.title = nr.readString();
								data1.subTitle = nr.readString();
								data1.introduce = nr.readString();
								data1.innerHtml = nr.readString();
								data1.maxRows = nr.readInt();
								data1.iD = nr.readString();
								data1.href = nr.readString();
								nr.recordEnd();
							}
							if (nr.readInt() > 0) {
								PortalItem_Style6 data1 = getInstance().new PortalItem_Style6();
								all.item_Style6 = data1;
								nr.recordBegin();
								data1.upButton = nr.readString();
								data1.centerButton = nr.readString();
								data1.centerButtonAction = nr.readString();
								data1.downButton = nr.readString();
								data1.iD = nr.readString();
								data1.upHref = nr.readString();
								data1.downHref = nr.readString();
								nr.recordEnd();
							}
							if (nr.readInt() > 0) {
								PortalItem_Style7 data1 = getInstance().new PortalItem_Style7();
								all.item_Style7 = data1;
								nr.recordBegin();
								data1.mockType = nr.readInt();
								data1.caption = nr.readString();
								data1.img = nr.readString();
								data1.href = nr.readString();
								data1.iD = nr.readString();
								data1.resID = nr.readString();
								data1.checkFlag = nr.readInt();
								data1.showType = nr.readInt();
								data1.maskImg = nr.readString();
								nr.recordEnd();
							}
							if (nr.readInt() > 0) {
								PortalItem_Style8 data1 = getInstance().new PortalItem_Style8();
								all.item_Style8 = data1;
								nr.recordBegin();
								data1.resID = nr.readString();
								data1.resType = nr.readString();
								data1.oldPandaResType = nr.readString();
								data1.img = nr.readString();
								data1.title = nr.readString();
								data1.priceIcon = nr.readString();
								data1.star = nr.readString();
								data1.hasCollect = nr.readInt();
								data1.flowerNum = nr.readString();
								data1.eggNum = nr.readString();
								data1.collectAction = nr.readString();
								data1.shareBookUrl = nr.readString();
								data1.bookOtherInfo = nr.readString();

								data1.hasFlower = nr.readInt();
								data1.hasEgg = nr.readInt();
								data1.iD = nr.readString();
								data1.titleMessage = nr.readString();
								data1.maskImg = nr.readString();
								data1.flowerAction = nr.readString();
								nr.recordEnd();
							}
							if (nr.readInt() > 0) {
								PortalItem_Style9 data1 = getInstance().new PortalItem_Style9();
								all.item_Style9 = data1;
								nr.recordBegin();
								data1.img = nr.readString();
								data1.bookHref = nr.readString();
								data1.userName = nr.readString();
								data1.userNameHref = nr.readString();
								data1.subTitle = nr.readString();
								data1.commentTitle = nr.readString();
								data1.content = nr.readString();
								data1.statInfo = nr.readString();
								data1.score = nr.readInt();
								data1.upCount = nr.readString();
								data1.msgCount = nr.readString();
								data1.rewardCoin = nr.readString();
								data1.isClub = nr.readInt();
								data1.isUp = nr.readInt();
								data1.href = nr.readString();
								data1.replyHref = nr.readString();
								data1.maxRows = nr.readInt();
								data1.isCommentDetail = nr.readInt();
								data1.hasUpVote = nr.readInt();
								// Same nested layout as the style 9 branch above: children, then
								// tail fields, then style 7 controls, then the gift fields.
								data1.childList = new ArrayList<PortalItem_Style9_Child>();
								int countChild = nr.readInt();
								for (int iChild = 0; iChild < countChild; iChild++) {
									PortalItem_Style9_Child data2 = getInstance().new PortalItem_Style9_Child();
									nr.recordBegin();
									data2.img = nr.readString();
									data2.bookHref = nr.readString();
									data2.userName = nr.readString();
									data2.userNameHref = nr.readString();
									data2.subTitle = nr.readString();
									data2.commentTitle = nr.readString();
									data2.content = nr.readString();
									data2.statInfo = nr.readString();
									data2.score = nr.readInt();
									data2.upCount = nr.readString();
									data2.msgCount = nr.readString();
									data2.rewardCoin = nr.readString();
									data2.isClub = nr.readInt();
									data2.isUp = nr.readInt();
									data2.href = nr.readString();
									data2.replyHref = nr.readString();
									data2.maxRows = nr.readInt();
									data2.isCommentDetail = nr.readInt();
									data2.hasUpVote = nr.readInt();
									data2.commentID = nr.readString();
									data2.iD = nr.readString();
									data2.imgType = nr.readInt();
									data2.rightInfo = nr.readString();
									nr.recordEnd();
									data1.childList.add(iChild, data2);
								}
								data1.commentID = nr.readString();
								data1.iD = nr.readString();
								data1.imgType = nr.readInt();
								data1.rightInfo = nr.readString();

								data1.supportList = nr.readString();

								data1.controlList = new ArrayList<PortalItem_Style7>();
								// A separate counter keeps the outer loop's countData untouched.
								int tmpCount = nr.readInt();
								for (int iData1 = 0; iData1 < tmpCount; iData1++) {
									PortalItem_Style7 datax = getInstance().new PortalItem_Style7();
									nr.recordBegin();
									datax.mockType = nr.readInt();
									datax.caption = nr.readString();
									datax.img = nr.readString();
									datax.href = nr.readString();
									datax.iD = nr.readString();
									datax.resID = nr.readString();
									datax.checkFlag = nr.readInt();
									datax.showType = nr.readInt();
									datax.maskImg = nr.readString();
									nr.recordEnd();
									data1.controlList.add(iData1, datax);
								}
								data1.levelImgUrl = nr.readString();
								data1.giftImgUrl = nr.readString();
								data1.giftNum = nr.readInt();
								nr.recordEnd();
							}
							if (nr.readInt() > 0) {
								PortalItem_Style10 data1 = getInstance().new PortalItem_Style10();
								all.item_Style10 = data1;
								nr.recordBegin();
								data1.img = nr.readString();
								data1.heroStarImg = nr.readString();
								data1.heroLevelImg = nr.readString();
								data1.heroStar = nr.readInt();
								data1.userAccount = nr.readString();
								data1.statInfo = nr.readString();
								data1.rightInfo = nr.readString();
								data1.heroAreaType = nr.readInt();
								data1.iD = nr.readString();
								data1.userNameHref = nr.readString();
								nr.recordEnd();
							}
							if (nr.readInt() > 0) {
								PortalItem_Style11 data1 = getInstance().new PortalItem_Style11();
								all.item_Style11 = data1;
								nr.recordBegin();
								data1.childList = new ArrayList<PortalItem_Style11_Child>();
								int countChild = nr.readInt();
								for (int iChild = 0; iChild < countChild; iChild++) {
									PortalItem_Style11_Child data2 = getInstance().new PortalItem_Style11_Child();
									nr.recordBegin();
									data2.lengthInfo = nr.readString();
									data2.messageInfo = nr.readString();
									data2.ticketInfo = nr.readString();
									nr.recordEnd();
									data1.childList.add(iChild, data2);
								}
								data1.iD = nr.readString();
								nr.recordEnd();
							}
							if (nr.readInt() > 0) {
								PortalItem_Style12 data1 = getInstance().new PortalItem_Style12();
								all.item_Style12 = data1;
								nr.recordBegin();
								data1.iD = nr.readString();
								data1.userRewardMessageInfo = nr.readString();
								data1.userRewardButtonCaption = nr.readString();
								data1.userRewardActionUrl = nr.readString();
								data1.rewardItemList = new ArrayList<PortalItem_Style12_Child>();
								int countChild = nr.readInt();
								for (int iChild = 0; iChild < countChild; iChild++) {
									PortalItem_Style12_Child data2 = getInstance().new PortalItem_Style12_Child();
									nr.recordBegin();
									data2.caption = nr.readString();
									data2.rewardImgType = nr.readInt();
									data2.getCoinCount = nr.readString();
									nr.recordEnd();
									data1.rewardItemList.add(iChild, data2);
								}
								data1.giftDetailHref = nr.readString();
								nr.recordEnd();
							}
							if (nr.readInt() > 0) {
								PortalItem_Style13 data1 = getInstance().new PortalItem_Style13();
								all.item_Style13 = data1;
								nr.recordBegin();
								data1.iD = nr.readString();
								data1.leftIcon = nr.readString();
								data1.left = nr.readString();
								data1.leftHref = nr.readString();
								data1.rightIcon = nr.readString();
								data1.right = nr.readString();
								data1.rightHref = nr.readString();

								data1.hasSort = nr.readInt();
								data1.animateTimer = nr.readInt();
								data1.animateOneScreenTimer = nr.readInt();
								data1.animateType = nr.readInt();
								nr.recordEnd();
							}
							if (nr.readInt() > 0) {
								PortalItem_Style14 data1 = getInstance().new PortalItem_Style14();
								all.item_Style14 = data1;
								nr.recordBegin();
								data1.iD = nr.readString();
								data1.title = nr.readString();
								data1.content = nr.readString();
								data1.href = nr.readString();

								data1.maxLength = nr.readInt();
								data1.minLength = nr.readInt();
								nr.recordEnd();
							}
							if (nr.readInt() > 0) {
								PortalItem_Style15 data1 = getInstance().new PortalItem_Style15();
								all.item_Style15 = data1;
								nr.recordBegin();
								data1.iD = nr.readString();
								data1.title = nr.readString();
								data1.subTitle = nr.readString();

								data1.img = nr.readString();
								data1.href = nr.readString();
								data1.author = nr.readString();
								data1.resID = nr.readString();
								data1.resType = nr.readString();
								data1.introduction = nr.readString();

								data1.tagCount = nr.readInt();
								data1.defaultSelCount = nr.readInt();
								data1.adminRecommendUrl = nr.readString();

								nr.recordEnd();
							}
							if (nr.readInt() > 0) {
								PortalItem_Style16 data1 = getInstance().new PortalItem_Style16();
								all.item_Style16 = data1;
								nr.recordBegin();
								data1.iD = nr.readString();
								data1.href = nr.readString();

								data1.recordCount = nr.readInt();

								data1.childList = new ArrayList<PortalItem_Style16_Child>();
								int countChild = nr.readInt();
								for (int iChild = 0; iChild < countChild; iChild++) {
									PortalItem_Style16_Child data2 = getInstance().new PortalItem_Style16_Child();
									nr.recordBegin();

									data2.title = nr.readString();
									data2.href = nr.readString();
									data2.isPrivate = nr.readInt();
									nr.recordEnd();
									data1.childList.add(iChild, data2);
								}
								nr.recordEnd();
							}
							if (nr.readInt() > 0) {
								PortalItem_Style17 data1 = getInstance().new PortalItem_Style17();
								all.item_Style17 = data1;
								nr.recordBegin();
								data1.iD = nr.readString();
								data1.title = nr.readString();
								data1.subTitle = nr.readString();
								data1.extendTitle = nr.readString();

								data1.content = nr.readString();
								data1.introduction = nr.readString();
								data1.menuTitle = nr.readString();
								data1.href = nr.readString();
								data1.img = nr.readString();

								data1.upCount = nr.readString();
								data1.msgCount = nr.readString();
								data1.rewardCoin = nr.readString();
								data1.hasUpVote = nr.readInt();
								data1.chapterID = nr.readString();
								nr.recordEnd();
							}
							if (nr.readInt() > 0) {
								PortalItem_Style18 data1 = getInstance().new PortalItem_Style18();
								all.item_Style18 = data1;
								nr.recordBegin();
								data1.num = nr.readInt();

								data1.items = new ArrayList<PortalItem_Style18_Child>();
								int countChild = nr.readInt();

								for (int iChild = 0; iChild < countChild; iChild++) {
									PortalItem_Style18_Child data2 = getInstance().new PortalItem_Style18_Child();
									nr.recordBegin();
									data2.img = nr.readString();
									data2.href = nr.readString();
									nr.recordEnd();
									data1.items.add(iChild, data2);
								}
								nr.recordEnd();
							}
							if (nr.readInt() > 0) {
								PortalItem_Style19 data1 = getInstance().new PortalItem_Style19();
								all.item_Style19 = data1;
								nr.recordBegin();

								data1.items = new ArrayList<PortalItem_Style19_Child>();
								int countChild = nr.readInt();

								for (int iChild = 0; iChild < countChild; iChild++) {
									PortalItem_Style19_Child data2 = getInstance().new PortalItem_Style19_Child();
									nr.recordBegin();
									data2.actionUrl = nr.readString();
									data2.type = nr.readInt();
									data2.newCount = nr.readInt();
									nr.recordEnd();
									data1.items.add(iChild, data2);
								}
								nr.recordEnd();
							}
							if (nr.readInt() > 0) {
								PortalItem_Style20 data1 = getInstance().new PortalItem_Style20();
								all.item_Style20 = data1;
								nr.recordBegin();
								data1.iD = nr.readString();
								data1.leftIcon = nr.readString();
								data1.left = nr.readString();

								data1.leftHref = nr.readString();
								data1.rightIcon = nr.readString();
								data1.content = nr.readString();

								data1.animateTimer = nr.readInt();
								data1.animateOneScreenTimer = nr.readInt();
								data1.animateType = nr.readInt();

								data1.contentHref = nr.readString();
								nr.recordEnd();
							}

							// Closes the entry record opened before the first flag.
							nr.recordEnd();
							info.dataItemList_Tmp.add(iData, all);
						}

						// The form trailer comes after both item lists. These values are lost if
						// either list is read with the wrong number of fields.
						info.formNextUpdateTimeSpan = nr.readInt(); // Form Update Period
						info.formNextUpdateInterfaceUrl = nr.readString(); // 表单_刷新接口地址
						info.formName = nr.readString(); // 表单名称
						info.newTabButtonCaption = nr.readString(); // 表单_新切换按钮名称
						info.newTabButtonAction = nr.readString(); // 表单_新切换按钮的动作
						info.captionStyle = nr.readString(); // 表单_标题样式
						// The last field of the form record, read as 64 bits.
						info.leftTime = nr.readInt64(); // 表单_剩余时间

						// Closes the form record. formList receives forms in wire order.
						nr.recordEnd();
						formList.add(info);
					}

					// Read after all forms and before the controls count.
					focusFormName = nr.readString();
					// 控件列表
					controls = new ArrayList<PortalItem_Style7>();
					// Top-level controls use the style 7 field sequence.
					count = nr.readInt();
					for (int index = 0; index < count; index++) {
						PortalItem_Style7 info = getInstance().new PortalItem_Style7();
						nr.recordBegin();
						info.mockType = nr.readInt();
						info.caption = nr.readString();
						info.img = nr.readString();
						info.href = nr.readString();
						info.iD = nr.readString();
						info.resID = nr.readString();
						info.checkFlag = nr.readInt();
						info.showType = nr.readInt();
						info.maskImg = nr.readString();
						nr.recordEnd();
						controls.add(index, info);
					}
					// Closes the outer record opened after the positive count check.
					nr.recordEnd();
				}
			}

			// Taken from the reader after parsing, so a failed check or a short stream is reported
			// here rather than thrown.
			resultState = nr.getResult();
			errMsg = nr.getErrorMsg();
		}

		private static final long serialVersionUID = 1L;

		public Response_9002(byte[] protocolData) {
			super(protocolData);
		}

	}

	/**
	 * Response carrying a list of books. Fields are filled by parseData in the order they appear
	 * on the wire.
	 */
	public class Response_8002 extends BaseNdData {

		private static final long serialVersionUID = 1L;
		public ArrayList<Response_8002_Book> list;

		public Response_8002(byte[] protocolData) {
			super(protocolData);
		}

		/**
		 * Parses the packet into list. resultState and errMsg are always set from the reader
		 * before returning, on success and on failure alike.
		 */
		void parseData(byte[] protocolData) {
			NetReader reader = new NetReader(protocolData);
			// A packet that fails the reader's own check skips all parsing and falls through to
			// copy the reader's result and error, so every list field stays null in that case.
			if (reader.check()) {
				// The first int is a status flag. Zero or negative means failure: only the result
				// state and error message are copied, and the list stays null, not empty.
				if (reader.readInt() <= 0) {
					resultState = reader.getResult();
					errMsg = reader.getErrorMsg();
					return;
				}
				// The outer record opened here wraps the count and all books. It is closed only
				// after the loop, so every record pair inside it must balance.
				reader.recordBegin();
				list = new ArrayList<Response_8002_Book>();
				// The count comes straight from the packet. Zero or a negative value runs no
				// iterations and leaves an empty but non-null list.
				int count = reader.readInt();
				for (int i = 0; i < count; i++) {
					// Response_8002_Book is an inner class, so it needs an enclosing ProtocolData
					// instance. getInstance() supplies it, because this response's own outer
					// instance is not used.
					Response_8002_Book item = ProtocolData.getInstance().new Response_8002_Book();
					reader.recordBegin();
					// Book ids are read as 64-bit values. Reading them as int would misalign every
					// later field.
					item.bookId = reader.readInt64();
					item.bookName = reader.readString();
					item.authorName = reader.readString();
					item.imgUrl = reader.readString();
					item.introduce = reader.readString();
					item.readOnlineHref = reader.readString();
					item.lastUpdateTime = reader.readString();
					// chapterNum is the last field of each book record. recordEnd follows it so
					// the next book starts at its own record.
					item.chapterNum = reader.readInt();
					reader.recordEnd();
					// The index always equals the current size, because the list starts empty and
					// i counts up from zero, so this is a plain append in wire order.
					list.add(i, item);
				}
				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}

	}

	/**
	 * One book entry of Response_8002. The field order below matches the read order in parseData.
	 */
	public class Response_8002_Book {
		public long bookId;
		public String bookName;
		public String authorName;
		public String imgUrl;
		public String introduce;
		public String readOnlineHref;
		public String lastUpdateTime;
		public int chapterNum;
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
}
