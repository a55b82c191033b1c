/*
 * Lets the user edit a name passed in the "name" extra and hands the trimmed new value back to the
 * caller. onCreate reads the original name before initViews, because initViews fills the EditText
 * with it and puts the cursor at its end. The back button, the save button and the hardware back
 * key all go through confirmAndExit, which compares the trimmed text with the original. An empty
 * entry shows a toast and keeps the screen open, and an unchanged entry just finishes. A changed
 * entry either returns RESULT_OK with the new name (save) or asks for confirmation in a dialog
 * (back).
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.common.ToastUtil;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

public class UserEditNameActivity extends BaseActivity implements View.OnClickListener {

    private TextView saveView;
    private TextView backView;
    private Intent resultIntent;
    private String originalName;
    private ImageView clearView;

    EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edit_name_activity);

        resultIntent = new Intent();
        // The caller must supply a "name" string extra, because initViews calls
        // originalName.length() and setText with it.
        originalName = getIntent().getExtras().getString("name");

        initViews();
    }

    private void initViews() {
        View titleView = findViewById(R.id.layout_top);
        TextView title = (TextView) titleView.findViewById(R.id.name_label);
        title.setText(R.string.usergrade_edit_changename);

        backView = (TextView) titleView.findViewById(R.id.common_back);
        backView.setVisibility(View.VISIBLE);
        backView.setText("");
        backView.setBackgroundResource(R.drawable.btn_topbar_back_selector);
        backView.setOnClickListener(this);

        saveView = (TextView) titleView.findViewById(R.id.right_view);
        saveView.setVisibility(View.VISIBLE);
        saveView.setText(R.string.common_button_save);
        saveView.setBackgroundResource(R.drawable.btn_topbar_edge_blue_selector);
        saveView.setVisibility(View.VISIBLE);
        saveView.setOnClickListener(this);

        clearView = (ImageView)findViewById(R.id.iv_clear_name);
        clearView.setOnClickListener(this);

        nameEdit = (EditText)findViewById(R.id.et_name);
        nameEdit.setText(originalName);
        // Puts the cursor after the last character, so typing continues the existing name. For
        // "Anna" the selection index is 4.
        nameEdit.setSelection(originalName.length());
        nameEdit.addTextChangedListener(new NameLengthWatcher(this));
    }

    @Override
    public void onClick(View v) {
        // Back passes 1 and save passes 0 to confirmAndExit, so both share the same empty and
        // unchanged checks and differ only in what happens to a changed name.
        switch (v.getId()) {
            case R.id.common_back:
                confirmAndExit(1);
                break;
            case R.id.right_view:
                confirmAndExit(0);
                break;
            case R.id.iv_clear_name:
                nameEdit.setText("");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes the back key, so the activity only closes through
                // confirmAndExit's decisions and not through the default back handling.
                confirmAndExit(1);
                return true;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * num 0 means save and any other value means leaving without saving. The text is trimmed
     * first. With an original of "Tom" and text " Tom ", the trimmed "Tom" is unchanged and the
     * activity finishes with no result. With "   ", the trimmed "" shows the empty-name toast and
     * stays open.
     */
    public void confirmAndExit(int num) {
        String name = null;
        AppHelper.hideKeyboard(this);
        if (nameEdit != null && nameEdit.getText() != null && nameEdit.getText().toString() != null) {
            name = nameEdit.getText().toString().trim();
        }
        // Whitespace-only input also lands here, because trimming happened above.
        if ("".equals(name)) {
            ToastUtil.show(R.string.usergrade_edit_null_alert, Gravity.CENTER, 0);
        } else if (isChanged(name)) {
            if (num == 0) {
                Intent intent = new Intent();
                intent.putExtra("name", name);
                // The caller reads the new value from the "name" extra of this RESULT_OK intent.
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                // A changed name on back does not finish directly; the dialog's listeners, which
                // receive this activity, decide what follows.
                showDiscardDialog();
            }
        } else {
            finish();
        }
    }

    private boolean isChanged(String name) {
        // The comparison is exact and case-sensitive, so "tom" against an original "Tom" counts as
        // a change.
        return !name.equals(originalName);
    }

    /**
     * 返回提示对话框
     */
    public void showDiscardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // setCancelable(false) means the dialog cannot be dismissed by back or an outside tap, so
        // one of the two buttons must be chosen.
        builder.setMessage(R.string.show_nickname_change).setCancelable(false)
                .setPositiveButton(mContext.getString(R.string.dialog_yes), new NameConfirmListener(this))
                .setNegativeButton(mContext.getString(R.string.dialog_no), new NameCancelListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

}
