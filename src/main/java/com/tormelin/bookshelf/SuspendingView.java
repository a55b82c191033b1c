/*
 * Floating view, kept in a WindowManager window, that the user drags by hand. Each move sets the
 * window's layout x and y so the grabbed point stays under the finger. On release, the final
 * position is saved under sign_suspending_view_x and sign_suspending_view_y in the setting
 * preferences, and a release within 5 pixels of the press on both axes counts as a click. The
 * WindowManager and its layout params are passed in and updated in place.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.tormelin.ApplicationInit;

public class SuspendingView extends LinearLayout {
	

	private float touchOffsetX;
	private float touchOffsetY;
	private float rawX;
	private float rawY;
	private float downRawX;
	private float downRawY;
	private WindowManager windowManager;
	private OnClickListener clickListener;
	private WindowManager.LayoutParams layoutParams;

	public SuspendingView(Context context, WindowManager windowManager, WindowManager.LayoutParams layoutParams) {
		super(context);
		this.windowManager = windowManager;
		this.layoutParams = layoutParams;
		
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		    // The top of the visible display frame is taken as the status bar height and
		    // subtracted from raw y before any use.
		    Rect frame = new Rect();  
	        getWindowVisibleDisplayFrame(frame);  
	        int statusBarHeight = frame.top;  
		
		rawX = event.getRawX();
		rawY = event.getRawY()-statusBarHeight;
		
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			touchOffsetX = event.getX();
			touchOffsetY =event.getY();
			
			downRawX = rawX;
			downRawY = rawY;
			
			break;
		case MotionEvent.ACTION_MOVE:
			updateLayoutPosition();
			break;
		case MotionEvent.ACTION_UP:
			updateLayoutPosition();
			touchOffsetX = touchOffsetY = 0;

			SharedPreferences mreferences = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
			mreferences.edit().putInt("sign_suspending_view_x", layoutParams.x).commit();
			mreferences.edit().putInt("sign_suspending_view_y", layoutParams.y).commit();
			
			if (Math.abs(rawX-downRawX)<5&&Math.abs(rawY-downRawY)<5) {
				if(clickListener != null) {
					clickListener.onClick(this);
				}	
			}
			
			break;
		}

		return false;
	}
	
	/**
	 * Stores the listener without calling super, so clicks reach it only through the 5-pixel test
	 * in onTouchEvent.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener listener){
		clickListener = listener;
	}

	/**
	 * Example: a view grabbed at 20, 30, with the finger at raw 200, 400 and a 60-pixel status
	 * bar, gives x 180 and y 310.
	 */
	private void updateLayoutPosition() {
		layoutParams.x = (int) (rawX - touchOffsetX);
		layoutParams.y = (int) (rawY - touchOffsetY);
		windowManager.updateViewLayout(this, layoutParams);
	}

}
