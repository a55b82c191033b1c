/*
 * Click handler that empties the EditText with id edit_view found under the clicked view's parent.
 * If the parent is not a ViewGroup or has no such field, the exception is swallowed and nothing
 * changes.
 */
package com.tormelin.common;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenlevel.pandreader.R;

class ClearTextListener implements OnClickListener {

    @Override
    public void onClick(View v) {
        try {
			ViewGroup parent = (ViewGroup) v.getParent();
            EditText edit = (EditText) parent.findViewById(R.id.edit_view);
            edit.setText("");
        } catch (Exception e) {
        }

    }

}
