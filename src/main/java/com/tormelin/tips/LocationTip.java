/*
 * Location-permission tip. Its preference key is TYPE_LOCATION, and its texts are the "important"
 * title, the location message, and the permit and refuse buttons.
 */
package com.tormelin.tips;

import android.content.Context;

import com.tormelin.ApplicationInit;
import com.fenlevel.pandreader.R;

class LocationTip extends BaseTip {
    public LocationTip(Context context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return TYPE_LOCATION;
    }

    @Override
    public String getTitle() {
        // Texts are read from ApplicationInit.appContext. The constructor's context is used only
        // by BaseTip, for preferences and for the dialog.
        return ApplicationInit.appContext.getString(R.string.tip_title_important);
    }

    @Override
    public String getMessage() {
        return ApplicationInit.appContext.getString(R.string.tip_word_location);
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
