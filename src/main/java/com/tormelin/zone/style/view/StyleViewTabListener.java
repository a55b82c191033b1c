/*
 * Switches the visible form when a StyleView tab changes. onPrepare records the new index in the
 * view's bundle and reports it to the state listener. onTabChanged then shows the child at that
 * index and hides the rest. It rebinds the shown FormView with the StyleView's collaborators,
 * flags and arguments before handing it its form data.
 */
package com.tormelin.zone.style.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.common.view.TabGroup;
import com.tormelin.netprotocol.ProtocolData;

class StyleViewTabListener extends TabGroup.OnTabChangeListener {
    final StyleView styleView;

    StyleViewTabListener(StyleView styleView) {
        this.styleView = styleView;
    }

    @Override
    public void onPrepare(int index) {
        if (styleView.bundle != null) {
            // The listener below is still called when bundle is null, and then receives null.
            styleView.bundle.putInt("item_tabindex", index);
        }
        if (styleView.onItemStateChangedListener != null) {
            styleView.onItemStateChangedListener.onStateChanged(styleView.bundle);
        }
    }

    @Override
    public void onTabChanged(TabGroup tabGroup, int index) {
        if (styleView.formContainer != null) {
            final int count = styleView.formContainer.getChildCount();
            // An index with no matching child changes nothing, so every child keeps its
            // visibility.
            if (count > index) {
                for (int i = 0; i < count; i++) {
                    View v = styleView.formContainer.getChildAt(i);
                    if (v != null) {
                        if (i == index) {
                            // The chosen child is shown; the other children are set to GONE below,
                            // so they take no space.
                            v.setVisibility(View.VISIBLE);
                            if (v instanceof FormView) {
                                final FormView formView = (FormView) v;
                                formView.setCurTabIndex(index);
                                // reset runs before any setter, so state from the previous binding
                                // does not carry into this one.
                                formView.reset();
                                // The form is looked up by the same index, so styleData.forms must
                                // have at least index + 1 entries.
                                ProtocolData.PortalForm form = styleView.styleData.forms.get(index);
                                formView.setStyleView(styleView);
                                // 标签栏索引
                                formView.setTabIndex(i);
                                // 当前子标签索引
                                formView.setCurTabIndex(index);
                                // 设置是否有下一页
                                formView.setHasNext(styleView.hasNext);
                                // 设置代号
                                formView.setModelCode(styleView.modelCode);
                                // 设置是否唯一模块
                                formView.setOnlyOne(styleView.onlyOne && count == 1);
                                // 列表状态唯一标识键值
                                formView.setStateKey(styleView.createStateKey(i));
                                // 主要是组装对应的view
                                formView.setStyleViewBuilder(styleView.styleViewBuilder);
                                // 数据拉取器
                                formView.setDataPullover(styleView.dataPullover);
                                // 图片拉取器
                                formView.setDrawablePullover(styleView.drawablePullover);
                                // 图片显示、回收管理器
                                formView.setStyleDrawableObserver(styleView.styleDrawableObserver);
                                // 功能、界面点击回调
                                formView.setOnStyleClickListener(styleView.onStyleClickListener);
                                // 设置属性变化回调
                                formView.setOnItemStateChangedListener(styleView.onItemStateChangedListener);
                                // 设置view更多回调
                                formView.setOnStyleViewMoreListener(styleView.new LoadMoreListener());
                                // 设置layout更多回调
                                formView.setOnStyleLayoutMoreListener(styleView.layoutMoreListener);
                                // 设置传递参数
                                formView.setArguments(styleView.arguments);
                                // All collaborators, flags and listeners are set above before
                                // ensureBundle and bindForm run.
                                Bundle bundle = styleView.getItemBundle(i);
                                // search_filter is true only for a caption containing a carriage
                                // return; a null or empty caption gives false.
                                bundle.putBoolean(
                                        "search_filter",
                                        !TextUtils.isEmpty(form.caption) && form.caption.contains("\r"));
                                // The item bundle becomes the FormView's state bundle, since
                                // ensureBundle keeps a non-null argument.
                                formView.ensureBundle(bundle);
                                // params is new on each tab change and carries only the list index
                                // and the damping flag.
                                Bundle params = new Bundle();
                                // 列表索引
                                params.putInt("item_list_index", i);
                                // 传递viewPage是否支持手指阻尼系数
                                params.putBoolean(
                                        "view_page_support_damping",
                                        styleView.viewPageDamping);
                                formView.bindForm(form, params);
                                formView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            v.setVisibility(View.GONE);
                            // Hidden FormViews are still told the current tab index.
                            if (v instanceof FormView) {
                                ((FormView) v).setCurTabIndex(index);
                            }
                        }
                    }
                }
            }
        }
    }
}
