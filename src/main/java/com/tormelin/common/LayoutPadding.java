package com.tormelin.common;

import android.graphics.Rect;

import com.tormelin.helper.AppHelper;
import com.tormelin.setting.ReadSettings;

/**
 * The reading page's margins in pixels, from the left, top, right and bottom paddings (dp) of
 * ReadSettings. Worked out once and kept until setDirty(true).
 */
public class LayoutPadding {

	/** The paddings' default, in dp. */
	public static final int DEFAULT_PADDING = 10;

	private static Rect padding;
	private static boolean dirty = true;

	public static synchronized Rect getPadding() {
		if (dirty || padding == null) {
			ReadSettings settings = ReadSettings.getInstance();
			padding = new Rect(AppHelper.dipToPxInt(settings.getPaddingLeft()),
					AppHelper.dipToPxInt(settings.getPaddingTop()),
					AppHelper.dipToPxInt(settings.getPaddingRight()),
					AppHelper.dipToPxInt(settings.getPaddingBottom()));
			dirty = false;
		}
		return padding;
	}

	/** Marks the margins to be worked out again, e.g. after the settings changed. */
	public static synchronized void setDirty(boolean dirty) {
		LayoutPadding.dirty = dirty;
	}
}
