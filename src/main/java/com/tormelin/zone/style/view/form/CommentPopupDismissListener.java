/*
 * On popup dismissal, calls FormListenerRegistry.removeListener with 0 and the owning form. It
 * then makes the shared static popup window non-focusable.
 */
package com.tormelin.zone.style.view.form;

import android.widget.PopupWindow;

class CommentPopupDismissListener implements PopupWindow.OnDismissListener{
    final StyleCommentFormView owner;
    CommentPopupDismissListener(StyleCommentFormView parent) {
        this.owner = parent;
    }

    @Override
    public void onDismiss() {
        FormListenerRegistry.removeListener(0, owner);
        StyleCommentFormView.popupWindow.setFocusable(false);
    }
}
