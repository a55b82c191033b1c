package com.tormelin;

import com.tormelin.common.ActivityManager2;

class TextViewActivityFilter implements ActivityManager2.ActivityFilter {
    final BaseActivity activity;

    TextViewActivityFilter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(BaseActivity other) {
        // Matches any activity whose type is text_view; null entries are rejected. The stored
        // activity is not consulted.
        return other != null
                && other.getActivityType() == BaseActivity.ActivityType.text_view;
    }
}
