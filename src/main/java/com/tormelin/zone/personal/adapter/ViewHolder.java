/*
 * Per-row image state handed to the DrawableLoader: the target ImageView, row position and list,
 * image URL and whether a real image is shown, plus optional type, shape and listener. The
 * constructors fill different subsets and leave the rest at their defaults.
 */
package com.tormelin.zone.personal.adapter;

import android.widget.AbsListView;
import android.widget.ImageView;

import com.tormelin.common.ScreenSize;
import com.tormelin.common.data.DrawableLoader;

public class ViewHolder {
	
	public static final int TYPE_AVATAR = 1001;
	
	public ImageView imageView;
	public int position;
	public String imageUrl;
	public boolean isDrawableShowed;
	public AbsListView absListView;
	public ScreenSize imageShape;
	public int imageType;
	public DrawableLoader.PullListener pullDrawableListener;

	public ViewHolder(AbsListView absListView, int position,
			ImageView imageView, boolean isDrawableShowed, String imageUrl) {
		this.absListView = absListView;
		this.position = position;
		this.imageView = imageView;
		this.isDrawableShowed = isDrawableShowed;
		this.imageUrl = imageUrl;
	}

	public ViewHolder(AbsListView absListView, int position,
			ImageView imageView, boolean isDrawableShowed, String imageUrl,
			int imageType, ScreenSize screenSize) {
		this.absListView = absListView;
		this.position = position;
		this.imageView = imageView;
		this.isDrawableShowed = isDrawableShowed;
		this.imageUrl = imageUrl;
		this.imageType = imageType;
		this.imageShape = screenSize;
	}

	/**
	 * Leaves every field at its default; the adapters here fill the fields in getView.
	 */
	public ViewHolder() {
		super();
	}

	public ViewHolder(ImageView imageView, boolean isDrawableShowed,
			String imageUrl) {
		super();
		this.imageView = imageView;
		this.isDrawableShowed = isDrawableShowed;
		this.imageUrl = imageUrl;
	}

}
