/*
 * Necessary-notice tip. Its preference key is TYPE_NECESSARY, and it uses its own title, the
 * necessary message, and confirm and exit buttons instead of permit and refuse.
 */
package com.tormelin.tips;

import android.content.Context;

import com.tormelin.ApplicationInit;
import com.fenlevel.pandreader.R;

class NecessaryTip extends BaseTip {
    public NecessaryTip(Context context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return TYPE_NECESSARY;
    }

    @Override
    public String getTitle() {
        // Uses the tip_title_humoral title. The other three tip types share tip_title_important.
        return ApplicationInit.appContext.getString(R.string.tip_title_humoral);
    }

    @Override
    public String getMessage() {
        return ApplicationInit.appContext.getString(R.string.tip_word_necessary);
    }

    @Override
    public String getPositiveText() {
        return ApplicationInit.appContext.getString(R.string.common_btn_confirm);
    }

    @Override
    public String getNegativeText() {
        // The negative button shows the exit label, and a click on it still reaches only the
        // callback's onCancel().
        return ApplicationInit.appContext.getString(R.string.button_exit);
    }
}
