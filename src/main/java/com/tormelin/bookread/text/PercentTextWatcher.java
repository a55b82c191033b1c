/*
 * Keeps the percent input within range while the user types. After each change the text is parsed
 * as a float, and a value over 100 or text longer than five characters loses its last character.
 * The cursor is then moved to the end of the text.
 */
package com.tormelin.bookread.text;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;

import com.tormelin.changdulib.util.Logger;

class PercentTextWatcher implements TextWatcher {
    final TextViewerActivity activity;

    PercentTextWatcher(TextViewerActivity textViewerActivity) {
        this.activity = textViewerActivity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        float percent;
        // Empty text, or text that does not parse such as a lone ".", returns early without any
        // edit.
        if (editable.toString() != null && editable.length() != 0) {
            try {
                percent = Float.valueOf(editable.toString()).floatValue();
            } catch (Exception e) {
                Logger.e(e);
                return;
            }
            if (percent > 100.0f || editable.length() > 5) {
                // The deletion triggers this watcher again, so 1000 becomes 100 and then stays,
                // because 100 is within range.
                editable.delete(editable.length() - 1, editable.length());
            }
            CharSequence text = this.activity.percentInput.getText();
            if (text instanceof Spannable) {
                Selection.setSelection(this.activity.percentInput.getText(), this.activity.percentInput.getText().toString().length());
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
