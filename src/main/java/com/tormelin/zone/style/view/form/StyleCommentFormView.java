/*
 * Renders a portal comment form as a vertical list of comment rows, optionally headed by a
 * caption, and keeps those rows in step with later data changes. bindData measures the avatar and
 * content widths, then buildFormView fills contentLayout, either from scratch or by appending,
 * depending on loadMode and insertOrder. When the server reports more records than were delivered,
 * it records a StylePagination, which updateData later hands to whichever more-listener is set.
 * Each comment row comes from createCommentView, which inflates a layout, loads images through
 * drawablePullover with styleDrawableObserver as a cache, and builds the star-prefixed content on
 * a background task. onFormEvent toggles the current user's up-vote in the data and patches the
 * matching row in place, while the static popup fields and pendingCommentIds are shared by every
 * instance.
 */
package com.tormelin.zone.style.view.form;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.chat.smiley.Smileyhelper;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.common.view.ILinearLayout;
import com.tormelin.common.view.RaisedImageSpan;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.helper.AppHelper;
import com.tormelin.helper.PreferenceHelper;
import com.tormelin.helper.format.NumberFormatter;
import com.tormelin.netprotocol.NdDataConst.FormStyle;
import com.tormelin.netprotocol.NdDataConst.ImgType;
import com.tormelin.netprotocol.NdDataConst.MockType;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style7;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9_Child;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.StylePagination;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.StyleAvatarView;
import com.tormelin.zone.style.view.StyleBookCoverView;
import com.tormelin.zone.style.view.StyleLayout;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Form view for FormStyle.COMMENT that also receives form events through FormListenerRegistry. It
 * registers itself under key 0 each time showPopupMenu builds a popup.
 */
public class StyleCommentFormView extends FormView implements FormListenerRegistry.FormListener {
    /**
     * Shared by all instances, so only one comment popup exists at a time. showPopupMenu dismisses
     * the old one before replacing the reference, and dismissPopup and onDestroy clear it.
     */
    public static PopupWindow popupWindow;
    /**
     * Comment ID of the most recently opened popup. Together with popupPending it lets
     * showPopupMenu skip rebuilding for a repeated request on the same comment. dismissPopup
     * resets it to "".
     */
    private static String popupCommentId = "";
    /**
     * Read and cleared by showPopupMenu. When it is true and the requested comment matches
     * popupCommentId, no popup is built and the flag is simply cleared.
     */
    private static boolean popupPending;
    /**
     * Static set of comment IDs passed to CallbackRegistry by registerComment. Being a set, an ID
     * registered twice is stored once, and onDestroy unregisters every stored ID.
     */
    private static Set<String> pendingCommentIds = new HashSet<>();
    Context context;
    LinearLayout contentLayout;
    PreferenceHelper dataHelper = new PreferenceHelper();
    String pandaResType;
    /**
     * Pixel size of the avatar background drawable, read in bindData. avatarSize is derived from
     * it.
     */
    private ScreenSize avatarBg;
    /**
     * The avatar background shrunk by 1dp in each dimension. For example, a 50x50 px background at
     * density 2 gives a 48x48 px avatar.
     */
    private ScreenSize avatarSize;
    private View captionView;
    /**
     * Comment kind read from the bundle key "FrameCommentType", or 0 when the bundle lacks it.
     * Values 1 to 6 add a caption and choose its icon. They also decide which counters, reward and
     * yuepiao values appear in rows and which touches findTargetView maps to the whole row.
     */
    private int commentType;
    /**
     * Screen width minus the avatar width minus 52dp. For example, a 1080 px screen with a 48 px
     * avatar at density 3 gives 1080 - (48 + 156) = 876.
     */
    private int contentWidth;
    final Html.ImageGetter textCallback = new CommentImageGetter(this);
    /**
     * Taken from the hosting activity's intent extra "param_key_from_usergrade". It gates the
     * empty-list view and the book-detail link in rows, and stays false when no activity is
     * available.
     */
    private boolean fromUserGrade;
    /**
     * True only on API levels 9 and 10. Such devices get the style_comment_special layout for rows
     * with a comment ID and no selector background or name colour.
     */
    private final boolean isOldSdk = Build.VERSION.SDK_INT == 9 || Build.VERSION.SDK_INT == 10;
    /**
     * Null until buildFormView sees more records than items delivered. reset clears it, and
     * updateData reports a non-null value to the more-listener as "more available".
     */
    private StylePagination pageState;
    ReaduserdoNdAction.ReadUserDoCallback userDoAction = new CommentLoadCallback(this);

    /**
     * Both constructors keep the context in a separate field, used later for string and
     * colour-state lookups.
     */
    public StyleCommentFormView(Context context) {
        super(context);
        this.context = context;
    }

    public StyleCommentFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void reset() {
        // Dropping pageState matters because buildFormView only creates pagination when it is
        // null. Without this, a reused view would keep the old page counts.
        super.reset();
        this.pageState = null;
    }

    @Override
    public final Enum<?> getFormStyle() {
        return FormStyle.COMMENT;
    }

    @Override
    public <E> void bindData(E data, Bundle bundle) {
        // The sizes and contentWidth are computed before buildView so they hold whatever rows it
        // creates. The -= subtracts the sum of the avatar width and 52dp.
        super.bindData(data, bundle);
        this.avatarBg = BitmapUtils.getResourceSize(R.drawable.avater_bg);
        this.avatarSize = new ScreenSize(this.avatarBg.width - AppHelper.dipToPxInt(1.0f), this.avatarBg.height - AppHelper.dipToPxInt(1.0f));
        Activity activity = getActivity();
        if (activity != null) {
            this.fromUserGrade = activity.getIntent().getBooleanExtra("param_key_from_usergrade", false);
        }
        this.contentWidth = ScreenSize.getScreenSize().width;
        this.contentWidth -= this.avatarSize.width + AppHelper.dipToPxInt(52.0f);
        View contentView = buildView(data, bundle);
        // Only a fresh load attaches the built layout. In APPEND and REMOVE modes buildFormView
        // changes the contentLayout that is already attached, so adding it again is not wanted.
        if (this.loadMode == FormView.LoadMode.NONE) {
            addContentView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public <E> void updateData(E data, Bundle bundle) {
        // Both type branches are empty, so data only reaches this method's pagination reporting
        // below.
        if (data != null) {
            if (data instanceof PortalForm) {
            } else if (data instanceof PortalItem_BaseStyle) {
            }
        }
        // Pagination is reported only after a fresh, finished load. onlyOne selects the
        // layout-level listener over the view-level one, and a null pageState is reported as no
        // further pages.
        if (this.loadMode == FormView.LoadMode.NONE && this.loadState == FormView.LoadState.END) {
            if (this.onlyOne) {
                if (this.onStyleLayoutMoreListener != null) {
                    this.onStyleLayoutMoreListener.onPageInfo(this.pageState);
                    this.onStyleLayoutMoreListener.onLoadStateChanged(this.pageState != null);
                }
            } else if (this.onStyleViewMoreListener != null) {
                this.onStyleViewMoreListener.onPageInfo(this.pageState);
                this.onStyleViewMoreListener.onLoadStateChanged(this.pageState != null);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The popup is static, so it is dismissed and released here if it is still showing.
        // Otherwise it would outlive this view.
        if (!(popupWindow == null || !popupWindow.isShowing())) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        // Unregisters every comment ID added by registerComment, so the registry no longer calls
        // back into this destroyed view.
        for (String pendingCommentId : pendingCommentIds) {
            CallbackRegistry.getInstance().unregisterCallback(pendingCommentId);
        }
        super.onDestroy();
    }

    private <E> View buildView(E data, Bundle bundle) {
        // Dispatches on the data's runtime type. A null or unrecognised value yields a null view,
        // which bindData then passes to addContentView unchanged.
        View view = null;
        if (data != null) {
            if (data instanceof PortalForm) {
                view = buildFormView((PortalForm) data, bundle);
            } else if (data instanceof PortalItem_BaseStyle) {
                view = buildSingleView((PortalItem_BaseStyle) data, bundle);
            }
        }
        return view;
    }

    private View buildFormView(PortalForm data, Bundle bundle) {
        // Without a bundle, commentType keeps its previous value and the tab index stays 0. With a
        // bundle, a missing key reads as 0.
        int tabIndex = 0;
        if (bundle != null) {
            this.commentType = bundle.getInt("FrameCommentType");
            tabIndex = bundle.getInt("item_sub_tab_index", 0);
        }
        // A fresh build discards the old layout and caption so that rows are not doubled; APPEND
        // keeps them so new rows go after the existing ones.
        if (this.loadMode == FormView.LoadMode.NONE) {
            this.contentLayout = null;
            this.captionView = null;
        }
        if (this.contentLayout == null) {
            this.contentLayout = new LinearLayout(getContext());
            this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        }
        // Only comment types 1 to 6 get a caption. bindCaption reuses an existing caption view
        // and, within this range, never returns null. In APPEND or REMOVE mode the caption is only
        // rebound, because it is already in the layout.
        if (1 == this.commentType || 2 == this.commentType || 3 == this.commentType || 4 == this.commentType || 5 == this.commentType || 6 == this.commentType) {
            this.captionView = bindCaption(this.captionView, data);
            if (this.loadMode == FormView.LoadMode.NONE) {
                addItemView(this.contentLayout, this.captionView);
            }
        }
        // Stores the style layout's "data_old_panda_restype" integer as a string, giving "0" when
        // no style layout is set.
        this.pandaResType = new StringBuilder(String.valueOf(getStyleInt("data_old_panda_restype", 0))).toString();
        // A null, wrong-style or empty item list leaves the rows untouched. An empty-content
        // placeholder appears only when the screen was opened from the user grade page.
        if (data == null || data.style != FormStyle.COMMENT.value || data.dataItemList == null || data.dataItemList.isEmpty()) {
            if (this.fromUserGrade) {
                showEmptyView(this.contentLayout, data.caption);
            }
        } else {
            int size = data.dataItemList.size();
            // REMOVE mode hands row removal to removeItemViews and builds no new rows.
            if (this.loadMode == FormView.LoadMode.REMOVE) {
                removeItemViews(this.contentLayout);
            } else {
                // Items with an index below start are taken as already shown, so only newer ones
                // are built. For example, with 10 rows present and 20 items in the list, items 10
                // to 19 are added.
                int start = getItemViewCount(this.contentLayout);
                boolean insertFirst = this.insertOrder == FormView.InsertOrder.FRIST;
                if (this.loadMode == FormView.LoadMode.APPEND) {
                    if (!insertFirst) {
                        // When appending at the end, the previous last row (child start-1) gets
                        // its divider back because it is no longer last. This uses start before
                        // the caption adjustment below.
                        setChildViewDriver(this.contentLayout, start - 1, R.id.driver, View.VISIBLE);
                    }
                    if (isCaptionAttached()) {
                        start--;
                    }
                }
                for (int i = start; i < size; i++) {
                    // In insert-first mode every iteration reads item 0, the newly added item at
                    // the front. Its divider is hidden only when it is the sole item, so with size
                    // 1 and start 0 exactly one row is built without a divider.
                    PortalItem_BaseStyle dataItem = data.dataItemList.get(insertFirst ? 0 : i);
                    if (dataItem != null && (dataItem instanceof PortalItem_Style9)) {
                        PortalItem_Style9 item = (PortalItem_Style9) dataItem;
                        // Outside insert-first mode, isLastIndex decides whether this row hides
                        // its divider.
                        View commentView = createCommentView(item, insertFirst ? size == 1 : isLastIndex(i, size), i, data);
                        bindReplyAction(commentView, item, data);
                        addItemView(this.contentLayout, commentView);
                    }
                }
            }
            // Pagination is created once, the first time recordCount exceeds the delivered count.
            // For example, recordCount 57 with 20 items gives pageIndex 1, pageSize 20 and
            // recordNum 57. The (int) cast truncates recordCount.
            if (((int) data.recordCount) > size && this.pageState == null) {
                this.pageState = new StylePagination();
                this.pageState.tabIndex = tabIndex;
                this.pageState.pageIndex = 1;
                this.pageState.pageSize = size;
                this.pageState.recordNum = (int) data.recordCount;
                this.pageState.listButtonAction = data.listButtonAction;
                this.pageState.formView = this;
            }
        }
        return this.contentLayout;
    }

    public static void dismissPopup() {
        // When no popup is showing, nothing is reset, so popupPending and popupCommentId keep
        // their values.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            popupPending = false;
            popupCommentId = "";
        }
    }

    void registerComment(PortalItem_Style9 item) {
        // The ID goes into the static set before registration, so onDestroy can later unregister
        // this callback. The callback is built with this view and the item.
        pendingCommentIds.add(item.commentID);
        CallbackRegistry.getInstance().registerCallback(item.commentID, new CommentUpdateCallback(this, item));
    }

    void bindReplyAction(View commentView, PortalItem_Style9 item, PortalForm data) {
        // Only items with an href and no replyHref get the generic style click, which carries a
        // CommentSelectClickListener. Items with a replyHref are given CommentReplyClickListener
        // in createCommentView instead.
        if (!TextUtils.isEmpty(item.href) && TextUtils.isEmpty(item.replyHref)) {
            bindClickListener(commentView, FormStyle.toFormStyle(data.style), item, null, new CommentSelectClickListener(this, item));
        }
    }

    /**
     * 移除末尾的count个评论行(其数据已从form中移除)
     */
    void adjustCount(LinearLayout contentLayout, int count) {
        if (contentLayout != null) {
            // Removal stops once only the caption, or nothing, is left, so a count larger than the
            // row count just empties the rows. For example, a caption plus 3 rows with count 5
            // loses 3 rows and keeps the caption. A count of 0 or less removes nothing.
            int first = isCaptionAttached() ? 1 : 0;
            for (int i = 0; i < count && contentLayout.getChildCount() > first; i++) {
                contentLayout.removeViewAt(contentLayout.getChildCount() - 1);
            }
        }
    }

    private boolean isCaptionAttached() {
        // A caption that was built but is not a child of contentLayout counts as not attached.
        // Index and count calculations then start at child 0.
        return this.captionView != null && this.contentLayout.indexOfChild(this.captionView) != -1;
    }

    private void showEmptyView(LinearLayout contentLayout, String caption) {
        if (contentLayout != null) {
            // The free height is the screen minus the status bar, 174dp and the placeholder image.
            // The image sits a third of the way down that space, less 10dp. For example, 1920 - 72
            // - 522 - 300 = 1026 at density 3 gives a top margin of 342 - 30 = 312 px.
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            int heightStatus = StatusBarHelper.getHeight(getActivity());
            int heightEmpty = BitmapUtils.getResourceSize(R.drawable.meta_none).height;
            int h = screenHeight - heightStatus - AppHelper.dipToPxInt(174.0f) - heightEmpty;
            LinearLayout emptyContent = new LinearLayout(getContext());
            emptyContent.setOrientation(LinearLayout.VERTICAL);
            ImageView emptyImage = new ImageView(getContext());
            emptyImage.setImageResource(R.drawable.meta_none);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            params.topMargin = (h / 3) - AppHelper.dipToPxInt(10.0f);
            emptyContent.addView(emptyImage, params);
            TextView emptyText = new TextView(getContext());
            emptyText.setText(getResources().getString(R.string.no_content, caption));
            emptyText.setTextColor(getResources().getColorStateList(R.color.uniform_light_gray));
            emptyText.setTextSize(20.0f);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.gravity = Gravity.CENTER;
            params2.topMargin = AppHelper.dipToPxInt(20.0f);
            emptyContent.addView(emptyText, params2);
            contentLayout.addView(emptyContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    private View buildSingleView(PortalItem_BaseStyle data, Bundle bundle) {
        // The bundle must be non-null and the data must be a PortalItem_Style9. The row is built
        // with divider visibility from data_index and data_size, but the method returns null, so
        // bindData attaches nothing for a single item.
        int index = bundle.getInt("data_index");
        int count = bundle.getInt("data_size");
        this.pandaResType = new StringBuilder(String.valueOf(getStyleInt("data_old_panda_restype", 0))).toString();
        if (data != null) {
            createCommentView((PortalItem_Style9) data, isLastIndex(index, count), 0, null);
        }
        return null;
    }

    @Override
    public View getContentView() {
        return this.contentLayout;
    }

    private void addItemView(LinearLayout contentLayout, View view) {
        if (contentLayout != null && view != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Insert-first rows go directly below the caption, or at the top when there is none,
            // so the newest row stays first. Other rows are appended at the end.
            if (this.insertOrder == FormView.InsertOrder.FRIST) {
                contentLayout.addView(view, isCaptionAttached() ? 1 : 0, params);
            } else {
                contentLayout.addView(view, params);
            }
        }
    }

    View createCommentView(PortalItem_Style9 item, boolean hideDriver, int index, PortalForm formData) {
        if (item == null) {
            return null;
        }
        // On a detail row with a score, the item's up-vote state is written to the style layout's
        // "data_comment_has_up_vote" flag.
        if (NumberFormatter.toBool(item.isCommentDetail) && item.score > 0) {
            setSettingBool("data_comment_has_up_vote", NumberFormatter.toBool(item.hasUpVote));
        }
        View itemView;
        // API 9 and 10 use the special layout for rows with a comment ID. Elsewhere the normal
        // layout is tried first, and the special one is used if inflating it throws.
        if (this.isOldSdk && !TextUtils.isEmpty(item.commentID)) {
            itemView = View.inflate(getContext(), R.layout.style_comment_special, null);
        } else {
            try {
                itemView = View.inflate(getContext(), R.layout.style_comment, null);
            } catch (Exception e) {
                e.printStackTrace();
                itemView = View.inflate(getContext(), R.layout.style_comment_special, null);
            }
        }
        // The comment ID is stored as the row's tag. refreshItemView later finds the row to patch
        // by comparing these tags.
        itemView.setTag(item.commentID);
        ILinearLayout infoPanel = (ILinearLayout) itemView.findViewById(R.id.panel_info);
        // The info panel gets an intercepting listener and a touch listener built with this row.
        infoPanel.setOnInterceptTouchListener(new ConsumeTouchListener(this));
        infoPanel.setOnTouchListener(new DebouncedTouchListener(this, itemView));
        // The top bar appears only when there is a name, subtitle, club flag or positive reward.
        // The bottom bar appears only with stat info, replies, up-votes or the user's own up-vote.
        if (!TextUtils.isEmpty(item.userName) || !TextUtils.isEmpty(item.subTitle) || NumberFormatter.toBool(item.isClub) || NumberFormatter.toInt(item.rewardCoin) > 0) {
            itemView.findViewById(R.id.top).setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(item.statInfo) || NumberFormatter.toInt(item.msgCount) > 0 || NumberFormatter.toInt(item.upCount) > 0 || NumberFormatter.toBool(item.isUp)) {
            itemView.findViewById(R.id.bottom).setVisibility(View.VISIBLE);
        }
        // For BOOK_COVER items an avatar is shown when there is no book link or the row is a
        // detail row, otherwise a clickable book cover. APP_LOGO and NEWS_COVER use their own
        // image views, and any other image type shows no picture.
        if (item.imgType == ImgType.BOOK_COVER.value) {
            if (TextUtils.isEmpty(item.bookHref) || NumberFormatter.toBool(item.isCommentDetail)) {
                loadAvatar(itemView, R.id.avatar, item.img, item.userNameHref, NumberFormatter.toBool(item.isCommentDetail));
            } else {
                loadBookCover(itemView, R.id.cover, item.img, item.bookHref);
            }
        } else if (item.imgType == ImgType.APP_LOGO.value) {
            loadAppLogo(itemView, R.id.app_cover, item.img, item.bookHref);
        } else if (item.imgType == ImgType.NEWS_COVER.value) {
            loadNewsCover(itemView, R.id.news_cover, item.img, item.bookHref);
        }
        if (!TextUtils.isEmpty(item.giftImgUrl)) {
            loadImage(itemView, R.id.gift_img, item.giftImgUrl);
            TextView giftNum = (TextView) itemView.findViewById(R.id.gift_num);
            // Gift counts up to 998 are shown as they are, and 999 or more as "999+". Without
            // content text, statInfo gets 35 px of top padding so it clears the gift image.
            if (item.giftNum < 999) {
                giftNum.setText(String.valueOf(item.giftNum));
            } else {
                giftNum.setText("999+");
            }
            giftNum.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(item.content)) {
                ((TextView) itemView.findViewById(R.id.statInfo)).setPadding(0, 35, 0, 0);
            }
        }
        // The book-detail link is bound only when the book link is set, the row is a detail row
        // and the screen came from the user grade page.
        if (!(TextUtils.isEmpty(item.bookHref) || !NumberFormatter.toBool(item.isCommentDetail) || !this.fromUserGrade)) {
            bindBookDetailClick(itemView, R.id.bookDetail, item.bookHref);
        }
        if (!TextUtils.isEmpty(item.levelImgUrl)) {
            loadHtmlImage(itemView, R.id.vip_v, item.levelImgUrl);
        }
        setHtmlText(itemView, R.id.userName, item.userName);
        // A null subTitle is treated as empty. The level image tag is removed so the level badge is
        // not drawn a second time among the vip images.
        String subTitle = item.subTitle == null ? "" : item.subTitle.replace("<img src='" + item.levelImgUrl + "'/>", "");
        int[] vipIds = {R.id.vip_1, R.id.vip_2, R.id.vip_3, R.id.vip_4, R.id.vip_5, R.id.vip_6, R.id.vip_7, R.id.vip_8};
        if (!(TextUtils.isEmpty(subTitle) || subTitle.equals("&nbsp;"))) {
            // The subtitle is split into image URLs that fill up to eight vip slots; when it
            // contains "&nbsp;", the last segment goes to subTitle_new1 instead.
            String[] parts = subTitle.split("<img src='");
            // Part i fills vip slot i, and at most the first eight parts are used. For example,
            // "<img src='a'/><img src='b'/>" splits into "", "a'/>" and "b'/>". The empty first
            // part is skipped, "a" goes to vip_2 and "b" to vip_3.
            for (int i = 0; i < parts.length && i < 8; i++) {
                if (!TextUtils.isEmpty(parts[i])) {
                    parts[i] = parts[i].replace("<img src='", "");
                    parts[i] = parts[i].replace("'/>", "");
                    if (subTitle.contains("&nbsp;")) {
                        if (i != parts.length - 1) {
                            loadHtmlImage(itemView, vipIds[i], parts[i]);
                        } else {
                            loadHtmlImage(itemView, R.id.subTitle_new1, parts[i]);
                        }
                    } else {
                        loadHtmlImage(itemView, vipIds[i], parts[i]);
                    }
                }
            }
        }
        setHtmlText(itemView, R.id.commentTitle, item.commentTitle);
        // Returns null when there is neither content nor a positive score. bindExtendButton below
        // then receives that null.
        TextView contentTextView = bindContentText(itemView, R.id.content, item.content, item.maxRows, item.score, item.href);
        // The reply panel with up to five replies and the supporter list is added under the right
        // panel when either one is present.
        if (item.childList != null && item.childList.size() > 0 || item.supportList != null && !TextUtils.isEmpty(item.supportList)) {
            LinearLayout rightPanel = (LinearLayout) itemView.findViewById(R.id.panel_right);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = AppHelper.dipToPxInt(12.0f);
            rightPanel.addView(createChildView(item, itemView), params);
        }
        if (NumberFormatter.toBool(item.isCommentDetail)) {
            bindExtendButton(itemView, item.content, item.maxRows, item.score, contentTextView);
        }
        // Without rightInfo, the reply, up-vote and reward counts show only on non-detail rows
        // whose comment type is not 2 to 5. With rightInfo, that text replaces them and statInfo
        // is reset to wrap its content.
        if (TextUtils.isEmpty(item.rightInfo)) {
            if (!(item.isCommentDetail == 1 || 2 == this.commentType || 3 == this.commentType || 4 == this.commentType || 5 == this.commentType)) {
                setCountText(itemView, R.id.msgCount, item.msgCount);
                setCountText(itemView, R.id.upCount, item.upCount);
                setCountText(itemView, R.id.rewardCount, item.rewardCoin);
            }
        } else {
            setHtmlText(itemView, R.id.rightInfo, item.rightInfo);
            resetLayoutParams(itemView, R.id.statInfo);
        }
        setHtmlText(itemView, R.id.statInfo, item.statInfo);
        // Type 2 shows rewardCoin as a reward and type 4 as yuepiao. A value that does not parse
        // stays 0, and both setters hide a non-positive count.
        if (1 != this.commentType) {
            if (2 == this.commentType) {
                int reward = 0;
                try {
                    reward = Integer.parseInt(item.rewardCoin);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setRewardCount(itemView, R.id.reward, reward);
            } else if (4 == this.commentType) {
                int yuepiao = 0;
                try {
                    yuepiao = Integer.parseInt(item.rewardCoin);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setYuepiaoCount(itemView, R.id.yuepiao, yuepiao);
            }
        }
        if (hideDriver) {
            itemView.findViewById(R.id.driver).setVisibility(View.GONE);
        }
        // Clickable rows get a selector background and a red-black name colour, except on API 9
        // and 10.
        if (!this.isOldSdk) {
            if (!TextUtils.isEmpty(item.href) || !TextUtils.isEmpty(item.replyHref)) {
                itemView.setBackgroundResource(R.drawable.bg_style_item_selector);
                ((TextView) itemView.findViewById(R.id.userName)).setTextColor(this.context.getResources().getColorStateList(R.color.uniform_red_black_selector));
            }
        }
        if (!TextUtils.isEmpty(item.replyHref)) {
            // Rows with a replyHref respond to a click anywhere on the row with the reply
            // listener.
            itemView.setOnClickListener(new CommentReplyClickListener(this, item));
        }
        if (!NumberFormatter.toBool(item.isCommentDetail)) {
            // Non-detail rows show the reply icon. Its listener carries the item and form data for
            // the popup.
            ImageView replyImageView = (ImageView) itemView.findViewById(R.id.replyImageView);
            replyImageView.setVisibility(View.VISIBLE);
            replyImageView.setOnClickListener(new CommentPopupReplyListener(this, item, formData));
        }
        return itemView;
    }

    // Shows the comment's control buttons in a popup left of the anchor; a repeated request for the
    // same comment while one is pending only clears the pending flag.
    void showPopupMenu(View anchorView, PortalItem_Style9 item, PortalForm formData) {
        if (item != null) {
            // The popup is rebuilt unless a pending request exists for this same comment. The
            // up-vote flag is refreshed each time so the controls can read it.
            if (!popupPending || !popupCommentId.equals(item.commentID)) {
                popupCommentId = item.commentID;
                setSettingBool("data_comment_has_up_vote", NumberFormatter.toBool(item.hasUpVote));
                LinearLayout menuLayout = new LinearLayout(getContext());
                menuLayout.setBackgroundResource(R.drawable.quick_bg_bg);
                menuLayout.setOrientation(LinearLayout.HORIZONTAL);
                menuLayout.setGravity(Gravity.CENTER);
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                ArrayList<PortalItem_Style7> controlList = item.controlList;
                int size = controlList.size();
                // Each control gets 80dp, rounded to whole pixels before multiplying, plus a 6dp
                // allowance. For example, at density 2.0 each control is (int)(160 + 0.5) = 160
                // px, so three controls give 480 px plus the allowance.
                int popupWidth = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80.0F, displayMetrics) + 0.5) * size
                        + AppHelper.dipToPxByDensity(6.0F);
                // The height is one 38dp control row plus a 12dp allowance.
                int popupHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38.0F, displayMetrics) + 0.5) + AppHelper.dipToPxByDensity(12.0F);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(AppHelper.dipToPxByDensity(4.0F), AppHelper.dipToPxByDensity(4.0F), AppHelper.dipToPxByDensity(4.0F),
                        AppHelper.dipToPxByDensity(4.0F));
                menuLayout.setLayoutParams(params);
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Registers this view under key 0, the same event ID that onFormEvent acts on, so
                // a control in the popup can reach it.
                FormListenerRegistry.addListener(0, this);
                for (int i = 0; i < size; i++) {
                    PortalItem_Style7 control = controlList.get(i);
                    if (control != null) {
                        // Only controls that yield a MockTabRprcoFormView are shown, each tagged
                        // with the form data. A divider follows every non-null control except the
                        // last, even when that control produced no view.
                        FormView formView = this.styleViewBuilder.obtainFormView(getContext(), control,
                                MockType.toMockType(control.mockType));
                        if (formView != null && formView instanceof MockTabRprcoFormView) {
                            MockTabRprcoFormView mockView = (MockTabRprcoFormView) formView;
                            mockView.setOnStyleClickListener(onStyleClickListener);
                            mockView.setOnItemStateChangedListener(onItemStateChangedListener);
                            mockView.setVisibility(View.VISIBLE);
                            mockView.setStyleView(getStyleView());
                            mockView.createStyleView(control, new Bundle());
                            mockView.setTag(formData);
                            menuLayout.addView(mockView, itemParams);
                        }
                        if (i != size - 1) {
                            TextView divider = new TextView(this.context);
                            divider.setBackgroundResource(R.drawable.quick_line);
                            menuLayout.addView(divider, itemParams);
                        }
                    }
                }
                // Any popup still showing is dismissed before the static reference is replaced, so
                // it does not stay on screen unreachable.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                popupWindow = new PopupWindow(menuLayout, popupWidth, popupHeight);
                // The background drawable together with setOutsideTouchable lets a touch outside
                // the popup close it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);
                popupWindow.update();
                int[] location = new int[2];
                anchorView.getLocationOnScreen(location);
                popupWindow.setAnimationStyle(R.style.popwin_anim_style);
                // Places the popup's right edge at the anchor's left edge, centred on the anchor
                // vertically. For example, an anchor at (600, 1000) that is 60 px tall puts the
                // popup's top at 1030 minus half the popup height.
                popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] - popupWindow.getWidth(),
                        location[1] + anchorView.getHeight() / 2 - popupWindow.getHeight() / 2);
                popupWindow.setFocusable(true);
                popupWindow.setOnDismissListener(new CommentPopupDismissListener(this));
                return;
            }
            // Reached only for a repeated request on the same comment while one is pending, which
            // clears the flag and shows nothing.
            popupPending = false;
        }
    }

    private void resetLayoutParams(View parentView, int viewId) {
        if (parentView != null && viewId != 0) {
            // Gives the view plain wrap-content LinearLayout parameters. This assumes its parent
            // is a LinearLayout.
            TextView textView = (TextView) parentView.findViewById(viewId);
            if (textView != null) {
                textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    private View createChildView(PortalItem_Style9 item, View parentView) {
        String supportList = item.supportList;
        ArrayList<PortalItem_Style9_Child> childList = item.childList;
        String msgCount = item.msgCount;
        View childView = View.inflate(getContext(), R.layout.layout_child_comment, null);
        // A null or empty supporter list hides both the supporter line and its divider. Otherwise
        // the supporter list is shown as HTML.
        if (supportList == null || TextUtils.isEmpty(supportList)) {
            childView.findViewById(R.id.child_driver).setVisibility(View.GONE);
            childView.findViewById(R.id.supportList).setVisibility(View.GONE);
        } else {
            childView.findViewById(R.id.supportList).setVisibility(View.VISIBLE);
            setHtmlText(childView, R.id.supportList, supportList);
        }
        int size = childList == null ? 0 : childList.size();
        TextView commentTextView = null;
        // Replies fill the fixed slots commentTV1 to commentTV5 in order, and any reply past the
        // fifth is ignored.
        for (int i = 0; i < size && i < 5; i++) {
            PortalItem_Style9_Child childComment = childList.get(i);
            // The replier's name is coloured with an HTML font tag and followed by ": ".
            String userName = "<font color=#cd3c3a >" + childComment.userName + "</font>: ";
            String content = childComment.content;
            switch (i) {
                case 0:
                    commentTextView = (TextView) childView.findViewById(R.id.commentTV1);
                    break;
                case 1:
                    commentTextView = (TextView) childView.findViewById(R.id.commentTV2);
                    break;
                case 2:
                    commentTextView = (TextView) childView.findViewById(R.id.commentTV3);
                    break;
                case 3:
                    commentTextView = (TextView) childView.findViewById(R.id.commentTV4);
                    break;
                case 4:
                    commentTextView = (TextView) childView.findViewById(R.id.commentTV5);
                    break;
                default:
                    break;
            }
            if (commentTextView != null) {
                // A reply already starts with its own "reply" marker, so the colon after the name is dropped
                String keywords = !TextUtils.isEmpty(content) && content.length() >= 2
                        && content.substring(0, 2).equals(getActivity().getResources().getString(R.string.user_do_reply))
                        ? userName.replaceAll(": ", "") : userName;
                // The HTML is parsed before smiley spans are applied, so smiley codes are matched
                // in the plain text.
                SpannableStringBuilder ssb = new SpannableStringBuilder(Html.fromHtml(String.valueOf(keywords) + content));
                commentTextView.setText(Smileyhelper.getInstance().applySmileySpans(ssb));
                commentTextView.setVisibility(View.VISIBLE);
                commentTextView.setBackgroundResource(R.drawable.bg_style_item_selector);
                // Each reply line gets its own click listener built with the parent comment and
                // that reply.
                commentTextView.setOnClickListener(new ReplyClickListener(this, item, childComment));
            }
        }
        // More than five replies shows the "more" line, whose click is forwarded to the whole
        // comment row.
        if (NumberFormatter.toInt(msgCount) > 5) {
            TextView commentMoreTV = (TextView) childView.findViewById(R.id.commentMore);
            commentMoreTV.setVisibility(View.VISIBLE);
            commentMoreTV.setBackgroundResource(R.drawable.bg_style_item_selector);
            commentMoreTV.setOnClickListener(new ClickForwarder(this, parentView));
        }
        // The divider between supporters and replies is shown only when both are present.
        if (!(size == 0 || supportList == null || TextUtils.isEmpty(supportList))) {
            childView.findViewById(R.id.child_driver).setVisibility(View.VISIBLE);
        }
        return childView;
    }

    private void loadBookCover(View parentView, int structId, String imageUrl, String linkUrl) {
        if (parentView != null && structId != 0) {
            StyleBookCoverView coverView = (StyleBookCoverView) parentView.findViewById(structId);
            // The cover loads through the shared pullover. A click is attached only when a link
            // exists.
            coverView.setDrawablePullover(this.drawablePullover);
            coverView.setImageUrl(imageUrl);
            coverView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(linkUrl)) {
                coverView.setOnClickListener(new CommentActionClickListener(this, linkUrl));
            }
        }
    }

    private void loadAvatar(View parentView, int structId, String imageUrl, String comicHref, boolean isCommentDetail) {
        if (parentView != null && structId != 0) {
            StyleAvatarView avatarView = (StyleAvatarView) parentView.findViewById(structId);
            if (avatarView != null) {
                avatarView.setVisibility(View.VISIBLE);
                // Without a URL or a pullover the avatar has no selector. Detail rows and rows
                // without a link also get no selector and no avatar click. The plain view click is
                // attached in every case, even with an empty link.
                if (TextUtils.isEmpty(imageUrl) || this.drawablePullover == null) {
                    avatarView.setAvatarSelector(null);
                } else {
                    avatarView.setDrawablePullover(this.drawablePullover);
                    avatarView.setDrawableObserver(this.styleDrawableObserver);
                    avatarView.setAvatarUrl(imageUrl);
                    if (isCommentDetail || TextUtils.isEmpty(comicHref)) {
                        avatarView.setAvatarSelector(null);
                    } else {
                        avatarView.setOnAvatarClickListener(new ActionLinkListener(this, comicHref, imageUrl));
                    }
                }
                avatarView.setOnClickListener(new ActionLinkListener(this, comicHref, imageUrl));
            }
        }
    }

    private void loadImage(View parentView, int structId, String imageUrl) {
        if (parentView != null && structId != 0) {
            ImageView imageView = (ImageView) parentView.findViewById(structId);
            if (!(imageView == null || this.drawablePullover == null)) {
                BitmapDrawable bg;
                boolean done = false;
                // A cached bitmap that is neither null nor recycled is used directly. Otherwise an
                // async load starts with present_ticket as placeholder, and its result goes to the
                // image view through AvatarPullCallback.
                if (this.styleDrawableObserver != null && !BitmapUtils.isDrawableNullOrRecycled(bg = this.styleDrawableObserver.get(imageUrl))) {
                    done = true;
                    imageView.setImageBitmap(bg.getBitmap());
                }
                if (!done) {
                    this.drawablePullover.loadDrawableAsync(null, imageUrl, R.drawable.present_ticket, new AvatarPullCallback(this, imageView, imageUrl));
                }
            }
            imageView.setVisibility(View.VISIBLE);
        }
    }

    private void loadAppLogo(View parentView, int structId, String imageUrl, String linkHref) {
        if (parentView != null && structId != 0) {
            ImageView logoImageView = (ImageView) parentView.findViewById(structId);
            if (logoImageView != null && !TextUtils.isEmpty(imageUrl)) {
                BitmapDrawable bg;
                boolean done = false;
                // A cached logo cross-fades in from app_bg_1. Without a cache hit it is loaded
                // asynchronously with no placeholder, provided a pullover exists.
                if (this.styleDrawableObserver != null && !BitmapUtils.isDrawableNullOrRecycled(bg = this.styleDrawableObserver.get(imageUrl))) {
                    done = true;
                    AppHelper.crossFadeImageSrc(logoImageView, getResources().getDrawable(R.drawable.app_bg_1), bg);
                }
                if (!(done || this.drawablePullover == null)) {
                    this.drawablePullover.loadDrawableAsync(null, imageUrl, 0, new BackgroundPullCallback(this, logoImageView, imageUrl));
                }
                logoImageView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(linkHref)) {
                    logoImageView.setOnClickListener(new CommentFormClickListener(this, linkHref));
                }
            }
        }
    }

    private void loadNewsCover(View parentView, int structId, String imageUrl, String comicHref) {
        if (parentView != null && structId != 0) {
            ImageView newsImageView = (ImageView) parentView.findViewById(structId);
            if (newsImageView != null && !TextUtils.isEmpty(imageUrl)) {
                BitmapDrawable bg;
                boolean done = false;
                // Same cache-then-async pattern as the app logo, cross-fading from news_bg_1 on a
                // cache hit.
                if (this.styleDrawableObserver != null && !BitmapUtils.isDrawableNullOrRecycled(bg = this.styleDrawableObserver.get(imageUrl))) {
                    done = true;
                    AppHelper.crossFadeImageSrc(newsImageView, getResources().getDrawable(R.drawable.news_bg_1), bg);
                }
                if (!(done || this.drawablePullover == null)) {
                    this.drawablePullover.loadDrawableAsync(null, imageUrl, 0, new CommentImageListener(this, newsImageView, imageUrl));
                }
                newsImageView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(comicHref)) {
                    newsImageView.setOnClickListener(new CommentClickListener(this, comicHref));
                }
            }
        }
    }

    private void setYuepiaoCount(View parentView, int structId, int count) {
        if (parentView != null && structId != 0) {
            TextView yuepiaoCountView = (TextView) parentView.findViewById(structId);
            // Counts of 0 or less leave the view hidden. Otherwise the yuepiao string is formatted
            // with the count.
            if (count > 0 && yuepiaoCountView != null) {
                yuepiaoCountView.setText(this.context.getString(R.string.yuepiao, new Object[]{Integer.valueOf(count)}));
                yuepiaoCountView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setRewardCount(View parentView, int structId, int count) {
        // Counts of 0 or less leave the reward panel hidden. Otherwise the count is written into
        // its rewardCoin text and the panel is shown.
        if (parentView != null && structId != 0 && count > 0) {
            LinearLayout rewardPanel = (LinearLayout) parentView.findViewById(structId);
            TextView rewardCountView = (TextView) rewardPanel.findViewById(R.id.rewardCoin);
            rewardCountView.setText(String.valueOf(count));
            rewardPanel.setVisibility(View.VISIBLE);
        }
    }

    private void setCountText(View parentView, int structId, String count) {
        if (parentView != null && structId != 0) {
            TextView countText = (TextView) parentView.findViewById(structId);
            // A count that is 0, negative or not a number is made INVISIBLE rather than GONE, so
            // its layout space is kept. For example, "0" is hidden while "12" is shown as text.
            if (NumberFormatter.toInt(count) <= 0 || countText == null) {
                countText.setVisibility(View.INVISIBLE);
                return;
            }
            countText.setText(count);
            countText.setVisibility(View.VISIBLE);
        }
    }

    private void setHtmlText(View parentView, int structId, String htmlText) {
        if (parentView != null && structId != 0) {
            TextView textTextView = (TextView) parentView.findViewById(structId);
            // Empty text leaves the view's visibility as the layout set it, so optional fields
            // stay hidden.
            if (!TextUtils.isEmpty(htmlText) && textTextView != null) {
                textTextView.setText(Html.fromHtml(htmlText));
                textTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadHtmlImage(View parentView, int structId, String imageUrl) {
        if (parentView != null && structId != 0) {
            ImageView imageView = (ImageView) parentView.findViewById(structId);
            String url = "";
            if (!TextUtils.isEmpty(imageUrl)) {
                // Strips an "<img src='…'/>" wrapper, so both bare URLs and HTML image tags are
                // accepted. The image is set as the view's background, not its source.
                url = imageUrl.replace("<img src='", "").replace("'/>", "");
            }
            if (!(imageView == null || TextUtils.isEmpty(url))) {
                BitmapDrawable bg;
                boolean done = false;
                if (this.styleDrawableObserver != null && !BitmapUtils.isDrawableNullOrRecycled(bg = this.styleDrawableObserver.get(url))) {
                    done = true;
                    imageView.setBackgroundDrawable(bg);
                }
                if (!(done || this.drawablePullover == null)) {
                    this.drawablePullover.loadDrawableAsync(null, url, 0, new CommentBackgroundListener(this, imageView));
                }
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindBookDetailClick(View parentView, int structId, String comicHref) {
        if (parentView != null && structId != 0) {
            TextView bookDetailTV = (TextView) parentView.findViewById(structId);
            // The link shows and becomes clickable only when both the link and the view exist.
            if (!TextUtils.isEmpty(comicHref) && bookDetailTV != null) {
                bookDetailTV.setVisibility(View.VISIBLE);
                bookDetailTV.setOnClickListener(new CommentRepeatClickListener(this, comicHref));
            }
        }
    }

    private void bindExtendButton(View parentView, String content, int maxLines, int commentScore, TextView contentTextView) {
        // The expand button appears only when maxLines is positive, the only case in which
        // bindContentText limits the text's lines.
        if (maxLines > 0 && parentView != null) {
            TextView extendButton = (TextView) parentView.findViewById(R.id.extend);
            extendButton.setVisibility(View.VISIBLE);
            extendButton.setOnClickListener(new ExpandTextClickListener(this, contentTextView, extendButton));
        }
    }

    private TextView bindContentText(View parentView, int structId, String content, int maxLines, int commentScore, String comicHref) {
        TextView contentTextView = null;
        // Returns null without touching the view when there is neither content nor a positive
        // score. A score alone still builds the star line.
        if (parentView == null || structId == 0 || (TextUtils.isEmpty(content) && commentScore <= 0)) {
            return null;
        }
        if (!TextUtils.isEmpty(content) && 3 == this.commentType) {
            // For type 3 the content is split at a carriage return. With exactly two parts the
            // first stays as content and the trimmed second becomes the note. For example,
            // "Great\rmy note" shows "Great" and a note from "my note".
            String[] noteStr = content.split("\\\r");
            if (noteStr != null && noteStr.length == 2) {
                content = noteStr[0];
                String nodeContent = StyleHelper.trimNewlines(noteStr[1]);
                if (!TextUtils.isEmpty(nodeContent)) {
                    TextView nodeTextView = (TextView) parentView.findViewById(R.id.note);
                    nodeTextView.setText(getContext().getString(R.string.note, new Object[]{nodeContent}));
                    nodeTextView.setVisibility(View.VISIBLE);
                }
            }
        }
        contentTextView = (TextView) parentView.findViewById(structId);
        // With a positive maxLines the text is cut to that many lines and ends in an ellipsis.
        if (maxLines > 0) {
            contentTextView.setMaxLines(maxLines);
            contentTextView.setEllipsize(TextUtils.TruncateAt.END);
        }
        // The spannable is built by a background task and set on the view once it completes, so
        // the text appears after this method returns.
        new ContentLoadTask(contentTextView, commentScore, content).execute(new Void[0]);
        return contentTextView;
    }

    // Prefixes the content with up to five full stars for the score, filled up with empty stars.
    private SpannableStringBuilder buildStarText(int score, String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (score > 0) {
            try {
                // The placeholder text of each star is covered by an image span. For example,
                // score 3 gives three full and two empty stars, while score 7 gives five full
                // stars and no empty ones. An exception drops the remaining stars, but the
                // two-space gap is still added.
                for (int i = 0; i < score && i < 5; i++) {
                    SpannableString span2 = new SpannableString("star_full");
                    Drawable red = getResources().getDrawable(R.drawable.rating_star_full_s);
                    red.setBounds(0, 0, red.getIntrinsicWidth(), red.getIntrinsicHeight());
                    span2.setSpan(new RaisedImageSpan(red, ImageSpan.ALIGN_BASELINE), 0, "star_full".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.append(span2);
                }
                for (int j = 0; j < 5 - score; j++) {
                    SpannableString span = new SpannableString("star_empty");
                    Drawable emptyRed = getResources().getDrawable(R.drawable.rating_star_empty_s);
                    emptyRed.setBounds(0, 0, emptyRed.getIntrinsicWidth(), emptyRed.getIntrinsicHeight());
                    span.setSpan(new RaisedImageSpan(emptyRed, ImageSpan.ALIGN_BASELINE), 0, "star_empty".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.append(span);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            builder.append(Html.fromHtml("&nbsp;&nbsp;"));
        }
        // The content gets image spans from the pullover and observer first, then large smiley
        // spans, and is appended after any stars.
        builder.append(Smileyhelper.getInstance().applyLargeSmileySpans(ViewHelper.buildImageSpannable(content, this.drawablePullover, this.styleDrawableObserver)));
        return builder;
    }

    private View bindCaption(View captionView, PortalForm data) {
        // Reuses the given caption view when there is one, so rebinding updates its texts instead
        // of inflating again.
        if (captionView == null) {
            captionView = View.inflate(getContext(), R.layout.layout_comment_caption, null);
        }
        ((TextView) captionView.findViewById(R.id.caption)).setText(data.caption);
        if (!TextUtils.isEmpty(data.subCaption)) {
            TextView subCaption = (TextView) captionView.findViewById(R.id.subCaption);
            subCaption.setText(data.subCaption);
            subCaption.setVisibility(View.VISIBLE);
        }
        TextView tabButton = (TextView) captionView.findViewById(R.id.tabBtnCaption);
        // The tab button shows when it has a caption or for type 3. Type 3 replaces the text with
        // caption_note on a grey background and gets no icon. Types outside 1 to 6 make this
        // method return null.
        if (!TextUtils.isEmpty(data.tabButtonCaption) || 3 == this.commentType) {
            tabButton.setText(data.tabButtonCaption);
            Drawable drawable = null;
            if (1 == this.commentType) {
                drawable = getResources().getDrawable(R.drawable.caption_comment);
            } else if (2 == this.commentType) {
                drawable = getResources().getDrawable(R.drawable.caption_reward);
            } else if (3 == this.commentType) {
                tabButton.setTextColor(getResources().getColorStateList(R.color.uniform_light_gray));
                tabButton.setBackgroundResource(R.drawable.caption_yuepiao_bg);
                tabButton.setText(R.string.caption_note);
            } else if (4 == this.commentType) {
                drawable = getResources().getDrawable(R.drawable.caption_gift);
            } else if (5 == this.commentType) {
                drawable = getResources().getDrawable(R.drawable.caption_cuigeng);
            } else if (6 == this.commentType) {
                drawable = getResources().getDrawable(R.drawable.caption_gift);
            } else {
                return null;
            }
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tabButton.setCompoundDrawables(drawable, null, null, null);
                tabButton.setCompoundDrawablePadding(AppHelper.dipToPxInt(1.0f));
            }
            // Every type that reaches this point except 3 gets a tab click listener built with the
            // form data.
            if (1 == this.commentType || 2 == this.commentType || 4 == this.commentType || 5 == this.commentType || 6 == this.commentType) {
                tabButton.setOnClickListener(new TabButtonClickListener(this, data));
            }
        } else {
            tabButton.setVisibility(View.GONE);
        }
        return captionView;
    }

    private int getStyleInt(String key, int defaultValue) {
        StyleLayout styleLay = getStyleLayout();
        // Falls back to defaultValue when no style layout is attached.
        return styleLay != null ? styleLay.getIntArg(key, defaultValue) : defaultValue;
    }

    @Override
    public View findTargetView(int x, int y) {
        View hitView = null;
        // Hit-testing starts from the row under the point. On the caption, the touch is resolved
        // inside panel_top_caption.
        View itemView = findTouchedChild(this.contentLayout, x, y);
        if (itemView != null) {
            if (itemView == this.captionView) {
                View captionPanel = itemView.findViewById(R.id.panel_top_caption);
                if (captionPanel != null) {
                    hitView = findTouchedChild(captionPanel, x, y);
                }
            } else {
                int cy = y;
                // A visible caption shifts the y coordinate by its top, and the row's own left and
                // top are subtracted. The search then goes two levels deep, each step converting
                // the point into child coordinates.
                if (!(this.captionView == null || this.captionView.getVisibility() == View.GONE)) {
                    cy = y - this.captionView.getTop();
                }
                int cx = x - itemView.getLeft();
                int cy2 = cy - itemView.getTop();
                View temp = findTouchedChild(itemView, cx, cy2);
                if (temp != null && (temp instanceof ViewGroup)) {
                    int cx2 = cx - temp.getLeft();
                    int cy3 = cy2 - temp.getTop();
                    View innerPanel = findTouchedChild(temp, cx2, cy3);
                    if (innerPanel != null) {
                        if (innerPanel.getId() == R.id.panel_left) {
                            hitView = findTouchedChild(innerPanel, cx2, cy3);
                        }
                        // Inside panel_right the touched child is the target. For any other inner
                        // panel, bookDetail or extend wins if touched, otherwise types 0 and 1
                        // target the whole row and other types get null.
                        if (innerPanel.getId() == R.id.panel_right) {
                            hitView = findTouchedChild(innerPanel, cx2, cy3);
                        } else {
                            View bookDetail = innerPanel.findViewById(R.id.bookDetail);
                            View extend = innerPanel.findViewById(R.id.extend);
                            if (isPointInView(bookDetail, cx2, cy3)) {
                                hitView = bookDetail;
                            } else if (isPointInView(extend, cx2, cy3)) {
                                hitView = extend;
                            } else if (this.commentType == 0 || 1 == this.commentType) {
                                hitView = itemView;
                            }
                        }
                    }
                }
            }
        }
        return hitView;
    }

    private void setSettingBool(String key, boolean value) {
        StyleLayout styleLay = getStyleLayout();
        if (styleLay != null) {
            // Does nothing when no style layout is attached.
            styleLay.putBooleanArg(key, value);
        }
    }

    // Toggles the current user's up-vote on the given comment and refreshes its item view.
    @Override
    public void onFormEvent(int eventId, PortalForm data, String extra) {
        if (eventId == 0) {
            ArrayList<PortalItem_BaseStyle> dataItemList = data.dataItemList;
            PortalItem_Style9 commentItem = null;
            // i counts the items before the match and ends up as the match's index, which decides
            // whether the rebuilt row hides its divider.
            int i = 0;
            Iterator<PortalItem_BaseStyle> iterator = dataItemList.iterator();
            while (iterator.hasNext()) {
                PortalItem_BaseStyle item = iterator.next();
                if (item instanceof PortalItem_Style9) {
                    PortalItem_Style9 temp = (PortalItem_Style9) item;
                    if (temp.commentID.equals(extra)) {
                        commentItem = temp;
                        break;
                    }
                }
                i++;
            }
            if (commentItem != null) {
                // Supporters are stored as names joined by the ideographic comma "、". Splitting an
                // empty string gives one empty entry, which is removed. For example, "A、B" gives A
                // and B.
                ArrayList<String> supporterList = new ArrayList<>(Arrays.asList((commentItem.supportList == null ? "" : commentItem.supportList).split("\u3001")));
                if (TextUtils.isEmpty(supporterList.get(0))) {
                    supporterList.remove(0);
                }
                String currUserName = "";
                // Without a signed-in user the name is empty, and that empty name is what gets
                // toggled.
                if (UserSession.getCurrentUser() != null) {
                    currUserName = UserSession.getUserName();
                }
                // A name already present is removed. Otherwise it is put first, so the newest
                // supporter leads the list.
                if (supporterList.contains(currUserName)) {
                    supporterList.remove(currUserName);
                } else {
                    supporterList.add(0, currUserName);
                }
                // One toggle adds at most one name, so dropping index 5 keeps the list at five.
                // For example, five names plus the user gives six, and the sixth is removed.
                if (supporterList.size() > 5) {
                    supporterList.remove(5);
                }
                if (supporterList != null && supporterList.size() == 0) {
                    commentItem.supportList = "";
                } else if (supporterList != null && supporterList.size() > 0) {
                    // The names are joined back with "、", and an empty list is stored as "".
                    StringBuffer sb = new StringBuffer();
                    int size = supporterList.size();
                    if (size > 0) {
                        sb.append(supporterList.get(0));
                    }
                    for (int j = 1; j < size; j++) {
                        String s = supporterList.get(j);
                        sb.append("\u3001").append(s);
                    }
                    commentItem.supportList = sb.toString();
                }
                // A vote_up control becomes cancel: the action ID in its href swaps to the other
                // value, hasUpVote is set and upCount rises, for example "4" to "5". A cancel
                // control reverses all three.
                for (PortalItem_Style7 control : commentItem.controlList) {
                    if (control.caption.equals(this.context.getString(R.string.vote_up))) {
                        control.href = control.href.replace("actionid=30002", "actionid=30003");
                        commentItem.hasUpVote = 1;
                        commentItem.upCount = String.valueOf(NumberFormatter.toInt(commentItem.upCount) + 1);
                        control.caption = this.context.getResources().getString(R.string.cancel);
                    } else if (control.caption.equals(this.context.getString(R.string.cancel))) {
                        control.href = control.href.replace("actionid=30003", "actionid=30002");
                        commentItem.hasUpVote = 0;
                        commentItem.upCount = String.valueOf(NumberFormatter.toInt(commentItem.upCount) - 1);
                        control.caption = this.context.getResources().getString(R.string.vote_up);
                    }
                }
                // The new view only supplies the comment-ID tag. refreshItemView patches the
                // matching existing row in place and does not insert this view.
                refreshItemView(this.contentLayout, createCommentView(commentItem, i == dataItemList.size() - 1, 0, data), commentItem, data);
            }
        }
    }

    private void refreshItemView(LinearLayout parent, View itemView, PortalItem_Style9 item, PortalForm formData) {
        if (parent != null && itemView != null) {
            int count = parent.getChildCount();
            int i = 0;
            while (i < count) {
                View child = parent.getChildAt(i);
                // Rows without a tag are skipped. The first row whose tag equals the comment ID
                // gets its up count, reply icon and reply panel refreshed.
                if (child.getTag() == null || !child.getTag().equals(itemView.getTag())) {
                    i++;
                } else {
                    setCountText(child, R.id.upCount, item.upCount);
                    bindReplyImage(child, item, formData);
                    refreshChildList(child, item);
                    return;
                }
            }
        }
    }

    private void bindReplyImage(View itemView, PortalItem_Style9 item, PortalForm formData) {
        // Detail rows get no reply icon. Other rows get it with a popup listener built with the
        // item and form data.
        if (!NumberFormatter.toBool(item.isCommentDetail)) {
            ImageView replyImageView = (ImageView) itemView.findViewById(R.id.replyImageView);
            replyImageView.setVisibility(View.VISIBLE);
            replyImageView.setOnClickListener(new CommentPopupClickListener(this, item, formData));
        }
    }

    private void refreshChildList(View itemView, PortalItem_Style9 item) {
        LinearLayout rightPanel = (LinearLayout) itemView.findViewById(R.id.panel_right);
        String supportText = item.supportList;
        // Without replies and supporters the reply panel is removed. If there is none yet, a new
        // one is built. Otherwise only the supporter line and divider are updated, and the divider
        // shows only when replies are also present.
        if ((item.childList == null || item.childList.size() <= 0) && (supportText == null || TextUtils.isEmpty(supportText))) {
            View subChildView = itemView.findViewById(R.id.subComments);
            if (subChildView != null) {
                rightPanel.removeView(subChildView);
            }
        } else if (itemView.findViewById(R.id.subComments) == null) {
            LinearLayout.LayoutParams rightPanelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rightPanelParams.bottomMargin = AppHelper.dipToPxInt(12.0f);
            rightPanel.addView(createChildView(item, itemView), rightPanelParams);
        } else if (supportText == null || TextUtils.isEmpty(supportText)) {
            itemView.findViewById(R.id.child_driver).setVisibility(View.GONE);
            itemView.findViewById(R.id.supportList).setVisibility(View.GONE);
        } else {
            itemView.findViewById(R.id.supportList).setVisibility(View.VISIBLE);
            setHtmlText(itemView, R.id.supportList, supportText);
            if (item.childList == null || item.childList.size() <= 0) {
                itemView.findViewById(R.id.child_driver).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.child_driver).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs buildStarText on a worker thread and sets the result on the text view in onPostExecute,
     * on the main thread.
     */
    class ContentLoadTask extends AsyncTask {
        private TextView contentTextView;
        private int score;
        private String content;

        @Override
        protected Object doInBackground(Object... params) {
            // The untyped AsyncTask passes Object varargs, which are cast to Void[] for
            // buildContent.
            return buildContent((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showContent((CharSequence) result);
        }

        public ContentLoadTask(TextView contentTextView, int commentScore, String content) {
            this.contentTextView = contentTextView;
            this.score = commentScore;
            this.content = content;
        }

        protected CharSequence buildContent(Void... params) {
            return StyleCommentFormView.this.buildStarText(this.score, this.content);
        }

        protected void showContent(CharSequence result) {
            this.contentTextView.setText(result);
            this.contentTextView.setVisibility(View.VISIBLE);
        }
    }

    class EmptyMarker {}
}
