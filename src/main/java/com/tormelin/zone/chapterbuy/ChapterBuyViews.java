/*
 * Builds the views and dialogs used to buy book chapters: an auto-pay confirmation panel, a
 * three-column grid of sale packages, a "residual" item, and an auto-buy toggle row.
 * showBatchBuyDialog, showSimpleBuyDialog and showChapterBuyDialog assemble these into
 * DialogBuilder dialogs. The sale grid and the toggle row each return an empty root at once, then
 * fill it either from ChapterBuyCache or, through an async 10111 request, from PullLayoutCallback
 * or StatusPullCallback, which call back into fillChapterBuyData or applyAutoBuyState. The toggle
 * row stores its build-time state in a CheckedTag under a fixed view id. When a dialog closes,
 * checkAutoBuyChanged finds that row by id and compares the tag with the current selection to
 * decide whether to notify the server.
 */
package com.tormelin.zone.chapterbuy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.common.data.NetRequestHandler.RequestType;
import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.MulityWMLInfo;
import com.tormelin.netprotocol.ProtocolData.Response_10111;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.style.ZoneConfigManager;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;

/**
 * Holder of static factories only; the private constructor below keeps it from being instantiated.
 */
public class ChapterBuyViews {
	
	/**
	 * Auto-buy states read by applyAutoBuyState: MODE_PLAIN adds an unchecked toggle row,
	 * MODE_CHECKED adds a checked one, and MODE_HIDDEN hides the row's root.
	 */
	public static final int MODE_PLAIN = 0;
	
	public static final int MODE_CHECKED = 1;
	
	public static final int MODE_HIDDEN = 2;
	
	/**
	 * Callback taken by showSimpleBuyDialog and showChapterBuyDialog. It is wrapped in the
	 * listener passed as the check listener of the auto-pay view, with the clicked view and a
	 * checked flag.
	 */
	public interface SelectCallback {
			
		void onSelected(View view, boolean checked); 
	}
	
	public interface ConfirmCallback {
		
		void onConfirm(View view);
	}
	
	/**
	 * Set as the checkbox tag in addAutoBuyRow to record the state the row was built with.
	 * checkAutoBuyChanged compares it with isSelected() to detect a user change, so in this class
	 * it is only ever set by the constructor.
	 */
	private static class CheckedTag {
		
		public boolean checked;
		
		public CheckedTag(boolean checked) {
			this.checked = checked;
		}
	}
	
	public interface ViewCallback {
		
		void onAction(View view);
	}
	
	/**
	 * Tag placed on each style item by createStyleItemView, so its click listener can read which
	 * position was clicked; buildDialogContentList passes the loop index.
	 */
	public static class IndexTag {
		
		public int index;
		
		public IndexTag(int index) {
			this.index = index;
		}
	}
	
	/**
	 * Four pixel paddings passed as one value through the section builders; they are applied with
	 * setPadding on the matching containers.
	 */
	static class Padding {
		
		public int paddingLeft;
		
		public int paddingTop;
		
		public int paddingRight;
		
		public int paddingBottom;
		
		public Padding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
			this.paddingLeft = paddingLeft;
			this.paddingTop = paddingTop;
			this.paddingRight = paddingRight;
			this.paddingBottom = paddingBottom;
		}
	}
	
	public static final String MULTI_WML_LIST_URL = "pandamulitywmllisturl";
	
	private ChapterBuyViews() {
		
	}
	
	/**
	 * Returns a vertical panel: the message text, a checkbox-like TextView, and a row holding the
	 * cancel and confirm buttons. The caller owns all three listeners, and the checkbox row's
	 * initial look comes from checked.
	 */
	public static View createAutoPayConfirmView(final Activity context, String msg, boolean checked, 
			final View.OnClickListener checkListener, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
		final LinearLayout v = new LinearLayout(context);
		v.setOrientation(LinearLayout.VERTICAL);
		
		TextView text = new TextView(context);
		text.setTextSize(15f);
		text.setTextColor(context.getResources().getColor(R.color.uniform_black));
		text.setLineSpacing(AppHelper.dipToPixel(6f), 1f);
		text.setText(msg);
		LinearLayout.LayoutParams ltext = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ltext.leftMargin = ltext.rightMargin = AppHelper.dipToPxInt(15f);
		ltext.topMargin = AppHelper.dipToPxInt(12.5f);
		ltext.bottomMargin = AppHelper.dipToPxInt(6f);
		v.addView(text, ltext);
		
		// The checkbox is a plain TextView whose selector drawable follows its selected state.
		// Nothing here flips that state on click, so checkListener must call setSelected itself
		// for the box to toggle.
		TextView cb_autoPay = new TextView(context);
		cb_autoPay.setGravity(Gravity.CENTER_VERTICAL);
		cb_autoPay.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.checkbox_2_selector), null, null, null);
		cb_autoPay.setTextColor(context.getResources().getColor(R.color.uniform_light_gray));
		cb_autoPay.setTextSize(14f);
		cb_autoPay.setText(R.string.syn_check_autopay_and_predownload);
		cb_autoPay.setSelected(checked);
		cb_autoPay.setOnClickListener(checkListener);
		LinearLayout.LayoutParams lcb_autoPay = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lcb_autoPay.leftMargin = AppHelper.dipToPxInt(15f);
		v.addView(cb_autoPay, lcb_autoPay);
		
		LinearLayout bb = new LinearLayout(context);
		bb.setOrientation(LinearLayout.HORIZONTAL);
		// The 9dp value pads the left and right sides of the button row, and the 15dp value pads
		// the top and bottom.
		int buttonBottomPadding = AppHelper.dipToPxInt(9f);
		int buttonTopPadding = AppHelper.dipToPxInt(15f);
		bb.setPadding(buttonBottomPadding, buttonTopPadding, buttonBottomPadding, buttonTopPadding);
		v.addView(bb, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		int buttonMargin = AppHelper.dipToPxInt(4.5f);
		// One LayoutParams is shared by both buttons. Equal weight 1 splits the row width between
		// them after the 4.5dp side margins on each.
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.leftMargin = buttonLayoutParams.rightMargin = buttonMargin;
		buttonLayoutParams.weight = 1;
		
		Button cancelButton = new Button(context);		
		cancelButton.setBackgroundResource(R.drawable.adg_btn_selector);
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setEllipsize(TruncateAt.END);
		cancelButton.setSingleLine(true);
		cancelButton.setTextSize(17);
		cancelButton.setTextColor(context.getResources().getColor(R.color.common_black));
		cancelButton.setText(R.string.cancel);
		cancelButton.setOnClickListener(cancelListener);
		
		bb.addView(cancelButton, buttonLayoutParams);
		
		Button saleButton = new Button(context);		
		saleButton.setBackgroundResource(R.drawable.adg_btn_default_selector);
		saleButton.setGravity(Gravity.CENTER);
		saleButton.setEllipsize(TruncateAt.END);
		saleButton.setSingleLine(true);
		saleButton.setTextSize(17);
		saleButton.setTextColor(context.getResources().getColor(R.color.white));
		saleButton.setText(R.string.common_btn_confirm);
		saleButton.setOnClickListener(confirmListener);
		bb.addView(saleButton, buttonLayoutParams);
		return v;
	}
	
	/**
	 * Appends raw query pairs without encoding. For example ("", "42", 3) gives
	 * "&id=42&restype=3".
	 */
	public static String appendIdAndType(String fullUrl, String id, int consume) {
		StringBuilder builder = new StringBuilder(fullUrl);
		builder.append("&id=" + id);
		builder.append("&restype=" + consume);
		
		return builder.toString();
	}
	
	/**
	 * Continuing the example, ("&id=42&restype=3", 1) gives "&id=42&restype=3&statetype=1".
	 */
	public static String appendStateType(String fullUrl, int stateType) {
		StringBuilder builder = new StringBuilder(fullUrl);
		builder.append("&statetype=" + stateType);
		
		return builder.toString();
	}
	
	/**
	 * Standalone sale grid with no outer container to reveal. It uses a 5dp label side margin,
	 * 20dp side padding on the grid and a 15dp tip left margin. isExtend false keeps the dotted
	 * divider under the grid visible.
	 */
	public static View createChapterBuyView(final Activity context, NetRequestHandler requestHandler, String id, int consume, 
			final OnClickListener saleClickListener, DialogBuilder progressDialogBuilder) {
		final int sale_margin_top = AppHelper.dipToPxInt(6f);
		final int sale_margin_bottom = AppHelper.dipToPxInt(8f);
		Padding salePadding = new Padding(0, sale_margin_top, 0, sale_margin_bottom);
		
		final int sale_item_margin = AppHelper.dipToPxInt(5f);
		
		final int sale_layout_padding = AppHelper.dipToPxInt(20f);
		
		return buildChapterBuySection(
				context, 
				null, 
				salePadding, 
				sale_item_margin, 
				new Padding(sale_layout_padding, 0, sale_layout_padding, 0), 
				AppHelper.dipToPxInt(15f), requestHandler, id, consume, saleClickListener, false, progressDialogBuilder);
	}

	/**
	 * Variant for a grid inside container. isExtend true makes fillChapterBuyData set container
	 * VISIBLE once data is applied, and it hides the dotted divider. It uses tighter 10dp grid
	 * padding and wider 16dp label margins.
	 */
	public static View createChapterBuyViewInLayout(final Activity context, LinearLayout container, NetRequestHandler requestHandler, String id, int consume, 
			final OnClickListener saleClickListener, DialogBuilder progressDialogBuilder) {
		final int sale_margin_top = AppHelper.dipToPxInt(6f);
		final int sale_margin_bottom = AppHelper.dipToPxInt(8f);
		Padding salePadding = new Padding(0, sale_margin_top, 0, sale_margin_bottom);
		
		final int sale_item_margin = AppHelper.dipToPxInt(16f);
		
		final int sale_layout_padding = AppHelper.dipToPxInt(10f);
		
		return buildChapterBuySection(
				context, 
				container, 
				salePadding, 
				sale_item_margin, 
				new Padding(sale_layout_padding, 0, sale_layout_padding, 0), 
				AppHelper.dipToPxInt(9f), requestHandler, id, consume, saleClickListener, true, progressDialogBuilder);
	}
	
	/**
	 * Returns root immediately. With a cached response the grid is filled synchronously. Otherwise
	 * a 10111 request is sent and PullLayoutCallback gets every layout argument plus root, so the
	 * same root can be filled later. Callers must attach root themselves, and it may stay empty
	 * until the response arrives. rootPadding pads the label section, skipMargin sets the label
	 * side margins, sectionPadding pads the grid and sectionMargin is the tip's left margin, as
	 * addSaleItemList uses them.
	 */
	private static View buildChapterBuySection(
			final Activity context, final LinearLayout container, Padding rootPadding, int skipMargin, Padding sectionPadding, int sectionMargin,
			NetRequestHandler requestHandler, String id, int consume,
			final OnClickListener saleClickListener, boolean isExtend, DialogBuilder progressDialogBuilder) {
		final LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setOnTouchListener(new TouchBlocker());
		
		if (ChapterBuyCache.getInstance().isCached()) {
			fillChapterBuyData(
					ChapterBuyCache.getInstance().getResponse(), 
					context, container, rootPadding, skipMargin, sectionPadding, sectionMargin, 
					isExtend, progressDialogBuilder, saleClickListener, root);
		}
		else {
			// ExcType is always 0 on this path, while buildBuyOptionView sends consume.
			NetWriter writer = new NetWriter();
			writer.append("BookID", id);
			writer.append("ExcType", 0);
			
			String url = writer.url(10111);
			
			// The parsed action supplies the cache key for buildCachePath below.
			NdAction.Entity ndAction = NdAction.Entity.parse("ndaction:readbyte(" + url + ")");
			
			// postData starts empty, so if buildCachePath throws the request is still sent with ""
			// as its post data.
			String postData = "";
			try {
				postData = requestHandler.buildCachePath(RequestType.ACT, 10111, null, ndAction.getCacheKey(),  Response_10111.class);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			
			PullLayoutCallback callback = new PullLayoutCallback(context, container, rootPadding, skipMargin, sectionPadding, sectionMargin, 
					isExtend, progressDialogBuilder, saleClickListener, root);
			
			// A null requestHandler makes both calls throw NullPointerException. Both are caught,
			// so the method still returns an empty root instead of failing.
			try {
				requestHandler.requestAsync(RequestType.ACT, 10111, url, Response_10111.class, null, postData, callback, false);
			} catch (NullPointerException e) {
			e.printStackTrace();
			}
		}
		
		return root;
	}

	/**
	 * Package-private so the async callback can reuse it. It shows container for the extended
	 * layout, adds the grid to root, and dismisses the progress dialog if one is showing. A null
	 * or empty pandaMulityWMLInfoList adds nothing, yet the container is still made visible and
	 * the dialog dismissed.
	 */
	static void fillChapterBuyData(Response_10111 response_10111, Activity context, LinearLayout container, Padding rootPadding, int skipMargin, Padding sectionPadding, int sectionMargin,
			boolean isExtend, DialogBuilder progressDialogBuilder, final OnClickListener saleClickListener, LinearLayout root) {

		final ArrayList<MulityWMLInfo> saleList = response_10111.pandaMulityWMLInfoList;
			
			if (isExtend && container != null) {
				container.setVisibility(View.VISIBLE);
			}
			addSaleItemList(
					context, root, 
					rootPadding, skipMargin, sectionPadding, sectionMargin, 
					saleList, 
					saleClickListener, isExtend);

			if (progressDialogBuilder != null && progressDialogBuilder.isShowing()) {
				progressDialogBuilder.dismissDialog();
			}
	}

	/**
	 * Collapses container with GONE and closes the progress dialog if it is showing. Either
	 * argument may be null.
	 */
	static void hideChapterBuyView(LinearLayout container, DialogBuilder progressDialogBuilder) {
		if (container != null) {
			container.setVisibility(View.GONE);
		}
		if (progressDialogBuilder != null && progressDialogBuilder.isShowing()) {
			progressDialogBuilder.dismissDialog();
		}
	}

	/**
	 * Adds to container a label, a grid with three items per row, a tip line and a dotted divider.
	 * The divider is added to container itself, after the section.
	 */
	private static void addSaleItemList(final Activity context, LinearLayout container, Padding containerPadding, int containerMargin, 
			Padding sectionPadding, int subContainerMargin, 
			ArrayList<MulityWMLInfo> saleList, final OnClickListener saleClickListener, boolean isExtend) {
		// Any missing argument or an empty list returns before anything is added, leaving
		// container unchanged.
		if (context == null || container == null || containerPadding == null
				|| sectionPadding == null || saleList == null || saleList.isEmpty() 
				|| saleClickListener == null) {
			return;
		}
		
		// Make label
		LinearLayout sectionContainer = new LinearLayout(context);
		sectionContainer.setOrientation(LinearLayout.VERTICAL);
		sectionContainer.setGravity(Gravity.CENTER_VERTICAL);
		sectionContainer.setPadding(containerPadding.paddingLeft, containerPadding.paddingTop, 
				containerPadding.paddingRight, containerPadding.paddingBottom);
		LinearLayout.LayoutParams llSectionContainer = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		container.addView(sectionContainer, llSectionContainer);
		
		// chapter_sale supplies the label at index 0 and the tip at index 1, so it needs at least
		// two entries.
		String[] textArray = context.getResources().getStringArray(R.array.chapter_sale);
		
		TextView label = new TextView(context);
		label.setTextColor(context.getResources().getColor(R.color.uniform_black));
		label.setTextSize(18);
		label.setText(textArray[0]);
		LinearLayout.LayoutParams llLabel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llLabel.gravity = Gravity.CENTER;
		llLabel.leftMargin = llLabel.rightMargin = containerMargin;
		sectionContainer.addView(label, llLabel);
		
		// Make sale section
		LinearLayout saleContainer = new LinearLayout(context);
		saleContainer.setOrientation(LinearLayout.VERTICAL);
		saleContainer.setPadding(sectionPadding.paddingLeft, sectionPadding.paddingTop, 
				sectionPadding.paddingRight, sectionPadding.paddingBottom);
		LinearLayout.LayoutParams llSaleContainer = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llSaleContainer.gravity = Gravity.TOP;
		llSaleContainer.topMargin = AppHelper.dipToPxInt(13);
		sectionContainer.addView(saleContainer, llSaleContainer);
		
		int totalItemCount = saleList.size();
		// Ceiling division by three. For 7 items, 7 % 3 is 1, so 7 / 3 + 1 gives 3 rows. For 6
		// items the result is 2.
		int totalRowCount = totalItemCount % 3 == 0 ? totalItemCount / 3 : totalItemCount / 3 + 1;
		
		// Both params objects are reused for every cell. Each row becomes item, spacer, item,
		// spacer, item, and the two weight-1 spacers share the leftover width equally so the three
		// columns spread across the row.
		LinearLayout.LayoutParams llSku = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		LinearLayout.LayoutParams llWeighted = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llWeighted.weight = 1f;
		
		for (int r = 0; r < totalRowCount; r ++) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams llRow = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llRow.gravity = Gravity.TOP;
			// Only rows after the first get the 10dp gap above them.
			llRow.topMargin = r == 0 ? 0 : AppHelper.dipToPxInt(10f);
			saleContainer.addView(row, llRow);
			
			
			for (int c = 0; c < 3; c ++) {
				View item = null;
				// Flat index into saleList; for example row 2, column 1 gives 2 * 3 + 1 = 7.
				int cur = r * 3 + c;
				
				if (cur < totalItemCount) {
					MulityWMLInfo wmlInfo = saleList.get(cur);
					if (wmlInfo != null) {
						item = createSaleItemView(
								context, 
								wmlInfo);
						// The listener reads the clicked package back from getTag(), so the tag
						// must stay the MulityWMLInfo instance.
						item.setTag(wmlInfo);
						item.setOnClickListener(saleClickListener);
					}
				}
				
				// Null entries and slots past the end of the list get a placeholder built from
				// blank info, with discount "0" so no badge is drawn. INVISIBLE keeps its fixed
				// 66x61dp size, so a short last row stays aligned with the rows above. It gets no
				// click listener.
				if (item == null) {
					MulityWMLInfo emptyWMLInfo = ProtocolData.getInstance().new MulityWMLInfo();
					emptyWMLInfo.name = "";
					emptyWMLInfo.value = "0";
					emptyWMLInfo.discount = "0";
					emptyWMLInfo.href = "";
					
					item = createSaleItemView(context, emptyWMLInfo);
					item.setVisibility(View.INVISIBLE);
				}
				
				row.addView(item, llSku);
				
				if (c != 2) {
					LinearLayout h = new LinearLayout(context);
					row.addView(h, llWeighted);
				}
			}
		}
		
		TextView tipText = new TextView(context);
		tipText.setIncludeFontPadding(false);
		tipText.setTextColor(context.getResources().getColor(R.color.uniform_light_gray));
		tipText.setTextSize(11);
		tipText.setText(textArray[1]);
		LinearLayout.LayoutParams llTipText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llTipText.gravity = Gravity.TOP | Gravity.LEFT;
		llTipText.topMargin = AppHelper.dipToPxInt(9);
		llTipText.leftMargin = subContainerMargin;
		sectionContainer.addView(tipText, llTipText);
		
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		LinearLayout dotted = new LinearLayout(context);
		dotted.setBackgroundResource(R.drawable.line_rank_style_repeat);
		// In the extended layout the divider is GONE, so it takes no space.
		dotted.setVisibility(isExtend ? View.GONE : View.VISIBLE);
		container.addView(dotted, ll);
	}
	
	/**
	 * Stacks a fixed 66x61dp value tile and an optional discount badge at the top right in a
	 * FrameLayout. The foreground selector draws the pressed state over both.
	 */
	private static View createSaleItemView(final Activity context, MulityWMLInfo wmlInfo) {
		
		FrameLayout container = new FrameLayout(context);
		container.setForeground(context.getResources().getDrawable(R.drawable.btn_sale_selector));
		
		TextView valueView = new TextView(context);
		valueView.setBackgroundResource(R.drawable.bg_sale_item);
		valueView.setGravity(Gravity.CENTER);
		valueView.setTextColor(context.getResources().getColor(R.color.uniform_white));
		valueView.setTextSize(15);
		
		// Values of 100 and more get a line break after the number
		String text = wmlInfo.name;
		try {
			// The break is added only when name contains value and value is all digits. For name
			// "120ab" and value "120", the value is 120, which is at least 100, so the text
			// becomes "120\nab"; with value "80" the name is kept. replace changes every
			// occurrence. A digit string too long for int makes parseInt throw, and the catch logs
			// it and keeps the plain name.
			if (!TextUtils.isEmpty(wmlInfo.name) && !TextUtils.isEmpty(wmlInfo.value) && wmlInfo.name.indexOf(wmlInfo.value) != -1 && TextUtils.isDigitsOnly(wmlInfo.value)) {
				int value = Integer.parseInt(wmlInfo.value);
				int checkValue = 100;
				boolean brChild = value >= checkValue;
				if (brChild) {
					text = wmlInfo.name.replace(wmlInfo.value, wmlInfo.value + "\n");
				}
			}
		} catch(Exception e) {
			Logger.e(e);
		}
		valueView.setText(text);
		FrameLayout.LayoutParams llValue = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llValue.width = AppHelper.dipToPxInt(66f);
		llValue.height = AppHelper.dipToPxInt(61f);
		
		container.addView(valueView, llValue);
		// A discount of exactly "0" means no badge. Any other string is drawn onto the badge as it
		// is.
		if (!wmlInfo.discount.equals("0")) {
			ImageView discountView = new ImageView(context);
			// createDiscountBadge returns null when the drawable is not a BitmapDrawable, and
			// setImageBitmap(null) then shows nothing.
			discountView.setImageBitmap(createDiscountBadge(context, wmlInfo.discount));
			FrameLayout.LayoutParams llDiscount = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llDiscount.gravity = Gravity.TOP | Gravity.RIGHT;
			container.addView(discountView, llDiscount);
		}
		
		return container;
	}
	
	/**
	 * Returns a copy of the badge background with text drawn on it, or null if the resource is not
	 * a BitmapDrawable. The mutable ARGB_8888 copy is needed because Canvas can only draw into a
	 * mutable bitmap, and drawing on the copy leaves the shared resource bitmap untouched.
	 */
	private static Bitmap createDiscountBadge(Activity context, String text) {
		Drawable base = context.getResources().getDrawable(R.drawable.bg_sale_item_discount);
		if (base == null || !(base instanceof BitmapDrawable)) {
			return null;
		}
		
		Bitmap baseBitmap = ((BitmapDrawable)base).getBitmap();
		
		Bitmap bmp = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
		
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		
		// Draw the text diagonally across the corner badge
		Canvas canvas = new Canvas(bmp);
		canvas.save();
		// Rotating 45 degrees about the top-left origin turns the x axis to run along the diagonal
		// toward the bottom-right corner.
		canvas.rotate(45f);

		float textSize = AppHelper.toPixels(TypedValue.COMPLEX_UNIT_SP, 11f);
		
		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setSubpixelText(true);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(textSize);
		paint.setColor(context.getResources().getColor(R.color.sale_discount));
		
		// x is half the diagonal, so the centred text sits on the diagonal's midpoint. For a 40x40
		// bitmap, sqrt(1600 + 1600) / 2 is about 28.28, which maps back to (20, 20). A y of -3dp
		// shifts the baseline slightly toward the top-right corner.
		canvas.drawText(text, (float)Math.sqrt(width * width * 1f + height * height * 1f) / 2f, -AppHelper.dipToPixel(3f), paint);
		
		canvas.rotate(-45f);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		
		return bmp;
	}
	
	/**
	 * Returns a 57dp-tall item with the title from index 0 of arrayRes at the top left, the tip
	 * from index 1 at the bottom left, and an arrow at the right. The IndexTag and click listener
	 * sit on the title TextView, which fills the item's width; clicks therefore report that view
	 * rather than the container.
	 */
	public static View createStyleItemView(final Activity context, int arrayRes, IndexTag indexTag, View.OnClickListener clickListener) {
		String[] textArray = context.getResources().getStringArray(arrayRes);
		
		FrameLayout container = new FrameLayout(context);
		
		TextView style = new TextView(context);
		style.setIncludeFontPadding(false);
		style.setGravity(Gravity.LEFT | Gravity.TOP);
		style.setBackgroundResource(R.drawable.bg_style_item_selector);
		style.setTextColor(context.getResources().getColorStateList(R.color.uniform_black_red_selector));
		style.setTextSize(17);
		style.setText(textArray[0]);
		// The 30dp bottom padding keeps the title clear of the tip, which is overlaid at the
		// bottom of the same FrameLayout.
		style.setPadding(AppHelper.dipToPxInt(15f), AppHelper.dipToPxInt(7f), 0, AppHelper.dipToPxInt(30f));
		style.setTag(indexTag);
		style.setOnClickListener(clickListener);
		FrameLayout.LayoutParams llStyle = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llStyle.height = AppHelper.dipToPxInt(57);
		container.addView(style, llStyle);
		
		TextView tip = new TextView(context);
		tip.setIncludeFontPadding(false);
		tip.setTextColor(context.getResources().getColor(R.color.uniform_light_gray));
		tip.setTextSize(11);
		tip.setText(textArray[1]);
		tip.setPadding(AppHelper.dipToPxInt(15f), 0, AppHelper.dipToPxInt(30f), 0); 
		FrameLayout.LayoutParams llTip = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llTip.gravity = Gravity.BOTTOM | Gravity.LEFT;
		llTip.bottomMargin =  AppHelper.dipToPxInt(8f);
		container.addView(tip, llTip);
		
		TextView arrow = new TextView(context);
		arrow.setBackgroundResource(R.drawable.right_more_selector);
		// Text size 0 leaves the arrow TextView sized only by its background drawable.
		arrow.setTextSize(0);
		
		FrameLayout.LayoutParams rParams = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		rParams.rightMargin = AppHelper.dipToPxInt(15);
		container.addView(arrow, rParams);
		
		return container;
	}
	
	/**
	 * Same layout as createStyleItemView, with text from chapter_residual. Its tag is a
	 * MulityWMLInfo with an href and value "-1" instead of an IndexTag, so the chapter click
	 * listener can read it from getTag() like a sale item.
	 */
	public static View createResidualItemView(Activity context, View.OnClickListener clickListener) {
		String[] textArray = context.getResources().getStringArray(R.array.chapter_residual);
		
		MulityWMLInfo emptyWmlInfo = ProtocolData.getInstance().new MulityWMLInfo();
		emptyWmlInfo.href = AppConfig.apiServerUrl + "?actionid=20004&typevalue=-1";
		emptyWmlInfo.value = "-1";
		
		FrameLayout container = new FrameLayout(context);
		
		TextView style = new TextView(context);
		style.setIncludeFontPadding(false);
		style.setGravity(Gravity.LEFT | Gravity.TOP);
		style.setBackgroundResource(R.drawable.bg_style_item_selector);
		style.setTextColor(context.getResources().getColorStateList(R.color.uniform_black_red_selector));
		style.setTextSize(17);
		style.setText(textArray[0]);
		style.setPadding(AppHelper.dipToPxInt(15f), AppHelper.dipToPxInt(7f), 0, AppHelper.dipToPxInt(30f));
		style.setTag(emptyWmlInfo);
		style.setOnClickListener(clickListener);
		FrameLayout.LayoutParams llStyle = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llStyle.height = AppHelper.dipToPxInt(57);
		container.addView(style, llStyle);
		
		TextView tip = new TextView(context);
		tip.setIncludeFontPadding(false);
		tip.setTextColor(context.getResources().getColor(R.color.uniform_light_gray));
		tip.setTextSize(11);
		tip.setText(textArray[1]);
		tip.setPadding(AppHelper.dipToPxInt(15f), 0, AppHelper.dipToPxInt(30f), 0); 
		FrameLayout.LayoutParams llTip = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llTip.gravity = Gravity.BOTTOM | Gravity.LEFT;
		llTip.bottomMargin =  AppHelper.dipToPxInt(8f);
		container.addView(tip, llTip);
		
		TextView arrow = new TextView(context);
		arrow.setBackgroundResource(R.drawable.right_more_selector);
		arrow.setTextSize(0);
		
		FrameLayout.LayoutParams rParams = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		rParams.rightMargin = AppHelper.dipToPxInt(15);
		container.addView(arrow, rParams);
		
		return container;
	}
	
	/**
	 * Buy-option row for use outside a container, with 15dp padding on both sides and no
	 * animation. isExtend false means no container is revealed.
	 */
	public static View createBuyOptionRow(Activity context, NetRequestHandler requestHandler, String id, int consume) {
		int top = AppHelper.dipToPxInt(7f);
		int left = AppHelper.dipToPxInt(15f);
		int bottom = AppHelper.dipToPxInt(8f);
		
		return buildBuyOptionView(
					context, 
					null, 
					new Padding(left, top, left, bottom), 
					requestHandler, id, consume, 
					false, 
					false);
	}
	
	/**
	 * Buy-option row placed inside container, with 9dp left and 18dp right padding. isExtend true
	 * lets applyAutoBuyState make container visible.
	 */
	public static View createBuyOptionRowInLayout(Activity context, LinearLayout container, NetRequestHandler requestHandler, String id, int consume, boolean isAnim) {
		int top = AppHelper.dipToPxInt(7f);
		int left = AppHelper.dipToPxInt(9f);
		int right = AppHelper.dipToPxInt(18f);
		int bottom = AppHelper.dipToPxInt(8f);
		
		return buildBuyOptionView(
				context, 
				container, 
				new Padding(left, top, right, bottom), 
				requestHandler, id, consume, 
				isAnim, 
				true);
	}
	
	/**
	 * Returns root at once. It carries VIEW_ID_BUY_OPTION_ROOT so showChapterBuyDialog can find it
	 * right after building, before any response arrives. The cache is keyed by id and consume.
	 * Otherwise StatusPullCallback gets everything needed to apply the state later. A null
	 * requestHandler leaves root empty.
	 */
	private static View buildBuyOptionView(
			final Activity context, LinearLayout container, Padding rootPadding,
			NetRequestHandler requestHandler, String id, int consume, 
			boolean isAnim, boolean isExtend) {
		final LinearLayout root = new LinearLayout(context);
		root.setId(VIEW_ID_BUY_OPTION_ROOT);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setOnTouchListener(new TouchConsumeListener());
		// Reserves 57dp for the row while it is still empty.
		root.setMinimumHeight(AppHelper.dipToPxInt(57));
		
		if (ChapterBuyCache.getInstance().isCached(id, consume)) {
			applyAutoBuyState(ChapterBuyCache.getInstance().getResponse(id, consume), 
					root, 
					context, container, rootPadding, 
					isAnim, 
					isExtend);
		}
		else {
			// With no signed auto URL configured, the reserved height drops to 0, so the empty
			// root takes no space.
			if (TextUtils.isEmpty(ZoneConfigManager.getSignedPandaAutoUrl())) {
				root.setMinimumHeight(AppHelper.dipToPxInt(0f));
			}
			
			if (requestHandler != null) {
				NetWriter writer = new NetWriter();
				writer.append("BookID", id);
				writer.append("ExcType", consume);
				
				String url = writer.url(10111);
				
				NdAction.Entity.parse("ndaction:readbyte(" + url + ")");
				
				StatusPullCallback callback = new StatusPullCallback(id, consume, root, 
						context, container, rootPadding,
						isAnim, 
						isExtend);
				
				requestHandler.requestAsync(RequestType.ACT, 10111, url, Response_10111.class, null, null, callback, false);
			}
		}
		
		return root;
	}
	
	/**
	 * Switches on the auto-buy state: MODE_PLAIN and MODE_CHECKED reveal container for the
	 * extended layout and append a toggle row to root, and MODE_HIDDEN sets root GONE without
	 * touching container. Any other value does nothing.
	 */
	static void applyAutoBuyState(int autoBuyState, LinearLayout root, final Activity context, LinearLayout container, Padding rootPadding, 
			boolean isAnim, boolean isExtend) {
		switch(autoBuyState) {
			case MODE_CHECKED: {
				if (isExtend && container != null) {
					container.setVisibility(View.VISIBLE);
				}
				addAutoBuyRow(context, root, rootPadding, true, isAnim);
				break;
			}
			case MODE_PLAIN: {
				if (isExtend && container != null) {
					container.setVisibility(View.VISIBLE);
				}
				addAutoBuyRow(context, root, rootPadding, false, isAnim);
				break;
			}
			case MODE_HIDDEN: {
				
				if (root != null) {
					root.setVisibility(View.GONE);
				}
				break;
			}
		}
	}
	
	/**
	 * Fixed ids used to find the buy-option root and its checkbox later through findViewById.
	 * Because findViewById returns the first match, these ids must not be reused elsewhere in the
	 * same hierarchy.
	 */
	private static final int VIEW_ID_BUY_OPTION_ROOT = 19890713;
	
	private static final int VIEW_ID_CHECKBOX = 19890927;
	
	/**
	 * Appends a dotted divider and then a horizontal row to container. The row holds a text column
	 * with weight 1 and the checkbox, which takes its own width at the right end. A null argument
	 * returns without adding anything.
	 */
	private static void addAutoBuyRow(final Activity context, LinearLayout container, Padding rowPadding, boolean checked, boolean isAnim) {
		if (context == null || container == null|| rowPadding == null) {
			return;
		}
		
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout dotted = new LinearLayout(context);
		dotted.setBackgroundResource(R.drawable.line_rank_style_repeat);
		container.addView(dotted, ll);
		
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(rowPadding.paddingLeft, rowPadding.paddingTop, rowPadding.paddingRight, rowPadding.paddingBottom); 
		
		LinearLayout.LayoutParams llRow = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		container.addView(row, llRow);
		
		// chapter_autobuy supplies the title at index 0 and the tip at index 1.
		String[] textArray = context.getResources().getStringArray(R.array.chapter_autobuy);
		
		LinearLayout textContainer = new LinearLayout(context);
		textContainer.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams llTextContainer = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llTextContainer.weight = 1;
		
		row.addView(textContainer, llTextContainer);
		
		TextView title = new TextView(context);
		title.setIncludeFontPadding(false);
		title.setTextColor(context.getResources().getColor(R.color.uniform_black));
		title.setTextSize(17);
		title.setText(textArray[0]);
		textContainer.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		TextView tip = new TextView(context);
		tip.setIncludeFontPadding(false);
		tip.setTextColor(context.getResources().getColor(R.color.uniform_light_gray));
		tip.setTextSize(11);
		tip.setText(textArray[1]);
		LinearLayout.LayoutParams llTip = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llTip.gravity = Gravity.TOP;
		llTip.topMargin = AppHelper.dipToPxInt(6f);
		textContainer.addView(tip, llTip);
		
		TextView cb = new TextView(context);
		cb.setId(VIEW_ID_CHECKBOX);
		cb.setBackgroundResource(R.drawable.checkbox_2_selector);
		cb.setTextSize(0);
		cb.setSelected(checked);
		// The tag keeps the initial state while isSelected() tracks the current one. The click
		// listener must change only the selection, never this tag, or checkAutoBuyChanged would
		// see no change.
		cb.setTag(new CheckedTag(checked));
		cb.setOnClickListener(new ToggleSelectedListener());
		
		row.addView(cb, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Orders the dialog content as: top, then the style items when isAddTopLine is set, then a
	 * separator followed by middle, then bottom. Null views are skipped. With the single-entry
	 * array used here, i equals styleItemCount - 1 on the only pass, so no separator is added
	 * between style items.
	 */
	private static ArrayList<View> buildDialogContentList(Activity context, View top, View middle, View bottom, 
			boolean isAddTopLine, OnClickListener clickListener) {
		ArrayList<View> viewList = new ArrayList<>();
		
		if (top != null) {
			viewList.add(top);
		}
		
		if (isAddTopLine) {
			int[] styleItemCountArray = new int[]{
					R.array.chapter_free
			};
			int styleItemCount = styleItemCountArray.length;
			for (int i = 0; i < styleItemCount; i ++) {
				View item = createStyleItemView(context, styleItemCountArray[i], new IndexTag(i), clickListener);
				viewList.add(item);
				
				if (i != styleItemCount - 1) {
					LinearLayout line = new LinearLayout(context);
					
					line.setBackgroundResource(R.drawable.line_rank_style_repeat);
					
					viewList.add(line);
				}
			}
		}
		
		if (middle != null) {
			// separator line
			LinearLayout line = new LinearLayout(context);
			line.setBackgroundResource(R.drawable.line_rank_style_repeat);
			viewList.add(line);
			
			viewList.add(middle);
		}
		
		if (bottom != null) {
			viewList.add(bottom);
		}
		
		return viewList;
	}
	
	/**
	 * A ScrollView holds one child, so every view goes into one vertical LinearLayout. That
	 * wrapper is added even for an empty list. Each view gets the shared MATCH_PARENT width
	 * params, and it must not already have a parent, since addView throws on a view that has one.
	 */
	private  static void fillScrollContent(Activity context, ScrollView scrollView, ArrayList<View> viewList) {
		scrollView.setFadingEdgeLength(0);
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		
		if (viewList == null || viewList.isEmpty()) {
			return;
		}
		
		LinearLayout.LayoutParams pContent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		int viewCount = viewList.size();
		for (int i = 0; i < viewCount; i ++) {
			View v = viewList.get(i);
			if (v != null) {
				container.addView(v, pContent);
			}
		}
	}
	
	/**
	 * Builds and shows the batch-buy dialog. The buy-option row is built only for a logged-in user
	 * with isUserStyleView set. The close button and the key listener receive that same row and
	 * the request arguments.
	 */
	public static DialogBuilder showBatchBuyDialog(final Activity context, 
			final View.OnClickListener chapterClickListener, final View.OnClickListener styleClickListener,  
			NetRequestHandler requestHandler, 
			String id, int consume,
			boolean isUserStyleView,
			boolean isUseScroll) {
		DialogBuilder.Builder builder = new DialogBuilder.Builder(context);
		
		builder.setTitle(R.string.batch_buy);
		
		View style = null;
		if (isUserStyleView && UserSession.isLoggedIn()) {
			style = createBuyOptionRow(context, requestHandler, id, consume);
		}
		
		BatchBuyCloseListener confirm = new BatchBuyCloseListener(context, style, requestHandler, id, consume);
		ConfirmKeyListener confirmKey = new ConfirmKeyListener(context, style, requestHandler, id, consume);
		builder.setNegativeButton(R.string.close, confirm);
		
		builder.setOnKeyListener(confirmKey);
		
		ScrollView scrollView = new ScrollView(context);
		builder.setView(scrollView);
		
		// The dialog is created before the chapter view is built.
		DialogBuilder dialogBuilder = builder.create();
		View chapter = null;
		View residual = null;
		// When isUseScroll is false, chapter and residual stay null, so only the style items and
		// the buy-option row are shown.
		if (isUseScroll) {
			chapter = ChapterBuyViews.createChapterBuyView(context, requestHandler, id, consume, chapterClickListener, null);
			residual = ChapterBuyViews.createResidualItemView(context, chapterClickListener);
		}
		
		// The chapter grid goes on top, the residual item in the middle after a separator, and the
		// buy-option row at the bottom, with the style items placed after the top.
		ArrayList<View> content = buildDialogContentList(context, chapter, residual, style, true, styleClickListener);
		
		fillScrollContent(context, scrollView, content);
		
		// The dialog is shown only while the activity is alive; either way the builder is returned
		// to the caller.
		if (context == null || context.isFinishing()) {
			
		}
		else {
			dialogBuilder.show();
		}

		return dialogBuilder;
	}
	
	/**
	 * Shows a confirmation with the auto-pay checkbox starting checked. The extend container is
	 * added but stays GONE and empty. Touches outside do not cancel, so the dialog closes only
	 * through the buttons or keys, and the key listener wraps viewCallback.
	 */
	public static DialogBuilder showSimpleBuyDialog(final Activity context, String msg, final SelectCallback selectCallback, 
			final ConfirmCallback confirmCallback, ViewCallback viewCallback) {
		DialogBuilder.Builder builder = new DialogBuilder.Builder(context);
		
		LinearLayout root = new LinearLayout(context);
		builder.setView(root);
		CancelKeyListener keyListener = new CancelKeyListener(viewCallback);
		builder.setTitle(R.string.hite_humoral);
		builder.setOnKeyListener(keyListener);
		DialogBuilder dialogBuilder = builder.create();
		dialogBuilder.setCanceledOnTouchOutside(false);
		
		LinearLayout extend = new LinearLayout(context);
		extend.setOrientation(LinearLayout.VERTICAL);
		extend.setVisibility(View.GONE);
		
		
		boolean isChecked = true;		
		root.setOrientation(LinearLayout.VERTICAL);
		View autoPay = ChapterBuyViews.createAutoPayConfirmView(context, msg, isChecked, 
				new SelectionToggleListener(selectCallback), 
				new ViewClickForwarder(confirmCallback), 
				new ActionClickForwarder(viewCallback));
		
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		root.addView(autoPay, ll);
		
		root.addView(extend, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		if (context == null || context.isFinishing()) {
			
		}
		else {
			dialogBuilder.show();
		}
		
		return dialogBuilder;
	}
	
	/**
	 * Shows the confirmation plus, for paid chapters, an extend area below it holding a scroll
	 * list of the sale grid, the residual item and the buy-option row. extend starts GONE and
	 * becomes visible only when a filled grid or toggle row calls setVisibility on it through its
	 * isExtend path.
	 */
	public static DialogBuilder showChapterBuyDialog(
			final Activity context, String msg, final SelectCallback selectCallback, 
			final ConfirmCallback confirmCallback, ViewCallback viewCallback, 
			final View.OnClickListener chapterClickListener,
			NetRequestHandler requestHandler, 
			String id, int consume, int autoBuyState, boolean isOpenAnim) {
		DialogBuilder.Builder builder = new DialogBuilder.Builder(context);
		
		LinearLayout root = new LinearLayout(context);
		builder.setView(root);
		DialogBuilder dialogBuilder = builder.create();
		dialogBuilder.setCanceledOnTouchOutside(false);
		
		boolean isFree = ChapterPolicy.isFree();
		
		LinearLayout extend = new LinearLayout(context);
		extend.setOrientation(LinearLayout.VERTICAL);
		extend.setVisibility(View.GONE);
		
		if (!isFree) {
			
			LinearLayout dotted = new LinearLayout(context);
			dotted.setBackgroundResource(R.drawable.dotted_line_repeat);
			extend.addView(dotted, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			
			LinearLayout content = new LinearLayout(context);
			content.setOrientation(LinearLayout.VERTICAL);
			int padding = AppHelper.dipToPxInt(10f);
			content.setPadding(padding, padding, padding, 0);
			extend.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			
			View chapterBuy = null;
			View residual = null;
			// The sale grid and the residual item are built only when isOpenAnim is set.
			if (isOpenAnim) {
				chapterBuy = createChapterBuyViewInLayout(context, extend, requestHandler, id, consume, chapterClickListener, null);
				residual = ChapterBuyViews.createResidualItemView(context, chapterClickListener);
			}
			
			View buyOptionRow = null;
			// The literal 1 equals MODE_CHECKED. The row is built only for a logged-in user.
			if (autoBuyState == 1 && UserSession.isLoggedIn()) {
				buyOptionRow = ChapterBuyViews.createBuyOptionRowInLayout(context, extend, requestHandler, id, consume, isOpenAnim);
			}
			ArrayList<View> itemList = buildDialogContentList(context, chapterBuy, residual, buyOptionRow, false, null);
			
			ScrollView scrollView = new ScrollView(context);
			ChapterBuyViews.fillScrollContent(context, scrollView, itemList);
			scrollView.setBackgroundResource(R.drawable.bg_sale);
			content.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		
		// The lookup runs right after building, and it works because the root's id is set
		// synchronously. If no buy-option row was built (free chapter, another state, or logged
		// out), root_id is null. The confirm, cancel and key listeners then receive null, which
		// checkAutoBuyChanged returns on early.
		View root_id = extend.findViewById(VIEW_ID_BUY_OPTION_ROOT);
		
		boolean isChecked = true;		
		root.setOrientation(LinearLayout.VERTICAL);
		View autoPay = ChapterBuyViews.createAutoPayConfirmView(context, msg, isChecked, 
				new SelectionToggleButtonListener(selectCallback), 
				new ActionThenViewCallbackListener(context, root_id, requestHandler, id, consume, confirmCallback), 
				new ActionThenCallbackListener(context, root_id, requestHandler, id, consume, viewCallback));
		
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		root.addView(autoPay, ll);
		
		root.addView(extend, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// The key listener gets the same arguments as the cancel button's listener.
		ActionThenKeyCallbackListener listener = new ActionThenKeyCallbackListener(
				context, root_id, requestHandler, id, consume, viewCallback);
		
		dialogBuilder.setTitle(R.string.hite_humoral);
		dialogBuilder.setOnKeyListener(listener);
		if (context == null || context.isFinishing()) {
			
		}
		else {
			dialogBuilder.show();
		}
		
		return dialogBuilder;
	}

	// Sends the auto-buy state to the server when the user toggled the checkbox
	static void checkAutoBuyChanged(Activity context, View selectView, NetRequestHandler requestHandler, String id, int consume) {
		// A null or non-VISIBLE row sends nothing, so a row hidden by MODE_HIDDEN is never
		// reported.
		if (selectView == null || !(selectView.getVisibility() == View.VISIBLE)) {
			return;
		}
		
		View cb = selectView.findViewById(VIEW_ID_CHECKBOX);
		if (cb == null) {
			return;
		}
		
		Object tag = cb.getTag();
		// A missing or foreign tag counts as unchecked.
		boolean oldChecked = tag != null && tag instanceof CheckedTag ? ((CheckedTag)tag).checked : false;
		
		boolean newChecked = cb.isSelected();	
		
		// XOR is true only when the two states differ. For example, built checked (true) and now
		// unselected (false) gives true.
		boolean brChanged = oldChecked ^ newChecked;
		
		if (!brChanged || requestHandler == null) return;
		
		String url = ZoneConfigManager.getPandaAutoActionUrl();
		url =  ZoneConfigManager.passThroughUrl(url);
		// Both the configured URL and the pass-through result must be non-empty before anything is
		// dispatched.
		if (TextUtils.isEmpty(url)) return;
		
		// For id "42", consume 3 and a newly checked box, params becomes
		// "&id=42&restype=3&statetype=1".
		String params = appendIdAndType("", id, consume);
		params = appendStateType(params, newChecked ? 1 : 0);
		
		ActionDispatcher.dispatch(context, url, params, null, new EmptyUserDoCallback());
	}
}
