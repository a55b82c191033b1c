/*
 * Backs the font store list: each FontInfo becomes one cell, drawn according to its price code,
 * whether the font is present locally and whether it matches the font name held in ReadSettings. A
 * tap on a cell goes through FontStoreItemClickListener to handleItemClick, which selects a local
 * font, offers a purchase dialog, sends the user to login, or starts a download through
 * FontPaymentHandler. Preview images load asynchronously through DrawableLoader, and
 * FontPreviewCallback fills imageCache with the scaled bitmaps. Cells are found again later by a
 * view id equal to their position. release() stops the loader and recycles the cached bitmaps.
 */
package com.tormelin.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.payment.PaymentHandler;
import com.tormelin.setting.color.FontRepository;
import com.tormelin.setting.color.TypefaceEntity;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;
import com.ralmetix.app.PayInfoManager;
import com.ralmetix.charge.ChargeLauncher;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class FontAdapter extends BaseAdapter {

	/**
	 * Cast to Activity, and to TypefaceActivity, in most methods, so the adapter must be built
	 * with that activity.
	 */
	Context context;
	
	/**
	 * Package-visible so BuyConfirmListener can read fontId; every position used by cells and
	 * listeners indexes into this list.
	 */
	ArrayList<ProtocolData.FontInfo> fonts;
	/**
	 * Rebuilt on each download from the font string resource followed by the file separator.
	 */
	private String fontDir;
	private LayoutInflater inflater;
	private DrawableLoader imageLoader;
	private NetRequestHandler requester;
	/**
	 * Holds the most recent FontPaymentHandler; each download replaces it.
	 */
	private PaymentHandler payment;
	
	/**
	 * Holds the selected font name, which getView compares against to show the paid badge.
	 */
	private ReadSettings fontConfig;
	
	/**
	 * Preview bitmaps keyed by image url, filled by FontPreviewCallback and emptied by
	 * recycleImages.
	 */
	Map<String,Bitmap> imageCache = new HashMap<String,Bitmap>();

	public FontAdapter(Context context, ArrayList<ProtocolData.FontInfo> fonts) {
		inflater = LayoutInflater.from(context);
		this.fonts = fonts;
		
		imageLoader = new DrawableLoader();
		requester = new NetRequestHandler(Looper.getMainLooper());
		this.context = context;
		fontConfig = ReadSettings.getInstance();
		
		// Runs last because it reads fontConfig and context, which must already be set.
		checkDefaultFont();
	}
	
	public void setFonts(ArrayList<ProtocolData.FontInfo> fs) {
		this.fonts = fs;
	}
	
	public ArrayList<ProtocolData.FontInfo> getFonts() {
		return fonts;
	}
	
	@Override
	public int getCount() {
		return fonts.size();
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end yields null instead of throwing.
		return position >= fonts.size() ? null : fonts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, and getView also uses it as the cell's view id, so
		// findViewById(getItemId(i)) reaches the cell for item i.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProtocolData.FontInfo item = fonts.get(position);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.font_pay_face_item, null);
		}
		
		ViewHolder2 viewHolder;
		if(convertView.getTag() instanceof ViewHolder2){
			viewHolder = (ViewHolder2) convertView.getTag();
		} else {
			viewHolder = new ViewHolder2();
			viewHolder.bindViews(convertView);
		}
		/*
		 * 低版本系统上先清空图片，避免复用的视图显示旧图片
		 */
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			viewHolder.fontBackground.setImageBitmap(null);
		}
		
		// Price -3 rows always show the font_pay_default image, and the badge appears only while
		// the configured font name equals the string_defaule resource.
		if(item.price == -3){
			if(fontConfig.getFontName().equals(context.getResources().getString(R.string.string_defaule)))
				viewHolder.paidBadge.setVisibility(View.VISIBLE);
			else
				viewHolder.paidBadge.setVisibility(View.GONE);
			viewHolder.fontBackground.setVisibility(View.VISIBLE);
			viewHolder.fontBackground.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.font_pay_default));
			viewHolder.nameText.setText(item.fontName);
			viewHolder.needPayIcon.setVisibility(View.GONE);
			viewHolder.downloadBar.setVisibility(View.GONE);
			viewHolder.payBackground.setBackgroundResource(R.drawable.font_bg);
			viewHolder.sampleText.setVisibility(View.GONE);
			viewHolder.priceZeroIcon.setVisibility(View.GONE);
			viewHolder.needLoadIcon.setVisibility(View.GONE);
			
		}else if(item.price == -2){//add
			viewHolder.payBackground.setBackgroundResource(R.drawable.add_font);
			viewHolder.nameText.setText(item.fontName);
			viewHolder.paidBadge.setVisibility(View.GONE);
			viewHolder.needLoadIcon.setVisibility(View.GONE);
			viewHolder.fontBackground.setVisibility(View.GONE);
			viewHolder.priceZeroIcon.setVisibility(View.GONE);	
			viewHolder.sampleText.setVisibility(View.GONE);
			viewHolder.downloadBar.setVisibility(View.GONE);
			viewHolder.needPayIcon.setVisibility(View.GONE);	
		}else {
			/*
			 * 非系统字体及自定义
			 * 分为有图片和无图片两种情况
			 */
			viewHolder.sampleText.setVisibility(View.GONE);
			viewHolder.payBackground.setBackgroundResource(R.drawable.font_bg);
			// Only price -1 hides the bar here; other prices keep the bar's current visibility,
			// which can come from a recycled view or a running download, and the need-load check
			// below reads it.
			if (item.price == -1) {
				viewHolder.downloadBar.setVisibility(View.GONE);
			}
			//共有属性，即下载后就有， item.hasBuy是否已经购买
			if (item.hasBuy) {// 已经购买
				viewHolder.needPayIcon.setVisibility(View.GONE);

				// Checked in order: the font is local, the price is -1, or the bar is already
				// showing; any of these hides the need-load icon. Example: a bought font that is
				// not local, with price 5 and the bar GONE, shows the icon.
				if(containsFont(item.fontName))
					viewHolder.needLoadIcon.setVisibility(View.GONE);
				else if(item.price == -1)
					viewHolder.needLoadIcon.setVisibility(View.GONE);
				else if(viewHolder.downloadBar.getVisibility() == View.VISIBLE)
					viewHolder.needLoadIcon.setVisibility(View.GONE);
				else
					viewHolder.needLoadIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.needPayIcon.setVisibility(View.VISIBLE);
			}
			// Only a price of exactly 0 shows the zero-price icon.
			if(item.price == 0)
				viewHolder.priceZeroIcon.setVisibility(View.VISIBLE);
			else
				viewHolder.priceZeroIcon.setVisibility(View.GONE);
			if(fontConfig.getFontName().equals(item.fontName))
				viewHolder.paidBadge.setVisibility(View.VISIBLE);
			else
				viewHolder.paidBadge.setVisibility(View.GONE);
			// A fontImg of "local" draws sample text in the font's own typeface instead of an
			// image; fontImg must be non-null here.
			if (item.fontImg.equals("local")) {
				viewHolder.fontBackground.setVisibility(View.GONE);
				viewHolder.sampleText.setVisibility(View.VISIBLE);
				viewHolder.sampleText.setTypeface(FontRepository.getTypeface(item.fontName));
			} else {
				viewHolder.sampleText.setVisibility(View.GONE);
				viewHolder.fontBackground.setVisibility(View.VISIBLE);
				// 加载图片
				loadImage(viewHolder.fontBackground, item.fontImg);
			}
			viewHolder.nameText.setText(item.fontName);
		}
		// A new listener is attached on every bind, so a recycled view always carries its current
		// item and position.
		convertView.setOnClickListener(new FontStoreItemClickListener(this, item, position));
		// handleItemClick, buyFont and FontDownloadCallback find this cell by that id.
		convertView.setId(position);// 为了以后快速找打控件

		convertView.setTag(viewHolder);
		return convertView;
	}
	
	/**
	 * A cached, non-recycled bitmap for the url is shown at once. Otherwise the image loads
	 * asynchronously with font_pay_default as the placeholder. A null ImageView does nothing, and
	 * so does any call after release() has cleared the loader.
	 */
	public void loadImage(ImageView fontImgIv, String fontImgUrl) {
		if (fontImgIv != null && imageLoader != null) {
			if (imageCache == null) {
				imageCache = new HashMap<String, Bitmap>();
			}
			if (imageCache.containsKey(fontImgUrl)) {
				Bitmap bitmap = imageCache.get(fontImgUrl);
				if (bitmap != null && !bitmap.isRecycled()) {
					fontImgIv.setImageBitmap(bitmap);
					return;
				}
			}
			// The callback caches the scaled result under this url, so the next bind for the same
			// url hits the cache.
			imageLoader.loadDrawableAsync(null, fontImgUrl, R.drawable.font_pay_default,
					new FontPreviewCallback(this, fontImgIv, fontImgUrl));
		}
	}

	/**
	 * Recycles each live bitmap before clearing the map; any exception is printed and not
	 * rethrown.
	 */
	public void recycleImages() {
		try {
			if (imageCache != null) {
				if (!imageCache.isEmpty()) {
					for (Map.Entry<String, Bitmap> entry : imageCache.entrySet()) {
						if (entry != null) {
							Bitmap bitmap = entry.getValue();
							if (bitmap != null && !bitmap.isRecycled()) {
								bitmap.recycle();
							}
						}
					}
				}
				imageCache.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only positions 1 to size-1 reach the purchase and selection logic; position 0, a negative
	 * one or one past the end restores the default font, and position == size does nothing.
	 * Example: with 5 fonts, 0 resets, 3 is handled and 5 is ignored.
	 */
	void handleItemClick(boolean hasBuy, int position, int price) {
		if(position > 0 && position < fonts.size()) {
			// A font already present locally is simply selected; otherwise its purchase state
			// decides what happens.
			if(!containsFont(fonts.get(position).fontName)) {
				if (!hasBuy) {
					// Unbought fonts need a logged-in user; the balance only picks which dialog
					// text and button are shown.
					if (UserSession.isLoggedIn()) {
						if (UserSession.getCurrentUser().getMoney() > 600)
							showBuyDialog(true, position, price);
						else
							showBuyDialog(false, position, price);
					} else {
						Intent intent = new Intent(context, UserLoginActivity.class);
						context.startActivity(intent);
					}
				} else {
					// The font is already bought but not local, so the download starts, the entry
					// is marked price -5, and the cell swaps the need-load icon for a progress bar
					// at 0 before the list is passed to updateFonts.
					startFontDownload(null, fonts, position);
					
					fonts.get(position).price = -5;
					View view = ((Activity) context).findViewById((int)getItemId(position));
					((ImageView) view.findViewById(R.id.font_need_load)).setVisibility(View.GONE);
					// On old SDKs the bar stays hidden and only the progress value is reset.
					if(((TypefaceActivity)context).isOldSdk()) {
						((ProgressBar) view.findViewById(R.id.download_bar)).setVisibility(View.GONE);
					}else {
						((ProgressBar) view.findViewById(R.id.download_bar)).setVisibility(View.VISIBLE);
					}
					((ProgressBar) view.findViewById(R.id.download_bar)).setProgress(0);
					if (((Activity)context) instanceof TypefaceActivity)
						((TypefaceActivity) ((Activity)context)).updateFonts(fonts);
				}
			} else {
				// Saves the style with the flag true, stores the name in fontConfig, then
				// refreshes the list so the badge moves.
				if (((Activity)context) instanceof TypefaceActivity) {
					((TypefaceActivity) ((Activity)context)).saveFontStyle(fonts.get(position).fontName, true);
					fontConfig.setTypefaceName(fonts.get(position).fontName);
					((TypefaceActivity) ((Activity)context)).updateFonts(fonts);
				}
			}
		}
		else if(position != fonts.size()){
			// Also reached for position 0, which selects the string_defaule font the same way a
			// local font is selected.
			if (((Activity)context) instanceof TypefaceActivity) {//恢复默认字体
				((TypefaceActivity) ((Activity)context)).saveFontStyle(((TypefaceActivity) ((Activity)context)).getResources().getString(R.string.string_defaule), true);
				fontConfig.setTypefaceName(((TypefaceActivity) ((Activity)context)).getResources().getString(R.string.string_defaule));
				((TypefaceActivity) ((Activity)context)).updateFonts(fonts);
			}
		}
	}
	
	/**
	 * The message is the "need" text, the price and then the has-money or no-money text; for a
	 * price of 50 the number 50 follows the first text directly. The text sits in a ScrollView so
	 * long messages can scroll.
	 */
	private void showBuyDialog(final boolean hasmoney, final int position, int price) {
		String content = context.getString(R.string.font_pay_dialog_need) + String.valueOf(price);
		String okstr = "";
		if(hasmoney) {
			content += (context.getString(R.string.font_pay_dialog_hasmoney));
			okstr = context.getString(R.string.common_btn_confirm);
		} else {
			content += context.getString(R.string.font_pay_dialog_nomoney);
			okstr = context.getString(R.string.usergrade_recharge);
		}
			
		DialogBuilder.Builder builder = new DialogBuilder.Builder(context);
		builder.setTitle(R.string.title_listen_dialog);
		TextView textView	= new TextView(context);
		ScrollView scrollView	= new ScrollView(context);
		textView.setTextColor(context.getResources().getColor(R.color.common_black));
		textView.setTextSize(20);
		textView.setPadding(10, 10, 10, 10);
		textView.setText(content);
		textView.setScrollContainer(true);
		scrollView.addView(textView);
	
		builder.setView(scrollView);
		// Both dialog variants use the same listener, which checks the balance again before buying
		// or opening recharge.
		builder.setPositiveButton(okstr, new BuyConfirmListener(this, position));
		builder.setNegativeButton(R.string.cancel, new BuyDialogDismissListener(this));
		builder.create().show();
	}
	
	/**
	 * A user counts as logged in here only when isLoggedIn is true, a current user exists and its
	 * uid is above 0; every other case opens login for result with request code 10.
	 */
	public void startPayment() {
		

		if (!UserSession.isLoggedIn()) {
			Intent intent = new Intent(
					((Activity) context),
					UserLoginActivity.class);
			((Activity) context).startActivityForResult(intent,
					10);
		} else {
			UserSessionInfo user = UserSession
					.getCurrentUser();
			if (user != null) {
				if (user.getUid() > 0) {
					String userId = user.getUserId();
					if(TextUtils.isEmpty(userId)){
						userId  = user.getUserId();
					}
					// The pay session is filled from the current user before ChargeLauncher
					// starts, so the charge screen receives the name, coins and uid.
					PayInfoManager.getInstance().session.userName = userId;
					PayInfoManager.getInstance().session.nickName = user.getNickName();
					PayInfoManager.getInstance().session.changduCoins = user.getMoney();
					PayInfoManager.getInstance().session.giftCoins = user.getGiftMoney();
					PayInfoManager.getInstance().session.userId = user.getUid();
					
					ChargeLauncher.start(((Activity)context));
				} else {
					Intent intent = new Intent(
							((Activity) context),
							UserLoginActivity.class);
					((Activity) context).startActivityForResult(intent, 10);
				}
			} else {
				Intent intent = new Intent(((Activity) context),
						UserLoginActivity.class);
				((Activity) context).startActivityForResult(intent, 10);
			}
		}

	
	}	
	
	/**
	 * Copies the price and download url of fonts at position into a TypefaceEntity, then hands the
	 * entity, the list and the position to a FontPaymentHandler saving into fontDir.
	 */
	private void startFontDownload(TypefaceEntity data, ArrayList<ProtocolData.FontInfo> fonts, int position) {
		fontDir = ((Activity) context).getString(R.string.font) + File.separator;
		
		TypefaceEntity fontitem = new TypefaceEntity();
		fontitem.setPrice(String.valueOf(fonts.get(position).price));
		fontitem.setDownloadUrl(fonts.get(position).downloadUrl);
		
		payment = new FontPaymentHandler(this, (Activity)context, fontitem, fonts,  position);
		payment.setSaveDir(fontDir);
		payment.start();				
	}
	
	/**
	 * Builds the post body from FontId with code 20007, sends it with the same code, and treats a
	 * non-empty downloadUrl in the response as a successful purchase.
	 */
	void buyFont(int fontid, int position) {
		StringBuilder postContent = new StringBuilder();
		NetWriter netWriter = new NetWriter();
		netWriter.append("FontId", (int)fontid);
		postContent.append(netWriter.url(20007));
		BaseNdData baseResponse = null;
		baseResponse = requester.request(NetRequestHandler.RequestType.ACT, 20007, postContent.toString(), ProtocolData.BuyFontResponse.class);
		if (!TextUtils.isEmpty(((ProtocolData.BuyFontResponse)baseResponse).downloadUrl)) {
			ToastUtil.show(context.getString(R.string.font_pay_success), Gravity.CENTER, 0);
			// The font list is reloaded before the download starts; the download takes its url
			// from the entry in fonts, not from the response. The cell then shows the need-load
			// icon and a bar at 0.
			if(((Activity)context) instanceof TypefaceActivity) {
				((TypefaceActivity) ((Activity)context)).reloadFonts();
				
				startFontDownload(null, fonts, position);
				View view = ((Activity) context).findViewById((int)getItemId(position));
				((ImageView) view.findViewById(R.id.font_need_load)).setVisibility(View.VISIBLE);
				((ProgressBar) view.findViewById(R.id.download_bar)).setVisibility(View.VISIBLE);
				((ProgressBar) view.findViewById(R.id.download_bar)).setProgress(0);				
				if (((Activity)context) instanceof TypefaceActivity)
					((TypefaceActivity) ((Activity)context)).updateFonts(fonts);					
			}
		} else {
			ToastUtil.show(context.getString(R.string.font_pay_fail), Gravity.CENTER, 0);
		}
	}
	
	/**
	 * Matches by exact name or by equal configHolder.convert results for both names; an empty
	 * local list gives false.
	 */
	private boolean containsFont(String font) {
		ArrayList<ProtocolData.FontInfo> infos = getLocalFonts();
		if (infos.size() > 0) {
			for (int i = 0; i < infos.size(); i++) {
				if (font.equals(infos.get(i).fontName)
						|| ApplicationInit.configHolder.convert(font).equals(
								ApplicationInit.configHolder.convert(infos.get(i).fontName)))
					return true;
			}
		}
		return false;
	}
	
	private ArrayList<ProtocolData.FontInfo> getLocalFonts() {
		return FontRepository.getFonts();
	}
	
	/**
	 * A configured font that is not found locally is replaced by the string_defaule font, saved
	 * with the flag false, and only when the context is a TypefaceActivity.
	 */
	private void checkDefaultFont() {
		if (!containsFont(fontConfig.getFontName())) {
			if (((Activity)context) instanceof TypefaceActivity) {//恢复默认字体
				fontConfig.setTypefaceName(context.getResources().getString(R.string.string_defaule));
				((TypefaceActivity) ((Activity)context)).saveFontStyle(context.getResources().getString(R.string.string_defaule), false);
			}
		}
	}	
	
	/**
	 * The loader is cleared and nulled before the bitmaps are recycled, so later loadImage calls
	 * do nothing instead of refilling the cache.
	 */
	public void release() {
		if (imageLoader != null) {
			imageLoader.clearPendingHolders();
			imageLoader.clearCaches();
			imageLoader = null;
		}
		recycleImages();
	}
	
	/**
	 * Stored as each cell's tag so reused cells skip the id lookups.
	 */
	public class ViewHolder2 {
		
		/**
		 * 背景
		 */
		RelativeLayout payBackground;
		
		/**
		 * 已激活标记
		 */
		ImageView paidBadge;
		
		/**
		 * 封面或图片
		 */
		ImageView fontBackground;
		/**
		 * 字体名称
		 */
		TextView nameText;
		
		/**
		 * 下载标志
		 */
		ImageView downloadImg;
		
		/**
		 * 示例文字
		 */
		TextView sampleText;
		
		/**
		 * 下载进度条
		 */
		ProgressBar downloadBar;
		
		/**
		 * 需要下载
		 */
		ImageView needLoadIcon;
		
		/**
		 * 需要购买
		 */
		ImageView needPayIcon;
		
		/**
		 * 价格为零
		 */
		ImageView priceZeroIcon;
				
		
		void bindViews(View convertView) {
			payBackground = (RelativeLayout)convertView.findViewById(R.id.font_pay_bg);
			paidBadge = (ImageView)convertView.findViewById(R.id.has_pay_font);
			fontBackground = (ImageView)convertView.findViewById(R.id.img_bg_font);
			nameText = (TextView)convertView.findViewById(R.id.font_name);
			downloadImg = (ImageView)convertView.findViewById(R.id.download_img);
			sampleText = (TextView)convertView.findViewById(R.id.font_text);
			downloadBar = (ProgressBar)convertView.findViewById(R.id.download_bar);
			needLoadIcon = (ImageView)convertView.findViewById(R.id.font_need_load);
			needPayIcon = (ImageView)convertView.findViewById(R.id.font_need_pay);
			priceZeroIcon = (ImageView)convertView.findViewById(R.id.font_price_zero);
		}
	}
}
