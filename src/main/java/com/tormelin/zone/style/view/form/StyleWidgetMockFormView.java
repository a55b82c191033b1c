/*
 * Lays out a widget-button form. When bound to a PortalForm of the OPT_WIDGET_BUTTON style, it
 * reads the mockType of the first item and builds one of four layouts: a tab strip, an icon row
 * grid, a zero-screen card grid, or a plain grid with divider lines. When bound to a single item,
 * it builds one cell for it. Each cell comes from createView and createStyleItemView, which either
 * start an asynchronous request behind a loading view or ask styleViewBuilder for a nested
 * FormView. Listener changes, data updates and tab indexes are pushed down the view tree to nested
 * FormViews, and findTargetView walks the same tree to resolve a touch point.
 */
package com.tormelin.zone.style.view.form;

import android.app.Activity;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormelin.bookread.text.SidebarActivity;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.common.view.TabGroup;
import com.tormelin.common.view.TabGroup.TabItem;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.NdDataConst.FormStyle;
import com.tormelin.netprotocol.NdDataConst.MockType;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style7;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.StyleView;
import com.tormelin.zone.style.view.SuperStyleView;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;
import java.util.List;

public class StyleWidgetMockFormView extends FormView {
    /**
     * Last object passed to bindData, stored as given; it is either a whole PortalForm or a single
     * item.
     */
    Object data;
    /**
     * Display width in pixels, read again on every bindData call. The zero-screen grid divides it
     * among columns, so it stays zero until bindData has run.
     */
    private int screenWidth;
    /// 全部可以刷新的子表单
    List<View> childViews;
    /**
     * bindData overwrites every flag with the negation of needsRebuild(). A fresh build therefore
     * marks all children as not loaded, while any other bind marks them all as loaded.
     */
    List<Boolean> childFlags;// 子视图是否加载成功

    /*
     * 当前选中的Tab页
     */
    int selectedTabIndex;

    /*
     * 当前口袋页面的表单
     */
    ProtocolData.PortalForm portalForm;

    /*
     * 最外层的内容view
     */
    private View contentView;
    /*
     * Tab 的 FormView
     */
    TabGroup tabGroup;

    /**
     * Set by buildTabGroup to the tab bar height minus 3 dp. findTargetView subtracts it from y so
     * that touches on the selected tab page are measured below the tab strip.
     */
    int tabGroupOffset;
    // 子表单的类型
    private int mockType;
    // 签到
    StyleDetailHastenFormView hastenView;

    // 口袋币充值
    private final String rechargeAction = "ndaction:rechargepandacoin";
    // 图标大小(dp单位)
    private final static int ICON_SIZE_DP = 22;

    /**
     * Both listeners are created once per instance, each holding a reference back to this view,
     * and buildTabGroup hands them to the TabGroup.
     */
    private TabGroup.OnTabChangeListener onTabChangeListener = new WidgetTabHandler(this);
    private TabGroup.OnTabClickAgainListener onTabClickAgainListener = new WidgetTabChangeListener(this);

    public StyleWidgetMockFormView(Context context) {
        super(context);
    }

    public StyleWidgetMockFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reports the same style value that buildFormView requires on an incoming form.
     * createNestedForm calls this method on nested forms to detect DETAIL_HASTEN.
     */
    @Override
    public Enum<?> getFormStyle() {
        return NdDataConst.FormStyle.OPT_WIDGET_BUTTON;
    }

    /**
     * The base class stores the listener first, so createNestedForm can copy it to forms created
     * later. The walk below reaches only the nested forms that are already attached.
     */
    @Override
    public void setOnStyleViewMoreListener(SuperStyleView.DataListener listener) {
        super.setOnStyleViewMoreListener(listener);
        applyViewMoreListener(this, listener);
    }

    /**
     * Depth-first walk. A FormView child receives the listener and is not descended into here,
     * plain ViewGroups are searched recursively, and null children are skipped.
     */
    private void applyViewMoreListener(ViewGroup parent, SuperStyleView.DataListener listener) {
        if (parent == null)
            return;
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (child == null)
                continue;

            if (child instanceof FormView) {
                ((FormView) child).setOnStyleViewMoreListener(listener);
            } else if (child instanceof ViewGroup) {
                applyViewMoreListener((ViewGroup) child, listener);
            }
        }
    }

    /**
     * Steps run in this order: base binding, screen width capture, removal of old children on a
     * fresh build, flag reset, then creation and attachment of the new content.
     */
    @SuppressWarnings({"rawtypes"})
    @Override
    public <E> void bindData(E data, Bundle extras) {
        super.bindData(data, extras);
        // 获得屏幕的宽
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        this.data = data;
        // Old child views are detached only on a fresh build. On any other bind they stay attached
        // and the new content is added next to them.
        if (needsRebuild() && childViews != null && !childViews.isEmpty()) {
            int count = childViews.size();
            for (int i = 0; i < count; i++) {
                View searchForm = childViews.get(i);
                // removeViewInLayout detaches the child without requesting a new layout pass.
                if (searchForm != null)
                    removeViewInLayout(searchForm);
            }
            childViews.clear();
        }
        // Each flag is replaced at its own index, so the list keeps its length. For example, three
        // flags become [false, false, false] on a fresh build and [true, true, true] otherwise.
        if (childFlags != null && childFlags.size() > 0) {
            for (int i = 0; i < childFlags.size(); i++) {
                childFlags.remove(i);
                childFlags.add(i, !needsRebuild());
            }
        }
        // createView returns null for null data, for unrecognised types, and for the tab layout,
        // whose strip buildTabGroup attaches by itself. In those cases nothing is added here.
        contentView = createView(data, extras);
        // contentView是在createView中生成
        if (contentView != null)
            addContentView(contentView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The new data goes unchanged to every nested FormView through refreshChildren. This view does
     * not rebuild its own layout on update.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <E> void updateData(E data, Bundle extras) {
        if (data != null && !(data instanceof ProtocolData.PortalForm)) {
            boolean isItem = data instanceof ProtocolData.PortalItem_BaseStyle;
        }

        refreshChildren(this, data, extras);
    }

    /**
     * Uses the same traversal as applyViewMoreListener: a FormView child receives updateData and
     * is not descended into, while plain ViewGroups are searched.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    <E> void refreshChildren(ViewGroup parent, E data, Bundle extras) {
        if (parent == null)
            return;
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (child == null)
                continue;

            if (child instanceof FormView) {
                ((FormView) child).updateData(data, extras);
            } else if (child instanceof ViewGroup) {
                refreshChildren((ViewGroup) child, data, extras);
            }
        }
    }

    /**
     * Dispatches on the runtime type. A PortalForm is remembered in portalForm and laid out as a
     * whole. A single base-style item becomes one cell with a header height of 0. The grid
     * builders call this method for every cell, so each cell goes through the item branch.
     */
    private <E> View createView(E data, Bundle extras) {
        if (data == null)
            return null;

        if (data instanceof ProtocolData.PortalForm) {
            portalForm = (PortalForm) data;
            return buildFormView((PortalForm) data, extras);
        } else if (data instanceof ProtocolData.PortalItem_BaseStyle) {
            return createStyleItemView((PortalItem_BaseStyle) data, extras, 0);
        }

        return null;
    }

    // 创建跟布局
    @SuppressWarnings({"rawtypes"})
    private View buildFormView(PortalForm form, Bundle extras) {
        // A form is rejected unless it has the OPT_WIDGET_BUTTON style and a non-empty item list.
        if (form == null || form.style != FormStyle.OPT_WIDGET_BUTTON.value || form.dataItemList == null || form.dataItemList.isEmpty())
            return null;
        ArrayList<PortalItem_BaseStyle> items = form.dataItemList;
        // A positive recordCount fixes the number of cells even when it differs from the list
        // size. Positions past the list end become placeholders or empty cells in the grids. For
        // example, recordCount 0 with 5 items gives 5 cells.
        int count = (int) form.recordCount;
        if (count <= 0)
            count = items.size();

        // number of current column
        int rowCol = (form.rowCol != 0) ? form.rowCol : 2;
        // number of current row
        int rows = (count % rowCol == 0) ? count / rowCol : count / rowCol + 1;
        // decide the layout by the mockType of the first item
        PortalItem_Style7 item7 = null;
        // rowCol defaults to 2 when the form gives 0, and rows is count divided by rowCol rounded
        // up. For example, 5 cells in 2 columns give 3 rows, the last with one empty cell. Only
        // the first item chooses the layout; if it is null or not Style7, no view is built.
        PortalItem_BaseStyle item = items.get(0);
        if (item != null && item instanceof PortalItem_Style7) {
            // mockType is kept in a field because findTargetView later chooses its hit-test path
            // from it.
            item7 = (PortalItem_Style7) item;
            // mockType
            mockType = item7.mockType;
            // mockType of tab
            if (mockType == MockType.TAB_ASSORT.value || mockType == MockType.DETAIL_COMMENT_REWARD.value) {
                // Tab and comment-reward types share the tab layout, rprco gets the icon rows, the
                // two zero-screen shapes share one grid that receives the type, and every other
                // value falls through to the divider grid.
                return buildTabGroup(extras, items, count);
                // mockType of rprco
            } else if (mockType == MockType.DETAIL_RPRCO.value) {
                return buildRprcoGrid(extras, items, count, rows, rowCol);
            } else if (mockType == MockType.ZERO_SCREEN_RECTANGLE.value || mockType == MockType.ZERO_SCREEN_SQUARE.value) {
                return buildZeroScreenGrid(extras, items, count, rows, rowCol, mockType);
            } else return buildWidgetGrid(extras, items, count, rows, rowCol);
        }
        return null;
    }

    // mockType of Tab
    private View buildTabGroup(Bundle extras, ArrayList<PortalItem_BaseStyle> items, int size) {
        // 视图管理器
        StyleView styleView = getStyleView();
        // Without a StyleView nothing is built, because the StyleView is what configures the tab
        // strip.
        if (styleView == null || items == null || items.isEmpty())
            return null;

        // 默认Tab组高度
        int defaultHeight = (int) getResources().getDimension(R.dimen.syt_top_bar_height);
        // Tab组高度向下偏移
        tabGroupOffset = defaultHeight - AppHelper.dipToPxInt(3);

        // Example offset: a 96 px bar, where 3 dp equals 6 px, gives 90 px. The strip is added to
        // this view directly at the bar height rather than returned, which is why the method
        // returns null.
        tabGroup = new TabGroup(getContext());
        addView(tabGroup, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, defaultHeight));

        // add items to tabs
        int itemSize = items.size();
        ArrayList<TabItem> tabs = new ArrayList<>();
        PortalItem_Style7 item7 = null;
        // Only the first size positions are visited, and indexes past the list end are skipped. A
        // tab is kept only for a tab or comment-reward item with a non-empty caption; other items
        // add no tab.
        for (int i = 0; i < size; i++) {
            if (i >= itemSize) {
                continue;
            }
            PortalItem_BaseStyle item = items.get(i);
            if (item != null && item instanceof PortalItem_Style7) {
                item7 = (PortalItem_Style7) item;
                if (item7.mockType == MockType.TAB_ASSORT.value || item7.mockType == MockType.DETAIL_COMMENT_REWARD.value) {
                    if (!TextUtils.isEmpty(item7.caption)) {
                        tabs.add(new TabItem(item7.caption));
                    }
                }
            }
        }

        if (!tabs.isEmpty()) {
            // The strip is configured only when at least one caption was found, and the initial
            // selection comes from getSubTabIndex.
            styleView.configureTabGroup(tabGroup, tabs.toArray(new TabItem[itemSize]), getSubTabIndex(), onTabChangeListener, onTabClickAgainListener);
        }
        return null;
    }

    /**
     * 全新建立(非追加)的过程中为true: 旧的子视图不再复用
     */
    boolean needsRebuild() {
        // True only when loadState is START and loadMode is NONE, which is the fresh-build case.
        return loadState == FormView.LoadState.START && loadMode == FormView.LoadMode.NONE;
    }

    /*
   * 获取子Tab索引
   */
    private int getSubTabIndex() {
        // Reads the bundle kept by FormView, not a parameter. It defaults to tab 0.
        return formBundle != null ? formBundle.getInt("item_sub_tab_index", 0) : 0;
    }

    // 递归设置子FormView的tabIndex
    <E> void setTabIndexRecursive(ViewGroup parent, int tabIndex) {
        // Pushes the current tab index into nested FormViews, stopping at each FormView in the
        // same way as the listener and update walks.
        if (parent == null)
            return;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child == null)
                continue;

            if (child instanceof FormView) {
                ((FormView) child).setCurTabIndex(tabIndex);
                // 递归设置ViewGroup
            } else if (child instanceof ViewGroup) {
                setTabIndexRecursive((ViewGroup) child, tabIndex);
            }
        }
    }

    @SuppressWarnings({"rawtypes"})
    private View buildRprcoGrid(Bundle extras, ArrayList<PortalItem_BaseStyle> items, int counts, int rows, int rowCol) {
        // Builds the icon rows: each row is a horizontal LinearLayout of fixed-size cells between
        // weighted blank spacers. There is 15 dp of padding above and below the whole block and a
        // 15 dp gap between rows.
        if (items == null || items.isEmpty())
            return null;
        // 计算宽高
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 15 dp at
        // density 1.5 is 22.5 px and becomes 23 px.
        int height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, dm) + 0.5);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(0, height, 0, height);
        // 创建视图
        int itemSize = items.size();
        // 行计数器
        int row = 0, col = 0;
        // 行型
        LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 行间距
        LinearLayout.LayoutParams rankLineLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rankLineLp.height = height;
        // 单元格型
        LinearLayout.LayoutParams cellLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 空白view的layoutparams,用来调节各个图标之间的间距
        LinearLayout.LayoutParams blankViewLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Inner spacers get weight 4 and the end spacers weight 5. For rowCol 3 a row reads
        // [5][cell][4][cell][4][cell][5], so spare width splits 5:4:4:5. For rowCol 2 the inner
        // spacer uses the fixed icon-width params instead.
        blankViewLp.weight = 4;
        LinearLayout.LayoutParams blankViewLp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        blankViewLp1.weight = 5;
        // 图标
        LinearLayout.LayoutParams iconViewLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The icon width is 22 dp; at density 2 that is 44.5 px, cast to 44 px.
        int iconWidth = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ICON_SIZE_DP, dm) + 0.5);
        iconViewLp.width = iconWidth;
        LinearLayout rowView;
        while (row < rows) {
            rowView = new LinearLayout(getContext());
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            rowView.setGravity(Gravity.CENTER_VERTICAL);
            while (col < rowCol) {
                // 添加空白view
                rowView.addView(new LinearLayout(getContext()), col == 0 ? blankViewLp1 : (rowCol == 2) ? iconViewLp : blankViewLp);

                // Items are placed row-major. For example, row 1, column 2 with rowCol 3 gives
                // index 5.
                int index = row * rowCol + col;
                View childView = null;
                PortalItem_Style7 item7 = null;
                if (index < itemSize) {
                    PortalItem_BaseStyle item = items.get(index);
                    if (item != null && item instanceof PortalItem_Style7) {
                        item7 = (PortalItem_Style7) item;
                        // Only rprco items fill a cell here. Null items, other types and positions
                        // past the list end fall to the placeholder below. The row number, not the
                        // column, is passed as the cell position.
                        if (item7.mockType == MockType.DETAIL_RPRCO.value) {
                            childView = createView(item7, createItemBundle(row, counts));
                            if (childView != null) {
                                bindClickListener(childView, FormStyle.OPT_WIDGET_BUTTON, item7);
                            }
                        }
                    }
                }
                // 创建不可见的占位view
                if (childView == null) {
                    // The placeholder is a real rprco view built from an empty item and set
                    // INVISIBLE, so it keeps its layout space and the columns stay aligned.
                    // createView must return a view for such an empty item for the visibility call
                    // to succeed.
                    item7 = ProtocolData.getInstance().new PortalItem_Style7();
                    item7.mockType = MockType.DETAIL_RPRCO.value;
                    childView = createView(item7, createItemBundle(row, counts));
                    childView.setVisibility(View.INVISIBLE);
                }
                rowView.addView(childView, cellLp);
                // 加入最后的一个view
                if (col == rowCol - 1) {
                    rowView.addView(new LinearLayout(getContext()), blankViewLp1);
                }
                col++;
            }
            layout.addView(rowView, rowLp);
            // Gaps are added only between rows, so n rows get n - 1 gaps; the outer edges come
            // from the layout padding.
            if (row != rows - 1) {
                // 添加行间距
                LinearLayout space = new LinearLayout(getContext());
                layout.addView(space, rankLineLp);
            }
            row++;
            col = 0;
        }
        return layout;
    }

    /*
     * mockType of just grid
     */
    @SuppressWarnings("unchecked")
    private View buildWidgetGrid(Bundle extras, ArrayList<PortalItem_BaseStyle> items, int counts, int rows, int rowCol) {
        // Builds the plain grid: cells of equal width, a vertical divider after every cell except
        // the last in a row, and a horizontal divider between rows.
        if (items == null || items.isEmpty())
            return null;
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);

        // createview
        int itemSize = items.size();
        View childView;
        // item_position comes from this form's parameters and is -1 when absent. When it is 0, the
        // first row gets an extra top divider.
        int itemPosition = getIntParam("item_position", -1);
        // 行计数器
        int row = 0, col = 0;
        // 行型
        LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 单元格型
        LinearLayout.LayoutParams cellLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        // 竖线行型
        LinearLayout.LayoutParams colLineLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // cellLp has MATCH_PARENT width with weight 1, so all cells in a row share its width
        // equally, whether filled or empty.
        LinearLayout rowView;
        while (row < rows) {
            rowView = new LinearLayout(getContext());
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            // 排行的第一项：加顶部横线并上移覆盖标题部分
            if (row == 0 && itemPosition == 0) {
                LinearLayout rankLineView = new LinearLayout(getContext());
                rankLineView.setBackgroundResource(R.drawable.line_rank_style_repeat);
                layout.addView(rankLineView, rowLp);
                StyleView styleView = getStyleView();
                if (styleView != null) {
                    int j = (int) getResources().getDimension(R.dimen.warp_style_view_top);
                    // A negative top padding pulls the style view's content up by the
                    // warp_style_view_top dimension.
                    styleView.setTopPaddingViewWarp(-j);
                }
            }


            while (col < rowCol) {
                childView = null;
                boolean showColumn = false;
                int index = row * rowCol + col;
                PortalItem_Style7 item7 = null;
                if (index < itemSize) {
                    PortalItem_BaseStyle item = items.get(index);
                    if (item != null && item instanceof PortalItem_Style7) {
                        item7 = (PortalItem_Style7) item;
                        // 排除Tab、评论和rprco类型
                        if (item7.mockType != MockType.TAB_ASSORT.value && item7.mockType != MockType.DETAIL_COMMENT_REWARD.value && item7.mockType != MockType.DETAIL_RPRCO.value) {
                            // Tab, comment-reward and rprco items are left out of this grid. The
                            // bundle carries the column as the position and adds data_rowCol so
                            // the cell knows the column count.
                            Bundle bd = createItemBundle(col, counts);
                            bd.putInt("data_rowCol", rowCol);
                            childView = createView(item7, bd);
                            if (childView != null) {
                                showColumn = true;

                                String href = item7.href;
                                // 充值按钮
                                if (href.startsWith(rechargeAction)) {
                                    childView.setOnClickListener(new WidgetClickListener(this));
                                    // 鲜花彩蛋类型不绑定点击事件
                                } else if (item7.mockType != MockType.DETAIL_FLOWER_EGG.value) {
                                    bindClickListener(childView, FormStyle.OPT_WIDGET_BUTTON, item7);
                                }
                            }
                        }
                    }
                }
                // An empty cell is a bare LinearLayout that still takes its weighted share of the
                // row.
                if (childView == null) {
                    childView = new LinearLayout(getContext());
                    showColumn = false;
                }
                rowView.addView(childView, cellLp);
                // 加入竖线，除了最后一个都加
                if (col != rowCol - 1) {
                    LinearLayout colLineView = new LinearLayout(getContext());
                    colLineView.setBackgroundResource(R.drawable.line_row_style_repeat);
                    // A divider after an empty cell is kept but INVISIBLE, so spacing matches full
                    // rows. For example, 4 items in 3 columns give a second row of item, visible
                    // divider, empty cell, invisible divider, empty cell.
                    colLineView.setVisibility(showColumn ? View.VISIBLE : View.INVISIBLE);
                    rowView.addView(colLineView, colLineLp);
                }
                col++;
            }
            layout.addView(rowView, rowLp);
            // 加入横线
            if (row != rows - 1) {
                // Horizontal dividers go only between rows, never after the last one.
                LinearLayout rankLineView = new LinearLayout(getContext());
                rankLineView.setBackgroundResource(R.drawable.line_rank_style_repeat);
                layout.addView(rankLineView, rowLp);
            }
            row++;
            col = 0;
        }
        return layout;
    }

    /**
     * Returns null without a builder or for a non-Style7 item. A comment-reward item with the
     * readcomment action or a tab-assort item with the readbyte action gets a centered container
     * with a loading row while its href is dispatched. With any other action those two types also
     * return null. All other types go to styleViewBuilder.
     */
    View createStyleItemView(PortalItem_BaseStyle item, Bundle extras, int headerHeight) {
        if (styleViewBuilder == null || item == null || !(item instanceof PortalItem_Style7))
            return null;

        PortalItem_Style7 data = (PortalItem_Style7) item;
        int mockType = data.mockType;

        // 评论那种需要异步创建
        View mV = null;
        // 评论样式
        if (mockType == MockType.DETAIL_COMMENT_REWARD.value) {
            NdAction.Entity ndAction = NdAction.Entity.parse(data.href);
            if (ndAction != null && "readcomment".equals(ndAction.getAction())) {
                LinearLayout baseView = new LinearLayout(getContext());
                baseView.setBackgroundResource(R.color.common_background);
                // The minimum height is 200 raw pixels, not dp.
                baseView.setMinimumHeight(200);
                baseView.setOrientation(LinearLayout.VERTICAL);
                baseView.setGravity(Gravity.CENTER);
                LinearLayout headView = createLoadingView();
                baseView.addView(headView);
                // 去下载
                ActionDispatcher.dispatch(data.href, new CommentFormRequestCallback(this, headerHeight, baseView, headView, extras));
                mV = baseView;
            }
            // 分类类型
        } else if (mockType == MockType.TAB_ASSORT.value) {
            NdAction.Entity ndAction = NdAction.Entity.parse(data.href);
            if (ndAction != null && "readbyte".equals(ndAction.getAction())) {
                LinearLayout baseView = new LinearLayout(getContext());
                baseView.setBackgroundResource(R.color.common_background);
                baseView.setMinimumHeight(200);
                baseView.setOrientation(LinearLayout.VERTICAL);
                baseView.setGravity(Gravity.CENTER);
                LinearLayout headView = createLoadingView();
                baseView.addView(headView);
                // 去下载
                ActionDispatcher.dispatch(data.href, new ByteFormRequestCallback(this, headerHeight, baseView, headView, extras));
                mV = baseView;
            }
            // 其他类型
        } else if (styleViewBuilder != null) {
            // The int mockType is turned into its enum so the builder can choose the FormView
            // class.
            FormView create_child_formstyle = styleViewBuilder.obtainFormView(getContext(), data, MockType.toMockType(mockType));
            if (create_child_formstyle != null) {
                create_child_formstyle.setOnStyleClickListener(onStyleClickListener);
                create_child_formstyle.setDrawablePullover(drawablePullover);
                create_child_formstyle.setStyleView(getStyleView());
                // Click listener, drawable loader and style view are all set before bindForm runs.
                create_child_formstyle.bindForm(item, extras);
            }
            mV = create_child_formstyle;
        }
        return mV;
    }

    /**
     * Builds a nested form of the form's own style. Before binding, it copies this form's paging
     * flags, model code, style view, builder, loaders, observer and all listeners onto it.
     * tabIndex is the tab the form belongs to, while selectedTabIndex is the tab currently shown.
     */
    FormView createNestedForm(int tabIndex, PortalForm form, Bundle extras) {
        if (form == null)
            return null;

        FormView mForm = styleViewBuilder.obtainFormView(getContext(), form, FormStyle.toFormStyle(form.style));
        if (mForm != null) {
            mForm.setHasNext(hasNext);
            mForm.setModelCode(modelCode);
            mForm.setOnlyOne(onlyOne);
            mForm.setStyleView(getStyleView());
            mForm.setStyleViewBuilder(styleViewBuilder);

            mForm.setDataPullover(dataPullover);
            mForm.setDrawablePullover(drawablePullover);
            mForm.setStyleDrawableObserver(styleDrawableObserver);
            mForm.setOnStyleClickListener(onStyleClickListener);
            mForm.setOnItemStateChangedListener(onItemStateChangedListener);
            mForm.setOnStyleViewMoreListener(onStyleViewMoreListener);
            mForm.setOnStyleLayoutMoreListener(onStyleLayoutMoreListener);
            mForm.setVisibility(View.VISIBLE);
            mForm.setTabIndex(tabIndex);
            mForm.setCurTabIndex(selectedTabIndex);

            mForm.bindForm(form, extras);
            // A form reporting DETAIL_HASTEN is cast and remembered in hastenView after it is
            // bound.
            if (mForm != null && mForm.getFormStyle() == FormStyle.DETAIL_HASTEN) {
                hastenView = (StyleDetailHastenFormView) mForm;
            }
        }
        return mForm;
    }


    /*
     * 创建用于传递子表单数据的
     * @param position 子表单在数据源dataList中的位置
     * @param dataSize 数据源dataList的长度
     * @return 子表单所需的传递的数据包
     */
    Bundle createItemBundle(int position, int dataSize) {
        // item_position is forwarded from this form's own parameters, defaulting to -1, so every
        // cell sees its parent's value.
        Bundle extras = new Bundle();
        extras.putInt("data_size", dataSize);
        extras.putInt("data_index", position);
        extras.putInt("item_position", getIntParam("item_position", -1));
        return extras;
    }

    /**
     * 创建加载提示的视图
     */
    private LinearLayout createLoadingView() {
        // Being hosted in a SidebarActivity switches both the offset calculation and the padding
        // split below.
        Activity activity = getActivity();
        boolean inSidebar = activity != null && (activity instanceof SidebarActivity);

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundResource(R.color.transparent);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        // 加载提示居中偏移量
        int itemTopPadding = computeLoadingOffset(inSidebar);
        // 默认Tab高度
        int defaultHeight = (int) getResources().getDimension(R.dimen.syt_top_bar_height);
        // In a sidebar the padding is split unevenly around the offset by half the bar height. For
        // example, offset 300 and bar 96 give top 252 and bottom 348. Elsewhere both sides equal
        // the offset.
        layout.setPadding(0, inSidebar ? itemTopPadding - defaultHeight / 2 : itemTopPadding, 0,
                inSidebar ? defaultHeight / 2 + itemTopPadding : itemTopPadding);

        ProgressBar mLoadingProgress = new ProgressBar(getContext());
        mLoadingProgress.setBackgroundResource(R.drawable.ipay_tag_loading_bg);
        mLoadingProgress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.tag_scroll_loading));

        LinearLayout.LayoutParams proLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        proLp.width = (int) getResources().getDimension(R.dimen.loading_wh);
        proLp.height = (int) getResources().getDimension(R.dimen.loading_wh);
        proLp.gravity = Gravity.CENTER;
        layout.addView(mLoadingProgress, proLp);

        TextView loadingText = new TextView(getContext());
        loadingText.setText(R.string.tag_scroll_loading);
        loadingText.setTextColor(getResources().getColorStateList(R.color.uniform_dark_gray));
        // setTextSize with a single float argument is in sp units.
        loadingText.setTextSize(16);

        LinearLayout.LayoutParams txtLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        txtLp.gravity = Gravity.CENTER_VERTICAL;
        layout.addView(loadingText, txtLp);
        // The CENTER gravity in these params lets a LinearLayout parent center the loading row.
        layout.setLayoutParams(layoutParams);
        return layout;
    }

    /**
     * In a sidebar with a StyleView, the offset is half of the screen height left after the status
     * bar, the visible top bar and the loading icon. For example, (1920 - 60 - 144 - 80) / 2 =
     * 818. Otherwise it is 20 dp.
     */
    private int computeLoadingOffset(boolean inSidebar) {
        int minOffset = AppHelper.dipToPxInt(20);
        StyleView styleView = getStyleView();
        // 在侧栏中则计算居中偏移
        if (inSidebar && styleView != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // 顶部栏高度
            int topBar = styleView.isTopBarVisible() ? styleView.getTopBarHeight() : 0;
            // 加载提示图标高度
            ScreenSize ps = BitmapUtils.getResourceSize(R.drawable.ipay_tag_loading_bg);
            return (dm.heightPixels - StatusBarHelper.getHeight(getActivity()) - topBar - ps.height) / 2;
        } else {
            return minOffset;
        }
    }

    /**
     * Acts only when more pages exist and a listener is set: it clears the page info and reports a
     * load state of false.
     */
    final void resetLoadMore() {
        if (!hasNext)
            return;

        if (onStyleViewMoreListener == null)
            return;

        onStyleViewMoreListener.onPageInfo(null);
        onStyleViewMoreListener.onLoadStateChanged(false);
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public View findTargetView(int x, int y) {
        View touchedView = null;
        // For the tab types, a hit on the strip returns the strip itself. Otherwise only the
        // selected tab's page is searched, in page-local coordinates shifted down by
        // tabGroupOffset.
        if (mockType == MockType.TAB_ASSORT.value || mockType == MockType.DETAIL_COMMENT_REWARD.value) {
            if (tabGroup == null || tabGroup.getVisibility() == View.GONE) {
                // ignore...
            } else if (isPointInView(tabGroup, x, y)) {
                touchedView = tabGroup;
            } else if (childViews != null && childViews.size() > selectedTabIndex) {
                touchedView = childViews.get(selectedTabIndex);
                if (touchedView != null && touchedView instanceof ViewGroup) {
                    // 剥离参考空间
                    x -= touchedView.getLeft();
                    y -= touchedView.getTop() + tabGroupOffset;
                    ViewGroup group = (ViewGroup) touchedView;
                    touchedView = null;
                    // 从顶部逆向遍历子视图
                    for (int i = group.getChildCount() - 1; i >= 0; i--) {
                        View child = group.getChildAt(i);
                        int child_x = x - child.getLeft();
                        int child_y = y - child.getTop();
                        if (child != null) {
                            touchedView = child;
                            // 对于FormView，穿透其内部View
                            if (child instanceof FormView) {
                                // 递归找到所需的view
                                touchedView = ((FormView) child).findTargetView(child_x, child_y);
                                if (touchedView != null) {
                                    return touchedView;
                                }
                            }
                            // 中止循环
                            else if (isPointInView(child, child_x, child_y)) {
                                return touchedView;
                            }
                        }
                    }
                }
            }
        } else if (mockType == MockType.DETAIL_RPRCO.value || mockType == MockType.DETAIL_FLOWER_EGG.value ||
                mockType == MockType.TAB_HOME.value || mockType == MockType.TAB_COOPERATE.value || mockType == MockType.ZERO_SCREEN_RECTANGLE.value
                || mockType == MockType.ZERO_SCREEN_SQUARE.value) {
            // For the grid types, each row of the content that contains the point is searched with
            // findTouchedChild in that row's own coordinates.
            if (contentView != null && contentView instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) contentView;
                for (int i = 0, count = parent.getChildCount(); i < count; i++) {
                    View child = parent.getChildAt(i);
                    if (child == null)
                        continue;
                    if (isPointInView(child, x, y)) {
                        // 剥离参考空间
                        x -= child.getLeft();
                        y -= child.getTop();
                        touchedView = findTouchedChild(child, x, y);
                    }
                }
            }

        } else {
            // 在内容视图中查找触摸视图
            touchedView = findTouchedChild(contentView, x, y);
        }
        return touchedView;
    }

    /**
     * Builds the zero-screen card grid. Rectangles use 6 dp side padding, 8 dp gaps and heights
     * that follow the background image's proportions. Squares use 12 dp side padding and a fixed
     * cell width, spreading the leftover width into the gaps. Both use 10 dp vertical padding and
     * row spacing.
     */
    private View buildZeroScreenGrid(Bundle extras, ArrayList<PortalItem_BaseStyle> items, int counts, int rows, int rowCol,int mockType) {
        if (items == null || items.isEmpty())
            return null;
        // 计算宽高
        int paddingLR = 0;
        int paddingTB = 0;
        int marginLR = 0;
        if (mockType == MockType.ZERO_SCREEN_RECTANGLE.value) {
            paddingLR = AppHelper.dipToPxInt(6);
            paddingTB = AppHelper.dipToPxInt(10);
            marginLR = AppHelper.dipToPxInt(8);
        } else {
            paddingLR = AppHelper.dipToPxInt(12);
            paddingTB = AppHelper.dipToPxInt(10);
            // For squares marginLR holds the fixed cell width, not a margin.
            marginLR = (int) getResources().getDimension(R.dimen.zero_square_img_width);
        }
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
        // 创建视图
        int itemSize = items.size();
        // 行计数器
        int row = 0, col = 0;
        // 行型
        LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 行间距
        LinearLayout.LayoutParams rankLineLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rankLineLp.height = paddingTB;
        // 单元格型
        LinearLayout.LayoutParams cellLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (mockType == MockType.ZERO_SCREEN_RECTANGLE.value) {
            // Example: a 1080 px screen, 12 px padding, 16 px gaps and 2 columns give (1080 - 24 -
            // 16) / 2 = 520 px cells. With a 300×150 background the height is 520 × 150 / 300 =
            // 260 px.
            int imgWidth = (screenWidth - paddingLR * 2 - (rowCol - 1) * marginLR) / rowCol;
            ScreenSize bitmapSize = BitmapUtils.getResourceSize(R.drawable.zero_screen_rectangle_bg);
            cellLp.width = imgWidth;
            cellLp.height = imgWidth * bitmapSize.height / bitmapSize.width;
        } else {
            cellLp.width = marginLR;
        }
        // 空白view的layoutparams
        LinearLayout.LayoutParams blankViewLp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (mockType == MockType.ZERO_SCREEN_RECTANGLE.value) {
            blankViewLp1.width = marginLR;
        } else {
            // The leftover width is split into rowCol - 1 gaps. A single column has no gaps.
            blankViewLp1.width = rowCol > 1 ? (screenWidth - paddingLR * 2 - marginLR * rowCol) / (rowCol - 1) : 0;
        }
        // Example for squares: a 1080 px screen, 24 px padding, 300 px cells and 3 columns give
        // (1080 - 48 - 900) / 2 = 66 px gaps.
        LinearLayout rowView;
        while (row < rows) {
            rowView = new LinearLayout(getContext());
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            rowView.setGravity(Gravity.CENTER_VERTICAL);
            while (col < rowCol) {
                int index = row * rowCol + col;
                View childView = null;
                PortalItem_Style7 item7 = null;
                if (index < itemSize) {
                    PortalItem_BaseStyle item = items.get(index);
                    if (item != null && item instanceof PortalItem_Style7) {
                        item7 = (PortalItem_Style7) item;
                        // Only items whose mockType equals the grid's own type fill a cell; the
                        // row number is passed as the cell position.
                        if (item7.mockType == mockType) {
                            childView = createView(item7, createItemBundle(row, counts));
                            if (childView != null) {
                                bindClickListener(childView, FormStyle.OPT_WIDGET_BUTTON, item7);
                            }
                        }
                    }
                }
                // 创建不可见的占位view
                if (childView == null) {
                    // The placeholder is built from an empty item of the same type and set
                    // INVISIBLE, so it keeps its size and the rows stay aligned.
                    item7 = ProtocolData.getInstance().new PortalItem_Style7();
                    item7.mockType = mockType;
                    childView = createView(item7, createItemBundle(row, counts));
                    childView.setVisibility(View.INVISIBLE);
                }
                rowView.addView(childView, cellLp);
                // Gap views go only between cells; the edge spacing comes from the layout padding.
                if (col != rowCol - 1) {
                    // 添加空白view
                    rowView.addView(new LinearLayout(getContext()), blankViewLp1);
                }
                col++;
            }
            layout.addView(rowView, rowLp);
            // Row spacing equals the vertical padding and is added only between rows.
            if (row != rows - 1) {
                // 添加行间距
                LinearLayout space = new LinearLayout(getContext());
                layout.addView(space, rankLineLp);
            }
            row++;
            col = 0;
        }
        return layout;
    }
}
