/*
 * Copies the five download fields of a JSON response into a new DownloadInfo, reading the size as
 * a long.
 */
package com.obletec.sdk.parser2;

import com.obletec.sdk.storage.DownloadInfo;
import com.obletec.sdk.httpservice.common.JsonResponse;

import org.json.JSONException;

public class DownloadInfoParser extends JsonResponse {
    public DownloadInfoParser(String jsonStr) throws JSONException {
        super(jsonStr);
    }

    public DownloadInfo parseDownloadInfo() {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setMimeType(getString("mimeType"));
        downloadInfo.setSize(getLong("size"));
        // The JSON key is spelled ticketURL, while the model field is ticketUrl.
        downloadInfo.setTicketUrl(getString("ticketURL"));
        downloadInfo.setTransactionId(getString("transactionId"));
        downloadInfo.setUrl(getString("url"));
        return downloadInfo;
    }
}
