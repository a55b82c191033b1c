/*
 * Sends a GET request to the given URL on a background thread and reports the result to the
 * comment activity's handler. The handler gets message 0 when the first code element's text is "0"
 * and message 1 otherwise. For a non-zero code, the first error element's text, when present and
 * not empty, travels as the message object: a code of 5 with error "bad" gives message 1 carrying
 * "bad".
 */
package com.tormelin.bookread.text;

import android.os.Message;
import android.text.TextUtils;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.XmlHelper;
import com.tormelin.download.DownloadUtils;
import com.tormelin.download.DownloadHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class CommentSubmitThread extends Thread {
    final CommentActivity activity;
    private final String url;

    CommentSubmitThread(CommentActivity to, String url) {
        this.activity = to;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            Document doc = DownloadHelper.create(DownloadUtils.DownloadType.get).getDocument(this.url, -1);
            if (doc != null) {
                Logger.e(XmlHelper.toXmlString(doc));
                // The code text is trimmed, so " 0 " counts as success; an empty code element
                // gives message 1.
                NodeList codeNodes = ((Element) doc.getElementsByTagName("code").item(0)).getChildNodes();
                if (codeNodes == null || codeNodes.getLength() <= 0) {
                    this.activity.handler.sendEmptyMessage(1);
                } else if ("0".equals(codeNodes.item(0).getNodeValue().trim())) {
                    this.activity.handler.sendEmptyMessage(0);
                } else {
                    Node errorNode = doc.getElementsByTagName("error").item(0).getFirstChild();
                    String err = null;
                    if (errorNode != null) {
                        err = errorNode.getNodeValue().trim();
                    }
                    if (TextUtils.isEmpty(err)) {
                        this.activity.handler.sendEmptyMessage(1);
                    } else {
                        Message msg = this.activity.handler.obtainMessage(1);
                        msg.obj = err;
                        this.activity.handler.sendMessage(msg);
                    }
                }
                return;
            }
            this.activity.handler.sendEmptyMessage(1);
        } catch (Exception e) {
            Logger.e(e);
            if (this.activity.handler != null) {
                this.activity.handler.sendEmptyMessage(1);
            }
        }
    }
}
