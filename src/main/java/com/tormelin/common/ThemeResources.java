/*
 * Resolves theme resources by name at run time. Each lookup prefixes the name with dn_day_ or
 * dn_night_ according to isDay and asks Resources.getIdentifier for it, in the app's own package,
 * under the given type. The ...3 methods delegate to the ...2 methods with no fallback. The ...2
 * methods load the color, color list or drawable from the found id, or else from defResId. The
 * SeekBar helpers combine both kinds of lookup, and nested ResourceTypes supplies the type strings
 * and base names.
 */
package com.tormelin.common;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.SeekBar;

import com.tormelin.ApplicationInit;
import com.tormelin.common.view.ViewHelper;
import com.fenlevel.pandreader.R;

/**
 * 主题辅助查找资源
 * 
 */
public class ThemeResources {

	/**
	 * Prepended to every name; for example, seekbar_thumb with isDay true is looked up as
	 * dn_day_seekbar_thumb.
	 */
	private static final String DAY_PREFIX = "dn_day_";
	private static final String NIGHT_PREFIX = "dn_night_";

	
	/**
	 * 查找资源
	 */
	public static int getColor3(String name, boolean isDay) {
		// With no fallback, a name that does not resolve yields 0.
		return getColor2(name, 0, isDay);
	}
	
	/**
	 * An empty or null name returns 0 without any lookup, even when defResId is set. Otherwise the
	 * themed id wins, and defResId is used only when getIdentifier found nothing. For example,
	 * play_percent with isDay false and no dn_night_play_percent color returns defResId's color,
	 * or 0 when defResId is 0.
	 */
	public static int getColor2(String name, int defResId, boolean isDay) {
		int resId = 0;
		int color = 0;
		if (!TextUtils.isEmpty(name)) {
			// Called without a default, so 0 here means the prefixed name does not exist.
			resId = ThemeResources.getResourceId(ResourceTypes.colorType, name, isDay);
			if (resId != 0) {
				color = ApplicationInit.appContext.getResources().getColor(resId);
			} else if (defResId != 0) {
				color = ApplicationInit.appContext.getResources().getColor(defResId);
			}
		}
		return color;
	}
	
	/**
	 * 查找资源
	 */
	public static ColorStateList getColorStateList3(String name, boolean isDay) {
		// Returns null when the name is empty or does not resolve.
		return getColorStateList2(name, 0, isDay);
	}
	
	/**
	 * Same order as getColor2: themed id first, then defResId; null stands in for "nothing found".
	 */
	public static ColorStateList getColorStateList2(String name, int defResId, boolean isDay){
		int resId = 0;
		ColorStateList map = null;
		if (!TextUtils.isEmpty(name)) {
			resId = ThemeResources.getResourceId(ResourceTypes.colorType, name, isDay);
			if (resId != 0) {
				map = ApplicationInit.appContext.getResources().getColorStateList(resId);
			} else if (defResId != 0) {
				map = ApplicationInit.appContext.getResources().getColorStateList(defResId);
			}
		}

		return map;
	}
	
	/**
	 * 查找资源
	 */
	public static Drawable getDrawable3(String name, boolean isDay) {
		// Returns null when the name is empty or no drawable resolves.
		return getDrawable2(name, 0, isDay);
	}

	/**
	 * Looks the name up under the drawable type; each call loads a Drawable from Resources.
	 */
	public static Drawable getDrawable2(String name, int defResId, boolean isDay) {
		int resId = 0;
		Drawable map = null;
		if (!TextUtils.isEmpty(name)) {
			resId = ThemeResources.getResourceId(ResourceTypes.drawableType, name, isDay);
			if (resId != 0) {
				map = ApplicationInit.appContext.getResources().getDrawable(resId);
			} else if (defResId != 0) {
				map = ApplicationInit.appContext.getResources().getDrawable(defResId);
			}
		}

		return map;
	}

	/**
	 * 根据当前的资源类型,发现对应ID
	 */
	public static int getResourceId(String rType, String name, boolean isDay) {
		// Returns 0 when the prefixed name does not exist.
		return getResourceId(rType, name, 0, isDay);
	}

	/**
	 * 按日间/夜间前缀查找资源ID，找不到时返回defResId。
	 */
	public static int getResourceId(String rType, String name, int defResId, boolean isDay) {
		Resources resources = ApplicationInit.appContext.getResources();
		// getIdentifier returns 0 for a missing resource, which is why 0 means "not found"
		// throughout this class. rType must be a resource type string such as those in
		// ResourceTypes.
		int resId = resources.getIdentifier((isDay ? DAY_PREFIX : NIGHT_PREFIX) + name, rType, ApplicationInit.appContext.getPackageName());

		// For example, a missing dn_night_seekbar_thumb with defResId set to seekbar_thumb returns
		// the seekbar_thumb id.
		return resId != 0 ? resId : defResId;
	}
	
	/**
	 * 设置SeekBar的样式
	 */
	public static void applySeekBarStyle(SeekBar seekBar, boolean isDay) {
		// The track falls back to seekbar_style and the thumb to seekbar_thumb, so the bar is
		// styled even without a dn_ variant. The track goes on as a loaded Drawable, the thumb as
		// a resource id.
		Drawable seek_style = getDrawable2(ResourceTypes.ReadResourceNames.seekbarStyle, R.drawable.seekbar_style, isDay);
		int seekThumb = ThemeResources.getResourceId(ResourceTypes.drawableType, ResourceTypes.ReadResourceNames.seekbarThumb, R.drawable.seekbar_thumb, isDay);
		ViewHelper.styleSeekBar(seekBar,seek_style, seekThumb);
	}
	
	/**
	 * 设置SeekBar的文字样式
	 */
	public static void applySeekBarTextStyle(SeekBar seekBar, boolean isDay) {
		// Same as applySeekBarStyle but with the text variants and the seekbar_style_text and
		// seekbar_thumb_text fallbacks.
		Drawable seekbar_style_text = getDrawable2(ResourceTypes.ReadResourceNames.seekbarStyleText, R.drawable.seekbar_style_text, isDay);
		int seekbar_thumb_text = ThemeResources.getResourceId(ResourceTypes.drawableType, ResourceTypes.ReadResourceNames.seekbarThumbText, R.drawable.seekbar_thumb_text, isDay);
		ViewHelper.styleSeekBar(seekBar, seekbar_style_text, seekbar_thumb_text);
	}
	
	/**
	 * Define resourceType
	 * 
	 * 
	 */
	public static final class ResourceTypes {
		/**
		 * Type strings passed as rType to getIdentifier; they must match Android resource type
		 * names.
		 */
		public static final String drawableType = "drawable";
	    public static final String colorType = "color";
	    public static final String styleType = "style";
	    
	    /**
	     * Base names without prefix; a name resolves for a theme only if a dn_day_ or dn_night_
	     * resource of that name exists.
	     */
	    public static final class MenuResourceNames {
	    	public static final String menuTopTitle = "menu_top_title";
	    	public static final String tvPercentText = "tv_percent_text";
	    	public static final String labelRecommendTab = "label_recommend_tab";
	    	public static final String searchText = "search_text";
	    	public static final String searchBtnText = "search_btn_text";
	    	public static final String btnRollingExit = "btn_rolling_exit";
	    	public static final String labelRoll = "label_roll";
	    	public static final String playPercent = "play_percent";
	    	public static final String listTextSelector = "list_text_selector";
	    	public static final String uniformTabTitleSelector = "uniform_tab_title_selector";
	    	public static final String contentBackground = "content_background";
	    }
	    
		/**
		 * Base names looked up under the same prefix rule; most are used with the drawable type.
		 */
		public static final class ReadResourceNames {

			public static final String readBoy = "read_boy";
			public static final String readGuandong = "read_guandong";
			public static final String readShichuan = "read_shichuan";
			public static final String editBg = "edit_bg";
			public static final String btnSearchSelector = "btn_search_selector";
			public static final String panelSettingSelector = "panel_setting_selector";
			public static final String checkbox2Selector = "checkbox_2_selector";
			public static final String bookmarkNone = "bookmark_none";
			public static final String booknoteNone = "booknote_none";
			public static final String contentNone = "content_none";
			public static final String btnPageSelector = "btn_page_selector";
			public static final String textPageJump = "text_page_jump";
			public static final String tabLeftSelector = "tab_left_selector";
			public static final String tabCenterSelector = "tab_center_selector";
			public static final String tabRightSelector = "tab_right_selector";
			public static final String tabBarBg = "tab_bar_bg";
			public static final String listHeightSelector = "list_height_selector";
			public static final String listSelector = "list_selector";
			public static final String blank = "blank";
			public static final String bookmarkDetail = "bookmark_detail";
			public static final String booknoteDetail = "booknote_detail";
			
			public static final String readLeftNor = "read_left_nor";
			public static final String readLeftSelect = "read_left_select";
			public static final String readRightNor = "read_right_nor";
			public static final String readRightSelect = "read_right_select";
			public static final String readCenterNor = "read_center_nor";
			public static final String menuTopBg = "menu_top_bg" ;
			public static final String readCenterSelect = "read_center_select";
			public static final String menuTopBtnBgSelector = "menu_top_btn_bg_selector";
			public static final String menuTopBackSelector = "menu_top_back_selector";
			public static final String menuTopContentSelector = "menu_top_content_selector";
			public static final String menuTopBookmarkSelector = "menu_top_bookmark_selector";
			public static final String menuBottomBg = "menu_bottom_bg";
			public static final String menuBottomBtnBgSelector = "menu_bottom_btn_bg_selector";
			public static final String menuBottomRepeatDriverVertical = "menu_bottom_repeat_driver_vertical";
			public static final String menuBottomRepeatDriverHorizontal = "menu_bottom_repeat_driver_horizontal";
			public static final String textButtomBg = "text_buttom_bg";
			public static final String btnStopWatch = "btn_stop_watch";
			public static final String btnReadExit = "btn_read_exit";
			public static final String bottomTimeBg = "bottom_time_bg";
			public static final String slidImgBg = "slid_img_bg";
			public static final String slidImgSrcSelector = "slid_img_src_selector";
			public static final String slidImgBgWeb = "slid_img_bg_web";
			public static final String seekbarThumb = "seekbar_thumb";
			public static final String seekbarStyle = "seekbar_style";
			public static final String seekbarThumbText = "seekbar_thumb_text";
			public static final String seekbarStyleText = "seekbar_style_text";
			public static final String btnSubSelector = "btn_sub_selector";
			public static final String btnAddSelector = "btn_add_selector";
			
			public static final String tvPercentBg = "tv_percent_bg";

			public static final String titleUnsel = "title_unsel";
			public static final String titleSelector = "title_selector";

			public static final String readGirl = "read_girl";
		}
	    
	    /**
	     * Base name without prefix, resolved like the others.
	     */
	    public static final class SeekBarResourceNames {
	    	public static final String seekStyle = "seek_style";
	    }
	   
	}

}
