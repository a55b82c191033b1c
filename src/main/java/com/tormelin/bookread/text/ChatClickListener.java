/*
 * Opens the in-app browser on a chat page. The base address comes from a remote configuration
 * parameter, and a built-in default is used when that parameter is empty. The current book's id is
 * appended when the activity has one, and then the common request parameters are added. The intent
 * carries the address plus three script callbacks, for start, pause and destroy.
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
 * 聊天点击监听器
 * 处理聊天按钮的点击事件
 */
class ChatClickListener implements View.OnClickListener {
    /** 所属的Activity实例 */
    final TextViewerActivity activity;

    /**
     * 构造函数
     * @param activity TextViewerActivity实例
     */
    ChatClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any Throwable from the config lookup, URL building or activity start is only logged, so
        // a failure here never propagates out of the click.
        try {
            // 检查是否可以执行此操作
            if (AppHelper.checkState(v.hashCode(), 1000)) {
                // 获取聊天URL
                String basicUrl = MobclickAgent.getConfigParams(ApplicationInit.appContext,
                        "all_chat_url");
                if (TextUtils.isEmpty(basicUrl)) {
                    basicUrl = "http://chat.example/Chat/Chat_and.aspx?v1=1&v2=2";
                }
                // 附加书籍ID
                if(activity.hasBookId()){
                    // The default address already has a query string, so the book id is appended
                    // with '&'. The id is concatenated as it is, without URL encoding.
                    basicUrl += "&bookid=";
                    basicUrl += activity.chatBookId;
                }
                // 构建完整URL
                basicUrl = NetWriter.addBaseParatoUrl(basicUrl, true);
                // 创建Intent
                Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
                intent.putExtra("code_visit_url",basicUrl);

                // 设置回调函数
                Bundle bundle = new Bundle();
                // The callbacks are passed as plain strings. Start gets the setup call, and pause
                // and destroy both get the same stop call.
                bundle.putString("start_callback", "initChat();");
                bundle.putString("pause_callback", "stopGetMessage();");
                bundle.putString("destroy_callback", "stopGetMessage();");
                intent.putExtras(bundle);
                // 启动聊天页面
                activity.startActivity(intent);
            }
        } catch (Throwable e) {
            Logger.e(e);
        }
    }
}
