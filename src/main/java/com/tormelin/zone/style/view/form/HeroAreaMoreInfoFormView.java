/*
 * Lays out the hero entries of a DETAIL_HERO form as a vertical list, one StyleHeroView per row,
 * with 25dp spacer rows between them. All rows sit in one LinearLayout that later loads can
 * extend. bindData builds or extends this container through createContainer and attaches it only
 * on a fresh bind (LoadMode.NONE); other modes reuse the container field. When the server reports
 * more records than were sent, a StylePagination describing page 1 is kept in pageInfo. On
 * updateData it goes either to the style view or to onStyleLayoutMoreListener, depending on
 * onlyOne.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style10;
import com.tormelin.zone.style.StylePagination;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.StyleHeroView;

import java.util.ArrayList;

public class HeroAreaMoreInfoFormView extends HeroAreaBaseFormView {

    /**
     * Set at most once per reset, when recordCount exceeds the delivered items; it carries this
     * view as formView.
     */
    private StylePagination pageInfo;

    /**
     * Kept across binds so that APPEND loads can add rows to it; cleared on each LoadMode.NONE
     * call to createContainer.
     */
    private LinearLayout container;

    @Override
    public Enum<?> getFormStyle() {
        return NdDataConst.HeroAreaType.HERO_MORE_INFO;
    }

    public HeroAreaMoreInfoFormView(Context context) {
        super(context);
    }

    public HeroAreaMoreInfoFormView(Context context, AttributeSet attrs) {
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
        View view = buildFormView(data, args);
        if (loadMode == FormView.LoadMode.NONE) {
            addContentView(view, createParams());
        }
    }

    /**
     * The height wraps the rows, so no row count is needed, unlike the paged variant.
     */
    public FrameLayout.LayoutParams createParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        return params;
    }

    @Override
    public <E> void updateData(E data, Bundle args) {
        super.updateData(data, args);
        if (loadMode == FormView.LoadMode.NONE) {
            // When onlyOne is set, pagination goes to the layout listener instead of the style
            // view, and the load state it reports is true exactly when pageInfo exists.
            if (!onlyOne) {
                if (styleView != null) {
                    styleView.updateLoadMore(pageInfo);
                    styleView.refresh(true);
                }
            } else {
                if (onStyleLayoutMoreListener != null) {
                    onStyleLayoutMoreListener.onPageInfo(pageInfo);
                    onStyleLayoutMoreListener.onLoadStateChanged(pageInfo != null);
                }
            }
        }
    }

    private <E> View buildFormView(E data, Bundle args) {
        View v = null;
        if (data != null && data instanceof PortalForm) {
            v = createContainer((PortalForm) data, args);
        }
        return v;
    }

    public View createContainer(PortalForm formData, Bundle args) {
        // A fresh bind starts a new container even if the form below has no usable items, in which
        // case null is returned.
        if (loadMode == FormView.LoadMode.NONE) {
            container = null;
        }
        if (formData != null && formData.style == NdDataConst.FormStyle.DETAIL_HERO.value) {
            if (formData.dataItemList != null && !formData.dataItemList.isEmpty()) {
                ArrayList<PortalItem_BaseStyle> items = formData.dataItemList;

                // 项数
                int itemCount = items.size();

                // pageIndex 1 and a pageSize equal to this batch's size describe the first page;
                // later binds keep this object until reset.
                if (formData.recordCount > itemCount && pageInfo == null) {
                    pageInfo = new StylePagination();
                    pageInfo.tabIndex = 0;
                    pageInfo.pageIndex = 1;
                    pageInfo.pageSize = itemCount;
                    pageInfo.recordNum = (int) formData.recordCount;
                    pageInfo.listButtonAction = formData.listButtonAction;
                    pageInfo.formView = this;
                }

                DisplayMetrics dm = getResources().getDisplayMetrics();

                // The padding is set only when the container is created, so rows appended later
                // share it.
                if (container == null) {
                    container = new LinearLayout(getContext());

                    container.setOrientation(LinearLayout.VERTICAL);
                    container.setGravity(Gravity.CENTER_VERTICAL);

                    // 13dp 15dp
                    int paddingH = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, dm) + 0.5);
                    int paddingV = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, dm) + 0.5);
                    container.setPadding(paddingH, paddingV, paddingH, paddingV);
                }

                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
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

                // In REMOVE mode the container is returned without changes.
                if (loadMode != FormView.LoadMode.REMOVE) {
                    int len = 2;

                    // childCount comes from getItemViewCount on the current container. When it is
                    // 0, the position passed below is -1, which updateLastCell ignores.
                    int childCount = getItemViewCount(container);

                    updateLastCell(childCount - 1, items);

                    // In APPEND mode a 25dp spacer first separates the new rows from the existing
                    // last row, because the loop below adds no spacer after its final row.
                    if (loadMode == FormView.LoadMode.APPEND) {
                        LinearLayout innerRowLayout = new LinearLayout(getContext());
                        container.addView(innerRowLayout, innerRowParams);
                    }

                    // 起始项，奇数的话补偿一下，从一整行开始
                    int currPage = (childCount + 1) / len;

                    // The loop starts at index (childCount + 1) / 2 of the given list: a
                    // childCount of 0 starts at 0, and 5 starts at 3. Each pass adds one item row
                    // and, except after the last index, a 25dp spacer, so 3 items give row,
                    // spacer, row, spacer, row.
                    for (int i = currPage; i < itemCount; i++) {
                        LinearLayout innerRowLayout = new LinearLayout(getContext());

                        innerRowLayout.setOrientation(LinearLayout.HORIZONTAL);
                        innerRowLayout.setGravity(Gravity.CENTER_VERTICAL);

                        container.addView(innerRowLayout, rowParams);

                        // The inner loop runs once per row (j is only 0), so pos equals i and no
                        // gap view is added.
                        for (int j = 0; j < 1; j++) {

                            View leaf = null;

                            int pos = i * 1 + j;

                            if (pos < itemCount) {
                                PortalItem_BaseStyle item = items.get(pos);

                                if (item != null && item instanceof PortalItem_Style10) {
                                    leaf = buildHeroView((PortalItem_Style10) item);
                                }
                            }

                            // An item that cannot be drawn still gets an empty row, so the spacing
                            // stays regular.
                            if (leaf == null) {
                                leaf = new LinearLayout(getContext());
                            }

                            innerRowLayout.addView(leaf, itemParams);
                            if (j != 0) {
                                LinearLayout padding = new LinearLayout(getContext());
                                innerRowLayout.addView(padding, paddingParams);
                            }
                        }

                        if (i != itemCount - 1) {
                            LinearLayout innerRowLayout2 = new LinearLayout(getContext());
                            container.addView(innerRowLayout2, innerRowParams);
                        }
                    }
                }
            }
        }
        return container;
    }

    /**
     * Looks at the container child at position. If it is a row of exactly three children whose
     * third is not a StyleHeroView, that third child is replaced by a hero built from items[2 ×
     * position + 1], and items must hold that index when this path is reached. A negative position
     * or a missing container does nothing. removeViewInLayout takes the child out without
     * requesting a layout, but the addView that follows does request one. The hero is built twice:
     * once to test that it can be drawn, and once to add it.
     */
    private void updateLastCell(int position, ArrayList<PortalItem_BaseStyle> items) {
        if (container != null && position >= 0) {
            View view = container.getChildAt(position);

            if (view != null && view instanceof LinearLayout) {
                LinearLayout innerRowLayout = (LinearLayout) view;

                if (innerRowLayout.getChildCount() == 3) {
                    View leaf = innerRowLayout.getChildAt(2);

                    if (leaf != null && !(leaf instanceof StyleHeroView)) {
                        innerRowLayout.removeViewInLayout(leaf);
                        // 计算宽的参数
                        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        itemParams.weight = 1;
                        PortalItem_BaseStyle item = items.get(2 * position + 1);

                        if (item != null && item instanceof PortalItem_Style10 && buildHeroView((PortalItem_Style10) item) != null) {
                            innerRowLayout.addView(buildHeroView((PortalItem_Style10) item), itemParams);
                        }
                    }
                }
            }
        }
    }

    private View buildHeroView(PortalItem_Style10 data) {
        StyleHeroView heroView = null;
        // Only HERO_MORE_INFO items are drawn, using the two-argument StyleHeroView constructor
        // and this view's drawable observer; other items return null.
        if (data != null && NdDataConst.HeroAreaType.toHeroAreaType(data.heroAreaType) == NdDataConst.HeroAreaType.HERO_MORE_INFO) {
            heroView = new StyleHeroView(getContext(), true);
            heroView.setDrawableObserver(this.styleDrawableObserver);
            heroView.setDrawablePullover(drawablePullover);
            heroView.setStyle(StyleHeroView.HeroHintStyle.fromValue(data.heroStar));
            heroView.setHint(data.heroStar);
            heroView.setAvatarUrl(data.img);
            if (!TextUtils.isEmpty(data.userNameHref)) {
                heroView.setOnAvatarClickListener(new HeroAreaUserClickListener(data));
            }
            heroView.setUserAccount(data.userAccount);
            heroView.setStatInfo(data.statInfo);
            heroView.setLevel(data.heroLevelImg, 0);
        }
        return heroView;
    }
}
