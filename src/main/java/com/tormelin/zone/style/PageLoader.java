/*
 * Loads further pages of a tab's list. loadPage parses the pagination's list action and, for
 * readbyte or readcomment actions, dispatches it with a listener that calls back into
 * submitRequest. submitRequest deletes any cached file for the action, adds the next page's paging
 * values to the URL, sends an asynchronous ACT request and stores its Future under the tab key.
 * PageLoadListener removes that key when the request ends, and cancelAll cancels and forgets every
 * tracked request. getInstance returns a new loader on each call, so the tracking is per instance.
 */
package com.tormelin.zone.style;

import android.content.ContentValues;
import android.text.TextUtils;

import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.common.data.NetRequestHandler.RequestType;
import com.tormelin.netprotocol.ProtocolData.Response_8001;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.ndaction.NdAction;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

public class PageLoader {
	public interface PageListener {
		void onPageLoaded(StylePagination pagination);
		void onPageFailed(StylePagination pagination);
	}
	
	public static PageLoader getInstance() {
		return new PageLoader();
	}
	
	/**
	 * Holds at most one Future per tab key; a new request for a tab replaces the earlier entry.
	 */
	HashMap<String, Future<?>> pendingFutures = new HashMap<String, Future<?>>();
	
	private PageLoader() {
	}

	private String toKey(int index) {
		return String.valueOf(index);
	}

	public synchronized void loadPage(final NetRequestHandler loader,
									final StylePagination pagination, final PageListener listener) {

		// The key is the tab index as text, for example tab 2 gives "2", so concurrent requests
		// are limited per tab, not per page.
		String key = toKey(pagination.tabIndex);
		boolean isExec = false;
		if(pendingFutures != null && pendingFutures.containsKey(key)) {
			Future<?> future = pendingFutures.get(key);
			// skip while a request for this tab is still pending
			if(future != null && (future.isCancelled() || !future.isDone())) {
				// A cancelled Future also blocks. Only a Future that completed without
				// cancellation, or no entry at all, lets a new request through.
				isExec = true;
			}else {
				isExec = false;
			}
		}
		if(!isExec) {
			String url = pagination.listButtonAction;
			// pageIndex counts pages already loaded, so with 2 loaded, page 3 is requested.
			final ContentValues extraInfo = StyleHelper.buildPageValues(pagination.pageIndex + 1,
					pagination.pageSize);
			
			final NdAction.Entity ndAction = NdAction.Entity.parse(url);
			// A URL that does not parse, or any action other than readbyte or readcomment, sends
			// nothing and never calls the listener.
			if(ndAction != null && "readbyte".equals(ndAction.getAction())) {
        		final String filterUrl = url;
				ActionDispatcher.dispatch(filterUrl,
						new ByteReadListener(this, loader, extraInfo, pagination, listener, key));
			} else if(ndAction != null && "readcomment".equals(ndAction.getAction())) {
				final String filterUrl = url;
				ActionDispatcher.dispatch(filterUrl,
						new CommentReadListener(this, loader, extraInfo, pagination, listener, key));
			}
		}
	}

	final void submitRequest(final NetRequestHandler loader, final ContentValues extraInfo,
			final StylePagination pagination, final PageListener listener, final String key, final int id,
			final NdAction.Entity ndAction) {
		RequestType cmd = RequestType.ACT;
		if (loader != null) {
			ContentValues cacheKey = ndAction.getCacheKey();
			Class<Response_8001> clazz = Response_8001.class;
			String cachePath = loader.buildCachePath(cmd, 
					id,
					null,
					cacheKey, 
					clazz);
			// Any existing cached file for this action is deleted before the request; an empty
			// path skips the check.
			if(!TextUtils.isEmpty(cachePath)) {
				File localFile = new File(cachePath);
				if(localFile != null && localFile.exists() && localFile.isFile()) {
					localFile.delete();
				}
			}
			String params = ndAction.getUrl();
			
			// StyleHelper.buildUrl merges the paging values into the action URL.
			String url = StyleHelper.buildUrl(params, extraInfo);
			Future<?> future = loader.requestAsync(cmd, 
					id, 
					url, 
					clazz, 
					null, 
					cachePath, 
					new PageLoadListener(this, pagination, listener, key),
					true);
			
			// Storing the Future makes loadPage skip this tab until PageLoadListener removes the
			// key.
			if(pendingFutures != null) {
				pendingFutures.put(key, future);
			}
		}
	}
	
	public void cancelAll() {
		if(pendingFutures == null || pendingFutures.isEmpty()) {
			return;
		}
		for(Map.Entry<String, Future<?>> entry : pendingFutures.entrySet()) {
			if(entry == null) {
				continue;
			}
			Future<?> future = entry.getValue();
			// Futures that are already cancelled and done are skipped. Others are cancelled with
			// interruption, and the map is then cleared so each tab can load again.
			if(future == null || (future.isCancelled() && future.isDone())) {
				continue;
			}
			boolean interruptIfRunning = true;
			future.cancel(interruptIfRunning);
		}
		pendingFutures.clear();
	}
}
