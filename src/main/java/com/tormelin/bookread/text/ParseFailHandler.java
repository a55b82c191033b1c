/*
 * Reports a failed book open and closes the viewer. Codes -1, -2 and -3 show long toasts for
 * unzip, EPUB and CHM parse failures. Any other code shows no toast.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenlevel.pandreader.R;

class ParseFailHandler extends Handler {

    final ViewerActivity activity;

    ParseFailHandler(ViewerActivity owner) {
        this.activity = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -1:
                Toast.makeText(activity, R.string.unzip_fail, Toast.LENGTH_LONG).show();
                break;
            case -2:
                Toast.makeText(activity, R.string.epub_parser_fail, Toast.LENGTH_LONG).show();
                break;
            case -3:
                Toast.makeText(activity, R.string.chm_parser_fail, Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
        // Every message, including unknown codes, hides the waiting indicator and finishes the
        // activity.
        activity.hideWaiting();
        activity.finish();
    }
}
