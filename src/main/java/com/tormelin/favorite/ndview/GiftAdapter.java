/*
 * Binds gift-ranking rows, each showing a user's avatar, name, a badge for ranks 1 to 3 and a
 * strip of gift images with counts. Avatar and gift images share one bitmapCache keyed by URL. The
 * load methods show a cached, unrecycled bitmap directly and otherwise start a DrawableLoader
 * request, whose callback scales the result and fills the cache. recycleBitmaps recycles and
 * empties that cache. setItems only swaps the list reference.
 */
package com.tormelin.favorite.ndview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.common.data.DrawableLoader;
import com.tormelin.netprotocol.ProtocolData.GiftUserItem;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 礼物用户列表适配器
 */
public class GiftAdapter extends BaseAdapter {

	private ArrayList<GiftUserItem> items = null;

	private Context context = null;
	/**
	 * AvatarPulledCallback and TicketPulledCallback add scaled bitmaps here keyed by image URL.
	 * Both load methods check this map before asking the loader.
	 */
	Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	private DrawableLoader imageLoader = null;

	public GiftAdapter(Context context, DrawableLoader imageLoader) {
		this.context = context;
		this.imageLoader = imageLoader;
	}

	public void setItems(ArrayList<GiftUserItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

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
		// getCount returns 0 while items is null, so this line runs only once a list is set.
		GiftUserItem item = items.get(position);

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_present_list,
					null);
		}
		GiftViewHolder holder = null;
		// A GiftViewHolder is never stored as the tag here, so the views are bound again on every
		// call.
		if (convertView.getTag() instanceof GiftViewHolder) {
			holder = (GiftViewHolder) convertView.getTag();
		} else {
			holder = new GiftViewHolder();
			holder.bindViews(convertView);
		}

		// An empty image URL or name shows the default avatar or an empty text.
		if (!TextUtils.isEmpty(item.headImg)) {
			loadAvatar(holder.head, item.headImg);
		} else {
			holder.head.setImageResource(R.drawable.default_avatar);
		}

		if (!TextUtils.isEmpty(item.name)) {
			holder.name.setText(item.name);
		} else {
			holder.name.setText("");
		}

		holder.index.setText(String.valueOf(item.rank));

		// Only ranks 1 to 3 show the index with a badge. Ranks below 1 also pass this test but
		// match none of the three badges.
		if (item.rank < 4) {
			holder.index.setVisibility(View.VISIBLE);
			if (item.rank == 1) {
				holder.index
						.setBackgroundResource(R.drawable.present_top1);
			} else if (item.rank == 2) {
				holder.index
						.setBackgroundResource(R.drawable.present_top2);
			} else if (item.rank == 3) {
				holder.index
						.setBackgroundResource(R.drawable.present_top3);
			}
		} else {
			holder.index.setVisibility(View.GONE);
		}
		
		// The gift row is always cleared, so an item with no gifts shows none.
		holder.giftLayout.removeAllViews();
		if(item.gifts != null && item.gifts.size() > 0){
			for (int i = 0; i < item.gifts.size() ; i++) {
				// Each count is turned into text here and parsed back to a number in addGiftView.
				addGiftView(holder.giftLayout, item.gifts.get(i).img, String.valueOf(item.gifts.get(i).num));
			}
		}
		return convertView;
	}
	
	public class GiftViewHolder{
		ImageView  head;
		TextView  name;
		TextView  index;
		LinearLayout  giftLayout;
		/**
		 * Looks up the avatar, name, rank and gift-strip views of an item_present_list row.
		 */
		void bindViews(View convertView){
			head = (ImageView) convertView.findViewById(R.id.user_head);
			name = (TextView) convertView.findViewById(R.id.user_name);
			index = (TextView) convertView.findViewById(R.id.user_index);
			giftLayout = (LinearLayout) convertView.findViewById(R.id.gift_layout); 
		}
	}

	/*
	 * 获取用户头像
	 */
	private void loadAvatar(final ImageView view, final String imageUrl) {
		// A cached, unrecycled bitmap is shown at once. A missing or recycled entry falls through
		// to an async load with default_avatar as the placeholder, finished by
		// AvatarPulledCallback.
		if (view == null || imageLoader == null)
			return;

		if (bitmapCache == null)
			bitmapCache = new HashMap<String, Bitmap>();

		if (bitmapCache.containsKey(imageUrl)) {
			Bitmap bitmap = bitmapCache.get(imageUrl);
			if (bitmap != null && !bitmap.isRecycled()) {
				view.setImageBitmap(bitmap);
				return;
			}
		}

		imageLoader.loadDrawableAsync(null, imageUrl,
				R.drawable.default_avatar,
				new AvatarPulledCallback(this, view));
	}
	
	/**
	 * Follows the same cache-then-load path as loadAvatar, but makes the view visible first and
	 * uses present_ticket as the placeholder; TicketPulledCallback scales the result to 40 dp.
	 */
	public void loadTicket(final ImageView view, final String imageUrl) {
		if (view == null || imageLoader == null)
			return;
		view.setVisibility(View.VISIBLE);

		if (bitmapCache == null)
			bitmapCache = new HashMap<String, Bitmap>();

		if (bitmapCache.containsKey(imageUrl)) {
			Bitmap bitmap = bitmapCache.get(imageUrl);
			if (bitmap != null && !bitmap.isRecycled()) {
				view.setImageBitmap(bitmap);
				return;
			}
		}

		imageLoader.loadDrawableAsync(null, imageUrl,
				R.drawable.present_ticket,
				new TicketPulledCallback(this, view));
	}

	private void bindText(TextView view, String text) {
		if (view != null) {
			view.setText(text);
			view.setVisibility(View.VISIBLE);
		}
	}
	
	/*
	 * 添加礼物布局
	 */
	private void addGiftView(LinearLayout giftLayout, String img, String num) {
		// Each gift is a RelativeLayout holding the image and a count text anchored to the image's
		// bottom-right corner, with a 10 px right margin before the next gift.
		RelativeLayout layout = new RelativeLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 10, 0);

		ImageView image = new ImageView(context);
		// Ids 1 and 2 only need to be unique inside this RelativeLayout; they let the count's
		// layout rules refer to the image.
		image.setId(1);
		loadTicket(image, img);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(image, imageParams);

		TextView text = new TextView(context);
		// Counts above 999 are capped in the text, so num "1500" shows 999+ while "42" shows 42.
		// Here num always comes from String.valueOf of an int.
		if (Integer.valueOf(num) > 999) {
			text.setText("999+");
		} else {
			text.setText(num);
		}
		text.setTextColor(context.getResources().getColor(R.color.present_text_red));
		text.setTextSize(12);
		text.setId(2);
		text.setPadding(0, 0, 4, 0);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
		textParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
		layout.addView(text, textParams);
		
		giftLayout.addView(layout, layoutParams);

	}

	/**
	 * Recycles each cached bitmap that is not yet recycled and then empties the cache, so later
	 * loads go through DrawableLoader again. Any exception is printed and swallowed, so this call
	 * does not throw.
	 */
	public void recycleBitmaps() {
		try {
			if (bitmapCache != null) {
				if (!bitmapCache.isEmpty()) {
					for (Map.Entry<String, Bitmap> entry : bitmapCache
							.entrySet()) {
						if (entry != null) {
							Bitmap bitmap = entry.getValue();
							if (bitmap != null && !bitmap.isRecycled()) {
								bitmap.recycle();
							}
						}
					}
				}
				bitmapCache.clear();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
