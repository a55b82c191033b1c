/*
 * Handles UI-thread messages for the home activity. Each message's what goes first to the
 * activity's handleMessage. Then 1000 refits the name label and may enable sliding, and 1010
 * applies or clears the ObleTec access token carried in the message's bundle.
 */
package com.tormelin.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;

import com.tormelin.helper.AppHelper;
import com.obletec.sdk.ObleTec;
import com.obletec.sdk.model.TokenInfo;

class HomeUiHandler extends Handler {
    final Changdu activity;

    HomeUiHandler(Changdu activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        LinearLayout.LayoutParams layoutParams;
        activity.handleMessage(message.what);
        if (1000 == message.what) {
            // Refits only when the content width, the label, its text and the edit icon are all
            // available.
            if (!(activity.contentWidth == 0 || activity.nameText == null || TextUtils.isEmpty(activity.nameText.getText()) || activity.editIconBitmap == null)) {
                layoutParams = (LinearLayout.LayoutParams) activity.nameText.getLayoutParams();
                // The rounded text width plus 2 dp and 5 dp is compared with the space left beside
                // the icon. At 2 px per dp, text of 310 px needs 324 px; with content of 400 px
                // and an icon of 80 px that is at least 320, so weight 1 lets the label shrink
                // into the remaining space. Text of 300 px needs 314 px and keeps weight 0.
                if (((int) (0.5f + Layout.getDesiredWidth(activity.nameText.getText(), activity.nameText.getPaint()))) + AppHelper.dipToPxInt(2.0f) + AppHelper.dipToPxInt(5.0f) >= activity.contentWidth - activity.editIconBitmap.width) {
                    layoutParams.weight = 1.0f;
                } else {
                    layoutParams.weight = 0.0f;
                }
                activity.nameText.setLayoutParams(layoutParams);
            }
            // Only a Boolean true payload, with the sliding menu closed, sets the flag.
            if (message.obj != null && (message.obj instanceof Boolean) && ((Boolean) message.obj).booleanValue() && !activity.isSlidingOpen()) {
                activity.slidingEnabledFlag = true;
            }
        }
        if (message.what == 1010) {
            Bundle data = message.getData();
            if (data == null) {
                return;
            }
            // A success without a token key falls through to the clearing branch below; an
            // exception while reading or applying the token is only printed.
            if (data.getBoolean("isSuccess") && data.containsKey("token")) {
                try {
                    TokenInfo tokenInfo = (TokenInfo) data.getSerializable("token");
                    ObleTec.getInstance().setAccessToken(tokenInfo.tokenid, tokenInfo.expires_in, tokenInfo.token_type, tokenInfo.token_state, tokenInfo.ext_uid);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            Log.e("gettoken", data.getString("errorInfo"));
            ObleTec.getInstance().clearSSOAuthenticationInfo();
        }
    }
}
