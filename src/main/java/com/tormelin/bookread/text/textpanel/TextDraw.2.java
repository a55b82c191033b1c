package com.tormelin.bookread.text.textpanel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.readfile.TxtParagraph;
import com.tormelin.changdulib.reader.BookReader;
import com.tormelin.changdulib.reader.IndexedBookReader;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.LayoutPadding;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.helper.AppHelper;
import com.tormelin.setting.ReadSettings;
import com.tormelin.zone.novelzone.NovelZoneManager;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

public class TextDraw extends View implements  GestureDetector.OnGestureListener{

    private static final int STATE_NONE = 0;
    private static final int PAGE_CACHE_SIZE = 5;
    private static final int MAX_PRELOAD = 3;
    public static int bottomMargin = ReadLayout.getBottomMargin();
    public static int textSize = 25;
    public static int annotationTextSize = 34;
    public static ReentrantLock pageLock = new ReentrantLock();
    public static int sTextSizePx = AppHelper.dipToPxInt((float) ReadSettings.getInstance().getTopPadding());
    public static int leftMargin = AppHelper.dipToPxInt((float) ReadSettings.getInstance().getLeftPadding());
    public static int fontSize2 = AppHelper.dipToPxInt((float) ReadSettings.getInstance().getRightPadding());
    public static int bottomMargin2 = AppHelper.dipToPxInt((float) ReadSettings.getInstance().getBottomPadding());
    int fontSize;
    int lineSpacing;
    int columnGap;
    private boolean endReached;
    private String bookText;
    private volatile TextPage currentPage;
    private volatile TextPage nextPage;
    private boolean isDragging;
    private boolean isFlinging;
    private boolean isSelecting;
    private boolean isMenuShown;
    private boolean isAnimating;
    private int animDirection;
    private boolean pageTurning;
    private boolean isPaging;
    private String bookPath;
    final byte[] syncLock = new byte[0];
    Paint paint = new Paint(1);
    private int loadCount = 0;
    private float currentY = 0.0F;
    BookReader reader = null;
    int pageWidth = -1;
    int viewHeight = -1;
    boolean drawEnabled = true;
    Handler uiHandler = null;
    private Handler callbackHandler = null;
    int pageHeight = -1;
    PageBuffer<TextPage> pageCache = new PageBuffer<>(5);
    private PageController controller = null;
    private boolean canScrollPrev = false;
    private String chapterTag = null;
    private TouchState touchState = new TouchState();
    volatile boolean isLoading = false;
    private boolean drawn = false;
    Context context = null;
    boolean longPressActive = false;
    private boolean isTouching = false;
    private PointF touchDownPoint = new PointF();
    private PointF touchLastPoint = new PointF();
    private boolean hasScrolled = false;
    private boolean hasFlipped = false;
    private int selectedIndex = -1;
    private float highlightLeft = 0.0F;
    private float highlightTop = 0.0F;
    private float endX = 0.0F;
    private float endY = 0.0F;
    private long lastLongPressTime = 0L;
    private int customWidth = -1;
    private int customHeight = -1;
    private float measuredHeight = -1.0F;
    Handler scrollHandler = new TextScrollHandler(this);
    private ReadSettings settings = ReadSettings.getInstance();
    private int chapterId;
    private String content;
    private String bookFilePath;
    private TextDecorator decorator;

    public class PagePosition {
        public int pageIndex = 0;
        public float offset = 0.0f;
    }

    // 重新排版当前页及前后相邻页
    public void drawAdjacentPages(){
    	// Turn mode 1 rebuilds through refreshPages. Every other mode reflows the cached pages in
    	// place. In those modes, each page's render-ready flag is captured before releaseRenderer
    	// and restored after relayout.
    	if(settings.getTurnMode()==1){
    		refreshPages();
    	}else{
    		int current = getCurrentPageIndex();
    		// The neighbours wrap around the cache. With 5 cached pages and current 0, prev is 4
    		// and next is 1; with current 4, next is 0.
    		int prev = current - 1 < 0 ? pageCache.size() - 1 : current - 1;
    		int next = current + 1 > pageCache.size() - 1 ? 0 : current + 1;
    		if (pageCache.get(current) != null) {
				boolean reflowSetting = pageCache.get(current).isRenderReady();
				pageCache.get(current).releaseRenderer();
				 // Only a page carrying the header block has its header re-measured.
				 // measureParagraph also overwrites the currentY and measuredHeight fields as a
				 // side effect.
				 if (pageCache.get(current).hasHeader())
     				 measureParagraph(pageCache.get(current), reader, bookPath);
				 pageCache.get(current).relayout(paint);
				 pageCache.get(current).setRenderFlag(reflowSetting);
			}
    		
    		if (pageCache.get(prev) != null) {
				// This reads the current page's render-ready state, not the previous page's.
				// pageCache.get(current) must be non-null for this branch to run without a
				// NullPointerException, but only the previous page was null-checked.
				boolean reflowSetting = pageCache.get(current).isRenderReady();
				pageCache.get(prev).releaseRenderer();
				 if (pageCache.get(prev).hasHeader())
    				 measureParagraph(pageCache.get(prev), reader, bookPath);
				 pageCache.get(prev).relayout(paint);
				 // Only the current page's render flag is restored here. The flag read from the
				 // current page is written back to the current page, while the previous page just
				 // relaid out keeps whatever state relayout left it in.
				 pageCache.get(current).setRenderFlag(reflowSetting);
			}
    		
    		if (pageCache.get(next) != null) {
    			boolean reflowSetting = pageCache.get(current).isRenderReady();
    			pageCache.get(next).releaseRenderer();
				 if (pageCache.get(next).hasHeader())
    				 measureParagraph(pageCache.get(next), reader, bookPath);
				 pageCache.get(next).relayout(paint);
				 pageCache.get(current).setRenderFlag(reflowSetting);
			}
    	}
    }
    
    /**
     * 加载当前页面
     */

    public void loadBook() {// 主要处理段落如何组织成页面
    	this.isPaging = false;
    	lastLongPressTime = System.currentTimeMillis();
    	decorator.cancelLongPress();
        longPressActive = false;
        try {
            // A previous page can be scrolled to only when the reader has earlier content and no
            // line offset is pending. The cast throws if reader is not an IndexedBookReader; that
            // is logged and the load is abandoned with isPaging set back to true.
            canScrollPrev = ((IndexedBookReader) this.reader).hasPrevious() && this.loadCount == 0;
        }
        catch (Exception e) {
            Logger.e(e);
            this.isPaging = true;
            return;
        }
        // A load already in progress wins. The caller's callback is still signalled, so it does
        // not wait forever.
        if (isLoading) {
            if (this.callbackHandler != null)
                callbackHandler.sendEmptyMessage(0);
            return;
        }

        isLoading = true;
        
        setBookNotes(chapterId, content);
        
        LinkedList<TxtParagraph> paragraphs = new LinkedList<TxtParagraph>();

        // Both turn modes build three pages per load.
        int addCount = settings.getTurnMode() == 1 ? 3 : 3;
        int alignment = 0;
        computeLayoutSize();
        TxtParagraph txtPara;

        int startIndex = 0;
        // The counter i only advances when a page fills up. Each pass of the outer loop produces
        // at most one page.
        for (int i = 0; i < addCount; ) {

            // After the first page is done, the view is invalidated and the callback fires. The
            // first page can then show before the remaining pages are laid out.
            if (i == 1) {
                drawn = false;
                postInvalidate();
                if (callbackHandler != null) {
                    callbackHandler.sendEmptyMessage(0);
                }
            }

            // Each page starts one font height down, leaving room for the first baseline.
            currentY = fontSize;

            TextPage textPage;
            try {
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
                // The header block is laid out only at the very start of the book with at most one
                // pending line. Its page gets version 0; every other page takes the reader's
                // current version.
                if (reader.getStartPosition() == 0L && loadCount <= 1) {
                    currentY = measureParagraph(textPage, reader, bookPath);
                    textPage.setVersion(0L);
                } else {
                    textPage.setVersion(reader.getVersion());
                }
            }
            catch (Exception e1) {
                Logger.e(e1);
            }

            while (true) {
                if (startIndex < paragraphs.size()) {
                    txtPara = paragraphs.get(startIndex);
                    // loadCount is a line offset into the first paragraph read. It is applied once
                    // and then cleared, so later paragraphs start from their first line.
                    if (loadCount != 0) {
                        txtPara.seekLine(this.loadCount);
                        loadCount = 0;
                    }
                    currentY = textPage.layoutParagraph(txtPara, currentY, paint);//实际布局
                    textPage.addParagraph(new TxtParagraph(txtPara));

                    // The page is full once the layout cursor reaches pageHeight. The paragraph's
                    // line cursor decides where the next page resumes.
                    if (currentY >= pageHeight) {
                        if (txtPara.getLineCursor() == -1) {
                            // 如果当前段落没有需要显示的行，则后退到下一段去
                            if (settings.getTurnMode() == 1
                                    && settings.isOverlapLine() && !txtPara.isEndOfChapter()) {
                                txtPara.setCurrentLine(txtPara.getLineCount() > 1 ? txtPara.getLineCount() - 1 : 0);
                            } else {
                                startIndex++;
                            }
                        } else {
                            int nextStart = txtPara.getLineCursor();

                            // Same overlap rule for a paragraph split across pages: resume one
                            // line earlier so that line shows on both pages.
                            if (settings.getTurnMode() == 1 && settings.isOverlapLine() && !txtPara.isEndOfChapter()) {
                                txtPara.setCurrentLine(nextStart - 1);
                            } else {
                                txtPara.setCurrentLine(nextStart);
                            }
                        }

                        if (pageCache == null) {
                            if (this.callbackHandler != null)
                                callbackHandler.sendEmptyMessage(0);

                            launchNovelZoneTask();
                            return;
                        }

                        // Turn mode 0 appends pages in order. Other modes place them at fixed
                        // slots: i + 2 puts the three pages at slots 2, 3 and 4, so slot 2 is the
                        // current page.
                        if (settings.getTurnMode() == 0)
                            pageCache.add(textPage);
                        else
                            pageCache.put(textPage, i + 2);

                        // Scrolling starts once the third page exists. In mode 1 that is when i is
                        // 2; in mode 0 it is when the cache holds three pages.
                        if ((settings.getTurnMode() == 1 && i == 2) || (settings.getTurnMode() == 0 && pageCache.size() == 3)) {
                            scrollHandler.sendEmptyMessage(0);
                        }

                        // The overflow past this page carries over into the next one. The fontSize
                        // set at the top of the loop replaces it before it is used.
                        currentY = currentY - fontSize - columnGap - viewHeight;
                        i++;
                        break;
                    }
                    startIndex++;
                } else {
                    try {
                        // The next paragraph is read from the reader when all buffered paragraphs
                        // are used up. The note alignment of the last non-empty paragraph is
                        // passed on to the following read.
                        txtPara = TxtParagraph.read(this.reader, this.controller, settings, this.reader.getTitle(), bookFilePath, alignment, -1L);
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
                    // A null paragraph means end of text. A partly filled page is still cached and
                    // the preceding pages are built.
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

                            if (settings.getTurnMode() == 0)
                                loadPreviousPage();
                            else {
                                buildPrevPage(2);
                                buildPrevPage(1);
                                endReached = true;
                                // If slot 3 stays empty at the end of the book, there is no next
                                // page. Message 11 is sent to the UI handler.
                                if ((pageCache != null ? pageCache.getAt(3) : null) == null && uiHandler != null) {
                                    uiHandler.sendEmptyMessage(11);
                                }
                            }
                        } else {

                            // If nothing was cached and this page is empty, bookText is read as
                            // one fallback paragraph so that something is shown. Otherwise the
                            // empty page is recycled.
                            if (pageCache.size() == 0) {

                                String str = bookText;
                                try {
                                    txtPara = TxtParagraph.read(this.reader, this.controller, settings, str, bookFilePath, alignment, -1L);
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
                                textPage.recycle();
                            }

                        }
                        // Every exit path clears isLoading, sets isPaging, signals both handlers
                        // and starts the novel-zone task. Skipping any of these leaves the next
                        // loadBook returning early.
                        scrollHandler.sendEmptyMessage(0);
                        if (this.callbackHandler != null)
                            callbackHandler.sendEmptyMessage(0);
                        isLoading = false;
                        this.isPaging = true;
                        launchNovelZoneTask();
                        return;
                    }
                    if (this.chapterTag != null)
                        txtPara.findSearchHits(this.chapterTag);
                    paragraphs.add(txtPara);
                }
            }
        }
        // In turn mode 0, two previous pages are loaded. In other modes, slots 2 and 1 are filled
        // backwards before the load is marked done.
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
    
    private void launchNovelZoneTask(){
    	if(NovelZoneManager.getInstance(context)!=null){
			// The update runs on its own thread, and only when a NovelZoneManager instance exists
			// for the context.
			Thread update = new Thread(new NovelZoneUpdater(this));
    		update.start();
    	}
    }

    private boolean hasBookText(){
    	return !StringUtil.isEmpty(bookPath);
    }
    
 
    /**
     * 按照当前状态，计算文本可一次显示的文字行数（最多3行）
     */
    private int calcVisibleLines() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float scale = getLineScale();
        int height = dm.heightPixels;
        float offsetTop = FlingHelper.getInstance().getTopOffset();
        float offsetBottom = FlingHelper.getInstance().getBottomOffset();
        // The space left for text lines is the screen height minus the fling offsets, the top
        // padding, the mode-0 10dp gap, the bottom padding, the title band (1.8 + 0.9 row
        // heights), and one trailing font height.
        int visiableHeight = (int) (height - offsetTop - offsetBottom
                - sTextSizePx
                - (settings.getTurnMode() == 0 ? AppHelper.dipToPxInt(10.0F) : 0)
                - bottomMargin2
                - fontSize * scale * 1.8f - fontSize * scale * 0.9f // 书名
                ) - fontSize; // bottom leading
        if (!settings.isFullScreen()) {
            visiableHeight -= StatusBarHelper.estimateByDensity((Activity)context);
        }
        // The result is capped at three lines. For example, a visible height of 300 with fontSize
        // 20, scale 1.2 and line spacing 6 gives 300 / 30 = 10, capped to 3.
        int result = (int) (visiableHeight / (fontSize * scale + lineSpacing));	//line count,line height
        if(result > 3) result = 3;
        return result;
    }

    /**
     * 第一页调整后的页高度
     */
    private float measureLastPageHeight() {
        // The first measured header height is cached. The view keeps it until measuredHeight is
        // reset.
        if(measuredHeight > 0){
        	return measuredHeight;
        }
        float pageHeight = 0;
        if (hasBookText()) {
            int savedFontSize = settings.getFontSize();// 获取真实字体大小
            try {
                float scale = getLineScale();

                Paint measurePaint = new Paint(paint);
                measurePaint.setTextSize(AppHelper.spToPixel((float) textSize));
                PageController measureController = new PageController(measurePaint, pageWidth, settings.getLayoutStyle());

                // The shared setting is temporarily scaled so the header is measured at title
                // size. The finally block restores it even if measuring throws.
                settings.setFontSize((int) (savedFontSize * scale), false);

                Paint notePaint = new Paint();
                notePaint.setColor(settings.getNoteColor());
                notePaint.setTextSize(AppHelper.spToPixel((float) annotationTextSize));
                Paint bookNameForePaint = new Paint();
                bookNameForePaint.setTextSize(AppHelper.spToPixel((float) annotationTextSize));
                bookNameForePaint.setColor(settings.getBookNameColor());
                Paint topLinePaint = new Paint();
                topLinePaint.setColor(settings.getTopLineColor());
                FlingHelper.getInstance().setPaints(notePaint, bookNameForePaint, topLinePaint, pageWidth);

                TxtParagraph txtPara = TxtParagraph.fromText(new StringBuffer(bookPath), measureController, settings, reader.getTitle(), bookFilePath, 0, -1L);

                float lineHeight = fontSize * scale + settings.getLineSpacing();
                // The header height adds up the top padding, the mode-0 10dp gap, a 1.8-row title
                // band, the body lines, and a 0.9-row band.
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
                settings.setFontSize(savedFontSize, false);
            }
        }
        return pageHeight;
    }

    /**
     * 测量第一个段落的高度
     */
    private float measureParagraph(TextPage txtPage, BookReader reader, String text) {
        float bottom = fontSize;
        if (hasBookText()) {
            int savedFontSize = settings.getFontSize();
            try {
                txtPage.setFirstLayout(true);
                
                float scale = getLineScale();
                txtPage.setPageTop(0.1f);

                float rowHeight = fontSize * scale;
                // Header text starts 2.8 rows down, plus 10dp in turn mode 0.
                currentY = rowHeight * 2.8f + (settings.getTurnMode() == 0 ? AppHelper.dipToPxInt(10.0F) : 0);
                Paint measurePaint = new Paint(paint);
                measurePaint.setTextSize(AppHelper.spToPixel((float) textSize));
                FlingHelper.getInstance().setTitlePaint(measurePaint);
                Paint notePaint = new Paint();
                notePaint.setColor(settings.getNoteColor());
                notePaint.setTextSize(AppHelper.spToPixel((float) annotationTextSize));
                Paint bookNameForePaint = new Paint();
                bookNameForePaint.setTextSize(AppHelper.spToPixel((float) annotationTextSize));
                bookNameForePaint.setColor(settings.getBookNameColor());
                Paint topLinePaint = new Paint();
                topLinePaint.setColor(settings.getTopLineColor());
                FlingHelper.getInstance().setPaints(notePaint, bookNameForePaint, topLinePaint, pageWidth);
                PageController measureController = new PageController(measurePaint, pageWidth, settings.getLayoutStyle());

                settings.setFontSize((int) (savedFontSize * scale), false);
                TxtParagraph txtPara = TxtParagraph.fromText(new StringBuffer(text.trim()), measureController, settings, reader.getTitle(), bookFilePath, 0, -1L);

                // The stored first-page height drops the fling top offset and about a tenth of a
                // row. The returned bottom adds the top offset back plus one font height, to serve
                // as the next layout cursor.
                measuredHeight = txtPage.layoutParagraph(txtPara, currentY, measurePaint)
                        - FlingHelper.getInstance().getTopOffset() - rowHeight * 0.100000024F;
                FlingHelper.getInstance().setFirstPageHeight(measuredHeight);
                bottom = measuredHeight + fontSize + FlingHelper.getInstance().getTopOffset();
            }
            catch (Exception e1) {
                Logger.e(e1);
            }
            finally {
                settings.setFontSize(savedFontSize, false);
            }
        }
        return bottom;
    }

    private float getLineScale() {
        float scale = 1.2f;
        // A larger scale is used only when (font setting + 12) * 1.2 exceeds 60. For example, a
        // setting of 40 gives 62.4, so the title targets 60sp. The division is integer division:
        // with a 60sp height of 180px and fontSize 100, the scale is 1.
        if ((this.settings.getFontSize() + 12) * 1.2 > 60) {
                DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                float density = dm.scaledDensity;
                if (fontSize == 0) {
                    fontSize = Float.valueOf((this.settings.getFontSize() + 12)
                            * density + 0.5f).intValue();
                    if (fontSize == 0)
                        fontSize = 10;
                }
            int height = Float.valueOf(60 * density + 0.5f).intValue();
            scale = height / fontSize;
        }
        return scale;
    }

    private void updatePages() {
        // The method skips instead of waiting if the lock is held anywhere. isLocked also reports
        // a hold by this thread, so a call from inside a locked section does nothing.
        if (pageLock.isLocked())
            return;
        else
            pageLock.lock();
        try {
        	// Direction 1 shows slot 1 as the incoming page and direction 2 shows slot 3. Slot 2
        	// is always the current page.
        	if (animDirection == 1) {
                nextPage = pageCache.getAt(1);
            }
            else if (animDirection == 2) {
                nextPage = pageCache.getAt(3);
            }
        	currentPage = pageCache.getAt(2);
        }
        catch (Exception e) {
            Logger.e(e);
        }
        finally {
            pageLock.unlock();
        }
    }

    private void drawSelectionRows(Canvas canvas) {
        if (!isHighlightReady()) {
            return;
        }

        Paint selectionPaint = new Paint();

        selectionPaint.setColor(ApplicationInit.getCoverColors()[ReadSettings.getInstance().getThemeIndex()]);
        selectionPaint.setAlpha(150);

        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;

        // Integer division gives whole lines. A span of 95px with a 30px line height gives 3.
        int lineCount = (int) (endY - highlightTop) / (fontSize + lineSpacing);

        float left = highlightLeft;
        float top = highlightTop + getPaddingTop() + (textHeight - fontSize) / 2;
        float right = this.pageWidth - fontSize2;
        float bottom = 0;
        float stepHeight = (fontSize + (lineSpacing / 2));

        for (int i = 0; i < lineCount; i++) {
            // A top within 5px above the padding is snapped down to the padding. A top further
            // above it skips that line, and continuation lines start at the left margin.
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

    private void drawSelectionColumns(Canvas canvas) {
        if (!isHighlightReady()) {
            return;
        }

        Paint selectionPaint = new Paint();

        selectionPaint.setColor(ApplicationInit.getCoverColors()[ReadSettings.getInstance().getThemeIndex()]);
        selectionPaint.setAlpha(150);

        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        int lineCount = (int) (endY - highlightTop) / (fontSize + lineSpacing);
        // This adds a line when rounding leaves the division just under a whole number. For
        // example, 2.9995 counts as 3 lines.
        if (((endY - highlightTop) / (fontSize + lineSpacing)) % 1.0f > 0.999d) {
            lineCount += 1;
        }

        float left = highlightLeft - columnGap;
        float top = highlightTop + (textHeight - fontSize) / 2;
        float right = this.pageWidth + LayoutPadding.getPadding().left - fontSize2;
        float bottom = 0;
        float offsetTop = getPaddingTop();
        // In turn mode 1, the cutoff also includes the current page's top and the fling top
        // offset.
        if (settings.getTurnMode() == 1) {
            if (pageCache.getAt(2) != null)
                offsetTop += pageCache.getAt(2).getPageTop() + FlingHelper.getInstance().getTopOffset();
        }
        for (int i = 0; i < lineCount; i++) {
            float stepHeight = (fontSize + (lineSpacing / 2));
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
            // The column gap is taken off the left edge only while the edge is larger than the
            // gap, so it never goes negative.
            if (left > columnGap) {
                left -= columnGap;
            }
            top += fontSize + lineSpacing;
        }
    }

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

    private ClickTarget findTextAt(float y) {
        int lineIndex = 0;
        if (pageCache == null)
            return null;
        
        TxtParagraph txtPara;
        if (ReadSettings.getInstance().getTurnMode() == 0) {
            PagePosition pagePosition = findPosition(y, false);

            TextPage txtPage = pageCache.get(pagePosition.pageIndex);

            // The hit test gives up on a null page, a page with no paragraph list, or an index
            // past the cache size. An empty page other than the first falls back to the page
            // before it.
            if (pagePosition.pageIndex > pageCache.size() || txtPage == null
                    || txtPage.getParagraphs() == null)
                return null;

            if (txtPage.getParagraphs().size() == 0 && pagePosition.pageIndex != 0) {
                txtPage = pageCache.get(pagePosition.pageIndex - 1);
            }

            int hitIndex = txtPage.hitTest(pagePosition.offset, settings.getParagraphGap(), fontSize + lineSpacing).paragraphIndex;
            if (hitIndex >= 0) {
                lineIndex = hitIndex;
            }
            // A hit past the last paragraph is clamped to the last one. On a page with no
            // paragraphs this index is -1.
            int pid = lineIndex >= txtPage.getParagraphs().size() ? txtPage.getParagraphs().size() - 1 : lineIndex;
            txtPara = (TxtParagraph) txtPage.getParagraphs().get(pid);
        } else {
            float offsetTop = y - getPaddingTop();
            TextPage txtPage = pageCache.getAt(2);
            if (txtPage == null) {
                return null;
            }
            int hitIndex = txtPage.hitTest(offsetTop, settings.getParagraphGap(), fontSize + lineSpacing).paragraphIndex;
            if (hitIndex >= 0) {
                lineIndex = hitIndex;
            }
            int pid = lineIndex >= txtPage.getParagraphs().size() ? txtPage.getParagraphs().size() - 1 : lineIndex;
            txtPara = null;
            try {
                // A failed lookup, such as index -1 on an empty page, leaves txtPara null, so no
                // target is returned.
                txtPara = (TxtParagraph) txtPage.getParagraphs().get(pid);
            } catch (Exception e) {
                // 取不到段落时视为未命中
            }
        }

        if (txtPara == null)
            return null;

        return new ClickTarget(txtPara.isEndOfChapter(), txtPara.getHeight(), txtPara.getBookTitle());
    }

    private void computeLayoutSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        FlingHelper.getInstance().setDisplayMetrics(dm);
        Rect padding = LayoutPadding.getPadding();
        // The text height is the screen or custom height minus the bottom margins, the top
        // padding, and the status bar when it is visible.
        this.viewHeight = (customHeight == -1 ? dm.heightPixels : customHeight) - bottomMargin - getPaddingTop() - bottomMargin2;
        this.viewHeight -= getStatusBarOffset();

        // Turn mode 0 uses the full width and a height 2px short of the view. Other modes take the
        // layout padding off the width: left only, or left and right when symmetric padding is
        // set.
        if (settings.getTurnMode() == 0) {
            this.pageWidth = (customWidth == -1 ? dm.widthPixels : customWidth);
            this.pageHeight = viewHeight - 2;
        } else {
            if (settings.isSymmetricPadding()) {
                this.pageWidth = (customWidth == -1 ? dm.widthPixels : customWidth) - padding.left - padding.right;
            } else {
                this.pageWidth = (customWidth == -1 ? dm.widthPixels : customWidth) - padding.left;
            }
            this.pageHeight = viewHeight;
        }

        if (controller != null)
            controller.update(paint, pageWidth, settings.getLayoutStyle());
        else
            controller = new PageController(paint, pageWidth, settings.getLayoutStyle());

        FlingHelper.getInstance().setVisibleLines(this.calcVisibleLines());

        this.computeContentRect();

        this.computeStatusBarRect();
    }

    // 计算状态栏高度
    private int getStatusBarOffset() {
        int result = 0;
        if (!settings.isFullScreen()) {
            result = StatusBarHelper.getHeight((Activity) context);
            // Kindle Fire devices get a fixed extra offset: +60 when the status bar shows, 29 when
            // in full screen.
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

    private void setupPaint() {
        paint.setSubpixelText(true);// 设置该项为true将有助于文本在LCD屏幕上的显示效果
        paint.setAntiAlias(true);
    }
}
