package com.tormelin.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import com.tormelin.bookread.text.textpanel.TextPage;

/**
 * Draws the turn of a page while the finger drags it or the view's scroller moves it: the page
 * being left slides off over the one coming in. Direction 1 turns back to the previous page and
 * 2 on to the next one; 65 and 66 return a turn back to 1 or 2 that was let go too early.
 */
public class PageRenderer {

    public static final int DIRECTION_PREVIOUS = 1;
    public static final int DIRECTION_NEXT = 2;
    public static final int RETURN_PREVIOUS = 65;
    public static final int RETURN_NEXT = 66;

    /**
     * The time in ms for a turn that has a whole page width still to go.
     */
    private static final int TURN_DURATION = 400;

    private int width;
    private int height;
    private Paint paint = new Paint();
    private final PointF start = new PointF();
    private final PointF touch = new PointF();
    private final PointF end = new PointF();
    private int direction;
    private int finalDirection;
    private boolean animating;
    private int trigger;

    public PageRenderer(int width, int height) {
        resize(width, height);
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void destroy() {
        animating = false;
    }

    /** the distance a finger moves before a drag turns the page */
    public int getTouchSlop() {
        // At least 8 px; a page 1080 px wide gives 27.
        return Math.max(8, width / 40);
    }

    public void setAnimTrigger(int trigger) {
        this.trigger = trigger;
    }

    /** the turn a touch at x starts: the left half goes back, the right half on */
    public int getDirection(float x, float y, int action) {
        // Integer half: a page 1081 px wide splits at 540. y and action do not count.
        direction = x < width / 2 ? DIRECTION_PREVIOUS : DIRECTION_NEXT;
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
        // Sets the outcome too, so getTurnResult reports the turn without a touchUp.
        finalDirection = direction;
    }

    public void touchDown(float x, float y) {
        start.set(x, y);
        touch.set(x, y);
        // A new touch has no outcome until touchUp.
        finalDirection = 0;
    }

    public void touchDown(float x, float y, boolean flip) {
        touchDown(x, y);
    }

    public void dragTo(float x, float y) {
        touch.set(x, y);
    }

    public void dragTo(float x, float y, boolean flip) {
        dragTo(x, y);
    }

    /**
     * Where the finger is let go decides the turn: a drag back against the turn's way returns
     * it; a tap or a drag along it completes it.
     */
    public void touchUp(float x, float y) {
        touch.set(x, y);
        // Positive when the finger went right.
        float moved = x - start.x;
        // Any other direction leaves finalDirection as it was.
        if (direction == DIRECTION_NEXT) {
            // With a slop of 27, a next turn dragged 30 px to the right is returned; one dragged
            // 20 px is completed.
            finalDirection = moved > getTouchSlop() ? RETURN_NEXT : DIRECTION_NEXT;
        } else if (direction == DIRECTION_PREVIOUS) {
            // A mirror of the next case: a drag left past the slop returns the back turn.
            finalDirection = moved < -getTouchSlop() ? RETURN_PREVIOUS : DIRECTION_PREVIOUS;
        }
        end.set(x, y);
    }

    public void touchUp(float x, float y, boolean flip) {
        touchUp(x, y);
    }

    public int getFinalDirection() {
        return finalDirection;
    }

    /** the turn that was completed, 0 when it was returned */
    public int getTurnResult() {
        // A returned turn and no outcome both give 0.
        return finalDirection == DIRECTION_PREVIOUS || finalDirection == DIRECTION_NEXT ? finalDirection : 0;
    }

    public PointF getTouchPoint() {
        // A copy, so the caller cannot move the touch point.
        return new PointF(touch.x, touch.y);
    }

    /** moves the turn as the view's scroller goes */
    public void scrollTo(float x, float y, boolean flip) {
        touch.set(x, y);
    }

    public void moveTo(float x, float y) {
        touch.set(x, y);
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    /** the time left for the turn, less as the page has already gone further */
    public int getFlipDuration(int direction) {
        float left = Math.abs(getFlipDistance(direction).x);
        // Scaled by the share of the width still to go, at most 400, plus 1 so it is never 0. E.g.
        // 540 px left on a page 1080 px wide gives 201.
        return (int) (TURN_DURATION * Math.min(1.0f, left / Math.max(1, width))) + 1;
    }

    /** from the touch point to where the page is fully turned */
    public Point getFlipDistance(int direction) {
        // A next turn ends one full width left of the start, a back turn one full width right.
        float target = direction == DIRECTION_NEXT ? start.x - width : start.x + width;
        // Truncated to whole pixels.
        return new Point((int) (target - touch.x), (int) (start.y - touch.y));
    }

    public Point getSlideDistance(int direction) {
        Point p = getFlipDistance(direction);
        // Keeps the x part only, since a slide never moves up or down.
        return new Point(p.x, 0);
    }

    /** from the touch point back to where the turn began */
    public Point getSideDistance(int direction) {
        return new Point((int) (start.x - touch.x), (int) (start.y - touch.y));
    }

    /** where a turn started without a finger (a tap or a key) begins: the page's edge */
    public PointF getFlipStartPoint(int direction) {
        // One pixel in from the edge, at half the height; e.g. on a 1080 x 1920 page a next turn
        // starts at (1079, 960).
        return new PointF(direction == DIRECTION_NEXT ? width - 1 : 1, height / 2);
    }

    public void setFlipStart(float x, float y, boolean flip) {
        start.set(x, y);
    }

    public void setFlipTouch(float x, float y, boolean flip) {
        touch.set(x, y);
    }

    public void setFlipEnd(float x, float y, boolean flip) {
        end.set(x, y);
    }

    public void setSlideStart(float x, float y) {
        start.set(x, y);
    }

    public void setSlideTouch(float x, float y) {
        touch.set(x, y);
    }

    public void setSlideEnd(float x, float y) {
        end.set(x, y);
    }

    /** the page left slides sideways over the page coming in */
    public void drawHorizontal(Canvas canvas, TextPage from, TextPage to, int direction) {
        // Clamped to one page width, so a long drag never leaves a gap.
        float offset = Math.max(-width, Math.min(width, touch.x - start.x));
        if (direction == DIRECTION_PREVIOUS || direction == RETURN_PREVIOUS) {
            // The second page drawn lies on top. Going back, the previous page slides in from the
            // left over the old one; e.g. with an offset of 300 on a page 1080 px wide it is drawn
            // at -780, and min keeps it from passing 0.
            draw(canvas, from, 0, 0);
            draw(canvas, to, Math.min(0, -width + offset), 0);
        } else {
            // Going on, the coming page lies beneath while the old one slides off to the left. A
            // drag to the right holds it at 0.
            draw(canvas, to, 0, 0);
            draw(canvas, from, Math.min(0, offset), 0);
        }
    }

    /** the same as drawHorizontal, up and down */
    public void drawVertical(Canvas canvas, TextPage from, TextPage to, int direction) {
        // Clamped to one page height, as drawHorizontal does with the width.
        float offset = Math.max(-height, Math.min(height, touch.y - start.y));
        if (direction == DIRECTION_PREVIOUS || direction == RETURN_PREVIOUS) {
            draw(canvas, from, 0, 0);
            draw(canvas, to, 0, Math.min(0, -height + offset));
        } else {
            draw(canvas, to, 0, 0);
            draw(canvas, from, 0, Math.min(0, offset));
        }
    }

    private void draw(Canvas canvas, TextPage page, float x, float y) {
        Bitmap bitmap = page == null ? null : page.getBitmap();
        // A missing or recycled bitmap is skipped, since drawing a recycled one throws.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, x, y, paint);
        }
    }
}
