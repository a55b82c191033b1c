package com.tormelin.bookread.text.textpanel;

import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Scroller;
import com.tormelin.bookread.text.PageHistory;
import com.tormelin.bookread.text.readfile.TxtParagraph;
import com.tormelin.changdulib.reader.BookReader;
import com.tormelin.changdulib.reader.IndexedBookReader;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.LayoutPadding;
import com.tormelin.common.PageRenderer;
import com.tormelin.helper.AppHelper;
import com.tormelin.setting.ReadSettings;
import java.io.IOException;
import java.util.LinkedList;

public class TextDraw  extends View implements GestureDetector.OnGestureListener
{
    private static boolean DEBUG = false;// 调试信息的开关
    
    public static int bottomMargin = PageInfoPainter.getDetailHeight();

    public static int MODE_SINGLE = 1;
    
    public static int MODE_ANIM = 2;
    
    public static int SCROLL_DONE = 3;
    
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    BookReader reader = null;

    int fontSize, lineSpacing;
    
    private static final int MODE_ONE_PAGE = 1;
    private static final int ACTION_SWIPE = 1;
    private static final int INDEX_START = 0;
    int pageWidth = -1, viewHeight = -1;

    boolean drawEnabled = true;
    
    Handler pageHandler = null;
    
    int pageHeight = -1;
    
    PageList<TextPage> pageCache = new PageList<TextPage>(5);
    
    private PageRenderer pageAnimator;
    
    private PageController controller = null;

    private boolean canScrollPrev = false;
    
    private String chapterTag = null;
    
    private boolean endReached;
    
    // 是否正在加载章节，避免在加载过程中重复加载
    volatile boolean isLoading = false;
    
    private boolean actionEnabled = true;
    
    private boolean hEshow = false;
    
    private int loadCount = 0;
    
    private float currentY = 0f; 

    private boolean drawn = false;
    
    private boolean isFlipping = false;
     
    private boolean fallbackMode = false;
    
    private boolean hintVisible = false;
    
    private boolean animCancelled = false;
    
    private BookReader backupChapter = null;
    
    private PageHistory pageHistory = new PageHistory();

    public final static int TURN_DIRECTION_RIGHT = 2;
    
    public static final int MARGIN_8DP = AppHelper.dipToPxInt(8.0F);
    
    private boolean hasAdBar;

    private String cachedText;

    private String bookText;

    private String bookPath;

    private String bookFilePath;
    
    private int currentViewMode = MODE_NORMAL;

    /**
     * Maps a touch from fromX to toX onto a page-turn result: 2, ACTION_SWIPE, or INDEX_START (0)
     * when no turn applies. Strategies 1 and 2 are each checked for a swipe first, then decided by
     * which half of the view the touch began in. Any other strategy falls through to the general
     * drag and thirds rules at the end.
     */
    public int resolveTurnAction(float fromX, float toX, int strategy) {
        int width = getWidth();
        float delta = toX - fromX;

        // The swipe threshold uses integer division. For a view 1080 px wide it is 1080 / 24 = 45
        // px, so a leftward drag of more than 45 px under strategy 1 returns ACTION_SWIPE.
        if (strategy == 1 && delta < -width / 24)
            return ACTION_SWIPE;
        if ((strategy == 1 && delta > LayoutPadding.DEFAULT_PADDING)
                || (strategy == 2 && delta > width / 24))
            return 2;
        if (strategy == 2 && delta < -LayoutPadding.DEFAULT_PADDING)
            return ACTION_SWIPE;
        if (strategy == 1) {
            // A start exactly at width / 2 matches neither branch and falls through to the later
            // checks.
            if (fromX < width / 2)
                return ReadSettings.getInstance().isTapLeftForward() ? 2 : ACTION_SWIPE;
            if (fromX > width / 2)
                return 2;
        }
        if (strategy == 2) {
            if (fromX < width / 2)
                return ReadSettings.getInstance().isTapLeftForward() ? 2 : ACTION_SWIPE;
            if (fromX > width / 2)
                return 2;
        }
        if (delta < -LayoutPadding.DEFAULT_PADDING)
            return ACTION_SWIPE;
        if (delta > LayoutPadding.DEFAULT_PADDING)
            return 2;
        // Only a touch that ended in the left or right third counts as a tap turn here. A touch
        // ending in the middle third returns INDEX_START.
        if (toX < width / 3)
            return ReadSettings.getInstance().isTapLeftForward() ? 2 : ACTION_SWIPE;
        if (toX > width * 2 / 3)
            return 2;
        return INDEX_START;
    }

    Handler scrollHandler = new DrawHandler(this);

    /**
     * Returns text from the first cached paragraph longer than 20 characters. If no paragraph is
     * that long, it settles for any non-empty paragraph. Returns null when every cached page is
     * empty.
     */
    public String getPreviewText() {
        String text = null;
        if (settings.getTurnMode() == 0) {
            for (int i = 0; i < pageCache.size(); i++) {
                TextPage page = pageCache.valueAt(i);
                if (page != null && page.getParagraphs() != null && page.getParagraphs().size() > 0) {
                    for (int j = 0; j < page.getParagraphs().size(); j++) {
                        TxtParagraph paragraph = (TxtParagraph) page.getParagraphs().get(j);
                        StringBuffer sb = paragraph.getText();
                        if (sb != null && sb.length() > 20) {
                            text = sb.toString();
                            // This break leaves only the paragraph loop, so later pages still run
                            // and can overwrite text. The result is taken from the last cached
                            // page that has a match.
                            break;
                        }
                    }
                }
            }
            if (null == text) {
                for (int i = 0; i < pageCache.size(); i++) {
                    TextPage page = pageCache.valueAt(i);
                    if (page != null && page.getParagraphs() != null && page.getParagraphs().size() > 0) {
                        for (int j = 0; j < page.getParagraphs().size(); j++) {
                            TxtParagraph paragraph = (TxtParagraph) page.getParagraphs().get(j);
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
            // Slots 0 to 4 cover every position of the five-page cache. In this turn mode pages
            // are read by slot, not by stored order.
            for (int i = 0; i <= 4; i++) {
                TextPage page = pageCache.get(i);
                if (page != null && page.getParagraphs() != null && page.getParagraphs().size() > 0) {
                    for (int j = 0; j < page.getParagraphs().size(); j++) {
                        TxtParagraph paragraph = (TxtParagraph) page.getParagraphs().get(j);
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
                            TxtParagraph paragraph = (TxtParagraph) page.getParagraphs().get(j);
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

    public void resetPaginator() {
        this.controller = null;
    }

    private ReadSettings settings = ReadSettings.getInstance();
    
    private Scroller scroller;
    
    @Override
    public void computeScroll() {
        // Scrolling is driven only in turn mode 1 with animation on. Type 0 scrolls the renderer,
        // and other types move it to a point.
        if (settings.getTurnMode() == 1 && settings.isAnimationEnabled()) {
            if (settings.getAnimationType() == 0) {
                if (scroller.computeScrollOffset()) {
                    int x = scroller.getCurrX();
                    int y = scroller.getCurrY();
                    pageAnimator.scrollTo(x, y, false);
                    postInvalidate();

                    // When the scroll crosses one third of the final X, the handler gets a single
                    // message. Setting SCROLL_DONE stops a second send on later frames of the same
                    // animation.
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
                    // Landing exactly on the final point ends the animation even if the Scroller
                    // still reports unfinished. This clears the flipping state right away.
                    if (x == scroller.getFinalX() && y == scroller.getFinalY()) {
                        scroller.abortAnimation();
                        shouldStop = true;
                    }

                    if (shouldStop) {
                        animCancelled = false;
                        isFlipping = false;
                        pageAnimator.setAnimating(false);
                    }
                }
            } else {
                if (scroller.computeScrollOffset()) {
                    int x = scroller.getCurrX();
                    int y = scroller.getCurrY();
                    pageAnimator.moveTo((float) x, (float) y);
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
                        pageAnimator.setAnimating(false);
                    }
                }
            }
        }
    }

    /**
     * The handler argument is not used. The layout runs on its own thread.
     */
    public void startPrevLoader(int nextIndex, Handler handler) {
        SyncLayoutThread t = new SyncLayoutThread(this, nextIndex);
        t.start();
    }
    
    /**
     * isLoading is only a volatile flag, not a lock. Two threads that both see false can both
     * start a layout.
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
        // Nothing is laid out once the chapter start has been reached, or after the cache has been
        // released.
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
        
        // A locked page after the current one stops backward layout.
        TextPage n = pageCache.get(nextIndex + 1);
        if (n != null && n.locked) 
            return;
        
        TxtParagraph tp = null;
        try {
            tp = ((TxtParagraph) current.getParagraphs().getFirst());
        } catch (NullPointerException e) {
            e.printStackTrace();
            return;
        }

        offset          = tp.getCharOffset();
        // The current page already starts at the first line of the chapter, so there is no
        // previous page to build.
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
        
        int lineCount = tp.getCurrentLine();
        if (DEBUG) {
            Log.e("startDrawHPrev", " lineCount = " + lineCount);
        }

        // With last-line repeat on, one more line counts as already used, so the line shown at the
        // top is repeated on the previous page. cpPixelNew records how many lines must stay at
        // minimum when trimming a chapter head below.
        int cpPixelNew;
        if (settings.isRepeatLastLine() && !tp.isEndOfChapter()
                && current.getPageTop() < 0.1) {
            lineCount += 1;
            cpPixelNew = 2;
        } else {
            cpPixelNew = 1;
        }
        // 找到上一段的第一行开始
        if (lineCount != 0) {
            // The part of the current first paragraph that comes before its visible line becomes
            // the bottom of the previous page. The copy is reset to start at line 0.
            newParagraph = new TxtParagraph(tp);
            if (newParagraph != null && chapterTag != null) {
                newParagraph.findSearchHits(chapterTag);
            }
            newParagraph.setCursorLine(newParagraph.getCurrentLine());
            pargraphs.addFirst(newParagraph);
            newParagraph.setCurrentLine(INDEX_START);
        }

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
            // Stop when one more line plus a margin would not fit, when the chapter start was
            // reached, or when offset reaches 0.
            if (pagePixed + fontSize + lineSpacing + paragraphMargin > pageHeight || canScrollPrev || offset == 0) {
                break;
            }

            try {
                // Seek to the current paragraph start. Then read forward until the position falls
                // before offset, so the next create() reads the paragraph that comes before it.
                reader.seek(offset, true);
                reader.readNextLine();
                // 重新更新Offset，从正确的段落处开始Build
                while (reader.getPosition() >= offset) {
                    reader.readNextLine();
                }
                
                TxtParagraph paragraph = TxtParagraph.create(
                        reader, controller, settings, reader.getCharWidth(), bookFilePath, alignment, offset);
                if (paragraph != null) {
                    if (paragraph.getLineCount() != 0) {
                        alignment = paragraph.getNoteStyle();
                    }
                    
                    // Two blank paragraphs in a row are kept but count for no height, so runs of
                    // blank lines do not eat the page.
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

                    // A non-zero value means the paragraph is split, and its line count is
                    // replaced by this value.
                    newLineOffset = paragraph.getCharPosition(fontSize, reader.getCharWidth());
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

        // No lines were gathered and the chapter start was reached, so the empty page goes back to
        // the pool.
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
                            ((TxtParagraph) pargraphs.getFirst()).setCurrentLine((int) ((pagePixed - pageHeight) / (fontSize + lineSpacing)));
                        } else {
                            ((TxtParagraph) pargraphs.getFirst()).setCurrentLine((int) ((pagePixed - pageHeight) / (fontSize + lineSpacing)) + 1);
                        }
                    } else {
                        // For a chapter head, the first paragraph is dropped and the text is set
                        // to start lower, but only if enough lines remain.
                        if(lineCount - newLineOffset >= cpPixelNew) {
                            pargraphs.removeFirst();
                            offset = ((TxtParagraph) pargraphs.getFirst()).getCharOffset();
                            currentY = fontSize + pageHeight
                                    - (lineCount - newLineOffset)
                                    * (fontSize + lineSpacing);
                        }
                        ((TxtParagraph) pargraphs.getFirst()).setCurrentLine(INDEX_START);
                    } 
                }
            }
        } else if (pagePixed + fontSize + lineSpacing + paragraphMargin < pageHeight) {
            // 文字能够贴着底部
            if (isBroken) {
                currentY = pageHeight - pagePixed - 1.0F;
            } else {
                currentY = fontSize + pageHeight - pagePixed - 1.0F;
            }
        }
        boolean isFirstLayout = true;
        // Paragraphs are laid out top to bottom, from the first in the list. Ones that start below
        // pageHeight are dropped, not added.
        while (pargraphs.size() != 0) {
            p.setVersion(reader.getOffset());
            
            if (isFirstLayout) {
                p.setFirstLayout(isFirstLayout);
                isFirstLayout = false;
            }

            if (currentY <= pageHeight) {
                currentY = p.layoutParagraphFrom(pargraphs.getFirst(), currentY,paint, true);
                p.addParagraph(pargraphs.getFirst());
            }
            pargraphs.remove();
        }

        // Writes to the cache lock on PageController.class. An empty page is recycled and never
        // stored.
        synchronized (PageController.class) {
            if (pageCache == null) {
                p.recycle();
                return;
            }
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
        tp = (TxtParagraph) p.getParagraphs().getFirst();
        // The built page reaches the chapter start, so it is rebuilt from the start with fillPage.
        // That keeps a chapter's first page laid out the same way in both directions.
        if (offset == 0 && (tp == null || tp.getCurrentLine() == INDEX_START)) {
            p.clearParagraphs();
            fillPage(p);
            canScrollPrev = true;
            isLoading = false;
        } else {
            canScrollPrev = false;
        }
    }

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

    final void dispatchFlip(int nextIndex, Handler handler) {
        SyncPaginateThread nt = new SyncPaginateThread(this, nextIndex, handler);
        nt.start();
    }

    // 从章节开头排版首页，章节在本页结束时返回true
    private boolean fillPage(TextPage current) {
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

        float currentLineOffset = measureParagraph(current, reader, bookText);
        int alignment = 0;
        TxtParagraph tp = null;

        try {
            while (true) {
                if (tp != null && tp.getLineCount() != INDEX_START) {
                    alignment = tp.getNoteAlignment();
                }
                tp = TxtParagraph.create(reader, controller, settings, 
                        reader.getCharWidth(), bookFilePath, alignment, -1L);
                // 加载到章节结尾
                if (tp == null) {
                    endReached = true;
                    drawEnabled = true;
                    if(pageCache != null) {
                        if(current != null && reader.getOffset() != reader.getEndOffset()) {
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
                    // This value is computed but not read.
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
     * Builds the next page from backupChapter rather than reader. The page is stored at nextIndex
     * + 1.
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

        TxtParagraph tpCurrent = (TxtParagraph) current.getParagraphs().getLast();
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
            
            // The cast requires backupChapter to be an IndexedBookReader. A different type throws
            // here, and the page is recycled.
            canScrollPrev = ((IndexedBookReader) backupChapter).isAtStart() && loadCount == 0;
            isFirstLayout = true;
            try {
                // At the chapter start on the first or second load, the page is laid out from the
                // start and locked. A locked page blocks buildPrevPage from building before it.
                if (backupChapter.getPosition() == 0 && loadCount <= 1) {
                    currentLineOffset = measureParagraph(p, backupChapter, bookPath);
                    isFirstLayout = false;
                    p.locked = true;
                    p.setVersion(0L);
                    isDraw = true;
                } else {
                    p.setVersion(backupChapter.getOffset());
                    isFirstLayout = false;
                    
                    if (tpCurrent != null && tpCurrent.getLineCursor() != -1) {
                        int lineOffset = tpCurrent.getLineCursor();
                        // With repeat on, the page starts one line earlier so the last line shows
                        // again. When the cursor is 0, the paragraph's last line is used.
                        if (settings.isRepeatLastLine() && lineOffset > 0
                                && !tpCurrent.isEndOfChapter()) {
                            lineOffset--;
                        } else if (settings.isRepeatLastLine()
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
                // A failure while preparing the first paragraph still lets layout go on from the
                // reader's current position.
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
                TxtParagraph tp = TxtParagraph.create(backupChapter, controller, settings,
                        backupChapter.getCharWidth(), bookFilePath, alignment, -1L);

                if (tp != null && tp.getLineCount() != INDEX_START) {
                    alignment = tp.getNoteAlignment();
                }

                // The end of the chapter was reached. A non-empty partial page is stored and
                // flagged for rendering. An empty one is recycled.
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
                    if (settings.isRepeatLastLine() && lineOffset > 0
                            && !tp.isEndOfChapter()) {
                        lineOffset--;
                    } else if (settings.isRepeatLastLine()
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

        if (pageCache != null) {
            if (p.getParagraphs().size() > 0) {
                pageCache.put(p, targetIndex);
                return;
            }
            // A page that was already full from the carried paragraph is stored even with no added
            // paragraphs.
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

    /**
     * Builds the page after nextIndex into slot nextIndex + 1 and returns it. Returns null on
     * error, when the chapter end was already reached, or when the result was empty.
     */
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
            
            canScrollPrev = false;
            TxtParagraph last = (TxtParagraph) current.getParagraphs().getLast();
            if (last == null) {
                Log.e("TextDraw", "startDrawHNext tp null");
                return null;
            }

            if (last.getLineCount() != INDEX_START) {
                alignment = last.getNoteAlignment();
            }
            
            // The rest of the last paragraph carries over from its cursor line. With repeat on,
            // the page starts one line earlier. A paragraph with no cursor repeats only its last
            // line.
            if (last.getLineCursor() != -1) {
                lineOffset = last.getLineCursor();
                if (settings.isRepeatLastLine() && lineOffset > 0
                        && !last.isEndOfChapter()) {
                    lineOffset--;
                }
            } else if (settings.isRepeatLastLine() && !last.isEndOfChapter()) {
                lineOffset = last.getLineCount() - 1;
            }
            reader.seek(last.getByteOffset(), true);

            // A negative lineOffset means nothing carries over. The first paragraph is then read
            // fresh from the seek position.
            if (lineOffset >= INDEX_START) {
                tp = new TxtParagraph(last);
                tp.setCurrentLine(lineOffset);
            } else {
                tp = null;
            }
            
            result.setVersion(reader.getOffset());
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
                // needCopy is true only before the first pass, so a carried paragraph is laid out
                // once. After that every paragraph comes from the reader.
                if (tp == null || !needCopy) {
                    tp = TxtParagraph.create(reader, controller, settings, 
                            reader.getCharWidth(), bookFilePath, alignment, -1L);
                }
                    
                if (tp != null && tp.getLineCount() != INDEX_START) {
                    alignment = tp.getNoteAlignment();
                }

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
    }
    
}
