package com.tormelin.favorite;

import android.view.View;

/**
 * Closes the note edit list screen.
 */
class BookNoteBackListener implements View.OnClickListener {
    /**
     * Kept so that a tap on the back view can finish this screen.
     */
    final BookNoteEditListActivity activity;

    BookNoteBackListener(BookNoteEditListActivity activityArg) {
        activity = activityArg;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
