/*
 * Abstract base for hero area forms that supplies a click listener for a user's name or avatar
 * link.
 */
package com.tormelin.zone.style.view.form;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.style.view.FormView;

public abstract class HeroAreaBaseFormView extends FormView {

	public HeroAreaBaseFormView(Context context) {
		super(context);
	}

	public HeroAreaBaseFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public class HeroAreaUserClickListener implements View.OnClickListener {
		/**
		 * 用户点击
		 */
		private final static int CLICK_KEY = 19890927;

		private ProtocolData.PortalItem_Style10 style;

		public HeroAreaUserClickListener(ProtocolData.PortalItem_Style10 style) {
			this.style = style;
		}

		@Override
		public void onClick(View v) {
			// A tap is acted on only when this constant key passes AppHelper.checkState, an
			// activity is available and the item has a user link. The link is parsed as an
			// NdAction, and only a readusermessage action is dispatched, with the full link,
			// through the activity's ActionDispatcher; any other action is ignored.
			if (!AppHelper.checkState(CLICK_KEY, 1000))
				return;
			final Activity activity = getActivity();
			if (activity == null) {
				return;
			}
			if (style == null || TextUtils.isEmpty(style.userNameHref)) {
				return;
			}
			NdAction.Entity ndAction = NdAction.Entity.parse(style.userNameHref);
			if (ndAction != null && "readusermessage".equals(ndAction.getAction())) {
				com.tormelin.zone.ndaction.ActionDispatcher.from(activity).dispatch(null, style.userNameHref, null, null, true);
			}
		}

	}
}
