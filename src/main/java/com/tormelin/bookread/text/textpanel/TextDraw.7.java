package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Scroller;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.bookread.text.readfile.TxtParagraph;
import com.tormelin.changdulib.book.BookReader;
import com.tormelin.changdulib.util.CacheManager;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.LayoutPadding;
import com.tormelin.common.PageRenderer;
import com.tormelin.database.BookDataStore;
import com.tormelin.database.BookDatabase;
import com.tormelin.favorite.data.FavoriteRange;
import com.tormelin.helper.AppHelper;
import com.tormelin.setting.ReadSettings;
import java.util.ArrayList;

/**
 * 功能：自定义绘图类
 */
public class TextDraw extends View implements GestureDetector.OnGestureListener {
    /* 字号 */
    int fontSize;
    /* 行间距 */
    int lineSpacing;
    /* 内容翻页偏移量 */
    float scrollOffset = 0;
    /* 页面宽度 */
    int pageWidth = -1;
    int viewHeight = -1;

    /* 上下文 */
    Context context = null;

    /* 界面线程 */
    Handler uiHandler = null;

    /* 页面高度 */
    int pageHeight = -1;
    /* 页面缓冲 */
    PageList<TextPage> pageCache = new PageList<TextPage>(5);

    private String chapterTitle;

    private PageRenderer pageAnimator;

    private TextSelectionController decorator;

    private PageController controller = null;

    private boolean canScrollPrev = false;

    private boolean isRunning = false;
    private boolean animating;
    private boolean flinging;

    private String chapterTag = null;

    private FlingHelper flingHelper = new FlingHelper();

    private PageLoader pageLoader = new PageLoader();

    private volatile TextPage currentPage;

    private volatile TextPage nextPage;

    private boolean isFlinging = false;
    volatile boolean isLoading = false;

    private boolean isMenuOpen;

    private boolean autoTurn;

    private boolean actionEnabled = true;

    private boolean isAnimating;
    /**
     * 是否展示工具栏
     */
    private boolean hEshow = false;
    /**
     * 当前章节是否有笔记
     */
    boolean hasNote = false;
    /**
     * 第一次画图
     */
    private boolean drawn = false;

    /**
     * 记录点击区域
     */
    private int clickZone = 0;
    /**
     * 标记翻页动画中的状态
     */
    private boolean isFlipping = false;

    private int animDirection;

    /**
     * 摘录标记
     */
    boolean flagAt = false;

    private boolean isSwipeDragging = false;

    private boolean isHorizontalDrag = false;

    private boolean isSelecting = false;

    boolean isNoteAvailable = false;
    private boolean animCancelled = false;

    private boolean isBuilding;
    /**
     * 跳转过程中
     */
    private boolean isPaused = false;

    private boolean isLongPress = false;

    private String bookId;// 当前章节书本id

    private String chapterId;// 当前章节Id

    private String volumeId;
    /**
     * 当前章节Index
     */
    private int notesId;

    private BookReader backupChapter = null;

    private String content;
    private FavoriteRange curNoteBean = null;

    private boolean isDirty = false;

    private boolean hintVisible = false;
    /**
     * 亮度调节面板的显示状态
     */
    private boolean brightShow = false;

    private boolean fallbackMode = false;

    /**
     * 自动滚屏面板的显示状态
     */
    private boolean isAdjustMode = false;
    /**
     * 是否显示查找面板
     */
    private boolean fontChanged = false;

    private boolean hasAdjustTarget = false;

    private boolean hasAdBar;

    private boolean isPaging;

    private int lastTouchZone = 0;

    private boolean hintDragging = false;

    private boolean fallbackDragging = false;

    private float highlightTop = 0;

    private float endX = 0;
    private float endY = 0;
    private int currentViewMode = MODE_NORMAL;
    private ArrayList<TextPage> pageList = null;

    Handler scrollHandler = new DrawHandler(this);

    private static final int ACTION_SWIPE = 1;
    Handler animHandler = new AnimHandler(this);

    private static final int DIRECTION_NEXT = 1;

    private static final int MODE_COVER = 3;

    public static int bottomMargin = PageInfoPainter.getDetailHeight();
    private Scroller scroller;

    public static int MODE_NORMAL = 0;
    public static int MODE_SINGLE = 1;
    public static int MODE_ANIM = 2;
    private ReadSettings settings = ReadSettings.getInstance();
    public static int sTextSizePx = AppHelper
            .dipToPxInt((float) ReadSettings.getInstance().getTextSize());
    public static int leftMargin = AppHelper.dipToPxInt((float) ReadSettings
            .getInstance().getLeftMargin());

    /**
     * 页面位置
     */
    public class PagePosition {
        public PagePosition() {
        }

        /**
         * 页码
         */
        public int pageIndex = 0;
        /**
         * 页内偏移
         */
        public float offset = 0;

    }

    /**
     * Flips the bookmark panel flag and tells the UI thread through uiHandler: message 5 when it
     * becomes shown, -5 when it becomes hidden. With no handler only the flag changes.
     */
    private void toggleBookmarkShow() {
        if (!fallbackMode) {
            fallbackMode = true;

            if (uiHandler != null)
                uiHandler.sendEmptyMessage(5);
            return;
        }

        fallbackMode = false;

        if (uiHandler != null)
            uiHandler.sendEmptyMessage(-5);
    }

    /**
     * Same toggle pattern as toggleBookmarkShow for the search hint: message 1 when it is shown,
     * -1 when it is hidden.
     */
    private void toggleSearchShow() {
        if (!hintVisible) {
            hintVisible = true;

            if (uiHandler != null)
                uiHandler.sendEmptyMessage(1);
            return;
        }

        hintVisible = false;

        if (uiHandler != null)
            uiHandler.sendEmptyMessage(-1);
    }

    /**
     * Tells whether a y coordinate falls on a page header. In read mode 1 the displayed page is
     * cache slot 2, and y must lie between its top and its last line. In scroll mode y is turned
     * into a page index and an in-page offset first.
     */
    public boolean isPointOnText(float y) {
        boolean isPoint = false;
        if (pageCache == null) {
            return false;
        }

        if (settings.getReadMode() == 1) {
            TextPage tp = pageCache.getSlot(2);
            if (tp != null) {
                if (y >= tp.getPageTop() && y <= tp.getLastLineY()) {// 判断是否在文字的上下边界内
                    isPoint = tp.isWithinHeader(y);
                }
            }
        } else {
            if (pageCache.size() == 0)
                return false;
            PagePosition pp;
            // The sign of scrollOffset decides how y is combined with it: a positive offset adds
            // the distance below the padding, a non-positive one subtracts it. This matches the
            // convention used in getTextAt.
            if (scrollOffset > 0) {
                pp = findPosition(scrollOffset + y - getPaddingTop(), false);
            } else {
                pp = findPosition(scrollOffset - y + getPaddingTop(), false);
            }
            int idx = pp.pageIndex;

            TextPage tp = pageCache.get(idx);
            if (idx > pageCache.size())
                return false;
            if (tp == null) {
                return false;
            }

            // A page with no paragraphs is a trailing empty page, so the page before it is tested
            // instead.
            if (tp.getParagraphs().size() == 0 && idx != 0) {
                tp = pageCache.get(idx - 1);
            }

            return tp.isWithinHeader(y);
        }
        return isPoint;

    }

    /**
     * 取消副线程运行
     */
    public void removeTask(Runnable runnable) {
        removeCallbacks(runnable);
    }

    /**
     * 设置进入笔记编辑风格
     * 
     * @param state
     */
    public void setNoting(boolean state) {
        decorator.setSelecting(state);
    }

    /**
     * 清理选中区域
     */
    public void clearNoteLayout() {
        decorator.clearFavoriteSelection();
    }

    public boolean isShowNote() {
        return isSwipeDragging;
    }

    public void setShowNote(boolean value) {
        isSwipeDragging = value;
    }

    public void setNoteEditing(boolean value) {
        isHorizontalDrag = value;
    }

    public float getNoteOffset() {
        return decorator.getDownY();
    }

    /**
     * Walks upward one line height at a time (fontSize + lineSpacing, e.g. 30 + 10 = 40 px per
     * step) until the character under the left margin is no longer past the note's start, or Y
     * drops below zero. A negative scrollOffset means "start from the selection end".
     */
    public float seekNoteBackward(FavoriteRange currentNote, float scrollOffset) {
        if (scrollOffset < 0) {
            scrollOffset = getCurrentOffset();
        }

        float Y = decorator.yToOffset(scrollOffset);
        // Sampling at leftMargin + 1 reads the first character of the line, just inside the text
        // area.
        long charOffset = decorator.charOffsetAt(leftMargin + 1,
                leftMargin + 1, scrollOffset, scrollOffset);
        if (currentNote != null) {
            while (Y >= 0 && charOffset > currentNote.getStartOffset()) {
                Y -= fontSize + lineSpacing;

                charOffset = decorator.charOffsetAt(leftMargin + 1,
                        leftMargin + 1, Y, Y);
            }
        }

        return Y;
    }

    /**
     * Mirror of seekNoteBackward. It walks downward from the selection end until the note's end
     * offset is reached or Y passes the view height.
     */
    public float seekNoteForward(FavoriteRange currentNote) {
        float Y = decorator.yToOffset(decorator.getEndY());
        long charOffset = decorator.charOffsetAt(leftMargin + 1,
                leftMargin + 1, Y, Y);

        int screenBottom = viewHeight;
        if (currentNote != null) {
            while (Y <= screenBottom && charOffset < currentNote.getEndOffset()) {
                Y += fontSize + lineSpacing;
                charOffset = decorator.charOffsetAt(leftMargin + 1,
                        leftMargin + 1, Y, Y);
            }
        }
        // Subtracting fontSize moves the result from below the last line to its top. For example,
        // Y = 500 with fontSize 30 returns 470.
        return Y - fontSize;
    }

    public float getCurrentOffset() {
        return decorator.getEndY();
    }

    /**
     * 获取当前显示页码
     */
    public int getCurrentPageIndex() {
        int pageIdx = 0;
        if (settings.getReadMode() == 0) {
            if (pageCache == null)
                return 0;

            if (pageCache.size() == 0)
                return 0;
            pageIdx = findPosition(scrollOffset, true).pageIndex;
        } else {
            pageIdx = 2;
        }
        return pageIdx;
    }

    /**
     * 设置当前书本的笔记列表
     * 
     * @param chapterId
     * @param bookId
     */
    public void setBookNotes(int chapterId, String bookId) {
        // The cached list is cleared first, so an empty result or a failed query leaves it null
        // rather than stale.
        ApplicationInit.setCachedItems(null);
        BookDataStore db = BookDatabase.getDataStore();
        Cursor cursor = null;
        try {
            // The chapter id and book id passed in are distinct from the fields this.bookId and
            // this.chapterId. Both pairs go to the query.
            cursor = db.queryNotes(this.bookId, this.chapterId, volumeId,
                    chapterId, bookId);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    ArrayList<FavoriteRange> notelist = new ArrayList<FavoriteRange>();
                    cursor.moveToFirst();
                    for (int i = 0; i < cursor.getCount(); i++) {
                        FavoriteRange fjb = new FavoriteRange();
                        // The column positions 0 and 17 to 20 are tied to the row layout returned
                        // by queryNotes. They must change together with it.
                        fjb.setId(cursor.getInt(0));
                        fjb.setStartOffset(cursor.getLong(17));
                        fjb.setEndOffset(cursor.getLong(18));
                        fjb.setNoteType(cursor.getInt(19));
                        fjb.setNoteText(cursor.getString(20));
                        notelist.add(fjb);
                        cursor.moveToNext();
                    }
                    ApplicationInit.setCachedItems(notelist);
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Returns the paragraph text under a point. Page mode returns "" on failure. Scroll mode
     * returns null for an empty cache or an out-of-range page.
     */
    private String getTextAt(float x, float y) {
        String noteText = "";
        if (settings.getReadMode() == 1) {
            try {
                noteText = getTextAtPage(x, y);
            } catch (Exception e) {
                Logger.e(e);
            }
        } else {
            if (pageCache != null) {
                if (pageCache.size() == 0)
                    return null;
            }
            // y is made relative to the content area before it is mapped to a page position.
            y -= getPaddingTop();

            PagePosition pp = findPosition(scrollOffset <= 0 ? scrollOffset - y
                    : scrollOffset + y, false);

            int idx = pp.pageIndex;
            if (idx >= pageCache.size())
                return null;
            TextPage tp = pageCache.get(idx);
            if (tp == null) {
                return null;
            }

            TextPage.PageLocation pl = tp.hitTest(pp.offset, settings.getLineSpacing(), fontSize
                    + lineSpacing);
            return tp.getParagraphText(pl.paragraphIndex, x, pp.offset);
        }

        return noteText;

    }

    private String getTextAtPage(float x, float y) {
        if (pageCache == null) {
            return "";
        }

        TextPage tp = pageCache.getSlot(2);

        if (tp != null) {
            // Both the view padding and the global layout top padding are removed, so y becomes
            // relative to the first text line of slot 2.
            y = y - (getPaddingTop() + LayoutPadding.get().top);
            TextPage.PageLocation page = tp.hitTest(y, settings.getLineSpacing(), fontSize
                    + lineSpacing);

            return tp.getParagraphText(page.paragraphIndex, x, y);
        }
        return "";
    }

    public FavoriteRange getCurNoteBean() {
        return curNoteBean;
    }

    public void setCurNoteBean(FavoriteRange curNoteBean) {
        this.curNoteBean = curNoteBean;
    }

    public boolean isPopWndShowing() {
        return isSelecting;
    }

    public void setPopWndShowing(boolean value) {
        isSelecting = value;
    }

    public boolean isNoteAvailable() {
        return isNoteAvailable;
    }

    public int getEndOffset() {
        return viewHeight;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    /**
     * 获得对应页的结束偏移值
     */
    public long getPageEndPos() {
        long pageStartPos = 0;

        if (settings.getReadMode() == 1) {
            return getFirstPageStartPos();
        } else {
            if (pageCache == null)
                return pageStartPos;
            if (pageCache.size() == 0)
                return pageStartPos;

            PagePosition position = findPosition(scrollOffset, false);
            int pageIdx = position.pageIndex;
            if (pageIdx < 0 || pageIdx >= pageCache.size())
                return pageStartPos;

            TextPage tp = pageCache.get(pageIdx);
            if (tp == null) {
                return pageStartPos;
            }

            if (pageCache.get(pageIdx).getParagraphs().size() == 0) {
                TextPage page = pageCache.get(pageIdx - 1);
                TxtParagraph t = (TxtParagraph) page.getParagraphs().getLast();
                pageStartPos = t.getOffsetAt(t.getLineCount() - 1);
            } else {
                TextPage.PageLocation paragraphPosition = pageCache.get(pageIdx)
                        .hitTest(position.offset, settings.getLineSpacing(),
                                fontSize + lineSpacing);
                TxtParagraph temp = (TxtParagraph) pageCache.get(pageIdx).getParagraphs()
                        .get(paragraphPosition.paragraphIndex);

                pageStartPos = temp.getOffsetAt(paragraphPosition.charOffset);
            }
        }
        return pageStartPos;
    }

    /**
     * 获得对应页的起始偏移值
     */
    public long getPageStartPos() {
        long pageStartPos = 0;
        if (pageCache == null)
            return pageStartPos;

        if (settings.getReadMode() == 1) {
            TextPage tp = pageCache.getSlot(2);
            if (tp != null) {
                TxtParagraph t = (TxtParagraph) tp.getParagraphs().getFirst();
                pageStartPos = t.getOffsetAt(0);
            }
        } else {
            if (pageCache.size() == 0)
                return pageStartPos;

            PagePosition position = findPosition(scrollOffset, false);
            int pageIdx = position.pageIndex;
            if (pageIdx < 0 || pageIdx >= pageCache.size())
                return pageStartPos;

            TextPage tp = pageCache.get(pageIdx);
            if (tp == null) {
                return pageStartPos;
            }

            if (pageCache.get(pageIdx).getParagraphs().size() == 0) {
                TextPage page = pageCache.get(pageIdx - 1);
                TxtParagraph t = (TxtParagraph) page.getParagraphs().getLast();
                pageStartPos = t.getOffsetAt(0);
            } else {
                TextPage.PageLocation paragraphPosition = pageCache.get(pageIdx)
                        .hitTest(position.offset, settings.getLineSpacing(),
                                fontSize + lineSpacing);
                TxtParagraph temp = (TxtParagraph) pageCache.get(pageIdx).getParagraphs()
                        .get(paragraphPosition.paragraphIndex);

                pageStartPos = temp.getOffsetAt(0);
            }
        }
        return pageStartPos;
    }

    /**
     * Offset of the current line of the first paragraph in slot 2. Returns 0 when there is no page
     * or the page has no paragraphs.
     */
    public long getFirstPageStartPos() {
        long pageStartPos = 0;

        if (pageCache == null) {
            return pageStartPos;
        }
        TextPage tp = pageCache.getSlot(2);
        if (tp != null && tp.getParagraphs() != null
                && tp.getParagraphs().size() > 0) {
            TxtParagraph temp = (TxtParagraph) tp.getParagraphs().getFirst();
            pageStartPos = temp.getOffsetAt(temp.getCurrentLine());
        }

        return pageStartPos;
    }

    public long getNextPageStartPos() {
        long pageStartPos = 0;

        if (settings.getReadMode() == 1) {
            return getSecondPageStartPos();
        } else {
            if (pageCache == null)
                return pageStartPos;
            if (pageCache.size() == 0)
                return pageStartPos;

            PagePosition position = findPosition(scrollOffset, false);
            int pageIdx = position.pageIndex;
            if (pageIdx < 0 || pageIdx >= pageCache.size())
                return pageStartPos;

            if (pageCache.get(pageIdx).getParagraphs().size() == 0) {
                TextPage page = pageCache.get(pageIdx - 1);
                TxtParagraph t = (TxtParagraph) page.getParagraphs().getLast();
                pageStartPos = t.getOffsetAt(t.getLineCount() - 1);
            } else {
                TextPage.PageLocation paragraphPosition = pageCache.get(pageIdx)
                        .hitTest(position.offset, settings.getLineSpacing(),
                                fontSize + lineSpacing);
                TxtParagraph temp = (TxtParagraph) pageCache.get(pageIdx).getParagraphs()
                        .get(paragraphPosition.paragraphIndex);

                // 如果是所在段落的最后一行，直接返回当前段落的偏移量，如果不是，则返回当前位置下段的偏移量
                if (temp.isEndOfChapter()) {
                    pageStartPos = temp.getByteOffset();
                } else if (paragraphPosition.charOffset + 1 < temp
                        .getLineCount()) {
                    pageStartPos = temp
                            .getOffsetAt(paragraphPosition.charOffset + 1);
                } else {
                    pageStartPos = temp.getByteOffset();
                }
            }
        }
        return pageStartPos;
    }

    /**
     * Position just after the first line of slot 2. It uses the next line of the same paragraph
     * when more than one line remains, otherwise the current line of the second paragraph. If
     * neither exists it returns 0.
     */
    public long getSecondPageStartPos() {
        long pageStartPos = 0;
        if (pageCache == null) {
            return pageStartPos;
        }
        TextPage tp = pageCache.getSlot(2);
        if (tp != null) {
            TxtParagraph temp = (TxtParagraph) tp.getParagraphs().getFirst();

            if (temp.isEndOfChapter()) {
                pageStartPos = temp.getByteOffset();
                return pageStartPos;
            } else {
                if (temp.getLineCount() - temp.getCurrentLine() > 1) {
                    pageStartPos = temp.getOffsetAt(temp.getCurrentLine() + 1);
                    return pageStartPos;
                } else {
                    if (tp.getParagraphs().size() > 1) {
                        temp = (TxtParagraph) tp.getParagraphs().get(1);
                        pageStartPos = temp.getOffsetAt(temp.getCurrentLine());
                        return pageStartPos;
                    }
                }
            }
        }
        return pageStartPos;
    }

    public boolean isPaging() {
        return isPaging;
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * 自动跳转运行中
     */
    public boolean isJumping() {
        return isPaused;
    }

    /**
     * 设置跳转运行中
     * 
     * @param value
     */
    public void setJumping(boolean value) {
        isPaused = value;
    }

    /**
     * Starts the animated page curl from the current touch point. Directions 65 and 66 use the
     * side distance, 1 and 2 use the flip distance. Any other value starts no scroll but still
     * redraws.
     */
    private void startPageFlip(int direction) {
        Logger.debug(direction);
        try {
            if (pageAnimator == null)
                return;

            flinging = false;
            animating = false;
            PointF p = pageAnimator.getTouchPoint();
            pageAnimator.setAlpha(255);
            pageAnimator.setAnimating(true);
            int duration = pageAnimator.getFlipDuration(direction);
            if (direction == 65 || direction == 66) {
                Point t = pageAnimator.getSideDistance(direction);
                scroller.startScroll((int) p.x, (int) p.y, t.x, t.y, duration);
            } else {
                if (direction == 1 || direction == 2) {
                    Point t = pageAnimator.getFlipDistance(direction);
                    scroller.startScroll((int) p.x, (int) p.y, t.x, t.y,
                            duration);
                }
            }

            // invalidate() is only legal on the UI thread, so other threads use postInvalidate().
            if (AppHelper.isMainThread())
                invalidate();
            else
                postInvalidate();
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Same as startPageFlip but moves on x only: the scroll starts at y 0 with a dy of 0.
     */
    private void startPageSlide(int direction) {
        Logger.debug(direction);
        try {
            if (pageAnimator == null)
                return;

            flinging = false;
            animating = false;
            PointF p = pageAnimator.getTouchPoint();
            pageAnimator.setAlpha(255);
            pageAnimator.setAnimating(true);
            int duration = pageAnimator.getSlideDuration(direction);
            if (direction == 65 || direction == 66) {
                Point t = pageAnimator.getSideDistance(direction);
                scroller.startScroll((int) p.x, 0, t.x, 0, duration);
            } else {
                if (direction == 1 || direction == 2) {
                    Point t = pageAnimator.getSlideDistance(direction);
                    scroller.startScroll((int) p.x, 0, t.x, 0, duration);
                }
            }
            if (AppHelper.isMainThread())
                invalidate();
            else
                postInvalidate();
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * 强制停止卷动
     */
    public void abortScroll() {
        try {
            isLongPress = false;
            isFlipping = false;
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
                setPercentInvalidate();
                if (AppHelper.isMainThread())
                    invalidate();
                else
                    postInvalidate();
            }

            if (pageAnimator != null) {
                pageAnimator.setAnimating(false);
            }
        } catch (NullPointerException e) {

        }

    }

    /**
     * 尝试停止翻页
     * 
     * @return 仍在翻页为true 否则为false
     */
    public boolean settleFlip() {
        // Cleans up only in read mode 1 when the scroller has finished but the flip flag is still
        // set, meaning the animation ended without being reset.
        boolean isNotIdle = settings.getReadMode() == 1 && scroller.isFinished()
                && isFlipping;
        if (isNotIdle) {
            scroller.abortAnimation();
            flinging = false;
            isLongPress = false;
            isFlipping = false;
            setPercentInvalidate();
        }
        return isFlipping;
    }

    /**
     * 是否可以处理用户操作事件
     * 
     * @return
     */
    private boolean isIdleForInput() {
        // Input is accepted only when no menu, build, toolbar, jump, decoration or note drag is
        // active.
        return !isMenuOpen && !isBuilding
                && !hEshow && !isPaused && !isDecorationVisible()
                && !isHorizontalDrag && !isSwipeDragging;
    }

    /**
     * 把已经分页好的页面回收，以便重新加载
     */
    public void recycleAllPages() {
        if (settings.getReadMode() == 0) {
            if (pageCache.size() != 0) {
                for (int i = 0; i < pageCache.size(); i++) {
                    if (pageCache.get(i) != null)
                        PagePool.getInstance().release(pageCache.get(i));
                }
            }
        } else {
            for (int i = 0; i <= 4; i++) {
                TextPage tp = pageCache.getSlot(i);
                if (tp != null) {
                    PagePool.getInstance().release(tp);
                }
            }
        }
        CacheManager.getInstance().clear();
        pageCache.clear();
    }

    /**
     * 当前是否正在翻页
     */
    public boolean isFlipping() {
        return isFlipping;
    }

    public boolean isFlinging() {
        return isFlinging;
    }

    public boolean isPageAnimating() {
        return animating;
    }

    public void setMenuShow(boolean value) {
        isMenuOpen = value;
    }

    public boolean isMenuShow() {
        return isMenuOpen;
    }

    /**
     * Closes the topmost overlay in order: jump, menu, build, toolbar, bookmark panel, search
     * hint. When checkOnly is false it returns after the first overlay it closes. When checkOnly
     * is true it keeps going, and can also start the backward flip. It always returns true.
     */
    public boolean handleBack(boolean checkOnly) {
        if (isJumping()) {
            if (uiHandler != null)
                uiHandler.sendEmptyMessage(-8);
            if (!checkOnly)
                return true;
        }

        if (isMenuOpen) {
            if (uiHandler != null)
                uiHandler.sendEmptyMessage(-2);
            if (!checkOnly)
                return true;
        }

        if (isBuilding) {
            if (uiHandler != null)
                uiHandler.sendEmptyMessage(-12);
        } else {
            if (hEshow) {
                if (uiHandler != null) {
                    uiHandler.sendEmptyMessage(-2);
                    uiHandler.sendEmptyMessage(-1);
                    uiHandler.sendEmptyMessage(-5);
                    // Hiding the toolbar also sends the hide messages for the menu, search,
                    // bookmark and build overlays.
                    uiHandler.sendEmptyMessage(-12);
                }
                hEshow = false;
                if (!checkOnly)
                    return true;
            }

            if (fallbackMode) {
                toggleBookmarkShow();
                if (!checkOnly)
                    return true;
            }

            if (hintVisible) {
                toggleSearchShow();
                if (!checkOnly)
                    return true;
            }

            // 对返回键的处理，如果需要动画则采用退出动画的前向模式
            try {
                if (settings.isPageAnimEnabled() && ((BaseActivity) context).isEnable()) {
                    if (settings.getPageAnimStyle() == 0) {
                        // Direction 2 is the backward flip. prepareFlip and prepareSlide set up
                        // the start points before canStartAnim decides whether the animation may
                        // run.
                        prepareFlip(2);
                        if (canStartAnim()) {
                            isFlipping = true;
                            startPageFlip(2);
                        }
                    } else {
                        prepareSlide(2);
                        if (canStartAnim()) {
                            isFlipping = true;
                            startPageSlide(2);
                        }
                    }
                } else {
                    // Without animation, isAnimating is raised only for the duration of
                    // canStartAnim, so it can turn the page directly.
                    isAnimating = true;
                    canStartAnim();
                    isAnimating = false;
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }

        return true;
    }

    public boolean isPageMode() {
        return currentViewMode == MODE_NORMAL
                && settings.getReadMode() == 1
                && settings.isPageAnimEnabled();
    }

    /**
     * 进入翻页动画模式
     * 
     * @param id
     */
    public void enterAnimMode(int id) {
        if (pageList == null) {
            pageList = new ArrayList<TextPage>();
        }
        // 设定翻页预缓存页面
        if (pageCache.getSlot(0) != null) {
            nextPage = pageCache.getSlot(0);
        } else {
            nextPage = PagePool.getInstance().obtain();
            if (nextPage == null) {
                nextPage = new TextPage(pageWidth, computeContentTop(),
                        pageHeight);
            } else {
                nextPage.layoutPage(pageWidth, computeContentTop(), pageHeight);
            }
            pageList.add(nextPage);
        }
        nextPage.clearParagraphs();
        currentPage = pageCache.getSlot(2);
        if (currentPage == null) {
            currentPage = PagePool.getInstance().obtain();
            if (currentPage == null) {
                currentPage = new TextPage(pageWidth, computeContentTop(),
                        pageHeight);
            } else {
                currentPage.layoutPage(pageWidth, computeContentTop(), pageHeight);
            }
            currentPage.clearParagraphs();
            pageList.add(currentPage);
        }

        // Any running scroll is stopped before the start, touch and end points are reset to the
        // same spot. This way the flip begins from rest.
        abortScroll();
        isAnimating = false;
        if (pageAnimator != null) {
            PointF t = pageAnimator.getFlipStartPoint(id);
            pageAnimator.setFlipStart(t.x, t.y, false);
            animDirection = id;
            pageAnimator.setDirection(animDirection);
            pageAnimator.setFlipTouch(t.x, t.y, false);
            pageAnimator.setFlipEnd(t.x, t.y, false);
        }

        // Id 2 puts the view in single mode; any other id puts it in anim mode.
        if (id == 2) {
            currentViewMode = MODE_SINGLE;
        } else {
            currentViewMode = MODE_ANIM;
        }
        startPageFlip(id);
    }

    /**
     * Forward counterpart of handleBack: it closes one overlay per tap in the same order, or else
     * turns to the next page (direction 1). It always returns true.
     */
    public boolean onTapNext() {
        if (isJumping()) {
            if (uiHandler != null)
                uiHandler.sendEmptyMessage(-8);
        } else if (isMenuOpen) {
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(-2);
            }
        } else if (isBuilding) {
            if (uiHandler != null)
                uiHandler.sendEmptyMessage(-12);
        } else if (hEshow) {
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(-2);
                uiHandler.sendEmptyMessage(-1);
                uiHandler.sendEmptyMessage(-5);
                uiHandler.sendEmptyMessage(-12);
            }
            hEshow = false;
        } else if (fallbackMode) {
            toggleBookmarkShow();
        } else if (hintVisible) {
            toggleSearchShow();
        } else {
            try {
                boolean isAnimEnable = settings
                        .isPageAnimEnabled();
                if (isAnimEnable) {
                    if (settings.getPageAnimStyle() == 0) {
                        prepareFlip(1);
                        if (canStartSlide()) {
                            isFlipping = true;
                            startPageFlip(1);
                        }
                    } else {
                        prepareSlide(1);
                        if (canStartSlide()) {
                            isFlipping = true;
                            startPageSlide(1);
                        }
                    }
                } else {
                    isAnimating = true;
                    canStartSlide();
                    isAnimating = false;
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }

        return true;
    }

    /**
     * 准备下一次的翻页
     * 
     * @param direction
     *            翻页方向
     */
    public void prepareFlip(int direction) {
        abortScroll();
        isAnimating = false;
        PointF t = pageAnimator.getFlipStartPoint(direction);
        pageAnimator.setFlipStart(t.x, t.y, false);
        animDirection = direction;
        pageAnimator.setDirection(animDirection);
        pageAnimator.setFlipTouch(t.x, t.y, false);

        updatePages();
        pageAnimator.setFlipEnd(t.x, t.y, false);
    }

    public void prepareSlide(int direction) {
        abortScroll();
        isAnimating = false;
        PointF t = pageAnimator.getSlideStartPoint(direction);
        pageAnimator.setSlideStart(t.x, t.y);
        animDirection = direction;
        pageAnimator.setDirection(animDirection);
        pageAnimator.setSlideTouch(t.x, t.y);

        updatePages();
        pageAnimator.setSlideEnd(t.x, t.y);
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setBrightShow(boolean value) {
        this.brightShow = value;
    }

    public void setRollingShow(boolean value) {
        this.isAdjustMode = value;
    }

    public void setRollingPanelVisable(boolean rollingPanelVisable) {
        hasAdjustTarget = rollingPanelVisable;
    }

    public boolean isRollingShow() {
        return isAdjustMode;
    }

    public void setSearchPanelShow(boolean value) {
        fontChanged = value;
    }

    public boolean isSearchPanelShow() {
        return fontChanged;
    }

    public void setKeyWorkRequest(boolean value) {
        hasAdBar = value;
    }

    public boolean isListenSettingShow() {
        return autoTurn;
    }

    public void setListenSettingShow(boolean value) {
        autoTurn = value;
    }

    public boolean isListenSettingHide() {
        return isDirty;
    }

    public void setListenSettingHide(boolean value) {
        isDirty = value;
    }

    /**
     * 释放所有占用的bitmap数据
     */
    public void releaseAllPages() {
        if (pageList != null) {
            int size = pageList.size();
            for (int i = 0; i < size; i++) {
                pageList.get(i).recycle();
            }
        }
    }

    /**
     * 销毁所有占用的资源
     */
    public void destroy() {
        this.decorator.releaseBitmaps();
        releaseAllPages();
        PagePool.getInstance().destroy();
        System.gc();
    }

    /**
     * Scroll mode counts an empty or null cache as empty. Page mode checks only slot 2.
     */
    public boolean isEmptyPage() {
        boolean isEmpty = false;
        if (ReadSettings.getInstance().getReadMode() == 0) {
            isEmpty = pageCache == null || pageCache.size() == 0;
        } else {
            isEmpty = pageCache.getSlot(2) == null;
        }
        return isEmpty;
    }
}
