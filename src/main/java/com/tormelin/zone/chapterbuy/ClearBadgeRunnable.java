/*
 * MenuMessageHandler posts this 300 ms after drawing a 100% badge. It resets the badge to blank
 * text on the menu selector, reading rightView only when it runs.
 */
package com.tormelin.zone.chapterbuy;

import com.fenlevel.pandreader.R;

class ClearBadgeRunnable implements Runnable {
    final MenuMessageHandler owner;

    ClearBadgeRunnable(MenuMessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.owner.rightView != null) {
            owner.owner.rightView.setText("");
            owner.owner.rightView.setBackgroundResource(R.drawable.shelf_menu_selector);
        }
    }
}
