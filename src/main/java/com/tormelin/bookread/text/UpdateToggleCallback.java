/*
 * Handles the server reply to the new-chapter notification toggle sent by
 * UpdateToggleClickListener. On result state 10000 it stores the push setting for the book,
 * records the accepted state in owner.lastState, swaps the top menu's item 2 icon to match
 * activity.updateTipOn, and shows a matching toast. Any other state or a transport error shows an
 * error toast.
 */
package com.tormelin.bookread.text;

import android.util.Log;

import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.bookread.bookinfo.ReaderOptions;
import com.fenlevel.pandreader.R;

class UpdateToggleCallback implements LoadCallback {
	final UpdateToggleClickListener owner;
	private final ReaderOptions ndBook;
	private final int state;

	UpdateToggleCallback(UpdateToggleClickListener owner, ReaderOptions book, int state) {
		this.owner = owner;
		this.ndBook = book;
		this.state = state;
	}

	@Override
	public void onPulled(int protocol, Object result,
		NetRequestHandler.RequestOptions options) {
		handleResponse(protocol, (ProtocolData.BaseResponse) result, options);
	}

	public void handleResponse(int protocol, ProtocolData.BaseResponse result,
			NetRequestHandler.RequestOptions options) {
		if (result != null) {
			if (result.resultState == 10000) {
				com.tormelin.zone.push.PushManager.setNewChapterNotify(ndBook,
						owner.activity.updateTipOn);
				// Recording the accepted state lets the click listener skip a request that would
				// ask for the same state again.
				owner.lastState = state;
				// The icon and toast follow the current updateTipOn value, not the state that was
				// sent.
				if (owner.activity.updateTipOn == true) {
					owner.activity.topMenu
							.setItemIcon(
									2,
									R.drawable.text_top_updatetip_selector);
					com.tormelin.common.ToastUtil
							.show(R.string.menu_update_tip);
				} else {
					owner.activity.topMenu
							.setItemIcon(
									2,
									R.drawable.text_top_updatetip_no_selector);
					com.tormelin.common.ToastUtil
							.show(R.string.menu_update_tip2);
				}
			} else {
				Log.e("BookshelfEditHelper",
						"pullNdData 70006 error:" + result.resultState);

				com.tormelin.common.ToastUtil
						.show(R.string.notify_me_by_new_chapter_error);
			}
		}
	}

	@Override
	public void onError(int protocol, int errorCode,
			NetRequestHandler.RequestOptions options) {
		Log.e("BookshelfEditHelper", "pullNdData 70006 errorCode:" + errorCode);
		com.tormelin.common.ToastUtil.show(R.string.notify_me_by_new_chapter_error);
	}
}
