/*
 * Mutable holder pairing a ViewProvider with a tab position and title. The provider is fixed at
 * construction; position and title are set later and default to 0 and null.
 */
package com.tormelin.zone;

import com.tormelin.common.view2.ViewProvider;

public class BookStoreTabItem {

    private ViewProvider data;

    private int position;

    private String title;

    public BookStoreTabItem(ViewProvider data) {
        this.data = data;
    }

    public ViewProvider getData() {
        return data;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

}
