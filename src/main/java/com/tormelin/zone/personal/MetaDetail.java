/*
 * Base for the panels an activity hosts: lifecycle, menu and result hooks are no-op defaults that
 * subclasses override, returning false or null to mean "not handled". createMetaDetail builds the
 * concrete subclass by reflection from a class name made from the entry's templet or code. It
 * injects the activity and entry before calling onCreate. Shared helpers manage list footers, show
 * the host's waiting indicator when it is a BaseActivity, and dispatch action strings.
 */
package com.tormelin.zone.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.tormelin.BaseActivity;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.helper.AppHelper;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;
import com.tormelin.zone.style.ZoneConfigManager;

public class MetaDetail {

	public static final String CODE_META = "meta";

	/**
	 * Example: a name part of "Message" formats to com.tormelin.zone.personal.MessageMetaDetail.
	 */
	private static String CLASS_METADATA = "com.tormelin.zone.personal.%1$sMetaDetail";
	/**
	 * Name part used by getMetadataClassName when it receives a null entry.
	 */
	private static String CODE_DEFAULT_METADATA = MetaDetailHelper.Entry.Templet.temp2.code;

	/**
	 * Leading rows subtracted in getTotalCount; it is 0 here.
	 */
	protected static int AMOUNT_MOVE_UP = 0;

	protected Activity activity;
	public MetaDetailHelper.Entry metaEntry;
	/** 下载器 */
	protected NetRequestHandler mMetaDetailPullover;
	protected DrawableLoader mDrawablePullover;

	public Meta getMeta() {
		return Meta.other;
	}

	/**
	 * Subclasses call this first so the network handler exists before their own setup.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		mMetaDetailPullover = new NetRequestHandler();
	}

	/**
	 * Returns 0 when no user is logged in or no current user is available.
	 */
	protected final Long getUid() {
		long uid = 0;
		if (UserSession.isLoggedIn()) {
			UserSessionInfo user = UserSession.getCurrentUser();
			if (user != null) {
				uid = user.getUid();
			}
		}
		return uid;
	}

	public void remuse() {
	}

	public void skinChanged() {
	}

	public void saveInstanceState(Bundle outState) {
	}

	public void pause() {
	}

	/**
	 * Clears pending image holders only; the loader itself is kept.
	 */
	public void finish() {
		if (mDrawablePullover != null) {
			mDrawablePullover.clearPendingHolders();
		}
	}

	public boolean activityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public boolean keyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public void destroy() {
	}

	public boolean createOptionsMenu(Menu menu) {
		return false;
	}

	public boolean prepareOptionsMenu(Menu menu) {
		return false;
	}

	public boolean optionsItemSelected(MenuItem item) {
		return false;
	}

	public View getView() {
		return null;
	}

	/**
	 * Example: 12 adapter rows, AMOUNT_MOVE_UP 0 and a footer attached gives 11 data rows.
	 */
	protected int getTotalCount(int size, ListView lv, View footer) {
		return size - AMOUNT_MOVE_UP - (isFooterShow(lv, footer) ? 1 : 0);
	}

	protected void showFooterView(ListView lv, View footer) {
		if (!isFooterShow(lv, footer)) {
			// The footer is added with no data and as not selectable, so taps on it do not count
			// as item clicks.
			lv.addFooterView(footer, null, false);
		}
	}

	protected void hideFooterView(ListView lv, View footer) {
		if (isFooterShow(lv, footer)) {
			lv.removeFooterView(footer);
		}
	}

	protected boolean isFooterShow(ListView lv, View footer) {
		// getFooterViewsCount reads the list's footer list, so a footer that has scrolled off
		// screen still counts as shown.
		return lv != null && footer != null && lv.getFooterViewsCount() > 0;
	}

	protected void showWaitting() {
		if (activity != null && activity instanceof BaseActivity) {
			((BaseActivity) activity).showWaiting(false, 0x01);
		}
	}

	protected void hideWaitting() {
		if (activity != null && activity instanceof BaseActivity) {
			((BaseActivity) activity).hideWaiting();
		}
	}

	protected boolean isWaitting() {
		if (activity != null && activity instanceof BaseActivity) {
			return ((BaseActivity) activity).isWaiting();
		}
		return false;
	}

	/**
	 * Empty actions are ignored. An action that parses as "readbyte" opens the resolved activity
	 * with the parsed url as code_visit_url; every other action goes to AppHelper.openUrl.
	 */
	public static void metaAction(Activity activity, String action, boolean isDetail) {

		if (activity == null || TextUtils.isEmpty(action)) {
			return;
		}

		action = ZoneConfigManager.passThroughUrl(action);

		NdAction.Entity data = NdAction.Entity.parse(action);
		if (data != null && "readbyte".equals(data.getAction())) {
			Intent intent = new Intent(activity, AppHelper.resolveActivityClass(action));
			String bookId = data.getUrl();
			intent.putExtra("code_visit_url", bookId);
			activity.startActivity(intent);
		} else {
			AppHelper.openUrl(activity, action, isDetail);
		}

	}

	/**
	 * Must be called on the main thread with a non-null activity and entry, or it throws.
	 * Class-loading and instantiation exceptions propagate to the caller. It returns null if the
	 * computed class name is empty.
	 */
	public static final MetaDetail createMetaDetail(Activity activity, MetaDetailHelper.Entry metaEntry,
			Bundle savedInstanceState) throws Exception {

		if (!AppHelper.isMainThread()) {
			throw new RuntimeException("it's not running in main thread!");
		}

		if (activity == null) {
			throw new NullPointerException("activity is null!");
		}

		if (metaEntry == null) {
			throw new RuntimeException("meta is null!");
		}

		MetaDetail metaDetail = null;

		String className = getMetadataClassName(metaEntry);

		if (!TextUtils.isEmpty(className)) {
			ClassLoader loader = MetaDetail.class.getClassLoader();
			Class<?> metaClass;
			if (loader != null) {
				metaClass = loader.loadClass(className);
			} else {
				metaClass = Class.forName(className);
			}
			if (metaClass != null) {
				// newInstance needs a public no-argument constructor. The activity and entry are
				// set before onCreate, so a subclass's onCreate can use them.
				metaDetail = (MetaDetail) metaClass.newInstance();
				if (metaDetail != null) {
					metaDetail.activity = activity;
					metaDetail.metaEntry = metaEntry;
					metaDetail.onCreate(savedInstanceState);
				}
			}
		}

		return metaDetail;
	}

	private static String getMetadataClassName(MetaDetailHelper.Entry metaEntry) {
		String originalClassName = CODE_DEFAULT_METADATA;

		String fitClassName = originalClassName;

		if (metaEntry != null) {
			// The auto templet takes the entry's own code as the class name part; any other
			// templet uses its fixed code.
			if (metaEntry.templet == MetaDetailHelper.Entry.Templet.auto) {
				fitClassName = metaEntry.code;
			} else {
				fitClassName = metaEntry.templet.code;
			}
		}

		return String.format(CLASS_METADATA, fitClassName);
	}

	public static enum Meta {
		accound, message, payment, favorite, ticket, hasten, book_top, leyin, reward, 
		templ1, templ2, other
	};
}
