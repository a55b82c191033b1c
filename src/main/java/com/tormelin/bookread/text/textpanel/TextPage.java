/*
 * Holds the paragraphs shown on one page, the page's vertical geometry and a PageBuffer that draws
 * them, and maps touch positions back to paragraphs, lines and text offsets. After layoutPage sets
 * the size, paragraphs are passed in reading order to layoutParagraph. Each call takes the y that
 * the previous one returned, so pageTop, baseY, lastLineY and tailGap build up as the page fills,
 * and relayout replays the paragraphs from baseY. The touch queries walk the list from pageTop,
 * adding each non-empty paragraph's height plus spacing, and they depend on FlingHelper's top
 * offset and extra height and on the ReadSettings turn mode.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.tormelin.bookread.text.readfile.TxtParagraph;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.ScreenMetrics;
import com.tormelin.common.LayoutPadding;
import com.tormelin.setting.ReadSettings;

import java.util.LinkedList;

/**
 * 分页管理类
 */
public class TextPage {
    
    /**
     * 行高相关常量
     */
    public static final float LINE_EPSILON = 0.1f;
    
    /**
     * 段落列表
     */
    private LinkedList<TxtParagraph> paragraphs = new LinkedList<TxtParagraph>();
    
    /**
     * 渲染器
     */
    private PageBuffer renderer;
    
    /**
     * 锚点Y坐标
     */
    private float anchorY = Float.MIN_VALUE;
    
    /**
     * 视图高度
     */
    private int viewHeight = 0;
    
    /**
     * 文本左边距
     */
    private int textLeft = 0;
    
    /**
     * Despite its name, this holds the pageHeight argument of layoutPage; layout, hitTest and
     * isAtParagraphEnd use it as the bottom limit of the text area.
     */
    private int pageWidth = 0;
    
    /**
     * 页面顶部Y坐标
     */
    private float pageTop = 0;
    
    /**
     * 最后一行Y坐标
     */
    private float lastLineY = 0;
    
    /**
     * 是否选中
     */
    private boolean selected;
    
    /**
     * 版本号
     */
    private long version = 0;
    
    /**
     * 尾部间隙
     */
    private float tailGap = 0;
    
    /**
     * 基准Y坐标
     */
    private float baseY = 0;
    
    /**
     * 是否首次布局
     */
    private boolean firstLayout = true;
    
    /**
     * Passed to each paragraph's layout and character x lookups, and copied to FlingHelper by
     * layoutPage.
     */
    private boolean justify = false;
    
    /**
     * 是否脏页
     */
    private boolean dirty = false;
    
    /**
     * 是否有页眉
     */
    private boolean hasHeader = false;
    
    /**
     * 是否锁定
     */
    public boolean locked = false;
    
    /**
     * 页面偏移
     */
    private static int pageOffset = 0;
    
    /**
     * 滚动偏移
     */
    private float scrollOffset = -100;
    
    // ==================== 构造函数 ====================
    
    /**
     * 构造函数
     */
    public TextPage(int viewWidth, int viewHeight, int pageHeight) {
        // Construction just runs layoutPage, which also creates the PageBuffer sized to the view.
        layoutPage(viewWidth, viewHeight, pageHeight);
    }
    
    // ==================== Getter/Setter方法 ====================
    
    public float getScrollOffset() {
        return scrollOffset;
    }
    
    /**
     * 获取内容高度
     */
    public int getContentHeight() {
        // In turn mode 1 the LayoutPadding top and bottom are taken off, so viewHeight 1920 with
        // paddings of 60 and 40 gives 1820; other modes return the full view height.
        if (ReadSettings.getInstance().getTurnMode() == 1) {
            Rect padding = LayoutPadding.getPadding();
            return viewHeight - padding.top - padding.bottom;
        }
        return viewHeight;
    }
    
    /**
     * 获取锚点Y
     */
    public float getAnchorY() {
        return anchorY;
    }
    
    /**
     * 设置锚点Y
     */
    public void setAnchorY(float y) {
        anchorY = y;
    }
    
    /**
     * 获取页面偏移
     */
    public static int getPageOffset() {
        return pageOffset;
    }
    
    /**
     * 布局页面
     */
    public void layoutPage(int viewWidth, int viewHeight, int pageHeight) {
        if (paragraphs == null) {
            paragraphs = new LinkedList<TxtParagraph>();
        }
        
        // The buffer is created once, sized to the first view dimensions; later calls keep it, and
        // only recycle drops it.
        if (renderer == null) {
            renderer = new PageBuffer();
            renderer.initBuffers(viewWidth, viewHeight);
        }
        
        pageTop = 0;
        hasHeader = false;
        // pageOffset is static, so every page shares this horizontal origin, and reset on any page
        // sets it back to zero for all of them.
        int pageLeft = pageOffset + viewWidth;
        int pageRight = pageOffset + viewHeight;
        Rect padding = LayoutPadding.getPadding();
        
        // 计算文本左边距
        int textLeft;
        // With turn mode 1 and the right side shown, both horizontal paddings are added to the
        // left edge.
        if (ReadSettings.getInstance().getTurnMode() == 1 && ReadSettings.getInstance().isShowRightSide()) {
            textLeft = pageLeft + padding.left + padding.right;
        } else {
            textLeft = pageLeft;
        }
        
        // 计算视图高度
        int calculatedViewHeight;
        int screenHeight = ScreenMetrics.getInstance().getScreenHeight();
        // The page height is used only when it differs from the screen height by 20 or more. A
        // screen of 1920 with pageHeight 1905 differs by 15 and keeps 1920, while pageHeight 1800
        // is used as given.
        if (Math.abs(screenHeight - pageHeight) >= 20) {
            calculatedViewHeight = pageHeight;
        } else {
            calculatedViewHeight = screenHeight;
        }
        
        // 更新成员变量
        this.pageWidth = pageHeight;
        this.viewHeight = calculatedViewHeight;
        this.textLeft = textLeft;
        
        // The justify flag is pushed to the shared FlingHelper on every layout, so the last
        // page laid out sets it for everyone.
        FlingHelper.getInstance().setJustify(justify);
    }
    
    /**
     * 获取文本左边距
     */
    public int getTextLeft() {
        return textLeft;
    }
    
    // ==================== 段落管理方法 ====================
    
    /**
     * 添加段落
     */
    public void addParagraph(TxtParagraph para) {
        if (paragraphs == null) {
            paragraphs = new LinkedList<TxtParagraph>();
        }
        // List order is taken as top-to-bottom order by every layout, hit test and offset lookup
        // below.
        paragraphs.add(para);
    }
    
    /**
     * 重置页
     */
    public void reset() {
        // Returns every layout field to its initial value for reuse but keeps the PageBuffer,
        // which clearParagraphs only clears; because pageOffset is static, this also zeroes it for
        // every other page.
        anchorY = Float.MIN_VALUE;
        viewHeight = 0;
        textLeft = 0;
        pageWidth = 0;
        lastLineY = 0;
        version = 0;
        selected = false;
        tailGap = 0;
        baseY = 0;
        firstLayout = true;
        justify = false;
        pageOffset = 0;
        dirty = false;
        locked = false;
        scrollOffset = -100;
        clearParagraphs();
    }
    
    /**
     * 清除段落
     */
    public void clearParagraphs() {
        // releaseRenderer clears the buffer's content but keeps the object, whereas recycle
        // releases it and drops it.
        releaseRenderer();
        if (paragraphs != null) {
            paragraphs.clear();
        }
        hasHeader = false;
        pageTop = 0;
    }
    
    /**
     * 布局段落
     */
    public float layoutParagraph(TxtParagraph para, float currentY, Paint paint) {
        return layoutParagraphFrom(para, currentY, paint, false);
    }
    
    /**
     * 布局段落（从指定位置开始）
     */
    public float layoutParagraphFrom(TxtParagraph para, float currentY, Paint paint, boolean inVerticalMode) {
        float y = currentY;
        // Captured before firstLayout is cleared so that the header-offset check further down
        // still sees this as the first call.
        boolean wasFirstLayout = firstLayout;
        
        // Only the first call after construction or setFirstLayout(true) fixes baseY, the start
        // point that relayout uses; in turn mode 1 it is pushed down by one TextDraw text size, so
        // currentY 0 with a 48 px size gives baseY 48.
        if (firstLayout) {
            if (ReadSettings.getInstance().getTurnMode() == 1) {
                y += TextDraw.sTextSizePx;
            }
            baseY = y;
            firstLayout = false;
        }
        
        if (para.isPrebuilt()) {
            hasHeader = true;
        }
        
        // For the first paragraph on the page, pageTop becomes the first baseline minus the
        // paint's text size, the top of the first line; a pageTop already above about zero, for
        // example one set through setPageTop, is kept.
        if (paragraphs.size() == 0) {
            if (pageTop < 1.0e-8f) {
                pageTop = y - paint.getTextSize();
            } else if (ReadSettings.getInstance().getTurnMode() == 1 && 
                       (ReadSettings.getInstance().isShowChapterName() || ReadSettings.getInstance().isShowReadDetail()) && 
                       !para.isPrebuilt() && 
                       pageTop > 0.09f) {
            }
            
            // The chapter-name top offset goes ahead of the first paragraph only when that
            // paragraph is prebuilt or this is the page's first layout.
            if (para.isPrebuilt() || wasFirstLayout) {
                if (ReadSettings.getInstance().isShowChapterName()) {
                    y += FlingHelper.getInstance().getTopOffset();
                }
            }
        } else if (para.isPrebuilt()) {
            // A prebuilt paragraph further down the page also gets the top offset ahead of it.
            y += FlingHelper.getInstance().getTopOffset();
        }
        
        // layoutContent places the lines starting at y and returns the y after them; pageWidth
        // here carries the page height stored by layoutPage.
        float newY = para.layoutContent(this, paint, y, inVerticalMode, pageWidth, justify);
        
        // A prebuilt paragraph gives back one line spacing, and a paragraph whose line cursor is
        // -1 adds the paragraph spacing after itself; any other paragraph adds nothing.
        if (para.isPrebuilt()) {
            newY -= ReadSettings.getInstance().getLineSpacing();
        } else if (para.getLineCursor() == -1) {
            newY += ReadSettings.getInstance().getParagraphSpacing();
        }
        
        // Prebuilt paragraphs never move lastLineY or tailGap. lastLineY advances when the new y
        // is within pageWidth or the paragraph is not truncated; otherwise the previous lastLineY
        // stays. Either way tailGap is recomputed, so lastLineY 900, pageTop 40 and text size 48
        // give 812.
        if (!para.isPrebuilt()) {
            if (newY <= pageWidth || !para.isTruncated()) {
                lastLineY = newY;
                tailGap = lastLineY - pageTop - paint.getTextSize();
            } else {
                tailGap = lastLineY - pageTop - paint.getTextSize();
            }
        }
        
        return newY;
    }
    
    /**
     * 是否空行
     */
    public static boolean isBlankLine(TxtParagraph para) {
        return false;
    }
    
    /**
     * 重新布局
     */
    public void relayout(Paint paint) {
        // An empty or recycled page has nothing to place.
        if (paragraphs == null || paragraphs.size() == 0) {
            return;
        }
        
        // Starts again from baseY, adding the top offset in turn mode 1 when chapter names are
        // shown; a page with a header instead restarts at text size plus extra height plus top
        // offset, ignoring baseY.
        float y = baseY;
        
        if (ReadSettings.getInstance().getTurnMode() == 1 && ReadSettings.getInstance().isShowChapterName()) {
            y += FlingHelper.getInstance().getTopOffset();
        }
        
        if (hasHeader) {
            y = paint.getTextSize() + FlingHelper.getInstance().getExtraHeight() + FlingHelper.getInstance().getTopOffset();
        }
        
        // Each layoutFrom receives the y returned by the previous paragraph, so list order sets
        // vertical position; a blank paragraph right after another blank one is skipped.
        for (int i = 0; i < paragraphs.size(); i++) {
            if (i != 0 && isBlankLine(paragraphs.get(i)) && isBlankLine(paragraphs.get(i - 1))) {
                continue;
            }
            y = paragraphs.get(i).layoutFrom(this, paint, y, pageWidth, justify);
        }
    }
    
    // ==================== 渲染相关方法 ====================
    
    /**
     * 获取渲染器
     */
    public PageBuffer getRenderer() {
        return renderer;
    }
    
    /**
     * 绘制页面
     */
    public final void drawPage(Canvas canvas, float offset, Paint paint) {
        if (renderer != null) {
            // scrollOffset stays -100 from construction or reset until the first drawPage records
            // where the page was painted.
            scrollOffset = offset;
            renderer.drawOffsetY(canvas, offset, paint, hasHeader);
        }
    }
    
    /**
     * 在指定位置绘制页面
     */
    public final void drawPageAt(Canvas canvas, float x, float y, Paint paint) {
        if (renderer != null) {
            renderer.drawPage(canvas, x, y, paint, hasHeader, paragraphs);
        }
    }
    
    // ==================== 段落查询方法 ====================
    
    /**
     * 获取段落列表
     */
    public LinkedList<TxtParagraph> getParagraphs() {
        if (paragraphs == null) {
            paragraphs = new LinkedList<TxtParagraph>();
        }
        return paragraphs;
    }
    
    /**
     * 获取第一段的字节偏移
     */
    public long getFirstParagraphOffset() {
        // Requires at least one paragraph, because getFirst throws on an empty list.
        return paragraphs.getFirst().getByteOffset();
    }
    
    /**
     * 获取页面顶部Y
     */
    public float getPageTop() {
        return pageTop;
    }
    
    /**
     * 设置页面顶部Y
     */
    public void setPageTop(float top) {
        pageTop = top;
    }
    
    /**
     * 获取最后一行Y
     */
    public float getLastLineY() {
        return lastLineY;
    }
    
    /**
     * 获取尾部间隙
     */
    public final float getTailGap(float viewHeight) {
        return tailGap;
    }
    
    public void setPageWidth(int width) {
        pageWidth = width;
    }
    
    // ==================== 位置计算方法 ====================
    
    /**
     * 根据位置计算行Y坐标
     */
    public float lineYForPosition(long time, int lineOffset, float y1, float y2) {
        // Starts at the first text line below the top offset and header, then adds each non-empty
        // paragraph's height plus y1 until a paragraph's char offset equals time. The result steps
        // (lineOffset - currentLine) rows of y2 into that paragraph: y 100 with currentLine 2,
        // lineOffset 5 and y2 40 gives 220. With no match it logs and returns 0.
        float y = pageTop + FlingHelper.getInstance().getTopOffset();
        
        if (hasHeader) {
            y += FlingHelper.getInstance().getExtraHeight();
        }
        
        for (int i = 0; i < paragraphs.size(); i++) {
            if (paragraphs.get(i).getCharOffset() == time) {
                return y + (lineOffset - paragraphs.get(i).getCurrentLine()) * y2;
            }
            if (paragraphs.get(i).getHeight() != 0) {
                y += paragraphs.get(i).getHeight() + y1;
            }
        }
        
        Logger.e("no find");
        return 0;
    }
    
    // ==================== 触摸定位方法 ====================
    
    /**
     * 查找行顶部
     */
    public float findLineTop(float touchY, float paragraphSpacingPx, float lineSpacingPx, float lineHeight) {
        // A touch past the laid-out text, measured from pageTop, yields 0.
        if (touchY > lastLineY - pageTop) {
            return 0;
        }
        
        float y = getPageTop();
        if (hasHeader) {
            y += FlingHelper.getInstance().getExtraHeight();
        }
        
        TxtParagraph targetPara = null;
        
        // Stops at the first non-empty paragraph whose bottom plus spacing reaches touchY, leaving
        // y at that paragraph's top; if none reaches it, targetPara is the last non-empty
        // paragraph.
        for (int i = 0; i < paragraphs.size(); i++) {
            if (paragraphs.get(i).getHeight() == 0) {
                continue;
            }
            
            targetPara = paragraphs.get(i);
            
            if (targetPara.getHeight() + y + paragraphSpacingPx >= touchY) {
                break;
            }
            
            if (paragraphs.get(i).getHeight() != 0) {
                y += paragraphs.get(i).getHeight() + paragraphSpacingPx;
            }
        }
        
        if (targetPara == null) {
            return 0;
        }
        
        // A row is rounded up only when the remainder exceeds three quarters of a line. With an
        // offset of 70, spacing 30 and lineHeight 24, the row is 2 with remainder 10 (not above
        // 18), so it stays 2; a remainder of 20 would make it 3. The row is clamped to the last
        // line, and rows below 1 return the paragraph top.
        int row = (int) ((touchY - y) / lineSpacingPx);
        
        if ((touchY - y) % lineSpacingPx > lineHeight * 3.0f / 4.0f) {
            row++;
        }
        
        if (row > targetPara.getLineCount() - 1) {
            row = targetPara.getLineCount() - 1;
        }
        
        return (row < 1) ? y : (y + row * lineSpacingPx);
    }
    
    // ==================== 资源管理方法 ====================
    
    /**
     * 回收资源
     */
    public void recycle() {
        // Releases the buffer and drops both the paragraphs and the renderer; getParagraphs,
        // addParagraph or layoutPage recreate them later. Both are released only while paragraphs
        // is non-null, so a second call leaves them alone.
        if (paragraphs != null) {
            paragraphs.clear();
            paragraphs = null;
            if (renderer != null) {
                renderer.release();
                renderer = null;
            }
        }
        dirty = false;
        hasHeader = false;
        pageTop = 0;
    }
    
    /**
     * 是否在头部
     */
    public boolean isWithinHeader(float y) {
        // A y counts as header only on a page with a header and only while it lies above pageTop
        // plus top offset plus extra height.
        return hasHeader && (y < getPageTop() + FlingHelper.getInstance().getTopOffset() + FlingHelper.getInstance().getExtraHeight());
    }
    
    /**
     * 点击测试 - 查找触摸点对应的段落和字符偏移
     */
    public PageLocation hitTest(float touchY, float paragraphSpacing, float lineHeight) {
        PageLocation location = new PageLocation();
        
        // A touch below the page bottom is pulled to half a line above it, so pageWidth 1800 with
        // lineHeight 40 gives 1780.
        if (touchY > pageWidth) {
            touchY = pageWidth - lineHeight / 2.0f;
        }
        
        // A touch outside pageTop to lastLineY returns the all-zero location.
        if (touchY > lastLineY || touchY < pageTop) {
            return location;
        }
        
        float currentY = getPageTop() + FlingHelper.getInstance().getTopOffset();
        
        if (hasHeader) {
            currentY += FlingHelper.getInstance().getExtraHeight();
            // A touch in the header maps to paragraph 0, offset 0, at the bottom edge of the
            // header.
            if (touchY <= currentY) {
                location.paragraphIndex = 0;
                location.charOffset = 0;
                location.y = currentY;
                return location;
            }
        }
        
        TxtParagraph targetPara = null;
        
        // A recycled page gets an empty list, so the loop below simply finds nothing.
        if (paragraphs == null) {
            paragraphs = new LinkedList<TxtParagraph>();
        }
        
        int i;
        for (i = 0; i < paragraphs.size(); i++) {
            if (paragraphs.get(i).getHeight() == 0) {
                continue;
            }
            
            targetPara = paragraphs.get(i);
            
            // 找到了包含触摸点的段落
            if (targetPara.getHeight() + currentY + paragraphSpacing > 0.001f + touchY) {
                break;
            }
            
            // 超过了边界
            if (targetPara.getHeight() + currentY + paragraphSpacing > lastLineY - lineHeight) {
                break;
            }
            
            if (paragraphs.get(i).getHeight() != 0) {
                currentY += paragraphs.get(i).getHeight() + paragraphSpacing;
            }
        }
        
        if (targetPara == null) {
            return location;
        }
        
        int index = i;
        // i equals the size only when the loop ran out without breaking, and then the last index
        // is reported.
        if (i == paragraphs.size()) {
            // 超过了边界，只能选取最后一行
            index = i - 1;
            Logger.debug("findParaInfo out of range ...........................................");
        }
        
        location.paragraphIndex = index;
        int row;
        int charOffset;
        
        // A touch below the paragraph's lines takes the last visible row, lineCount minus
        // currentLine minus one.
        if (touchY - currentY >= targetPara.getLineCount() * lineHeight) {
            // 在段落中 但是此段落已绘制行数不全 最后一行也要被计算进去
            row = targetPara.getLineCount() - targetPara.getCurrentLine() - 1;
        } else {
            // 在段落中
            float yOffset = touchY - currentY;
            // Rows are floored, but a remainder within 0.01 of a full line counts as the next row:
            // offset 95 with lineHeight 30 gives 3, and 89.995 gives 2 + 1 = 3.
            row = (int) (yOffset / lineHeight);
            
            if (Math.abs(yOffset % lineHeight - lineHeight) < 1.0e-2) {
                row += 1;
            }
        }

        // A row whose bottom passes the paragraph height by more than LINE_EPSILON moves back one
        // row: height 90 with row 3 gives 120 > 90.1, so the row becomes 2.
        if ((row + 1) * lineHeight > targetPara.getHeight() + LINE_EPSILON) {
            row--;
        }

        // 计算最终偏移
        charOffset = targetPara.getLineStart(row >= targetPara.getLineCount() ? targetPara.getLineCount() - 1 : row);
        location.charOffset = (charOffset >= 0) ? charOffset : 0;
        
        // 行坐标 都是以最上面为单位
        float lineY = targetPara.isEndOfChapter() ? targetPara.getHeight() : row * lineHeight;
        location.y = currentY + lineY;
        
        return location;
    }
    
    /**
     * 页面位置 - 包含段落索引、字符偏移和Y坐标
     */
    public class PageLocation {
        /**
         * Zero is both the first paragraph and what hitTest returns for a miss, so callers cannot
         * tell the two apart from these values alone.
         */
        public int paragraphIndex = 0;
        public int charOffset = 0;
        public float y = 0;
    }
    
    /**
     * 是否段落末尾
     */
    public boolean isAtParagraphEnd(float touchY, float paragraphSpacing, float lineHeight) {
        if (touchY > pageWidth) {
            touchY = pageWidth - lineHeight / 2.0f;
        }
        
        if (touchY > lastLineY - pageTop) {
            return false;
        }
        
        // Unlike hitTest, this walk starts at pageTop itself, without the top offset or header
        // height.
        float currentY = getPageTop();
        TxtParagraph targetPara = null;
        
        for (int i = 0; i < paragraphs.size(); i++) {
            if (paragraphs.get(i).getHeight() == 0) {
                continue;
            }
            
            targetPara = paragraphs.get(i);
            
            if (targetPara.getHeight() + currentY + paragraphSpacing > touchY) {
                break;
            }
            
            if (paragraphs.get(i).getHeight() != 0) {
                currentY += paragraphs.get(i).getHeight() + paragraphSpacing;
            }
        }
        
        if (targetPara != null) {
            // True only for a paragraph whose line cursor is -1, when the touch falls within the
            // spacing height above its bottom: with top 100, height 200 and spacing 20, touches
            // from just past 280 qualify.
            if (targetPara.getLineCursor() == -1) {
                return (touchY - currentY + paragraphSpacing > targetPara.getHeight());
            }
        }
        
        return false;
    }
    
    /**
     * 根据行索引查找段落索引
     */
    public int findParagraphIndexByLine(int lineIndex) {
        if (paragraphs != null) {
            int currentLine = lineIndex;
            int count = paragraphs.size();
            int i;
            TxtParagraph para;
            
            for (i = 0; i < count; i++) {
                para = paragraphs.get(i);
                
                if (i > 0 && isBlankLine(para) && isBlankLine(paragraphs.get(i - 1))) {
                    currentLine += 0;
                } else if (isBlankLine(para)) {
                    currentLine--;
                } else {
                    // Each paragraph uses up its visible lines, lineCount minus currentLine. For
                    // lineIndex 5 with 3 visible lines and then 4, the count drops to 2 and then
                    // -2, giving index 1; if the lines run past the page, the paragraph count is
                    // returned.
                    currentLine -= para.getLineCount() - para.getCurrentLine();
                }
                
                if (currentLine <= 0) {
                    return i;
                }
            }
            
            return i;
        }
        
        return 0;
    }
    
    // ==================== 笔记相关方法 ====================
    
    /**
     * 获取段落文本（找到触摸位置的笔记）
     */
    public String getParagraphText(int paragraphIndex, float x, float y) {
        if (paragraphs == null) {
            return "";
        }
        
        try {
            return paragraphs.get(paragraphIndex).findNoteAt(x, y);
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
    }
    
    /**
     * 查找行首偏移
     */
    public int findLineHeadOffset(int lineOffset) {
        int offset = 0;
        
        if (paragraphs != null) {
            TxtParagraph para = null;
            int currentLine = lineOffset;
            int i = 0;
            
            while (paragraphs.size() != 0) {
                if (i >= paragraphs.size()) {
                    i = paragraphs.size() - 1;
                    if (paragraphs.get(i).getLineCount() - para.getCurrentLine() == 0) {
                        Logger.e("findParaLineHead error line: " + lineOffset);
                        return para.getLineStart(para.getLineCount() + offset - 1);
                    }
                }
                
                para = paragraphs.get(i);
                currentLine -= para.getLineCount() - para.getCurrentLine();
                
                if (currentLine <= 0) {
                    offset = currentLine;
                    return para.getLineStart(para.getLineCount() + offset - 1);
                }
                
                i++;
            }
        }
        
        return offset;
    }
    
    // ==================== 文本位置计算方法 ====================
    
    /**
     * 获取指定段落的起始偏移
     */
    public long getStartOffsetAt(int paragraphIndex) {
        if (paragraphs == null) {
            return 0;
        }
        
        if (paragraphIndex >= paragraphs.size()) {
            // An index past the end falls back to the last paragraph's char offset.
            return paragraphs.getLast().getCharOffset();
        }
        
        return paragraphs.get(paragraphIndex).getCharOffset();
    }
    
    /**
     * 获取从指定段落起本页显示的字符数（片头段落不计）
     */
    public int getCharCount(int paragraphIndex) {
        int count = 0;
        if (paragraphs != null) {
            // A negative index starts from 0, prebuilt paragraphs add nothing, and each other
            // paragraph counts its characters from the start of its current line.
            for (int i = Math.max(paragraphIndex, 0); i < paragraphs.size(); i++) {
                TxtParagraph para = paragraphs.get(i);
                if (!para.isPrebuilt()) {
                    count += para.getRemainingChars(para.getCurrentLineStart());
                }
            }
        }
        return count;
    }
    
    /**
     * 获取指定段落的结束偏移
     */
    public long getEndOffsetAt(int paragraphIndex) {
        if (paragraphs == null) {
            return 0;
        }
        
        if (paragraphIndex >= paragraphs.size()) {
            // Unlike getStartOffsetAt, this reads byte offsets, and an index past the end also
            // falls back to the last paragraph.
            return paragraphs.getLast().getByteOffset();
        }
        
        return paragraphs.get(paragraphIndex).getByteOffset();
    }
    
    /**
     * 获取行文本
     */
    public String getLineText(int paragraphIndex, int lineOffset) {
        return getLineTextLimited(paragraphIndex, lineOffset, -1);
    }
    
    /**
     * 获取限制长度的行文本
     */
    public String getLineTextLimited(int paragraphIndex, int lineOffset, int maxLength) {
        if (paragraphs == null) {
            return null;
        }
        
        if (paragraphIndex < 0) {
            paragraphIndex = 0;
        }
        
        int index = paragraphIndex;
        if (paragraphIndex >= paragraphs.size()) {
            index = paragraphs.size() - 1;
        }
        
        TxtParagraph para = paragraphs.get(index);
        if (para.isEndOfChapter()) {
            return "";
        }
        
        int offset;
        // A negative lineOffset logs and skips at most 10 characters: a 25-character text returns
        // from index 10, and a 6-character text returns an empty string.
        if (lineOffset < 0) {
            int length = para.getText().length();
            offset = 10;
            if (length <= 10) {
                offset = length;
            }
            Logger.e("index == -1");
        } else {
            offset = lineOffset;
        }
        
        String text = para.getText().substring(offset);
        
        // maxLength -1 means no limit; carriage returns become spaces.
        if (maxLength != -1 && text.length() > maxLength) {
            text = text.substring(0, maxLength);
        }
        
        return text.replace('\r', ' ');
    }
    
    /**
     * 获取字符偏移
     */
    public long getCharOffsetAt(int paragraphIndex, int lineOffset, boolean forward) {
        if (paragraphs == null) {
            return -1;
        }
        
        if (paragraphIndex < 0) {
            paragraphIndex = 0;
        }
        
        // An index past the end and an end-of-chapter paragraph both give -1, while a negative
        // index is treated as 0.
        if (paragraphIndex >= paragraphs.size()) {
            return -1;
        }
        
        TxtParagraph para = paragraphs.get(paragraphIndex);
        if (para.isEndOfChapter()) {
            return -1;
        }
        
        return para.getTimeAt(lineOffset, forward);
    }
    
    /**
     * 获取字符索引
     */
    public int getCharIndexAt(int paragraphIndex, int lineOffset, float x) {
        if (paragraphs == null) {
            return 0;
        }
        
        if (paragraphIndex < 0) {
            paragraphIndex = 0;
        }
        
        // Unlike getCharOffsetAt, an index past the end is clamped to the last paragraph here.
        if (paragraphIndex >= paragraphs.size()) {
            paragraphIndex = paragraphs.size() - 1;
        }
        
        TxtParagraph para = paragraphs.get(paragraphIndex);
        if (para.isEndOfChapter()) {
            return -1;
        }
        
        return para.findCharIndex(lineOffset, x);
    }
    
    /**
     * 获取字符X坐标
     */
    public float getCharXAt(int paragraphIndex, int lineOffset, float x) {
        if (paragraphs == null) {
            return 0;
        }
        
        if (paragraphIndex < 0) {
            paragraphIndex = 0;
        }
        
        if (paragraphIndex >= paragraphs.size()) {
            paragraphIndex = paragraphs.size() - 1;
        }
        
        TxtParagraph para = paragraphs.get(paragraphIndex);
        if (para.isEndOfChapter()) {
            // An end-of-chapter paragraph returns x truncated to a whole pixel.
            return (int) x;
        }
        
        return para.getCharPosition(lineOffset, x);
    }
    
    /**
     * 获取行字符X坐标
     */
    public float getCharXAtLine(int paragraphIndex, int lineOffset, float x, int mode) {
        if (paragraphs == null) {
            return 0;
        }
        
        if (paragraphIndex < 0) {
            paragraphIndex = 0;
        }
        
        if (paragraphIndex >= paragraphs.size()) {
            paragraphIndex = paragraphs.size() - 1;
        }
        
        TxtParagraph para = paragraphs.get(paragraphIndex);
        if (para.isEndOfChapter()) {
            return (int) x;
        }
        
        // Uses the textLeft computed in layoutPage and the justify flag, so the result follows the
        // current layout.
        return para.getNextCharX(textLeft, lineOffset, x, mode, justify);
    }
    
    /**
     * 重置段落
     */
    public void resetParagraphs() {
        if (paragraphs == null) {
            return;
        }
        
        int count = paragraphs.size();
        for (int i = 0; i < count; i++) {
            // Clears the search highlights that applyFilter marked in each paragraph.
            paragraphs.get(i).clearSearchHits();
        }
    }
    
    /**
     * 应用过滤器
     */
    public void applyFilter(String keyword) {
        if (paragraphs == null) {
            return;
        }
        
        int count = paragraphs.size();
        for (int i = 0; i < count; i++) {
            paragraphs.get(i).findSearchHits(keyword);
        }
    }
    
    // ==================== 状态管理方法 ====================
    
    /**
     * 获取版本
     */
    public long getVersion() {
        return version;
    }
    
    /**
     * 设置版本
     */
    public void setVersion(long version) {
        this.version = version;
    }
    
    /**
     * 获取基准Y
     */
    public float getBaseY() {
        return baseY;
    }
    
    /**
     * 设置基准Y
     */
    public void setBaseY(float baseY) {
        this.baseY = baseY;
    }
    
    /**
     * 设置首次布局
     */
    public void setFirstLayout(boolean isFirst) {
        firstLayout = isFirst;
    }
    
    /**
     * 是否选中
     */
    public boolean isSelected() {
        return selected;
    }
    
    /**
     * 设置选中
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    
    /**
     * 是否有渲染器
     */
    public boolean hasRenderer() {
        // Both the buffer and its main text must exist.
        return renderer != null && renderer.getMainText() != null;
    }
    
    /**
     * 获取位图
     */
    public Bitmap getBitmap() {
        return null;
    }
    
    /**
     * 释放渲染器
     */
    public void releaseRenderer() {
        if (renderer != null) {
            renderer.clear();
        }
    }
    
    /**
     * 清除位图
     */
    public static void clearBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // Colour 0 fills the bitmap with transparent pixels; a recycled or null bitmap is left
            // untouched.
            bitmap.eraseColor(0);
        }
    }
    
    /**
     * 是否有顶部边框
     */
    public boolean hasTopBorder() {
        boolean hasBorder = false;
        
        for (int i = 0; i < paragraphs.size(); i++) {
            // True as soon as any paragraph is start-marked; null entries are skipped.
            if (paragraphs.get(i) != null && paragraphs.get(i).isStartMarked()) {
                hasBorder = true;
                break;
            }
        }
        
        return hasBorder;
    }
    
    /**
     * 是否有底部边框
     */
    public boolean hasBottomBorder() {
        boolean hasBorder = false;
        
        for (int i = 0; i < paragraphs.size(); i++) {
            if (paragraphs.get(i) != null && paragraphs.get(i).isEndMarked()) {
                hasBorder = true;
                break;
            }
        }
        
        return hasBorder;
    }
    
    /**
     * 设置是否脏页
     */
    public void setDirty(boolean isDirty) {
        dirty = isDirty;
    }
    
    /**
     * 是否是脏页
     */
    public boolean isDirty() {
        return dirty;
    }
    
    /**
     * 是否有页眉
     */
    public boolean hasHeader() {
        return hasHeader;
    }
    
    /**
     * 判断是否渲染完成
     */
    public boolean isRenderReady() {
        // Without a buffer the page is never considered ready.
        return renderer != null ? renderer.isForceEnd() : false;
    }
    
    /**
     * 设置渲染标记
     */
    public void setRenderFlag(boolean flag) {
        if (renderer != null) {
            renderer.setForceEnd(flag);
        }
    }
    
    /**
     * 设置视图高度
     */
    public void setViewHeight(int height) {
        viewHeight = height;
    }
}
