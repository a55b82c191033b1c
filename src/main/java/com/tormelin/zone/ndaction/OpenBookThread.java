/*
 * Opens a local ndb book off the UI thread and hands a viewer Intent to the ReadMetaNdAction's
 * uiHandler. It parses the file and looks up a saved record for the path. It then builds a
 * TextViewerActivity intent for type 1 or a ComicActivity intent for type 2, where the request
 * value picks the start point. The intent goes out as code 2, and the run ends by sending code 0;
 * ReadMetaHandler treats these codes as open-book and hide-loading.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.tormelin.bookread.ndb.ComicActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.parser.ndb.NdbFile;
import com.tormelin.changdulib.parser.ndb.element.NdbDocument;
import com.tormelin.common.ToastUtil;
import com.tormelin.database.BookDatabase;
import com.tormelin.favorite.data.HistoryItem;
import com.fenlevel.pandreader.R;

class OpenBookThread extends Thread {
    OpenBookThread(ReadMetaNdAction action, NdAction.Entity request) {
        this.action = action;
        this.request = request;
    }

    /**
     * Supplies bookFile, the activity used for intents, and uiHandler.
     */
    final ReadMetaNdAction action;
    private final NdAction.Entity request;

    @Override
    public void run() {

        String bookPath = action.bookFile.getAbsolutePath();

        String arg = request.getValue();
        NdbFile.init();

        NdbFile parser = NdbFile.open(bookPath);
        // A missing or invalid book shows a toast and goes straight to the final hide-loading
        // message.
        if (parser == null || !parser.isValid()) {
            ToastUtil.show(R.string.can_not_open_ndb);
        } else {
            NdbDocument document = parser.getDocument();
            int type = parser.getType();

            try {
                // This is the saved record for this exact path, or null. When present it overrides
                // the chapter start for text and the request value for comics.
                HistoryItem favoriteItem = BookDatabase.getInstance().getFavorite(bookPath);

                if (type == 1) { // 文本
                    long location = 0;
                    int sectOffset = 0;
                    int actualOffset = 0;
                    int chapter = 0;
                    // Only all-digit values are parsed: "3" gives chapter 3, while "-1" or "abc"
                    // leave it at 0. A digit string beyond int range makes parseInt throw, and the
                    // catch below logs it.
                    if (!TextUtils.isEmpty(arg) && TextUtils.isDigitsOnly(arg)) {
                        chapter = Integer.parseInt(arg);
                    }
                    // 超出目录范围时取目录末尾，负数取 0
                    int tocSize = document.getToc().size();
                    // The clamp allows tocSize itself. A 10-entry toc with arg "15" therefore
                    // reads getSizes()[10], which needs at least 11 sizes.
                    if (chapter > tocSize) {
                        chapter = tocSize;
                    } else if (chapter < 0) {
                        chapter = 0;
                    }
                    location = document.getSizes()[chapter];

                    if (favoriteItem != null) {
                        location = favoriteItem.getLocation();
                        sectOffset = favoriteItem.getSectionOffset();
                        actualOffset = favoriteItem.getActualOffset();
                    }

                    Intent intent = new Intent(action.getActivity(), TextViewerActivity.class);
                    intent.putExtra("absolutePath", bookPath);
                    intent.putExtra("location", location);// 章节开始书籍的位置
                    intent.putExtra("sectOffset", sectOffset);// 章节的段落偏移
                    intent.putExtra("actualOffset", actualOffset);// 定位所点的章节的段落偏移位置

                    if (action.uiHandler != null) {
                        // 打开书籍
                        Message openBookMsg = action.uiHandler.obtainMessage(2, intent);

                        action.uiHandler.sendMessage(openBookMsg);
                    }

                } else if (type == 2) { // 漫画

                    Intent intent = new Intent(action.getActivity(), ComicActivity.class);
                    if (favoriteItem != null) {
                        intent.putExtra("sectOffset", favoriteItem.getSectionOffset());// 章节的段落偏移

                    } else if (!TextUtils.isEmpty(arg)) {
                        // Without a saved record, "dir" gives -1 plus showdir. Digits are 1-based,
                        // so "5" gives 4, and anything else or no value gives -1.
                        if (arg.equals("dir")) {
                            intent.putExtra("sectOffset", -1);
                            intent.putExtra("showdir", true);
                        } else if (TextUtils.isDigitsOnly(arg)) {
                            intent.putExtra("sectOffset", Integer.parseInt(arg) - 1);
                        } else {
                            intent.putExtra("sectOffset", -1);
                        }
                    } else {
                        intent.putExtra("sectOffset", -1);
                    }

                    intent.setData(Uri.fromFile(action.bookFile));

                    if (action.uiHandler != null) {
                        // 打开书籍
                        Message openBookMsg = action.uiHandler.obtainMessage(2, intent);
                        action.uiHandler.sendMessage(openBookMsg);
                    }

                }

            } catch (Exception e) {
                // Failures in the lookup, parsing or intent building are only logged, and no open
                // message is sent.
                Logger.e(e);
            }

        }

        // 隐藏加载框
        action.uiHandler.sendEmptyMessage(0);
    }
}
