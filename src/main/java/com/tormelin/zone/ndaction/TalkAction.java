/*
 * Opens SmsDetailActivity from an ndaction:chat(...) link. execute strips the wrapper, reads
 * &-separated key=value pairs into a MessageMetaData.Entry and passes it as the message_user
 * extra. It returns 0 after starting the activity, or -1 for a null action or empty URL.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.bookshelf.usergrade.SmsDetailActivity;
import com.tormelin.zone.personal.MessageMetaData;

import java.net.URLDecoder;
import java.util.StringTokenizer;

/**
 * 响应掌上发起聊天
 * 
 * @ndaction:chat(userid=用户ID&nick=用户名&source=来源类型&headurl=用户头像)
 */
public class TalkAction extends NdAction {

    public TalkAction() {

    }

    @Override
    protected int execute(WebView view, NdAction.Entity action, ActionHandler session) {
        int result = -1;
        super.execute(view, action, session);
        if (action == null) {
            return result;
        }

        String actionUrl = action.getUrl();
        if (TextUtils.isEmpty(actionUrl)) {
            return result;
        }

        actionUrl = actionUrl.trim();
        // Removing the prefix and then the last character turns "ndaction:chat(userid=7&nick=a)"
        // into "userid=7&nick=a". The last character is dropped whatever it is.
        actionUrl = actionUrl.replace("ndaction:chat(", "");
        int len = actionUrl.length();
        actionUrl = actionUrl.substring(0, len - 1);

        MessageMetaData.Entry user = new MessageMetaData.Entry();
        StringTokenizer st = new StringTokenizer(actionUrl, "&", false);
        while (st.hasMoreElements()) {
            String val = st.nextToken();
            String[] strs = val.split("=");
            // Pairs whose value contains '=' split into more than two parts and are skipped, as
            // are pairs with an empty key or value.
            if (strs == null || strs.length != 2) {
                continue;
            }
            if (TextUtils.isEmpty(strs[0]) || TextUtils.isEmpty(strs[1])) {
                continue;
            }
            if (strs[0].equalsIgnoreCase("headurl")) {
                user.headUrl = strs[1];
            } else if (strs[0].equalsIgnoreCase("userid")) {
                user.uid = strs[1];
            } else if (strs[0].equalsIgnoreCase("nick")) {
                // Keys match case-insensitively, and only nick is URL-decoded. source is parsed as
                // an integer into noRead, so a non-numeric source throws.
                user.nickName = URLDecoder.decode(strs[1]);
            } else if (strs[0].equalsIgnoreCase("source")) {
                user.noRead = Integer.valueOf(strs[1]);
            }
        }

        Intent intent = new Intent(getActivity(), SmsDetailActivity.class);
        intent.putExtra("message_user", user);
        getActivity().startActivity(intent);
        result = 0;
        return result;
    }

    @Override
    public String getActionName() {
        return "talk";
    }
}
