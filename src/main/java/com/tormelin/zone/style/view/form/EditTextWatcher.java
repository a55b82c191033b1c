/*
 * Text watcher created for WinEditFormView whose three callbacks are all empty, so edits pass
 * through without any reaction.
 */
package com.tormelin.zone.style.view.form;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watcher for edit text
 */
class EditTextWatcher implements TextWatcher {
    
    final WinEditFormView view;

    EditTextWatcher(WinEditFormView view) {
        this.view = view;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
