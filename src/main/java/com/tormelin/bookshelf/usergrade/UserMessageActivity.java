/*
 * Shows another user's profile from intent extras: nickname, cached avatar, sex icon,
 * experience-level icons, VIP badge and up to six books the user has read. readIntentExtras must
 * run before initViews, because initViews relies on the loader, the default avatar size and the
 * extras it sets. Icon images come from the shared BitmapDrawableCache when present, and otherwise
 * load asynchronously through DrawableLoader with a MessageAvatarPullCallback bound to the target
 * view. Tapping a book opens SidebarActivity, and the other clickable views share one
 * MessageClickListener. onDestroy stops the loader and recycles every drawable in the style cache.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.bookread.text.SidebarActivity;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.common.view.BookCoverLayout.CoverStyle;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.BookPair;
import com.tormelin.zone.personal.MessageMetaData;
import com.tormelin.zone.style.BitmapDrawableCache;
import com.tormelin.zone.style.view.StyleBookCoverView;
import com.fenlevel.pandreader.R;

import java.util.List;

public class UserMessageActivity extends BaseActivity {

    private LinearLayout topBar;
    private TextView nameLabel;
    private LinearLayout sendSmsLayout;

    private LinearLayout readBooksLayout;

    private TextView userNameView;
    private ImageView headAvatar;

    private TextView sexNoneView;
    private ImageView sexIcon;
    private ImageView vipBadge;
    private LinearLayout vipStarLayout;

    private ImageView vipCrown1View;
    private ImageView vipCrown2View;
    private ImageView vipSun1View;
    private ImageView vipSun2View;
    private ImageView vipMonth1View;
    private ImageView vipMonth2View;
    private ImageView vipStar1View;
    private ImageView vipStar2View;
    /**
     * Eight fixed icon slots in display order (two crowns, two suns, two months, two stars);
     * showVipIcons fills slot i from parsed icon URL i.
     */
    private ImageView[] vipIcons;

    private TextView moreLinksView;

    /**
     * Read from the "SOURCE" extra and defaults to 0 when absent.
     */
    int source = 0;

    String avatarUrl;
    private String userId;
    private String nickname;
    private String expImage;
    private int expLevel;
    private int vipLevel;
    private int sex;
    private String[] vipNames;

    /**
     * Only used for its pixel size, which becomes the target size when scaling a cached avatar.
     */
    private Bitmap defaultAvatar;
    private int avatarWidth;
    private int avatarHeight;

    private List<ProtocolData.BookPair> bookPairs;
    String moreLink;
    public static final String READ_USER_MESSAGE = "read_user_message";
    /**
     * Holds the viewed user's id, nickname and head URL, copied from the extras in
     * readIntentExtras.
     */
    MessageMetaData.Entry entry;

    private DrawableLoader imageLoader;

    /**
     * A single listener instance serves the back button, the send-message row, the avatar and the
     * more-links text.
     */
    private View.OnClickListener clickListener = new MessageClickListener(this);

    BitmapDrawableCache styleManager = BitmapDrawableCache.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.meta_message_user);

        readIntentExtras();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The loader is stopped first, so async icon and cover loads no longer go through it. The
        // style cache is then recycled and nulled, so a later loadVipIcon call skips both the
        // cache and the loader.
        if (imageLoader != null) {
            imageLoader.clearPendingHolders();
            imageLoader.clearCaches();
            imageLoader.cancelRequests();
            imageLoader = null;
        }

        if(styleManager != null) {
            styleManager.recycleAll();
            styleManager = null;
        }

        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back finishes here and the key is still passed on to super.onKeyDown.
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void readIntentExtras() {
        imageLoader = new DrawableLoader();
        // The default avatar must be a BitmapDrawable; its width and height are kept so cached
        // avatars are shown at the same size.
        defaultAvatar = ((BitmapDrawable) getResources().getDrawable(R.drawable.default_avatar)).getBitmap();
        avatarWidth = defaultAvatar.getWidth();
        avatarHeight = defaultAvatar.getHeight();

        userId = getIntent().getStringExtra("user_id");
        nickname = getIntent().getStringExtra("nickname");
        avatarUrl = getIntent().getStringExtra("avatar");
        moreLink = getIntent().getStringExtra("more_link");
        // Unchecked cast: the "book_pair" extra must be a serializable List of BookPair, or
        // absent, in which case bookPairs is null and the books section is hidden.
        bookPairs = (List<BookPair>) getIntent().getSerializableExtra("book_pair");
        source = getIntent().getIntExtra("SOURCE", 0);
        entry = new MessageMetaData.Entry();
        entry.uid = userId;
        entry.nickName = nickname;
        entry.headUrl = avatarUrl;

        vipLevel = getIntent().getIntExtra("viplv", 0);
        expLevel = getIntent().getIntExtra("explv", 0);
        sex = getIntent().getIntExtra("sex", 0);
        expImage = getIntent().getStringExtra("expImg");

        // initViews uses vipLevel as an index into this array, so any positive vipLevel must be
        // less than its length.
        vipNames = getResources().getStringArray(R.array.user_vip);
    }

    private void initViews() {
        readBooksLayout = (LinearLayout) findViewById(R.id.user_read_books);
        topBar = (LinearLayout) findViewById(R.id.topBar);
        topBar.setBackgroundResource(R.color.white);

        TextView backView = (TextView) findViewById(R.id.common_back);
        backView.setBackgroundResource(R.drawable.btn_topbar_back_selector);
        backView.setText("");
        backView.setOnClickListener(clickListener);

        // 设置标题信息
        nameLabel = (TextView) findViewById(R.id.name_label);
        // Clears padding, limits the title to one line of about six ems ending in an ellipsis, and
        // re-centres it in its RelativeLayout parent, since long nicknames would otherwise crowd
        // the top bar.
        nameLabel.setPadding(0, 0, 0, 0);
        nameLabel.setMaxEms(6);
        nameLabel.setSingleLine(true);
        nameLabel.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)nameLabel.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        nameLabel.setLayoutParams(params);
        nameLabel.setText(nickname);

        sendSmsLayout = (LinearLayout) findViewById(R.id.send_sms);
        sendSmsLayout.setOnClickListener(clickListener);
        // A true "msg_jump" extra hides the send-message entry.
        if (getIntent().getBooleanExtra("msg_jump", false)) {
            sendSmsLayout.setVisibility(View.GONE);
        }

        userNameView = (TextView) findViewById(R.id.user_name);
        userNameView.setSingleLine(true);
        userNameView.setEllipsize(TextUtils.TruncateAt.END);
        userNameView.setText(nickname);
        headAvatar = (ImageView) findViewById(R.id.head_avatar);

        // The avatar is only taken from the cache and no load is started here. Only a cached
        // avatar gets the click listener; the default image is not clickable.
        Drawable cachedDrawable = imageLoader.getCachedDrawable(avatarUrl);
        if (cachedDrawable != null) {
            Bitmap avatar = ((BitmapDrawable) cachedDrawable).getBitmap();
            // Scales the cached avatar to the default avatar's size, so both cases take the same
            // space.
            Bitmap scaleAvatar = AppHelper.scaleBitmap(avatar, avatarWidth, avatarHeight);
            headAvatar.setImageBitmap(scaleAvatar);
            headAvatar.setOnClickListener(clickListener);
        } else {
            headAvatar.setImageResource(R.drawable.default_avatar);
        }

        moreLinksView = (TextView) findViewById(R.id.more_links);
        moreLinksView.setVisibility(View.GONE);
        // The more-links text is only considered when at least one book is shown, and appears only
        // when a "more_link" extra is non-empty.
        if (bookPairs == null || bookPairs.size() == 0) {
            readBooksLayout.setVisibility(View.GONE);
        } else {
            readBooksLayout.setVisibility(View.VISIBLE);
            readBooksLayout.addView(buildBookRow(bookPairs));
            if (TextUtils.isEmpty(moreLink)) {
                moreLinksView.setVisibility(View.GONE);
            } else {
                moreLinksView.setVisibility(View.VISIBLE);
                moreLinksView.setTextColor(getResources().getColor(R.color.private_msg_blue));
                moreLinksView.setOnClickListener(clickListener);
            }
        }

        sexNoneView = (TextView) findViewById(R.id.user_sex_none);
        sexIcon = (ImageView) findViewById(R.id.user_sex);
        // 1 shows the boy icon and 2 the girl icon; 3 and every other value hide the icon.
        if (sex == 1) {
            sexIcon.setBackgroundResource(R.drawable.user_sex_boy);
            sexIcon.setVisibility(View.VISIBLE);
        } else if (sex == 2) {
            sexIcon.setBackgroundResource(R.drawable.user_sex_gril);
            sexIcon.setVisibility(View.VISIBLE);
        } else if (sex == 3) {
            sexIcon.setVisibility(View.GONE);
        } else {
            sexIcon.setVisibility(View.GONE);
        }

		vipBadge = (ImageView) findViewById(R.id.user_vip);
		vipStarLayout = (LinearLayout) findViewById(R.id.layout_vip_star);
        vipCrown1View = (ImageView) findViewById(R.id.vip_crown1);
        vipCrown2View = (ImageView) findViewById(R.id.vip_crown2);
        vipSun1View = (ImageView) findViewById(R.id.vip_sun1);
        vipSun2View = (ImageView) findViewById(R.id.vip_sun2);
        vipMonth1View = (ImageView) findViewById(R.id.vip_month1);
        vipMonth2View = (ImageView) findViewById(R.id.vip_month2);
        vipStar1View = (ImageView) findViewById(R.id.vip_star1);
        vipStar2View = (ImageView) findViewById(R.id.vip_star2);
		vipIcons = new ImageView[] { vipCrown1View,vipCrown2View,vipSun1View,vipSun2View,
            vipMonth1View,vipMonth2View,vipStar1View,vipStar2View };

        // Experience icons are parsed from the "expImg" markup only when expLevel is positive;
        // otherwise the whole star row is hidden.
        if(expLevel > 0){
        	vipStarLayout.setVisibility(View.VISIBLE);
        	showVipIcons(splitImageUrls(expImage), vipIcons);
        }else{
        	vipStarLayout.setVisibility(View.GONE);
        }

        if (vipLevel > 0) {
			// The array entry at index vipLevel goes through loadVipIcon, which strips an img-tag
			// wrapper if present and loads the result as an icon URL.
			loadVipIcon(vipBadge,vipNames[vipLevel]);
        } else {
        	vipBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one row with six fixed book slots, hides all of them, then shows the first
     * min(size, 6) entries in list order. With 4 pairs, slots 1 to 4 are filled and 5 to 6 stay
     * hidden; entries after the sixth are ignored. Each cover loads its image through the
     * activity's shared imageLoader.
     */
    private View buildBookRow(List<BookPair> bookPairs) {
        View refShelfView = LayoutInflater.from(this).inflate(R.layout.meta_message_user_read_item, null);
        LinearLayout book1 = (LinearLayout) refShelfView.findViewById(R.id.user_read_book1);
        StyleBookCoverView bookCover1 = (StyleBookCoverView) refShelfView.findViewById(R.id.user_read_book_cover1);
        bookCover1.setCoverStyle(CoverStyle.LARGE);
        TextView bookName1 = (TextView) refShelfView.findViewById(R.id.user_read_book_name1);

        LinearLayout book2 = (LinearLayout) refShelfView.findViewById(R.id.user_read_book2);
        StyleBookCoverView bookCover2 = (StyleBookCoverView) refShelfView.findViewById(R.id.user_read_book_cover2);
        bookCover2.setCoverStyle(CoverStyle.LARGE);
        TextView bookName2 = (TextView) refShelfView.findViewById(R.id.user_read_book_name2);

        LinearLayout book3 = (LinearLayout) refShelfView.findViewById(R.id.user_read_book3);
        StyleBookCoverView bookCover3 = (StyleBookCoverView) refShelfView.findViewById(R.id.user_read_book_cover3);
        bookCover3.setCoverStyle(CoverStyle.LARGE);
        TextView bookName3 = (TextView) refShelfView.findViewById(R.id.user_read_book_name3);

        LinearLayout book4 = (LinearLayout) refShelfView.findViewById(R.id.user_read_book4);
        StyleBookCoverView bookCover4 = (StyleBookCoverView) refShelfView.findViewById(R.id.user_read_book_cover4);
        bookCover4.setCoverStyle(CoverStyle.LARGE);
        TextView bookName4 = (TextView) refShelfView.findViewById(R.id.user_read_book_name4);

        LinearLayout book5 = (LinearLayout) refShelfView.findViewById(R.id.user_read_book5);
        StyleBookCoverView bookCover5 = (StyleBookCoverView) refShelfView.findViewById(R.id.user_read_book_cover5);
        bookCover5.setCoverStyle(CoverStyle.LARGE);
        TextView bookName5 = (TextView) refShelfView.findViewById(R.id.user_read_book_name5);

        LinearLayout book6 = (LinearLayout) refShelfView.findViewById(R.id.user_read_book6);
        StyleBookCoverView bookCover6 = (StyleBookCoverView) refShelfView.findViewById(R.id.user_read_book_cover6);
        bookCover6.setCoverStyle(CoverStyle.LARGE);
        TextView bookName6 = (TextView) refShelfView.findViewById(R.id.user_read_book_name6);

        book1.setVisibility(View.GONE);
        book2.setVisibility(View.GONE);
        book3.setVisibility(View.GONE);
        book4.setVisibility(View.GONE);
        book5.setVisibility(View.GONE);
        book6.setVisibility(View.GONE);

        if (bookPairs != null && bookPairs.size() >= 1) {
            BookPair bookPair1 = bookPairs.get(0);
            bookCover1.setDrawablePullover(imageLoader);
            bookCover1.setImageUrl(bookPair1.imgUrl);
            book1.setVisibility(View.VISIBLE);
            bookName1.setText(bookPair1.bookName);
            // Each listener keeps its own BookPair, so a tap opens the book in that slot.
            book1.setOnClickListener(new BookClickListener(bookPair1));
        }

        if (bookPairs != null && bookPairs.size() >= 2) {
            BookPair bookPair2 = bookPairs.get(1);
            book2.setVisibility(View.VISIBLE);
            bookCover2.setDrawablePullover(imageLoader);
            bookCover2.setImageUrl(bookPair2.imgUrl);
            bookName2.setText(bookPair2.bookName);
            book2.setOnClickListener(new BookClickListener(bookPair2));
        }

        if (bookPairs != null && bookPairs.size() >= 3) {
            BookPair bookPair3 = bookPairs.get(2);
            book3.setVisibility(View.VISIBLE);
            bookCover3.setDrawablePullover(imageLoader);
            bookCover3.setImageUrl(bookPair3.imgUrl);
            bookName3.setText(bookPair3.bookName);
            book3.setOnClickListener(new BookClickListener(bookPair3));
        }

        if (bookPairs != null && bookPairs.size() >= 4) {
            BookPair bookPair4 = bookPairs.get(3);
            book4.setVisibility(View.VISIBLE);
            bookCover4.setDrawablePullover(imageLoader);
            bookCover4.setImageUrl(bookPair4.imgUrl);
            bookName4.setText(bookPair4.bookName);
            book4.setOnClickListener(new BookClickListener(bookPair4));
        }

        if (bookPairs != null && bookPairs.size() >= 5) {
            BookPair bookPair5 = bookPairs.get(4);
            book5.setVisibility(View.VISIBLE);
            bookCover5.setDrawablePullover(imageLoader);
            bookCover5.setImageUrl(bookPair5.imgUrl);
            bookName5.setText(bookPair5.bookName);
            book5.setOnClickListener(new BookClickListener(bookPair5));
        }

        if (bookPairs != null && bookPairs.size() >= 6) {
            BookPair bookPair6 = bookPairs.get(5);
            book6.setVisibility(View.VISIBLE);
            bookCover6.setDrawablePullover(imageLoader);
            bookCover6.setImageUrl(bookPair6.imgUrl);
            bookName6.setText(bookPair6.bookName);
            book6.setOnClickListener(new BookClickListener(bookPair6));
        }

        return refShelfView;
    }

    /**
     * 显示等级图标
     */
    private void showVipIcons(String[] icons, ImageView[] object) {
    	for(int i =0;i<object.length;i++){
    		object[i].setVisibility(View.GONE);
    	}

    	// Null or empty input leaves every slot hidden.
    	if(icons == null || icons.length<=0){
    		return;
    	}
		for (int i = 0; i < icons.length && i < 8; i++) {
			if (!TextUtils.isEmpty(icons[i])){
				loadVipIcon(object[i], icons[i]);
			}
		}
	}

	/**
	 * 拆分 img 标签，只保留图片地址
	 */
    private String[] splitImageUrls(String expImage){
    	String[] result = null;
        if(!TextUtils.isEmpty(expImage)){
        	result = expImage.split("<img src='");
        	for (int i = 0; i < result.length && i < 8; i++) {
				if(TextUtils.isEmpty(result[i])){
					continue;
				}
				result[i] = result[i].replace("<img src='", "");
				result[i] = result[i].replace("'/>", "");
			}
        }
        return result;
	}

    /**
     * 先取缓存的图标，没有则异步请求
     */
	private void loadVipIcon(ImageView object, String icon) {
		String url = "";
		if (!TextUtils.isEmpty(icon)) {
			url = icon.replace("<img src='", "");
			url = url.replace("'/>", "");
		}
		if (object != null && !TextUtils.isEmpty(url)) {
			boolean cached = false;
			if (styleManager != null) {
				BitmapDrawable drawable = styleManager.get(url);
				// A cached entry whose bitmap has been recycled is treated as a miss, since a
				// recycled bitmap cannot be drawn.
				if (!BitmapUtils.isDrawableNullOrRecycled(drawable)) {
					cached = true;
					object.setBackgroundDrawable(drawable);
				}
			}

			if(!cached) {
				// imageLoader is null after onDestroy, so no load is started then.
				if (imageLoader != null) {
				 	imageLoader.loadDrawableAsync(null, url, 0, new MessageAvatarPullCallback(this, object));
				}
			}
			object.setVisibility(View.VISIBLE);
		}
	}

    /**
     * Listen to the click event of the book
     */
    private class BookClickListener implements View.OnClickListener {

        private BookPair bookPair;

        public BookClickListener(BookPair bp) {
            bookPair = bp;
        }

        @Override
        public void onClick(View v) {
            // A click only opens the book when AppHelper.checkState lets this view's hash through,
            // that is, not within 1000 ms of its last click.
            if (AppHelper.checkState(v.hashCode(), 1000)) {
                Intent intent = new Intent(UserMessageActivity.this, SidebarActivity.class);
                intent.putExtra("bookID", bookPair.bookId + "");
                intent.putExtra("bookName", bookPair.bookName);
                intent.putExtra("resType", 0);
                startActivity(intent);
            }
        }
    }
}
