/*
 * Collects static helpers for the reader app: building and parsing the server's URL parameters,
 * per-user and global flags kept in SharedPreferences, unit conversion, keyboard and window tweaks
 * (several made through reflection so they fail quietly when a method is missing), image download
 * and scaling, and date and size formatting. Many methods reach the process-wide
 * ApplicationInit.appContext instead of taking a Context, so that field must be set before they
 * run. Mutable shared state is small: runningCount caches the launch counter, dateFormatter is
 * built once and reused, and buyTipPending is one process-wide flag. The download path chains:
 * loadBitmap reads through openUrlStream, which retries on a replaced host and, if that also
 * fails, calls reportUrlReplace, which in turn uses extractActionId and getNetworkTypeName.
 */
package com.tormelin.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig;
import com.tormelin.EventTracker;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.UrlCodec;
import com.tormelin.common.BitmapUtils;
import com.tormelin.download.DownloadHelper;
import com.tormelin.home.Changdu;
import com.tormelin.home.SignNotificationScheduler;
import com.tormelin.listen.AppPaths;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.push.PushManager;
import com.tormelin.setting.ReadSettings;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.style.StyleActivity;
import com.tormelin.zone.style.ZoneConfigManager;
import com.fenlevel.pandreader.R;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Holds only static members; the private constructor further down keeps it from being
 * instantiated.
 */
public class AppHelper {
    /**
     * escapeChars uses each entry both as a regular expression and as the text after the inserted
     * backslash, so an entry with a special regex meaning would not match itself.
     */
    public static final String[] REPLACE_CHARS = {"_", "%"};
    public static final int TEXT_NONE = 0;
    public static final int MODE_DAY = 0x01;
    public static final int MODE_NIGHT = 0x02;
    public static final String BACKSLASH = "\\";

    public static int state = 0;

    /** The number the zone config (10011) gives in addToShelfNum; each config pull writes it. */
    public static int urlReplaceCount;

    // Whether the next paid chapter shows the buy dialog before it is bought; the dialog's check
    // box sets it again.
    private static boolean buyTipPending = true;

    public static final String CHAT_URL = "http://img.chat.example/Chat/Chat_and.aspx?v1=1&v2=2";
    public static final String CHAT_REQUEST_URL = "http://img.chat.example/Chat/Request.ashx";

    /**
     * SharedPreferences file for the purchase-hint, temporary-hint and CM-hint flags, whose keys
     * all come from getUserKeySuffix.
     */
    public static final String USER_DATA_PREFS = "USERDATA";
    public static final String PURCHASE_NO_HINT_KEY = "ro_purchasenohint";
    public static final String RUNNING_COUNT_KEY = "code_Running_count";

    /**
     * -1 means the stored count has not been read yet; checkRunningCount loads it on its first
     * call and from then on keeps counting in memory, writing each new value back.
     */
    private static int runningCount = -1;

    /***********************************
     * 用于处理多线程访问
     ***********************************/
    private static RelativeDateFormat dateFormatter;

    /**
     * Compares threads rather than loopers, so the answer does not depend on whether the calling
     * thread has a looper of its own; isMainLooper further down compares loopers instead.
     */
    public static final boolean isMainThread(){
        return Thread.currentThread() == Looper.getMainLooper().getThread();

    }

    /***********************************************************************************************
     * 加载系统操作
     * @param libName
     ***********************************************************************************************/
    public static boolean loadNativeLibrary(String libName) {
        // The normal search path is tried first; only when it throws UnsatisfiedLinkError is an
        // absolute path under SYSTEM_LIB_DIR tried.
        try {
            System.loadLibrary(libName);
            return true;
        } catch (UnsatisfiedLinkError e) {
            // Builds the absolute file name, for example "foo" becomes "/system/lib/libfoo.so".
            StringBuffer sb = new StringBuffer(SYSTEM_LIB_DIR);
            sb.append("lib").append(libName).append(".so");

            try {
                System.load(sb.toString());
                return true;
            } catch (UnsatisfiedLinkError ee) {
                // 系统库目录中也无法加载
            }
        }

        // Reached only when both attempts threw; the errors are swallowed and the caller learns of
        // the failure only from this false.
        return false;
    }
    /**
     * Static field, so it is set at class initialisation and is ready for loadNativeLibrary even
     * though declared after that method.
     */
    private static String SYSTEM_LIB_DIR = "/system/lib/";

    /**
     * 累计运行次数，达到10次时重置计数并结束进程
     */
    public static final void checkRunningCount() {
        // The counter lives in the "SYSTEM_SETTING" file under RUNNING_COUNT_KEY, so it survives
        // restarts.
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE);
        // The -1 sentinel makes only the first call in a process hit preferences; a missing key
        // starts the count at 0.
        runningCount = runningCount < 0 ? prefs.getInt(RUNNING_COUNT_KEY, 0) : runningCount;
        runningCount++;
        // Each call adds one; for example a stored 9 becomes 10 here, so the count is reset to 0
        // and the process is ended, and the next launch starts from 0 again.
        if (runningCount >= 10) {
            runningCount = 0;
            // The reset is committed synchronously before the process is killed; without this the
            // stored count would stay at 9 or more and the kill would repeat on every later call.
            prefs.edit().putInt(RUNNING_COUNT_KEY, runningCount).commit();
            try {
                // MobclickAgent is told about the kill first; any Throwable from these three calls
                // is only logged, and the process then keeps running.
                MobclickAgent.onKillProcess(ApplicationInit.appContext);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } catch (Throwable e) {
                Logger.e(e);
            }
        } else {
            // Below the threshold the incremented count is committed right away, so the count
            // survives even if the process dies before the next call.
            prefs.edit().putInt(RUNNING_COUNT_KEY, runningCount).commit();
        }
    }

    /**
     * 从mmiap.xml读取渠道号
     *
     * @param context
     * @return
     */
    public static String getChannelId(Context context) {
        // Reads the "mmiap.xml" resource through the class loader; if it is absent or malformed,
        // parsing throws, the exception is printed, and the fixed fallback is returned.
        InputStream is = null;
        String channel = "";
        try {
            is = context.getClass().getClassLoader().getResourceAsStream("mmiap.xml");
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
            NodeList dataNodes = document.getElementsByTagName("data");
            // One "channel" node is read per "data" node and each overwrites the last, so the
            // result is the channel at the position of the final data node; a shorter channel list
            // throws inside the loop and keeps whatever was read before.
            channel = "";
            for (int i = 0; i < dataNodes.getLength(); i++) {
                channel = document.getElementsByTagName("channel").item(i).getFirstChild().getNodeValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    Logger.warn(e);
                }
            }
        }

        // An empty or missing channel gives the fixed ten-character fallback; otherwise the value
        // is trimmed of surrounding whitespace.
        return !TextUtils.isEmpty(channel) ? channel.trim() : "0000000000";
    }

    public static String appendDeviceParams(String url) {
        StringBuffer sb = new StringBuffer(url);

        // 分辨率
        int[] dimension = AppHelper.getScreenSize();
        // Screen pixels as width x height, for example "&resolution=1080x1920"; the orientation at
        // call time decides which number comes first.
        String resolution = new StringBuilder().append(dimension[0]).append("x").append(dimension[1]).toString();
        sb.append("&resolution=" + resolution);

        // The version type is added only when the URL does not already carry "&ver=", so an
        // explicit value from the caller wins; a "ver=" right after "?" is not seen by this check.
        if (!url.contains("&ver=")) {
            int ninjaVer = AppHelper.getVersionType();
            sb.append("&ver=" + ninjaVer);
        }

        return sb.toString();
    }

    //取分辨率的大小
    public static int[] getScreenSize() {
        int[] t = new int[2];
        DisplayMetrics dm = ApplicationInit.appContext.getResources().getDisplayMetrics();
        t[0] = dm.widthPixels;
        t[1] = dm.heightPixels;

        return t;
    }

    //获取版本类型
    public static int getVersionType() {
        // Only two results exist: 5 for version codes 1800 to 1899 and 6 for everything else.
        int version = 6;
        int versionCode;
        try {
            versionCode = ApplicationInit.appContext.getPackageManager().getPackageInfo(ApplicationInit.appContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // When the package lookup fails, 1901 stands in, which falls outside the 1800 to 1899
            // range and so yields 6.
            versionCode=1901;
        }
        if (versionCode < 1900 && versionCode >= 1800) {
            version = 5;
        }
        return version;
    }

    /**
     * Appends the session, device key, sign and fixed protocol parameters; synchronized on the
     * class, so it never interleaves with the other class-locked helpers such as getSessionKey.
     */
    public static synchronized String appendSessionParams(String url) {
        StringBuffer stringBuffer = new StringBuffer(url);
        if (getSessionId(ApplicationInit.appContext) != null) {
            String sessionId = getSessionId(ApplicationInit.appContext);
            // A URL ending in "?" takes the first parameter without "&"; for example "a?" becomes
            // "a?sessionId=S&MobileKey=K&sign=M&ver=59&mt=4", and "a?x=1" gets "&sessionId=S..."
            // instead.
            if (url.endsWith("?")) {
                stringBuffer.append("sessionId=");
                stringBuffer.append(sessionId);
            } else {
                stringBuffer.append("&sessionId=");
                stringBuffer.append(sessionId);
            }

            //插入mobilekey和加密串sign
            String mobileKey = DeviceInfo.getImei();
            String sign = NetWriter.getMd5String(mobileKey);
            stringBuffer.append("&MobileKey=").append(mobileKey);
            stringBuffer.append("&sign=").append(sign);
        } else {
            //插入mobilekey和加密串sign
            String mobileKey = DeviceInfo.getImei();
            String sign = NetWriter.getMd5String(mobileKey);
            // Without a session the MobileKey takes the first-parameter slot, with the same "?"
            // rule as the sessionId branch.
            if (url.endsWith("?")) {
                stringBuffer.append("MobileKey=").append(mobileKey);
            } else {
                stringBuffer.append("&MobileKey=").append(mobileKey);
            }
            stringBuffer.append("&sign=").append(sign);
        }
        // "&ver=59&mt=4" is appended on every call regardless of existing parameters, so a URL
        // that already passed through appendDeviceParams can carry ver twice.
        stringBuffer.append("&ver=59");
        stringBuffer.append("&mt=4");
        return stringBuffer.toString();
    }

    public static synchronized String getSessionKey(Context context) {
        return FileUtil.getSessionKey(context);
    }

    public static String getSessionId(Context context) {
        return AppHelper.getSessionKey(context);
    }

    public static String getCurrentSessionId() {
        return AppHelper.getSessionKey(ApplicationInit.appContext);
    }

    public static void saveFile(Context context, String fileName, String data)
            throws IOException {
        FileUtil.saveFile(context, fileName, data);
    }

    public static void storeStringDefault(String sessionkey) {
        AppHelper.storeString(sessionkey, ApplicationInit.appContext);
    }

    public static synchronized void storeString(String sessionkey, Context context) {
        FileUtil.storeString(sessionkey, context);
    }

    public static boolean hasDefaultFont() {
        boolean hasFont = false;
        try {
            // Lists the "font" asset folder; an I/O failure is logged and leaves the result false.
            String[] list = ApplicationInit.appContext.getAssets().list("font");
            if (list != null && list.length > 0) {
                for (int i = 0; i < list.length; ++i) {
                    String ap = list[i];
                    if (TextUtils.isEmpty(ap))
                        continue;
                    // The name match ignores case, so "fzlth.zip" also counts.
                    if (ap.equalsIgnoreCase("FZLTH.ZIP")) {
                        hasFont = true;
                        break;
                    }
                }
            }
        } catch (IOException ie) {
            Logger.e(ie);
        } finally {
            // Runs on every path, so the result is logged whether or not listing failed.
            Logger.e("Has default font or not ? " + (hasFont ? "Yes!" : "No!"));
        }

        return hasFont;
    }

    public static int readInt(String key, int def) {
        return FileUtil.readInt(key, def);
    }

    public static long readLong(String key, long def) {
        return FileUtil.readLong(key, def);
    }

    public static final String readString(String key) {
        return FileUtil.readString(key);
    }

    public synchronized static void setupCustomTitle(Window window,
                                                     Activity activity) {
        // Replaces the window title with R.layout.title, then clears the padding of the
        // FrameLayout that holds it so the custom title fills the title area; the cast chain
        // throws if R.id.custom_title is missing or its parent is not a FrameLayout.
        window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        ((FrameLayout) ((RelativeLayout) activity.findViewById(R.id.custom_title)).getParent()).setPadding(0, 0, 0, 0);
    }

    // Initialize the custom title manager
    public synchronized static void initCustomTitle(Activity activity) {

        RelativeLayout tittleBar = (RelativeLayout) activity.findViewById(R.id.custom_title);

    }

    public static void crossFadeImageSrc(ImageView view, Drawable frd, Drawable atd) {
        if (view == null || frd == null || atd == null) return;

        try {
            // The first drawable is shown at the start and the second at the end of the fade, so
            // callers pass the current image first.
            TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                    frd, atd});

            view.setImageDrawable(td);
            // 300 ms fade; the catch logs failures, such as drawing a recycled bitmap, instead of
            // letting them reach the caller.
            td.startTransition(300);
        } catch (Exception e) {
            Logger.e("$$$ Debug Message: GLES20Canvas Cannot draw recycled bitmaps?");
            Logger.e(e);
        }
    }

    public static void crossFadeImageBackground(ImageView view, Drawable frd, Drawable atd) {
        if (view == null || frd == null || atd == null) return;

        try {
            TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                    frd, atd});

            // Same fade as crossFadeImageSrc but applied to the view background, so the image
            // content set through setImageDrawable is left alone.
            view.setBackgroundDrawable(td);
            td.startTransition(300);
        } catch (Exception e) {
            Logger.e("$$$ Debug Message: GLES20Canvas Cannot draw recycled bitmaps?");
            Logger.e(e);
        }
    }

    public static String formatClassTag(Class<?> clazz) {
        // For example AppHelper.class gives "[AppHelper]"; anonymous classes give "[]" because
        // their simple name is empty.
        return "[" + clazz.getSimpleName() + "]";
    }

    public static Drawable getDrawableById(int resId, Context context) {
        return FileUtil.getDrawableById(resId, context);
    }

    public static boolean isFirstLaunch(Context ctx) {
        return FileUtil.isFirstLaunch(ctx);
    }

    public static String getDeviceId() {
        return FileUtil.getDeviceId();
    }

    public static String getDeviceInfo() {
        return FileUtil.getDeviceInfo();
    }

    public static void saveFlag(boolean firstLaunch, Context ctx) {
        FileUtil.saveFlag(firstLaunch, ctx);
    }

    public static boolean isSupportedFormat(String targetFile, int format) {
        if (targetFile != null) {
            // format is the id of a string-array resource whose entries are file suffixes; null
            // targetFile gives false without reading it.
            String[] formats = ApplicationInit.appContext
                    .getResources().getStringArray(format);
            for (int i = 0; i < formats.length; i++) {
                // Only the file name is lower-cased, so array entries must be lower-case
                // themselves to ever match.
                if (targetFile.toLowerCase().endsWith(
                        formats[i])) {
                    return true;
                }
            }

        }

        return false;
    }

    public static String getPlaceholder(Context context) {
        return null;
    }

    public static void setDefaultMode(int selection) {
        FileUtil.setDefaultMode(selection);
    }

    /**
     * 在ArrayList中查找字符串
     *
     * @param str
     * @return
     */
    public static int indexInList(String str, ArrayList<String> arrayList) {
        return FileUtil.indexInList(str, arrayList);
    }

    public static int getNetworkCode() {
        return FileUtil.getNetworkCode();
    }

    private AppHelper(){
        super();
    }

    /**
     * 获取bookName
     *
     * @param url
     * @return
     */
    public static String parseBookName(String url) {
        // Returns the first book-name-like parameter found, falling back to the bookid value; null
        // or empty input gives null.
        if (url != null && !url.equals("")) {
            String bookname = null;


            String param = url;
            // An ndaction string is first reduced to its parameter map, rejoined as
            // "key=value&key=value", so the same scanning below handles both ndaction strings and
            // plain query strings.
            NdAction.Entity ndAction = NdAction.Entity.parse(param);
            if (ndAction != null) {
                param = TextUtils.join("&", ndAction.getParameters().entrySet());
            }

            String[] params = param.split("&");
            for (String p : params) {
                // Key matching ignores case, but the value keeps its own case; for example
                // "x=1&BookName=Tale%20One&bookid=7" yields "Tale One", and the loop stops at the
                // first key that matches.
                if (p.toLowerCase().startsWith("bookname=")) {
                    bookname = URLDecoder.decode(p
                            .substring("bookname=".length()));
                    if (bookname == null) {
                        bookname = p.substring("bookname=".length());
                    }
                    break;
                } else if (p.toLowerCase().startsWith("jname=")) {
                    bookname = URLDecoder.decode(p
                            .substring("jname=".length()));
                    //乱码修正
                    if (bookname == null) {
                        bookname = p.substring("jname=".length());
                    }
                    break;
                } else if (p.toLowerCase().startsWith("cartoonname=")) {
                    bookname = URLDecoder.decode(p
                            .substring("cartoonname=".length()));
                    if (bookname == null) {
                        bookname = p.substring("cartoonname=".length());
                    }
                    break;
                }
                // book name
                else if (p.toLowerCase().startsWith("name=")) {
                    bookname = p.substring("name=".length());
                    try {
                        //乱码修正
                        bookname = URLDecoder.decode(bookname);
                        if (bookname == null) {
                            bookname = p.substring("name=".length());
                        }
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }

            // When no name key is present or its value is empty, the bookid value is used, which
            // may itself be "".
            if (TextUtils.isEmpty(bookname)) {
                bookname = parseBookId(url);
            }
            return bookname;
        } else {
            return null;
        }
    }

    /**
     * 仅仅提取URL中的bookid参数
     *
     * @param url
     * @return
     */
    public static String parseBookId(String url) {
        // Scans the same way as parseBookName but returns only the raw, undecoded bookid value;
        // null, empty input or a missing key all give "".
        if (url != null && !url.equals("")) {
            String param = url;
            NdAction.Entity ndAction = NdAction.Entity.parse(param);
            if (ndAction != null) {
                param = TextUtils.join("&", ndAction.getParameters().entrySet());
            }

            String[] params = param.split("&");

            for (int i = 0; i < params.length; ++i) {
                String p = params[i];
                if (p.toLowerCase().startsWith("bookid=")) {
                    return p.substring("bookid=".length());
                }
            }
        }
        return "";
    }

    /**
     * 正则匹配
     *
     * @param newpattern
     * @return
     * @throws PatternSyntaxException
     */
    public static String matchPattern(String newpattern) throws PatternSyntaxException {
        return FileUtil.matchPattern(newpattern);
    }

    /***********************************************************************************************
     * 是否弹出购买信息
     * @return
     ***********************************************************************************************/
    public static boolean shouldShowPurchaseHint() {
        // Missing key defaults to true, so a new user sees the purchase hint until
        // setPurchaseHintEnabled stores false.
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(USER_DATA_PREFS, Context.MODE_PRIVATE);
        return prefs.getBoolean(getUserKeySuffix(), true);
    }

    /**
     * 设置购买信息弹出标志
     *
     * @param state
     */
    public static void setPurchaseHintEnabled(boolean state) {
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(USER_DATA_PREFS, Context.MODE_PRIVATE);

        prefs.edit().putBoolean(getUserKeySuffix(), state).commit();
    }

    public static boolean isPurchaseHintTmp() {
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(USER_DATA_PREFS, Context.MODE_PRIVATE);
        // The temporary flag uses the per-user key plus "Tmp" and defaults to false, so it is
        // independent of the persistent hint flag.
        return prefs.getBoolean(getUserKeySuffix() + "Tmp", false);
    }

    public static boolean isCmHintEnabled() {
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(USER_DATA_PREFS, Context.MODE_PRIVATE);
        // The CM flag uses "CM_" plus the per-user key and defaults to true.
        return prefs.getBoolean("CM_" + getUserKeySuffix(), true);
    }

    public static void setCmHintEnabled(boolean flag) {
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(USER_DATA_PREFS, Context.MODE_PRIVATE);

        prefs.edit().putBoolean("CM_" + getUserKeySuffix(), flag).commit();
    }

    public static void setPurchaseHintTmp(boolean state) {
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(USER_DATA_PREFS, Context.MODE_PRIVATE);

        prefs.edit().putBoolean(getUserKeySuffix() + "Tmp", state).commit();
    }

    /**
     * Makes the hint flags per account; for example user id 42 gives "ro_purchasenohint42", while
     * a logged-out session shares the bare key, so all logged-out use shares one set of flags.
     */
    private static String getUserKeySuffix() {
        if (UserSession.isLoggedIn()) {
            return PURCHASE_NO_HINT_KEY + UserSession.getCurrentUser().getUserId();
        } else {
            return PURCHASE_NO_HINT_KEY;
        }
    }

    public static void shareText(Activity activity, final String subject, final String body) {
        // Plain-text ACTION_SEND wrapped in a chooser, so the user always picks the target app and
        // no default is remembered.
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);

        Intent chooser = Intent.createChooser(intent, activity.getResources().getString(R.string.share_chooser_title));

        activity.startActivity(chooser);
    }

    public static String encodeText(String text) {
        return FileUtil.encodeText(text);
    }

    /**
     * 是否到检查推送的时间
     *
     * @param context
     * @return
     */
    public static boolean isUpdateDue(Context context) {
        SharedPreferences pushInfo = context.getSharedPreferences("PushInfo", Context.MODE_PRIVATE);

        // Missing preferences give an interval of 0 and a last time of 0, so the check is due on
        // the first call and also whenever UpdateHour is 0.
        int updateHours = pushInfo.getInt("UpdateHour", 0);
        long lastUpdateTime = pushInfo.getLong("lastUpdateTime", 0);

        // The interval is hours times 3,600,000 ms; for example UpdateHour 2 requires 7,200,000 ms
        // since lastUpdateTime.
        return (System.currentTimeMillis() - lastUpdateTime) >= (updateHours * 60 * 60 * 1000);
    }

    public static String trimLeadingTag4(String content) {
        // Applies only when the text is longer than five characters and its fifth character is a
        // space; for example "ABCD xyz" gives " xyz", keeping the space.
        if (content.length() > 5) {
            String sub = content.substring(0, 5);
            if (sub.charAt(4) == ' ') {
                return content.substring(4);
            }
        }

        return content;
    }

    public static String trimLeadingTag5(String content) {
        // Same test as trimLeadingTag4 but also drops the space, so "ABCD xyz" gives "xyz";
        // shorter text is returned unchanged.
        if (content.length() > 5) {
            String sub = content.substring(0, 5);
            if (sub.charAt(4) == ' ') {
                return content.substring(5);
            }
        }

        return content;
    }

    public static int getDefaultPadding() {
        // Adds 0.5 before truncating to round to the nearest pixel; for example at density 2, 19
        // dp gives 38 px.
        return (int) (AppHelper.dipToPixel(19f) + 0.5f);
    }

    public static int dipToPxInt(float dipValue) {
        return (int) (AppHelper.dipToPixel(dipValue) + 0.5f);
    }

    public static float dipToPixel(float dip) {
        // Without an application context the dip value is returned unchanged, as if density were
        // 1; spToPixel does the same for sp.
        return (ApplicationInit.appContext != null) ?
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, ApplicationInit.appContext.getResources().getDisplayMetrics())
                : dip;
    }

    public static float spToPixel(float sp) {
        return (ApplicationInit.appContext != null) ?
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, ApplicationInit.appContext.getResources().getDisplayMetrics())
                : sp;
    }



    /**
     * 首先取设备标识,为空再取下载模块提供的ID,再为空,则取androidid
     *
     * @return
     */
    public static String getDeviceUniqueId() {
        // Falls back in order: the DeviceInfo value, then the download module's UUID, then
        // ANDROID_ID; each step runs only when the previous result is null or empty.
        String imei = DeviceInfo.getImei();
        if (TextUtils.isEmpty(imei)) {
            imei = DownloadHelper.getDeviceUuid();
        }
        if (TextUtils.isEmpty(imei)) {
            imei = getAndroidId();
        }

        return imei;
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(ApplicationInit.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getDimensionPx(int id) {
        // Resource dimensions are floats in pixels; adding 0.5 before the cast rounds them, so
        // 12.6 px becomes 13.
        return (int) (ApplicationInit.appContext.getResources()
                .getDimension(id) + 0.5f);
    }

    /**
     * Gives 0 when the activity, its window or its attributes are missing, so the two checks below
     * then match only a requested value of 0.
     */
    public static int getSoftInputMode(Activity activity) {
        if (activity != null) {
            Window w = activity.getWindow();
            if (w != null) {
                WindowManager.LayoutParams params = w.getAttributes();
                if (params != null) {
                    return params.softInputMode;
                }
            }
        }

        return 0;
    }

    public static boolean hasSoftInputState(Activity activity, int softInputState) {
        // Keeps only bits 4 to 7 of the mode (mask 0xf0) before comparing, so the given value must
        // be expressed in those bits.
        return (getSoftInputMode(activity) & 0xf0) == softInputState;
    }

    public static boolean hasSoftInputAdjust(Activity activity,
                                             int softInputAdjust) {
        // Keeps only the low four bits (mask 0xf) before comparing.
        return (getSoftInputMode(activity) & 0xf) == softInputAdjust;
    }

    public static void setSoftInputMode2(Activity activity, final int mode) {

        if (activity != null) {
            activity.getWindow().setSoftInputMode(mode);
        }

    }

    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            try {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly; with no focused
                // view getCurrentFocus is null and the exception is swallowed.
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                // 无焦点视图时忽略
            }
        }
    }

    public static void hideKeyboardDelayed(final View view, long delay) {

        // The hide runs later through a new HideKeyboardHandler holding the view, so a caller can
        // hide the keyboard after a layout or focus change has settled.
        new HideKeyboardHandler(view).sendEmptyMessageDelayed(0, delay);

    }

    public static void hideSoftInput(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) ApplicationInit.appContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 hides the keyboard whether it was shown implicitly or on purpose.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
        }

    }

    public static void showKeyboardDelayed(final View view, long delay) {

        new ShowKeyboardHandler(view).sendEmptyMessageDelayed(0, delay);

    }

    public static void showKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) ApplicationInit.appContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is shown only when the input method already reports that it is
            // accepting text; otherwise the call does nothing.
            if(imm.isAcceptingText()) {
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    /**
     * 强制显示输入法键盘
     *
     * @param context
     * @param view
     */
    public static void forceShowKeyboard(Context context, View view, boolean reverse) {
        if (context == null || view == null)
            return;

        final InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Calls both showSoftInput and toggleSoftInput so the keyboard comes up even when the
        // first call alone has no effect.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        imm
                .toggleSoftInput(
                        InputMethodManager.SHOW_FORCED,
                        InputMethodManager.HIDE_IMPLICIT_ONLY);

        if (reverse) {
            // With reverse set, a ToggleKeyboardHandler message for the view is sent 250 ms later.
            new ToggleKeyboardHandler(view).sendEmptyMessageDelayed(0, 250);
        }
    }

    public static boolean checkShelfSpace(long expect, int messageResId) {
        // expect is in kilobytes and is turned into bytes here; for example 500 becomes 512,000
        // bytes.
        boolean enough = FileStorage.hasEnoughSpace(expect * 1024);
        if (!enough) {
            // 0 means the caller gave no message, so the default not-enough-space text is shown.
            if (messageResId == 0) {
                messageResId = R.string.availale_not_enough_shelf;
            }

            ToastUtil.show(messageResId);
        }

        return enough;
    }

    public static void clearTable(SQLiteDatabase db, String tableName) {
        try {
            // A null where clause deletes every row but keeps the table; any failure is logged at
            // debug level only.
            db.delete(tableName, null, null);
        } catch (Exception e2) {
            Logger.debug(e2);
        }
    }

    /**
     * 转意字符处理
     *
     * @param s
     * @return
     */
    public static String escapeChars(String s) {
        if (!TextUtils.isEmpty(s)) {
            String temp = s;
            for (String symbol : REPLACE_CHARS) {
                // Puts a literal backslash before each listed character; for example "a_b%"
                // becomes "a\_b\%". The doubled backslash is needed because replaceAll treats the
                // replacement string's backslash as an escape.
                temp = temp.replaceAll(symbol, "\\\\" + symbol);
            }

            return temp;
        }
        return s;
    }

    public static String getNightModeLabel() {
        // Produces "<day or night label>_<custom color label>", the same composite that
        // normalizeThemeName and isThemeLabel recognise.
        String day = ApplicationInit.appContext.getString(ReadSettings.getInstance().isDayMode() ? R.string.set_label_day : R.string.set_label_night);
        String cc = ApplicationInit.appContext.getString(R.string.custom_color);
        day += ("_" + cc);
        return day;
    }

    /**
     * 统一"日夜间"标签为"自定义色彩"
     *
     * @param label
     * @return
     */
    public static String normalizeThemeName(String label) {
        String customColor = ApplicationInit.appContext.getString(R.string.custom_color);
        String dayMode = ApplicationInit.appContext.getString(R.string.set_label_day);
        dayMode += ("_" + customColor);
        String nightMode = ApplicationInit.appContext.getString(R.string.set_label_night);
        nightMode += ("_" + customColor);
        // Both composites map to the bare custom-colour label; any other string, including null,
        // comes back unchanged.
        if (dayMode.equals(label) || nightMode.equals(label)) {
            return customColor;
        }
        return label;
    }

    public static boolean isThemeLabel(String label) {
        boolean is = false;
        if (null != label) {
            String customColor = ApplicationInit.appContext.getString(R.string.custom_color);
            String dayMode = ApplicationInit.appContext.getString(R.string.set_label_day);
            dayMode += ("_" + customColor);
            String nightMode = ApplicationInit.appContext.getString(R.string.set_label_night);
            nightMode += ("_" + customColor);
            // True for the bare custom-colour label or either day or night composite; null gives
            // false.
            if (label.equals(customColor) || label.equals(dayMode) ||
                    label.equals(nightMode)) {
                is = true;
            }
        }
        return is;
    }

    /**
     * 去掉文件扩展名
     *
     * @param fileName
     * @return
     */
    public static String stripExtension(String fileName) {
        // Cuts at the last dot, so "a.b.txt" gives "a.b" and ".hidden" gives ""; a name without a
        // dot is returned as is.
        int extremeIndex = fileName.lastIndexOf('.');
        if (extremeIndex >= 0) {
            return fileName.substring(0, extremeIndex);
        }
        return fileName;
    }

    /**
     * 检查APP否处于后台
     *
     * @return
     */
    public static boolean isAppInBackground() {
        boolean isInBackGround = false;
        // Checks the first running process whose name equals the package name; if none matches,
        // the result stays false.
        ActivityManager am = (ActivityManager) ApplicationInit.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
            if (info.processName.equals(ApplicationInit.appContext.getPackageName())) {
                // Only IMPORTANCE_BACKGROUND counts as background; any other importance, such as
                // visible or service, is treated as foreground.
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    isInBackGround = true;
                } else {
                    isInBackGround = false;
                    Logger.info(String.format("Foreground App:%s", info.processName));
                }

                break;
            }
        }

        if (isInBackGround) {
            Logger.info(String.format("Background App: %s", ApplicationInit.appContext.getPackageName()));
        }

        return isInBackGround;
    }

    /**
     * 异步加载图片并改变图片大小
     *
     * @param imageUrl
     * @param imageView
     */
    public static void loadImageAsync(String imageUrl, ImageView imageView, int width, int height) {
        if (TextUtils.isEmpty(imageUrl))
            return;

        // Each call starts its own thread, and the callback wrapping the view receives the result.
        ImageLoadCallback listener = new ImageLoadCallback(imageView);
        ImageLoadThread thread = new ImageLoadThread(imageUrl, width, height, listener);

        thread.start();
    }

    /**
     * 同步加载图片并改变图片大小
     *
     * @param imageUrl
     * @return
     */
    public static Bitmap loadBitmap(String imageUrl, int width, int height) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }

        Bitmap bitmap = null;
        try {
            // A null stream means openUrlStream already failed and logged, so there is nothing to
            // decode.
            InputStream is = AppHelper.openUrlStream(imageUrl);
            if (is == null)
                return null;

            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int count;
            int total = 0;
            // The whole response is buffered in memory first, because the bytes are decoded twice
            // below.
            while ((count = is.read(b)) != -1) {
                bs.write(b, 0, count);
                bs.flush();
                total += count;
            }
            is.close();
            byte[] buffer = bs.toByteArray();

            // 获得图片的宽、高
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only reads the image size into options and allocates no pixels.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeByteArray( buffer, 0, buffer.length, options);

            options.inJustDecodeBounds = false;
            // ARGB_4444 halves memory compared with ARGB_8888 at the cost of colour depth.
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;

            try {
                Bitmap decoded = BitmapFactory.decodeByteArray(buffer, 0,
                        buffer.length, options);
                // A non-positive width or height makes the result null even when decoding
                // succeeded; matching sizes return the decoded bitmap as is.
                if (decoded != null && width > 0 && height > 0) {
                    if (decoded.getWidth() != width
                            || decoded.getHeight() != height) {
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(
                                decoded, width,
                                height, true);
                        bitmap = scaledBitmap;
                        // The unscaled bitmap is recycled once the scaled copy exists, so only the
                        // returned bitmap stays alive.
                        decoded.recycle();
                    } else {
                        bitmap = decoded;
                    }
                } else {
                    bitmap = null;
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        } catch (Exception e) {
            Logger.e(e);
        }

        return bitmap;
    }

    public static InputStream openUrlStream(String urlString)
            throws MalformedURLException, IOException {

        InputStream is = null;
        // Every exception, including network failure, is caught and logged, so callers get null
        // instead of an exception despite the throws clause.
        try {
            DefaultHttpClient httpclient = new DefaultHttpClient();
            // Prepare a request object
            HttpGet httpget = new HttpGet(urlString);
            // Execute the request
            HttpResponse response = httpclient.execute(httpget);

            // Only status 200 returns the first response; any other status triggers one retry on
            // the host that NetWriter.replaceUrlHost gives.
            if (response.getStatusLine().getStatusCode() == 200) {
                is = response.getEntity().getContent();
            } else {
                String replaceUrl = NetWriter.replaceUrlHost(urlString);

                // Prepare a request object
                httpget = new HttpGet(replaceUrl);
                // Execute the request
                response = httpclient.execute(httpget);
                // When the retry also fails, the original host is reported through
                // reportUrlReplace, yet its response body is still returned, so callers can
                // receive an error page's content.
                if (response.getStatusLine().getStatusCode() != 200) {
                    try {
                        String host = new URL(urlString).getHost();
                        AppHelper.reportUrlReplace(host, urlString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                is = response.getEntity().getContent();
            }
        } catch (Exception e) {
            Logger.debug(e);
        }
        return is;
    }

    /**
     * 获取应用的版本
     *
     * @return
     */
    public static int getVersionCodeOf(String packageName) {
        // Returns 0 when the package is not installed, so 0 also means "absent".
        int version = 0;
        try {
            PackageManager manager = ApplicationInit.appContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            version = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static boolean isVersionNewer(String packageName, String newVersionString) {
        // Starts as true, so a missing package makes the method report the new version as newer.
        boolean newer = true;
        try {
            PackageManager manager = ApplicationInit.appContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            String version = info.versionName;

            // The names are compared part by part, numerically where both parts are digits, and a
            // null new version gives false.
            if (newVersionString != null && compareVersionNames(newVersionString, version) > 0) {
                return true;
            }
            newer = false;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return newer;
    }

    public static int compareVersionNames(String a, String b) {
        // Splits on literal dots, padding the shorter name with "0" parts; for example "1.0" and
        // "1" compare equal.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i].trim() : "0";
            String y = i < pb.length ? pb[i].trim() : "0";
            int c;
            // Digit-only parts compare as numbers through BigInteger, so "1.10" is greater than
            // "1.9" and very long parts cannot overflow.
            if (x.matches("\\d+") && y.matches("\\d+")) {
                c = new BigInteger(x).compareTo(new BigInteger(y));
            } else {
                // Any non-numeric part falls back to case-insensitive text order; for example "2a"
                // against "2" gives a positive result.
                c = x.compareToIgnoreCase(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * 检测微信安装
     *
     * @return
     */
    public static boolean isWeChatInstalled() {
        // Checks the fixed package id given here through isPackageInstalled.
        return isPackageInstalled(ApplicationInit.appContext, "com.tencent.mm");
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            if (info != null) {
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.debug(e);
        }

        return installed;
    }

    public static void installApk(Context context, String filePath) {
        if (context != null) {
            Intent intent = new Intent();
            // NEW_TASK is required because the context may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + filePath),
                    "application/vnd.android.package-archive");
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static void uninstallPackage(Context context, String packageName) {
        if (context != null) {
            // ACTION_DELETE with a "package:" URI asks the system to uninstall that package;
            // unlike installApk, a start failure here is not caught.
            Uri packageUri = Uri.parse("package:" + packageName);
            Intent uninstallIntent =
                    new Intent(Intent.ACTION_DELETE, packageUri);
            context.startActivity(uninstallIntent);

        }
    }

    /**
     * 外部打开URL
     * @param activity
     * @param uri
     */
    public static void openUrl(Activity activity, String uri, boolean pushEnable) {
        if (!TextUtils.isEmpty(uri)) {
            // ActionDispatcher gets the first chance; when it reports the URI as handled, no
            // browser page opens.
            if (ActionDispatcher.from(activity).dispatch(null, uri, null, null, pushEnable)) return;
            Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
            if (uri.startsWith("www."))
                uri = "http://" + uri;
            // The URL travels encoded in the "code_visit_url" extra, so the receiving activity has
            // to decode it.
            String url = UrlCodec.encode(uri);
            intent.putExtra("code_visit_url", url);

            activity.startActivity(intent);
        }
    }

    /**
     * 应用内部打开URL
     * @param activity
     * @param uri
     */
    public static void openUrlInternal(Activity activity, String uri, boolean webEnable) {
        ActionDispatcher.from(activity).dispatch(null, uri, null, null, webEnable);
    }

    /**
     * 以REORDER_TO_FRONT方式启动Activity
     *
     * @param context
     * @param clazz
     */
    public static void bringActivityToFront(Context context, Class<?> clazz) {
        Intent intent = new Intent(context, clazz);
        // REORDER_TO_FRONT moves an existing instance of the activity to the top instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    public static void hideActionBar(Activity activity) {
        try {
            // Found by reflection so the code runs where getActionBar is missing or returns null;
            // both cases end in an exception that is only logged.
            Object actionBar = Activity.class.getMethod("getActionBar").invoke(activity);
            actionBar.getClass().getMethod("hide").invoke(actionBar);
        } catch (Exception e) {
            Logger.debug(e);
        }
    }

    /**
     * 仅对指定机型隐藏导航栏
     *
     * @param view
     */
    public static void hideNavigationForModels(View view) {
        // Only the two listed device models get their navigation bar hidden.
        if (Build.MODEL.equals("M040") || Build.MODEL.equals("M351")) {
            hideNavigationBar(view);
        }
    }

    public static void hideNavigationBar(View view) {
        try {
            // Both the method and the flag are looked up by reflection, so on a platform without
            // them the call is logged and skipped.
            View.class.getMethod("setSystemUiVisibility", int.class)
                    .invoke(view, View.class.getField("SYSTEM_UI_FLAG_HIDE_NAVIGATION").get(null));
        } catch (Exception e) {
            Logger.debug(e);
        }
    }

    /**
     * 通过反射修改ProgressBar的int字段
     *
     * @param bar
     * @param fieldName
     * @param value
     */
    public static void setProgressBarField(ProgressBar bar, String fieldName, int value) {
        if (bar != null) {
            try {
                // getDeclaredField sees only fields declared on ProgressBar itself, not inherited
                // ones; any failure, including a wrong name or type, is ignored.
                Field declaredField = ProgressBar.class.getDeclaredField(fieldName);
                if (declaredField != null) {
                    declaredField.setAccessible(true);
                    declaredField.setInt(bar, value);
                }
            } catch (Exception e) {
                // 反射失败时忽略
            }
        }
    }

    public static final boolean isKeyguardLocked(Context context) {
        // Same lock test as isScreenLocked, but uses the given context instead of the application
        // context.
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
    }

    public static final boolean isScreenLocked() {
        return ((KeyguardManager) ApplicationInit.appContext.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
    }

    public static final void setState(int key, int value) {
        // These three wrappers only forward to StateFlags, whose storage they share.
        StateFlags.set(key, value);
    }

    public static final boolean checkState(int key, int value) {
        return StateFlags.check(key, value);
    }

    public static final boolean isStateSet(int key) {
        return StateFlags.isSet(key);
    }

    public static final boolean isBitmapValid(Drawable drawable) {
        // Non-null drawables must be BitmapDrawable; any other type makes the cast throw
        // ClassCastException.
        return drawable != null && ((BitmapDrawable) drawable).getBitmap() != null
                && !((BitmapDrawable) drawable).getBitmap().isRecycled();
    }

    public static final boolean isNdFile(File file) {
        // Compares the lower-cased absolute path, so ".NDL" and ".ndb" both match.
        String path = file.getAbsolutePath().toLowerCase();
        return path.endsWith(".ndl") || path.endsWith(".ndb");
    }
    
    /**********************************************************************
     * 将dip或dp值转换为px值，保证尺寸大小不变
     * 
     * @param dipValue
     * @return
     **********************************************************************/
    public static int dipToPxByDensity(float dipValue) {
        final float scale = ApplicationInit.appContext.getResources()
                .getDisplayMetrics().density;
        // Rounds to the nearest pixel; for example density 1.5 and 10 dp give 15.5, truncated to
        // 15.
        return (int) (dipValue * scale + 0.5f);
    }
    
    /**********************************************************************
     * 将px值转换为dip或dp值，保证尺寸大小不变
     * 
     * @param pxValue
     * @return
     **********************************************************************/
    public static int pxToDipByDensity(float pxValue) {
        final float scale = ApplicationInit.appContext.getResources()
                .getDisplayMetrics().density;
        // The inverse of dipToPxByDensity; for example 45 px at density 1.5 gives 30 dp.
        return (int) (pxValue / scale + 0.5f);
    }
    
    public static float toPixels(int unit, float value) {
        // Any TypedValue unit works, but unlike dipToPixel this needs appContext to be set.
        return TypedValue.applyDimension(unit, value, ApplicationInit.appContext.getResources().getDisplayMetrics());
    }

    // Hardware Acceleration
    private static final String FLAG_HARDWARE_ACCELERATED = "FLAG_HARDWARE_ACCELERATED";
    private static final String METHOD_setLayerType = "setLayerType";
    private static final String METHOD_isHardwareAccelerated = "isHardwareAccelerated";

    public static void enableHardwareAcceleration(Window window) {
        // API 11 is checked first; below it the method returns without trying.
        if (window != null && Build.VERSION.SDK_INT >= 11) {
            try {
                LinearLayout.LayoutParams dummyViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                // The flag is read by reflection; because the field is static, the LayoutParams
                // object handed to getInt is ignored.
                Field field = WindowManager.LayoutParams.class.getField(FLAG_HARDWARE_ACCELERATED);
                final int flag = field.getInt(dummyViewLayoutParams);
                // Passing the flag as both value and mask sets only that bit and leaves the other
                // window flags alone.
                window.setFlags(flag, flag);
            } catch (Exception e) {
                Logger.e("** Older OS, no HW acceleration anyway! **");
            }
        }
    }

    public static void setLayerType(View view, int layerType) {
        setLayerTypeWithPaint(view, layerType, null);
    }

    public static void setLayerTypeWithPaint(View view, int layerType, Paint paint) {
        if (view != null && Build.VERSION.SDK_INT >= 11) {
            try {
                // Matches the View.setLayerType(int, Paint) signature; the int is auto-boxed on
                // invoke and a null Paint is allowed.
                Class<?>[] paramTypes = new Class<?>[2];
                paramTypes[0] = Integer.TYPE;
                paramTypes[1] = Paint.class;
                Method method = View.class.getMethod(METHOD_setLayerType, paramTypes);
                method.invoke(view, layerType, paint);
            } catch (NoSuchMethodException e) {
                Logger.e("** Older OS, no HW acceleration anyway! **");
            } catch (Exception e) {
                Logger.debug(e);
            }
        }
    }

    public static boolean isViewHardwareAccelerated(View view) {
        if (view != null && Build.VERSION.SDK_INT >= 11) {
            try {
                Method method = View.class.getMethod(METHOD_isHardwareAccelerated);
                // Any failure, or an API level below 11, falls through to false, so "not
                // accelerated" also covers "unknown".
                return (Boolean) method.invoke(view);
            } catch (NoSuchMethodException e) {
                Logger.e("** Older OS, no HW acceleration anyway! **");
            } catch (Exception e) {
                Logger.debug(e);
            }
        }

        return false;
    }

    public static boolean isCanvasHardwareAccelerated(Canvas canvas) {
        if (canvas != null && Build.VERSION.SDK_INT >= 11) {
            try {
                Method method = Canvas.class.getMethod(METHOD_isHardwareAccelerated);
                return (Boolean) method.invoke(canvas);
            } catch (NoSuchMethodException e) {
                Logger.e("** Older OS, no HW acceleration anyway! **");
            } catch (Exception e) {
                Logger.debug(e);
            }
        }

        return false;
    }

    /**
     * Touch event 超出屏幕边框范围，范围以屏幕尺寸为边框
     *
     * @param event
     * @return
     */
    public static boolean isTouchOutOfBounds(MotionEvent event) {
        return isTouchOutside(event, 0);
    }

    /**
     * Touch event 超出屏幕边框范围，范围以屏幕尺寸为边框
     *
     * @param event
     * @return
     */
    public static boolean isTouchOutside(MotionEvent event, int tolerance) {
        if (event != null) {
            int pointerCount = event.getPointerCount();
            ScreenSize screenSize = ScreenSize.getScreenSize();
            for (int i = 0; i < pointerCount; ++i) {
                float x = event.getX(i);
                float y = event.getY(i);

                // Any pointer within tolerance of an edge counts; for example with width 1080 and
                // tolerance 20, x = 1065 exceeds 1060 and returns true at once.
                if (x > screenSize.width - tolerance || x < tolerance ||
                        y > screenSize.height - tolerance || y < tolerance) {
                    Logger.e("** E.R.R.O.R **");

                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 检查文件头是否为GIF8，并根据第8个字节判断
     *
     * @param filePath
     * @return
     */
    public static boolean isGifFile(String filePath) {
        boolean isGif = false;

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            // Only the first 16 bytes are read; a shorter file leaves zeros, which fail the checks
            // below, and any I/O error gives false.
            byte[] buf = new byte[16];
            fis.read(buf);

            // 开始校验
            if (buf[0] == (byte) 'G' && buf[1] == (byte) 'I'
                    && buf[2] == (byte) 'F' && buf[3] == (byte) '8') {
                // Besides the four-byte "GIF8" prefix, the byte at index 7 must be at least 2.
                if (buf[7] >= 2) {
                    isGif = true;
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Logger.e(e);
                }
                fis = null;
            }
        }

        return isGif;
    }

    /**
     * Launch Home Activity
     *
     * @param context
     */
    public static void launchHomeActivity(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The component is named by class-name string within this package instead of a class
        // literal.
        ComponentName componentName = new ComponentName(context.getPackageName(), "com.tormelin.home.Changdu");
        intent.setComponent(componentName);
        // RESET_TASK_IF_NEEDED with NEW_TASK acts like a launcher tap: it brings the app's task
        // forward, or starts it, from any context.
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 统一封装打开Activity
     *
     * @param context
     * @param openUrl
     */
    public static final void openActivityByUrl(Context context, String openUrl) {
        if (context == null || TextUtils.isEmpty(openUrl))
            return;


        // The target class comes from resolveActivityClass and the raw URL goes into
        // "code_visit_url"; null context or empty URL does nothing.
        Intent intent = new Intent(context, resolveActivityClass(openUrl));
        intent.putExtra("code_visit_url", openUrl);
        context.startActivity(intent);
    }

    /**
     * 跳转到主页
     *
     * @param context
     * @param openUrl
     */
    public static final void openHomeWithUrl(Context context, String openUrl) {
        if (context == null || TextUtils.isEmpty(openUrl))
            return;

        Intent intent = new Intent(context, Changdu.class);
        // REORDER_TO_FRONT reuses an existing home activity, which receives the URL in the
        // "intent_url" extra.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("intent_url", openUrl);
        context.startActivity(intent);
    }

    /**
     * 构造阅读地址
     *
     * @param type
     * @param id
     * @return
     */
    public static final String buildReadByteUrl(int type, String id) {
        // The three parameters are appended in this order and dstat is always false.
        NetWriter builder = new NetWriter();
        builder.append("id", id);
        builder.append("type", type);
        builder.append("dstat", false);
        // The read URL is built for id 8001 and wrapped, as it is, in an ndaction:readbyte(...)
        // string.
        return "ndaction:readbyte(" + ZoneConfigManager.passThroughUrl(builder.url(8001)) + ")";
    }

    public static boolean isNotBookShelf(Activity activity) {
        boolean result = false;
        // A null activity gives false, so only a real activity that is not the bookshelf gives
        // true.
        if (activity != null && !(activity instanceof BookShelfActivity)) {
            result = true;
        }

        return result;
    }

    public static boolean isTextViewer(Activity activity, int type) {
        TextViewerActivity textActivity = null;

        // On model "M032" the result is always false; elsewhere it is true only for a
        // TextViewerActivity, and the type argument does not affect the result.
        if (!Build.MODEL.equals("M032")) {
            if (activity != null && activity instanceof TextViewerActivity) {
                textActivity = (TextViewerActivity) activity;
            }
        }
        return textActivity != null;
    }

    /**
     * 根据URL确定要启动的页面
     * @param url
     * @return
     */
    public static Class<? extends Activity> resolveActivityClass(String url) {
        // Returns StyleActivity for every URL.
        return StyleActivity.class;
    }

    public static float[] ensureFloatCapacity(float[] currentArray, int newSize) {
        float[] temp;

        if (null == currentArray) {
            temp = new float[newSize];
        } else if (currentArray.length < newSize) {
            // Grows to twice the requested size to leave headroom; for example length 4 and
            // newSize 6 give a new array of 12, with the first 4 values copied and the rest 0.
            temp = new float[newSize * 2];

            for (int i = 0, length = currentArray.length; i < length; ++i) {
                temp[i] = currentArray[i];
            }
        } else {
            temp = currentArray;
        }

        return temp;
    }

    public final static boolean isMainLooper() {
        // False on any thread without a looper, and on any thread other than the main one.
        return (Looper.myLooper() == Looper.getMainLooper());
    }

    /***********************************************************************************************
     * 格式化提示信息的时间
     *
     * @param time
     ***********************************************************************************************/
    public static String formatTime(long time) {
        String timeText = "";

        // The shared RelativeDateFormat is built on first use under the class lock; formatDateText
        // uses the same instance with the same two patterns.
        if (dateFormatter == null) {
            synchronized (AppHelper.class) {
                if (dateFormatter == null) {
                    dateFormatter = new RelativeDateFormat("## HH:mm", "MM-dd HH:mm");
                }
            }
        }

        timeText = dateFormatter.format(new Date(time));
        return timeText;
    }

    /**
     * 把时间从"yyyy-MM-dd HH:mm:ss"格式转成"MM-dd HH:mm"或"## HH:mm"格式
     *
     * @param date yyyy-MM-dd HH:mm:ss
     * @return MM-dd HH:mm or ## HH:mm
     */
    public static String formatDateText(String date) {
        String timeText = "";

        if (!TextUtils.isEmpty(date)) {
            // The input must match "yyyy-MM-dd HH:mm:ss"; a parse failure is logged and "" is
            // returned, and empty input also gives "".
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date d = formatter.parse(date);
                if (d != null) {
                    if (dateFormatter == null) {
                        synchronized (AppHelper.class) {
                            if (dateFormatter == null) {
                                dateFormatter = new RelativeDateFormat("## HH:mm", "MM-dd HH:mm");
                            }
                        }
                    }
                    timeText = dateFormatter.format(d);
                }
            } catch (ParseException e) {
                Logger.e(e);
            }
        }

        return timeText;
    }


    /***********************************************************************************************
     *
     * @param timeString
     * @return
     ***********************************************************************************************/
    public static String formatRelativeDay(String timeString) {
        String time = "";
        try {
            long second = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
                    timeString).getTime();
            Calendar calendar = Calendar.getInstance();
            // dd is the time elapsed since today's midnight in ms; for example at 10:00:00 it is
            // 36,000,000.
            long dd = (calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar
                    .get(Calendar.MINUTE) * 60 + calendar
                    .get(Calendar.SECOND)) * 1000;
            long now = calendar.getTimeInMillis();
            // With now at 10:00, 23:00 yesterday lies 39,600,000 ms back: not below dd, but below
            // dd plus one day, so it gets the "yesterday" label. A future time gives a negative
            // gap and counts as today.
            if (now - second < dd) {
                time = "今天："
                        + AppHelper.formatDate("HH:mm", AppHelper.parseDate(
                            "yyyy-MM-dd HH:mm:ss", timeString));
            } else if (now - second < dd + 24 * 60 * 60 * 1000) {
                time = "昨天："
                        + AppHelper.formatDate("HH:mm", AppHelper.parseDate(
                            "yyyy-MM-dd HH:mm:ss", timeString));
            } else if (now - second < dd + 2 * 24 * 60 * 60 * 1000) {
                time = "前天："
                        + AppHelper.formatDate("HH:mm", AppHelper.parseDate(
                            "yyyy-MM-dd HH:mm:ss", timeString));
            } else {
                time = AppHelper.formatDate("yyyy-MM-dd HH:mm", AppHelper.parseDate(
                        "yyyy-MM-dd HH:mm:ss", timeString));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }


    /**************************************************************
     * @param dateString
     * @return
     **************************************************************/
    public static Date parseDate(String pattern, String dateString) {
        Date date = null;
        if (null != dateString && !dateString.equals("")) {
            try {
                // Null, empty, or unparseable input all give null; parse failures are only
                // printed.
                date = new SimpleDateFormat(pattern).parse(dateString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    /**************************************************************
     *
     * @param fmt
     * @param date
     * @return
     **************************************************************/
    public static String formatDate(String fmt, Date date) {
        String info = "";
        try {
            if (null == date) {
                return info;
            }
            SimpleDateFormat sdf = new SimpleDateFormat(fmt);
            info = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    public static long parseDateMillis(String dateString, String pattern) {
        long result = 0;
        try {
            if (!TextUtils.isEmpty(dateString)) {
                DateFormat df = new SimpleDateFormat(pattern);
                // Parses twice with the same pattern; any ParseException, like empty input, leaves
                // 0.
                if (null != df.parse(dateString))
                    result = df.parse(dateString).getTime();
            }
        } catch (ParseException e) {
            Logger.e(e);
        }
        return result;
    }

    public static String formatFileSize(float fileSize) {
        String sizeText = "";
        // Input is in bytes; below 1 MiB the KB value is floored at 0.01, so 0 gives "0.01 KB" and
        // 1536 gives "1.50 KB"; 3,145,728 gives "3.00 MB". String.format uses the default locale,
        // so the decimal mark can be a comma.
        if (fileSize < 1 * 1024 * 1024) {
            sizeText =String.format("%.2f KB", Math.max(0.01f, fileSize / 1024));
        } else if (fileSize < 1 * 1024 * 1024 * 1024) {
            sizeText = String.format("%.2f MB", fileSize / (1024 * 1024));
        } else {
            sizeText =String.format("%.2f GB", fileSize / (1024 * 1024 * 1024));
        }

        return sizeText;
    }

    /**
     * 生成UUID
     *
     * @return
     */
    public static String getOrCreateUuid() {
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // Once a value is stored it is returned forever, so the id stays stable across launches.
        String uuid = sp.getString("autoUUID", null);
        if (uuid == null) {
            uuid = DeviceInfo.getImei();
            // 如果设备标识未获取到，通过randomUUID获取
            if (TextUtils.isEmpty(uuid)
                    || uuid.compareToIgnoreCase("00000000") == 0
                    || uuid.compareToIgnoreCase("000000000000000") == 0
                    || uuid.compareToIgnoreCase("Unknown") == 0
                    || uuid.compareToIgnoreCase("0") == 0) {
                // A random UUID replaces an empty device value or one of the listed placeholder
                // values.
                uuid = UUID.randomUUID().toString();
                Log.e("UUID", "randomUUID():" + uuid);
            }
            // Saved right away so later calls return this same value.
            saveUuid(uuid);
        }

        return uuid;
    }

    /**
     * 保存UUID
     *
     * @param uuid
     */
    public static void saveUuid(String uuid) {
        SharedPreferences mq = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mq.edit();
        editor.putString("autoUUID", uuid);
        editor.commit();
    }

    /**
     * 获取MQ优先级
     * @return
     */
    public static int getMqPriority() {
        // Defaults to 0 when no priority has been stored.
        return ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("mq_priority", 0);
    }

    /**
     * MQ优先级设置
     * @param priority
     */
    public static void setMqPriority(int priority) {
        SharedPreferences mq = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mq.edit();
        editor.putInt("mq_priority", priority);
        editor.commit();
    }

    /**
     * 统一处理JS参数编码
     * @param text
     * @return
     */
    public static String wrapScriptArgs(String text) {
        if (null == text || text.equals("")) return "";

        // For "fn(a b)" only the text inside the outer parentheses is encoded and wrapped in
        // quotes, giving "fn('" + encoded "a b" + "')".
        int firstIndex = text.indexOf('(');
        if (firstIndex > 0) {
            int lastIndex = text.lastIndexOf(')');
            // A '(' with no later ')' leaves the text unchanged; when '(' is absent or is the
            // first character, the whole text is encoded instead.
            if (lastIndex > firstIndex) {
                text = text.substring(0, firstIndex).trim() + "('"
                + UrlCodec.encode(text.substring(firstIndex + 1, lastIndex).trim())
                + "')";
            }
        } else text = UrlCodec.encode(text);

        return text;
    }

    /**
     * 是否当天已经同步
     *
     * @return
     */
    public static boolean isSyncedToday() {
        String date = AppPaths.getLastSyncDate();
        if (!TextUtils.isEmpty(date)) {
            // Compares the stored sync date with today's "yyyy-MM-dd" ignoring case; a missing
            // date counts as not synced.
            return date.equalsIgnoreCase(new SimpleDateFormat("yyyy-MM-dd")
                    .format(new Date(System.currentTimeMillis())));
        }

        return false;
    }

    public static String getNetworkTypeName(String subscriberId) {
        // Null or empty input gives a single space, not an empty string.
        if (subscriberId == null || subscriberId.equals("")) {
            return " ";
        }

        return subscriberId;
    }

    public static String passThrough(String url) {
    	boolean isUnicom = ApplicationInit.isUnicomUser;
    	return url;
    }

    /**
     * 统一重启
     *
     * @param activity
     */
    public static void startMainIfSingle(Activity activity, boolean reserve) {
        // 只有1个Activity时，直接启动
        if (ActivityStack.getInstance().getActivityCount() <= 1) {
            // Runs only when the activity stack holds at most one activity; it starts the home
            // activity as a launcher entry with a boolean extra set to true, and the reserve
            // argument is not read.
            Intent intent = new Intent(activity, Changdu.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.putExtra("isFromRabbitMq", true);
            activity.startActivity(intent);
        }
    }

    /**
     * 兼容处理ndaction协议
     *
     * @param actionUrl: 协议串
     * @return
     */
    public static String parseReadOnlineUrl(String actionUrl) {
        String result = null;
        if (!TextUtils.isEmpty(actionUrl)) {
            actionUrl = actionUrl.trim();
            // For an ndaction string, the text between a '(' past the first character of the
            // trimmed remainder and the last ')' replaces actionUrl.
            if (actionUrl.startsWith("ndaction:readonline")) {
                //得到:(开始)的参数
                String params = actionUrl.substring("ndaction:readonline".length(), actionUrl.length()).trim();
                //再次处理参数，得到真正的参数
                int index = params.indexOf('(');
                if (index > 0) {
                    int lastIndex = params.lastIndexOf(')');

                    if (lastIndex > index) actionUrl = params.substring(index + 1, lastIndex);
                }
            }
            String params = actionUrl.trim();

            //解析传递的url参数
            if (params.startsWith("http")) {
                int index = params.indexOf('&');
                if (index > 0) result = params.substring(index);
            }
            if (!TextUtils.isEmpty(result)) {
                //bookid去掉
                int index = result.indexOf("&bookid=");
                // bookid is dropped only when another '&' follows it, so the example becomes
                // "&siteid=2&c=3"; a trailing bookid stays.
                if (index > -1) {
                    index = result.indexOf("&", index + 1);
                    if (index > 0) {
                        result = result.replace(result.substring(result.indexOf("&bookid="), index), "");
                    }
                }
                //siteid去掉
                index = result.indexOf("&siteid=");
                // siteid is dropped up to the next '&' or the end, so the example ends as "&c=3".
                if (index > -1) {
                    int endIndex = result.indexOf("&", index + 1);
                    result = result.replace(result.substring(result.indexOf("&siteid="), endIndex > 0 ? endIndex : result.length()), "");
                }
            }
        }


        return result;

    }

    /**
     * Records an analytics event under its numeric id, with the value as its label.
     */
    public static void trackEvent(int eventId, int value) {
        // Both numbers are sent as strings, the id as the event name and the value as its label.
        EventTracker.trackEventWithLabel(ApplicationInit.appContext, String.valueOf(eventId), String.valueOf(value));
    }

    /**
     * 上报url替换次数
     *
     * @param host
     */
    public static void reportUrlReplace(String host, String url) {
        // Each report carries host, network type, device model, app version ("0" if the lookup
        // fails) and the lower-cased actionid from the URL, under the event "url_replace_count".
        Map<String, String> map = new HashMap<String, String>();

        map.put("host", host);
        map.put("network", getNetworkTypeName());
        map.put("model", Build.MODEL);
        int appVersionCode = 0;
        try {
            appVersionCode = ApplicationInit.appContext.getPackageManager()
                    .getPackageInfo(ApplicationInit.appContext.getPackageName(), 0).versionCode;
            map.put("version", String.valueOf(appVersionCode));
        } catch (PackageManager.NameNotFoundException e) {
            map.put("version", "0");
            e.printStackTrace();
        }

        String actionId = extractActionId(url);
        map.put("ActionId", actionId);
        EventTracker.trackEventWithParams(ApplicationInit.appContext, "url_replace_count", map);
    }

    /**
     * 检测是否友盟host
     *
     * @param url
     * @return
     */
    public static boolean isUmengHost(String url) {
        Boolean result = false;
        // With no host map or an empty one, the answer is false.
        if (NetWriter.GeUmengHost() != null && NetWriter.GeUmengHost().size() > 0) {
            Iterator<?> iter = NetWriter.GeUmengHost().entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Object keyObj = entry.getKey();

                String host = HTTP_PREFIX + keyObj;
                if (url.startsWith(host)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public static final String HTTP_PREFIX = "http://";

    public static String getNetworkTypeName() {
        ConnectivityManager cm = (ConnectivityManager) ApplicationInit.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        // Gives "type|subtype", for example "MOBILE|LTE", or "unknown" with no active network.
        return null != info ? new StringBuilder(String.valueOf(info.getTypeName())).append("|").append(info.getSubtypeName()).toString() : "unknown";
    }

    /**
     * ActionId提取
     *
     * @param url
     * @return
     */
    public static String extractActionId(String url) {
        String actionId = "";
        // Matches actionid after "?" or one or more "&"; for example "a?ActionId=12&b" gives "12".
        Pattern pattern = Pattern.compile("(\\?|&+)(actionid)=([^&]*)");
        // The URL is lower-cased first, so the key matches in any case but the value also comes
        // back lower-cased.
        Matcher matcher = pattern.matcher(url.toLowerCase());
        if (matcher.find()) {
            actionId = matcher.group(3);
        }

        return actionId;
    }

    public static String formatTimeNow(long time) {
        // Formats with the default time zone and locale through formatMillis.
        return formatMillis(time, "yyyy-MM-dd HH:mm");
    }

    public static String formatMillis(long millis, String format) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(calendar.getTime());
    }

    public static String getUmengPushToken() {
        SharedPreferences mq = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);

        // The token is returned only when the last save recorded a failure (-1); success, or no
        // saved status, gives null.
        int status = mq.getInt("umeng_push_status", 0);
        if (status == -1) {
            return mq.getString("umeng_push_tokenId", "");
        }

        return null;

    }

    public static void setUmengPushToken(boolean success, String token) {
        SharedPreferences mq = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mq.edit();

        // Success stores status 1 only and keeps whatever token was saved before; failure stores
        // -1 together with the given token.
        if (success) {
            editor.putInt("umeng_push_status", 1);
            editor.commit();
        } else {
            editor.putInt("umeng_push_status", -1);
            editor.putString("umeng_push_tokenId", token);
            editor.commit();
        }
    }

    /**
     * 启动后台更新
     */
    public static void startBackgroundUpdate() {
        // PushManager's pulling flag is set before the thread starts, so a later call finds it set
        // and starts no second thread.
        if (!PushManager.getInstance(ApplicationInit.appContext).pulling) {
            PushManager.getInstance(ApplicationInit.appContext).pulling = true;
            BackgroundUpdateThread thread = new BackgroundUpdateThread();
            thread.start();
        }
    }

    /**
     * 是否为指定的应用包名之一
     *
     * @return
     */
    public static boolean isBookAppPackage(Context context) {
        String packageName = context.getPackageName();

        // Case-insensitive match against four fixed package names; any other package gives false.
        return packageName.compareToIgnoreCase("com.tormelin") == 0
                || packageName.compareToIgnoreCase("com.fenlevel.swreader") == 0
                || packageName.compareToIgnoreCase("com.tormelin.play") == 0
                || packageName.compareToIgnoreCase("com.fenlevel.swreader.play") == 0;
    }

    /***********************************************************************************************
     * 当天书店是否打开过
     *
     * @return
     ***********************************************************************************************/
    public static boolean isBookStoreOpenToday() {
        boolean result = false;

        SharedPreferences shared = ApplicationInit.appContext.getSharedPreferences("new_online_book_statu", Context.MODE_PRIVATE);
        String date = shared.getString("is_books_store_open_date", "");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        // Reading also records today: the first call of each day returns false and stores the
        // date, and later calls that day return true.
        if (TextUtils.isEmpty(date)) {
            shared.edit().putString("is_books_store_open_date", today).commit();
        } else if (date.equalsIgnoreCase(today)) {
            result = true;
        } else {
            shared.edit().putString("is_books_store_open_date", today).commit();
        }

        return result;
    }

    /**
     * 当天是否已经显示过签到提示
     *
     * @return
     */
    public static boolean isSignTipToday() {
        boolean result = false;

        SharedPreferences shared = ApplicationInit.appContext.getSharedPreferences("new_online_book_statu", Context.MODE_PRIVATE);
        String date = shared.getString("is_need_sign_tip", "");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        // Same once-per-day pattern as isBookStoreOpenToday, kept under its own key in the same
        // file.
        if (TextUtils.isEmpty(date)) {
            shared.edit().putString("is_need_sign_tip", today).commit();
        } else if (date.equalsIgnoreCase(today)) {
            result = true;
        } else {
            shared.edit().putString("is_need_sign_tip", today).commit();
        }

        return result;
    }

    public static boolean isSignTipEnabled() {
        SharedPreferences spf = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return spf.getBoolean("sign_tip", true);
    }

    public static void setSignTipEnabled(boolean showTip) {
        // Turning the tip off also cancels any sign notification already scheduled, before the
        // setting is saved.
        if (!showTip) {
            SignNotificationScheduler.cancelSignNotification();
        }

        SharedPreferences mq = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mq.edit();
        editor.putBoolean("sign_tip", showTip);
        editor.commit();
    }

    public static boolean isSuspendingSignShown() {
        SharedPreferences spf = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return spf.getBoolean("suspending_sign_show", true);
    }

    public static void setSuspendingSignShown(boolean showTip) {
        SharedPreferences mq = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mq.edit();
        editor.putBoolean("suspending_sign_show", showTip);
        editor.commit();
    }

    public static boolean isChatSuspendShown(boolean show) {
        SharedPreferences spf = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // The argument picks the key, and the defaults differ: the service key defaults to false,
        // the other to true.
        return show ? spf.getBoolean("suspending_chat_show_service", false) : spf.getBoolean("suspending_chat_show", true);
    }

    public static void setChatSuspendShown(boolean showTip, boolean service) {
        SharedPreferences mq = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mq.edit();
        // service selects which of the two keys setChatSuspendShown writes.
        if (service) editor.putBoolean("suspending_chat_show_service", showTip);
        else editor.putBoolean("suspending_chat_show", showTip);
        editor.commit();
    }

    /**
     * 十六进制字符串转换成字节数组
     *
     * @param str
     * @return
     */
    public static byte[] hexToBytes(String str) {
        if (str == null || str.equals("")) {
            return null;
        }
        str = str.toUpperCase();
        // Two hex characters make one byte; an odd final character is dropped. Lower case is
        // accepted because the string is upper-cased first; for example "1a" gives one byte 26.
        int length = str.length() / 2;
        char[] hexChars = str.toCharArray();
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The first character of each pair gives the high four bits and the second the low
            // four bits.
            bytes[i] = (byte) (hexCharToByte(hexChars[pos]) << 4 | hexCharToByte(hexChars[pos + 1]));
        }
        return bytes;
    }

    /**
     * Convert char to byte
     *
     * @param c char
     * @return byte
     */
    private static byte hexCharToByte(char c) {
        // The position of c in the upper-case hex digits; a character outside them gives -1.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static boolean isCmBookFlag(String cdbookid) {
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences("CMBOOK_INFO", Context.MODE_PRIVATE);
        // Flags are keyed by book id in "CMBOOK_INFO" and default to false.
        return prefs.getBoolean(cdbookid, false);
    }

    /**
     * 记录书籍标志
     *
     * @param key
     * @param state
     */
    public static void setCmBookFlag(String key, boolean state) {
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences("CMBOOK_INFO", Context.MODE_PRIVATE);

        prefs.edit().putBoolean(key, state).commit();
    }

    /**
     * 错误码对照
     *
     * @param errorCode
     * @return
     */
    public static String getCmErrorText(int errorCode) {
        int stringId = 0;

        // Codes -1000 to -1002 share one message; any code not listed keeps 0 and falls back
        // below.
        switch (errorCode) {
            case 404:
                stringId = R.string.cm_error_404;
                break;
            case 2006:
                stringId = R.string.cm_error_2006;
                break;
            case 2013:
                stringId = R.string.cm_error_2013;
                break;
            case 2016:
                stringId = R.string.cm_error_2016;
                break;
            case 3115:
                stringId = R.string.cm_error_3115;
                break;
            case 3999:
                stringId = R.string.cm_error_3999;
                break;
            case 4004:
                stringId = R.string.cm_error_4004;
                break;
            case 7042:
                stringId = R.string.cm_error_7042;
                break;
            case -1000:
            case -1001:
            case -1002:
                stringId = R.string.cm_error_f1000;
                break;
            case 9009:
                stringId = R.string.cm_error_9009;
                break;
            case 9010:
                stringId = R.string.cm_error_9010;
                break;
            case 9011:
                stringId = R.string.cm_error_9011;
                break;
            case 9012:
                stringId = R.string.cm_error_9012;
                break;
            case 9013:
                stringId = R.string.cm_error_9013;
                break;
            case 9014:
                stringId = R.string.cm_error_9014;
                break;
            default:
                break;
        }

        // Unknown codes show the cm_error_2004 text, so the method always returns some message.
        if (stringId == 0) {
            stringId = R.string.cm_error_2004;
        }

        return ApplicationInit.appContext.getString(stringId);
    }

    /**
     * 匹配默认渠道值
     *
     * @param opencode
     * @param awvalue
     * @return
     */
    public static boolean matchesAwValue(String opencode, String awvalue) {
    	// True when awvalue equals the default channel code exactly, or opencode ends with it;
    	// empty values never match.
    	if ((!TextUtils.isEmpty(awvalue) && awvalue.equals(AppConfig.defaultChannelCode))
    		|| (!TextUtils.isEmpty(opencode) && opencode.endsWith(AppConfig.defaultChannelCode))
    	) {
    		return true;
    	}
		return false;
	}

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Radius 0 means the result is a scaled copy or a plain copy, never a rounded one.
        return AppHelper.scaleAndRound(bitmap, width, height, 0);
    }

    public static Bitmap scaleAndRound(Bitmap origin, int width, int height, int bmpRadius) {
        // 尺寸不同时先缩放
        boolean needScale = origin.getHeight() != height || origin.getWidth() != width;

        // Scales only when either dimension differs from the target.
        Bitmap bitmap = needScale ? Bitmap.createScaledBitmap(origin,
                width, height, true) : origin;

        // The result is always a new bitmap, rounded or copied, so the caller owns it apart from
        // the input.
        if (bmpRadius > 0) {
            bitmap = BitmapUtils.createRoundedBitmap(bitmap, bmpRadius);
        }else {
            bitmap = BitmapUtils.copyBitmap(bitmap);
        }

        // The input is recycled only when it was scaled, so after resizing the caller must not
        // draw the original; at matching size it stays usable.
        if (needScale && !BitmapUtils.isBitmapRecycled(origin)) {
            origin.recycle();
            origin = null;
        }

        return bitmap;
    }


    /**
     * Read and written without locking, so the flag is meant for use from one thread.
     */
    public static boolean isBuyTipPending() {
        return buyTipPending;
    }

    public static void setBuyTipPending(boolean pending) {
        buyTipPending = pending;
    }
}
