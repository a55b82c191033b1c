/*
 * Runs on the looper of the thread that built the ChapterDownloadMenu and redraws its badge for
 * the three message codes. MSG_SET_PROGRESS is the entry for raw progress values; it forwards the
 * end values as new messages under the other two codes.
 */
package com.tormelin.zone.chapterbuy;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tormelin.common.content.ContentActivity;
import com.fenlevel.pandreader.R;

class MenuMessageHandler extends Handler {
    final ChapterDownloadMenu owner;

    MenuMessageHandler(ChapterDownloadMenu owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        boolean showRightView;
        ChapterDownloadMenu.ProgressState state;
        switch (msg.what) {
            case ChapterDownloadMenu.MSG_UPDATE_PROGRESS: // sent by sendEmptyProgress()
                if (owner.rightView != null) {
                    // Reads the global progress rather than the message. An update re-posted from
                    // sendProgress(0) therefore shows whatever ChapterBuyHelper reports.
                    int progress = ChapterBuyHelper.getProgress();
                    owner.rightView.setText(owner.formatProgressText(progress));
                    owner.rightView.setBackgroundResource(ChapterDownloadMenu.progressDrawable(progress));
                }
                break;
            case ChapterDownloadMenu.MSG_PROGRESS_FLAG: // sent by sendProgressFlag()
                // The flag is read only after the type check. A missing or foreign obj clears the
                // badge just as a false flag does.
                if (msg.obj != null
                        && msg.obj instanceof ChapterDownloadMenu.ProgressState
                        && (showRightView = (state = (ChapterDownloadMenu.ProgressState) msg.obj).flag)) {
                    if (owner.rightView != null) {
                        owner.rightView.setText(owner.formatProgressText(100));
                        owner.rightView.setBackgroundResource(ChapterDownloadMenu.progressDrawable(100));
                    }
                    // A true flag shows 100% now and clears after 300 ms through
                    // ClearBadgeRunnable.
                    postDelayed(new ClearBadgeRunnable(this), 300L);
                } else if (owner.rightView != null) {
                    owner.rightView.setText("");
                    owner.rightView.setBackgroundResource(R.drawable.shelf_menu_selector);
                }
                break;
            case ChapterDownloadMenu.MSG_SET_PROGRESS: // sent by sendProgress()
                int progress = msg.arg1;
                // Examples: 0 or -5 re-posts MSG_UPDATE_PROGRESS. 100 or 120 re-posts a false
                // flag, which clears the badge. 40 draws 40% with drawable step 3.
                if (progress <= 0) {
                    owner.sendEmptyProgress();
                } else if (progress >= 100) {
                    owner.sendProgressFlag(false);
                } else {
                    if (owner.rightView != null) {
                        owner.rightView.setText(owner.formatProgressText(progress));
                        owner.rightView.setBackgroundResource(ChapterDownloadMenu.progressDrawable(progress));
                        // Only a ContentActivity whose content is shown makes the badge visible
                        // here; otherwise its visibility is left as it was.
                        if (owner.activity instanceof ContentActivity && ((ContentActivity) owner.activity).isContentShown()) {
                            owner.rightView.setVisibility(View.VISIBLE);
                        }
                    }
                }
        }

        super.handleMessage(msg);
    }
}
