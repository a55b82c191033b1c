/*
 * Limits an EditText to maxWords characters. beforeTextChanged and onTextChanged save the text
 * before and after each edit. If the new text is too long, afterTextChanged shows a toast, deletes
 * the just-inserted characters before the cursor, and moves the cursor to the end. This depends on
 * the three callbacks running in that order for each edit.
 */
package com.tormelin.common.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.tormelin.common.ToastUtil;
import com.fenlevel.pandreader.R;

/**
 * 文件描述 : 限制输入文字的监听器
 *      使用方法 : 给EditText里添加该监听器
 *      editText.addTextChangedListener(new WordLimitWatcher(editText, MAX_WORD));
 */

public class WordLimitWatcher implements TextWatcher {

    /**
     * 最大输入的字符数
     */
    private int maxWords;

    private EditText editText;

    private String beforeText;

    private String currentText;


    /**
     * Constructor
     * @param max      最大输入的字符数
     * @param editText editText
     */
    public WordLimitWatcher(EditText editText, int max) {
        this.editText = editText;
        this.maxWords = max;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.beforeText = s.toString();
    }



    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.currentText = s.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (editText != null) {
            // Length counts characters, not words, and a null text counts as 0.
            if (textLength(currentText) > maxWords) {
                    ToastUtil.show(R.string.note_word_exceed, maxWords);
                    // Removes the whole insertion, not only the excess. Example: max 10, before
                    // "abcdefghij", then "xyz" pasted at the end. Current length is 13, the cursor
                    // is at 13 and the delta is 3, so characters 10 to 13 are deleted, leaving 10.
                    s.delete(editText.getSelectionStart() - lengthDelta(currentText, beforeText),
                             editText.getSelectionEnd());
                    editText.setText(s);
                    ViewHelper.moveCursorToEnd(editText);
            }
        }
    }


    private int textLength(String text) {
        return !TextUtils.isEmpty(text) ? text.length() : 0;
    }

    /**
     * Positive for insertions and negative for deletions. Example: 13 - 10 = 3.
     */
    private int lengthDelta(String currentValue, String prevValue) {
        return textLength(currentValue) - textLength(prevValue);
    }
}
