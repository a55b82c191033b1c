/*
 * Activity-stack filter that accepts only SynopsisActivity instances; the accept parameter shadows
 * the stored activity field, so the test is on the candidate.
 */
package com.tormelin.bookread.text;

import com.tormelin.BaseActivity;
import com.tormelin.bookshelf.synopsis.SynopsisActivity;
import com.tormelin.common.ActivityStack;

class SynopsisActivityFilter implements ActivityStack.ActivityFilter {
    final TextViewerActivity activity;

    SynopsisActivityFilter(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(BaseActivity activity) {
        return activity != null && activity instanceof SynopsisActivity;
    }
}
