/*
 * When the sliding menu opens, shows the menu guide and clears the host's slidingEnabledFlag.
 * Slide and close events are ignored.
 */
package com.tormelin.home;

import android.view.View;

import com.tormelin.common.guide.GuideManager;
import com.tormelin.common.guide.GuideManager.GuideType;
import com.tormelin.common.widget.sliding.SlidingPaneLayout;

class MenuPanelListener implements SlidingPaneLayout.PanelSlideListener {
	final Changdu host;

	MenuPanelListener(Changdu host) {
		this.host = host;
	}

	@Override
	public void onPanelSlide(View panel, float slideOffset) {
		// nothing
	}

	@Override
	public void onPanelOpened(View panel) {
		// The guide is shown on the static Changdu.instance rather than on the host passed in.
		GuideManager.showGuide(Changdu.instance, GuideType.menu);
		if (host.slidingEnabledFlag) {
			host.slidingEnabledFlag = false;
		}
	}

	@Override
	public void onPanelClosed(View panel) {
		// nothing
	}
}
