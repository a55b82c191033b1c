/*
 * Fills the theme grid. Each row shows a ThemeItem's title and colour icon, plus a marker when its
 * code matches the theme label stored in ReadSettings. Each row carries a ViewHolder2 tag, which
 * ItemClickListener reads to find the tapped theme; for that reason getItem and getItemId can
 * return fixed values.
 */
package com.tormelin.setting.theme;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.setting.ReadSettings;
import com.fenlevel.pandreader.R;

import java.util.List;

public class ThemeAdapter extends BaseAdapter {

    private List<ThemeItem> items;

    private Activity activity;

    public ThemeAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setItems(List<ThemeItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never called without items.
        return (items != null) ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 vh;
        // A recycled row must still carry the ViewHolder2 set when it was inflated; any other tag
        // throws IllegalStateException.
        if (convertView != null) {
            Object o = convertView.getTag();
            if (o != null && o instanceof ViewHolder2) {
                vh = (ViewHolder2) o;
            } else {
                throw new IllegalStateException("ViewHolder is Missing");
            }
        } else {
            convertView = View.inflate(activity, R.layout.item_theme, null);
            vh = new ViewHolder2();
            convertView.setTag(vh);
            vh.icon = (ImageView) convertView.findViewById(R.id.icon);
            vh.title = (TextView) convertView.findViewById(R.id.title);
            vh.selector = convertView.findViewById(R.id.selector);
        }

        ThemeItem item = items.get(position);

        // position and theme are rebound on every call because a recycled view can move to another
        // position.
        vh.position = position;
        vh.theme = item;

        vh.title.setText(item.title);
        vh.icon.setImageDrawable(item.getDrawable());

        // The marker is shown for the applied theme: the item whose code is the stored one (an
        // empty code stands for the built-in theme).
        String applied = ReadSettings.getInstance().getThemeLabel();
        boolean selected = StringUtil.isEmpty(item.code) ? StringUtil.isEmpty(applied) : item.code.equals(applied);
        vh.selector.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    /**
     * An inner class, so each holder also keeps a reference to its adapter.
     */
    public class ViewHolder2 {
        public ImageView icon;

        public TextView title;

        public View selector;

        /**
         * 当前视图对应的位置
         */
        public int position;

        public ThemeItem theme;
    }
}
