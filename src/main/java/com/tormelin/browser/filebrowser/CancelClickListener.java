/*
 * Dialog button listener that cancels the dialog and then passes the same click on to an optional
 * delegate.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

/**
 * 取消按钮监听器。点击时执行 dialog.cancel()，并可选调用委托回调。
 */
class CancelClickListener implements DialogInterface.OnClickListener {

    private final DialogInterface.OnClickListener delegate; // 可选的回调委托，可为 null

    /**
     * 构造取消按钮监听器。
     *
     * @param delegate 点击后通知的回调委托，可为 null
     */
    CancelClickListener(DialogInterface.OnClickListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel runs before the delegate, so the delegate sees an already cancelled dialog; a
        // null delegate means cancel only.
        dialog.cancel();
        if (delegate != null) {
            delegate.onClick(dialog, which);
        }
    }
}
