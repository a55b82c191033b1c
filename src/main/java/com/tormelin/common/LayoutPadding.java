package com.tormelin.common;

import android.content.res.Configuration;
import android.graphics.Rect;

import com.tormelin.ApplicationInit;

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
	/**
	 * Starts dirty, so the first call reads the settings.
	 */
	private static boolean dirty = true;

	public static synchronized Rect getPadding() {
		if (dirty || padding == null) {
			ReadSettings settings = ReadSettings.getInstance();
			// The same Rect is returned until the margins are marked dirty, so callers must not
			// change it.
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

	/**
	 * The x where the page's text starts, for a left padding in pixels: the padding itself in the
	 * left/right page mode (turn mode 1, the text sits inside the margins), else 0 (the text fills
	 * the page).
	 */
	public static int toPixels(int left) {
		// Ignores left unless the turn mode is 1; e.g. 30 gives 30 in mode 1 and 0 in any other
		// mode.
		return ReadSettings.getInstance().getTurnMode() == 1 ? left : 0;
	}

	/** Whether the portrait page bitmap must be turned to fill the screen, i.e. it is landscape now. */
	public static boolean needsRotation() {
		// Read from the configuration at each call, so a rotation shows at once.
		return ApplicationInit.appContext.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE;
	}
}
