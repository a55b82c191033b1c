/*
 * Drives text selection on a reading panel. A long press creates or reuses ApplicationInit's
 * current FavoriteRange and puts both anchors at the finger. A touch down then picks which end to
 * drag, and each move shifts the start anchor (downX, downY) or end anchor (endX, endY) and
 * rewrites the range's offsets. A PopupWindow magnifier follows the finger with a scaled crop of
 * the parent view's drawing cache, and the draw methods paint highlight rectangles and handle
 * bitmaps from the same anchors. All coordinate mapping goes through the host's page layout,
 * either across the scrolled page list or on page 2 alone, depending on the turn mode. onLongPress
 * must run before the touch handlers, because it creates zoomView, magnifierPopup and
 * magnifierPosition, which both handlers dereference.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.readfile.TxtParagraph;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.LayoutPadding;
import com.tormelin.favorite.data.FavoriteRange;
import com.tormelin.helper.AppHelper;
import com.tormelin.setting.ReadSettings;
import com.fenlevel.pandreader.R;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Timer;

/**
 * The selected range itself is ApplicationInit's current item, shared with the rest of the app;
 * this object keeps only the screen anchors, the drag state and the magnifier resources, and
 * reaches the view, layout and callbacks through the host.
 */
public class TextSelectionController {
   
    /**
     * Supplies the view, paint, page layout, scroll position and metrics for every mapping, and
     * receives the refresh, message and magnifying-state callbacks.
     */
    TextPanelHost host;
    
    /**
     * restoreHandleState copies these from the touch flags when handles apply, and copies the
     * right flag only when the left one is not held; resetTouchState clears both.
     */
    private boolean leftHandleHeld = false;
    private boolean rightHandleHeld = false;
    
    /**
     * downX/downY mark where the selection begins and endX/endY where it ends, in view
     * coordinates; drawing, hit tests and the range recomputation in onTouchMove all read these
     * four values.
     */
    float downX = 0;
    float endX = 0;
    float downY = 0;
    float endY = 0;
    
    /**
     * Which end is being dragged: -1 the start, 1 the end, 0 none. It is set on ACTION_DOWN, read
     * by onTouchMove to choose the offset function and the anchor to move, and reset to 0 on
     * ACTION_UP.
     */
    int dragMode = 0;
    
    /**
     * Results of the handle hit tests on ACTION_DOWN; while set, the finger's y can be shifted by
     * the handle circle's height, so the offset is read from the line the handle marks rather than
     * from the circle.
     */
    private boolean touchLeftHandle = false;
    private boolean touchRightHandle = false;

    /**
     * Frame of the magnifier in use, either the down or the up drawable's bitmap; its size decides
     * the popup's placement and the size of the content crop.
     */
    Bitmap magnifierBitmap;

    /**
     * Set true when a touch down outside the selection ends it; read through isMagnifying and set
     * through setMagnifying.
     */
    private boolean magnifying = false;

    /**
     * drawHandles paints only while this is true; setting it false through setSelecting also hides
     * the magnifier and clears the current item.
     */
    boolean selecting = false;
    
    /**
     * Event of the most recent long press that started a selection, kept for getLastEvent.
     */
    MotionEvent lastEvent = null;
    
    /**
     * Loaded lazily from resources by getMagnifierDown and getMagnifierUp, and detached in
     * releaseBitmaps.
     */
    private BitmapDrawable magnifierDownDrawable = null;
    private BitmapDrawable magnifierUpDrawable = null;
    
    /**
     * Magnifier parts, created together in the first onLongPress: zoomView draws the frame and
     * contentBitmap, the scaled crop of the page, inside magnifierPopup, and magnifierPosition is
     * the popup's offset from the view's top-left corner.
     */
    ZoomView zoomView;
    Bitmap contentBitmap;
    PopupWindow magnifierPopup;
    Point magnifierPosition;
    boolean magnifierShowing;
    
    /**
     * Non-null from a long press until it is cancelled, and isLongPressIdle reports when it is
     * null; each new long press cancels the previous timer before scheduling another.
     */
    private Timer longPressTimer = null;

    /**
     * True when the popup sits above the finger with the down frame; false after it is flipped
     * below the finger for lack of room above. The value is passed to zoomView.setMagnifierDown.
     */
    boolean magnifierBelow = true;
    boolean pendingRefresh = false;
    
    ReadSettings settings;
    
    /**
     * Milliseconds before the hide task posted on a touch down runs.
     */
    private static final long magnifierDelay = 200;
    
    /**
     * Pixels between the finger and the popup's bottom when the popup is placed above;
     * magnifierGapBelow is the distance from the finger to its top when placed below. Both are
     * computed from dp when the class loads.
     */
    public static int magnifierGapAbove = AppHelper.dipToPxInt(50.0F);
    
    public static int magnifierGapBelow = AppHelper.dipToPxInt(110.0F);
    

    public TextSelectionController(TextPanelHost host) {
        this.host = host;
        settings = ReadSettings.getInstance();
    }
    
    public MotionEvent getLastEvent() {
        return lastEvent;
    }

    public void setMagnifying(boolean magnifying) {
        this.magnifying = magnifying;
    }
    
    public boolean isMagnifying() {
        return magnifying;
    }
    
    /**
     * Stops a pending long-press timer; the host's magnifying state is set false only when a timer
     * was actually pending, so repeated calls do nothing.
     */
    public void cancelLongPress() {
        if (longPressTimer != null) {
            longPressTimer.cancel();
            longPressTimer = null;
            host.setMagnifyingState(false);
        }
    }
    
    public boolean isLongPressIdle() {
        return longPressTimer == null;
    }
    
    /**
     * Recycles the crop bitmap and detaches both frame drawables. Dropping zoomView and
     * magnifierPopup makes the next onLongPress build them again, so the touch handlers need a
     * long press before they run again.
     */
    public void releaseBitmaps() {
        Bitmap bitmap = contentBitmap;

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        
        if (magnifierDownDrawable != null) {
            magnifierDownDrawable.setCallback(null);
            magnifierDownDrawable = null;
        }
        if (magnifierUpDrawable != null) {
            magnifierUpDrawable.setCallback(null);
            magnifierUpDrawable = null;
        }

        zoomView = null;
        magnifierPopup = null;
    }
    
    /**
     * Turning selection off hides the magnifier, cancels the long-press timer without touching the
     * host's magnifying state, and clears ApplicationInit's current item; turning it on only sets
     * the flag.
     */
    public void setSelecting(boolean v) {
        this.selecting = v;
        if(!v){
            if (magnifierPopup != null && magnifierPopup.isShowing()) {
                host.scheduleTask(hideMagnifierTask);
                magnifierShowing = false;
                magnifierPopup.dismiss();
            }
            if(longPressTimer != null){
                longPressTimer.cancel();
                longPressTimer = null;
            }
           
            clearFavoriteSelection();
        }
    }
    
    public final boolean isSelecting(){
        return selecting;
    }

    /**
     * Hides the magnifier and cancels the timer even when there is no current item. Only with a
     * current item does it clear the selection, call onPageChanged when afterAction is true, and
     * refresh the host.
     */
    public void exitSelection(boolean afterAction) {
        if (magnifierPopup != null && magnifierPopup.isShowing()) {
            host.scheduleTask(hideMagnifierTask);
            magnifierShowing = false;
            magnifierPopup.dismiss();
        }
        if (longPressTimer != null) {
            longPressTimer.cancel();
            longPressTimer = null;
        }
        
        FavoriteRange item = ApplicationInit.getCurrentItem();

        if (item == null) {
            return;
        }

        setSelecting(false);
        
        clearFavoriteSelection();
        
        if(afterAction) host.onPageChanged();
        host.refresh();
    }
    
    /**
     * Handed to host.scheduleTask and posted on the view with a delay on a touch down; it is also
     * run directly when the magnifier is marked showing but its popup is not.
     */
    Runnable hideMagnifierTask = new MagnifierTask(this);
    
    /**
     * With applyHandles false, moves the start anchor to the event; with it true, copies the
     * handle hit flags instead and leaves the anchors untouched.
     */
    protected void restoreHandleState(MotionEvent event, boolean applyHandles) {
        if (!applyHandles) {
            downX = event.getX();
            downY = event.getY();
        }else{
            leftHandleHeld = touchLeftHandle;
            if (!leftHandleHeld) {
                rightHandleHeld = touchRightHandle;
            }
        }
        
    }
    
    /**
     * Clears all handle flags and cancels any pending long press, which also sets the host's
     * magnifying state false if a timer was pending.
     */
    protected void resetTouchState() {
        leftHandleHeld = false;
        rightHandleHeld = false;
        touchLeftHandle = false;
        touchRightHandle = false;
        cancelLongPress();
    }

    protected Runnable getHideTask() {
        return hideMagnifierTask;
    }

    // 点中已有的收藏划线时交给宿主处理
    protected boolean handleFavoriteClick(float x, float y) {
        // Looks up the character under the point and gives the host the first cached saved range
        // containing it. With no current selection a range [start, end) matches; with one, only
        // the strict interior (start, end) or a zero-length range at that exact offset matches.
        // Example: for range 10..20, offset 10 matches only when nothing is selected, while offset
        // 15 matches either way.
        long currentOffset = charOffsetAt(x, x, y, y);

        if (ApplicationInit.getCachedItems() == null || ApplicationInit.getCachedItems().size() <= 0) {
            return false;
        }

        for (FavoriteRange favoriteRange : ApplicationInit.getCachedItems()) {
            if ((ApplicationInit.getCurrentItem() == null && favoriteRange.getStart() <= currentOffset && favoriteRange.getEnd() > currentOffset)
                    || (favoriteRange.getStart() < currentOffset && favoriteRange.getEnd() > currentOffset)
                    || (favoriteRange.getStart() == currentOffset && favoriteRange.getEnd() == currentOffset)) {
                host.setFavoriteSelection(favoriteRange);
                return true;
            }
        }

        return false;
    }
    

    public void setEndY(float endY) {
        this.endY = endY;
    }
    
    /**
     * On ACTION_DOWN, picks the handle to drag and prepares the magnifier; on ACTION_UP, clears
     * dragMode and hides the magnifier. It returns true only when a down lands outside the
     * selection or touches or crosses a saved range, and false otherwise.
     */
    protected boolean handleTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        float x = event.getX();
        float y = event.getY();
        // y is clamped to the text area, from getTopOffset() to getTopOffset() plus the view
        // height, so points in the margins map to the first or last line.
        if (y < getTopOffset()) {
            y = getTopOffset();
        }
        
        int viewHeight = host.getViewHeight();
        
        if (y > getTopOffset() + viewHeight) {
            y = getTopOffset() + viewHeight;
        }
        
        // Stays -1 unless a down lands in the selection, and every later step that positions the
        // magnifier is skipped while it is -1.
        long touchOffset = -1L;
        try {
            if (action == MotionEvent.ACTION_DOWN) {
                FavoriteRange item = ApplicationInit.getCurrentItem();

                if (item != null) {
                    // The outside check and both hit tests use the raw finger position; only the
                    // offset read after the shift below decides dragMode.
                    long charIndex = charIndexAt(x, x, y, y, false);
                    touchLeftHandle = hitLeftHandle(x, y);
                    touchRightHandle = hitRightHandle(x, y);
                    // 没有点中选区或手柄则退出选择
                    if (!touchLeftHandle && !touchRightHandle && (charIndex < item.getStart() || charIndex > item.getEnd() || y < getTopOffset() + yToOffset(downY) || y > getTopOffset() + yToOffset(endY) + host.getGapHeight())) {
                        // The vertical test compares y with the line tops of both anchors, the
                        // bottom bound extended by one gap height; after ending the selection the
                        // event is consumed and magnifying is set true.
                        setSelecting(false);
                        clearFavoriteSelection();
                        host.refresh();
                        magnifying = true;
                        host.showMessage(100008);
                        return true;
                    }
                    // The threshold is the first line's bottom, page height plus line count. Below
                    // it, a start-handle touch moves y down by the start circle's height, since
                    // that circle is drawn above its line; the end-handle case moves y up by the
                    // end circle's height, since that circle is drawn under its stem.
                    float xyz = host.getPageHeight() + host.getLineCount();
                    if (touchLeftHandle && y > xyz) {
                        y += TxtParagraph.getStartCircleBitmap().getHeight();
                    } else if (y < host.getPageIndex() - TextDraw.bottomHeight - xyz && touchRightHandle) {
                        y -= TxtParagraph.getEndCircleBitmap().getHeight();
                    }

                    // Offset after the shifted point; it decides dragMode and whether the
                    // magnifier content is prepared.
                    touchOffset = charIndexAt(x, x, y, y, false);
                    
                    if (handleFavoriteClick(x, y)) {
                        return true;
                    }
                    
                    if (isInFavorite(x, y)) {
                        return true;
                    }
                    
                    // An offset at or before the start, or any touch on the start handle, drags
                    // the start; an offset at or after the end drags the end; inside the range the
                    // nearer end wins, ties going to the end. Example for range 10..20: offset 12
                    // gives distances 2 and 8, so -1; offset 18 gives 1; offset 15 ties and gives
                    // 1.
                    if(touchOffset != -1){
                        if(touchOffset > item.getStart() && !touchLeftHandle){
                            if(touchOffset >= item.getEnd()){
                                dragMode = 1; 
                            }else if(touchOffset > item.getStart() && touchOffset < item.getEnd()){
                                 long distance_a = Math.abs(touchOffset - item.getStart());
                                 long distance_b = Math.abs(touchOffset - item.getEnd());
                                 if(distance_a < distance_b){
                                     dragMode = -1;
                                 }else{
                                     dragMode = 1;
                                 }
                            }
                        }else{
                            dragMode = -1;
                        }
                    }
                    // When both handle hit boxes contain the touch, the one whose x, as drawn
                    // (read mode 1 shifts it by the layout padding minus the margin), is closer
                    // wins. On an exact tie, touches in the lower half of the view drag the start
                    // and touches in the upper half drag the end.
                    if (touchLeftHandle && touchRightHandle) {
                        float shift = settings.getTurnMode() == 1 ? LayoutPadding.getPadding().left - host.getMargin() : 0;
                        float charX1 = toCharX(downX, downY) + shift;
                        float charX2 = adjustX(endX, endY) + shift;
                        float cx1 = Math.abs(x - charX1);
                        float cx2 = Math.abs(x - charX2);
                        if (cx1 < cx2) {
                            dragMode = -1;
                        } else if (cx1 > cx2) {
                            dragMode = 1;
                        } else {
                            if (y > viewHeight/2) {
                                dragMode = -1;
                            } else {
                                dragMode = 1;
                            }
                        }
                        // only the chosen handle moves the finger's y by its circle while dragged
                        touchLeftHandle = dragMode == -1;
                        touchRightHandle = dragMode == 1;
                    } else if (touchLeftHandle) {
                        // A lone left-handle hit forces the start; a lone right-handle hit keeps
                        // the dragMode chosen from the offset.
                        dragMode = -1;
                    }
                }
            
                // Horizontal centre for the magnifier: the dragged anchor's stored x, or the
                // finger's x when nothing is dragged.
                int noteX = (int) event.getX();

                if(dragMode == -1) {
                     noteX = (int) downX;
                } else if(dragMode == 1) {
                     noteX = (int) endX;
                }
                View curView = host.getView();
                // The magnifier content is refreshed only when the offset is off both ends of the
                // range, and not for a start drag past the end or an end drag before the start.
                if ((touchOffset != -1) && touchOffset != item.getStart() && touchOffset != item.getEnd()) {
                    boolean needShowPopup = !(dragMode == -1 && (touchOffset > item.getEnd() || touchOffset == item.getStart()));
                    if (dragMode == 1 && (touchOffset < item.getStart() || touchOffset == item.getEnd())) {
                        needShowPopup = false;
                    }
                    if (needShowPopup) {
                        magnifierBitmap = getMagnifierDown().getBitmap();
                        zoomView.setZoomBitmap(magnifierBitmap);
                        magnifierBelow = true;
                        // Screen y of the dragged anchor's line top, used as the top of the crop.
                        int startY = getTopOffset() + (int) yToOffset(dragMode == -1 ? downY : endY);
                        // The popup is first placed above the finger, its bottom magnifierGapAbove
                        // higher. If its top would be negative, it flips below the finger by
                        // magnifierGapBelow and switches to the up frame. Example: a finger at 120
                        // with a 150-high frame and a 100 px gap gives -130, so the popup goes to
                        // 120 plus the gap below.
                        int y1 = (int) (event.getY() - magnifierBitmap.getHeight() - magnifierGapAbove);

                        if (y1 < 0) {
                            y1 = (int) (event.getY() + magnifierGapBelow);
                            magnifierBitmap = getMagnifierUp().getBitmap();
                            zoomView.setZoomBitmap(magnifierBitmap);
                            magnifierBelow = false;
                        }

                        zoomView.setMagnifierDown(magnifierBelow);

                        // The left edge centres the frame on noteX; near the left side x can go
                        // negative, and it is not clamped here.
                        magnifierPosition.set(noteX - magnifierBitmap.getWidth() / 2,
                                y1);
                        ((View) curView.getParent()).setDrawingCacheEnabled(true);
                        ((View) curView.getParent()).buildDrawingCache(true);
                        Bitmap bitmap = ((View) curView.getParent()).getDrawingCache(true); // 取出截屏的bitmap。
                        // When the capture is null, the 32-bit drawing cache is switched off by
                        // reflection and the cache rebuilt once; if it is still null, no new crop
                        // is made.
                        if (bitmap == null) {
                            disableBitmapCache();
                            ((View) curView.getParent()).buildDrawingCache(true);
                            bitmap = ((View) curView.getParent()).getDrawingCache(true); // 取出截屏的bitmap。
                        }

                        if (bitmap != null) {

                            int margin = host.getMargin();

                            // fontSize holds the host's page height and toprect1 its line count.
                            // The crop spans one page height plus twice the line count, starting
                            // half a line count above the anchor's line top.
                            int fontSize = host.getPageHeight();

                            int toprect1 = host.getLineCount();

                            int contentHeightNotPaded = (startY < 0 ? 0 : startY) - toprect1 / 2;
                            int halfheightreal = fontSize + toprect1 * 2;

                            // ratio scales the crop to the frame's height minus 25dp, and the crop
                            // width is chosen so that, once scaled, it fills the frame's width
                            // minus 10dp. Example: a 300x150 px frame with 25dp = 50 px and 10dp =
                            // 20 px, page height 40 and line count 10 gives crop height 60, ratio
                            // 100/60 ≈ 1.667 and crop width 280/1.667 = 168.
                            float ratio = (float) (magnifierBitmap.getHeight() - AppHelper.dipToPxInt(25.0F)) / halfheightreal;
                            int contentWidthNotPaded = (int) ((magnifierBitmap.getWidth() - AppHelper.dipToPxInt(10.0F))/ratio);
                            
                            // Columns are one page height plus the margin wide. count is how many
                            // fit in the crop and count1 the column under noteX, one column
                            // further left for a start drag, and left centres the crop on that
                            // column. Example: column 50 and crop width 168 give count 3; noteX
                            // 275 with leftMargin 25 gives count1 5, so an end drag gets left =
                            // 250 + 25 - 50 = 225.
                            int toprect = fontSize + margin;
                            int count = (contentWidthNotPaded / toprect);
                            int count1 = (noteX - TextDraw.leftMargin) / toprect;
                            if(dragMode == -1){
                                count1 -= 1;
                            }
                            int left = count1 * toprect + TextDraw.leftMargin - (count - 1) / 2 * toprect;
                            // These clamps keep the crop inside the captured bitmap: left is at
                            // least 0 and shifted back when the crop would pass the right edge,
                            // and the crop top is pulled up so the crop ends at the bottom, then
                            // floored at 0.
                            if(left < 0) left = 0;
                            
                            if(left + contentWidthNotPaded > bitmap.getWidth()) left = left - (left + contentWidthNotPaded - bitmap.getWidth());
                            if (contentHeightNotPaded + halfheightreal > bitmap.getHeight()) contentHeightNotPaded = bitmap.getHeight() - halfheightreal;
                            if(contentHeightNotPaded < 0) contentHeightNotPaded = 0;

                            try {
                                // The previous crop is recycled before a new one is cut, and the
                                // unscaled intermediate is recycled after the scaled copy is made.
                                if (contentBitmap != null && !contentBitmap.isRecycled()) {
                                    contentBitmap.recycle();
                                }

                                Bitmap contentBitmap0 = Bitmap
                                        .createBitmap(bitmap, left, contentHeightNotPaded,
                                                contentWidthNotPaded, halfheightreal); // 展示的bitmap
                                scaleMatrix.reset();
                                scaleMatrix.postScale(ratio, ratio);
                                contentBitmap = Bitmap.createBitmap(contentBitmap0, 0,
                                        0, contentWidthNotPaded, halfheightreal, scaleMatrix,
                                        true);
                                if (contentBitmap0 != null && !contentBitmap0.isRecycled()) {
                                    contentBitmap0.recycle();
                                }

                                zoomView.setContentBitmap(contentBitmap);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }

                        }   
                    }
                }
            }

            if (touchOffset != -1) {
                // On a down that landed in the selection, the hide task goes to the host's
                // scheduler and is also posted on the view to run after magnifierDelay.
                if (action == MotionEvent.ACTION_DOWN) {
                    host.scheduleTask(hideMagnifierTask);
                    host.getView().postDelayed(hideMagnifierTask, magnifierDelay);
                } else {
                    if (magnifierShowing && !magnifierPopup.isShowing()) {
                        hideMagnifierTask.run();
                    }
                    magnifierPopup.update(host.getView().getLeft() + magnifierPosition.x, host.getView().getTop() + magnifierPosition.y, -1, -1);
                }

                // The zoom view is redrawn only while its popup is on screen.
                if (magnifierPopup.isShowing()) {
                    zoomView.invalidate();
                }

            }
        } catch (Exception e) {
            Logger.e(e);
        }

        // Lifting the finger ends the drag and hides the magnifier, whatever happened earlier in
        // this event.
        if (action == MotionEvent.ACTION_UP) {
            dragMode = 0;
            host.scheduleTask(hideMagnifierTask);
            magnifierShowing = false;
            if (magnifierPopup != null && magnifierPopup.isShowing()) {
                magnifierPopup.dismiss();
            }

        }
        return false;
    }

    /**
     * Loads the frame drawable once and reuses it; releaseBitmaps drops the cached copy, so the
     * next call loads it again. The cast to BitmapDrawable is what lets callers take its bitmap.
     */
    final BitmapDrawable getMagnifierDown() {
        if (magnifierDownDrawable == null) {
            magnifierDownDrawable = (BitmapDrawable) host.getContext().getResources()
                    .getDrawable(R.drawable.magnifier_down);
        }

        return magnifierDownDrawable;
        
    }

    /**
     * The same lazy load, for the frame used when the popup is flipped below the finger.
     */
    final BitmapDrawable getMagnifierUp() {
        if (magnifierUpDrawable == null) {
            magnifierUpDrawable = (BitmapDrawable) host.getContext().getResources()
                    .getDrawable(R.drawable.magnifier_up);
        }

        return magnifierUpDrawable;
    }

    /**
     * Reused for every crop scaling, and reset before each postScale so scales do not accumulate.
     */
    Matrix scaleMatrix = new Matrix();

    /**
     * Starts a selection at the pressed point, only when none is active and the point maps to a
     * character. start is the offset of the character under the finger and end the offset
     * charIndexAt gives after it; when both coincide it asks again with swap, which steps one
     * character further. The range is written only when start < end.
     */
    protected void onLongPress(MotionEvent event) {
        float y = event.getY();
        long start = charOffsetAt(event.getX(), event.getX(), y, y);
        long end = charIndexAt(event.getX(), event.getX(), y, y, false);
        if(end == start){
            end = charIndexAt(event.getX(), event.getX(), y, y, true);
        }
        if(!selecting && start != -1){
            if(magnifierPopup!= null && magnifierPopup.isShowing()){
                magnifierPopup.dismiss();
            }
            FavoriteRange item = ApplicationInit.getCurrentItem();
            // Reuses ApplicationInit's current item when one exists, otherwise starts a new
            // FavoriteRange; either way its color comes from the settings' note color index.
            if (item == null)  item = new FavoriteRange();

            if (end != -1 && start != -1 && start < end) {
                item.setStart(start);
                item.setEnd(end);
                // both handles stand at the pressed character, on the selection's two ends
                restoreHandleState(event, false);
                endX = downX;
                endY = downY;
            }
            item.setColor(settings.getNoteColorIndex());

            ApplicationInit.setCurrentItem(item);
            magnifierBitmap = getMagnifierDown().getBitmap();
            
            // The magnifier view and its popup, sized to the down frame, are built here once;
            // after releaseBitmaps drops them, the next long press builds them again.
            if(zoomView == null){
                zoomView = new ZoomView(host.getContext());
                zoomView.setZoomBitmap(magnifierBitmap);
                magnifierPopup = new PopupWindow(zoomView, magnifierBitmap.getWidth(), magnifierBitmap.getHeight());
                magnifierPopup.setAnimationStyle(R.style.PopupAnimation);
                magnifierPosition = new Point(0, 0);
            }
            zoomView.setZoomBitmap(magnifierBitmap);
            // The old crop is removed, so the magnifier shows only its frame until a touch handler
            // captures new content.
            zoomView.setContentBitmap(null);
            magnifierBelow = true;
            int startY = (int) yToOffset(y) + getTopOffset();
            // The same above-or-below placement as in handleTouchEvent applies, centred on the
            // finger's x.
            int y1 = (int) (event.getY() - magnifierBitmap.getHeight() - magnifierGapAbove);
            
            if (y1 < 0) {
                y1 = (int) (event.getY() + magnifierGapBelow);
                magnifierBitmap = getMagnifierUp().getBitmap();
                zoomView.setZoomBitmap(magnifierBitmap);
                magnifierBelow = false;
            }
            zoomView.setMagnifierDown(magnifierBelow);

            magnifierPosition.set((int) event.getX() - magnifierBitmap.getWidth() / 2, y1);

            // The event is kept and any earlier timer cancelled before a new one runs
            // LongPressTask once after 500 ms. The handle bitmaps are loaded with the host's paint
            // first so drawHandles can paint them, and the host is then told that magnifying has
            // started.
            lastEvent = event;
            if(longPressTimer != null) {
                longPressTimer.cancel();
            }
            longPressTimer = new Timer();
            TxtParagraph.loadSelectionBitmaps(host.getPaint());
            longPressTimer.schedule(new LongPressTask(this), 500);
            host.setMagnifyingState(true);
        }
    }

    /**
     * Maps the finger to an offset, refuses moves onto saved ranges, moves one anchor, recomputes
     * the range from both anchors and repositions the magnifier with a fresh crop. It returns true
     * on every path.
     */
    protected boolean onTouchMove(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        long currentOffset;
        if (y < getTopOffset()) {
            y = getTopOffset();
        }
        int viewHeight = host.getViewHeight();
        if (y > getTopOffset() + viewHeight) {
            y = getTopOffset() + viewHeight;
        }
        
        // The same handle shift as on a touch down, except that the end-handle threshold subtracts
        // the gap height and TextDraw.bottomMargin instead of the first line's bottom.
        if(touchLeftHandle && y > host.getPageHeight() + host.getLineCount()){
            y += TxtParagraph.getStartCircleBitmap().getHeight();
        }else if(y < host.getPageIndex()- TextDraw.bottomHeight - host.getGapHeight() - TextDraw.bottomMargin && touchRightHandle){
            y -= TxtParagraph.getEndCircleBitmap().getHeight();
        }
        
        // The move is consumed without change when the finger is on a saved range, or when the
        // span between it and the selection crosses one.
        if (handleFavoriteClick(x, y) || isInFavorite(x, y)) {
            return true;
        }
        
        // The start is read with charOffsetAt, the character under the finger; the end and an
        // undecided drag use charIndexAt, the position after it. So the start lands on the touched
        // character and the end just past it.
        switch(dragMode) {
        case -1: 
            currentOffset = charOffsetAt(x, x, y, y);
            break;
        case 1:
            currentOffset = charIndexAt(x, x, y, y, false);
            break;
        default:
            currentOffset = charIndexAt(x, x, y, y, false);
            break;
        }
        
        // A start may not fall inside a saved range [start, end) and an end not inside (start,
        // end], so a new range may touch a saved one but not enter it. Example for saved 30..40: a
        // start at 40 passes and an end at 40 is refused; at 30, a start is refused and an end
        // passes.
        if (containsFavoriteOffset(currentOffset, dragMode)) {
            return true;
        }
        
        // gapHeight holds host.getMargin(), the value subtracted along with the padding whenever
        // turn mode 1 positions are compared or drawn.
        int gapHeight = host.getMargin();
        
        FavoriteRange item = ApplicationInit.getCurrentItem();
        
        // With no current item, a new range is made and the end anchor is put at the finger; the
        // range reaches ApplicationInit only if the magnifier step below accepts the move.
        if(item == null) {
             item = new FavoriteRange();
             endX = x;
             endY = y;
        } else {
            if (currentOffset != -1) {
                // Start drag before the end: the start anchor moves to the finger unless that puts
                // it on the end anchor's character (same x on the same line), or the offset equals
                // what charIndexAt reports for the finger.
                if (currentOffset < item.getEnd()
                        && dragMode == -1
                        && currentOffset != item.getStart()
                        && currentOffset != item.getEnd()) {
                    
                    boolean tag = false;
                    
                    if (settings.getTurnMode() == 0) {
                        tag = adjustX(endX, endY) == toCharX(x, y)
                                && yToOffset(y) == yToOffset(endY);
                    } else {
                        tag = adjustX(endX, endY) + LayoutPadding.getPadding().left - gapHeight == toCharX(x, y) + LayoutPadding.getPadding().left
                                - gapHeight
                                && yToOffset(y) == yToOffset(endY);
                    }
                    
                    if (currentOffset == charIndexAt(x, x, y, y, false)) {
                        tag = true;
                    }
                    
                    if (!tag) {
                        downX = x;
                        downY = y;
                    }
                }else if(currentOffset > item.getStart() 
                        && dragMode == 1
                        && currentOffset != item.getStart()
                        && currentOffset != item.getEnd()) {
                    // End drag past the start: the end anchor moves unless it would land on the
                    // start anchor's character, or the finger is on a line above the start's line.
                    boolean tag = false;
                    if (settings.getTurnMode() == 0) {
                        tag = ((adjustX(x, y) == toCharX(downX, downY))
                                && (yToOffset(y) == yToOffset(downY)))
                                || yToOffset(y) < yToOffset(downY);
                    } else {
                        tag = ((adjustX(x, y) + LayoutPadding.getPadding().left - gapHeight) == (toCharX(downX, downY) + LayoutPadding.getPadding().left - gapHeight)
                                && (yToOffset(y) == yToOffset(downY)))
                                || yToOffset(y) < yToOffset(downY);
                    }
                    if (!tag) {
                        endX = x;
                        endY = y;
                    }
                }
                else if (currentOffset > item.getStart() && currentOffset < item.getEnd()) {
                    boolean tag = false;
                    switch(dragMode) {
                        case -1: 
                            if (currentOffset < item.getEnd() && currentOffset != item.getEnd()) {
                                if (settings.getTurnMode() == 0) {
                                    tag = (adjustX(endX, endY) == toCharX(x, y))
                                            && (yToOffset(y) == yToOffset(endY));
                                } else {
                                    tag = ((adjustX(endX, endY) + LayoutPadding.getPadding().left - gapHeight) == (toCharX(x, y) + LayoutPadding.getPadding().left - gapHeight))
                                            && (yToOffset(y) == yToOffset(endY));
                                }
                                if (!tag) {
                                    downX = x;
                                    downY = y;
                                }
                            }
                            break;
                        case 1:
                            if(currentOffset > item.getStart() && currentOffset != item.getStart()){
                                endX = x;
                                endY = y;
                            }
                            break;
                        default:
                            // With no handle chosen, the nearer end follows the finger, but only
                            // while the finger stays on its side. The start moves while the finger
                            // is above or left of the end anchor, and the end while it is below or
                            // right of the start anchor. Example for range 10..20: offset 13 is
                            // nearer the start.
                            if (Math.abs(currentOffset - item.getStart()) < Math.abs(currentOffset - item.getEnd())) {
                                tag = y < endY
                                    || (y == endY && x < endX);
                                if(tag){
                                    downX = x;
                                    downY = y;
                                }
                                
                            } else {
                                tag = y > downY 
                                    || (y == downY && x > downX);
                                if (tag) {
                                    endX = x;
                                    endY = y;
                                }
                            }
                            break;
                    }
                } else if (currentOffset == item.getEnd()) {
                    // Offset exactly at the range end: a start drag moves the start anchor unless
                    // it would share the end anchor's character or sit on a line below it. Any
                    // other drag moves the end anchor unless it would share the start anchor's
                    // character or sit on a line above it.
                    boolean tag = false;
                    if (dragMode == -1) {
                        if (settings.getTurnMode() == 0) {
                            tag = ((adjustX(endX, endY) == toCharX(x, y))
                                    && (yToOffset(endY) == yToOffset(y)))
                                    || yToOffset(y) > yToOffset(endY);
                        } else {
                            tag = ((adjustX(endX, endY) + LayoutPadding.getPadding().left - gapHeight) == (toCharX(x, y) + LayoutPadding.getPadding().left - gapHeight))
                                    && (yToOffset(endY) == yToOffset(y))
                                    || yToOffset(y) > yToOffset(endY);
                        }
                        if (!tag) {
                            downX = x;
                            downY = y;
                        }
                    } else {
                        if (settings.getTurnMode() == 0) {
                            tag = ((adjustX(x, y) == toCharX(downX, downY))
                                    && (yToOffset(y) == yToOffset(downY)))
                                    || yToOffset(y) < yToOffset(downY);
                        } else {
                            tag = ((adjustX(x, y) + LayoutPadding.getPadding().left - gapHeight) == (toCharX(downX, downY) + LayoutPadding.getPadding().left - gapHeight))
                                    && (yToOffset(y) == yToOffset(downY))
                                    || yToOffset(y) < yToOffset(downY);
                        }
                        if (!tag) {
                            endX = x;
                            endY = y;
                        }
                    }
                }
        }
    }
        
        // The magnifier centre defaults to the finger, and a dragged end replaces it with that
        // anchor's drawn position.
        int noteX = (int) event.getX();
        int noteY = (int) event.getY();
        
        switch(dragMode) {
        // The start handle's x is its character x from toCharX, shifted in turn mode 1 by the
        // padding minus the margin, as drawHandles does.
        case -1:
            if (host.isVerticalMode()) {
                noteX = (int) toCharX(downX, downY);
                if (settings.getTurnMode() == 1) {
                    noteX = noteX + LayoutPadding.getPadding().left - gapHeight;
                }
            } else {
                noteX = (int)toCharX(downX, downY);
                if(settings.getTurnMode() == 1){
                    noteX = noteX + LayoutPadding.getPadding().left - gapHeight;
                }
            }
            noteY = (int) downY;
            break;
        case 1:
            // For the end handle, noteX starts at the text's right edge (view width plus padding,
            // minus margin and TextDraw.rightMargin) and takes the end anchor's character x only
            // when that is not past the edge.
            noteX = host.getViewWidth() + LayoutPadding.getPadding().left - gapHeight - TextDraw.rightMargin;
            if (host.isVerticalMode()) {
                int verticalOffsetRight = (int) adjustX( endX,endY);
                if (settings.getTurnMode() == 1) {
                    verticalOffsetRight = verticalOffsetRight
                        + LayoutPadding.getPadding().left - gapHeight;
                }
                
                if (verticalOffsetRight <= noteX) {
                    noteX = verticalOffsetRight;
                }
            } else {
                int rightOffset = (int) adjustX(endX, endY);
                if(settings.getTurnMode() == 1){
                    rightOffset = rightOffset + LayoutPadding.getPadding().left - gapHeight;
                }
                
                if (rightOffset <= noteX) {
                    noteX = rightOffset;
                }
            }
                
            noteY = (int) endY;
            break;
        }

        if (currentOffset != -1) {
            boolean needShowPopup = true;
            // A move that would cross or collapse onto the other end keeps the magnifier's x and
            // skips the range update and capture; only the popup's y follows the finger.
            if (dragMode == -1 && (currentOffset > item.getEnd() || currentOffset == item.getStart())) {
                needShowPopup = false;
            }
            if (dragMode == 1 && (currentOffset < item.getStart() || currentOffset == item.getEnd())) {
                needShowPopup = false;
            }
            try {
                magnifierBitmap = getMagnifierDown().getBitmap();
                zoomView.setZoomBitmap(magnifierBitmap);
                magnifierBelow = true;
                int startY = (int) yToOffset(dragMode == -1 ? downY : endY) + getTopOffset();
                int y1 = (int) (event.getY() - magnifierBitmap.getHeight() - magnifierGapAbove);

                if (y1 < 0) {
                    y1 = (int) (event.getY() + magnifierGapBelow);
                    magnifierBitmap = getMagnifierUp().getBitmap();
                    zoomView.setZoomBitmap(magnifierBitmap);
                    magnifierBelow = false;
                }

                zoomView.setMagnifierDown(magnifierBelow);

                if(needShowPopup) {
                    magnifierPosition.set(noteX - magnifierBitmap.getWidth() / 2, y1);
                } else {
                    magnifierPosition.set(magnifierPosition.x, y1);
                }
                
                if(needShowPopup){
                     // Both ends are recomputed from the anchors: charOffsetAt reads the start
                     // anchor through its first x and y arguments, and charIndexAt the end anchor
                     // through its second. When the two coincide it retries with swap, and keeps
                     // the first answer if the retry gives -1.
                     long start = charOffsetAt(downX, endX, downY, endY);
                     long end = charIndexAt(downX, endX, downY, endY, false);
                     if(start == end){
                         long tag = charIndexAt(downX, endX, downY, endY, true);
                         if(tag != -1){
                             end = tag;
                         }
                     }
                     // If the new range would overlap a saved range, the move is dropped without
                     // changing the range or the magnifier.
                     if(overlapsFavorite(start, end)){
                         return true;
                     }
                     // Only the dragged end is written, and only if it stays on its side of the
                     // other end, so start < end holds. Example for range 10..20: a start drag
                     // computing 25 is ignored, while one computing 15 sets the start to 15.
                     if(dragMode == -1 && start != -1 && start < item.getEnd()){
                         item.setStart(start);
                     }
                     if(dragMode == 1 && end != -1 && end > item.getStart()){
                         item.setEnd(end);
                     }
                     
                     // The range takes the current note color and becomes ApplicationInit's
                     // current item before the host refreshes and the parent view is captured.
                     item.setColor(settings.getNoteColorIndex());

                     ApplicationInit.setCurrentItem(item);
                     host.refresh();
                     
                    View curView = host.getView();
                    ((View) curView.getParent()).setDrawingCacheEnabled(true);
                    ((View) curView.getParent()).buildDrawingCache(true);
                    Bitmap bitmap = ((View) curView.getParent()).getDrawingCache(true); // 取出截屏的bitmap。
                    if (bitmap == null) {
                        disableBitmapCache();
                        ((View) curView.getParent()).buildDrawingCache(true);
                        bitmap = ((View) curView.getParent()).getDrawingCache(true); // 取出截屏的bitmap。
                    }
                    
                    if (bitmap != null) {
                        // The same crop sizing as on a touch down, except that a column is one
                        // page height plus the margin, count is decremented before halving, and in
                        // turn mode 1 left moves right by the layout padding after the zero clamp.
                        // Example: column 50 and crop width 168 give count 3, then 2, so the crop
                        // starts one column left of count1's column.
                        int toprect = host.getPageHeight();
                        int toprect1 = host.getLineCount();

                        int contentHeightNotPaded = (startY < 0 ? 0 : startY) - toprect1 / 2;
                        int halfheightreal = toprect + toprect1*2;

                        float ratio = (float) (magnifierBitmap.getHeight() - AppHelper.dipToPxInt(25.0F)) / halfheightreal;
                        int contentWidthNotPaded = (int) ((magnifierBitmap.getWidth() - AppHelper.dipToPxInt(10.0F))/ratio);
                        
                        int count = (contentWidthNotPaded / (toprect + gapHeight));
                        int count1 = (noteX - TextDraw.leftMargin) / (toprect + gapHeight);
                        if(dragMode == -1){
                            count1 -= 1;
                        }
                        count -= 1;
                        int left = count1 * (toprect + gapHeight) + TextDraw.leftMargin - (toprect + gapHeight) * (count / 2);
                        if(left < 0) left = 0;
                        if(settings.getTurnMode() == 1){
                            left = left + LayoutPadding.getPadding().left;
                        }
                        
                        if(left + contentWidthNotPaded > bitmap.getWidth()) left = left - (left + contentWidthNotPaded - bitmap.getWidth());
                        if (contentHeightNotPaded + halfheightreal > bitmap.getHeight()) contentHeightNotPaded = bitmap.getHeight() - halfheightreal;
                        if(contentHeightNotPaded < 0) contentHeightNotPaded = 0;

                        try {
                            if (contentBitmap != null && !contentBitmap.isRecycled()) {
                                contentBitmap.recycle();
                            }

                            Bitmap contentBitmap0 = Bitmap
                                    .createBitmap(bitmap, left, contentHeightNotPaded,
                                            contentWidthNotPaded, halfheightreal); // 展示的bitmap
                            scaleMatrix.reset();
                            scaleMatrix.postScale(ratio, ratio);
                            contentBitmap = Bitmap.createBitmap(contentBitmap0, 0,
                                    0, contentWidthNotPaded, halfheightreal, scaleMatrix,
                                    true);
                            if (contentBitmap0 != null && !contentBitmap0.isRecycled()) {
                                contentBitmap0.recycle();
                            }
                            zoomView.setContentBitmap(contentBitmap);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }

                    }
                }
                // If the magnifier is marked showing but its popup is not, the hide task runs at
                // once. The popup is then moved to the view's left and top plus magnifierPosition,
                // with -1, -1 keeping its size.
                if(magnifierShowing && !magnifierPopup.isShowing()){
                    hideMagnifierTask.run();
                }
                magnifierPopup.update(host.getView().getLeft() + magnifierPosition.x, host.getView().getTop() + magnifierPosition.y, -1, -1);
                
                if (magnifierPopup.isShowing()) {
                    zoomView.invalidate();
                }
                return true;
            } catch (Exception e) {
                // Exceptions are logged and the move is still reported as handled.
                Logger.e(e);
            }

        }
        
        return true;
    }

    /**
     * Paints the selection as translucent rectangles in the note color at alpha 150, line by line
     * from the start anchor's line to the end anchor's line. The first line starts at the start
     * anchor's character x and later lines at their first character's x when that is positive. The
     * line whose next line would pass the end stops at the end anchor's x.
     */
    protected void drawHighlight(Canvas canvas) {
        float beginx = toCharX(downX, downY);
        float firstY = yToOffset(downY);
        float lastX = adjustX(endX, endY);
        float lastY = yToOffset(endY);
        
        Paint textPaint = new Paint();
        textPaint.setColor(ApplicationInit.getCoverColors()[settings.getNoteColorIndex()]);
        textPaint.setAlpha(150);
        
        Paint.FontMetrics f = host.getPaint().getFontMetrics();
        // leavel centres the rectangles on the glyphs: half the difference between the font's full
        // height (bottom - top) and the page height. Example: font height 48 and page height 40
        // shift the rectangles 4 px down.
        float leavel = ((f.bottom - f.top) - host.getPageHeight()) / 2.0F;
        
        // Default rectangle height, page height plus half the line count, used unless the found
        // line target has an end.
        float endx = host.getPageHeight() + host.getLineCount()/2;
        
        float right = host.getViewWidth() - TextDraw.rightMargin;
        
        TextDraw.ClickTarget sd;
        
        // Each step moves one gap height per line, or by the found target's offset when it has an
        // end, plus paragraph spacing after a paragraph's last line. Example: gap 60 and spacing
        // 20 step 60 within a paragraph and 80 after its last line.
        for (float y = firstY; y <= lastY; y += sd != null && sd.hasEnd ? sd.offset : host.getGapHeight()) {
            float lineEnd = lineSpacingAt(getTopOffset() + y);
            boolean vm = hasLineEnd(getTopOffset() + y);
            float real = getTopOffset() + y;
            float ys = host.getPageScrollX();
            float lineScroll;
            if(ys <= 0){
                lineScroll = ys - yToOffset(real);
            }else{
                lineScroll = yToOffset(real) + ys;
            }
            float beginx0 = 0;
            if(y > firstY){
              beginx0 = lineOffsetAt(getTopOffset() + y);
            }
            // A line's right edge is its lineSpacingAt value plus the page height when that value
            // is positive; otherwise it is the view width minus the margin and the right margin.
            float end0 = lineEnd > 0 ? host.getPageHeight() + lineEnd : host.getViewWidth() - host.getMargin() - TextDraw.rightMargin;
            
            // The line counts as the last when the next line's top (one gap, plus paragraph
            // spacing after a paragraph end) passes the end anchor's line, and its rectangle then
            // stops at the end anchor's x.
            if (((vm ? settings.getParagraphSpacing() + y : y) + host.getGapHeight()) > lastY) {
                end0 = lastX;
            }
            int screenheight = host.getViewHeight();
            // An edge that lands exactly one margin short of the right limit is snapped to it.
            if((host.getMargin() + end0) == right){
                end0 = right;
            }
            float top = y + getTopOffset();
            sd = host.findLineAt(ys - top);
            float real0 = top + (sd != null && sd.hasEnd ? sd.offset : endx);
            // The rectangle is clipped to the text area's top and bottom, and drawn only when the
            // found line has no end and some part of it lies inside the visible range.
            if(top < getTopOffset()){
                top = getTopOffset();
            }
            if(real0 > (getTopOffset() + screenheight)){
                real0 = (getTopOffset() + screenheight);
            }
            if ((sd == null || !sd.hasEnd) && real0 >= getTopOffset() && top <= (getTopOffset() + screenheight)){
                if (beginx0 > 0) {
                    canvas.drawRect(beginx0, top + leavel, end0, real0 + leavel, textPaint);
                } else {
                    canvas.drawRect(beginx, top + leavel, end0, real0 + leavel, textPaint);
                }
            }
            float offsetX = TextDraw.leftMargin;
            // After the first line, the default left edge resets to TextDraw.leftMargin, less the
            // margin when the left margin is the larger.
            beginx = offsetX > host.getMargin() ? offsetX - host.getMargin() : offsetX;
            if(vm || (sd != null && sd.hasEnd)){
                y += settings.getParagraphSpacing();
            }
        }
    }
    

    /**
     * Paints the same rectangles as drawHighlight, but the first line's left edge, the end
     * anchor's x and positive line ends are shifted by the padding's left minus the margin. The
     * line target is looked up directly at its y, and a rectangle is drawn for every line with no
     * visibility check.
     */
    protected void drawSelectionRange(Canvas canvas) {
        float beginx = toCharX(downX, downY);
        float firstY = yToOffset(downY);
        float lastX = adjustX(endX, endY) + LayoutPadding.getPadding().left - host.getMargin();
        float lastY = yToOffset(endY);
        
        Paint textPaint = new Paint();
        textPaint.setColor(ApplicationInit.getCoverColors()[settings.getNoteColorIndex()]);
        textPaint.setAlpha(150);
        
        Paint.FontMetrics f = host.getPaint().getFontMetrics();
        float leavel = (((f.bottom-f.top) - host.getPageHeight()) / 2.0F);
        
        float endx = host.getPageHeight() + host.getLineCount()/2;
        float right = host.getViewWidth() + LayoutPadding.getPadding().left - TextDraw.rightMargin;
        float rightboundary = right;
        TextDraw.ClickTarget le;
        for (float y = firstY; y <= lastY; y += le != null && le.hasEnd ? le.offset : host.getGapHeight()) {
            float left = LayoutPadding.getPadding().left + beginx - host.getMargin();
            float lineEnd = lineSpacingAt(getTopOffset() + y);
            boolean vm = hasLineEnd(getTopOffset() + y);
            le = host.findLineAt(getTopOffset() + y);
            float sx = 0;
            if(y > firstY) sx = lineOffsetAt(getTopOffset() + y);
            // rightboundary carries over between lines: a positive line end replaces it only while
            // the previous boundary lies beyond that line end; otherwise the right limit is used.
            rightboundary = lineEnd > 0 && rightboundary > lineEnd
                    ? lineEnd + host.getPageHeight() + LayoutPadding.getPadding().left - host.getMargin()
                    : right;
            float bottomboundary = (vm ? settings.getParagraphSpacing() + y : y) + host.getGapHeight();
            
            float top = y + getTopOffset();
            // The last line stops at the end anchor's x. The boundary is then capped at the right
            // limit, snapped to it when exactly one margin short, and widened to the line's start
            // x when that lies past it.
            if (bottomboundary > lastY){
                rightboundary = lastX;
            } 
            
            if(rightboundary >= right) rightboundary = right;
            if(host.getMargin() + rightboundary == right) rightboundary = right;
            
            if(sx > rightboundary) rightboundary = sx;
           
            if(sx > 0 ){
                canvas.drawRect(sx, top + leavel, rightboundary, (le != null && le.hasEnd ? le.offset : endx) + top + leavel, textPaint);
            }else {
                canvas.drawRect(left, top + leavel, rightboundary, (le != null && le.hasEnd ? le.offset : endx) + top + leavel, textPaint);
            }
            float offsetX = TextDraw.leftMargin;
            beginx = offsetX > host.getMargin() ? offsetX - host.getMargin() : offsetX;
            // Only a paragraph's last line adds the paragraph spacing here; unlike in
            // drawHighlight, a line target with an end does not.
            if(vm) y += settings.getParagraphSpacing();
        }
    }
    
    /**
     * Maps an anchor to the x that TextPage.getCharXAt returns for the line under its y, given the
     * stored x; adjustX does the same for the end anchor with getCharXAtLine. Without a page
     * layout the stored x comes back unchanged.
     */
    protected float toCharX(float x, float y) {
        float resultX = x;

        PageList<TextPage> pages = host.getPageLayout();

        if (pages == null) {
            return resultX;
        }
       
        if (settings.getTurnMode() == 0) {
            // In turn mode 0, the page position of the line is the scroll position moved by the
            // line top from yToOffset: subtracted when the scroll is zero or negative, added
            // otherwise. Example: scroll -500 and line top 120 give -620.
            float scrollX = host.getPageScrollX();

            if (scrollX <= 0) {
                scrollX -= yToOffset(y);
            } else {
                scrollX += yToOffset(y);
            }

            TextDraw.PagePosition position = host.findPositionAt(scrollX, false);
            TextPage page = pages.get(position.pageIndex);

            // An empty page other than the first falls back to the page before it, and the
            // paragraph index is clamped into the page's paragraph list.
            if (position.pageIndex <= pages.size() && page != null) {
                if (page.getParagraphs().size() == 0 && position
                        .pageIndex != 0) {
                    page = pages.get(position.pageIndex - 1);
                }
                
                TextPage.PageLocation cp = page.hitTest(position.offset,
                        settings.getParagraphSpacing(), host.getGapHeight());
                int pi = cp.paragraphIndex;

                if (pi < 0) {
                    pi = 0;
                }

                if (pi >= page.getParagraphs().size()) {
                    pi = page.getParagraphs().size() - 1;
                }

                int lineStart = page.getParagraphs()
                        .get(pi)
                        .getLineStart(cp.charOffset);

                resultX = page.getCharXAt(pi, lineStart, resultX);

            }
        } else {
            y -= getTopOffset();

            // Other turn modes work on page 2 of the layout alone, with y measured from the text
            // top.
            TextPage page = pages.get(2);
            TextPage.PageLocation cp = page.hitTest(y, settings.getParagraphSpacing(),
                    host.getGapHeight());
            int pi = 0;

            if (cp.paragraphIndex >= 0) {
                pi = cp.paragraphIndex;
            }

            if (pi >= page.getParagraphs().size()) {
                pi = page.getParagraphs().size() - 1;
            }

            int lineStart = page.getParagraphs().get(pi).getLineStart(cp.charOffset);

            resultX = page.getCharXAt(pi, lineStart, resultX);

        }

        return resultX;
    }

    /**
     * Draws both handles only while selecting, when the current range is not reversed and all four
     * handle bitmaps are loaded (onLongPress loads them). The start circle sits centred above the
     * start line's top, with its stem running down from that top. The end stem starts at the end
     * line's top, and its circle is drawn under the stem.
     */
    public void drawHandles(Canvas g){
        if(selecting){
           FavoriteRange item = ApplicationInit.getCurrentItem();
           if(item != null && item.getEnd() >= item.getStart()
                  && TxtParagraph.getStartCircleBitmap() != null
                  && TxtParagraph.getEndCircleBitmap() != null
                  && TxtParagraph.getStartLineBitmap() != null
                  && TxtParagraph.getEndLineBitmap() != null){
               float noteX = toCharX(downX, downY);
               if(settings.getTurnMode() == 1){
                   noteX = noteX + LayoutPadding.getPadding().left - host.getMargin();
               }
               
               int noteY = (int) yToOffset(downY) + getTopOffset();
               g.drawBitmap(TxtParagraph.getStartCircleBitmap(), noteX - (TxtParagraph.getStartCircleBitmap().getWidth() >> 1), noteY - TxtParagraph.getStartCircleBitmap().getHeight(), host.getPaint());
               g.drawBitmap(TxtParagraph.getStartLineBitmap(), noteX, noteY, host.getPaint());
               
               float h = yToOffset(endY) + getTopOffset();
               float endNoteX = adjustX(endX, endY);
               if(settings.getTurnMode() == 1){
                   endNoteX = endNoteX + LayoutPadding.getPadding().left - host.getMargin();
               }
               
               // The end x is capped at the text's right limit, which includes the padding in turn
               // mode 1, and snapped to it when exactly one margin short.
               float right = settings.getTurnMode() == 1
                       ? host.getViewWidth() + LayoutPadding.getPadding().left - TextDraw.rightMargin
                       : host.getViewWidth() - TextDraw.rightMargin;
               
               if(endNoteX > right){
                   endNoteX = right;
               }
               if((host.getMargin() + endNoteX) == right){
                   endNoteX = right;
               }
               g.drawBitmap(TxtParagraph.getEndCircleBitmap(), endNoteX - (TxtParagraph.getEndCircleBitmap().getWidth() >> 1), TxtParagraph.getEndLineBitmap().getHeight() + h, host.getPaint());
               g.drawBitmap(TxtParagraph.getEndLineBitmap(), endNoteX, h, host.getPaint());
           }
        }
    }

    /**
     * Works like toCharX but asks getCharXAtLine, passing the page height, and in turn mode 0 uses
     * the hit paragraph index without clamping it.
     */
    private float adjustX(float x, float y) {
        float resultX = x;
       
        PageList<TextPage> pages = host.getPageLayout();

        if (pages == null) {
            return resultX;
        }

        if (settings.getTurnMode() == 0) {
            float scrollX = host.getPageScrollX();

            if (scrollX <= 0) {
                scrollX -= yToOffset(y);
            } else {
                scrollX += yToOffset(y);
            }

            TextDraw.PagePosition position = host.findPositionAt(scrollX, false);
            TextPage page = pages.get(position.pageIndex);

            if (position.pageIndex <= pages.size() && page != null) {

                if (page.getParagraphs().size() == 0 && position.pageIndex != 0) {
                    page = pages.get(position.pageIndex - 1);
                }
                
                TextPage.PageLocation cp = page.hitTest(position.offset,
                        settings.getParagraphSpacing(), host.getGapHeight());
                
                int lineStart = page.getParagraphs()
                        .get(cp.paragraphIndex)
                        .getLineStart(cp.charOffset);
                resultX = page.getCharXAtLine(cp.paragraphIndex, lineStart, resultX, host.getPageHeight());
            }
        } else {
            y -= getTopOffset();

            TextPage page = pages.get(2);
            TextPage.PageLocation cp = page.hitTest(y, settings.getParagraphSpacing(),
                    host.getGapHeight());
            int pi = 0;

            if (cp.paragraphIndex >= 0) {
                pi = cp.paragraphIndex;
            }

            if (pi >= page.getParagraphs().size()) {
                pi = page.getParagraphs().size() - 1;
            }

            int lineStart = page.getParagraphs()
                .get(pi)
                .getLineStart(cp.charOffset);
            resultX = page.getCharXAtLine(pi,lineStart, resultX, host.getPageHeight());
        }
        return resultX;
    }
    
    /**
     * True when the point is in the start handle's touch box: the circle and stem, grown by 25dp
     * on each side, measured from the start line's top as yToOffset gives it. Example, horizontal
     * mode: a 40x40 circle, a 60 px stem, 25dp = 50 px, character x 200 and line top 300 give a
     * box of x 150..290 and y 210..410. In vertical mode the box's right edge is 25dp closer.
     */
    private boolean hitLeftHandle(float x, float y) {
        if (TxtParagraph.getStartCircleBitmap() == null) return false;
        if (host.isVerticalMode()) {
            float cx = toCharX(downX, downY);
            float left = settings.getTurnMode() == 1 ? cx + LayoutPadding.getPadding().left - host.getMargin() : cx;
            left -= AppHelper.dipToPixel(25.0F);
            float right = TxtParagraph.getStartCircleBitmap().getWidth() + left + AppHelper.dipToPixel(25.0F);
            float top = yToOffset(downY) - TxtParagraph.getStartCircleBitmap().getHeight();
            float bottom = top + TxtParagraph.getStartCircleBitmap().getHeight() 
                    + TxtParagraph.getStartLineBitmap().getHeight()
                    + AppHelper.dipToPixel(25.0F);
            top -= AppHelper.dipToPixel(25.0F);
            
            
            RectF boundary = new RectF(left, top, right, bottom);
            
            if (boundary.contains(x, y)) return true;
        } else {
            float cx = toCharX(downX, downY);
            if (settings.getTurnMode() == 1) {
                cx = cx + LayoutPadding.getPadding().left - host.getMargin();
            }
            
            float right = cx + TxtParagraph.getStartCircleBitmap().getWidth() + AppHelper.dipToPixel(25.0F);
            float left = cx - AppHelper.dipToPixel(25.0F);
            float top = yToOffset(downY) - TxtParagraph.getStartCircleBitmap().getHeight();
            float bottom = top + TxtParagraph.getStartCircleBitmap().getHeight() 
                    + TxtParagraph.getStartLineBitmap().getHeight()
                    + AppHelper.dipToPixel(25.0F);
            top -= AppHelper.dipToPixel(25.0F);
            RectF boundary = new RectF(left, top, right, bottom);
            
            if (boundary.contains(x, y)) return true;
        }

        return false;
    }
    
    /**
     * True when the point is in the end handle's box: from 25dp left of the end character x to one
     * circle size plus 25dp right of it, and from 25dp above the end line's screen top to the
     * circle and stem heights plus 25dp below it. In vertical mode the width uses the end circle's
     * height instead of the start circle's width.
     */
    private boolean hitRightHandle(float x, float y) {
        if (TxtParagraph.getEndCircleBitmap() == null) return false;
        if (host.isVerticalMode()) {
            float ex = adjustX(endX, endY);
            if (settings.getTurnMode() == 1) {
                ex = ex + LayoutPadding.getPadding().left - host.getMargin();
            }
            
            float right = ex + TxtParagraph.getEndCircleBitmap().getHeight() + AppHelper.dipToPixel(25.0F);
            float left = ex - AppHelper.dipToPixel(25.0F);
            float top = yToOffset(endY) + getTopOffset();
            float bottom = top + TxtParagraph.getStartCircleBitmap().getHeight()
                        + TxtParagraph.getStartLineBitmap().getHeight()
                        + AppHelper.dipToPixel(25.0F);
            top -= AppHelper.dipToPixel(25.0F);
            
            RectF boundary = new RectF(left, top, right, bottom);
            
            if (boundary.contains(x, y)) return true;
        } else {
            float ex = adjustX(endX, endY);
            if (settings.getTurnMode() == 1) {
                ex = ex + LayoutPadding.getPadding().left - host.getMargin();
            }
            
            float right = ex + TxtParagraph.getStartCircleBitmap().getWidth() + AppHelper.dipToPixel(25.0F);
            float left = ex - AppHelper.dipToPixel(25.0F);
            float top = yToOffset(endY) + getTopOffset();
            float bottom = top + TxtParagraph.getEndLineBitmap().getHeight()
                    + TxtParagraph.getStartCircleBitmap().getHeight()
                    + AppHelper.dipToPixel(25.0F);
            top -= AppHelper.dipToPixel(25.0F);
            
            RectF boundary = new RectF(left, top, right, bottom);
            
            if (boundary.contains(x, y)) return true;
        }

        return false;
    }

    public float getEndY() {
        return endY;
    }

    public float getDownY() {
        return downY;
    }

    /**
     * True when the finger and the current selection lie on opposite sides of, or around, a cached
     * saved range, so extending the selection there would take it over that range. Example: saved
     * 30..40, selection 50..60 and finger at 25 give 25 < 40 and 50 > 40, so the result is true.
     * With no current item or no cached ranges it is false.
     */
    private boolean isInFavorite(float x, float y) {
        FavoriteRange item = ApplicationInit.getCurrentItem();

        if (item == null)
            return false;

        long currentOffset = charOffsetAt(x, x, y, y);
        long startOffset = item.getStart();
        long endOffset = item.getEnd();

        if (ApplicationInit.getCachedItems() == null || ApplicationInit.getCachedItems().size() <= 0) {
            return false;
        }
        
        for (FavoriteRange favoriteRange : ApplicationInit.getCachedItems()) {
            if ((currentOffset < favoriteRange.getEnd() && startOffset > favoriteRange.getEnd())
                    || (currentOffset > favoriteRange.getEnd() && endOffset < favoriteRange.getStart())
                    || (currentOffset <= favoriteRange.getStart() && endOffset >= favoriteRange.getEnd())
                    || (startOffset <= favoriteRange.getStart() && currentOffset >= favoriteRange.getEnd())) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Tests one offset against every cached saved range, using the bounds for the dragged end; any
     * dragMode other than -1 uses the end's bounds.
     */
    private boolean containsFavoriteOffset(long currentOffset, int dragMode) {
        if (dragMode == -1) {
            if (ApplicationInit.getCachedItems() == null || ApplicationInit.getCachedItems().size() <= 0) {
                return false;
            }

            for (FavoriteRange favoriteRange : ApplicationInit.getCachedItems()) {
                if (currentOffset < favoriteRange.getEnd() && currentOffset >= favoriteRange.getStart()) {
                    return true;
                }
            }
        } else {
            if (ApplicationInit.getCachedItems() == null || ApplicationInit.getCachedItems().size() <= 0) {
                return false;
            }

            for (FavoriteRange favoriteRange : ApplicationInit.getCachedItems()) {
                if (currentOffset > favoriteRange.getStart() && currentOffset <= favoriteRange.getEnd()) {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * True when the candidate range covers a cached non-empty saved range, starts inside it or
     * ends inside it; ranges that only touch do not count. Example for saved 30..40: 35..50
     * overlaps, while 20..30 and 40..50 do not.
     */
    private boolean overlapsFavorite(long currentOffset, long endOffset) {
        if (ApplicationInit.getCachedItems() == null || ApplicationInit.getCachedItems().size() <= 0) {
            return false;
        }

        for (FavoriteRange favoriteRange : ApplicationInit.getCachedItems()) {
            if(favoriteRange.getStart() == favoriteRange.getEnd()) continue;
            if ((currentOffset <= favoriteRange.getStart() && endOffset >= favoriteRange.getEnd())
                    || (currentOffset >= favoriteRange.getStart() && currentOffset < favoriteRange.getEnd())
                    || (endOffset > favoriteRange.getStart() && endOffset <= favoriteRange.getEnd())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Read mode 1 draws the text from y = 0. Other modes start it below TextDraw.topMargin.
     */
    final int getTopOffset() {
        return settings.getTurnMode() == 1 ? 0 : TextDraw.topMargin;
    }
    
   //取落点大致在哪一个字符的偏移Y值
    public float yToOffset(float y) {
        // Snaps a y to the top of the line under it, relative to the text top. It returns 0 when
        // the host finds no line there or the line found has an end. In turn mode 0 the lookup
        // uses the scroll position minus y; otherwise it uses y itself.
        TextDraw.ClickTarget sd;
        if(settings.getTurnMode() == 0){
            sd = host.findLineAt(host.getPageScrollX() - y);
        }else{
            sd = host.findLineAt(y);
        }
        float offset;
      
        if(sd != null && !sd.hasEnd){
            
            float lineY = y - getTopOffset();
            
            // A y below the text area's bottom (getOffsetTop) is pulled up to half a gap above it,
            // so points past the last line map to that line.
            if(lineY > host.getOffsetTop())
                lineY = host.getOffsetTop() - host.getGapHeight() / 2.0F;
            
            PageList<TextPage> pages = host.getPageLayout();
            
            int limit = host.getOffsetTop();
            
            int margin = host.getPageHeight();
            int gapHeight = host.getLineCount();
            
            // Other turn modes use page 2. y is capped near its last line and hit-tested with a
            // line height of page height plus line count. It is then stepped up one pixel at a
            // time until the line's bottom fits above getOffsetTop, adding the page top when that
            // exceeds the page height.
            if(settings.getTurnMode() != 0){
                TextPage page = pages.get(2);
                if (page.getLastLineY() > limit && lineY > page.getLastLineY() - margin + gapHeight) {
                    lineY = page.getLastLineY() - margin + gapHeight;
                }
                offset = page.hitTest(lineY, settings.getParagraphSpacing(), margin + gapHeight).y;
                while (margin + offset > limit) {
                    lineY -= 1;
                    TextPage.PageLocation cp = page.hitTest(lineY,
                            settings.getParagraphSpacing(), margin + gapHeight);
                    if (page.getPageTop() > margin) {
                        float pageTop = page.getPageTop();
                        offset = cp.y + pageTop;
                        continue;
                    }
                    offset = cp.y;
                }
                return offset;
            }

            TextDraw.PagePosition position = host.findPositionAt(host.getPageScrollX() - lineY, false);
            int pageIndex = position.pageIndex;

            if (pageIndex >= 0
                    && pageIndex < pages.size()
                    && pages.get(pageIndex) != null) {
                if (pages.get(pageIndex).getParagraphs().size() == 0) {
                    offset = 0;
                } else {
                    TextPage.PageLocation cp = pages.get(pageIndex).hitTest(position.offset,
                            settings.getParagraphSpacing(), host.getGapHeight());

                    // In turn mode 0 the line's y is placed on screen by adding the scroll
                    // position and the host's line spacing for that page. If the line's bottom
                    // passes getOffsetTop, y steps up one pixel per round and is mapped again,
                    // giving 0 once y goes negative.
                    float rangeHigh = host.getPageScrollX() + host.getLineSpacing(pageIndex);

                    offset = cp.y + rangeHigh;
                    while(margin + offset > limit){
                        lineY -= 1;
                        if(lineY < 0){
                            offset = 0;
                            continue;
                        }
                        offset = yToOffset(lineY);
                    }
                }
            } else {
                offset = 0;
            }
        }else{
            offset = 0;
        }
       
        return offset;
     }
    
    /**
     * Returns the file offset just after the character under (x2, y2): the character index found
     * on the hit line is advanced by one, or by two with swap, before TextPage.getCharOffsetAt
     * converts it. Without a layout it returns -1, and turn mode 1 hands over to charIndexAtLine
     * with y measured from the text top.
     */
    public long charIndexAt(float x1, float x2, float y1, float y2, boolean swap) {
        if(settings.getTurnMode() == 1){
            return charIndexAtLine(x1, x2, y1 - getTopOffset(), y2 - getTopOffset(), swap);
        }
        
        PageList<TextPage> pages = host.getPageLayout();

        if (pages == null || pages.size() == 0) {
            return -1L;
        }
        
        y2 = y2 - getTopOffset();
        
        if(y2 > host.getOffsetTop())
            y2 = host.getOffsetTop() - host.getGapHeight() / 2.0F;
        
        // findPositionAt is called with its abs flag true here, while the other mappings pass
        // false.
        TextDraw.PagePosition position = host.findPositionAt(host.getPageScrollX() - y2, true);
        int pageIndex = position.pageIndex;

        // An empty page at the touch point falls back to the page before it, unless it is page 0.
        if (pages.get(pageIndex).getParagraphs().size() == 0 && pageIndex != 0) {
            pageIndex -= 1;
        }
        TextPage page = pages.get(pageIndex);
        
        TextPage.PageLocation cp = page.hitTest(position.offset,
                settings.getParagraphSpacing(),
                host.getGapHeight());

        int paraIndex = cp.paragraphIndex;
      
        int startLine = page.getParagraphs().get(cp.paragraphIndex).getLineStart(cp.charOffset);
        int charPos = page.getCharIndexAt(paraIndex, startLine, x2);
        charPos += 1;
        charPos = swap ? charPos + 1 : charPos;
        long offset = page.getCharOffsetAt(paraIndex, charPos, true);
        
        // An offset below -1 stays negative unless its absolute value is within 4 of the host's
        // file offset, in which case the file offset is returned. Example: -1003 with file offset
        // 1000 differs by 3, so 1000 is returned. A failure to read the file offset counts as 0,
        // which skips the check.
        if (offset < -1L) {
            long fileOffset;
            try {
                fileOffset = host.getFileOffset();
            } catch (Exception e) {
                Logger.e(e);
                fileOffset = 0L;
            }
            if(fileOffset > 0 && Math.abs(Math.abs(offset) - fileOffset) <= 4L){
                return fileOffset;
            }
        }

        return offset;
    }
    
    /**
     * Page-2 version of charIndexAt for turn mode 1. It returns -1 without a layout, without page
     * 2, or when y is below its last line. The first hit test uses page height plus line count as
     * line height; the retries after each one-pixel step up use the gap height, until the line's
     * bottom fits above getOffsetTop.
     */
    public long charIndexAtLine(float x1, float x2, float y1, float y2, boolean swap) {
        PageList<TextPage> pages = host.getPageLayout();
        
        if (pages == null) {
            return -1L;
        }
        
        TextPage page = pages.get(2);
        
        if(page == null) return -1L;
        
        if(y2 > page.getLastLineY())
            return -1L;
        
        TextPage.PageLocation cp = page.hitTest(y2, settings.getParagraphSpacing(), host.getPageHeight() + host.getLineCount());
        while((int)cp.y + host.getPageHeight() > host.getOffsetTop()){
             y2 -= 1;
             cp = pages.get(2).hitTest(y2, settings.getParagraphSpacing(), host.getGapHeight());
        }

        int paraIndex = cp.paragraphIndex;
        
        if (paraIndex < 0) {
            paraIndex = 0;
        }

        if (paraIndex >= page.getParagraphs().size()) {
            paraIndex = page.getParagraphs().size() - 1;
        }
        
        int startLine = page.getParagraphs().get(paraIndex).getLineStart(cp.charOffset);
        int charPos = page.getCharIndexAt(paraIndex, startLine, x2);
       
        charPos += 1;
        charPos = swap ? charPos + 1 : charPos;
        
        long offset = page.getCharOffsetAt(paraIndex, charPos, true);
        
        if (offset < -1L) {
            long fileOffset;
            try {
                fileOffset = host.getFileOffset();
            } catch (Exception e) {
                Logger.e(e);
                fileOffset = 0L;
            }
            if(fileOffset > 0 && Math.abs(Math.abs(offset) - fileOffset) <= 4L){
                return fileOffset;
            }
        }

        return offset;
    }

    /**
     * Returns the offset of the character under (x, y) itself, without charIndexAt's one-character
     * advance. It returns 0 for an empty layout and turns offsets below -1 into their absolute
     * value. Example: y 300, top offset 40 and scroll -500 look up position -760.
     */
    public long charOffsetAt(float x, float x1, float y, float y1) {
        if(settings.getTurnMode() == 1){
            return charOffsetAtLine(x, x1, y - getTopOffset(), y1 - getTopOffset());
        }
       
        long offset;
        PageList<TextPage> pages = host.getPageLayout();

        if (pages == null || pages.size() == 0) {
            return 0L;
        }

        float scrollX = host.getPageScrollX();
        float position1 = scrollX <= 0 ? scrollX - y + getTopOffset() : scrollX + y - getTopOffset();
        TextDraw.PagePosition position = host.findPositionAt(position1, false);

        TextPage page = pages.get(position.pageIndex);

        if (position.pageIndex <= pages.size() && page != null) {
            if (page.getParagraphs().size() == 0 && position.pageIndex != 0) {
                page = pages.get(position.pageIndex - 1);
            }

            TextPage.PageLocation cp = page.hitTest(position.offset, settings.getParagraphSpacing(), host.getGapHeight());

            int startLine = page.getParagraphs().get(cp.paragraphIndex).getLineStart(cp.charOffset);
            int charPos = page.getCharIndexAt(cp.paragraphIndex, startLine, x);
            offset = page.getCharOffsetAt(cp.paragraphIndex, charPos, false);
            if (offset < -1L) {
                offset = Math.abs(offset);
            }
        } else {
            offset = -1L;
        }

        return offset;
    }

    /**
     * Page-2 version of charOffsetAt. It returns -1 without a layout or page 2, above the page
     * top, or when y1 lies below the last line, and the paragraph index is clamped into the page.
     */
    public long charOffsetAtLine(float x, float x1, float y, float y1) {
        PageList<TextPage> pages = host.getPageLayout();

        if (pages == null) {
            return -1L;
        }

        TextPage page = pages.get(2);

        if (page == null) return -1L;

        if (y < page.getPageTop()) return -1L;

        if (y1 > page.getLastLineY()) return -1L;

        TextPage.PageLocation cp = page.hitTest(y, settings.getParagraphSpacing(), host.getPageHeight() + host.getLineCount());

        int paraIndex = cp.paragraphIndex;

        if (paraIndex < 0) {
            paraIndex = 0;
        }

        if (paraIndex >= page.getParagraphs().size()) {
            paraIndex = page.getParagraphs().size() - 1;
        }

        int startLine = page.getParagraphs().get(paraIndex).getLineStart(cp.charOffset);
        long offset = page.getCharOffsetAt(paraIndex, page.getCharIndexAt(paraIndex, startLine, x), false);

        if (offset < -1L) {
            offset = Math.abs(offset);
        }

        return offset;
    }

    /**
     * Reports whether the line under y is the last line of its paragraph, using the same page
     * lookup as toCharX; the draw loops add paragraph spacing after such a line. It is false
     * without a layout.
     */
    private boolean hasLineEnd(float y) {
        boolean end = false;
        PageList<TextPage> pages = host.getPageLayout();
        if (pages == null) {
            return end;
        }
        if (settings.getTurnMode() == 0) {
            float scrollX = host.getPageScrollX();
            float position1 = scrollX <= 0 ? scrollX - yToOffset(y) : scrollX + yToOffset(y);
            
            TextDraw.PagePosition position = host.findPositionAt(position1, false);
            TextPage page = pages.get(position.pageIndex);
            
            if(position.pageIndex <= pages.size() && page != null) {
                if (page.getParagraphs().size() == 0 && position
                        .pageIndex != 0) {
                    page = pages.get(position.pageIndex - 1);
                }

                TextPage.PageLocation cp = page.hitTest(position.offset,
                        settings.getParagraphSpacing(),
                        host.getGapHeight());

                int pi = cp.paragraphIndex;
                if (pi < 0)  pi = 0;
                if (pi >= page.getParagraphs().size())
                    pi = page.getParagraphs().size() - 1;
                end = page.getParagraphs().get(pi).isLastLineIndex(cp.charOffset);
                
            }
        } else {
            y = y - getTopOffset();
                    
            TextPage page = pages.get(2);
            TextPage.PageLocation cp = page.hitTest(y, settings.getParagraphSpacing(), host.getGapHeight());
            int pi = cp.paragraphIndex;

            if (pi < 0)  pi = 0;
            if (pi >= page.getParagraphs().size())
                pi = page.getParagraphs().size() - 1;
            end = page.getParagraphs().get(pi).isLastLineIndex(cp.charOffset);
        }
        return end;
    }

    /**
     * Returns the paragraph's getGrayNoteOffset for the line under y, and the draw methods treat a
     * positive result as where that line's text ends, adding the page height. It is 0 without a
     * layout and -1 in turn mode 0 when no page is found.
     */
    private float lineSpacingAt(float y) {
        float spacing = 0;
        PageList<TextPage> pages = host.getPageLayout();
        if (pages == null) {
            return spacing;
        }
        
        if (settings.getTurnMode() == 0) {
            float scrollX = host.getPageScrollX();
            float position1 = scrollX <= 0 ? scrollX - yToOffset(y) : yToOffset(y) + scrollX;
            
            TextDraw.PagePosition position = host.findPositionAt(position1, false);
            TextPage page = pages.get(position.pageIndex);
            
            if(position.pageIndex <= pages.size() && page != null) {
                if (page.getParagraphs().size() == 0 && position
                        .pageIndex != 0) {
                    page = pages.get(position.pageIndex - 1);
                }

                TextPage.PageLocation cp = page.hitTest(position.offset,
                        settings.getParagraphSpacing(),
                        host.getGapHeight());

                int pi = cp.paragraphIndex;
                if (pi < 0)  pi = 0;
                if (pi >= page.getParagraphs().size())
                    pi = page.getParagraphs().size() - 1;
                spacing = page.getParagraphs().get(pi).getGrayNoteOffset(cp
                        .charOffset);
            } else {
                spacing = -1;
            }
        } else {
            y = y - getTopOffset();
                    
            TextPage page = pages.get(2);
            TextPage.PageLocation cp = page.hitTest(y, settings.getParagraphSpacing(), host.getGapHeight());
            int pi = cp.paragraphIndex;

            if (pi < 0)  pi = 0;
            if (pi >= page.getParagraphs().size())
                pi = page.getParagraphs().size() - 1;
            spacing = page.getParagraphs().get(pi).getGrayNoteOffset(cp.charOffset);
        }
        return spacing;
    }

    

    /**
     * Returns the getCharX value for the hit line's character offset, and the draw methods use a
     * positive result as the left edge of each line after the first. It has the same 0 and -1
     * results as lineSpacingAt, and uses the paragraph index unclamped.
     */
    private float lineOffsetAt(float y) {
        float spacing = 0;
        PageList<TextPage> pages = host.getPageLayout();
        if (pages == null) {
            return spacing;
        }
        
        if (settings.getTurnMode() == 0) {
            float scrollX = host.getPageScrollX();
            float position1 = scrollX <= 0 ? scrollX - yToOffset(y) : yToOffset(y) + scrollX;
            
            TextDraw.PagePosition position = host.findPositionAt(position1, false);
            TextPage page = pages.get(position.pageIndex);
            
            if(position.pageIndex <= pages.size() && page != null) {
                if (page.getParagraphs().size() == 0 && position
                        .pageIndex != 0) {
                    page = pages.get(position.pageIndex - 1);
                }

                TextPage.PageLocation cp = page.hitTest(position.offset,
                        settings.getParagraphSpacing(),
                        host.getGapHeight());

                spacing = page.getParagraphs().get(cp.paragraphIndex)
                        .getCharX(cp.charOffset);
            } else {
                spacing = -1;
            }
        } else {
            y = y - getTopOffset();
                    
            TextPage page = pages.get(2);
            TextPage.PageLocation cp = page.hitTest(y,
                    settings.getParagraphSpacing(), host.getGapHeight());

            spacing = page.getParagraphs().get(cp.paragraphIndex)
                    .getCharX(cp.charOffset);
        }
        return spacing;
    }
   
    // 截屏为空时关闭32位绘制缓存后重试
    final void disableBitmapCache(){
        // Clears the mUse32BitDrawingCache flag in the parent view's AttachInfo through
        // reflection, since neither field is public API; any failure is only logged.
        try {
            Class<?> viewClass = Class.forName("android.view.View");
            View view = (View) host.getView().getParent();
            Field field = viewClass.getDeclaredField("mAttachInfo");
            field.setAccessible(true);
            
            Object attachInfo = field.get(view);
            Field cachefield = Class.forName("android.view.View$AttachInfo").getDeclaredField("mUse32BitDrawingCache");
            cachefield.setAccessible(true);
            cachefield.setBoolean(attachInfo, false);
        } catch(Exception ex){
            Logger.e(ex);
        }
    }
    
    /**
     * Queries and callbacks the controller needs from its panel. In this class, getPageHeight plus
     * getLineCount serves as a line's height in hit tests and crops, getOffsetTop as the bottom
     * limit for line lookups, and findPositionAt maps a scroll-based position to a page index and
     * an offset within that page.
     */
    public interface TextPanelHost {
        View getView();
        boolean isVerticalMode();
        Paint getPaint();
        int getViewWidth();
        PageList<TextPage> getPageLayout();
        float getPageScrollX();
        int getMargin();
        long getFileOffset() throws IOException;
        int getViewHeight();
        int getOffsetTop();
        TextDraw.PagePosition findPositionAt(float position, boolean abs);
        int getPageIndex();
        int getPageHeight();
        float getLineSpacing(int line);
        boolean isPagingEnabled();
        Context getContext();
        void scheduleTask(Runnable task);
        void setMagnifyingState(boolean magnifying);
        void showMessage(int messageId);
        void setFavoriteSelection(FavoriteRange range);
        void refresh();
        void onPageChanged();
        TextDraw.ClickTarget findLineAt(float y);
        int getLineCount();
		float getGapHeight();
    }
    
    /**
     * Clears ApplicationInit's current item, which ends the selected range for everything that
     * reads it; the anchors keep their values.
     */
    public void clearFavoriteSelection() {
        ApplicationInit.setCurrentItem((FavoriteRange) null);
    }
}
