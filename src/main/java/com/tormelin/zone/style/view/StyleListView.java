package com.tormelin.zone.style.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.tormelin.zone.style.view.form.StyleWinAdFormView;

/**
 * 处理 win 广告按下效果的 ListView
 */
public class StyleListView extends ListView {

    private Rect touchRect; // 缓冲计算的矩形
    private View motionView;// 当前所在位置的View
    private StyleWinAdFormView activeAdForm;// 当前被按下效果激活的 win 广告
    private boolean intercept = false;
    
    
    public StyleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTouchRect();
    }
    
    public StyleListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }
    
    public StyleListView(Context context) {
        this(context, null);
    }
    
    private void initTouchRect() {
        touchRect = new Rect();
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	// While intercept is set, the list neither steals touches from its children nor handles
    	// them itself, so it does not scroll.
    	if (intercept) {
    		return false;
    	}
        return super.onInterceptTouchEvent(ev);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	if (intercept) {
    		return false;
    	}
        return super.onTouchEvent(ev);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE: {
            // Runs before super dispatches the event, on both DOWN and MOVE, so the pressed ad
            // found here stops its auto scroll on each event; UP or CANCEL starts it again.
            FormView formView = findPressedFormView((int) ev.getX(), (int) ev.getY(), touchRect);
            if (formView != null && formView instanceof StyleWinAdFormView) {
                activeAdForm = (StyleWinAdFormView)formView;
                activeAdForm.stopAutoScroll();
            }
        }  
                break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // The active ad is released and cleared on UP or CANCEL so that a stopped carousel does
            // not stay after the gesture ends.
            if (activeAdForm != null) {
                activeAdForm.startAutoScroll();
                activeAdForm = null;
            }
            break;
        }
        // The ad press handling adds to normal dispatch and never consumes the event.
        return super.dispatchTouchEvent(ev);
    }
    
    /**
     * 查找当前按下的 {@link FormView}
     */
    private FormView findPressedFormView(int x, int y, Rect touchRect) {
        FormView activeForm = null; // 为 null 表示没有被按下的 FormView
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Later visible children that also contain the point overwrite an earlier match,
            // because the inner break only leaves the form loop.
            if (child != null && child instanceof StyleView && child.getVisibility() == View.VISIBLE) {
                child.getHitRect(touchRect);
                if (touchRect.contains(x, y)) {
                    StyleView styleView = (StyleView)child;
                    int formCount = styleView.getFormCount();
                    for (int j = 0 ; j < formCount; j++) {
                        FormView form = styleView.getForm(j);
                        if (form != null && form.getVisibility() == View.VISIBLE && form.isPressed()) {
                            activeForm = form;
                            break;
                        }
                    }
                }
            }
        }
        return activeForm;
    }

	/**
	 * 获取当前所在位置的View
	 */
	public View getMotionView() {
		// Only stored here; this class never sets or reads it.
		return motionView;
	}
	
	/**
	 * 设置当前所在位置的View
	 */
	public void setMotionView(View view) {
		this.motionView = view;
	}
	
	public void setIntercept(boolean intercept) {
		this.intercept = intercept;
	}

}
