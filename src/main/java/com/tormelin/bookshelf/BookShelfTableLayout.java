/*
 * Grid of shelf items laid out as table rows, each row a ViewGroup of item views, that turns touch
 * coordinates into item indices for drag reordering. A drag runs in four steps: showDragView lifts
 * a floating copy, moveDragView makes it follow the finger, updateDragTarget picks the slot and
 * notifies the create-folder or switch-data listener, and resetDrag hides the copy and clears the
 * target. colCount and rowCount must be set before any lookup, because the index math divides by
 * colCount. Each lookup reads the item size from the first row and its first child, overwriting
 * values given through setItemWidth and setItemHeight.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import changdu.android.support.v4.view.ViewPager;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

public class BookShelfTableLayout extends TableLayout {

    /**
     * Listener for drag actions.
     */

    public interface ItemDragListener {
        void onDragStart(int position);

        boolean isDragEnabled();
    }

    public interface SwitchDataListener {
        void onSwitchData(int from, int to);
    }

    public interface CreateFolderListener {
        void onCreateFolder(int from, int to);
    }

    private static final int INVALID_POSITION=-1;

    private static final float DRAG_SCALE=0.8f;
    private static final float NORMAL_SCALE=1.0f;

    public interface RefreshListener {
        public void onRefresh();
    }

    private ImageView dragView;

    private int rowCount;

    private int colCount;

    /**
     * Default sizes in pixels, replaced by measured sizes on every getRowAt and getColAt call.
     * createMoveAnimation uses whatever values are current.
     */
    private int itemWidth=160;

    private int itemHeight=145;

    private int itemCount=0;

    private int dragFromPosition;

    /**
     * Last chosen drop slot. It is kept across updateDragTarget calls when the point maps to -1,
     * and resetDrag sets it to INVALID_POSITION.
     */
    private int dragTargetPosition;

    private Paint paint;

    private SwitchDataListener switchDataListener;

    private CreateFolderListener createFolderListener;

    private boolean dragging=false;

    private View placeholderView;

    private boolean libRoot;

    private Rect rect=new Rect();

    private int dragTop;

    private int dragLeft;

    /**
     * Finger position from the previous move event; null until the first move of a drag.
     */
    private Point touchOffset;

    public BookShelfTableLayout(Context context) {
        super(context);
        initPaint();
    }

    public BookShelfTableLayout(Context context,
                                AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaint();
    }

    private void initPaint() {
        super.setWillNotDraw(false);// 让draw方法执行
        paint=new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(this.getResources()
                .getColor(R.color.common_gray));
        paint.setTextSize(AppHelper.toPixels(TypedValue.COMPLEX_UNIT_SP,
                18));
    }

    /**
     * Row-major index. A touch in the side padding gives column -1: row 2 with 4 columns then
     * yields 7, the last slot of the row above, and only row 0 yields -1.
     */
    private int getItemIndex(int x, int y) {
        int row=getRowAt(x, y);
        int col=getColAt(x, y);
        return row*colCount+col;
    }

    /**
     * Uses the first row's height as the row height. With no rows or a zero height it answers row
     * 0, and any y past the last row clamps to rowCount - 1. Example: height 100 and y 250 give
     * row 2.
     */
    private int getRowAt(int x, int y) {
        itemHeight=0;
        if (this.getChildAt(0)!=null)
            itemHeight=this.getChildAt(0)
                    .getHeight();
        if (itemHeight==0) {
            return 0;
        }
        if (y/itemHeight>=rowCount)
            return rowCount-1;
        return y/itemHeight;
    }

    /**
     * Column width comes from the first item of the first row. A zero width answers column 0, and
     * an x inside the left or right padding answers -1. Otherwise columns count from the left
     * padding: padding 10 and width 80 put x 170 in column 2.
     */
    private int getColAt(int x, int y) {
        itemWidth=0;
        if (this.getChildAt(0)!=null&&((ViewGroup) this.getChildAt(0))
                .getChildAt(0)!=null)
            itemWidth=((ViewGroup) this.getChildAt(0)).getChildAt(0)
                    .getWidth();
        if (itemWidth==0) {
            return 0;
        }
        if (x<=this.getPaddingLeft()||x>=this.getWidth()-this.getPaddingRight()) {
            return -1;
        }
        return (x-this.getPaddingLeft())/itemWidth;
    }

    private int getStartIndex() {
        return 0;
    }

    public int getItemCount() {
        return itemCount;
    }

    /**
     * Requires a dragView set through setDrawView, inside a parent that uses AbsoluteLayout
     * params, since its layout params are cast to that type. The parent is made visible, and the
     * view is placed at x and at y minus the cached status bar height. It then grows to 1.2 times
     * its size over 50 ms and stays there through fill-after.
     */
    public void showDragView(Bitmap bitmap, int x, int y) {
        if (dragView!=null) {
            dragLeft=x;
            dragTop=y;
            View root=(View)dragView.getParent();
            root.setVisibility(View.VISIBLE);
            int posLeft=dragLeft;
            int posTop=dragTop-StatusBarHelper.getCachedHeight();
            Logger.e("posLeft " +
                    posLeft);
            Logger.e("posTop " +
                    posTop);
            dragView.setImageBitmap(bitmap);
            AbsoluteLayout.LayoutParams layoutParams=(AbsoluteLayout.LayoutParams) dragView
                    .getLayoutParams();
            layoutParams.x=posLeft;
            layoutParams.y=posTop;
            dragView.setLayoutParams(layoutParams);
            dragView.setVisibility(View.VISIBLE);
            dragView.invalidate();
            Logger.e("posLeft : " +
                    dragView.getLeft());
            Logger.e("posTop  :" +
                    dragView.getTop());


            int[] xy=new int[2];
            dragView.getLocationOnScreen(xy);
            Logger.e("posLeft111 : " +
                    xy[0]);
            Logger.e("posTop111  :" +
                    xy[1]);

            ScaleAnimation scaleAnimation=new ScaleAnimation(NORMAL_SCALE,NORMAL_SCALE+0.2f,NORMAL_SCALE,NORMAL_SCALE+0.2f);
            scaleAnimation.setDuration(50);
            dragView.setAnimation(scaleAnimation);
            scaleAnimation.setFillAfter(true);
            dragView.startAnimation(scaleAnimation);
        }
    }

    public void moveDragView(MotionEvent ev) {
        if (dragView!=null) {
            // Moves by the delta since the last event, then stores this event as the new
            // reference; the first move only records the reference point.
            if (touchOffset==null) {
                touchOffset=new Point((int) ev.getX(), (int) ev.getY());
                return;
            }
            // Example: left 100, previous x 50 and current x 70 move the view's left edge to 120.
            // The view is placed with layout() directly, not through its layout params.
            int posLeft=dragView.getLeft()+(int) ev.getX()-touchOffset.x;
            int posTop=dragView.getTop()+(int) ev.getY()-touchOffset.y;
            touchOffset.set((int) ev.getX(), (int) ev.getY());
            Logger.e("posLeft " +
                    posLeft);
            Logger.e("posTop " +
                    posTop);
            dragView.layout(posLeft, posTop, posLeft+dragView.getWidth(), posTop+dragView.getHeight());
        }
    }

    public Animation createMoveAnimation(int from, int to) {

        // Horizontal shift uses the index difference modulo columns, vertical uses the difference
        // divided by colCount; colCount must be non-zero.
        TranslateAnimation animation=new TranslateAnimation(0, ((to-from)%colCount)
                *itemWidth, 0, ((to-from)/colCount)*itemHeight);

        // Example with 4 columns: from 1 to 6 shifts one item width right and one item height
        // down. From 6 to 1 gives -1 and -1, because Java division and remainder truncate toward
        // zero.
        animation.setDuration(200);
        animation.setFillAfter(true);


        return animation;

    }

    public boolean isOverFolder(int position, int x, int y) {
        boolean result=false;
        if (getItemCount()>position) {
            Rect rect=new Rect();
            int start=getStartIndex();
            position=position-start;
            int row=position/colCount;
            int col=position%colCount;

            LinearLayout linearLayout=(LinearLayout) this.getChildAt(row);
            View itemView=null;
            if (linearLayout!=null) {
                itemView=(View) linearLayout.getChildAt(col);
            }
        }

        return result;
    }

    /**
     * Needs at least one row child, since it reads the bounds of the first and last rows. Points
     * above the first row pick slot 0. Points below the last row, or within its band but right of
     * its right edge, pick the last item, overriding the grid index. A listener call fires only
     * when the target differs from dragFromPosition and lies between 0 and itemCount - 1.
     */
    public void updateDragTarget(int x, int y) {
        int position=getItemIndex(x, y);
        if (position!=-1) {
            dragTargetPosition=position;
        }
        if (y<this.getChildAt(0)
                .getTop()) {
            dragTargetPosition=0;
        }
        else if (y>this.getChildAt(getChildCount()-1)
                .getBottom()) {
            dragTargetPosition=getItemCount()-1;
        }
        else if (y>this.getChildAt(getChildCount()-1)
                .getTop()) {
            if (x>this.getChildAt(getChildCount()-1)
                    .getRight()) {
                dragTargetPosition=getItemCount()-1;
            }
        }

        if (placeholderView!=null)
            placeholderView.setVisibility(View.VISIBLE);

        if (dragTargetPosition!=dragFromPosition&&dragTargetPosition>-1&&dragTargetPosition<getItemCount()) {
            if (isOverFolder(dragTargetPosition, x, y)) {
                if (createFolderListener!=null) {
                    createFolderListener.onCreateFolder(dragFromPosition, dragTargetPosition);
                }
            }
            else {
                if (switchDataListener!=null) {
                    switchDataListener.onSwitchData(dragFromPosition, dragTargetPosition);
                }
            }

        }
    }

    /**
     * Hides the floating copy, removes its parent from layout with GONE and shows the placeholder
     * again. It also clears the target so no stale slot carries into the next drag.
     */
    public void resetDrag() {
        if (dragView!=null) {
            dragView.setVisibility(View.INVISIBLE);
            dragView.invalidate();
            ((View) dragView.getParent()).setVisibility(View.GONE);
        }
        if (placeholderView!=null) {
            placeholderView.setVisibility(View.VISIBLE);
        }
        // Cleared here, so the next moveDragView records a new reference point.
        touchOffset=null;
        dragTargetPosition=INVALID_POSITION;
    }

    public void setSwitchDataListener(SwitchDataListener switchDataListener) {
        this.switchDataListener=switchDataListener;
    }

    public void setCreateFolderListener(CreateFolderListener createFolderListener) {
        this.createFolderListener=createFolderListener;
    }

    public void setRowCount(int rowCount) {
        this.rowCount=rowCount;
    }

    public void setColCount(int colCount) {
        this.colCount=colCount;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight=itemHeight;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth=itemWidth;
    }

    public void setItemCount(int itemCount) {
        this.itemCount=itemCount;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public interface PositionListener {
        void onPositionChanged(int position);
    }

    public interface PositionArrayProvider {
        Integer[] getPositions();
    }

    public interface PositionFilter {
        boolean accept(int position);
    }


    /**
     * BookShelfScrollView uses this on release: it checks isTopShown and calls showTop when the
     * top is not yet shown.
     */
    public interface ShowTopListener extends ViewPager.ShowTopListener {
        boolean showTop();

        boolean showTop(int scrollPercentage);

        boolean isTopShown();

        boolean isTopShown(int scrollPercentage);
    }

    public interface EmptyAreaListener {
        void onEmptyAreaClick();
    }

    public void setDrawView(ImageView dragView) {
        this.dragView=dragView;
    }

    public void setLibRoot(boolean libRoot) {
        this.libRoot=libRoot;
    }


}
