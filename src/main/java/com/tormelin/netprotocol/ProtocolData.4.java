package com.tormelin.netprotocol;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Outer holder for the portal protocol types. Its inner classes are non-static, so each instance
 * is created through ProtocolData.getInstance().new ….
 */
public class ProtocolData implements Serializable {

	/**
	 * Holds a list of portal forms for the hero area of Response_40006. Nothing in this file fills
	 * it.
	 */
	public class HeroItemList {
		public ArrayList<PortalForm> formList;
	}

	/**
	 * One form (block) of a portal page. The style field decides which item class goes into
	 * dataItemList. dataItemList_Tmp is filled separately from a record that can carry items of
	 * every style at once.
	 */
	public class PortalForm {
		public int style;

		public String caption;

		public String subCaption;

		public int align;

		public int rowCol;

		public int groupIndex;

		/**
		 * Read with readInt64, so it keeps the full 64-bit count sent by the server.
		 */
		public long recordCount;

		public String tabButtonCaption;
		public String tabButtonAction;
		public String listButtonAction;

		public String newTabButtonCaption;
		public String newTabButtonAction;

		public String captionStyle;

		public int formNextUpdateTimeSpan;
		public String formNextUpdateInterfaceUrl;
		public String formName;
		/**
		 * Read with readInt64 as the last field of the form record.
		 */
		public long leftTime;

		// 类型对应的集合 (Style 一项一类型)
		public ArrayList<PortalItem_BaseStyle> dataItemList;

		// 临时接收数据放在这个集合里
		public ArrayList<PortalItem_StyleALL> dataItemList_Tmp;

		/**
		 * Left empty on purpose: every field is filled by Response_4000.parseData in wire order.
		 */
		public PortalForm() {

		}
	}

	/**
	 * Item of a form with style 1. Fields are read in the order title, img, href, timer,
	 * canNotChange, iD.
	 */
	public class PortalItem_Style1 extends PortalItem_BaseStyle {
		public String title;
		public String img;
		public String href;
		public int timer;
		public int canNotChange;
		public String iD;

	}

	/**
	 * Item of a form with style 2. Wire order is title, img, href, iD, maskImg.
	 */
	public class PortalItem_Style2 extends PortalItem_BaseStyle {
		public String title;
		public String img;
		public String href;
		public String iD;
		public String maskImg;
	}

	/**
	 * Item of a form with style 10. Wire order is img, heroStarImg, heroLevelImg, heroStar,
	 * userAccount, statInfo, rightInfo, heroAreaType, iD, userNameHref.
	 */
	public class PortalItem_Style10 extends PortalItem_BaseStyle {

		/**
		 * 用户头像
		 */
		public String img;

		/**
		 * 用户(英雄)英雄标识星星
		 */
		public String heroStarImg;

		/**
		 * 用户(英雄)等级标识
		 */
		public String heroLevelImg;

		/**
		 * 用户(英雄)英雄星级
		 */
		public int heroStar;

		/**
		 * 用户名称(key)
		 */
		public String userAccount;

		/**
		 * 用户(英雄)消息
		 */
		public String statInfo;

		/**
		 * 用户(英雄)信息
		 */
		public String rightInfo;

		/**
		 * 英雄议事区域类型
		 */
		public int heroAreaType;

		public String iD;

		/**
		 * 用户名字点击地址
		 */
		public String userNameHref;
	}

	/**
	 * Item of a form with style 11. Its child list comes first on the wire, then iD.
	 */
	public class PortalItem_Style11 extends PortalItem_BaseStyle {

		public ArrayList<PortalItem_Style11_Child> childList;

		public String iD;

	}

	/**
	 * Child record of style 11. Wire order is lengthInfo, messageInfo, ticketInfo.
	 */
	public class PortalItem_Style11_Child {

		public String lengthInfo;

		public String messageInfo;

		public String ticketInfo;

	}

	/**
	 * Item of a form with style 12. It reads four strings, then the reward child list, then
	 * giftDetailHref.
	 */
	public class PortalItem_Style12 extends PortalItem_BaseStyle {

		public String iD;

		public String userRewardMessageInfo;

		public String userRewardButtonCaption;

		public String userRewardActionUrl;

		public ArrayList<PortalItem_Style12_Child> rewardItemList;

		public String giftDetailHref;

	}

	/**
	 * Child record of style 12. Wire order is caption, rewardImgType, getCoinCount.
	 */
	public class PortalItem_Style12_Child {

		public String caption;

		public int rewardImgType;

		public String getCoinCount;

	}

	/**
	 * Item of a form with style 13. iD comes first on the wire, unlike styles 1, 2 and 3.
	 */
	public class PortalItem_Style13 extends PortalItem_BaseStyle {
		public String iD;

		public String leftIcon;
		public String left;
		public String leftHref;

		public String rightIcon;
		public String right;
		public String rightHref;

		public int hasSort;

		public int animateTimer;
		public int animateOneScreenTimer;
		public int animateType;
	}

	/**
	 * Item of a form with style 14. Wire order is iD, title, content, href, maxLength, minLength.
	 */
	public class PortalItem_Style14 extends PortalItem_BaseStyle {

		public String iD;

		public String title;

		public String content;

		public String href;

		public int maxLength;

		public int minLength;

	}

	/**
	 * Item of a form with style 15. resType and introduction come after resID and author on the
	 * wire.
	 */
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
	 * Item of a form with style 16. It reads iD, href and recordCount, then the child list.
	 */
	public class PortalItem_Style16 extends PortalItem_BaseStyle {
		public String iD;
		public String href;
		/**
		 * An int here, while PortalForm.recordCount is a long read with readInt64.
		 */
		public int recordCount;
		public ArrayList<PortalItem_Style16_Child> childList;

	}

	/**
	 * Child record of style 16. Wire order is title, href, isPrivate.
	 */
	public class PortalItem_Style16_Child {
		public String title;
		public String href;
		public int isPrivate;

	}

	/**
	 * Item of a form with style 17. Every field is a string except hasUpVote.
	 */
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
	 * Item of a form with style 18. num comes before the child list on the wire.
	 */
	public class PortalItem_Style18 extends PortalItem_BaseStyle {
		public int num;
		public ArrayList<PortalItem_Style18_Child> items;
	}

	/**
	 * Child record of style 18. Wire order is img, href.
	 */
	public class PortalItem_Style18_Child {
		public String img;
		public String href;
	}

	/**
	 * Item of a form with style 19. It holds only a child list.
	 */
	public class PortalItem_Style19 extends PortalItem_BaseStyle {
		public ArrayList<PortalItem_Style19_Child> items;
	}

	/**
	 * Child record of style 19. Wire order is actionUrl, type, newCount.
	 */
	public class PortalItem_Style19_Child {
		public String actionUrl;
		public int type;
		public int newCount;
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
	}

	/**
	 * Response to request 40006. Its fields are not filled by any code shown here; construction
	 * only passes the raw bytes to BaseNdData.
	 */
	public class Response_40006 extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public String msg;

		public int ticket;

		public ArrayList<PortalForm> formList;

		public HeroItemList heroList;

		public Response_40006(byte[] b) {
			super(b);
		}
	}

}
