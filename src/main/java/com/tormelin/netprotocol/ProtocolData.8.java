package com.tormelin.netprotocol;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holder for the protocol response and item classes. They are all inner classes, so creating one
 * needs an instance of this class, which is what getInstance() is used for in the parsers.
 */
public class ProtocolData implements Serializable {

	/**
	 * Holds fields only. Parsing of the byte array is left to the SuperByteNdData constructor.
	 */
	public class Response_9002 extends SuperByteNdData {

		private static final long serialVersionUID = 1L;
		public ArrayList<PortalForm> formList;
		public String frameName;
		public String focusFormName;
		public int focusTabID;
		public String title;
		public ArrayList<PortalItem_Style7> controls;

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
	}

	/**
	 * One form of the portal page. dataItemList holds the items typed by style, and
	 * dataItemList_Tmp holds the entries that carry every style.
	 */
	public class PortalForm {
		public int style;
		public String caption;
		public String subCaption;
		public int groupIndex;
		public String tabButtonCaption;
		public String tabButtonAction;
		public String listButtonAction;
		public long recordCount;
		public int rowCol;
		public int align;// 对齐 0 自动 1 居左 2 居中 3 居右

		/**
		 * Null when the style is outside 1 to 20. Its element type depends on style.
		 */
		public ArrayList<PortalItem_BaseStyle> dataItemList;
		public int formNextUpdateTimeSpan;
		public String formNextUpdateInterfaceUrl;
		public String formName;
		public String newTabButtonCaption;
		public String newTabButtonAction;
		public String captionStyle;
		public long leftTime;

		/**
		 * Each entry has one slot per style. A slot is null unless its presence flag in the packet
		 * was positive.
		 */
		public ArrayList<PortalItem_StyleALL> dataItemList_Tmp;
	}

	public class PortalItem_Style1 extends PortalItem_BaseStyle {
		public String title;
		public String img;
		public String href;
		/**
		 * A timer of 0 means no scrolling, per the existing comment.
		 */
		public int timer;// 0表示不滚动
		/**
		 * The existing comment describes how the arrow buttons behave for 0 and 1.
		 */
		public int canNotChange;// 0否 1是，值为0自动隐藏左右选择按钮,值为1左右按钮永远为不可用
		public String iD;

	}

	public class PortalItem_Style2 extends PortalItem_BaseStyle {
		public String title;
		public String img;
		public String href;
		public String iD;
		public String maskImg;

	}

	/**
	 * Also used as the menu entry type inside style 9 items and as the control list of
	 * Response_9002.
	 */
	public class PortalItem_Style7 extends PortalItem_BaseStyle {
		/**
		 * The meanings of the mockType codes are given in the existing comment, and checkFlag
		 * depends on them.
		 */
		public int mockType;// 0普通class=button1~4分类1软键盘2历史记录3快捷回复
		public String caption;
		public String img;
		public String href;
		public String iD;
		public String resID;
		public int checkFlag;// 0派熊扩展1自定义id(class=button5~8)表示通知默认选中(0未选1已选)2投票类型(0单选1多选)未选3投票类型(0单选1多选)已选
		public int showType;// 0默认1图片显示使用maskImg,2固定宽图片样式(class=button9)
		public String maskImg;
	}

	public class PortalItem_Style10 extends PortalItem_BaseStyle {
		public String img;
		public String heroStarImg;
		public String heroLevelImg;
		public int heroStar;
		public String userAccount;
		public String statInfo;
		public String rightInfo;
		public int heroAreaType;
		public String iD;
		public String userNameHref;
	}

	/**
	 * Holds only a child list and an id. The children are read before the id.
	 */
	public class PortalItem_Style11 extends PortalItem_BaseStyle {
		public ArrayList<PortalItem_Style11_Child> childList;
		public String iD;
	}

	public class PortalItem_Style11_Child {
		public String lengthInfo;
		public String messageInfo;
		public String ticketInfo;
	}

	/**
	 * rewardItemList is filled from a nested count read after the action URL.
	 */
	public class PortalItem_Style12 extends PortalItem_BaseStyle {
		public String iD;
		public String userRewardMessageInfo;
		public String userRewardButtonCaption;
		public String userRewardActionUrl;
		public ArrayList<PortalItem_Style12_Child> rewardItemList;
		public String giftDetailHref;
	}

	public class PortalItem_Style12_Child {
		public String caption;
		public int rewardImgType;
		public String getCoinCount;
	}

	/**
	 * Shares its left and right fields with style 3 but adds the animation fields, which are read
	 * last.
	 */
	public class PortalItem_Style13 extends PortalItem_BaseStyle {
		public String iD;
		public String leftIcon;
		public String left;
		public String leftHref;
		public String rightIcon;
		public String right;
		public String rightHref;
		public int hasSort;// 0无1有用户排序
		/**
		 * The existing comment gives animateTimer in seconds.
		 */
		public int animateTimer;// 滚动时间，秒为单位
		public int animateOneScreenTimer;
		public int animateType;
	}

	public class PortalItem_Style14 extends PortalItem_BaseStyle {
		public String iD;
		public String title;
		public String content;
		public String href;
		public int maxLength;
		public int minLength;
	}

	public class PortalItem_Style15 extends PortalItem_BaseStyle {
		public String iD;
		public String title;
		public String subTitle;
		public String img;
		public String href;
		public String author;
		public String resID;
		public String resType;
		public String introduction;
		public int tagCount;
		public int defaultSelCount;
		public String adminRecommendUrl;
	}

	/**
	 * recordCount here is an int, read before the child list.
	 */
	public class PortalItem_Style16 extends PortalItem_BaseStyle {
		public String iD;
		public String href;
		public int recordCount;
		public ArrayList<PortalItem_Style16_Child> childList;
	}

	public class PortalItem_Style16_Child {
		public String title;
		public String href;
		public int isPrivate;
	}

	public class PortalItem_Style17 extends PortalItem_BaseStyle {
		public String iD;
		public String title;
		public String subTitle;
		public String extendTitle;
		public String content;
		public String introduction;
		public String menuTitle;
		public String href;
		public String img;
		public String upCount;
		public String msgCount;
		public String rewardCoin;
		public int hasUpVote;
		public String chapterID;
	}

	/**
	 * num is taken from the packet and is independent of the size of items.
	 */
	public class PortalItem_Style18 extends PortalItem_BaseStyle {
		public int num;
		public ArrayList<PortalItem_Style18_Child> items;
	}

	public class PortalItem_Style18_Child {
		public String img;
		public String href;
	}

	/**
	 * Carries only its child list.
	 */
	public class PortalItem_Style19 extends PortalItem_BaseStyle {
		public ArrayList<PortalItem_Style19_Child> items;
	}

	public class PortalItem_Style19_Child {
		public String actionUrl;
		public int type;
		public int newCount;
	}
}
