package com.tormelin.bookread.text.textpanel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import com.tormelin.bookread.text.ReadPageOverlay;
import com.tormelin.bookread.text.note.TextBlock;
import com.tormelin.bookread.text.readfile.TxtParagraph;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.reader.BookReader;
import com.tormelin.common.LayoutPadding;
import com.tormelin.common.PageRenderer;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.color.FontRepository;
import java.util.ArrayList;
import java.util.LinkedList;

public class TextDraw extends View implements GestureDetector.OnGestureListener {
    private final static int PAGE_CACHE_SIZE = 5;
    private final static int STATE_IDLE = 0;
    private final static int STATE_ACTIVE = 1;
    private final static int PAGE_ACTION_NEXT = 1;
    private final static int PAGE_ACTION_PREV = -1;
    private final static int PAGE_ACTION_NONE = 0;
    public static int detailHeight = PageInfoPainter.getDetailHeight();
    public static int viewModeFlip = 1;
    public static int viewModeSlide = 2;
    public static int statusTextSize = 25;
    public static int infoTextSize = 34;
    public static int topBarHeight = com.tormelin.helper.AppHelper.dipToPxInt((float) ReadSettings.getInstance().getTopMargin());
    public static int bottomBarHeight = com.tormelin.helper.AppHelper.dipToPxInt((float) ReadSettings.getInstance().getBottomMargin());
    public static final int DEFAULT_PADDING = com.tormelin.helper.AppHelper.dipToPxInt(8f);
    int fontSize;
    int lineSpacing;
    private boolean endReached;
    private PageRenderer pageAnimator;
    private volatile TextPage animFromPage;
    private volatile TextPage animToPage;
    private boolean animating;
    private boolean flinging;
    private boolean autoTurn;
    private int animDirection;
    private Rect contentRect;
    private Rect highlightEnd;
    private boolean hasAdBar;
    private String bookPath;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pendingOffset = 0;
    private float layoutY = 0;
    BookReader reader = null;
    float scrollOffset = 0;
    int pageWidth = -1;
    int viewHeight = -1;
    boolean drawEnabled = true;
    private Handler drawFinishHandler = null;
    int pageHeight = -1;
    PageList<TextPage> pageCache = new PageList<TextPage>(PAGE_CACHE_SIZE);
    private PageController controller = null;
    private boolean reachedBeginning = false;
    private boolean isRunning = false;
    private String chapterTag = null;
    volatile boolean isLoading = false;
    private int accumulatedOffset = 0;
    private boolean isFlipping = false;
    Context context = null;
    private boolean fallbackMode = false;
    private PointF downPoint = new PointF();
    private int clickAction = PAGE_ACTION_NONE;
    private boolean brightShow = false;
    private boolean isAdjustMode = false;
    private boolean fontChanged = false;
    private boolean hasAdjustTarget = false;
    private boolean isBuilding = false;
    private int currentIndex = -1;
    private int lastPageIndex = -1;
    private float endY = 0;
    private int currentViewMode = viewModeNormal;
    private boolean noteDrawMode = false;
    private ArrayList<TextBlock> noteList = null;

    Handler scrollHandler = new DrawHandler(this);
    private ReadSettings settings = ReadSettings.getInstance();
    private String bookFilePath;
    private PageDecorator decorator;

    public class PagePosition {
        public int pageIndex = 0;
        public float offset = 0.0f;
    }

    public void setupPaints() {
        paint.setTextSize(fontSize);
        paint.setSubpixelText(true);
        paint.setStrokeWidth(1);
        paint.setColor(settings.getTextColor());
        paint.setTypeface(FontRepository.getTypeface(settings.getFontType()));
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
            bigPaint.setColor(settings.getTitleColor());

            Paint elsePaint = new Paint();
            elsePaint.setColor(settings.getLineColor());

            FlingHelper.getInstance().setInfoPaints(textPaint, bigPaint, elsePaint, pageWidth);
        }
    }

    public final boolean isDecorationVisible() {
        return decorator.isShowing();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        setupPaint();
        if (noteDrawMode) {
            this.computeLayoutSize();
            this.drawPendingBlocks(canvas);
            return;
        }

        ReadPageOverlay.getInstance().draw(canvas);

        boolean isAnimMode = currentViewMode == viewModeFlip || currentViewMode == viewModeSlide;
        boolean hasPage = animFromPage != null && animToPage != null;
        boolean canAnim = isAnimMode && hasPage;

        if (!canAnim && !noteDrawMode && (pageCache == null || reader == null)) {
            return;
        }

        if (viewHeight == -1 || controller == null) {
            computeLayoutSize();
        }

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

            if (settings.getReadMode() == 0) {
                drawPages(canvas);
            } else {
                drawCurrentPage(canvas);
            }

        }

        if (isDecorationVisible()) {
            if (settings.getReadMode() == 0) {
                decorator.drawInScrollMode(canvas);
            } else {
                decorator.drawInPageMode(canvas);
            }
        }

        if (this.isHighlightReady()) {
            if (settings.getReadMode() == 0) {
                this.drawSelectionRows(canvas);
            } else {
                this.drawSelectionColumns(canvas);
            }
        }

        if (isDecorationVisible()) {
            decorator.drawForeground(canvas);
        }

        if (settings.getReadMode() == 0) {

            if (topBarHeight != 0) {
                ReadPageOverlay.getInstance().draw(canvas, getStatusBarRect());
            }

            ReadPageOverlay.getInstance().draw(canvas, getContentRect());
        }
        drawEnabled = true;
        if (isRunning && !isFlipping) {
            if (drawFinishHandler != null) {
                drawFinishHandler.sendEmptyMessageDelayed(0, 50);
                isRunning = false;
            }

        }
    }

    private void drawPendingBlocks(Canvas canvas) {
        ReadPageOverlay.getInstance().draw(canvas);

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

    private void computeContentRect() {
        int topY = getStatusBarOffset();
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        contentRect = new Rect(0, displaymetrics.heightPixels - detailHeight - bottomBarHeight - topY, displaymetrics.widthPixels, displaymetrics.heightPixels - topY);
    }

    private void computeStatusBarRect() {
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        highlightEnd = new Rect(0, 0, displaymetrics.widthPixels, topBarHeight);
    }

    private void drawPages(Canvas canvas) {
        canvas.save();
        float dis = 0;
        float dis2 = 0;
        float filled = 0;
        currentIndex = -1;
        lastPageIndex = -1;
        int deadH = 2 * (viewHeight + detailHeight);
        for (int i = 0; i < PAGE_CACHE_SIZE; i++) {
            if (pageCache.itemAt(i) == null) {
                for (int k = i + 1; k < PAGE_CACHE_SIZE; k++) {
                    if (pageCache.itemAt(k) != null) {
                        dis = pageCache.itemAt(k).getTailGap(fontSize);

                        if (scrollOffset + dis2 < 0 || scrollOffset + dis2 > deadH) {
                            pageCache.itemAt(k).setDirty(false);
                        } else {
                            pageCache.itemAt(k).setDirty(true);
                        }
                        dis2 += dis;
                    }
                }
                break;
            }

            dis = pageCache.itemAt(i).getTailGap(fontSize);
            if (scrollOffset <= -(dis2 + dis)) {
                if (scrollOffset + dis2 < 0 || scrollOffset + dis2 > deadH) {
                    pageCache.itemAt(i).setDirty(false);
                } else {
                    pageCache.itemAt(i).setDirty(true);
                }
            } else {
                pageCache.itemAt(i).drawPage(canvas, scrollOffset + dis2 + topBarHeight, paint);
                if (scrollOffset + dis2 < 0 || scrollOffset + dis2 > deadH) {
                    pageCache.itemAt(i).setDirty(false);
                } else {
                    pageCache.itemAt(i).setDirty(true);
                }
                if (scrollOffset + dis2 < 0.01) {
                    filled += (scrollOffset + dis2) + pageCache.itemAt(i).getTailGap(fontSize);
                } else {
                    filled += pageCache.itemAt(i).getTailGap(fontSize);
                }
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
                    if (pageCache.itemAt(k) != null) {
                        dis = pageCache.itemAt(k).getTailGap(fontSize);
                        if (scrollOffset + dis2 < 0 || scrollOffset + dis2 > deadH) {
                            pageCache.itemAt(k).setDirty(false);
                        } else {
                            pageCache.itemAt(k).setDirty(true);
                        }
                        dis2 += dis;
                    }
                }
                break;
            }
        }
        canvas.restore();
    }

    private void drawCurrentPage(Canvas canvas) {
        Rect contentRect = LayoutPadding.getPaddingRect();
        if (settings.isPageAnimationOn()) {
            if (settings.getPageOrientation() == 0) {
                if (currentViewMode != viewModeFlip && currentViewMode != viewModeSlide
                        && (!isFlipping && (!animating || !flinging) || !isAnimReady())) {
                    pageCache.get(2).drawPageAt(canvas, LayoutPadding.resolveLeft(contentRect.left), contentRect.top, paint);
                } else {
                    try {
                        try {
                            pageAnimator.setPaint(paint);
                            canvas.translate(0, contentRect.top);
                            pageAnimator.drawHorizontal(canvas, animFromPage, animToPage, animDirection);
                        } catch (UnsupportedOperationException uoe) {
                            abortScroll();
                            pageCache.get(2).drawPageAt(canvas, LayoutPadding.resolveLeft(contentRect.left), contentRect.top, paint);
                            Logger.e(uoe);
                        } catch (Throwable throwable) {
                            abortScroll();
                            pageCache.get(2).drawPageAt(canvas, LayoutPadding.resolveLeft(contentRect.left), contentRect.top, paint);
                            Logger.e(throwable);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (currentViewMode != viewModeFlip && currentViewMode != viewModeSlide
                        && (!isFlipping && (!animating || !flinging) || !isAnimReady())) {
                    pageCache.get(2).drawPageAt(canvas, LayoutPadding.resolveLeft(contentRect.left), contentRect.top, paint);
                } else {
                    try {
                        try {
                            pageAnimator.setPaint(paint);
                            canvas.translate(0, contentRect.top);
                            pageAnimator.drawVertical(canvas, animFromPage, animToPage, animDirection);
                        } catch (UnsupportedOperationException uoe) {
                            abortScroll();
                            pageCache.get(2).drawPageAt(canvas, LayoutPadding.resolveLeft(contentRect.left), contentRect.top, paint);
                            Logger.e(uoe);
                        } catch (Throwable throwable) {
                            abortScroll();
                            pageCache.get(2).drawPageAt(canvas, LayoutPadding.resolveLeft(contentRect.left), contentRect.top, paint);
                            Logger.e(throwable);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if (pageCache.get(2) != null)
                pageCache.get(2).drawPageAt(canvas, LayoutPadding.resolveLeft(contentRect.left), contentRect.top, paint);
        }
    }

    public TextPage getCurrentPage() {
        return pageCache.get(2);
    }
    public ArrayList<TextPage> getLoadedPages()
    {
    	ArrayList<TextPage> pageList = new ArrayList<TextPage>();
    	for (int i = 0; i < PAGE_CACHE_SIZE; i++) {
            TextPage p = pageCache.itemAt(i);
            if (p != null && p.getScrollOffset() !=-100) {
            	pageList.add(p);
            }
        }
    	return pageList;
    }

    private boolean isPageBufferEmpty() {

        TextPage tp = pageCache.get(2);

        return ((settings.getReadMode() == 0 && pageCache.size() == 0) || (settings.getReadMode() == 1 && (tp == null || tp.getParagraphs() == null || tp.getParagraphs().size() <= 0
))) ? true : false;
    }

    private void startPrevLoader2(int type, Handler handler) {
        Thread loader = new LayoutThread(this, type, handler);
        loader.start();
    }

    private final int computeContentTop() {
        int oriHeight = settings.getReadMode() == 1 ? 0 : getPaddingTop();
        return oriHeight + (viewHeight + detailHeight) + bottomBarHeight + (settings.isFullScreen() ? 0 : StatusBarHelper.estimateByDensity((Activity) context));
    }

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

            if (pageCache.getLast() != null) {
                TxtParagraph lineType = (TxtParagraph) pageCache.getLast().getParagraphs().getLast();
                if (lineType == null) {
                    Log.e("TextDraw", "startDrawHNext tp null");
                    return null;
                }

                if (lineType.getLineCount() != 0) {
                    nterminal = lineType.getEndMarker();
                } else {
                    nterminal = 0;
                }
                if (lineType.getResumeLine() != -1) {
                    para = new TxtParagraph(lineType);
                    para.setCurrentLine(lineType.getResumeLine());
                } else {
                    para = null;
                }

                reader.seek(lineType.getEndPosition(), true);
            } else if (pendingOffset != 0) {
                para = TxtParagraph.create(reader, controller, settings, reader.getCharset(), bookFilePath, 0, -1L);
                para.setLineOffset(pendingOffset);
                nterminal = 0;
            } else {
                para = null;
                nterminal = 0;
            }
            page.setVersion(reader.getLinePosition());
        } catch (Exception e) {
            if (newPage && page != null) {
                page.recycle();
            }

            Logger.e(e);
            return null;
        }

        float y = fontSize;
        try {
            while (true) {

                if (!first || para == null) {
                    para = TxtParagraph.create(reader, controller, settings, reader.getCharset(), bookFilePath, nterminal, -1L);
                }
                if (para != null && para.getLineCount() != 0) {
                    nterminal = para.getEndMarker();
                }
                if (para == null) {
                    endReached = true;
                    drawEnabled = true;
                    if (pageCache != null) {
                        page.setRenderFlag(true);
                        pageCache.addLast(page);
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

                if (y >= pageHeight - 2) {
                    if (pageCache != null) {
                        pageCache.addLast(page);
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
                if (pageCache.getLast().isLocked()) return;

                endReached = false;
                page = pageCache.removeLast();
                page.clearParagraphs();
                page.setPageWidth(this.pageHeight);
            }

            firstLine = (TxtParagraph) pageCache.getFirst().getParagraphs().getFirst();
            paragraphId = firstLine.getStartPosition();
            row = firstLine.getCurrentLine();
            paralist.clear();
        } catch (Exception e) {
            if (newPage && page != null) page.recycle();
            Logger.e(e);
            return;
        }

        if (row != 0 || firstLine.hasFixedHeight()) {
            if (firstLine.hasFixedHeight()) {
                top += firstLine.getFixedHeight();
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
        if (firstLine != null && firstLine.getLineCount() != 0) nterminal = firstLine.getStartMarker();

        int height = 0;
        int currentrow;
        int loadrow = row;
        // walk backwards through the file until the page is filled or the start is reached
        while (fontSize + lineSpacing + top + self < bottom && !reachedBeginning && paragraphId != 0L) {
            try {
                reader.seek(paragraphId, true);
                reader.moveToPreviousLine();
                while (reader.getPosition() >= paragraphId) reader.moveToPreviousLine();
                if (reader.getPosition() == 0L) {
                    reachedBeginning = true;
                    page.setVersion(0L);
                } else page.setVersion(reader.getLinePosition());
                TxtParagraph paragraph = TxtParagraph.create(reader, controller, settings, reader.getCharset(), bookFilePath, nterminal, paragraphId);
                if (paragraph != null && paragraph.getLineCount() != 0) {
                    nterminal = paragraph.getStartMarker();
                }

                if (paragraph != null) {
                    if (paralist.size() != 0 && paragraph.getEndPosition() == ((TxtParagraph) paralist.getFirst()).getEndPosition()) {
                        // the same paragraph was read again
                        break;
                    }
                    if (paralist.size() != 0 && TextPage.isBlankLine(paragraph) && TextPage.isBlankLine((TxtParagraph) paralist.getFirst())) {
                        currentrow = 0;
                    } else {
                        currentrow = paragraph.getLineCount();
                        loadrow += currentrow;
                        if (currentrow != 0) {
                            top += (fontSize + lineSpacing) * currentrow + self;
                        }
                    }
                    paralist.addFirst(paragraph);
                    paragraphId = paragraph.getStartPosition();
                    if (this.chapterTag != null) {
                        paragraph.findSearchHits(chapterTag);
                    }

                    height = paragraph.measureLines(fontSize, reader.getCharset());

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
        if (paragraphId == 0L && top < bottom && isAtTopOfChapter()) {
            end = measureLastPageHeight() + FlingHelper.getInstance().getExtraHeight();

            if (end > bottom - top) {
                page.setPageWidth((int) top + 1 - (fontSize + lineSpacing));
                end = 0;
                bottom = top - 1;
            } else {
                layoutY = measureParagraph(page, reader, bookPath);
            }
        }

        if (top >= bottom) {
            reachedBeginning = false;
            if (!paralist.isEmpty()) {
                TxtParagraph pargraph = (TxtParagraph) paralist.getFirst();
                if (pargraph != null) {
                    if (pargraph.isUnsplittable()) {
                        if ((loadrow - height) > 0) {
                            paralist.removeFirst();
                            paragraphId = ((TxtParagraph) paralist.getFirst()).getStartPosition();
                            ((TxtParagraph) paralist.getFirst()).setCurrentLine(0);
                        } else {
                            page.setPageWidth((int) bottom);
                        }
                    } else {
                        if (((top - bottom) % (fontSize + lineSpacing)) == 0)
                        {
                            ((TxtParagraph) paralist.getFirst()).setCurrentLine((int) ((top - bottom) / (fontSize + lineSpacing)));
                        } else {
                            ((TxtParagraph) paralist.getFirst()).setCurrentLine((int) ((top - bottom) / (fontSize + lineSpacing)) + 1);
                        }
                    }
                }
            }
        }
        boolean firstFlag = true;
        if (fontSize + lineSpacing + top < bottom && !paralist.isEmpty()) {
            page.setPageWidth((int) top + 1 + (int) end);
        }

        while (paralist.size() != 0) {
            if (firstFlag) {
                page.setFirstLayout(firstFlag);
                firstFlag = false;
            }
            layoutY = page.layoutParagraphFrom((TxtParagraph) paralist.getFirst(), layoutY, paint, true);
            page.addParagraph((TxtParagraph) paralist.getFirst());
            paralist.remove();
        }
        synchronized (PageController.class) {
            if (pageCache == null) return;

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
        if (fontSize + lineSpacing + top + self < bottom && paragraphId == 0L) {
            reachedBeginning = true;
            isLoading = false;
            scrollHandler.sendEmptyMessage(1);
        }
    }

}
