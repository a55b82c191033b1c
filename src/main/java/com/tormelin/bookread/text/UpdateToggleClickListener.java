/*
 * Toggles new-chapter notification for the open book. The activity's updateTipOn flag is flipped,
 * and a protocol 70006 request is sent; the response goes to UpdateToggleCallback.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.View;

import com.tormelin.bookread.bookinfo.BookCacheHelper;
import com.tormelin.bookread.bookinfo.ReaderOptions;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

class UpdateToggleClickListener implements View.OnClickListener {
	final TextViewerActivity activity;
	int lastState;

	UpdateToggleClickListener(TextViewerActivity activity) {
		this.activity = activity;
		// Starting at -1 means the first click always sends a request, whichever state it asks
		// for.
		lastState = -1;
	}

	@Override
	public void onClick(View v) {
		if (!TextUtils.isEmpty(activity.bookId)) {
			String path = activity.getBookPath(
					activity.bookId,
					"");
			ReaderOptions book = BookCacheHelper.toShelfItem(path);
			// The flag is flipped before the request is sent. When the request is skipped, the
			// flag is still flipped.
			activity.updateTipOn = !activity.updateTipOn;
			int state = 0;
			if (activity.updateTipOn == true) {
				state = 1;
			}
			// No request is made when the new state equals the last state the server accepted, or
			// when no shelf item exists for the path.
			if (lastState != state && book != null) {
				NetWriter writer = new NetWriter();
				writer.append("MacToken", AppHelper.getOrCreateUuid());
				writer.append("BookIDS", book.title);
				writer.append("StateType", state);
				String url = writer.url(70006);

				activity.requestHandler.requestAsync(NetRequestHandler.RequestType.ACT,
						7001, url,
						ProtocolData.BaseResponse.class, null, null,
						new UpdateToggleCallback(this, book, state), true);
			}
		}

	}
}
