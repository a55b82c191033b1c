/*
 * Applies the tapped theme. The theme is read from the row's ViewHolder2 tag, because
 * ThemeAdapter.getItem returns null, and a non-empty code is stored in ReadSettings.
 */
package com.tormelin.setting.theme;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.setting.ReadSettings;

class ItemClickListener implements AdapterView.OnItemClickListener {
    ItemClickListener(ThemeFragment fragment) {

        this.fragment = fragment;
    }

    final ThemeFragment fragment;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag();
        // instanceof already fails on null, so only rows built by ThemeAdapter reach the cast.
        if (tag != null && tag instanceof ThemeAdapter.ViewHolder2) {
            ThemeAdapter.ViewHolder2 holder = (ThemeAdapter.ViewHolder2) tag;
            ThemeItem item = holder.theme;
            // Items with an empty code are ignored.
            if (!StringUtil.isEmpty(item.code)) {
                // onBackPressed reloads the theme list into the grid before the new code is
                // stored.
                fragment.onBackPressed();

                // 重设换肤数据
                ReadSettings.getInstance().setThemeCode(item.code);
            }
        }
    }
}
