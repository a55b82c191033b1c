/*
 * Updates a form's collect button when a collect request answers. Success shows the remove label
 * and marks the item collected, and failure shows the add label and marks it not collected.
 */
package com.tormelin.zone.style.view.form;

import android.graphics.drawable.Drawable;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.fenlevel.pandreader.R;

class CollectCallback implements ReaduserdoNdAction.ReadUserDoCallback {

	final StyleDetailWebFormView formView;

	CollectCallback(StyleDetailWebFormView holder) {
		this.formView = holder;
	}

	@Override
	public void onReadUserDoSuccess(final ProtocolData.Response_7001 response) {
		formView.collectText.setText(R.string.del_collect);
		// The icon shows the action the button now offers, so a collected item gets the uncollect
		// icon.
		Drawable collect = formView.getResources().getDrawable(R.drawable.book_uncollect);
		formView.collectText.setCompoundDrawablesWithIntrinsicBounds(collect, null, null, null);
		// The two flags use different codes: collectState is 1 or 0, while hasCollect is 1 for
		// collected and 2 for not.
		formView.collectState = 1;
		formView.styleItem.hasCollect = 1;
	}

	@Override
	public void onReadUserDoFail(final ProtocolData.Response_7001 response) {
		formView.collectText.setText(R.string.add_collect);
		Drawable uncollect = formView.getResources().getDrawable(R.drawable.book_collect);
		formView.collectText.setCompoundDrawablesWithIntrinsicBounds(uncollect, null, null, null);
		formView.collectState = 0;
		formView.styleItem.hasCollect = 2;
	}

}
