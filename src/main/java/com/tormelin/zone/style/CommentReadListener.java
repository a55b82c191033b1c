/*
 * Connects a readcomment action back to PageLoader. PageLoader.loadPage builds this listener for
 * one tab and gives it to the action dispatcher. onReadCommentAction then passes the stored
 * loader, paging values, pagination, listener and tab key, together with the action id and parsed
 * entity, to submitRequest, which issues the actual page request.
 */
package com.tormelin.zone.style;

import android.content.ContentValues;

import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.ReadCommentNdAction;

class CommentReadListener implements ReadCommentNdAction.ReadCommentCallback {
	final PageLoader owner;
	private final NetRequestHandler loader;
	private final ContentValues values;
	private final StylePagination pagination;
	private final PageLoader.PageListener listener;
	private final String key;

	CommentReadListener(final PageLoader owner, final NetRequestHandler loader, final ContentValues extraInfo,
                        final StylePagination pagination, final PageLoader.PageListener listener, final String key) {
        this.owner = owner;
        this.loader = loader;
        this.values = extraInfo;
        this.pagination = pagination;
        this.listener = listener;
        this.key = key;
	}

	/**
	 * Returns true once the request is handed off; the reply reaches the PageListener later
	 * through PageLoadListener.
	 */
	@Override
	public boolean onReadCommentAction(int actionId, NdAction.Entity action) {
		owner.submitRequest(loader, values, pagination, listener, key, actionId, action);
		return true;
	}
}
