/*
 * List adapter for gift entries: the count comes from the list set through setGifts, and each row
 * is built from the item_present_type layout. Icons are taken from bitmapCache when a live bitmap
 * is stored for the URL; otherwise they are requested from the DrawableLoader with a
 * GiftIconCallback for that view. recycleBitmaps recycles and empties the cache. Rows use a
 * ViewHolder2 from the view's tag when one is there; otherwise a new holder is bound to the row's
 * views.
 */
package com.tormelin.favorite.ndview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.common.data.DrawableLoader;
import com.tormelin.netprotocol.ProtocolData.BookGiftInfo;
import com.tormelin.zone.style.view.GifView;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BookGiftAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Null until setGifts is called, so getCount returns 0 until then; setGifts only swaps the
	 * reference and does not call notifyDataSetChanged.
	 */
	private ArrayList<BookGiftInfo> gifts = null;
	private DrawableLoader imageLoader = null;
	Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

	public BookGiftAdapter(Context context, DrawableLoader loader) {
		this.context = context;
		imageLoader = loader;
	}

	public void setGifts(ArrayList<BookGiftInfo> gifts) {
		this.gifts = gifts;
	}

	@Override
	public int getCount() {
		return gifts != null ? gifts.size() : 0;
	}

	/**
	 * No item objects or ids are exposed: every position reports null and id 0.
	 */
	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// position must be below getCount, which is only above 0 once gifts is non-null.
		BookGiftInfo gift = gifts.get(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_present_type, null);
		}
		ViewHolder2 holder;
		if (convertView.getTag() instanceof ViewHolder2) {
			holder = (ViewHolder2) convertView.getTag();
		} else {
			holder = new ViewHolder2();
			holder.bindViews(convertView);
		}

		holder.nameView.setText(gift.name);
		holder.priceView.setText(String.valueOf(gift.coin));
		loadImage(holder.icon, gift.imgSrc);
		// The badge shows only for values strictly between 0 and 10: a discount of 8 shows "8",
		// while 0 or 10 hide it.
		if (gift.discount > 0 && gift.discount < 10) {
			holder.discountLayout.setVisibility(View.VISIBLE);
			holder.discountView.setText(String.valueOf(gift.discount));
		} else {
			// Both branches set visibility, because a reused row may still carry the previous
			// gift's state.
			holder.discountLayout.setVisibility(View.GONE);
		}
		if (gift.leftCount > 0) {
			holder.ticketNumLayout.setVisibility(View.VISIBLE);
			// The label is the present_ticket_num text followed by the count; a count of 3 appends
			// "3".
			holder.ticketNumView.setText(context.getResources().getString(R.string.present_ticket_num)
					+ String.valueOf(gift.leftCount));
		} else {
			holder.ticketNumLayout.setVisibility(View.GONE);
		}
		if (gift.isHot) {
			holder.hotView.setVisibility(View.VISIBLE);
			// The GIF resource is set on every bind while the badge is visible.
			holder.hotView.setMovieResource(R.drawable.hot_gif);
		} else {
			holder.hotView.setVisibility(View.GONE);
		}

		return convertView;
	}

	public class ViewHolder2 {
		ImageView icon;
		TextView nameView;
		TextView priceView;

		TextView discountView;
		RelativeLayout discountLayout;

		RelativeLayout ticketNumLayout;
		TextView ticketNumView;

		GifView hotView;

		/**
		 * Looks up each view by its id in item_present_type; all must exist there, or the field
		 * stays null.
		 */
		void bindViews(View v) {
			icon = (ImageView) v.findViewById(R.id.present_img);
			nameView = (TextView) v.findViewById(R.id.tv_present_name);
			priceView = (TextView) v.findViewById(R.id.present_price);
			discountView = (TextView) v.findViewById(R.id.present_discount);
			discountLayout = (RelativeLayout) v.findViewById(R.id.rt_discount);
			ticketNumLayout = (RelativeLayout) v.findViewById(R.id.rt_present_num);
			ticketNumView = (TextView) v.findViewById(R.id.present_ticket_num);
			hotView = (GifView) v.findViewById(R.id.ivIsHot);
		}
	}

	private void loadImage(ImageView iv, String url) {
		if (iv != null && this.imageLoader != null) {
			// The map is rebuilt if it was set to null, so lookups never run against a null cache.
			if (bitmapCache == null)
				bitmapCache = new HashMap<String, Bitmap>();
			if (bitmapCache.containsKey(url)) {
				Bitmap bitmap = bitmapCache.get(url);
				// A bitmap already recycled counts as missing, and the icon is loaded again rather
				// than showing a dead bitmap.
				if (bitmap != null && !bitmap.isRecycled()) {
					iv.setImageBitmap(bitmap);
					return;
				}
			}
			// present_ticket is passed as the default drawable, and the callback is given this
			// adapter and the target view.
			imageLoader.loadDrawableAsync(null, url, R.drawable.present_ticket, new GiftIconCallback(this, iv));
		}
	}

	public void recycleBitmaps() {
		try {
			if (bitmapCache == null)
				return;
			if (!bitmapCache.isEmpty()) {
				// Only live bitmaps are recycled; entries already recycled or null are skipped.
				for (java.util.Map.Entry<String, Bitmap> bitmapMap : bitmapCache.entrySet()) {
					if (bitmapMap != null) {
						Bitmap bitmap = bitmapMap.getValue();
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
					}
				}
			}
			// Emptied after recycling, so later binds load icons again instead of finding recycled
			// bitmaps.
			bitmapCache.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
