/*
 * SMS-permission tip. Its preference key is TYPE_SMS, and it shows the "important" title, the SMS
 * message, and the permit and refuse buttons.
 */
package com.tormelin.tips;

import android.content.Context;

import com.tormelin.ApplicationInit;
import com.fenlevel.pandreader.R;

class SmsTip extends BaseTip {
    public SmsTip(Context context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return TYPE_SMS;
    }

    @Override
    public String getTitle() {
        // Like every tip here, the texts come from the application-wide context, so they are
        // looked up each time show() runs.
        return ApplicationInit.appContext.getString(R.string.tip_title_important);
    }

    @Override
    public String getMessage() {
        return ApplicationInit.appContext.getString(R.string.tip_word_sms);
    }

    @Override
    public String getPositiveText() {
        return ApplicationInit.appContext.getString(R.string.tip_pos_btn_permit);
    }

    @Override
    public String getNegativeText() {
        return ApplicationInit.appContext.getString(R.string.tip_neg_btn_refuse);
    }
}
