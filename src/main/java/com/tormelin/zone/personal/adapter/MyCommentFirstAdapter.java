/*
 * Feeds a list with the user's comment entries, binding each entry to one of two row layouts: a
 * main comment (childType 1) with book cover, title, counts and a read button, or a reply showing
 * the quoted comment and colored reply text. getView picks the layout and reuses a recycled row
 * only when its tag holds the matching holder type. It sets plain text directly and hands star and
 * smiley content to ContentTask, which builds the spans through getContent. Avatars, covers and
 * inline images come through the adapter's DrawableLoader, which recyle tears down. Taps resolve a
 * URL through ZoneConfigManager and dispatch it on the hosting Activity.
 */
package com.tormelin.zone.personal.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import android.text.Html;
import com.tormelin.chat.smiley.Smileyhelper;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.common.data.DrawableLoader.PullListener;
import com.tormelin.common.view.RaisedImageSpan;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.style.BitmapDrawableCache;
import com.tormelin.zone.style.ZoneConfigManager;
import com.fenlevel.pandreader.R;

import java.util.List;

public class MyCommentFirstAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Backing entries, read directly by getCount and getView, so it must be non-null; setList
	 * swaps the reference only and does not call notifyDataSetChanged.
	 */
	private List<ProtocolData.MyCommentItem> list;
	/**
	 * Must be an Activity: the click handlers cast it before dispatching.
	 */
	Context context;
	/**
	 * Loader for avatars, covers and images inside content; recyle sets it to null, after which
	 * setHeader and setCover skip their work.
	 */
	private DrawableLoader mDrawablePullover;
	/**
	 * Cache obtained from BitmapDrawableCache.getInstance, passed to buildImageSpannable and
	 * recycled in recyle.
	 */
	private BitmapDrawableCache mStyleDrawableObserver;
	/**
	 * Holds the copy of the most recently loaded cover; each cover callback overwrites it,
	 * whichever row that cover belongs to.
	 */
	Bitmap headBitmap;

	public MyCommentFirstAdapter(Context context,
			List<ProtocolData.MyCommentItem> list) {
		this.context = context;

		mInflater = LayoutInflater.from(context);
		this.list = list;

		mDrawablePullover = new DrawableLoader();
		mStyleDrawableObserver = BitmapDrawableCache.getInstance();
	}

	public void setList(List<ProtocolData.MyCommentItem> list) {
		this.list = list;
	}

	public List<ProtocolData.MyCommentItem> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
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
		// Entries with childType 1 are main comments bound to my_comment_list_item; every other
		// value is treated as a reply and bound to my_comment_list_item2.
		final ProtocolData.MyCommentItem item = list.get(position);
		// 主评论
		if (item.childType == 1) {
			MyCommentViewHolder holder = new MyCommentViewHolder();
			// No view type count is declared, so a recycled row may come from the other layout; a
			// new row is inflated unless the tag is this holder type.
			if (convertView == null
					|| (convertView != null && !(convertView.getTag() instanceof MyCommentViewHolder))) {
				convertView = mInflater.inflate(R.layout.my_comment_list_item,
						null);
				holder.init(convertView);
				convertView.setTag(holder);
			}
			// On reuse, the holder stored in the tag replaces the one allocated above, so its
			// fields point at the recycled row's views.
			if (convertView.getTag() instanceof MyCommentViewHolder) {
				holder = (MyCommentViewHolder) convertView.getTag();
			}
			holder.userName.setText(item.senderName);
			// Passing 0 for maxLines leaves the line limit untouched; the stars and text arrive
			// later from ContentTask.
			setContent(holder.user_comment, item.content, 0, item.score);
			holder.book_name.setText(item.child.title); // 평론대상
			if (!TextUtils.isEmpty(item.title)) {
				holder.user_title.setVisibility(View.VISIBLE);
				holder.user_title.setText(item.title); // 주제
			} else {
				holder.user_title.setVisibility(View.GONE);
			}
			holder.book_autor.setText(item.child.content); // 작가
			holder.comment_zan_text.setText("" + item.supportNum); // 응호수
			holder.comment_com_text.setText("" + item.replyNum); // 회답수
			holder.comment_time.setText(item.sendTime); // 시간
			setHeader(holder.user_img, item.senderHeader); // 두상;

			setCover(holder.book_cover, item.child.img); // 도서 커버

			// Captured in a final local so the listener sends this item's URL; listeners are set
			// again on every bind, so a recycled row does not keep the previous item's target.
			final String readerUrl = item.child.readerUrl;// 작가작품열독;
			OnClickListener read_listen = new OnClickListener() {
				@Override
				public void onClick(View v) {
					String realUrl = ZoneConfigManager.passThroughUrl(readerUrl);
					// The cast requires the adapter's context to be an Activity; any other Context
					// throws ClassCastException when the button is tapped.
					ActionDispatcher.from((Activity) context).dispatch(null,
							realUrl, null, null, true);
				}
			};
			holder.read.setOnClickListener(read_listen);
			final String commentUrl = item.commentUrl;// 평론열독;
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					String realUrl = ZoneConfigManager.passThroughUrl(commentUrl);
					ActionDispatcher.from((Activity) context).dispatch(null,
							realUrl, null, null, true);

				}
			});
		}
		// 회답
		else {
			OtherCommentViewHolder holder = new OtherCommentViewHolder();
			if (convertView == null
					|| (convertView != null && !(convertView.getTag() instanceof OtherCommentViewHolder))) {
				convertView = mInflater.inflate(R.layout.my_comment_list_item2,
						null);
				holder.init(convertView);
				convertView.setTag(holder);
			}
			if (convertView.getTag() instanceof OtherCommentViewHolder) {
				holder = (OtherCommentViewHolder) convertView.getTag();
			}
			holder.userName.setText(item.senderName);
			holder.book_name.setText(item.child.senderName);
			// In a reply, the quoted comment goes to book_autor with the quoted comment's own
			// score, so its stars reflect that score rather than the reply's.
			setContent(holder.book_autor, item.child.content, 0, item.child.score);
			holder.comment_time.setText(item.sendTime); // 시간
			holder.user_comment_time.setText(item.child.sendTime);
			setHeader(holder.user_img, item.senderHeader); // 두상;

			// The header reads reply_to, the quoted sender's name and a full-width colon;
			// setTextColor colors its first two characters apart from the rest.
			String header = context.getResources().getString(
					R.string.reply_to);
			setTextColor(holder.ratingBar,
					header + item.child.senderName + "：", item.content);// 文字颜色不一样
			final String commentUrl = item.commentUrl;// 평론열독;
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String realUrl = ZoneConfigManager.passThroughUrl(commentUrl);
					ActionDispatcher.from((Activity) context).dispatch(null,
							realUrl, null, null, true);

				}
			});
		}
		// Set on every bind for both layouts, so every row gets the same selector background
		// whether inflated or reused.
		convertView.setBackgroundResource(R.drawable.bg_style_item_selector);
		return convertView;
	}

	public void addListener(View view) {

		Button book_read = (Button) view.findViewById(R.id.book_read);
		book_read.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	/**
	 * 设置头像;
	 * 
	 * @param view
	 * @param headerUrl
	 */
	public void setHeader(final ImageView view, final String headerUrl) {

		// Tagging the view with the requested URL records which avatar the row wants now; the
		// callback compares against it, so a late result for a row since rebound to another sender
		// is dropped.
		if (view != null && mDrawablePullover != null) {
			view.setTag(headerUrl);
			Drawable oldDrawable = mDrawablePullover
					.getCachedDrawable(headerUrl);

			// A missing or recycled cached drawable triggers an async load with default_avatar as
			// placeholder; otherwise the cached bitmap is scaled and shown at once.
			if (BitmapUtils.isDrawableNullOrRecycled(oldDrawable)) {
				mDrawablePullover.loadDrawableAsync(null, headerUrl,
						R.drawable.default_avatar, new PullListener() {
							@Override
							public void onPulled(int index, Drawable result,
									String imgUrl) {
								Object current = view.getTag();
								// The comparison is null-safe, so a null URL matches a null tag.
								if (view == null
										|| !(headerUrl == null ? current == null : headerUrl.equals(current))
										|| BitmapUtils
												.isDrawableNullOrRecycled(result)) {
									return;
								}
								// Avatars are scaled to 135 x 135 before display, into a new
								// bitmap: the loader's (or the shared default) is not recycled.
								Bitmap head = Bitmap.createScaledBitmap(
										((BitmapDrawable) result).getBitmap(),
										135, 135, true);
								view.setImageBitmap(head);
							}
						});
			} else {
				// Same 135 x 135 scaling as the async path, so cached and freshly loaded avatars
				// display at one size.
				view.setImageBitmap(Bitmap.createScaledBitmap(
						((BitmapDrawable) oldDrawable).getBitmap(), 135, 135, true));
			}
		}
	}

	/**
	 * 显示图片;
	 * 
	 * @param view
	 * @param url
	 */
	private void setCover(final ImageView view, final String url) {

		// The view is not tagged here, so the cover shown is the one whose callback runs last for
		// this view.
		if (view != null && mDrawablePullover != null) {
			mDrawablePullover.loadDrawableAsync(null, url,
					R.drawable.default_cover, new PullListener() {
						@Override
						public void onPulled(int index, Drawable result,
								String imgUrl) {
							if (view == null)
								return;

							Bitmap rawBitmap = ((BitmapDrawable) result)
									.getBitmap();

							// Scaled to 129 x 178, then copied; the copy is kept in headBitmap and
							// displayed.
							Bitmap contentBmp = Bitmap.createScaledBitmap(
									rawBitmap, 129, 178, true);

							headBitmap = BitmapUtils.copyBitmap(contentBmp);
							view.setImageBitmap(headBitmap);
						}
					});
		}

	}

	/**
	 * 设置星星内容和评论内容;
	 * 
	 * @param view
	 * @param content
	 * @param maxLines
	 * @param score
	 * @return
	 */
	private TextView setContent(TextView view, String content, int maxLines,
			int score) {

		// With empty content and a score of 0 or less, the view is cleared.
		if (view != null && (!TextUtils.isEmpty(content) || score > 0)) {
			// Only a positive maxLines limits lines and adds an end ellipsis; both callers in
			// getView pass 0.
			if (maxLines > 0) {
				view.setMaxLines(maxLines);
				view.setEllipsize(TextUtils.TruncateAt.END);
			}

			// Span building runs in ContentTask's background step, so the view keeps its previous
			// text until the task completes.
			new ContentTask(view, score, content).execute();
		} else if (view != null) {
			view.setText("");
		}

		return view;
	}

	/**
	 * Builds stars, then content. When score is positive it adds min(score, 5) full stars, 5 -
	 * score empty stars and two non-breaking spaces. For score 3 that is three full and two empty;
	 * for score 7 five full and none empty, since the second loop's bound is negative. Each star
	 * is placeholder text covered by a RaisedImageSpan whose drawable is sized to its intrinsic
	 * bounds.
	 */
	private SpannableStringBuilder getContent(int score, String content) {

		SpannableStringBuilder builder = new SpannableStringBuilder();

		// 星星;
		if (score > 0) {
			for (int i = 0; i < score && i < 5; ++i) {
				SpannableString ss = new SpannableString("star_full");
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.rating_star_full_s);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				ss.setSpan(
						new RaisedImageSpan(drawable, 1), 0,
						"star_full".length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				builder.append(ss);
			}
			for (int i = 0; i < (5 - score); ++i) {
				SpannableString ss = new SpannableString("star_empty");
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.rating_star_empty_s);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				ss.setSpan(
						new RaisedImageSpan(drawable, 1), 0,
						"star_empty".length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				builder.append(ss);

			}
			// Html.fromHtml turns the entities into non-breaking spaces that separate the stars
			// from the text.
			builder.append(Html.fromHtml("&nbsp;&nbsp;"));
		}

		// Content passes through buildImageSpannable, using the loader and style cache, and then
		// through the smiley helper; with score 0 or less this is the whole result.
		builder.append(Smileyhelper
				.getInstance()
				.applySmileySpans(
						ViewHelper.buildImageSpannable(content,
								mDrawablePullover, mStyleDrawableObserver)));

		return builder;
	}

	private void setTextColor(TextView view, String header, String content) {

		if (view != null) {
			// The header needs at least two characters, or setSpan throws; the first two take
			// my_comment_color2 and the rest my_comment_color4.
			SpannableStringBuilder builder = new SpannableStringBuilder(header);
			ForegroundColorSpan header_color = new ForegroundColorSpan(context
					.getResources().getColor(R.color.my_comment_color2));// 회답：문자色；
			ForegroundColorSpan content_color = new ForegroundColorSpan(context
					.getResources().getColor(R.color.my_comment_color4));// 유저 이름色；

			// 정색；
			builder.setSpan(header_color, 0, 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(content_color, 2, header.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Exclusive span flags keep the appended content from picking up the header colors.
			builder.append(Smileyhelper
					.getInstance()
					.applySmileySpans(
							ViewHelper.buildImageSpannable(content,
									mDrawablePullover, mStyleDrawableObserver)));
			view.setText(builder);
		}
	}

	public String deleteHeadString(String content, String tag) {
		return content;
	}

	/**
	 * 回收对象；
	 */
	public void recyle() {
		// Clears pending holders and caches and cancels requests before dropping the loader. After
		// this, setHeader and setCover do nothing, while getContent passes the null loader to
		// buildImageSpannable.
		if (mDrawablePullover != null) {
			mDrawablePullover.clearPendingHolders();
			mDrawablePullover.clearCaches();
			mDrawablePullover.cancelRequests();
			mDrawablePullover = null;
		}

		if (mStyleDrawableObserver != null) {
			mStyleDrawableObserver.recycleAll();
			mStyleDrawableObserver = null;
		}
	}

	/**
	 * Runs getContent on a background thread in doInBackground and applies the result on the UI
	 * thread in onPostExecute.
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
			CharSequence charSequence = getContent(score, content);

			return charSequence;
		}

		@Override
		protected void onPostExecute(CharSequence result) {
			tv.setText(result);
			// Made visible here because the text only exists once the task finishes.
			tv.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Caches the views of my_comment_list_item; init must run on a freshly inflated row before it
	 * is bound.
	 */
	class MyCommentViewHolder {

		TextView userName;
		TextView user_comment;// 평론內容
		TextView book_name;
		TextView book_autor;
		TextView comment_zan_text;// 응호수（좋아요）
		TextView comment_com_text;// 평론수（댓글）
		TextView comment_time;// 평론시간
		ImageView user_img;// 머리 부분 사진（평론자）
		ImageView book_cover;// 평론대상 책;
		TextView user_title;// 평론한 주제；
		Button read;// 열독지금；

		void init(View adapterView) {
			userName = (TextView) adapterView.findViewById(R.id.user_name);
			user_comment = (TextView) adapterView
					.findViewById(R.id.user_comment);
			book_name = (TextView) adapterView.findViewById(R.id.book_name);
			book_autor = (TextView) adapterView.findViewById(R.id.book_autor);
			comment_zan_text = (TextView) adapterView
					.findViewById(R.id.comment_zan_text);
			comment_com_text = (TextView) adapterView
					.findViewById(R.id.comment_com_text);
			comment_time = (TextView) adapterView
					.findViewById(R.id.comment_time);
			user_img = (ImageView) adapterView.findViewById(R.id.user_img);
			book_cover = (ImageView) adapterView.findViewById(R.id.book_cover);
			user_title = (TextView) adapterView.findViewById(R.id.user_title);

			read = (Button) adapterView.findViewById(R.id.book_read);
		}
	}

	/**
	 * Caches the views of my_comment_list_item2; the view found by the ratingBar id is read as a
	 * TextView and receives the colored reply text from setTextColor.
	 */
	class OtherCommentViewHolder {

		TextView userName;
		TextView user_comment;// 평론內容
		TextView book_name;
		TextView book_autor;
		TextView ratingBar;
		TextView comment_time;
		TextView user_comment_time;
		ImageView user_img;// 머리 부분 사진（평론자）

		void init(View adapterView) {
			userName = (TextView) adapterView.findViewById(R.id.user_name);
			user_comment = (TextView) adapterView
					.findViewById(R.id.user_comment);
			book_name = (TextView) adapterView.findViewById(R.id.book_name);
			book_autor = (TextView) adapterView.findViewById(R.id.book_autor);
			comment_time = (TextView) adapterView
					.findViewById(R.id.comment_time);
			user_comment_time = (TextView) adapterView
					.findViewById(R.id.user_comment_time);
			ratingBar = (TextView) adapterView.findViewById(R.id.ratingBar);
			user_img = (ImageView) adapterView.findViewById(R.id.user_img);
		}
	}

}
