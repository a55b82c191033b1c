/*
 * ActivityStack filter that accepts only non-null activities whose type is text_view. The stored
 * activity plays no part in the test.
 */
package com.tormelin;

import com.tormelin.common.ActivityStack;

class TextViewActivityFilter implements ActivityStack.ActivityFilter {
    final BaseActivity activity;

    TextViewActivityFilter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(BaseActivity other) {
        return other != null
                && other.getActivityType() == BaseActivity.ActivityType.text_view;
    }
}
