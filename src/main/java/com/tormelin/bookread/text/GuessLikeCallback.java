/*
 * Callback pair a loader drives: onStart before work begins, then onResult with the list of books,
 * which may be null.
 */
package com.tormelin.bookread.text;

import java.util.ArrayList;

public interface GuessLikeCallback {
    void onStart();
    void onResult(ArrayList<?> books);
}
