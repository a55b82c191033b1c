/*
 * Runs action.isAvailable off the UI thread, then routes the outcome to onSuccess or onFailure
 * with the stored request, session and forceReload. Around that it drives the loading dialog
 * through uiHandler. It sends code 1 before the first attempt, code 3 delayed by 800 ms after a
 * result, or code 0 at once if the activity is gone.
 */
package com.tormelin.zone.ndaction;

import android.os.AsyncTask;

class ReadMetaTask extends AsyncTask<String, Integer, Integer> {

    /**
     * These are internal outcome codes; any value other than RESULT_OK counts as failure.
     */
    private static final int RESULT_OK = 0;
    private static final int RESULT_FAILED = 1;

    final ReadMetaNdAction action;

    private final ActionHandler session;
    private final NdAction.Entity request;
    private final boolean forceReload;

    ReadMetaTask(ReadMetaNdAction action, NdAction.Entity request, ActionHandler session, boolean forceReload) {
        this.action = action;
        this.request = request;
        this.session = session;
        this.forceReload = forceReload;
    }

    @Override
    protected Integer doInBackground(String... params) {
        return checkAvailability(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Only attempt 0 shows the dialog, so retries of the same request do not send code 1
        // again.
        if (action.uiHandler != null && request.getAttempt() == 0) {
            // 显示加载框
            action.uiHandler.sendEmptyMessage(1);
        }
    }

    /**
     * The varargs params are ignored; availability depends only on the request.
     */
    protected Integer checkAvailability(String... params) {
        int result = RESULT_FAILED;
        do {
            if (action.isAvailable(request))
                result = RESULT_OK;
        } while (false);

        return result;
    }

    protected void handleResult(Integer result) {
        super.onPostExecute(result);

        if (action.isActivityValid()) {
            switch (result) {
                case RESULT_OK:
                    action.onSuccess(request, session, forceReload);
                    break;
                default:
                    action.onFailure(request, session, forceReload);
                    break;
            }
            if (action.uiHandler != null)
                // 延时隐藏加载框
                action.uiHandler.sendEmptyMessageDelayed(3, 800);
        } else {
            if (action.uiHandler != null) {
                // 隐藏加载框
                action.uiHandler.sendEmptyMessage(0);
            }
        }
    }

}
