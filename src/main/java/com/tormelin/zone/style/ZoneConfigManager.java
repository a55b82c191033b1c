/*
 * Loads the zone config response for protocol 10011 and keeps it in a static field, and creates or
 * recycles form views chosen by a style enum. Loading first checks whether the downloaded config
 * file exists: if it does and no reload is asked, a request runs at once; otherwise a background
 * task seeds the file from the bundled asset before requesting. Request callbacks store the result
 * through setZoneResponse, and the URL getters read it, returning null until a response arrives.
 * Form views are built by reflection from a style-to-class map and kept in a soft-reference cache
 * keyed by the hash code of their form data.
 */
package com.tormelin.zone.style;

import android.content.Context;
import android.util.SparseArray;

import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.common.data.NetRequestHandler.RequestOptions;
import com.tormelin.common.data.NetRequestHandler.RequestType;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.NdDataConst.ClientFrameType;
import com.tormelin.netprotocol.NdDataConst.FormStyle;
import com.tormelin.netprotocol.NdDataConst.HeroAreaType;
import com.tormelin.netprotocol.NdDataConst.MockType;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.form.HeadAdFormView;
import com.tormelin.zone.style.view.form.HeroAreaFormView;
import com.tormelin.zone.style.view.form.HeroAreaMoreFormView;
import com.tormelin.zone.style.view.form.HeroAreaMoreInfoFormView;
import com.tormelin.zone.style.view.form.MockRectangleFormView;
import com.tormelin.zone.style.view.form.MockSquareFormView;
import com.tormelin.zone.style.view.form.MockTabBaseFormView;
import com.tormelin.zone.style.view.form.MockTabCooperateFormView;
import com.tormelin.zone.style.view.form.MockTabFlowerEggFormView;
import com.tormelin.zone.style.view.form.MockTabHomeFormView;
import com.tormelin.zone.style.view.form.MockTabRprcoFormView;
import com.tormelin.zone.style.view.form.StyleCommentApproveFormView;
import com.tormelin.zone.style.view.form.StyleCommentFormView;
import com.tormelin.zone.style.view.form.StyleDetailHastenFormView;
import com.tormelin.zone.style.view.form.StyleDetailHeroFormView;
import com.tormelin.zone.style.view.form.StyleDetailWebFormView;
import com.tormelin.zone.style.view.form.StyleLinearScrollingFormView;
import com.tormelin.zone.style.view.form.StyleLinearScrollingGiftFormView;
import com.tormelin.zone.style.view.form.StyleTopImgFormView;
import com.tormelin.zone.style.view.form.StyleTopTxtFormView;
import com.tormelin.zone.style.view.form.StyleWidgetMockFormView;
import com.tormelin.zone.style.view.form.StyleWidgetPageFormView;
import com.tormelin.zone.style.view.form.StyleWinAdFormView;
import com.tormelin.zone.style.view.form.StyleWinMessageFormView;
import com.tormelin.zone.style.view.form.StyleWinMixFormView;
import com.tormelin.zone.style.view.form.WinEditFormView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * zone 配置加载及表单视图管理
 */
public class ZoneConfigManager {

	/** 配置接口路径 */
	public static final String ZONE_API_PATH = "/Service/Api.ashx?act=1001";

	/**
	 * 配置文件名
	 */
	public static final String ZONE_CFG_FILE_NAME = "zone.cfg";

	/**
	 * 配置文件下载后路径
	 */
	public static final String ZONE_CFG_DOWNLOAD_PATH = "download/__zone.cfg";

	/**
	 * Built lazily on first use by getFormClassMap; maps FormStyle, MockType and HeroAreaType
	 * constants to view classes.
	 */
	private static HashMap<Enum<?>, Class<? extends FormView>> FORM_CLASS_MAP;

	// zone配置
	private static ProtocolData.Response_10011 zoneResponse;

	/**
	 * Static but only created by the constructor; while it is null, recycleFormViews and
	 * takeCachedFormView do nothing.
	 */
	private static SparseArray<SoftReference<FormView>> formViewCache;

	/**
	 * Each new instance replaces the shared cache, dropping views recycled through any earlier
	 * instance.
	 */
	public ZoneConfigManager() {
		formViewCache = new SparseArray<SoftReference<FormView>>();
	}

	/**
	 * 加载配置。
	 */
	public static void loadZoneConfig(NetRequestHandler client, boolean isReload, LoadCallback<ProtocolData.Response_10011> listener) {
		// With no client nothing is requested and the listener is never called.
		if (client == null) {
			return;
		}
		String savePath = getZoneConfigFilePath();
		File cfg = new File(savePath);
		// An existing file is used as it is unless isReload is set. A missing file or a reload
		// goes through ZoneConfigDownloadTask on a new thread, which deletes the file on reload
		// and copies the asset before requesting.
		if (cfg.exists() && !isReload) {
			requestZoneConfig(client, savePath, listener);
		} else {
			new Thread(new ZoneConfigDownloadTask(savePath, isReload, client, listener)).start();
		}
	}

	/**
	 * 加载配置。
	 */
	public static void loadZoneConfigDefault(NetRequestHandler client, boolean isReload, LoadCallback<ProtocolData.Response_10011> listener) {
		// Same as loadZoneConfigOrFetch without the extra silent request.
		loadZoneConfigOrFetch(client, isReload, listener, false);
	}

	/**
	 * 加载配置。
	 * @param fetch
	 *            为 true 时先额外发起一次静默请求
	 */
	public static void loadZoneConfigOrFetch(NetRequestHandler client, boolean isReload, LoadCallback<ProtocolData.Response_10011> listener, boolean fetch) {
		if (client == null) {
			return;
		}

		String savePath = getZoneConfigFilePath();
		File cfg = new File(savePath);
		// Unlike loadZoneConfig, the existing-file branch skips requestZoneConfig and goes
		// straight to fetchZoneConfig; the other branch uses ZoneConfigPrefetchTask.
		if (cfg.exists() && !isReload) {
			fetchZoneConfig(client, savePath, listener, fetch);
		} else {
			new Thread(new ZoneConfigPrefetchTask(savePath, isReload, client, listener)).start();
		}

	}

	/**
	 * 请求并保存
	 */
	static void requestZoneConfig(final NetRequestHandler client, final String cacheFilePath, final LoadCallback<ProtocolData.Response_10011> loadCallback) {
		if (client != null) {
			// The cache file path is passed so the client can read from and write back to the same
			// file. A missing or overdue copy is fetched from the server into that file.
			client.requestWithOverdueCheck(RequestType.ACT, 10011, ProtocolData.Response_10011.class, null, cacheFilePath, true, new ZoneConfigPullListener(loadCallback) {
				@Override
				public void onError(int cmdId, int code, RequestOptions options) {
					// This override replaces the forwarding onError of ZoneConfigPullListener, so
					// a failure here is retried by url and the caller hears of an error only from
					// that retry.
					requestZoneConfigWithUrl(client, cacheFilePath, loadCallback);
				}
			});
		}
	}

	/**
	 * 请求并保存
	 */
	static void requestZoneConfigWithUrl(NetRequestHandler client, String cacheFilePath, LoadCallback<ProtocolData.Response_10011> loadCallback) {
		// Always a single request, with no extra silent call.
		fetchZoneConfig(client, cacheFilePath, loadCallback, false);
	}

	/**
	 * 请求并保存
	 * @param fetch
	 *            为 true 时先额外发起一次静默请求
	 */
	private static void fetchZoneConfig(NetRequestHandler client, String cacheFilePath, LoadCallback<ProtocolData.Response_10011> targetListener, boolean fetch) {
		if (client == null) {
			return;
		}
		// The url comes from NetWriter for protocol 10011, not from the stored response.
		String url = getZoneConfigRequestUrl();
		// When fetch is true, two requests go out against the same cache file. Both success
		// listeners store the response, so whichever finishes last sets zoneResponse, and
		// targetListener may be called twice.
		if (fetch) {// 静默请求，失败不处理
			client.requestWithOverdueCheck(RequestType.ACT, 10011, ProtocolData.Response_10011.class, null, cacheFilePath, true, new ZoneConfigSilentPullListener(targetListener));
		}

		// ZoneConfigForwardPullListener relays both success and error from this request to
		// targetListener.
		client.requestAsync(RequestType.ACT, 10011, url, ProtocolData.Response_10011.class, null, cacheFilePath, new ZoneConfigForwardPullListener(targetListener), false);
	}

	public static ClientFrameType getClientFrameType() {
		// Before any response is stored, the CLIENT frame type is assumed.
		if (zoneResponse == null) {
			return ClientFrameType.CLIENT;
		}
		return ClientFrameType.toClientFrameType(zoneResponse.clientFrameType);
	}

	public final static ProtocolData.Response_10011 getZoneResponse() {
		return zoneResponse;
	}
	
	public final static void setZoneResponse(ProtocolData.Response_10011 value) {
		zoneResponse = value;
	}

	/**
	 * 原样返回 url
	 * @param url
	 */
	public static String passThroughUrl(String url) {
		return url;
	}

	public static String getSignedSearchUrl() {
		// Each signed getter returns null until a response is stored and otherwise passes the raw
		// field through NetWriter.urlSign.
		return zoneResponse != null ? NetWriter.urlSign(zoneResponse.searchUrl) : null;
	}

	public static String getSignedPandaAutoUrl() {
		return zoneResponse != null ? NetWriter.urlSign(zoneResponse.pandaMulityWMLAutoUrl) : null;
	}

	public static String getSignedPandaInitAdvUrl() {
		return zoneResponse != null ? NetWriter.urlSign(zoneResponse.pandaInitAdvUrl) : null;
	}
	public static String getSignedPandaPushUrl() {
		return zoneResponse != null ? NetWriter.urlSign(zoneResponse.pandaAndroidPushUrl) : null;
	}
	/**
	 * 按书号(bookids)查询各书最新章节的地址; 配置加载前为null
	 */
	public static String getChapterUpdateUrl() {
		// Unlike the getters above, this and getPandaAutoActionUrl return the field unsigned.
		return zoneResponse != null ? zoneResponse.pandaPYHNewSectionUrl : null;
	}

	public static String getPandaAutoActionUrl() {
		return zoneResponse != null ? zoneResponse.pandaMulityWMLAutoActionUrl : null;
	}

	public static String buildReadByteAction(String actionUrl) {
		return buildNdAction("readbyte", actionUrl);
	}

	public static String buildReadUserDoAction(String actionUrl) {
		return buildNdAction("readuserdo", actionUrl);
	}

	public static String buildNdAction(String actionName, String actionUrl) {
		// For example, action "readbyte" and url "a.ndl" give "ndaction:readbyte(a.ndl)"; the url
		// is inserted without escaping.
		return "ndaction:" + actionName + String.format("(%s)", actionUrl);
	}

	public static String buildReadByteActionInline(String actionUrl) {
		// Produces the same string as buildReadByteAction.
		return "ndaction:readbyte" + String.format("(%s)", actionUrl);
	}

	// 获取该协议url
	public static String getZoneConfigRequestUrl() {
		// A new NetWriter is created on each call.
		return new NetWriter().url(10011);
	}
	
	// 文件路径
	public static String getZoneConfigFilePath() {
		// Resolves the relative download path through FileUtil.FileStorage; both load entry points
		// and both tasks use this one file.
		return FileUtil.FileStorage.resolvePath(ZONE_CFG_DOWNLOAD_PATH);
	}

	/**
	 * 先从缓存里取；缓存未命中且在主线程时，按样式新建
	 * @param context
	 * @param obj
	 * @param formStyle
	 */
	public <E> FormView obtainFormView(Context context, E obj, Enum<?> formStyle) {
		// A cached view is taken out of the cache first. A new one is built only on a miss with
		// non-null obj on the main thread, so off the main thread a miss returns null.
		FormView view = takeCachedFormView(obj);
		if (obj != null && AppHelper.isMainThread() && view == null) {
			view = createFormView(context, formStyle);
		}
		return view;
	}

	/**
	 * 根据样式对应的类，构造需要的对象
	 * @param context
	 * @param formStyle
	 */
	private FormView createFormView(Context context, Enum<?> formStyle) {
		FormView result = null;
		// Views are only constructed on the main thread; otherwise null is returned.
		if (context == null || !AppHelper.isMainThread()) {
			return result;
		}
		// A style missing from the map yields null without logging.
		Class<? extends FormView> clz = getFormClassMap().get(formStyle);
		if (clz != null) {
			try {
				// Each mapped class needs a public constructor taking one Context; otherwise
				// getConstructor throws, which is logged and yields null.
				Constructor<?> constructor = clz.getConstructor(android.content.Context.class);
				if (constructor != null) {
					result = (FormView) constructor.newInstance(context);
				}
			} catch (Throwable e) {
				Logger.e(e);
			}
		}
		return result;
	}

	/**
	 * 回收舍弃的form
	 * @param formViews
	 */
	public void recycleFormViews(FormView... formViews) {
		// The length check covers an empty varargs call.
		if (formViewCache == null || formViews == null || formViews.length <= 0) {
			return;
		}
		for (FormView formView : formViews) {
			// Views still attached to a parent, or without form data, are not cached, since the
			// key is the form data's hash code.
			if (formView == null || formView.getParent() != null || formView.getFormData() == null) {
				continue;
			}
			// A later view whose form data has an equal hash replaces the earlier entry; the soft
			// reference lets the collector reclaim cached views under memory pressure.
			formViewCache.put(formView.getFormData().hashCode(), new SoftReference<FormView>(formView));
		}
	}

	/**
	 * 以 obj 的 hashCode 为 key 取出并移除缓存
	 * @param obj
	 */
	public <E> FormView takeCachedFormView(E obj) {
		SoftReference<FormView> ref = null;
		// Lookup and removal use the same key, so a view is handed out at most once; ref.get() can
		// still return null if the collector cleared it.
		if (formViewCache != null && formViewCache.size() > 0 && obj != null) {
			ref = formViewCache.get(obj.hashCode());
			formViewCache.remove(obj.hashCode());
		}
		return ref == null ? null : ref.get();
	}

	public void clearFormViewCache() {
		// Drops every cached view, then asks the VM to run a collection.
		formViewCache.clear();
		System.gc();
	}

	private HashMap<Enum<?>, Class<? extends FormView>> getFormClassMap() {
		// Not synchronized; createFormView, its only caller, reaches it only on the main thread.
		// TAB_ASSORT and DETAIL_COMMENT_REWARD share MockTabBaseFormView.
		if (FORM_CLASS_MAP == null) {
			FORM_CLASS_MAP = new HashMap<Enum<?>, Class<? extends FormView>>();
			FORM_CLASS_MAP.put(FormStyle.WIN_AD, StyleWinAdFormView.class);
			FORM_CLASS_MAP.put(FormStyle.TOP_IMG, StyleTopImgFormView.class);
			FORM_CLASS_MAP.put(FormStyle.TOP_TXT, StyleTopTxtFormView.class);
			FORM_CLASS_MAP.put(FormStyle.WIN_MESSAGE, StyleWinMessageFormView.class);
			FORM_CLASS_MAP.put(FormStyle.WIDGET_PAGE, StyleWidgetPageFormView.class);
			FORM_CLASS_MAP.put(FormStyle.WIN_MIX, StyleWinMixFormView.class);
			FORM_CLASS_MAP.put(FormStyle.DETAIL_WEB, StyleDetailWebFormView.class);
			FORM_CLASS_MAP.put(FormStyle.OPT_WIDGET_BUTTON, StyleWidgetMockFormView.class);
			FORM_CLASS_MAP.put(FormStyle.COMMENT, StyleCommentFormView.class);
			FORM_CLASS_MAP.put(FormStyle.DETAIL_HERO, StyleDetailHeroFormView.class);
			FORM_CLASS_MAP.put(FormStyle.DETAIL_HASTEN, StyleDetailHastenFormView.class);
			FORM_CLASS_MAP.put(FormStyle.LINEAR_SCROLLING, StyleLinearScrollingFormView.class);
			FORM_CLASS_MAP.put(FormStyle.HEAD_AD, HeadAdFormView.class);
			FORM_CLASS_MAP.put(FormStyle.LINEAR_GIFT_SCROLLING, StyleLinearScrollingGiftFormView.class);
			FORM_CLASS_MAP.put(MockType.TAB_HOME, MockTabHomeFormView.class);
			FORM_CLASS_MAP.put(MockType.TAB_COOPERATE, MockTabCooperateFormView.class);
			FORM_CLASS_MAP.put(MockType.TAB_ASSORT, MockTabBaseFormView.class);
			FORM_CLASS_MAP.put(MockType.DETAIL_RPRCO, MockTabRprcoFormView.class);
			FORM_CLASS_MAP.put(MockType.DETAIL_FLOWER_EGG, MockTabFlowerEggFormView.class);
			FORM_CLASS_MAP.put(MockType.DETAIL_COMMENT_REWARD, MockTabBaseFormView.class);
			FORM_CLASS_MAP.put(MockType.ZERO_SCREEN_RECTANGLE, MockRectangleFormView.class);
			FORM_CLASS_MAP.put(MockType.ZERO_SCREEN_SQUARE, MockSquareFormView.class);
			FORM_CLASS_MAP.put(HeroAreaType.HERO, HeroAreaFormView.class);
			FORM_CLASS_MAP.put(HeroAreaType.HERO_MORE, HeroAreaMoreFormView.class);
			FORM_CLASS_MAP.put(HeroAreaType.HERO_MORE_INFO, HeroAreaMoreInfoFormView.class);
			FORM_CLASS_MAP.put(FormStyle.WIN_EDIT, WinEditFormView.class);
			FORM_CLASS_MAP.put(FormStyle.COMMENT_APPROVE, StyleCommentApproveFormView.class);
		}
		return FORM_CLASS_MAP;
	}
}
