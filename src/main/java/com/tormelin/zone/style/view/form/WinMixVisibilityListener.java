/*
 * On each selection event, clears the pressed state of the rightInfo and rightIcon children of the
 * selected view, but only while the form's hitRightInfo flag is set. The visible flag is not used.
 */
package com.tormelin.zone.style.view.form;

import android.view.View;

import com.tormelin.common.view.OnViewSelectedListener;
import com.fenlevel.pandreader.R;

class WinMixVisibilityListener implements OnViewSelectedListener {
    final StyleWinMixFormView view;

    WinMixVisibilityListener(StyleWinMixFormView view) {
        this.view = view;
    }

    @Override
    public void onItemSelected(View view, boolean visible) {
        // The parameter view is the selected item, while this.view is the mix form.
        if (this.view.hitRightInfo && null != view) {
            this.view.setPressedState(view.findViewById(R.id.rightInfo), false);
            this.view.setPressedState(view.findViewById(R.id.rightIcon), false);
        }
    }
}
