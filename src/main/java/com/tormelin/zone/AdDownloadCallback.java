/*
 * Receives the outcome of the ad package download, passing its status to
 * AdUpdateManager.applyUpdate or clearing the shared loading flag on error.
 */
package com.tormelin.zone;

import com.tormelin.download.DownloadUtils;

class AdDownloadCallback extends DownloadUtils.ResultCallback<Integer> {
    @Override
    public void onResult(Integer data, String contentType) {
        AdUpdateManager.applyUpdate(data.intValue());
    }

    @Override
    public void onError(int type, Exception e) {
        AdUpdateManager.loading = false;
    }
}
