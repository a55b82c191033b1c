/*
 * Shows up to three quick topic entries in fixed slots, each with an icon, a shortened name and
 * title, and a badge chosen from a per-user boolean in SharedPreferences. setTopics removes the
 * first jumpsdk() entry, copies the rest into topicItems and fills the slots in order. Slots
 * beyond the list's size are left as they were, so hideItems is what clears them. Icons come from
 * the DrawableLoader cache scaled to iconSize, or load through HeadMenuImageListener.
 */
package com.tormelin.home.newmenu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.sessionmanage.UserSession;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;

/**
 * 自定义‘我的畅读’菜单视图
 * 
 */
public class HeadMenuLinearLayout extends LinearLayout {

	Context context;
	private RelativeLayout item1Layout;
	private ImageView item1Icon;
	private TextView item1Title;
	private TextView item1Content;
	ImageView item1NewBadge;
	private RelativeLayout item2Layout;
	private ImageView item2Icon;
	private TextView item2Title;
	private TextView item2Content;
	ImageView item2NewBadge;
	private RelativeLayout item3Layout;
	private ImageView item3Icon;
	private TextView item3Title;
	private TextView item3Content;
	ImageView item3NewBadge;

	private ImageView divider1;
	private ImageView divider2;
	private ImageView divider3;
	ArrayList<ProtocolData.TopicQuickItem> topicItems = new ArrayList<ProtocolData.TopicQuickItem>();
	/**
	 * Stays zero from the XML constructor, which turns off the narrow-screen trim in ellipsize.
	 */
	private int screenWidth = 0;

	/**
	 * Names are cut to 2 characters with no marker, and titles to 10 characters plus "..".
	 */
	private static final int TITLE_MAX_LENGTH = 2;
	private static final int CONTENT_MAX_LENGTH = 10;
	private OnClickListener itemClickListener = new TopicQuickClickListener(this);;

	/**
	 * The icon target is 24 dp square from the XML constructor and 20 dp from the code
	 * constructor.
	 */
	ScreenSize iconSize;
	protected SharedPreferences prefs;
	protected SharedPreferences.Editor prefsEditor;

	/**
	 * Stays null from the XML constructor, so loadIcon does nothing there.
	 */
	private DrawableLoader imageLoader;

	public HeadMenuLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The hdpi layout is used above 800 px of height here, and above 900 px in the other
		// constructor.
		if (getDisplayHeight() > 800) {
			inflater.inflate(R.layout.head_menu_layout_hdpi, this);
		} else {
			inflater.inflate(R.layout.head_menu_layout, this);
		}

		iconSize = new ScreenSize(AppHelper.dipToPxInt(24.0F),
				AppHelper.dipToPxInt(24.0F));
		bindViews();
	}

	public HeadMenuLinearLayout(Context context, DrawableLoader imageLoader,
			int screenWidth) {
		super(context);

		this.context = context;
		this.screenWidth = screenWidth;
		this.imageLoader = imageLoader;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (getDisplayHeight() > 900) {
			inflater.inflate(R.layout.head_menu_layout_hdpi, this);
		} else {
			inflater.inflate(R.layout.head_menu_layout, this);
		}

		iconSize = new ScreenSize(AppHelper.dipToPxInt(20.0F),
				AppHelper.dipToPxInt(20.0F));
		bindViews();
	}

	private void bindViews() {
		item1Layout = (RelativeLayout) findViewById(R.id.rl_item1);
		// Slots stay unclickable until setTopics gives them data and the shared listener.
		item1Layout.setClickable(false);
		item1Icon = (ImageView) findViewById(R.id.iv_head_menu_img1);
		item1Title = (TextView) findViewById(R.id.tv_head_menu_title1);
		item1Content = (TextView) findViewById(R.id.tv_head_menu_content1);
		item1NewBadge = (ImageView) findViewById(R.id.iv_head_menu_new1);

		item2Layout = (RelativeLayout) findViewById(R.id.rl_item2);
		item2Layout.setClickable(false);
		item2Icon = (ImageView) findViewById(R.id.iv_head_menu_img2);
		item2Title = (TextView) findViewById(R.id.tv_head_menu_title2);
		item2Content = (TextView) findViewById(R.id.tv_head_menu_content2);
		item2NewBadge = (ImageView) findViewById(R.id.iv_head_menu_new2);

		item3Layout = (RelativeLayout) findViewById(R.id.rl_item3);
		item3Layout.setClickable(false);
		item3Icon = (ImageView) findViewById(R.id.iv_head_menu_img3);
		item3Title = (TextView) findViewById(R.id.tv_head_menu_title3);
		item3Content = (TextView) findViewById(R.id.tv_head_menu_content3);
		item3NewBadge = (ImageView) findViewById(R.id.iv_head_menu_new3);

		divider1 = (ImageView) findViewById(R.id.line1);
		// Each divider background is drawn at alpha 40 out of 255.
		divider1.getBackground().setAlpha(40);
		divider2 = (ImageView) findViewById(R.id.line2);
		divider2.getBackground().setAlpha(40);
		divider3 = (ImageView) findViewById(R.id.line3);
		divider3.getBackground().setAlpha(40);
	}

	/**
	 * 设置热门话题
	 * 
	 * @param topics
	 */
	public void setTopics(ArrayList<ProtocolData.TopicQuickItem> topics) {
		// The prefs file is opened once, on the first call, and named with the current user's id,
		// or with the bare prefix when there is no user.
		if (prefs == null) {
			String prefName = UserSession.getCurrentUser() != null
					? "changdu_topic_" + UserSession.getCurrentUser().getUserId()
					: "changdu_topic_";
			prefs = this.context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		}
		ProtocolData.TopicQuickItem entity;
		// topics must be non-null, because addAll below needs it. The jumpsdk() entry is removed
		// from the caller's own list.
		removeJumpItem(topics);
		topicItems.clear();
		topicItems.addAll(topics);
		// The nesting fills slot 1, then 2, then 3 only while entries remain. For example, two
		// topics fill slots 1 and 2 and leave slot 3 untouched.
		if (topics.size() > 0) {
			entity = topics.get(0);
			item1Layout.setVisibility(View.VISIBLE);
			item1Layout.setClickable(true);
			item1Layout.setOnClickListener(itemClickListener);

			divider1.setVisibility(View.VISIBLE);
			loadIcon(item1Icon, entity.icon);
			item1Title.setText(ellipsize(entity.topicName, TITLE_MAX_LENGTH,
					false));
			item1Content.setText(ellipsize(entity.title, CONTENT_MAX_LENGTH,
					true));
			updateNewBadge(item1NewBadge, entity.topicId);
			if (topics.size() > 1) {
				entity = topics.get(1);
				item2Layout.setVisibility(View.VISIBLE);
				item2Layout.setClickable(true);
				item2Layout.setOnClickListener(itemClickListener);

				divider2.setVisibility(View.VISIBLE);
				loadIcon(item2Icon, entity.icon);
				item2Title.setText(ellipsize(entity.topicName,
						TITLE_MAX_LENGTH, false));
				item2Content.setText(ellipsize(entity.title,
						CONTENT_MAX_LENGTH, true));
				updateNewBadge(item2NewBadge, entity.topicId);
				if (topics.size() > 2) {
					entity = topics.get(2);
					item3Layout.setVisibility(View.VISIBLE);
					item3Layout.setClickable(true);
					item3Layout.setOnClickListener(itemClickListener);

					divider3.setVisibility(View.VISIBLE);
					loadIcon(item3Icon, entity.icon);
					item3Title.setText(ellipsize(entity.topicName,
							TITLE_MAX_LENGTH, false));
					item3Content.setText(ellipsize(entity.title,
							CONTENT_MAX_LENGTH, true));
					updateNewBadge(item3NewBadge, entity.topicId);
				}
			}
		}
	}

	/**
	 * Example: "HelloWorld!" with limit 10 and isEnd becomes "HelloWorld..", and on a screen 1 to
	 * 480 px wide the limit drops to 9, giving "HelloWorl..". Without isEnd, "Topic" with limit 2
	 * becomes "To". A null value throws.
	 */
	private String ellipsize(String value, int limit, boolean isEnd) {
		if (value.length() > 0) {
			if (isEnd) {
				if (limit > 0 && screenWidth > 0 && screenWidth <= 480) {
					limit--;
				}
				if (value.length() > limit) {
					String title = value.substring(0, limit);
					value = title + "..";
				}
			} else {
				if (value.length() > limit) {
					value = value.substring(0, limit);
				}
			}
		}
		return value;
	}

	/**
	 * Only the first matching entry is removed. A non-null entry with a null detailActionUrl
	 * throws.
	 */
	private void removeJumpItem(ArrayList<ProtocolData.TopicQuickItem> topics) {
		if (topics == null)
			return;
		int index = -1;
		for (int i = 0; i < topics.size(); i++) {
			ProtocolData.TopicQuickItem it = topics.get(i);
			if (it != null && it.detailActionUrl.contains("jumpsdk()")) {
				index = i;
				break;
			}
		}
		if (index > -1)
			topics.remove(index);
	}

	/**
	 * The key is the topic id as decimal text. A stored true selects per_center_right_more_unsel;
	 * a missing key reads as false and selects menu_icon_new.
	 */
	private void updateNewBadge(ImageView badge, int topicId) {
		boolean isRead = prefs.getBoolean(String.format("%d", topicId), false);
		if (isRead) {
			badge.setBackgroundResource(R.drawable.per_center_right_more_unsel);
		} else {
			badge.setBackgroundResource(R.drawable.menu_icon_new);
		}
	}

	/**
	 * 加载内容
	 * 
	 * @param imageView
	 * @param url
	 */
	private void loadIcon(ImageView imageView, String url) {
		if (imageView == null || imageLoader == null) {
			return;
		}
		// A missing or recycled cached drawable starts a load. Otherwise the drawable must be a
		// BitmapDrawable, whose bitmap is copied at iconSize and shown.
		Drawable drawable = imageLoader.getCachedDrawable(url);
		if (BitmapUtils.isDrawableNullOrRecycled(drawable)) {
			imageLoader.loadDrawableAsync(null, url, 0,
					new HeadMenuImageListener(this, imageView));
		} else {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			bitmap = Bitmap.createScaledBitmap(bitmap, iconSize.width,
					iconSize.height, true);
			imageView.setImageBitmap(bitmap);
			bitmap = null;
		}
	}

	public void hideItems() {
		topicItems.clear();
		item1Layout.setVisibility(View.GONE);
		item2Layout.setVisibility(View.GONE);
		item3Layout.setVisibility(View.GONE);
		divider1.setVisibility(View.GONE);
		divider2.setVisibility(View.GONE);
		divider3.setVisibility(View.GONE);
	}

	/**
	 * Returns 800 when context is null; a context that is not an Activity fails the cast. The
	 * result is the default display's height in pixels.
	 */
	public int getDisplayHeight() {
		int height = 800;
		if (context != null) {
			Activity activity = (Activity) (context);
			WindowManager windowManager = activity.getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			height = display.getHeight();
		}
		return height;
	}

}
