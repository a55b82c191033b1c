/*
 * Edits a country, province and city passed as extras, and returns all three to the caller when at
 * least one of them changes. readExtras must run before initViews, which prefills each non-empty
 * original value and attaches a TextWatcher to each field. Save requires all three fields to be
 * non-empty. If none of the three values changed it shows a dialog; otherwise it returns RESULT_OK
 * with "country", "province" and "city" extras. The back button and back key finish without
 * setting a result.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.common.ToastUtil;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

public class UserProvinceCicyActicivity extends BaseActivity implements View.OnClickListener {
    EditText countryEdit;
    EditText provinceEdit;
    EditText cityEdit;

    private String originalCountry;
    private String originalProvince;
    private String originalCity;

    private TextView saveView;
    private TextView backView;

    /**
     * initViews attaches each field to the EditText its field name matches, whatever class of
     * watcher it holds.
     */
    private TextWatcher countryWatcher = new ProvinceLengthWatcher(this);
    private TextWatcher provinceWatcher = new CityLengthWatcher(this);
    private TextWatcher cityWatcher = new CountryLengthWatcher(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edit_province_city);

        readExtras();
        initViews();
    }

    private void readExtras() {
        // getIntent().getExtras() must be non-null; a missing key gives null, which the TextUtils
        // checks and comparisons below accept.
        originalCountry = getIntent().getExtras().getString("country");
        originalProvince = getIntent().getExtras().getString("province");
        originalCity = getIntent().getExtras().getString("city");
    }

    private void initViews() {
        View titleView = findViewById(R.id.layout_top);
        TextView title = (TextView) titleView.findViewById(R.id.name_label);
        title.setText(R.string.user_life_addr);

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

        countryEdit = (EditText) findViewById(R.id.et_country);
        // The watchers are attached before the prefill below, so the prefilled text also passes
        // through them.
        countryEdit.addTextChangedListener(countryWatcher);

        provinceEdit = (EditText) findViewById(R.id.et_province);
        provinceEdit.addTextChangedListener(provinceWatcher);

        cityEdit = (EditText) findViewById(R.id.et_city);
        cityEdit.addTextChangedListener(cityWatcher);

        // Null or empty originals leave the field as laid out in the layout file.
        if (!TextUtils.isEmpty(originalCountry)) {
            countryEdit.setText(originalCountry);
        }
        if (!TextUtils.isEmpty(originalProvince)) {
            provinceEdit.setText(originalProvince);
        }
        if (!TextUtils.isEmpty(originalCity)) {
            cityEdit.setText(originalCity);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.right_view:
                saveLocation();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Leaves without a result; the key is still passed on to super.onKeyDown.
                finish();
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any empty field shows a toast and stays open. With originals "A", "B", "C" and the city
     * edited to "D", the activity returns RESULT_OK with A, B and D. If all three still match, the
     * dialog is shown instead. Text is not trimmed, so " C" counts as different from "C".
     */
    private void saveLocation() {
        AppHelper.hideKeyboard(this);
        try {
            if (!TextUtils.isEmpty(countryEdit.getText().toString()) && !TextUtils.isEmpty(provinceEdit.getText().toString()) && !TextUtils.isEmpty(cityEdit.getText().toString())) {
                // TextUtils.equals treats two nulls as equal, so a null original against non-empty
                // text counts as a change.
                if (TextUtils.equals(originalCountry, countryEdit.getText().toString()) && TextUtils.equals(originalProvince, provinceEdit.getText().toString()) && TextUtils.equals(originalCity, cityEdit.getText().toString())) {
                    showDiscardDialog();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("country", countryEdit.getText().toString());
                    intent.putExtra("province", provinceEdit.getText().toString());
                    intent.putExtra("city", cityEdit.getText().toString());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            } else {
                ToastUtil.show(R.string.user_input_null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回提示对话框
     */
    public void showDiscardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so one of the two buttons must be chosen. The button
        // labels are literal strings rather than resources.
        builder.setMessage(R.string.user_country_nochange).setCancelable(false).setPositiveButton("是", new ProvinceFinishListener(this)).setNegativeButton("否", new ProvinceCancelListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

}
