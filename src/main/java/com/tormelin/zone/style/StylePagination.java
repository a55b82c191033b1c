/*
 * Holds paging state for one tab's list. It extends the base pagination counters with the tab
 * index that PageLoader uses as its request key, the action URL being paged through, and the
 * FormView new pages are appended to.
 */
package com.tormelin.zone.style;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.zone.style.view.FormView;

public class StylePagination extends BaseNdData.Pagination
{
    public int tabIndex;
    public String listButtonAction;
    public FormView formView;
    public boolean isSpecify = false;
    public boolean readMore;
    @Override
    public String toString()
    {
        return "ExtendPagination [tabIndex=" + tabIndex + ", isSpecify=" + isSpecify + ", listButtonAction="
                + listButtonAction + ", recordNum=" + recordNum + ", pageSize=" + pageSize + ", pageIndex="
                + pageIndex + ", pageNum=" + pageNum + "]";
    }
}
