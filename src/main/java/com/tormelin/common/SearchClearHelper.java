/*
 * Wires clean_btn inside the view to ClearTextListener; the view must contain that id.
 */
package com.tormelin.common;

import android.view.View;

import com.fenlevel.pandreader.R;

public class SearchClearHelper {

    public static void bindClearButton(View view) {
        View clearBtn = view.findViewById(R.id.clean_btn);
        clearBtn.setOnClickListener(new ClearTextListener());
    }
}
