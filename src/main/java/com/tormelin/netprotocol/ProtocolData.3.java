package com.tormelin.netprotocol;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/*
 * Nested data holders for portal items and frames, plus the response classes that parse
 * their content from a NetReader.
 */
public class ProtocolData implements Serializable
{
	// ------------------------------------------------------------------------------------------
	// 一些基础数量结构的定义
	// ------------------------------------------------------------------------------------------
	public class ClientFrame {
		public String frameName;
		public ArrayList<ClientFrameTab> frameTabList;
	}

	// ------------------------------------------------------------------------------------------
	// 处理Item的不同数据结构定义
	public class PortalItem_BaseStyle {
	}

	public class PortalItem_Style1 extends PortalItem_BaseStyle {
		public String iD;// 类型为string
		/**
		 * 1 means the jump is allowed and 2 means it is blocked, per the field's own comment.
		 */
		public int canNotChange;// 是否禁止跳转 1不禁止，2禁止
		public String img;
		public String title;
		public int timer;
		public String href;
	}

	public class PortalItem_Style2 extends PortalItem_BaseStyle {
		public String iD;// 类型为string
		public String img;
		public String maskImg;
		public String title;
		public String href;
	}

	public class PortalItem_Style7 extends PortalItem_BaseStyle {
		public String iD;// 类型为string
		public String img;// 图标
		public String caption;// 显示文本
		public int checkFlag;
		public int mockType;
		public int showType;
		public String href;
		public String maskImg;
		public String resID;
	}

	public class PortalItem_Style9 extends PortalItem_BaseStyle {
		public String iD; // 唯一码
		public String img;
		public String userName; // 用户名称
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

	public class PortalItem_Style10 extends PortalItem_BaseStyle {
		public String userAccount; // 用户名称
		public String userNameHref; // 跳转到用户详细信息
		public String statInfo; // 状态
		public String img; // 头部三级等级图标
		public String heroLevelImg; // 头部英雄头衔等级图标
		public int heroStar; // 星级
		public int heroAreaType;
		public String heroStarImg; // 头部英雄头衔图标
		public String rightInfo; // 右侧文本
		public String iD; // 对用户的应一个唯一码
	}

	public class PortalItem_Style11 extends PortalItem_BaseStyle {
		public String iD;
		public ArrayList<PortalItem_Style11_Child> childList;
	}

	public class PortalItem_Style12 extends PortalItem_BaseStyle {
		public String iD;
		public ArrayList<PortalItem_Style12_Child> rewardItemList;
		public String userRewardMessageInfo;
		public String userRewardButtonCaption;
		public String userRewardActionUrl;
		public String giftDetailHref;
	}

	public class PortalItem_Style13 extends PortalItem_BaseStyle {
		public String iD;
		public String leftIcon;
		public String left;
		public String leftHref;
		public int animateOneScreenTimer;
		/**
		 * 1 means no animation, 2 means left to right, and 3 means right to left.
		 */
		public int animateType; // 动画方式,1无动画，2左往右，3右往左
		public int animateTimer; // 循环时长，单位为秒
		public String rightIcon;
		public String right;
		public String rightHref;
		public int hasSort;
	}

	public class PortalItem_Style14 extends PortalItem_BaseStyle {
		public String iD;
		public String title; // 标题
		public String content; // 内容
		public int minLength;
		public int maxLength;
		public String href;
	}

	public class PortalItem_Style15 extends PortalItem_BaseStyle {
		public String iD;
		public String title; // 上方标题
		public String subTitle; // 副标题
		public String img;
		public String introduction; // 简介
		public String author; // 作者
		public String adminRecommendUrl; // 管理员推荐链接
		public int tagCount; // 资源最大的标签数量
		public int defaultSelCount; // 用于显示自选的默认选择项
		public String href;
		public String resType;
		public String resID;
	}

	public class PortalItem_Style16 extends PortalItem_BaseStyle {
		public String iD;
		public String href;
		public int recordCount; // 显示记录数
		public ArrayList<PortalItem_Style16_Child> childList;		
	}

	public class PortalItem_Style17 extends PortalItem_BaseStyle {
		public String iD;
		public String img;
		public String title;
		public String extendTitle;
		public String subTitle;
		public String introduction;
		public String href;
		public String content;
		public String chapterID;
		public String menuTitle;
		public String msgCount;
		public String upCount;
		public String rewardCoin;
		public int hasUpVote;
	}

	public class PortalItem_Style18 extends PortalItem_BaseStyle {
		public int num;

		public ArrayList<PortalItem_Style18_Child> items;
	}

	public class PortalItem_Style19 extends PortalItem_BaseStyle {
		public ArrayList<PortalItem_Style19_Child> items;
	}

	public class PortalItem_Style20 extends PortalItem_BaseStyle {

		public String iD;
		public String leftIcon;
		public String left;
		public String leftHref;
		public int animateOneScreenTimer;
		public int animateType; // 动画方式,1无动画，2左往右，3右往左
		public int animateTimer; // 循环时长，单位为秒
		public String rightIcon;
		public String content;
		public String contentHref;

	}

	// 上面为一些知道Item类型后的各自结构定义
	// ------------------------------------------------------------------------------------------

	public class PushItem {
		public int id;
		public int ver;
	}

	// 弹出数据根结点包
	public class PortalItem_StyleALL {
		public PortalItem_Style1 item_Style1; // 弹出框
		public PortalItem_Style2 item_Style2; // 广告条
		public PortalItem_Style3 item_Style3; // 顶部图片
		public PortalItem_Style4 item_Style4;
		public PortalItem_Style5 item_Style5;
		public PortalItem_Style6 item_Style6;
		public PortalItem_Style7 item_Style7; // 图标
		public PortalItem_Style8 item_Style8;
		public PortalItem_Style9 item_Style9; // 评论的初始化操作开始
		public PortalItem_Style10 item_Style10; // 用户头部信息
		public PortalItem_Style11 item_Style11; // 关注与粉丝
		public PortalItem_Style12 item_Style12; // 用户的礼物信息
		public PortalItem_Style13 item_Style13; // 用户的英雄头衔上格右滑动文本
		public PortalItem_Style14 item_Style14; // 提示用户输入
		public PortalItem_Style15 item_Style15; // 小说简
		public PortalItem_Style16 item_Style16; // 评论下面部分
		public PortalItem_Style17 item_Style17; // 消息
		public PortalItem_Style18 item_Style18; // web的多页框
		public PortalItem_Style19 item_Style19; // 可编辑关键字查询
		public PortalItem_Style20 item_Style20; // 用户的英雄头衔上格右滑动文本，带链接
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
	 * No parseData is shown here, so the fields are filled only by whatever the SuperByteNdData
	 * base does.
	 */
	public class Response_4000 extends SuperByteNdData {
		private static final long serialVersionUID = 1L;

		public ArrayList<PortalForm> formList; // ArrayList实际类型为 PortalForm
		public String focusFormName; // 获得焦点时对应表单
		public int focusTabID;
		public String frameName; // 此项的有效帧
		public String title; // 移动标题

		public Response_4000(byte[] srchData) {
			super(srchData);
		}
	}
	
}
