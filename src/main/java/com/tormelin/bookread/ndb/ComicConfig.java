/*
 * Shared constants and mutable static state for the comic reader: thumbnail, icon, grid, preview
 * and touch sizes, intent action and extra keys, storage path fragments and animation timing. The
 * non-final static fields (speedFactor, screenWidth, screenHeight, displayMode, pageRect,
 * pageSizes, cropRect) are read and written directly by other classes, so any assignment is seen
 * program-wide. clearCache resets only part of this state.
 */
package com.tormelin.bookread.ndb;

import android.graphics.Rect;

public class ComicConfig
{
	public static final int THUMB_HEIGHT = 80;
	public static final int THUMB_WIDTH = 64;
	/**
	 * 钻取比例种类
	 */
	public final static int MAX_SCALE_STEP = 3;
	/**
	 * 动画执行时间
	 */
	public final static long ANIMATION_DURATION = 400;

	public final static int VIEW_MODE_SINGLE = 1;
	public final static int VIEW_MODE_DOUBLE = 1;
	public final static int VIEW_MODE_SCROLL = 2;

	public final static String MAGAZINE_PATH = "/magazine/";
	public final static String MAGAZINE_FACE_PATH = "/magazine/face/";
	public final static String MAGAZINE_FOLDER = "nd.android.file/ndb";

	public final static String EMPTY_STRING = "";

	public final static String EXTRA_BOOK_ID = "bookId";
	public final static String EXTRA_BOOK_TITLE = "bookTitle";

	// page size request constants
	public static final int REQUEST_PAGE_SIZE = 20;
	public static final int REQUEST_THUMB_SIZE = 70;

	public final static String ACTION_VIEW = "android.intent.action.VIEW";
	public final static String ACTION_SHELF = "nd.android.magazine.SHELF";
	public final static String ACTION_WELCOME = "nd.android.magazine.WELCOME";
	public final static String ACTION_CONFIG = "nd.android.magazine.CONFIG";
	public final static String ACTION_EFFECT_CONFIG = "nd.android.magazine.EFFECT_CONFIG";
	
	/**List Image Size: Width*/
	public final static int ICON_WIDTH = 120;
	/**List Image Size: Height*/
	public final static int ICON_HEIGHT = 90;
	
	public final static int LIST_ITEM_HEIGHT = 70;
	/**Grid Image Size: Width&Height*/
	public final static int GRID_ITEM_SIZE = 56;
	
	public final static int PREVIEW_SIZE = 75;
	
	public final static int MIN_TOUCH_SIZE = 60;

	/**
	 * Divides the slide durations built in PageAnimations, so a larger value gives a shorter
	 * animation over the same distance.
	 */
	public static int speedFactor = 0;
	
	/**
	 * Written in hex, these default to 320 and 480.
	 */
	public static int screenWidth = 0x140;
	public static int screenHeight = 0x1e0;
	
	public static int displayMode = 0;
	
	public static Rect pageRect = null;
	
	public static int[] pageSizes;
	public static Rect cropRect = null;
	
	/**
	 * Sets only pageSizes and cropRect to null; screen size, pageRect, displayMode and speedFactor
	 * keep their values.
	 */
	public static void clearCache()
	{
	    pageSizes = null;
	    cropRect = null;
	}
}
