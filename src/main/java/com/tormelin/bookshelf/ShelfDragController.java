/*
 * Lets the user drag book covers around a paged shelf. onTouch receives every touch, posts a held
 * press to pressHandler, and startDrag lifts the pressed view into the absolute-layout
 * shelfContainer, where moveDragView keeps it under the finger. While the finger moves, onDragMove
 * checks pace and position to turn the ViewPager page, mark a hovered book as a merge target, or
 * slide neighbours aside with animateShift. On release, drop merges, opens or animates the book
 * back; if a shift animation is running, it defers to dropHandler instead. bookViews and
 * bookPoints cache the visible page's cells in row-major order and are refilled by
 * collectBookViews; setHost and setContainer must be called before touches arrive.
 */
package com.tormelin.bookshelf;

import android.graphics.Point;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import changdu.android.support.v4.view.ViewPager;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.database.BookDatabase;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

public class ShelfDragController {
    /**
     * Passed with FOLDER_DRAG_MARK to AppHelper.checkState in isFlick, as one of the conditions
     * for a page turn.
     */
    private static final int DRAG_HOLD_MS = 600;
    /**
     * Passed with the down event's hash to AppHelper.checkState; a press is only scheduled when
     * that call returns true.
     */
    private static final int LONG_PRESS_MS = 500;
    /**
     * Scale of the lifted book; playScale keeps it 20% larger with fillAfter until its animation
     * is cleared.
     */
    private static final float ENLARGE_SCALE = 1.2F;
    /**
     * Start scale of the dragged book's regrow animation in shrinkHoverTarget, so it grows from
     * 0.9 back to ENLARGE_SCALE.
     */
    private static final float SHRINK_SCALE = 0.9F;
    private static final int SCALE_ANIM_MS = 100;
    /**
     * Duration of every translate from buildTranslate, both neighbour shifts and the return slide.
     */
    private static final int MOVE_ANIM_MS = 200;
    private static final int FOLDER_DRAG_MARK = 10001;
    // Drag index used when the dragged book comes from the open folder panel
    private static final int FOLDER_DRAG_INDEX = 10001;

    /**
     * Supplies the current page index, and its width is used by getScreenPosition to fold off-page
     * x positions back into view.
     */
    private ViewPager pager;
    /**
     * Holds lifted views; moveToContainer and moveDragView cast its children's params to
     * AbsoluteLayout.LayoutParams, so it must hand out that type.
     */
    ViewGroup shelfContainer;
    ShelfHost shelfHost;

    /**
     * Position of the last accepted ACTION_DOWN; moves farther than 2 dp from it mark the gesture
     * as a drag rather than a tap.
     */
    private float[] downTouch;
    /**
     * Position of the previous move event, created by startDrag; isFastMove and isFlick measure
     * speed against it.
     */
    float[] lastTouch;
    /**
     * Time of the previous move event, or of the pick-up; used as the speed divisor and by drop's
     * 150 ms tap check.
     */
    long lastTouchTime;
    /**
     * Start of the current quiet period; onDragMove only tries page turns, hover targets or shifts
     * once 500 ms have passed since it.
     */
    long lastMoveTime;

    /**
     * Page-local slot of the dragged book, -1 when no drag is active, or FOLDER_DRAG_INDEX when
     * the book came from the folder list.
     */
    int dragIndex = -1;
    /**
     * Cell the dragged view is re-added to when it goes back into the grid.
     */
    View dragParent;
    /**
     * Page whose slots contain the dragged book; it lags behind the pager after a swipe until
     * resolveCrossPage moves the book.
     */
    int dragPage;
    /**
     * Slot of the book currently enlarged as a merge target, -1 when there is none.
     */
    int targetIndex = -1;

    /**
     * Screen top-left of each slot taken at collection time, indexed like bookViews, with null for
     * hidden cells.
     */
    private Point[] bookPoints;
    View[] bookViews;
    View dragView;

    /**
     * Set while handleEditPanelDrag inserts a folder book into the shelf and reset by
     * hitTestFolderList; drop then reparents and ends the drag instead of animating back.
     */
    private Boolean inMoveToFolder = false;

    /**
     * Finger offset from the view's top-left at pick-up, kept so the view does not jump to put its
     * corner under the finger.
     */
    int touchOffsetX = 0;
    int touchOffsetY = 0;
    /**
     * Limits the same-name toast in handleEditPanelDrag to once per drag; startDrag clears it.
     */
    boolean sameNameToastShown = false;
    /**
     * True while a shift animation runs; onDragMove ignores moves then, and onTouch defers drop
     * instead of calling it.
     */
    Boolean animating = false;
    /**
     * When false, onTouch swallows every event; it is cleared while the pager is being dragged and
     * when a second down lands during a drag.
     */
    boolean touchEnabled = true;
    /**
     * Screen point the dragged book slides back to in drop's return animation.
     */
    int[] dragOrigin;

    /**
     * Set on an accepted down and cleared by any later move beyond 2 dp or any non-move event.
     */
    boolean pressPending = false;
    /**
     * Press modes: MODE_MOVE picks from the folder list when the edit panel is shown, 1 picks a
     * shelf book, 0 means no press.
     */
    private static final int MODE_MOVE = 2;
    private int pressMode = 0;
    /**
     * 2 once the finger has gone more than 2 dp from downTouch, otherwise 0; values below 2 mean
     * the gesture still counts as a tap.
     */
    int touchState;

    /**
     * pressHandler gets a copy of the down event after 20 ms; releaseHandler, after 100 ms, gets
     * the down that interrupts a drag; dropHandler gets the deferred drop.
     */
    Handler pressHandler = new PressHandler(this);
    Handler idleHandler = new IdleHandler(this);
    Handler releaseHandler = new ReleaseHandler(this);
    private Handler dropHandler = new DropHandler(this);

    /**
     * Model and view operations the controller calls. swapBooks receives absolute positions (slots
     * per page times page plus slot), while canMerge and mergeBooks receive page-local slots or
     * FOLDER_DRAG_INDEX.
     */
    public interface ShelfHost {
        View getShelfRoot();
        BookShelfTableLayout getShelfLayout();
        int getColumnCount();
        void swapBooks(int srcPosition, int dstPosition);
        void mergeBooks(int srcPosition, int dstPosition);
        void moveBook(int srcPosition, int dstPosition);
        int insertBook(BookshelfManager.BookshelfItem bookItem);
        void openBook(View shelfItem);
        void endDrag();
        void resetLayout();
        void refreshShelf();
        boolean canMerge(int src, int dst);
    }

    /**
     * Only the pager is set here; host and container come later through setHost and setContainer.
     */
    public ShelfDragController(ViewPager pager) {
        this.pager = pager;
        this.downTouch = new float[2];
    }

    /**
     * Returns true for downs and for any event before a drag exists, and false for every event
     * once a drag view is set.
     */
    public boolean onTouch(MotionEvent event) {
        if (!touchEnabled) return true;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A second down during an active drag locks out touches and leaves the rest to
            // releaseHandler 100 ms later.
            if (dragIndex != -1) {
                touchEnabled = false;
                releaseHandler.sendMessageDelayed(releaseHandler.obtainMessage(0), 100L);
            } else if (AppHelper.checkState(event.hashCode(), LONG_PRESS_MS)) {
                // The event is copied with MotionEvent.obtain because the framework recycles the
                // original once dispatch returns.
                downTouch[0] = event.getX();
                downTouch[1] = event.getY();
                pressPending = true;
                // Fixes now whether startDrag will hit-test the folder list or the shelf grid.
                pressMode = isEditPanelShown() ? MODE_MOVE : 1;
                pressHandler.sendMessageDelayed(
                        pressHandler.obtainMessage(0, MotionEvent.obtain(event)),
                        20L);
            }
            return true;
        }

        // With nothing lifted yet, only tap-versus-move tracking happens.
        if (dragView == null) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float distance = distanceF(downTouch[0], downTouch[1], event.getX(), event.getY());
                if (distance > AppHelper.dipToPixel(2.0F)) {
                    if (pressPending) {
                        pressPending = false;
                    }
                    touchState = 2;
                }
            } else {
                if (pressPending) {
                    pressPending = false;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap opens the book: only in shelf mode, with no move past 2 dp, on a cover
                    // under the finger whose tag does not pass isFolderCover.
                    if (pressMode == 1 && touchState < 2) {
                        int clickedIndex = findBookIndexAt(event);
                        if (clickedIndex != -1) {
                            View clickedView = bookViews[clickedIndex];
                            if (clickedView != null && !isFolderCover(clickedView)) {
                                shelfHost.openBook(clickedView);
                            }
                        }
                    }
                    pressMode = 0;
                    touchState = 0;
                }
            }
            return true;
        }

        // Any non-move event during a drag ends it. If a shift is animating, dropHandler is posted
        // after 201 ms, one more than MOVE_ANIM_MS.
        if (event.getAction() != MotionEvent.ACTION_MOVE) {
            synchronized (animating) {
                if (animating.booleanValue()) {
                    dropHandler.sendMessageDelayed(dropHandler.obtainMessage(0), 201L);
                } else {
                    drop();
                }
            }
            return false;
        }

        // Panel drags can leave the folder and enter the shelf; shelf drags can shift, merge or
        // turn pages.
        if (isEditPanelShown()) {
            handleEditPanelDrag(event);
        } else {
            onDragMove(event);
        }
        // Updated only after handling, so the speed checks inside compare this event with the
        // previous one.
        lastTouch[0] = event.getX();
        lastTouch[1] = event.getY();

        float distance = distanceF(downTouch[0], downTouch[1], lastTouch[0], lastTouch[1]);
        if (distance > AppHelper.dipToPixel(2.0F)) {
            touchState = 2;
        }

        lastTouchTime = System.currentTimeMillis();
        return false;
    }

    /**
     * The current page index comes from pager.getCurrentItem().
     */
    public int getCurrentPage() {
        return pager.getCurrentItem();
    }

    /**
     * The press has lasted: the book under it (mode 1) or the one picked from the folder panel
     * (mode 2) is lifted into the drag container and follows the finger.
     */
    final void startDrag(MotionEvent event) {
        if (pressMode == MODE_MOVE) {
            if (!hitTestFolderList(event)) return;
        } else {
            int index = findBookIndexAt(event);
            if (index == -1 || bookViews[index] == null) return;
            dragIndex = index;
            dragView = bookViews[index];
            dragParent = (View) dragView.getParent();
        }
        // dragOrigin is read before reparenting, so it is the cell's screen spot. For example, a
        // finger at (150,300) on a view at (120,260) gives offsets 30 and 40.
        dragPage = getCurrentPage();
        dragOrigin = getScreenPosition(dragView);
        touchOffsetX = (int) event.getX() - dragOrigin[0];
        touchOffsetY = (int) event.getY() - dragOrigin[1];
        lastTouch = new float[]{event.getX(), event.getY()};
        lastTouchTime = System.currentTimeMillis();
        lastMoveTime = lastTouchTime;
        touchState = 0;
        sameNameToastShown = false;
        // The view moves to shelfContainer first so the scale plays above every other cell.
        moveToContainer(dragView);
        playScale(dragView, SCALE_ANIM_MS);
    }

    /** The first slot of the current page in the shelf's list. */
    final int getPageStart() {
        // For example, 9 slots per page on page 2 gives 18; it gives 0 when bookViews has not been
        // collected.
        return getCurrentPage() * (bookViews == null ? 0 : bookViews.length);
    }

    /**
     * Idle means no slot is being dragged, whatever dragView holds.
     */
    public boolean isIdle() {
        return dragIndex == -1;
    }

    /**
     * Size and screen position are read before removeView, because a detached view no longer
     * reports where its cell was. layout() is called at once so the view is drawn there before the
     * next layout pass.
     */
    private void moveToContainer(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        int[] position = getScreenPosition(view);

        ((ViewGroup) view.getParent()).removeView(view);
        shelfContainer.addView(view);

        AbsoluteLayout.LayoutParams layoutParams =
                (AbsoluteLayout.LayoutParams) view.getLayoutParams();
        layoutParams.x = position[0];
        layoutParams.y = position[1];
        layoutParams.width = width;
        layoutParams.height = height;

        view.layout(position[0], position[1],
                position[0] + layoutParams.width, position[1] + layoutParams.height);
        view.setLayoutParams(layoutParams);
        view.invalidate();
    }

    /**
     * Same reparenting as moveToContainer, but it places the view at the given screen point
     * instead of its current one.
     */
    private void moveToPosition(View view, int[] position) {
        int width = view.getWidth();
        int height = view.getHeight();

        ((ViewGroup) view.getParent()).removeView(view);
        shelfContainer.addView(view);

        AbsoluteLayout.LayoutParams layoutParams =
                (AbsoluteLayout.LayoutParams) view.getLayoutParams();
        layoutParams.x = position[0];
        layoutParams.y = position[1];
        layoutParams.width = width;
        layoutParams.height = height;

        view.layout(position[0], position[1],
                position[0] + layoutParams.width, position[1] + layoutParams.height);
        view.setLayoutParams(layoutParams);
        view.invalidate();
    }

    /**
     * Walks the rows in row-major order to find the cell for slotIndex; with 4 columns, slot 5 is
     * row 1 column 1. It puts that slot's cached view back into the cell if the view sits in
     * shelfContainer, and does nothing for an out-of-range slot or an empty entry.
     */
    private void refreshSlot(int slotIndex) {
        int flatIndex = 0;
        BookShelfTableLayout layout = shelfHost.getShelfLayout();
        int rowCount = layout.getChildCount();

        if (bookViews == null) {
            collectBookViews();
        }
        View itemView = null;
        if (bookViews != null && slotIndex >= 0 && slotIndex < bookViews.length) {
            try {
                itemView = bookViews[slotIndex];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (int row = 0; row < rowCount; row++) {
            ViewGroup rowView = (ViewGroup) layout.getChildAt(row);
            int colCount = rowView.getChildCount();

            for (int col = 0; col < colCount; col++) {
                if (flatIndex == slotIndex && itemView != null) {
                    itemView.clearAnimation();
                    ViewGroup cell = (ViewGroup) rowView.getChildAt(col);
                    cell.setVisibility(View.GONE);
                    if (shelfContainer.indexOfChild(itemView) > -1) {
                        shelfContainer.removeView(itemView);
                        cell.addView(itemView);
                    }
                    cell.setVisibility(View.VISIBLE);
                    itemView.requestLayout();
                    return;
                }
                flatIndex++;
            }
        }
    }

    /**
     * Returns the row's child cell rather than its inner book view, or null when the index runs
     * past the grid; shiftBooks stores it as dragParent.
     */
    private View getBookViewAt(int flatIndex) {
        int index = 0;
        BookShelfTableLayout layout = shelfHost.getShelfLayout();
        int rowCount = layout.getChildCount();

        for (int row = 0; row < rowCount; row++) {
            ViewGroup rowView = (ViewGroup) layout.getChildAt(row);
            int colCount = rowView.getChildCount();

            for (int col = 0; col < colCount; col++) {
                if (index == flatIndex) {
                    return rowView.getChildAt(col);
                }
                index++;
            }
        }
        return null;
    }

    /**
     * Each cover's box is shrunk by 2 dp on every side. With a cover at x 100, width 80 and an
     * inset of 4 px, x must fall strictly between 104 and 176. The first matching slot wins, and
     * -1 means none matched.
     */
    private int findBookIndexAt(MotionEvent event) {
        int safeInset = AppHelper.dipToPxInt(2.0F);

        if (bookViews == null) {
            collectBookViews();
        }
        if (bookViews != null) {
            for (int i = 0, count = bookViews.length; i < count; i++) {
                if (bookViews[i] != null) {
                    View coverView = bookViews[i].findViewById(R.id.shelf_cover);
                    int[] position = getScreenPosition(coverView);
                    if (event.getX() > (position[0] + safeInset)
                            && event.getX() < (position[0] + coverView.getWidth() - safeInset)
                            && event.getY() > (position[1] + safeInset)
                            && event.getY() < (position[1] + coverView.getHeight() - safeInset)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Moves each cached reference one step toward from, then puts dragView at to. For example,
     * from 1 to 3: slots 1 and 2 take the views of 2 and 3 and are refreshed, slot 3 gets
     * dragView, and dragOrigin becomes slot 3's point.
     */
    void shiftBooks(int from, int to) {
        if (bookViews == null) {
            collectBookViews();
        }
        if (from == to) return;

        if (from < to) {
            for (int i = from; i < to; i++) {
                bookViews[i] = bookViews[i + 1];
                refreshSlot(i);
            }
        } else {
            for (int i = from; i > to; i--) {
                bookViews[i] = bookViews[i - 1];
                refreshSlot(i);
            }
        }
        bookViews[to] = dragView;
        dragIndex = to;
        dragOrigin[0] = bookPoints[dragIndex].x;
        dragOrigin[1] = bookPoints[dragIndex].y;
        dragParent = getBookViewAt(to);
        Logger.e("dragBookIndex " + dragIndex);
    }

    // When the drag started on another page, moves the dragged book into the edge slot of the current page
    private int resolveCrossPage(int slotOffset, int targetOffset) {
        // Returns 0 when no drag is active, and slotOffset when the drag is already on its own
        // page.
        int edgeSlot;
        int result;

        if (dragIndex == -1) {
            result = 0;
        } else {
            if (dragPage > getCurrentPage()) {
                // A drag coming from a later page enters at the last column, and one from an
                // earlier page enters at column 0. The model swap uses absolute positions of
                // slotsPerPage * page + slot, for example 8 slots, page 2, slot 1 gives 17.
                edgeSlot = shelfHost.getColumnCount() - 1;
            } else if (dragPage < getCurrentPage()) {
                edgeSlot = 0;
            } else {
                edgeSlot = -1;
            }

            // The model is swapped first; then the edge cell's view moves into the old dragParent
            // and the dragged book takes over the edge slot and its parent.
            if (edgeSlot != -1) {
                int fromPos = bookViews.length * dragPage + dragIndex;
                int toPos = bookViews.length * getCurrentPage() + edgeSlot;
                shelfHost.swapBooks(fromPos, toPos);

                View cellView = bookViews[edgeSlot];
                View newDragParent = (View) cellView.getParent();
                ((ViewGroup) cellView.getParent()).removeView(cellView);
                ((ViewGroup) dragParent).addView(cellView);

                dragPage = getCurrentPage();
                bookViews[edgeSlot] = dragView;
                dragIndex = edgeSlot;
                dragParent = newDragParent;
                result = dragIndex;
            } else {
                result = slotOffset;
            }
        }
        return result;
    }

    /**
     * Valid distinct slots only. from 1 to 4 slides books 2, 3 and 4 into slots 1 to 3; from 4 to
     * 1 slides books 1 to 3 into slots 2 to 4. Only the first animation gets the listener and sets
     * animating.
     */
    private void animateShift(int from, int to) {
        if (bookViews != null
                && from >= 0 && from < bookViews.length
                && to >= 0 && to < bookViews.length
                && from != to) {

            AnimationSet animSet = new AnimationSet(true);
            ShiftAnimationListener listener = new ShiftAnimationListener(this, to, from);

            if (from < to) {
                for (int i = from; i < to; i++) {
                    moveToContainer(bookViews[i + 1]);
                    Animation anim = createMoveAnimation(i + 1, i);
                    bookViews[i + 1].setAnimation(anim);
                    animSet.addAnimation(anim);
                    if (i == from) {
                        animating = true;
                        anim.setAnimationListener(listener);
                    }
                }
            } else {
                for (int i = to; i < from; i++) {
                    moveToContainer(bookViews[i]);
                    Animation anim = createMoveAnimation(i, i + 1);
                    bookViews[i].setAnimation(anim);
                    animSet.addAnimation(anim);
                    if (i == to) {
                        animating = true;
                        anim.setAnimationListener(listener);
                    }
                }
            }
            // The shifted books were also added to shelfContainer, so the dragged view is raised
            // to stay drawn over them.
            dragView.bringToFront();
            animSet.start();
        }
    }

    /**
     * Translates between two cached slot points; a hidden slot's null point or a bad index falls
     * back to a zero-length move.
     */
    private Animation createMoveAnimation(int from, int to) {
        Animation anim;
        try {
            anim = buildTranslate(
                    new int[]{bookPoints[from].x, bookPoints[from].y},
                    new int[]{bookPoints[to].x, bookPoints[to].y});
        } catch (Exception e) {
            e.printStackTrace();
            anim = buildTranslate(new int[2], new int[2]);
        }
        return anim;
    }

    /**
     * Deltas are relative, so from (40,100) to (160,100) moves 120 px right over 200 ms. fillAfter
     * is false, so the view snaps back when it ends, and any lasting change must come from
     * relayout.
     */
    private Animation buildTranslate(int[] from, int[] to) {
        Animation translate = new TranslateAnimation(0, to[0] - from[0], 0, to[1] - from[1]);
        translate.setDuration(MOVE_ANIM_MS);
        translate.setFillAfter(false);
        return translate;
    }

    /**
     * Returns (0,0) for a null view and logs any error, returning what was filled so far. y is
     * reduced by the cached status bar height. With pagerWidth 720, x 1500 becomes 780 and then
     * 60, and x -200 becomes 520.
     */
    private int[] getScreenPosition(View view) {
        int[] position = new int[2];
        try {
            if (view != null) {
                view.getLocationOnScreen(position);
                int pagerWidth = pager.getWidth();

                // Books on other pages are mapped back into the visible page width
                if (view != dragView) {
                    // The loop runs only when pagerWidth is above 0. Values are shifted by whole
                    // page widths until they fall within 0..pagerWidth.
                    while (pagerWidth > 0 && (position[0] < 0 || position[0] > pagerWidth)) {
                        if (position[0] < 0) {
                            position[0] += pagerWidth;
                        } else {
                            position[0] -= pagerWidth;
                        }
                    }
                }
                position[1] -= StatusBarHelper.getCachedHeight();
            }
        } catch (Throwable e) {
            Logger.e(e);
            Logger.e("$$  **** getViewPositon error ****");
        }
        return position;
    }

    /**
     * Both arrays are sized once from the row count times the first row's column count and then
     * only refilled, so a new grid size needs them nulled first, as reset and a merge do. Hidden
     * cells get null entries.
     */
    final void collectBookViews() {
        int itemIndex = 0;
        BookShelfTableLayout layout = shelfHost.getShelfLayout();
        if (layout == null) return;

        int rowCount = layout.getChildCount();

        for (int row = 0; row < rowCount; row++) {
            ViewGroup rowView = (ViewGroup) layout.getChildAt(row);
            int colCount = rowView.getChildCount();

            if (bookViews == null) {
                bookViews = new View[rowCount * colCount];
            }
            if (bookPoints == null) {
                bookPoints = new Point[rowCount * colCount];
            }

            for (int col = 0; col < colCount; col++) {
                ViewGroup cell = (ViewGroup) rowView.getChildAt(col);
                if (cell.getVisibility() != View.VISIBLE) {
                    bookViews[itemIndex] = null;
                    bookPoints[itemIndex] = null;
                } else {
                    bookViews[itemIndex] = cell.findViewById(R.id.shelf_book_view);
                    int[] position = getScreenPosition(bookViews[itemIndex]);
                    bookPoints[itemIndex] = new Point(position[0], position[1]);
                }
                itemIndex++;
            }
        }
    }

    /**
     * Grows the view around its centre from 1.0 to 1.2 and keeps that size after the end.
     */
    private void playScale(View target, int durationMs) {
        Animation anim = new ScaleAnimation(
                1.0F, ENLARGE_SCALE, 1.0F, ENLARGE_SCALE,
                Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        anim.setDuration(durationMs);
        anim.setFillAfter(true);
        target.startAnimation(anim);
    }

    /**
     * The target's background grows to 1.1 and stays there, the dragged view drops its enlarged
     * scale, and its cover effect is switched on; failures are only logged.
     */
    private void enlargeHoverTarget() {
        try {
            ImageView bgView = (ImageView) bookViews[targetIndex]
                    .findViewById(R.id.book_cover_bg);

            ScaleAnimation bgScale = new ScaleAnimation(
                    1.0F, 1.1F, 1.0F, 1.1F,
                    Animation.RELATIVE_TO_SELF, 0.5F,
                    Animation.RELATIVE_TO_SELF, 0.5F);
            bgScale.setDuration(SCALE_ANIM_MS);
            bgScale.setFillAfter(true);
            bgView.startAnimation(bgScale);
            dragView.clearAnimation();

            BookShelfImageView coverView =
                    (BookShelfImageView) dragView.findViewById(R.id.shelf_cover);
            coverView.setEffect(true);
            coverView.invalidate();
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Needs targetIndex set; onDragMove calls it only after isFarFromOrigin, which is false
     * without a target. The target's background returns from 1.1 to 1.0 while the dragged book
     * regrows from 0.9 to 1.2.
     */
    private void shrinkHoverTarget() {
        try {
            View hoverView = bookViews[targetIndex];
            targetIndex = -1;
            View bgView = (ImageView) hoverView.findViewById(R.id.book_cover_bg);

            Animation bgShrink = new ScaleAnimation(
                    1.1F, 1.0F, 1.1F, 1.0F,
                    Animation.RELATIVE_TO_SELF, 0.5F,
                    Animation.RELATIVE_TO_SELF, 0.5F);
            bgShrink.setDuration(SCALE_ANIM_MS);
            bgShrink.setFillAfter(false);
            bgShrink.setAnimationListener(new HoverShrinkListener(this, bgView));

            Animation dragEnlarge = new ScaleAnimation(
                    SHRINK_SCALE, ENLARGE_SCALE, SHRINK_SCALE, ENLARGE_SCALE,
                    Animation.RELATIVE_TO_SELF, 0.5F,
                    Animation.RELATIVE_TO_SELF, 0.5F);
            dragEnlarge.setDuration(SCALE_ANIM_MS);
            dragEnlarge.setFillAfter(true);
            dragView.startAnimation(dragEnlarge);
            bgView.startAnimation(bgShrink);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Views that are not visible are left untouched.
     */
    void clearCoverEffect(View itemView) {
        if (itemView.getVisibility() == View.VISIBLE) {
            BookShelfImageView coverView =
                    (BookShelfImageView) itemView.findViewById(R.id.shelf_cover);
            coverView.setEffect(false);
            coverView.invalidate();
            ImageView bgView = (ImageView) itemView.findViewById(R.id.book_cover_bg);
            bgView.clearAnimation();
            itemView.clearAnimation();
        }
    }

    /**
     * A mergeable target wins. The view goes back to its cell, directly for folder or cross-page
     * drags and through refreshSlot otherwise. The cell is hidden, the host merges, and bookViews
     * is nulled so the next access recollects. A target that cannot merge is dropped and the book
     * is returned.
     */
    final void drop() {
        synchronized (animating) {
            if (dragView != null && dragIndex != -1) {
                View parentView = (View) dragView.getParent();
                parentView.invalidate();

                boolean shouldReturn = true;
                if (targetIndex != -1) {
                    if (shelfHost.canMerge(dragIndex, targetIndex)) {
                        shouldReturn = false;
                        if (dragIndex == FOLDER_DRAG_INDEX || getCurrentPage() != dragPage) {
                            clearCoverEffect(dragView);
                            shelfContainer.removeView(dragView);
                            ((ViewGroup) dragParent).addView(dragView);
                        } else {
                            refreshSlot(dragIndex);
                        }
                        BookShelfImageView coverView =
                                (BookShelfImageView) dragView.findViewById(R.id.shelf_cover);
                        coverView.setEffect(false);
                        coverView.invalidate();
                        ((View) dragView.getParent()).setVisibility(View.INVISIBLE);
                        bookViews[targetIndex].findViewById(R.id.book_cover_bg).clearAnimation();
                        shelfHost.mergeBooks(dragIndex, targetIndex);
                        dragView = null;
                        dragIndex = -1;
                        targetIndex = -1;
                        bookViews = null;
                    } else {
                        targetIndex = -1;
                    }
                }
                if (shouldReturn) {
                    // Counts as a tap when the finger never went past 2 dp and under 150 ms have
                    // passed since the last move; a tapped book is reinserted and opened.
                    if (touchState < 2
                            && System.currentTimeMillis() - lastTouchTime < 150
                            && !isEditPanelShown()
                            && !isFolderCover(dragView)) {
                        clearCoverEffect(dragView);
                        shelfContainer.removeView(dragView);
                        ((ViewGroup) dragParent).addView(dragView);
                        shelfHost.openBook(dragView);
                        dragView = null;
                        targetIndex = -1;
                        dragIndex = -1;
                    } else if (inMoveToFolder) {
                        clearCoverEffect(dragView);
                        shelfContainer.removeView(dragView);
                        ((ViewGroup) dragParent).addView(dragView);
                        dragView = null;
                        targetIndex = -1;
                        dragIndex = -1;
                        shelfHost.endDrag();
                    } else {
                        // Otherwise the book slides from its current spot back to its origin, and
                        // ReturnAnimationListener receives the end of the slide.
                        Animation returnAnim = buildTranslate(
                                getScreenPosition(dragView), computeReturnOrigin());
                        returnAnim.setAnimationListener(new ReturnAnimationListener(this));
                        dragView.startAnimation(returnAnim);
                    }
                }
            }
            // Cleared on every path, including when no drag was active.
            targetIndex = -1;
        }
    }

    /**
     * Overwrites dragOrigin's x when the page changed: a book from a later page slides off at the
     * layout's right edge, and one from an earlier page slides out past the left edge by its own
     * width.
     */
    private int[] computeReturnOrigin() {
        if (getCurrentPage() != dragPage) {
            if (dragPage > getCurrentPage()) {
                dragOrigin[0] = shelfHost.getShelfLayout().getWidth();
            } else {
                dragOrigin[0] = -1 * dragView.getWidth();
            }
        }
        return dragOrigin;
    }

    /**
     * The view always follows the finger. After 500 ms without a reset, a slow flick at the edge
     * turns the page, a move under 80 px/s with no target hovers the nearest book, and a move
     * under 25 px/s shifts to the nearest slot. Drifting away from a target restarts the wait.
     */
    private void onDragMove(MotionEvent event) {
        synchronized (animating) {
            if (dragView == null || animating) return;

            moveDragView(event);

            if (System.currentTimeMillis() - lastMoveTime > 500L) {
                if (isFlick(event)) {
                    int direction = getPageSwitchDirection();
                    if (direction != 0) {
                        turnPage(direction == 1);
                        return;
                    }
                }
                if (isFastMove(event, 80) && targetIndex == -1) {
                    int hoverTarget = findSwapTarget();
                    if (hoverTarget != -1) {
                        targetIndex = hoverTarget;
                        enlargeHoverTarget();
                        return;
                    }
                    if (isFastMove(event, 25)) {
                        int nearestSlot = findNearestSlot();
                        if (nearestSlot != -1) {
                            int from = resolveCrossPage(dragIndex, nearestSlot);
                            animateShift(from, nearestSlot);
                            return;
                        }
                    }
                }
            }
            if (isFarFromOrigin()) {
                lastMoveTime = System.currentTimeMillis();
                shrinkHoverTarget();
                targetIndex = -1;
            }
        }
    }

    /**
     * With the finger at (200,400) and offsets 30 and 40, the view is laid out at (170,360).
     */
    private void moveDragView(MotionEvent event) {
        int newX = (int) event.getX() - touchOffsetX;
        int newY = (int) event.getY() - touchOffsetY;

        AbsoluteLayout.LayoutParams layoutParams =
                (AbsoluteLayout.LayoutParams) dragView.getLayoutParams();
        layoutParams.x = newX;
        layoutParams.y = newY;

        dragView.setLayoutParams(layoutParams);
        dragView.layout(newX, newY,
                newX + dragView.getWidth(), newY + dragView.getHeight());
        ((View) dragView.getParent()).invalidate();
    }

    /**
     * Speed is in pixels per second: 3 px in 50 ms gives 60, which is under 80 and returns true.
     * With zero elapsed ms, float division gives Infinity or NaN, so it returns false.
     */
    private boolean isFastMove(MotionEvent event, int threshold) {
        float distance = distanceF(lastTouch[0], lastTouch[1], event.getX(), event.getY());
        float speed = distance * 1000.0F / (System.currentTimeMillis() - lastTouchTime);
        return speed < threshold;
    }

    /**
     * Returns true only when speed is under 20 px/s and AppHelper.checkState also returns true.
     */
    private boolean isFlick(MotionEvent event) {
        float distance = distanceF(lastTouch[0], lastTouch[1], event.getX(), event.getY());
        float speed = distance * 1000.0F / (System.currentTimeMillis() - lastTouchTime);
        return speed < 20
                && AppHelper.checkState(FOLDER_DRAG_MARK, DRAG_HOLD_MS);
    }

    /**
     * Returns the first slot whose top-left lies within half the dragged view's width of the
     * dragged view's top-left; with width 120, that is under 60 px. The own slot is skipped only
     * while on dragPage.
     */
    private int findNearestSlot() {
        int[] position = getScreenPosition(dragView);

        for (int i = 0; i < bookViews.length; i++) {
            if (i != dragIndex || dragPage != getCurrentPage()) {
                if (bookPoints[i] != null
                        && distance(bookPoints[i].x, bookPoints[i].y, position[0], position[1])
                            < dragView.getWidth() / 2.0F) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * With a book 100 px wide, x at -60 is 60 past the edge, over 50, so the result is -1.
     */
    private int getPageSwitchDirection() {
        int direction = 0;
        int dragX = getScreenPosition(dragView)[0];

        // A page turn happens when more than half of the book is past the left edge and a previous
        // page exists, or past the right edge while the current index is below the page count.
        if (dragX < 0 && Math.abs(dragX) > (1 * dragView.getWidth()) / 2
                && getCurrentPage() > 0) {
            direction = -1;
        } else if (dragX + (1 * dragView.getWidth()) / 2
                > shelfHost.getShelfLayout().getWidth()
                && pager.getCurrentItem() < pager.getAdapter().getCount()) {
            direction = 1;
        }
        return direction;
    }

    /**
     * Moves one page with the pager's smooth scroll.
     */
    private void turnPage(boolean forward) {
        if (forward) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        } else {
            pager.setCurrentItem(pager.getCurrentItem() - 1, true);
        }
    }

    /**
     * Dragged items for which isFolderCover holds get no target. Otherwise it returns the first
     * other slot within 40% of the dragged width (40 px for width 100) that is not itself such an
     * item. A downloaded book over one whose download is incomplete gets -1.
     */
    private int findSwapTarget() {
        BookShelfImageView coverView =
                (BookShelfImageView) dragView.findViewById(R.id.shelf_cover);

        if (isFolderCover(dragView)) {
            return -1;
        }

        Object tag = coverView.getTag();
        if (tag != null && tag instanceof ShelfItemTag && ((ShelfItemTag) tag).hasName()) {
            return -1;
        }

        int[] position = getScreenPosition(dragView);
        for (int i = 0; i < bookViews.length; i++) {
            if (i != dragIndex) {
                if (bookPoints[i] != null
                        && distance(bookPoints[i].x, bookPoints[i].y, position[0], position[1])
                            < (4.0F * dragView.getWidth()) / 10.0F
                        && !isFolderCover(bookViews[i])) {
                    if (coverView.isDownloadComplete()
                            && !((BookShelfImageView) bookViews[i].findViewById(R.id.shelf_cover))
                                    .isDownloadComplete()) {
                        return -1;
                    }
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * True when the cover's tag is a ShelfItemTag whose hasName() is true; such items cannot be
     * tap-opened and are never merge targets.
     */
    private boolean isFolderCover(View bookView) {
        BookShelfImageView coverView =
                (BookShelfImageView) bookView.findViewById(R.id.shelf_cover);
        Object tag = coverView.getTag();
        return tag != null && tag instanceof ShelfItemTag
                && ((ShelfItemTag) tag).hasName();
    }

    /**
     * True only with a target whose point is more than 30% of the dragged width away; with width
     * 100, that is over 30 px.
     */
    private boolean isFarFromOrigin() {
        if (targetIndex != -1) {
            int[] position = getScreenPosition(dragView);
            float dist = distance(
                    bookPoints[targetIndex].x, bookPoints[targetIndex].y,
                    position[0], position[1]);
            if (dist > (3.0F * dragView.getWidth()) / 10.0F) {
                return true;
            }
        }
        return false;
    }

    private float distance(int x1, int y1, int x2, int y2) {
        return (float) Math.sqrt(
                Math.abs(x1 - x2) * Math.abs(x1 - x2)
                        + Math.abs(y1 - y2) * Math.abs(y1 - y2));
    }

    private float distanceF(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(
                Math.abs(x1 - x2) * Math.abs(x1 - x2)
                        + Math.abs(y1 - y2) * Math.abs(y1 - y2));
    }

    /**
     * Empties the container and caches so the next access recollects, and re-enables touches.
     */
    public void reset() {
        if (shelfContainer != null) {
            shelfContainer.removeAllViews();
        }
        bookViews = null;
        bookPoints = null;
        dragView = null;
        dragIndex = -1;
        targetIndex = -1;
        touchEnabled = true;
        animating = false;
        touchState = 0;
    }

    /**
     * State 0 re-enables touch, refills the caches and pulls an ongoing drag onto the new page
     * through resolveCrossPage; state 1 blocks touches, and other values change nothing.
     */
    public void onPageStateChanged(int state) {
        try {
            if (state == 0) {
                touchEnabled = true;
                Logger.e("onPageChanged");
                collectBookViews();
                resolveCrossPage(0, 0);
            } else if (state == 1) {
                touchEnabled = false;
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public void setContainer(ViewGroup container) {
        shelfContainer = container;
    }

    /**
     * Once the finger passes above the edit panel's top edge, the panel's book is inserted into
     * the shelf unless that name already exists under its parent path. The new shelf view then
     * replaces the panel's view as the dragged view at the same spot.
     */
    private void handleEditPanelDrag(MotionEvent event) {
        synchronized (inMoveToFolder) {
            moveDragView(event);
            if (inMoveToFolder.booleanValue() || !isEditPanelShown()) return;

            int[] editPanelPos = getScreenPosition(
                    shelfHost.getShelfRoot().findViewById(R.id.edit_panel));
            // Nothing happens while the finger is at or below the panel's top edge.
            if (event.getY() >= editPanelPos[1]) return;

            View coverView = dragView.findViewById(R.id.shelf_cover);
            BookshelfManager.BookshelfItem bookItem = ((ShelfItemTag) coverView.getTag()).getItem();

            if (BookDatabase.getShelfDatabase().existsByNameAndClass(bookItem.getParentPath(), bookItem.name)) {
                if (!sameNameToastShown) {
                    Toast.makeText(ApplicationInit.appContext,
                            R.string.move_out_file_failed_for_same_name, Toast.LENGTH_SHORT).show();
                    sameNameToastShown = true;
                }
            } else {
                inMoveToFolder = true;
                if (dragView != null) {
                    // The returned slot is used as the new dragIndex and to find the inserted
                    // book's view after the recollection.
                    int newIndex = shelfHost.insertBook(bookItem);
                    ((View) shelfHost.getShelfRoot().getParent()).clearAnimation();
                    if (dragView != null) {
                        collectBookViews();
                        dragIndex = newIndex;
                        if (bookViews == null) {
                            collectBookViews();
                        }
                        dragParent = (View) bookViews[newIndex].getParent();
                        dragOrigin = getScreenPosition(bookViews[newIndex]);
                        // The new view stays hidden while it is moved and instantly scaled (1 ms)
                        // to match the lifted look, then is shown once it replaces the panel's
                        // view.
                        bookViews[newIndex].setVisibility(View.INVISIBLE);
                        moveToPosition(bookViews[newIndex], getScreenPosition(dragView));
                        playScale(bookViews[newIndex], 1);
                        if (dragView.getParent() != null) {
                            ((ViewGroup) dragView.getParent()).removeView(dragView);
                        }
                        dragView = bookViews[newIndex];
                        dragView.setVisibility(View.VISIBLE);
                    }
                    shelfHost.refreshShelf();
                    inMoveToFolder = false;
                }
            }
        }
    }

    /** The shelf's sort types, in the order of the sort dialog's choices (FileBrowserHelper's SORT_). */
    public int[] getSortOptions() {
        return new int[] {FileBrowserHelper.SORT_NONE, FileBrowserHelper.SORT_BY_NAME, FileBrowserHelper.SORT_BY_LIB_TIME};
    }

    /**
     * Collects the page on first access.
     */
    public View[] getBookViews() {
        if (bookViews == null) {
            collectBookViews();
        }
        return bookViews;
    }

    /**
     * Scans the visible folder list rows. A hit needs x within the cover width widened by 2 dp on
     * each side, and y below the cell top but under its top plus the cover height plus 4 dp. A hit
     * fills the drag fields with FOLDER_DRAG_INDEX.
     */
    final boolean hitTestFolderList(MotionEvent event) {
        inMoveToFolder = false;
        ListView folderList =
                (ListView) shelfHost.getShelfRoot().findViewById(R.id.folder_file_list);
        int itemCount = folderList.getChildCount();

        for (int i = 0; i < itemCount; i++) {
            ViewGroup listItem = (ViewGroup) folderList.getChildAt(i);
            if (listItem != null) {
                int cellCount = listItem.getChildCount();
                for (int j = 0; j < cellCount; j++) {
                    View itemView = listItem.getChildAt(j);
                    View bookView = itemView.findViewById(R.id.shelf_book_view);
                    View coverView = itemView.findViewById(R.id.shelf_cover);
                    if (bookView.getVisibility() == View.VISIBLE) {
                        int[] position = getScreenPosition(itemView);
                        if (event.getX() > (position[0] - AppHelper.dipToPxInt(2.0F)) &&
                                event.getX() < (position[0] + coverView.getWidth()
                                        + AppHelper.dipToPxInt(2.0F)) &&
                                event.getY() > position[1]) {
                            if (event.getY() - AppHelper.dipToPxInt(2.0F)
                                    < (position[1] + coverView.getHeight()
                                            + AppHelper.dipToPxInt(2.0F))) {
                                dragIndex = FOLDER_DRAG_INDEX;
                                dragView = bookView;
                                dragParent = itemView;
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Visibility of the host's shelf root decides folder mode for presses, drags and taps.
     */
    final boolean isEditPanelShown() {
        return shelfHost.getShelfRoot().getVisibility() == View.VISIBLE;
    }

    public void setHost(ShelfHost host) {
        shelfHost = host;
    }

    class SlotPosition {
        public int column;
        public int row;
    }
}
