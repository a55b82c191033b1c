/*
 * Runs the text search from the search bar. A click is ignored while the reader is loading, and a
 * pending reset first clears the old keyword and its marks. Repeating the last keyword continues
 * the search. A new keyword records the page start, opens or repositions the IndexedBookReader
 * there and calls searchNext. In both cases the search views are refreshed.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.widget.Toast;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.reader.IndexedBookReader;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

import java.io.IOException;

class SearchClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    SearchClickListener(TextViewerActivity textViewerActivity) {
        this.activity = textViewerActivity;
    }

    @Override
    public void onClick(View view) {
        if (!this.activity.readerView.isLoading()) {
            // A reset drops the stored keyword, so the check below always starts a new search
            // afterwards.
            if (this.activity.needResetSearch) {
                this.activity.searchKeyword = null;
                this.activity.readerView.clearKeywords();
                this.activity.readerView.clearSelection();
                this.activity.readerView.invalidate();
                this.activity.highlightCount = 0;
            }
            AppHelper.hideSoftInput(this.activity.searchInput);
            String keyword = this.activity.searchInput.getText().toString();
            if (isValidKeyword(keyword)) {
                // the same keyword again continues the previous search
                if (!this.activity.forceNewSearch && this.activity.searchKeyword != null && this.activity.searchKeyword.equals(keyword)) {
                    this.activity.searchRequested = true;
                    this.activity.searchNext();
                } else {
                    this.activity.forceNewSearch = false;
                    this.activity.needResetSearch = false;
                    if (this.activity.highlightCount != 0) {
                        this.activity.clearHighlights();
                        this.activity.highlightCount = 0;
                    }
                    this.activity.searchKeyword = keyword.trim();
                    this.activity.searchLocation = this.activity.readerView.getPageStartPos();
                    // searchStartLine is set only while it is 0, so later new searches keep the
                    // line recorded the first time.
                    if (this.activity.searchStartLine == 0) {
                        this.activity.searchStartLine = this.activity.readerView.getPageLineIndex();
                    }
                    // The reader is created on the first search and reopened at the new location
                    // after that. Open or reopen failures are only logged, and searching still
                    // goes ahead.
                    if (this.activity.searchReader == null) {
                        this.activity.searchReader = new IndexedBookReader(this.activity.textPath, this.activity.searchLocation);
                        try {
                            this.activity.searchReader.open();
                        } catch (IOException e) {
                            Logger.e(e);
                        }
                    } else {
                        try {
                            this.activity.searchReader.reopen(this.activity.searchLocation, true);
                        } catch (IOException e2) {
                            Logger.e(e2);
                        }
                    }
                    if (!this.activity.searchKeyword.equals("")) {
                        this.activity.searchRequested = true;
                        this.activity.searchNext();
                    }
                }
                this.activity.updateSearchViews();
            }
        }
    }

    /**
     * Accepts 1 to 10 characters, each an ASCII letter or digit or any character from U+0080 up,
     * such as accented or CJK letters. A keyword that is too long or contains a disallowed
     * character shows a toast, while an empty one fails silently.
     */
    private boolean isValidKeyword(String keyword) {
        if (keyword == null || keyword.length() == 0) {
            return false;
        }
        if (keyword.length() > 10) {
            Toast.makeText(this.activity.getApplicationContext(), this.activity.getResources().getString(R.string.keywordLone), Toast.LENGTH_SHORT).show();
            return false;
        }
        int length = keyword.length();
        for (int i = 0; i < length; i++) {
            char ch = keyword.charAt(i);
            // ASCII characters other than letters and digits are rejected
            if (((ch < '0' || ch > '9') && ((ch < 'a' || ch > 'z') && ((ch < 'A' || ch > 'Z') && ch < '\u0080')))) {
                Toast.makeText(this.activity.getApplicationContext(), this.activity.getResources().getString(R.string.keywordError), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }
}
