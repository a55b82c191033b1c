package com.tormelin.common.widget;

/**
 * Works out which pages an indicator shows from what its pager reports: the first page (a
 * negative start index means the first one) and the number of pages.
 */
public class PageRangeHelper {

	/** The paged view whose pages are counted. */
	public interface PageRangeProvider {
		int getStartIndex();

		int getCount();
	}

	private PageRangeProvider provider;

	public void setProvider(PageRangeProvider provider) {
		this.provider = provider;
	}

	public int getStartIndex() {
		if (provider == null) {
			// Without a provider the range is empty.
			return 0;
		}
		// A negative start counts from the first page.
		return Math.max(0, provider.getStartIndex());
	}

	/** Pages from the start index on. */
	public int getCount() {
		if (provider == null) {
			return 0;
		}
		// Pages left after the start, never below zero. A count of 5 from start 2 gives 3.
		return Math.max(0, provider.getCount() - getStartIndex());
	}
}
