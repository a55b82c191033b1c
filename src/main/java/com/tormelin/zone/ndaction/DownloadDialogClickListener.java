/*
 * Handles the button press of a download dialog by dismissing it and then sending the DownloadData
 * to exactly one target. If an ActionHandler was supplied, the data goes to it as message 3100.
 * Otherwise the numeric file_extension parameter and the type of the action's activity decide
 * between NewDownloadPanel, DownloadManagerService (reached through a bound-service callback) and
 * DownloadPanel.
 */
package com.tormelin.zone.ndaction;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.os.Parcelable;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.common.ServiceController;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.DownloadPanel;
import com.tormelin.download.NewDownloadPanel;
import com.tormelin.helper.NumberParser;

class DownloadDialogClickListener implements DialogInterface.OnClickListener {
    final DownloadNdAction action;

    private final ActionHandler handler;
    private final DownloadData data;
    private final NdAction.Entity params;

    DownloadDialogClickListener(DownloadNdAction action, ActionHandler handler, DownloadData data, NdAction.Entity params) {
        this.action = action;
        this.handler = handler;
        this.data = data;
        this.params = params;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // A non-null handler takes over completely: the message carries the DownloadData and the
        // early return means no screen is opened and no service is bound here.
        if (handler != null) {
            Message message = new Message();
            message.what = 3100;
            message.obj = this.data;
            this.handler.sendMessage(message);
            return;
        }
        // isNumeric is tested first, so the repeated parseInt calls only see numeric text. Only
        // the values 12, 14, 15, 16 and 17 enter this branch; any other value, or non-numeric
        // text, falls through to DownloadPanel.
        if (NumberParser.isNumeric(this.params.getParameter("file_extension"))
                && (Integer.parseInt(this.params.getParameter("file_extension")) == 12
                || Integer.parseInt(this.params.getParameter("file_extension")) == 14
                || Integer.parseInt(this.params.getParameter("file_extension")) == 15
                || Integer.parseInt(this.params.getParameter("file_extension")) == 17
                || Integer.parseInt(this.params.getParameter("file_extension")) == 16)) {
            if (action.getActivity() != null
                    && action.getActivity() instanceof TextViewerActivity) {
                Intent intent = new Intent(action.getActivity(),
                        NewDownloadPanel.class);
                // Both panels receive the data as a Parcelable extra under the key download_data.
                intent.putExtra("download_data", (Parcelable) this.data);
                action.getActivity().startActivity(intent);
            } else {
                // Outside the text viewer the task is queued directly with the download service
                // once the binding connects. The binding uses the application context rather than
                // the activity itself.
                DownloadServiceCallback callback = new DownloadServiceCallback(this, this.data);
                ServiceController.getInstance().bindService(action.getActivity()
                        .getApplicationContext(), DownloadManagerService.class,
                        null, callback, Context.BIND_AUTO_CREATE, true);
            }

        } else {
            Intent intent = new Intent(action.getActivity(), DownloadPanel.class);
            intent.putExtra("download_data", (Parcelable) this.data);
            action.getActivity().startActivity(intent);
        }
    }


}
