/*
 * Forwards a tap on a gift list row to the activity, which shows the detail for that row's
 * position.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.widget.AdapterView;

class GivePresentItemClickListener implements AdapterView.OnItemClickListener {

    final GivePresentActivity activity;

    GivePresentItemClickListener(GivePresentActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.showDetail(position);
    }
}
