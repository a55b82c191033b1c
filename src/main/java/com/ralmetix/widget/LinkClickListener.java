/*
 * Opens the link of the entry showing in a ScrollDoubleLayout when either of its two text views is
 * tapped. It uses the layout's currentSlot to pick which text to read, matches that text against
 * the layout's items by name ignoring case, and starts a VIEW intent through the layout's context.
 */
package com.ralmetix.widget;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.ralmetix.g.ApiResponses;
import com.ralmetix.resource.generated.R;

class LinkClickListener implements View.OnClickListener {
	final ScrollDoubleLayout layout;

	LinkClickListener(ScrollDoubleLayout scrollDoubleLayout) {
		this.layout = scrollDoubleLayout;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ipay_double_text_first ||
				v.getId() == R.id.ipay_double_text_second) {
			String content = layout.currentSlot==1?layout.firstText.getText().toString():layout.secondText
					.getText().toString();
			if (layout.items != null) {
				String url = null;
				for (ApiResponses.Item item : layout.items) {
					// The loop has no break, so when several items share the name, the last
					// match's URL is used.
					if (item.name.compareToIgnoreCase(content) == 0) {
						// find item
						url = item.url;
					}
				}
				if (!TextUtils.isEmpty(url)) {
					if (url.startsWith("www.")) {
						url = "http://" + url;
					}
					try {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri uri = Uri.parse(url);
						intent.setData(uri);
						// layout.context is set only through setContext; if it is null the call
						// throws, and the catch below swallows that along with a missing matching
						// activity.
						layout.context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
		}
	}
}
