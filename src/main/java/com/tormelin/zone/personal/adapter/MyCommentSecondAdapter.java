/*
 * Binds a list of comment items into rows. Each row shows the sender's reply to a nested child
 * comment, the child comment with its star score, both send times and the sender's avatar. getView
 * fills the reply line at once through setTextColor and hands the child content to a ContentTask,
 * which builds star and image spans in the background with getContent. The avatar is loaded
 * asynchronously by the adapter's own DrawableLoader. The row and its reply button dispatch
 * commentUrl and replyUrl through ActionDispatcher, so the context given to the constructor must
 * be an Activity.
 */
package com.tormelin.zone.personal.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import android.text.Html;
import com.tormelin.chat.smiley.Smileyhelper;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.common.view.RaisedImageSpan;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.style.BitmapDrawableCache;
import com.tormelin.zone.style.ZoneConfigManager;
import com.fenlevel.pandreader.R;

import java.util.List;

public class MyCommentSecondAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ProtocolData.MyCommentItem> list;
	private DrawableLoader mDrawablePullover;
	private BitmapDrawableCache mStyleDrawableObserver; // style 动态文字图片管理
	Context context;
	private Bitmap headBitmap;

	public MyCommentSecondAdapter(Context context, List<ProtocolData.MyCommentItem> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.mDrawablePullover = new DrawableLoader();
		this.mStyleDrawableObserver = BitmapDrawableCache.getInstance();
		this.context = context;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged; the list must not be null, since
	 * getCount and getView read it directly.
	 */
	public void setList(List<ProtocolData.MyCommentItem> list) {
		this.list = list;
	}

	public List<ProtocolData.MyCommentItem> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ProtocolData.MyCommentItem entry = list.get(position);
		MyCommentViewHolder holder = new MyCommentViewHolder();
		// A recycled row carrying some other tag type is discarded, and a fresh row is inflated
		// with no parent passed to the inflater.
		if (convertView == null || (convertView != null && !(convertView.getTag() instanceof MyCommentViewHolder))) {
			convertView = mInflater.inflate(R.layout.my_comment_list_item_reply, null);
			holder.init(convertView);
			convertView.setTag(holder);
		}
		if (convertView.getTag() instanceof MyCommentViewHolder) {
			holder = (MyCommentViewHolder) convertView.getTag();
		}

		holder.user_name_autor.setText(entry.senderName);
		// The reply line is the reply_to text, the child's sender name and a full-width colon,
		// followed by entry.content with image and smiley spans; entry.child must be non-null.
		String reply = context.getResources().getString(R.string.reply_to);
		setTextColor(holder.reply_user, reply + entry.child.senderName + "：", entry.content);

		holder.book_name.setText(entry.child.senderName);
		// A maxLines of 0 leaves the line limit and ellipsis untouched; the text arrives later
		// from a ContentTask.
		setContent(holder.comment_content, entry.child.content, 0, entry.child.score);
		holder.reply_time.setText(entry.child.sendTime);
		holder.comment_time.setText(entry.sendTime);

		setHeader(holder.user_img, entry.senderHeader, true);

		// Copied into finals for the listeners; each bind installs new listeners, replacing those
		// a reused row carried.
		final String replyUrl = entry.replyUrl;
		final String commentUrl = entry.commentUrl;
		holder.user_comment_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The stored URL goes through ZoneConfigManager.passThroughUrl before dispatch;
				// the cast needs the constructor's context to be an Activity.
				String uri = ZoneConfigManager.passThroughUrl(replyUrl);
				ActionDispatcher.from((Activity) context).dispatch(null, uri, null, null, true);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String uri = ZoneConfigManager.passThroughUrl(commentUrl);
				ActionDispatcher.from((Activity) context).dispatch(null, uri, null, null, true);
			}
		});
		convertView.setBackgroundResource(R.drawable.bg_style_item_selector);
		return convertView;
	}

	/**
	 * Tags the view with url before requesting it, so the callback can tell whether the row still
	 * shows that url; default_avatar is handed to the loader as its fallback resource.
	 */
	public void setHeader(final ImageView view, final String url, boolean avatar) {
		if (view != null && mDrawablePullover != null) {
			view.setTag(url);
			mDrawablePullover.getCachedDrawable(url);
			mDrawablePullover.loadDrawableAsync(null, url, R.drawable.default_avatar, new DrawableLoader.PullListener() {
				@Override
				public void onPulled(int position, Drawable drawable, String imgUri) {
					Object current = view.getTag();
					// A row recycled for another entry now carries a different tag, so a late
					// image is dropped; a null url matches only a null tag.
					boolean sameUrl = url == null ? current == null : url.equals(current);
					if (view != null && sameUrl && !BitmapUtils.isDrawableNullOrRecycled(drawable)) {
						Bitmap src = ((BitmapDrawable) drawable).getBitmap();
						// Every shown avatar is scaled to 135 by 135 before it is set.
						Bitmap dst = AppHelper.scaleBitmap(src, 135, 135);
						view.setImageBitmap(dst);
					}
				}
			});
		}
	}

	/**
	 * With empty content and a score of 0 or less, the TextView is cleared.
	 */
	private TextView setContent(TextView tv, String content, int maxLines, int score) {
		if (tv != null) {
			// Either non-empty text or a positive score is enough, so a score of 3 with empty text
			// still gets a star row.
			if (!TextUtils.isEmpty(content) || score > 0) {
				if (maxLines > 0) {
					tv.setMaxLines(maxLines);
					tv.setEllipsize(TextUtils.TruncateAt.END);
				}
				// The spannable is built off the UI thread and set, with the view made visible,
				// when the task completes.
				new ContentTask(tv, score, content).execute();
			} else {
				tv.setText("");
			}
		}
		return tv;
	}

	/**
	 * Builds up to five full stars, then 5 minus score empty ones, two non-breaking spaces and the
	 * content. Score 3 gives three full and two empty stars; score 7 gives five full and no empty
	 * ones; score 0 or less gives no stars and no spacing.
	 */
	private SpannableStringBuilder getContent(int score, String content) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		if (score > 0) {
			for (int i = 0; i < score && i < 5; i++) {
				SpannableString span = new SpannableString("star_full");
				Drawable fullStar = context.getResources().getDrawable(R.drawable.rating_star_full_s);
				fullStar.setBounds(0, 0, fullStar.getIntrinsicWidth(), fullStar.getIntrinsicHeight());
				span.setSpan(new RaisedImageSpan(fullStar, 1), 0, "star_full".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				sb.append(span);
			}
			for (int i = 0; i < 5 - score; i++) {
				SpannableString span = new SpannableString("star_empty");
				Drawable emptyStar = context.getResources().getDrawable(R.drawable.rating_star_empty_s);
				emptyStar.setBounds(0, 0, emptyStar.getIntrinsicWidth(), emptyStar.getIntrinsicHeight());
				span.setSpan(new RaisedImageSpan(emptyStar, 1), 0, "star_empty".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				sb.append(span);
			}
			sb.append(Html.fromHtml("&nbsp;&nbsp;"));
		}
		// Content is first turned into image spans with the shared loader and style cache, then
		// smiley spans are applied on top.
		sb.append(Smileyhelper.getInstance().applySmileySpans(ViewHelper.buildImageSpannable(content, mDrawablePullover, mStyleDrawableObserver)));
		return sb;
	}

	/**
	 * The first two characters of header get my_comment_color2, and the rest of header gets
	 * my_comment_color4. header must be at least two characters long or setSpan throws.
	 */
	private void setTextColor(TextView view, String header, String content) {
		if (view != null) {
			SpannableStringBuilder ssb = new SpannableStringBuilder(header);
			ForegroundColorSpan csUserName = new ForegroundColorSpan(context.getResources().getColor(R.color.my_comment_color4));
			ForegroundColorSpan csTip = new ForegroundColorSpan(context.getResources().getColor(R.color.my_comment_color2));
			ssb.setSpan(csTip, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(csUserName, 2, header.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// EXCLUSIVE_EXCLUSIVE spans do not grow over appended text, so the content keeps its
			// own colouring.
			ssb.append(Smileyhelper.getInstance().applySmileySpans(ViewHelper.buildImageSpannable(content, mDrawablePullover, mStyleDrawableObserver)));
			view.setText(ssb);
		}
	}

	/**
	 * Carries one TextView with its score and content. doInBackground calls getContent off the UI
	 * thread, and onPostExecute sets the result and shows the view on the UI thread.
	 */
	class ContentTask extends AsyncTask<Void, Void, CharSequence> {
		private TextView tv;
		private int score;
		private String content;

		public ContentTask(TextView tv, int score, String content) {
			this.tv = tv;
			this.score = score;
			this.content = content;
		}

		@Override
		protected CharSequence doInBackground(Void... params) {
			return getContent(score, content);
		}

		@Override
		protected void onPostExecute(CharSequence result) {
			tv.setText(result);
			tv.setVisibility(View.VISIBLE);
		}
	}

	public class MyCommentViewHolder {
		TextView book_name;
		TextView user_name_autor;
		TextView comment_content;
		RatingBar ratingBar;
		ImageView user_img;
		TextView user_comment;
		TextView reply_user;
		TextView reply_time;
		TextView comment_time;
		ImageView user_comment_button;

		void init(View v) {
			user_name_autor = (TextView) v.findViewById(R.id.user_name_autor);
			book_name = (TextView) v.findViewById(R.id.book_name);
			comment_content = (TextView) v.findViewById(R.id.comment_content);
			reply_user = (TextView) v.findViewById(R.id.reply_user);
			reply_time = (TextView) v.findViewById(R.id.reply_time);
			comment_time = (TextView) v.findViewById(R.id.comment_time);
			user_img = (ImageView) v.findViewById(R.id.user_img);
			user_comment_button = (ImageView) v.findViewById(R.id.user_comment_button);
		}
	}
}
