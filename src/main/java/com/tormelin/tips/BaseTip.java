/*
 * Shared behaviour of every tip. Subclasses supply the type key and the texts. This class builds a
 * dialog from them, shows it, and stores the do-not-remind flag under the type key in the "tips"
 * SharedPreferences file. show() attaches the four listener classes, each given this tip and the
 * caller's callback, and keeps the created dialog so that isShowing() and dismiss() can act on it.
 */
package com.tormelin.tips;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.common.widget.dialog.DialogBuilder;
import com.fenlevel.pandreader.R;

abstract class BaseTip implements Tip {
    private Context context;
    private DialogBuilder dialog;

    public BaseTip(Context context) {
        this.context = context;
    }

    @Override
    public final void setDoNotRemind(boolean doNotRemind) {
        // Does nothing when there is no context or the subclass returns an empty key, because
        // otherwise no preference key would exist.
        if (context != null && !TextUtils.isEmpty(getTypeName())) {
            SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(getTypeName(), doNotRemind);
            // commit() writes synchronously, so a read made right after this sees the new value.
            editor.commit();
        }
    }

    @Override
    public final boolean isCancelable() {
        return false;
    }

    @Override
    public final boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public final void show(TipCallback callback) {
        if (context == null) {
            return;
        }
        // A tip with no title or no message is never shown, and the callback is never called.
        if (TextUtils.isEmpty(getTitle()) || TextUtils.isEmpty(getMessage())) {
            return;
        }

        View content = View.inflate(context, R.layout.layout_tips, null);
        TextView message = (TextView) content.findViewById(R.id.word);
        message.setText(getMessage());

        View checkBox = content.findViewById(R.id.check);
        checkBox.setOnClickListener(new CheckToggleListener(BaseTip.this));

        DialogBuilder.Builder builder = new DialogBuilder.Builder(context);

        builder.setTitle(getTitle());
        builder.setView(content);

        if (!TextUtils.isEmpty(getPositiveText())) {
            // A button is added only when its text is non-empty, so a subclass can hide either
            // button by returning an empty string.
            builder.setPositiveButton(getPositiveText(), new ConfirmClickListener(BaseTip.this, checkBox, callback));
        }
        if (!TextUtils.isEmpty(getNegativeText())) {
            builder.setNegativeButton(getNegativeText(), new CancelClickListener(BaseTip.this, callback));
        }
        builder.setOnKeyListener(new KeyEventListener(BaseTip.this, callback));

        // Each call replaces the stored dialog, so dismiss() reaches only the dialog created most
        // recently.
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public final void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
