/*
 * Lays out the hero entries of a DETAIL_HERO form as a paged grid, two columns wide, inside a
 * PagerLayout that scrolls horizontally. bindData builds the pager through createPager, which also
 * stores the number of visible rows in the rowCount field. createParams turns that row count into
 * a fixed container height, so the pager must be built before the params are made.
 * HeroPagerAdapter cuts the item list into pages of rows × columns cells and builds each page when
 * the pager asks for it. When the server reports more records than were sent, a StylePagination is
 * kept in pageInfo and handed to the style view on updateData; reset clears it.
 */
package com.tormelin.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tormelin.common.view.PagerLayout;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style10;
import com.tormelin.zone.style.StylePagination;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.StyleHeroView;
import com.tormelin.zone.style.view.StyleView;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;

public class HeroAreaMoreFormView extends HeroAreaBaseFormView {

    /**
     * Kept across binds except in LoadMode.NONE, where createPager drops it so that a fresh pager
     * and adapter are built.
     */
    private PagerLayout pagerLayout;

    /**
     * Created at most once per reset, and only when formData.recordCount exceeds the number of
     * delivered items; null means there is nothing more to load.
     */
    private StylePagination pageInfo;

    /**
     * Number of grid rows actually shown on one page, computed in createPager from the item count;
     * it differs from the rows-per-page value given to the adapter.
     */
    private int rowCount;

    /**
     * Registered on every pager that createPager creates.
     */
    private PagerLayout.OnPagerChangedListener pagerListener = new PageChangeListener(this);

    @Override
    public Enum<?> getFormStyle() {
        return NdDataConst.HeroAreaType.HERO_MORE;
    }

    public HeroAreaMoreFormView(Context context) {
        super(context);
    }

    public HeroAreaMoreFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void reset() {
        super.reset();
        pageInfo = null;
    }

    @Override
    public <E> void bindData(E data, Bundle args) {
        super.bindData(data, args);
        // The pager must be built before createParams, because createParams sizes the container
        // from the rowCount field this call sets. In other load modes nothing is added, since
        // createPager keeps and returns the pager already in place.
        View view = buildFormView(data, args);
        if (loadMode == FormView.LoadMode.NONE) {
            addContentView(view, createParams());
        }
    }

    /**
     * Gives the pager a fixed pixel height: 85dp per row, plus 25dp for each gap between rows,
     * plus an extra 15dp when there is only one row. It is anchored to the bottom with an 8dp
     * margin. Each dp value is rounded to whole pixels before it is multiplied. At density 2.0,
     * two rows give 170×2 + 50×1 = 390px, and one row gives 170 + 0 + 30 = 200px.
     */
    public FrameLayout.LayoutParams createParams() {

        DisplayMetrics dm = getResources().getDisplayMetrics();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // 85dp 25dp
        int height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, dm) + 0.5) * rowCount;
        int padding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, dm) + 0.5) * (rowCount - 1);

        height += padding;

        // 大的竖向padding dp
        padding = (rowCount == 1) ? (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, dm) + 0.5) : 0;

        height += padding;

        params.height = height;
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dm) + 0.5);

        return params;
    }

    @Override
    public <E> void updateData(E data, Bundle args) {
        super.updateData(data, args);
        // Only a fresh bind (LoadMode.NONE) pushes pagination to the style view; pageInfo may be
        // null and is passed on as it is.
        if (loadMode == FormView.LoadMode.NONE && styleView != null) {
            styleView.updateLoadMore(pageInfo);
            styleView.refresh(true);
        }
    }

    /**
     * Returns null for anything that is not a PortalForm.
     */
    private <E> View buildFormView(E data, Bundle args) {
        View v = null;
        if (data != null && data instanceof PortalForm) {
            v = createPager((PortalForm) data, args);
        }
        return v;
    }

    /**
     * Builds the pager only for DETAIL_HERO forms with at least one item. Otherwise it returns the
     * pager already held, which is null if none was ever built.
     */
    public View createPager(PortalForm formData, Bundle args) {
        if (formData != null && formData.style == NdDataConst.FormStyle.DETAIL_HERO.value) {
            if (formData.dataItemList != null && !formData.dataItemList.isEmpty()) {
                if (loadMode == FormView.LoadMode.NONE) {
                    // A fresh bind discards the old pager so that the adapter below is rebuilt
                    // from the new list. In other modes an existing pager is kept together with
                    // its adapter.
                    pagerLayout = null;
                }

                ArrayList<PortalItem_BaseStyle> items = formData.dataItemList;

                // 总项数
                int itemCount = items.size();
                // 每页行数
                int rowCount;
                // rowCol gives the rows per page and falls back to two when it is not positive;
                // the columns are fixed at two. The cells on a page are capped at rows × 2, and
                // this.rowCount rounds them up to whole rows. For example, 3 items with rowCol 2
                // give min(3, 4) = 3 cells and 2 rows, 1 item gives 1 row, and 9 items give 4
                // cells and 2 rows.
                if (formData.rowCol > 0) {
                    rowCount = formData.rowCol;
                } else {
                    rowCount = 2;
                }
                // 每行列数
                int colCount = 2;

                // 实际每页项数
                int pageCount = itemCount > rowCount * colCount ? rowCount * colCount : itemCount;
                // 实际每页行数
                this.rowCount = (pageCount % 2) == 0 ? pageCount / 2 : pageCount / 2 + 1;

                // Created only once per reset, so later binds keep the first pagination object.
                if (formData.recordCount > itemCount && pageInfo == null) {
                    pageInfo = new StylePagination();
                    pageInfo.tabIndex = 0;
                    pageInfo.isSpecify = true;
                    pageInfo.listButtonAction = formData.listButtonAction;
                }

                // args must not be null when a pager is built, because the damping flag is read
                // from it (default true). The adapter gets the rows-per-page value from rowCol,
                // not the rounded visible count.
                if (pagerLayout == null) {
                    pagerLayout = new PagerLayout(getContext());
                    pagerLayout.setDampingSupport(args.getBoolean("view_page_support_damping", true));
                    pagerLayout.setOnPagerChangedListener(pagerListener);

                    HeroPagerAdapter adapter = new HeroPagerAdapter(itemCount, rowCount, colCount, items);
                    pagerLayout.setAdapter(adapter);
                }

                final StyleView styleView = getStyleView();
                if (styleView != null) {
                    // Restores the page stored under item_page on the style view; page 0 needs no
                    // move.
                    int pageIndex = styleView.getIntParam("item_page", 0);
                    if (pageIndex != 0) {
                        pagerLayout.setCurrentItem(pageIndex);
                    }
                }
            }
        }
        return pagerLayout;
    }

    /**
     * 整页适配器
     */
    private class HeroPagerAdapter extends changdu.android.support.v4.view.PagerAdapter {

        /**
         * The page geometry and item total are fixed when the adapter is built. The item list is
         * held by reference and read each time a page is built.
         */
        private int itemCount;
        private int rowsPerPage;
        private int colsPerRow;

        private ArrayList<PortalItem_BaseStyle> items;

        /**
         * Arguments that are not positive fall back to defaults: itemCount to the list size (0 for
         * a null list), and rows and columns to 2.
         */
        public HeroPagerAdapter(int itemCount, int rowsPerPage, int colsPerRow, ArrayList<PortalItem_BaseStyle> items) {
            itemCount = (itemCount > 0) ? itemCount : ((items != null) ? items.size() : 0);
            rowsPerPage = (rowsPerPage > 0) ? rowsPerPage : 2;
            colsPerRow = (colsPerRow > 0) ? colsPerRow : 2;
            this.itemCount = itemCount;
            this.rowsPerPage = rowsPerPage;
            this.colsPerRow = colsPerRow;
            this.items = items;
        }

        @Override
        public int getCount() {
            // The page count is the item count divided by the cells per page, rounded up. On a 2×2
            // page, 5 items leave a remainder of 1 and give 2 pages, while 8 items give exactly 2.
            if ((itemCount % (rowsPerPage * colsPerRow)) == 0) {
                return itemCount / (rowsPerPage * colsPerRow);
            } else {
                return itemCount / (rowsPerPage * colsPerRow) + 1;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return (view == object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page whenever the adapter
            // reports a change.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // Removes the page view that instantiateItem added.
            if (view != null && view instanceof View) {
                container.removeView((View) view);
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object view) {
            super.setPrimaryItem(container, position, view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // buildRow returns null when the page starts past the end of the list; nothing is
            // added then, and null becomes the page key.
            View view = buildRow(position, rowsPerPage, colsPerRow, items);

            if (view != null) {
                container.addView(view);
            }
            return view;
        }

        /***
         * 构建页面
         *
         * @param currPage 当前页
         * @param rowCount 每页行数
         * @param colCount 每行列数
         * @param items    所有项
         * @return 新建的页面
         */
        private View buildRow(int currPage, int rowCount, int colCount, ArrayList<PortalItem_BaseStyle> items) {
            // startPos is the list index of the first cell on this page; a page past the data
            // yields no view.
            int len = rowCount * colCount;
            int startPos = currPage * len;

            View page = null;

            if (items == null || startPos >= items.size()) {
                return page;
            }

            DisplayMetrics dm = getResources().getDisplayMetrics();

            // Each page is a vertical stack padded 13dp on the left and right and 15dp at the top
            // and bottom. For each grid row it holds a 25dp spacer, then a horizontal row of
            // equal-weight cells separated by 13dp gaps.
            LinearLayout rowLayout = new LinearLayout(getContext());

            rowLayout.setOrientation(LinearLayout.VERTICAL);
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);

            page = rowLayout;

            // 13dp 15dp
            int paddingH = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, dm) + 0.5);
            int paddingV = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, dm) + 0.5);
            rowLayout.setPadding(paddingH, paddingV, paddingH, paddingV);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rowParams.weight = 1;
            // 25dp
            int height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, dm) + 0.5);
            LinearLayout.LayoutParams innerRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            innerRowParams.height = height;
            // 计算宽的参数
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemParams.weight = 1;
            // 横向隔离布局
            LinearLayout.LayoutParams paddingParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, dm) + 0.5);// 固定横向隔离布局
            paddingParams.width = margin;

            int count = items.size();
            boolean flag;
            for (int i = 0; i < rowCount; i++) {
                LinearLayout topLayout = new LinearLayout(getContext());

                rowLayout.addView(topLayout, innerRowParams);

                LinearLayout innerRowLayout = new LinearLayout(getContext());
                innerRowLayout.setOrientation(LinearLayout.HORIZONTAL);
                innerRowLayout.setGravity(Gravity.CENTER_VERTICAL);
                rowLayout.addView(innerRowLayout, rowParams);

                flag = false;
                for (int j = 0; j < colCount; j++) {

                    View leaf = null;

                    // pos is the item's index in the whole list. Each page starts at a multiple of
                    // rowCount × colCount, so pos % colCount equals j.
                    int pos = currPage * len + i * colCount + j;
                    if (pos < count) {
                        flag = true;
                        PortalItem_BaseStyle item = items.get(pos);

                        // An item that is not a Style10, or whose buildHeroView yields null (a
                        // hero type other than HERO_MORE), falls through to a placeholder.
                        if (item != null && item instanceof PortalItem_Style10) {
                            leaf = buildHeroView((PortalItem_Style10) item);
                        }
                    }

                    if (leaf == null) {
                        // A placeholder is shown only when the whole list fits on one page and the
                        // cell is not in the first column. Otherwise it is INVISIBLE, so it still
                        // takes its share of the width. Example: 3 items on a 2×2 page fill
                        // positions 0 to 2, and position 3 (column 1) shows the placeholder.
                        boolean visible = ((rowCount * colCount) >= count) && (pos % colCount != 0);
                        leaf = buildPlaceholder();
                        leaf.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                    }

                    innerRowLayout.addView(leaf, itemParams);
                    // The 13dp gap goes between cells, never after the last one.
                    if (j != colCount - 1) {
                        LinearLayout padding = new LinearLayout(getContext());
                        innerRowLayout.addView(padding, paddingParams);
                    }
                }

                // A row stays visible if it holds any item, or if the list spans more than one
                // page, so later pages keep the height of full ones. Only an empty row on a
                // single-page list collapses to GONE.
                if (!flag && (rowCount * colCount) >= count) {
                    flag = false;
                } else {
                    flag = true;
                }

                // The 25dp spacer above a row shows only for visible rows after the first, so the
                // first row sits directly under the page's top padding.
                int topVisibility = View.GONE;
                int visibility = flag ? View.VISIBLE : View.GONE;
                if (flag && i != 0) {
                    topVisibility = View.VISIBLE;
                }

                topLayout.setVisibility(topVisibility);
                innerRowLayout.setVisibility(visibility);
            }

            return page;
        }

        private View buildHeroView(PortalItem_Style10 data) {
            StyleHeroView heroView = null;
            // Only items whose heroAreaType maps to HERO_MORE are drawn; others return null and
            // become placeholders.
            if (data != null && NdDataConst.HeroAreaType.toHeroAreaType(data.heroAreaType) == NdDataConst.HeroAreaType.HERO_MORE) {
                heroView = new StyleHeroView(getContext());
                heroView.setDrawablePullover(drawablePullover);
                heroView.setStyle(StyleHeroView.HeroHintStyle.fromValue(data.heroStar));
                heroView.setHint(data.heroStar);
                heroView.setAvatarUrl(data.img);
                // Avatar taps are handled only when the item has a user link.
                if (!TextUtils.isEmpty(data.userNameHref)) {
                    heroView.setOnAvatarClickListener(new HeroAreaUserClickListener(data));
                }
                heroView.setUserAccount(data.userAccount);
                heroView.setStatInfo(data.statInfo);
                heroView.setLevel(data.heroLevelImg, 0);
            }
            return heroView;
        }

        private View buildPlaceholder() {
            // A placeholder cell shows the waiting_for_you string and no hint style.
            StyleHeroView view = new StyleHeroView(getContext());
            view.setStyle(StyleHeroView.HeroHintStyle.NONE);
            view.setUserAccount(getResources().getString(R.string.waiting_for_you));
            return view;
        }
    }
}
