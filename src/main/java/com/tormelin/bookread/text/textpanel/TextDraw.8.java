package com.tormelin.bookread.text.textpanel;

import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Scroller;
import com.tormelin.bookread.text.PageHistory;
import com.tormelin.bookread.text.pagedraw.TextBlock;
import com.tormelin.bookread.text.readfile.TxtParagraph;
import com.tormelin.changdulib.reader.BookReader;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ActivityManager2;
import com.tormelin.common.PageRenderer;
import com.tormelin.favorite.model.FavoriteRange;
import com.tormelin.helper.AppHelper;
import com.tormelin.setting.ReadSettings;
import java.util.ArrayList;
import java.util.LinkedList;

public class TextDraw extends View implements GestureDetector.OnGestureListener {
	private volatile TextPage currentPage;

	/** 翻页模拟动画 */
	private PageRenderer pageAnimator;
	private Scroller scroller;

	private TextSelectionController decorator;

	private boolean animating;
	private boolean isAnimating;
	private boolean isLongPress;

	private String bookFilePath;
	private String bookId;
	private String content;
	private int notesId;
	private BookReader reader = null;
	private BookReader backupChapter = null;
	private FavoriteRange curNoteBean = null;

	private static final int PAGE_SLOT_NEXT = 3;
	private static final int INDEX_START = 0;
	
	final byte[] pageLock2 = new byte[0];

	volatile boolean isLoading = false;
	private boolean flinging;
	private boolean isFlinging = false;

	public static int bottomMargin = PageInfoPainter.getDetailHeight();

	public static int MODE_NORMAL = 0;

	private ReadSettings settings = ReadSettings.getInstance();

	//屏幕高度
	int viewHeight = -1;

	private Handler drawFinishHandler = null;
	Handler progressHandler = null;
	private Handler adjustScrollHandler = null;
	int pageHeight = -1;

	public static int fontSize2 = AppHelper.dipToPxInt((float) ReadSettings.getInstance()
			.getTextSize());

	PageList<TextPage> pageCache = new PageList<TextPage>(5);

	private boolean canScrollPrev = false;

	private FlingTask flingHelper = new FlingTask();
	float scrollOffset = 0.0F;
	boolean hasNote = false;
	private int clickZone = 0;

	private boolean isFlipping = false;

	private int lastTouchZone = 0;

	private boolean isHorizontalDrag = false;
	private boolean animCancelled = false;

	private boolean brightShow = false;
	boolean drawEnabled = true;

	private boolean isAdjustMode =false;
	private boolean isBuilding = false;
	private float highlightLeft = 0f;

	public boolean isTextTooShort(){
		int i=0;
		boolean flag=false;
		if (pageCache!=null) {
			if (settings.getPageTurnMode()==1) {
				// In page-turn mode 1 the cache is read by fixed slots 0 to 4 rather than by its
				// size, so empty slots are skipped rather than ending the loop.
				for (int a = 0; a <= 4; a++) {
					TextPage textpage=pageCache.getSlot(a);
					if (textpage!=null) {
						LinkedList<TxtParagraph> ls= textpage.getLines();
						if (ls!=null) {
							int size = ls.size();
							for (int j=0;j<size;j++) {
								if(!ls.get(j).isPlaceholder())i+=ls.get(j).getText().length();
							}
						}
					}
				}
			}else{
				for (int i1 = 0; i1 < pageCache.size(); i1++) {
					TextPage textpage=pageCache.get(i1);
					if (textpage!=null) {
						LinkedList<TxtParagraph> ls= textpage.getLines();
						if (ls!=null) {
							int size = ls.size();
							for (int j=0;j<size;j++) {
								if(!ls.get(j).isPlaceholder())i+=ls.get(j).getText().length();
							}
						}
					}
				}
			}
		}
		// Fewer than 10 characters of real text across the cached pages counts as too short;
		// placeholder lines add nothing, and a null cache or an empty one also returns true.
		if (i<10) {
			flag=true;
		}
		return flag;
	}
	public void clearPageCaches(){
		if (pageCache!=null) {
			if (settings.getPageTurnMode()==1) {
				for (int a = 0; a <= 4; a++) {
					TextPage textpage=pageCache.getSlot(a);
					if (textpage!=null) {
						textpage.getDrawHelper().clear();
					}
				}
			}else{
				for (int i = 0; i < pageCache.size(); i++) {
					TextPage textpage=pageCache.get(i);
					if (textpage!=null) {
						textpage.getDrawHelper().clear();
					}
				}
			}
		}
		// Renderers in the shared pool are cleared even when the cache is null, so this step runs
		// on every call.
		PagePool.getInstance().clearRenderers();
	}
	
	public final boolean isSelecting() {
		return decorator.isSelecting();
	}

	public float getSelectionY(float y) {
		return decorator.getSelectionY(y);
	}

	public long getSelectionRange(float x1, float y1, float x2, float y2) {
		return decorator.getSelectionRange(x1, y1, x2, y2);
	}

	public void setNextChaptLoad(BookReader chapterReader,String bookId, String bookUrl, int pageCount, String pageTitle) {
		this.backupChapter = chapterReader;
		this.isLongPress = true;
		setBookNotes(pageCount, pageTitle);
	}

	public void setPreLoadFinish(boolean succ) {
		this.isLongPress = succ;
	}
	public void setChangeTONextChaptLoad(BookReader chapterReader, String bookId, int pageCount, String pageTitle) {
		if (this.reader != null) {
			this.reader.close();
		}
		this.reader = chapterReader;
		this.bookId = bookId;
		this.content = pageTitle;
		this.notesId = pageCount;
		this.isLongPress = false;
		try {
			FlingHelper.getInstance().setFilePath(this.reader.getFilePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public boolean isSettingPanelShow() {
		return this.isBuilding;
	}
	public void setSettingPanelShow(boolean brightShow) {
		this.isBuilding = brightShow;
	}

	private PageHistory pageStyle = new PageHistory();
	public void setIsDrawableCache(boolean isLoading) {
		this.hasPendingBlocks = isLoading;
	}

	private boolean hasPendingBlocks = false;

	public void setPageDrawHelper(ArrayList<TextBlock> contentList) {
		this.noteList = contentList;
	}

	private ArrayList<TextBlock> noteList = null;

	private Handler idleHandler = null;
	public void setHistoryHandler(Handler idleHandler) {
		this.idleHandler = idleHandler;
	}
	public void setPaging(boolean isFlipping) {
		this.isFlipping = isFlipping;
	}
	public boolean isEndOfContent(){
		boolean a=false;
		// Outside mode 1 the end is reached only when there are no cached pages; in mode 1 it
		// depends only on the next slot.
		if (settings.getPageTurnMode()!=1 && (pageCache==null||pageCache.size()==0)) {
			a=true;
		}else if (settings.getPageTurnMode()==1) {
			TextPage tp=pageCache.getSlot(PAGE_SLOT_NEXT);
			// The next slot counts as the end when it is missing, has no lines, or is locked, even
			// if it holds lines.
			if (!(tp!=null&&tp.getLines()!=null&&tp.getLines().size()>0)||tp.locked) {
				a=true;
			}
		}
		 return a;
	}

	Handler scrollHandler = new DrawHandler(this);

	int fontSize;
	int lineSpacing;

	private boolean endReached = false;

	public class ClickTarget {
		public boolean hasEnd = false;
		public float offset = 0;
		public String linkText;

		public ClickTarget(boolean hasEnd, float offset, String linkText) {
			super();
			this.hasEnd = hasEnd;
			this.offset = offset;
			this.linkText = linkText;
		}
	}
	/**
	 * 定位点
	 */
	public class PagePosition {
		public int pageIndex = 0;
		public float offset = 0;
	}

	private class PageLoader implements Runnable {
		private static final int MAX_STEP = 5;
		private static final int UNIT_STEP = 1;
		int target = Integer.MAX_VALUE;
		private int distance;
		private int travelled;
		private int step;
		int direction;

		/**
		 * With dry true the target is one view height above the current offset, otherwise one view
		 * height below it.
		 */
		private int computeTarget(boolean dry) {
			int dTotal = pageHeight;
			if (pageCache != null) {
				float tff = 0f;
				if (dry) {
					tff = scrollOffset - viewHeight;
				} else {
					tff = scrollOffset + viewHeight;
				}
				// With overlapping lines on, the jump is one line height (font size plus spacing)
				// shorter, so the last visible line stays on screen. For example, font 40, spacing
				// 10 and view 800 from offset 0 give -750 rather than -800 when dry.
				if (settings.isOverlapLine()) {
					if (dry)
						tff = tff + (fontSize + lineSpacing);
					else
						tff = tff - (fontSize + lineSpacing);
				}
				// While the view height still covers the distance from the top, the target is
				// either the top (when scrolling back is allowed) or the raw offset; no snapping
				// to a line takes place.
				if (!dry && viewHeight >= -scrollOffset) {
					if (canScrollPrev) {
						dTotal = (int) (-scrollOffset);
					} else {
						dTotal = (int) tff;
					}
				} else {
						PagePosition pp = findPosition(tff, false);
						// An index past the cache falls back to a whole page height.
						if (pp.pageIndex >= pageCache.size()) {
							dTotal = pageHeight;
						} else {
							// Otherwise the target is pulled back to where a line begins on the
							// found page, so a page turn never lands in the middle of a line.
							dTotal = (int) (tff - (pageCache.get(pp.pageIndex).getCharXAtLine(pp.offset, settings.getLineSpacing(), fontSize + lineSpacing, fontSize) - pp.offset * 1.0f));
						}
				}
			} else {
				Logger.e("error ");
			}
			return dTotal;
		}

		private void start(int dir) {
			// A turn the overscroll check takes care of ends here, before any state changes.
			if ((dir == -1 && handleOverscroll(-PageLoader.MAX_STEP, true)) || (dir == 1 && handleOverscroll(PageLoader.MAX_STEP, true))) {
				return;
			}
			direction = dir;
			int c = 0;
			// The wait is capped at one 100 ms sleep, so a fling, load or cancel still running
			// after that does not block the turn.
			while ((TextDraw.this.isFlinging || isLoading || animCancelled) && c < 1) {
				c++;
				try {
					Thread.sleep(100);
				} catch (Exception e) {
					Logger.e(e);
				}
			}

			if (settings.getPageTurnMode() == 0) {
				isFlinging = true;
				if (direction == 1) {
					clickZone = computeTarget(true);
					// The target is kept relative to the current offset, and the computed absolute
					// offset is kept in clickZone so run() can snap to it at the end.
					target = clickZone - (int) scrollOffset;
				} else {
					clickZone = computeTarget(false);
					target = clickZone - (int) scrollOffset;
				}

			}

			isFlipping = true;
			removeCallbacks(this);

			switch (settings.getPageTurnMode()) {
			case 0:
			{
				distance = -target;
				if (settings.isAnimationEnabled()) {
					if (settings.getScrollType() == 0) {
						// Both scroll types split the distance into 5 steps. A distance under 5
						// gives a step of 0, so it is done in one step to keep run() from stopping
						// early.
						step = (int) (distance / PageLoader.MAX_STEP);
						if (step == 0) {
							step = distance;
						}
					} else {
						step = (int) (distance / PageLoader.MAX_STEP);
						if (step == 0) {
							step = distance;
						}
					}
				} else {
					// With animation off the whole distance is one step, less the direction.
					step = distance / UNIT_STEP - direction;
				}
				travelled = 0;
				post(this);
			}
			break;
			case 1:
			{
				lastTouchZone = dir;
					// Slot shifts in mode 1 are done while holding pageLock2, so other users of
					// the page slots never see them halfway through.
					synchronized (pageLock2) {
						if (pageAnimator != null && settings != null && settings.isAnimationEnabled() && !TextDraw.this.isAnimating) {
							int next = pageAnimator.getTurnResult();
							// A turn result of 1 goes back a page and 2 goes forward; after an
							// animated turn the method returns before the flag resets below.
							if (next == 1) {
								isLongPress = true;
								isLongPress = false;
								setBookNotes(notesId, content);
								shiftPagesDown();
								onFlipTo(1);
								TextPage current = pageCache.getSlot(4);
								if (current != null) {
									// A locked page that ends up in slot 4 is recycled right after
									// going back.
									if (current.locked) {
										recycleLastPage();
									}
								}
							} else if (next == 2) {
								shiftPagesUp();
								requestNextPage(3);
							}
							return;
						}
						switch (lastTouchZone) {
							case 1:
								shiftPagesUp();
								requestNextPage(3);
								break;
							case -1:
								shiftPagesDown();
								onFlipTo(1);
								break;
							default:
								break;
						}
					}
					flinging = false;
					animating = false;
					animCancelled = false;
					isFlipping = false;
					setPercentInvalidate();
					postInvalidate();
			}
			break;
			default:
				break;
			}
		}

		/**
		 * @param step2
		 * @return false 没有缓存的页面
		 */
		private boolean scrollPage(int step2) {
			// Without cached pages nothing scrolls; a step larger than 4 in either direction only
			// sends a progress message, and the return is false.
			if (pageCache == null || pageCache.size() == 0) {
				if (step2 < -4 && progressHandler != null) {
					progressHandler.sendEmptyMessage(5);
				}
				if (step2 > 4 && progressHandler != null) {
					progressHandler.sendEmptyMessage(1);
				}
				return false;
			} else {
				if (step2 > 0) {
					// Once the last page has been pinned, later forward steps do nothing until a
					// backward step clears hasNote.
					if (hasNote) {
						return true;
					}
					if (step2 > 4 && progressHandler != null) {
						progressHandler.sendEmptyMessage(-5);
					}

					if (isAtLastPage()) {
						if (step2 > 4) {
							scrollHandler.sendEmptyMessage(1);
						}
						return true;
					}

					scrollOffset -= step2;

					if (endReached) {
						scrollHandler.sendEmptyMessage(TextDraw.INDEX_START);
						return true;
					}

					// Once two pages or fewer are left below the view, loading starts; the
					// isLoading check keeps a second load from starting.
					if ((int) (scrollOffset) <= -heightOfPages(pageCache.size() - 2) && isLoading == false) {
						startPrevLoader2(2, null);
					}
					if (getCurrentPageIndex() == pageCache.size() - 1) {
						// On the last cached page the offset is set to that page's top, and
						// hasNote stops further forward scrolling.
						scrollOffset = -heightOfPages(pageCache.size() - 1);
						isFlipping = false;
						hasNote = true;
						return true;
					}

					scrollHandler.sendEmptyMessage(TextDraw.INDEX_START);
				} else if (step2 < 0) {
					hasNote = false;
					if (step2 < -4 && progressHandler != null) {
						progressHandler.sendEmptyMessage(-1);
					}
					// Backward scrolling stops at the top of the first cached page when scrolling
					// back is allowed.
					if (scrollOffset >= -pageCache.first().getPageTop()
							&& canScrollPrev) {
						scrollOffset = -pageCache.first().getPageTop();
						isFlipping = false;
						return true;
					}

					TextDraw.this.scrollOffset -= step2;

					if (scrollOffset >= -heightOfPages(2) && isLoading == false) {
						if (canScrollPrev) {
							scrollHandler.sendEmptyMessage(TextDraw.INDEX_START);
							return true;
						}
						startNextLoader(2, null);
					} else if (TextDraw.this.scrollOffset >= -heightOfPages(1)) {
						if (canScrollPrev) {
							scrollHandler.sendEmptyMessage(TextDraw.INDEX_START);
							return true;
						}
						return true;
					}
					scrollHandler.sendEmptyMessage(TextDraw.INDEX_START);
				}
			}
			return true;
		}

		@Override
		public void run() {
			long beging = System.currentTimeMillis();
			if (Math.abs(travelled) < Math.abs(distance)) {
				// The last step is cut down so the total travel never goes past the distance.
				if (Math.abs(travelled + step) > Math.abs(distance)) {
					step = distance - travelled;
				}
				scrollPage(step);
				travelled += step;
				// A zero step would post again with no progress, so posting stops.
				if (step != 0) {
					post(this);
				}
				long end = System.currentTimeMillis();
				Log.e("page run:", "post:" + (end - beging));
			} else {
				if (isFlipping) {
					PagePosition pp = null;
					try {
						pp = findPosition(scrollOffset, false);
					} catch (Exception e) {
						stopScroll();
						return;
					}
					if( endReached && pp.pageIndex > pageCache.size()){
					    stopScroll();
					    return;
				    }
					// After an animated page turn, the offset is set exactly to the target
					// computed in start(), so rounding in the steps is removed.
					scrollOffset = clickZone;
				    isFlipping = false;
				}
				if(pageCache == null){
					stopScroll();
					return;
				}
				if (direction == 1) {
					if (scrollOffset < -heightOfPages(2)) {
						startPrevLoader2(2, scrollHandler);
					}
				} else if (direction == -1) {
					if (scrollOffset > -heightOfPages(2)) {
						startNextLoader(2, scrollHandler);
					}
				}
				if (ActivityManager2.isSimpleMode()) {
					drawEnabled = false;
				}
				stopScroll();
				scrollHandler.sendEmptyMessage(1);
			}
		}
	}

	private class FlingTask implements Runnable {
		private boolean firstTick = true;
		private int lastY;
		int direction;

		public void fling(int vY) {
			if (vY != 0) {
				direction = (vY <= 0 ? -1 : 1);
				removeCallbacks(this);
				// Flings upward start at the largest int and downward at 0, so the scroller always
				// has room within its 0 to max range.
				lastY = (vY < 0 ? Integer.MAX_VALUE : 0);
				scroller.fling(0, lastY, 0, vY, 0, 0, 0, Integer.MAX_VALUE);
				post(this);
				firstTick = true;
			}
		}

		@Override
		public void run() {
			if (isFlinging == false) {
				return;
			}

			scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			// If the first tick has not moved, y is nudged by 1 so dY is not zero and the fling
			// does not end before it starts.
			if (y == 0 || lastY == y) {
				if (firstTick) {
					firstTick = false;
					if (y == 0) {
						y = 1;
					} else {
						y = y - 1;
					}
				}
			}
			firstTick = false;
			int dY = lastY - y;
			if (dY != 0) {
				// Each tick moves by the change in y and reposts after 50 ms until the overscroll
				// check ends the fling.
				if (!handleOverscroll(-dY, false)) {
					flingBy((float) -dY);
					lastY = y;
					postDelayed(this, 50L);
				}
			} else {
				if (direction == 1) {
					if (scrollOffset < -heightOfPages(2)) {
						startPrevLoader2(2, scrollHandler);
					}
				} else if (direction == -1) {
					if (scrollOffset > -heightOfPages(2)) {
						startNextLoader(2, scrollHandler);
					}
				}
				drawEnabled = false;
				stopScroll();
				scrollHandler.sendEmptyMessage(1);
			}
		}
	}

}
