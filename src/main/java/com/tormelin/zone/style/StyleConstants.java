/*
 * Collects the Bundle keys and numeric codes shared across the style package. The string constants
 * are keys written and read through Bundles, such as the tab, option and reload settings
 * AjaxPulledListener reads, and the command and action ids passed to CallbackRegistry. A key's
 * value must stay the same for every writer and reader; changing it orphans data stored under the
 * old value. Values are used exactly as written, including their spelling.
 */
package com.tormelin.zone.style;

public class StyleConstants {
	public static final String KEYWORD = "keyword";
	public static final String ARGS_KEYWORD = "args_keyword";
	public static final String ARGS_FILTER = "args_filter";
	public static final String LAYOUT_TAB_INDEX = "layout_tab_index";
	public static final String ITEM_POSITION = "item_position";
	public static final String ITEM_SUB_POSITION = "item_sub_position";
	/**
	 * AjaxPulledListener reads this key to pick the tab whose FormView receives a pulled form; a
	 * missing key gives tab 0.
	 */
	public static final String ITEM_TAB_INDEX = "item_tabindex";
	public static final String ITEM_TAB_INDEX_QUERY = "item_tabindex_query";
	public static final String ITEM_SUB_TAB_INDEX = "item_sub_tab_index";

	public static final String ITEM_PAGE = "item_page";
	public static final String ITEM_SHOW_EXTEND = "item_show_extend";
	public static final String ITEM_LIST_INDEX = "item_list_index";
	public static final String IS_VIEW_INIT = "is_view_init";
	public static final String IS_STYLEVIEW_FIRST = "is_styleview_frist";

	public static final String DATA_NUM_FLOWER = "data_num_flower";
	public static final String DATA_NUM_EGG = "data_num_egg";
	public static final String DATA_HAS_FLOWER = "data_has_flower";
	public static final String DATA_HAS_EGG = "data_has_egg";
	public static final String DATA_OLD_PANDA_RES_TYPE = "data_old_panda_restype";

	/**
	 * Names the layout flag read as the current up-vote state before an up-vote action is opened.
	 */
	public static final String DATA_COMMENT_HAS_UP_VOTE = "data_comment_has_up_vote";
	public static final String VIEW_PAGE_SUPPORT_DAMPING = "view_page_support_damping";
	public static final String SEARCH_FILTER = "search_filter";

	/**
	 * DEFAULT_TAB is the tab used when no Bundle is supplied. FIRST_TAB is the default for
	 * DATA_OPTION, and its value 1 selects appending in AjaxPulledListener.
	 */
	public static final int DEFAULT_TAB = 0;
	public static final int MAX_PAGE_SIZE = 16;
	public static final int FIRST_TAB = 1;
	public static final int FIRST_SUB_TAB = 1;
	
	public static final String DATA_INDEX = "data_index";

	public static final int TYPE_TWO = 2;
	
	public static final int ZERO_TYPE = 0;
	public static final int ONE_TYPE = 1;
	public static final int TWO_TYPE = 2;
	public static final int THREE_TYPE = 3;
	public static final int FOUR_TYPE = 4;
	
	public static final int ZERO_MODE = 0;
	
	public static final int ONE_MODE = 1;
	
	public static final int FOURTEEN_TYPE  = 14;

	/**
	 * Written to DATA_CHANGE each time AjaxPulledListener applies a reply with a Bundle.
	 */
	public static final int ZERO_OPTION = 0;

	public static final String DETAIL_HASTEN = "detail_hasten";
	public static final String CALL_BACK_FORM_ENTITY = "call_back_form_entity";

	/**
	 * KEY_ACTION_ID and COMMAND_ID carry the vote action id and the comment's command id in the
	 * Bundle given to CallbackRegistry callbacks.
	 */
	public static final String KEY_ACTION_ID = "key_action_id";

	public static final String DATA_SIZE = "data_size";
	public static final String DATA_ROW_COL = "data_rowCol";
	/**
	 * DATA_CHANGE and URL_DATA_CHANGE are reset to ZERO_OPTION and an empty string after each
	 * applied reply.
	 */
	public static final String DATA_CHANGE = "data_chang";
	public static final String URL_DATA_CHANGE = "url_data_chang";
	/**
	 * Selects the operation applied to a pulled form: 1 appends, 2 sets, 3 updates and 4 switches
	 * to remove mode.
	 */
	public static final String DATA_OPTION = "data_opt";

	public static final String DATA_CACHE = "data_cache";

	public static final String SPECIFY_TYPE = "specify_type";

	/**
	 * A one-shot flag: when true, the view is refreshed once and the flag is cleared in the same
	 * Bundle.
	 */
	public static final String IS_REQUEST_LAYOUT = "is_request_layout";

	public static final String STATE_KEY = "state_key";

	public static final String COMMAND_ID = "command_id";

	public static final String UP_COUNT = "up_count";
	public static final String REWARD_COIN = "reward_coin";
	public static final String REPLY_COUNT = "reply_count";
	public static final String FRAME_COMMENT_TYPE = "FrameCommentType";

	public static final int FORM_TYPE_1 = 1;
	public static final int FORM_TYPE_2 = 2;
	public static final int FORM_TYPE_3 = 3;
	public static final int FORM_TYPE_4 = 4;
	
	public static final int FORM_TYPE_5 = 5;
	public static final int FORM_TYPE_6 = 6;
	
	public static final String FORM_TYPE_KEY = "formtype";
	public static final int FORM_TYPE_9 = 9;
	public static final int FORM_TYPE_10 = 10;
	public static final int FORM_TYPE_11 = 11;
	public static final int FORM_TYPE_12 = 12;

	public static final String TAG_SHOW_END_DRIVER="tag_show_end_driver";
}
