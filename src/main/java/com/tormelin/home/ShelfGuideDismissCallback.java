/*
 * Guide callback bound to a Changdu host. It acts only when the shelf guide closes while the
 * host's showFullScreen is set: it prepares and then applies book files, clears the flag and
 * reloads ads when the shelf is the current activity.
 */
package com.tormelin.home;

import com.tormelin.bookshelf.BookFileUtil;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.common.guide.GuideManager;
import com.tormelin.common.guide.GuideManager.GuideType;

/**
 * After the shelf guide is closed in full-screen mode, prepares and applies book files once, then
 * reloads shelf ads.
 */
class ShelfGuideDismissCallback implements GuideManager.GuideCallback {
	final Changdu host;

	ShelfGuideDismissCallback(Changdu host) {
		this.host = host;
	}

	@Override
	public void onGuideDismissed(GuideType type) {
		if (type == GuideType.shelf && host.showFullScreen) {
        	// prepare runs before apply, and both take the static Changdu.instance rather than the
        	// host passed in.
        	BookFileUtil.prepare(Changdu.instance);
        	BookFileUtil.apply(Changdu.instance);
            // Clearing showFullScreen keeps later dismissals of the shelf guide from running the
            // book file steps again.
            host.showFullScreen = false;
            
            // Ads reload only when the host's current activity is the shelf; otherwise this step
            // is skipped, while the flag has already been cleared.
            if (host.getCurrentActivity() instanceof BookShelfActivity) {
				((BookShelfActivity) host.getCurrentActivity()).loadAdData();
			}
		}
	}
}
