package com.tormelin.common.widget.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The main window's sliding pane: sliding can be switched off, and a touch resolver from
 * SlidingPaneHelper keeps drags that start on a horizontally scrolling child for that child.
 */
public class StyleSlidingPaneLayout extends SlidingPaneLayout {

	private boolean slidingEnable = true;

	private SlidingPaneHelper.TouchTargetResolver touchTargetResolver;

	public StyleSlidingPaneLayout(Context context) {
		super(context);
	}

	public StyleSlidingPaneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StyleSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSlidingEnable(boolean enable) {
		slidingEnable = enable;
	}

	public void setSlidingUseCompatType(int type) {
		touchTargetResolver = SlidingPaneHelper.createResolver(type);
	}

	@Override
	protected boolean canSlide(MotionEvent ev) {
		if (!slidingEnable) {
			return false;
		}
		return isOpen() || touchTargetResolver == null || touchTargetResolver.findTouchTarget(this, ev) == null;
	}
}
