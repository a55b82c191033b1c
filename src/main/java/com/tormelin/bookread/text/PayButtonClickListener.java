/*
 * Handles a tap on the pay button. When the activity reports a non-empty pay URL, it either shows
 * a last-chapter toast or prepares and opens the pay page under the pay button's title.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.fenlevel.pandreader.R;

class PayButtonClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    PayButtonClickListener(TextViewerActivity textViewerActivity) {
        this.activity = textViewerActivity;
    }

    public void onClick(View v) {
        String url = activity.getPayUrl();
        if (!TextUtils.isEmpty(url)) {
            int size = activity.chapterList.getChapterTotal() - 1;

            // The last chapter counts as any index at or past the total minus one. With 10
            // chapters, index 9 shows the toast and does not open payment.
            if (activity.chapterIndex >= size)
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.last_chapter), Toast.LENGTH_SHORT).show();
            else {
                activity.preparePayPage();
                activity.openPayPage(activity.getPayUrl(), activity.getResources().getString(R.string.text_button_pay));
            }
        }
    }
}
