/*
 * Drives the gift form's auto-scroll by one item per message. Each message builds a
 * GiftScrollOffset, which reads and advances the shared scrollStep. It then jumps contentLayout to
 * the start offset and starts formView.scroller toward the next item. formView.animateType picks
 * the direction each time. Item sizes come from itemWidths, then from the laid-out children, or
 * from itemHeight for vertical types.
 */
package com.tormelin.zone.style.view.form;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tormelin.netprotocol.NdDataConst;

class GiftScrollHandler extends Handler {

	/**
	 * Index of the next item to move past. It goes from 1 up to itemCount and then wraps; it is 0
	 * only before the first message.
	 */
	private int scrollStep;

	final StyleLinearScrollingGiftFormView formView;

	GiftScrollHandler(StyleLinearScrollingGiftFormView holder) {
		this.formView = holder;
	}

	/**
	 * The constructor computes both offsets and advances scrollStep, so each new instance is one
	 * step of the cycle.
	 */
	class GiftScrollOffset {

		public int startOffset;
		public int endOffset;

		public GiftScrollOffset() {
			if (formView.animateType == NdDataConst.AnimateType.TO_LEFT.value) {
				// With widths {100,120,80} and itemCount 3, steps give (0,-100), (-100,-120),
				// (-220,-80), and then step 3 equals itemCount and wraps back to (0,-100).
				if (scrollStep == 0 || scrollStep == formView.itemCount) {
					startOffset = 0;
					endOffset = -getItemWidth(0);
					scrollStep = 1;
				} else {
					startOffset = -sumWidthBefore(scrollStep);// 水平方向使用
					endOffset = -getItemWidth(scrollStep);
					scrollStep++;
				}
			} else if (formView.animateType == NdDataConst.AnimateType.TO_TOP.value) {
				int itemHeight = getItemWidth(scrollStep);// 垂直方向与水平方向使用够用了
				if (scrollStep == 0 || scrollStep == formView.itemCount) {
					startOffset = 0;
					endOffset = -itemHeight;
					scrollStep = 1;
				} else {
					// With itemHeight 50 and scrollStep 2, this gives start -100 and end -150.
					startOffset = -itemHeight * scrollStep;
					endOffset = -itemHeight * (scrollStep + 1);
					scrollStep++;
				}
			} else if (formView.animateType == NdDataConst.AnimateType.TO_RIGHT.value) {
				if (scrollStep == 0 || scrollStep == formView.itemCount) {
					startOffset = -sumWidthBefore(formView.itemCount);// 水平方向使用
					endOffset = getItemWidth(formView.itemCount - 1);
					scrollStep = 1;
				} else {
					startOffset = -sumWidthBefore(formView.itemCount
							- scrollStep);// 水平方向使用
					endOffset = getItemWidth(formView.itemCount - scrollStep
							- 1);
					scrollStep++;
				}
			} else if (formView.animateType == NdDataConst.AnimateType.TO_BOTTOM.value) {
				int itemHeight = getItemWidth(scrollStep);
				if (scrollStep == 0 || scrollStep == formView.itemCount) {
					// With itemHeight 50 and itemCount 3, the wrap gives start -150 and end -100,
					// and later steps walk up to (-50,0).
					startOffset = -itemHeight * formView.itemCount;
					endOffset = -itemHeight * (formView.itemCount - 1);
					scrollStep = 1;
				} else {
					startOffset = -itemHeight
							* (formView.itemCount - scrollStep);
					endOffset = -itemHeight
							* (formView.itemCount - (scrollStep + 1));
					scrollStep++;
				}
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// The offset is built before the message is checked, so scrollStep advances for every
		// message this handler gets.
		GiftScrollOffset offset = new GiftScrollOffset();
		if (msg.what == 100 && formView.scroller != null && formView.contentLayout != null) {
			if (formView.animateType == NdDataConst.AnimateType.TO_LEFT.value
					|| formView.animateType == NdDataConst.AnimateType.TO_RIGHT.value) {
				formView.contentLayout.scrollTo(-offset.startOffset, 0);
				// Horizontal runs pass endOffset itself as the distance, while the vertical branch
				// passes end minus start. The duration is 1000 times animateOneScreenDelay
				// milliseconds.
				formView.scroller.startScroll(offset.startOffset, 0,
						offset.endOffset, 0, 1000 * formView.animateOneScreenDelay);
			} else {
				formView.contentLayout.scrollTo(0, -offset.startOffset);
				formView.scroller.startScroll(0, offset.startOffset, 0,
						offset.endOffset - offset.startOffset,
						1000 * formView.animateOneScreenDelay);
			}
			formView.postInvalidate();
		}
	}

	public int getItemWidth(int index) {
		int width = 0;
		if (formView.animateType == NdDataConst.AnimateType.TO_LEFT.value
				|| formView.animateType == NdDataConst.AnimateType.TO_RIGHT.value) {
			if (formView.itemWidths != null && index >= 0
					&& index < formView.itemWidths.length) {
				width = formView.itemWidths[index];
			} else {
				if (formView.contentLayout != null && index >= 0
						&& formView.contentLayout.getChildCount() > index) {
					View itemView = formView.contentLayout.getChildAt(index);
					if (itemView != null) {
						width = itemView.getWidth();
					}
				}
			}
		} else {
			width = formView.itemHeight;
		}
		return width;
	}

	/**
	 * Sums itemWidths[0..index-1]. It returns 0 unless itemWidths has more than index entries.
	 */
	private int sumWidthBefore(int index) {
		int width = 0;
		if (formView.itemWidths != null && formView.itemWidths.length > index) {
			for (int i = 0; i < index; i++) {
				width += formView.itemWidths[i];
			}
		}
		return width;
	}
}
