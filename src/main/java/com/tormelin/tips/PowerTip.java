/*
 * Power-setting tip. Its preference key is TYPE_POWER, and it uses the same "important" title and
 * the same permit and refuse buttons as the location and SMS tips.
 */
package com.tormelin.tips;

import android.content.Context;

import com.tormelin.ApplicationInit;
import com.fenlevel.pandreader.R;

class PowerTip extends BaseTip {
    public PowerTip(Context context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return TYPE_POWER;
    }

    @Override
    public String getTitle() {
        return ApplicationInit.appContext.getString(R.string.tip_title_important);
    }

    @Override
    public String getMessage() {
        // Only the message differs from LocationTip and SmsTip, so the preference key and this
        // text are what set it apart.
        return ApplicationInit.appContext.getString(R.string.tip_word_power);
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
