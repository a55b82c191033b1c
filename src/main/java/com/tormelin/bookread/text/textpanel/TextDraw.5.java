package com.tormelin.bookread.text.textpanel;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.PageHistory;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.PageRenderer;
import com.tormelin.favorite.data.FavoriteRange;
import com.tormelin.helper.AppHelper;
import com.tormelin.setting.ReadSettings;

public class TextDraw extends View implements GestureDetector.OnGestureListener {
	private Scroller scroller;
	private GestureDetector gestureDetector;

	private TextSelectionController decorator;

	public static int bottomMargin = PageInfoPainter.getDetailHeight();

	public static int MODE_NORMAL = 0;
	public static int fontSize2 = AppHelper
			.dipToPxInt((float) ReadSettings.getInstance().getFontSize());

	public final static int MARGIN_8DP = AppHelper.dipToPxInt(8.0F);

	private final static int DIRECTION_NEXT = 1;

	private static final int MODE_COVER = 3;

	private static final int ACTION_SWIPE = 1;

	private static final int STATE_BUSY = 3;
	private static final int INVALID_INDEX = -1;

	private Handler drawFinishHandler = null;
	Handler toolControlHandler = null;
	private Handler callbackHandler = null;
	private Handler adjustScrollHandler = null;

	float scrollOffset = 0.0F;

	boolean drawEnabled = true;

	final byte[] pageLock2 = new byte[0];

	int pageWidth = -1;

	int viewHeight = -1;

	int pageIndex = -1;

	PageList<TextPage> pageCache = new PageList<>(5);
	private boolean isFlipping = false;

	private int lastTouchZone = 0;
	private boolean fallbackMode = false;
	private boolean hintVisible = false;

	private PageScroller pageScroller;
	private boolean animating;
	private boolean flinging;
	private boolean canScrollPrev = false;
	private boolean isMenuOpen;
	private boolean isRunning = false;

	private FlingHelper flingHelper = new FlingHelper();
	private boolean isFlinging = false;
	volatile boolean isLoading = false;

	boolean flagAt = false;
	private PageRenderer pageAnimator;

	private boolean isSwipeDragging = false;
	private boolean endReached;
	private int animDirection;

	private boolean isSelecting = false;

	boolean isNoteAvailable = false;
	private boolean isAnimating;
	private boolean animCancelled = false;

	private boolean isPaused = false;
	private boolean hasAdBar;
	private PageHistory pageHistory = new PageHistory();
	private PointF downPoint = new PointF();
	private PointF lastPoint = new PointF();
	private int clickAction = 0;
	private boolean brightShow = false;
	private boolean isAdjustMode = false;
	private boolean fontChanged = false;
	private boolean hasAdjustTarget = false;
	private boolean isBuilding = false;
	private int lastPageIndex = -1;
	private float highlightLeft = 0.0F;
	private float highlightTop = 0.0F;
	private float endX = 0.0F;
	private float endY = 0.0F;
	private boolean isSeekingProgress = false;
	private boolean isLocked = false;
	private long lastLongPressTime = 0L;
	private int currentViewMode = TextDraw.MODE_NORMAL;
	private int customHeight = -1;
	private String content;
	private boolean isPendingTap = false;
	private boolean isPendingSwipe = false;
	private boolean ignoreNextScroll = true;
	private boolean drawn = false;

	Handler scrollHandler = new DrawHandler(this);

	Handler animHandler = new AnimHandler(this);
	private boolean isHorizontalDrag = false;
	private boolean actionEnabled = true;
	private boolean hEshow = false;
	private boolean longPressEnabled = true;
	private ReadSettings settings = ReadSettings.getInstance();

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isLocked) {
			return true;
		}
		if (currentViewMode != MODE_NORMAL) {
			return true;
		}

		if (ReadSettings.getInstance().isGestureEnabled() && handleBrightnessSwipe(event)) {
			return true;
		}

		// The checks above run on every action before masking: a locked view, a non-normal view
		// mode or a consumed brightness swipe swallow the whole gesture, so the detector below
		// never sees it.
		int action = event.getAction() & MotionEvent.ACTION_MASK;

		if (action == MotionEvent.ACTION_UP) {
			if (pageScroller != null && pageScroller.getOverScroll() != 0) {
				// Over-scroll is dropped rather than applied when scrolling back is allowed, the
				// end is not reached and the pull is upward (negative), so a drag at the top does
				// not move the offset on release.
				if (canScrollPrev && !endReached && pageScroller.getOverScroll() < 0) {
					pageScroller.setOverScroll(0);
				}

				if (pageScroller.getOverScroll() != 0) {
					// 处理滚动残留距离
					scrollOffset -= (float) pageScroller.getOverScroll();
					if (scrollOffset < 1.0F && scrollOffset > -1.0F) {
						scrollOffset = 0.0F;
					}
					postInvalidate();
					pageScroller.setOverScroll(0);
				}

				// -1001 marks "no pending message"; any other value was set during the drag by
				// scrollByDelta and is forwarded once the finger lifts, consuming the event.
				if (pageScroller.getPendingMessage() != -1001) {
					if (toolControlHandler != null) {
						toolControlHandler.sendEmptyMessage(pageScroller.getPendingMessage());
					}
					return true;
				}
			}

			if (isMenuOpen) {
				if (toolControlHandler != null) {
					toolControlHandler.sendEmptyMessage(-2);
				}
				return true;
			}
			if (isBuilding) {
				if (toolControlHandler != null) {
					toolControlHandler.sendEmptyMessage(-12);
				}
				return true;
			}
		}

		// Reached for every action, not only ACTION_UP, so while the menu is open or building is
		// in progress no down or move reaches the gesture detector.
		if (isMenuOpen || isBuilding) return true;

		if (isSeekingProgress) {
			if (action == MotionEvent.ACTION_UP) {
				if (!isListenSettingShow()) {
					if (toolControlHandler != null) toolControlHandler.sendEmptyMessage(6);
				} else {
					if (isListenSettingHide() && toolControlHandler != null) {
						toolControlHandler.sendEmptyMessage(-6);
					}
				}
			}
			return true;
		}

		if (isJumping()) {
			if (action == MotionEvent.ACTION_UP && toolControlHandler != null) {
				toolControlHandler.sendEmptyMessage(-8);
			}
			return true;
		}

		if (isNoteAvailable || isPaused || drawn) {
			return true;
		}

		if (fontChanged && hasAdBar && toolControlHandler != null) {
			toolControlHandler.sendEmptyMessage(100013);
		}

		// While magnifying, every event is consumed and only ACTION_UP ends the magnifier; a fresh
		// ACTION_DOWN also clears it so a stale flag cannot carry into a new gesture.
		if (decorator.isMagnifying()) {
			if (action == MotionEvent.ACTION_UP)
				decorator.setMagnifying(false);

			return true;
		} else {
			if (action == MotionEvent.ACTION_DOWN)
				decorator.setMagnifying(false);
		}

		if (isDecorationVisible()) {
			// 选择模式下：decorator处理滑动事件
			if (decorator.handleTouchEvent(event))
				return true;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			// Set on every down so that the first onScroll of the new gesture may try
			// handleOverscroll before normal scrolling.
			ignoreNextScroll = true;
			lastPoint.x = event.getX();
			lastPoint.y = event.getY();

			if (isSelecting) {
				if (toolControlHandler != null) {
					// Order matters: the handler receives 100007, 100006, 100007 in that sequence.
					toolControlHandler.sendEmptyMessage(100007);
					toolControlHandler.sendEmptyMessage(100006);
					toolControlHandler.sendEmptyMessage(100007);
				}
				return true;
			}

			if (brightShow) {
				if (toolControlHandler != null) {
					Message msg = toolControlHandler.obtainMessage(100012,
							event);
					toolControlHandler.sendMessage(msg);
				}
				// Returning false here gives up the rest of the gesture, so no move or up events
				// follow for this touch.
				return false;
			}

			if (isAdjustMode) {
				if (hasAdjustTarget) {
					if (adjustScrollHandler != null) {
						Message msg = adjustScrollHandler
								.obtainMessage(0, event);
						adjustScrollHandler.sendMessage(msg);
					}
					return false;
				}
			}

			if (settings.getReadMode() == 1) {
				if (settings.isAnimatedPaging()) {
					// While this flag check fails the down is not consumed and the rest of the
					// gesture is lost to this view.
					if (!AppHelper.isFlagSet(100991, 250)) {
						return false;
					}

					if (settings.getPageAnimation() == 0) {
						abortScroll();
						if (!animating && pageAnimator != null) {
							animating = false;
							flinging = false;
							float x = event.getX();
							float y = event.getY();

							downPoint.x = x;
							downPoint.y = y;

							pageAnimator.touchDown(x, y, true);
							// handleTouchDown is true for the centre tap zone; only touches
							// outside it start a page drag, and flinging then records that the
							// finger is on a page-turn area.
							if (!handleTouchDown(event)) {
								if (isHitPageArea(x, y, action)
										&& isIdleForInput()) {

									pageAnimator.dragTo(x, y, true);
									updatePages();
								}
								flinging = true;
							}

						}
					} else {
						abortScroll();
						if (!animating && pageAnimator != null) {
							animating = false;
							flinging = false;
							float x = event.getX();
							float y = event.getY();

							downPoint.x = x;
							downPoint.y = y;

							pageAnimator.touchDown(x, y);
							if (!handleTouchDown(event)) {
								if (isHitPageArea(x, y, action)
										&& isIdleForInput()) {

									pageAnimator.dragTo(x, y);
									updatePages();
								}
								flinging = true;
							}

						}
					}
				} else {
					if (!handleTouchDown(event))
						flinging = true;
				}

				// Touches in the top 60dp in portrait (width below height) are held as a pending
				// tap and skip decorator handling.
				if (ReadSettings.getInstance().isGestureEnabled() && event.getY() < AppHelper.dipToPixel(60.0F) && pageWidth < viewHeight) {
					 isPendingTap = true;
					 isPendingSwipe = false;
					 return true;
				}
			}

			decorator.handleTouchEvent(event, isDecorationVisible());

			if (isDecorationVisible() && toolControlHandler != null) {
				toolControlHandler.sendEmptyMessage(100008);
			}

		} else if (action == MotionEvent.ACTION_MOVE) {
			float x = event.getX();
			float y = event.getY();

			// A long press is cancelled once the finger moves more than 8dp on either axis from
			// the decorator's last event, so a small jitter does not abort selection.
			if (!animating
					&& !isDecorationVisible()
					&& flagAt
					&& (Math.abs(decorator.getLastEvent().getX()
							- event.getX()) > MARGIN_8DP || Math.abs(decorator
							.getLastEvent().getY() - event.getY()) > MARGIN_8DP))
				decorator.cancelLongPress();
			if (isHorizontalDrag) {
				return true;
			}
			if (isSwipeDragging) {
				return true;
			}
			if (settings.getReadMode() == 1 && settings.isAnimatedPaging()
					&& event.getPointerCount() == 1) {
				if (isIdleForInput() && pageAnimator != null) {

					if (settings.getPageAnimation() == 0) {
						float threshold;
						// The drag threshold is the animator's touch slop when no long press is
						// pending, and the stricter 8dp otherwise.
						if (decorator.isLongPressIdle()) {
							threshold = pageAnimator.getTouchSlop();
						} else {
							threshold = MARGIN_8DP;
						}

						if (Math.abs(downPoint.x - x) > threshold
								|| Math.abs(downPoint.y - y) > threshold) {
							if (isHitPageArea(x, y, action)) {
								pageAnimator.setAnimTrigger(2);
								// The down point is moved to the current position so each later
								// move is measured from the last drag point, not the original
								// touch.
								downPoint.x = x;
								downPoint.y = y;

								resetSelection();
								pageAnimator.dragTo(x, y, true);
								updatePages();

								animating = true;
								flinging = true;
								invalidate();
								return true;
							}

						}
						animating = false;

					} else {// 仿真阅读的平移
						if (isHitPageArea(x, y, action)) {
							pageAnimator.setAnimTrigger(2);

							downPoint.x = x;
							// This animation style drags only horizontally; y is pinned to 1.0.
							pageAnimator.dragTo(downPoint.x, 1.0F);

							resetSelection();

							updatePages();

							animating = true;
							flinging = true;
							invalidate();
							return true;
						}

						animating = false;
					}

				}

			}

			if (isDecorationVisible())
				return decorator.onTouchMove(event);

		} else if (action == MotionEvent.ACTION_UP) {
			clearSelection();
			// Ending a selection reports it only when the current range is non-empty (start before
			// end); the event is not consumed either way.
			if (isDecorationVisible() && !flagAt) {
				FavoriteRange favoriteRange = ApplicationInit.getCurrentItem();
				if (favoriteRange != null
						&& favoriteRange.getStart() < favoriteRange
								.getEnd()) {
					if (toolControlHandler != null) {
						toolControlHandler.sendEmptyMessage(100009);
					}
					invalidate();
				}

				return false;
			}
			// Cleared after the selection branch so that a selection started by long press keeps
			// the flag until the next release.
			flagAt = false;
			if (isHorizontalDrag) {
				// Drag flags stay set while selecting so the following gesture is still consumed.
				if (!isSelecting) {
					isHorizontalDrag = false;
				}
				return true;
			}
			if (isSwipeDragging) {
				if (!isSelecting) {
					isSwipeDragging = false;
				}
				return true;
			}
			if (settings.getReadMode() == 1) {
				if (settings.isAnimatedPaging() && isIdleForInput()
						&& pageAnimator != null) {

					if (settings.getPageAnimation() == 0) {

						float x = event.getX();
						float y = event.getY();

						// A final drag to the lift point is made only if the finger was on a
						// page-turn area, so touchUp sees the true end position.
						if (flinging) {
							pageAnimator.dragTo(x, y, true);
						}

						pageAnimator.touchUp(x, y, true);

					} else {// 仿真阅读
						float x = event.getX();
						float y = event.getY();

						if (flinging) {
							pageAnimator.dragTo(x, y);
						}

						pageAnimator.touchUp(x, y);
					}
				}
				handleTouchUp(event);
			}

		}

		// Every path that did not return early also feeds the detector, which drives onScroll,
		// onFling and onSingleTapUp.
		return gestureDetector.onTouchEvent(event);
	}

	// 是否点在屏幕中部区域
	private boolean handleTouchDown(MotionEvent event) {
		// True inside the centre third horizontally and above two thirds vertically; with
		// full-screen turn-next enabled the vertical band narrows to the middle third. For a
		// 900x1500 view that is x in (300, 600) and y in (500, 1000).
		return event.getX() > pageWidth / 3
				&& event.getX() < (pageWidth * 2) / 3
				&& event.getY() < (viewHeight * 2) / 3
				&& (!settings.isFullScreenTurnNext() ||
						(event.getY() > viewHeight / 3 && event
						.getY() < (viewHeight * 2) / 3)
				);
	}

	private void clearSelection() {
		decorator.resetTouchState();
	}

	private boolean isHitPageArea(float x, float y, int action) {
		// Stores the direction as a side effect; handleTouchUp later reads the animator's final
		// direction instead.
		animDirection = pageAnimator.getDirection(x, y, action);
		return hasPageContent(animDirection);
	}

	// 方向1检查缓存中的前一页，方向2检查后一页
	private boolean hasPageContent(int direction) {
		// Cache slot 1 holds the previous page and slot 3 the next, around the current page in
		// slot 2; a page counts only with at least one paragraph.
		if (pageCache != null) {
			synchronized (pageLock2) {
				TextPage p1 = pageCache.get(1);
				TextPage p2 = pageCache.get(3);

				return (direction == 1 && p1 != null
						&& p1.getParagraphs() != null && p1.getParagraphs()
						.size() > 0)
						|| (direction == 2 && p2 != null
								&& p2.getParagraphs() != null && p2
								.getParagraphs().size() > 0);
			}
		}

		return false;

	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		if (isDecorationVisible() || isSelecting)
			return true;

		if (!actionEnabled) {
			return super.onTrackballEvent(event);
		}
		if (drawn) {
			return true;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (settings.getReadMode() == 0 && !isLoading && !isMenuOpen
					&& (Math.abs(event.getY()) > Math.abs(event.getX())))
				this.flingBy(10 * 1.5f * event.getY());
			break;
		}
		return super.onTrackballEvent(event);
	}

	public void setDrawFinishHandler(Handler handler) {
		drawFinishHandler = handler;
	}

	public void setinitFinishHandler(Handler handler) {
		callbackHandler = handler;
	}

	public void setAdjustScrollHandler(Handler handler) {
		this.adjustScrollHandler = handler;
	}

	public void setToolControlHandler(Handler handler) {
		this.toolControlHandler = handler;
	}

	/**
	 * 重绘画面
	 * */
	public void setPercentInvalidate() {
		isRunning = true;
	}

	public void stopScroll() {
		// Once a scroll end has been seen (checkScrollEnd) stopping becomes a no-op until the flag
		// is cleared.
		if (animCancelled) {
			return;
		}
		isFlipping = false;
		isFlinging = false;

		scroller.forceFinished(true);
		scrollHandler.sendEmptyMessage(ACTION_SWIPE);
	}

	public void shiftPagesUp() {
		// The five-slot cache shifts toward index 0; the page leaving slot 0 goes back to the
		// pool, slot 4 is left empty for the next page, and the previous-scroll flag is cleared
		// because the earliest page is gone.
		TextPage firstPage = pageCache.get(0);

		if (firstPage != null) {
			canScrollPrev = false;
			PagePool.getInstance().release(firstPage);
		}

		pageCache.set(null, 0);

		for (int i = 0; i < 4; i++) {
			pageCache.set(pageCache.get(i + 1), i);
		}

		pageCache.set(null, 4);
	}

	public void shiftPagesDown() {
		// Mirror of shiftPagesUp: the page leaving slot 4 is pooled and the end flag cleared, and
		// slot 0 is emptied.
		TextPage lastPage = pageCache.get(4);
		if (lastPage != null) {
			endReached = false;
			PagePool.getInstance().release(lastPage);
		}

		pageCache.set(null, 4);
		for (int i = 4; i > 0; i--) {
			pageCache.set(pageCache.get(i - 1), i);
		}

		pageCache.set(null, 0);
	}

	private void recycleLastPage() {
		TextPage lastPage = pageCache.get(4);
		if (lastPage != null) {
			PagePool.getInstance().release(lastPage);
		}
		pageCache.set(null, 4);
	}

	public void checkScrollEnd(int startTime) {
		if (!scroller.isFinished())
			return;

		// Marked only after the scroller has finished, so the no-op guard in stopScroll applies
		// only after a completed scroll.
		animCancelled = true;
		if (settings.isAnimatedPaging()) {
			settings.getPageAnimation();
		} else {
			computeScroll();
			invalidate();
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (isJumping()) {
			if (toolControlHandler != null) {
				toolControlHandler.sendEmptyMessage(-8);
			}
			return true;
		}
		if (isMenuOpen) {
			if (toolControlHandler != null) {
				toolControlHandler.sendEmptyMessage(-2);
			}
			return true;
		}
		if (isBuilding) {
			if (toolControlHandler != null) {
				toolControlHandler.sendEmptyMessage(-12);
			}
			return true;
		}
		if (isDecorationVisible() || isSelecting)
			return true;

		if (drawn) {
			return true;
		}

		isFlinging = true;

		int sliding = settings.getReadMode();

		switch (sliding) {
		case 0:
			if (fallbackMode) {
				toggleBookmarkShow();
			}
			if (hintVisible)
				toggleSearchShow();
			// Velocity is negated so a downward fling scrolls content backward; over-scroll
			// handling takes priority over a normal fling.
			if (handleOverscroll(-velocityY, true))
				return true;
			flingHelper.fling((int) -velocityY);
			break;
		default:
			return false;

		}
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// 如果正在动画停止之
		if (isFlinging) {
			stopScroll();
			isFlipping = false;
		}
		return true;
	}

	public void setSelectionEnabled(boolean selectionEnabled) {
		decorator.exitSelection(selectionEnabled);
	}

	public void resetSelection() {
		setSelectionEnabled(false);
	}

	public void disableLongPress() {
		longPressEnabled = false;
	}

	public void enableLongPress() {
		longPressEnabled = true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (isNoteAvailable)
			return;
		if (isListenSettingShow()) {
			if (toolControlHandler != null) {
				toolControlHandler.sendEmptyMessage(-6);
			}
		} else if (isJumping()) {
			if (toolControlHandler != null) {
				toolControlHandler.sendEmptyMessage(-8);
			}
		} else if (isBuilding) {
			if (toolControlHandler != null) {
				toolControlHandler.sendEmptyMessage(-12);
			}
		} else if (hEshow) {
			if (toolControlHandler != null) {
				toolControlHandler.sendEmptyMessage(-2);
				toolControlHandler.sendEmptyMessage(-1);
				toolControlHandler.sendEmptyMessage(-5);
				toolControlHandler.sendEmptyMessage(-12);
			}
			hEshow = false;
		} else if (longPressEnabled && !isDecorationVisible()
				&& !isSelecting && !animCancelled && !isLoading
				&& !isFlipping
				&& !isPaused && !isNoteAvailable && !isMenuOpen && !isBuilding
				&& (!animating || !flinging)
				&& System.currentTimeMillis() - lastLongPressTime >= 1000L) {
			// 限制在文字区域的纵向范围内
			float longY = e.getY();
			// The press y is clamped to the text area, from the top padding to the view height
			// below it.
			if (longY < getPaddingTop())
				longY = getPaddingTop();
			if (longY > viewHeight + getPaddingTop())
				longY = viewHeight + getPaddingTop();
			// A long press off a favourite range and off the text falls through to the decorator's
			// own handling.
			if (!decorator.selectFavoriteAt(e.getX(), longY)
					&& !isPointOnText(longY))
				decorator.onLongPress(e);

			if (decorator.selectFavoriteAt(e.getX(), longY) && (!animating || !flinging)) {
				decorator.setEndY(longY);
				Message msg = new Message();
				msg.what = 100010;
				msg.obj = longY;
				if (toolControlHandler != null) {
					toolControlHandler.sendMessage(msg);
				}
				isHorizontalDrag = true;
			}
		}
	}

	private boolean scrollByDelta(float dy) {
		if (pageCache != null && pageCache.getCurrent() != null && settings.getReadMode() == 0) {
			// Pulling down past the page top is allowed only when an earlier page can be scrolled
			// to; beyond the trigger distance pending message 5 is queued for release.
			if (scrollOffset >= -pageCache.getCurrent().getPageTop()
					&& canScrollPrev) {
				scrollOffset -= dy;
				float offset = scrollOffset;
				if (pageCache.getCurrent().getPageTop() + offset > pageScroller
						.getTriggerDistance()) {
					pageScroller.setPendingMessage(5);
				} else {
					pageScroller.setPendingMessage(-1001);
				}
				pageScroller.setOverScroll((int) (scrollOffset - pageCache.getCurrent()
						.getPageTop()));

				postInvalidate();
				return true;
			} else if (isAtLastPage()) {
				// At the last page, over-scroll only goes up (never above 0); at or past minus the
				// trigger distance message 1 is queued. With trigger 120 and over-scroll -100, dy
				// 30 gives -130, which queues 1.
				int y = (int) (pageScroller.getOverScroll() - dy);
				if (y > 0)
					y = 0;
				pageScroller.setOverScroll(y);
				if (y <= pageScroller.getTriggerDistance() * (-1))
					pageScroller.setPendingMessage(1);
				else
					pageScroller.setPendingMessage(-1001);

				scrollOffset -= dy;
				postInvalidate();

				return true;
			}
		}

		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// The over-scroll check runs only on the first scroll after a down; afterwards scrolling
		// goes straight to the normal path.
		if (!scrollByDelta(distanceY) && (!ignoreNextScroll || !handleOverscroll(distanceY, false))) {
			ignoreNextScroll = false;
			if (isJumping()) {
				if (toolControlHandler != null) {
					toolControlHandler.sendEmptyMessage(-8);
				}
				return true;
			}
			if (isMenuOpen) {
				if (toolControlHandler != null) {
					toolControlHandler.sendEmptyMessage(-2);
				}
				return true;
			}
			if (isBuilding) {
				if (toolControlHandler != null) {
					toolControlHandler.sendEmptyMessage(-12);
				}
				return true;
			}
			int sliding = settings.getReadMode();
			switch (sliding) {
			case 0:
				flingBy(distanceY);
				return true;
			}
			return false;
		} else {
			ignoreNextScroll = false;
		}

		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		int sliding = settings.getReadMode();
		switch (sliding) {
		case 0:
			return handleSingleTap(e);

		default:
			return true;
		}
	}

	private boolean handleSingleTap(MotionEvent e) {
		// -1 means no custom height, so the screen height in pixels is used.
		float height = customHeight == -1 ?
				getResources().getDisplayMetrics().heightPixels : customHeight;

		if (isJumping()) {
			if (toolControlHandler != null) {
				toolControlHandler.sendEmptyMessage(-8);
			}
			return true;
		}

		if (isMenuOpen) {
			if (toolControlHandler != null) {
				toolControlHandler.sendEmptyMessage(-2);
			}
			return true;
		}
		if (isBuilding) {
			if (toolControlHandler != null) {
				toolControlHandler.sendEmptyMessage(-12);
			}
			return true;
		}
		if (hEshow) {
			if (toolControlHandler != null) {
				toolControlHandler.sendEmptyMessage(-2);
				toolControlHandler.sendEmptyMessage(-1);
				toolControlHandler.sendEmptyMessage(-5);
				toolControlHandler.sendEmptyMessage(-12);
			}
			hEshow = false;
			return true;
		}

		if (!animCancelled && !isLoading && !isFlipping
				&& ApplicationInit.getCachedItems() != null) {
			String linktext = getTextAt(e.getX(), e.getY());
			if (linktext != null && !linktext.equals("")) {
				Message msg = new Message();
				msg.obj = linktext;
				msg.what = 100011;
				if (toolControlHandler != null) {
					toolControlHandler.sendMessage(msg);
				}
				return true;
			}
		}

		if (fallbackMode) {
			toggleBookmarkShow();
		}
		if (hintVisible)
			toggleSearchShow();

		float y = e.getY();

		// Tap position is taken relative to the scroll offset before the text lookup.
		ClickTarget clickTag = findTextAt(scrollOffset - y);
		if (clickTag != null && clickTag.hasEnd
				&& AppHelper.isGifFile(clickTag.linkText)) {
			Message msg = new Message();
			msg.obj = clickTag.linkText;
			msg.what = 9;
			if (toolControlHandler != null) {
				toolControlHandler.sendMessage(msg);
			}
		} else if (y > height / 3 && y < (height / 3) * 2 && !isFlinging) {
			if (isAdjustMode) {
				if (adjustScrollHandler != null) {
					Message msg = adjustScrollHandler.obtainMessage(0, e);
					adjustScrollHandler.sendMessage(msg);
				}
			} else {
				if (toolControlHandler != null) {
					toolControlHandler.sendEmptyMessage(2);
				}
			}
		} else {
			pageHistory.clear();
			if (!(y < height / 3 && !settings.isFullScreenTurnNext())) {
				canStartAnim();
			} else {
				try {
					canStartSlide();
				} catch (Exception ex) {
					Logger.e(ex);
				}
			}
		}

		return true;
	}

	private boolean handleTouchUp(MotionEvent e) {
		boolean flag = false;
		if (isJumping()) {
			if (toolControlHandler != null) {
				toolControlHandler.sendEmptyMessage(-8);
			}
			return true;
		}

		if (isMenuOpen) {
			if (toolControlHandler != null) {
				toolControlHandler.sendEmptyMessage(-2);
			}
			return true;
		}
		if (isBuilding) {
			if (toolControlHandler != null) {
				toolControlHandler.sendEmptyMessage(-12);
			}
			return true;
		}

		if (hEshow) {
			if (toolControlHandler != null) {
				toolControlHandler.sendEmptyMessage(-2);
				toolControlHandler.sendEmptyMessage(-1);
				toolControlHandler.sendEmptyMessage(-5);
				toolControlHandler.sendEmptyMessage(-12);
			}
			hEshow = false;
			return true;
		}

		if (!animCancelled && !isLoading && !isFlipping
				&& (!animating || !flinging)
				&& ApplicationInit.getCachedItems() != null) {
			String linktext = getTextAt(e.getX(), e.getY());
			if (linktext != null && !linktext.equals("")) {
				// 限制在文字区域的纵向范围内
				float longY = e.getY();
				if (longY < getPaddingTop())
					longY = getPaddingTop();
				if (longY > viewHeight + getPaddingTop())
					longY = viewHeight + getPaddingTop();
				// The selection point is shifted 40 left and 15 up from the tap before lookup.
				decorator.selectFavoriteAt(e.getX() - 40.0F, longY - 15.0F);
				Message msg = new Message();
				msg.what = 100010;
				msg.obj = longY;
				if (toolControlHandler != null) {
					toolControlHandler.sendMessage(msg);
				}
				isHorizontalDrag = true;
				return true;
			}
		}

		if (fallbackMode) {
			toggleBookmarkShow();
		} else if (hintVisible)
			toggleSearchShow();
		else {
			float x = e.getX();
			if (handleTouchDown(e) && !flinging) {
				ClickTarget clickTag = findTextAt(e.getY());
				if (clickTag != null && clickTag.hasEnd
						&& AppHelper.isGifFile(clickTag.linkText)) {
					Message msg = new Message();
					msg.obj = clickTag.linkText;
					msg.what = 9;
					if (toolControlHandler != null) {
						toolControlHandler.sendMessage(msg);
					}
				} else {
					isFlipping = false;
					flinging = false;
					animating = false;
					if (isAdjustMode) {
						if (adjustScrollHandler != null) {
							Message msg = adjustScrollHandler
									.obtainMessage(0, e);
							adjustScrollHandler.sendMessage(msg);
						}
					} else {
						if (toolControlHandler != null) {
							toolControlHandler.sendEmptyMessage(2);
						}
					}
				}
			} else {
				try {
					pageHistory.clear();

					if (settings.isAnimatedPaging()) {
						if (settings.getPageAnimation() == 0) {
							animDirection = pageAnimator.getFinalDirection();
							if (animDirection == 1) {
								flag = canStartSlide();
							} else if (animDirection == 2) {
								flag = canStartAnim();
							} else if (animDirection == 65 || animDirection == 66) {
								flag = true;
							}

							if (flag && !isAnimating) {
								isFlipping = true;
								startPageFlip(animDirection);
							}
						} else {

							animDirection = pageAnimator.getFinalDirection();
							if (animDirection == 1) {
								flag = canStartSlide();
							} else if (animDirection == 2) {
								flag = canStartAnim();
							} else if (animDirection == 65 || animDirection == 66) {
								flag = true;
							}

							if (flag && !isAnimating) {
								isFlipping = true;
								startPageSlide(animDirection);
							}
						}
					} else {
						// Without animation, the turn is resolved from the lift and down x
						// positions, keeping the previous action as input.
						clickAction = resolveTurnAction(x,
								lastPoint.x, clickAction);
						switch (clickAction) {
						case 1:
							canStartSlide();
							break;
						case 2:
							canStartAnim();
							break;
						default:
							break;
						}
					}

				} catch (Exception ex) {
					Logger.e(ex);
				}
			}
		}

		return true;
	}

	public class ClickTarget {
		public boolean hasEnd = false;
		public float offset = 0.0F;
		public String linkText;

		public ClickTarget(boolean hasEnd, float offset, String link) {
			this.hasEnd = hasEnd;
			this.offset = offset;
			this.linkText = link;
		}
	}

	public class PagePosition {
		public int pageIndex = 0;
		public float offset = 0.0F;
	}

}
