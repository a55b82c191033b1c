/*
 * Limits an amount typed into an EditText to at most two digits after the decimal point when
 * decimal limiting is on, and reports each finished edit to an EditTextListener with the field and
 * its index. onTextChanged rewrites the field in place, which triggers the watcher callbacks
 * again, so afterTextChanged reports the corrected text.
 */
package com.ralmetix.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 主要用于对EditText输入的金额进行小数的限制。
 * 
 */
public class AmountTextWatcher implements TextWatcher, TextView.OnEditorActionListener {
	private String lastText = "";
	private EditTextListener listener = null;
	private EditText editText = null;
	private int index = -1;
	private boolean limitDecimals = false;
	
	/**
	 * 
	 * @param listener 用于对输入文字发生变化进行相应处理的监听器。
	 * @param editText 输入框
	 * @param index 输入框对应的索引
	 */
	public AmountTextWatcher(EditTextListener listener, EditText editText, int index) {
		super();
		this.listener = listener;
		this.editText = editText;
		this.index = index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setLimitDecimals(boolean limitDecimals) {
		this.limitDecimals = limitDecimals;
	}

	@Override
	public void afterTextChanged(Editable s) {
		this.lastText = s.toString();
		if(listener != null) {
			listener.onTextEdited(editText, this.lastText, index);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		this.lastText = s.toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Off by default, so no rewriting happens until setLimitDecimals(true) is called.
		if (limitDecimals) {
			String str = s.toString();
			// Clearing a lone "0" means a zero typed into an empty field does not stay.
			if (TextUtils.equals(s, "0")) {
				editText.setText("");
				editText.setSelection(0);
			}
			int dotPos = str.indexOf('.');
			// A leading dot gets a "0" prefix: ".5" becomes "0.5", with the cursor at its end
			// (position 3).
			if (dotPos == 0) {
				editText.setText("0"+str);
				editText.setSelection(str.length()+1);
			} else if (dotPos > 0) {
				int len = str.length();
				// numDecimals counts the dot too, so more than 3 means more than two decimals:
				// "12.345" has dotPos 2, length 6 and numDecimals 4, and is cut to subSequence(0,
				// 5), which is "12.34".
				int numDecimals = len - dotPos;
				if (numDecimals > 3) {
					CharSequence newSequence = s.subSequence(0, dotPos+3);
					editText.setText(newSequence);
					int l = newSequence.length();
					editText.setSelection(l);
				}
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning false leaves the editor action to the default handling.
		return false;
	}
	

}
