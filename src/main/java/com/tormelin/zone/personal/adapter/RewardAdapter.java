/*
 * Lists reward records from month-ticket entries. Each row has a cover image, resource name, a
 * count line with its digits in red, time, author and a 'more' indicator. The constructor reads
 * the default_cover bitmap's size once, so every cover ImageView is fixed to the placeholder's
 * dimensions. Covers come from the DrawableLoader set through SuperAdapter. A cached drawable is
 * shown at once. Otherwise the placeholder is shown and, unless the list is flinging, the holder
 * is handed to the loader with its imageUrl, position and list.
 */
package com.tormelin.zone.personal.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.netprotocol.NdMonthTicketData;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RewardAdapter extends SuperAdapter {
	
	private Activity activity;
	private ArrayList<NdMonthTicketData.Entry> entryList;
	private int coverWidth;
	private int coverHeight;
	
	public RewardAdapter(Activity activity) {
		this.activity = activity;
		// default_cover must be a BitmapDrawable, or the cast throws.
		Bitmap bitmap = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.default_cover)).getBitmap();
		coverWidth = bitmap.getWidth();
		coverHeight = bitmap.getHeight();
	}

	public void setEntryList(ArrayList<NdMonthTicketData.Entry> entryList) {
		this.entryList = entryList;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (entryList != null)
			count = entryList.size();
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		if (entryList != null)
			obj = entryList.get(position);
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TicketViewHolder viewHolder = null;
		Object object = null;
		if (view != null) {
			object = view.getTag();
			if (object != null && object instanceof TicketViewHolder) {
				viewHolder = (TicketViewHolder) object;
			}
		}

		if (viewHolder == null) {
			view = View.inflate(activity, R.layout.meta_reward_item, null);
			view.setBackgroundResource(R.drawable.list_selector);
			viewHolder = new TicketViewHolder();
			view.setTag(viewHolder);

			//获取子view
			viewHolder.imageView = (ImageView) view.findViewById(R.id.imgv);
			
			// Done only when the row is first inflated; reused rows keep these sizes.
			ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
			layoutParams.height = coverHeight;
			layoutParams.width = coverWidth;
			viewHolder.imageView.setLayoutParams(layoutParams);
			
			viewHolder.name = (TextView) view.findViewById(R.id.name);
			viewHolder.record = (TextView) view.findViewById(R.id.record);
			viewHolder.time = (TextView) view.findViewById(R.id.time);
			// more is visible only when actionUrl is non-empty; INVISIBLE keeps its space.
			viewHolder.more = view.findViewById(R.id.more);
			viewHolder.author = (TextView) view.findViewById(R.id.author);
		}
		viewHolder.position = position;
		viewHolder.absListView = (AbsListView) parent;
		
		final NdMonthTicketData.Entry entry = entryList.get(position);
		if (entry != null) {
			viewHolder.entry = entry;
			viewHolder.imageUrl = viewHolder.entry.resImg;
			// Without a loader the image view is left as it is.
			if(mDrawablePullover != null){
				Drawable cacheDrawable = mDrawablePullover.getCachedDrawable(entry.resImg);
				if(cacheDrawable != null){
					viewHolder.imageView.setImageDrawable(cacheDrawable);
					viewHolder.isDrawableShowed = true;
				}else{
					viewHolder.imageView.setImageResource(R.drawable.default_cover);
					viewHolder.isDrawableShowed = false;
					// While flinging no load starts, and the row keeps the placeholder with
					// isDrawableShowed false.
					if(AbsListView.OnScrollListener.SCROLL_STATE_FLING!=scrollState){
						mDrawablePullover.bindDrawable(null,viewHolder);
					}
				}
			}
			
			viewHolder.name.setText(entry.resName);
			
			String format = activity.getResources().getString(R.string.usergrade_reward_record);
			// The formatted string is set first so getText can be read back and rescanned for
			// digits.
			viewHolder.record.setText(String.format(format, entry.ticketCount));
			CharSequence text = viewHolder.record.getText();
			SpannableStringBuilder sb = new SpannableStringBuilder(text);
			// Each digit is matched singly and gets its own red span, so a count of 15 in the
			// formatted text yields spans on 1 and on 5; digits in the format string itself are
			// coloured too.
			Pattern pattern = Pattern.compile("[0-9]");
			Matcher matcher = pattern.matcher(text);
			while (matcher.find()) {
				int start  = matcher.start();
				int end  = matcher.end();
				sb.setSpan(new ForegroundColorSpan(this.activity.getResources().getColor(R.color.common_red)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			viewHolder.record.setText(sb);
			
			viewHolder.time.setText(entry.addTime);
			// The author line is the note_author_text prefix, a full-width colon and the author
			// name.
			viewHolder.author.setText(activity.getResources().getString(R.string.note_author_text) + "："
					+ entry.author);

			// 判断右上角按钮是否打开
			viewHolder.more.setVisibility(!TextUtils.isEmpty(entry.actionUrl) ? View.VISIBLE : View.INVISIBLE); 

		}

		return view;
	}
	
	public static class TicketViewHolder extends ViewHolder {
		public TextView name;
		public TextView record;
		public TextView time;
		public TextView author;
		public View more;
		public NdMonthTicketData.Entry entry;
	}
}
