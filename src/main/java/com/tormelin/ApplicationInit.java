/*
 * Sets up process-wide state when the application starts. It stores the app context and package
 * name in statics and reads assets/diffCfg.ini into shared configuration. It then fills the pay
 * SDK's PayConfig from PayDefaults, initialises the library layer and a payment event handler, and
 * records the version, channel id and screen size. loadDiffConfig must run before initIpayConfig
 * because it can overwrite PayDefaults values that initIpayConfig copies. The statics also hold a
 * small soft-referenced bitmap cache and cached favorite ranges.
 */
package com.tormelin;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tormelin.bookread.text.cache.CacheEntry;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.changdulib.config.LibConfig;
import com.tormelin.changdulib.util.LibInitializer;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadHelper;
import com.tormelin.favorite.data.FavoriteRange;
import com.tormelin.helper.AppHelper;
import com.tormelin.helper.NumberParser;
import com.tormelin.helper.PreferenceHelper;
import com.tormelin.common.payment.PaymentCommonImpl;
import com.tormelin.home.Changdu;
import com.tormelin.home.ConnectChangeBroadcastReceiver;
import com.ralmetix.event.EventCenter;
import com.ralmetix.protocol.base.PayConfig;
import com.ralmetix.util.ContextUtil;
import com.fenlevel.pandreader.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ApplicationInit extends Application {
	public static Context appContext; // 全局ApplicationContext

	public static String packageName; // 包名

	public static String versionName = null; // 版本号

	public static String buildNumber = null;

	/**
	 * Default until onCreate replaces it with the channel id; AboutActivity compares it with
	 * HIDE_UPDATE_ID.
	 */
	public static String deviceId = "00000000";

	public static String screenSize = null; // 屏幕分辨率

	public static String deviceKey = null;

	public static boolean notifyEnabled = true;

	public static boolean debugMode = false;

	public static boolean cacheFlag = false;

	public static boolean loginFlag = false;

	public static boolean vipFlag = false;

	public static boolean isUnicomUser =false;

	public static String extraInfo = "";

	public static Map<String, String> extraParams = null;

	public static PreferenceHelper configHolder = new PreferenceHelper();

	public static long startTime = 0;

	public static String startupStatUrl = null; // 启动统计地址

	public static int entryFlag = 0;

	public static boolean smsDetailVisible = false;

	public static boolean messageScreenOpen = false;

	public static boolean mqConnected = false;

	/**
	 * Values are soft references, so the collector may clear an entry's content under memory
	 * pressure while its key stays in the map.
	 */
	static HashMap<String, SoftReference<CacheEntry>> bitmapCache = null; // 位图缓存

	private static ArrayList<FavoriteRange> cachedItems; // 缓存的数据

	private static FavoriteRange currentItem;// 当前值

	private static int[] coverColors = { // 图书封面颜色
			Color.rgb(246, 45, 43), Color.rgb(234, 224, 55),
			Color.rgb(43, 243, 246), Color.rgb(68, 234, 55),
			Color.rgb(119, 55, 234) };

	/**
	 * Each name spells out the RGB value of the colour at the same index in coverColors.
	 */
	private static String[] coverColorNames = { "RGB(246,45,43)",
			"RGB(234,224,55)", "RGB(43,243,246)", "RGB(68,234,55)",
			"RGB(119,55,234)" };

	private ConnectChangeBroadcastReceiver connectChangeReceiver;

	@Override
	public void onCreate() {
		super.onCreate();

		// 初始应用context、package application对象
		appContext = getApplicationContext();
		packageName = getPackageName();
		// The pay SDK reads its context from here.
		ContextUtil.setAppContext(appContext);

		// Must come before initIpayConfig, which reads PayDefaults.appId and rootDirName that this
		// can set.
		loadDiffConfig();
		// 初始化计费配置
		initIpayConfig();

		LibConfig.setPackageName(packageName);
		LibConfig.setRootPath(AdaptConfig.getInstance().getRootPath());
		LibConfig.setContext(appContext);

		// 初始化吐司
		ToastUtil.init();

		LibInitializer.init(appContext, 2);

		// 注册SDK支付回调接口
		EventCenter.INSTANCE.register(1, new PaymentCommonImpl());

		Logger.setLogLevel(31);

		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		buildNumber = Integer.toString(59);

		deviceId = AppHelper.getChannelId(appContext);

		int[] windowSize = AppHelper.getScreenSize();
		// Width and height joined with an x, e.g. 720 and 1280 give 720x1280.
		screenSize = new StringBuilder(String.valueOf(windowSize[0]))
				.append("x").append(windowSize[1]).toString();

		// Further initialisation continues on a separate thread while onCreate goes on.
		InitThread initThread = new InitThread(this);
		initThread.start();

		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A null or empty subscriber id skips the whole registration block.
		String subscriberId = tm.getSubscriberId();
		// Only subscribers whose id starts with 46001 and only the com.tormelin package register
		// for connectivity changes.
		if (!TextUtils.isEmpty(subscriberId)
				&& subscriberId.startsWith("46001")
				&& getPackageName().compareToIgnoreCase("com.tormelin") == 0) {// 中国联通用户

			// isUnicomUser is set only when DownloadHelper reports it is available.
			if (DownloadHelper.isNetworkAvailable()) {
				isUnicomUser = true;
			}

			try {
				// The receiver is created once and reused; a registration failure is only logged.
				if (this.connectChangeReceiver == null)
					connectChangeReceiver = new ConnectChangeBroadcastReceiver();

				IntentFilter filter = new IntentFilter();
				filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				registerReceiver(connectChangeReceiver, filter);
			} catch (Exception e) {
				Logger.debug(e);
			}
		}
	}

	private void loadDiffConfig() {
		// Reads lines in fixed order: the first is skipped, then come the book directory,
		// analytics key, update-check count, PayDefaults.appId and request counter. Each value is
		// the text after the first '='; a line without '=' yields the whole line. An empty value
		// keeps its default, while a missing line or a non-numeric number throws and leaves all
		// later settings unread.
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(getAssets().open(
					"diffCfg.ini")));
			String str = br.readLine();
			str = br.readLine();
			String bookCache = str.substring((str.indexOf("=") + 1));
			if (!TextUtils.isEmpty(bookCache)) {
				// For a value books, the book path becomes the device id plus /books/, covers go
				// under books/covers/.nomedia and the default root is /books.
				FileBrowser.BOOK_DIR_PATH = AppHelper.getDeviceId() + "/"
						+ bookCache + "/";
				Changdu.COVER_NOMEDIA_PATH = bookCache + "/covers/.nomedia";
				com.tormelin.common.PayDefaults.rootDirName = bookCache;
				AdaptConfig.DEFAULT_ROOT_PATH = "/" + bookCache;
			}
			str = br.readLine();
			String key = str.substring((str.indexOf("=") + 1));
			if (!TextUtils.isEmpty(key)) {
				AnalyticsManager.umengAppKey = key;
			}
			str = br.readLine();
			String updateCheckCount = str.substring((str.indexOf("=") + 1));
			if (!TextUtils.isEmpty(updateCheckCount)) {
				AppConfig.updateCheckCount = Integer.parseInt(updateCheckCount);
			}
			str = br.readLine();
			String installDate = str.substring((str.indexOf("=") + 1));
			if (!TextUtils.isEmpty(installDate)) {
				com.tormelin.common.PayDefaults.appId = Long.parseLong(installDate);
			}
			str = br.readLine();
			String requestCounter = str.substring((str.indexOf("=") + 1));
			if (!TextUtils.isEmpty(requestCounter)) {
				AppConfig.requestCounter = Integer.parseInt(requestCounter);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	private void initIpayConfig() {
		// The long appId is narrowed to int, keeping only its low 32 bits.
		PayConfig.appId = (int) com.tormelin.common.PayDefaults.appId;
		PayConfig.platform = "9";
		PayConfig.merchantId = NumberParser.parseInt(com.tormelin.common.PayDefaults.merchantId, 0);
		PayConfig.appKey = com.tormelin.common.PayDefaults.appKey;
		PayConfig.appSecret = com.tormelin.common.PayDefaults.appSecret;
		PayConfig.merchantKey = com.tormelin.common.PayDefaults.merchantKey;
		PayConfig.merchandiseName = com.tormelin.common.PayDefaults.merchandiseName;

		// The resource string replaces the merchandise name copied from PayDefaults just above.
		PayConfig.merchandiseName = appContext.getResources().getString(
				R.string.ipay_readicon_merchandisename);
		PayConfig.coinName = appContext.getResources().getString(
				R.string.ipay_readicon_coin_name);
		PayConfig.rootDirName = com.tormelin.common.PayDefaults.rootDirName;
	}

	public static void setEntryFlag(int flag) {
		entryFlag = flag;
	}

	public static void releaseResources() {
		// Only the favorite caches are cleared; the bitmap cache is left as is.
		cachedItems = null;
		currentItem = null;
	}

	public static ArrayList<FavoriteRange> getCachedItems() {
		return cachedItems;
	}

	public static void setCachedItems(ArrayList<FavoriteRange> cachedItems) {
		ApplicationInit.cachedItems = cachedItems;
	}

	public static FavoriteRange getCurrentItem() {
		return currentItem;
	}

	public static void setCurrentItem(FavoriteRange currentItem) {
		ApplicationInit.currentItem = currentItem;
	}

	public static int[] getCoverColors() {
		return coverColors;
	}

	public static void setCoverColors(int[] coverColors) {
		ApplicationInit.coverColors = coverColors;
	}

	public static String[] getCoverColorNames() {
		return coverColorNames;
	}

	/**
	 * 产生bitmap资源
	 * 
	 * @param res
	 * @return
	 */
	public static Bitmap decodeResourceBitmap(int res) {
		Bitmap bitmap = null;
		// Decodes with default options and returns null when decoding throws.
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			bitmap = BitmapFactory
					.decodeResource(appContext.getResources(), res, opt);
		} catch (Exception e) {
			Logger.e(e);
		}
		return bitmap;
	}

	/**
	 * 初始化封面资源位图
	 */
	public static void preloadCoverBitmap(int size) {
		if (bitmapCache == null) {
			bitmapCache = new HashMap<String, SoftReference<CacheEntry>>();
		}
		// A preload thread starts only while the cache holds at most four entries, e.g. five
		// entries skip it.
		if (bitmapCache.size() <= 4) {
			new Thread(new CachePreloadTask(size)).start();
		}
	}

	public static HashMap<String, SoftReference<CacheEntry>> getBitmapCache() {
		if (bitmapCache == null)
			bitmapCache = new HashMap<String, SoftReference<CacheEntry>>();
		return bitmapCache;
	}

	public static void clearBitmapCache() {
		if (bitmapCache != null) {
			// The map is dropped after clearing, so the next getter or preload builds a fresh one.
			bitmapCache.clear();
			bitmapCache = null;
		}
	}

	public static void putBitmapCache(String name, CacheEntry bitmap) {
		// Needs the map to exist already. The key is removed first; when more than five entries
		// remain, one random key is evicted before the put, so six entries become five and then
		// six again.
		bitmapCache.remove(name);
		if (bitmapCache.size() > 5) {
			ArrayList<String> list = new ArrayList<String>(bitmapCache.keySet());
			int remove = (int) Math.floor(Math.random() * list.size());
			bitmapCache.remove(list.get(remove));
		}
		SoftReference<CacheEntry> soft = new SoftReference<CacheEntry>(bitmap);
		bitmapCache.put(name, soft);
	}
}
