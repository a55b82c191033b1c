/*
 * Makes a range of TextView text a clickable link. A click briefly tints that range through a
 * UrlSpanHandler, then routes the url to a listener, a browser activity started by class name, or
 * MetaDetail.metaAction. setPosition must set the span's own range before any click, since both
 * the tint and the handler's later update use start and end.
 */
package com.tormelin.zone.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.fenlevel.pandreader.R;

public class SimpleUrlSpan extends ClickableSpan {
	private Context context;
	private String url;
	private boolean needUnderLine = true;
	private OnUrlClickListener mUrlClickListener;
	SpannableString mBackgroundSpand;
	private TextView mTextView;
	/**
	 * The no-argument Handler constructor binds to the constructing thread's Looper, so the span
	 * must be built on a thread that has one, normally the main thread.
	 */
	private Handler mSpanHandler = new UrlSpanHandler(this);
	int start;
	int end;

	public SimpleUrlSpan(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	public SimpleUrlSpan(Context context, String url, boolean needUnderLine) {
		this.context = context;
		this.url = url;
		this.needUnderLine = needUnderLine;
	}

	@Override
	public void onClick(View widget) {

		if (widget != null && widget instanceof TextView) {
			mTextView = (TextView) widget;
			CharSequence cs = mTextView.getText();
			if (cs != null && cs instanceof SpannableString) {
				mBackgroundSpand = (SpannableString) cs;
				// Only text held as a SpannableString gets the tint. With
				// SPAN_EXCLUSIVE_INCLUSIVE, text inserted at end joins the range.
				mBackgroundSpand.setSpan(
						new BackgroundColorSpan(ApplicationInit.appContext.getResources().getColor(R.color.bg_url_click)), start, end,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			if (mSpanHandler != null) {
				// Message 2 reaches UrlSpanHandler 500 ms later, which lays a transparent
				// background over the same start..end range.
				mSpanHandler.sendEmptyMessageDelayed(2, 500);
			}
		}

		if (mUrlClickListener != null && (url.startsWith("www.") || url.startsWith("http:") || url.startsWith("https:"))) {
			mUrlClickListener.onClick(url, widget);
		} else if (ApplicationInit.appContext.getPackageName().equals("com.tormelin.style")) {
			if (widget != null) {
				Intent news = new Intent();
				news.setClassName(ApplicationInit.appContext.getPackageName(), "com.tormelin.zone.ShowInfoBrowserActivity");
				news.putExtra("code_visit_url", url);
				widget.getContext().startActivity(news);
			}
		} else {
			if (context != null) {
				if (context instanceof Activity) {
					MetaDetail.metaAction(((Activity) context), url, false);
				}
			}
		}

	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(needUnderLine);
	}

	public interface OnUrlClickListener {
		void onClick(String url, View widget);
	}

	public void setOnUrlClickListener(OnUrlClickListener l) {
		mUrlClickListener = l;
	}

	public void setPosition(int s, int e) {
		start = s;
		end = e;
	}
}
