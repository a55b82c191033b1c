/*
 * Book store screen that builds its pager from the zone config. If the config is cached, onCreate
 * shows the tabs at once; if not, it is loaded and ZoneLoaded shows them when a successful reply
 * arrives. showTabs makes one tab per entry of the first client frame. It wires the adapter's
 * click, navigation and page-change listeners and starts a refresh task. currentPosition is the
 * pager position that onTabReselected uses to find the visible page to refresh.
 */
package com.tormelin.zone;

import android.os.Bundle;
import android.util.SparseArray;
import android.graphics.drawable.Drawable;

import com.tormelin.BaseActivity;
import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.common.view.PagerTabIndicator;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.SearchBookNdAction;
import com.tormelin.zone.style.ZoneConfigManager;
import com.fenlevel.pandreader.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import changdu.android.support.v4.view.ViewPager;

/**
 * The book store tab: one page per tab of the zone config's first frame, in a pager with a tab
 * strip; links on the pages go through BookStoreStyleClickListener.
 */
public class BookStoreActivity extends BaseActivity {

	/**
	 * Null until showTabs has run; onTabReselected checks for that.
	 */
	ViewPager viewPager;
	BookStorePagerAdapter pagerAdapter;
	/**
	 * A pager position, which the adapter maps to a tab index through getItemIndex.
	 */
	int currentPosition;

	private PagerTabIndicator tabIndicator;
	/**
	 * Drawables are held through soft references, so the system can reclaim them under memory
	 * pressure; the cache is handed to the adapter.
	 */
	private final SparseArray<SoftReference<Drawable>> imageCache = new SparseArray<SoftReference<Drawable>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_book_store);
		tabIndicator = (PagerTabIndicator) findViewById(R.id.tab_indicator);
		viewPager = (ViewPager) findViewById(R.id.view_pager);

		ProtocolData.Response_10011 zone = ZoneConfigManager.getZoneResponse();
		if (zone != null) {
			showTabs(zone);
		} else {
			// The load's error callback does nothing, so a failed load leaves the pager with no
			// tabs.
			ZoneConfigManager.loadZoneConfig(new NetRequestHandler(), false, new ZoneLoaded());
		}
	}

	final void showTabs(ProtocolData.Response_10011 zone) {
		ArrayList<PagerTabIndicator.IndexedTab> tabs = new ArrayList<PagerTabIndicator.IndexedTab>();
		// A config with no frames, or a first frame without a tab list, still builds an adapter,
		// only with no tabs.
		if (zone.clientFrame != null && !zone.clientFrame.isEmpty() && zone.clientFrame.get(0).frameTabList != null) {
			for (ProtocolData.ClientFrameTab frameTab : zone.clientFrame.get(0).frameTabList) {
				PagerTabIndicator.IndexedTab tab = new PagerTabIndicator.IndexedTab(frameTab.title);
				// Tabs are numbered 0, 1, 2 in frame order; a page compares getTabIndex against
				// these numbers.
				tab.setIndex(tabs.size());
				// Each tab's label carries the tab's href from the frame.
				tab.setLabel(frameTab.href);
				tabs.add(tab);
			}
		}
		pagerAdapter = new BookStorePagerAdapter(this);
		pagerAdapter.setImageCache(imageCache);
		pagerAdapter.setOnStyleClickListener(new BookStoreStyleClickListener(this));
		pagerAdapter.setOnBookStoreListener(new BookStoreNavigationListener(this));
		pagerAdapter.setTabs(tabs.toArray(new PagerTabIndicator.IndexedTab[tabs.size()]));
		viewPager.setAdapter(pagerAdapter);
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setOnPageChangeListener(new BookStorePageChangeListener(this));
		// The pager starts at the adapter's tab offset rather than at position 0.
		currentPosition = pagerAdapter.getTabOffset();
		viewPager.setCurrentItem(currentPosition);
		new BookStoreRefreshTask(this).execute();
	}

	/**
	 * The store tab chosen again: its current page loads afresh.
	 */
	public void onTabReselected() {
		for (int i = 0; viewPager != null && i < viewPager.getChildCount(); i++) {
			if (viewPager.getChildAt(i) instanceof BookStoreLayout) {
				BookStoreLayout layout = (BookStoreLayout) viewPager.getChildAt(i);
				// Pager children are the pages the pager holds at that time. Only the one whose
				// tab index matches the current position's item index is refreshed.
				if (pagerAdapter != null && layout.getTabIndex() == pagerAdapter.getItemIndex(currentPosition)) {
					layout.refresh();
				}
			}
		}
	}

	/**
	 * A searchbook link on a store page opens the search screen for its keyword.
	 */
	static void searchBook(BookStoreActivity activity, String url) {
		// A url that does not parse as an ndaction link is ignored.
		NdAction.Entity entity = NdAction.Entity.parse(url);
		if (entity == null) {
			return;
		}
		SearchBookNdAction action = new SearchBookNdAction();
		action.setActivity(activity);
		action.setCallback(new BookStoreSearchListener(activity));
		action.performAction(null, entity, null, false);
	}

	private class ZoneLoaded implements LoadCallback<ProtocolData.Response_10011> {
		@Override
		public void onError(int resultCode, int errorCode, NetRequestHandler.RequestOptions options) {
		}

		@Override
		public void onPulled(int resultCode, ProtocolData.Response_10011 data, NetRequestHandler.RequestOptions options) {
			// The reply is dropped when the activity is finishing, so tabs are never built on a
			// closing screen.
			if (data != null && data.resultState == ProtocolData.RESULT_SUCCSSED && !isFinishing()) {
				showTabs(data);
			}
		}
	}
}
