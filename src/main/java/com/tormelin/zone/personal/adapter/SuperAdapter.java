/*
 * Base for these list adapters: holds the list's scroll state and the DrawableLoader, both set
 * from outside, which subclasses read when binding cover images.
 */
package com.tormelin.zone.personal.adapter;

import android.widget.BaseAdapter;

import com.tormelin.common.data.DrawableLoader;

public abstract class SuperAdapter extends BaseAdapter {
	
    protected int scrollState;
    protected DrawableLoader mDrawablePullover;
	
	public void setScrollState(int scrollState) {
		this.scrollState=scrollState;
	}

    public void setDrawablePullover(DrawableLoader mDrawablePullover) {
		this.mDrawablePullover = mDrawablePullover;
	}
}
