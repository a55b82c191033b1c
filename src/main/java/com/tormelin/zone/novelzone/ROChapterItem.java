/*
 * Builds one chapter row in code: a right-aligned price, a struck-through original price to its
 * left, a frame that stacks the coin, download hint and download progress icons, and a name taking
 * the remaining width. The fixed ids 8691, 8692 and 8690 chain the children through LEFT_OF rules,
 * so they must stay distinct among the row's children. Callers fill the row through the setters,
 * which only change text, colors, drawables and visibility.
 */
package com.tormelin.zone.novelzone;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.helper.AppHelper;
import com.tormelin.helper.PreferenceHelper;
import com.tormelin.helper.res.ResUtils;
import com.tormelin.setting.ReadSettings;
import com.fenlevel.pandreader.R;

public class ROChapterItem extends RelativeLayout
{
	/**
	 * Click listener that also receives the id of the clicked row.
	 */
	public interface OnChapterItemClickListener extends OnClickListener 
	{
		void onItemClick(View view, String itemId);
	}

	private static final int STATE_WAITING = 1;
	private Context context;
	private TextView nameView;
	private TextView priceView;
	private ImageView coinIcon;
	private ImageView downloadIcon;
	private FrameLayout waitingLayout;
	private ImageView waitingIcon;
	private TextView percentText;
	/**
	 * Number of download_waitting drawables minus one, used to scale a percentage to a frame
	 * index.
	 */
	private int waitingFrameCount;
	private String itemId;
	/**
	 * Applied to chapter names only when AppConfig.payEnabledFlag is on.
	 */
	private PreferenceHelper textFormatter = new PreferenceHelper();
	private static final String PERCENT_FORMAT = "%d%%";
	private static final int MAX_WAITING_FRAME = 8;
	/**
	 * Five dp converted to pixels once, when the class is loaded.
	 */
	private static final int PADDING_PX = AppHelper.dipToPxInt(5F);
	
	private TextView originalPriceView;

	public ROChapterItem(Context context) {
		super(context);
		this.context = context;
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.waitingFrameCount = ResUtils.countDrawables("download_waitting") - 1;
		
		LayoutParams rightLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		priceView = new TextView(context);
		priceView.setTextSize(15);
		rightLayoutParams.setMargins(0, 0, 10 , 0);
		// Id 8691 is the anchor the original-price view uses to sit left of the price.
		priceView.setId(8691);
		priceView.setSingleLine();
		priceView.setGravity(Gravity.CENTER_VERTICAL);
		addView(priceView, rightLayoutParams);
		
		LayoutParams originalPriceParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		originalPriceParams.addRule(RelativeLayout.LEFT_OF, 8691);
		originalPriceParams.addRule(RelativeLayout.CENTER_VERTICAL);
		originalPriceParams.rightMargin = AppHelper.dipToPxInt(3F);
		originalPriceView = new TextView(context);
		originalPriceView.setTextSize(13);
		rightLayoutParams.setMargins(0, 0, 10 , 0);
		originalPriceView.setId(8692);
		originalPriceView.setSingleLine();
		originalPriceView.setGravity(Gravity.CENTER_VERTICAL);
		originalPriceView.setTextColor(context.getResources().getColor(R.color.uniform_light_gray));
		// setFlags replaces all paint flags with the strike-through flag alone, rather than adding
		// it to the existing ones.
		originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		originalPriceView.setVisibility(View.GONE);
		addView(originalPriceView, originalPriceParams);
		
		LayoutParams middleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Anchors the icon frame left of the original price, id 8692.
		middleLayoutParams.addRule(RelativeLayout.LEFT_OF, 8692);
		middleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		middleLayoutParams.rightMargin = AppHelper.dipToPxInt(3F);
		FrameLayout contentLayout = new FrameLayout(context);
		contentLayout.setId(8690);
		addView(contentLayout, middleLayoutParams);
		
		FrameLayout.LayoutParams coinLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		coinLayoutParams.gravity = Gravity.CENTER;
		coinLayoutParams.height = AppHelper.dipToPxInt(15F);
		coinLayoutParams.width = AppHelper.dipToPxInt(15F);
		coinIcon = new ImageView(context);
		
		FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconLayoutParams.gravity = Gravity.CENTER;
		// The day coin is used unless the row sits in a ContentActivity not opened from the
		// bookstore while night mode is on.
		if(!(this.context instanceof ContentActivity) || ((ContentActivity)this.context).fromBookstore || ReadSettings.getInstance().isDayMode())
		{
			coinIcon.setImageResource(R.drawable.changdu_coin);
		}
		else
		{
			coinIcon.setImageResource(R.drawable.dn_night_changdu_coin);
		}
		// Coin, download hint and waiting frame share one centered FrameLayout cell; the
		// visibility setters decide which of them shows.
		contentLayout.addView(coinIcon, coinLayoutParams);
		
		downloadIcon = new ImageView(context);
		downloadIcon.setImageResource(R.drawable.item_download_selector);
		contentLayout.addView(downloadIcon, iconLayoutParams);
		
		waitingLayout = new FrameLayout(this.context);
		waitingLayout.setPadding(PADDING_PX, PADDING_PX, PADDING_PX, PADDING_PX);
		waitingLayout.setBackgroundResource(R.drawable.transparent_black_selector);
		waitingLayout.setId(8593);
		contentLayout.addView(waitingLayout, iconLayoutParams);
		waitingIcon = new ImageView(context);
		// waitingIcon must exist before this call, since setWaitingFrame ignores a null icon;
		// frame 1 is STATE_WAITING.
		this.setWaitingFrame(STATE_WAITING);
		waitingLayout.addView(waitingIcon, iconLayoutParams);
		percentText = new TextView(this.context);
		percentText.setGravity(Gravity.CENTER);
		percentText.setText("0%");
		percentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		percentText.setTextColor(Color.BLACK);
		percentText.setVisibility(View.GONE);
		waitingLayout.addView(percentText, iconLayoutParams);
		
		LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Placing the name left of the icon frame limits its width, so long names wrap to at most
		// two lines instead of running under the icons.
		leftLayoutParams.addRule(RelativeLayout.LEFT_OF, 8690);
		nameView = new TextView(context);
		nameView.setTextSize(15);
		nameView.setMaxLines(2);
		nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		nameView.setPadding(10, 0, 10, 0);
		nameView.setGravity(Gravity.LEFT);
		addView(nameView, leftLayoutParams);
	}
	/**
	 * Marks the current chapter: blue bold for both texts, otherwise black normal.
	 */
	public void setLightCurrentIndexView(boolean lighted)
	{
		int color = lighted ? Color.BLUE : Color.BLACK;
		int weight = lighted ? Typeface.BOLD : Typeface.NORMAL;
		priceView.setTextColor(color);
		priceView.setTypeface(Typeface.DEFAULT, weight);
		nameView.setTextColor(color);
		nameView.setTypeface(Typeface.DEFAULT, weight);
	}
	/**
	 * A null name leaves the previous text in place.
	 */
	public void setChapterName(String name) 
	{
		if (name != null) 
		{
			if (AppConfig.payEnabledFlag && textFormatter != null) 
			{
				name = textFormatter.convert(name);
			}
			nameView.setText(name);
		}
	}
	/**
	 * Maps 0 to the localized free label and -1 to empty text, showing any other value as given;
	 * null changes nothing.
	 */
	public void setChapterPrice(String price) 
	{
		if (price != null)
		{
			if (price.equals("0"))
			{
				priceView.setText(context.getString(R.string.free));
			} 
			else if (price.equals("-1"))
			{
				priceView.setText("");
			} 
			else 
			{
				priceView.setText(price);
			}
		}
	}
	/**
	 * A non-empty value shows the struck-through original price and turns the price red; an empty
	 * one only hides it and leaves the price color as last set.
	 */
	public void setCoinOriginal(String earnCoins)
	{
		if (!TextUtils.isEmpty(earnCoins)) 
		{
			originalPriceView.setVisibility(VISIBLE);
			originalPriceView.setText(earnCoins);
			priceView.setTextColor(context.getResources().getColor(R.color.uniform_red));
		} 
		else 
		{
			originalPriceView.setVisibility(GONE);
		}
	}
	/**
	 * Swaps in the gift drawable and resizes the existing layout params to 18 by 12 dp instead of
	 * the 15 dp square.
	 */
	public void setGiftCoin()
	{
		coinIcon.setImageResource(R.drawable.gift_coin);
		FrameLayout.LayoutParams coinLayoutParams = (FrameLayout.LayoutParams) coinIcon.getLayoutParams();
		coinLayoutParams.gravity = Gravity.CENTER;
		coinLayoutParams.height = AppHelper.dipToPxInt(12F);
		coinLayoutParams.width = AppHelper.dipToPxInt(18F);
		coinIcon.setLayoutParams(coinLayoutParams);
	}
	public void setCoinVisibility(int aVisibility)
	{
		coinIcon.setVisibility(aVisibility);
	}
	
	public void setHintDownloadVisibility(int aVisibility)
	{
		this.downloadIcon.setVisibility(aVisibility);
	}
	
	public void setWaittingDownloadVisibility(int aVisibility)
	{
		this.waitingLayout.setVisibility(aVisibility);
	}
	
	/**
	 * Below 0 shows 0% at frame 1, at or above 100 shows the complete text at frame 8, otherwise
	 * scales: with waitingFrameCount 8, 50% gives frame 4 and 5% gives 0, which Math.max lifts to
	 * 1.
	 */
	public void setWaittingPercent(int aPercent)
	{
		if(aPercent < 0)
		{
			this.percentText.setText(String.format(PERCENT_FORMAT, 0));
			this.setWaitingFrame(STATE_WAITING);
		}
		else if(aPercent >= 100)
		{
			this.percentText.setText(R.string.pad_text_complete);
			this.setWaitingFrame(MAX_WAITING_FRAME);
		}
		else
		{
			this.percentText.setText(String.format(PERCENT_FORMAT, aPercent));
			this.setWaitingFrame(Math.max(1, (this.waitingFrameCount * aPercent) / 100));
		}
	}
	
	public String getItemId()
	{
		return this.itemId;
	}
	public void setItemId(String aItemId)
	{
		this.itemId = aItemId;
	}
	
	public void setWaittingClickListener(OnClickListener aListener)
	{
		if(this.waitingLayout != null)
		{
			this.waitingLayout.setOnClickListener(aListener);
		}
	}
	
	/**
	 * Sets both texts to one color, overriding any highlight from setLightCurrentIndexView.
	 */
	public void setColor(int color)
	{
		this.nameView.setTextColor(color);
		this.priceView.setTextColor(color);
	}
	
	public void setColor(ColorStateList aColorStateList)
	{
		this.nameView.setTextColor(aColorStateList);
		this.priceView.setTextColor(aColorStateList);
	}
	
	/**
	 * Indices outside 1 to 8, or a call before waitingIcon exists, change nothing; each index maps
	 * to the download_waitting drawable of the same number.
	 */
	private void setWaitingFrame(int aIndex)
	{
		if (this.waitingIcon == null || aIndex <= 0 || aIndex > MAX_WAITING_FRAME)
        {
            return ;
        }
    	switch (aIndex)
    	{
    		case 0:
    			this.waitingIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.download_waitting_0));
    			break;
    		case 1:
    			this.waitingIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.download_waitting_1));
    			break;
        	case 2:
        		this.waitingIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.download_waitting_2));
    			break;
    		case 3:
    			this.waitingIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.download_waitting_3));
    			break;
    		case 4:
    			this.waitingIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.download_waitting_4));
    			break;
    		case 5:
    			this.waitingIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.download_waitting_5));
    			break;
    		case 6:
    			this.waitingIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.download_waitting_6));
    			break;
    		case 7:
    			this.waitingIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.download_waitting_7));
    			break;
    		case 8:
    			this.waitingIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.download_waitting_8));
    			break;
    		default:
    			break;
    	}
	}
}
