/*
 * Lets a caller inspect a MotionEvent and answer with a boolean.
 */
package com.tormelin.common.view;

import android.view.MotionEvent;

public interface OnTouchInterceptListener {

    public boolean onTouchIntercept(MotionEvent ev);
}
