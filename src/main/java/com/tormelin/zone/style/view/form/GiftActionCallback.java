/*
 * Acts on the action parsed from a gift item's link. Readbyte links open the activity that
 * AppHelper resolves for the URL; any other link has a book id and resource type cut out of it and
 * opens SidebarActivity.
 */
package com.tormelin.zone.style.view.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.bookread.text.SidebarActivity;
import com.tormelin.helper.AppHelper;
import com.tormelin.helper.NumberParser;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.ReadBtyeNdAction;

class GiftActionCallback implements ReadBtyeNdAction.ReadByteCallback {

	final GiftItemClickListener holder;

	GiftActionCallback(GiftItemClickListener holder) {
		this.holder = holder;
	}

	@Override
	public boolean onReadByteAction(int actionId, NdAction.Entity action) {
		if (action != null) {
			boolean readByte = false;
			// 解析URL
			String url = action.getUrl();
			// Only a URL that begins with this prefix counts, and it is passed on whole under
			// "code_visit_url".
			if (url.indexOf("ndaction:readbyte") == 0) {
				readByte = true;
				Bundle b = new Bundle();
				b.putString("code_visit_url", url);
				AbstractActivityGroup.ActivityGroupHelper.startActivityInParentGroup(
						(Activity) holder.formView.getContext(), AppHelper.resolveActivityClass(url),
						b, Intent.FLAG_ACTIVITY_NEW_TASK);
			}

			if (readByte) {
				return false;
			}

			// For "ndaction:x(a&id=42&restype=3)", id runs from after the last "&id=" to the last
			// "&", giving "42", and resType runs from after "restype=" to the first ")", giving
			// "3".
			String id = url.substring(url.lastIndexOf("&id=") + 4,
					url.lastIndexOf("&"));
			String resType = url
					.substring(url.indexOf("restype=") + 8, url.indexOf(")"));

			// When the id is empty nothing opens.
			if (!TextUtils.isEmpty(id)) {
				Intent i = new Intent(holder.formView.getContext(), SidebarActivity.class);
				i.putExtra("bookID", id);
				i.putExtra("bookName", "");
				// the sidebar reads the type as an int (5 when it has none)
				i.putExtra("resType", NumberParser.parseInt(resType, 5));
				holder.formView.getContext().startActivity(i);
			}
		}
		// Both return statements give false.
		return false;
	}

}
