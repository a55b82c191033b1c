/*
 * Runs on the main thread and applies covers loaded in the background. For each CoverHolder
 * message it sets the composed bitmap as the cover of the holder's view. It ignores other
 * payloads, null or recycled bitmaps, and missing views.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

import com.tormelin.common.BitmapUtils;

class RecommendHandler extends Handler {
    final RecommendBookAdapter owner;
    RecommendHandler(RecommendBookAdapter owner){ this.owner = owner; }
    
			@Override
			public void handleMessage(Message msg) {
				// msg.what is not checked; the payload type alone decides whether there is work.
				if (msg.obj != null && msg.obj instanceof RecommendBookAdapter.CoverHolder) {
					RecommendBookAdapter.CoverHolder holder = (RecommendBookAdapter.CoverHolder)msg.obj;
					if (!BitmapUtils.isBitmapNullOrRecycled(holder.bitmap) && holder.view != null) {
						holder.view.setBookCover(BitmapUtils.toDrawable(holder.bitmap));
					}
				}
			}
			
}
