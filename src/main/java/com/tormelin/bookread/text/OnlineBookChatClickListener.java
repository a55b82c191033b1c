/*
 * Opens the reader's chat page in ShowInfoBrowserActivity when the chat button is clicked. The
 * address comes from the remote config parameter all_chat_url or a built-in default, gets the book
 * id added for online books, and then gets the common request parameters from NetWriter. The
 * browser is also given the script calls to make when its page starts, pauses and is destroyed.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 点击聊天
 */
class OnlineBookChatClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    OnlineBookChatClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // The page opens only when AppHelper.checkState passes for this view's hash code and
            // 1000; otherwise the click does nothing.
            if (AppHelper.checkState(v.hashCode(), 1000)) {
                // The remotely configured url wins; the built-in url is used only when it is
                // empty.
                String url = MobclickAgent.getConfigParams(ApplicationInit.appContext, "all_chat_url");
                if (TextUtils.isEmpty(url))
                    url = "http://img.reader.example/Chat/Chat_and.aspx?v1=1&v2=2";
                // The bookid is added only for online books; the base url already has a query, so
                // "&" follows it.
                if (activity.isOnlineBook()) {
                    url += "&bookid=";
                    url += activity.bookId;
                }
                // The common parameters are added after the book id, so they follow it in the
                // query string.
                url = NetWriter.addBaseParatoUrl(url, true);
                Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
                intent.putExtra("code_visit_url", url);
                Bundle bundle = new Bundle();
                // The browser receives these script names to call on start, pause and destroy.
                bundle.putString("start_callback", "initChat();");
                bundle.putString("pause_callback", "stopGetMessage();");
                bundle.putString("destroy_callback", "stopGetMessage();");
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        } catch (Throwable e) {
            Logger.e(e);
        }
    }
}
