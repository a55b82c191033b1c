package com.tormelin.common.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The app's dialog: a title, a message or a view or a list of items, and up to three buttons.
 * {@link Builder} builds it the way AlertDialog.Builder does.
 */
public class DialogBuilder extends AlertDialog {

	public DialogBuilder(Context context) {
		super(context);
	}

	public void dismissDialog() {
		if (isShowing()) {
			dismiss();
		}
	}

	/** Lays the dialog out again after its content changed while it shows. */
	public void refreshLayout() {
		if (getWindow() != null) {
			getWindow().getDecorView().requestLayout();
		}
	}

	public static class Builder {

		private final Context context;
		private CharSequence title;
		private CharSequence message;
		private View view;
		private CharSequence[] items;
		/**
		 * -1 gives a single-choice list with nothing checked. Only an index of 0 or more is
		 * checked and scrolled to in create().
		 */
		private int checkedItem = -2; // -2: a plain list, else a single-choice list
		private DialogInterface.OnClickListener itemListener;
		/**
		 * Slots: 0 positive, 1 negative, 2 neutral. This must match the order of `which` in
		 * create().
		 */
		private final CharSequence[] buttonTexts = new CharSequence[3];
		private final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];
		private boolean cancelable = true;
		private DialogInterface.OnCancelListener cancelListener;
		private DialogInterface.OnDismissListener dismissListener;
		private DialogInterface.OnKeyListener keyListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Context getContext() {
			return context;
		}

		public Builder setTitle(int resId) {
			return setTitle(context.getText(resId));
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(int resId) {
			return setMessage(context.getText(resId));
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setView(View view) {
			this.view = view;
			return this;
		}

		/**
		 * A second call for the same slot replaces both the text and the listener. A null text
		 * leaves that button out of the built dialog.
		 */
		private Builder setButton(int index, CharSequence text, DialogInterface.OnClickListener listener) {
			buttonTexts[index] = text;
			buttonListeners[index] = listener;
			return this;
		}

		public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
			return setButton(0, context.getText(resId), listener);
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			return setButton(0, text, listener);
		}

		public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
			return setButton(1, context.getText(resId), listener);
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			return setButton(1, text, listener);
		}

		public Builder setNeutralButton(int resId, DialogInterface.OnClickListener listener) {
			return setButton(2, context.getText(resId), listener);
		}

		public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
			return setButton(2, text, listener);
		}

		public Builder setItems(int arrayId, DialogInterface.OnClickListener listener) {
			return setItems(context.getResources().getTextArray(arrayId), listener);
		}

		public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
			this.items = items;
			// Resetting to -2 means the last items call wins, so a plain list here replaces an
			// earlier single-choice one.
			this.checkedItem = -2;
			this.itemListener = listener;
			return this;
		}

		/** A list of which one item is checked ({@code checked} -1: none). */
		public Builder setSingleChoiceItems(int arrayId, int checked, DialogInterface.OnClickListener listener) {
			return setSingleChoiceItems(context.getResources().getTextArray(arrayId), checked, listener);
		}

		public Builder setSingleChoiceItems(CharSequence[] items, int checked, DialogInterface.OnClickListener listener) {
			this.items = items;
			this.checkedItem = checked;
			this.itemListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
			this.cancelListener = listener;
			return this;
		}

		public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
			this.dismissListener = listener;
			return this;
		}

		public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
			this.keyListener = listener;
			return this;
		}

		public DialogBuilder create() {
			final DialogBuilder dialog = new DialogBuilder(context);
			if (title != null) {
				dialog.setTitle(title);
			}
			if (message != null) {
				dialog.setMessage(message);
			}
			// A list takes the view's place, so a view set with setView is ignored whenever items
			// are set. The title and message are still applied.
			if (items != null) {
				final boolean single = checkedItem != -2;
				ListView list = new ListView(context);
				list.setAdapter(new ArrayAdapter<CharSequence>(context, single ? android.R.layout.simple_list_item_single_choice
						: android.R.layout.simple_list_item_1, items));
				if (single) {
					list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					if (checkedItem >= 0) {
						list.setItemChecked(checkedItem, true);
						list.setSelection(checkedItem);
					}
				}
				// The listener is captured at create time, so later builder calls don't reach a
				// dialog that was already built.
				final DialogInterface.OnClickListener l = itemListener;
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						if (l != null) {
							// The position arrives as `which`, as with AlertDialog's list.
							l.onClick(dialog, position);
						}
						// a plain list closes on a pick, as AlertDialog's does
						if (!single) {
							dialog.dismiss();
						}
					}
				});
				dialog.setView(list);
			} else if (view != null) {
				dialog.setView(view);
			}
			int[] which = { BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL };
			for (int i = 0; i < 3; i++) {
				if (buttonTexts[i] != null) {
					dialog.setButton(which[i], buttonTexts[i], buttonListeners[i]);
				}
			}
			dialog.setCancelable(cancelable);
			// These are set even when null, which leaves the dialog with no listener.
			dialog.setOnCancelListener(cancelListener);
			dialog.setOnDismissListener(dismissListener);
			dialog.setOnKeyListener(keyListener);
			return dialog;
		}

		/**
		 * Each call builds a new dialog.
		 */
		public DialogBuilder show() {
			DialogBuilder dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
