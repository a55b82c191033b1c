package com.fenlevel.pandreader;

/** Application resource ids. */
public final class R {
	/** Animation resources. */
	public static final class anim {
		public static final int fade_in = 0x7f040000;
		public static final int fade_in_eye = 0x7f040001;
		public static final int fade_in_syn = 0x7f040002;
		public static final int fade_in_syn_bookshelf = 0x7f040003;
		public static final int fade_in_text_top = 0x7f040004;
		public static final int fade_in_waitting = 0x7f040005;
		public static final int fade_out = 0x7f040006;
		public static final int fade_out_eye = 0x7f040007;
		public static final int fade_out_syn_bookshelf = 0x7f040008;
		public static final int fade_out_text_top = 0x7f040009;
		public static final int fade_out_waitting = 0x7f04000a;
		public static final int hide_anim = 0x7f04000b;
		public static final int hide_jump_bottom_anim = 0x7f04000c;
		public static final int hide_jump_bottom_text_anim = 0x7f04000d;
		public static final int hide_jump_top_anim = 0x7f04000e;
		public static final int hide_left_anim = 0x7f04000f;
		public static final int hide_right_anim = 0x7f040010;
		public static final int hold = 0x7f040011;
		public static final int in_from_bottom = 0x7f040012;
		public static final int in_from_left = 0x7f040013;
		public static final int in_from_right = 0x7f040014;
		public static final int in_from_top = 0x7f040015;
		public static final int ipay_push_up_in = 0x7f040016;
		public static final int ipay_push_up_out = 0x7f040017;
		public static final int ipay_slide_in_from_bottom = 0x7f040018;
		public static final int ipay_slide_in_from_top = 0x7f040019;
		public static final int ipay_slide_out_to_bottom = 0x7f04001a;
		public static final int ipay_slide_out_to_top = 0x7f04001b;
		public static final int layer_entry = 0x7f04001c;
		public static final int none = 0x7f04001d;
		public static final int out_to_bottom = 0x7f04001e;
		public static final int out_to_left = 0x7f04001f;
		public static final int out_to_right = 0x7f040020;
		public static final int out_to_top = 0x7f040021;
		public static final int pop_scale_in = 0x7f040022;
		public static final int popup_enter = 0x7f040023;
		public static final int popup_exit = 0x7f040024;
		public static final int push_right_out = 0x7f040025;
		public static final int rotate = 0x7f040026;
		public static final int rotate_back = 0x7f040027;
		public static final int scale_in_from_center = 0x7f040028;
		public static final int scale_out_from_center = 0x7f040029;
		public static final int show_anim = 0x7f04002a;
		public static final int show_anim_bookshelf_in = 0x7f04002b;
		public static final int show_anim_bookshelf_out = 0x7f04002c;
		public static final int show_jump_bottom_anim = 0x7f04002d;
		public static final int show_jump_top_anim = 0x7f04002e;
		public static final int show_left_anim = 0x7f04002f;
		public static final int show_right_anim = 0x7f040030;
		public static final int show_right_end = 0x7f040031;
		public static final int sign_anim = 0x7f040032;
		public static final int slide_enter_right = 0x7f040033;
		public static final int slide_exit_left = 0x7f040034;
		public static final int tag_down = 0x7f040035;
		public static final int tag_refresh = 0x7f040036;
		public static final int text_layer_entry = 0x7f040037;
	}

	/** Array resources. */
	public static final class array {
		public static final int all_player_name_list=0x7f0b0003;
		public static final int all_player_name_list_param=0x7f0b0004;
		public static final int book_cover_name_list=0x7f0b0005;
		
		public static final int font_size=0x7f0b0007;
		public static final int sound_type=0x7f0b0006;
		public static final int v_spacing=0x7f0b0008;
		public static final int h_spacing=0x7f0b0009;
		
		public static final int guest_delete_download=0x7f0b000a;
		public static final int history_operation=0x7f0b000b;
		public static final int history_operation_2=0x7f0b000c;
		public static final int rotate=0x7f0b000d;
		public static final int scheme_operation=0x7f0b000e;
		public static final int book_type=0x7f0b000f;
		public static final int effect_speed_option=0x7f0b0011;
		public static final int orientation_option=0x7f0b0010;
		public static final int postfix_url=0x7f0b0012;
		public static final int list_whole_search=0x7f0b0013;
		public static final int list_sort=0x7f0b0014;
		public static final int list_note_color_label=0x7f0b0015;
		
		public static final int search_delete_nemu=0x7f0b0018;
		public static final int bookShelfIncludeFolder=0x7f0b0017;
		public static final int bookShelfFilter=0x7f0b0016;
		public static final int default_books_filename=0x7f0b0019;
		public static final int default_books_name=0x7f0b001a;
		public static final int default_books_tag=0x7f0b001b;
		
		public static final int options_cumulate_time=0x7f0b001c;
		public static final int options_keep_screen_on=0x7f0b001d;
		public static final int options_space_setting=0x7f0b001e;
		public static final int cachePath=0x7f0b001f;
		public static final int sms_detail_menu=0x7f0b0020;
		
		public static final int chapter_ch=0x7f0b0000;
		public static final int player_name_list=0x7f0b0001;
		public static final int player_name_list_param=0x7f0b0002;
		public static final int weixin_menu=0x7f0b0021;
		public static final int rewardComment=0x7f0b0022;
		public static final int ticketComment=0x7f0b0023;
		public static final int gender=0x7f0b0024;
		public static final int commentScore=0x7f0b0025;
		public static final int chapter_sale=0x7f0b0026;
		public static final int chapter_free=0x7f0b0027;
		public static final int chapter_residual=0x7f0b0028;
		public static final int chapter_autobuy=0x7f0b0029;
		public static final int present_num_list=0x7f0b0030;
		public static final int fileEndingImage=0x7f0b0031;
		public static final int fileEndingWebText=0x7f0b0032;
		public static final int fileEndingText=0x7f0b0033;
		public static final int fileEndingUMD=0x7f0b0034;
		public static final int fileEndingNDB=0x7f0b0035;
		public static final int fileEndingHTML=0x7f0b0036;
		public static final int fileEndingTTF=0x7f0b0037;
		public static final int fileEndingSO=0x7f0b0038;
		public static final int fileEndingCBR=0x7f0b0039;
		public static final int fileEndingCBZ=0x7f0b003a;
		
		public static final int list_file=0x7f0b003b;
		public static final int list_image=0x7f0b003c;
		
		public static final int china_mobile_value=0x7f0b002d;
		public static final int text_menu_bottom_item=0x7f0b002e;
		public static final int user_vip=0x7f0b002f;
		public static final int search_file_size=0x7f0b002b;
		public static final int search_file_size_tip=0x7f0b002a;
		public static final int search_file_sort_tip=0x7f0b002c;
		
		/** Umeng feedback contact */
		public static final int umeng_fb_contact_type_array=0x7f0b003d;
		public static final int umeng_fb_contact_key_array=0x7f0b003e;
	}
		
	/** Attribute resources. */
	public static final class attr {
		public static final int ptrAdapterViewBackground=0x7f010010;
		public static final int fillColor = 0x7f010014;
		public static final int strokeColor = 0x7f010015;
		public static final int radius = 0x7f010016;
		public static final int sidebuffer = 0x7f010013;
		public static final int adapterViewBackground = 0x7f010017;
		public static final int headerBackground = 0x7f010018;
		public static final int headerTextColor = 0x7f010019;
		public static final int gif = 0x7f01001a;
		public static final int paused = 0x7f01001b;
		public static final int gifViewStyle = 0x7f01001c;
		public static final int ptrRefreshableViewBackground = 0x7f010000;
		public static final int ptrHeaderBackground = 0x7f010001;
		public static final int ptrHeaderTextColor = 0x7f010002;
		public static final int ptrHeaderSubTextColor = 0x7f010003;
		public static final int ptrMode = 0x7f010004;
		public static final int ptrShowIndicator = 0x7f010005;
		public static final int ptrDrawable = 0x7f010006;
		public static final int ptrDrawableStart = 0x7f010007;
		public static final int ptrDrawableEnd = 0x7f010008;
		public static final int ptrOverScroll = 0x7f010009;
		public static final int ptrHeaderTextAppearance = 0x7f01000a;
		public static final int ptrSubHeaderTextAppearance = 0x7f01000b;
		public static final int ptrAnimationStyle = 0x7f01000c;
		public static final int ptrScrollingWhileRefreshingEnabled = 0x7f01000d;
		public static final int ptrListViewExtrasEnabled = 0x7f01000e;
		public static final int ptrRotateDrawableWhilePulling = 0x7f01000f;
		public static final int ptrDrawableTop = 0x7f010011;
		public static final int ptrDrawableBottom = 0x7f010012;
	}
	
	/** Color resources. */
	public static final class color {
		public static final int black=0x7f070037;
		public static final int white=0x7f070036;
		public static final int gray=0x7f070034;
	    public static final int light_gray=0x7f070035;
		public static final int transparent_background=0x7f070033;
		public static final int green=0x7f070038;
	    public static final int none=0x7f070039;
	    
		public static final int alpha_white=0x7f07003a;
		public static final int alpha_black=0x7f07003c;
		public static final int alpha_gray = 0x7f07003b;
		public static final int alpha_blue=0x7f07003d;
		public static final int alpha_gold=0x7f07003e;

		public final static int alpha_black_back = 0x7f07003f;
		public static final int transparent=0x7f070042;
		public static final int titletextcolor=0x7f070043;
		public static final int common_black=0x7f07004f;
		public static final int common_white=0x7f07004e;
		public final static int common_gray = 0x7f07004d;
		public final static int common_red = 0x7f070050;

		public final static int common_background = 0x7f07004c;
		public static final int common_buttonTextColor_white	= 0x7f070045;
		public static final int common_buttonTextColor_black= 0x7f070044;
		public static final int common_setting_gray = 0x7f070047;
		public static final int sort_background = 0x7f070046;
		
		public final static int android_black = 0x7f070040;
		public final static int android_white = 0x7f070041;
		
		public static final int topbar_center_color = 0x7f07004a;
		public static final int topbar_edge_color = 0x7f07004b;
		
		public final static int common_blue=0x7f070051;
		public final static int common_blue1=0x7f070052;
		public final static int common_gray1=0x7f070053;
		public final static int common_black_normal=0x7f070054;

		public static final int common_black_red_selector	= 0x7f0700c9;
		
		public final static int dao_ban_bottom_color=0x7f07009e;
		
		public final static int common_black_white_selector = 0x7f0700ca;
		public final static int bg_setting_item = 0x7f070060;
		public final static int dn_night_panel_bright = 0x7f070074;
		public final static int dn_day_btn_rolling_exit = 0x7f070072;
		public final static int dn_night_btn_rolling_exit = 0x7f070073;
		public final static int dn_night_common_gray = 0x7f070075;
		public final static int dn_night_common_red = 0x7f070076;
		public final static int dn_day_label_roll = 0x7f07006e;
		public final static int dn_night_label_roll = 0x7f07006f;
		public final static int dn_day_play_percent = 0x7f070070;
		public final static int dn_night_play_percent = 0x7f070071;
		
		public static final int add_num_red = 0x7f070090;
		public static final int shelf_guide_bg = 0x7f07008f;
		public static final int chapter_caption_bg = 0x7f07008e;
		public static final int sale_discount = 0x7f07008d;
		public static final int line_color = 0x7f07008c;
		public static final int bg_url_click = 0x7f07008a;
		public final static int ticket_brown = 0x7f07008b;
		
		public final static int hint_text_color = 0x7f07007a;
		public final static int dn_day_menu_top_title = 0x7f070061;
	    public final static int dn_night_menu_top_title = 0x7f070062;
	    public final static int dn_day_tv_percent_text = 0x7f070063;
	    public final static int dn_night_tv_percent_text = 0x7f070064;
	    public final static int dn_night_common_background = 0x7f070069;
	    public final static int dn_day_search_text = 0x7f07006a;
	    public final static int dn_night_search_text = 0x7f07006b;
	    public final static int dn_day_search_btn_text = 0x7f07006c;
	    public final static int dn_night_search_btn_text = 0x7f07006d;
	    public final static int dn_day_label_recommend_tab_normal = 0x7f070065;
	    public final static int dn_day_label_recommend_tab_selecded = 0x7f070066;
	    public final static int dn_night_label_recommend_tab_normal = 0x7f070067;
	    public final static int dn_night_label_recommend_tab_selecded = 0x7f070068;
	    
	    public final static int hintUnSel=0x7f070084;
	    public final static int hintSel=0x7f070085;
	    
	    public final static int style_item_bg_color=0x7f070082;
	    public final static int search_filter_toolbar_bg=0x7f070083;
	    
	    public final static int hero_hint_gray_color 	= 0x7f070086;
	    public final static int hero_hint_orange_color	= 0x7f070087;
	    public final static int hero_hint_blue_color	= 0x7f070088;
	    public final static int hero_hint_green_color	= 0x7f070089;
	    
		public static final int present_text_color1=0x7f0700b6;
		public static final int present_text_color2=0x7f0700b7;
		public static final int present_text_color3=0x7f0700b8;
		public static final int present_text_blue=0x7f0700b9;
		public static final int present_text_red=0x7f0700ba;
		public static final int present_gray=0x7f0700bc;
		public static final int present_alpha_gray=0x7f0700bb;
		
		public static final int nd2_white=0x7f0700bd;
		public static final int nd2_black=0x7f0700be;
		public static final int nd2_background=0x7f0700bf;
		public static final int nd2_btn_font_color=0x7f0700c0;
		
		public static final int umeng_fb_lightblue = 0x7f0700c1;
		public static final int umeng_fb_gray = 0x7f0700c2;
		public static final int umeng_fb_white = 0x7f0700c5;
		public static final int umeng_fb_secondary_text_light = 0x7f0700c4;
		public static final int umeng_fb_line = 0x7f0700c3;

		//ipay colors
		public static final int	ipay_page_bg			= 0x7f070015;
		public static final int	ipay_login_page_bg		= 0x7f070016;
		public static final int	ipay_topbar_bg			= 0x7f070017;

		public static final int	ipay_black				= 0x7f070005;
		public static final int	ipay_light_black		= 0x7f070006;
		public static final int	ipay_dark_black			= 0x7f070004;

		public static final int	ipay_white				= 0x7f070003;
		public static final int	ipay_light_gray			= 0x7f07000b;
		public static final int	ipay_gray				= 0x7f070008;
		public static final int	ipay_dark_gray			= 0x7f07000a;
		public static final int	ipay_red				= 0x7f070007;
		public static final int	ipay_orange				= 0x7f07000c;
		public static final int	ipay_light_blue			= 0x7f07000e;
		public static final int ipay_dark_blue			= 0x7f07000d;
		public static final int	ipay_alpha_gray			= 0x7f070009;

		public static final int	ipay_green				= 0x7f07000f;
		public static final int	ipay_light_yellow		= 0x7f070010;

		public static final int	ipay_topbar_title		= 0x7f070002;
		public static final int	ipay_tabbar_item_text	= 0x7f070001;
		public static final int	ipay_tabbar_item_text_selected	= 0x7f070000;
		public static final int	ipay_coin_golden		= 0x7f070021;
		public static final int ipay_skin_change 		= 0x7f070022;
		public static final int	ipay_com_tenpay_back_btn_bg_pressed = 0x7f070023;
		public static final int	ipay_transparent		= 0x7f070020;
		public static final int	ipay_preferential_item_normal	= 0x7f070013;
		public static final int	ipay_preferential_item_selected	= 0x7f070012;
		public static final int	ipay_terms_of_service			= 0x7f070014;
		public static final int	ipay_sms_rearge_page_line		= 0x7f07001f;
		public static final int	ipay_spinner_item_normal_transparent	= 0x7f07001e;
		public static final int	ipay_bill_type_choose_background	= 0x7f07001d;
		public static final int	ipay_listitem_divider		= 0x7f07001c;
		public static final int	ipay_setting_item_selected = 0x7f070011;
		public static final int	ipay_bill_gray				= 0x7f070018;
		public static final int	ipay_bill_gray_transparent		= 0x7f070019;
		public static final int	ipay_bill_parent_line		= 0x7f07001b;
		public static final int	ipay_bill_parent_text		= 0x7f07001a;

		public static final int ipay_com_tenpay_list_item_pressed = 0x7f070024;
		public static final int	ipay_com_tenpay_info_bg = 0x7f070025;
		public static final int	ipay_com_tenpay_info_text = 0x7f070026;
		public static final int	ipay_com_tenpay_money_text = 0x7f070027;
		public static final int	ipay_com_tenpay_info_vertical_divider = 0x7f070028;
		public static final int	ipay_com_tenpay_info_horizontal_divider = 0x7f070029;
		public static final int	ipay_com_tenpay_form_hint = 0x7f07002a;
		public static final int	ipay_com_tenpay_form_edit_hint = 0x7f07002b;
		public static final int	ipay_com_tenpay_form_submit_btn_normal = 0x7f07002c;
		public static final int	ipay_com_tenpay_form_submit_btn_pressed = 0x7f07002d;
		public static final int	ipay_com_tenpay_form_submit_btn_disable = 0x7f07002e;
		public static final int	ipay_com_tenpay_form_submit_btn_text = 0x7f07002f;
		public static final int	ipay_com_tenpay_form_title = 0x7f070031;
		public static final int	ipay_com_tenpay_form_bg = 0x7f070032;
		public static final int	ipay_com_tenpay_title_bg = 0x7f070030;
		public static final int com_tenpay_android_dialog_btn = 0x7f0700c7;
		public static final int com_tenpay_android_verify_resend_btn = 0x7f0700c8;
		public static final int	ipay_griditem_btn = 0x7f0700d0;

		public final static int list_other_unsel = 0x7f07005b;

		public final static int dialog_title = 0x7f070059;

		public final static int file_item_discript_text = 0x7f07005d;
		public final static int title_text_sel = 0x7f07005e;
		public final static int title_text_unsel = 0x7f07005f;
		public final static int title_text_selector = 0x7f0700da;
		
		public final static int list_sel = 0x7f07005a;
		public final static int list_text_selector = 0x7f0700d2;
		
		public final static int tab_title_color = 0x7f070055;
		public final static int tab_title_state_list = 0x7f0700d6;
		public final static int tab_last_title_state_list = 0x7f0700d4;
		public final static int tab_title_selector = 0x7f0700d5;
		public final static int text_label_color = 0x7f070056;
		public final static int text_color_gray = 0x7f0700d7;
		public final static int text_color_selector = 0x7f0700d8;
		public final static int text_detail_bottom_selector = 0x7f0700d9;
		public final static int text_line_day = 0x7f0700ac;
		public final static int text_line_night = 0x7f0700ad;

		public final static int used_state_sel = 0x7f070057;
		public final static int synopsis_detail = 0x7f070048;
		public final static int used_state_unsel = 0x7f070058;
		public final static int label_nddata_detail_text = 0x7f07005c;
		
		public final static int textviewer_search = 0x7f070049;

	    public final static int dn_day_content_background = 0x7f0700a1;
		public final static int dn_night_content_background = 0x7f0700a2;
		
		public final static int dn_night_content_title_color_sel = 0x7f0700a3;
		public final static int dn_night_content_title_color_unsel = 0x7f0700a4;

		public static final int dn_night_content_list_item_color_sel = 0x7f0700a5;
		public static final int dn_night_content_list_item_color_unsel = 0x7f0700a6;
		public static final int dn_night_content_list_item_color_second = 0x7f0700a7;
		public static final int comment_detail_bottom = 0x7f0700a8;
		public static final int comment_sign_complete = 0x7f0700af;
		public static final int online_search_color = 0x7f07009d;
		public static final int read_time_color1 = 0x7f07009f;

		public final static int setting_font_color = 0x7f0700a0;
		public final static int setting_typeset_color = 0x7f0700d3;

		public static final int private_msg_blue = 0x7f07009c;
		public static final int shakeshare_item_gray = 0x7f0700b0;
		public static final int setting_text_bg = 0x7f0700b1;
		public static final int meta_account_green = 0x7f0700ae;
		public static final int edit_phone_tip=0x7f0700a9;
		public static final int edit_phone_tip1=0x7f0700aa;
		public static final int common_text_blue=0x7f0700ab;
		public static final int show_end_text1=0x7f0700b2;
		public static final int show_end_text2=0x7f0700b3;
		public static final int show_end_text3=0x7f0700b4;
		public static final int show_end_text4=0x7f0700b5;
		public static final int sign_color_bg=0x7f070097;
		public static final int sign_color_bg_x=0x7f070098;
		public static final int sign_color_tx=0x7f070099;
		public static final int sign_color_num=0x7f07009a;
		public static final int sign_color_ts=0x7f07009b;
		
		public static final int common_menu_divider=0x7f070077;
		public static final int common_menu_unsel=0x7f070078;
		public static final int common_menu_sel=0x7f070079;
		public static final int common_menu_text_selector=0x7f0700cb;
		
		public static final int my_comment_color1=0x7f070092;
		public static final int my_comment_color2=0x7f070093;
		public static final int my_comment_color3=0x7f070094;
		public static final int my_comment_color4=0x7f070095;
		public static final int my_comment_color5=0x7f070096;
		
		public static final int head_menu_color = 0x7f070091;
		
		/** TTS (text to speech) */
        public static final int tts_role_item_color = 0x7f0700db;
        
        public static final int label_select_color=0x7f0700d1;

		public static final int uniform_red=0x7f07007b;
		public static final int uniform_white=0x7f07007c;
		public static final int uniform_black=0x7f07007d;
		public static final int uniform_light_gray=0x7f07007e;
		public static final int uniform_dark_gray=0x7f07007f;
		public static final int dn_night_list_text_selector=0x7f0700cd;
		public static final int dn_day_uniform_tab_title_selector=0x7f0700cc;
		public static final int dn_night_uniform_tab_title_selector=0x7f0700cf;
		public static final int dn_night_recommend_tab_title_selector=0x7f0700ce;
		public static final int uniform_specify_gray=0x7f070080;
		public static final int uniform_specify_chapter_name=0x7f070081;
		
		public static final int uniform_black_white_selector=0x7f0700de;
		public static final int uniform_black_red_selector=0x7f0700dd;
		public static final int uniform_light_gray_black_selector=0x7f0700e0;
		public static final int uniform_black_light_gray_selector=0x7f0700dc;
		public static final int uniform_red_black_selector=0x7f0700e3;
		public static final int uniform_red_gray_selector=0x7f0700e4;
		public static final int uniform_light_gray_red=0x7f0700e1;
		public static final int uniform_list_text_selector=0x7f0700e2;
		public static final int uniform_white_black_selector=0x7f0700e5;
		public static final int uniform_white_red_selector=0x7f0700e6;
        public static final int uniform_dark_gray_white_selector=0x7f0700df;
        public static final int book_shop_title_text_selector=0x7f0700c6;
	}
}
