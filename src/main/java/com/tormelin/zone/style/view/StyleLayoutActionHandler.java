package com.tormelin.zone.style.view;

import android.app.Activity;
import android.os.Message;

import com.tormelin.download.DownloadData;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.ndaction.ActionHandler;

/**
 * Takes the results of the actions run from the layout's page: a download the action started
 * (3100) goes to the download service, a reload (3101) reloads the current page.
 */
class StyleLayoutActionHandler extends ActionHandler {
    final StyleLayout layout;

    StyleLayoutActionHandler(StyleLayout layout) {
        this.layout = layout;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages other than 3100 and 3101 are ignored.
        switch (msg.what) {
            case 3100:
                // Starting a download needs an Activity context; otherwise the message is dropped.
                if (msg.obj instanceof DownloadData && layout.getContext() instanceof Activity) {
                    ActionDispatcher.startDownload((Activity) layout.getContext(), (DownloadData) msg.obj);
                }
                break;
            case 3101:
                layout.reloadPage(true, false);
                break;
        }
    }
}
