/*
 * Searches the book for searchKeyword on a background thread, reading it in chunks from
 * searchReader. Each match goes to mainHandler as message 100002 with the chunk's start location
 * and the match index inside that chunk. The search cursor lives on the activity in searchText,
 * searchIndex and searchLocation, so each new thread resumes after the last match. Message 100003
 * is sent when the reader runs out of text, and 100004 once isSearching is false.
 */
package com.tormelin.bookread.text;

import android.os.Bundle;
import android.os.Message;

import com.tormelin.changdulib.util.Logger;

class TextSearchThread extends Thread {
    final TextViewerActivity activity;

    TextSearchThread(TextViewerActivity to) {
        this.activity = to;
    }

    @Override
    public void run() {
        while (this.activity.isSearching) {
            try {
                // A new chunk is read when no chunk is held or the index is negative or past its
                // end; searchLocation is taken before reading, so it marks where the chunk starts.
                if (this.activity.searchIndex < 0 || this.activity.searchText == null || this.activity.searchIndex >= this.activity.searchText.length()) {
                    this.activity.searchLocation = this.activity.searchReader.getPosition();
                    this.activity.searchText = this.activity.searchReader.readText();
                    this.activity.searchIndex = 0;
                    if (this.activity.searchText == null) {
                        this.activity.mainHandler.sendEmptyMessage(100003);
                        return;
                    }
                }
                this.activity.searchIndex = this.activity.searchText.indexOf(this.activity.searchKeyword, this.activity.searchIndex);
                // No match leaves searchIndex at -1, so the next pass reads the following chunk.
                if (this.activity.searchIndex < 0) {
                    continue;
                } else {
                    TextViewerActivity textViewerActivity = this.activity;
                    textViewerActivity.searchCount++;
                    Logger.debug("find:" + this.activity.searchIndex + "," + this.activity.searchLocation);
                    Bundle data = new Bundle();
                    data.putLong("location", this.activity.searchLocation);
                    data.putInt("index", this.activity.searchIndex);
                    Message msg = this.activity.mainHandler.obtainMessage();
                    msg.what = 100002;
                    msg.setData(data);
                    msg.sendToTarget();
                    // Skipping past the keyword keeps the next run from reporting the same match
                    // again, e.g. index 10 plus a 4-character keyword gives 14.
                    this.activity.searchIndex += this.activity.searchKeyword.length();
                }
            } catch (Exception e) {
                // An error stops the search, and the loop check then turns it into message 100004.
                this.activity.isSearching = false;
                Logger.e(e);
                continue;
            }
            // each run reports a single match
            return;
        }
        if (!this.activity.isSearching) {
            this.activity.searchText = null;
            this.activity.mainHandler.sendEmptyMessage(100004);
        }
    }
}
