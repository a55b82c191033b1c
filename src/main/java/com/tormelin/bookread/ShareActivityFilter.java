/*
 * Stack filter used by the goto button. It accepts an activity whose type is note_share,
 * ro_chapter, epub_info or chm_viewer2, and it rejects null.
 */
package com.tormelin.bookread;

import com.tormelin.BaseActivity;
import com.tormelin.BaseActivity.ActivityType;
import com.tormelin.common.ActivityStack;

class ShareActivityFilter implements ActivityStack.ActivityFilter {

	final ListenGotoClickListener listener;

	ShareActivityFilter(ListenGotoClickListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean accept(BaseActivity act) {
		if (act != null) {
			ActivityType type = act.getActivityType();
			return (type == ActivityType.note_share || type == ActivityType.ro_chapter || type == ActivityType.epub_info || type == ActivityType.chm_viewer2);
		}
		return false;
	}
}
