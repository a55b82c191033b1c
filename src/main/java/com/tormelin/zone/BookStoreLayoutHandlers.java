/*
 * Chooses per-layout behaviour from a type-style code. createHandler masks the code to its low
 * byte, maps it to a handler class and instantiates that class by reflection. DefaultLayoutHandler
 * leaves the layout untouched and loads a style page for a non-empty URL. RefreshLayoutHandler
 * does the same and also refreshes the layout.
 */
package com.tormelin.zone;

import android.text.TextUtils;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.zone.style.view.StyleLayout;

public final class BookStoreLayoutHandlers {

    public static interface LayoutHandler {
        void applyToLayout(BookStoreLayout layout);

        void applyStyle(StyleLayout view, String url);
    }

    public static class DefaultLayoutHandler implements LayoutHandler {
        @Override
        public void applyToLayout(BookStoreLayout layout) {
        }

        @Override
        public void applyStyle(StyleLayout view, String url) {
            // A null view or an empty URL is ignored, so no page load starts.
            if (view == null || TextUtils.isEmpty(url)) {
                return;
            }
            view.loadPage(url, true);
        }
    }

    public static class RefreshLayoutHandler extends DefaultLayoutHandler {
        @Override
        public void applyToLayout(BookStoreLayout layout) {
            super.applyToLayout(layout);
            if (layout != null) {
                layout.refresh();
            }
        }

        @Override
        public void applyStyle(StyleLayout view, String url) {
            super.applyStyle(view, url);
        }
    }

    public static final int TYPE_DEFAULT = 0x00;
    public static final int TYPE_REFRESH = 0x01;

    /**
     * Only the low 8 bits select a handler, so 0x101 masks to 0x01 and maps to TYPE_REFRESH.
     */
    public static final int STYLE_MASK = 0xFF;

    public static LayoutHandler createHandler(int typeStyle) {
        Class<?> clazz = null;
        switch (typeStyle & STYLE_MASK) {
            case TYPE_DEFAULT:
                clazz = DefaultLayoutHandler.class;
                break;
            case TYPE_REFRESH:
                clazz = RefreshLayoutHandler.class;
                break;
        }

        if (clazz != null) {
            try {
                // Reflection needs an accessible no-argument constructor; both handler classes
                // have the implicit one.
                return (LayoutHandler) clazz.newInstance();
            } catch (Exception e) {
                Logger.e(e);
            }
        }
        // Reached for any masked value other than 0 or 1, such as 0x02, or when instantiation
        // fails; callers must handle null.
        return null;
    }

}
