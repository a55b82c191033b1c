/*
 * Passes the trimmed label of a tapped menu grid item to the activity. A tap on position 2, on an
 * item without an item_text view, or on an item with an empty label is skipped.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenlevel.pandreader.R;

class TextItemClickListener implements AdapterView.OnItemClickListener {
    final TextViewerActivity activity;

    TextItemClickListener(TextViewerActivity textViewerActivity) {
        this.activity = textViewerActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        TextView textView;
        if (position != 2 && (textView = (TextView) view.findViewById(R.id.item_text)) != null) {
            String label = textView.getText().toString().trim();
            if (!TextUtils.isEmpty(label)) {
                this.activity.onMenuItemSelected(label);
            }
        }
    }
}
