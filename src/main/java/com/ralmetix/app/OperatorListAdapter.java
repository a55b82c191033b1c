/*
 * Adapts a DataSource into operator rows, each showing a name and a check icon. Highlight state
 * lives in highlightedPositions so it survives view recycling, while viewHolders maps on-screen
 * positions to the holders drawing them, letting highlightItem and unhighlightItem repaint a
 * visible row at once. getView rebinds each holder to its position, reapplies the stored highlight
 * and consumes a one-shot selection set through setSelectedPosition. The context passed in must be
 * an Activity, since it is cast for inflation and styling.
 */
package com.ralmetix.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.util.ResourceLookup;
import com.ralmetix.util.ViewStyler;
import com.ralmetix.widget.DataSource;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 运营商ListView的Adapter。
 */
public class OperatorListAdapter extends BaseAdapter {

    public OperatorListAdapter(Context context, DataSource datasource, Application app) {
        this.context = context;
        this.dataSource = datasource;
        // Throws ClassCastException if the context is not an Activity.
        this.activity = (Activity) this.context;
        this.application = app;
    }

    private Context context = null;
    private Activity activity = null;
    private DataSource dataSource = null;
    private Application application = null;
    /**
     * -1 means no pending selection; getView consumes any other value once the matching row is
     * bound.
     */
    private int selectedPosition = -1;
    /**
     * Maps a position to the holder currently showing that row.
     */
    private Map<Integer, ItemViewHolder> viewHolders = new HashMap<Integer, ItemViewHolder>();
    /**
     * Positions drawn as highlighted, kept apart from the views so recycled rows repaint
     * correctly; several positions can be in it at once.
     */
    private Set<Integer> highlightedPositions = new HashSet<Integer>();

    public int getCount() {
        return this.dataSource.getCount();
    }

    public Object getItem(int position) {
        return this.dataSource.getObject(position);
    }

    /**
     * Ids are positions, so an id names a slot in the list, not a particular operator.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * 更新选中行的高亮显示
     */
    public void highlightItem(int position) {
        // Recorded before the visibility check, so a row that is off screen is still drawn
        // highlighted when getView binds it later.
        highlightedPositions.add(position);
        if (!viewHolders.containsKey(position))
            return;

        ItemViewHolder viewHolder = viewHolders.get(position);
        if (viewHolder != null) {
            viewHolder.getTitleText().setSelected(true);
            viewHolder.getCheckIcon().setVisibility(View.VISIBLE);
        }
    }

    /**
     * 恢复非选中行的显示
     */
    public void unhighlightItem(int position) {
        // Removed first, so a later bind of this position draws it plain even when no holder is
        // mapped to it now.
        highlightedPositions.remove(position);
        if (!viewHolders.containsKey(position))
            return;

        ItemViewHolder viewHolder = viewHolders.get(position);
        if (viewHolder != null) {
            viewHolder.getTitleText().setSelected(false);
            viewHolder.getCheckIcon().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置选中行的索引值
     */
    public void setSelectedPosition(int position) {
        // Only stored here; the highlight is applied when getView next binds this position.
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OperatorInfo operatorInfo = this.dataSource.getData(position);
        if (convertView == null) {
            // The row layout is looked up by name at runtime through ResourceLookup rather than
            // through a generated constant.
            int layoutID = ResourceLookup.getIdentifier(this.application, "layout", "ipay_choose_operator_item");
            convertView = ((Activity)this.context).getLayoutInflater().inflate(layoutID, null, false);
            ItemViewHolder viewHolder = new ItemViewHolder(this.activity, convertView);
            // Registered here on inflate; rebound to the current position below.
            if (!viewHolders.containsKey(position))
                viewHolders.put(position, viewHolder);
            convertView.setTag(new ItemViewHolder(this.activity, convertView));
        }
        ItemViewHolder viewHolder = (ItemViewHolder) convertView.getTag();
        // Drops one entry that maps some earlier position to this recycled holder, so highlight
        // calls on that old position stop repainting a view that now shows another row.
        viewHolders.values().remove(viewHolder);
        viewHolders.put(position, viewHolder);
        // Every bind resets the selected state and icon from highlightedPositions, because a
        // recycled view still carries the previous row's state.
        boolean highlighted = highlightedPositions.contains(position);
        viewHolder.getTitleText().setSelected(highlighted);
        viewHolder.getCheckIcon().setVisibility(highlighted ? View.VISIBLE : View.INVISIBLE);
        viewHolder.getTitleText().setText(operatorInfo.name);
        // Keeps the row's OperatorInfo on the title view's tag so it can be read back from the
        // view.
        viewHolder.getTitleText().setTag(operatorInfo);
        // One-shot selection: after setSelectedPosition(3), binding position 3 highlights it and
        // resets the field to -1; later binds of 3 keep the highlight through
        // highlightedPositions.
        if (selectedPosition > -1 && selectedPosition == position) {
            highlightItem(selectedPosition);
            selectedPosition = -1;
        }
        // Styling is reapplied to the whole activity on every row bind.
        ViewStyler.getInstance().applyStyle(this.activity, false);
        return convertView;
    }

    /**
     * ListView各列项布局。
     */
    private class ItemViewHolder {
        public ItemViewHolder(Context context, View view) {
            this.context = context;
            this.itemView = view;
        }

        TextView titleText = null;
        ImageView checkIcon = null;
        View itemView = null;
        Context context = null;

        public TextView getTitleText() {
            if (titleText == null) {
                titleText = (TextView) itemView.findViewById(ResourceLookup.getIdentifier(application, "id", "textview"));
                // The text style is applied only on this first lookup, not on every bind.
                ViewStyler.getInstance().applyTextStyle(titleText, false);
            }
            return titleText;
        }

        public ImageView getCheckIcon() {
            if (checkIcon == null) {
                checkIcon = (ImageView) itemView.findViewById(ResourceLookup.getIdentifier(application, "id", "image"));
            }
            return checkIcon;
        }
    }
}
