/*
 * Binds Favorite entries to list rows showing the cover, book name, author and category, with
 * cover images from the inherited drawable loader. Rows reuse a FavoriteViewHolder kept in the
 * view tag. Covers not yet cached are requested per holder unless the list is flinging.
 */
package com.tormelin.zone.personal.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.netprotocol.ProtocolData.Favorite;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;

public class FavoriteAdapter extends SuperAdapter {
	private ArrayList<Favorite> entryList;
	private int coverHeight;
	private int coverWidth;
	private Activity activity;
	
	public FavoriteAdapter(Activity activity) {
		this.activity = activity;
		
		// The default cover must be a BitmapDrawable; its pixel size becomes the fixed size of
		// every row's cover ImageView.
		Bitmap tmp = ((BitmapDrawable)(activity.getResources().getDrawable(R.drawable.default_cover))).getBitmap();
		coverWidth = tmp.getWidth();
		coverHeight = tmp.getHeight();
	}

	public void setEntryList(ArrayList<Favorite> list) {
		entryList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list can be shown before setEntryList is called.
		return entryList != null ? entryList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return entryList != null ? entryList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FavoriteViewHolder holder = convertView != null && convertView.getTag() != null && convertView.getTag() instanceof FavoriteViewHolder ? (FavoriteViewHolder) convertView.getTag() : null;
		if (holder == null) {
			convertView = View.inflate(activity, R.layout.meta_favorite_item, null);
			convertView.setBackgroundResource(R.drawable.list_selector);
			holder = new FavoriteViewHolder();
			convertView.setTag(holder);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imgv);
			LayoutParams lp = holder.imageView.getLayoutParams();
			lp.height = coverHeight;
			lp.width = coverWidth;
			holder.imageView.setLayoutParams(lp);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.more = convertView.findViewById(R.id.more);
		}

		// Position and the parent list are refreshed on every bind, because a recycled holder
		// carries the previous row's values and the loader receives the holder.
		holder.position = position;
		holder.absListView = (AbsListView) parent;

		Favorite entry = entryList.get(position);
		// A null entry leaves the row's views as they were from their last binding.
		if (entry != null) {
			holder.entry = entry;
			holder.imageUrl = holder.entry.imageUrl;
			if (mDrawablePullover != null) {
				Drawable d = mDrawablePullover.getCachedDrawable(entry.imageUrl);
				if (d != null) {
					holder.imageView.setImageDrawable(d);
					holder.isDrawableShowed = true;
				} else {
					holder.imageView.setImageResource(R.drawable.default_cover);
					holder.isDrawableShowed = false;

					// During a fling the default cover stays and no load is requested;
					// isDrawableShowed false marks the row as still lacking its image.
					if (scrollState != OnScrollListener.SCROLL_STATE_FLING) {
						mDrawablePullover.bindDrawable(null, holder);
					}
				}
			}

			holder.name.setText(entry.bookName);
			holder.author.setText(entry.authorName);
			holder.type.setText(entry.cName);
			// INVISIBLE rather than GONE keeps the more indicator's space, so rows without an
			// actionUrl keep the same layout.
			holder.more.setVisibility(!TextUtils.isEmpty(entry.actionUrl) ? View.VISIBLE : View.INVISIBLE);
		}

		return convertView;
	}

	public static class FavoriteViewHolder extends ViewHolder {
		public TextView name;
		public TextView author;
		public TextView type;
		public View more;
		public Favorite entry;
	}
}
