/*
 * Draws a bookshelf item's cover and layers status marks over it: the title without its file
 * extension, a NEW badge or a download-progress mask, a pressed-state mask, and a selected badge.
 * loadCover gets the cover bitmap from CoverCache. For a book it reads the saved head cover from
 * disk, and for a folder it builds a collage from the folder's children; the empty-cover drawable
 * is the fallback in both cases. The item must be set with setCurrentBookShelfItem before
 * loadCover, refreshCover or isDownloadComplete run, because they use it without a null check.
 * Touch events toggle the effect flag, which onDraw reads to darken the whole view.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.tormelin.ApplicationInit;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.util.ArrayList;

public class BookShelfImageView extends ImageView {

    private String text;

    private BookshelfManager.BookshelfItem bookShelfItem;
    /**
     * Filled once, in the static block, when the class loads. Entries are compared against the
     * lowercased title, so only lowercase entries can ever match.
     */
    private static final String[] fileExtensions;
    private boolean textShow = true;

    /**
     * Pressed flag. Touch down sets it, and a move or a lift clears it. While it is true and touch
     * effects are enabled, onDraw darkens the whole view.
     */
    boolean effect = false;

    static {
        // Reads the resource through the application-wide context, so ApplicationInit.appContext
        // must be set before this class is first used, or class initialization throws.
        fileExtensions = ApplicationInit.appContext.getResources().getStringArray(R.array.list_file);
    }

    public BookShelfImageView(Context context) {
        super(context);
    }

    public BookShelfImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookShelfImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private Paint textPaint;

    private Paint maskPaint;

    private boolean touchEffectEnable=true;

    /**
     * -1, or any value over 100, means not downloading. A value from 0 to 100 is the percent done,
     * drawn as a mask over the part still to load.
     */
    private int downloadProgress=-1;

    private boolean selected=false;

    /**
     * Overrides View.setSelected without calling super, so only this field changes. onDraw reads
     * the field to add the full mask and the centered selected badge.
     */
    @Override
    public void setSelected(boolean selected) {
    	this.selected = selected;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bookShelfItem!=null&&bookShelfItem.isShelfItem()&&bookShelfItem.isDirectory()) //是书吧并且是文件夹icon不用执行
            return;
        if (textShow) {
            drawText(canvas, text);
        }

        if (downloadProgress==-1||downloadProgress>100) { //只有在非下载状态下才画NEW
            drawNewFlag(canvas);//画NEW上去
        }
        else {
            // The argument is the fraction still to load, from 0 to 1. At progress 30 it is 0.7,
            // and drawMask covers the bottom 70% of the view.
            drawMask(canvas, (float) (100 - downloadProgress) * 0.01f);
        }

        // This parses as (touchEffectEnable && effect) || selected, so a selected view is masked
        // even when touch effects are off. The value 100 makes drawMask cover the whole rect.
        if (touchEffectEnable&&effect||selected) {
        	drawMask(canvas, 100f);
        }

        // Drawn last, so the badge sits above any mask.
        if (selected) {
        	drawSelectedCover(canvas);
        }
    }

    /**
     * Fills from a computed top edge down to the bottom with a translucent gray paint, created on
     * first use. percent is the 0-to-1 fraction of the height to cover; a value of about 100 or
     * more skips the trim and covers the whole view. Example: with height 200 and percent 0.25,
     * top moves down by 150, so the bottom 50 pixels are masked.
     */
    private void drawMask(Canvas canvas, float percent) {
        if (maskPaint==null) {
            maskPaint=new Paint();
            maskPaint.setColor(ApplicationInit.appContext.getResources()
                    .getColor(R.color.alpha_gray));
        }
        Rect rect=new Rect(0, 0, this.getWidth(), this.getHeight());
        if (percent<99.9999f) {
            float h=rect.height()*(1-percent);
            rect.top+=h;
        }
        canvas.drawRect(rect, maskPaint);
    }

    /**
     * Returns early unless both the field and the argument hold text. If the name has a dot and
     * its lowercased form ends with any configured extension, everything from the last dot on is
     * dropped. The name is then wrapped by CoverCache into the area from computeTextRect, with the
     * top moved down 3dp and the bottom 6dp.
     */
    private void drawText(Canvas canvas, String text) {
        if (TextUtils.isEmpty(this.text)||TextUtils.isEmpty(text)) {
            return;
        }

        if (text.lastIndexOf('.')!=-1) {
            for (int i=0; i<fileExtensions.length; i++) {
                if (text.toLowerCase()
                        .endsWith(fileExtensions[i])) {
                    text=text.substring(0, text.lastIndexOf('.'));
                    break;
                }
            }
        }

        // The paint is built once (black, anti-aliased, 12sp) and reused on later draws.
        if (textPaint==null) {
            textPaint=new Paint();
            textPaint.setColor(android.graphics.Color.BLACK);
            textPaint.setAntiAlias(true);
            float textSize=12;
            textPaint.setTextSize(AppHelper.spToPixel(textSize));
        }

        Rect rect=computeTextRect(this.getWidth(), this.getHeight());

        rect.top+=AppHelper.dipToPxInt(3);
        rect.bottom+=AppHelper.dipToPxInt(6);

        CoverCache.getInstance()
                .drawWrappedText(canvas, text, rect, textPaint);
    }

    /**
     * Centers a band 70% of the item width, starting at 26% of the height; the bottom takes the
     * band-width value. Example: a 200 x 300 item gives width 140, left 31, right 171, top 78,
     * bottom 140.
     */
    private Rect computeTextRect(int itemWidth, int itemHeight) {
        Rect rect=new Rect(0, 0, 0, 0);
        double textWidthPercent=0.7;
        int width=(int) (itemWidth*textWidthPercent);
        rect.left=((itemWidth-width)/2)+1;
        rect.right=rect.left+width;
        rect.top=(int) (itemHeight*0.26);
        rect.bottom=width;

        return rect;
    }

    public void setTextViewMargin(int margin) {

    }

    /**
     * With headCover true, it loads the saved cover file named by CoverCache.buildCoverPath; with
     * false, it builds a folder cover from the item's children. Any path that yields no bitmap
     * (empty path, missing file, no children or a null result) falls back to the empty-cover
     * drawable.
     */
    public void loadCover(boolean headCover) {
        if (headCover) {
            String headBackgroundPath=CoverCache.getInstance()
                    .buildCoverPath(bookShelfItem, null, headCover);
            Bitmap bitmap=null;
            if (!TextUtils.isEmpty(headBackgroundPath)) {
                File file=new File(headBackgroundPath);
                if (file.exists()) {
                    bitmap=CoverCache.getInstance()
                            .readBitmapFile(file);
                }
            }
            if (bitmap==null) {
                setImageResource(R.drawable.shelf_book_empty_cover);
            }
            else {
                setImageBitmap(bitmap);
            }
        }
        else {
            ArrayList<BookshelfManager.BookshelfItem> bookArray=bookShelfItem.getChildren();
            boolean isempty=((bookArray==null||bookArray.size()<1||bookArray.size()==0) ? true : false);
            if (isempty) {
                setImageResource(R.drawable.shelf_book_empty_cover);
            }
            else {
                Bitmap bitmap=CoverCache.getInstance()
                        .createFolderCover(bookShelfItem, bookArray,
                                headCover);
                if (bitmap==null) {
                    setImageResource(R.drawable.shelf_book_empty_cover);
                }
                else {
                    setImageBitmap(bitmap);
                }
            }
        }
    }

    /** While a folder's cover is still being made, the empty folder cover stands in when there is none yet. */
    public void setLoadingState(boolean loading) {
        if (loading && getDrawable()==null) {
            setImageResource(R.drawable.shelf_book_empty_cover);
        }
    }

    public void refreshCover() {
        ArrayList<BookshelfManager.BookshelfItem> bookArray=bookShelfItem.getChildren();
        boolean isempty=((bookArray==null||bookArray.size()<1||bookArray.size()==0) ? true : false);
        if (isempty) {
            setImageResource(R.drawable.shelf_book_empty_cover);
        }
        else {
            Bitmap bitmap=CoverCache.getInstance()
                    .createFolderCover(bookShelfItem, bookArray, false);
        }

    }

    /**
     * Skipped when no item or no path is set. Otherwise it asks BookshelfManager whether the item
     * is new and paints the badge flush with the bottom-right corner.
     */
    private void drawNewFlag(Canvas canvas) {
        if (bookShelfItem==null||bookShelfItem.path==null) {
            return;
        }
        boolean newflag=BookshelfManager.isNewItem(bookShelfItem, false);

        if (newflag) {
            Bitmap bitmap=((BitmapDrawable) ApplicationInit.appContext.getResources()
                    .getDrawable(R.drawable.book_new_flg)).getBitmap();
            canvas.drawBitmap(bitmap, this.getWidth()-bitmap.getWidth(),
                    this.getHeight()-bitmap.getHeight(), null);
        }
    }
    
    /**
     * Centers the badge. Example: a 100 x 100 view with a 40 x 40 bitmap places it at 30, 30.
     */
    private void drawSelectedCover(Canvas canvas) {
    	Bitmap bitmap = ((BitmapDrawable) ApplicationInit.appContext.getResources()
                .getDrawable(R.drawable.edit_book_cover_selected)).getBitmap();
    	int x = (this.getWidth()-bitmap.getWidth())/2;
    	int y = (this.getHeight()-bitmap.getHeight())/2;
        canvas.drawBitmap(bitmap, x, y,
        		null);
    }

    /**
     * True only for directory items; downloadProgress is not read here.
     */
    public boolean isDownloadComplete() {
        return (bookShelfItem.isDirectory() ? true : false);
    }

    public void setText(String text) {
        this.text=text;
    }

    public void setCurrentBookShelfItem(BookshelfManager.BookshelfItem bookShelfItem) {
        this.bookShelfItem=bookShelfItem;
    }

    public String getText() {
        return text;
    }

    public void setTextShow(Boolean isSHow) {
        this.textShow=isSHow;
    }

    public Boolean getTextShow() {
        return textShow;
    }

    /**
     * Masks the pressed view on down and removes the mask as soon as the finger moves or lifts.
     * The event is always passed to super afterwards, so normal click handling still runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action=event.getAction()&MotionEvent.ACTION_MASK;
        if (action==MotionEvent.ACTION_DOWN) {
            effect=true;
            invalidate();
            // Queues message 0 on the handler, due 200 ms after the press.
            handler.sendMessageDelayed(handler.obtainMessage(0), 200);
        }
        else if (action==MotionEvent.ACTION_MOVE) {
            if (effect) {
                effect=false;
                invalidate();
            }
        }
        else if (action==MotionEvent.ACTION_UP) {
            effect=false;
            invalidate();
        }
        return super.onTouchEvent(event);
    }

    private Handler handler=new TouchEffectHandler(this);

    public void setEffect(boolean effect) {
        this.effect=effect;
    }

    public void setTouchEffectEnable(boolean touchEffectEnable) {
        this.touchEffectEnable=touchEffectEnable;
    }


    public int getDownloadProgress() {
        return downloadProgress;
    }

    /**
     *
     * @param downloadProgress :
     *                         如果>100或者-1,下载完成，。如果prog大于现有，更新不然啥也不干。
     */
    public void setDownloadProgress(int downloadProgress) {
        // Example: from 40, a call with 30 is ignored and 55 is stored. -1 is always stored, so
        // progress only rises until it is reset.
        if (downloadProgress>this.downloadProgress||downloadProgress==-1) {
            this.downloadProgress=downloadProgress;
        }
    }
}
