/*
 * Describes one image load: the target ImageView, a placeholder Drawable and, depending on the
 * constructor, a container view, a string key, an integer level or a BookshelfItem. Fields a
 * constructor does not take keep their defaults (level 0, key, item and container null), and
 * requests start enabled. CoverImageHandler reads getImage and getItem to check that the view
 * still shows the same item before applying a cover.
 */
package com.tormelin.bookshelf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.tormelin.bookshelf.BookshelfManager.BookshelfItem;

public class ImageLoadRequest {

	private ImageView image;
	private View container;
	private Drawable placeholder;
	private int level = 0;
	private String key = null;
	private BookshelfItem item = null;
	private boolean enabled = true;

	public ImageLoadRequest(View container, ImageView image, Drawable placeholder, String key) {
		this.container = container;
		this.image = image;
		this.placeholder = placeholder;
		this.key = key;
	}

	public ImageLoadRequest(ImageView image, Drawable placeholder) {
		this.image = image;
		this.placeholder = placeholder;
	}

	public ImageLoadRequest(ImageView image, Drawable placeholder, String key) {
		this.image = image;
		this.placeholder = placeholder;
		this.key = key;
	}

	public ImageLoadRequest(ImageView image, Drawable placeholder, int level) {
		this.image = image;
		this.placeholder = placeholder;
		this.level = level;
	}

	public ImageLoadRequest(ImageView image, Drawable placeholder, BookshelfItem item) {
		this.image = image;
		this.placeholder = placeholder;
		this.item = item;
	}

	public ImageView getImage() {
		return image;
	}

	public Drawable getPlaceholder() {
		return placeholder;
	}

	public int getLevel() {
		return level;
	}

	public String getKey() {
		return key;
	}

	public View getContainer() {
		return container;
	}

	public void setContainer(View container) {
		this.container = container;
	}

	public BookshelfItem getItem() {
		return item;
	}

	/**
	 * setItem lets a request made with a key or level gain an item later.
	 */
	public void setItem(BookshelfItem item) {
		this.item = item;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
