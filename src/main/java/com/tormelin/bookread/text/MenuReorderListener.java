/*
 * Reorders the reader's menu items after a drag in the grid, with the item in slot 2 held in
 * place. The dragged entry is read first, the others are shifted by swaps, and the entry is
 * written into the target slot. The adapter is then refreshed and the new order is saved through
 * the activity.
 */
package com.tormelin.bookread.text;

import android.widget.SimpleAdapter;

import com.tormelin.common.view.DragGridView;

import java.util.Collections;
import java.util.Map;

class MenuReorderListener implements DragGridView.OnItemMovedListener {
    final TextViewerActivity activity;
    private final SimpleAdapter adapter;

    MenuReorderListener(TextViewerActivity textViewerActivity, SimpleAdapter simpleAdapter) {
        this.activity = textViewerActivity;
        this.adapter = simpleAdapter;
    }

    @Override
    public void onItemMoved(int from, int to) {
        // A null list or an out-of-range source index is ignored, and a drag from or to slot 2
        // changes nothing.
        if (this.activity.menuItems != null && from < this.activity.menuItems.size() && from >= 0) {
            Map map = (Map) this.activity.menuItems.get(from);
            // the item at position 2 is fixed; shifted items jump over it
            if (from != 2 && to != 2) {
                // Bubbles the dragged item toward the target by swaps; a step from 1 swaps with 3, hopping
                // over slot 2. For example, 0 to 4 swaps 0-1, 1-3, 3-4.
                if (from < to) {
                    while (from < to) {
                        if (from != 2) {
                            if (from != 1) {
                                Collections.swap(this.activity.menuItems, from, from + 1);
                            } else {
                                Collections.swap(this.activity.menuItems, from, from + 2);
                            }
                        }
                        from++;
                    }
                } else if (from > to) {
                    // Moving up mirrors the downward case: a step from 3 swaps with 1. For
                    // example, 4 to 0 swaps 4-3, then 3-1, then 1-0.
                    while (from > to) {
                        if (from != 2) {
                            if (from != 3) {
                                Collections.swap(this.activity.menuItems, from, from - 1);
                            } else {
                                Collections.swap(this.activity.menuItems, from, from - 2);
                            }
                        }
                        from--;
                    }
                }
                // Writes the entry read at the start into the target slot; for a move from 0 to 4
                // the swaps have already carried it there.
                this.activity.menuItems.set(to, map);
                this.adapter.notifyDataSetChanged();
                this.activity.saveMenuOrder(this.activity.menuItems);
            }
        }
    }
}
