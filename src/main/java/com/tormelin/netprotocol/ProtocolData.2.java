package com.tormelin.netprotocol;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Container for the wire-protocol records; every nested type is an inner class, so instances are
 * created through an outer instance, as in ProtocolData.getInstance().new UserDoTask().
 */
public class ProtocolData implements Serializable  {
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
	
	public class PandaChapterInfoForBinary
	{
		public String id;
		public String itemid;
		public String name;
		public String voice_url;
		public int voice_length;
		public String url;
		public String license;
		public String coin;
		public String coin_original;
		public String buymessagevalue;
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
	public class CommentChildItem
	{
		public long senderId;
		public String senderName;
		public String img;
		public String title;
		public String content;
		public int score;
		public String sendTime;
		public String readerUrl;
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
	
	public class Pagination
	{
		public int pageIndex;
		public int pageNum;
		public int pageSize;
		public int recordNum;
	}
	public class HeroItemList
	{
		public ArrayList<PortalForm> formList;
	}
	public class NoticeItem
	{
		public String notice;
	}
	public class CheckMsg
	{
		public String message;
		public String href;
		public int needTips;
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
}
