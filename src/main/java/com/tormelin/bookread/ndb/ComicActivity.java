/*
 * Builds the page list once in onCreate: readPages keeps the archive's image entries in sorted
 * order and records where each folder begins, and an unreadable or empty book finishes the
 * activity. Every page change goes through loadPage, which extracts and decodes one image on a new
 * thread and passes it to uiHandler under the MSG_ code the caller chose, while the loading flag
 * lets only one load run at a time. currentPage follows the loaded page, and updateViews and
 * getCurrentChapterIndex derive the seek bar and the page counter from it and chapterStarts.
 */
package com.tormelin.bookread.ndb;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.SuperViewerActivity;
import com.tormelin.browser.compressfile.ZipCompressFile;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.helper.AppHelper;
import com.tormelin.unrar.RARFile;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The comic viewer: shows the images of a cbz or cbr book (a zip or rar of pictures) one page at
 * a time. A tap on the right half or the volume-down key turns to the next page, on the left half
 * or volume-up to the previous one; the seek bar moves within the chapter (an image folder).
 */
public class ComicActivity extends SuperViewerActivity {

    /** a page that was read, handed from the loading thread to the view */
    static class PageLoadInfo {
        final int page;
        final Bitmap bitmap;

        PageLoadInfo(int page, Bitmap bitmap) {
            this.page = page;
            this.bitmap = bitmap;
        }
    }

    /**
     * These only need to differ from each other; loadPage passes them through unchanged as the
     * message's what.
     */
    private static final int MSG_SHOW = 1362;
    private static final int MSG_NEXT = 1762;
    private static final int MSG_PREVIOUS = 1562;

    ImageView prevView;
    ImageView currentView;
    ImageView nextView;
    View indicatorLayout;
    TextView pageIndicator;
    SeekBar pageSeekBar;
    int pageCount;
    /**
     * Ascending indices into pages where a new folder begins; for example a/1.jpg, a/2.jpg,
     * b/1.jpg gives [0, 2].
     */
    int[] chapterStarts = new int[0];
    int imageWidth;
    int imageHeight;
    float fitScale = 1.0f;
    Matrix imageMatrix = new Matrix();
    Handler uiHandler = new PageMessageHandler(this);
    Handler lockHandler = new LockTimerHandler(this);
    Runnable hideIndicatorTask = new IndicatorFadeTask(this);
    Animation.AnimationListener nextAnimationListener = new SlideSwapAnimationListener(this);
    Animation.AnimationListener prevAnimationListener = new ZoomSwapAnimationListener(this);

    private String path;
    /**
     * Chosen from the file extension alone; anything that is not .cbr or .rar is opened as a zip.
     */
    private boolean rar;
    private final ArrayList<String> pages = new ArrayList<String>();
    private int currentPage = -1;
    /**
     * Set on the UI thread and cleared on the loader thread, so it is volatile.
     */
    private volatile boolean loading;

    @Override
    public ActivityType getActivityType() {
        return ActivityType.comic;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_comic);
        prevView = (ImageView) findViewById(R.id.comic_prev);
        currentView = (ImageView) findViewById(R.id.comic_current);
        nextView = (ImageView) findViewById(R.id.comic_next);
        indicatorLayout = findViewById(R.id.comic_indicator_layout);
        pageIndicator = (TextView) findViewById(R.id.comic_indicator);
        pageSeekBar = (SeekBar) findViewById(R.id.comic_seek);
        pageSeekBar.setOnSeekBarChangeListener(new PageSeekBarListener(this));

        Uri data = getIntent().getData();
        // A path in the intent's data takes precedence over the absolutePath extra.
        path = data != null ? data.getPath() : getIntent().getStringExtra("absolutePath");
        if (path == null || !readPages()) {
            finish();
            return;
        }
        loadPage(0, MSG_SHOW);
    }

    /** the image entries of the book, sorted, and where each folder (chapter) starts */
    private boolean readPages() {
        String lower = path.toLowerCase();
        rar = lower.endsWith(".cbr") || lower.endsWith(".rar");
        ArrayList<String> names;
        try {
            names = rar ? RARFile.getInstance(path).getArchivedFiles() : new ZipCompressFile(path).getImageNames();
        } catch (Exception e) {
            Logger.e(e);
            return false;
        }
        if (names == null) {
            return false;
        }
        for (String name : names) {
            if (AppHelper.isSupportedFormat(name, R.array.fileEndingImage)) {
                pages.add(name);
            }
        }
        // String order keeps each folder's entries together, so the scan below sees every folder
        // as one run.
        Collections.sort(pages);
        pageCount = pages.size();
        ArrayList<Integer> starts = new ArrayList<Integer>();
        String folder = null;
        for (int i = 0; i < pageCount; i++) {
            String name = pages.get(i);
            // The folder is everything before the last '/'; entries at the archive root share the
            // empty folder.
            String f = name.lastIndexOf('/') >= 0 ? name.substring(0, name.lastIndexOf('/')) : "";
            // folder starts as null, so page 0 always begins a chapter when there is any page.
            if (!f.equals(folder)) {
                starts.add(i);
                folder = f;
            }
        }
        chapterStarts = new int[starts.size()];
        for (int i = 0; i < chapterStarts.length; i++) {
            chapterStarts[i] = starts.get(i);
        }
        return pageCount > 0;
    }

    /** reads the page on another thread, then hands it to the view with the message what */
    void loadPage(final int page, final int what) {
        // Out-of-range pages and requests made while a load runs are dropped, not queued; for
        // example a turn past the last page does nothing.
        if (page < 0 || page >= pageCount || loading) {
            return;
        }
        loading = true;
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // A null result from decodeFile, like an exception, means no message is sent
                    // and the page shown stays as it was.
                    bitmap = BitmapFactory.decodeFile(extract(pages.get(page)));
                } catch (Exception e) {
                    Logger.e(e);
                }
                loading = false;
                if (bitmap != null) {
                    uiHandler.sendMessage(uiHandler.obtainMessage(what, new PageLoadInfo(page, bitmap)));
                }
            }
        }.start();
    }

    /** takes an image out of the book into the temp folder */
    private String extract(String name) throws Exception {
        if (!rar) {
            return new ZipCompressFile(path).extractEntry(name, true);
        }
        // Cache folder keyed by the archive path's hash and its modification time, with one file
        // per page index; a file already there is reused instead of being extracted again.
        String save = FileStorage.resolvePath("/temp/comic/" + Integer.toHexString(path.hashCode()) + "_"
                + new File(path).lastModified() + "/" + pages.indexOf(name));
        if (!new File(save).exists()) {
            RARFile.getInstance(path).extractFile(name, save);
        }
        return save;
    }

    void showPage(PageLoadInfo info) {
        currentView.setImageBitmap(info.bitmap);
        imageWidth = info.bitmap.getWidth();
        imageHeight = info.bitmap.getHeight();
        currentPage = info.page;
        updateViews();
        onPageChanged();
    }

    /** puts the page read beside the current one into the view that slides in */
    void loadAdjacentPage(PageLoadInfo info) {
        // A page after the current one goes into nextView and any other into prevView; currentPage
        // moves to it even though currentView still shows the old image.
        ImageView view = info.page > currentPage ? nextView : prevView;
        view.setImageBitmap(info.bitmap);
        imageWidth = info.bitmap.getWidth();
        imageHeight = info.bitmap.getHeight();
        currentPage = info.page;
    }

    /** the seek bar and the page number of the chapter shown */
    void updateViews() {
        int chapter = getCurrentChapterIndex();
        // Example: chapterStarts [0, 2], 5 pages and currentPage 3 give chapter 1, start 2, end 5,
        // a seek bar from 0 to 2 set at 1, and the text 2/3.
        int start = chapter == -1 ? 0 : chapterStarts[chapter];
        int end = chapter == -1 || chapter == chapterStarts.length - 1 ? pageCount : chapterStarts[chapter + 1];
        pageSeekBar.setMax(Math.max(0, end - start - 1));
        pageSeekBar.setProgress(currentPage - start);
        pageIndicator.setText((currentPage - start + 1) + "/" + (end - start));
    }

    void onPageChanged() {
        pageIndicator.setVisibility(View.VISIBLE);
        // Restarting both delays on each change keeps the indicator up while pages turn in quick
        // succession.
        uiHandler.removeCallbacks(hideIndicatorTask);
        uiHandler.postDelayed(hideIndicatorTask, 2000);
        lockHandler.removeMessages(0);
        lockHandler.sendEmptyMessageDelayed(0, 3000);
    }

    /** the chapter (image folder) of the page shown, -1 when there is none */
    int getCurrentChapterIndex() {
        // Searching from the last start finds the greatest start not above currentPage; the result
        // is -1 while currentPage is still -1.
        for (int i = chapterStarts.length - 1; i >= 0; i--) {
            if (currentPage >= chapterStarts[i]) {
                return i;
            }
        }
        return -1;
    }

    /** the controls shown for a page turn go away when the timer runs out */
    void onLockTimeout() {
        indicatorLayout.setVisibility(View.GONE);
    }

    /** moves the scaled image to the middle of the view */
    void centerImage(ImageView view) {
        RectF rect = new RectF(0, 0, imageWidth, imageHeight);
        // Mapping the image bounds through the matrix gives their scaled size and offset, so the
        // translation puts the image's middle on the view's middle.
        imageMatrix.mapRect(rect);
        imageMatrix.postTranslate((view.getWidth() - rect.width()) / 2 - rect.left,
                (view.getHeight() - rect.height()) / 2 - rect.top);
        view.setImageMatrix(imageMatrix);
    }

    private void turn(boolean next) {
        if (next) {
            loadPage(currentPage + 1, MSG_NEXT);
        } else {
            loadPage(currentPage - 1, MSG_PREVIOUS);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A release right of the middle of currentView turns forward; anything else, including
            // the exact middle, turns back.
            if (event.getX() > currentView.getWidth() / 2) {
                turn(true);
            } else {
                turn(false);
            }
            indicatorLayout.setVisibility(View.VISIBLE);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Volume down goes forward and up goes back; returning true consumes the key so the
            // volume does not change.
            turn(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
