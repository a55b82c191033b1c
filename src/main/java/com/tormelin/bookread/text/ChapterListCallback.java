/*
 * Drives the recommendation panel of TextViewerActivity while a list loads: onStart shows the
 * spinner, and onResult fills recommendList, shows either the pager or the empty layout, and then
 * clears the recommendLoading flag.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.fenlevel.pandreader.R;

import java.util.ArrayList;

class ChapterListCallback implements GuessLikeCallback {
    final  TextViewerActivity.PagerLoadHelper holder;

    ChapterListCallback(TextViewerActivity.PagerLoadHelper holder) {
        this.holder = holder;
    }

    @Override
    public void onStart() {
        holder.activity.recommendView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        holder.activity.recommendView.findViewById(R.id.pager_layout).setVisibility(View.INVISIBLE);
        holder.activity.recommendView.findViewById(R.id.layout_none).setVisibility(View.GONE);
    }

    @Override
    public void onResult(ArrayList<?> result) {
        // 设置书籍结果集
        if (result != null) {
            // At most nine items are taken: with twelve results the first nine are appended to the
            // existing list, while with nine or fewer the result list replaces it outright.
            int len = 9;
            if (result.size() > len) {
                for (int i = 0; i < len; i++) {
                    holder.activity.recommendList.add((PageItem) result.get(i));
                }
            } else {
                holder.activity.recommendList = (ArrayList<PageItem>) result;
            }
        }
        // 移除等待状态
        holder.activity.recommendView.findViewById(R.id.loading).setVisibility(View.GONE);
        // A null result leaves recommendList as it was, so earlier items can still bring up the
        // pager.
        if (holder.activity.recommendList != null
            && holder.activity.recommendList.size() > 0) {
            holder.activity.recommendView.findViewById(R.id.pager_layout).setVisibility(View.VISIBLE);
            holder.activity.showRecommendPager();
        } else { // 显示没有数据
            holder.activity.recommendView.findViewById(R.id.layout_none).setVisibility(View.VISIBLE);
        }
        holder.activity.recommendLoading = false;
    }
}
