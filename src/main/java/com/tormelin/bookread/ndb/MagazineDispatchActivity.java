package com.tormelin.bookread.ndb;

import android.os.Bundle;

import com.tormelin.BaseActivity;
import com.tormelin.common.ToastUtil;
import com.fenlevel.pandreader.R;

/**
 * Opens an NDB magazine: the file of the "absolutePath" extra, at "location", "sectOffset" and
 * "actualOffset". No file of the app gives the element codes of the NDB format (see README), so
 * no NDB book can be read: the screen says so and closes, as the shelf does for an unreadable one.
 */
public class MagazineDispatchActivity extends BaseActivity {

	@Override
	public ActivityType getActivityType() {
		return ActivityType.magazine;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shown before finish(), so the user sees why the screen closes at once; NdbType1Activity
		// inherits this and closes the same way.
		ToastUtil.show(R.string.can_not_open_ndb);
		finish();
	}
}
