/*
 * Android SDK facade, reached through one lazily created singleton, whose state lives in static
 * fields: app context, SDK properties, user, token, local book parser and certificate path. init
 * must run first, because every presenter and task below receives appContext. Network calls pack
 * their arguments into a Bundle or HashMap and pass them, with the caller's Handler, to a
 * presenter or task, and results come back through that Handler. Local books are read by one
 * MebParser whose listener turns callbacks into Handler messages. Order and bind or unbind strings
 * are built from the stored token, client id and properties.
 */
package com.obletec.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.obletec.sdk.download.model.DownloadInfo;
import com.obletec.sdk.drm.DrmService;
import com.obletec.sdk.exception.ParamsErrorException;
import com.obletec.sdk.httpservice.common.DownloadConstants.DownloadListener;
import com.obletec.sdk.httpservice.task.CheckAgentOrder;
import com.obletec.sdk.httpservice.task.CheckBindPayMsisdn;
import com.obletec.sdk.model.ChapterInfo;
import com.obletec.sdk.model.SDKProperties;
import com.obletec.sdk.model.TokenInfo;
import com.obletec.sdk.model.UserInfo;
import com.obletec.sdk.model.VolumeInfo;
import com.obletec.sdk.parser.DownloadThread;
import com.obletec.sdk.parser.MebParser;
import com.obletec.sdk.callback.ChapterListener;
import com.obletec.sdk.presenter.AccessTokenPresenter;
import com.obletec.sdk.presenter.ChapterInfoPresenter;
import com.obletec.sdk.presenter.ContentInfoPresenter;
import com.obletec.sdk.presenter.DownloadAckPresenter;
import com.obletec.sdk.presenter.DownloadContentPresenter;
import com.obletec.sdk.presenter.VolumeListPresenter;
import com.obletec.sdk.request.BaseRequest;
import com.obletec.sdk.util.CookieHelper;
import com.obletec.sdk.util.PathUtil;
import com.obletec.sdk.util.SdkChecks;
import com.obletec.sdk.util.SdkConfig;
import com.obletec.sdk.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * SDK对外API接口类
 */
public class ObleTec {
    public static final String TAG = "ObleTec";

    /**
     * sdk系统属性
     */
    private static SDKProperties sdkProperties = null;

    /**
     * 用户信息
     */
    private static UserInfo userInfo = null;

    /**
     * access token 信息
     */
    private static TokenInfo tokenInfo = null;

    /**
     * Private so instances come only from getInstance; all state is static, so it is shared
     * regardless of which reference a caller holds.
     */
    private ObleTec() {

    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * runs once, so exactly one instance is created lazily without explicit locking.
     */
    private static class SingletonHolder {
        static final ObleTec instance = new ObleTec();
    }

    public static ObleTec getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 配置SDK系统属性
     * @param context APP的context，建议用ApplicationContext
     * @param sdkProperties SDK系统配置
     */
    public void init(@NonNull Context context, @NonNull SDKProperties sdkProperties) {
        // The @NonNull annotations are not enforced at runtime, so nulls are rejected explicitly
        // before any static state changes.
        if (context == null) {
            throw new NullPointerException("app context can not be null");
        }
        if (sdkProperties == null) {
            throw new NullPointerException("sdk properties can not be null");
        }
        // The application context is stored rather than the given one so the static field does not
        // keep a short-lived component alive; every presenter and task below receives this value,
        // so calling them before init hands them null.
        appContext = context.getApplicationContext();
        // Properties are validated before they become the shared static value used by getClientID
        // and the other property getters.
        SdkChecks.validateProperties(sdkProperties);
        ObleTec.sdkProperties = sdkProperties;
        // Uses appContext, so it must come after the assignment above.
        SdkChecks.checkPermissions(appContext);
        // Persisted so that resume can restore the same properties later through
        // SDKProperties.readObject.
        SDKProperties.saveObject(context, sdkProperties);
    }

    /**
     * 判断当前用户订购的内容是否通过本业务订购
     *
     * @param contentId
     *            内容id
     * @param chapterId
     *            章节id
     * @param handler
     *            消息接收器
     */
    public void checkAgentOrder(String contentId, String chapterId,
            Handler handler) {
        // Keys are the field names the request expects; null ids are stored as-is, since HashMap
        // accepts null values.
        HashMap<String, String> checkagentOrderCondition = new HashMap<String, String>();
        checkagentOrderCondition.put("contentId", contentId);
        checkagentOrderCondition.put("chapterId", chapterId);

        CheckAgentOrder checkAgentOrderTask = new CheckAgentOrder(appContext,
                checkagentOrderCondition, handler);
        // The outcome reaches the caller only through the handler given to the task; this method
        // returns before the check completes.
        checkAgentOrderTask.checkOrder(BaseRequest.checkAgentOrderUrl);
    }

    /**
     * select user accounting information
     *
     * @param handler
     *            消息接收器
     * @throws ParamsErrorException
     */
    public void checkBindPayMsisdn(Handler handler)
            throws ParamsErrorException {
        HashMap<String, String> checkBindPayMsisdnCondition = new HashMap<String, String>();
        // Token comes from the static tokenInfo and is null until setAccessToken or resume
        // supplies one.
        checkBindPayMsisdnCondition.put("access_token", getTokenID());

        CheckBindPayMsisdn checkBindPayMsisdnTask = new CheckBindPayMsisdn(
                appContext, checkBindPayMsisdnCondition, handler);
        checkBindPayMsisdnTask.checkBindStatus(BaseRequest.checkBindPayMsisdnUrl);
    }

    /**
     * 下载回执
     *
     * @param transactionId
     *            认证的transaction_id
     * @param contentId
     *            bookID
     * @param isSuccessful
     *            是否成功
     * @param isNormal
     *            是否正常
     * @param size
     *            下载大小
     * @param errorCode
     *            错误码
     * @param time
     *            下载用时
     * @param handler
     *            消息接收器
     */
    public void downloadContentAck(String transactionId, String contentId,
            String isSuccessful, String isNormal, long size, String errorCode,
            long time, Handler handler) {
        DownloadAckPresenter downloadAckPresenter = new DownloadAckPresenter(
                appContext, handler);
        // Bundle keys are the names the presenter reads; size and time are stored as long, the
        // rest as strings.
        Bundle params = new Bundle();
        params.putString("transactionId", transactionId);
        params.putString("contentId", contentId);
        params.putString("isSuccessful", isSuccessful);
        params.putString("isNormal", isNormal);
        params.putLong("size", size);
        params.putString("errorCode", errorCode);
        params.putLong("time", time);

        downloadAckPresenter.execute(params);
    }

    /**
     * 封装下载的相关启动代码
     *
     * @param contentId
     *            内容id
     * @param bookId
     *            书id
     * @param url
     *            实际下载url
     * @param chapterIndex
     *            章节index，无法解析时为-1
     * @param handler
     *            状态回调
     */
    private void startDownload(String contentId, String bookId, String url,
            String chapterIndex, Handler handler) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.contentId = contentId;
        downloadInfo.bookId = bookId;
        downloadInfo.url = url;
        // Blank chapterIndex skips parsing and leaves DownloadInfo's default; "12" gives 12, and
        // "abc" falls into the catch and gives -1.
        if (!StringUtil.isBlank(chapterIndex)) {
            try {
                downloadInfo.chapterIndex = Integer.parseInt(chapterIndex);
            } catch (NumberFormatException ex) {
                downloadInfo.chapterIndex = -1;
            }
        }

        // Download runs in the GENERALIZATION_HTTP mode, with progress and results sent to the
        // given handler.
        DownloadContentPresenter downloadContentPresenter = new DownloadContentPresenter(
                appContext, handler,
                DownloadListener.GENERALIZATION_HTTP);
        Bundle params = new Bundle();
        // The whole DownloadInfo travels as one Serializable under "downloadData" rather than as
        // separate keys.
        params.putSerializable("downloadData", downloadInfo);

        downloadContentPresenter.execute(params);

    }

    /**
     * 下载内容
     *
     * @param contentId
     *            内容id
     * @param handler
     *            状态回调
     */
    public void downloadContent(String contentId, Handler handler) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.contentId = contentId;
        // bookId, url and chapterIndex are passed empty, so chapterIndex parsing is skipped and
        // only contentId identifies the download.
        startDownload(contentId, "", "", "", handler);
    }

    /**
     * 获取Content信息
     *
     * @param contentId
     *            contentid
     * @param handler
     *            消息接收器
     */
    public void getContentInfo(String contentId, Handler handler) {
        ContentInfoPresenter contentInfoPresenter = new ContentInfoPresenter(
                appContext, handler);
        Bundle params = new Bundle();
        // Only contentId is sent; the presenter does the lookup and replies through the handler.
        params.putString("contentId", contentId);

        contentInfoPresenter.execute(params);
    }

    /**
     * 获取章节信息
     *
     * @param contentId
     *            contentId
     * @param chapterId
     *            章节id
     * @param pageOrder
     *            pageOrder
     * @param offset
     *            offset
     * @param numberOfPages
     *            numberOfPages
     * @param handler
     *            消息接收器
     */
    public void getChapterInfo(String contentId, String chapterId,
            String pageOrder, String offset, String numberOfPages,
            Handler handler) {
        ChapterInfoPresenter chapterInfoPresenter = new ChapterInfoPresenter(
                appContext, handler);
        // All five values are passed as strings without checks; null arguments are stored as null
        // entries.
        Bundle params = new Bundle();
        params.putString("contentId", contentId);
        params.putString("chapterId", chapterId);
        params.putString("pageOrder", pageOrder);
        params.putString("offset", offset);
        params.putString("numberOfPages", numberOfPages);
        chapterInfoPresenter.execute(params);
    }

    /**
     * @param contentId
     *            contentId
     * @param start
     *            起始位置，可为空
     * @param count
     *            个数，可为空
     * @param handler
     *            消息接收器
     */
    public void getChapterList(String contentId, String start, String count,
            Handler handler) {
        VolumeListPresenter volumeListPresenter = new VolumeListPresenter(
                appContext, handler);
        Bundle params = new Bundle();
        params.putString("contentId", contentId);

        // start和count为空时不传
        if (!StringUtil.isBlank(start)) {
            params.putString("start", start);
        }
        // Same rule as start: a blank count is left out entirely rather than sent empty.
        if (!StringUtil.isBlank(count)) {
            params.putString("count", count);
        }
        volumeListPresenter.execute(params);
    }

    // ///////////////////////////////////////////////获取token外部接口
    /**
     * 获取accesstoken
     *
     * @param handler
     */
    public void getAccessToken(Handler handler) {
        AccessTokenPresenter presenter = new AccessTokenPresenter(appContext,
                handler);
        // No Bundle is passed; the presenter gets only the context and handler given at
        // construction.
        presenter.execute(null);
    }

    // ///////////////////////////////////////////////解析本地书籍
    /**
     * 本地书籍listener用于回调数据给用户
     */
    private static ChapterListener localBookListener = null;
    /**
     * 加载本地书籍需要的实例，一个实例对应一本书
     */
    private static MebParser localBookLoader = null;
    /**
     * 需要外部注入的证书路径参数
     */
    private static String localCertPath = null;

    /**
     * 加载本地书籍
     *
     * @param bookPath
     *            书籍路径
     * @param mebKey
     *            书籍本地查询key
     * @param handler
     *            通信handler
     */
    public void loadLocalBook(String bookPath, String mebKey, final Handler handler) {
        // A null path returns silently: no message reaches the handler and any previously loaded
        // book stays active.
        if (bookPath == null) {
            return;
        }
        // Only one local book is open at a time, so the previous parser is released before being
        // replaced.
        if (localBookLoader != null) {
            localBookLoader.release();
        }

        // Each callback becomes a fresh Message on the caller's handler, distinguished by its what
        // code, with the payload in the message's Bundle; handler is final so the anonymous class
        // can capture it.
        localBookListener = new ChapterListener() {
            @Override
            public void notifyVolumeList(ArrayList<VolumeInfo> volumeList) {
                Message message = new Message();
                message.what = 2346;
                Bundle data = new Bundle();
                // The volume list is sent as a Serializable, so the receiver casts it back to
                // ArrayList of VolumeInfo.
                data.putSerializable("volumeList",volumeList);
                message.setData(data);
                handler.sendMessage(message);
            }

            @Override
            public void notifyChapterList(ArrayList<ChapterInfo> chapterList) {
                Message message = new Message();
                message.what = 2344;
                Bundle data = new Bundle();
                // Chapter lists use the key "chapterInfoList", distinct from the single-chapter
                // key below.
                data.putSerializable("chapterInfoList",chapterList);
                message.setData(data);
                handler.sendMessage(message);
            }

            @Override
            public void notifyChapterInfo(ChapterInfo chapterInfo) {
                Message message = new Message();
                message.what = 2345;
                Bundle data = new Bundle();
                data.putSerializable("chapterInfo",chapterInfo);
                message.setData(data);
                handler.sendMessage(message);
            }

            @Override
            public void handleError(int error,int requestType,String transactionId) {
                Message message = new Message();
                message.what = 2343;
                Bundle data = new Bundle();
                data.putInt("type",requestType);
                data.putString("chapterId",transactionId);
                data.putInt("errorCode",error);
                message.setData(data);
                handler.sendMessage(message);
            }
        };

        // Ensures the certificate path before it is read below; the parser receives the path once
        // at construction.
        PathUtil.ensureLocalCertPath();
        //初始化本地书籍
        localBookLoader = new MebParser(bookPath, getLocalCertPath(), mebKey, localBookListener);

    }

    /**
     * 获取本地章节列表
     */
    public void  getLocalChapterList(boolean isParsed) {
        // Requires loadLocalBook to have run first; until then localBookLoader is null. Results
        // arrive through notifyVolumeList or notifyChapterList.
        localBookLoader.loadChapterList(isParsed);
    }

    /**
     * 加载章节
     */
    public void getLocalChapterInfo(ChapterInfo mColumnInfo) {
        // Uses the parser from the latest loadLocalBook; the chapter's content comes back through
        // notifyChapterInfo.
        localBookLoader.requestChapter(mColumnInfo);
    }

    // ////////////////////////////////////////////////////////////////////WebView配置
    /**
     * 为用户的WebView开启JavaScript、关闭缓存，设置WebViewClient并注入JS接口
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void addJavascriptInterface(ObleTecSDKWebView webView,
            ClientCallbackImpl obletecSDK,ObleTecSDKWebViewClient obleTecSDKWebViewClient) {
        // JavaScript must be on for the page to call the object injected below; LOAD_NO_CACHE
        // makes every load go to the network instead of the WebView cache.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // With no client given, a default one built from appContext is used, so init must have
        // run.
        if (obleTecSDKWebViewClient == null) {
            webView.setWebViewClient(new ObleTecSDKWebViewClient(appContext).getWebViewClient());
        } else {
            webView.setWebViewClient(obleTecSDKWebViewClient.getWebViewClient());
        }
        // 使用addJavascriptInterface将Java对象映射到JS对象
        webView.addJavascriptInterface(obletecSDK, "cmreadsdk");
    }

    /**
     * 获取订购请求url
     */
    public String getOrderUrl() {
        // Returns the fixed order URL from BaseRequest; the body comes from getOrderPostParamData.
        return BaseRequest.thirdOrder2Url;
    }


    /**
     * 获取订购请求POST参数data
     */
    public String getOrderPostParamData(String order_no, String reqTime, String contentID,
            String chapterID,String redirectUrl, String merchantNotifyUrl,
            String state, String cm) {
        // Delegates with fee set to null, so the fee parameter is omitted and null is passed to
        // the signature builder.
        return getOrderPostParamData(order_no, reqTime, contentID, chapterID,
                null, redirectUrl, merchantNotifyUrl, state, cm);
    }

    /**
     * 获取订购请求POST参数data
     */
    @Deprecated
    public String getOrderPostParamData(String order_no, String reqTime,
            String contentID, String chapterID, String fee,
            String redirectUrl, String merchantNotifyUrl, String state, String cm) {

        // Parameters are appended in a fixed order; only the token and the URL values are
        // URL-encoded, the others go in as given.
        StringBuilder thrcheckData = new StringBuilder();
        try {
            thrcheckData.append("client_id=").append(getClientID());
            thrcheckData.append("&access_token=").append(
                    URLEncoder.encode(getTokenID(), "UTF-8"));

            // An empty order number throws NullPointerException, which the
            // UnsupportedEncodingException handler below does not catch, so it propagates to the
            // caller.
            if (TextUtils.isEmpty(order_no)) {
                throw new NullPointerException("you must provider the order NO.");
            }
            thrcheckData.append("&order_no=").append(order_no);

            // fee
            if (!TextUtils.isEmpty(fee)) {
                thrcheckData.append("&fee=").append(fee);
            }

            // contentId
            thrcheckData.append("&contentId=").append(contentID);

            // chapterId
            if (!StringUtil.isBlank(chapterID)) {
                thrcheckData.append("&chapterId=").append(chapterID);
            }

            // reqTime
            thrcheckData.append("&reqTime=").append(reqTime);

            // redirectUrl
            thrcheckData.append("&redirectUrl=").append(URLEncoder.encode(redirectUrl, "UTF-8"));

            // merchantNotifyUrl
            if (!TextUtils.isEmpty(merchantNotifyUrl)) {
                thrcheckData.append("&merchantNotifyUrl=").append(
                        URLEncoder.encode(merchantNotifyUrl, "UTF-8"));
            }

            // state
            if (!TextUtils.isEmpty(state)) {
                thrcheckData.append("&state=").append(state);
            }

            // Signature is computed from the raw, unencoded values, including a null fee or state;
            // cm, vt, nosmsflag and the uid appended after it are not inputs to it.
            thrcheckData.append("&sign_code=").append(
                    SdkConfig.buildSignature(order_no, fee, contentID,
                            chapterID, reqTime, redirectUrl, merchantNotifyUrl,
                            state));

            if (!TextUtils.isEmpty(cm)) {
                thrcheckData.append("&cm=").append(cm);
            }
            // vt
            thrcheckData.append("&vt=").append(BaseRequest.protocolVersion);
            // The flag is read from SdkConfig with appContext on each call, not cached.
            thrcheckData.append("&nosmsflag=").append(SdkConfig.getSmsFlag(appContext));

            // UID
            if (!TextUtils.isEmpty(getUserID())) {
                // getUserID is non-empty only when userInfo exists, so reading userInfo.uid
                // directly here yields the same value.
                thrcheckData.append("&Thirdparty_Uid=").append(userInfo.uid);
            }

        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required on every Java platform, so this handler is not reached; if
            // it were, the partly built string would still be returned.
            e.printStackTrace();
        }

        // Example: order_no "A1", contentId "C", reqTime "T" gives
        // client_id=...&access_token=...&order_no=A1&contentId=C&reqTime=T&redirectUrl=...&sign_code=...&vt=...&nosmsflag=...
        return thrcheckData.toString();
    }

    /**
     * 返回构造绑定提交Request
     *
     * @param redirectUrl
     * @param state
     * @param cm
     * @return
     * @throws ParamsErrorException
     */
    public String getBindMSISDNUrl(String redirectUrl, String state, String cm)
            throws ParamsErrorException {
        StringBuilder url = new StringBuilder();
        // The bind URL is the base URL plus "?" plus the shared auth query; on an encoding failure
        // the URL ends at "?".
        url.append(BaseRequest.bindMsisdnUrl).append("?");

        try {
            url.append(buildAuthQuery(redirectUrl, state, cm));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return url.toString();

    }

    /**
     * 返回构造解绑提交Request
     *
     * @param redirectUrl
     * @param state
     * @param cm
     * @return
     * @throws ParamsErrorException
     */
    public String getUnbindMSISDNUrl(String redirectUrl, String state, String cm)
            throws ParamsErrorException {
        StringBuilder url = new StringBuilder();
        // Same construction as getBindMSISDNUrl, differing only in the base URL.
        url.append(BaseRequest.unbindMsisdnUrl).append("?");

        try {
            url.append(buildAuthQuery(redirectUrl, state, cm));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return url.toString();

    }

    /**
     * 构造鉴权请求
     * @param redirectUrl 回调的URL
     * @param state state参数，可为空
     * @param cm
     * @return
     * @throws UnsupportedEncodingException
     */
    private String buildAuthQuery(String redirectUrl, String state, String cm)
            throws UnsupportedEncodingException {
        // Shared by bind and unbind: client_id, access_token and redirectUrl always appear, with
        // token and redirectUrl encoded; state and cm are added raw only when non-blank.
        StringBuilder query = new StringBuilder();
        query.append("client_id=").append(getClientID());
        // URLEncoder.encode throws NullPointerException on null, so a token and redirectUrl must
        // be set before calling.
        query.append("&access_token=").append(
                URLEncoder.encode(getTokenID(), "UTF-8"));
        query.append("&redirectUrl=").append(
                URLEncoder.encode(redirectUrl, "UTF-8"));

        if (!StringUtil.isBlank(state)) {
            query.append("&state=").append(state);
        }

        if (!StringUtil.isBlank(cm)) {
            query.append("&cm=").append(cm);
        }
        // vt always comes last, giving for example client_id=C&access_token=T&redirectUrl=R&vt=V
        // when state and cm are blank.
        query.append("&vt=").append(BaseRequest.protocolVersion);

        return query.toString();

    }


    /****************************设置访问参数*********************************/
    /**
     * 用户id设置
     * @param uid
     * @param account
     * @param nickname
     */
    public void setUserInfo(String uid, String account, String nickname) {
        // UserInfo is created on first use and then updated in place.
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        // An empty uid is rejected before any field of the stored user changes.
        if (TextUtils.isEmpty(uid)) {
           throw new NullPointerException("uid can not be empty");
        }
        userInfo.uid = uid;
        userInfo.account = account;
        userInfo.nickname = nickname;
        // Persisted so resume can restore the user after restart.
        UserInfo.saveObject(appContext, userInfo);
    }

    /**
     * 设置从SSO获取到的accesstoken
     * @param tokenid
     * @param expires_in
     * @param token_type
     * @param token_state
     * @param ext_uid
     */
    public void setAccessToken(String tokenid, String expires_in, String token_type,String token_state, String ext_uid) {
        // TokenInfo is created once and updated in place, so the previous ext_uid is still
        // available to the comparison below.
        if (tokenInfo == null) {
            tokenInfo = new TokenInfo();
        }
        if (TextUtils.isEmpty(tokenid)) {
            throw new NullPointerException("token can not be empty!!!");
        }
        // ext_uid is required because the user-change checks below call equalsIgnoreCase on it.
        if (TextUtils.isEmpty(ext_uid)) {
            throw new NullPointerException("ext_uid can not be null!!!");
        }
        tokenInfo.tokenid = tokenid;
        tokenInfo.token_type = token_type;
        tokenInfo.token_state = token_state;
        tokenInfo.expires_in = expires_in;
        // On the first call the stored ext_uid is null and equalsIgnoreCase(null) is false, so
        // cookies are synced; later calls sync only when the uid changes, ignoring case.
        if (!ext_uid.equalsIgnoreCase(tokenInfo.ext_uid)) {
            //对应的uid已经改变
            CookieHelper.syncCookies(getAppContext());
        }
        tokenInfo.ext_uid = ext_uid;

        // DrmService.userId is compared separately from the token; for example "u1" then "U1"
        // counts as unchanged, while "u1" then "u2" stores "u2" and starts a new DownloadThread.
        if (!ext_uid.equalsIgnoreCase(DrmService.userId)) {
            // uid变化时记录新uid并启动线程
            DrmService.userId = ext_uid;
            new DownloadThread(null, null, null, 1)
                    .start();
        }

        // Persisted after the in-memory update so resume restores the latest token.
        TokenInfo.saveObject(appContext, tokenInfo);
    }

    /**
     * 设置从SSO获取到的accesstoken
     * @param info
     */
    public void setAccessToken(TokenInfo info) {
        // Fields are forwarded one by one, so the same empty checks apply; a null info throws
        // before any state changes.
        setAccessToken(info.tokenid, info.expires_in, info.token_type, info.token_state,info.ext_uid);
    }

    // ///////////////////////// SDK配置信息
    /**
     * sdk context
     */
    private static Context appContext = null;

    /**
     * 获取SDK初始化的上下文
     * @return
     */
    public Context getAppContext() {
        // Null until init runs; resume does not set it.
        return appContext;
    }

    /**
     * sdk版本号
     */
    public static int getVersionCode() {
        // Fixed constant, independent of the app's own version.
        return 15010101;
    }
    /**
     * sdk版本
     *
     * @return
     */
    public static String getVersionInfo() {
        // Fixed string returned on every call.
        return  "OBLETEC_Android_SDK_3Operator_V2.0.1";
    }

    /**
     * @return 获取 userID
     */
    public String getUserID() {
        // The user getters return null when no user is set or after clearUser.
        return userInfo != null ? userInfo.uid : null;
    }

    /**
     * @return 获取 userAccount 登陆账号
     */
    public String getUserAccount() {
        return userInfo != null ? userInfo.account : null;
    }

    /**
     * @return 获取 userNickname 昵称
     */
    public String getUserNickname() {
        return userInfo != null ? userInfo.nickname : null;
    }

    /**
     * @return token信息
     */
    public TokenInfo getTokenInfo() {
        return tokenInfo;
    }

    /**
     * @return tokenID
     */
    public String getTokenID() {
        // Null until setAccessToken or resume provides a token, or after the token is cleared.
        return tokenInfo != null ? tokenInfo.tokenid : null;
    }

    /**
     * @return tokenExtUid
     */
    public String getTokenExtUid() {
        // Returns the ext_uid last stored by setAccessToken, which drives the cookie and
        // DrmService checks there.
        return tokenInfo != null ? tokenInfo.ext_uid : null;
    }

    /**
     * @return expires_in
     */
    public String getTokenExpiresIn() {
        return tokenInfo != null ? tokenInfo.expires_in : null;
    }

    /**
     * @return tokenType
     */
    public String getTokenType() {
        return tokenInfo != null ? tokenInfo.token_type : null;
    }

    /**
     * @return token_state
     */
    public String getTokenState() {
        return tokenInfo != null ? tokenInfo.token_state : null;
    }

    /**
     * @return clientId
     */
    public String getClientID() {
        // The property getters return null before init or resume has stored properties.
        return sdkProperties != null ? sdkProperties.getClientID() : null;
    }

    /**
     * @return channelID
     */
    public String getChannelCode() {
        return sdkProperties != null ? sdkProperties.getChannelCode() : null;
    }

    /**
     * @return clientSecret
     */
    public String getClientSecret() {
        return sdkProperties != null ? sdkProperties.getClientSecret() : null;
    }

    /**
     * @return getRedirectUri
     */
    public String getRedirectUri() {
        return sdkProperties != null ? sdkProperties.getRedirectUri() : null;
    }

    // ///////////////////////// 基础设置
    /**
     * 恢复保存的数据
     * @param context
     */
    public void resume(Context context) {
        // Replaces the three static values with the persisted copies written by init, setUserInfo
        // and setAccessToken; appContext is not restored, so init is still required for network
        // calls.
        sdkProperties = SDKProperties.readObject(context.getApplicationContext(), SDKProperties.class);
        userInfo = UserInfo.readObject(context.getApplicationContext(), UserInfo.class);
        tokenInfo = TokenInfo.readObject(context.getApplicationContext(), TokenInfo.class);
    }

    /**
     * 清除用户信息
     */
    public void clearUser(){
        //清除用户信息
        if (userInfo != null) {
            // The persisted copy is removed as well as the in-memory one, so a later resume does
            // not bring the user back.
            UserInfo.clearObject(appContext, userInfo);
            userInfo = null;
        }
        //清除tokeninfo信息
        if(tokenInfo !=null){
            TokenInfo.clearObject(appContext,tokenInfo);
            tokenInfo=null;
        }
        // Cookies are synced even when there was nothing to clear.
        CookieHelper.syncCookies(appContext);
    }
    /**
     * 清除用户sso鉴权相关信息
     */
    public void clearSSOAuthenticationInfo() {
        //清除tokeninfo信息
        if (tokenInfo != null) {
            // Unlike clearUser, the stored user is kept; only the token is removed, from memory
            // and from storage.
            TokenInfo.clearObject(appContext, tokenInfo);
            tokenInfo = null;
        }

        CookieHelper.syncCookies(appContext);
    }

    /**
     * 获取证书路径
     * @return
     */
    public String getLocalCertPath() {
        // Null until setLocalCertPath is called.
        return localCertPath;
    }

    /**
     * 设置证书路径
     * @param path
     */
    public void setLocalCertPath(String path) {
        // The parser receives the path at construction, so a new path affects only the next
        // loadLocalBook.
        localCertPath = path;
    }

    /**
     * 服务器类型
     */
    public enum SERVER_TYPE {FORMAL, CO_DEBUG, TEST, SELF_BUILT}

    /**
     * 默认服务器类型
     */
    public static final SERVER_TYPE mServerType = SERVER_TYPE.FORMAL;
}
