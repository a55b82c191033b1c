/*
 * Handles a row click in a comment list by reading the clicked row's tag as a
 * MyCommentSecondAdapter view holder.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.zone.personal.adapter.MyCommentSecondAdapter;

class GivePresentCommentClickListener implements AdapterView.OnItemClickListener {

    final GivePresentActivity activity;

    GivePresentCommentClickListener(GivePresentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        Object tag = view.getTag();
        // Rows with a missing tag or a tag of another type are ignored, and the instanceof test
        // alone already rejects null.
        if (tag == null || !(tag instanceof MyCommentSecondAdapter.MyCommentViewHolder)) {
            return;
        }
        MyCommentSecondAdapter.MyCommentViewHolder holder = (MyCommentSecondAdapter.MyCommentViewHolder) tag;
    }
}
