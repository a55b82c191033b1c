package com.tormelin.bookread.text.textpanel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import com.tormelin.bookread.text.PageHistory;
import com.tormelin.bookread.text.readfile.TxtParagraph;
import com.tormelin.changdulib.reader.BookReader;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.PageRenderer;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.ClickThrottle;
import java.io.IOException;
import java.util.LinkedList;

// Reading view that lays out, scrolls and turns the pages of a text book.
public class TextDraw extends View implements GestureDetector.OnGestureListener {
	private static final int TOUCH_ACTION_UP = 1;
	private static final int TOUCH_ACTION_CANCEL = 3;
	private static final int TOUCH_ACTION_OUTSIDE = 4;
	private static final int NEXT_PAGE_SLOT = 3;
	private static final int IDLE_MESSAGE = 0;
	public static int bottomMargin = PageInfoPainter.getDetailHeight();
	int fontSize;
	int lineSpacing;
	int columnGap;
	private boolean endReached;
	private PageRenderer pageAnimator;
	private volatile TextPage currentPage;
	private volatile TextPage nextPage;
	private boolean animating;
	private boolean flinging;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int loadCount = 0;
	private float currentY = 0.0F;
	BookReader reader = null;
	float scrollOffset = 0.0F;
	int viewWidth = -1;
	int viewHeight = -1;
	boolean enableDraw = true;
	Handler handler = null;
	PageList<TextPage> pageCache = new PageList<>(5);
	private boolean canScrollPrev = false;
	private FlingHelper flingHelper = new FlingHelper();
	private PageLoader pageLoader = new PageLoader();
	volatile boolean isLoading = false;
	private boolean bookmarkShown = false;
	boolean reachedEnd = false;
	private boolean isFlipping = false;
	Context context = null;
	private int lastTouchZone = 0;
	private boolean pageTurning = false;
	private boolean pendingChapterJump = false;
	private PageHistory pageStyle = new PageHistory();
	private PointF lastPoint = new PointF();
	private boolean notifyScroll = false;
	private float pendingDelta = 0.0F;
	private boolean playBookMode = false;
	private boolean boundaryNotify = true;
	private int overscrollCount = 0;
	private boolean isPendingTap = false;
	private boolean isPendingSwipe = false;
	private Handler idleHandler = null;
	Handler scrollHandler = new ScrollHandler(this);
	private ReadSettings settings = ReadSettings.getInstance();

	// Page index and the offset inside that page for a scroll position.
	public class PagePosition {
		public int page = 0;
		public float offset = 0.0F;
	}

	public boolean turnToNextPage() {
		boolean turned;
		if (pageCache == null) {
			turned = false;
		} else {
			// Each turn restarts the one-second idle timer.
			if (idleHandler != null) {
				idleHandler.removeMessages(0);
				idleHandler.sendEmptyMessageDelayed(0, 1000L);
			}
			switch (settings.getTurnMode()) {
				case 0:
					if (pageCache.size() == 0) {
						if (handler != null) {
							handler.sendEmptyMessage(1);
						}
						return false;
					}
					pageLoader.turn(1);
					break;
				case 1:
					{
						// Slot 3 holds the page after the current one (slot 2); slot 4 the one
						// after that.
						TextPage nextSlot = pageCache.getSlot(3);
						boolean nextMissing;
						if (nextSlot != null && nextSlot.getParagraphs() != null && nextSlot.getParagraphs().size() > 0) {
							nextMissing = false;
						} else {
							nextMissing = true;
						}
						// Turns only when the next slot has content, no chapter jump is pending
						// and the page is not locked; otherwise falls through to the end-of-book
						// or locked-page handling below.
						if (!nextMissing && !pendingChapterJump && !nextSlot.locked) {
							// Unreachable as written because nextMissing is already false in this
							// branch.
							if (endReached && lastTouchZone == 0 && nextMissing) {
								flinging = false;
								animating = false;
								if (handler != null) {
									handler.sendEmptyMessage(1);
								}
								return false;
							}
							TextPage afterNext = pageCache.getSlot(4);
							if (afterNext == null || afterNext.getParagraphs() == null || afterNext.getParagraphs().size() <= 0) {
								// preload the following page at most once every two seconds
								if (!ClickThrottle.isAllowed(999999, 2000)) {
									Log.e("DYF", "nextPage preload in 2 sec");
								} else if (handler != null) {
									handler.sendEmptyMessageDelayed(11, 300L);
								}
							}
							// A turn already in progress, a load or a flip blocks a second turn;
							// the call reports false so the caller does not animate.
							if (!isFlipping && !isLoading && !pageTurning) {
								pageLoader.turn(1);
								break;
							}
							return false;
						}
						flinging = false;
						animating = false;
						// An unlocked boundary reports end of book; a locked next page or a
						// pending jump sends message 10 instead and counts as turned. Both paths
						// clear the pending jump.
						if (!pendingChapterJump && (nextSlot == null || !nextSlot.locked)) {
							if (handler != null) {
								handler.sendEmptyMessage(1);
							}
							pendingChapterJump = false;
							return false;
						}
						if (handler != null) {
							handler.sendEmptyMessage(10);
						}
						pendingChapterJump = false;
						return true;
					}
				default:
					break;
			}
			turned = true;
		}
		return turned;
	}

	public void forceNextPage() {
		if (pageCache != null) {
			pageLoader.turn(1);
		}
	}

	public boolean turnToPrevPage() throws IOException {
		boolean turned = false;
		if (pageCache != null) {
			if (idleHandler != null) {
				idleHandler.removeMessages(0);
				idleHandler.sendEmptyMessageDelayed(0, 1000L);
			}
			if (settings.getTurnMode() == 1) {
				TextPage prevSlot = pageCache.getSlot(1);
				boolean prevMissing;
				if (prevSlot != null && prevSlot.getParagraphs() != null && prevSlot.getParagraphs().size() > 0) {
					prevMissing = false;
				} else {
					prevMissing = true;
				}
				TextPage currentSlot = pageCache.getSlot(2);
				// A missing previous slot, or a locked current page, stops the backward turn and
				// reports the start boundary.
				if (prevMissing || currentSlot != null && currentSlot.locked) {
					flinging = false;
					animating = false;
					if (handler != null) {
						handler.sendEmptyMessage(5);
					}
					return turned;
				}
				TextPage nextSlot = pageCache.getSlot(3);
				// A locked next slot is dropped before moving back so it is not kept around behind
				// the new current page.
				if (nextSlot != null && nextSlot.locked) {
					recycleLastPage();
				}
				if (canScrollPrev && lastTouchZone == 0 && prevMissing) {
					flinging = false;
					animating = false;
					if (handler != null) {
						handler.sendEmptyMessage(5);
					}
					return turned;
				}
				if (isFlipping || isLoading || pageTurning) {
					return turned;
				}
			} else if (pageCache.size() == 0) {
				if (handler != null) {
					handler.sendEmptyMessage(5);
				}
				return turned;
			}
			pageLoader.turn(-1);
			turned = true;
		}
		return turned;
	}

	public boolean scrollBy(float dy) {
		boolean handled = true;
		if (enableDraw || isLoading) {
			if (handleOverscroll(dy, true)) {
				handled = false;
			} else {
				// Offset grows negative as the reader moves down; dragging up by dy lowers it by
				// dy.
				scrollOffset -= dy;
				postInvalidate();
			}
		}
		return handled;
	}

	public boolean handleScroll(float dy) {
		boolean handled;
		if (!enableDraw && !isLoading) {
			handled = true;
		} else if (handleOverscroll(dy, true)) {
			handled = false;
		} else {
			if (notifyScroll) {
				Message message = new Message();
				message.what = 100015;
				if (handler != null) {
					handler.sendMessage(message);
				}
			}
			if (dy > 0.0F) {
				// At the end with the last page fully scrolled into place, further forward scroll
				// is swallowed.
				if (reachedEnd && (int) scrollOffset <= -heightOfPages(pageCache.size() - 1)) {
					handled = true;
				} else {
					if (dy > 4.0F && canScrollPrev && handler != null) {
						handler.sendEmptyMessage(-5);
					}
					if (isAtLastPage()) {
						if (dy > 4.0F || ReadSettings.getInstance().getSwipeMode() == 0) {
							if (handler != null) {
								handler.sendEmptyMessage(1);
							}
							scrollHandler.sendEmptyMessage(1);
						}
						handled = false;
					} else {
						overscrollCount++;
						// The counter tracks direction persistence and is clamped to 2; a large
						// jump or overshooting past the second-to-last page by more than 50 pixels
						// saturates it immediately.
						if (overscrollCount > 2 || dy > 30.0F || scrollOffset + heightOfPages(pageCache.size() - 2) < -50.0F) {
							overscrollCount = 2;
						}
						scrollOffset -= dy;
						if (endReached) {
							scrollHandler.sendEmptyMessage(0);
							handled = true;
						} else {
							// Loads more pages only after at least two consecutive forward steps
							// with the view past the second-to-last page, and never while a load
							// runs.
							if ((int) scrollOffset <= -heightOfPages(pageCache.size() - 2) && overscrollCount > 1 && !isLoading) {
								startNextLoader(2, null);
							}
							if (getCurrentPageIndex() == pageCache.size() - 1) {
								// Pins the view to the top of the last page so it cannot scroll
								// past the end.
								scrollOffset = -heightOfPages(pageCache.size() - 1);
								isFlipping = false;
								reachedEnd = true;
								stopScroll();
								scrollHandler.sendEmptyMessage(0);
								handled = true;
							} else {
								scrollHandler.sendEmptyMessage(0);
								handled = true;
							}
						}
					}
				}
			} else if (dy < 0.0F) {
				reachedEnd = false;
				if (dy < -4.0F && endReached && handler != null) {
					handler.sendEmptyMessage(-1);
				}
				// Clamps at the first page's scroll top when earlier content is unavailable.
				if (scrollOffset >= -pageCache.getFirst().getScrollTop() && canScrollPrev) {
					scrollOffset = -pageCache.getFirst().getScrollTop();
					isFlipping = false;
					stopScroll();
					scrollHandler.sendEmptyMessage(0);
					handled = true;
				} else {
					overscrollCount--;
					// Mirror of the forward counter, clamped to -2; going more than 50 pixels
					// above the top of page 2 saturates it.
					if (overscrollCount < -2 || dy < -30.0F || scrollOffset + heightOfPages(2) > 50.0F) {
						overscrollCount = -2;
					}
					scrollOffset -= dy;
					// Back-loading starts once within the first two pages after two backward
					// steps; when scrolling further back is disallowed the message loop just
					// redraws.
					if (scrollOffset >= -heightOfPages(2) && overscrollCount < -1 && !isLoading) {
						if (canScrollPrev) {
							scrollHandler.sendEmptyMessage(0);
							return true;
						}
						startPrevLoader(1, null);
					} else if (scrollOffset >= -heightOfPages(1)) {
						if (canScrollPrev) {
							scrollHandler.sendEmptyMessage(0);
							return true;
						}
						return true;
					}
					scrollHandler.sendEmptyMessage(0);
					handled = true;
				}
			} else {
				handled = true;
			}
		}
		return handled;
	}

	// Total height of the first count cached pages.
	final float heightOfPages(int count) {
		float height = 0.0F;
		if (pageCache != null) {
			height = 0.0F;
			// Stops at the cache size, so a count larger than the cache sums every page; a count
			// of zero or less gives 0.
			for (int index = 0; index < count && index < pageCache.size(); index++) {
				height += pageCache.get(index).getHeight((float) fontSize);
			}
		}
		return height;
	}

	private final PagePosition findPosition(float y, boolean clampToLast) {
		PagePosition position = new PagePosition();
		int pageIndex = 0;
		float offset = 0.0F;
		// Walks pages while y is at or above the bottom edge of the current page, accumulating
		// page heights; stops at the first page whose bottom lies below y, at a null entry, or
		// past the cache end.
		while (pageIndex < pageCache.size()
				&& pageCache.get(pageIndex) != null
				&& !(y > -(pageCache.get(pageIndex).getHeight((float) fontSize) + offset))) {
			offset += pageCache.get(pageIndex).getHeight((float) fontSize);
			pageIndex++;
		}
		// With clampToLast the result always indexes a real cached page; without it, page may
		// equal size and callers must bound-check before get.
		if (clampToLast && pageIndex == pageCache.size()) {
			// beyond the end: stay on the last page
			position.page = pageIndex - 1;
			position.offset = 0.0F;
			Logger.debug("can not find page, yOffset=" + y);
		} else {
			position.page = pageIndex;
			// Offset is measured down from the top of the found page: the page's top sits at
			// -offset in scroll space, so y = -150 with preceding pages summing to 100 gives 50
			// pixels into this page.
			position.offset = -1.0F * (y + offset);
			// Nudges a fractional part just under a whole number up by 0.01, so 49.995 becomes
			// 50.005 and a later int cast lands on 50 instead of 49.
			if (position.offset - (int) position.offset + 0.01F > 1.0F) {
				position.offset += 0.01F;
			}
		}
		return position;
	}

	private boolean handleOverscroll(float dy, boolean notify) {
		boolean handled;
		// Slot mode never treats a scroll as overscroll here.
		if (pageCache != null && settings.getTurnMode() == 1) {
			handled = false;
		} else if (pageCache != null && pageCache.size() != 0) {
			if (dy < 0.0F && canScrollPrev && scrollOffset >= -pageCache.getFirst().getScrollTop()) {
				scrollOffset = -pageCache.getFirst().getScrollTop();
				isFlipping = false;
				stopScroll();
				if (dy < -4.0F && boundaryNotify && notify && handler != null && handler != null) {
					handler.sendEmptyMessage(5);
				}
				handled = true;
			} else if (dy > 0.0F && isAtLastPage()) {
				if (dy > 4.0F || ReadSettings.getInstance().getSwipeMode() == 0) {
					stopScroll();
					if (boundaryNotify && notify && handler != null && handler != null) {
						handler.sendEmptyMessage(1);
					}
					scrollHandler.sendEmptyMessage(1);
				}
				handled = true;
			} else {
				handled = false;
			}
		} else {
			// With no pages, any scroll beyond 4 pixels in either direction only notifies the
			// boundary and is consumed.
			if (dy < -4.0F) {
				stopScroll();
				if (boundaryNotify && notify && handler != null && handler != null) {
					handler.sendEmptyMessage(5);
				}
			}
			if (dy > 4.0F) {
				stopScroll();
				if (boundaryNotify && notify && handler != null && handler != null) {
					handler.sendEmptyMessage(1);
				}
			}
			handled = true;
		}
		return handled;
	}

	public final boolean isAtLastPage() {
		boolean atLast;
		if (settings.getTurnMode() != 1 && (pageCache == null || pageCache.size() == 0)) {
			atLast = true;
		} else {
			// Tests the position one view height further down, which is the bottom edge of the
			// screen, not the top.
			PagePosition position = findPosition(scrollOffset - viewHeight, false);
			// Last page only when the book end has been reached and the screen bottom is past all
			// pages, or rests on a trailing page that holds no paragraphs.
			atLast = endReached && (position.page >= pageCache.size()
					|| position.page == pageCache.size() - 1
					&& pageCache.get(pageCache.size() - 1).getParagraphs().size() == 0);
		}
		return atLast;
	}

	public final boolean isAtBoundary() {
		boolean atBoundary = true;
		if (settings.getTurnMode() == 1 || pageCache != null && pageCache.size() != 0) {
			PagePosition position = findPosition(scrollOffset - viewHeight, false);
			boolean atLast = endReached && (position.page >= pageCache.size()
					|| position.page == pageCache.size() - 1
					&& pageCache.get(pageCache.size() - 1).getParagraphs().size() == 0);
			TextPage nextSlot = pageCache.getSlot(3);
			// In slot mode a missing, empty or locked next slot, or a pending chapter jump, counts
			// as a boundary regardless of scroll position.
			atBoundary = nextSlot == null || nextSlot.getParagraphs() == null || nextSlot.getParagraphs().size() <= 0
					|| pendingChapterJump || nextSlot.locked ? true : atLast;
		}
		return atBoundary;
	}

	public long getCurrentCharOffset() {
		long startOffset;
		if (pageCache != null && pageCache.size() != 0) {
			PagePosition position = findPosition(scrollOffset, true);
			int pageIndex = position.page;
			// An empty page stands for the book end; the offset falls back to the end of the
			// previous page's last paragraph, or 0 when none exists.
			if (pageCache.get(pageIndex).getParagraphs().size() == 0) {
				// empty page: use the end of the previous page
				startOffset = 0L;
				TxtParagraph last;
				try {
					last = pageCache.get(pageIndex - 1).getParagraphs().getLast();
				} catch (Exception e) {
					return startOffset;
				}
				startOffset = last == null ? 0L : pageCache.get(pageIndex - 1).getParagraphs().getLast().getEndOffset();
			} else {
				TextPage.PageLocation location = pageCache.get(pageIndex).locate(position.offset,
						settings.getLineLength(), fontSize + lineSpacing);
				startOffset = pageCache.get(pageIndex).getParagraphOffset(location.paragraphIndex);
			}
		} else {
			startOffset = 0L;
		}
		return startOffset;
	}

	public long getPageEndOffset() {
		long endOffset;
		if (pageCache != null && pageCache.size() != 0) {
			PagePosition position = findPosition(scrollOffset, false);
			int pageIndex = position.page;
			TextPage page = pageCache.get(pageIndex);
			// Since findPosition is not clamped here, pageIndex may equal the size.
			if (position.page <= pageCache.size() && page != null) {
				if (pageCache.get(pageIndex).getParagraphs().size() == 0) {
					endOffset = pageCache.get(pageIndex - 1).getParagraphs().getLast().getEndOffset();
				} else {
					TextPage.PageLocation location = pageCache.get(pageIndex).locate(position.offset,
							settings.getLineLength(), fontSize + lineSpacing);
					TxtParagraph paragraph = pageCache.get(pageIndex).getParagraphs().get(location.paragraphIndex);
					endOffset = paragraph.hasEndOffsetOverride() ? paragraph.getEndOffsetOverride()
							: pageCache.get(pageIndex).getParagraphOffset(location.paragraphIndex);
				}
			} else {
				endOffset = 0L;
			}
		} else {
			endOffset = 0L;
		}
		return endOffset;
	}

	public long getFirstPageOffset() {
		long offset;
		if (pageCache == null) {
			offset = 0L;
		} else {
			offset = 0L;
			try {
				offset = pageCache.getSlot(2).getParagraphs().getFirst().getEndOffset();
			} catch (Exception e) {}
		}
		return offset;
	}

	public long getPageOffsetAt(int lineIndex) {
		long offset;
		if (pageCache == null) {
			offset = 0L;
		} else {
			offset = 0L;
			try {
				if (pageCache.getSlot(2).getParagraphs().size() == 0) {
					offset = pageCache.getSlot(2).getParagraphs().getFirst().getEndOffset();
				} else {
					int paragraphIndex = pageCache.getSlot(2).getParagraphIndex(lineIndex);
					offset = pageCache.getSlot(2).getParagraphOffset(paragraphIndex);
				}
			} catch (Exception e) {}
		}
		return offset;
	}

	public float getReadProgress() {
		float progress;
		try {
			long position = getPageEndPos();
			long total;
			if (reader != null) {
				total = reader.getLength();
			} else {
				total = 0L;
			}
			// Progress is 0 with an unknown length; otherwise position over total, e.g. 2500 of
			// 10000 gives 0.25, and 1.0 once no further page exists.
			if (total != 0L && pageCache != null) {
				if (settings.getTurnMode() == 1) {
					TextPage nextSlot = pageCache.getSlot(3);
					if (!isLoading && (nextSlot == null || nextSlot.getParagraphs() == null || nextSlot.getParagraphs().size() == 0)) {
						return 1.0F;
					}
				} else if (pageCache.getLast() != null && isAtLastPage()) {
					return 1.0F;
				}
				progress = (float) position / total;
			} else {
				progress = 0.0F;
			}
		} catch (Exception e) {
			Logger.error(e);
			progress = 0.0F;
		}
		return progress;
	}

	public int getPageCharEnd() {
		int endOffset = 0;
		if (pageCache != null && pageCache.size() != 0) {
			PagePosition position = findPosition(scrollOffset, false);
			int pageIndex = position.page;
			if (pageIndex >= 0 && pageIndex < pageCache.size()) {
				if (pageCache.get(pageIndex).getParagraphs().size() == 0) {
					TxtParagraph last = pageCache.get(pageIndex - 1).getParagraphs().getLast();
					endOffset = last.getLineOffset(last.getLineCount() - 1);
				} else {
					TextPage.PageLocation location = pageCache.get(pageIndex).locate(position.offset,
							settings.getLineLength(), fontSize + lineSpacing);
					endOffset = pageCache.get(pageIndex).getParagraphs().get(location.paragraphIndex)
							.getLineOffset(location.charOffset);
				}
			}
		}
		return endOffset;
	}

	public int getNextPageStart() {
		int startOffset;
		if (pageCache != null && pageCache.size() != 0) {
			PagePosition position = findPosition(scrollOffset, false);
			int pageIndex = position.page;
			if (pageIndex >= 0 && pageIndex < pageCache.size()) {
				if (pageCache.get(pageIndex).getParagraphs().size() == 0) {
					TxtParagraph last = pageCache.get(pageIndex - 1).getParagraphs().getLast();
					startOffset = last.getLineOffset(last.getLineCount() - 1);
				} else {
					TextPage.PageLocation location = pageCache.get(pageIndex).locate(position.offset,
							settings.getLineLength(), fontSize + lineSpacing);
					TxtParagraph paragraph = pageCache.get(pageIndex).getParagraphs().get(location.paragraphIndex);
					// charOffset is used as a line index within the paragraph.
					if (location.charOffset + 1 < paragraph.getLineCount()) {
						// next line of the same paragraph
						startOffset = paragraph.getLineOffset(location.charOffset + 1);
					} else if (location.paragraphIndex + 1 < pageCache.get(pageIndex).getParagraphs().size()) {
						// first line of the next paragraph
						startOffset = pageCache.get(pageIndex).getParagraphs().get(location.paragraphIndex + 1).getLineOffset(0);
					} else {
						// first line of the next page
						if (pageIndex + 1 < pageCache.size()) {
							TextPage next = pageCache.get(pageIndex + 1);
							if (next != null) {
								LinkedList<TxtParagraph> paragraphs = next.getParagraphs();
								if (paragraphs != null && paragraphs.size() > 0) {
									TxtParagraph first = paragraphs.get(0);
									if (first != null) {
										return first.getLineOffset(0);
									}
								}
							}
						}
						// No later line is cached, so 0 is returned.
						startOffset = 0;
					}
				}
			} else {
				startOffset = 0;
			}
		} else {
			startOffset = 0;
		}
		return startOffset;
	}

	public int getNextPageLength() {
		int length;
		if (pageCache == null) {
			length = 0;
		} else {
			length = 0;
			try {
				length = pageCache.getSlot(2).getCharCount(1);
			} catch (Exception e) {}
		}
		return length;
	}

	public int getPageLength(int index) {
		int length;
		if (pageCache == null) {
			length = 0;
		} else {
			length = 0;
			try {
				length = pageCache.getSlot(2).getCharCount(index);
			} catch (Exception e) {}
		}
		return length;
	}

	public String getPageTitlePreview() {
		String preview;
		if (pageCache == null) {
			preview = "";
		} else {
			TextPage page = pageCache.getSlot(2);
			if (page != null) {
				try {
					TxtParagraph paragraph = page.getParagraphs().get(0);
					preview = paragraph.getTextFrom(paragraph.getTextStart());
					// Preview is capped at 30 characters.
					if (preview.length() > 30) {
						preview = preview.substring(0, 30);
					}
				} catch (Exception e) {
					Logger.debug(e);
					preview = "";
				}
			} else {
				preview = "";
			}
		}
		return preview;
	}

	public String getCurrentPreview() {
		String preview;
		if (pageCache != null && pageCache.size() != 0) {
			PagePosition position = findPosition(scrollOffset, false);
			int pageIndex = position.page;
			if (pageIndex >= 0 && pageIndex < pageCache.size()) {
				TextPage page = pageCache.get(pageIndex);
				if (page != null && page.getParagraphs() != null && page.getParagraphs().size() != 0) {
					TextPage.PageLocation location = page.locate(position.offset, settings.getLineLength(),
							fontSize + lineSpacing);
					int charOffset = page.getParagraphs().get(location.paragraphIndex).getLineOffset(location.charOffset);
					preview = page.getPreview(location.paragraphIndex, charOffset, 30);
				} else {
					preview = "";
				}
			} else {
				preview = "";
			}
		} else {
			preview = "";
		}
		return preview;
	}

	public void resetCache() {
		pageStyle = null;
		pageStyle = new PageHistory();
	}

	public void release() {
		if (reader != null) {
			reader.close();
		}
		if (pageCache != null) {
			if (settings.getTurnMode() == 0) {
				for (int index = 0; index < pageCache.size(); index++) {
					if (pageCache.get(index) != null) {
						pageCache.get(index).recycle();
					}
				}
			} else {
				// Slot mode keeps exactly five slots, 0 through 4.
				for (int index = 0; index <= 4; index++) {
					TextPage page = pageCache.getSlot(index);
					if (page != null) {
						page.recycle();
					}
				}
			}
			// The cache is dropped after recycling, so later calls see null and take their empty
			// paths.
			pageCache.clear();
			pageCache = null;
		}
		if (pageAnimator != null) {
			pageAnimator.destroy();
			pageAnimator = null;
		}
		currentPage = null;
		nextPage = null;
		resetCache();
		resetPaginator();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	public boolean isPlayBookMode() {
		return playBookMode;
	}

	public void setPlayBookMode(boolean playBookMode) {
		this.playBookMode = playBookMode;
	}

	// A horizontal swipe after a pending tap changes the screen brightness.
	private boolean handleBrightnessSwipe(MotionEvent event) {
		int brightness = 255;
		boolean handled;
		// Only in portrait, outside turn mode 0, and after a tap was armed.
		if (isPendingTap && viewWidth <= viewHeight && settings.getTurnMode() != 0) {
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			if (action == MotionEvent.ACTION_UP && !isPendingSwipe) {
				// Always false here because turn mode 0 is excluded above.
				if (settings.getTurnMode() == 0) {
					handled = handleSingleTap(event);
				} else {
					isPendingTap = false;
					handled = true;
				}
			} else if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL
					&& action != MotionEvent.ACTION_OUTSIDE) {
				if (action == MotionEvent.ACTION_MOVE && !isPendingSwipe) {
					int current = settings.getBrightness();
					// A move more than an eighth of the width left of the start dims by 50,
					// floored at 20; right raises by 50, but a raise above 255 sets brightness to
					// 255 rather than current plus 50.
					if (event.getX() < lastPoint.x - viewWidth / 8) {
						brightness = current - 50;
						if (brightness < 20) {
							brightness = 20;
						}
					} else {
						if (!(event.getX() > lastPoint.x + viewWidth / 8)) {
							return true;
						}
						int raised = current + 50;
						if (raised <= 255) {
							brightness = raised;
						}
					}
					settings.setBrightness(brightness);
					WindowManager.LayoutParams attributes = ((Activity) context).getWindow().getAttributes();
					// Window brightness uses the 0 to 1 scale, so 255 maps to full brightness.
					attributes.screenBrightness = brightness / 255.0F;
					((Activity) context).getWindow().setAttributes(attributes);
					// Only one brightness step per gesture; later moves are swallowed until
					// release.
					isPendingSwipe = true;
					if (handler != null) {
						handler.sendMessage(handler.obtainMessage(100016, event));
					}
				}
				handled = true;
			} else {
				isPendingTap = false;
				handled = true;
			}
		} else {
			handled = false;
		}
		return handled;
	}
}
