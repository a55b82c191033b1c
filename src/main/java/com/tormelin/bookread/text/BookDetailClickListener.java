/*
 * Opens the book's detail action from the reader menu. It takes the book id from the activity, or
 * else parses it from the intent's key_primeval_url extra. It dispatches an ndaction URL built on
 * the API server, and always hides the menu afterwards, even if an exception was caught.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.View;

import com.tormelin.zone.ndaction.ActionDispatcher;

class BookDetailClickListener implements View.OnClickListener {

	final TextViewerActivity activity;
	BookDetailClickListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {

			String primeval = activity.getIntent().getStringExtra(
					"key_primeval_url");
			String bookId = activity.bookId;
			if (TextUtils.isEmpty(bookId)) {
				bookId = activity.parseBookId(primeval);
			}
			// If no id can be found, nothing is dispatched, but the menu is still hidden.
			if(!TextUtils.isEmpty(bookId)) {
				Object[] objects = new Object[] { com.tormelin.AppConfig.apiServerUrl,
						bookId };
				String actionUrl = String
						.format(
								"ndaction:readuserdo(%s?actionid=40019&bookid=%s,34)",
								objects);
				ActionDispatcher.dispatch(activity, actionUrl,
						"", null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.hideMenu();
	}
}
