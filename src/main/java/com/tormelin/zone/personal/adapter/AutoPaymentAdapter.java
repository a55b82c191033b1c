/*
 * Lists auto-purchase entries. Each row shows the name, an HTML intro, an asynchronously loaded
 * cover, and a star rating with stat text that an AsyncTask builds off the main thread. The close
 * button dispatches the item's closeUrl through ActionDispatcher, and on the qualifying callback
 * result it removes the row and reports the new count to PaymentMetaDetail. The list is shared
 * with the caller by reference: setList swaps it without notifying, and removal changes it in
 * place.
 */
package com.tormelin.zone.personal.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import android.text.Html;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.common.data.DrawableLoader.PullListener;
import com.tormelin.common.view.RaisedImageSpan;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.ProtocolData.AutoBuyItem;
import com.tormelin.netprotocol.ProtocolData.Response_7001;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.personal.PaymentMetaDetail;
import com.tormelin.zone.style.BitmapDrawableCache;
import com.fenlevel.pandreader.R;

import java.util.List;

public class AutoPaymentAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	List<AutoBuyItem> list;
	private DrawableLoader mDrawablePullover;
	Context context;
	private Bitmap headBitmap;
	private BitmapDrawableCache mStyleDrawableObserver;
	PaymentMetaDetail mPaymentMetaDetail;
	
	/**
	 * context must be an Activity, because the close button casts it; it also supplies the
	 * resources for the star drawables and the default cover.
	 */
	public AutoPaymentAdapter( PaymentMetaDetail mPaymentMetaDetail,Context context,
			List<AutoBuyItem> list,DrawableLoader mDrawablePullover,BitmapDrawableCache mStyleDrawableObserver){
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.mDrawablePullover = mDrawablePullover;
		this.mStyleDrawableObserver = mStyleDrawableObserver;
		this.context = context;
		this.mPaymentMetaDetail = mPaymentMetaDetail;
	}
	
	public void setList(List<AutoBuyItem> list){
		this.list = list;
	}
	
	public List<AutoBuyItem> getList(){
		return this.list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AutoBuyItem item = list.get(position);
		View v = null;
		AutoPaymentViewHolder holder = new AutoPaymentViewHolder();
		// A new row is inflated when there is no view to reuse or its tag is not this adapter's
		// holder; otherwise the recycled view's holder is read back from the tag below.
		if (convertView == null || (convertView != null && !(convertView.getTag() instanceof AutoPaymentViewHolder))) {
			v = mInflater.inflate(R.layout.layout_auto_payment, null);
			holder.init(v);
			v.setTag(holder);
		} else {
			v = convertView;
		}
		if (v.getTag() instanceof AutoPaymentViewHolder) {
			holder = (AutoPaymentViewHolder) v.getTag();
		}
		holder.book_name.setText(item.bookName);
		// The intro is prefixed with two full-width space characters and then parsed as HTML.
		holder.book_intro.setText(Html.fromHtml("　　"+item.introduce));		
		setCover(holder.book_img,item.bookImg);
		// The score is truncated to int, so 3.7 shows as 3 stars; maxLine 0 leaves the line count
		// uncapped.
		setContent(holder.book_stat, item.statInfo,0,(int)item.score);
		// closeUrl and position are copied into finals so the click listener keeps this row's
		// values as of binding.
		final String closeUrl = item.closeUrl;
		holder.book_auto_close.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				 ActionDispatcher.dispatch((Activity)context, closeUrl,  null, null,
	                        new ReaduserdoNdAction.ReadUserDoCallback() {

	                            @Override
	                            public void onReadUserDoSuccess(Response_7001 response) {
	                            	
	                            }

	                            @Override
	                            public void onReadUserDoFail(Response_7001 response) {
	                            	// Only resultState 10000 removes the row. The removal uses the
	                            	// position captured at bind time, then refreshes the list and
	                            	// passes its new size to the detail screen.
	                            	if(response.resultState==10000){
	                            		list.remove(position);
	                            		notifyDataSetChanged();
	                            		mPaymentMetaDetail.updataTitleCount(list.size());
	                            	}
	                            }
	                        });				
			}
			
		});
		return v;
	}
	
	private void setCover(final ImageView view, String imageURL) {
		if (view == null || mDrawablePullover == null) {
			return;
		}
		// The loader gets the default cover resource and no position; onPulled supplies the
		// drawable to show.
		mDrawablePullover.loadDrawableAsync(null, imageURL, R.drawable.default_cover,
				new PullListener() {

					@Override
					public void onPulled(int postion, Drawable drawable, String imageUrl) {
						// A drawable that is not a BitmapDrawable falls back to the default cover
						// decoded from resources.
						Bitmap bitmap = drawable instanceof BitmapDrawable
								? ((BitmapDrawable) drawable).getBitmap()
								: BitmapFactory.decodeResource(context.getResources(),
								R.drawable.default_cover);
						if (view != null ) {
							// The loader's bitmap may be cached or shared (the default cover), so it
							// is scaled into a new bitmap and not recycled.
							Bitmap b = Bitmap.createScaledBitmap(bitmap, 89, 119, true);
							view.setImageBitmap(b);
						}
					}
				});
	}
	
	/**
	 * Returns null for a null view. Empty content with no stars clears the view. maxLine
	 * <= 0 means no line cap. The text is built on a background task and the view is shown when it
	 * finishes.
	 */
	private TextView setContent(TextView v, String content,int maxLine, int star) {
		if (v == null) {
			return null;
		} else if (TextUtils.isEmpty(content) && star <= 0) {
			v.setText("");
			return v;
		}

		if (maxLine > 0) {
			v.setMaxLines(maxLine);
			v.setEllipsize(TruncateAt.END);
		}

		new ContentTask(v, star, content).execute();
		return v;
	}

	/**
	 * Runs on the ContentTask worker thread. Each star is a placeholder word whose characters are
	 * covered by an image span. min(star, 5) full stars are followed by 5 - star empty ones, so
	 * star 3 gives 3 full and 2 empty, while star 7 gives 5 full and no empty ones because the
	 * second loop's bound is negative.
	 */
	private SpannableStringBuilder getContent(int star, String content) {

		SpannableStringBuilder ssb = new SpannableStringBuilder();
		// 星星
		if (star > 0) {
			for (int i = 0; i < star && i < 5; i++) {
				SpannableString ss = new SpannableString("star_full");
				Drawable d = context.getResources().getDrawable(
						R.drawable.rating_star_full_s);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				ImageSpan span = new RaisedImageSpan(d,ImageSpan.ALIGN_BASELINE);
				ss.setSpan(span, 0, "star_full".length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				ssb.append(ss);
			}
			for (int i = 0; i < 5 - star; i++) {
				SpannableString ss = new SpannableString("star_empty");
				Drawable d = context.getResources().getDrawable(
						R.drawable.rating_star_empty_s);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				ImageSpan span = new RaisedImageSpan(d,ImageSpan.ALIGN_BASELINE);
				ss.setSpan(span, 0, "star_empty".length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				ssb.append(ss);
			}
			// Two non-breaking spaces from the HTML entities separate the stars from the stat
			// text; with star 0 neither stars nor spacing are added.
			ssb.append(Html.fromHtml("&nbsp;&nbsp;"));
		}

		// The content goes through ViewHelper.buildImageSpannable with both drawable sources and
		// is appended after any stars.
		ssb.append(ViewHelper.buildImageSpannable(content, mDrawablePullover, mStyleDrawableObserver));
		return ssb;
	}
	
	/**
	 * Builds the star and content text in doInBackground, then in onPostExecute on the main thread
	 * sets it on the captured TextView and makes the view visible.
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
			CharSequence ss = null;
			ss = getContent(score, content);
			return ss;
		}

		@Override
		protected void onPostExecute(CharSequence result) {
			tv.setText(result);
			tv.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Holds the row's child views, found once at inflation, so rebinding a recycled row needs no
	 * findViewById.
	 */
	public class AutoPaymentViewHolder{
		TextView book_name;
		TextView book_intro;
		TextView book_stat;
		ImageView book_img;
		Button book_auto_close;
		
		void init(View  view){
			book_name = (TextView)view.findViewById(R.id.book_name);
			book_intro = (TextView)view.findViewById(R.id.book_intro);
			book_stat = (TextView)view.findViewById(R.id.book_stat);
			book_img = (ImageView)view.findViewById(R.id.book_img);
			book_auto_close = (Button)view.findViewById(R.id.book_auto_close);
		}
	}
}
