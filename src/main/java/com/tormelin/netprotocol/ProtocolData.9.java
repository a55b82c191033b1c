package com.tormelin.netprotocol;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Container for the portal protocol's data classes. The item and form classes are non-static inner
 * classes, so each one is created through an outer instance with getInstance().new.
 */
public class ProtocolData implements Serializable {

	//============分区 第3层实例类=========================================

	public class PortalForm {
		/**
		 * Selects which item layout parseData reads for dataItemList. The values 1 to 20 each have
		 * their own field sequence. Any other value leaves dataItemList null.
		 */
		public int style = 0; //表格类型！！
		public String caption; //表格标题
		public String subCaption; //表格副标题
		public int groupIndex = 0; //表格分组索引
		public String tabButtonCaption; //表格切换按钮的上显示的内容
		public String tabButtonAction; //表格切换按钮的动作

		public String listButtonAction; //表格列表按钮的动作
		/**
		 * Read from the stream as a 64-bit value with readInt64. PortalItem_Style16.recordCount is
		 * read with readInt.
		 */
		public long recordCount = 0; //表格记录条数
		public int rowCol = 0; //表格数据分成几组展现
		/**
		 * Holds the items of the single layout chosen by style. It stays null when style is not
		 * one of the handled values.
		 */
		public ArrayList<PortalItem_BaseStyle> dataItemList = null;
		public int align = 0;

		/**
		 * This field and the ones below it are read only after dataItemList_Tmp, at the end of the
		 * form record.
		 */
		public String formName; // 表单名称
		public String formNextUpdateInterfaceUrl; // 表单_刷新下一个表单的接口url
		public int formNextUpdateTimeSpan = 0; // 表单_下次刷新间隔

		public String newTabButtonCaption; // 表单_新切换按钮的文字
		public String newTabButtonAction; // 表单_新切换按钮的动作
		public String captionStyle; // 表单_表名称样式
		/**
		 * Read with readInt64, so it keeps the full 64-bit range.
		 */
		public long leftTime; // 表单_剩余时间
		/**
		 * Each entry can hold one optional item of every layout. Each layout is present only when
		 * its flag on the wire is greater than zero.
		 */
		public ArrayList<PortalItem_StyleALL> dataItemList_Tmp = null;

		public PortalForm() {
		}

	}

	/**
	 * Item layout for form style 1. Field order on the wire: title, img, href, timer,
	 * canNotChange, iD.
	 */
	public class PortalItem_Style1 extends PortalItem_BaseStyle {
		public String title;
		public String img;
		public String href;
		public int timer = 0;
		public int canNotChange = 0;
		public String iD;
	}

	/**
	 * Item layout for form style 2. maskImg comes last on the wire, after iD.
	 */
	public class PortalItem_Style2 extends PortalItem_BaseStyle {
		public String title;
		public String img;
		public String href;
		public String iD;
		public String maskImg;
	}

	/**
	 * Item layout for form style 10. On the wire, iD is followed only by userNameHref.
	 */
	public class PortalItem_Style10 extends PortalItem_BaseStyle {
		public String img;
		public String heroStarImg;
		public String heroLevelImg;
		public int heroStar = 0;
		public String userAccount;
		public String statInfo;
		public String rightInfo;
		public int heroAreaType = 0;
		public String iD;
		public String userNameHref;
	}

	/**
	 * Item layout for form style 11. Its child list is read before iD.
	 */
	public class PortalItem_Style11 extends PortalItem_BaseStyle {
		public ArrayList<PortalItem_Style11_Child> childList;
		public String iD;
	}

	/**
	 * Child row of style 11. It is read inside its own record.
	 */
	public class PortalItem_Style11_Child {
		public String lengthInfo;
		public String messageInfo;
		public String ticketInfo;

	}

	/**
	 * 礼物详情
	 *
	 */
	public class PortalItem_Style12 extends PortalItem_BaseStyle {
		public String iD;
		public String userRewardMessageInfo; // 用户打赏消息
		public String userRewardButtonCaption; // 用户打赏按钮文字
		public String userRewardActionUrl; // 用户打赏按钮指令
		public ArrayList<PortalItem_Style12_Child> rewardItemList; // 打赏按钮列表
		public String giftDetailHref; // 礼物简单介绍的详情（跳转到详情页）
	}

	/**
	 * Child row of style 12. On the wire, caption comes before rewardImgType, which is the reverse
	 * of the field order here.
	 */
	public class PortalItem_Style12_Child {
		public int rewardImgType;
		public String caption;
		public String getCoinCount;
	}

	/**
	 * Item layout for form style 13. iD is read first, and the four int fields are read after the
	 * right-hand strings.
	 */
	public class PortalItem_Style13 extends PortalItem_BaseStyle {
		public String iD; // 每个对象唯一ID
		public String leftIcon;
		public String left; // 左边文字
		public String leftHref; // 左边链接
		public String rightIcon;
		public String right;
		public String rightHref; // 右边链接

		public int hasSort = 0;
		public int animateTimer = 0; // 动画时间
		public int animateOneScreenTimer = 0; // 单屏动画时间
		public int animateType = 0; // 动画类型
	}

	// 做任务列表
	public class PortalItem_Style14 extends PortalItem_BaseStyle {
		public String iD; // 每个对象唯一ID
		public String title; // 标题
		public String content; // 内容
		public String href; // 接口地址

		public int maxLength = 0; // 最大进度
		public int minLength = 0; // 最小进度
	}

	// 书籍发现
	public class PortalItem_Style15 extends PortalItem_BaseStyle {
		public String iD;
		public String title; // 标题
		public String subTitle; // 副标题

		public String img; // 图片地址
		public String href; // 链接
		public String author; // 作者
		public String resID; // 书籍唯一标识
		public String resType; // 资源类型
		public String introduction; // 说明文字
		public int tagCount = 0; // 标签数
		public int defaultSelCount = 0; // 默认选中项
		public String adminRecommendUrl; // 编辑书籍推荐接口的URL
	}

	// 书本目录
	public class PortalItem_Style16 extends PortalItem_BaseStyle {
		public String iD;
		public String href; // 链接

		public ArrayList<PortalItem_Style16_Child> childList = null;

		/**
		 * Read with readInt, unlike PortalForm.recordCount.
		 */
		public int recordCount = 0;
	}

	public class PortalItem_Style16_Child {
		public String title; // 标题
		public String href; // 链接
		public int isPrivate = 0;
	}

	// 评论详情
	public class PortalItem_Style17 extends PortalItem_BaseStyle {
		public String iD;
		public String title; // 标题
		public String subTitle; // 副标题
		public String extendTitle; // 扩展标题

		public String content; // 内容
		public String introduction; // 简介
		public String menuTitle; // 菜单标题

		public String href; // 接口地址
		public String img; // 图标

		public String upCount;
		public String msgCount;
		public String rewardCoin;
		public int hasUpVote = 0;
		public String chapterID;
	}

	/**
	 * Item layout for form style 18. num is read before the child count.
	 */
	public class PortalItem_Style18 extends PortalItem_BaseStyle {
		public int num = 0;
		public ArrayList<PortalItem_Style18_Child> items = null;

	}

	public class PortalItem_Style18_Child {
		public String img; // 图片
		public String href; // 接口地址
	}

	/**
	 * Item layout for form style 19. It carries only a child list.
	 */
	public class PortalItem_Style19 extends PortalItem_BaseStyle {
		public ArrayList<PortalItem_Style19_Child> items = null;
	}

	public class PortalItem_Style19_Child {
		public String actionUrl;
		public int type;
		public int newCount;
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

	}
	//============分区 第4+层返回类END=====================================

}
