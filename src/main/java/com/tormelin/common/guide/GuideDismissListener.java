/*
 * Dismiss listener that showPopupWindow sets on every guide popup. On the main thread it removes
 * the guide from GuideManager.activeGuides, which is what makes isGuideShowing false again. It
 * then recycles the drawables that the matching create method loaded and requests a garbage
 * collection.
 */
package com.tormelin.common.guide;

import android.widget.PopupWindow;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.guide.GuideManager.GuideType;
import com.tormelin.common.guide.GuideManager.GuideWindow;
import com.tormelin.helper.AppHelper;
import com.tormelin.setting.ReadSettings;
import com.fenlevel.pandreader.R;

class GuideDismissListener implements PopupWindow.OnDismissListener {
	private final GuideType type;
	
	GuideDismissListener(GuideType type) {
		super();
		this.type = type;
	}
	
	@Override
	public void onDismiss() {
		// Off the main thread it returns before touching activeGuides, so the entry stays
		// registered.
		if (type == null || !AppHelper.isMainThread()) {
			return;
		}
		GuideWindow window = GuideManager.activeGuides.remove(type);
		if (window == null || window.isInvalid()) {
			return;
		}
		try {
			switch (type) {
			case shelf:
				BitmapUtils.recycleDrawableRes(R.drawable.wizard_last);
				break;

			case text_viewer:

				// Must match the turn-mode test in createTextViewerGuide so that the drawables
				// recycled are the ones that layout loaded.
				boolean lrDirection = ReadSettings.getInstance().getTurnMode() == 1;
				if(lrDirection){
					BitmapUtils.recycleDrawableRes(R.drawable.wizard_lr_text);
				}
				else{
					BitmapUtils.recycleDrawableRes(R.drawable.wizard_ud_pre);
					BitmapUtils.recycleDrawableRes(R.drawable.wizard_ud_menu);
					BitmapUtils.recycleDrawableRes(R.drawable.wizard_ud_next);
				}

				break;

			case chapter_update:
				BitmapUtils.recycleDrawableRes(R.drawable.wizard_chapter_update);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			
		}
		
		// Runs even when recycling threw, because that exception is swallowed above.
		System.gc();
	}
}
