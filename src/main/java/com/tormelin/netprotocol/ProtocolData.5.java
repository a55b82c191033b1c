package com.tormelin.netprotocol;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

public class ProtocolData implements Serializable {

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
                            for (int localI = 0; localI < portalItemCount1; localI++) {
                                // Despite its variable name, this object is a PortalItem_Style7.
                                PortalItem_Style7 portalItem_Style10 = getInstance().new PortalItem_Style7();
                                netReader.recordBegin();
                                portalItem_Style10.mockType = netReader.readInt();
                                portalItem_Style10.caption = netReader.readString();
                                portalItem_Style10.img = netReader.readString();
                                portalItem_Style10.href = netReader.readString();
                                portalItem_Style10.iD = netReader.readString();
                                portalItem_Style10.resID = netReader.readString();
                                portalItem_Style10.checkFlag = netReader.readInt();
                                portalItem_Style10.showType = netReader.readInt();
                                portalItem_Style10.maskImg = netReader.readString();
                                netReader.recordEnd();
                                portalItem_Style9.controlList.add(localI, portalItem_Style10);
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
    }

    /**
     * One portal section. The style field decides which PortalItem subclass fills dataItemList.
     * dataItemList_Tmp holds entries that can each carry one item of every style.
     */
    public class PortalForm {
       public int style;
       public String caption;
       public String subCaption;
       public int groupIndex;
       public int rowCol;
       public int align;
       public long recordCount;
       public String newTabButtonCaption;
       public String newTabButtonAction;
       public String tabButtonCaption;
       public String tabButtonAction;
       public String listButtonAction;
       public String captionStyle;
       /**
        * Holds items of the single class matching style. It is null when the style is outside 1 to
        * 20.
        */
       public ArrayList<PortalItem_BaseStyle> dataItemList;
       /**
        * Each entry can have any subset of item_Style1 through item_Style20 set. Absent ones are
        * null.
        */
       public ArrayList<PortalItem_StyleALL> dataItemList_Tmp;
       public int formNextUpdateTimeSpan;
       public String formNextUpdateInterfaceUrl;
       public String formName;
       public long leftTime;
    }

    /**
     * Parsed as the child list first, then iD, inside one record.
     */
    public class PortalItem_Style11 extends PortalItem_BaseStyle {

        public ArrayList<PortalItem_Style11_Child> childList;
        public String iD;

    }

    public class PortalItem_Style10 extends PortalItem_BaseStyle {

        /**
         * The wire order of these fields matches their declaration order here.
         */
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
     * num is sent separately and is not derived from items.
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
     * Here iD comes first on the wire, unlike Style3, which shares several of these field names.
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

    public class PortalItem_Style11_Child {

        public String lengthInfo;
        public String messageInfo;
        public String ticketInfo;

    }

    /**
     * On the wire the reward list comes before giftDetailHref, whatever the declaration order
     * here.
     */
    public class PortalItem_Style12 extends PortalItem_BaseStyle {

        public String iD;
        public String userRewardMessageInfo;
        public String userRewardButtonCaption;
        public String userRewardActionUrl;
        public String giftDetailHref;
        public ArrayList<PortalItem_Style12_Child> rewardItemList;

    }

    public class PortalItem_Style12_Child {

        public String caption;
        public int rewardImgType;
        public String getCoinCount;

    }

    public class PortalItem_Style14 extends PortalItem_BaseStyle {

        public String iD;
        public String title;
        public String content;
        public String href;
        public int maxLength;
        public int minLength;

    }

    /**
     * Present only when the response's hero presence flag is positive. Each form inside uses the
     * full PortalForm layout.
     */
    public class HeroItemList {
        public ArrayList<PortalForm> formList;
    }

    /**
     * recordCount is 32-bit here, while PortalForm.recordCount is 64-bit.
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

    public class PortalItem_Style2 extends PortalItem_BaseStyle {

        public String title;
        public String img;
        public String href;
        public String iD;
        public String maskImg;

    }

    /**
     * Carries no fields of its own beyond the child list.
     */
    public class PortalItem_Style19 extends PortalItem_BaseStyle {

        public ArrayList<PortalItem_Style19_Child> items;

    }

    public class PortalItem_Style19_Child {

        public String actionUrl;
        public int type;
        public int newCount;

    }

    /**
     * Wire order is title, img, href, timer, canNotChange, iD. This matches the declaration order.
     */
    public class PortalItem_Style1 extends PortalItem_BaseStyle {

        public String title;
        public String img;
        public String href;
        public int timer;
        public int canNotChange;
        public String iD;

    }
}
