package com.tormelin.netprotocol;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Outer holder for the response entity types. Each nested class is a non-static inner class, so
 * every instance is created through an outer instance, here the one returned by
 * ProtocolData.getInstance().
 */
public class ProtocolData implements Serializable {
	
	
	/**
	 * All kinds of entities that generate event response data,
	 * namely instances that basically correspond one-to-one to response tables.
	 */
	
	
	public class PortalItem_Style1 extends PortalItem_BaseStyle {

		public String title, img, href, iD;
		public int timer, canNotChange;
	}

	
	
	
	
	/**
	 * Item for style 2. Its fields are read in the order title, img, href, iD, maskImg.
	 */
	public class PortalItem_Style2 extends PortalItem_BaseStyle {
		public String title, img, href, iD, maskImg;
	}
	
	
	
	
	/**
	 * Item for style 10. The wire order differs from the declaration order here: the ints heroStar
	 * and heroAreaType are read between the strings.
	 */
	public class PortalItem_Style10 extends PortalItem_BaseStyle {

		public String img, heroStarImg, heroLevelImg, userAccount, statInfo,
				rightInfo, iD, userNameHref;
		public int heroStar, heroAreaType;

	}
	
	
	
	
	/**
	 * Item for style 11. The child list comes first on the wire, and iD follows it.
	 */
	public class PortalItem_Style11 extends PortalItem_BaseStyle {

		public String iD;
		public ArrayList<PortalItem_Style11_Child> childList;

	}

	
	
	
	/**
	 * Child entry of a style 11 item. It is read as its own nested record.
	 */
	public class PortalItem_Style11_Child{
		
		public String lengthInfo, messageInfo, ticketInfo;
		
	}
	
	
	
	/**
	 * Item for style 12. Four strings come first, then the reward children, then giftDetailHref
	 * last.
	 */
	public class PortalItem_Style12 extends PortalItem_BaseStyle {

		public String iD, userRewardMessageInfo, userRewardButtonCaption,
				userRewardActionUrl, giftDetailHref;
		public ArrayList<PortalItem_Style12_Child> rewardItemList;

	}
	
	
	/**
	 * Reward entry of a style 12 item. On the wire, rewardImgType sits between caption and
	 * getCoinCount.
	 */
	public class PortalItem_Style12_Child {
		
		public String caption, getCoinCount;
		public int rewardImgType;

	}
	
	
	
	/**
	 * Item for style 13. iD is read first on the wire, before the left and right fields.
	 */
	public class PortalItem_Style13 extends PortalItem_BaseStyle {

		public String left, right, leftIcon, rightIcon, leftHref, rightHref,
				iD;
		public int hasSort, animateTimer, animateOneScreenTimer, animateType;
	}
	
	
	
	
	/**
	 * Item for style 14. iD comes first, then title, content, href, maxLength and minLength.
	 */
	public class PortalItem_Style14 extends PortalItem_BaseStyle {

		public String title, content, iD, href;
		public int maxLength, minLength;
	}
	
	
	
	
	/**
	 * Item for style 15. The two int counts come just before adminRecommendUrl, which is the last
	 * field on the wire.
	 */
	public class PortalItem_Style15 extends PortalItem_BaseStyle {

		public String title, subTitle, img, href, iD, author, resID, resType,
						introduction, adminRecommendUrl;
		public int tagCount, defaultSelCount;

	}
	
	
	
	
	/**
	 * Item for style 16. It is read as iD, href, recordCount, and then the child records.
	 */
	public class PortalItem_Style16 extends PortalItem_BaseStyle {
		
		public int recordCount;
		public String href, iD;
		public ArrayList<PortalItem_Style16_Child> childList;

	}
	
	
	/**
	 * Child entry of a style 16 item. It is read as title, href, isPrivate.
	 */
	public class PortalItem_Style16_Child {
		
		public String title, href;
		public int isPrivate;

	}
	
	
	
	
	/**
	 * Item for style 17. On the wire, extendTitle follows subTitle and chapterID is last.
	 */
	public class PortalItem_Style17 extends PortalItem_BaseStyle {

		public String title, subTitle, content, img, introduction, menuTitle,
				href, upCount, msgCount, rewardCoin, iD, extendTitle, chapterID;
		public int hasUpVote;

	}

	
	
	
	/**
	 * Item for style 18. num is read before the child count. It is a separate field, not the size
	 * of items.
	 */
	public class PortalItem_Style18 extends PortalItem_BaseStyle {
		
		public int num;
		public ArrayList<PortalItem_Style18_Child> items;
	}
	
	
	
	/**
	 * Child entry of a style 18 item. It has two strings, img and href, in that order.
	 */
	public class PortalItem_Style18_Child {
		
		public String img, href;
		
	}

	
	
	
	/**
	 * Item for style 19. It holds only its child list.
	 */
	public class PortalItem_Style19 extends PortalItem_BaseStyle {
		
		public ArrayList<PortalItem_Style19_Child> items;
		
	}
	
	
	
	
	/**
	 * Child entry of a style 19 item. It is read as actionUrl, type, newCount.
	 */
	public class PortalItem_Style19_Child {
		public String actionUrl;
		public int type, newCount;
	}
	
	
	
	
	/**
	 * One form of the response. style selects which typed item list is filled. dataItemList stays
	 * null for styles outside 1 to 20. dataItemList_Tmp is always built during parsing, possibly
	 * empty.
	 */
	public class PortalForm {
		public int style, groupIndex, rowCol;
		public String caption, subCaption, tabButtonCaption, tabButtonAction,
				listButtonAction;
		/**
		 * Read as a 64-bit value, unlike the int-sized counts used inside item records.
		 */
		public long recordCount;
		public int align;
		public ArrayList<PortalItem_BaseStyle> dataItemList;
		/**
		 * Each entry may carry any mix of the twenty per-style items. Every slot that the wire did
		 * not flag stays null.
		 */
		public ArrayList<PortalItem_StyleALL> dataItemList_Tmp;
		
		
		public int formNextUpdateTimeSpan;
		public String formNextUpdateInterfaceUrl;
		public String formName;
		
		public String newTabButtonCaption;
		public String newTabButtonAction;
		public String captionStyle;
		/**
		 * Read as a 64-bit value at the very end of each form record.
		 */
		public long leftTime;
		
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
							style1_t.timer = (int) netReader.readInt();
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
								style1_t.timer = (int) netReader.readInt();
								
								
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
								style4_t.imgType = (int) netReader.readInt();
								
								
								style4_t.showType = (int) netReader.readInt();
								style4_t.isRecommend = (int) netReader.readInt();
								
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
								style8_t.hasCollect = (int) netReader.readInt();
								
								
								style8_t.flowerNum = netReader.readString();
								style8_t.eggNum = netReader.readString();
								
								
								
								style8_t.collectAction = netReader.readString();
								style8_t.shareBookUrl = netReader.readString();
								
								style8_t.bookOtherInfo = netReader.readString();
								style8_t.hasFlower = netReader.readInt();
								
								style8_t.hasEgg = (int) netReader.readInt();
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
								style9_t.score = (int) netReader.readInt();
								
								style9_t.upCount = netReader.readString();
								style9_t.msgCount = netReader.readString();
								
								
								style9_t.rewardCoin = netReader.readString();
								style9_t.isClub = (int) netReader.readInt();
								
								
								style9_t.isUp = (int) netReader.readInt();
								style9_t.href = netReader.readString();
								
								
								style9_t.replyHref = netReader.readString();
								style9_t.maxRows = (int) netReader.readInt();
								
								style9_t.isCommentDetail = (int) netReader.readInt();
								style9_t.hasUpVote = (int) netReader.readInt();
								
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
									
									style9_child_t.score = (int) netReader.readInt();
									style9_child_t.upCount = netReader.readString();
									
									style9_child_t.msgCount = netReader.readString();
									style9_child_t.rewardCoin = netReader.readString();
									
									style9_child_t.isClub = (int) netReader.readInt();
									style9_child_t.isUp = (int) netReader.readInt();
									
									style9_child_t.href = netReader.readString();
									style9_child_t.replyHref = netReader.readString();
									
									style9_child_t.maxRows = (int) netReader.readInt();
									style9_child_t.isCommentDetail = (int) netReader.readInt();
									
									style9_child_t.hasUpVote = (int) netReader.readInt();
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
								
								
								style10_t.heroStar = (int) netReader.readInt();
								style10_t.userAccount = netReader.readString();
								
								style10_t.statInfo = netReader.readString();
								style10_t.rightInfo = netReader.readString();
								
								style10_t.heroAreaType = (int) netReader.readInt();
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
								
								style15_t.tagCount = (int) netReader.readInt();
								style15_t.defaultSelCount = (int) netReader.readInt();
								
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
									style16_child_t.isPrivate = (int) netReader.readInt();
									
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
								style17_t.hasUpVote = (int) netReader.readInt();
								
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
									style19_child_t.type = (int) netReader.readInt();
									style19_child_t.newCount = (int) netReader.readInt();
									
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
							int futureStyle_Count = (int) netReader.readInt();
							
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
						
						
						
						formList_t.formNextUpdateTimeSpan = (int) netReader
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
	}
	
	
	/**
	 * Container for the optional hero forms parsed after the main formList of a 7001 response. It
	 * holds only a list of PortalForm in the same layout as the main forms.
	 */
	public class HeroItemList {

		public ArrayList<PortalForm> formList;

	}
	
	
	/**
	 * Response type that keeps the raw bytes passed to its constructor in data. The public fields
	 * are not filled by any code here.
	 */
	public class Response_8001 extends SuperByteNdData {
		
		private static final long serialVersionUID = 1L;

		public int focusTabID, headButton;
		public String frameName, buttonAction, focusFormName,title;
		public ArrayList<PortalForm> formList;

		public byte[] data;

		/**
		 * Passes the bytes to the superclass and also keeps this same array reference in data.
		 */
		public Response_8001(byte[] data) {
			super(data);
			this.data = data;
		}

		
		
		
	}

	
}
