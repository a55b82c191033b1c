package com.obletec.sdk.storage;

/**
 * Plain holder for one download's transaction ID, URL, MIME type, size and ticket URL, filled by
 * DownloadInfoParser and read back through getters.
 */
public class DownloadInfo {
    /**
     * 下载交易流水号
     */
    private String transactionId;

    /**
     * 下载链接地址
     */
    private String url;

    /**
     * mime类型
     */
    private String mimeType;

    /**
     * 文件大小
     */
    private long size;

    /**
     * 票据链接地址
     */
    private String ticketUrl;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * Size is kept as a long, matching the getLong read in DownloadInfoParser, so values beyond
     * the int range fit.
     */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getTicketUrl() {
        return ticketUrl;
    }

    /**
     * Set from the ticketURL key of the download response.
     */
    public void setTicketUrl(String ticketUrl) {
        this.ticketUrl = ticketUrl;
    }
}
