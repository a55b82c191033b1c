/*
 * Turns a click on a tab view into a tab selection on the owning SmileyView.
 */
package com.tormelin.chat.smiley;

import android.view.View;

class SmileyClickListener implements View.OnClickListener {

    final SmileyView smileyView;

    SmileyClickListener(SmileyView smileyView) {
        this.smileyView = smileyView;
    }

    @Override
    public void onClick(View view) {
        // Matches the clicked view by its place in tabViews; a view not in the list gives -1,
        // which is passed on as it is.
        int index = smileyView.tabViews.indexOf(view);
        smileyView.selectTab(index);
    }

}
