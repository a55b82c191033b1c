/*
 * Finds the ViewPager lying under a touch point in the book store's style list, so a caller can
 * tell whether a touch lands on a banner pager. create maps a type constant to a finder class and
 * builds an instance by reflection. StoreHitFinder turns the event's coordinates into the list's
 * frame. The shared hitTestPager then walks list child, then form, then the pager inside a
 * StyleTopImgFormView, shifting the point into each one's parent frame. Each finder keeps one Rect
 * that every hit test overwrites.
 */
package com.tormelin.zone.style.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import changdu.android.support.v4.view.ViewPager;

import com.tormelin.zone.BookStoreLayout;
import com.tormelin.zone.style.view.form.StyleTopImgFormView;

public class PagerHitFinder {
    public static final int TYPE_BOOK_STORE = 1;

    /**
     * Returns the pager under the event, or null when the touch misses every pager or the inputs
     * don't fit the finder.
     */
    interface HitFinder {
        ViewPager hitTest(ViewGroup viewGroup, MotionEvent motionEvent);
    }

    abstract static class BaseHitFinder implements HitFinder {
        private Rect rect;

        public BaseHitFinder() {
            initRect();
        }

        private void initRect() {
            rect = new Rect();
        }

        /**
         * Expects x and y relative to rootList's top-left corner. Adding the list's scroll moves
         * the point into content coordinates, the frame that children's hit rects use. Example: y
         * 300 with scrollY 200 gives y2 500; a child at top 450 holds it, and the form test then
         * uses 500 - 450 = 50.
         */
        protected final ViewPager hitTestPager(StyleListView rootList, float x, float y) {
            if (rootList != null) {
                float x2 = x + ((float) rootList.getScrollX());
                float y2 = y + ((float) rootList.getScrollY());
                Rect rect = this.rect;

                // Scans from the last child down, so the topmost drawn child wins when children
                // overlap.
                for (int i = rootList.getChildCount() - 1; i >= 0; i--) {
                    View view = rootList.getChildAt(i);
                    if (view != null && view.getVisibility() == View.VISIBLE) {
                        view.getHitRect(rect);
                        if (rect.contains((int) x2, (int) y2)) {
                            if ((view instanceof StyleView)) {
                                StyleView styleView = (StyleView) view;
                                int count = styleView.getFormCount();

                                for (i = 0; i < count; i++) {
                                    FormView formView = styleView.getForm(i);
                                    if (formView != null && formView.getVisibility() == View.VISIBLE) {
                                        formView.getHitRect(rect);
                                        // Form hit rects are in the StyleView's frame, so the
                                        // point is shifted by the StyleView's left and top.
                                        if (rect.contains((int) (x2 - (float) styleView.getLeft()),
                                                          (int) (y2 - (float) styleView.getTop()))) {
                                            if ((formView instanceof StyleTopImgFormView)) {
                                                ViewPager pager;
                                                pager = ((StyleTopImgFormView) formView).getViewPager();
                                                if (pager != null && pager.getVisibility() == View.VISIBLE) {
                                                    pager.getHitRect(rect);
                                                    // When the style's top bar shows, its height is also
                                                    // subtracted before testing the pager; with y 50 and
                                                    // a 30-pixel bar the pager sees y 20.
                                                    if (rect.contains((int) (x2 - (float) styleView.getLeft()),
                                                                      (int) (y2 - (float) styleView.getTop()
                                                                                            - (styleView.isTopBarVisible() ? (float) styleView
                                                                                                    .getTopBarHeight() : 0.0f)))) {
                                                        return pager;
                                                    }
                                                }
                                            }
                                            // The first visible form that holds the point ends the
                                            // form search, whether or not it carries a pager.
                                            break;
                                        }
                                    }
                                }
                            }

                            // Only the first child that contains the point is examined; if no
                            // pager is hit inside it, the search ends with null rather than trying
                            // lower children.
                            return null;
                        }
                    }
                }

                return null;
            }

            return null;
        }
    }

    /**
     * Unknown types return null, as does a failed reflective instantiation, which is logged
     * instead of thrown.
     */
    public static HitFinder create(int type) {
        Class<? extends HitFinder> clazz = null;
        switch (type) {
            case TYPE_BOOK_STORE: {
                clazz = StoreHitFinder.class;
            }
            break;
            default:
                break;
        }

        if (clazz != null) {
            try {
                return clazz.newInstance();
            } catch (Exception e) {
                com.tormelin.changdulib.util.Logger.e(e);
            }
        }
        return null;
    }

    static class StoreHitFinder extends BaseHitFinder {
        @Override
        public ViewPager hitTest(ViewGroup group, MotionEvent event) {
            ViewPager pager = null;
            if (group != null && group instanceof BookStoreLayout) {
                if (event != null) {
                    BookStoreLayout storeLayout = (BookStoreLayout) group;
                    StyleLayout styleLayout = storeLayout.getStyleLayout();
                    if (styleLayout != null) {
                        StyleListView rootList = styleLayout.getListView();
                        // Event coordinates are relative to the group; subtracting the style
                        // layout's and the list's offsets gives list-local coordinates for
                        // hitTestPager. Example: y 300, style layout top 50 and list top 10 give
                        // 240.
                        float x = event.getX() - ((float) styleLayout.getLeft()) - ((float) rootList.getLeft());
                        float y = event.getY() - ((float) styleLayout.getTop()) - ((float) rootList.getTop());
                        pager = this.hitTestPager(rootList, x, y);
                    }
                }
            }
            return pager;
        }
    }
}
