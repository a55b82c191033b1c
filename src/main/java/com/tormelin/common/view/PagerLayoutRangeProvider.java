/*
 * Supplies a PageRangeHelper with a PagerLayout's page range: the start index is fixed at -1 and
 * the count is read from the layout on every call.
 */
package com.tormelin.common.view;

import com.tormelin.common.widget.PageRangeHelper;

class PagerLayoutRangeProvider implements PageRangeHelper.PageRangeProvider {

    final PagerLayout layout;
    PagerLayoutRangeProvider(PagerLayout owner) {
        super();
        this.layout = owner;
    }

    /**
     * @see com.tormelin.common.widget.PageRangeHelper.PageRangeProvider#getStartIndex()
     */
    @Override
    public int getStartIndex() {
        return -1;
    }

    /**
     * @see com.tormelin.common.widget.PageRangeHelper.PageRangeProvider#getCount()
     */
    @Override
    public int getCount() {
        return layout.getPageCount();
    }
}
