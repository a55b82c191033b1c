package com.tormelin.zone;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tormelin.common.data.DrawableLoader;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.zone.style.BitmapDrawableCache;
import com.tormelin.zone.style.ZoneConfigManager;
import com.tormelin.zone.style.view.StyleLayout;
import com.tormelin.zone.style.view.SuperStyleView;

import java.lang.ref.SoftReference;

/**
 * One tab of the book store: a search button over the tab's server page. The tab's label is the
 * link of its page (the zone config's tab href), loaded the first time the tab is shown.
 */
public class BookStoreLayout extends FrameLayout {

	/**
	 * Called on the main thread when the search button is tapped; nothing happens while no
	 * listener is set.
	 */
	public interface OnBookStoreListener {
		void onSearch();
	}

	/** loads and shows the tab's page */
	StyleLayout dataLoader;

	private int tabIndex;
	private String tabLabel;
	private boolean loaded = false;
	private OnBookStoreListener bookStoreListener;

	public BookStoreLayout(Context context) {
		super(context);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);

		Button search = new Button(context);
		search.setText("搜索");
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bookStoreListener != null) {
					bookStoreListener.onSearch();
				}
			}
		});
		content.addView(search, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// The page loader builds its views from the zone config, fetches over the network and
		// shares the app-wide bitmap cache.
		dataLoader = new StyleLayout(context);
		dataLoader.setStyleViewBuilder(new ZoneConfigManager());
		dataLoader.setDataPullover(new NetRequestHandler());
		dataLoader.setStyleDrawableObserver(BitmapDrawableCache.getInstance());
		// Height 0 with weight 1 lets the page take all the height left under the search button.
		content.addView(dataLoader, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Each call installs a new drawable loader; a null cache keeps that loader's own cache.
	 */
	public void setImageCache(SparseArray<SoftReference<Drawable>> cache) {
		DrawableLoader loader = new DrawableLoader();
		if (cache != null) {
			loader.replaceCache(cache);
		}
		dataLoader.setDrawablePullover(loader);
	}

	public void setOnStyleClickListener(SuperStyleView.FormStyleCallback listener) {
		dataLoader.setOnStyleClickListener(listener);
	}

	public void setOnBookStoreListener(OnBookStoreListener listener) {
		this.bookStoreListener = listener;
	}

	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}

	public int getTabIndex() {
		return tabIndex;
	}

	public void setTabLabel(String tabLabel) {
		this.tabLabel = tabLabel;
	}

	public StyleLayout getStyleLayout() {
		return dataLoader;
	}

	/**
	 * Loads the tab's page once; may be called from any thread.
	 */
	public void loadContent() {
		// Posting moves the check and the flag onto the main thread, so calls from other threads
		// do not race on loaded.
		post(new Runnable() {
			@Override
			public void run() {
				// Without a label nothing loads and loaded stays false, so a later call after
				// setTabLabel still loads.
				if (!loaded && tabLabel != null) {
					// Set before loading so a second post queued meanwhile does not load the page
					// twice.
					loaded = true;
					dataLoader.loadPage(tabLabel, true);
				}
			}
		});
	}

	/**
	 * Loads the tab's page again.
	 */
	public void refresh() {
		// Before the first load there is nothing to reload, so this falls back to the one-time
		// load.
		if (loaded) {
			dataLoader.reloadPage(true, false);
		} else {
			loadContent();
		}
	}
}
