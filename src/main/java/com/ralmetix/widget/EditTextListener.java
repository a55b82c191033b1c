/*
 * Receives the text of an edited EditText with its index, and exposes an EditText of its own.
 */
package com.ralmetix.widget;

import android.widget.EditText;

public interface EditTextListener {
	public void onTextEdited(EditText editText, String text, int index);
	
	public EditText getEditView();
}
