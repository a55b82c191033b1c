package com.tormelin.bookread.text.readfile;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig;
import com.tormelin.bookread.text.textpanel.FlingHelper;
import com.tormelin.bookread.text.textpanel.PageBuffer;
import com.tormelin.bookread.text.textpanel.PageController;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.reader.BookReader;
import com.tormelin.changdulib.reader.IndexedBookReader;
import com.tormelin.changdulib.reader.OffsetTable;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.LayoutPadding;
import com.tormelin.favorite.data.FavoriteRange;
import com.tormelin.helper.AppHelper;
import com.tormelin.helper.PreferenceHelper;
import com.tormelin.setting.ReadSettings;
import com.fenlevel.pandreader.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;

public class TxtParagraph {
    private static boolean DEBUG = false;

    private static Bitmap startCircleBitmap = null;// 选中区域开始处的圆形图片
    private static Bitmap startLineBitmap = null;// 选中区域开始处的直线图片
    private static Bitmap endCircleBitmap = null;// 选中区域结束处的圆形图片
    private static Bitmap endLineBitmap = null;// 选中区域结束处的直线图片

    private static PreferenceHelper debugLogger = new PreferenceHelper();

    /**
     * 是否为预排版的段落
     */
    private boolean prebuilt;
    // 段落正文
    private StringBuffer text = null;
    // 需要渲染的文本每一个字符的坐标数据
    private float[] charX;
    // 行首文字数组
    private int[] lineStarts;
    // 是否绘制下划线
    private boolean showNotes = false;
    // 当前行
    private int currentLine = 0;
    // 行指针
    private int lineCursor = -1;
    // 段落开始的偏移
    private long charOffset = 0;
    // 段落开始的字节偏移
    private long byteOffset = 0;
    // 段落绘制的总高度
    private float paragraphHeight = 0;
    // 段落的行数
    private int lineCount = 0;
    // 最大允许渲染的行数
    private int maxLines = 0;

    private int pageCount = -1;

    // book name
    private String bookName;
    // book save path
    private String bookPath;
    // line space
    private int lineSpacing;
    // 是否为图片段落
    private boolean endOfChapter;

    // 记录段落开始的位置
    private float startY;
    // 笔记图标的位置
    private ArrayList<NotePosition> notes;
    // 记录搜索文字
    private int[] searchHits = null;
    private int searchHitCount = 0;
    private int searchLength = 0;
    // 字符偏移表
    private OffsetTable offsetTable = null;
    private boolean truncated = false;

    // 记录开始位置的标志
    private boolean startMarked = false;
    private boolean endMarked = false;

    public static final int DEFAULT_GAP = 10;
    private int noteSpacing = 0;// 标注触控距离

    public static final int MAX_TEXT_LENGTH = 30000;

    public static WeakReference<Bitmap> grayNoteRef;

    // reading settings
    private ReadSettings settings;

    public TxtParagraph() {
    }

    public TxtParagraph(TxtParagraph paragraph) {
        truncated = false;
        prebuilt = paragraph.prebuilt;
        maxLines = paragraph.maxLines;
        text = paragraph.text;
        lineStarts = new int[paragraph.lineStarts.length];
        for (int i = 0; i < paragraph.lineStarts.length; i++) {
            lineStarts[i] = paragraph.lineStarts[i];
        }
        charX = new float[paragraph.charX.length];
        for (int i = 0; i < charX.length; i++) {
            charX[i] = paragraph.charX[i];
        }
        currentLine = paragraph.currentLine;
        lineCursor = paragraph.lineCursor;
        charOffset = paragraph.charOffset;
        byteOffset = paragraph.byteOffset;
        offsetTable = paragraph.offsetTable;
        if (paragraph.notes != null) {
            notes = new ArrayList<NotePosition>();
            int nsize = paragraph.notes.size();
            for (int i = 0; i < nsize; i++) {
                notes.add(paragraph.notes.get(i));
            }
        } else {
            notes = paragraph.notes;
        }

        settings = paragraph.settings;
        bookName = paragraph.bookName;
        bookPath = paragraph.bookPath;
        endOfChapter = paragraph.endOfChapter;
        lineCount = paragraph.lineCount;
        paragraphHeight = paragraph.paragraphHeight;
        pageCount = paragraph.pageCount;
        startMarked = paragraph.startMarked;
        endMarked = paragraph.endMarked;
        noteSpacing = paragraph.noteSpacing;

        initSettings();
    }

    // get the line qty
    public int getLineCount() {
        if (endOfChapter) {
            return lineCount;
        } else {
            if (lineCount == 0) {
                for (int i = 0; i < lineStarts.length; i++) {
                    if (lineStarts[i] != -1) {
                        lineCount++;
                    }
                }
            }
            return lineCount;
        }
    }

    /**
     * 计算图片段落所占的页数
     *
     * @param textHeight
     * @param typeface
     * @return
     */
    public int getPageCount(int textHeight, String typeface) {
        if (pageCount == -1) {
            for (int i = 0; i < charX.length; i++) {
                if (charX[i] == PageController.IMAGE_MARK_X) {
                    StringBuilder sb2 = new StringBuilder(text.length());
                    i = i + 1;
                    while (charX[i] == PageController.IMAGE_TEXT_X) {
                        sb2.append(text.charAt(i));
                        i++;
                    }

                    if (charX[i] == PageController.IMAGE_MARK_X) {
                        endOfChapter = true;

                        pageCount = (int) ((BitmapUtils.getBitmapHeight(sb2.toString(), typeface, bookPath)
                                + textHeight
                                + lineSpacing - 1.0f) / (textHeight + lineSpacing)) + 1;
                    }
                }
            }
        }

        if (pageCount == -1) {
            pageCount = 0;
        }
        return pageCount;
    }

    public long getCharOffset() {
        return charOffset;
    }

    /**
     * 读取行距和下划线设置
     */
    public void initSettings() {
        lineSpacing = settings.getLineSpacing();
        if (settings.getUnderlineStyle() != null) {
            showNotes = true;
        } else {
            showNotes = false;
        }
    }

    public float getCharX(int line) {
        if (line < 0 || line >= lineCount) {
            return 0.0f;
        }
        line = getFirstVisibleCharIndex(line);
        if (line < 0 || line >= charX.length) {
            return 0.0f;
        }

        return charX[line];
    }

    public float getLastCharX(int line) {
        if (line != lineCount - 1) {
            return 0.0f;
        }

        int index = charX.length - 1;
        while (index >= 0 && charX[index] == PageController.INVISIBLE_X) {
            index--;
        }

        if (index >= 0) {
            return charX[index];
        } else {
            return 0.0f;
        }
    }

    /**
     * 是否为最后一行
     *
     * @param lineIndex
     * @return
     */
    public boolean isLastLineIndex(int lineIndex) {
        return lineIndex == lineCount - 1 || endOfChapter;
    }

    public StringBuffer getText() {
        return text;
    }

    public String getLineText(int line) {
        if (lineStarts[line] == -1) {
            return "";
        }
        return text.substring(lineStarts[line], text.length());
    }

    public TxtParagraph(StringBuffer text, PageController controller, ReadSettings settings, String dir,
                        String bookPath, int width, boolean prebuilt) {
        this.prebuilt = prebuilt;

        this.text = text;
        if (AppConfig.payEnabledFlag) {
            debugLogger.encode(this.text);
        }

        lineStarts = allocateLineStarts(this.text.length(), false);

        if (prebuilt) {
            Object[] results = controller.layoutPrebuilt(text, lineStarts);
            charX = (float[]) results[0];
            this.text = (StringBuffer) results[1];
        } else {
            charX = controller.layoutText(this.text, lineStarts, width);
        }
        if (charX == null) {
            lineStarts = allocateLineStarts(this.text.length(), true);

            if (prebuilt) {
                Object[] results = controller.layoutPrebuilt(text, lineStarts);
                charX = (float[]) results[0];
                this.text = (StringBuffer) results[1];
            } else {
                charX = controller.layoutText(this.text, lineStarts, width);
            }
        }

        currentLine = 0;
        while (currentLine < lineStarts.length && lineStarts[currentLine] == -1) {
            currentLine++;
        }

        if (currentLine == lineStarts.length) {
            currentLine = 0;
        }
        this.settings = settings;
        bookName = dir;
        this.bookPath = bookPath;

        truncated = false;

        initSettings();
    }

    public boolean isPrebuilt() {
        return prebuilt;
    }

    /**
     * @param length
     * @param increase
     */
    private int[] allocateLineStarts(int length, boolean increase) {
        if (lineStarts == null || !increase) {
            if (ReadSettings.getInstance().getTextSize() > 30) {
                length = text.length() / 3 + 5;
            } else {
                length = text.length() / 5;
            }

            if (80 - (ReadSettings.getInstance().getPaddingLeft() + ReadSettings.getInstance().getPaddingRight()) > 30) {
                length += (text.length() / 4);
            }

            length += 2;

            if (length > text.length()) {
                length = text.length();
            }
        } else {
            length = lineStarts.length * 2;
        }

        lineStarts = new int[length];
        for (int i = 0; i < lineStarts.length; i++) {
            lineStarts[i] = -1;
        }
        return lineStarts;
    }

    public int getTextLength() {
        return text.length();
    }

    public static TxtParagraph fromBuffer(StringBuffer buf, PageController controller, ReadSettings settings,
                                          String dir, String bookPath, int width, long position) {
        OffsetTable ttimes = new OffsetTable();
        ttimes.setType(3);
        ttimes.setStartOffset(0L);
        ttimes.setText(buf.toString().trim());

        TxtParagraph tp = new TxtParagraph(buf, controller, settings, dir, bookPath, width, true);
        tp.setCharOffset(0);
        tp.setByteOffset(0);
        tp.setOffsetTable(ttimes);
        return tp;
    }

    public static TxtParagraph fromReader(BookReader bookReader, PageController controller, ReadSettings settings,
                                          String dir, String bookPath, int width, long timeout) throws IOException {
        long offset;
        OffsetTable ttimes;
        StringBuffer buf;
        TxtParagraph tp;
        if (bookReader != null) {
            buf = null;
            offset = bookReader.getPosition();
            ttimes = ((IndexedBookReader) bookReader).readOffsetTable();
            if (ttimes != null && ttimes.getText() != null) {
                buf = new StringBuffer(ttimes.getText());
            }
            if (buf == null) {
                tp = null;
            } else {
                tp = new TxtParagraph(buf, controller, settings, dir, bookPath, width, false);
                tp.setCharOffset(offset);
                tp.setByteOffset(bookReader.getPosition());
                tp.setOffsetTable(ttimes);
            }
        } else {
            tp = null;
        }
        return tp;
    }

    /**
     * 当前行首字符的位置
     *
     * @return
     */
    public int getCurrentLineStart() {
        return lineStarts[currentLine];
    }

    public int findLineIndex(int charOffsetFromStart) {
        int currentIndex = 0;
        if (charOffsetFromStart < lineStarts[currentLine]) {
            return currentIndex;
        }

        for (int i = currentLine; i <= getLineCount(); i++) {
            if (lineStarts[i] == -1) {
                continue;
            } else if (i == getLastLineIndex()) {
                return i;
            } else if (charOffsetFromStart >= lineStarts[i] && i + 1 < lineStarts.length
                    && charOffsetFromStart < lineStarts[i + 1]) {
                return i;
            }
        }
        return currentIndex;
    }

    /**
     * 设置当前行，该行无效时返回false
     *
     * @param line
     * @return
     */
    public boolean setCurrentLine(int line) {
        if (line < 0) {
            line = 0;
        }
        if (line >= lineStarts.length) {
            line = lineStarts.length - 1;
        }
        if (lineStarts[line] == -1) {
            return false;
        }
        currentLine = line;
        return true;
    }

    public int getCurrentLine() {
        return currentLine;
    }

    public int getLineStart(int line) {
        if (line < 0 || line >= lineStarts.length) {
            return 0;
        }

        return lineStarts[line];
    }

    public int getCurrentLineOffset() {
        return getLineStart(currentLine);
    }

    /**
     * 行首字符在书中的位置
     */
    public long getLineStartPosition(int line) {
        if (endOfChapter && offsetTable.length() > 0) {
            return offsetTable.getOffset(0);
        }
        if (line < 0 || line >= lineStarts.length) {
            return 0L;
        }
        if (lineStarts[line] <= 0) {
            return offsetTable.getOffset(0);
        }
        return offsetTable.getOffset(lineStarts[line]);
    }

    public float getY() {
        return startY;
    }

    public float getHeight() {
        return paragraphHeight;
    }

    public int getLineIndexForPage(int lines) {
        int currDrawIndex = 0;
        int line = currentLine;

        int lineCount = getLineCount();
        if (lineCount > 0 && lineCount <= lineStarts.length) {
            if (lines >= lineCount) {
                lines = lineCount - 1;
            }

            while (line < lineStarts.length) {
                if (currDrawIndex >= lines) {
                    break;
                }
                if (lineStarts[line] != -1) {
                    currDrawIndex++;
                }

                line++;
            }

            if (line == lineStarts.length || lineStarts[line] == -1) {
                if (line >= lineCount) {
                    line = lineCount - 1;
                    if (lineStarts[line] == -1) {
                        return currentLine;
                    }
                } else {
                    line = currentLine;
                }
            }

            return line;
        }
        return 0;
    }

    public void findSearchHits(String search) {
        int start = text.indexOf(search, 0);
        searchLength = search.length();
        searchHits = new int[300];
        while (searchHitCount < 300 && start != -1) {// 最多记录300处
            searchHits[searchHitCount++] = start;
            start = text.indexOf(search, start + search.length());
        }
    }

    public void clearSearchHits() {
        searchHits = null;
        searchLength = 0;
        searchHitCount = 0;
    }

    /**
     * draw the text page.
     *
     * @param tdraw
     * @param paint
     * @param currYOffset
     * @param height
     * @param isCalStart
     */
    public float layoutFrom(TextPage tdraw, Paint paint, float currYOffset, int height, boolean isCalStart) {
        float tempYOffset = layoutContent(tdraw, paint, currYOffset, false, height, isCalStart);

        if (prebuilt) {
            tempYOffset -= lineSpacing;
        } else {
            if (getLineCursor() == -1) {
                tempYOffset = tempYOffset + ReadSettings.getInstance().getParagraphSpacing();
            }
        }
        return tempYOffset;
    }

    /**
     * 返回图片段落中图片文件的路径
     */
    public String getImagePath() {
        String str = "";
        if (endOfChapter) {
            str = text.toString();
            int begin = 0;
            while (begin < str.length() && str.charAt(begin) != (char) 30) {
                begin++;
            }
            int end = 0;
            while (end < str.length() && str.charAt(end) != (char) 23) {
                end++;
            }
            try {
                String fileName = BitmapUtils.resolveBaseDir(bookName, bookPath) + "/"
                        + str.substring(begin + 1, end);
                return fileName;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return "";
    }

    public float layoutContent(TextPage tdraw, Paint paint, float currYOffset, boolean needRedraw, int maxHeight,
                               boolean isCalStart) {
        PageBuffer renderBuffer = tdraw.getRenderer();
        StringBuffer mainText = renderBuffer.getMainText();
        float[] charPos = renderBuffer.getCharPositions();
        int index = 0;
        index = mainText.length() * 2;

        if (this.charX.length <= 0) {
            return currYOffset;
        }
        float textSize = paint.getTextSize();

        if (prebuilt) {
            return FlingHelper.getInstance().layoutLines(this.text.toString(), charX, currYOffset, lineSpacing + textSize);
        }

        startMarked = false;
        endMarked = false;

        if (notes == null) {
            notes = new ArrayList<NotePosition>();
        } else {
            notes.clear();
        }

        // 当前行的最大右边界值
        int maxRight = tdraw.getTextLeft() - TextPage.getPageOffset();
        if (settings.getTurnMode() == 1 && settings.isShowRightSide()) {
            Rect rect = LayoutPadding.getPadding();
            maxRight = maxRight - (rect.left + rect.right);
        }

        if (settings.getBoldStyle() != null) {
            paint.setFakeBoldText(true);
        } else {
            paint.setFakeBoldText(false);
        }
        if (settings.getItalicStyle() != null) {
            paint.setTextSkewX(-0.3f);
        } else {
            paint.setTextSkewX(0);
        }

        startY = currYOffset;

        int textOffset;
        boolean first = true;

        if (currentLine == -1) {
            currentLine = 0;
        }

        lineCursor = currentLine;
        textOffset = lineStarts[currentLine];
        if (textOffset == -1) {
            for (int line = currentLine + 1; line < lineStarts.length && textOffset == -1; line++) {
                textOffset = lineStarts[line];
                currentLine = line;
                lineCursor = line;
            }
            if (textOffset == -1) {
                return currYOffset;
            }
        }

        for (int i = textOffset; i < this.text.length(); i++) {
            int value = (int) charX[i];

            if (value != PageController.SKIP_X) {
                // 新的一行开始
                if (charX[i] < PageController.INVISIBLE_X && (first || charX[i] < charX[i - 1] + 0.001f)) {
                    float lineY;
                    if (first) {
                        lineY = currYOffset;
                    } else {
                        lineY = currYOffset + textSize + lineSpacing;
                    }

                    if (lineY < maxHeight) {
                        // 计算当前的字符属于第几行
                        int line = findLineIndex(i);

                        // 绘制当前行的笔记高亮
                        drawNoteHighlights(tdraw, paint, lineY, charX, line, isCalStart);

                        if (showNotes) {
                            float endX = maxRight - TextDraw.fontSize2;
                            if (line == getLineCount() - 1) {
                                // 最后一行的下划线跟着字符长度一致
                                int end = charX.length - 1;
                                while (end >= i && charX[end] > (PageController.INVISIBLE_X) - 0.1) {
                                    end--;
                                }
                                endX = charX[end] + textSize;
                                if (endX > maxRight - TextDraw.fontSize2) {
                                    endX = maxRight - TextDraw.fontSize2;
                                }
                            }
                            float startX = charX[getFirstVisibleCharIndex(line)];

                            renderBuffer.addLine(startX, AppHelper.dipToPxInt(3.0f) + lineY, endX,
                                    lineY + AppHelper.dipToPxInt(3.0f));
                        }
                        first = false;
                    }
                }

                if (value != PageController.INVISIBLE_X) {
                    char charDraw = this.text.charAt(i);

                    if (lineCursor < lineStarts.length && lineCursor >= 0) {
                        if (lineStarts[lineCursor] < charX.length && lineStarts[lineCursor] >= 0) {
                            float xTemp = charX[lineStarts[lineCursor]];
                            BigDecimal bgDecimal = new BigDecimal(Float.toString(xTemp));
                            BigDecimal bgDecCount = new BigDecimal(100);
                            int remain = (int) bgDecimal.multiply(bgDecCount).floatValue() % 2;
                            if (lineStarts[lineCursor] != -1 && remain == 1) {
                                charDraw = PageController.toHalfWidth(charDraw);
                            }
                        }
                    }

                    if (value == PageController.IMAGE_MARK_X) {
                        StringBuilder sb2 = new StringBuilder(this.text.length());
                        int end = i;
                        while (end + 1 < charX.length) {
                            end++;
                            if (charX[end] != PageController.IMAGE_TEXT_X) {
                                break;
                            }
                            sb2.append(this.text.charAt(end));
                        }
                        if (charX[end] == PageController.IMAGE_MARK_X) {
                            BitmapUtils.setDrawLimit(maxHeight);
                            currYOffset += (float) BitmapUtils.drawBitmap2(tdraw,
                                    renderBuffer.new TextItem(sb2.toString(), bookName, bookPath),
                                    paint, currYOffset, needRedraw);
                            if (currYOffset > maxHeight && !needRedraw) {
                                truncated = true;
                                setEndOfChapter(false);
                                paragraphHeight = currYOffset - startY;
                                lineCursor = 0;
                                return currYOffset;
                            }
                            truncated = false;
                            // 跳过图片标记文字
                            lineCursor += end - i;
                            setEndOfChapter(true);
                            textOffset = end;
                            i = end;
                            continue;
                        }
                        i = end;
                    }
                    if (i != textOffset && charX[i] < (charX[i - 1] + 0.001f)
                            && value != PageController.INVISIBLE_X) {
                        lineCursor++;
                        currYOffset += lineSpacing + textSize;

                        if (currYOffset >= maxHeight || currYOffset - maxHeight < 10 && maxLines > 0 && (lineCursor == maxLines)) {
                            if (DEBUG) {
                                Log.e("TXTParagraph-->show", "charDraw = " + charDraw);
                                Log.e("TXTParagraph-->show",
                                        "yOffset:" + currYOffset + "drawHeight:" + maxHeight
                                                + ":" + this.text.toString());
                            }
                            paragraphHeight = currYOffset - startY;
                            return currYOffset;
                        }
                    }

                    if (charDraw == '\uFFFD' || charDraw == '\u0000') {
                        continue;
                    }

                    if (searchLength != 0 && isSearchHit(i)) {
                        renderBuffer.addRect(charX[i] - 1,
                                4 + (currYOffset - paint.getTextSize()), 1 + (charX[i]
                                        + paint.measureText("" + this.text.charAt(i))),
                                currYOffset + 4, settings.getTextColor());

                        // 搜索结果文字使用反色显示
                        renderBuffer.setNoteColor(~(settings.getTextColor() << 2) >> 2 | 0xff000000);

                        renderBuffer.appendNoteChar(charDraw, charX[i], currYOffset);

                    } else {
                        mainText.append(charDraw);

                        charPos = AppHelper.ensureFloatCapacity(charPos, index + 1);
                        charPos[index] = charX[i];
                        charPos[index + 1] = currYOffset;
                        index += 2;
                    }

                }
            }

        }

        renderBuffer.setCharPositions(charPos);

        lineCursor = -1;
        currYOffset += lineSpacing + textSize;
        paragraphHeight = currYOffset - startY;
        return currYOffset;
    }

    /**
     * 绘制当前行的笔记高亮与笔记图标
     *
     * @param tdraw
     * @param paint
     * @param currYOffset
     * @param charX
     * @param lineNum
     */
    private final void drawNoteHighlights(TextPage tdraw, Paint paint, float currYOffset, float[] charX,
                                          int lineNum, boolean isCalStart) {
        if (prebuilt)
            return;

        ArrayList<FavoriteRange> cacheItems = ApplicationInit.getCachedItems();
        if (cacheItems != null) {
            PageBuffer renderBuffer = tdraw.getRenderer();
            int endIndex = findLineEnd(lineNum);

            long from = offsetTable.getOffset(lineStarts[lineNum]);
            long to = offsetTable.getOffset(endIndex + 1);

            // 当前行的最大右边界值
            int maxRight = tdraw.getTextLeft();

            for (int i = 0; i < cacheItems.size(); i++) {
                FavoriteRange fRange = cacheItems.get(i);
                if (fRange.getStart() <= to && fRange.getEnd() >= from) {
                    int beginIndex;
                    int finishIndex;

                    if (fRange.getStart() <= from) {
                        beginIndex = lineStarts[lineNum];
                    } else {
                        beginIndex = lineStarts[lineNum];
                        while (offsetTable.getOffset(beginIndex) < fRange.getStart() && beginIndex <= offsetTable.length()) {
                            beginIndex++;
                        }
                    }

                    if (fRange.getEnd() >= to) {
                        finishIndex = endIndex;
                        while (finishIndex >= 0 && charX[finishIndex] == (PageController.INVISIBLE_X)) {
                            finishIndex--;
                        }
                    } else {
                        finishIndex = endIndex;
                        while (offsetTable.getOffset(finishIndex) > fRange.getEnd() && finishIndex >= 0) {
                            finishIndex--;
                        }
                        finishIndex--;
                    }

                    if (beginIndex == 0) {
                        beginIndex = getFirstVisibleCharIndex(0);
                    }

                    if (beginIndex < charX.length && charX[beginIndex] <= maxRight) {
                        if (beginIndex > finishIndex && (fRange.getStart() != fRange.getEnd())) {
                            continue;
                        } else if (beginIndex > finishIndex) {
                            finishIndex = beginIndex;
                        }
                    } else {
                        continue;
                    }

                    Paint paintSub2 = new Paint();
                    paintSub2.setColor(ApplicationInit.getCoverColors()[fRange.getColor()]);
                    paintSub2.setAlpha(150);

                    float cWidth = paint.measureText("" + text.charAt(finishIndex));
                    int numTmp = findLineForOffset(finishIndex);
                    if (numTmp != -1) {
                        float xTemp = charX[lineStarts[numTmp]];
                        BigDecimal bgDecimal = new BigDecimal(Float.toString(xTemp));
                        BigDecimal bgDecCount = new BigDecimal(100);
                        int remain = (int) bgDecimal.multiply(bgDecCount).floatValue() % 2;
                        if (lineStarts[numTmp] != -1 && remain == 1) {
                            cWidth = measureNormalizedChar(paint, text.charAt(finishIndex));
                        }
                    }
                    float stopXTmp;
                    int alignRight = 0;
                    int alignLeft = 0;
                    if (settings.getTurnMode() == 1) {
                        Rect rect = LayoutPadding.getPadding();
                        alignRight = rect.right;
                        alignLeft = rect.left;
                    }

                    stopXTmp = ((charX[finishIndex] + cWidth) > (maxRight - TextDraw.fontSize2 - alignRight - alignLeft)) ? (maxRight - TextDraw.fontSize2 - alignRight - alignLeft)
                            : (charX[finishIndex] + cWidth);

                    float heightText = paint.getTextSize();
                    float topY = currYOffset;

                    Paint.FontMetrics fm = paint.getFontMetrics();
                    // 计算矩形的高度
                    float rectHeight = fm.bottom - fm.top;
                    float baseLineY = fm.bottom + topY - (rectHeight - heightText) / 2;

                    renderBuffer.addRect(charX[beginIndex], baseLineY - heightText, stopXTmp, baseLineY, paintSub2.getColor());

                    if (fRange.getEnd() <= to) {
                        Bitmap bitmap = getGrayNoteBitmap();
                        if (bitmap != null) {
                            if (noteSpacing == 0) {
                                noteSpacing = bitmap.getHeight() / 2
                                        + AppHelper.dipToPxInt(5.0f);
                            }

                            float cWidthTmp = paint.measureText("" + text.charAt(finishIndex));
                            int currLine = findLineForOffset(finishIndex);
                            if (currLine != -1) {
                                float xTemp = charX[lineStarts[currLine]];
                                BigDecimal bgDecimal = new BigDecimal(Float.toString(xTemp));
                                BigDecimal bgDecCount = new BigDecimal(100);
                                int remain = (int) bgDecimal.multiply(bgDecCount).floatValue() % 2;
                                if (lineStarts[currLine] != -1 && remain == 1) {
                                    cWidthTmp = measureNormalizedChar(paint, text.charAt(finishIndex));
                                }
                            }
                            float xLeftTmp = charX[finishIndex] + cWidthTmp - bitmap.getWidth() / 2;

                            float topY1 = currYOffset - bitmap.getHeight() / 2;
                            if (xLeftTmp + bitmap.getWidth() >= maxRight - alignRight - 1) {
                                xLeftTmp = maxRight - alignRight - 1 - bitmap.getWidth();
                            }

                            renderBuffer.addBitmapItem(renderBuffer.new BitmapItem(
                                    bitmap, xLeftTmp, topY1, false));

                            recordNote(fRange.getNoteId(), (int) xLeftTmp + bitmap.getWidth() / 2,
                                    bitmap.getHeight() / 2 + (int) topY1);

                        }
                    }

                }
            }
        }
    }

    private void recordNote(int notId, int x, int y) {
        if (notes != null) {
            int portion = notes.size();
            for (int i = 0; i < portion; i++) {
                if (notes.get(i).getNoteId() == notId) {
                    notes.get(i).setPosition(x, y);
                    return;
                }
            }

            NotePosition appNotes = new NotePosition();
            appNotes.setNoteId(notId);
            appNotes.setPosition(x, y);
            notes.add(appNotes);
        }
    }

    /**
     * 获取该行最后一个字符的位置
     *
     * @param startLine
     * @return
     */
    private final int findLineEnd(int startLine) {
        int endIndex = 0;
        int line;
        int count = lineStarts.length;

        for (line = startLine; line + 1 < count; line++) {
            if (lineStarts[line + 1] == -1 || lineStarts[line + 1] == 0) {
                continue;
            }
            endIndex = lineStarts[line + 1] - 1;
            break;
        }

        // 取不到，则定位到最后一个
        if (line + 1 >= count) {
            endIndex = text.length() - 1;
        }

        return endIndex;
    }

    public int getLastLineIndex() {
        for (int i = this.lineStarts.length - 1; i >= 0; i--) {
            if (lineStarts[i] != -1) {
                return i;
            }
        }
        return 0;
    }

    public int getFirstLineIndex() {
        for (int i = 0; i < this.lineStarts.length; i++) {
            if (lineStarts[i] != -1) {
                return i;
            }
        }
        return 0;
    }

    public int getFirstVisibleCharIndex(int line) {
        int index = 0;
        if (lineStarts[line] == -1) {
            return index;
        }

        if (line == getFirstLineIndex()) {
            // 首行跳过行首缩进，返回第一个有效字符的位置
            index = lineStarts[line];
            while (index < text.length() && index < charX.length && index + 1 < charX.length
                    && charX[index] <= charX[index + 1]) {
                if ((charX[index] < (TextDraw.leftMargin + 0.0001) && index + 1 < text
                        .length() && charX[index + 1] > (TextDraw.leftMargin + 1))
                        || charX[index] > (TextDraw.leftMargin + 1)) {
                    return index;
                }

                index++;
            }
        }
        index = lineStarts[line];
        return index;
    }

    public static void loadSelectionBitmaps(Paint paint) {
        if (startCircleBitmap == null || startCircleBitmap.isRecycled()) {
            startCircleBitmap = ApplicationInit.decodeResourceBitmap(R.drawable.noting_start_circle);
        }
        if (endCircleBitmap == null || endCircleBitmap.isRecycled()) {
            endCircleBitmap = ApplicationInit.decodeResourceBitmap(R.drawable.noting_end_circle);
        }
        if (startLineBitmap == null || startLineBitmap.isRecycled()
                || startLineBitmap.getHeight() != paint.getTextSize() - startCircleBitmap.getHeight() + 6.0f) {
            if (startLineBitmap != null && !startLineBitmap.isRecycled()) {
                startLineBitmap.recycle();
            }
            Bitmap bitmap = ApplicationInit.decodeResourceBitmap(R.drawable.noting_start_line);
            Matrix matrix = new Matrix();
            matrix.postScale(1.0f, (paint.getTextSize() + AppHelper.dipToPxInt(5.0f)) / bitmap.getHeight());
            startLineBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        if (endLineBitmap == null || endLineBitmap.isRecycled() || endLineBitmap.getHeight() != paint.getTextSize()) {
            if (endLineBitmap != null && !endLineBitmap.isRecycled()) {
                endLineBitmap.recycle();
            }
            Bitmap bitmap = ApplicationInit.decodeResourceBitmap(R.drawable.noting_end_line);
            Matrix matrix = new Matrix();
            matrix.postScale(1.0f, (paint.getTextSize() + AppHelper.dipToPxInt(5.0f)) / bitmap.getHeight());
            endLineBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
    }

    public void seekLine(int offset) {
        for (int i = 0; i < this.lineStarts.length; i++) {
            if (offset == this.lineStarts[i]) {
                currentLine = i;
                break;
            } else if (lineStarts[i] == -1 || offset < lineStarts[i]) {
                currentLine = i - 1;
                break;
            }
        }
    }

    public long getByteOffset() {
        return byteOffset;
    }

    public int getLineCursor() {
        return lineCursor;
    }

    public void setCharOffset(long charOffset) {
        this.charOffset = charOffset;
    }

    public void setByteOffset(long byteOffset) {
        this.byteOffset = byteOffset;
    }

    public OffsetTable getOffsetTable() {
        return offsetTable;
    }

    public void setOffsetTable(OffsetTable offsetTable) {
        this.offsetTable = offsetTable;
    }

    /**
     * 获取字符在书中的偏移
     * <p/>
     * 字符为换行时，startPara为true则取前一个有效字符之后的位置，否则返回-1
     */
    public long getTimeAt(int disp, boolean startPara) {
        long ttime = -1; // invalid
        if (offsetTable == null || offsetTable.length() == 0) {
            return ttime;
        }

        int pos = (disp >= offsetTable.length()) ? offsetTable.length() - 1 : disp;

        if (offsetTable.getText().charAt(pos) == '\n' || offsetTable.getText().charAt(pos) == '\r'
                || offsetTable.getText().charAt(pos) == '\0') {
            if (startPara) {// 开始段的定位
                pos -= 1;
                while (pos >= 0) {
                    if (pos < 0) {
                        pos = 0;
                    }
                    if ((offsetTable.getText().charAt(pos) != '\n') && (offsetTable.getText().charAt(pos) != '\r')
                            && (offsetTable.getText().charAt(pos) != '\0')) {
                        return offsetTable.getOffset(pos + 1);
                    }
                    pos -= 1;
                }
            }
            return ttime;
        }

        if (disp == offsetTable.length()) {
            ttime = -1 * offsetTable.getOffset(pos);
        } else {
            ttime = offsetTable.getOffset(pos);
        }

        return ttime;
    }

    /**
     * 获取指定位置字符的X坐标
     *
     * @param disp
     * @param currentWidth
     * @return
     */
    public float getCharPosition(int disp, float currentWidth) {
        disp = findCharIndex(disp, currentWidth);
        return charX[disp];
    }

    /**
     * 获取指定位置下一个字符的X坐标
     *
     * @param max
     * @param disp
     * @param currentWidth
     * @param len
     * @param add
     * @return
     */
    public float getNextCharX(int max, int disp, float currentWidth, int len, boolean add) {
        int index = findCharIndex(disp, currentWidth);
        if ((index + 1) < charX.length) {
            if (charX[index + 1] == PageController.INVISIBLE_X) {
                return charX[index] + len;
            }
        } else {
            return charX[index] + len;
        }

        // 当最后字符在最后一行时候需要判定
        if (charX[index] > charX[(index + 1)]) {
            int count = (max - TextPage.getPageOffset());
            if (settings.getTurnMode() == 1) {
                Rect rect = LayoutPadding.getPadding();
                count = count - (rect.left + rect.right);
            }
            return (count - TextDraw.fontSize2);
        } else {
            return charX[(index + 1)];
        }
    }

    /**
     * @param disp
     * @param currentWidth
     * @return
     */
    public int findCharIndex(int disp, float currentWidth) {
        int index = 0;
        if (charX == null || charX.length == 0) {
            return index;
        }

        index = (disp >= charX.length) ? (charX.length - 1) : disp;

        if (index < 0) {
            index = 0;
        }

        for (; index < charX.length; index++) {

            // |<------p------> A | B |
            if (index + 1 > charX.length - 1) {
                return index;
            }

            if (index == 0 && charX[index] > TextDraw.leftMargin
                    && currentWidth <= charX[index]) {
                return index;
            }

            if (charX[index] == TextDraw.leftMargin
                    && currentWidth <= charX[index]) {
                return index;
            }

            if (charX[index] <= currentWidth && charX[index + 1] > currentWidth) {
                return index;
            }

            if (charX[index] <= currentWidth && charX[index + 1] <= currentWidth &&
                    charX[index] >= charX[index + 1]) {
                return index;
            }
        }
        return disp;
    }

    /**
     * Search this.note For the Page.
     *
     * @param x
     * @param y
     * @return
     */
    public String findNoteAt(float x, float y) {
        if (notes != null) {
            int portion = notes.size();
            NotePosition appNotes;

            for (int i = 0; i < portion; i++) {
                appNotes = notes.get(i);
                if ((Math.abs(appNotes.getX() - x) <= noteSpacing)
                        && (Math.abs(appNotes.getY() - y) <= noteSpacing)) {
                    return String.valueOf(appNotes.getNoteId());
                }
            }
        }
        return null;
    }

    /**
     * 是否为图片段落
     */
    public boolean isEndOfChapter() {
        return endOfChapter;
    }

    /**
     * if the para truncated.
     *
     * @return
     */
    public boolean isTruncated() {
        return truncated;
    }

    public void setEndOfChapter(boolean endOfChapter) {
        this.endOfChapter = endOfChapter;
    }

    // 从指定位置起第一个有效字符的X坐标
    public float getFirstCharX(int line) {
        while (line >= 0 && line < charX.length) {
            if (charX[line] != PageController.INVISIBLE_X) {
                return charX[line];
            }
            line++;
        }
        return -1;
    }

    /* start -- 选择复制 */

    /*
     * 参数中的pos是当前选中的字符位置 函数的返回值是返回选中的字符前面的一段文字的开始位置 以及 后面一段文字的结束位置
     */
    public static int[] splitAtSentence(int index, StringBuffer para, boolean simpleCopy) {
        int first = 0;
        int[] returnIndex = new int[2];

        // 跳过开头的BOM和空格
        while (first < para.length() &&
                (para.charAt(first) == 65279 || para.charAt(first) == ' ' || para.charAt(first) == 12288)) {
            first++;
        }

        // 长度不超过14时不再分句
        if (para.length() <= 14) {
            returnIndex[1] = para.length() - 1;
            returnIndex[0] = first;
            if (returnIndex[0] == -1) {
                returnIndex[0] = 0;
            }
        } else {
            returnIndex[0] = first;
            // 句子结尾的标点
            String[] sentenceSep = new String[]{". ", "。", "。\"", "。”", "!", "!\"", "!”", "！", "！\"", "！”", "?", "?\"",
                    "?”",
                    "？", "？”", "？\"", ";", "；", "..."};

            // 包括句中的分隔符
            String[] nativeSep = new String[]{", ",
                    "，", "， ", "\n", "\r", ". ", "。", "。\"", "。”", "!", "!\"", "!”", "！", "！\"", "！”", "?", "?\"", "?”",
                    "？",
                    "？”", "？\"", ";", "；", "..."};

            String[] sep;

            if (!simpleCopy) {
                sep = sentenceSep;
            } else {
                sep = nativeSep;
            }

            // 向前找
            for (int j = 0; index > 1 && j < sep.length; j++) {
                int count = para.lastIndexOf(sep[j], index - 1);
                if (count != -1 && (count + sep[j].length()) >= returnIndex[0]) {
                    returnIndex[0] = count + sep[j].length();
                }
            }
            // 向后找
            returnIndex[1] = para.length() - 1;
            for (int j = 0; j < sep.length; j++) {
                int count = para.indexOf(sep[j], index);
                if (count != -1 && count <= returnIndex[1]) {
                    returnIndex[1] = count + sep[j].length() - 1;
                }
            }
        }

        // 整理掉句尾的回车和换行符
        while (returnIndex[1] > 0
                && (para.charAt(returnIndex[1]) == '\r' || para.charAt(returnIndex[1]) == '\n')) {
            returnIndex[1]--;
        }
        return returnIndex;
    }

    public int[] getSentenceRange(int index) {
        return splitAtSentence(index, text, false);
    }

    public int getLineLength() {
        int ret = 0;
        if (lineCursor == -1) {
            ret = text.length() - lineStarts[currentLine];
        } else {
            ret = lineStarts[lineCursor + 1] - lineStarts[currentLine];
        }
        return ret;
    }

    /**
     * @param cursor
     * @return
     */
    public int getRemainingChars(int cursor) {
        int chars = 0;

        // 当字符已经处于不可见地带,返回 0
        if (currentLine != 0 && cursor < lineStarts[currentLine]) {
            Logger.trace();
            return chars;
        }

        if (lineCursor == -1) {
            chars = text.length() - cursor;
        } else {
            chars = lineStarts[lineCursor] - cursor;
        }

        return chars;
    }

    /**
     * 判断该位置是否在搜索结果中
     */
    private boolean isSearchHit(int index) {
        for (int i = 0; i < searchHitCount; i++) {
            if (index >= searchHits[i] && index < searchHits[i]
                    + searchLength) {
                return true;
            }
        }
        return false;
    }

    /**
     * 在同一行内查找index之后第一个有效字符的X坐标，找不到返回-1
     *
     * @param x
     * @param index
     * @return
     */
    private float findNextValidX(float[] x, int index) {
        float result = -1;
        for (int sum = index + 1; sum >= 0 && sum < x.length && x[sum] != TextDraw.leftMargin
                && x[sum] != TextDraw.leftMargin + 0.01f; sum++) {
            if (x[sum] != PageController.INVISIBLE_X) {
                result = x[sum];
                break;
            }
        }
        return result;

    }

    /*
     * 得到选择上下滚动的startCircleBitmap
     */
    public static Bitmap getStartCircleBitmap() {
        return startCircleBitmap;
    }

    /*
     * 得到选择上下滚动的startLineBitmap
     */
    public static Bitmap getStartLineBitmap() {
        return startLineBitmap;
    }

    /*
     * 得到选择上下滚动的endCircleBitmap
     */
    public static Bitmap getEndCircleBitmap() {
        return endCircleBitmap;
    }

    /*
     * 得到选择上下滚动的endLineBitmap
     */
    public static Bitmap getEndLineBitmap() {
        return endLineBitmap;
    }

    /**
     * 查看开始部分是否为选中高亮区域
     */
    public boolean isStartMarked() {
        return startMarked;
    }

    /**
     * 查看结束部分是否为选中高亮区域
     */
    public boolean isEndMarked() {
        return endMarked;
    }

    /**
     * 判断最后一行是否全为空白
     */
    private boolean isLastLineBlank() {
        boolean blank = false;
        if (lineStarts.length > 0) {
            for (int i = lineStarts.length - 1; i >= 0; i--) {
                if (lineStarts[i] >= 0) {
                    blank = true;
                    for (int j = lineStarts[i]; j < text.length(); j++) {
                        if (text.charAt(j) != 12288 && text.charAt(j) != '\t' &&
                                text.charAt(j) != ' ' && text.charAt(j) != '\0' && text.charAt(j) != '\r' && text.charAt(j) != '\n') {
                            blank = false;
                            break;
                        }
                    }
                    break;
                }
            }
        }
        return blank;
    }

    /**
     * 判断第一行是否全为空白
     */
    private boolean isFirstLineBlank() {
        boolean blank = false;
        if (lineStarts.length > 0) {

            for (int i = 0; i < lineStarts.length; i++) {
                if (lineStarts[i] >= 0) {
                    blank = true;
                    for (int j = lineStarts[i]; j < text.length(); j++) {
                        if (text.charAt(j) != 12288 && text.charAt(j) != '\t' && text.charAt(j) != ' ' &&
                                text.charAt(j) != '\0' && text.charAt(j) != '\r' && text.charAt(j) != '\n') {
                            blank = false;
                            break;
                        }
                    }

                    break;
                }
            }
        }
        return blank;
    }

    public final int getNoteStyle() {
        if (settings.getNoteDisplayMode() != 1) {
            return 2;
        } else {
            if (isFirstLineBlank()) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    public final int getNoteAlignment() {
        if (settings.getNoteDisplayMode() != 1) {
            return 2;
        } else {
            if (isLastLineBlank()) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    protected final Bitmap getGrayNoteBitmap() {
        Bitmap bitmap = null;
        if (grayNoteRef != null && grayNoteRef.get() != null) {
            bitmap = grayNoteRef.get();
        } else {
            bitmap = ApplicationInit.decodeResourceBitmap(R.drawable.note_gray);
            grayNoteRef = new WeakReference<Bitmap>(bitmap);
        }
        return bitmap;
    }

    // 全角标点按半角字符测量宽度
    private static float measureNormalizedChar(Paint paint, char ch) {
        switch ((int) ch) {
            case 12289: // 、
                ch = '\u3001';
                break;
            case 65281: // ！
                ch = '!';
                break;
            case 65292: // ，
                ch = ',';
                break;
            case 65306: // ：
                ch = ':';
                break;
            case 65311: // ？
                ch = '?';
                break;
            default:
                break;
        }

        return paint.measureText("" + ch);
    }

    private int findLineForOffset(int offset) {
        int ret = -1;
        int count = lineStarts.length;

        for (int line = 0; line < count; line++) {
            // 忽略空行
            if (lineStarts[line] == -1) {
                continue;
            }

            // 当前不是最后一行
            if (line + 1 < count) {
                // 当前不是最后一个有效行
                if (lineStarts[line + 1] != -1) {
                    // 当前偏移在当前有效行中
                    if (lineStarts[line] <= offset && lineStarts[line + 1] > offset) {
                        ret = line;
                        break;
                    }
                } else {
                    if (lineStarts[line] <= offset) {
                        ret = line;
                        break;
                    }
                }

            } else {
                // 是否已经是最后一行，
                if (lineStarts[line] <= offset) {
                    ret = line;
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * 字符所在行最后一个可见字符的X坐标，即该行的右边界；找不到时返回0
     */
    public float getGrayNoteOffset(int offset) {
        int line = findLineForOffset(offset);
        if (line == -1) {
            return 0;
        }
        int end = (line + 1 < lineStarts.length && lineStarts[line + 1] != -1) ? lineStarts[line + 1] : charX.length;
        for (int i = Math.min(end, charX.length) - 1; i >= lineStarts[line]; i--) {
            if (charX[i] >= 0 && charX[i] != PageController.INVISIBLE_X) {
                return charX[i];
            }
        }
        return 0;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }
}
