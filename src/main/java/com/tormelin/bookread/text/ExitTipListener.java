/*
 * On confirming exit, works out a book id and name for the current book. When either one is found,
 * it starts BookInfoThread to find and open the book's ndl file. The activity finishes in every
 * case, after the thread has been started.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.zone.ndaction.NdAction;

class ExitTipListener implements DialogInterface.OnClickListener {
    final TextViewerActivity activity;

    ExitTipListener(TextViewerActivity to) {
        this.activity = to;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String fBookID = "";
        String fName = "";
        // bookUrl, or the URL inside it when NdAction can parse it, is split on "&". Keys match in
        // any case but values keep their own case, and a later pair wins: "BookId=12&name=Abc"
        // gives id "12" and name "Abc".
        if (!TextUtils.isEmpty(activity.bookUrl)) {
            String url = activity.bookUrl;
            NdAction.Entity flipInfo = NdAction.Entity.parse(url);
            if (flipInfo != null) {
                url = flipInfo.getUrl();
            }
            String[] infos = url.split("&");
            for (String s_id : infos) {
                if (s_id.toLowerCase().startsWith("bookid=")) {
                    fBookID = s_id.substring("bookid=".length());
                }
                if (s_id.toLowerCase().startsWith("name=")) {
                    fName = s_id.substring("name=".length());
                }
            }
            // A URL that has no book id falls back to the activity's bookId.
            if (TextUtils.isEmpty(fBookID)) {
                fBookID = activity.bookId;
            }
        }
        // When neither value is found, the name becomes the folder holding bookPath, e.g.
        // "/books/Abc/1.txt" gives "Abc"; a path without "/" throws and the exception is printed.
        if (TextUtils.isEmpty(fBookID) && TextUtils.isEmpty(fName) && !TextUtils.isEmpty(activity.bookPath)) {
            try {
                String partPath = activity.bookPath.substring(0, activity.bookPath.lastIndexOf("/"));
                fName = partPath.substring(partPath.lastIndexOf("/") + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(fBookID) && TextUtils.isEmpty(fName)) {
            Log.e("DIALOG_ID_EXIT_TIP", "fBookID = null");
        } else {
            new BookInfoThread(this, fBookID, fName).start();
        }
        activity.finish();
    }
}
