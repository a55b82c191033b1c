/*
 * Serializable holder for one named colour entry: name, path, source URL, key, type, opacity and
 * an extra string, each with a plain getter and setter. The static getters return the two type
 * constants.
 */
package com.tormelin.setting.color;

import java.io.Serializable;

public class ColorSetting implements Serializable {
    /**
     * A fixed serial version keeps serialized instances readable for as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;

    public static int getTextType() {
        return TYPE_TEXT;
    }

    public static int getBackgroundType() {
        return TYPE_BACKGROUND;
    }

    public final static int TYPE_TEXT = 0;

    public final static int TYPE_BACKGROUND = 1;

    private String name;

    private String path;

    private String sourceUrl;

    private String key;

    /**
     * Meant to hold TYPE_TEXT (0) or TYPE_BACKGROUND (1); setType stores any int without checking
     * it.
     */
    private int type;

    private int opacity;

    private String extra;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getType() {
        return type;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public String getExtra() {
        return extra;
    }

}
