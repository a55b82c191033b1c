/*
 * Activity-stack filter that accepts only activities whose type is text_view. Calling equals on
 * the constant means a null activity type is rejected rather than throwing.
 */
package com.tormelin.favorite;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;

class TextViewActivityFilter implements ActivityStack.ActivityFilter {
    final BookNoteActivity host;

    TextViewActivityFilter(
           final BookNoteActivity host
    ) {
        super();
        this.host = host;
    }

    @Override
    public boolean accept(BaseActivity activity) {
        return BaseActivity.ActivityType.text_view.equals(activity.getActivityType());
    }
}
