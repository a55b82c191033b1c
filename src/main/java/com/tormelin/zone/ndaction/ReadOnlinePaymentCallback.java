/*
 * Links the payment flow for an online chapter to the action of the owning
 * ReadOnlineChapterOpenHandler. Payment counts as ready when the chapter file named by the entity
 * title exists. Paying records the chapter path and posts message 0 with the back URL to the
 * action's chapterHandler. Error codes -11 and -90 become chapterHandler messages 1 and 3.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.os.Message;

import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.common.ResultMessage;
import com.tormelin.payment.PaymentEntity;
import com.tormelin.payment.PaymentHandler;
import com.tormelin.zone.novelzone.ChapterManager;

import java.io.File;

class ReadOnlinePaymentCallback extends PaymentHandler {
    final ReadOnlineChapterOpenHandler parent;

    ReadOnlinePaymentCallback(ReadOnlineChapterOpenHandler parent, Activity activity, PaymentEntity entity) {
        super(activity, entity);
        this.parent = parent;
    }

    @Override
    public boolean isReadyToPay(PaymentEntity entity) {
        // The chapter file is already on disk.
        String chapterPathStr = FileUtil.FileStorage.resolvePath(entity.getTitle());
        File file = new File(chapterPathStr);

        if (!file.exists()) {
            return false;
        }
        return true;
    }


    @Override
    public void onPay(PaymentEntity entity) {

        // chapterPath is set before the message is queued, so the value is already in place when
        // chapterHandler processes message 0.
        parent.action.chapterPath = FileUtil.FileStorage.resolvePath(ChapterManager
                .findExistingFile(entity.getTitle()));

        Message chapterMessage = parent.action.chapterHandler
                .obtainMessage();
        chapterMessage.what = 0;
        chapterMessage.obj = entity.getBackUrl();
        parent.action.chapterHandler.sendMessage(chapterMessage);
    }

    @Override
    public void onResult(ResultMessage result, PaymentEntity entity) {
        // Only result code 10000 sets paySucceeded, and only while autoBuy is off. A null result
        // or any other code leaves the flag unchanged.
        if (result != null
                && 10000 == result.getResultCode()
                && !parent.action.autoBuy) {
            parent.action.paySucceeded = true;
        }
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onError(ResultMessage result, PaymentEntity entity) {
        // The two checks are independent. Any code other than -11 and -90 sends nothing to
        // chapterHandler.
        if (result != null && result.getResultCode() == -11) {
            parent.action.chapterHandler.sendEmptyMessage(1);
        }
        if (result != null && result.getResultCode() == -90) {
            parent.action.chapterHandler.sendEmptyMessage(3);
        }
    }
}
