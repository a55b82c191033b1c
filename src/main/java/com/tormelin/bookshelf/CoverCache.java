/*
 * Provides bookshelf cover bitmaps as a lazily built singleton: default drawable resources, book
 * images decoded and scaled to the default cover size, and folder covers that tile up to four
 * child thumbnails. Covers are cached on disk by writeBitmap and read back by
 * readBitmapFile/readBitmap. Each file holds eight ints (three zeros, a config code, row bytes,
 * height, width, pixel byte count) followed by raw pixels. Those two methods share pixelBuffer and
 * pixelBytes under a lock on instance, which getInstance sets. Folder cover file names end in a
 * hash of their children's paths and cover modes, so a changed child leads to a new file, and the
 * file found for the same prefix is deleted.
 */
package com.tormelin.bookshelf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.bookshelf.BookshelfManager.BookshelfItem;
import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.BitmapUtils;
import com.tormelin.database.BookDatabase;
import com.tormelin.database.BookShelfDatabase;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/*
 * 封面提取类
 */
public class CoverCache {
    /**
     * 封面绘制类中的默认宽度、高度等。
     */
    private int defaultWidth, defaultHeight;

    /**
     * Lazily measured from the folder cover bitmap; zero means not measured yet, and either getter
     * fills both values.
     */
    private int folderWidth, folderHeight;

    /**
     * Shared by every loadScaledCover call, which overwrites inSampleSize before each decode.
     */
    private BitmapFactory.Options decodeOptions;

    /**
     * 封面绘制类静态变量
     */
    private static CoverCache instance = null;

    /**
     * 封面类型：默认封面、提取封面。
     */

    private Drawable defaultCover = null;

    /**
     * Lazily loaded background for one small slot inside a folder cover.
     */
    private Drawable folderCover = null;

    // bitmap byte buffer
    private ByteBuffer pixelBuffer = null;

    /**
     * Scratch array paired with pixelBuffer. Both are only replaced when a larger size is needed,
     * and under the same condition, so their lengths stay equal; pixelBuffer.get(pixelBytes)
     * relies on that.
     */
    private byte[] pixelBytes = null;

    /**
     * Cached listing of names in the covers directory; set to null after a cover is written so the
     * next prefix lookup lists the directory again.
     */
    private String coverFiles[] = null;

    /**
     * @category 缓存封面的数据库对象
     */
    private BookShelfDatabase diskCache = null;


    // 缓存文件最大尺寸
    private static final int MAX_FILE_SIZE = 1024 * 1024 * 2;

    /**
     * A sample size of 4 decodes at a quarter of the width and height, a sixteenth of the pixels.
     */
    private CoverCache() {
        diskCache = BookDatabase.getShelfDatabase();

        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = 4;
    }

    /**
     * 获取Covers唯一对象
     *
     * @return CoverCache
     */
    public static final CoverCache getInstance() {
        if (instance == null) {
            instance = new CoverCache();
        }
        return instance;
    }

    /**
     * Yields position only for rank 2 items whose position is 0 or 1, otherwise -1; e.g. rank 2
     * with position 1 gives 1, position 3 gives -1. buildCoverPath folds this value into the
     * folder cover key.
     */
    public int getCoverMode(BookshelfItem item) {
        if (item != null && item.rank == 2) {
            int position = item.position;
            if (position > -1 && position <= 1) {
                return position;
            }
        }
        return -1;
    }

    /**
     * For rank 2 items, position 0 maps to the type default and position 1 to the image at extraB,
     * which is null when that file is missing. Any other rank or position falls back to the shared
     * default cover.
     */
    public Drawable getCoverDrawable(BookshelfItem bi) {
        if (bi != null && bi.rank == 2) {
            switch (bi.position) {
                case 0: {
                    return getDefaultCoverByType(bi.position);
                }
                case 1: {
                    return loadScaledCover(bi.extraB);
                }
            }
        }
        return getDefaultCover();
    }

    /**
     * 默认封面
     *
     * @return Drawable
     */
    public final Drawable getDefaultCover() {
        if (defaultCover == null) {
            defaultCover = ApplicationInit.appContext.getResources().getDrawable(R.drawable.shelf_default_cover);        
        }
        return defaultCover;
    }

    /**
     * 不是封面
     *
     * @param item
     * @return
     */
    public boolean isNotCover(BookshelfItem item) {
        // True for null items and for any rank other than 2. Callers use it to decide which items
        // get a cached cover decoded from the book.
        return item == null || item.rank != 2;
    }

    public final boolean isCoverPathValid(String path) {
        return BookFileUtil.isCoverSupported(path);
    }


    /**
     * 封面已经存在
     */
    public boolean hasCoverFile(BookshelfItem item) {
        // The hash field is used directly as a file path here; an empty hash counts as no cover.
        if (TextUtils.isEmpty(item.hash)) return false;
        File file = new File(item.hash);
        return file != null && file.exists();
    }

    /**
     * 获得指定封面路径的位图
     *
     * @param filename
     * @return
     */
    public Bitmap loadBitmap(String filename) {
        File file = new File(filename);
        if (file != null && file.exists()) {
            return readBitmapFile(file);
        }
        return null;
    }

    /**
     * When the cache file is missing and create is true, ensureCached tries to decode and write
     * it. Existence is checked again afterwards because that attempt can fail, in which case null
     * is returned.
     */
    public Bitmap getCachedBitmap(BookshelfItem item, boolean create) {
        String filename = BookFileUtil.getCoverCachePath(item.path);
        File filepath = new File(filename);
        Bitmap bitmap = null;

        if (filepath == null || !filepath.exists()) {
            if (!create) {
                return null;
            }
            ensureCached(item);
        }

        if (filepath != null && filepath.exists()) {
            bitmap = readBitmapFile(filepath);
        }
        return bitmap;
    }

    /**
     * Items with a rank other than 2 first try their cached cover, created on demand. Failing
     * that, the drawable from getCoverDrawable is used and notCover is set, so the title is drawn
     * on it. The result is resized to width by height, and any exception yields null.
     */
    public Bitmap composeCover(BookshelfItem bi, String coverTitle, int width, int height) {
        Bitmap bitmap = null;

        //默认封面
        boolean notCover = true;

        boolean isNotCover = isNotCover(bi);
        if (bi != null && isNotCover) {
            //自定义封面
            bitmap = getCachedBitmap(bi, true);
            notCover = false;
        }
        if (bitmap == null) {
            // getCoverDrawable can return null for position 1, so bd is checked before use.
            BitmapDrawable bd = (BitmapDrawable) getCoverDrawable(bi);
            if (bd != null) {
                bitmap = bd.getBitmap();
            }

            notCover = true;
        }
        if (bitmap != null) {
            try {
                boolean scaled = false;

                Bitmap bitmap2 = null;
                if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
                    bitmap2 = Bitmap.createScaledBitmap(bitmap, width,
                            height, true);
                    scaled = true;
                } else if (!notCover) {
                    scaled = false;
                } else {
                    // A default cover at the exact size is copied to a mutable RGB_565 bitmap,
                    // because Canvas needs a mutable bitmap. The copy also keeps the title off the
                    // cached resource bitmap.
                    bitmap2 = bitmap.copy(Bitmap.Config.RGB_565, true);
                    scaled = true;
                }
                if (scaled && bitmap2 != null) {
                    bitmap = bitmap2;
                    bitmap2 = null;
                }
                // 还是封面并且有书名，则画字
                if (notCover
                        && ((bi != null && bi.path != null) || !TextUtils.isEmpty(coverTitle))) {
                    Paint paint = new Paint();
                    paint.setColor(Color.BLACK);
                    paint.setAntiAlias(true);
                    paint.setTextSize(AppHelper.spToPixel(9f));

                    Canvas canvas = new Canvas(bitmap);
                    // An empty coverTitle, as createCover passes, falls back to the item's display
                    // name.
                    String displayname = TextUtils.isEmpty(coverTitle) ? BookShelfEditPanel
                            .getDisplayName(bi) : coverTitle;
                    Rect rect = getTextRect(bitmap.getWidth(),
                            bitmap.getHeight());
                    drawWrappedText(canvas, displayname, rect, paint);
                }
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
        }
        return bitmap;
    }

    public final Bitmap createCover(BookshelfItem bi, int width, int height) {
        return composeCover(bi, "", width, height);
    }

    /**
     * 封面已经准备好（已缓存）
     */
    public boolean ensureCached(BookshelfItem bi) {
        // Returns true when the file named by hash already exists. Otherwise it decodes and saves
        // a new cover, returning false only when decoding yields nothing. saveCover writes to the
        // path from getCoverCachePath.
        if (!hasCoverFile(bi)) {
            Bitmap bitmap = decodeCover(bi);
            if (bitmap != null) {
                saveCover(bi, bitmap);
                return true;
            }
            return false;
        }
        return true;
    }

    // 解码书籍封面图片并缩放到默认封面尺寸
    public Bitmap decodeCover(BookshelfItem bi) {
        Bitmap bitmap = null;
        // A null image path, i.e. no cover image for this book, makes the method return null
        // without touching the database.
        String filename = BookFileUtil.getCoverImagePath(bi.path);

        if (filename != null) {
            // 封面数据库修复
            if (TextUtils.isEmpty(bi.hash)) {
                String coverName = BookFileUtil.getCoverCachePath(bi.path);
                diskCache.updateCover(bi.path, coverName);
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses two bytes per pixel instead of four for ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = false;

            Bitmap bmShelfCover = BitmapFactory.decodeFile(filename, options);
            if (bmShelfCover == null) {
                Logger.e(" null error " + filename);
                return null;
            }
            // The original is recycled only when a scaled copy replaced it; at the exact default
            // size the original itself is returned.
            if (bmShelfCover.getWidth() != getDefaultWidth() || bmShelfCover.getHeight() != getDefaultHeight()) {
                bitmap = Bitmap.createScaledBitmap(bmShelfCover, getDefaultWidth(), getDefaultHeight(), true);

                if (bmShelfCover != null && !bmShelfCover.isRecycled()) {
                    bmShelfCover.recycle();
                }
            } else {
                bitmap = bmShelfCover;
            }
        }
        return bitmap;
    }

    /**
     * Writes to the cache path derived from bi.path and then recycles the given bitmap, so callers
     * must not use it afterwards. Empty paths are skipped and IOExceptions are only logged.
     */
    public void saveCover(BookshelfItem bi, Bitmap bitmap) {
        FileOutputStream fos = null;
        DataOutputStream dos = null;
        if (TextUtils.isEmpty(bi.path)) {
            return;
        }
        try {
            String filename = BookFileUtil.getCoverCachePath(bi.path);

            fos = new FileOutputStream(new File(filename));
            dos = new DataOutputStream(fos);

            writeBitmap(bitmap, dos);

            dos.close();
            dos = null;

            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }

            // Forces loadCoverFileList to relist the directory on the next prefix lookup.
            coverFiles = null;
        } catch (IOException ex) {
            Logger.e(ex);
        }
    }

    /**
     * Same file format as saveCover, but the bitmap is left for the caller to keep using.
     */
    public void saveBitmap(String filename, Bitmap bitmap) {
        FileOutputStream fos = null;
        DataOutputStream dos = null;

        if (TextUtils.isEmpty(filename))
            return;

        try {
            fos = new FileOutputStream(new File(filename));
            dos = new DataOutputStream(fos);

            writeBitmap(bitmap, dos);

            dos.close();
            dos = null;
        } catch (IOException ex) {
            Logger.e(ex);
        }
    }

    /**
     * 取得封面默认高度
     *
     * @return int
     */
    public int getDefaultHeight() {
        // Measured once from the default cover bitmap; both default dimensions are filled
        // together.
        if (defaultHeight == 0) {
            BitmapDrawable bd = (BitmapDrawable) getDefaultCover();
            defaultWidth = bd.getBitmap().getWidth();
            defaultHeight = bd.getBitmap().getHeight();
        }
        return defaultHeight;
    }

    public int getFolderWidth() {
        if (folderWidth == 0) {
            BitmapDrawable bd = (BitmapDrawable) getFolderCover();
            folderWidth = bd.getBitmap().getWidth();
            folderHeight = bd.getBitmap().getHeight();
        }
        return folderWidth;
    }

    public int getFolderHeight() {
        if (folderHeight == 0) {
            BitmapDrawable bd = (BitmapDrawable) getFolderCover();
            folderWidth = bd.getBitmap().getWidth();
            folderHeight = bd.getBitmap().getHeight();
        }
        return folderHeight;
    }

    /**
     * @category 文件夹内小封面背景
     */
    public Drawable getFolderCover() {
        if (folderCover == null) {
            folderCover = ApplicationInit.appContext.getResources().getDrawable(R.drawable.cover_background_min_folder);
        }
        return folderCover;
    }

    /**
     * @category 取得封面默认宽度
     */
    public int getDefaultWidth() {
        if (defaultWidth == 0) {
            BitmapDrawable bd = (BitmapDrawable) getDefaultCover();
            defaultWidth = bd.getBitmap().getWidth();
            defaultHeight = bd.getBitmap().getHeight();
        }

        return defaultWidth;
    }

    /**
     * @param position
     * @category 按类型取默认封面
     */
    public Drawable getDefaultCoverByType(int position) {
        // Only type 0 maps to a drawable; every other value returns null. Unlike getDefaultCover,
        // a new drawable is fetched on each call.
        Drawable coverDrawable = null;

        switch (position) {
            case 0:
                coverDrawable = ApplicationInit.appContext.getResources().getDrawable(
                        R.drawable.shelf_default_cover);              
                break;
        }

        return coverDrawable;
    }

    /**
     * 缩放BitmapDrawable
     *
     * @param imagePath
     * @return
     */
    public Drawable loadScaledCover(String imagePath) {
        // Missing or empty paths return null before any decoding.
        if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
            return null;
        }

        // Sample size comes from the formatted size text. Text containing KB with a value above
        // 100 decodes at 4, 100 KB or less at 1, and any other unit at 4. For example, 56KB gives
        // 1 and 230KB gives 4. Float.valueOf throws NumberFormatException if what remains after
        // removing KB is not a number.
        String size = getFileSizeText(imagePath);

        if (size.contains("KB")) {
            String tmp = size.replaceAll("KB", "");
            float k = Float.valueOf(tmp.toString());
            if (k > 100)
                decodeOptions.inSampleSize = 4;
            else
                decodeOptions.inSampleSize = 1;
        } else
            decodeOptions.inSampleSize = 4;

        // Decoding is followed by a crop to the default cover's aspect ratio and a scale to the
        // default size, converted from dp to pixels.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, decodeOptions);
        bitmap = cropCenter(bitmap);
        if (bitmap != null) {
            BitmapDrawable db = new BitmapDrawable(bitmap);
            db = (BitmapDrawable) scaleDrawable(db,
                    AppHelper.dipToPxInt((float) getDefaultWidth()),
                    AppHelper.dipToPxInt((float) getDefaultHeight()));

            return db;
        }

        return null;
    }

    /**
     * Keeps the centred region with the default cover's aspect ratio. With a 100x140 default, a
     * 300x300 source has ratio 1.0 ≥ 0.714, so nw = 214 and the crop starts at x = 43. A 200x400
     * source has ratio 0.5, so nh = 280 and the crop starts at y = 60. The source bitmap is not
     * recycled.
     */
    public Bitmap cropCenter(Bitmap bitmap) {
        if (bitmap == null)
            return null;

        Bitmap result_bitmap = null;
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();

        float xscale = bw * 1.0f / bh;
        float dscale = getDefaultWidth() * 1.0f / getDefaultHeight();
        //横图片
        if (xscale >= dscale) {
            int nw = (int) (bh * 1.0f * getDefaultWidth() / getDefaultHeight());
            result_bitmap = Bitmap.createBitmap(bitmap, (bw - nw) / 2, 0, nw, bh);
        } else {
            int nh = (int) (bw * 1.0f * getDefaultHeight() / getDefaultWidth());
            result_bitmap = Bitmap.createBitmap(bitmap, 0, (bh - nh) / 2, bw, nh);
        }

        return result_bitmap;
    }

    /**
     * 获得Drawable的Bitmap(转Drawable成bitmap对象)
     *
     * @param drawable 需要转换的Drawable
     * @return bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Non-opaque drawables get ARGB_8888 to keep alpha; opaque ones get RGB_565.
        // Bitmap.createBitmap throws if either intrinsic size is not positive.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 缩放Drawable
     *
     * @param drawable 需要缩放的Drawable
     * @param newWidth 缩放后的宽度
     * @param newHeight 缩放后的高度
     * @return 缩放后的Drawable
     */
    public static Drawable scaleDrawable(Drawable drawable, int newWidth, int newHeight) {
        // 取得Drawable的宽和高，最好不使用drawable.getMinimumWidth()和drawable.getMinimumHeight()
        int w = drawable.getIntrinsicWidth();
        // The size is read and the drawable copied to a new bitmap before
        // BitmapUtils.recycleDrawable is called on it, so all later steps work on the copy.
        int h = drawable.getIntrinsicHeight();
        // 转换成Bitmap对象
        Bitmap bitmap = drawableToBitmap(drawable);
        //回收drawable
        BitmapUtils.recycleDrawable(drawable);

        // 计算出缩放比例
        float scaleWidth = (float) newWidth / w;
        // Independent factors per axis, so the aspect ratio is not kept. For example, scaling
        // 200x280 to 300x420 gives 1.5 on both axes.
        float scaleHeight = (float) newHeight / h;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight); // 长和宽放大缩小的比例
        // 得到新的图片
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        // The intermediate copy from drawableToBitmap is no longer needed once the scaled bitmap
        // exists.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        return new BitmapDrawable(newbmp);
    }

    /**
     * 获取指定路径文件的大小
     *
     * @param filePath
     * @return
     */
    public String getFileSizeText(String filePath) {
        // Returns an empty string for a missing path or a directory.
        File file = new File(filePath);
        String fileSize = "";
        if (file.exists() && file.isFile()) {
            long totalSize = file.length();
            return AppHelper.formatFileSize(totalSize);
        }
        return fileSize;
    }

    /**
     * Makes sure cache files exist for, at most, the first four children. Only books whose rank is
     * not 2 and whose path has a supported cover type are cached. These are the same four children
     * a folder cover draws.
     */
    private void cacheChildCovers(BookshelfItem bi,
                                  ArrayList<BookshelfItem> items) {
        if (items == null) {
            items = bi.getChildren();
        }
        if (items.size() == 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            if (i >= 4)
                break;

            BookshelfItem item = items.get(i);
            if (item.isBook() && isNotCover(item) && isCoverPathValid(item.path)) {
                ensureCached(item);
            }
        }
    }

    /**
     * With direct true, the latest file for the folder's name prefix is reused if it exists.
     * Otherwise, and whenever direct is false and the keyed file is missing, children are cached
     * and a 2x2 grid is drawn on an ARGB_4444 bitmap of the default size. The file found for the
     * prefix is then deleted and the grid is saved under the keyed name. No children gives null.
     */
    public Bitmap createFolderCover(BookshelfItem bi,
                                    ArrayList<BookshelfItem> items, boolean direct) {
        if (items == null) {
            items = bi.getChildren();
        }
        String filename = buildCoverPath(bi, items, direct);
        if (TextUtils.isEmpty(filename)) {
            return null;
        }

        Bitmap cover = null;
        File file = new File(filename);
        if (file.exists()) {
            cover = readBitmapFile(file);
            return cover;
        }

        //生成临时文件名
        cacheChildCovers(bi, items);
        // Key-based name built from the current children; the new cover is saved here.
        String targetFilename = buildCoverPath(bi, items, false);

        //临时文件名未生成封面文件,构造
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        cover = Bitmap
                .createBitmap(getDefaultWidth(), getDefaultHeight(), Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(cover);
        int subCoverCount = items.size();
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(AppHelper.spToPixel(6f));

        // Slots are numbered from 1: slot 1 is top-left, 2 top-right, 3 bottom-left and 4
        // bottom-right, according to getSubCoverX/getSubCoverY.
        for (int i = 0; i < subCoverCount; i++) {
            if (i >= 4)
                break;
            BookshelfItem subItem = items.get(i);

            String coverTitle = BookShelfEditPanel
                    .getDisplayName(subItem);
            BitmapDrawable subBitmapDrawable = (BitmapDrawable) CoverCache
                    .getInstance().getFolderCover();
            Bitmap subBitmap = subBitmapDrawable.getBitmap();
            // The text rect is computed for a folder-cover-sized box and then shifted to the
            // slot's origin.
            Rect rect = getTextRect(subBitmap.getWidth(),
                    subBitmap.getHeight());
            rect.left += getSubCoverX(i + 1);
            rect.right += getSubCoverX(i + 1);
            rect.top += getSubCoverY(i + 1);
            rect.bottom += getSubCoverY(i + 1);

            // 文件夹
            if (subItem.isFolder()) {
                canvas.drawBitmap(subBitmap, getSubCoverX(i + 1),
                        getSubCoverY(i + 1), null);
                drawWrappedText(canvas, coverTitle, rect, paint);
            } else {
                // Books get a small background, then their cover scaled into the slot inset by 3dp
                // on each side.
                BitmapDrawable childDrawable = (BitmapDrawable) ApplicationInit.appContext
                        .getResources().getDrawable(R.drawable.cover_background_min);
                Bitmap subBitmap00 = childDrawable.getBitmap();

                canvas.drawBitmap(subBitmap00, getSubCoverX(i + 1),
                        getSubCoverY(i + 1), null);

                boolean composed = false;

                Bitmap subChildBitmap = null;
                // Rank 2 items skip the cache and go straight to their drawable, which marks the
                // slot as composed so the title is drawn over it.
                if (isNotCover(subItem)) {
                    subChildBitmap = getCachedBitmap(subItem, true);
                }

                try {
                    if (subChildBitmap == null) {
                        composed = true;
                        BitmapDrawable drawable = (BitmapDrawable) CoverCache
                                .getInstance().getCoverDrawable(subItem);
                        // If getCoverDrawable returns null here, the exception is caught below and
                        // the slot keeps only its background. The title is still drawn, because
                        // composed is already true.
                        subChildBitmap = drawable.getBitmap();
                    }

                    // The child fills the slot box minus 6dp. For example, a 60x84 box at 1.5
                    // density loses 9px, so a 100x140 child is scaled by 0.51 and 0.536.
                    float scaleWidth = (float) (subBitmap.getWidth() - AppHelper.dipToPxInt(6f))
                            / subChildBitmap.getWidth();
                    float scaleHeight = (float) (subBitmap.getHeight() - AppHelper.dipToPxInt(6f))
                            / subChildBitmap.getHeight();

                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleWidth, scaleHeight);
                    matrix.postTranslate(getSubCoverX(i + 1) + AppHelper.dipToPxInt(3f),
                            getSubCoverY(i + 1) + AppHelper.dipToPxInt(3f));

                    canvas.drawBitmap(subChildBitmap, matrix, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 没有自定义封面，画字
                if (composed) {
                    drawWrappedText(canvas, coverTitle, rect, paint);
                }
            }
        }

        try {
            // Cleared so the prefix lookup below sees files written since the last listing.
            coverFiles = null;

            //删除过期文件
            String expiredFilename = buildCoverPath(bi, items, true);
            if (!TextUtils.isEmpty(expiredFilename)) {
                new File(expiredFilename).delete();
            }

            // Save failures are only logged; the drawn cover is still returned.
            saveBitmap(targetFilename, cover);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cover;
    }

    /**
     * Draws at most two lines. Each line takes the longest prefix of the remaining text that is
     * narrower than the rect, shrinking one character at a time, and is centred. On the last line,
     * leftover text of more than one character drops its last fitting character, appends "...",
     * and is drawn at rect.left. For example, 14 characters with 6 fitting per line gives
     * "ABCDEF", then "GHIJK...". Empty text, or text whose first character does not fit, draws
     * nothing.
     */
    public void drawWrappedText(Canvas canvas, String text, Rect rect, Paint paint) {
        int MAX_LINES = 2;
        int textLength = text.length();
        // 最多分成2行显示
        for (int line = 0; line < MAX_LINES; line++) {
            int width = rect.width();
            int x = 0;
            int y = 0;
            int i = 0;
            for (i = textLength; i > 0; i--) {
                width = (int) paint.measureText(text, 0, i);
                if (width < rect.width())
                    break;
            }
            // y is the text baseline: rect.top for the first line, and one text size plus 1dp
            // lower for the second.
            y = (int) (rect.top + (paint.getTextSize() + AppHelper
                    .dipToPxInt(1f)) * line);

            String lineText;
            if (line == MAX_LINES - 1 && i < textLength && i > 1) {
                lineText = text.substring(0, i - 1) + "...";
                x = 0;
            } else if (i > 0) {
                lineText = text.substring(0, i);
                x = (rect.width() - width) / 2;
            } else {
                break;
            }
            canvas.drawText(lineText, x + rect.left, y, paint);
            text = text.substring(i);
            textLength -= i;
        }
    }

    /**
     * Horizontal margin is a third of the space left after two folder widths. Odd slots sit at one
     * margin, even slots at two margins plus a folder width. For example, a 120px default and 50px
     * folder give margin 6 and x = 6 or 62.
     */
    private int getSubCoverX(int i) {
        int margin = (getDefaultWidth() - getInstance().getFolderWidth() * 2) / 3;
        int width = margin;

        if (i % 2 == 1)

            return width;
        else
            return width * 2 + getInstance().getFolderWidth();
    }

    /**
     * Slots 1 and 2 sit one margin down; slots 3 and 4 sit two margins plus a folder height down.
     * For example, a 160px default and 70px folder give y = 6 or 82.
     */
    private int getSubCoverY(int i) {
        int margin = (getDefaultHeight() - getInstance().getFolderHeight() * 2) / 3;
        int height = margin;

        if (i > 2)

            return height * 2 + getInstance().getFolderHeight();
        else
            return height;
    }

    /**
     * @category 得到一个Rect对象 为书架文件夹 画字
     */
    private Rect getTextRect(int width, int height) {
        // A centred band 64% of the width, starting 29% down. For example, 100x140 gives left 19,
        // right 83 and top 40, and bottom is set to textWidth, 64. drawWrappedText only reads
        // left, top and width.
        Rect rect = new Rect(0, 0, 0, 0);
        int textWidth = (int) (0.64 * width);
        rect.left = (int) (width - textWidth) / 2 + 1;
        rect.right = rect.left + textWidth;
        rect.top = (int) (0.29 * height);
        rect.bottom = textWidth;
        return rect;
    }

    /**
     * 搜索封面文件
     */
    private void loadCoverFileList() {
        // The list stays null when the covers directory is missing or is a plain file.
        if (coverFiles == null) {
            String coversPath = FileUtil.FileStorage.resolvePath("/covers");
            if (coversPath != null) {
                File file = new File(coversPath);
                if (!file.isFile() && file.exists())
                    coverFiles = file.list();
            }
        }
    }

    /**
     * Returns an empty string when there are no children. The name prefix is the folder's
     * hashCode, then the item name, then "_". With latest, the existing file for that prefix is
     * looked up in the cached listing, relisting once if it is not found or no longer exists.
     * Otherwise a name is built from that prefix and a hash key of the children.
     */
    public String buildCoverPath(BookshelfItem bi,
                                 ArrayList<BookshelfItem> subItems, boolean latest) {
        if (subItems == null) {
            subItems = bi.getChildren();
        }
        if (subItems == null || subItems.size() == 0) {
            return "";
        }
        String filename = "" + bi.folder.hashCode() + bi.name + "_";
        String coverPath;
        if (latest) {
            loadCoverFileList();
            coverPath = BookFileUtil.findCoverFile(filename, coverFiles);
            if (TextUtils.isEmpty(coverPath) || !new File(coverPath).exists()) {
                coverFiles = null;
                loadCoverFileList();
                coverPath = BookFileUtil.findCoverFile(filename, coverFiles);
            }
        } else {
            StringBuffer sb = new StringBuffer(2048);
            // Each of the first four children adds its path. Only children that are neither
            // directories nor rank-other-than-2 items with an existing cover file also add
            // getCoverMode (0, 1 or -1). Any change in order, path or mode therefore changes the
            // key.
            for (int j = 0; j < subItems.size(); j++) {
                if (j >= 4) {
                    break;
                }
                BookshelfItem subItem = subItems.get(j);
                sb.append(subItem.path);
                if (subItem.isDirectory()) {
                    sb.append("");
                } else if (isNotCover(subItem) && hasCoverFile(subItem)) {
                    sb.append("");
                } else {
                    sb.append(getCoverMode(subItem));
                }
            }
            coverPath = BookFileUtil.getCoverDir().getAbsolutePath() + "/_" + filename + BookshelfManager.toHashKey(sb.toString()) + "";
        }

        return coverPath;
    }

    /**
     * 读取指定封面文件的Bitmap
     *
     * @param file
     * @return
     */
    public Bitmap readBitmapFile(File file) {
        // Returns null for a missing file; any read error is logged and also gives null.
        FileInputStream fis = null;
        DataInputStream dis = null;
        Bitmap bitmap = null;
        if (file != null && file.exists()) {
            try {
                fis = new FileInputStream(file);
                dis = new DataInputStream(fis);

                bitmap = readBitmap(dis);
                dis.close();
                dis = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * For example, a 100x140 RGB_565 bitmap has 200 row bytes and 28000 pixel bytes after the
     * 32-byte header. The length field written is the shared buffer's capacity. That can exceed
     * rowBytes times height when a larger bitmap went through the buffers earlier, and the full
     * array is written.
     */
    private void writeBitmap(Bitmap bitmap, DataOutputStream dos)
            throws IOException {
        // Locks the singleton because pixelBuffer and pixelBytes are shared with readBitmap.
        synchronized (instance) {
            dos.writeInt(0);
            dos.writeInt(0);
            dos.writeInt(0);

            int config = configToInt(bitmap.getConfig());
            dos.writeInt(config);

            dos.writeInt(bitmap.getRowBytes());
            dos.writeInt(bitmap.getHeight());
            dos.writeInt(bitmap.getWidth());

            int size = bitmap.getRowBytes() * bitmap.getHeight();
            if (pixelBuffer == null || size > pixelBuffer.capacity()) {
                pixelBuffer = ByteBuffer.allocate(size);
            }

            dos.writeInt(pixelBuffer.capacity());

            ((Buffer) pixelBuffer).position(0);
            bitmap.copyPixelsToBuffer(pixelBuffer);
            if (pixelBytes == null || size > pixelBytes.length)
                pixelBytes = new byte[size];
            ((Buffer) pixelBuffer).position(0);
            pixelBuffer.get(pixelBytes);

            dos.write(pixelBytes, 0, pixelBytes.length);
            dos.flush();
        }
    }

    /**
     * 读取指定文件为bitmap对象
     *
     * @param dis
     * @return Bitmap
     * @throws IOException 异常
     */
    private Bitmap readBitmap(java.io.DataInputStream dis) throws IOException, ClassNotFoundException {
        // Reads the header in writeBitmap's order; the three leading ints and the row byte count
        // are read only to advance the stream.
        Bitmap bitmap = null;
        synchronized (instance) {
            try {
                dis.readInt();
                dis.readInt();
                dis.readInt();
                int config = dis.readInt();
                int rb = dis.readInt();
                int h = dis.readInt();
                int w = dis.readInt();

                int sz = dis.readInt();
                // 如果对于缓存有最大尺寸的限制，那么就跳过这个Cache
                if (sz > MAX_FILE_SIZE) {
                    Logger.e(
                            "Cache file size error! + size " + sz
                                    + " max size " + MAX_FILE_SIZE);
                    return null;
                }
                if (pixelBytes == null || sz > pixelBytes.length)
                    pixelBytes = new byte[sz];
                dis.read(pixelBytes);
                // read data
                if (pixelBuffer == null || sz > pixelBuffer.capacity()) {
                    pixelBuffer = ByteBuffer.allocate(sz);
                }
                ((Buffer) pixelBuffer).position(0);
                // The whole array is copied, which may be longer than sz when the buffers grew
                // earlier; the position is then reset so copyPixelsFromBuffer reads from the
                // start.
                pixelBuffer.put(pixelBytes);
                ((Buffer) pixelBuffer).position(0);

                int pixelFormat = config;

                bitmap = Bitmap.createBitmap(w, h, intToConfig(pixelFormat));
                bitmap.copyPixelsFromBuffer(pixelBuffer);

            } catch (Exception ex) {
                Logger.e(ex);
                return bitmap;
            }
        }
        // end synch
        return bitmap;
    }

    /**
     * Codes 0 to 3 match the cases in intToConfig; any other config is written as 0, which reads
     * back as RGB_565.
     */
    private int configToInt(Bitmap.Config config) {
        int pixelFormat = 0;
        if (config == Bitmap.Config.RGB_565)
            pixelFormat = 0;
        else if (config == Bitmap.Config.ARGB_4444)
            pixelFormat = 1;
        else if (config == Bitmap.Config.ALPHA_8)
            pixelFormat = 2;
        else if (config == Bitmap.Config.ARGB_8888)
            pixelFormat = 3;

        return pixelFormat;
    }

    private Bitmap.Config intToConfig(int c) {
        Bitmap.Config config = Bitmap.Config.RGB_565;
        switch (c) {
            case 0:
                config = Bitmap.Config.RGB_565;
                break;
            case 1:
                config = Bitmap.Config.ARGB_4444;
                break;
            case 2:
                config = Bitmap.Config.ALPHA_8;
                break;
            case 3:
                config = Bitmap.Config.ARGB_8888;
                break;
        }
        return config;
    }
}
