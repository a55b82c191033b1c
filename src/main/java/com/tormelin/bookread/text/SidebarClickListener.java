/*
 * Dispatches sidebar clicks by view id. Back dismisses the detail and finishes the activity, and
 * search opens the search screen. The three tab layouts run the action URLs of style19 items 0 to
 * 2 as tabs 1 to 3, and both read buttons dispatch the action of item 3. Any other id is ignored.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.ndaction.ActionHandler;
import com.tormelin.zone.search.SearchHelper;
import com.fenlevel.pandreader.R;

class SidebarClickListener implements View.OnClickListener {
    final SidebarActivity activity;

    SidebarClickListener(SidebarActivity ac) {
        this.activity = ac;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back:
                activity.dismissDetail();
                activity.finish();
                break;
            case R.id.search:
                SearchHelper.startSearchActivity(activity, null);
                break;
            case R.id.tab_layout1:
                // A null style19, or an item list shorter than the tab index, throws here; the
                // exception is caught and logged, so the tap is ignored.
                try {
                    activity.handleTabAction(activity.style19.items.get(0).actionUrl, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tab_layout2:
                try {
                    activity.handleTabAction(activity.style19.items.get(1).actionUrl, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tab_layout3:
                try {
                    activity.handleTabAction(activity.style19.items.get(2).actionUrl, 3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.open_read:
            case R.id.btn_read:
                // Read needs a fourth item; size() > 3 guarantees index 3 exists, where the tab
                // branches rely on the catch instead.
                if (activity.style19 != null && activity.style19.items != null
                        && activity.style19.items.size() > 3) {
                    // waitingShown is set and lastActionTime incremented before dispatch, the same
                    // bookkeeping SidebarStyleClickListener does for ndaction links.
                    activity.waitingShown = true;
                    ActionHandler actionHandler = activity.getNdActionHandler();
                    activity.lastActionTime++;
                    ActionDispatcher.from(activity).
                            dispatch(null, activity.style19.items.get(3).actionUrl, null, actionHandler, true);
                }
                break;
            default:
                break;
        }
    }
}
