package com.tormelin.bookread.text.textpanel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Scroller;
import com.tormelin.bookread.text.PageHistory;
import com.tormelin.bookread.text.block.TextBlock;
import com.tormelin.bookread.text.readfile.TxtParagraph;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.reader.BookReader;
import com.tormelin.changdulib.reader.IndexedBookReader;
import com.tormelin.common.LayoutPadding;
import com.tormelin.common.PageRenderer;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.favorite.data.FavoriteRange;
import com.tormelin.listen.SpeechSegment;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.color.FontRepository;
import com.tormelin.util.DensityUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class TextDraw extends View implements GestureDetector.OnGestureListener {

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
    public static int bottomHeight = PageMetrics.getBottomHeight();
    public static int MODE_NORMAL = 0;
    public static int MODE_SINGLE = 1;
    public static int MODE_ANIM = 2;
    public static int SCROLL_DONE = 3;
    public static int FONT_SIZE_SMALL = 25;
    public static int FONT_SIZE_LARGE = 34;
    private static boolean DEBUG = false;
    public static ReentrantLock pageLock = new ReentrantLock(); // 分页锁
    public static int topMargin = DensityUtil.dipToPx((float) ReadSettings.getInstance().getTopMargin()); // 上边距
    public static int leftMargin = DensityUtil.dipToPx((float) ReadSettings.getInstance().getLeftMargin()); // 左边距
    public static int rightMargin = DensityUtil.dipToPx((float) ReadSettings.getInstance().getRightMargin()); // 右边距
    public static int bottomMargin = DensityUtil.dipToPx((float) ReadSettings.getInstance().getBottomMargin()); // 下边距
    public static final int MARGIN_8DP = DensityUtil.dipToPx(8.0F);
    int fontSize;
    int lineSpacing;
    int charSpacing;
    private boolean endReached;
    private String readerName;
    private PageRenderer pageRenderer;
    private volatile TextPage currentPage;
    private volatile TextPage nextPage;
    private boolean animating;
    private boolean isPaging;
    private boolean isMenuOpen;
    private boolean hasNote;
    private boolean hasAdBar;
    private int animDirection;
    private Rect contentRect;
    private Rect highlightRect;
    private boolean isAnimating;
    private boolean flinging;
    private String chapterTitle;
    private String chapterTitle2;
    final byte[] drawLock = new byte[0];
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int loadCount = 0;
    private float lastScrollOffset = 0.0F;
    BookReader reader = null;
    float scrollOffset = 0.0F;// 当前页面的滚动偏移量
    int pageWidth = -1;
    int viewHeight = -1;
    boolean drawEnabled = true;
    private Handler drawFinishHandler = null;
    Handler refreshHandler = null;
    private Handler callbackHandler = null;
    private Handler adjustScrollHandler = null;
    int pendingPageIndex = -1;
    PageList<TextPage> pageCache = new PageList<>(5);
    private PageController controller = null;
    private boolean canScrollPrev = false;
    private boolean isRunning = false;
    private String chapterTag = null;
    private ReadState readState = new ReadState();
    private PageLoader pageLoader = new PageLoader();
    private boolean isFlinging = false;
    volatile boolean isLoading = false;
    private boolean actionEnabled = true;
    private boolean drawn = false;
    boolean needRelayout = false;
    private boolean headerShown = false;
    private int clickZone = 0;
    private boolean isFlipping = false;
    Context context = null;
    private int lastTouchZone = 0;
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
    private float highlightLeft = 0.0F;
    private float highlightTop = 0.0F;
    private float endX = 0.0F;
    private float endY = 0.0F;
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
    Handler drawHandler = new DrawMessageHandler(this);
    Handler loadHandler = new LoadMessageHandler(this);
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
    private PageDecorator pageDecorator;
    private PageTurner pageTurner;

    public TextDraw(Context context, String bookPath, String bookName, String chapterName, int chapterIndex,
            String chapterPath, String bookId, int fixedWidth, int fixedHeight) {
        super(context);
        gestureDetector = new GestureDetector(context, this);
        gestureDetector.setIsLongpressEnabled(true);
        setLongClickable(true);
        this.context = context;
        scroller = new Scroller(getContext());
        this.bookPath = bookPath;
        this.bookName = bookName;
        this.chapterName = chapterName;
        this.chapterIndex = chapterIndex;
        this.chapterPath = chapterPath;
        this.bookId = bookId;
        resetHighlight();
        layoutEnabled = true;
        pageDecorator = new PageDecorator(context);
        this.fixedWidth = fixedWidth;
        this.fixedHeight = fixedHeight;
        bottomHeight = (int) ReadState.getInstance().getBottomHeight();
        pageTurner = new PageTurner(turnCallback);
        initTextPaint();
    }

    public void setReader(BookReader reader, String bookPath, String bookName, String chapterName, int chapterIndex,
            String chapterPath, String bookId, int fixedWidth, int fixedHeight) {
        this.reader = reader;
        this.bookPath = bookPath;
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
     * Positions the reader at the requested place, then resets the page cache and the line count
     * the pager starts from. On any failure while seeking, the reader is set to null and nothing
     * further happens, so later calls see no reader.
     */
    public void open(long offset, int lineIndex, int position)
            throws FileNotFoundException, UnsupportedEncodingException {
        // 单页模式
        if (settings.getViewMode() == 1) {
            int widthPixels;
            // A fixedWidth or fixedHeight of -1 means "use the display metrics"; any other value
            // overrides them.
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
            // Outside full screen the status bar takes part of the display, so the page renderer
            // gets only the remaining height.
            if (!settings.isFullScreen()) {
                heightPixels -= StatusBarHelper.getStatusBarHeight((Activity) context);
            }
            // The renderer is created once and resized afterwards, so a reopen keeps the same
            // instance.
            if (pageRenderer == null) {
                pageRenderer = new PageRenderer(widthPixels, heightPixels);
            } else {
                pageRenderer.resize(widthPixels, heightPixels);
            }
        }
        // A nonzero lastTouchZone means the view was scrolled; it is scrolled back to the origin
        // and the zone cleared before new content is laid out.
        if (lastTouchZone != 0) {
            scrollTo(0, 0);
            lastTouchZone = 0;
        }
        if (reader != null && reader.getFile() != null) {
            long lineStart;
            try {
                readerName = reader.getName();
                if (position == 0) {
                    // Offset -1 with no position means "resume near the current reader position".
                    // The reader backs up 60 bytes without decoding, so the page starts a little
                    // before where reading stopped. At or below 60 it seeks to 0 with decoding.
                    if (offset == -1L) {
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
                    // With an explicit position, the reader seeks there, aligns to a line start
                    // and steps back one line, unless it is already at line 0, so the target line
                    // is not the very first one shown. If stepping back overshoots past the
                    // position, the reader is aligned again.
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
                // The shared read state records the byte position actually reached, which can
                // differ from the one requested.
                ReadState.getInstance().setOffset(reader.getPosition());
            } catch (Exception e) {
                Logger.logError(e);
                reader = null;
                return;
            }
            // Cached pages are recycled only after seeking succeeds; a failed seek returns earlier
            // and leaves the old pages in place.
            recycleAllPages();
            try {
                // loadCount is the number of lines before the start point. It must match the
                // branch chosen above: the 60-byte backoff is counted from the line start, an
                // explicit position from lineStart, and otherwise the caller's lineIndex is used.
                // The cast assumes the reader is an IndexedBookReader.
                if (offset == -1L && reader.getPosition() > 60L) {
                    loadCount = ((IndexedBookReader) reader).countLines(reader.getLineStart(),
                            reader.getPosition() - 60L);
                } else if (position == 0) {
                    loadCount = lineIndex;
                } else {
                    loadCount = ((IndexedBookReader) reader).countLines(lineStart, position);
                }
            } catch (IOException e) {
                Logger.logError();
            }
            endReached = false;
            initTextPaint();
        }
    }

    /**
     * Rebuilds the text paint from the current settings and resets the scroll offset to 0, keeping
     * the old offset in lastScrollOffset.
     */
    private void initTextPaint() {
        lastScrollOffset = scrollOffset;
        lineSpacing = settings.getLineSpacing();
        charSpacing = settings.getCharSpacing();
        scrollOffset = 0.0F;
        // Font size in pixels is scaledDensity × (level + 12), rounded. For example, density 3.0
        // and level 4 give 3.0 × 16 + 0.5 = 48.5, which is 48 px.
        fontSize = Float.valueOf(
                getContext().getResources().getDisplayMetrics().scaledDensity * (settings.getTextSizeLevel() + 12) + 0.5F)
                .intValue();
        scrollOffset = 0.0F;
        paint.setTextSize(fontSize);
        paint.setSubpixelText(true);
        paint.setStrokeWidth(1.0F);
        paint.setColor(settings.getTextColor());
        paint.setTypeface(FontRepository.getTypeface(settings.getFontName()));
    }

    /**
     * Same positioning logic as open, but applied to preloadReader. It does not recycle pages or
     * rebuild the paint. It shares loadCount and endReached with the main reader, so calling it
     * changes what open set. On a seek failure preloadReader becomes null, so a later call would
     * throw on the null check.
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
                Logger.logError(e);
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
                Logger.logError();
            }
            endReached = false;
        }
    }

    @Override
    public int getPaddingTop() {
        return settings.getViewMode() == 1 ? 0 : topMargin;
    }

    public boolean hasSelection() {
        return canScrollPrev;
    }

    /**
     * Returns how far the current scroll position lies past the top of the line it falls in.
     * locateHighlight subtracts this so that the text starts on a line boundary. If the page
     * lookup hits a null, it returns 0.
     */
    public float getScrollOffset() {
        float offset;
        try {
            PagePosition position = findPosition(scrollOffset, true);
            offset = pageCache.get(position.pageIndex).findLineTop(position.offset, settings.getParagraphSpacing(),
                    fontSize + lineSpacing, fontSize) - position.offset;
        } catch (NullPointerException e) {
            Logger.logError(e);
            offset = 0.0F;
        }
        return offset;
    }

    /**
     * Returns the y position of the last fully visible line in scroll mode, or -1 when there are
     * no pages or the computation fails.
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
                // At a paragraph end, the probe is moved up by the paragraph spacing so that it
                // does not fall into the gap between paragraphs.
                if (pageCache.get(pageIndex).isAtParagraphEnd((scrollOffset - lineSpacing + totalHeight) * -1.0F,
                        settings.getParagraphSpacing(), fontSize + lineSpacing)) {
                    lastLineOffset -= settings.getParagraphSpacing();
                }
                lastLineY = pageCache.get(pageIndex).findLineTop((lastLineOffset + totalHeight) * -1.0F,
                        settings.getParagraphSpacing(), fontSize + lineSpacing, fontSize) + totalHeight + scrollOffset;
                // With line spacing of 3 or less, the line y is pushed down by 4 − spacing, plus 2
                // more for fonts of 50 px or larger. For example, spacing 1 adds 3 px.
                if (lineSpacing <= 3) {
                    lastLineY += (float) (4 - lineSpacing);
                    if (fontSize >= 50) {
                        lastLineY += 2.0F;
                    }
                }
                // 行太靠上时取上一行
                if (lastLineY < fontSize * 3 / 4) {
                    float previousLineOffset = lastLineOffset - settings.getParagraphSpacing();
                    lastLineY = pageCache.get(pageIndex).findLineTop((previousLineOffset + totalHeight) * -1.0F,
                            settings.getParagraphSpacing(), fontSize + lineSpacing, fontSize) + totalHeight
                            + scrollOffset;
                }
                return lastLineY;
            }
            lastLineY = -1.0F;
        } catch (Exception e) {
            Logger.logWarning(e);
            lastLineY = -1.0F;
        }
        return lastLineY;
    }

    public int getLineHeight() {
        return fontSize + lineSpacing;
    }

    /**
     * -1 in every coordinate means "no highlight"; isHighlightReady checks for all four.
     */
    public void resetHighlight() {
        highlightLeft = -1.0F;
        highlightTop = -1.0F;
        endX = -1.0F;
        endY = -1.0F;
        highlightOffset = -1;
    }

    public boolean isHighlightReady() {
        return canLayout() && highlightLeft != -1.0F && highlightTop != -1.0F && endX != -1.0F && endY != -1.0F;
    }

    public float getOffsetY() {
        return scrollOffset;
    }

    /**
     * 是否可以重新布局
     */
    public boolean canLayout() {
        return !isFlipping && !isFlinging && !animating;
    }

    /**
     * The highlight counts as visible only when touchY lies below the bottom of the view, past
     * height plus top padding.
     */
    public boolean isHighlightVisible() {
        return isHighlightReady() && touchY >= viewHeight + getPaddingTop();
    }

    /**
     * Finds the paragraph whose getCharOffset equals chapterId and sets the highlight box around
     * the sentence that contains charOffset. It returns false while a page turn or fling is
     * running, when the request matches the current one, or when no paragraph matches.
     */
    public boolean locateHighlight(long chapterId, int charOffset) {
        if (canLayout() && (highlightOffset != charOffset || highlightChapter != chapterId)) {
            // In scroll mode the view snaps to a line boundary first, so the computed y values
            // line up with whole lines.
            if (canScrollPrev && settings.getViewMode() == 0) {
                scrollOffset -= getScrollOffset();
            }
            highlightOffset = charOffset;
            highlightChapter = chapterId;
            long lastOffset = -1L;
            TextPage page = null;
            int start;
            int end;
            float topOffset;
            if (settings.getViewMode() == 0) {
                end = pageCache.size();
                topOffset = scrollOffset;
                start = 0;
            } else {// 单页模式 从中间页开始
                // Single-page mode keeps five slots with the current page in slot 2. The search
                // covers slots 2 to 4 and measures from the top padding.
                topOffset = LayoutPadding.getInstance().top + getPaddingTop();
                start = 2;
                end = 5;
            }
            for (; start < end; start++) {
                if (pageCache != null) {
                    if (settings.getViewMode() == 0) {
                        page = pageCache.get(start);
                    } else {
                        page = pageCache.getSlot(start);
                    }
                }
                // A page that is missing or has no renderer ends the search; later pages are not
                // examined.
                if (page == null || !page.hasRenderer()) {
                    break;
                }
                int paraCount = page.getParagraphs().size();
                for (int j = 0; j < paraCount; j++) {
                    TxtParagraph para = (TxtParagraph) page.getParagraphs().get(j);
                    // Consecutive paragraph pieces with the same char offset are checked only
                    // once. Resetting to -1 when getLineCursor is 0 allows a paragraph that starts
                    // fresh to be checked again.
                    if (lastOffset != para.getCharOffset()) {
                        lastOffset = para.getCharOffset();
                        if (para.getLineCursor() == 0) {
                            lastOffset = -1L;
                        }
                        if (para.getCharOffset() == chapterId) {
                            // An offset beyond the paragraph text means the request refers to
                            // other content, so it is rejected rather than highlighted.
                            if (charOffset > para.getText().length()) {
                                Logger.logError();
                                return false;
                            }
                            if (settings.getViewMode() == 0) {
                                topOffset = heightOfPages(start) + topOffset;
                            }
                            int[] range = para.splitAtSentence(charOffset);
                            highlightLeft = para.getFirstCharX(range[0]);
                            highlightTop = page.lineYForPosition(chapterId, para.findLineIndex(range[0]),
                                    settings.getParagraphSpacing(), fontSize + lineSpacing) + topOffset;
                            touchY = page.lineYForPosition(chapterId, para.findLineIndex(charOffset),
                                    settings.getParagraphSpacing(), fontSize + lineSpacing) + topOffset;
                            // A match on a later slot lies off screen. touchY is placed just past
                            // the view bottom so that isHighlightVisible reports it.
                            if (settings.getViewMode() == 1 && start > 2) {
                                touchY = viewHeight + getPaddingTop() + 1;
                            }
                            // The end x is taken from the character after the range. If that
                            // position is missing (-1) or wraps to an earlier x, the width of the
                            // last character is measured instead, capped at the page width.
                            endX = para.getFirstCharX(range[1] + 1);
                            if (endX == -1.0F || endX < para.getFirstCharX(range[1])) {
                                endX = para.getFirstCharX(range[1])
                                        + paint.measureText("" + para.getText().charAt(range[1]));
                                if (endX >= pageWidth) {
                                    endX = pageWidth;
                                }
                            }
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
     * In single-page mode only the middle slot (2) decides emptiness; in scroll mode any cached
     * page counts.
     */
    public boolean isContentEmpty() {
        return pageCache == null || settings.getViewMode() != 1 && pageCache.size() == 0
                || settings.getViewMode() == 1 && (pageCache.getSlot(2) == null
                        || pageCache.getSlot(2).getParagraphs() == null
                        || pageCache.getSlot(2).getParagraphs().size() == 0);
    }

    // 收集当前位置之后的文字，每次最多256个字符
    public boolean collectText(SpeechSegment segment) {
        if (segment != null && pageCache != null && (settings.getViewMode() == 1 || pageCache.size() != 0)) {
            long chapterId;
            int startPage;
            int charOffset;
            if (!segment.hasText()) {
                if (settings.getViewMode() == 0) {
                    // Probing 1 px above the scroll offset places the hit test on the top visible
                    // line.
                    PagePosition position = findPosition(scrollOffset - 1.0F, true);
                    startPage = position.pageIndex;
                    TextPage.PageLocation pageLocation = pageCache.get(startPage).hitTest(position.offset,
                            settings.getParagraphSpacing(), fontSize + lineSpacing);
                    TxtParagraph para = (TxtParagraph) pageCache.get(startPage).getParagraphs()
                            .get(pageLocation.paragraphIndex);
                    chapterId = para.getCharOffset();
                    charOffset = para.getLineStart(pageLocation.lineIndex);
                } else {// 单页模式
                    chapterId = ((TxtParagraph) pageCache.getSlot(2).getParagraphs().get(0)).getCharOffset();
                    charOffset = ((TxtParagraph) pageCache.getSlot(2).getParagraphs().get(0)).getCurrentCharOffset();
                    startPage = 0;
                }
            } else {
                chapterId = segment.getParagraphOffset();
                charOffset = segment.getEndOffset();
                segment.clear();
                startPage = 0;
            }
            int total = 0;
            long lastOffset = 0L;
            int lastIndex = 0;
            boolean finished = false;
            int max;
            if (settings.getViewMode() == 0) {
                max = pageCache.size();
            } else {// 单页模式 从中间页开始
                max = 5;
                // Single-page mode always scans slots 2 to 4, whatever start page was chosen
                // above.
                startPage = 2;
            }
            for (int i = startPage; !finished && i < max; i++) {
                TextPage page;
                if (settings.getViewMode() == 0) {
                    page = pageCache.get(i);
                } else {
                    page = pageCache.getSlot(i);
                    if (page == null || !page.hasRenderer()) {
                        break;
                    }
                    // A locked later slot stops collection, so no text is read past it.
                    if (i > startPage) {
                        TextPage textPage = pageCache.getSlot(i);
                        if (textPage != null && textPage.locked) {
                            break;
                        }
                    }
                }
                int paraCount = page.getParagraphs().size();
                for (int j = 0; !finished && j < paraCount; j++) {
                    TxtParagraph para = (TxtParagraph) page.getParagraphs().get(j);
                    // 段落从上一页延续过来时跳过首行
                    int skipLines;
                    // In single-page mode with indentation, a paragraph continued from the
                    // previous slot repeats its last line. That line is skipped when the offsets
                    // match and the line numbers follow on, or when lastIndex is -1.
                    if (settings.getViewMode() == 1 && settings.isIndentEnabled() && i != startPage && j == 0
                            && lastOffset == para.getCharOffset()
                            && (lastIndex - 1 == para.getCurrentLine() || lastIndex == -1)) {
                        skipLines = 1;
                    } else {
                        skipLines = 0;
                    }
                    if (para.getCharOffset() >= chapterId && para.getText().indexOf("\u001e") == -1
                            && para.getLineCount() - para.getCurrentLine() > skipLines) {
                        if (j == paraCount - 1) {
                            lastOffset = para.getCharOffset();
                            lastIndex = para.getLineCursor();
                        }
                        if (charOffset == -1) {
                            charOffset = para.getLineStart(skipLines + para.getCurrentLine());
                        }
                        if (para.getLineCursor() == -1 || charOffset < para.getLineStart(para.getLineCursor())) {
                            int end;
                            // Text is capped at 256 chars in total. The cut is moved back to a
                            // sentence boundary. If that boundary does not move past charOffset, a
                            // hard cut is made at the cap so that progress is always made. For
                            // example, with 200 already collected, the cut lands at most 56 chars
                            // past charOffset.
                            if (para.getRemainingChars(charOffset) + total > 256) {
                                end = para.splitAtSentence(charOffset + 256 - total)[0];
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
                                // Out-of-range bounds fall back to the whole paragraph except its
                                // last character, so substring cannot throw.
                                if (charOffset < 0 || end > para.getText().length()) {
                                    charOffset = 0;
                                    end = para.getText().length() - 1;
                                }
                                segment.addText(para.getCharOffset(), para.getText().substring(charOffset, end),
                                        charOffset, end);
                            }
                            // -1 makes the next paragraph start at its first unread line.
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
     * Repositions the reader without reopening. It is ignored while a load is running. With
     * needCheck the line count is recomputed from the line start; otherwise the page value is used
     * directly. Offset 0 with page 0 always forces a decoded seek and a count of 0.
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
                Logger.logError(e);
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
                // Ready unless both the cache is missing and the file is larger than 4 bytes. In
                // single-page mode that case dereferences the null cache.
                if (pageCache == null && reader.getSize() > 4L) {
                    if (settings.getViewMode() == 1) {
                        TextPage page = pageCache.getSlot(2);
                        if (page != null && page.getParagraphs() != null) {
                            return true;
                        }
                    }
                    isReady = false;
                } else {
                    isReady = true;
                }
            } catch (IOException e) {
                Logger.logError(e);
                isReady = false;
            }
        } else {
            isReady = false;
        }
        return isReady;
    }

    public void updateTextSize() {
        fontSize = Float.valueOf(
                getContext().getResources().getDisplayMetrics().scaledDensity * (settings.getTextSizeLevel() + 12) + 0.5F)
                .intValue();
        paint.setTextSize(fontSize);
    }

    /**
     * Scroll mode filters every cached page; single-page mode filters the five slots, skipping
     * empty ones.
     */
    public void setKeywords(String tag) {
        this.chapterTag = tag;
        if (settings.getViewMode() == 0) {
            for (int i = 0; i < pageCache.size(); i++) {
                if (pageCache.get(i) != null) {
                    pageCache.get(i).applyFilter(tag);
                }
            }
            return;
        }
        for (int i = 0; i <= 4; i++) {
            TextPage textPage = pageCache.getSlot(i);
            if (textPage != null) {
                textPage.applyFilter(tag);
            }
        }
    }

    // 清空搜索关键字
    public void clearKeywords() {
        if (chapterTag != null) {
            chapterTag = null;
            if (settings.getViewMode() == 0) {
                for (int i = 0; i < pageCache.size(); i++) {
                    if (pageCache.get(i) != null) {
                        pageCache.get(i).resetParagraphs();
                    }
                }
                return;
            }
            for (int i = 0; i <= 4; i++) {
                TextPage textPage = pageCache.getSlot(i);
                if (textPage != null) {
                    textPage.resetParagraphs();
                }
            }
        }
    }

    // 更新缓存的所有页面
    public void refreshPages() {
        if (settings.getViewMode() == 0) {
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
            TextPage textPage = pageCache.getSlot(i);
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
}
