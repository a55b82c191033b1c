/*
 * Connects a readbyte action back to PageLoader. PageLoader.loadPage builds this listener with the
 * paging context for one tab and gives it to the action dispatcher. When the action is read,
 * onReadByteAction forwards that context, the action id and the parsed entity to submitRequest,
 * which sends the page request.
 */
package com.tormelin.zone.style;

import android.content.ContentValues;

import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.ReadBtyeNdAction;

class ByteReadListener implements ReadBtyeNdAction.ReadByteCallback {
	final PageLoader owner;
	private final NetRequestHandler loader;
	private final ContentValues values;
	private final StylePagination pagination;
	private final PageLoader.PageListener listener;
	private final String key;

	ByteReadListener(final PageLoader owner, final NetRequestHandler loader, final ContentValues extraInfo,
                     final StylePagination pagination, final PageLoader.PageListener listener, final String key) {
        this.owner = owner;
        this.loader = loader;
        this.values = extraInfo;
        this.pagination = pagination;
        this.listener = listener;
        this.key = key;
	}

	/**
	 * The key is the tab key under which submitRequest stores the request's Future; returning true
	 * reports the action as handled.
	 */
	@Override
	public boolean onReadByteAction(int actionId, NdAction.Entity action) {
		owner.submitRequest(loader, values, pagination, listener, key, actionId, action);
		return true;
	}
}
