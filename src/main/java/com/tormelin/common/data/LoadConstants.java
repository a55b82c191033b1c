/*
 * Shared constants: Handler message codes, result and error codes, request parameter names, string
 * ids, expiry windows in milliseconds, image directory names and a page size. In this package the
 * loaders use MSG_PULL_DRAWABLE, RESULT_SUCCESS, RESULT_FAILED, EXPIRE_10_MINUTES and
 * IMAGE_DIR_FORMAT. Interface fields are implicitly public static final, so the modifiers written
 * on some lines change nothing.
 */
package com.tormelin.common.data;

public interface LoadConstants {

    int MSG_LOAD_START = 2001;
    int MSG_LOAD_FAILED = 2002;
    int MSG_LOAD_SUCCESS = 2003;
    int MSG_UPDATE = 2004;
    int MSG_CANCEL = 2005;
    int MSG_RETRY = 2006;
    int MSG_PAGE_READY = 2011;

    public final static int CODE_5001 = 5001;
    public final static int CODE_5002 = 5002;
    public final static int CODE_5003 = 5003;
    public final static int CODE_5011 = 5011;

    public static final int CODE_40002 = 40002;

    public final static int TYPE_SMALL = 5;
    public final static int TYPE_MEDIUM = 6;
    public final static int TYPE_LARGE = 8;
    public final static int TYPE_XLARGE = 11;

    /**
     * 600000 ms; CacheReadTask and OverdueCheckTask use it as the freshness window for QT entries.
     */
    public final static long EXPIRE_10_MINUTES = 10 * 60 * 1000;// 10分钟

    public final static int ERROR_FILE_MISSING = 7001;

    public final static int ERROR_TIMEOUT = 10011;

    public final static int ERROR_NO_NETWORK = -100;
    public final static int ERROR_NO_DATA = -101;
    public final static int ERROR_CODE_C = -102;
    public final static int ERROR_NOT_LOGGED_IN = -103;
    public final static int ERROR_BAD_REQUEST = -104;
    public final static int ERROR_DECODE_FAILED = -108;
    public final static int ERROR_CODE_G = -109;

    public final static int ERROR_SERVER_BUSY = 3002;
    public final static int ERROR_SESSION_EXPIRED = 3003;
    public final static int ERROR_ACCOUNT_LOCKED = 3004;
    public final static int ERROR_ACCOUNT_INVALID = 3005;

    /**
     * Codes posted to NetRequestHandler: RESULT_SUCCESS carries data and reaches onPulled;
     * RESULT_FAILED (a failed request, or cached data missing or overdue) reaches onError.
     */
    public final static int RESULT_START = 2100;
    public final static int RESULT_SUCCESS = 2101;
    public final static int RESULT_FAILED = 2102;

    /**
     * Message.what posted by DrawableFetchTask and matched in DrawableLoader.handleMessage;
     * cancelMessages removes pending messages by this code.
     */
    int MSG_PULL_DRAWABLE = 2220;

    String KEY_PS = "ps";
    String KEY_PI = "pi";
    String KEY_RES_TYPE = "resType";
    String KEY_AUTO_ID = "autoid";
    String KEY_SEND_ID = "sendid";
    String KEY_NICKNAME = "nickname";
    String KEY_ID = "id";
    String KEY_ACT_TYPE = "actType";
    String KEY_CONTENT = "content";
    String KEY_SCORE = "score";
    String KEY_TITLE = "title";
    String KEY_REWARD_NUM = "RewardNum";
    String KEY_TICKET_NUM = "TicketNum";
    String KEY_MSG = "Msg";
    String KEY_TICKET_COUNT = "ticketCount";
    String KEY_URGE_TYPE = "urgeType";
    String KEY_MESSAGE = "Message";
    String KEY_MY_COMMENT = "MyComment";

    String DEFAULT_ID_LIMIT = "1000000";
    String DEFAULT_ID_SMALL = "99999";
    String DEFAULT_ID_LARGE = "1000001";

    /**
     * 43200000 ms, computed in int arithmetic and then widened; it fits, but a window of 25 days
     * or more written this way would overflow.
     */
    long EXPIRE_12_HOURS = 12 * 60 * 60 * 1000;

    String AVATAR_DIR_NAME = "sms_avatar";

    String IMAGE_DIR_PREFIX = "Images/";

    /**
     * %1$s receives buildCacheKey's digest, giving a relative path of the form Images/<digest>
     * that DrawableLoader passes to FileUtil.FileStorage.resolvePath.
     */
    String IMAGE_DIR_FORMAT = "Images/%1$s";

    int PAGE_SIZE = 20;

    int NO_VALUE = -1;

    int PAGE_1005 = 1005;
    int PAGE_1001 = 1001;
    int PAGE_4002 = 4002;
    int PAGE_1002 = 1002;
    int PAGE_40017 = 40017;
    int PAGE_1003 = 1003;
    int PAGE_40016 = 40016;
    int PAGE_1004 = 1004;
    int PAGE_40015 = 40015;
    int PAGE_10005 = 10005;

    int PAGE_1008 = 1008;
    int PAGE_1009 = 1009;
    int PAGE_1010 = 1010;
    int PAGE_1011 = 1011;
    int PAGE_1012 = 1012;

    int PAGE_1013 = 1013;
    int PAGE_1014 = 1014;
    int PAGE_1015 = 1015;
    int PAGE_3001 = 3001;

    /**
     * 2001
     */
    int MSG_LOAD_START_ALT = MSG_LOAD_START;
    /**
     * 2003
     */
    int MSG_LOAD_SUCCESS_ALT = MSG_LOAD_SUCCESS;
    /**
     * 2004
     */
    int MSG_UPDATE_ALT = MSG_UPDATE;
}
