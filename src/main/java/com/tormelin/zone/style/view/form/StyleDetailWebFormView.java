/*
 * Shows one book detail card per PortalItem_Style8 in a DETAIL_WEB form: cover, collect button,
 * title, level image taken from HTML, star rating, price and linked description. bindData goes
 * through createView to createFormView, which stacks the cards in a new vertical container. A
 * Style8 item passed alone is only bound, using the index and size held in the Bundle. Besides
 * filling views, bindItemView writes flower and egg counts and flags into the StyleLayout
 * arguments under fixed keys, and records the collect state that openAction later sends with the
 * collect action.
 */
package com.tormelin.zone.style.view.form;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tormelin.bookread.bookinfo.BookCacheHelper;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.helper.AppHelper;
import com.tormelin.helper.format.NumberFormatter;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.personal.SimpleUrlSpan;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.IconView;
import com.tormelin.zone.style.view.StyleBookCoverView;
import com.tormelin.zone.style.view.StyleLayout;
import com.fenlevel.pandreader.R;

import org.xml.sax.XMLReader;

public class StyleDetailWebFormView extends FormView {
	/**
	 * 点赞图标
	 */
	ImageView goodIcon;
	/**
	 * 点赞数
	 */
	TextView ticketText;
	/**
	 * 收藏
	 */
	TextView collectText;

	/**
	 * 点赞数值
	 */
	int ticketNum;

	/**
	 * 收藏状态 0, 未收藏 1 ,已收藏
	 */
	int collectState;

	/**
	 * 根布局
	 */
	private LinearLayout container;

	/**
	 * style8
	 */
	ProtocolData.PortalItem_Style8 styleItem;

	/**
	 * Only the single-argument constructor stores the context here; the two-argument one leaves it
	 * null.
	 */
	Context context;

	public StyleDetailWebFormView(Context context) {
		super(context);
		this.context = context;
	}

	public StyleDetailWebFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Enum<?> getFormStyle() {
		return NdDataConst.FormStyle.DETAIL_WEB;
	}

	@Override
	public <E> void bindData(E data, Bundle param) {
		super.bindData(data, param);

		View view = createView(data, param);
		addContentView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public <E> void updateData(E data, Bundle param) {
		if (data != null && !(data instanceof ProtocolData.PortalForm)) {
			boolean isBaseStyle = data instanceof ProtocolData.PortalItem_BaseStyle;
		}
	}
	
	/**
	 * 创建View
	 * 
	 * @param data 数据
	 * @param param 参数
	 * @return 创建的View
	 */
	private <E> View createView(E data, Bundle param) {
		View view = null;
		if (data != null) {
			if (data instanceof ProtocolData.PortalForm) {
				view = createFormView((ProtocolData.PortalForm) data, param);
			} else if (data instanceof ProtocolData.PortalItem_BaseStyle) {
				view = createItemView((ProtocolData.PortalItem_BaseStyle) data,
						param);
			}
		}
		return view;
	}

	/**
	 * 根据form数据创建View
	 * 
	 * @param form form数据
	 * @param param 参数
	 * @return 根布局
	 */
	private View createFormView(ProtocolData.PortalForm form, Bundle param) {
		container = null;
		if (container == null) {
			container = new LinearLayout(getContext());
			container.setOrientation(LinearLayout.VERTICAL);
		}
		if (form != null && form.style == NdDataConst.FormStyle.DETAIL_WEB.value) {
			if (form.dataItemList != null && !form.dataItemList.isEmpty()) {
				int size = form.dataItemList.size();
				ProtocolData.PortalItem_BaseStyle item;
				for (int i = 0; i < size; i++) {
					item = form.dataItemList.get(i);
					// Items other than PortalItem_Style8 are skipped, but they still count toward
					// i and size when isLastIndex is checked.
					if (item != null && item instanceof ProtocolData.PortalItem_Style8) {
						ProtocolData.PortalItem_Style8 style8 = (ProtocolData.PortalItem_Style8) item;
						addChildView(container,
								bindItemView(style8, isLastIndex(i, size)));
					}
				}
			}
		}
		return container;
	}

	/**
	 * 根据item数据绑定View
	 * 
	 * @param item item数据
	 * @param param 参数
	 * @return null
	 */
	private View createItemView(ProtocolData.PortalItem_BaseStyle item, Bundle param) {
		// param must be non-null here; the index and size read from it decide whether this item is
		// treated as the last one.
		int index = param.getInt("data_index");
		int size = param.getInt("data_size");
		if (item != null) {
			// The item is cast to PortalItem_Style8, so other item types throw ClassCastException
			// on this path.
			bindItemView((ProtocolData.PortalItem_Style8) item, isLastIndex(index, size));
		}
		return null;
	}

	private void addChildView(LinearLayout view, View child) {
		if (view == null || child == null) {
			return;
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		view.addView(child, lp);
	}

	@Override
	public View findTargetView(int x, int y) {
		View view = findTouchedChild(container,x,y);
		
		while(view != null && view instanceof ViewGroup){
			// Each step turns the coordinates into the found child group's own coordinates by
			// subtracting its left and top, so x 100 over a child at left 20 becomes 80. It then
			// searches inside that group, and the loop ends at a non-group view or when nothing is
			// hit.
			x -= view.getLeft();
			y -= view.getTop();
			view = findTouchedChild(view,x,y);
		}
		return view;
	}	
	/**
	 * 数据绑定
	 * 
	 * @param item style8数据
	 * @param isLast 是否最后一项
	 */
	private View bindItemView(ProtocolData.PortalItem_Style8 item, boolean isLast) {
		// styleItem ends up holding the last bound item when a form has several.
		this.styleItem = item;
		View lable = null;
		if (item != null) {
			lable = View.inflate(getContext(), R.layout.style_detail_web, null);
			// 封面
			BookCacheHelper.putImageName(item.resID, item.img);
			setCoverImage(lable, R.id.cover, item.img, item.maskImg);
			// 收藏
			setupCollectButton(lable, R.id.collect, item.hasCollect,
					item.collectAction);
			// 书名
			setTextIfPresent(lable, R.id.title, item.title, item.titleMessage);
			// 等级图片
			setImageFromHtml(lable, R.id.book_level, item.titleMessage);
			// 书对应的星级
			setRating(lable, R.id.star, item.star);
			// 书对应的价格
			if(item.priceIcon.contains(getContext().getResources().getString(R.string.batch_buy_old_price))) {
				// When priceIcon contains the old-price string, the price is split across the
				// three batch price views and the single price icon is hidden; otherwise only the
				// single icon is filled. priceIcon must be non-null for the contains check.
				setPriceViews(lable, R.id.price1, R.id.price2, R.id.price3, item.priceIcon);
				((IconView)lable.findViewById(R.id.price)).setVisibility(View.GONE);
			} else {
				setIcon(lable, R.id.price, item.priceIcon);
			}
			// 书中内容介绍
			setBookOtherInfo(lable, R.id.bookOtherInfo, item.bookOtherInfo);
			// 鲜花数
			setLayoutInt("data_num_flower", NumberFormatter.toInt(item.flowerNum));
			// 鸡蛋数
			setLayoutInt("data_num_egg", NumberFormatter.toInt(item.eggNum));
			// 是否已送鲜花
			setLayoutFlag("data_has_flower", NumberFormatter.toBool(item.hasFlower));
			// 是否已扔鸡蛋
			setLayoutFlag("data_has_egg", NumberFormatter.toBool(item.hasEgg));
			// 旧版资源类型
			setLayoutInt("data_old_panda_restype", Integer.valueOf(item.oldPandaResType).intValue());
		}
		
		// The flower, egg and old resource type arguments use fixed keys on the shared
		// StyleLayout, so with several items the last bound item's values remain. oldPandaResType
		// must be an integer string, or Integer.valueOf throws NumberFormatException.
		return lable;
	}

	/**
	 * 点赞图标
	 * 
	 * @param ret 父View
	 * @param goodIconId 图标id
	 * @param hasTicketed 是否已点赞
	 * @param url 点击动作
	 */
	private void setupGoodIcon(View ret, int goodIconId, int hasTicketed,
			String url) {
		goodIcon = (ImageView) ret.findViewById(goodIconId);
		goodIcon.setVisibility(View.VISIBLE);
		// hasTicketed 0 shows the unselected icon; any other value shows the selected one.
		if (hasTicketed == 0) {
			goodIcon.setBackgroundResource(R.drawable.icon_good_unsel);
		} else {
			goodIcon.setBackgroundResource(R.drawable.icon_good_sel_book);
		}
		goodIcon.setOnClickListener(new FlowerClickListener(this, url));
	}

	/**
	 * 点赞数值
	 * 
	 * @param ret 父View
	 * @param ticketId 文本id
	 * @param count 点赞数
	 */
	private void setTicketText(View ret, int ticketId, String count) {
		// count must be an integer string; ticketNum keeps the parsed value for later updates of the
		// count.
		ticketNum = Integer.valueOf(count);
		ticketText = (TextView) ret.findViewById(ticketId);
		ticketText.setText(count);
		ticketText.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示封面图
	 * 
	 * @param view 父View
	 * @param coverID 封面id
	 * @param img 封面地址
	 * @param maskUrl 遮罩地址
	 */
	private void setCoverImage(View view, int coverID, String img, String maskUrl) {
		if (view != null && coverID != 0) {
			StyleBookCoverView coverImg = (StyleBookCoverView) view
					.findViewById(coverID);
			coverImg.setCoverStyle(BookCoverLayout.CoverStyle.LARGE);
			coverImg.setDrawablePullover(drawablePullover);
			coverImg.setImageUrl(img);
			coverImg.setMaskImageUrl(maskUrl);
			coverImg.setIsNeedImageSelector(false);
		}
	}

	/**
	 * 收藏按钮
	 * 
	 * @param ret 父View
	 * @param collectId 按钮id
	 * @param hasCollect 是否已收藏
	 * @param url 点击动作
	 */
	private void setupCollectButton(View ret, int collectId, int hasCollect,
			String url) {
		if (ret != null && collectId != 0) {
			collectText = (TextView) ret.findViewById(collectId);
			Drawable collectDrawable;
			if (NumberFormatter.toBool(hasCollect)) {
				collectText.setText(R.string.del_collect);
				collectDrawable = getResources().getDrawable(
						R.drawable.book_uncollect);
				// collectState mirrors the shown button: 1 when already collected, with the label
				// offering removal, and 0 otherwise. openAction sends this value.
				collectState = 1;
			} else {
				collectText.setText(R.string.add_collect);
				collectDrawable = getResources().getDrawable(
						R.drawable.book_collect);
				collectState = 0;
			}
			// Unlike setCompoundDrawables, this call sets the drawable bounds itself.
			collectText.setCompoundDrawablesWithIntrinsicBounds(
					collectDrawable, null, null, null);
			collectText.setOnClickListener(new WebUrlClickListener(this, url));
		}
	}

	/**
	 * 填充文本
	 * 
	 * @param view 父View
	 * @param textID 文本id
	 * @param title 标题
	 * @param titleMessage 标题信息
	 */
	private void setTextIfPresent(View view, int textID, String title,
			String titleMessage) {
		if (view != null && textID != 0) {
			TextView titleView = (TextView) view.findViewById(textID);
			if (!TextUtils.isEmpty(title) && titleView != null) {
				titleView.setText(title);
			}
		}
	}

	/**
	 * 显示标题等级
	 * 
	 */
	private void setImageFromHtml(View view, int imageID, String titleMessage) {
		if (view != null && imageID != 0) {
			ImageView bookLevel = (ImageView) view.findViewById(imageID);
			String titleImg = "";
			if (!TextUtils.isEmpty(titleMessage)) {
				// Stripping these three fragments leaves the bare image source, so "<img
				// src='a.png'/>&nbsp;" becomes "a.png". That string is the key for the cached
				// drawable and the async load.
				titleImg = titleMessage.replace("&nbsp;", "");
				titleImg = titleImg.replace("<img src='", "");
				titleImg = titleImg.replace("'/>", "");
			}
			if (bookLevel != null && !TextUtils.isEmpty(titleImg)) {
				boolean hasDraw = false;
				// A cached drawable is used only when it is present and not recycled; otherwise
				// drawablePullover loads it and BackgroundImageListener receives the result. The
				// view is made visible either way, even before any async load finishes.
				if (styleDrawableObserver != null) {
					BitmapDrawable draw = styleDrawableObserver.get(titleImg);
					if (!BitmapUtils.isDrawableNullOrRecycled(draw)) {
						bookLevel.setBackgroundDrawable(draw);
						hasDraw = true;
					}
				}
				if (!hasDraw && drawablePullover != null) {
					drawablePullover.loadDrawableAsync(null, titleImg, 0,
							new BackgroundImageListener(this, bookLevel));
				}

				bookLevel.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * 星级显示
	 * 
	 */
	private void setRating(View view, int ratingID, String star) {
		if (view != null && ratingID != 0) {
			RatingBar rating = (RatingBar) view.findViewById(ratingID);
			if (!TextUtils.isEmpty(star) && rating != null) {
				// star must parse as a float, such as "4.5"; other text throws
				// NumberFormatException.
				rating.setRating(Float.parseFloat(star));
			}
		}
	}

	/**
	 * 显示书籍其他信息
	 * 
	 * @param view 父View
	 * @param bookInfoID 文本id
	 * @param bookOtherInfo 信息内容
	 */
	private void setBookOtherInfo(View view, int bookInfoID,
			String bookOtherInfo) {
		if (view != null && bookInfoID != 0) {
			TextView info = (TextView) view.findViewById(bookInfoID);
			info.setCursorVisible(false);
			if (!TextUtils.isEmpty(bookOtherInfo) && info != null) {
				// StyleHelper normalises the breaks first, then ViewHelper turns links into spans
				// that report to UrlClickListener.
				ViewHelper.setLinkText(getContext(), info,
						StyleHelper.normalizeBreaks(bookOtherInfo),
						new UrlClickListener(this));
			}
		}
	}

	/**
	 * 显示价格的icon图片
	 * 
	 * @param view 父View
	 * @param iconID 图标id
	 * @param priceIcon 价格图标
	 */
	private void setIcon(View view, int iconID, String priceIcon) {
		// The icon is left untouched when drawablePullover is null.
		if (view != null && iconID != 0 && drawablePullover != null) {
			IconView price = (IconView) view.findViewById(iconID);
			if (price != null) {
				price.setDrawablePullover(drawablePullover);
				price.setIconShape(AppHelper.getDefaultPadding(),
						AppHelper.getDefaultPadding());
				price.setIcon(priceIcon);
			}
		}
	}

	/**
	 * 设置多个价格的图片
	 * 
	 * @param view
	 * @param price1ID
	 * @param price2ID
	 * @param price3ID
	 * @param priceIcon
	 */
	private void setPriceViews(View view, int price1ID, int price2ID,
			int price3ID, String priceIcon) {
		String batchBuy;
		String price = "";
		String otherPrice = "";
		if (view != null && price1ID != 0 && price2ID != 0 && drawablePullover != null) {
			// The batch price is the text from the last old-price marker up to the last new-price
			// marker. The rest, from the new-price marker on, is split again at its last "<font"
			// tag: that tail is shown as HTML text in the third view and removed from the second
			// icon's text. Writing the markers as P and Q, "PaQb<font>5</font>" gives batchBuy
			// "Pa", price "<font>5</font>" and otherPrice "Qb". The new-price marker must follow
			// the old one and a "<font" tag must follow it, or substring throws
			// StringIndexOutOfBoundsException.
			batchBuy = priceIcon.substring(
					priceIcon.lastIndexOf(getContext().getResources()
							.getString(R.string.batch_buy_old_price)),
					priceIcon.lastIndexOf(getContext().getResources()
							.getString(R.string.batch_buy_new_price)));

			otherPrice = priceIcon.substring(priceIcon.lastIndexOf(getContext()
					.getResources().getString(R.string.batch_buy_new_price)));

			price = otherPrice.substring(otherPrice.lastIndexOf("<font"));
			otherPrice = otherPrice.replaceAll(price, "");
			IconView batchBuyPrice = (IconView) view.findViewById(price1ID);
			IconView batchSinglePrice = (IconView) view
					.findViewById(price2ID);
			TextView batchPrice = (TextView) view
					.findViewById(price3ID);
			
			if(batchBuyPrice!= null) {
				batchBuyPrice.setVisibility(View.VISIBLE);
				batchBuyPrice.setDrawablePullover(drawablePullover);
				batchBuyPrice.setIconShape(AppHelper.getDefaultPadding(),
						AppHelper.getDefaultPadding());
				batchBuyPrice.setIcon(batchBuy);
			}
			
			if(batchSinglePrice!=null) {
				batchSinglePrice.setVisibility(View.VISIBLE);
				batchSinglePrice.setDrawablePullover(drawablePullover);
				batchSinglePrice.setIconShape(AppHelper.getDefaultPadding(),
						AppHelper.getDefaultPadding());
				batchSinglePrice.setIcon(otherPrice);
			}
			
			if (batchPrice != null){
				batchPrice.setVisibility(View.VISIBLE);
				batchPrice.setText(Html.fromHtml(price));
			}
			
		}
	}

	/**
	 * 选中的状态
	 * 
	 * @param key
	 * @param haveEgg
	 */
	void setLayoutFlag(String key, boolean haveEgg) {
		StyleLayout layout = getStyleLayout();
		if (layout != null) {
			// Nothing is stored when the view has no StyleLayout.
			layout.putBooleanArg(key, haveEgg);
		}
	}

	/**
	 * 收藏或点赞数值
	 * 
	 * @param key
	 * @param num
	 */
	private void setLayoutInt(String key, int num) {
		StyleLayout layout = getStyleLayout();
		if (layout != null) {
			layout.putIntArg(key, num);
		}
	}

	/**
	 * Html tag handler that pairs the n-th img tag in the output with the n-th URL span of the
	 * same HTML parsed on its own, so each image gets a clickable SimpleUrlSpan.
	 */
	public class ImageTagHandler implements Html.TagHandler {

		final StyleDetailWebFormView formView = StyleDetailWebFormView.this;
		/**
		 * imageIndex counts closed img tags and indexes into urlSpans, so the n-th image is paired
		 * with the n-th link of the separately parsed HTML.
		 */
		private int imageIndex, imageStart = 0, imageEnd = 0;
		private final Context context;
		private URLSpan[] urlSpans;
		private Spanned spannedText;

		public ImageTagHandler(Context context, String html) {
			this.context = context;
			// The HTML is parsed once up front, only to collect its URL spans and their positions.
			spannedText = Html.fromHtml(html);
			urlSpans = spannedText.getSpans(0, spannedText.length(),
					URLSpan.class);
		}

		@Override
		public void handleTag(boolean opening, String tag, Editable output,
				XMLReader xmlReader) {
			if (tag.toLowerCase().equals("img")) {
				if (opening) {
					// The opening tag marks where the image text starts in the output; the closing
					// tag spans from there to the current end.
					imageStart = output.length();
				} else {
					imageEnd = output.length();
					SimpleUrlSpan ius = createImageSpan(imageIndex);
					if (ius != null)
						output.setSpan(ius, imageStart, imageEnd,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The index advances even when no span was made, keeping later images aligned
					// with their links.
					++imageIndex;
				}
			}
		}

		private SimpleUrlSpan createImageSpan(int imageIndex) {
			SimpleUrlSpan ius = null;

			// When there are fewer links than images, the later images get no span.
			if (urlSpans == null || urlSpans.length <= imageIndex)
				return ius;

			URLSpan span = urlSpans[imageIndex];
			int start = spannedText.getSpanStart(span);
			int end = spannedText.getSpanEnd(span);

			ius = new SimpleUrlSpan(context, span.getURL());
			// The span's position comes from the pre-parsed text, not from the output being built.
			ius.setPosition(start, end);
			ius.setOnUrlClickListener(new ImageUrlClickListener(this));
			return ius;
		}
	}

	protected boolean getLayoutFlag(String key, boolean value) {
		StyleLayout layout = getStyleLayout();
		// Falls back to the given default when there is no StyleLayout.
		return layout != null ? layout.getBooleanArg(key, value) : value;
	}

	final void openAction(String callAction) {
		// getContext() must be an Activity, or the cast throws ClassCastException. collectState
		// goes along as the string "0" or "1", as set by setupCollectButton.
		ActionDispatcher.dispatch((Activity) getContext(), callAction,
				String.valueOf(collectState), null, new CollectCallback(this));
	}
}
