/*
 * Receives the outcome of a page request sent by PageLoader.submitRequest. A reply whose first
 * form has items advances pageIndex and appends that form to the pagination's FormView. An empty
 * form marks the end of the list. Errors and null replies report failure to the PageListener.
 * Every path ends by removing the tab key from pendingFutures, which lets loadPage start the next
 * request for that tab.
 */
package com.tormelin.zone.style;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler.RequestOptions;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.Response_8001;
import com.tormelin.zone.style.view.FormView;

class PageLoadListener implements LoadCallback {
	final PageLoader owner;
	private final StylePagination pagination;
	private final PageLoader.PageListener listener;
	private final String key;

	PageLoadListener(final PageLoader owner, final StylePagination pagination,
                     final PageLoader.PageListener listener, final String key) {
        this.owner = owner;
        this.pagination = pagination;
        this.listener = listener;
        this.key = key;
	}

	@Override
	public synchronized void onError(int nRequestResult, int nRetCode, RequestOptions paramsOpt) {
		if(listener != null) {
			listener.onPageFailed(pagination);
		}
		if(owner.pendingFutures != null && owner.pendingFutures.containsKey(key)) {
			owner.pendingFutures.remove(key);
		}
	}

	@Override
	public void onPulled(int nRequestResult, Object object, RequestOptions paramsOpt) {
		handlePageResult(nRequestResult, (Response_8001) object, paramsOpt);
	}

	public synchronized void handlePageResult(int nRequestResult, Response_8001 r8001, RequestOptions paramsOpt) {
		if (null != r8001) {
			PortalForm pulledForm = null;
			if (null != r8001.formList && !r8001.formList.isEmpty()) {
				pulledForm = r8001.formList.get(0);
			}
			if(pagination != null) {
				// A form with no items marks the end: recordNum becomes pageIndex * pageSize, for
				// example 3 * 16 = 48, and pageIndex is not advanced. A null form takes the other
				// branch, so pageIndex still advances and null is passed to addForm.
				if(pulledForm != null && (pulledForm.dataItemList == null || pulledForm.dataItemList.isEmpty())) {
					pagination.recordNum = pagination.pageIndex * pagination.pageSize;
					Logger.e("%%  page more dataItemList error!!!");
				} else {
					++pagination.pageIndex;
					FormView formView = pagination.formView;

					if(formView != null) {
						formView.addForm(pulledForm, FormView.InsertOrder.END);
						// The refresh runs right after appending so the new rows show without a
						// separate layout pass.
						formView.refresh(true);
					}
				}
				// onPageLoaded fires for both the end-of-list case and a normal page; only a null
				// pagination skips it.
				if(listener != null) {
					listener.onPageLoaded(pagination);
				}
			}
		} else {
			if(listener != null) {
				listener.onPageFailed(pagination);
			}
		}
		// The key must be removed on every path; otherwise loadPage would keep treating this tab
		// as busy.
		if(owner.pendingFutures != null && owner.pendingFutures.containsKey(key)) {
			owner.pendingFutures.remove(key);
		}
	}
}
