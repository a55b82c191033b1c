package com.tormelin.netprotocol;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

// Nested data holders for portal, book, gift, reward and ticket records, and response parsers
// that fill them from a NetReader.
public class ProtocolData implements Serializable {

    /**
     * Holds a separate list of PortalForm, used as Response_7001.heroList.
     */
    public class HeroItemList {
        public ArrayList<PortalForm> formList;
    }

    /**
     * Same four fields as the pagination parsed in Response_40016 and Response_40017, but those
     * responses use BaseNdData.Pagination, not this class.
     */
    public class Pagination {
        public int pageIndex;
        public int pageNum;
        public int pageSize;
        public int recordNum;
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

    public class BookItem {
        public long changduBookId;
        public long androidBookId;
        public String bookName;
        public int restype;
        public String lastUpdateTime;
        public int chapterNum;
        public int siteId;
        public String href;
        public String imgUrl;
        public long changduChapterId;
        public long androidChapterId;
        public String chapterName;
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

    public class MonthTicket {
        public String resName;// 产品名称
        public String ticketCount;// 收到月票数
        public String resImg;// 产品图标
        public String addTime;// 月票赠送时间
        public String actionUrl;// 产品跳转地址
        public String authorName;// 作者名称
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

    public class BookGiftInfo {
        /**
         * 礼物id
         */
        public int id;
        /**
         * 礼物名称
         */
        public String name;
        /**
         * 图片地址
         */
        public String imgSrc;
        /**
         * 礼物单价
         */
        public int coin;
        /**
         * 礼物描述
         */
        public String desc;
        /**
         * 折扣
         */
        public int discount;
        /**
         * 剩余个数
         */
        public int leftCount;
        /**
         * 是否不能用优惠券
         */
        public boolean noTicket;
        /**
         * 是否是热门礼物，true是，false不是
         */
        public boolean isHot;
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

    public class UserGiftInfo {
        /**
         * 图片地址
         */
        public String img;
        /**
         * 数量
         */
        public int num;

    }

    public class GiftUserItem {
        /**
         * 用户头像
         */
        public String headImg;
        /**
         * 用户名称
         */
        public String name;
        /**
         * 排名
         */
        public int rank;
        /**
         * 礼物列表
         */
        public ArrayList<UserGiftInfo> gifts;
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

    /**
     * 7001 框架页面
     */
    public class Response_7001 extends SuperByteNdData {
        private static final long serialVersionUID = 1L;
        public String message;
        public ArrayList<PortalForm> formList;
        /**
         * This wraps a second PortalForm list, separate from formList.
         */
        public HeroItemList heroList;
        // 你有N个未读消息
        public long actionNewCount;
        public String actionNewCountString;
        // 是否有未读消息
        public int actionNewStatus;

        public Response_7001(byte[] ndItem) {
            super(ndItem);
        }
    }

    public class PortalForm {
        // 表单名称
        public String formName;
        // 标准形式或者3D形式
        public int style;
        // tab 标签标题
        public String tabButtonCaption;
        // tab 标签 action
        public String tabButtonAction;
        // new_tab 主按钮标签标题
        public String newTabButtonCaption;
        // new_tab 主按钮标签 action
        public String newTabButtonAction;
        // list 主按钮标签 action
        public String listButtonAction;
        // 表单标题
        public String caption;
        public String subCaption;
        // 表的行、列数量
        public int rowCol;
        // 是style_ALL的项目列表
        public ArrayList<PortalItem_StyleALL> dataItemList_Tmp;
        // 是style_Base的项目列表
        public ArrayList<PortalItem_BaseStyle> dataItemList;
        // 表单更新间隔
        public int formNextUpdateTimeSpan;
        // 表单下一次更新时调用的接口地址
        public String formNextUpdateInterfaceUrl;
        public int groupIndex;
        // 标题对其方式0左 1中
        public int align;
        public long leftTime;
        public String captionStyle;
        public long recordCount;
    }

}
