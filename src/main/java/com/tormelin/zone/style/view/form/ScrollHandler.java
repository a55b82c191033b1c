/*
 * Drives a linear scrolling form's auto-scroll. Each message 100 builds a ScrollOffset, which
 * reads and advances the shared scrollStep. It then sets contentLayout to the start offset and
 * starts formView.scroller for one item's distance. The form's animateType picks the direction.
 */
package com.tormelin.zone.style.view.form;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tormelin.netprotocol.NdDataConst;

class ScrollHandler extends Handler {

	/**
	 * Next item position. It wraps to 1 once it reaches itemCount, and is 0 only before the first
	 * step.
	 */
	private int scrollStep;

	final StyleLinearScrollingFormView formView;

	ScrollHandler(StyleLinearScrollingFormView holder) {
		this.formView = holder;
	}

	/**
	 * Constructing this advances scrollStep, so build exactly one per scroll step.
	 */
	class ScrollOffset {
		public int startOffset;
		public int endOffset;

		public ScrollOffset() {
			if (formView.animateType == NdDataConst.AnimateType.TO_LEFT.value) {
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
					startOffset = -itemHeight * scrollStep;
					endOffset = -itemHeight * (scrollStep + 1);
					scrollStep++;
				}
			} else if (formView.animateType == NdDataConst.AnimateType.TO_RIGHT.value) {
				if (scrollStep == 0 || scrollStep == formView.itemCount) {
					// With widths {100,120,80} and itemCount 3, the wrap gives (0,80) because
					// sumWidthBefore(3) finds no fourth width. Steps 1 and 2 then give (-220,120)
					// and (-100,100), walking from the last item to the first.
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
					// Vertical wrap starts at the bottom: itemHeight 40 and itemCount 4 give start
					// -160 and end -120.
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
		// scrollStep advances even when the message is not 100 or the views are missing.
		ScrollOffset offset = new ScrollOffset();
		if (msg.what == 100 && formView.scroller != null && formView.contentLayout != null) {
			if (formView.animateType == NdDataConst.AnimateType.TO_LEFT.value
					|| formView.animateType == NdDataConst.AnimateType.TO_RIGHT.value) {
				formView.contentLayout.scrollTo(-offset.startOffset, 0);
				// Horizontal distance is endOffset itself, while the vertical branch uses end
				// minus start. Duration is 1000 times animateOneScreenDelay milliseconds.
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

	/**
	 * Cached itemWidths come first, then the child's current width, and otherwise 0. Vertical
	 * types ignore index and return itemHeight.
	 */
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
	 * Only sums when itemWidths holds more than index entries; otherwise it returns 0.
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
