/*
 * Supplies BookStoreLayout pages for a tab pager. The reported page count is the tab count times
 * 100, and getTabOffset points at the middle of that range. instantiatePage maps each position
 * back to a tab index through the inherited getItemIndex. Each tab's layout is built once, given
 * the image cache and listeners set earlier, cached in pageCache and loaded on creation; later
 * requests for that tab return the cached layout. setTabs, setImageCache and the listener setters
 * must run before pages are instantiated.
 */
package com.tormelin.zone;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.common.view.PagerTabIndicator;
import com.tormelin.common.view.TabPagerAdapter;
import com.tormelin.zone.style.view.SuperStyleView;

import java.lang.ref.SoftReference;

public class BookStorePagerAdapter extends TabPagerAdapter {

    /**
     * With 3 tabs, getCount reports 300 pages and getTabOffset returns 150.
     */
    private static final int PAGES_MULTIPLIER = 100;

    private Context context;
    private PagerTabIndicator.IndexedTab[] tabs;

    private BookStoreLayout.OnBookStoreListener bookStoreListener;
    private SuperStyleView.FormStyleCallback styleClickListener;

    /**
     * Soft references let drawables be reclaimed under memory pressure; every layout gets this
     * same cache instance.
     */
    private SparseArray<SoftReference<Drawable>> imageCache;

    /** One layout per tab. */
    private final SparseArray<Object> pageCache = new SparseArray<Object>();

    public BookStorePagerAdapter(Context context) {
        this.context = context;
    }

    public void setTabs(PagerTabIndicator.IndexedTab... data) {
        this.tabs = data;
    }

    @Override
    public int getCount() {
        // No tabs gives zero pages.
        return getRealCount() * PAGES_MULTIPLIER;
    }

    @Override
    public int getRealCount() {
        return this.tabs != null ? this.tabs.length : 0;
    }

    @Override
    public int getTabOffset() {
        int size = getCount();
        return size / 2;
    }

    @Override
    public PagerTabIndicator.IndexedTab getTabInfo(int position) {
        // Indexes tabs directly, so position must already be a real tab index below getRealCount.
        return tabs != null ? tabs[position] : null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the layout view itself, so an identity check matches them.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // pageCache is left untouched, so a tab's layout is reused when its page is instantiated
        // again.
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiatePage(ViewGroup container, int position) {
        Object object = null;
        int current = getItemIndex(position);
        // With no tabs, or an index outside the tab range, the method returns null instead of
        // throwing.
        if (tabs != null && tabs.length > 0 && current >= 0 && current < tabs.length) {
            object = pageCache.get(current);
            // On a cache hit loadContent is not called again; it runs only when the layout is
            // first created.
            if (object == null) {
                object = createLayout(tabs[current]);
                if (object != null) {
                    pageCache.put(current, object);
                    // the page loads once it is built (it loads only once; see BookStoreLayout.loadContent)
                    ((BookStoreLayout) object).loadContent();
                } else {
                    object = null;
                }
            }
        }
        return object;
    }

    private BookStoreLayout createLayout(PagerTabIndicator.IndexedTab tab) {
        BookStoreLayout layout = null;
        if (tab != null) {
            // Cache and listeners are read at creation, so setters called after a tab's layout
            // exists do not reach that layout.
            layout = new BookStoreLayout(context);
            layout.setImageCache(imageCache);
            layout.setOnStyleClickListener(styleClickListener);
            layout.setOnBookStoreListener(bookStoreListener);
            layout.setTabIndex(tab.getIndex());
            layout.setTabLabel(tab.getLabel());
        }
        return layout;
    }

    public void setImageCache(SparseArray<SoftReference<Drawable>> cache) {
        this.imageCache = cache;
    }

    public void setOnBookStoreListener(BookStoreLayout.OnBookStoreListener l) {
        this.bookStoreListener = l;
    }

    public void setOnStyleClickListener(SuperStyleView.FormStyleCallback l) {
        this.styleClickListener = l;
    }
}
