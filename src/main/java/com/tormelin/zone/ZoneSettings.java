/*
 * Holds process-wide reader and download switches in one lazily created instance. Values live only
 * in that instance's fields, so they start at their defaults each time the class loads. Cover
 * display starts on, every other switch starts off, and download data starts unset.
 */
package com.tormelin.zone;

import com.tormelin.download.DownloadData;

public class ZoneSettings {
    private static ZoneSettings instance = null;

    private ZoneSettings() {}
    
    /**
     * Creates the instance on first use; the second null check under the class lock stops two
     * racing callers from each creating one.
     */
    public static ZoneSettings getInstance() {
        if (instance == null) {
            synchronized (ZoneSettings.class) {
                if (instance == null) {
                    instance = new ZoneSettings();
                }
            }
        }
        return instance;
    }

    private boolean autoDownload = false;
    /** 设置自动下载开关*/
    public boolean getAutoDownload() {
        return autoDownload;
    }
    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    /**
     * Stored and returned as given, and null until setDownloadData is first called.
     */
    private DownloadData downloadData;

    public DownloadData getDownloadData() {
        return downloadData;
    }

    public void setDownloadData(DownloadData downloadData) {
        this.downloadData = downloadData;
    }

    private boolean wifiOnly = false;
    /** 设置WiFi状态下载开关*/
    public boolean getWifiOnly() {
        return wifiOnly;
    }
    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    private boolean showCover = true;
    /** 设置列表页封面显示开关*/
    public boolean getShowCover() {
        return showCover;
    }
    public void setShowCover(boolean showCover) {
        this.showCover = showCover;
    }

    private boolean nightMode = false;
    /** 设置夜间模式开关*/
    public boolean getNightMode() {
        return nightMode;
    }
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    private boolean silentMode = false;
    /** 设置静默下载开关*/
    public boolean getSilentMode() {
        return silentMode;
    }
    public void setSilentMode(boolean silentMode) {
        this.silentMode = silentMode;
    }


}
