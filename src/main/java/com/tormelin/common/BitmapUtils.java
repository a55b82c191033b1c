/*
 * Loads, measures, scales and converts Android bitmaps for a book reader. loadBitmap turns an
 * image reference into a bitmap. It reads from a network stream, a file on disk, or an entry
 * extracted from an epub, chm or other compressed book, and falls back to a default image stream
 * when lookup or decoding fails. drawBitmap2 passes that bitmap to drawFittedBitmap, which fits it
 * to the page width and to the static drawLimit, snaps its height to whole text lines and gives
 * the scaled bitmap to the page renderer. setDrawLimit must run before drawing, since drawLimit is
 * read as the page's usable height.
 */
package com.tormelin.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.webkit.URLUtil;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.epub.EpubArchive;
import com.tormelin.bookread.text.textpanel.FlingHelper;
import com.tormelin.bookread.text.textpanel.PageBuffer.TextItem;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.browser.compressfile.CompressArchive;
import com.tormelin.browser.compressfile.CompressFileFactory;
import com.tormelin.changdulib.parser.chm.ChmParser;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadUtils;
import com.tormelin.helper.AppHelper;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.ThemeStyle;
import com.fenlevel.pandreader.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BitmapUtils
{
    /**
     * Written only inside loadBitmap, and always together with archivePath; while archive is null
     * the next compressed-book lookup creates one.
     */
    static private CompressArchive archive = null;
    static private String archivePath = null;
    /**
     * padding and density are static initializers, so they are read once when the class loads and
     * later line-spacing or display changes do not reach them.
     */
    private static ReadSettings settings = ReadSettings.getInstance();
    private static int padding = settings.getLineSpacing(); //文字边距
    private static int density = ApplicationInit.appContext.getResources().getDisplayMetrics().densityDpi;
    /**
     * Stays 0 until setDrawLimit is called; drawFittedBitmap uses it as the bottom bound, in
     * pixels, for placing an image.
     */
    private static int drawLimit;

    public static void setDrawLimit(int limit) {
        drawLimit = limit;
    }

    /**
     * Takes the image reference, detail and tag from the item, loads the bitmap, and returns the
     * height drawFittedBitmap reports.
     */
    public static int drawBitmap2(TextPage textPage, TextItem item, Paint paint, float y, boolean finish)
    {
        return drawFittedBitmap(textPage, item, paint, loadBitmap(item.getText(), item.getDetail(), item.getTag()), y, finish);
    }

    /**
     * Returns 0 for a null bitmap and drawLimit when the image is pushed off this page. It returns
     * the height without drawing when the line-rounded height overflows. Otherwise it stores the
     * scaled bitmap and position on the item, adds the item to the renderer and returns the
     * height.
     */
    private static int drawFittedBitmap(TextPage textPage, TextItem item, Paint paint, Bitmap bitmap, float y, boolean finish)
    {
        int height = 0;
        if (bitmap == null)
        {
            Logger.e("drawBitmap() bitmap is Null ...");
            return height;
        }
        
        int textTopMargin = TextPage.getPageOffset();
        int displayHeight = textPage.getContentHeight();
        int displayBottom = displayHeight - TextDraw.bottomMargin - textTopMargin;

        // Width available for the image, derived from the text's left edge minus the page offset.
        int displayWidth = textPage.getTextLeft() - textTopMargin;
        // 该模式下需要扣除图片左右间距
        if (ReadSettings.getInstance().getTurnMode() == 1)
        {
            Rect padding = LayoutPadding.getPadding();
            displayWidth -= (padding.left + padding.right);
        }

        int pageRemainingHeight = drawLimit;
        int imgHeight = bitmap.getHeight();
        int imgWidth = bitmap.getWidth();
        
        // An image taller than the space left below y returns drawLimit, which tells the caller
        // the page is used up. An image starting within the first text line, or a final draw,
        // skips this and is scaled down below instead.
        if (imgHeight > pageRemainingHeight - y - 0.5 && !isBelowTextLine(y, paint) && !finish)
        {
            return pageRemainingHeight;
        }
        float imgScale = 1f;
        int textFontSize = (int) paint.getTextSize();
        // The height budget is drawLimit minus y, truncated to int; for example drawLimit 900 and
        // y 100 give 800.
        imgScale = calcScaleFactor((int) (pageRemainingHeight - y), displayWidth, imgHeight, imgWidth, (int) paint.getTextSize());
        height = (int) (imgHeight * imgScale);
        int scaledWidth = (int) (imgWidth * imgScale);
        // Integer ceiling of height over one line step (padding plus font size): height 325,
        // padding 20, font 40 gives (325 + 59) / 60 = 6 lines.
        int line = (int) ((height + textFontSize + padding - 1f) / (padding + textFontSize));
        // When y still lies within the first line's height, y is added to datingerous so the check
        // below counts the space above the image.
        boolean needAddOnceMore = (y < (textFontSize + 0.1));
        float datingerous = padding + textFontSize;
        datingerous = datingerous * line;
        if (needAddOnceMore)
        {
            datingerous = datingerous + y;
        }

        // Only when the whole-line span fits under drawLimit is height snapped up to full lines,
        // e.g. 6 × 60 = 360 instead of 325. Otherwise the exact scaled height is kept.
        if (datingerous < drawLimit)
        {
            height = (padding + textFontSize) * line;
        }

        // An image whose snapped height overflows is not added to the renderer; the caller only
        // gets its height back, unless finish forces the draw.
        if (height + y > pageRemainingHeight && !finish)
        {
            return height;
        }

        // Centres horizontally: width 700 and scaled width 650 give left = 25.
        float left = (displayWidth - scaledWidth) / 2.0f;// 左右居中
        // The rectangle uses the exact scaled size, not the line-snapped height, so the returned
        // height can exceed the drawn area.
        RectF bitmapRect = new RectF(left, y, left + imgWidth * imgScale, y + imgHeight * imgScale);
        item.setPosition(bitmapRect.left, bitmapRect.top);

        // 对图片缩放
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) bitmapRect.width(), (int) bitmapRect.height(), true);
        // When the requested size equals the source size, Android may return the source bitmap
        // itself from createScaledBitmap. Recycling it in that case would destroy the bitmap just
        // handed to the item, so it is recycled only when the size changed.
        if (bitmap.getWidth() != (int) bitmapRect.width() || bitmap.getHeight() != (int) bitmapRect.height())// 如果大小不一样了需释放原图
        {
            bitmap.recycle();
        }

        item.setIcon(scaledBitmap);
        textPage.getRenderer().addTextItem(item);

        return height;
    }

    /**
     * 判断是否位于首行
     */
    private static final boolean isBelowTextLine(float y, Paint paint)
    {
        //y:图片draw的高度, paint.getTextSize()只是textsize,外加filng和blank才是首行的实际高度
        return y < paint.getTextSize() + FlingHelper.getInstance().getTopOffset() + TextDraw.sTextSizePx + 0.01f;
    }

    public static int getBitmapHeight(String imageUri, String text, String filePath, int lineNum, int orderNum, int width)
    {
        return loadBitmap(imageUri, text, filePath).getHeight();
    }

    /**
     * Decodes the full bitmap only to read its height; a null result counts as 0.
     */
    public static int getBitmapHeight(String imageUri, String text, String filePath)
    {
        Bitmap bitmap = loadBitmap(imageUri, text, filePath);
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    /**
     * An empty imageUri leaves the stream null, so decoding yields no bitmap and the default image
     * is used. Network URLs are streamed through the download helper. Any other reference is
     * resolved against a base directory and extracted from the book on demand.
     */
    public static Bitmap loadBitmap(String imageUri, String text, String filePath)
    {
        InputStream inputStream = null;
        try
        {
            if (!TextUtils.isEmpty(imageUri))
            {
                String entryName = null;
                if (URLUtil.isNetworkUrl(imageUri))// 判断是否为网络图片
                {
                    inputStream = DownloadHelper.create(DownloadUtils.DownloadType.get).getStream(imageUri, -1);
                }
                else
                {
                    // For epub, chm or no filePath, baseDir is the directory part of text. For zip
                    // or rar it is the temp directory. For any other type it is text unchanged.
                    String baseDir = resolveBaseDir(text, filePath);
                    if (!imageUri.startsWith(baseDir))// 判断是否已包含基础目录
                    {
                        // For compressed books other than epub and chm, the entry path relative to
                        // baseDir is computed, and it is kept as entryName for the extraction
                        // below.
                        if (!TextUtils.isEmpty(filePath) && !filePath.endsWith(".epub") && !filePath.endsWith(".chm"))
                        {
                            imageUri = resolveEntryPath(imageUri, text, filePath);
                            entryName = imageUri;
                        }
                        // A separator is inserted only when baseDir lacks a trailing one:
                        // "/a/temp" plus "img/1.png" becomes "/a/temp/img/1.png".
                        imageUri = baseDir + (baseDir.endsWith(File.separator) ? "" : File.separator) + imageUri;
                    }
                    
                    Logger.debug(imageUri);
                    File imageFile = new File(imageUri);
                    // Extraction is attempted only when the file is not already on disk and a book
                    // path is known.
                    if (!imageFile.exists() && !TextUtils.isEmpty(filePath))
                    {
                        if (filePath.endsWith(".epub"))// epub文件的图片需要单独处理
                        {
                            // When extraction is only requested, the caller's thread blocks. It
                            // polls up to 300 × 100 ms, about 30 seconds, for the file to appear.
                            // If it never does, the exists check below selects the default image.
                            if (EpubArchive.open(filePath).requestExtract(imageUri))
                            {
                                try
                                {
                                    int count = 0;
                                    while (!imageFile.exists() && count < 300)// 尝试300次，每次睡眠100毫秒
                                    {
                                        Thread.sleep(100);
                                        ++count;
                                    }
                                }
                                catch (Throwable ex)
                                {
                                    Logger.e(ex);
                                }
                            }
                            else
                            {
                                if (EpubArchive.open(filePath).extract(imageUri))
                                {
                                    imageFile = new File(imageUri);
                                }
                            }
                        }else if (filePath.endsWith(".chm")){
                        	try {
                        		// A chm book extracts every file whose name matches the image
                        		// ending list, not just the requested one. Failures are logged,
                        		// and the exists check below then decides the stream.
                        		ChmParser.open(filePath).extractFiles(ApplicationInit.appContext.getResources().getStringArray(R.array.fileEndingImage));
                            }catch (Exception e) {
								Logger.e(e);
							}
                        	
                        } else {
                            // The archive is cached statically per filePath and recreated when
                            // a different compressed book is read.
                            if (archive == null || !filePath.equals(archivePath))
                            {
                                archive = CompressFileFactory.create(filePath);
                                archivePath = filePath;
                            }
                            archive.extractEntry(entryName, false);
                        }
                    }

                    // A file still missing after extraction falls back to the default image stream
                    // rather than failing.
                    inputStream = imageFile.exists() ? new FileInputStream(imageFile) : ReadSettings.getInstance().getDefaultImageStream();
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure while resolving or extracting also switches to the default image stream.
            inputStream = ReadSettings.getInstance().getDefaultImageStream();
            Logger.e(ex);
        }
        
        BitmapDrawable image = null;
        try
        {
            image = new BitmapDrawable(inputStream);
        }
        catch (Exception e)
        {
            Logger.e(e);
        }
        finally
        {
            // The stream is closed whether or not decoding succeeded; a close failure is only
            // logged.
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (Exception e)
                {
                    Logger.warn(e);
                }
            }
        }

        // 解码失败时使用默认图片
        if (image == null || image.getBitmap() == null)
        {
            try
            {
                image = new BitmapDrawable(settings.getDefaultImageStream());
            }
            catch (Exception ex)
            {
                Logger.e(ex);
            }
        }
        // Only the drawable's target density is set; the returned Bitmap is the decoded one.
        image.setTargetDensity(density);
        return image.getBitmap();
    }

    /*****************************************************************************************************
     * 计算缩放因子
     */
    public static float calcScaleFactor(int pageRemainingHeight, int displayWidth, int imgHeight, int imgWidth, int fontSize) {
        float imgScale = 1f;
        imgScale = calcScaleX(pageRemainingHeight, displayWidth, imgHeight, imgWidth);
        float heightScale = calcScaleY(pageRemainingHeight, displayWidth, imgHeight, imgWidth, fontSize);
        return Math.min(1, Math.min(heightScale, imgScale));
    }

    private static float calcScaleX(int pageRemainingHeight, int displayWidth, int imgHeight, int imgWidth)
    {
        float scalableX = 1;
        // Usable width drops the font allowance and left margin, then 5 more pixels of slack.
        displayWidth = displayWidth - TextDraw.fontSize2 - TextDraw.leftMargin;
        float scalableWidth;

        scalableWidth = displayWidth - 5;
        scalableX = scalableWidth / imgWidth;
        return scalableX;
    }

    private static float calcScaleY(int pageRemainingHeight, int displayWidth, int imgHeight, int imgWidth, int fontSize)
    {
        float heightScale = 1;
        // Vertical budget is the remaining height less padding on both sides and 5 pixels: 300 −
        // 40 − 5 = 255, so a 500-pixel image scales by 0.51.
        float scalableHeight = pageRemainingHeight - padding * 2 - 5;
        heightScale = scalableHeight / imgHeight;
        return heightScale;
    }

    /**
     * 将text和filePath的值进行解析，从而获得图片的位置<br>
     */
    public static String resolveEntryPath(String uri, String text, String filePath) {
        String baseDir = resolveBaseDir(text, filePath);
        int baseDirLen = baseDir.length();
        int index = text.lastIndexOf(File.separator);

        if (!baseDir.endsWith(File.separator)) {
            baseDirLen++;
        }

        if ((index + 1) > baseDirLen) {
            uri = text.substring(baseDirLen, index + 1) + uri;
        }

        return uri;
    }

    /**
     * Returns an empty imgName unchanged. For epub, chm or no filePath, "OEBPS/text/ch1.xhtml"
     * becomes "OEBPS/text", and a name without a separator stays as it is.
     */
    public static String resolveBaseDir(String imgName, String filePath) {
        if (!TextUtils.isEmpty(imgName))
        {
            if (TextUtils.isEmpty(filePath) || filePath.endsWith(".epub") || filePath.endsWith(".chm"))// epub
            {
                int index = imgName.lastIndexOf(File.separator);
                if (index >= 0)
                {
                    imgName = imgName.substring(0, index);
                }
            }
            else
            {
                if (filePath.endsWith(".zip"))
                {
                    imgName = FileStorage.resolvePath("temp/");
                }
                else if (filePath.endsWith(".rar"))
                {
                    imgName = FileStorage.resolvePath("temp/");
                }
            }
        }
        return imgName;
    }

    /**
     * Loads the whole drawable to read its intrinsic size; resId 0 or any exception gives 0 × 0.
     */
    public static ScreenSize getResourceSize(int resId)
    {
        ScreenSize size = new ScreenSize(0, 0);
        if (resId == 0)
            return size;
        try
        {
            Drawable bg = ApplicationInit.appContext.getResources().getDrawable(resId);

            if (bg != null)
            {
                size = new ScreenSize(bg.getIntrinsicWidth(), bg.getIntrinsicHeight());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return size;
    }
    
    /**
     * Reads only the image header through inJustDecodeBounds, so no pixels are allocated.
     * BitmapFactory reports −1 for width and height when the header cannot be decoded. A missing
     * file gives 0 × 0.
     */
    public static ScreenSize getImageSize(String absoluteFilePath)
    {
        ScreenSize size = new ScreenSize(0, 0);
        
        if (!TextUtils.isEmpty(absoluteFilePath))
        {
            File file = new File(absoluteFilePath);
            if (file.exists())
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(absoluteFilePath, options);
                size = new ScreenSize(options.outWidth, options.outHeight);
            }
        }

        return size;
    }

    /**
     * Returns null for resId 0; otherwise the rect sits at the origin, and its size is multiplied
     * by the settings scale and rounded half up: 100 × 1.5 + 0.5 = 150.5 → 150.
     */
    public static Rect getResourceRect(int resId)
    {
        Rect size = null;
        if (resId != 0)
        {
            size = new Rect();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(ApplicationInit.appContext.getResources(), resId, options);
            size.right = (int) (options.outWidth * settings.getScale() + 0.5f);
            size.bottom = (int) (options.outHeight * settings.getScale() + 0.5f);
        }
        return size;
    }

    public static Drawable toDrawable(Bitmap bitmap)
    {
        return bitmap == null ? null : new BitmapDrawable(bitmap);
    }

    public static Bitmap toBitmap(Drawable drawable)
    {
        // Drawables that are not BitmapDrawable, such as state lists or layers, yield null.
        if (drawable == null || !(drawable instanceof BitmapDrawable))
            return null;
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * 字节转Drawable
     */
    public static Drawable toDrawable(byte[] bytes)
    {
        // A null or empty array returns null without decoding.
        return bytes == null || bytes.length <= 0 ? null : new BitmapDrawable(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    public static Bitmap toBitmap(byte[] bytes)
    {
        return bytes == null || bytes.length <= 0 ? null : new BitmapDrawable(BitmapFactory.decodeByteArray(bytes, 0, bytes.length)).getBitmap();
    }

    /** 图片转字节数组 */
    public static byte[] toBytes(Bitmap bitmap)
    {
        if (bitmap == null)
            return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] bytes = null;
        try
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            baos.flush();
            bytes = baos.toByteArray();
        }
        catch (Exception e)
        {
            Logger.e(e);
        }
        finally
        {
            // 字节数流
            try
            {
                if (baos != null)
                    baos.close();
            }
            catch (Exception e)
            {
                Logger.warn(e);
            }
        }
        return bytes;
    }

    /**
     * Same encoding as the bitmap overload; drawables that are not backed by a bitmap give null.
     */
    public static byte[] toBytes(Drawable drawable)
    {
        Bitmap bitmap = toBitmap(drawable);
        if (bitmap == null)
            return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] bytes = null;
        try
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            baos.flush();
            bytes = baos.toByteArray();
        }
        catch (Exception e)
        {
            Logger.e(e);
        }
        finally
        {
            // 字节数流
            try
            {
                if (baos != null)
                    baos.close();
            }
            catch (Exception e)
            {
                Logger.warn(e);
            }
        }
        return bytes;
    }

    /**
     * Tries stateset first, then stateset2 if that yields no current drawable, then the empty
     * default state. d is left in whichever state was applied last.
     */
    public static Drawable getStateDrawable(StateListDrawable d, int[] stateset, int[] stateset2)
    {
        if (d == null)
            return null;
        Drawable dr = null;
        if (stateset != null && stateset2 != null)
        {
            d.setState(stateset);
            dr = d.getCurrent();
            if (dr == null)
            {
                d.setState(stateset2);
                dr = d.getCurrent();
            }
        }
        else if (stateset != null && stateset2 == null)
        {
            d.setState(stateset);
            dr = d.getCurrent();
        }
        else if (stateset == null && stateset2 != null)
        {
            d.setState(stateset2);
            dr = d.getCurrent();
        }
        if (dr == null)
        {
            d.setState(new int[] {});
            dr = d.getCurrent();
        }
        return dr;
    }

    public static Bitmap getStateBitmap(StateListDrawable d, int[] stateset, int[] stateset2)
    {
        return toBitmap(getStateDrawable(d, stateset, stateset2));
    }

    /**
     * Each step passes null through, so a null or non-bitmap drawable results in null.
     */
    public static Drawable toRoundedDrawable(Drawable drawable, Rect src, int pixels, Bitmap.Config config)
    {
        return toDrawable(toRoundedBitmap(toBitmap(drawable), src, pixels, config));
    }

    /**
     * 图片的四角缩成圆角<br>
     */
    public static Bitmap toRoundedBitmap(Bitmap bitmap, Rect src, int pixels, Bitmap.Config config)
    {
        // Draws an opaque rounded mask the size of src, then draws the bitmap with SRC_IN so only
        // pixels inside the mask survive. Null or recycled input gives null.
        if (bitmap == null || bitmap.isRecycled())
            return null;
        Rect bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (src == null)
            src = bitmapRect;
        Bitmap output = Bitmap.createBitmap(src.right - src.left, src.bottom - src.top, config);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();

        RectF rectF = new RectF(src);

        paint.setAntiAlias(true);
        canvas.drawColor(0);

        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, bitmapRect, src, paint);
        return output;
    }

    /**
     * 释放Drawable
     */
    public static void clearDrawableCallback(Drawable d)
    {
        // Recurses through layer children and detaches callbacks only on non-layer drawables; a
        // LayerDrawable's own callback is left set.
        if (d == null)
            return;
        if (d instanceof LayerDrawable)
        {
            LayerDrawable layer = (LayerDrawable) d;
            int numberLayers = layer.getNumberOfLayers();
            for (int i = 0; i < numberLayers; i++)
            {
                clearDrawableCallback(layer.getDrawable(i));
            }
        }
        else
        {
            d.setCallback(null);
        }
    }

    /**
     * 彻底释放Bitmap
     */
    public static void recycleDrawableRes(int drawableResId)
    {
        // Zero or negative ids are ignored.
        if (drawableResId <= 0)
            return;
        recycleDrawable(ApplicationInit.appContext.getResources().getDrawable(drawableResId));
    }
    
    /**
     * Only BitmapDrawable leaves have their bitmaps recycled. State lists and other drawables just
     * lose their callback, and layers are walked recursively.
     */
    public static void recycleDrawable(Drawable d)
    {
        if (d == null)
            return;

        if (d instanceof LayerDrawable)
        {
            LayerDrawable layer = (LayerDrawable) d;
            int numberLayers = layer.getNumberOfLayers();
            for (int i = 0; i < numberLayers; i++)
            {
                recycleDrawable(layer.getDrawable(i));
            }
        }
        else if (d instanceof StateListDrawable)
        {
            d.setCallback(null);
        }
        else if (d instanceof BitmapDrawable)
        {
            d.setCallback(null);
            Bitmap bitmap = toBitmap(d);
            if (bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();
        }
        else
        {
            d.setCallback(null);
        }
    }

    /**
     * 彻底释放Bitmap
     */
    public static void recycleBitmap(Bitmap bmp)
    {
        // A null or already recycled bitmap is ignored, so repeated calls do nothing.
        if (bmp == null || bmp.isRecycled())
            return;
        bmp.recycle();
    }

    /**
     * Sets the drawable's target density from the current display metrics; a null or recycled
     * bitmap gives null.
     */
    public static BitmapDrawable toBitmapDrawable(Bitmap bmp)
    {
        if (bmp == null || bmp.isRecycled())
            return null;
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);

        bitmapDrawable.setTargetDensity(ApplicationInit.appContext.getResources().getDisplayMetrics());
        return bitmapDrawable;
    }

    /**
     * The String constructor decodes the image file found at that path.
     */
    public static BitmapDrawable createBitmapDrawable(String url)
    {
        if (TextUtils.isEmpty(url))
            return null;
        BitmapDrawable bitmapDrawable = new BitmapDrawable(url);

        bitmapDrawable.setTargetDensity(ApplicationInit.appContext.getResources().getDisplayMetrics());

        return bitmapDrawable;
    }

    /**
     * A null bitmap counts as not recycled here, unlike isBitmapNullOrRecycled, which treats null
     * as unusable.
     */
    public static boolean isBitmapRecycled(Bitmap bmp)
    {
        return bmp == null ? false : bmp.isRecycled();
    }

    public static boolean isDrawableRecycled(Drawable d)
    {
        return isBitmapRecycled(toBitmap(d));
    }

    public static boolean isBitmapNullOrRecycled(Bitmap bmp)
    {
        return bmp == null ? true : bmp.isRecycled();
    }

    public static boolean isDrawableNullOrRecycled(Drawable d)
    {
        return isBitmapNullOrRecycled(toBitmap(d));
    }

    /**
     * Background type 1 draws the theme wallpaper from assets behind the icon; other types use the
     * plain background colour.
     */
    public static Drawable createThemeDrawable(ThemeStyle theme)
    {
        if (null == theme)
        {
            return null;
        }
        int iconColor = theme.getTextColor();
        int bgColor = theme.getBackgroundColor();
        Drawable bgDrawable = null;
        if (theme.getBackgroundType() == 1)
        {
            bgDrawable = loadAssetDrawable(theme.getWallpaperPath());
        }

        return createAddIcon(iconColor, bgColor, bgDrawable);
    }

    /**
     * At density 2.0 the 65 dp tile is 130 px. The plus sign's strokes are 20 px wide and 72 px
     * long and are centred at x 65, y 45.5. So the vertical stroke runs from 9.5 to 81.5 and the
     * horizontal one from 29 to 101. With a 28 px text size, the caption baseline sits at 91 + 28
     * = 119.
     */
    public static Drawable createAddIcon(int iconColor, int bgColor, Drawable bgDrawable)
    {
        /**
         * 1.创建默认绘图
         */
        float dp = 65f;
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ApplicationInit.appContext.getResources().getDisplayMetrics());

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
        // Starts fully transparent before the background is painted.
        bitmap.eraseColor(0);

        Canvas canvas = new Canvas(bitmap);

        // isDrawableRecycled is false for drawables not backed by a bitmap, so those are drawn as
        // the background as well.
        if (null != bgDrawable && !isDrawableRecycled(bgDrawable))
        {

            bgDrawable.setBounds(0, 0, size, size);
            bgDrawable.draw(canvas);

        }
        else
        {
            canvas.drawColor(bgColor);
        }

        // 2.画加号
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        /**
         * 2.1 画线
         */

        // 2.1.1 绘画
        paint.setColor(iconColor);
        // 加号线宽
        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, ApplicationInit.appContext.getResources().getDisplayMetrics());

        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36f, ApplicationInit.appContext.getResources().getDisplayMetrics());
        paint.setStrokeWidth(w);
        float half = h / 2f;

        // 靠近顶部
        float thalf = 0.35f * size;

        float cx = size / 2f;
        canvas.drawLine(cx, thalf - half, cx, thalf + half, paint);
        canvas.drawLine(cx - half, thalf, cx + half, thalf, paint);

        // 2.2绘制文字
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, ApplicationInit.appContext.getResources().getDisplayMetrics());
        paint.setTextSize(textSize);

        String text = ApplicationInit.appContext.getString(R.string.edit_long_click);
        float textWidth = paint.measureText(text);
        float tbw = size / 2f - textWidth / 2f;
        float tbh = size * 0.7f;
        canvas.drawText(text, tbw, tbh + textSize, paint);

        return toDrawable(bitmap);
    }

    /**
     * inSampleSize 4 decodes at a quarter of the width and height, a sixteenth of the pixels. An
     * empty path, a decode failure or a null result all return the default cover drawable.
     */
    public static Drawable loadAssetDrawable(String url)
    {
        Drawable drawable = null;
        if (!TextUtils.isEmpty(url))
        {
            try
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                Rect rect = new Rect();
                drawable = toDrawable(BitmapFactory.decodeStream(ApplicationInit.appContext.getAssets().open(url), rect, options));
            }
            catch (Exception e)
            {
                drawable = ApplicationInit.appContext.getResources().getDrawable(R.drawable.default_cover);
            }
        }

        return drawable == null ? ApplicationInit.appContext.getResources().getDrawable(R.drawable.default_cover) : drawable;
    }

    /**
     * 保存图片
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat compressFormat)
    {
        if (TextUtils.isEmpty(path))
            return false;
        // An empty path returns false without touching the file system.
        return saveBitmap(bitmap, new File(path), compressFormat);
    }

    /**
     * Creates missing parent directories and the file, then writes PNG when no format is given.
     * Returns the compress result, or false for a null or recycled bitmap or a null file, or when
     * an exception is caught.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat compressFormat)
    {
        boolean result = false;
        if (file == null || bitmap == null || bitmap.isRecycled())
            return result;
        BufferedOutputStream bos = null;
        try
        {
            if (!file.exists())
            {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            bos = new BufferedOutputStream(new FileOutputStream(file));
            result = bitmap.compress(compressFormat == null ? Bitmap.CompressFormat.PNG : compressFormat, 100, bos);
            bos.flush();
        }
        catch (Exception e)
        {
            Logger.e(e);
        }
        finally
        {
            try
            {
                if (bos != null)
                    bos.close();
            }
            catch (Exception e)
            {
                Logger.warn(e);
            }
        }
        return result;
    }

    /**
     * Rows times height: an ARGB_8888 bitmap 100 px wide has 400-byte rows, so 50 rows give 20000
     * bytes.
     */
    public static int getBitmapByteCount(Bitmap bitmap)
    {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * 生成圆形图片
     */
    public static Bitmap createRoundedBitmap(Bitmap source, int outputX, int outputY)
    {
        Bitmap bitmap = null;
        try
        {
            if (!isBitmapNullOrRecycled(source))
            {
                Bitmap.Config config = Bitmap.Config.ARGB_8888;
                bitmap = Bitmap.createBitmap(outputX, outputY, config);

                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(0xff424242);
                Rect rect = new Rect(0, 0, outputX, outputY);
                RectF rectF = new RectF(rect);
                float roundPx = outputY > outputX ? outputX / 2 : outputY / 2;

                Canvas canvas = new Canvas(bitmap);
                canvas.drawARGB(0, 0, 0, 0);

                canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(source, rect, rect, paint);
                canvas.save();
            }
        }
        catch (Exception e)
        {
            Logger.e(e);
        }
        return bitmap;
    }

    public static Bitmap roundCorners(Bitmap bitmap)
    {
        // Rounds the corners with a 9 dp radius, converted to pixels.
        return createRoundedBitmap(bitmap, AppHelper.dipToPxInt(9.0F));
    }

    public static Bitmap copyBitmap(Bitmap bitmap)
    {
        // With radius 0 the mask is a plain rectangle, so the result is a full-size ARGB_8888 copy
        // of the source.
        return createRoundedBitmap(bitmap, 0);
    }

    /**
     * 生成圆角图片
     */
    public static Bitmap createRoundedBitmap(Bitmap source, int roundPx)
    {
        Bitmap bitmap = null;
        try
        {
            if (!isBitmapNullOrRecycled(source))
            {
                bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(0xff424242);
                Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
                RectF rectF = new RectF(rect);

                Canvas canvas = new Canvas(bitmap);
                canvas.drawARGB(0, 0, 0, 0);

                canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(source, rect, rect, paint);
                canvas.save();
            }
        }
        catch (Exception e)
        {
            Logger.e(e);
        }
        return bitmap;
    }

}
