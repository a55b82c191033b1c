/*
 * Form view for a detail page's hero area: bindData turns a DETAIL_HERO PortalForm into a padded
 * container holding one user panel and adds it as full-width, wrap-height content. The panel comes
 * from the first PortalItem_Style10 whose hero area type is HERO. With no account and no stat info
 * it shows a login link; otherwise it shows a StyleHeroView with avatar, account, stats and level
 * image. Either way, the item's rightInfo appears as small HTML text in the bottom-right corner.
 */
package com.tormelin.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.common.view.ViewHelper;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.view.StyleHeroView;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;

public class HeroAreaFormView extends HeroAreaBaseFormView {

	public HeroAreaFormView(Context context) {
		super(context);
	}

	public HeroAreaFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Enum<?> getFormStyle() {
		// Reports a hero area type rather than a form style; buildLayout itself checks for the
		// DETAIL_HERO form style.
		return NdDataConst.HeroAreaType.HERO;
	}

	@Override
	public <E> void bindData(E form, Bundle extras) {
		super.bindData(form, extras);
		// buildFormView yields null unless the data is a DETAIL_HERO PortalForm with at least one
		// item.
		final View view = buildFormView(form, extras);
		addContentView(view, createLayoutParams());
	}

	public FrameLayout.LayoutParams createLayoutParams() {
		return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public <E> void updateData(E form, Bundle extras) {
		super.updateData(form, extras);
	}

	private <E> View buildFormView(E data, Bundle extras) {
		ProtocolData.PortalForm form = null;
		if (data != null && (data instanceof ProtocolData.PortalForm)) {
			form = (ProtocolData.PortalForm) data;
		}

		return buildLayout(form, extras);
	}

	public View buildLayout(ProtocolData.PortalForm form, Bundle data) {
		if (form == null || form.style != NdDataConst.FormStyle.DETAIL_HERO.value || form.dataItemList == null || form.dataItemList.isEmpty()) {
			return null;
		}

		DisplayMetrics dm = getResources().getDisplayMetrics();
		LinearLayout container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER_VERTICAL);
		int padding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, dm) + 0.5);
		// Same rounding as the side padding: at density 2.0, 15dp gives 30.5, so 30 px of top and
		// bottom padding.
		int topBottomPadding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, dm) + 0.5);
		container.setPadding(padding, topBottomPadding, padding, topBottomPadding);

		// Only the first item that yields a view is added
		final ArrayList<ProtocolData.PortalItem_BaseStyle> itemList = form.dataItemList;
		int itemCount = itemList.size();
		for (int i = 0; i < itemCount; i++) {
			if (i >= itemCount) {
				continue;
			}
			ProtocolData.PortalItem_BaseStyle baseItem = itemList.get(i);
			if (baseItem == null) {
				continue;
			}
			// An item that is not Style10, or whose hero area type isn't HERO, is passed over and
			// the next one tried; with no match the container is returned empty.
			if (baseItem instanceof ProtocolData.PortalItem_Style10) {
				View itemView = buildItemView((ProtocolData.PortalItem_Style10) baseItem);
				if (itemView != null) {
					container.addView(itemView);
					return container;
				}
			}
		}
		return container;
	}

	private View buildItemView(ProtocolData.PortalItem_Style10 item) {
		if (item == null) {
			return null;
		}
		// Returning null here lets buildLayout move on to the next item.
		if (NdDataConst.HeroAreaType.toHeroAreaType(item.heroAreaType) != NdDataConst.HeroAreaType.HERO) {
			return null;
		}
		FrameLayout layoutTmp = new FrameLayout(getContext());

		DisplayMetrics dm = getResources().getDisplayMetrics();

		// The login prompt appears only when both the account and the stat info are empty; either
		// one alone selects the hero view.
		if (TextUtils.isEmpty(item.userAccount) && TextUtils.isEmpty(item.statInfo)) {
			// The resource string receives an opening anchor to ndaction:login and its closing
			// tag, and HeroAreaLoginListener is handed in to handle that link.
			String Text = getResources().getString(R.string.format_login, "<a href='ndaction:login'>", "</a>");
			TextView logininfoView = new TextView(getContext());
			logininfoView.setTextSize(16);
			logininfoView.setTextColor(getResources().getColor(R.color.uniform_light_gray));
			ViewHelper.setLinkText(getContext(), logininfoView, Text, new HeroAreaLoginListener(this));

			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			flp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			layoutTmp.addView(logininfoView, flp);

		} else {
			StyleHeroView heroView = new StyleHeroView(getContext());
			heroView.setDrawablePullover(drawablePullover);
			heroView.setStyle(StyleHeroView.HeroHintStyle.NONE);
			heroView.setHint(0);
			heroView.setAvatarUrl(item.img);
			// The avatar is clickable only when the item has a user link;
			// HeroAreaUserClickListener also rechecks that link before acting.
			if (!TextUtils.isEmpty(item.userNameHref)) {
				heroView.setOnAvatarClickListener(new HeroAreaUserClickListener(item));
			}
			heroView.setUserAccount(item.userAccount);
			heroView.setFormatHello(0);
			heroView.setStatInfo(item.statInfo);
			heroView.setLevel(item.heroLevelImg, 0);
			final FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			lp2.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			layoutTmp.addView(heroView, lp2);
		}

		// Added in both branches, after the left-hand view, and pinned to the bottom-right of the
		// same frame.
		TextView titleTextView = new TextView(getContext());
		titleTextView.setTextSize(12);
		titleTextView.setTextColor(getResources().getColor(R.color.uniform_light_gray));
		ViewHelper.setHtmlText(getContext(), titleTextView, item.rightInfo);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		layoutTmp.addView(titleTextView, lp);
		return layoutTmp;
	}
}
