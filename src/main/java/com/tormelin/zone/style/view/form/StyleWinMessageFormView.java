/*
 * Renders a WIN_MESSAGE form as message blocks, one per PortalItem_Style5 item, stacked vertically
 * when the form has more than one item. Each block can carry a title and a subtitle, and it then
 * needs one body. That body is innerHtml, shown as an underlined link when the item has an href or
 * in a SuperWebView when it does not, or else introduce, shown in a SmartTextView that may be
 * capped at maxRows and comes with an expand button. Whether the text starts capped is read from
 * and written to the owning StyleView's "item_show_extend" parameter. updateData reports straight
 * away that nothing more is loading, and onDestroy tears down the WebView held in webView.
 */
package com.tormelin.zone.style.view.form;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.common.view.SmartTextView;
import com.tormelin.common.view.SuperWebView;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.NdDataConst.FormStyle;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style5;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.StyleView;
import com.fenlevel.pandreader.R;

public class StyleWinMessageFormView extends FormView {
	
	/**
	 * Line height passed to ViewHelper.wrapLineHeight for HTML shown in the WebView.
	 */
	private static final int LINE_HEIGHT = 27;
	/**
	 * Set when a WebView body is built so that onDestroy can detach and destroy it; a later
	 * WebView body replaces the reference.
	 */
	private SuperWebView webView;

	public StyleWinMessageFormView(Context context) {
		super(context);
	}
	
	public StyleWinMessageFormView(Context context, AttributeSet attrs){
		super(context,attrs);
	}

	@Override
	public final Enum<?> getFormStyle() {
		return FormStyle.WIN_MESSAGE;
	}
	
	@Override
	public <E> void bindData(E t, Bundle extras) {
		super.bindData(t, extras);
		// The content fills the parent's width and its height follows the built blocks;
		// createViewFor may return null.
		addContentView(createViewFor(t, extras), new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public <E> void updateData(E t, Bundle extras) {
		if((t != null) && !(t instanceof PortalForm) && (t instanceof PortalItem_BaseStyle)) {
			
		}
		
		// onlyOne picks the listener: the StyleLayout one when true, the StyleView one otherwise.
		// Either listener gets null page info and a false load state, whatever data was passed.
		if (onlyOne){
			if(onStyleLayoutMoreListener != null){
				onStyleLayoutMoreListener.onPageInfo(null);
				onStyleLayoutMoreListener.onLoadStateChanged(false);
			}
		}else{
			if(onStyleViewMoreListener != null){
				onStyleViewMoreListener.onPageInfo(null);
				onStyleViewMoreListener.onLoadStateChanged(false);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		if (webView != null) {
			ViewParent parent = webView.getParent();
			// The WebView is removed from its parent before removeAllViews and destroy, and the
			// field is then cleared so a second onDestroy skips it.
			if ((parent != null) && (parent instanceof ViewGroup)) {
				((ViewGroup)parent).removeView(webView);
			}
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	private <E> View createViewFor(E data, Bundle extras) {
		View result = null;
		
		if (data != null) {
			if (data instanceof PortalForm) {
				PortalForm form = (PortalForm)data;
				result = buildView(form, extras);
			} else if (data instanceof PortalItem_BaseStyle) {
				PortalItem_BaseStyle form = (PortalItem_BaseStyle)data;
				result = buildView(form, extras);
			}
		}
		
		return result;
	}
	
	public View buildView(PortalForm form, Bundle extras) {
		if ((form != null) && (form.style == FormStyle.WIN_MESSAGE.value) 
				 	&& (form.dataItemList != null) && !form.dataItemList.isEmpty()) {
			// Several items become rows of a vertical layout; a null item, or one that builds
			// nothing, adds no row.
			if (form.dataItemList.size() > 1) {
				LinearLayout layout = new LinearLayout(getContext());
				layout.setOrientation(LinearLayout.VERTICAL);
				for (PortalItem_BaseStyle item : form.dataItemList) {
					if (null != item) {
						addRow(layout, buildStyle5View((PortalItem_Style5)item, extras));
					}
				}
				
				return layout;
			}
			
			// A single item is returned as its own view, with no wrapping layout.
			PortalItem_BaseStyle item = form.dataItemList.get(0);
			if (null != item){
				return buildStyle5View((PortalItem_Style5)item, extras);
			}
		}
		return null;
	}
	
	public View buildView(PortalItem_BaseStyle item, Bundle extras) {
		if ((null != item) && (item instanceof PortalItem_Style5)) {
			return buildStyle5View((PortalItem_Style5)item, extras);
		}
		return null;
	}
	
	private void addRow(LinearLayout layout, View v) {
		if ((layout != null) && (v != null)) {
			layout.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}
	
	/**
	 * Builds the title and subtitle first, but returns null unless innerHtml or introduce is
	 * non-empty, so an item that has only a title shows nothing. When both are set, innerHtml
	 * wins.
	 */
	private View buildStyle5View(PortalItem_Style5 item, Bundle extras) {
		if (null != item) {
			int paddingHor = AppHelper.dipToPxInt(15);
			int paddingVer = AppHelper.dipToPxInt(10);
			
			LinearLayout holder = new LinearLayout(getContext());
			holder.setOrientation(LinearLayout.VERTICAL);
			
			//标题
			if (!TextUtils.isEmpty(item.title)) {
				TextView text = new TextView(getContext());
				text.setTextColor(getResources().getColor(R.color.uniform_black));
				text.setTextSize(22);
				text.setText(item.title);
				
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				p.topMargin = paddingVer;
				holder.addView(text, p);
			}
			
			//副标题
			if (!TextUtils.isEmpty(item.subTitle)) {
				TextView text = new TextView(getContext());
				text.setTextColor(getResources().getColor(R.color.uniform_light_gray));
				text.setTextSize(14);
				text.setText(item.subTitle);
				text.setEllipsize(TextUtils.TruncateAt.END);
				text.setSingleLine();
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Without a title the subtitle gets the full 10dp gap above it; under a title the
				// gap is only 2dp.
				p.topMargin = AppHelper.dipToPxInt(TextUtils.isEmpty(item.title) ? 10 : 2);
				holder.addView(text, p);
			}
			
			// Top margin for the introduce text: 10dp when there is neither title nor subtitle,
			// 4dp after either one. The innerHtml bodies do not use it.
			int topMargin = (TextUtils.isEmpty(item.title) && TextUtils.isEmpty(item.subTitle)) ? paddingVer : AppHelper.dipToPxInt(4);
			
			if (!TextUtils.isEmpty(item.innerHtml)) {
				if (!TextUtils.isEmpty(item.href)) {
					TextView text = new TextView(getContext());
					text.setGravity(Gravity.CENTER);
					text.setTextSize(18);
					text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					text.getPaint().setAntiAlias(true);
					text.setTextColor(getResources().getColor(R.color.online_search_color));
					text.setText(Html.fromHtml(item.innerHtml));
				
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					p.gravity = Gravity.CENTER;
					// These margins are raw pixels, not converted from dp like the other spacing
					// here.
					p.topMargin = 20;
					p.bottomMargin = 20;
					holder.addView(text, p);
					
					String action = item.href;
					// Clicking the link hands item.href to WinMessageClickListener.
					text.setOnClickListener(new WinMessageClickListener(this, action));
				} else {
					int m2 = AppHelper.dipToPxInt(2);
					holder.setPadding(AppHelper.dipToPxInt(6), m2, m2, m2);
					// 13 is in pixels, unlike the dp-converted padding set above it.
					holder.setMinimumHeight(13);
					
					SuperWebView wv = new SuperWebView(getContext());
					webView = wv;
					wv.getSettings().setJavaScriptEnabled(true);
					wv.setBackgroundColor(getResources().getColor(R.color.common_background));
					wv.setWebViewClient(webViewClient);
					
					// The body is wrapped to a 27 line height and then loaded as UTF-8 text/html
					// with an empty base URL and an empty history URL.
					String html = ViewHelper.wrapLineHeight(item.innerHtml, LINE_HEIGHT);
					wv.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
					holder.addView(wv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}
				
				return holder;
			} else if (!TextUtils.isEmpty(item.introduce)) {
				int paddingHor2 = AppHelper.dipToPxInt(15);
				int paddingVer2 = AppHelper.dipToPxInt(15);
				// 3dp of extra line spacing, combined below with a line spacing multiplier of 1.2.
				float lineSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
						3, getResources().getDisplayMetrics());
				
				// Read once per build. True, which is also the value when there is no StyleView,
				// starts the text capped at maxRows.
				boolean flag = isExtendShown();
				holder.setPadding(paddingHor2, 0, paddingHor2, paddingVer2);
				
				LinearLayout.LayoutParams p = null; 
				p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				p.topMargin = topMargin;
				
				LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				tp.gravity = Gravity.RIGHT;
				SmartTextView signature = null;
				
				try {
					signature = new SmartTextView(getContext());
					signature.setTextColor(getResources().getColor(R.color.uniform_black));
					signature.setTextSize(16);
					signature.setLineSpacing(lineSpace, 1.2f);
					
					holder.addView(signature, p);
				}catch(Exception e){
					e.printStackTrace();
				}
				
				TextView textView = new TextView(getContext());
				textView.setGravity(Gravity.CENTER_VERTICAL);
				Drawable drawable = getResources().getDrawable(R.drawable.icon_extend);
				textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				
				textView.setTextColor(getResources().getColor(R.color.uniform_light_gray));
				textView.setTextSize(15);
				textView.setText(R.string.extend);
				
				textView.setOnClickListener(new WinMessageExpandListener(this, signature));
				// Starts hidden and is handed to WinMessageTextListener together with flag.
				textView.setVisibility(View.GONE);
				holder.addView(textView, tp);
				
				if (null != signature) {
					signature.setOnEllipseListener(new WinMessageTextListener(this, textView, flag));
					// A maxRows of 0 or less means no limit. With maxRows 3, the text is capped at
					// three lines when flag is true and left uncapped when flag is false.
					int defaultLines = (item.maxRows > 0) ? item.maxRows : Integer.MAX_VALUE;
					
					signature.setMaxLines(flag ? defaultLines : Integer.MAX_VALUE);
					signature.setOriginalText(item.introduce);
					signature.invalidate();
				}
				
				return holder;
			}
		}
		return null;
	}
	
	/**
	 * Defaults to true when there is no StyleView.
	 */
	private boolean isExtendShown() {
		boolean result = true;
		StyleView styleView = getStyleView();
		if (null != styleView) {
			result = styleView.getBooleanParam("item_show_extend", true);
		}
		return result;
	}
	
	/**
	 * Stores the flag on the StyleView so that isExtendShown returns it on the next build; without
	 * a StyleView nothing is kept.
	 */
	void setExtendShown(boolean flag) {
		StyleView styleView = getStyleView();
		if (null != styleView) {
			styleView.putBooleanParam("item_show_extend", flag);
		}
	}
	
	/**
	 * Created once per view by the field initializer, and set on every WebView that
	 * buildStyle5View builds.
	 */
	private WebViewClient webViewClient = new WinMessageWebViewClient(this);

}
