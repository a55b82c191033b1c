/*
 * Lays out the text read from a BookReader into TextPage objects and draws them in one of two turn
 * modes: in mode 0 a list of up to five pages scrolls vertically by scrollOffset, and in mode 1
 * five fixed slots hold the pages around the shown slot 2. open() positions the reader and sets
 * loadCount; the first onDraw then finds no pages and calls loadBook(), which fills the first
 * pages. loadNextPage and loadPreviousPage extend the scroll list, while buildNextPage,
 * buildPrevPage and drawNextPage fill the neighbouring slots after shiftPagesUp or shiftPagesDown
 * rotate them. Touches pass through onTouchEvent and the GestureDetector callbacks into
 * scrollBy/handleScroll or turnToNextPage/turnToPrevPage, which hand the move to PageLoader;
 * animated turns feed Scroller positions to the PageRenderer in computeScroll. The layout methods
 * share pageCache, scrollOffset, isLoading, endReached and canScrollPrev, and changes to the page
 * list run under the PageController class lock that onDraw also takes.
 */
package com.tormelin.bookread.text.textpanel;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Scroller;
import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.bookread.text.PageHistory;
import com.tormelin.bookread.text.ReadPageOverlay;
import com.tormelin.bookread.text.block.TextBlock;
import com.tormelin.bookread.text.readfile.TxtParagraph;
import com.tormelin.changdulib.reader.BookReader;
import com.tormelin.changdulib.reader.IndexedBookReader;
import com.tormelin.changdulib.util.CacheManager;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.LayoutPadding;
import com.tormelin.common.PageRenderer;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.database.BookDataStore;
import com.tormelin.database.BookDatabase;
import com.tormelin.favorite.data.FavoriteRange;
import com.tormelin.helper.AppHelper;
import com.tormelin.listen.SpeechSegment;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.color.FontRepository;
import com.tormelin.zone.novelzone.ChapterManager;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class TextDraw extends View implements GestureDetector.OnGestureListener {

    /**
     * Result of findPosition: the index of the cached page that holds a scroll position, and
     * offset, how far that position lies below the page's top in pixels.
     */
    public class PagePosition {
        public int pageIndex = 0;// 页面序号
        public float offset = 0.0F;// 偏移位置
    }

    private static final int ACTION_SWIPE = 1;
    private static final int STATE_BUSY = 3;
    private static final int STATE_SETTLING = 4;
    public static final int TURN_DIRECTION_RIGHT = 2;
    private static final int STATE_IDLE = 0;
    private static final int MAX_PAGES = 5;
    private static final int DIRECTION_NONE = 0;
    private static final int DIRECTION_NEXT = 1;
    private static final int MODE_ONE_PAGE = 1;
    private static final int INVALID_INDEX = -1;
    private static final int STATE_DONE = 3;
    private static final int ACTION_NONE = 0;
    /**
     * Static and shared by all instances; each constructor reads it again from ReadState.
     */
    public static int bottomHeight = (int) ReadState.getInstance().getBottomHeight();
    public static int MODE_NORMAL = 0;
    public static int MODE_SINGLE = 1;
    public static int MODE_ANIM = 2;
    public static int SCROLL_DONE = 3;
    public static int FONT_SIZE_SMALL = 25;
    public static int FONT_SIZE_LARGE = 34;
    private static boolean DEBUG = false;
    /**
     * Static, so it is shared by every instance; updatePages skips its work instead of waiting
     * when the lock is already held.
     */
    public static ReentrantLock pageLock = new ReentrantLock(); // 分页锁
    /**
     * Margins in pixels converted from the dp settings; as static initialisers they are read once,
     * when the class loads, and do not follow later setting changes.
     */
    public static int topMargin = AppHelper.dipToPxInt((float) ReadSettings.getInstance().getPaddingTop()); // 上边距
    public static int leftMargin = AppHelper.dipToPxInt((float) ReadSettings.getInstance().getPaddingLeft()); // 左边距
    public static int rightMargin = AppHelper.dipToPxInt((float) ReadSettings.getInstance().getPaddingRight()); // 右边距
    public static int bottomMargin = AppHelper.dipToPxInt((float) ReadSettings.getInstance().getPaddingBottom()); // 下边距
    public static final int MARGIN_8DP = AppHelper.dipToPxInt(8.0F);
    int fontSize;
    int lineSpacing;
    int charSpacing;
    /**
     * Set when the reader returned no further paragraph; loadNextPage, buildNextPage and
     * drawNextPage return at once while it is set, and open() and setOffset clear it.
     */
    private boolean endReached;
    private String readerName;
    private PageRenderer pageRenderer;
    /**
     * The pages handed to the PageRenderer during a mode 1 turn: currentPage is slot 2, and
     * nextPage is the slot being turned towards (set by updatePages) or a page prepared by
     * enterAnimMode.
     */
    private volatile TextPage currentPage;
    private volatile TextPage nextPage;
    private boolean animating;
    private boolean isPaging;
    private boolean isMenuOpen;
    boolean hasNote;
    private boolean hasAdBar;
    /**
     * Turn direction taken from the renderer: 1 towards the previous page (slot 1), 2 towards the
     * next (slot 3); handleTouchUp also meets the values 65 and 66 here.
     */
    private int animDirection;
    private Rect contentRect;
    private Rect highlightRect;
    private boolean isAnimating;
    private boolean flinging;
    private String chapterTitle;
    private String chapterTitle2;
    final byte[] drawLock = new byte[0];
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Number of lines of the first paragraph to skip when loadBook lays it out, set by open,
     * preload and setOffset; loadBook applies it once and then resets it to 0.
     */
    private int loadCount = 0;
    private float lastScrollOffset = 0.0F;
    BookReader reader = null;
    /**
     * It is 0 at the top of the first cached page and becomes negative further down; page i is
     * drawn at scrollOffset plus the heights of pages 0 to i-1.
     */
    float scrollOffset = 0.0F;// 当前页面的滚动偏移量
    int pageWidth = -1;
    int viewHeight = -1;
    boolean drawEnabled = true;
    private Handler drawFinishHandler = null;
    Handler refreshHandler = null;
    private Handler callbackHandler = null;
    private Handler adjustScrollHandler = null;
    int pendingPageIndex = -1;
    /**
     * Capacity 5. Mode 0 uses it as a list (add, addFirst, removeFirst, removeLast, size); mode 1
     * uses it as five indexed slots through put/get, with slot 2 shown and slots 1 and 3 its
     * neighbours.
     */
    PageList<TextPage> pageCache = new PageList<>(5);
    private PageController controller = null;
    /**
     * Set by loadBook from hasPrevious() and loadCount, and by buildPrevPage once a chapter start
     * is laid out; while it is set, buildPrevPage does nothing and backward scrolling stops at the
     * top of the first page.
     */
    private boolean canScrollPrev = false;
    private boolean isRunning = false;
    private String chapterTag = null;
    private ReadState readState = new ReadState();
    private PageLoader pageLoader = new PageLoader();
    private boolean isFlinging = false;
    /**
     * Volatile because layout threads change it; loadBook, onFlipTo, requestNextPage and
     * requestDrawNext do nothing while it is set, and onDraw retries after 100 ms.
     */
    volatile boolean isLoading = false;
    private boolean actionEnabled = true;
    /**
     * Read through isWaiting and set through setWaiting; while it is set, touch, trackball and
     * fling events are consumed without action.
     */
    private boolean drawn = false;
    boolean needRelayout = false;
    private boolean headerShown = false;
    /**
     * The value a mode 0 turn ends on, computed by PageLoader.computeTarget and assigned to
     * scrollOffset when the steps finish.
     */
    private int clickZone = 0;
    /**
     * True while a turn runs (PageLoader steps or a turn animation); canLayout, turnToNextPage and
     * turnToPrevPage refuse work while it is set.
     */
    private boolean isFlipping = false;
    Context context = null;
    /**
     * Direction of the last mode 1 turn started by PageLoader (1 next, -1 previous); open() and
     * setOffset reset the view's own scroll and clear it.
     */
    private int lastTouchZone = 0;
    /**
     * fallbackMode and hintVisible are toggled by toggleBookmarkShow and toggleSearchShow; while
     * either is set, a tap closes it instead of turning a page.
     */
    private boolean fallbackMode = false;
    private boolean hintVisible = false;
    boolean wordMarkDrawn = false;
    private boolean isHidden = false;
    private boolean showHeader = true;
    private boolean isDragging = false;
    private boolean isScrolling = false;
    boolean needRedraw = false;
    private boolean isSelecting = false;
    private boolean isPaused = false;
    private boolean hasBookmark = false;
    private BookReader preloadReader = null;
    private FavoriteRange favoriteRange = null;
    private PageHistory pageHistory = new PageHistory();
    private boolean isSliding = false;
    private PointF touchDown = new PointF();
    private PointF touchMove = new PointF();
    private int moveCount = 0;
    private boolean isLongPress = false;
    private boolean isScrollStarted = false;
    private boolean isTurnCanceled = false;
    private boolean isTouchHandled = false;
    private boolean isSelectionDragging = false;
    private int selectionStart = -1;
    private int selectionEnd = -1;
    /**
     * Bounds of the sentence highlight set by locateHighlight, in view pixels; -1 in any of them
     * (set by resetHighlight) means no highlight is drawn.
     */
    private float highlightLeft = 0.0F;
    private float highlightTop = 0.0F;
    private float endX = 0.0F;
    private float endY = 0.0F;
    /**
     * y of the line that holds the highlighted character; isHighlightVisible compares it with the
     * bottom of the text area.
     */
    private float touchY = 0.0F;
    private boolean isContentShown = false;
    private boolean isEmptyView = false;
    private boolean layoutEnabled = true;
    private int retryCount = 0;
    private long lastClickTime = 0L;
    private int scrollState = TextDraw.MODE_NORMAL;
    private ArrayList<TextPage> pendingPages = null;
    private int fixedWidth = -1;
    private int fixedHeight = -1;
    private boolean isFirstDraw = false;
    private boolean isLastPage = false;
    private Handler delayHandler = null;
    private boolean isTextBlocksLoaded = false;
    private ArrayList<TextBlock> textBlocks = null;
    private int highlightOffset = -1;
    private long highlightChapter = -1L;
    private float lastTouchX = -1.0F;
    private boolean firstLayout = true;
    /**
     * Each of these is a TextScrollHandler bound to this view; scrollHandler, declared further
     * down, receives most layout-done messages.
     */
    Handler drawHandler = new TextScrollHandler(this);
    Handler loadHandler = new TextScrollHandler(this);
    private PageTurner.Callback turnCallback = new PageTurnCallback(this);
    private ReadSettings settings = ReadSettings.getInstance();
    private GestureDetector gestureDetector;
    private Scroller scroller;
    private String bookPath;
    private String bookName;
    private String chapterName;
    private int chapterIndex;
    private String chapterPath;
    private String bookId;
    private TextSelectionController pageDecorator;
    private PageTurner pageTurner;

    /**
     * -1 for fixedWidth or fixedHeight means open() uses the display size. The field initialisers,
     * including decorator, run before this body, so pageDecorator receives the selection
     * controller. initTextPaint comes last and sets fontSize from the settings.
     */
    public TextDraw(Context context, String bookPath, String bookName, String chapterName, int chapterIndex,
            String chapterPath, String bookId, int fixedWidth, int fixedHeight) {
        super(context);
        gestureDetector = new GestureDetector(context, this);
        gestureDetector.setIsLongpressEnabled(true);
        setLongClickable(true);
        this.context = context;
        // This Scroller drives the mode 1 turn animation in computeScroll and the mode 0 fling in
        // FlingTask.
        scroller = new Scroller(getContext());
        this.bookPath = bookPath;
        this.bookFilePath = bookPath;
        this.bookName = bookName;
        this.chapterName = chapterName;
        this.chapterIndex = chapterIndex;
        this.chapterPath = chapterPath;
        this.bookId = bookId;
        resetHighlight();
        layoutEnabled = true;
        pageDecorator = decorator;
        this.fixedWidth = fixedWidth;
        this.fixedHeight = fixedHeight;
        bottomHeight = (int) ReadState.getInstance().getBottomHeight();
        pageTurner = new PageTurner(turnCallback);
        initTextPaint();
    }

    /**
     * Only stores the new reader and metadata; nothing is repositioned or laid out until open()
     * runs.
     */
    public void setReader(BookReader reader, String bookPath, String bookName, String chapterName, int chapterIndex,
            String chapterPath, String bookId, int fixedWidth, int fixedHeight) {
        this.reader = reader;
        this.bookPath = bookPath;
        this.bookFilePath = bookPath;
        this.bookName = bookName;
        this.chapterName = chapterName;
        this.chapterIndex = chapterIndex;
        this.chapterPath = chapterPath;
        this.bookId = bookId;
        this.fixedWidth = fixedWidth;
        this.fixedHeight = fixedHeight;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    /**
     * title must not be null, since trim() is called on it; the trimmed text is what
     * measureParagraph lays out as the page header.
     */
    public void setChapterTitle(String title) {
        chapterTitle = title.trim();
    }

    public void setChapterTitle2(String title) {
        chapterTitle2 = title.trim();
    }

    public void resumeLayout() {
        scrollState = MODE_NORMAL;
        layoutEnabled = true;
    }

    public void pauseLayout() {
        layoutEnabled = false;
    }

    public int getScrollState() {
        return scrollState;
    }

    public void setEmptyView(boolean isEmptyView) {
        this.isEmptyView = isEmptyView;
    }

    /**
     * Positions the reader for a new layout and records in loadCount how many lines of the first
     * paragraph to skip. The cached pages are recycled, so the next onDraw calls loadBook from the
     * new position.
     */
    public void open(long offset, int lineIndex, int position)
            throws FileNotFoundException, UnsupportedEncodingException {
        // 单页模式
        if (settings.getTurnMode() == 1) {
            // The renderer is sized from the fixed size when one is given, else from the display,
            // less the status bar when not in full screen; preparePageTurn resizes it to the view
            // once laid out.
            int widthPixels;
            if (fixedWidth == -1) {
                widthPixels = context.getResources().getDisplayMetrics().widthPixels;
            } else {
                widthPixels = fixedWidth;
            }
            int heightPixels;
            if (fixedHeight == -1) {
                heightPixels = context.getResources().getDisplayMetrics().heightPixels;
            } else {
                heightPixels = fixedHeight;
            }
            if (!settings.isFullScreen()) {
                heightPixels -= StatusBarHelper.getHeight((Activity) context);
            }
            if (pageRenderer == null) {
                pageRenderer = new PageRenderer(widthPixels, heightPixels);
            } else {
                pageRenderer.resize(widthPixels, heightPixels);
            }
        }
        // The pages draw on copies of the page background, which is made here for the display.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        ReadPageOverlay.getInstance().prepare((Activity) context, fixedWidth == -1 ? metrics.widthPixels : fixedWidth,
                fixedHeight == -1 ? metrics.heightPixels : fixedHeight);
        // After a mode 1 turn, lastTouchZone holds its direction; the view's own scroll is reset
        // before laying out again.
        if (lastTouchZone != 0) {
            scrollTo(0, 0);
            lastTouchZone = 0;
        }
        if (reader != null && reader.getFile() != null) {
            long lineStart;
            try {
                readerName = reader.getName();
                if (position == 0) {
                    if (offset == -1L) {
                        // With position 0 and no offset, reading starts 60 bytes before the
                        // current position (or at 0 when the position is 60 or less); this seek
                        // passes false, the others true.
                        if (reader.getPosition() > 60L) {
                            reader.seek(reader.getPosition() - 60L, false);
                            lineStart = 0L;
                        } else {
                            reader.seek(0L, true);
                            lineStart = 0L;
                        }
                    } else {
                        reader.seek(offset, true);
                        lineStart = 0L;
                    }
                } else {
                    // The reader is aligned to a line start, moved one line back unless already at
                    // line start 0, and aligned again if that went past position; lineStart is
                    // where countLines begins.
                    reader.seek(position, true);
                    reader.alignToLine();
                    if (reader.getLineStart() != 0L) {
                        reader.previousLine();
                    }
                    if (reader.getLineStart() > position) {
                        reader.alignToLine();
                    }
                    lineStart = reader.getLineStart();
                }
                ReadState.getInstance().setOffset(reader.getPosition());
            } catch (Exception e) {
                Logger.e(e);
                reader = null;
                return;
            }
            // The cached pages go back to the pool and the cache empties, so the next onDraw sees
            // an empty buffer and calls loadBook from this position.
            recycleAllPages();
            try {
                // loadCount is the number of lines from the line start up to the start point; with
                // position 0 and an explicit offset, the caller's lineIndex is used. countLines
                // needs an IndexedBookReader; an IOException is logged and leaves loadCount
                // unchanged.
                if (offset == -1L && reader.getPosition() > 60L) {
                    loadCount = ((IndexedBookReader) reader).countLines(reader.getLineStart(),
                            reader.getPosition() - 60L);
                } else if (position == 0) {
                    loadCount = lineIndex;
                } else {
                    loadCount = ((IndexedBookReader) reader).countLines(lineStart, position);
                }
            } catch (IOException e) {
                Logger.e();
            }
            // endReached is cleared so that layout reads forward again, and the paint is refreshed
            // from the current settings.
            endReached = false;
            initTextPaint();
        }
    }

    /**
     * Resets scrollOffset (keeping the old value in lastScrollOffset) and sets spacing and paint
     * from the settings. fontSize is scaledDensity × (textSize + 12), rounded by adding 0.5 and
     * truncating: density 2.0 and text size 10 give 2.0 × 22 + 0.5 = 44.5, so 44 px.
     */
    private void initTextPaint() {
        lastScrollOffset = scrollOffset;
        lineSpacing = settings.getLineSpacing();
        charSpacing = settings.getCharSpacing();
        scrollOffset = 0.0F;
        fontSize = Float.valueOf(
                getContext().getResources().getDisplayMetrics().scaledDensity * (settings.getTextSize() + 12) + 0.5F)
                .intValue();
        scrollOffset = 0.0F;
        paint.setTextSize(fontSize);
        paint.setSubpixelText(true);
        paint.setStrokeWidth(1.0F);
        paint.setColor(settings.getTextColor());
        paint.setTypeface(FontRepository.getTypeface(settings.getFontName()));
    }

    /**
     * Positions preloadReader the way open() positions reader, but without recycling pages,
     * updating ReadState or resetting the paint; loadCount and endReached are shared with the main
     * reader, so they are overwritten here.
     */
    public void preload(long offset, int lineIndex, int position)
            throws FileNotFoundException, UnsupportedEncodingException {
        if (preloadReader.getFile() != null) {
            long lineStart;
            try {
                readerName = preloadReader.getName();
                if (position == 0) {
                    if (offset == -1L) {
                        if (preloadReader.getPosition() > 60L) {
                            preloadReader.seek(preloadReader.getPosition() - 60L, false);
                            lineStart = 0L;
                        } else {
                            preloadReader.seek(0L, true);
                            lineStart = 0L;
                        }
                    } else {
                        preloadReader.seek(offset, true);
                        lineStart = 0L;
                    }
                } else {
                    preloadReader.seek(position, true);
                    preloadReader.alignToLine();
                    if (preloadReader.getLineStart() != 0L) {
                        preloadReader.previousLine();
                    }
                    if (preloadReader.getLineStart() > position) {
                        preloadReader.alignToLine();
                    }
                    lineStart = preloadReader.getLineStart();
                }
            } catch (Exception e) {
                Logger.e(e);
                preloadReader = null;
                return;
            }
            try {
                if (offset == -1L && preloadReader.getPosition() > 60L) {
                    loadCount = ((IndexedBookReader) preloadReader).countLines(preloadReader.getLineStart(),
                            preloadReader.getPosition() - 60L);
                } else if (position == 0) {
                    loadCount = lineIndex;
                } else {
                    loadCount = ((IndexedBookReader) preloadReader).countLines(lineStart, position);
                }
            } catch (IOException e) {
                Logger.e();
            }
            endReached = false;
        }
    }

    /**
     * Page mode applies its offsets through LayoutPadding when drawing, so the View top padding is
     * 0 there; scroll mode uses topMargin.
     */
    @Override
    public int getPaddingTop() {
        return settings.getTurnMode() == 1 ? 0 : topMargin;
    }

    public boolean hasSelection() {
        return canScrollPrev;
    }

    /**
     * Distance from the scroll position to the top of the line it falls in: findLineTop returns
     * that line's top within the page, and the page offset is subtracted. locateHighlight
     * subtracts the result from scrollOffset to snap the text to a line; a NullPointerException
     * (no page) gives 0.
     */
    public float getScrollOffset() {
        float offset;
        try {
            PagePosition position = findPosition(scrollOffset, true);
            offset = pageCache.get(position.pageIndex).findLineTop(position.offset, settings.getParagraphSpacing(),
                    fontSize + lineSpacing, fontSize) - position.offset;
        } catch (NullPointerException e) {
            Logger.e(e);
            offset = 0.0F;
        }
        return offset;
    }

    /**
     * Returns the view y of the line top found one line height plus one pixel below the scroll
     * position, or -1 without pages or on any error. It walks the cached pages summing their
     * heights to find the page that holds that point, asks that page for the line top, and
     * converts back to view coordinates by adding the summed height and scrollOffset.
     */
    public float getLastLineY() {
        float lastLineY;
        try {
            if (pageCache != null && pageCache.size() != 0) {
                // 可见区域最后一行的偏移量
                float lastLineOffset = scrollOffset - fontSize - lineSpacing - 1.0F;
                float totalHeight = 0.0F;
                int pageIndex = 0;
                // 找到最后一个可见行所在的页
                for (; pageIndex < pageCache.size()
                        && !(-(pageCache.get(pageIndex).getTailGap((float) fontSize) + totalHeight) < lastLineOffset);
                        totalHeight += pageCache.get(pageIndex).getTailGap((float) fontSize), pageIndex++) {
                }
                // When the point sits at a paragraph end, the lookup moves one paragraph spacing
                // further down, so the line after the gap is taken.
                if (pageCache.get(pageIndex).isAtParagraphEnd((scrollOffset - lineSpacing + totalHeight) * -1.0F,
                        settings.getParagraphSpacing(), fontSize + lineSpacing)) {
                    lastLineOffset -= settings.getParagraphSpacing();
                }
                lastLineY = pageCache.get(pageIndex).findLineTop((lastLineOffset + totalHeight) * -1.0F,
                        settings.getParagraphSpacing(), fontSize + lineSpacing, fontSize) + totalHeight + scrollOffset;
                // Small line spacings get a nudge down: spacing 1 adds 3 px and spacing 3 adds 1
                // px, with 2 px more when fontSize is 50 or above.
                if (lineSpacing <= 3) {
                    lastLineY += (float) (4 - lineSpacing);
                    if (fontSize >= 50) {
                        lastLineY += 2.0F;
                    }
                }
                // 行太靠上时取上一行
                if (lastLineY < fontSize * 3 / 4) {
                    // The lookup is repeated one paragraph spacing further into the page.
                    float previousLineOffset = lastLineOffset - settings.getParagraphSpacing();
                    lastLineY = pageCache.get(pageIndex).findLineTop((previousLineOffset + totalHeight) * -1.0F,
                            settings.getParagraphSpacing(), fontSize + lineSpacing, fontSize) + totalHeight
                            + scrollOffset;
                }
                return lastLineY;
            }
            lastLineY = -1.0F;
        } catch (Exception e) {
            Logger.warn(e);
            lastLineY = -1.0F;
        }
        return lastLineY;
    }

    public int getLineHeight() {
        return fontSize + lineSpacing;
    }

    /**
     * Sets every highlight bound to the -1 sentinel that isHighlightReady tests, and forgets
     * highlightOffset, so the next locateHighlight recomputes whatever character it gets.
     */
    public void resetHighlight() {
        highlightLeft = -1.0F;
        highlightTop = -1.0F;
        endX = -1.0F;
        endY = -1.0F;
        highlightOffset = -1;
    }

    /**
     * A highlight is drawn only when all four bounds are set and no turn, fling or animation is
     * running (canLayout).
     */
    public boolean isHighlightReady() {
        return canLayout() && highlightLeft != -1.0F && highlightTop != -1.0F && endX != -1.0F && endY != -1.0F;
    }

    public float getOffsetY() {
        return scrollOffset;
    }

    /** whether the scroll offset is a whole number of pixels */
    public boolean isOffsetAligned() {
        return scrollOffset == (int) scrollOffset;
    }

    /** moves the scrolled text to the offset and draws it again */
    public void setOffset(float offset) {
        scrollOffset = offset;
        invalidate();
    }

    /** the page turner, which readies the page renderer once the pages are laid out */
    public PageTurner getPageDrawer() {
        return pageTurner;
    }

    /**
     * Sizes the page renderer to the view as laid out; open() could only size it from the
     * display.
     */
    void preparePageTurn() {
        if (pageRenderer != null && getWidth() > 0 && getHeight() > 0) {
            pageRenderer.resize(getWidth(), getHeight());
        }
    }

    /**
     * 是否可以重新布局
     */
    public boolean canLayout() {
        return !isFlipping && !isFlinging && !animating;
    }

    /**
     * True when the highlighted character's line lies at or below the bottom of the text area;
     * locateHighlight forces this in page mode when the sentence is on a later slot.
     */
    public boolean isHighlightVisible() {
        return isHighlightReady() && touchY >= viewHeight + getPaddingTop();
    }

    /**
     * Finds the paragraph whose getCharOffset() equals chapterId and sets the highlight bounds to
     * the sentence that holds charOffset. It returns false while a turn runs, when this character
     * and id are already highlighted, when no cached page has that paragraph, or when charOffset
     * is past the paragraph's text.
     */
    public boolean locateHighlight(long chapterId, int charOffset) {
        if (canLayout() && (highlightOffset != charOffset || highlightChapter != chapterId)) {
            // In scroll mode the text is first snapped so that its top line starts at the view
            // top; this changes scrollOffset.
            if (canScrollPrev && settings.getTurnMode() == 0) {
                scrollOffset -= getScrollOffset();
            }
            highlightOffset = charOffset;
            highlightChapter = chapterId;
            long lastOffset = -1L;
            TextPage page = null;
            int start;
            int end;
            float topOffset;
            // Scroll mode searches every cached page, placing pages from scrollOffset; page mode
            // searches slots 2 to 4, with the shown page's top at the padding.
            if (settings.getTurnMode() == 0) {
                end = pageCache.size();
                topOffset = scrollOffset;
                start = 0;
            } else {// 单页模式 从中间页开始
                topOffset = LayoutPadding.getPadding().top + getPaddingTop();
                start = 2;
                end = 5;
            }
            for (; start < end; start++) {
                if (pageCache != null) {
                    if (settings.getTurnMode() == 0) {
                        page = pageCache.get(start);
                    } else {
                        page = pageCache.get(start);
                    }
                }
                // The search stops at the first missing page or the first page without a renderer.
                if (page == null || !page.hasRenderer()) {
                    break;
                }
                int paraCount = page.getParagraphs().size();
                for (int j = 0; j < paraCount; j++) {
                    TxtParagraph para = page.getParagraphs().get(j);
                    // A paragraph split across pages appears on each of them; after the first
                    // copy, later entries with the same char offset are skipped, unless
                    // getLineCursor() was 0, which resets the marker.
                    if (lastOffset != para.getCharOffset()) {
                        lastOffset = para.getCharOffset();
                        if (para.getLineCursor() == 0) {
                            lastOffset = -1L;
                        }
                        if (para.getCharOffset() == chapterId) {
                            if (charOffset > para.getText().length()) {
                                Logger.e();
                                return false;
                            }
                            // In scroll mode the page's top in view pixels is scrollOffset plus
                            // the heights of the pages before it.
                            if (settings.getTurnMode() == 0) {
                                topOffset = heightOfPages(start) + topOffset;
                            }
                            // range holds the first and last character indexes of the sentence;
                            // highlightLeft is the x of its first character and highlightTop the y
                            // of its line, both in view pixels.
                            int[] range = para.getSentenceRange(charOffset);
                            highlightLeft = para.getFirstCharX(range[0]);
                            highlightTop = page.lineYForPosition(chapterId, para.findLineIndex(range[0]),
                                    settings.getParagraphSpacing(), fontSize + lineSpacing) + topOffset;
                            touchY = page.lineYForPosition(chapterId, para.findLineIndex(charOffset),
                                    settings.getParagraphSpacing(), fontSize + lineSpacing) + topOffset;
                            // A sentence on slot 3 or 4 is off screen in page mode, so touchY is
                            // set just past the bottom and isHighlightVisible becomes true.
                            if (settings.getTurnMode() == 1 && start > 2) {
                                touchY = viewHeight + getPaddingTop() + 1;
                            }
                            // endX is the x of the character after the sentence; when that is -1,
                            // or lies left of the last character because the next character
                            // wrapped to a new line, the last character's x plus its measured
                            // width is used instead, capped at pageWidth.
                            endX = para.getFirstCharX(range[1] + 1);
                            if (endX == -1.0F || endX < para.getFirstCharX(range[1])) {
                                endX = para.getFirstCharX(range[1])
                                        + paint.measureText("" + para.getText().charAt(range[1]));
                                if (endX >= pageWidth) {
                                    endX = pageWidth;
                                }
                            }
                            // endY is the bottom of the sentence's last line: its top plus
                            // fontSize and lineSpacing.
                            endY = page.lineYForPosition(chapterId, para.findLineIndex(range[1]),
                                    settings.getParagraphSpacing(), fontSize + lineSpacing) + topOffset + fontSize
                                    + lineSpacing;
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Empty means no cache; in scroll mode, no pages; in page mode, no slot 2 page or one without
     * paragraphs.
     */
    public boolean isContentEmpty() {
        return pageCache == null || settings.getTurnMode() != 1 && pageCache.size() == 0
                || settings.getTurnMode() == 1 && (pageCache.get(2) == null
                        || pageCache.get(2).getParagraphs() == null
                        || pageCache.get(2).getParagraphs().size() == 0);
    }

    // 收集当前位置之后的文字，每次最多256个字符
    public boolean collectText(SpeechSegment segment) {
        // Fills segment with text from the reading position, or from after the previous segment,
        // and returns whether any text was added. Without earlier text the start is the line at
        // scrollOffset - 1 (scroll mode) or the first shown line of slot 2 (page mode); otherwise
        // the segment's start and end offsets are taken and the segment is cleared first.
        if (segment != null && pageCache != null && (settings.getTurnMode() == 1 || pageCache.size() != 0)) {
            long chapterId;
            int startPage;
            int charOffset;
            if (!segment.hasText()) {
                if (settings.getTurnMode() == 0) {
                    PagePosition position = findPosition(scrollOffset - 1.0F, true);
                    startPage = position.pageIndex;
                    TextPage.PageLocation pageLocation = pageCache.get(startPage).hitTest(position.offset,
                            settings.getParagraphSpacing(), fontSize + lineSpacing);
                    TxtParagraph para = pageCache.get(startPage).getParagraphs()
                            .get(pageLocation.paragraphIndex);
                    chapterId = para.getCharOffset();
                    charOffset = para.getLineStart(pageLocation.charOffset);
                } else {// 单页模式
                    chapterId = pageCache.get(2).getParagraphs().get(0).getCharOffset();
                    charOffset = pageCache.get(2).getParagraphs().get(0).getCurrentLineOffset();
                    startPage = 0;
                }
            } else {
                chapterId = segment.getStartOffsetAt();
                charOffset = segment.getEndOffset();
                segment.clear();
                startPage = 0;
            }
            // total counts the characters added so far; lastOffset and lastIndex remember the last
            // paragraph of the previous page, to detect a paragraph continued onto the next page.
            int total = 0;
            long lastOffset = 0L;
            int lastIndex = 0;
            boolean finished = false;
            int max;
            // Page mode walks slots 2 to 4 and stops at a missing page, a page without a renderer,
            // or a locked page after the first.
            if (settings.getTurnMode() == 0) {
                max = pageCache.size();
            } else {// 单页模式 从中间页开始
                max = 5;
                startPage = 2;
            }
            for (int i = startPage; !finished && i < max; i++) {
                TextPage page;
                if (settings.getTurnMode() == 0) {
                    page = pageCache.get(i);
                } else {
                    page = pageCache.get(i);
                    if (page == null || !page.hasRenderer()) {
                        break;
                    }
                    if (i > startPage) {
                        TextPage textPage = pageCache.get(i);
                        if (textPage != null && textPage.locked) {
                            break;
                        }
                    }
                }
                int paraCount = page.getParagraphs().size();
                for (int j = 0; !finished && j < paraCount; j++) {
                    TxtParagraph para = page.getParagraphs().get(j);
                    // 段落从上一页延续过来时跳过首行
                    int skipLines;
                    if (settings.getTurnMode() == 1 && settings.getIndentMode() != 0 && i != startPage && j == 0
                            && lastOffset == para.getCharOffset()
                            && (lastIndex - 1 == para.getCurrentLine() || lastIndex == -1)) {
                        skipLines = 1;
                    } else {
                        skipLines = 0;
                    }
                    // Paragraphs before the start paragraph, paragraphs containing the U+001E
                    // character, and paragraphs with no lines left after the skipped line are
                    // passed over.
                    if (para.getCharOffset() >= chapterId && para.getText().indexOf("\u001e") == -1
                            && para.getLineCount() - para.getCurrentLine() > skipLines) {
                        if (j == paraCount - 1) {
                            lastOffset = para.getCharOffset();
                            lastIndex = para.getLineCursor();
                        }
                        // charOffset -1 means start at the paragraph's first shown line, after any
                        // skipped line; it is set back to -1 after each paragraph.
                        if (charOffset == -1) {
                            charOffset = para.getLineStart(skipLines + para.getCurrentLine());
                        }
                        // Only the text before getLineCursor()'s line, the part shown on this
                        // page, is taken; a cursor of -1 means the whole rest of the paragraph is
                        // on the page.
                        if (para.getLineCursor() == -1 || charOffset < para.getLineStart(para.getLineCursor())) {
                            int end;
                            // Past 256 characters the text is cut at the start of the sentence
                            // that holds the limit, or at the limit itself when that start is not
                            // after charOffset, and collection ends. Example: total 200 and
                            // charOffset 10 put the limit at 10 + 256 - 200 = 66.
                            if (para.getRemainingChars(charOffset) + total > 256) {
                                end = para.getSentenceRange(charOffset + 256 - total)[0];
                                if (end <= charOffset) {
                                    end = charOffset + 256 - total;
                                }
                                finished = true;
                            } else if (para.getLineCursor() == -1) {
                                end = para.getText().length();
                            } else {
                                end = para.getLineStart(para.getLineCursor());
                            }
                            total += end - charOffset;
                            if (charOffset < end) {
                                // A range outside the text is replaced by 0 to length - 1 before
                                // the substring is taken.
                                if (charOffset < 0 || end > para.getText().length()) {
                                    charOffset = 0;
                                    end = para.getText().length() - 1;
                                }
                                segment.addText(para.getCharOffset(), para.getText().substring(charOffset, end),
                                        charOffset, end);
                            }
                            charOffset = -1;
                        }
                    }
                }
            }
            return segment.hasText();
        }
        return false;
    }

    /**
     * Moves the reader to offset and recomputes loadCount for the next loadBook; it is ignored
     * without a reader or while loading. Offset 0 with page 0 always seeks with decoding and gives
     * loadCount 0; otherwise loadCount is page, or with needCheck the number of lines from the
     * line start to offset. The cached pages are dropped and scrollOffset is reset.
     */
    public void setOffset(long offset, int page, boolean needDecode, boolean needCheck) {
        if (reader != null && !isLoading) {
            try {
                if (offset == 0L && page == 0) {
                    reader.seek(offset, true);
                } else {
                    reader.seek(offset, needDecode);
                }
                recycleAllPages();
                if (lastTouchZone != 0) {
                    scrollTo(0, 0);
                    lastTouchZone = 0;
                }
                loadCount = page;
                if (needCheck) {
                    if (offset == 0L && page == 0) {
                        loadCount = 0;
                    } else {
                        loadCount = ((IndexedBookReader) reader).countLines(reader.getLineStart(), offset);
                    }
                }
                endReached = false;
                scrollOffset = 0.0F;
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    /**
     * 是否准备就绪
     */
    public boolean isReady() {
        boolean isReady;
        if (reader != null && !isLoading) {
            try {
                // Ready unless both the cache is missing and the file is larger than 4 bytes.
                if (pageCache == null && reader.getLength() > 4L) {
                    isReady = false;
                } else {
                    isReady = true;
                }
            } catch (IOException e) {
                Logger.e(e);
                isReady = false;
            }
        } else {
            isReady = false;
        }
        return isReady;
    }

    /**
     * Recomputes fontSize with the same rounding as initTextPaint, but changes only the paint's
     * text size, not spacing, colour, typeface or scrollOffset.
     */
    public void updateTextSize() {
        fontSize = Float.valueOf(
                getContext().getResources().getDisplayMetrics().scaledDensity * (settings.getTextSize() + 12) + 0.5F)
                .intValue();
        paint.setTextSize(fontSize);
    }

    /**
     * Stores the search tag, so paragraphs laid out later also get findSearchHits, and applies it
     * to the cached pages now: every list entry in scroll mode, slots 0 to 4 in page mode.
     */
    public void setKeywords(String tag) {
        this.chapterTag = tag;
        if (settings.getTurnMode() == 0) {
            for (int i = 0; i < pageCache.size(); i++) {
                if (pageCache.get(i) != null) {
                    pageCache.get(i).applyFilter(tag);
                }
            }
            return;
        }
        for (int i = 0; i <= 4; i++) {
            TextPage textPage = pageCache.get(i);
            if (textPage != null) {
                textPage.applyFilter(tag);
            }
        }
    }

    // 清空搜索关键字
    public void clearKeywords() {
        // Acts only when a tag is set; resetParagraphs removes the hits from each cached page.
        if (chapterTag != null) {
            chapterTag = null;
            if (settings.getTurnMode() == 0) {
                for (int i = 0; i < pageCache.size(); i++) {
                    if (pageCache.get(i) != null) {
                        pageCache.get(i).resetParagraphs();
                    }
                }
                return;
            }
            for (int i = 0; i <= 4; i++) {
                TextPage textPage = pageCache.get(i);
                if (textPage != null) {
                    textPage.resetParagraphs();
                }
            }
        }
    }

    // 更新缓存的所有页面
    public void refreshPages() {
        // Each page is laid out again with the current paint after its renderer is released; its
        // render-ready flag is read first and restored after, and pages with a header get the
        // title measured again. Scroll mode walks the list, where every entry must be non-null;
        // page mode walks slots 0 to 4.
        if (settings.getTurnMode() == 0) {
            for (int i = 0; i < pageCache.size(); i++) {
                boolean renderReady = pageCache.get(i).isRenderReady();
                pageCache.get(i).releaseRenderer();
                if (pageCache.get(i).hasHeader()) {
                    measureParagraph(pageCache.get(i), reader, chapterTitle);
                }
                pageCache.get(i).relayout(paint);
                pageCache.get(i).setRenderFlag(renderReady);
            }
            return;
        }
        for (int i = 0; i <= 4; i++) {
            TextPage textPage = pageCache.get(i);
            if (textPage != null) {
                boolean renderReady = textPage.isRenderReady();
                textPage.releaseRenderer();
                if (textPage.hasHeader()) {
                    measureParagraph(textPage, reader, chapterTitle);
                }
                textPage.relayout(paint);
                textPage.setRenderFlag(renderReady);
            }
        }
    }

    private static final int STATE_NONE = 0;
    private static final int PAGE_CACHE_SIZE = 5;
    private static final int MAX_PRELOAD = 3;
    public static int textSize = 25;
    public static int annotationTextSize = 34;
    /**
     * sTextSizePx, fontSize2 and bottomMargin2 hold the top, right and bottom padding settings in
     * pixels: sTextSizePx enters the header height, fontSize2 is the right inset of the selection
     * rectangles, and bottomMargin2 is subtracted from viewHeight.
     */
    public static int sTextSizePx = AppHelper.dipToPxInt((float) ReadSettings.getInstance().getPaddingTop());
    public static int fontSize2 = AppHelper.dipToPxInt((float) ReadSettings.getInstance().getPaddingRight());
    public static int bottomMargin2 = AppHelper.dipToPxInt((float) ReadSettings.getInstance().getPaddingBottom());
    int columnGap;
    private String bookText;
    private boolean isMenuShown;
    private boolean pageTurning;
    final byte[] syncLock = new byte[0];
    /**
     * y at which the next paragraph is laid out during loadBook, measureParagraph and
     * buildPrevPage.
     */
    private float currentY = 0.0F;
    Handler uiHandler = null;
    /**
     * Height of a page's text area in pixels, set by computeLayoutSize: viewHeight - 2 in scroll
     * mode and viewHeight in page mode; a page counts as full once layout reaches it.
     */
    int pageHeight = -1;
    private TouchState touchState = new TouchState();
    boolean longPressActive = false;
    private boolean isTouching = false;
    private PointF touchDownPoint = new PointF();
    private PointF touchLastPoint = new PointF();
    private boolean hasScrolled = false;
    private boolean hasFlipped = false;
    private int selectedIndex = -1;
    private long lastLongPressTime = 0L;
    /**
     * customWidth and customHeight replace the display size in computeLayoutSize when they are not
     * -1.
     */
    private int customWidth = -1;
    private int customHeight = -1;
    /**
     * Header height cached by measureParagraph; measureLastPageHeight returns it once it is
     * positive.
     */
    private float measuredHeight = -1.0F;
    Handler scrollHandler = new TextScrollHandler(this);
    private int chapterId;
    private String content;
    private String bookFilePath;
    /**
     * Owns text selection, note handles and the magnifier; it reaches back into this view through
     * TextDrawHost.
     */
    private TextSelectionController decorator = new TextSelectionController(new TextDrawHost(this));

    // 重新排版当前页及前后相邻页
    public void drawAdjacentPages(){
    	if(settings.getTurnMode()==1){
    		refreshPages();
    	}else{
    		// In scroll mode only the shown page and its two neighbours are laid out again. The
    		// neighbours wrap around the list: with five pages and page 4 shown, prev is 3 and
    		// next is 0; with page 0 shown, prev is 4.
    		int current = getCurrentPageIndex();
    		int prev = current - 1 < 0 ? pageCache.size() - 1 : current - 1;
    		int next = current + 1 > pageCache.size() - 1 ? 0 : current + 1;
    		if (pageCache.get(current) != null) {
				// The same sequence as refreshPages: keep the render flag, release the renderer,
				// remeasure the header when the page has one, lay out again with the paint,
				// restore the flag.
				boolean reflowSetting = pageCache.get(current).isRenderReady();
				pageCache.get(current).releaseRenderer();
				 if (pageCache.get(current).hasHeader())
     				 measureParagraph(pageCache.get(current), reader, chapterTitle);
				 pageCache.get(current).relayout(paint);
				 pageCache.get(current).setRenderFlag(reflowSetting);
			}
    		
    		if (pageCache.get(prev) != null) {
				// This reads the previous page's render-ready state.
				boolean reflowSetting = pageCache.get(prev).isRenderReady();
				pageCache.get(prev).releaseRenderer();
				 if (pageCache.get(prev).hasHeader())
    				 measureParagraph(pageCache.get(prev), reader, chapterTitle);
				 pageCache.get(prev).relayout(paint);
				 // The previous page's render flag is restored here.
				 pageCache.get(prev).setRenderFlag(reflowSetting);
			}
    		
    		if (pageCache.get(next) != null) {
    			boolean reflowSetting = pageCache.get(next).isRenderReady();
    			pageCache.get(next).releaseRenderer();
				 if (pageCache.get(next).hasHeader())
    				 measureParagraph(pageCache.get(next), reader, chapterTitle);
				 pageCache.get(next).relayout(paint);
				 pageCache.get(next).setRenderFlag(reflowSetting);
			}
    	}
    }
    
    /**
     * 加载当前页面
     */

    public void loadBook() {// 主要处理段落如何组织成页面
    	// isPaging is false while this runs and true at every exit after the checks below;
    	// lastLongPressTime makes onLongPress ignore presses for 1000 ms, and any long press
    	// pending in the decorator is cancelled.
    	this.isPaging = false;
    	lastLongPressTime = System.currentTimeMillis();
    	decorator.cancelLongPress();
        longPressActive = false;
        try {
            // Any exception here, including a reader that is not an IndexedBookReader, ends
            // loading before it starts.
            canScrollPrev = ((IndexedBookReader) this.reader).hasPrevious() && this.loadCount == 0;
        }
        catch (Exception e) {
            Logger.e(e);
            this.isPaging = true;
            return;
        }
        // While a layout is already running, this call only notifies callbackHandler.
        if (isLoading) {
            if (this.callbackHandler != null)
                callbackHandler.sendEmptyMessage(0);
            return;
        }

        isLoading = true;
        
        // Loads the chapter's notes into ApplicationInit's cache before the pages that may show
        // them are built.
        setBookNotes(chapterId, content);
        
        LinkedList<TxtParagraph> paragraphs = new LinkedList<TxtParagraph>();

        // Three pages are laid out in both modes; page mode stores them in slots 2, 3 and 4,
        // scroll mode appends them.
        int addCount = settings.getTurnMode() == 1 ? 3 : 3;
        int alignment = 0;
        // Sets viewHeight, pageWidth, pageHeight and the PageController for this layout.
        computeLayoutSize();
        TxtParagraph txtPara;

        int startIndex = 0;
        for (int i = 0; i < addCount; ) {

            // Once the first page is stored, a redraw is posted and callbackHandler is notified,
            // so that page can show while the other two are laid out.
            if (i == 1) {
                drawn = false;
                postInvalidate();
                if (callbackHandler != null) {
                    callbackHandler.sendEmptyMessage(0);
                }
            }

            // Layout of each page starts one font size down, at the first baseline.
            currentY = fontSize;

            TextPage textPage;
            try {
                // A pooled page is reused when one is available. Any Throwable while making a page
                // (an out-of-memory error, for example) ends the load after a gc hint, with the
                // handlers notified.
                textPage = PagePool.getInstance().obtain();
                if (textPage == null) {
                    int pageViewTop = computeContentTop();
                    textPage = new TextPage(this.pageWidth, pageViewTop, this.pageHeight);
                } else {
                    int pageViewTop = computeContentTop();
                    textPage.layoutPage(this.pageWidth, pageViewTop, this.pageHeight);
                }
            }
            catch (Throwable e) {
                System.gc();
                if (callbackHandler != null)
                    callbackHandler.sendEmptyMessage(0);
                scrollHandler.sendEmptyMessage(0);
                isLoading = false;
                this.isPaging = true;
                launchNovelZoneTask();
                Logger.e(e);
                return;
            }

            try {
                // When the reader's line start is 0 and at most one line is to be skipped, the
                // page carries the chapter title header and layout continues below it, with
                // version 0; other pages get the reader position as version.
                if (reader.getLineStart() == 0L && loadCount <= 1) {
                    currentY = measureParagraph(textPage, reader, chapterTitle);
                    textPage.setVersion(0L);
                } else {
                    textPage.setVersion(reader.getPosition());
                }
            }
            catch (Exception e1) {
                Logger.e(e1);
            }

            // paragraphs keeps every paragraph read so far and startIndex the one being laid out;
            // a paragraph cut by a page end stays at startIndex with its current line moved
            // forward, so the next page resumes it.
            while (true) {
                if (startIndex < paragraphs.size()) {
                    txtPara = paragraphs.get(startIndex);
                    // loadCount lines of the first paragraph are skipped, and only once.
                    if (loadCount != 0) {
                        txtPara.seekLine(this.loadCount);
                        loadCount = 0;
                    }
                    // layoutParagraph returns the y after the lines placed on this page; the page
                    // receives a copy, so later setCurrentLine calls on the list entry do not
                    // change what this page shows.
                    currentY = textPage.layoutParagraph(txtPara, currentY, paint);//实际布局
                    textPage.addParagraph(new TxtParagraph(txtPara));

                    if (currentY >= pageHeight) {
                        if (txtPara.getLineCursor() == -1) {
                            // 如果当前段落没有需要显示的行，则后退到下一段去
                            if (settings.getTurnMode() == 1
                                    && settings.isSaveOneLine() && !txtPara.isEndOfChapter()) {
                                txtPara.setCurrentLine(txtPara.getLineCount() > 1 ? txtPara.getLineCount() - 1 : 0);
                            } else {
                                startIndex++;
                            }
                        } else {
                            int nextStart = txtPara.getLineCursor();

                            if (settings.getTurnMode() == 1 && settings.isSaveOneLine() && !txtPara.isEndOfChapter()) {
                                txtPara.setCurrentLine(nextStart - 1);
                            } else {
                                txtPara.setCurrentLine(nextStart);
                            }
                        }

                        // The cache is null after release(); the load stops then.
                        if (pageCache == null) {
                            if (this.callbackHandler != null)
                                callbackHandler.sendEmptyMessage(0);

                            launchNovelZoneTask();
                            return;
                        }

                        if (settings.getTurnMode() == 0)
                            pageCache.add(textPage);
                        else
                            pageCache.put(textPage, i + 2);

                        // After the third page (slot 4 in page mode, list size 3 in scroll mode),
                        // scrollHandler receives message 0.
                        if ((settings.getTurnMode() == 1 && i == 2) || (settings.getTurnMode() == 0 && pageCache.size() == 3)) {
                            scrollHandler.sendEmptyMessage(0);
                        }

                        currentY = currentY - fontSize - columnGap - viewHeight;
                        i++;
                        break;
                    }
                    startIndex++;
                } else {
                    try {
                        // Reads the next paragraph; alignment carries the note alignment of the
                        // last paragraph that had lines into the next read. A read failure ends
                        // the load with the handlers notified.
                        txtPara = TxtParagraph.fromReader(this.reader, this.controller, settings, this.reader.getName(), bookFilePath, alignment, -1L);
                        if (txtPara != null && txtPara.getLineCount() != 0)
                            alignment = txtPara.getNoteAlignment();
                    }
                    catch (Exception e1) {
                        Logger.e(e1);
                        if (this.callbackHandler != null)
                            callbackHandler.sendEmptyMessage(0);
                        scrollHandler.sendEmptyMessage(0);
                        isLoading = false;
                        this.isPaging = true;
                        launchNovelZoneTask();
                        return;
                    }
                    // No further paragraph, so the text ends here: the partly filled page is
                    // marked render-ready and kept if it has paragraphs, and the pages before it
                    // are built in this call.
                    if (txtPara == null) {
                        endReached = true;
                        drawEnabled = true;
                        textPage.setRenderFlag(true);
                        if (pageCache == null) {
                            if (this.callbackHandler != null)
                                callbackHandler.sendEmptyMessage(0);
                            scrollHandler.sendEmptyMessage(0);
                            isLoading = false;
                            this.isPaging = true;
                            launchNovelZoneTask();
                            return;
                        }
                        if (textPage.getParagraphs().size() > 0) {
                            if (settings.getTurnMode() == 0)
                                pageCache.add(textPage);
                            else
                                pageCache.put(textPage, i + 2);

                            // Scroll mode adds one page before the first; page mode builds slot 1
                            // from slot 2 and slot 0 from slot 1, and without a slot 3 page
                            // uiHandler gets message 11.
                            if (settings.getTurnMode() == 0)
                                loadPreviousPage();
                            else {
                                buildPrevPage(2);
                                buildPrevPage(1);
                                endReached = true;
                                if ((pageCache != null ? pageCache.get(3) : null) == null && uiHandler != null) {
                                    uiHandler.sendEmptyMessage(11);
                                }
                            }
                        } else {

                            // Nothing was laid out at all: one more paragraph is read, with
                            // bookText as name; if there is one it becomes the only page,
                            // otherwise the load ends.
                            if (pageCache.size() == 0) {

                                try {
                                    txtPara = TxtParagraph.fromReader(this.reader, this.controller, settings, bookText, bookFilePath, alignment, -1L);
                                    if (txtPara != null && txtPara.getLineCount() != 0)
                                        alignment = txtPara.getNoteAlignment();
                                    if (txtPara == null) {
                                        if (this.callbackHandler != null)
                                            callbackHandler.sendEmptyMessage(0);
                                        scrollHandler.sendEmptyMessage(0);
                                        isLoading = false;
                                        this.isPaging = true;
                                        launchNovelZoneTask();
                                        return;
                                    }

                                    // 重新布局，使新段落显示出来
                                    textPage.layoutParagraph(txtPara, currentY, paint);
                                    textPage.addParagraph(txtPara);
                                    if (settings.getTurnMode() == 0) {
                                        pageCache.add(textPage);
                                    } else {
                                        pageCache.put(textPage, i + 2);
                                        if (this.callbackHandler != null)
                                            callbackHandler.sendEmptyMessage(0);
                                        scrollHandler.sendEmptyMessage(0);
                                        isLoading = false;
                                        this.isPaging = true;
                                        launchNovelZoneTask();
                                        return;
                                    }
                                }
                                catch (Exception e) {
                                    Logger.e(e);
                                    if (this.callbackHandler != null)
                                        callbackHandler.sendEmptyMessage(0);
                                    scrollHandler.sendEmptyMessage(0);
                                    isLoading = false;
                                    this.isPaging = true;
                                    launchNovelZoneTask();
                                    return;
                                }
                            } else {
                                // An empty trailing page is not kept.
                                textPage.recycle();
                            }

                        }
                        scrollHandler.sendEmptyMessage(0);
                        if (this.callbackHandler != null)
                            callbackHandler.sendEmptyMessage(0);
                        isLoading = false;
                        this.isPaging = true;
                        launchNovelZoneTask();
                        return;
                    }
                    // Paragraphs read while a search tag is set get their hits marked before
                    // layout.
                    if (this.chapterTag != null)
                        txtPara.findSearchHits(this.chapterTag);
                    paragraphs.add(txtPara);
                }
            }
        }
        // All three pages were filled: scroll mode prepends two earlier pages, and page mode fills
        // slots 1 and 0.
        if (settings.getTurnMode() == 0) {
            loadPreviousPage();
            loadPreviousPage();
        }else{
        	buildPrevPage(2);
        	buildPrevPage(1);
        }
        isLoading = false;
        isPaging = true;
        paragraphs.clear();
        launchNovelZoneTask();
    }
    
    /**
     * loadBook calls this whenever a layout ends, successfully or not.
     */
    private void launchNovelZoneTask(){
    	if(ChapterManager.getInstance(context)!=null){
			// The update runs on its own thread, and only when a ChapterManager instance exists
			// for the context.
			Thread update = new Thread(new NovelZoneUpdater(this));
    		update.start();
    	}
    }

    /**
     * A non-empty chapter title means a header is laid out on the first page of the text.
     */
    private boolean hasBookText(){
    	return !StringUtil.isEmpty(chapterTitle);
    }
    
 
    /**
     * 按照当前状态，计算文本可一次显示的文字行数（最多3行）
     */
    private int calcVisibleLines() {
        // Takes the display height less the FlingHelper offsets, the top padding, 10 dp in scroll
        // mode, the bottom padding, a title block of 2.7 scaled font sizes, one more font size
        // and, outside full screen, the status bar, and divides by the scaled line height.
        // Example: 300 px left with fontSize 40, scale 1.2 and lineSpacing 12 give 300 / 60 = 5,
        // capped to 3.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float scale = getLineScale();
        int height = dm.heightPixels;
        float offsetTop = FlingHelper.getInstance().getTopOffset();
        float offsetBottom = FlingHelper.getInstance().getBottomOffset();
        int visiableHeight = (int) (height - offsetTop - offsetBottom
                - sTextSizePx
                - (settings.getTurnMode() == 0 ? AppHelper.dipToPxInt(10.0F) : 0)
                - bottomMargin2
                - fontSize * scale * 1.8f - fontSize * scale * 0.9f // 书名
                ) - fontSize; // bottom leading
        if (!settings.isFullScreen()) {
            visiableHeight -= StatusBarHelper.estimateByDensity((Activity)context);
        }
        int result = (int) (visiableHeight / (fontSize * scale + lineSpacing));	//line count,line height
        if(result > 3) result = 3;
        return result;
    }

    /**
     * 第一页调整后的页高度
     */
    private float measureLastPageHeight() {
        // Returns the header height cached by measureParagraph when it is positive; otherwise
        // computes it without layout as top padding, 10 dp in scroll mode, 1.8 scaled font sizes,
        // the title's lines at the scaled line height, and 0.9 scaled font sizes. Without a title
        // the result is 0.
        if(measuredHeight > 0){
        	return measuredHeight;
        }
        float pageHeight = 0;
        if (hasBookText()) {
            int savedFontSize = settings.getTextSize();// 获取真实字体大小
            try {
                float scale = getLineScale();

                Paint measurePaint = new Paint(paint);
                measurePaint.setTextSize(AppHelper.spToPixel((float) textSize));
                PageController measureController = new PageController(measurePaint, pageWidth, settings.getTurnMode());

                // The text size setting is scaled while the title paragraph is built, so its lines
                // are split at the scaled size; the finally block restores it even on failure.
                settings.setTextSize((int) (savedFontSize * scale), false);

                Paint notePaint = new Paint();
                notePaint.setColor(ApplicationInit.getCoverColors()[settings.getNoteColorIndex()]);
                notePaint.setTextSize(AppHelper.spToPixel((float) annotationTextSize));
                Paint bookNameForePaint = new Paint();
                bookNameForePaint.setTextSize(AppHelper.spToPixel((float) annotationTextSize));
                bookNameForePaint.setColor(settings.getInfoColor());
                Paint topLinePaint = new Paint();
                topLinePaint.setColor(settings.getInfoColor());
                FlingHelper.getInstance().setPaints(notePaint, bookNameForePaint, topLinePaint, pageWidth);

                TxtParagraph txtPara = TxtParagraph.fromBuffer(new StringBuffer(chapterTitle), measureController, settings, reader.getName(), bookFilePath, 0, -1L);

                float lineHeight = fontSize * scale + settings.getLineSpacing();
                pageHeight = sTextSizePx
                        + (settings.getTurnMode() == 0 ? AppHelper.dipToPxInt(10.0F) : 0)
                        + fontSize * scale * 1.8f
                        + (txtPara.getLineCount() * lineHeight)
                        + fontSize * scale * 0.9f;

            }
            catch (Exception e1) {
                Logger.e(e1);
            }
            finally {
                settings.setTextSize(savedFontSize, false);
            }
        }
        return pageHeight;
    }

    /**
     * 测量第一个段落的高度
     */
    private float measureParagraph(TextPage txtPage, BookReader reader, String text) {
        // Lays out text as the header of txtPage and returns the y where the body text starts:
        // measuredHeight plus fontSize and the FlingHelper top offset, or fontSize alone without a
        // title. The header starts 2.8 scaled rows down (plus 10 dp in scroll mode) with a paint
        // at textSize sp; the size setting is scaled while building and restored in finally.
        float bottom = fontSize;
        if (hasBookText()) {
            int savedFontSize = settings.getTextSize();
            try {
                txtPage.setFirstLayout(true);
                
                float scale = getLineScale();
                txtPage.setPageTop(0.1f);

                float rowHeight = fontSize * scale;
                currentY = rowHeight * 2.8f + (settings.getTurnMode() == 0 ? AppHelper.dipToPxInt(10.0F) : 0);
                Paint measurePaint = new Paint(paint);
                measurePaint.setTextSize(AppHelper.spToPixel((float) textSize));
                FlingHelper.getInstance().setTitlePaint(measurePaint);
                Paint notePaint = new Paint();
                notePaint.setColor(ApplicationInit.getCoverColors()[settings.getNoteColorIndex()]);
                notePaint.setTextSize(AppHelper.spToPixel((float) annotationTextSize));
                Paint bookNameForePaint = new Paint();
                bookNameForePaint.setTextSize(AppHelper.spToPixel((float) annotationTextSize));
                bookNameForePaint.setColor(settings.getInfoColor());
                Paint topLinePaint = new Paint();
                topLinePaint.setColor(settings.getInfoColor());
                FlingHelper.getInstance().setPaints(notePaint, bookNameForePaint, topLinePaint, pageWidth);
                PageController measureController = new PageController(measurePaint, pageWidth, settings.getTurnMode());

                settings.setTextSize((int) (savedFontSize * scale), false);
                TxtParagraph txtPara = TxtParagraph.fromBuffer(new StringBuffer(text.trim()), measureController, settings, reader.getName(), bookFilePath, 0, -1L);

                // measuredHeight, the header's bottom less the FlingHelper top offset and a tenth
                // of a row, is cached for measureLastPageHeight and passed to FlingHelper.
                measuredHeight = txtPage.layoutParagraph(txtPara, currentY, measurePaint)
                        - FlingHelper.getInstance().getTopOffset() - rowHeight * 0.100000024F;
                FlingHelper.getInstance().setFirstPageHeight(measuredHeight);
                bottom = measuredHeight + fontSize + FlingHelper.getInstance().getTopOffset();
            }
            catch (Exception e1) {
                Logger.e(e1);
            }
            finally {
                settings.setTextSize(savedFontSize, false);
            }
        }
        return bottom;
    }

    private float getLineScale() {
        float scale = 1.2f;
        // A larger scale is used only when (font setting + 12) * 1.2 exceeds 60. For example, a
        // setting of 40 gives 62.4, so the title targets 60sp. The division is done in floating
        // point: with a 60sp height of 180px and fontSize 100, the scale is 1.8.
        if ((this.settings.getTextSize() + 12) * 1.2 > 60) {
                DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                float density = dm.scaledDensity;
                // fontSize is derived here when initTextPaint has not run yet, and set to 10 if it
                // is still 0, so the division below is never by zero.
                if (fontSize == 0) {
                    fontSize = Float.valueOf((this.settings.getTextSize() + 12)
                            * density + 0.5f).intValue();
                    if (fontSize == 0)
                        fontSize = 10;
                }
            int height = Float.valueOf(60 * density + 0.5f).intValue();
            scale = (float) height / fontSize;
        }
        return scale;
    }

    /**
     * Points currentPage at slot 2 and nextPage at slot 1 or 3 according to animDirection; with
     * any other direction nextPage keeps its value. When another call holds pageLock, it returns
     * without waiting.
     */
    private void updatePages() {
        if (pageLock.isLocked())
            return;
        else
            pageLock.lock();
        try {
        	if (animDirection == 1) {
                nextPage = pageCache.get(1);
            }
            else if (animDirection == 2) {
                nextPage = pageCache.get(3);
            }
        	currentPage = pageCache.get(2);
        }
        catch (Exception e) {
            Logger.e(e);
        }
        finally {
            pageLock.unlock();
        }
    }

    /**
     * Scroll mode highlight: one rectangle per line from highlightTop to endY; the first starts at
     * highlightLeft and later ones at leftMargin, and all end at the right inset except the last,
     * which ends at endX.
     */
    private void drawSelectionRows(Canvas canvas) {
        if (!isHighlightReady()) {
            return;
        }

        Paint selectionPaint = new Paint();

        selectionPaint.setColor(ApplicationInit.getCoverColors()[ReadSettings.getInstance().getNoteColorIndex()]);
        selectionPaint.setAlpha(150);

        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;

        // The difference is cast to int before the division, so a partial line is dropped: top 100
        // and endY 220 with a 60 px line give 2 rows.
        int lineCount = (int) (endY - highlightTop) / (fontSize + lineSpacing);

        float left = highlightLeft;
        float top = highlightTop + getPaddingTop() + (textHeight - fontSize) / 2;
        float right = this.pageWidth - fontSize2;
        float bottom = 0;
        float stepHeight = (fontSize + (lineSpacing / 2));

        for (int i = 0; i < lineCount; i++) {
            // Rows up to 5 px above the text area are pulled down to it, rows further above are
            // skipped, a row below the area ends the loop, and a row crossing the bottom is
            // shortened to end there.
            if (top < getPaddingTop() && top > getPaddingTop() - 5) {
                top = getPaddingTop();
            } else if (top < getPaddingTop()) {
                top += fontSize + lineSpacing;
                left = leftMargin;
                continue;
            } else if (top >= getPaddingTop() + viewHeight) {
                break;
            } else if (top + stepHeight > getPaddingTop() + viewHeight) {
                stepHeight = getPaddingTop() + viewHeight - top;
            }

            if (i == lineCount - 1) {
                right = endX;
            }

            if (right > this.pageWidth - fontSize2) {
                right = this.pageWidth - fontSize2;
            }

            bottom = top + stepHeight;

            canvas.drawRect(left - 2, top, right, bottom, selectionPaint);

            left = leftMargin;
            top += fontSize + lineSpacing;
        }
    }

    /**
     * Page mode highlight, shifted right by the LayoutPadding left inset; in mode 1, rows above
     * the shown page's top plus the FlingHelper offset are skipped.
     */
    private void drawSelectionColumns(Canvas canvas) {
        if (!isHighlightReady()) {
            return;
        }

        Paint selectionPaint = new Paint();

        selectionPaint.setColor(ApplicationInit.getCoverColors()[ReadSettings.getInstance().getNoteColorIndex()]);
        selectionPaint.setAlpha(150);

        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        int lineCount = (int) (endY - highlightTop) / (fontSize + lineSpacing);
        // A quotient just under a whole number (fractional part above 0.999, such as 2.9995)
        // counts as the next whole number, against float error.
        if (((endY - highlightTop) / (fontSize + lineSpacing)) % 1.0f > 0.999d) {
            lineCount += 1;
        }

        float left = highlightLeft - columnGap;
        float top = highlightTop + (textHeight - fontSize) / 2;
        float right = this.pageWidth + LayoutPadding.getPadding().left - fontSize2;
        float bottom = 0;
        float offsetTop = getPaddingTop();
        if (settings.getTurnMode() == 1) {
            if (pageCache.get(2) != null)
                offsetTop += pageCache.get(2).getPageTop() + FlingHelper.getInstance().getTopOffset();
        }
        for (int i = 0; i < lineCount; i++) {
            float stepHeight = (fontSize + (lineSpacing / 2));
            // Rows just above the top are moved to y 0 and rows further above are skipped; a row
            // that reaches past the view height or the page bottom plus padding ends the loop.
            if (top < offsetTop && top > offsetTop - 5) {
                top = 0;

            } else if (top < offsetTop) {
                top += fontSize + lineSpacing;
                left = 0;
                continue;
            } else if (top >= viewHeight) {
                break;
            } else if (top + fontSize > this.pageHeight + LayoutPadding.getPadding().top) {
                break;
            }

            if (i == lineCount - 1) {
                right = endX + LayoutPadding.getPadding().left;
            }

            if (right > this.pageWidth + LayoutPadding.getPadding().left - fontSize2) {
                right = this.pageWidth + LayoutPadding.getPadding().left - fontSize2;
            }
            if (left < leftMargin + LayoutPadding.getPadding().left - 2) {
                left = leftMargin + LayoutPadding.getPadding().left - 2;
            }
            bottom = top + stepHeight;

            canvas.drawRect(left, top, right, bottom, selectionPaint);

            left = leftMargin + LayoutPadding.getPadding().left - 2;
            // Later rows start at the left margin less the 2 px edge, and less columnGap when the
            // margin exceeds it.
            if (left > columnGap) {
                left -= columnGap;
            }
            top += fontSize + lineSpacing;
        }
    }

    /**
     * What a tap hit: hasEnd is the paragraph's isEndOfChapter(), offset its height and linkText
     * its image path; handleSingleTap and handleTouchUp send linkText on when hasEnd is set and it
     * names a GIF.
     */
    public class ClickTarget {
        public boolean hasEnd = false;
        public float offset = 0;
        public String linkText;

        public ClickTarget(boolean hasEnd, float id, String url) {
            this.hasEnd = hasEnd;
            offset = id;
            linkText = url;
        }
    }

    /**
     * In scroll mode y is a scroll-space position (handleSingleTap passes scrollOffset - y); in
     * page mode it is a view y, the padding is subtracted and slot 2 is searched. An empty page
     * falls back to the previous one, the paragraph index is clamped to the last paragraph, and
     * null comes back when no page or paragraph is found.
     */
    ClickTarget findTextAt(float y) {
        int lineIndex = 0;
        if (pageCache == null)
            return null;
        
        TxtParagraph txtPara;
        if (ReadSettings.getInstance().getTurnMode() == 0) {
            PagePosition pagePosition = findPosition(y, false);

            TextPage txtPage = pageCache.get(pagePosition.pageIndex);

            if (pagePosition.pageIndex > pageCache.size() || txtPage == null
                    || txtPage.getParagraphs() == null)
                return null;

            if (txtPage.getParagraphs().size() == 0 && pagePosition.pageIndex != 0) {
                txtPage = pageCache.get(pagePosition.pageIndex - 1);
            }

            int hitIndex = txtPage.hitTest(pagePosition.offset, settings.getParagraphSpacing(), fontSize + lineSpacing).paragraphIndex;
            if (hitIndex >= 0) {
                lineIndex = hitIndex;
            }
            int pid = lineIndex >= txtPage.getParagraphs().size() ? txtPage.getParagraphs().size() - 1 : lineIndex;
            txtPara = txtPage.getParagraphs().get(pid);
        } else {
            float offsetTop = y - getPaddingTop();
            TextPage txtPage = pageCache.get(2);
            if (txtPage == null) {
                return null;
            }
            int hitIndex = txtPage.hitTest(offsetTop, settings.getParagraphSpacing(), fontSize + lineSpacing).paragraphIndex;
            if (hitIndex >= 0) {
                lineIndex = hitIndex;
            }
            int pid = lineIndex >= txtPage.getParagraphs().size() ? txtPage.getParagraphs().size() - 1 : lineIndex;
            txtPara = null;
            try {
                txtPara = txtPage.getParagraphs().get(pid);
            } catch (Exception e) {
                // 取不到段落时视为未命中
            }
        }

        if (txtPara == null)
            return null;

        return new ClickTarget(txtPara.isEndOfChapter(), txtPara.getHeight(), txtPara.getImagePath());
    }

    /**
     * viewHeight is the display (or custom) height less both bottom padding values, the top
     * padding and the status bar offset: 1920 - 40 - 60 - 40 - 72 = 1708. Scroll mode pages are
     * full width and 2 px shorter; page mode pages lose the left padding, and the right padding
     * too when the right side is shown.
     */
    private void computeLayoutSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        FlingHelper.getInstance().setDisplayMetrics(dm);
        Rect padding = LayoutPadding.getPadding();
        this.viewHeight = (customHeight == -1 ? dm.heightPixels : customHeight) - bottomMargin - getPaddingTop() - bottomMargin2;
        this.viewHeight -= getStatusBarOffset();
        this.viewWidth = customWidth == -1 ? dm.widthPixels : customWidth;

        if (settings.getTurnMode() == 0) {
            this.pageWidth = (customWidth == -1 ? dm.widthPixels : customWidth);
            this.pageHeight = viewHeight - 2;
        } else {
            if (settings.isShowRightSide()) {
                this.pageWidth = (customWidth == -1 ? dm.widthPixels : customWidth) - padding.left - padding.right;
            } else {
                this.pageWidth = (customWidth == -1 ? dm.widthPixels : customWidth) - padding.left;
            }
            this.pageHeight = viewHeight;
        }

        // The PageController is updated, or made, with the new width, so paragraphs read
        // afterwards wrap to it.
        if (controller != null)
            controller.update(paint, pageWidth, settings.getTurnMode());
        else
            controller = new PageController(paint, pageWidth, settings.getTurnMode());

        FlingHelper.getInstance().setVisibleLines(this.calcVisibleLines());

        this.computeContentRect();

        this.computeStatusBarRect();
    }

    // 计算状态栏高度
    private int getStatusBarOffset() {
        // Outside full screen the status bar height is reserved; one Build.MODEL value gets 60 px
        // more, or 29 px in full screen.
        int result = 0;
        if (!settings.isFullScreen()) {
            result = StatusBarHelper.getHeight((Activity) context);
            if (Build.MODEL.equals("Kindle Fire")) {
                result += 60;
            }
        } else {
            if (Build.MODEL.equals("Kindle Fire")) {
                result = 29;
            }
        }
        return result;
    }

    /**
     * Runs at the start of every onDraw.
     */
    private void setupPaint() {
        paint.setSubpixelText(true);// 设置该项为true将有助于文本在LCD屏幕上的显示效果
        paint.setAntiAlias(true);
    }
    private final static int STATE_ACTIVE = 1;
    private final static int PAGE_ACTION_NEXT = 1;
    private final static int PAGE_ACTION_PREV = -1;
    private final static int PAGE_ACTION_NONE = 0;
    public static int detailHeight = PageInfoPainter.getDetailHeight();
    public static int viewModeFlip = 1;
    public static int viewModeSlide = 2;
    public static int statusTextSize = 25;
    public static int infoTextSize = 34;
    public static int topBarHeight = com.tormelin.helper.AppHelper.dipToPxInt((float) ReadSettings.getInstance().getPaddingTop());
    public static int bottomBarHeight = com.tormelin.helper.AppHelper.dipToPxInt((float) ReadSettings.getInstance().getPaddingBottom());
    public static final int DEFAULT_PADDING = com.tormelin.helper.AppHelper.dipToPxInt(8f);
    private volatile TextPage animFromPage;
    private volatile TextPage animToPage;
    private boolean autoTurn;
    private Rect highlightEnd;
    private int pendingOffset = 0;
    private float layoutY = 0;
    private boolean reachedBeginning = false;
    private int accumulatedOffset = 0;
    private PointF downPoint = new PointF();
    private int clickAction = PAGE_ACTION_NONE;
    private boolean brightShow = false;
    private boolean isAdjustMode = false;
    private boolean fontChanged = false;
    private boolean hasAdjustTarget = false;
    private boolean isBuilding = false;
    private int currentIndex = -1;
    private int lastPageIndex = -1;
    private int currentViewMode = MODE_NORMAL;
    private boolean noteDrawMode = false;
    private ArrayList<TextBlock> noteList = null;

    /**
     * Sets the main paint from the settings and hands FlingHelper separate paints for the status
     * line (statusTextSize sp) and the info line (infoTextSize sp), in the info and text colours.
     */
    public void setupPaints() {
        paint.setTextSize(fontSize);
        paint.setSubpixelText(true);
        paint.setStrokeWidth(1);
        paint.setColor(settings.getTextColor());
        paint.setTypeface(FontRepository.getTypeface(settings.getFontName()));
        {
            Paint stateBarPaint = new Paint(paint);
            stateBarPaint.setTextSize(com.tormelin.helper.AppHelper.spToPixel(statusTextSize));
            FlingHelper.getInstance().setStatePaint(stateBarPaint);
        }
        {
            Paint textPaint = new Paint();
            textPaint.setColor(settings.getInfoColor());
            textPaint.setTextSize(com.tormelin.helper.AppHelper.spToPixel(infoTextSize));
            Paint bigPaint = new Paint();
            bigPaint.setTextSize(com.tormelin.helper.AppHelper.spToPixel(infoTextSize));
            bigPaint.setColor(settings.getTextColor());

            Paint elsePaint = new Paint();
            elsePaint.setColor(settings.getInfoColor());

            FlingHelper.getInstance().setInfoPaints(textPaint, bigPaint, elsePaint, pageWidth);
        }
    }

    public final boolean isDecorationVisible() {
        return decorator.isSelecting();
    }

    /**
     * Draw order: background; the pages (the scroll list, or slot 2 or the turn animation) under
     * the PageController class lock that layout also takes; then the selection highlight, the
     * sentence highlight and the selection handles on top. In scroll mode the top and bottom bands
     * are drawn over the scrolled text last. noteDrawMode draws only the pending text blocks.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        setupPaint();
        if (noteDrawMode) {
            this.computeLayoutSize();
            this.drawPendingBlocks(canvas);
            return;
        }

        ReadPageOverlay.getInstance().drawPage(canvas);

        boolean isAnimMode = currentViewMode == viewModeFlip || currentViewMode == viewModeSlide;
        boolean hasPage = currentPage != null && nextPage != null;
        boolean canAnim = isAnimMode && hasPage;

        // Without pages or a reader, only a running turn animation is drawn.
        if (!canAnim && !noteDrawMode && (pageCache == null || reader == null)) {
            return;
        }

        if (viewHeight == -1 || controller == null) {
            computeLayoutSize();
        }

        // No pages yet: loadBook runs here on the drawing thread or, while a load runs elsewhere,
        // a redraw is retried after 100 ms.
        if (isPageBufferEmpty() && !endReached) {
            drawEnabled = true;
            if (isLoading) {
                postInvalidateDelayed(100);
                return;
            } else {
                this.loadBook();
            }
        }

        if (!canAnim && isPageBufferEmpty()) {
            drawEnabled = true;
            return;
        }

        synchronized (PageController.class) {

            if (settings.getTurnMode() == 0) {
                drawPages(canvas);
            } else {
                drawCurrentPage(canvas);
            }

        }

        if (isDecorationVisible()) {
            if (settings.getTurnMode() == 0) {
                decorator.drawHighlight(canvas);
            } else {
                decorator.drawSelectionRange(canvas);
            }
        }

        if (this.isHighlightReady()) {
            if (settings.getTurnMode() == 0) {
                this.drawSelectionRows(canvas);
            } else {
                this.drawSelectionColumns(canvas);
            }
        }

        if (isDecorationVisible()) {
            decorator.drawHandles(canvas);
        }

        // ReadPageOverlay draws over the top bar band and the bottom band from getContentRect, so
        // the scrolled text does not show under them.
        if (settings.getTurnMode() == 0) {

            if (topBarHeight != 0) {
                ReadPageOverlay.getInstance().drawPageRegion(canvas, getStatusBarRect());
            }

            ReadPageOverlay.getInstance().drawPageRegion(canvas, getContentRect());
        }
        drawEnabled = true;
        // After setPercentInvalidate, the first draw outside a turn notifies drawFinishHandler 50
        // ms later, and only once.
        if (isRunning && !isFlipping) {
            if (drawFinishHandler != null) {
                drawFinishHandler.sendEmptyMessageDelayed(0, 50);
                isRunning = false;
            }

        }
    }

    /**
     * Draws each pending block and releases it, then drops the list; failures, including a null
     * list, are swallowed.
     */
    private void drawPendingBlocks(Canvas canvas) {
        ReadPageOverlay.getInstance().drawPage(canvas);

        try {
            for (TextBlock b : noteList) {
                b.draw(canvas, paint);
                b.release();
            }
            noteList = null;
        } catch (Exception e) {
        }
    }

    private Rect getContentRect() {
        if (contentRect == null) computeContentRect();
        return contentRect;
    }

    private Rect getStatusBarRect() {
        if (highlightEnd == null) computeStatusBarRect();
        return highlightEnd;
    }

    /**
     * A full-width band at the bottom of the display, detailHeight + bottomBarHeight tall, lifted
     * by the status bar offset: display 1920, detail 50, bar 40 and offset 72 give top 1758 and
     * bottom 1848.
     */
    private void computeContentRect() {
        int topY = getStatusBarOffset();
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        contentRect = new Rect(0, displaymetrics.heightPixels - detailHeight - bottomBarHeight - topY, displaymetrics.widthPixels, displaymetrics.heightPixels - topY);
    }

    private void computeStatusBarRect() {
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        highlightEnd = new Rect(0, 0, displaymetrics.widthPixels, topBarHeight);
    }

    /**
     * Draws the scroll list. dis2 sums the heights of the pages above page i, so page i's top is
     * at scrollOffset + dis2 (plus topBarHeight on screen); pages whose bottom is above the view
     * are skipped. filled sums the visible height, and once it covers viewHeight the remaining
     * pages are only flagged. A page is flagged dirty when its top lies between 0 and 2 ×
     * (viewHeight + detailHeight) in view coordinates.
     */
    private void drawPages(Canvas canvas) {
        canvas.save();
        float dis = 0;
        float dis2 = 0;
        float filled = 0;
        currentIndex = -1;
        lastPageIndex = -1;
        int deadH = 2 * (viewHeight + detailHeight);
        for (int i = 0; i < PAGE_CACHE_SIZE; i++) {
            // A null entry ends the drawing; the pages after it are still flagged.
            if (pageCache.get(i) == null) {
                for (int k = i + 1; k < PAGE_CACHE_SIZE; k++) {
                    if (pageCache.get(k) != null) {
                        dis = pageCache.get(k).getTailGap(fontSize);

                        if (scrollOffset + dis2 < 0 || scrollOffset + dis2 > deadH) {
                            pageCache.get(k).setDirty(false);
                        } else {
                            pageCache.get(k).setDirty(true);
                        }
                        dis2 += dis;
                    }
                }
                break;
            }

            dis = pageCache.get(i).getTailGap(fontSize);
            if (scrollOffset <= -(dis2 + dis)) {
                if (scrollOffset + dis2 < 0 || scrollOffset + dis2 > deadH) {
                    pageCache.get(i).setDirty(false);
                } else {
                    pageCache.get(i).setDirty(true);
                }
            } else {
                pageCache.get(i).drawPage(canvas, scrollOffset + dis2 + topBarHeight, paint);
                if (scrollOffset + dis2 < 0 || scrollOffset + dis2 > deadH) {
                    pageCache.get(i).setDirty(false);
                } else {
                    pageCache.get(i).setDirty(true);
                }
                // Example: scrollOffset -500 and a first page 800 tall draw it from -500 and fill
                // 300 px; a second 800 px page brings filled to 1100, past a 1000 px view, so the
                // loop ends.
                if (scrollOffset + dis2 < 0.01) {
                    filled += (scrollOffset + dis2) + pageCache.get(i).getTailGap(fontSize);
                } else {
                    filled += pageCache.get(i).getTailGap(fontSize);
                }
                // currentIndex is the first page drawn and lastPageIndex the second.
                if (currentIndex == -1) {
                    currentIndex = i;
                } else if (lastPageIndex == -1) {
                    lastPageIndex = i;
                }
            }
            dis2 += dis;
            // the visible area is filled: only update the dirty state of the remaining pages
            if (filled > viewHeight - 0.01) {
                for (int k = i + 1; k < PAGE_CACHE_SIZE; k++) {
                    if (pageCache.get(k) != null) {
                        dis = pageCache.get(k).getTailGap(fontSize);
                        if (scrollOffset + dis2 < 0 || scrollOffset + dis2 > deadH) {
                            pageCache.get(k).setDirty(false);
                        } else {
                            pageCache.get(k).setDirty(true);
                        }
                        dis2 += dis;
                    }
                }
                break;
            }
        }
        canvas.restore();
    }

    /**
     * Page mode. With turn animations on, the PageRenderer draws currentPage and nextPage mid-turn
     * (horizontally or vertically by orientation) whenever the view is in a flip or slide mode, or
     * a turn is moving and the renderer and both pages exist; otherwise slot 2 is drawn still at
     * the padding. A renderer failure aborts the turn and falls back to the still page.
     */
    private void drawCurrentPage(Canvas canvas) {
        Rect contentRect = LayoutPadding.getPadding();
        if (settings.isAnimationEnabled()) {
            if (settings.getOrientation() == 0) {
                if (currentViewMode != viewModeFlip && currentViewMode != viewModeSlide
                        && (!isFlipping && (!animating || !flinging) || !isAnimReady())) {
                    pageCache.get(2).drawPageAt(canvas, LayoutPadding.toPixels(contentRect.left), contentRect.top, paint);
                } else {
                    try {
                        try {
                            pageRenderer.setPaint(paint);
                            canvas.translate(0, contentRect.top);
                            pageRenderer.drawHorizontal(canvas, currentPage, nextPage, animDirection);
                        } catch (UnsupportedOperationException uoe) {
                            abortScroll();
                            pageCache.get(2).drawPageAt(canvas, LayoutPadding.toPixels(contentRect.left), contentRect.top, paint);
                            Logger.e(uoe);
                        } catch (Throwable throwable) {
                            abortScroll();
                            pageCache.get(2).drawPageAt(canvas, LayoutPadding.toPixels(contentRect.left), contentRect.top, paint);
                            Logger.e(throwable);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (currentViewMode != viewModeFlip && currentViewMode != viewModeSlide
                        && (!isFlipping && (!animating || !flinging) || !isAnimReady())) {
                    pageCache.get(2).drawPageAt(canvas, LayoutPadding.toPixels(contentRect.left), contentRect.top, paint);
                } else {
                    try {
                        try {
                            pageRenderer.setPaint(paint);
                            canvas.translate(0, contentRect.top);
                            pageRenderer.drawVertical(canvas, currentPage, nextPage, animDirection);
                        } catch (UnsupportedOperationException uoe) {
                            abortScroll();
                            pageCache.get(2).drawPageAt(canvas, LayoutPadding.toPixels(contentRect.left), contentRect.top, paint);
                            Logger.e(uoe);
                        } catch (Throwable throwable) {
                            abortScroll();
                            pageCache.get(2).drawPageAt(canvas, LayoutPadding.toPixels(contentRect.left), contentRect.top, paint);
                            Logger.e(throwable);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if (pageCache.get(2) != null)
                pageCache.get(2).drawPageAt(canvas, LayoutPadding.toPixels(contentRect.left), contentRect.top, paint);
        }
    }

    /**
     * Whether a turn can be drawn: the page renderer exists and the view has the page being left
     * (currentPage) and the one coming in (nextPage).
     */
    private boolean isAnimReady() {
        return pageRenderer != null && currentPage != null && nextPage != null;
    }

    public TextPage getCurrentPage() {
        return pageCache.get(2);
    }
    /**
     * The non-null cached pages (the first five entries or slots), except those whose
     * getScrollOffset() is -100.
     */
    public ArrayList<TextPage> getLoadedPages()
    {
    	ArrayList<TextPage> pageList = new ArrayList<TextPage>();
    	for (int i = 0; i < PAGE_CACHE_SIZE; i++) {
            TextPage p = pageCache.get(i);
            if (p != null && p.getScrollOffset() !=-100) {
            	pageList.add(p);
            }
        }
    	return pageList;
    }

    /**
     * Scroll mode: no pages; page mode: slot 2 missing or without paragraphs.
     */
    private boolean isPageBufferEmpty() {

        TextPage tp = pageCache.get(2);

        return ((settings.getTurnMode() == 0 && pageCache.size() == 0) || (settings.getTurnMode() == 1 && (tp == null || tp.getParagraphs() == null || tp.getParagraphs().size() <= 0
))) ? true : false;
    }

    /**
     * Runs a LayoutThread with type and handler off the UI thread; scrollPage and the ends of
     * turns and flings call it.
     */
    private void startPrevLoader2(int type, Handler handler) {
        Thread loader = new LayoutThread(this, type, handler);
        loader.start();
    }

    /**
     * The value passed as a new page's second size: the top padding in scroll mode, plus
     * viewHeight, detailHeight, bottomBarHeight and, outside full screen, the estimated status
     * bar. Example: 60 + 1708 + 50 + 40 + 72 = 1930.
     */
    private final int computeContentTop() {
        int oriHeight = settings.getTurnMode() == 1 ? 0 : getPaddingTop();
        return oriHeight + (viewHeight + detailHeight) + bottomBarHeight + (settings.isFullScreen() ? 0 : StatusBarHelper.estimateByDensity((Activity) context));
    }

    /**
     * Appends the page that follows the last cached one in scroll mode and returns it, also at the
     * text end; null when the end was already reached or on error. With five pages cached, the
     * oldest is taken off the front and reused, and scrollOffset grows by its height so the text
     * on screen does not move: removing an 800 px page at -1500 leaves -700.
     */
    final synchronized TextPage loadNextPage() {
        if (endReached) return null;
        if (pageCache == null) return null;

        TextPage page = null;
        boolean newPage = false;
        boolean first = true;
        int nterminal;
        TxtParagraph para;
        try {
            if (pageCache.size() >= PAGE_CACHE_SIZE) {
                // reuse the oldest cached page
                synchronized (PageController.class) {
                    page = pageCache.removeFirst();
                    page.setDirty(false);
                    page.setPageWidth(pageHeight);
                    scrollOffset += page.getTailGap(fontSize);
                    accumulatedOffset = (int) (accumulatedOffset + page.getTailGap(fontSize));
                }

            } else {
                page = PagePool.getInstance().obtain();

                if (page == null) {
                    page = new TextPage(pageWidth, computeContentTop(), pageHeight);
                } else {
                    page.layoutPage(pageWidth, computeContentTop(), pageHeight);
                }

                newPage = true;
            }

            page.clearParagraphs();
            reachedBeginning = false;

            // Layout resumes from the last cached paragraph: a copy continuing at its line cursor
            // when it was cut, otherwise a new paragraph read after the reader seeks to its byte
            // offset. With an empty cache and pendingOffset set, a fresh paragraph skips that many
            // lines.
            if (pageCache.getLast() != null) {
                TxtParagraph lineType = pageCache.getLast().getParagraphs().getLast();
                if (lineType == null) {
                    Log.e("TextDraw", "startDrawHNext tp null");
                    return null;
                }

                if (lineType.getLineCount() != 0) {
                    nterminal = lineType.getNoteAlignment();
                } else {
                    nterminal = 0;
                }
                if (lineType.getLineCursor() != -1) {
                    para = new TxtParagraph(lineType);
                    para.setCurrentLine(lineType.getLineCursor());
                } else {
                    para = null;
                }

                reader.seek(lineType.getByteOffset(), true);
            } else if (pendingOffset != 0) {
                para = TxtParagraph.fromReader(reader, controller, settings, reader.getName(), bookFilePath, 0, -1L);
                para.seekLine(pendingOffset);
                nterminal = 0;
            } else {
                para = null;
                nterminal = 0;
            }
            page.setVersion(reader.getPosition());
        } catch (Exception e) {
            // Only a page obtained here is recycled on failure; a reused page was already taken
            // off the cache.
            if (newPage && page != null) {
                page.recycle();
            }

            Logger.e(e);
            return null;
        }

        float y = fontSize;
        try {
            while (true) {

                // The first pass uses the continued paragraph when there is one; every later pass
                // reads a new one.
                if (!first || para == null) {
                    para = TxtParagraph.fromReader(reader, controller, settings, reader.getName(), bookFilePath, nterminal, -1L);
                }
                if (para != null && para.getLineCount() != 0) {
                    nterminal = para.getNoteAlignment();
                }
                // End of text: the partial page is kept and marked render-ready, and scrollHandler
                // gets message 1.
                if (para == null) {
                    endReached = true;
                    drawEnabled = true;
                    if (pageCache != null) {
                        page.setRenderFlag(true);
                        pageCache.add(page);
                        isLoading = false;
                        scrollHandler.sendEmptyMessage(1);
                    }
                    return page;
                }
                if (this.chapterTag != null)
                {
                    para.findSearchHits(chapterTag);
                }

                if (first) {
                    page.setFirstLayout(first);
                    first = false;
                }
                y = page.layoutParagraph(para, y, paint);
                page.addParagraph(para);

                // A page counts as full 2 px before pageHeight.
                if (y >= pageHeight - 2) {
                    if (pageCache != null) {
                        pageCache.add(page);
                    }
                    return page;
                }
            }

        } catch (Exception e) {
            if (newPage && page != null) {
                page.recycle();
            }

            Logger.e(e);
        }

        return null;
    }

    private void startNextLoader(int type, Handler handler) {
        Thread loader = new PaginateThread(this, type, handler);
        loader.start();
    }

    /**
     * Builds the page that ends where the first cached page starts, walking the reader backwards,
     * and puts it at the front, shifting scrollOffset by its height so the screen stays still.
     * With five pages cached, the last page is reused (unless locked) and endReached is cleared.
     * top tracks the height of the text gathered so far against bottom, the page height.
     */
    final synchronized void loadPreviousPage() {
        if (this.reachedBeginning || pageCache == null) return;

        TextPage page = null;
        boolean newPage = false;

        LinkedList<TxtParagraph> paralist = new LinkedList<TxtParagraph>();
        float top = -lineSpacing;
        float self = ReadSettings.getInstance().getParagraphSpacing();
        float bottom = pageHeight;

        TxtParagraph firstLine;
        long paragraphId;
        int row;
        try {
            if (pageCache.size() < PAGE_CACHE_SIZE) {
                page = PagePool.getInstance().obtain();

                if (page == null) {
                    page = new TextPage(pageWidth, this.computeContentTop(), this.pageHeight);
                } else {
                    page.layoutPage(pageWidth, this.computeContentTop(), this.pageHeight);
                }

                newPage = true;
            } else {
                if (pageCache.getLast().locked) return;

                endReached = false;
                page = pageCache.removeLast();
                page.clearParagraphs();
                page.setPageWidth(this.pageHeight);
            }

            firstLine = pageCache.getFirst().getParagraphs().getFirst();
            paragraphId = firstLine.getCharOffset();
            row = firstLine.getCurrentLine();
            paralist.clear();
        } catch (Exception e) {
            if (newPage && page != null) page.recycle();
            Logger.e(e);
            return;
        }

        if (row != 0 || firstLine.isEndOfChapter()) {
            if (firstLine.isEndOfChapter()) {
                top += firstLine.getHeight();
            } else {
                top += (float) ((fontSize + lineSpacing) * row);
            }
            TxtParagraph firstLineClone = new TxtParagraph(firstLine);
            if (firstLineClone != null && this.chapterTag != null) {
                firstLineClone.findSearchHits(chapterTag);
            }
            paralist.addFirst(firstLineClone);
            firstLineClone.setCurrentLine(0);
        }

        int nterminal = 0;
        if (firstLine != null && firstLine.getLineCount() != 0) nterminal = firstLine.getNoteStyle();

        int height = 0;
        int currentrow;
        int loadrow = row;
        // walk backwards through the file until the page is filled or the start is reached
        while (fontSize + lineSpacing + top + self < bottom && !reachedBeginning && paragraphId != 0L) {
            try {
                // Seeks to the paragraph start and steps back line by line until the position is
                // before it, so the next read returns the paragraph before; reaching position 0
                // marks the start of the text.
                reader.seek(paragraphId, true);
                reader.previousLine();
                while (reader.getPosition() >= paragraphId) reader.previousLine();
                if (reader.getPosition() == 0L) {
                    reachedBeginning = true;
                    page.setVersion(0L);
                } else page.setVersion(reader.getPosition());
                TxtParagraph paragraph = TxtParagraph.fromReader(reader, controller, settings, reader.getName(), bookFilePath, nterminal, paragraphId);
                if (paragraph != null && paragraph.getLineCount() != 0) {
                    nterminal = paragraph.getNoteStyle();
                }

                if (paragraph != null) {
                    // Reading the same byte offset again means there is no earlier paragraph; the
                    // loop stops.
                    if (paralist.size() != 0 && paragraph.getByteOffset() == paralist.getFirst().getByteOffset()) {
                        // the same paragraph was read again
                        break;
                    }
                    // Two blank paragraphs in a row count once; otherwise the paragraph's lines
                    // and the paragraph spacing are added.
                    if (paralist.size() != 0 && TextPage.isBlankLine(paragraph) && TextPage.isBlankLine(paralist.getFirst())) {
                        currentrow = 0;
                    } else {
                        currentrow = paragraph.getLineCount();
                        loadrow += currentrow;
                        if (currentrow != 0) {
                            top += (fontSize + lineSpacing) * currentrow + self;
                        }
                    }
                    paralist.addFirst(paragraph);
                    paragraphId = paragraph.getCharOffset();
                    if (this.chapterTag != null) {
                        paragraph.findSearchHits(chapterTag);
                    }

                    // When getPageCount is not 0, its line count replaces the paragraph's own
                    // count in the total.
                    height = paragraph.getPageCount(fontSize, reader.getName());

                    if (height != 0) {
                        loadrow += height - currentrow;
                        top += (float) ((height - currentrow) * (fontSize + lineSpacing));
                    }
                }

                if (paragraphId == 0L) {
                    reachedBeginning = true;
                    break;
                }
            } catch (Exception e) {
                if (newPage && page != null) page.recycle();
                Logger.e(e);
                return;
            }
        }

        this.layoutY = fontSize;
        float end = 0f;
        // At the text start with a title, the header is considered: when it does not fit in the
        // room left, setPageWidth sizes the page to the gathered text and no header is laid out;
        // otherwise the header is laid out and body text follows it.
        if (paragraphId == 0L && top < bottom && hasBookText()) {
            end = measureLastPageHeight() + FlingHelper.getInstance().getExtraHeight();

            if (end > bottom - top) {
                page.setPageWidth((int) top + 1 - (fontSize + lineSpacing));
                end = 0;
                bottom = top - 1;
            } else {
                layoutY = measureParagraph(page, reader, chapterTitle);
            }
        }

        // Too much text: the first paragraph's leading lines that do not fit are skipped, rounding
        // up, so 30 px over with 60 px lines skips 1 line. An end-of-chapter paragraph in front is
        // dropped instead when lines remain, else the page is sized to bottom.
        if (top >= bottom) {
            reachedBeginning = false;
            if (!paralist.isEmpty()) {
                TxtParagraph pargraph = paralist.getFirst();
                if (pargraph != null) {
                    if (pargraph.isEndOfChapter()) {
                        if ((loadrow - height) > 0) {
                            paralist.removeFirst();
                            paragraphId = paralist.getFirst().getCharOffset();
                            paralist.getFirst().setCurrentLine(0);
                        } else {
                            page.setPageWidth((int) bottom);
                        }
                    } else {
                        if (((top - bottom) % (fontSize + lineSpacing)) == 0)
                        {
                            paralist.getFirst().setCurrentLine((int) ((top - bottom) / (fontSize + lineSpacing)));
                        } else {
                            paralist.getFirst().setCurrentLine((int) ((top - bottom) / (fontSize + lineSpacing)) + 1);
                        }
                    }
                }
            }
        }
        boolean firstFlag = true;
        // With a line's room or more left, the page is sized to the gathered text plus the header.
        if (fontSize + lineSpacing + top < bottom && !paralist.isEmpty()) {
            page.setPageWidth((int) top + 1 + (int) end);
        }

        while (paralist.size() != 0) {
            if (firstFlag) {
                page.setFirstLayout(firstFlag);
                firstFlag = false;
            }
            // Paragraphs are laid out from layoutY, top to bottom in reading order.
            layoutY = page.layoutParagraphFrom(paralist.getFirst(), layoutY, paint, true);
            page.addParagraph(paralist.getFirst());
            paralist.remove();
        }
        synchronized (PageController.class) {
            if (pageCache == null) return;

            // An empty page is kept only when the start was not reached; otherwise the start is
            // marked and the page recycled.
            if (page.getParagraphs().size() > 0 || paragraphId != 0L) {
                pageCache.addFirst(page);
                scrollOffset -= page.getTailGap(fontSize);
                accumulatedOffset = (int) (accumulatedOffset - page.getTailGap(fontSize));
            } else {
                reachedBeginning = true;
                page.recycle();
                return;
            }
        }
        // Room is still left at the start of the text: loading ends and scrollHandler gets message
        // 1.
        if (fontSize + lineSpacing + top + self < bottom && paragraphId == 0L) {
            reachedBeginning = true;
            isLoading = false;
            scrollHandler.sendEmptyMessage(1);
        }
    }
	private static final int TOUCH_ACTION_UP = 1;
	private static final int TOUCH_ACTION_CANCEL = 3;
	private static final int TOUCH_ACTION_OUTSIDE = 4;
	private static final int NEXT_PAGE_SLOT = 3;
	private static final int IDLE_MESSAGE = 0;
	int viewWidth = -1;
	boolean enableDraw = true;
	Handler handler = null;
	private FlingTask flingHelper = new FlingTask();
	private boolean bookmarkShown = false;
	boolean reachedEnd = false;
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

	/**
	 * Starts a turn to the next page and returns whether one began. Each call pushes idleHandler's
	 * message 0 one second ahead. Scroll mode with pages hands a forward turn to PageLoader;
	 * without pages handler gets 1. Page mode needs a slot 3 page with paragraphs that is not
	 * locked, and no pending chapter jump.
	 */
	public boolean turnToNextPage() {
		boolean turned;
		if (pageCache == null) {
			turned = false;
		} else {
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
					pageLoader.start(1);
					break;
				case 1:
					{
						TextPage nextSlot = pageCache.get(3);
						boolean nextMissing;
						if (nextSlot != null && nextSlot.getParagraphs() != null && nextSlot.getParagraphs().size() > 0) {
							nextMissing = false;
						} else {
							nextMissing = true;
						}
						if (!nextMissing && !pendingChapterJump && !nextSlot.locked) {
							if (endReached && lastTouchZone == 0 && nextMissing) {
								flinging = false;
								animating = false;
								if (handler != null) {
									handler.sendEmptyMessage(1);
								}
								return false;
							}
							// While slot 4 is still empty, handler gets message 11 after 300 ms,
							// at most once per two seconds as AppHelper.checkState allows.
							TextPage afterNext = pageCache.get(4);
							if (afterNext == null || afterNext.getParagraphs() == null || afterNext.getParagraphs().size() <= 0) {
								// preload the following page at most once every two seconds
								if (!AppHelper.checkState(999999, 2000)) {
									Log.e("DYF", "nextPage preload in 2 sec");
								} else if (handler != null) {
									handler.sendEmptyMessageDelayed(11, 300L);
								}
							}
							// No turn starts while another turn, a load or pageTurning runs; false
							// then.
							if (!isFlipping && !isLoading && !pageTurning) {
								pageLoader.start(1);
								break;
							}
							return false;
						}
						// Slot 3 is missing or locked: the drag state is cleared; a missing
						// unlocked page sends message 1 and returns false, while a locked page or
						// a pending jump sends 10 and returns true.
						flinging = false;
						animating = false;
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

	/**
	 * Starts a forward PageLoader run without the checks of turnToNextPage.
	 */
	public void forceNextPage() {
		if (pageCache != null) {
			pageLoader.start(1);
		}
	}

	/**
	 * Starts a turn to the previous page and returns whether one began. Page mode needs a slot 1
	 * page with paragraphs and an unlocked slot 2, else handler gets 5; a locked slot 3 releases
	 * slot 4 first. Scroll mode without pages also sends 5.
	 */
	public boolean turnToPrevPage() throws IOException {
		boolean turned = false;
		if (pageCache != null) {
			if (idleHandler != null) {
				idleHandler.removeMessages(0);
				idleHandler.sendEmptyMessageDelayed(0, 1000L);
			}
			if (settings.getTurnMode() == 1) {
				TextPage prevSlot = pageCache.get(1);
				boolean prevMissing;
				if (prevSlot != null && prevSlot.getParagraphs() != null && prevSlot.getParagraphs().size() > 0) {
					prevMissing = false;
				} else {
					prevMissing = true;
				}
				TextPage currentSlot = pageCache.get(2);
				if (prevMissing || currentSlot != null && currentSlot.locked) {
					flinging = false;
					animating = false;
					if (handler != null) {
						handler.sendEmptyMessage(5);
					}
					return turned;
				}
				TextPage nextSlot = pageCache.get(3);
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
			pageLoader.start(-1);
			turned = true;
		}
		return turned;
	}

	/**
	 * Moves the text by dy pixels (positive dy moves forward) and redraws; returns false when
	 * handleOverscroll stopped the move at an end. Nothing happens unless enableDraw or isLoading
	 * is set.
	 */
	public boolean scrollBy(float dy) {
		boolean handled = true;
		if (enableDraw || isLoading) {
			if (handleOverscroll(dy, true)) {
				handled = false;
			} else {
				scrollOffset -= dy;
				postInvalidate();
			}
		}
		return handled;
	}

	/**
	 * A scroll step with loading: like scrollBy, but it also loads pages as the text nears either
	 * end of the cache, and reports swipes of more than 4 px through handler.
	 */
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
				// Moving forward when the end is already reached: the move is consumed.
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
						// overscrollCount counts forward steps up and backward steps down, held
						// between -2 and 2; a step over 30 px, or a position 50 px past the end,
						// sets the limit at once. The next page loads only past the second last
						// page and with the count above 1.
						overscrollCount++;
						if (overscrollCount > 2 || dy > 30.0F || scrollOffset + heightOfPages(pageCache.size() - 2) < -50.0F) {
							overscrollCount = 2;
						}
						scrollOffset -= dy;
						if (endReached) {
							scrollHandler.sendEmptyMessage(0);
							handled = true;
						} else {
							if ((int) scrollOffset <= -heightOfPages(pageCache.size() - 2) && overscrollCount > 1 && !isLoading) {
								startNextLoader(2, null);
							}
							// Reaching the last cached page pins scrollOffset to its top and marks
							// reachedEnd.
							if (getCurrentPageIndex() == pageCache.size() - 1) {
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
				// Moving back at the top of the first page with the start laid out: the text is
				// pinned there.
				if (scrollOffset >= -pageCache.getFirst().getPageTop() && canScrollPrev) {
					scrollOffset = -pageCache.getFirst().getPageTop();
					isFlipping = false;
					stopScroll();
					scrollHandler.sendEmptyMessage(0);
					handled = true;
				} else {
					overscrollCount--;
					if (overscrollCount < -2 || dy < -30.0F || scrollOffset + heightOfPages(2) > 50.0F) {
						overscrollCount = -2;
					}
					scrollOffset -= dy;
					// Within the first two pages, the previous page loads once the count is below
					// -1; nothing loads when the start is already laid out.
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
			// Example: heights 800, 820 and 790 with count 2 give 1620; a count above the size
			// sums all the pages.
			for (int index = 0; index < count && index < pageCache.size(); index++) {
				height += pageCache.get(index).getTailGap((float) fontSize);
			}
		}
		return height;
	}

	/**
	 * Maps a scroll-space position y (0 at the first page's top, negative below) to a page and an
	 * offset into it. Heights 800 and 800 with y -1000: page 0 ends at -800, above y, so page 1
	 * holds it at offset 1000 - 800 = 200. Past the last page, clampToLast gives the last page at
	 * offset 0; otherwise pageIndex equals the size. A null page also ends the walk.
	 */
	final PagePosition findPosition(float y, boolean clampToLast) {
		PagePosition position = new PagePosition();
		int pageIndex = 0;
		float offset = 0.0F;
		while (pageIndex < pageCache.size()
				&& pageCache.get(pageIndex) != null
				&& !(y > -(pageCache.get(pageIndex).getTailGap((float) fontSize) + offset))) {
			offset += pageCache.get(pageIndex).getTailGap((float) fontSize);
			pageIndex++;
		}
		if (clampToLast && pageIndex == pageCache.size()) {
			// beyond the end: stay on the last page
			position.pageIndex = pageIndex - 1;
			position.offset = 0.0F;
			Logger.debug("can not find page, yOffset=" + y);
		} else {
			position.pageIndex = pageIndex;
			position.offset = -1.0F * (y + offset);
			// An offset whose fraction exceeds 0.99 is nudged by 0.01 so truncation reaches the
			// next pixel: 199.995 becomes 200.005.
			if (position.offset - (int) position.offset + 0.01F > 1.0F) {
				position.offset += 0.01F;
			}
		}
		return position;
	}

	/**
	 * Returns true when a scroll of dy must stop at an end. Page mode never stops here. In scroll
	 * mode, a backward move at the top of the first page, with the start laid out, is pinned
	 * there, and a forward move on the last page stops. Without pages every move stops. Moves over
	 * 4 px report the end to handler (5 at the start, 1 at the end) when notify and boundaryNotify
	 * are set.
	 */
	private boolean handleOverscroll(float dy, boolean notify) {
		boolean handled;
		if (pageCache != null && settings.getTurnMode() == 1) {
			handled = false;
		} else if (pageCache != null && pageCache.size() != 0) {
			if (dy < 0.0F && canScrollPrev && scrollOffset >= -pageCache.getFirst().getPageTop()) {
				scrollOffset = -pageCache.getFirst().getPageTop();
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

	/**
	 * Looks one view height below the scroll position: the last page is reached when the text end
	 * has been read and that point is past the cached pages or in an empty last page. In scroll
	 * mode without pages it is always true.
	 */
	public final boolean isAtLastPage() {
		boolean atLast;
		if (settings.getTurnMode() != 1 && (pageCache == null || pageCache.size() == 0)) {
			atLast = true;
		} else {
			PagePosition position = findPosition(scrollOffset - viewHeight, false);
			atLast = endReached && (position.pageIndex >= pageCache.size()
					|| position.pageIndex == pageCache.size() - 1
					&& pageCache.get(pageCache.size() - 1).getParagraphs().size() == 0);
		}
		return atLast;
	}

	/**
	 * True when no further page can be turned to: slot 3 missing, empty or locked, a pending
	 * chapter jump, or isAtLastPage's test.
	 */
	public final boolean isAtBoundary() {
		boolean atBoundary = true;
		if (settings.getTurnMode() == 1 || pageCache != null && pageCache.size() != 0) {
			PagePosition position = findPosition(scrollOffset - viewHeight, false);
			boolean atLast = endReached && (position.pageIndex >= pageCache.size()
					|| position.pageIndex == pageCache.size() - 1
					&& pageCache.get(pageCache.size() - 1).getParagraphs().size() == 0);
			TextPage nextSlot = pageCache.get(3);
			atBoundary = nextSlot == null || nextSlot.getParagraphs() == null || nextSlot.getParagraphs().size() <= 0
					|| pendingChapterJump || nextSlot.locked ? true : atLast;
		}
		return atBoundary;
	}

	public long getCurrentCharOffset() {
		long startOffset;
		// In page mode the page shown is slot 2; the scroll position means nothing there.
		if (settings.getTurnMode() == 1) {
			TextPage shown = pageCache == null ? null : pageCache.get(2);
			return shown == null || shown.getParagraphs().size() == 0 ? 0L : shown.getStartOffsetAt(0);
		}
		// Scroll mode: the start offset of the paragraph at the scroll position; on an empty page,
		// the byte offset of the previous page's last paragraph, or 0 when there is none.
		if (pageCache != null && pageCache.size() != 0) {
			PagePosition position = findPosition(scrollOffset, true);
			int pageIndex = position.pageIndex;
			if (pageCache.get(pageIndex).getParagraphs().size() == 0) {
				// empty page: use the end of the previous page
				startOffset = 0L;
				TxtParagraph last;
				try {
					last = pageCache.get(pageIndex - 1).getParagraphs().getLast();
				} catch (Exception e) {
					return startOffset;
				}
				startOffset = last == null ? 0L : pageCache.get(pageIndex - 1).getParagraphs().getLast().getByteOffset();
			} else {
				TextPage.PageLocation location = pageCache.get(pageIndex).hitTest(position.offset,
						settings.getParagraphSpacing(), fontSize + lineSpacing);
				startOffset = pageCache.get(pageIndex).getStartOffsetAt(location.paragraphIndex);
			}
		} else {
			startOffset = 0L;
		}
		return startOffset;
	}

	/**
	 * Like getCurrentCharOffset, but an end-of-chapter paragraph gives its byte offset.
	 */
	public long getPageEndOffset() {
		long endOffset;
		if (pageCache != null && pageCache.size() != 0) {
			PagePosition position = findPosition(scrollOffset, false);
			int pageIndex = position.pageIndex;
			TextPage page = pageCache.get(pageIndex);
			if (position.pageIndex <= pageCache.size() && page != null) {
				if (pageCache.get(pageIndex).getParagraphs().size() == 0) {
					endOffset = pageCache.get(pageIndex - 1).getParagraphs().getLast().getByteOffset();
				} else {
					TextPage.PageLocation location = pageCache.get(pageIndex).hitTest(position.offset,
							settings.getParagraphSpacing(), fontSize + lineSpacing);
					TxtParagraph paragraph = pageCache.get(pageIndex).getParagraphs().get(location.paragraphIndex);
					endOffset = paragraph.isEndOfChapter() ? paragraph.getByteOffset()
							: pageCache.get(pageIndex).getStartOffsetAt(location.paragraphIndex);
				}
			} else {
				endOffset = 0L;
			}
		} else {
			endOffset = 0L;
		}
		return endOffset;
	}

	/**
	 * The first paragraph of slot 2 (the third list entry in scroll mode); any failure gives 0.
	 */
	public long getFirstPageOffset() {
		long offset;
		if (pageCache == null) {
			offset = 0L;
		} else {
			offset = 0L;
			try {
				offset = pageCache.get(2).getParagraphs().getFirst().getByteOffset();
			} catch (Exception e) {}
		}
		return offset;
	}

	/**
	 * Start offset of the paragraph of slot 2 that holds line lineIndex; failures, including an
	 * empty page, give 0.
	 */
	public long getPageOffsetAt(int lineIndex) {
		long offset;
		if (pageCache == null) {
			offset = 0L;
		} else {
			offset = 0L;
			try {
				if (pageCache.get(2).getParagraphs().size() == 0) {
					offset = pageCache.get(2).getParagraphs().getFirst().getByteOffset();
				} else {
					int paragraphIndex = pageCache.get(2).findParagraphIndexByLine(lineIndex);
					offset = pageCache.get(2).getStartOffsetAt(paragraphIndex);
				}
			} catch (Exception e) {}
		}
		return offset;
	}

	/**
	 * Position of the shown text divided by the file length: 250000 of 1000000 gives 0.25. It is 1
	 * when page mode has no slot 3 page outside a load, or scroll mode is at the last page; 0
	 * without a reader, for an empty file, or on error.
	 */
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
			if (total != 0L && pageCache != null) {
				if (settings.getTurnMode() == 1) {
					TextPage nextSlot = pageCache.get(3);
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
			Logger.e(e);
			progress = 0.0F;
		}
		return progress;
	}

	/**
	 * Character index, within its paragraph, of the line at the scroll position; on an empty page,
	 * the start of the last line of the previous page's last paragraph.
	 */
	public int getPageCharEnd() {
		int endOffset = 0;
		if (pageCache != null && pageCache.size() != 0) {
			PagePosition position = findPosition(scrollOffset, false);
			int pageIndex = position.pageIndex;
			if (pageIndex >= 0 && pageIndex < pageCache.size()) {
				if (pageCache.get(pageIndex).getParagraphs().size() == 0) {
					TxtParagraph last = pageCache.get(pageIndex - 1).getParagraphs().getLast();
					endOffset = last.getLineStart(last.getLineCount() - 1);
				} else {
					TextPage.PageLocation location = pageCache.get(pageIndex).hitTest(position.offset,
							settings.getParagraphSpacing(), fontSize + lineSpacing);
					endOffset = pageCache.get(pageIndex).getParagraphs().get(location.paragraphIndex)
							.getLineStart(location.charOffset);
				}
			}
		}
		return endOffset;
	}

	/**
	 * Character index of the line after the one at the scroll position: the next line of its
	 * paragraph, else the first line of the next paragraph on the page, else the first line of the
	 * next page, else 0.
	 */
	public int getNextPageStart() {
		int startOffset;
		if (pageCache != null && pageCache.size() != 0) {
			PagePosition position = findPosition(scrollOffset, false);
			int pageIndex = position.pageIndex;
			if (pageIndex >= 0 && pageIndex < pageCache.size()) {
				if (pageCache.get(pageIndex).getParagraphs().size() == 0) {
					TxtParagraph last = pageCache.get(pageIndex - 1).getParagraphs().getLast();
					startOffset = last.getLineStart(last.getLineCount() - 1);
				} else {
					TextPage.PageLocation location = pageCache.get(pageIndex).hitTest(position.offset,
							settings.getParagraphSpacing(), fontSize + lineSpacing);
					TxtParagraph paragraph = pageCache.get(pageIndex).getParagraphs().get(location.paragraphIndex);
					if (location.charOffset + 1 < paragraph.getLineCount()) {
						// next line of the same paragraph
						startOffset = paragraph.getLineStart(location.charOffset + 1);
					} else if (location.paragraphIndex + 1 < pageCache.get(pageIndex).getParagraphs().size()) {
						// first line of the next paragraph
						startOffset = pageCache.get(pageIndex).getParagraphs().get(location.paragraphIndex + 1).getLineStart(0);
					} else {
						// first line of the next page
						if (pageIndex + 1 < pageCache.size()) {
							TextPage next = pageCache.get(pageIndex + 1);
							if (next != null) {
								LinkedList<TxtParagraph> paragraphs = next.getParagraphs();
								if (paragraphs != null && paragraphs.size() > 0) {
									TxtParagraph first = paragraphs.get(0);
									if (first != null) {
										return first.getLineStart(0);
									}
								}
							}
						}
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

	/**
	 * getCharCount(1) of slot 2; failures give 0.
	 */
	public int getNextPageLength() {
		int length;
		if (pageCache == null) {
			length = 0;
		} else {
			length = 0;
			try {
				length = pageCache.get(2).getCharCount(1);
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
				length = pageCache.get(2).getCharCount(index);
			} catch (Exception e) {}
		}
		return length;
	}

	/**
	 * The first shown line of slot 2's first paragraph, up to 30 characters; empty on failure.
	 */
	public String getPageTitlePreview() {
		String preview;
		if (pageCache == null) {
			preview = "";
		} else {
			TextPage page = pageCache.get(2);
			if (page != null) {
				try {
					TxtParagraph paragraph = page.getParagraphs().get(0);
					preview = paragraph.getLineText(paragraph.getCurrentLine());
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

	/**
	 * Up to 30 characters of the line at the scroll position.
	 */
	public String getCurrentPreview() {
		String preview;
		if (pageCache != null && pageCache.size() != 0) {
			PagePosition position = findPosition(scrollOffset, false);
			int pageIndex = position.pageIndex;
			if (pageIndex >= 0 && pageIndex < pageCache.size()) {
				TextPage page = pageCache.get(pageIndex);
				if (page != null && page.getParagraphs() != null && page.getParagraphs().size() != 0) {
					TextPage.PageLocation location = page.hitTest(position.offset, settings.getParagraphSpacing(),
							fontSize + lineSpacing);
					int charOffset = page.getParagraphs().get(location.paragraphIndex).getLineStart(location.charOffset);
					preview = page.getLineTextLimited(location.paragraphIndex, charOffset, 30);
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

	/**
	 * Frees what the view holds: closes the reader, releases the overlay, recycles the cached
	 * pages and drops the cache (pageCache becomes null, which the guarded methods treat as no
	 * content), destroys the page renderer, and forgets the PageController.
	 */
	public void release() {
		if (reader != null) {
			reader.close();
		}
		ReadPageOverlay.getInstance().release((Activity) context);
		if (pageCache != null) {
			if (settings.getTurnMode() == 0) {
				for (int index = 0; index < pageCache.size(); index++) {
					if (pageCache.get(index) != null) {
						pageCache.get(index).recycle();
					}
				}
			} else {
				for (int index = 0; index <= 4; index++) {
					TextPage page = pageCache.get(index);
					if (page != null) {
						page.recycle();
					}
				}
			}
			pageCache.clear();
			pageCache = null;
		}
		if (pageRenderer != null) {
			pageRenderer.destroy();
			pageRenderer = null;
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
		// Active only after a touch down set isPendingTap (page mode, gestures on, top 60 dp) and
		// while the view is not wider than it is high. The first move more than an eighth of the
		// width sideways sets the brightness once per gesture: left lowers it by 50 to no less
		// than 20, right raises it by 50, or leaves 255 when that would pass 255, so 230 becomes
		// 255.
		int brightness = 255;
		boolean handled;
		if (isPendingTap && viewWidth <= viewHeight && settings.getTurnMode() != 0) {
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			if (action == MotionEvent.ACTION_UP && !isPendingSwipe) {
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
					// The window brightness is the value over 255, so 128 gives about 0.5.
					WindowManager.LayoutParams attributes = ((Activity) context).getWindow().getAttributes();
					attributes.screenBrightness = brightness / 255.0F;
					((Activity) context).getWindow().setAttributes(attributes);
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

	private static final int MODE_COVER = 3;
	Handler toolControlHandler = null;

	final byte[] pageLock2 = new byte[0];

	int pageIndex = -1;

	private PageScroller pageScroller = new PageScroller(null);

	boolean flagAt = false;

	private boolean isSwipeDragging = false;

	boolean isNoteAvailable = false;
	private boolean animCancelled = false;
	private boolean isSeekingProgress = false;
	private boolean isLocked = false;
	private boolean ignoreNextScroll = true;

	Handler animHandler = new TextScrollHandler(this);
	private boolean isHorizontalDrag = false;
	private boolean hEshow = false;
	private boolean longPressEnabled = true;

	/**
	 * Gate order matters: a locked view, a running view mode, the brightness swipe, an overscroll
	 * release, open panels, progress seeking, jumping, the waiting states, the magnifier and
	 * selection each consume the event before page handling. Page mode handles turns here; scroll
	 * mode leaves the rest to the GestureDetector at the end.
	 */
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

		int action = event.getAction() & MotionEvent.ACTION_MASK;

		if (action == MotionEvent.ACTION_UP) {
			// Release after an overscroll pull from scrollByDelta: the pull distance is taken off
			// scrollOffset, values within 1 px of 0 snap to 0, and a message set during the pull
			// is sent on to toolControlHandler.
			if (pageScroller != null && pageScroller.getOverScroll() != 0) {
				// A backward pull at the start, while more text follows, is dropped.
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

				// null marks "no pending message"; any other one was set during the drag by
				// scrollByDelta and is forwarded once the finger lifts, consuming the event.
				if (pageScroller.getPendingMessage() != null) {
					if (toolControlHandler != null) {
						toolControlHandler.sendEmptyMessage(pageScroller.getPendingMessage().what);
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

		// With the menu or settings panel open, every event is consumed; the release above has
		// also closed it.
		if (isMenuOpen || isBuilding) return true;

		// While the progress bar is in use, a release sends 6, or -6 when the listen settings are
		// marked both shown and hidden.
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

		// With fontChanged and hasAdBar set, every event that reaches here sends 100013.
		if (fontChanged && hasAdBar && toolControlHandler != null) {
			toolControlHandler.sendEmptyMessage(100013);
		}

		// While the magnifier shows, events are consumed and a release ends it.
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
			// The down point is kept for resolveTurnAction on release, and the next scroll is
			// checked against the ends once.
			ignoreNextScroll = true;
			lastPoint.x = event.getX();
			lastPoint.y = event.getY();

			if (isSelecting) {
				if (toolControlHandler != null) {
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

			if (settings.getTurnMode() == 1) {
				if (settings.isAnimationEnabled()) {
					// A new down within 250 ms of the last, as AppHelper.checkState reports, is
					// left unhandled.
					if (!AppHelper.checkState(100991, 250)) {
						return false;
					}

					if (settings.getPageAnimation() == 0) {
						// Flip turns (animation 0): the renderer gets the down point; unless the
						// tap is in the middle zone, a drag starts at once when the renderer's
						// direction has a page and input is idle. flinging marks that a turn
						// gesture may follow.
						abortScroll();
						if (!animating && pageRenderer != null) {
							animating = false;
							flinging = false;
							float x = event.getX();
							float y = event.getY();

							downPoint.x = x;
							downPoint.y = y;

							pageRenderer.touchDown(x, y, true);
							if (!handleTouchDown(event)) {
								if (isHitPageArea(x, y, action)
										&& isIdleForInput()) {

									pageRenderer.dragTo(x, y, true);
									updatePages();
								}
								flinging = true;
							}

						}
					} else {
						// Other animations: the same steps through the renderer's overloads
						// without the extra flag.
						abortScroll();
						if (!animating && pageRenderer != null) {
							animating = false;
							flinging = false;
							float x = event.getX();
							float y = event.getY();

							downPoint.x = x;
							downPoint.y = y;

							pageRenderer.touchDown(x, y);
							if (!handleTouchDown(event)) {
								if (isHitPageArea(x, y, action)
										&& isIdleForInput()) {

									pageRenderer.dragTo(x, y);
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

				// A down within the top 60 dp of a portrait layout starts a possible brightness
				// swipe and consumes the event.
				if (ReadSettings.getInstance().isGestureEnabled() && event.getY() < AppHelper.dipToPixel(60.0F) && pageWidth < viewHeight) {
					 isPendingTap = true;
					 isPendingSwipe = false;
					 return true;
				}
			}

			// The decorator sees every down, for its long-press detection.
			decorator.handleTouchEvent(event);

			if (isDecorationVisible() && toolControlHandler != null) {
				toolControlHandler.sendEmptyMessage(100008);
			}

		} else if (action == MotionEvent.ACTION_MOVE) {
			float x = event.getX();
			float y = event.getY();

			// Moving more than 8 dp from the decorator's last event cancels a pending long press
			// when flagAt is set.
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
			if (settings.getTurnMode() == 1 && settings.isAnimationEnabled()
					&& event.getPointerCount() == 1) {
				if (isIdleForInput() && pageRenderer != null) {

					if (settings.getPageAnimation() == 0) {
						float threshold;
						// The move must pass the renderer's touch slop (when no long press is
						// pending) or 8 dp before a flip drag starts; the down point then follows
						// the finger.
						if (decorator.isLongPressIdle()) {
							threshold = pageRenderer.getTouchSlop();
						} else {
							threshold = MARGIN_8DP;
						}

						if (Math.abs(downPoint.x - x) > threshold
								|| Math.abs(downPoint.y - y) > threshold) {
							if (isHitPageArea(x, y, action)) {
								pageRenderer.setAnimTrigger(2);
								downPoint.x = x;
								downPoint.y = y;

								resetSelection();
								pageRenderer.dragTo(x, y, true);
								updatePages();

								animating = true;
								flinging = true;
								invalidate();
								return true;
							}

						}
						animating = false;

					} else {// 仿真阅读的平移
						// Slide turns drag on x only; y is fixed at 1.
						if (isHitPageArea(x, y, action)) {
							pageRenderer.setAnimTrigger(2);

							downPoint.x = x;
							pageRenderer.dragTo(downPoint.x, 1.0F);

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
			// On release the decorator's touch state is reset; a selection with a non-empty
			// current range is reported (100009), and the release is not handled further.
			clearSelection();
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
			flagAt = false;
			if (isHorizontalDrag) {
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
			// Page mode release: the renderer gets the last drag and the release point, then
			// handleTouchUp decides whether a turn happens.
			if (settings.getTurnMode() == 1) {
				if (settings.isAnimationEnabled() && isIdleForInput()
						&& pageRenderer != null) {

					if (settings.getPageAnimation() == 0) {

						float x = event.getX();
						float y = event.getY();

						if (flinging) {
							pageRenderer.dragTo(x, y, true);
						}

						pageRenderer.touchUp(x, y, true);

					} else {// 仿真阅读
						float x = event.getX();
						float y = event.getY();

						if (flinging) {
							pageRenderer.dragTo(x, y);
						}

						pageRenderer.touchUp(x, y);
					}
				}
				handleTouchUp(event);
			}

		}

		// Every event that gets here also goes to the GestureDetector, which drives onScroll,
		// onFling, onSingleTapUp and onLongPress.
		return gestureDetector.onTouchEvent(event);
	}

	// 是否点在屏幕中部区域
	private boolean handleTouchDown(MotionEvent event) {
		// Middle zone: x in the middle third and y above two thirds of the view height; with
		// always-turn-next, y must also be below one third. A width of 1080 gives 360 < x < 720.
		return event.getX() > pageWidth / 3
				&& event.getX() < (pageWidth * 2) / 3
				&& event.getY() < (viewHeight * 2) / 3
				&& (!settings.isAlwaysTurnNext() ||
						(event.getY() > viewHeight / 3 && event
						.getY() < (viewHeight * 2) / 3)
				);
	}

	public void clearSelection() {
		decorator.resetTouchState();
	}

	/**
	 * Stores the renderer's direction for this point in animDirection, which updatePages and the
	 * drawing then use, and tells whether that neighbour page has text.
	 */
	private boolean isHitPageArea(float x, float y, int action) {
		animDirection = pageRenderer.getDirection(x, y, action);
		return hasPageContent(animDirection);
	}

	// 方向1检查缓存中的前一页，方向2检查后一页
	private boolean hasPageContent(int direction) {
		if (pageCache != null) {
			// Reads slots 1 and 3 under pageLock2, the lock that PageLoader holds while it rotates
			// the slots.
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

	/**
	 * Trackball: selection consumes the event; a vertical move in scroll mode scrolls by 15 px per
	 * unit of y, outside loading and the menu.
	 */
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
			if (settings.getTurnMode() == 0 && !isLoading && !isMenuOpen
					&& (Math.abs(event.getY()) > Math.abs(event.getX())))
				this.scrollBy(10 * 1.5f * event.getY());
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
		// handler, uiHandler, pageHandler and progressHandler all send to the reader's handler.
		this.handler = handler;
		this.uiHandler = handler;
		this.pageHandler = handler;
		this.progressHandler = handler;
	}

	/**
	 * 重绘画面
	 * */
	public void setPercentInvalidate() {
		isRunning = true;
	}

	/**
	 * Does nothing between checkScrollEnd and the end of the animation in computeScroll
	 * (animCancelled). Otherwise it ends flips and flings, stops the Scroller and sends
	 * ACTION_SWIPE to scrollHandler.
	 */
	public void stopScroll() {
		if (animCancelled) {
			return;
		}
		isFlipping = false;
		isFlinging = false;

		scroller.forceFinished(true);
		scrollHandler.sendEmptyMessage(ACTION_SWIPE);
	}

	/**
	 * After a forward page mode turn: slot 0 goes back to the pool and every page moves one slot
	 * down, so [A, B, C, D, E] becomes [B, C, D, E, empty] and D is shown. Dropping the earliest
	 * page clears canScrollPrev, so buildPrevPage can lay out before it again.
	 */
	public void shiftPagesUp() {
		TextPage firstPage = pageCache.get(0);

		if (firstPage != null) {
			canScrollPrev = false;
			PagePool.getInstance().release(firstPage);
		}

		pageCache.put(null, 0);

		for (int i = 0; i < 4; i++) {
			pageCache.put(pageCache.get(i + 1), i);
		}

		pageCache.put(null, 4);
	}

	/**
	 * After a backward turn: slot 4 goes to the pool and the pages move up, so [A, B, C, D, E]
	 * becomes [empty, A, B, C, D]; endReached is cleared because the last page left.
	 */
	public void shiftPagesDown() {
		TextPage lastPage = pageCache.get(4);
		if (lastPage != null) {
			endReached = false;
			PagePool.getInstance().release(lastPage);
		}

		pageCache.put(null, 4);
		for (int i = 4; i > 0; i--) {
			pageCache.put(pageCache.get(i - 1), i);
		}

		pageCache.put(null, 0);
	}

	/**
	 * Returns slot 4 to the pool and empties the slot.
	 */
	private void recycleLastPage() {
		TextPage lastPage = pageCache.get(4);
		if (lastPage != null) {
			PagePool.getInstance().release(lastPage);
		}
		pageCache.put(null, 4);
	}

	/**
	 * Runs only once the Scroller has finished: it sets animCancelled, which keeps stopScroll from
	 * acting, and without turn animations it applies computeScroll and redraws at once.
	 */
	public void checkScrollEnd(int startTime) {
		if (!scroller.isFinished())
			return;

		animCancelled = true;
		if (settings.isAnimationEnabled()) {
			settings.getPageAnimation();
		} else {
			computeScroll();
			invalidate();
		}
	}

	/**
	 * Gates as in onScroll. Then, in scroll mode only, open bookmark or search panels close and a
	 * fling runs unless handleOverscroll stops it at an end. velocityY is negated, so a swipe
	 * upwards becomes a forward fling. Page mode returns false.
	 */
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

		int sliding = settings.getTurnMode();

		switch (sliding) {
		case 0:
			if (fallbackMode) {
				toggleBookmarkShow();
			}
			if (hintVisible)
				toggleSearchShow();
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

	/**
	 * A long press starts a selection, or the editing of an existing note; open panels close
	 * instead. Presses within 1000 ms after loadBook started, and presses during loads, turns or
	 * selection, are ignored; y is clamped to the text area.
	 */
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
			if (longY < getPaddingTop())
				longY = getPaddingTop();
			if (longY > viewHeight + getPaddingTop())
				longY = viewHeight + getPaddingTop();
			// Outside a note, and where isPointOnText is false, the decorator starts a selection;
			// on a note its end y is set, toolControlHandler gets 100010 with y, and note dragging
			// begins.
			if (!decorator.handleFavoriteClick(e.getX(), longY)
					&& !isPointOnText(longY))
				decorator.onLongPress(e);

			if (decorator.handleFavoriteClick(e.getX(), longY) && (!animating || !flinging)) {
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

	/**
	 * Scroll mode pull beyond either end: the text still moves, and pageScroller records the pull
	 * and whether it passed the trigger distance; onTouchEvent applies both on release. At the top
	 * the pull is scrollOffset minus the first page top, so trigger 100 and top 0 with
	 * scrollOffset 120 arm message 5. At the last page the pull accumulates negatively, capped at
	 * 0, and arms 1 at minus the trigger or below.
	 */
	private boolean scrollByDelta(float dy) {
		if (pageCache != null && pageCache.getFirst() != null && settings.getTurnMode() == 0) {
			if (scrollOffset >= -pageCache.getFirst().getPageTop()
					&& canScrollPrev) {
				scrollOffset -= dy;
				float offset = scrollOffset;
				if (pageCache.getFirst().getPageTop() + offset > pageScroller
						.getTriggerDistance()) {
					pageScroller.setPendingMessage(Message.obtain(null, 5));
				} else {
					pageScroller.setPendingMessage(null);
				}
				pageScroller.setOverScroll((int) (scrollOffset - pageCache.getFirst()
						.getPageTop()));

				postInvalidate();
				return true;
			} else if (isAtLastPage()) {
				int y = (int) (pageScroller.getOverScroll() - dy);
				if (y > 0)
					y = 0;
				pageScroller.setOverScroll(y);
				if (y <= pageScroller.getTriggerDistance() * (-1))
					pageScroller.setPendingMessage(Message.obtain(null, 1));
				else
					pageScroller.setPendingMessage(null);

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
		// scrollByDelta goes first; the first scroll after a down (ignoreNextScroll) is also
		// checked against the ends without notifying. Only otherwise do the panel checks run and
		// scroll mode scroll by distanceY.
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
			int sliding = settings.getTurnMode();
			switch (sliding) {
			case 0:
				scrollBy(distanceY);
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

	/**
	 * Scroll mode taps are decided here; page mode taps go through handleTouchUp from
	 * onTouchEvent.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		int sliding = settings.getTurnMode();
		switch (sliding) {
		case 0:
			return handleSingleTap(e);

		default:
			return true;
		}
	}

	/**
	 * Scroll mode tap. Open panels close first; a tap on note text (when notes are cached) sends
	 * it with 100011, and a tap on an end-of-chapter paragraph with a GIF image sends the path
	 * with 9. Otherwise thirds of the height decide: with 1920 px, y under 640 turns back (unless
	 * always-turn-next), 640 to 1280 opens the menu or the adjust panel, and more turns forward.
	 */
	private boolean handleSingleTap(MotionEvent e) {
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
			if (!(y < height / 3 && !settings.isAlwaysTurnNext())) {
				turnToNextPage();
			} else {
				try {
					turnToPrevPage();
				} catch (Exception ex) {
					Logger.e(ex);
				}
			}
		}

		return true;
	}

	/**
	 * Page mode release. Open panels close first; a tap on note text starts note editing with the
	 * point moved 40 px left and 15 px up. A middle-zone tap without a drag opens the menu or a
	 * GIF. Otherwise the renderer's final direction decides: 1 turns back, 2 forward, and 65 or 66
	 * animate without calling a turn; without animations resolveTurnAction decides.
	 */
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
				decorator.handleFavoriteClick(e.getX() - 40.0F, longY - 15.0F);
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

					if (settings.isAnimationEnabled()) {
						if (settings.getPageAnimation() == 0) {
							animDirection = pageRenderer.getFinalDirection();
							if (animDirection == 1) {
								flag = turnToPrevPage();
							} else if (animDirection == 2) {
								flag = turnToNextPage();
							} else if (animDirection == 65 || animDirection == 66) {
								flag = true;
							}

							if (flag && !isAnimating) {
								isFlipping = true;
								startPageFlip(animDirection);
							}
						} else {

							animDirection = pageRenderer.getFinalDirection();
							if (animDirection == 1) {
								flag = turnToPrevPage();
							} else if (animDirection == 2) {
								flag = turnToNextPage();
							} else if (animDirection == 65 || animDirection == 66) {
								flag = true;
							}

							if (flag && !isAnimating) {
								isFlipping = true;
								startPageSlide(animDirection);
							}
						}
					} else {
						// clickAction is both input and result, so each release's decision becomes
						// the next one's strategy.
						clickAction = resolveTurnAction(x,
								lastPoint.x, clickAction);
						switch (clickAction) {
						case 1:
							turnToPrevPage();
							break;
						case 2:
							turnToNextPage();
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
    private static final int INDEX_START = 0;
    
    Handler pageHandler = null;
    
    private BookReader backupChapter = null;

    private String cachedText;

    /**
     * Decides a tap turn: 1 (ACTION_SWIPE) back, 2 forward, 0 none. delta is toX - fromX;
     * handleTouchUp passes the release x as fromX and the down x as toX. Strategies 1 and 2 (the
     * previous decision) first test a swipe of width/24 or DEFAULT_PADDING, then which half fromX
     * is in; strategy 0 tests the padding swipe, then toX's thirds. A width of 1080 makes width/24
     * 45 px.
     */
    public int resolveTurnAction(float fromX, float toX, int strategy) {
        int width = getWidth();
        float delta = toX - fromX;

        if (strategy == 1 && delta < -width / 24)
            return ACTION_SWIPE;
        if ((strategy == 1 && delta > LayoutPadding.DEFAULT_PADDING)
                || (strategy == 2 && delta > width / 24))
            return 2;
        if (strategy == 2 && delta < -LayoutPadding.DEFAULT_PADDING)
            return ACTION_SWIPE;
        if (strategy == 1) {
            // Always-turn-next makes the left half turn forward too.
            if (fromX < width / 2)
                return ReadSettings.getInstance().isAlwaysTurnNext() ? 2 : ACTION_SWIPE;
            if (fromX > width / 2)
                return 2;
        }
        if (strategy == 2) {
            if (fromX < width / 2)
                return ReadSettings.getInstance().isAlwaysTurnNext() ? 2 : ACTION_SWIPE;
            if (fromX > width / 2)
                return 2;
        }
        if (delta < -LayoutPadding.DEFAULT_PADDING)
            return ACTION_SWIPE;
        if (delta > LayoutPadding.DEFAULT_PADDING)
            return 2;
        if (toX < width / 3)
            return ReadSettings.getInstance().isAlwaysTurnNext() ? 2 : ACTION_SWIPE;
        if (toX > width * 2 / 3)
            return 2;
        return INDEX_START;
    }

    /**
     * Returns the text of a cached paragraph longer than 20 characters, failing that of any
     * non-empty one, else null. The break leaves only the paragraph loop, so a later page with
     * such a paragraph replaces the text found on an earlier one.
     */
    public String getPreviewText() {
        String text = null;
        if (settings.getTurnMode() == 0) {
            for (int i = 0; i < pageCache.size(); i++) {
                TextPage page = pageCache.get(i);
                if (page != null && page.getParagraphs() != null && page.getParagraphs().size() > 0) {
                    for (int j = 0; j < page.getParagraphs().size(); j++) {
                        TxtParagraph paragraph = page.getParagraphs().get(j);
                        StringBuffer sb = paragraph.getText();
                        if (sb != null && sb.length() > 20) {
                            text = sb.toString();
                            break;
                        }
                    }
                }
            }
            if (null == text) {
                for (int i = 0; i < pageCache.size(); i++) {
                    TextPage page = pageCache.get(i);
                    if (page != null && page.getParagraphs() != null && page.getParagraphs().size() > 0) {
                        for (int j = 0; j < page.getParagraphs().size(); j++) {
                            TxtParagraph paragraph = page.getParagraphs().get(j);
                            StringBuffer sb = paragraph.getText();
                            if (sb != null && sb.length() > 0) {
                                text = sb.toString();
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i <= 4; i++) {
                TextPage page = pageCache.get(i);
                if (page != null && page.getParagraphs() != null && page.getParagraphs().size() > 0) {
                    for (int j = 0; j < page.getParagraphs().size(); j++) {
                        TxtParagraph paragraph = page.getParagraphs().get(j);
                        StringBuffer sb = paragraph.getText();
                        if (sb != null && sb.length() > 20) {
                            text = sb.toString();
                            break;
                        }
                    }
                }
            }
            if (null == text) {
                for (int i = 0; i <= 4; i++) {
                    TextPage page = pageCache.get(i);
                    if (page != null && page.getParagraphs() != null && page.getParagraphs().size() > 0) {
                        for (int j = 0; j < page.getParagraphs().size(); j++) {
                            TxtParagraph paragraph = page.getParagraphs().get(j);
                            StringBuffer sb = paragraph.getText();
                            if (sb != null && sb.length() > 0) {
                                text = sb.toString();
                                break;
                            }
                        }
                    }
                }
            }
        }
        return text;
    }

    public PageHistory getTextStyle() {
        return pageHistory;
    }

    public void setAction(boolean actionEnabled) {
        this.actionEnabled = actionEnabled;
    }

    /**
     * Hiding also clears fallbackMode and hintVisible.
     */
    public void setHEshow(boolean hEshow) {
        this.hEshow = hEshow;
        if (!hEshow) {
            this.fallbackMode = false;
            this.hintVisible = false;
        }
    }

    public void setWaiting(boolean drawn) {
        this.drawn = drawn;
    }

    public boolean isWaiting() {
        return drawn;
    }

    /**
     * The next computeLayoutSize makes a new PageController.
     */
    public void resetPaginator() {
        this.controller = null;
    }
    
    /**
     * Page mode turn animation step: the Scroller's current point goes to the renderer (flip or
     * slide) and a redraw is posted. In the view modes set by enterAnimMode, crossing a third of
     * the final x sends pageHandler 1 (MODE_SINGLE) or 5 (MODE_ANIM) once and moves to
     * SCROLL_DONE. When the Scroller finishes or reaches its end point, the turn flags are
     * cleared.
     */
    @Override
    public void computeScroll() {
        if (settings.getTurnMode() == 1 && settings.isAnimationEnabled()) {
            if (settings.getPageAnimation() == 0) {
                if (scroller.computeScrollOffset()) {
                    int x = scroller.getCurrX();
                    int y = scroller.getCurrY();
                    pageRenderer.scrollTo(x, y, false);
                    postInvalidate();

                    if (x <= scroller.getFinalX() / 3
                            && currentViewMode == MODE_SINGLE) {
                        if (pageHandler != null) {
                            pageHandler.sendEmptyMessage(1);
                        }
                        currentViewMode = SCROLL_DONE;
                    } else if (x >= scroller.getFinalX() / 3
                            && currentViewMode == MODE_ANIM) {
                        if (pageHandler != null) {
                            pageHandler.sendEmptyMessage(5);
                        }
                        currentViewMode = SCROLL_DONE;
                    }

                    boolean shouldStop = scroller.isFinished();
                    if (x == scroller.getFinalX() && y == scroller.getFinalY()) {
                        scroller.abortAnimation();
                        shouldStop = true;
                    }

                    if (shouldStop) {
                        animCancelled = false;
                        isFlipping = false;
                        pageRenderer.setAnimating(false);
                    }
                }
            } else {
                if (scroller.computeScrollOffset()) {
                    int x = scroller.getCurrX();
                    int y = scroller.getCurrY();
                    pageRenderer.moveTo((float) x, (float) y);
                    postInvalidate();

                    if (x <= scroller.getFinalX() / 3
                            && currentViewMode == MODE_SINGLE) {
                        if (pageHandler != null) {
                            pageHandler.sendEmptyMessage(1);
                        }
                        currentViewMode = SCROLL_DONE;
                    } else if (x >= scroller.getFinalX() / 3
                            && currentViewMode == MODE_ANIM) {
                        if (pageHandler != null) {
                            pageHandler.sendEmptyMessage(5);
                        }
                        currentViewMode = SCROLL_DONE;
                    }

                    boolean shouldStop = scroller.isFinished();
                    if (x == scroller.getFinalX() && y == scroller.getFinalY()) {
                        scroller.abortAnimation();
                        shouldStop = true;
                    }

                    if (shouldStop) {
                        animCancelled = false;
                        isFlipping = false;
                        pageRenderer.setAnimating(false);
                    }
                }
            }
        }
    }

    public void startPrevLoader(int nextIndex, Handler handler) {
        SyncLayoutThread t = new SyncLayoutThread(this, nextIndex);
        t.start();
    }
    
    /**
     * Builds the page before slot nextIndex synchronously unless a load runs; isLoading keeps a
     * second layout out meanwhile.
     */
    public void onFlipTo(int nextIndex) {
        if (!isLoading) {
            isLoading = true;
            buildPrevPage(nextIndex);
            isLoading = false;
        }
    }

    /**
     * 排版上一页
     */
    final void buildPrevPage(int nextIndex) {
        // Fills slot nextIndex - 1 with the text before slot nextIndex (buildPrevPage(2) fills
        // slot 1), reading the reader backwards. Nothing happens when the start is already laid
        // out, the slot is empty, the following slot is locked, or slot nextIndex starts at the
        // very beginning.
        if (canScrollPrev || pageCache == null)
            return;

        TextPage p = null;
        LinkedList<TxtParagraph> pargraphs = new LinkedList<TxtParagraph>();
        float remindRoom = -lineSpacing;
        float paragraphMargin = ReadSettings.getInstance().getParagraphSpacing();
        int alignment = 0, newLines;
        long offset;
        TxtParagraph newParagraph;

        TextPage     current  = pageCache.get(nextIndex);
        if (current == null)
            return;
        
        TextPage n = pageCache.get(nextIndex + 1);
        if (n != null && n.locked) 
            return;
        
        TxtParagraph tp = null;
        try {
            tp = current.getParagraphs().getFirst();
        } catch (NullPointerException e) {
            e.printStackTrace();
            return;
        }

        offset          = tp.getCharOffset();
        if (offset == 0 && tp.getCurrentLine() == 0) {
            return;
        }
        try {
            pargraphs.clear();
            p = PagePool.getInstance().obtain();
            if (p == null) {
                p = new TextPage(pageWidth, computeContentTop(), pageHeight);
            } else {
                p.layoutPage(pageWidth, computeContentTop(), pageHeight);
            }
        } catch (Exception e) {
            if (p != null) {
                p.recycle();
            }
            Logger.e(e);
            return;
        }
        
        // lineCount starts with the lines of the first paragraph shown on earlier pages; with
        // save-one-line and a page at the top edge it gets one more, for the repeated line.
        int lineCount = tp.getCurrentLine();
        if (DEBUG) {
            Log.e("startDrawHPrev", " lineCount = " + lineCount);
        }

        int cpPixelNew;
        if (settings.isSaveOneLine() && !tp.isEndOfChapter()
                && current.getPageTop() < 0.1) {
            lineCount += 1;
            cpPixelNew = 2;
        } else {
            cpPixelNew = 1;
        }
        // 找到上一段的第一行开始
        if (lineCount != 0) {
            newParagraph = new TxtParagraph(tp);
            if (newParagraph != null && chapterTag != null) {
                newParagraph.findSearchHits(chapterTag);
            }
            newParagraph.setCurrentLine(newParagraph.getCurrentLine());
            pargraphs.addFirst(newParagraph);
            newParagraph.setCurrentLine(INDEX_START);
        }

        // The note style of the first paragraph seeds the backward reads.
        if (tp != null && tp.getLineCount() != INDEX_START) {
            alignment = tp.getNoteStyle();
        }
        // 如果currentLine不为0，则说明是上一段还未显示完整
        if (lineCount > 0) {
            remindRoom += paragraphMargin;
        }

        // 计算当前页已经排完的高度
        float pagePixed = remindRoom + (fontSize + lineSpacing) * lineCount;

        // 开始排上一页满足条件的段落
        boolean isBroken = false; // 是否破段
        int newLineOffset = 0;

        while (true) {
            // Stops before another line and paragraph gap would pass the page height, at the text
            // start, or once the start is laid out.
            if (pagePixed + fontSize + lineSpacing + paragraphMargin > pageHeight || canScrollPrev || offset == 0) {
                break;
            }

            try {
                // Seek to the current paragraph start. Then step back until the position falls
                // before offset, so the next create() reads the paragraph that comes before it.
                reader.seek(offset, true);
                reader.previousLine();
                // 重新更新Offset，从正确的段落处开始Build
                while (reader.getPosition() >= offset) {
                    reader.previousLine();
                }
                
                TxtParagraph paragraph = TxtParagraph.fromReader(
                        reader, controller, settings, reader.getName(), bookFilePath, alignment, offset);
                if (paragraph != null) {
                    if (paragraph.getLineCount() != 0) {
                        alignment = paragraph.getNoteStyle();
                    }
                    
                    // Blank paragraphs in a row count once; getPageCount, when not 0, replaces the
                    // paragraph's line count and marks that a paragraph is broken.
                    if(!(pargraphs.size() != 0 &&
                            TextPage.isBlankLine(paragraph) && TextPage.isBlankLine(pargraphs.getFirst()))) {
                        newLines = paragraph.getLineCount();
                        if (newLines != 0) {
                            pagePixed += (fontSize + lineSpacing) * newLines + paragraphMargin;
                        }

                        lineCount += newLines;
                    } else {
                        newLines = 0;
                    }

                    newLineOffset = paragraph.getPageCount(fontSize, reader.getName());
                    if (newLineOffset != 0) {
                        isBroken = true;
                        lineCount += newLineOffset - newLines;
                        pagePixed += (newLineOffset - newLines)
                                * (fontSize + lineSpacing);
                    }

                    pargraphs.addFirst(paragraph);

                    offset = paragraph.getCharOffset();
                    if (chapterTag != null) {
                        paragraph.findSearchHits(chapterTag);
                    }
                }
            } catch (Exception e) {
                if (p != null) {
                    p.recycle();
                }
                Logger.e(e);
                return;
            }
        }

        if (lineCount == INDEX_START && offset == 0) {
            if (p != null) {
                p.recycle();
            }
            return;
        }

        currentY = fontSize;
        // 处理页首或段落首行可能会显示不完整的问题，多增加段落前后的留白，并使文字能够贴着上下边界
        if (pagePixed > pageHeight) {
            if (!pargraphs.isEmpty()) {
                tp = pargraphs.getFirst();
                if (tp != null) {
                    if (!tp.isEndOfChapter()) {
                        if ((pagePixed - pageHeight) % (fontSize + lineSpacing) == INDEX_START) {
                            pargraphs.getFirst().setCurrentLine((int) ((pagePixed - pageHeight) / (fontSize + lineSpacing)));
                        } else {
                            pargraphs.getFirst().setCurrentLine((int) ((pagePixed - pageHeight) / (fontSize + lineSpacing)) + 1);
                        }
                    } else {
                        if(lineCount - newLineOffset >= cpPixelNew) {
                            pargraphs.removeFirst();
                            offset = pargraphs.getFirst().getCharOffset();
                            currentY = fontSize + pageHeight
                                    - (lineCount - newLineOffset)
                                    * (fontSize + lineSpacing);
                        }
                        pargraphs.getFirst().setCurrentLine(INDEX_START);
                    } 
                }
            }
        } else if (pagePixed + fontSize + lineSpacing + paragraphMargin < pageHeight) {
            // 文字能够贴着底部
            if (isBroken) {
                // Room is left: currentY pushes the text down so it ends at the bottom; page 1000,
                // text 700 and font 40 give 40 + 1000 - 700 - 1 = 339.
                currentY = pageHeight - pagePixed - 1.0F;
            } else {
                currentY = fontSize + pageHeight - pagePixed - 1.0F;
            }
        }
        boolean isFirstLayout = true;
        while (pargraphs.size() != 0) {
            p.setVersion(reader.getPosition());
            
            if (isFirstLayout) {
                p.setFirstLayout(isFirstLayout);
                isFirstLayout = false;
            }

            // Paragraphs that would start below the page are dropped.
            if (currentY <= pageHeight) {
                currentY = p.layoutParagraphFrom(pargraphs.getFirst(), currentY,paint, true);
                p.addParagraph(pargraphs.getFirst());
            }
            pargraphs.remove();
        }

        synchronized (PageController.class) {
            if (pageCache == null) {
                p.recycle();
                return;
            }
            // Only a page with text takes the slot; an empty one is recycled.
            if(p.getParagraphs().size() > 0)
                pageCache.put(p, nextIndex - 1);
            else {
                p.recycle();
                return;
            }
        }

        if (DEBUG) {
            Log.e("startDrawHPrev", "pageBitmap-drawhelper-content = " + p.getRenderer().describe());
        }
        tp = p.getParagraphs().getFirst();
        if (offset == 0 && (tp == null || tp.getCurrentLine() == INDEX_START)) {
            p.clearParagraphs();
            fillPage(p);
            canScrollPrev = true;
            isLoading = false;
        } else {
            canScrollPrev = false;
        }
    }

    /**
     * Synchronous buildNextPage, kept out while a load runs; requestDrawNext does the same for
     * drawNextPage.
     */
    public void requestNextPage(int nextIndex) {
        if(!isLoading) {
            isLoading = true;
            buildNextPage(nextIndex);
            isLoading = false;
        }
    }

    public void requestDrawNext(int nextIndex) {
        if(!isLoading) {
            isLoading = true;
            drawNextPage(nextIndex);
            isLoading = false;
        }
    }

    /**
     * Runs on a SyncPaginateThread with nextIndex and handler.
     */
    final void dispatchFlip(int nextIndex, Handler handler) {
        SyncPaginateThread nt = new SyncPaginateThread(this, nextIndex, handler);
        nt.start();
    }

    // 从章节开头排版首页，章节在本页结束时返回true
    private boolean fillPage(TextPage current) {
        // The page gets version 0, the reader goes to 0, and the title header is laid out before
        // paragraphs are added until pageHeight. At the text end endReached is set, and the page
        // is recycled unless the reader stands at the file end. A seek or layout error recycles
        // the page and returns false.
        current.setVersion(0L);
        try {
            reader.seek(0L, true);
        } catch (IOException e) {
            if (current != null) {
                current.recycle();
            }
            Logger.e(e);
            return false;
        }

        float currentLineOffset = measureParagraph(current, reader, chapterTitle);
        int alignment = 0;
        TxtParagraph tp = null;

        try {
            while (true) {
                if (tp != null && tp.getLineCount() != INDEX_START) {
                    alignment = tp.getNoteAlignment();
                }
                tp = TxtParagraph.fromReader(reader, controller, settings, 
                        reader.getName(), bookFilePath, alignment, -1L);
                // 加载到章节结尾
                if (tp == null) {
                    endReached = true;
                    drawEnabled = true;
                    if(pageCache != null) {
                        if(current != null && reader.getPosition() != reader.getLength()) {
                            current.recycle();
                            current = null;
                        }
                        isLoading = false;
                    }
                    return true;
                }
                
                if (chapterTag != null) {
                    tp.findSearchHits(chapterTag);
                }
                // 对当前段落进行排版
                currentLineOffset = current.layoutParagraph(tp, currentLineOffset, paint);
                current.addParagraph(tp);
                // 该页已经排满，停止排版
                if (currentLineOffset >= pageHeight) {
                    float remindRoom = (currentLineOffset - fontSize - lineSpacing) - viewHeight;
                    break;
                }
            }

        } catch (Exception e) {
            if(current != null) {
                current.recycle();
            }
            Logger.e(e);
            return false;
        }

        return false;
    }
    
    /**
     * Fills slot nextIndex + 1 from backupChapter, the next chapter's reader set by
     * setNextChaptLoad. At its start (position 0, at most one line to skip) the page gets the
     * header, version 0 and locked = true, which turnToNextPage, turnToPrevPage and buildPrevPage
     * treat as a stop. Otherwise a copy of the slot's last paragraph, when it was cut, is laid out
     * first, with save-one-line as in buildNextPage.
     */
    private void drawNextPage(int nextIndex) {
        if (pageCache == null) {
            return;
        }

        TextPage     current = pageCache.get(nextIndex);
        if (endReached || current == null) {
            return;
        }

        TextPage p = null;
        int alignment = 0;
        float currentLineOffset = fontSize;

        TxtParagraph tpCurrent = current.getParagraphs().getLast();
        if(tpCurrent == null) {
            Log.e("TextDraw", "startDrawHNext tp null");
            return;
        }

        boolean isDraw;
        boolean isFirstLayout;
        int targetIndex;
        try {
            p = PagePool.getInstance().obtain();
            if (p == null) {
                p = new TextPage(pageWidth, computeContentTop(), pageHeight);
            } else {
                p.layoutPage(pageWidth, computeContentTop(), pageHeight);
            }
            
            // canScrollPrev is taken from the next chapter's reader.
            canScrollPrev = ((IndexedBookReader) backupChapter).hasPrevious() && loadCount == 0;
            isFirstLayout = true;
            try {
                if (backupChapter.getPosition() == 0 && loadCount <= 1) {
                    currentLineOffset = measureParagraph(p, backupChapter, chapterTitle);
                    isFirstLayout = false;
                    p.locked = true;
                    p.setVersion(0L);
                    isDraw = true;
                } else {
                    p.setVersion(backupChapter.getPosition());
                    isFirstLayout = false;
                    
                    if (tpCurrent != null && tpCurrent.getLineCursor() != -1) {
                        int lineOffset = tpCurrent.getLineCursor();
                        if (settings.isSaveOneLine() && lineOffset > 0
                                && !tpCurrent.isEndOfChapter()) {
                            lineOffset--;
                        } else if (settings.isSaveOneLine()
                                && !tpCurrent.isEndOfChapter()) {
                            lineOffset = tpCurrent.getLineCount() - 1;
                        }
                        TxtParagraph tp = new TxtParagraph(tpCurrent);
                        tp.setCurrentLine(lineOffset);
                        backupChapter.seek(tpCurrent.getByteOffset(), true);
                        currentLineOffset = p.layoutParagraph(tp, currentLineOffset,paint);
                        p.addParagraph(tp);
                        if (currentLineOffset >= pageHeight) {
                            isDraw = false;
                        } else {
                            isDraw = true;
                        }
                    } else {
                        isDraw = true;
                    }
                }
            } catch (Exception e) {
                Logger.e(e);
                isDraw = true;
            }
            targetIndex = nextIndex + 1;
        } catch (Exception e) {
            if (p != null) {
                p.recycle();
            }
            Logger.e(e);
            return;
        }

        while (isDraw) {
            try {
                TxtParagraph tp = TxtParagraph.fromReader(backupChapter, controller, settings,
                        backupChapter.getName(), bookFilePath, alignment, -1L);

                if (tp != null && tp.getLineCount() != INDEX_START) {
                    alignment = tp.getNoteAlignment();
                }

                // End of the next chapter's text: endReached is set, and the page is kept when it
                // has paragraphs.
                if (tp == null) {
                    endReached = true;
                    drawEnabled = true;
                    if(pageCache != null) {
                        p.setRenderFlag(true);
                        if(p.getParagraphs().size() > 0)
                            pageCache.put(p, targetIndex);
                        else if(p != null) {
                            p.recycle();
                            p = null;
                        }
                        isLoading = false;
                    }
                    return;
                }
                
                if (chapterTag != null) {
                    tp.findSearchHits(chapterTag);
                }

                if (isFirstLayout) {
                    p.setFirstLayout(isFirstLayout);
                    isFirstLayout = false;
                } else if (tp.getLineCursor() != -1) {
                    int lineOffset = tp.getLineCursor();
                    if (settings.isSaveOneLine() && lineOffset > 0
                            && !tp.isEndOfChapter()) {
                        lineOffset--;
                    } else if (settings.isSaveOneLine()
                            && !tp.isEndOfChapter()) {
                        lineOffset = tp.getLineCount() - 1;
                    }
                    backupChapter.seek(tp.getByteOffset(), true);
                }
                currentLineOffset = p.layoutParagraph(tp, currentLineOffset,paint);
                p.addParagraph(tp);

                // 该页已经排满，停止排版
                if (currentLineOffset >= pageHeight) {
                    float remindRoom = (currentLineOffset - fontSize - lineSpacing)
                            - viewHeight;
                    break;
                }
            } catch (Exception e) {
                if(p != null) {
                    p.recycle();
                }
                Logger.e(e);
                return;
            }
        }

        // A page with paragraphs takes the slot; a page is also kept when isDraw is false, and is
        // recycled otherwise.
        if (pageCache != null) {
            if (p.getParagraphs().size() > 0) {
                pageCache.put(p, targetIndex);
                return;
            }
            if (!isDraw) {
                pageCache.put(p, targetIndex);
                return;
            }
            if (p != null) {
                p.recycle();
                return;
            }
        }
        return;
    }

    final TextPage buildNextPage(int nextIndex) {
        TextPage result = null;
        TxtParagraph tp = null;

        if (pageCache == null) {
            return null;
        }

        TextPage current = pageCache.get(nextIndex);
        if (endReached || current == null) {
            return null;
        }
        
        float  currentLineOffset;
        boolean needCopy = true;
        int alignment = 0, lineOffset = -1;

        try {
            result = PagePool.getInstance().obtain();
            if (result == null) {
                result = new TextPage(pageWidth, computeContentTop(), pageHeight);
            } else {
                result.layoutPage(pageWidth, computeContentTop(), pageHeight);
            }
            
            // canScrollPrev is cleared whenever a next page is built.
            canScrollPrev = false;
            TxtParagraph last = current.getParagraphs().getLast();
            if (last == null) {
                Log.e("TextDraw", "startDrawHNext tp null");
                return null;
            }

            if (last.getLineCount() != INDEX_START) {
                alignment = last.getNoteAlignment();
            }
            
            if (last.getLineCursor() != -1) {
                lineOffset = last.getLineCursor();
                if (settings.isSaveOneLine() && lineOffset > 0
                        && !last.isEndOfChapter()) {
                    lineOffset--;
                }
            } else if (settings.isSaveOneLine() && !last.isEndOfChapter()) {
                lineOffset = last.getLineCount() - 1;
            }
            reader.seek(last.getByteOffset(), true);

            if (lineOffset >= INDEX_START) {
                tp = new TxtParagraph(last);
                tp.setCurrentLine(lineOffset);
            } else {
                tp = null;
            }
            
            result.setVersion(reader.getPosition());
        } catch (Exception e) {
            if(result != null) {
                result.recycle();
            }
            Logger.e(e);
            return null;
        }

        int targetIndex = nextIndex + 1;
        currentLineOffset = fontSize;
        try {
            while (true) {
                if (tp == null || !needCopy) {
                    tp = TxtParagraph.fromReader(reader, controller, settings, 
                            reader.getName(), bookFilePath, alignment, -1L);
                }
                    
                if (tp != null && tp.getLineCount() != INDEX_START) {
                    alignment = tp.getNoteAlignment();
                }

                // End of text: endReached is set; the page takes the slot if it has paragraphs,
                // otherwise it is recycled and null is returned.
                if (tp == null) {
                    endReached = true;
                    drawEnabled = true;
                    if(pageCache != null) {
                        result.setRenderFlag(true);
                        if(result.getParagraphs().size() > 0)
                            pageCache.put(result, targetIndex);
                        else if(result != null) {
                            result.recycle();
                            result = null;
                        }
                        isLoading = false;
                    }
                    return result;
                }
                
                if (chapterTag != null) {
                    tp.findSearchHits(chapterTag);
                }

                if (needCopy) {
                    result.setFirstLayout(needCopy);
                    needCopy = false;
                }

                // 对当前段落进行排版
                currentLineOffset = result.layoutParagraph(tp, currentLineOffset,paint);
                result.addParagraph(tp);

                // 该页已经排满，停止排版
                if (currentLineOffset >= pageHeight) {
                    break;
                }
            }
        } catch (Exception e) {
            if(result != null) {
                result.recycle();
            }
            Logger.e(e);
            return null;
        }
        float remindRoom = (currentLineOffset - fontSize - lineSpacing) - viewHeight;

        if (pageCache != null) {
            if (result.getParagraphs().size() > 0)
               pageCache.put(result, targetIndex);
            else if (result != null) {
               result.recycle();
               result = null;
            }
        }
        return result;
    }// 当前章节Id

    private String volumeId;
    /**
     * 当前章节Index
     */
    private int notesId;
    private FavoriteRange curNoteBean = null;

    private boolean isDirty = false;

    private boolean hintDragging = false;

    private boolean fallbackDragging = false;
    private ArrayList<TextPage> pageList = null;

    /**
     * Flips fallbackMode and tells uiHandler 5 when it turns on, -5 when off; toggleSearchShow
     * does the same for hintVisible with 1 and -1.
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
     * Page mode: inside slot 2's text, from its top to its last line, the page's isWithinHeader(y)
     * decides. Scroll mode: y is turned into a scroll position (its direction chosen by the sign
     * of scrollOffset), and the page there, or the previous one when it is empty, answers
     * isWithinHeader(y).
     */
    public boolean isPointOnText(float y) {
        boolean isPoint = false;
        if (pageCache == null) {
            return false;
        }

        if (settings.getTurnMode() == 1) {
            TextPage tp = pageCache.get(2);
            if (tp != null) {
                if (y >= tp.getPageTop() && y <= tp.getLastLineY()) {// 判断是否在文字的上下边界内
                    isPoint = tp.isWithinHeader(y);
                }
            }
        } else {
            if (pageCache.size() == 0)
                return false;
            PagePosition pp;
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
     * Moves up one line at a time from scrollOffset (or the decorator's end y when negative) until
     * the text at the left margin is at or before the note's start, or y passes above 0; returns
     * that y.
     */
    public float seekNoteBackward(FavoriteRange currentNote, float scrollOffset) {
        if (scrollOffset < 0) {
            scrollOffset = getCurrentOffset();
        }

        float Y = decorator.yToOffset(scrollOffset);
        long charOffset = decorator.charOffsetAt(leftMargin + 1,
                leftMargin + 1, scrollOffset, scrollOffset);
        if (currentNote != null) {
            while (Y >= 0 && charOffset > currentNote.getStart()) {
                Y -= fontSize + lineSpacing;

                charOffset = decorator.charOffsetAt(leftMargin + 1,
                        leftMargin + 1, Y, Y);
            }
        }

        return Y;
    }

    /**
     * Moves down one line at a time from the decorator's end y until the text at the left margin
     * reaches the note's end, or y passes viewHeight; returns the top of that line.
     */
    public float seekNoteForward(FavoriteRange currentNote) {
        float Y = decorator.yToOffset(decorator.getEndY());
        long charOffset = decorator.charOffsetAt(leftMargin + 1,
                leftMargin + 1, Y, Y);

        int screenBottom = viewHeight;
        if (currentNote != null) {
            while (Y <= screenBottom && charOffset < currentNote.getEnd()) {
                Y += fontSize + lineSpacing;
                charOffset = decorator.charOffsetAt(leftMargin + 1,
                        leftMargin + 1, Y, Y);
            }
        }
        return Y - fontSize;
    }

    public float getCurrentOffset() {
        return decorator.getEndY();
    }

    /**
     * 获取当前显示页码
     */
    public int getCurrentPageIndex() {
        // Scroll mode: the page at the scroll position, clamped to the last; page mode: always 2.
        int pageIdx = 0;
        if (settings.getTurnMode() == 0) {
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
        // The cached list is cleared first, so a failed query or no rows leaves none. Columns 0,
        // 17, 18, 19 and 20 give the note id, start, end, type and text; the cursor closes in
        // finally.
        ApplicationInit.setCachedItems(null);
        BookDataStore db = BookDatabase.getInstance();
        Cursor cursor = null;
        try {
            // The notes are kept under the book's path (local books have no book id) or its book
            // id: the path goes first, the caller's book id last, with both chapter ids.
            cursor = db.queryNotes(this.bookPath, this.chapterId, volumeId,
                    chapterId, bookId);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    ArrayList<FavoriteRange> notelist = new ArrayList<FavoriteRange>();
                    cursor.moveToFirst();
                    for (int i = 0; i < cursor.getCount(); i++) {
                        FavoriteRange fjb = new FavoriteRange();
                        fjb.setNoteId(cursor.getInt(0));
                        fjb.setStart(cursor.getLong(17));
                        fjb.setEnd(cursor.getLong(18));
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
     * Text of the note at a tapped point. Page mode asks slot 2, and errors give an empty string;
     * scroll mode turns y into a scroll position and returns the page's paragraph text at x, or
     * null without a page.
     */
    private String getTextAt(float x, float y) {
        String noteText = "";
        if (settings.getTurnMode() == 1) {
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

    /**
     * y is made relative to the page by subtracting both the View top padding and the
     * LayoutPadding top.
     */
    private String getTextAtPage(float x, float y) {
        if (pageCache == null) {
            return "";
        }

        TextPage tp = pageCache.get(2);

        if (tp != null) {
            y = y - (getPaddingTop() + LayoutPadding.getPadding().top);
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

    /**
     * 获得对应页的结束偏移值
     */
    public long getPageEndPos() {
        long pageStartPos = 0;

        // Page mode returns getFirstPageStartPos(); scroll mode returns the file position of the
        // line at the scroll position, or of the last line of the previous page's last paragraph
        // when the page there is empty; 0 without pages.
        if (settings.getTurnMode() == 1) {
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
                TxtParagraph t = page.getParagraphs().getLast();
                pageStartPos = t.getLineStartPosition(t.getLineCount() - 1);
            } else {
                TextPage.PageLocation paragraphPosition = pageCache.get(pageIdx)
                        .hitTest(position.offset, settings.getLineSpacing(),
                                fontSize + lineSpacing);
                TxtParagraph temp = pageCache.get(pageIdx).getParagraphs()
                        .get(paragraphPosition.paragraphIndex);

                pageStartPos = temp.getLineStartPosition(paragraphPosition.charOffset);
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

        if (settings.getTurnMode() == 1) {
            TextPage tp = pageCache.get(2);
            if (tp != null) {
                TxtParagraph t = tp.getParagraphs().getFirst();
                pageStartPos = t.getLineStartPosition(0);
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
                TxtParagraph t = page.getParagraphs().getLast();
                pageStartPos = t.getLineStartPosition(0);
            } else {
                TextPage.PageLocation paragraphPosition = pageCache.get(pageIdx)
                        .hitTest(position.offset, settings.getLineSpacing(),
                                fontSize + lineSpacing);
                TxtParagraph temp = pageCache.get(pageIdx).getParagraphs()
                        .get(paragraphPosition.paragraphIndex);

                pageStartPos = temp.getLineStartPosition(0);
            }
        }
        return pageStartPos;
    }

    /**
     * The start, within its paragraph, of the top line shown: the lineIndex open() takes to come
     * back to getPageStartPos(). In page mode that of the first paragraph of the page shown, in
     * scroll mode that of the line at the scroll position; 0 without pages.
     */
    public int getPageLineIndex() {
        if (pageCache == null) {
            return 0;
        }
        if (settings.getTurnMode() == 1) {
            TextPage tp = pageCache.get(2);
            if (tp == null || tp.getParagraphs().size() == 0) {
                return 0;
            }
            return tp.getParagraphs().getFirst().getCurrentLineStart();
        }
        if (pageCache.size() == 0) {
            return 0;
        }
        PagePosition position = findPosition(scrollOffset, false);
        TextPage tp = pageCache.get(position.pageIndex);
        if (tp == null || tp.getParagraphs().size() == 0) {
            return 0;
        }
        return tp.hitTest(position.offset, settings.getLineSpacing(), fontSize + lineSpacing).charOffset;
    }

    /**
     * File position of the first shown line of slot 2's first paragraph; 0 when there is none.
     */
    public long getFirstPageStartPos() {
        long pageStartPos = 0;

        if (pageCache == null) {
            return pageStartPos;
        }
        TextPage tp = pageCache.get(2);
        if (tp != null && tp.getParagraphs() != null
                && tp.getParagraphs().size() > 0) {
            TxtParagraph temp = tp.getParagraphs().getFirst();
            pageStartPos = temp.getLineStartPosition(temp.getCurrentLine());
        }

        return pageStartPos;
    }

    /**
     * Page mode delegates to getSecondPageStartPos; scroll mode gives the file position of the
     * line after the one at the scroll position.
     */
    public long getNextPageStartPos() {
        long pageStartPos = 0;

        if (settings.getTurnMode() == 1) {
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
                TxtParagraph t = page.getParagraphs().getLast();
                pageStartPos = t.getLineStartPosition(t.getLineCount() - 1);
            } else {
                TextPage.PageLocation paragraphPosition = pageCache.get(pageIdx)
                        .hitTest(position.offset, settings.getLineSpacing(),
                                fontSize + lineSpacing);
                TxtParagraph temp = pageCache.get(pageIdx).getParagraphs()
                        .get(paragraphPosition.paragraphIndex);

                // 如果是所在段落的最后一行，直接返回当前段落的偏移量，如果不是，则返回当前位置下段的偏移量
                if (temp.isEndOfChapter()) {
                    pageStartPos = temp.getByteOffset();
                } else if (paragraphPosition.charOffset + 1 < temp
                        .getLineCount()) {
                    pageStartPos = temp
                            .getLineStartPosition(paragraphPosition.charOffset + 1);
                } else {
                    pageStartPos = temp.getByteOffset();
                }
            }
        }
        return pageStartPos;
    }

    /**
     * File position of slot 2's second shown line: the next line of the first paragraph, else the
     * first shown line of the second paragraph; an end-of-chapter first paragraph gives its byte
     * offset, and 0 is returned otherwise.
     */
    public long getSecondPageStartPos() {
        long pageStartPos = 0;
        if (pageCache == null) {
            return pageStartPos;
        }
        TextPage tp = pageCache.get(2);
        if (tp != null) {
            TxtParagraph temp = tp.getParagraphs().getFirst();

            if (temp.isEndOfChapter()) {
                pageStartPos = temp.getByteOffset();
                return pageStartPos;
            } else {
                if (temp.getLineCount() - temp.getCurrentLine() > 1) {
                    pageStartPos = temp.getLineStartPosition(temp.getCurrentLine() + 1);
                    return pageStartPos;
                } else {
                    if (tp.getParagraphs().size() > 1) {
                        temp = tp.getParagraphs().get(1);
                        pageStartPos = temp.getLineStartPosition(temp.getCurrentLine());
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
     * Starts the Scroller from the renderer's touch point over the distance the renderer gives for
     * the direction (the side distance for 65 and 66); computeScroll then animates. The redraw
     * request matches the calling thread.
     */
    private void startPageFlip(int direction) {
        Logger.debug(direction);
        try {
            if (pageRenderer == null)
                return;

            flinging = false;
            animating = false;
            PointF p = pageRenderer.getTouchPoint();
            pageRenderer.setAlpha(255);
            pageRenderer.setAnimating(true);
            int duration = pageRenderer.getFlipDuration(direction);
            if (direction == 65 || direction == 66) {
                Point t = pageRenderer.getSideDistance(direction);
                scroller.startScroll((int) p.x, (int) p.y, t.x, t.y, duration);
            } else {
                if (direction == 1 || direction == 2) {
                    Point t = pageRenderer.getFlipDistance(direction);
                    scroller.startScroll((int) p.x, (int) p.y, t.x, t.y,
                            duration);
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
     * As startPageFlip, but y is held at 0 so only x moves.
     */
    private void startPageSlide(int direction) {
        Logger.debug(direction);
        try {
            if (pageRenderer == null)
                return;

            flinging = false;
            animating = false;
            PointF p = pageRenderer.getTouchPoint();
            pageRenderer.setAlpha(255);
            pageRenderer.setAnimating(true);
            int duration = pageRenderer.getFlipDuration(direction);
            if (direction == 65 || direction == 66) {
                Point t = pageRenderer.getSideDistance(direction);
                scroller.startScroll((int) p.x, 0, t.x, 0, duration);
            } else {
                if (direction == 1 || direction == 2) {
                    Point t = pageRenderer.getSlideDistance(direction);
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
        // setPercentInvalidate makes the next onDraw notify drawFinishHandler.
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

            if (pageRenderer != null) {
                pageRenderer.setAnimating(false);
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
        // Clears a turn that is still marked though the Scroller has finished; page mode only.
        boolean isNotIdle = settings.getTurnMode() == 1 && scroller.isFinished()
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
        // Input is idle when no menu, settings panel, open overlay, jump, selection or note drag
        // is active.
        return !isMenuOpen && !isBuilding
                && !hEshow && !isPaused && !isDecorationVisible()
                && !isHorizontalDrag && !isSwipeDragging;
    }

    /**
     * 把已经分页好的页面回收，以便重新加载
     */
    public void recycleAllPages() {
        // Pages go back to PagePool, CacheManager is cleared and the cache emptied; pageCache must
        // not be null here.
        if (settings.getTurnMode() == 0) {
            if (pageCache.size() != 0) {
                for (int i = 0; i < pageCache.size(); i++) {
                    if (pageCache.get(i) != null)
                        PagePool.getInstance().release(pageCache.get(i));
                }
            }
        } else {
            for (int i = 0; i <= 4; i++) {
                TextPage tp = pageCache.get(i);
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
     * Back key handling; every path returns true. With checkOnly false, the first open state
     * closes and returns; with checkOnly true, the checks all run in turn. When nothing was open,
     * a forward page turn runs, animated when animations are on and the activity reports
     * isEnable().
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
                if (settings.isAnimationEnabled() && ((BaseActivity) context).isEnable()) {
                    if (settings.getPageAnimation() == 0) {
                        prepareFlip(2);
                        if (turnToNextPage()) {
                            isFlipping = true;
                            startPageFlip(2);
                        }
                    } else {
                        prepareSlide(2);
                        if (turnToNextPage()) {
                            isFlipping = true;
                            startPageSlide(2);
                        }
                    }
                } else {
                    isAnimating = true;
                    turnToNextPage();
                    isAnimating = false;
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }

        return true;
    }

    /** the height of a page's text area in pixels, -1 before the first layout */
    public float getPageHeight() {
        return pageHeight;
    }

    /** auto page and auto scroll (AutoPageThread) start from rest: a running scroll, fling or turn stops */
    public void prepareAutoScroll() {
        abortScroll();
    }

    /**
     * A step of auto scroll, from its thread: the scrolled text moves on by dy pixels on the view's
     * thread, laying out the text ahead as a turn's scroll does. False at the end of the book.
     */
    public boolean slideBy(final int dy) {
        return runStep(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pageLoader.scrollPage(dy) && !isAtLastPage();
            }
        });
    }

    /** a step of auto page in scroll mode: the text moves on by a page's height */
    public boolean flipVertical() {
        return slideBy(pageHeight);
    }

    /**
     * A step of auto page, from its thread: the next page is turned on the view's thread, with the
     * turn animation set (animate) or at once. False at the end of the book.
     */
    public boolean flipNext(final boolean animate) {
        return runStep(new Callable<Boolean>() {
            @Override
            public Boolean call() throws IOException {
                if (animate && settings.isAnimationEnabled() && ((BaseActivity) context).isEnable()) {
                    boolean flip = settings.getPageAnimation() == 0;
                    if (flip) {
                        prepareFlip(2);
                    } else {
                        prepareSlide(2);
                    }
                    boolean flipped = turnToNextPage();
                    if (flipped) {
                        isFlipping = true;
                        if (flip) {
                            startPageFlip(2);
                        } else {
                            startPageSlide(2);
                        }
                    }
                    return flipped;
                }
                isAnimating = true;
                boolean turned = turnToNextPage();
                isAnimating = false;
                return turned;
            }
        });
    }

    /** runs a step of auto paging on the view's thread and waits for it (false if it fails or the view no longer runs) */
    private boolean runStep(Callable<Boolean> step) {
        // On the main thread the step runs inline before get(); from another thread it is posted
        // to the view and waited for up to 5 s, and a timeout or error gives false.
        FutureTask<Boolean> task = new FutureTask<Boolean>(step);
        if (AppHelper.isMainThread()) {
            task.run();
        } else {
            post(task);
        }
        try {
            return task.get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            Logger.e(e);
            return false;
        }
    }

    /** the view mode: MODE_NORMAL, MODE_SINGLE or MODE_ANIM while a turn runs, SCROLL_DONE after it */
    public int getDrawState() {
        return currentViewMode;
    }

    /** whether the text scrolls (turn mode 0) instead of turning pages */
    public boolean isScrollMode() {
        return settings.getTurnMode() == 0;
    }

    /** ends the wait for more text (no next chapter came): the view loads nothing more */
    public void stopLoading() {
        isLoading = false;
        postInvalidate();
    }

    /** a page turn can be animated now: pages turn (not scroll) and no turn or layout is running */
    public boolean canAnimate() {
        return isPageMode() && !isFlipping && !isLoading && !pageTurning;
    }

    /** turns a page for the reader's chapter loads: 1 the next, 2 the previous */
    public void turnPage(int direction) {
        try {
            if (direction == 2) {
                turnToPrevPage();
            } else {
                turnToNextPage();
            }
        } catch (IOException e) {
            Logger.e(e);
        }
    }

    public boolean isPageMode() {
        // Turn animations are possible only in page mode with animations on and no animation view
        // mode running.
        return currentViewMode == MODE_NORMAL
                && settings.getTurnMode() == 1
                && settings.isAnimationEnabled();
    }

    /**
     * 进入翻页动画模式
     * 
     * @param id
     */
    public void enterAnimMode(int id) {
        // Sets up a turn animation without a finger: nextPage is slot 0's page (its paragraphs
        // cleared) or a pooled one, and currentPage is slot 2's page or a pooled empty one; pooled
        // pages are kept in pageList for releaseAllPages. The renderer's start, touch and end
        // points are set to the direction's start point, and MODE_SINGLE (id 2) or MODE_ANIM is
        // set before the flip starts; onTouchEvent ignores touches while the view mode is not
        // MODE_NORMAL.
        if (pageList == null) {
            pageList = new ArrayList<TextPage>();
        }
        // 设定翻页预缓存页面
        if (pageCache.get(0) != null) {
            nextPage = pageCache.get(0);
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
        currentPage = pageCache.get(2);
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

        abortScroll();
        isAnimating = false;
        if (pageRenderer != null) {
            PointF t = pageRenderer.getFlipStartPoint(id);
            pageRenderer.setFlipStart(t.x, t.y, false);
            animDirection = id;
            pageRenderer.setDirection(animDirection);
            pageRenderer.setFlipTouch(t.x, t.y, false);
            pageRenderer.setFlipEnd(t.x, t.y, false);
        }

        if (id == 2) {
            currentViewMode = MODE_SINGLE;
        } else {
            currentViewMode = MODE_ANIM;
        }
        startPageFlip(id);
    }

    public boolean onTapNext() {
        // Closes the first open state, or else turns to the previous page, animated when turn
        // animations are on.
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
                        .isAnimationEnabled();
                if (isAnimEnable) {
                    if (settings.getPageAnimation() == 0) {
                        prepareFlip(1);
                        if (turnToPrevPage()) {
                            isFlipping = true;
                            startPageFlip(1);
                        }
                    } else {
                        prepareSlide(1);
                        if (turnToPrevPage()) {
                            isFlipping = true;
                            startPageSlide(1);
                        }
                    }
                } else {
                    isAnimating = true;
                    turnToPrevPage();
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
        // Any running turn stops and the renderer's start and touch points are set to the
        // direction's start point; updatePages then picks currentPage and nextPage for the
        // direction before the end point is set.
        abortScroll();
        isAnimating = false;
        PointF t = pageRenderer.getFlipStartPoint(direction);
        pageRenderer.setFlipStart(t.x, t.y, false);
        animDirection = direction;
        pageRenderer.setDirection(animDirection);
        pageRenderer.setFlipTouch(t.x, t.y, false);

        updatePages();
        pageRenderer.setFlipEnd(t.x, t.y, false);
    }

    public void prepareSlide(int direction) {
        // prepareFlip's counterpart for slide turns.
        abortScroll();
        isAnimating = false;
        PointF t = pageRenderer.getFlipStartPoint(direction);
        pageRenderer.setSlideStart(t.x, t.y);
        animDirection = direction;
        pageRenderer.setDirection(animDirection);
        pageRenderer.setSlideTouch(t.x, t.y);

        updatePages();
        pageRenderer.setSlideEnd(t.x, t.y);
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
        // autoTurn and isDirty back the listen-settings shown and hidden flags that onTouchEvent
        // and onLongPress read.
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
        // Releases the decorator's bitmaps and the animation pages, then destroys the shared
        // PagePool.
        this.decorator.releaseBitmaps();
        releaseAllPages();
        PagePool.getInstance().destroy();
        System.gc();
    }

    public boolean isEmptyPage() {
        boolean isEmpty = false;
        // Page mode checks only that slot 2 exists.
        if (ReadSettings.getInstance().getTurnMode() == 0) {
            isEmpty = pageCache == null || pageCache.size() == 0;
        } else {
            isEmpty = pageCache.get(2) == null;
        }
        return isEmpty;
    }

	private static final int PAGE_SLOT_NEXT = 3;
	Handler progressHandler = null;

	/**
	 * True when the cached pages hold fewer than 10 characters in paragraphs that are not
	 * prebuilt: two paragraphs of 4 characters give 8, so true.
	 */
	public boolean isTextTooShort(){
		int charCount=0;
		boolean flag=false;
		if (pageCache!=null) {
			if (settings.getTurnMode()==1) {
				for (int a = 0; a <= 4; a++) {
					TextPage textpage=pageCache.get(a);
					if (textpage!=null) {
						LinkedList<TxtParagraph> ls= textpage.getParagraphs();
						if (ls!=null) {
							int size = ls.size();
							for (int j=0;j<size;j++) {
								if(!ls.get(j).isPrebuilt())charCount+=ls.get(j).getText().length();
							}
						}
					}
				}
			}else{
				for (int i = 0; i < pageCache.size(); i++) {
					TextPage textpage=pageCache.get(i);
					if (textpage!=null) {
						LinkedList<TxtParagraph> ls= textpage.getParagraphs();
						if (ls!=null) {
							int size = ls.size();
							for (int j=0;j<size;j++) {
								if(!ls.get(j).isPrebuilt())charCount+=ls.get(j).getText().length();
							}
						}
					}
				}
			}
		}
		if (charCount<10) {
			flag=true;
		}
		return flag;
	}
	/**
	 * Clears the renderer of every cached page and the renderers held by PagePool.
	 */
	public void clearPageCaches(){
		if (pageCache!=null) {
			if (settings.getTurnMode()==1) {
				for (int a = 0; a <= 4; a++) {
					TextPage textpage=pageCache.get(a);
					if (textpage!=null) {
						textpage.getRenderer().clear();
					}
				}
			}else{
				for (int i = 0; i < pageCache.size(); i++) {
					TextPage textpage=pageCache.get(i);
					if (textpage!=null) {
						textpage.getRenderer().clear();
					}
				}
			}
		}
		PagePool.getInstance().clearRenderers();
	}
	
	public final boolean isSelecting() {
		return decorator.isSelecting();
	}

	public float getSelectionY(float y) {
		return decorator.yToOffset(y);
	}

	public long getSelectionRange(float x1, float y1, float x2, float y2) {
		return decorator.charOffsetAt(x1, x2, y1, y2);
	}

	/**
	 * Keeps the next chapter's reader for drawNextPage, marks the preload, and loads notes with
	 * pageCount and pageTitle as setBookNotes's chapterId and bookId.
	 */
	public void setNextChaptLoad(BookReader chapterReader,String bookId, String bookUrl, int pageCount, String pageTitle) {
		this.backupChapter = chapterReader;
		this.isLongPress = true;
		setBookNotes(pageCount, pageTitle);
	}

	public void setPreLoadFinish(boolean succ) {
		this.isLongPress = succ;
	}
	/**
	 * Switches to the next chapter: the old reader closes, and pageTitle and pageCount are kept as
	 * content and notesId, which a backward page mode turn passes to setBookNotes.
	 */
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
	public void setIsDrawableCache(boolean isLoading) {
		this.hasPendingBlocks = isLoading;
	}

	private boolean hasPendingBlocks = false;

	public void setPageDrawHelper(ArrayList<TextBlock> contentList) {
		this.noteList = contentList;
	}
	public void setHistoryHandler(Handler idleHandler) {
		this.idleHandler = idleHandler;
	}
	public void setPaging(boolean isFlipping) {
		this.isFlipping = isFlipping;
	}
	public boolean isEndOfContent(){
		// Scroll mode: no pages. Page mode: slot 3 missing, empty or locked.
		boolean a=false;
		if (settings.getTurnMode()!=1 && (pageCache==null||pageCache.size()==0)) {
			a=true;
		}else if (settings.getTurnMode()==1) {
			TextPage tp=pageCache.get(PAGE_SLOT_NEXT);
			if (!(tp!=null&&tp.getParagraphs()!=null&&tp.getParagraphs().size()>0)||tp.locked) {
				a=true;
			}
		}
		 return a;
	}

	/**
	 * Carries out a turn. In scroll mode it posts itself repeatedly, moving the text one step each
	 * time until the distance to the computed target is covered; in page mode start() rotates the
	 * slots and builds the new neighbour at once.
	 */
	private class PageLoader implements Runnable {
		private static final int MAX_STEP = 5;
		private static final int UNIT_STEP = 1;
		int target = Integer.MAX_VALUE;
		private int distance;
		private int travelled;
		private int step;
		int direction;

		/**
		 * Computes the value start() keeps in clickZone. dry (forward) looks one view height below
		 * the scroll position, otherwise one above, and save-one-line keeps one line of overlap.
		 * Moving back within the first view height, it is -scrollOffset when the start is laid
		 * out, else the raw position; otherwise the position is aligned to the line it falls in,
		 * or pageHeight is used beyond the cache.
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
				if (settings.isSaveOneLine()) {
					if (dry)
						tff = tff + (fontSize + lineSpacing);
					else
						tff = tff - (fontSize + lineSpacing);
				}
				if (!dry && viewHeight >= -scrollOffset) {
					if (canScrollPrev) {
						dTotal = (int) (-scrollOffset);
					} else {
						dTotal = (int) tff;
					}
				} else {
						PagePosition pp = findPosition(tff, false);
						if (pp.pageIndex >= pageCache.size()) {
							dTotal = pageHeight;
						} else {
							dTotal = (int) (tff - (pageCache.get(pp.pageIndex).findLineTop(pp.offset, settings.getLineSpacing(), fontSize + lineSpacing, fontSize) - pp.offset * 1.0f));
						}
				}
			} else {
				Logger.e("error ");
			}
			return dTotal;
		}

		/**
		 * Starts a turn in direction dir (1 forward, -1 back) unless handleOverscroll stops it.
		 * While a fling, load or animation runs, it sleeps once for 100 ms on the calling thread
		 * before going on.
		 */
		private void start(int dir) {
			if ((dir == -1 && handleOverscroll(-PageLoader.MAX_STEP, true)) || (dir == 1 && handleOverscroll(PageLoader.MAX_STEP, true))) {
				return;
			}
			direction = dir;
			int c = 0;
			while ((TextDraw.this.isFlinging || isLoading || animCancelled) && c < 1) {
				c++;
				try {
					Thread.sleep(100);
				} catch (Exception e) {
					Logger.e(e);
				}
			}

			// Scroll mode: clickZone holds the aligned value and target the distance to it from
			// scrollOffset.
			if (settings.getTurnMode() == 0) {
				isFlinging = true;
				if (direction == 1) {
					clickZone = computeTarget(true);
					target = clickZone - (int) scrollOffset;
				} else {
					clickZone = computeTarget(false);
					target = clickZone - (int) scrollOffset;
				}

			}

			isFlipping = true;
			removeCallbacks(this);

			switch (settings.getTurnMode()) {
			case 0:
			{
				distance = -target;
				// With animations the distance is covered in steps of a fifth, or in one step when
				// a fifth is 0: 1600 px gives five steps of 320. Without animations, the step is
				// the distance less direction.
				if (settings.isAnimationEnabled()) {
					if (settings.getPageAnimation() == 0) {
						step = distance / PageLoader.MAX_STEP;
						if (step == 0) {
							step = distance;
						}
					} else {
						step = distance / PageLoader.MAX_STEP;
						if (step == 0) {
							step = distance;
						}
					}
				} else {
					step = distance / UNIT_STEP - direction;
				}
				travelled = 0;
				post(this);
			}
			break;
			case 1:
			{
				// Page mode: slot rotation under pageLock2. With turn animations the renderer's
				// turn result decides: 1 moves back (notes of notesId and content reloaded,
				// shiftPagesDown, slot 0 built, a locked slot 4 released), 2 moves forward
				// (shiftPagesUp, slot 4 built from slot 3), and the method returns without
				// clearing the turn flags. Without animations lastTouchZone decides the same way
				// and the flags are cleared.
				lastTouchZone = dir;
					synchronized (pageLock2) {
						if (pageRenderer != null && settings != null && settings.isAnimationEnabled() && !TextDraw.this.isAnimating) {
							int next = pageRenderer.getTurnResult();
							if (next == 1) {
								isLongPress = true;
								isLongPress = false;
								setBookNotes(notesId, content);
								shiftPagesDown();
								onFlipTo(1);
								TextPage current = pageCache.get(4);
								if (current != null) {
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
			// Moves the scrolled text by step2 (positive forward) and loads as it nears an end;
			// progressHandler hears of steps over 4 px. hasNote is set when a forward step pins
			// the text at the last cached page, and further forward steps then do nothing until a
			// backward step clears it.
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

					// Past the second last page startPrevLoader2 runs, unless a load is already
					// running.
					if ((int) (scrollOffset) <= -heightOfPages(pageCache.size() - 2) && isLoading == false) {
						startPrevLoader2(2, null);
					}
					if (getCurrentPageIndex() == pageCache.size() - 1) {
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
					if (scrollOffset >= -pageCache.getFirst().getPageTop()
							&& canScrollPrev) {
						scrollOffset = -pageCache.getFirst().getPageTop();
						isFlipping = false;
						return true;
					}

					TextDraw.this.scrollOffset -= step2;

					// Within the first two pages startNextLoader runs, unless the start is laid
					// out or a load is running.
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
			// One step per run, the last one trimmed to land exactly: distance 1603 in steps of
			// 320 ends with a step of 3. After the last step, a running turn sets scrollOffset to
			// clickZone, loaders run for the new position, and scrollHandler gets 1.
			long beging = System.currentTimeMillis();
			if (Math.abs(travelled) < Math.abs(distance)) {
				if (Math.abs(travelled + step) > Math.abs(distance)) {
					step = distance - travelled;
				}
				scrollPage(step);
				travelled += step;
				if (step != 0) {
					post(this);
				}
				long end = System.currentTimeMillis();
				Log.e("page run:", "post:" + (end - beging));
			} else {
				// The target is not applied when the text end has been read and the position lies
				// past the cache.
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
				// In simple mode drawEnabled is cleared at the end of the turn.
				if (ActivityStack.isSimpleMode()) {
					drawEnabled = false;
				}
				stopScroll();
				scrollHandler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Scroll mode fling: Scroller.fling produces positions from a start of 0 (forward) or
	 * Integer.MAX_VALUE (back), and every 50 ms the change since the last tick scrolls the text. A
	 * tick without movement ends the fling, starting the loaders for the side it went to.
	 */
	private class FlingTask implements Runnable {
		private boolean firstTick = true;
		private int lastY;
		int direction;

		/**
		 * vY > 0 flings forward: y rises from 0, so dY = lastY - y is negative and scrollBy(-dY)
		 * moves the text forward.
		 */
		public void fling(int vY) {
			if (vY != 0) {
				direction = (vY <= 0 ? -1 : 1);
				removeCallbacks(this);
				lastY = (vY < 0 ? Integer.MAX_VALUE : 0);
				scroller.fling(0, lastY, 0, vY, 0, 0, 0, Integer.MAX_VALUE);
				post(this);
				firstTick = true;
			}
		}

		@Override
		public void run() {
			// stopScroll clears isFlinging, which ends the chain of posts.
			if (isFlinging == false) {
				return;
			}

			scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			// On the first tick the Scroller may not have moved yet; y is shifted by one so that
			// tick moves and the fling goes on.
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
				// An end reached stops the fling because nothing is posted again.
				if (!handleOverscroll(-dY, false)) {
					scrollBy((float) -dY);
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
