package com.zenlemex.quandi.resources;

public final class R
{
	public static final class style
	{
		public static final int ACPLDialog = 2131034113;
		public static final int Theme_UMDefault = 2131034114;
		public static final int Theme_UMDialog = 2131034115;
		public static final int TransparentDialog = 2131034116;
		public static final int UnityThemeSelector = 2131034112;
		public static final int bloc_tool_buttom_image = 2131034117;
		public static final int qk_game_style_loading = 2131034118;
		public static final int umeng_socialize_action_bar_item_im = 2131034119;
		public static final int umeng_socialize_action_bar_item_tv = 2131034120;
		public static final int umeng_socialize_action_bar_itemlayout = 2131034121;
		public static final int umeng_socialize_divider = 2131034122;
		public static final int umeng_socialize_edit_padding = 2131034123;
		public static final int umeng_socialize_list_item = 2131034124;
		public static final int umeng_socialize_popup_dialog = 2131034125;

		public style()
		{
		}
	}

	public static final class string
	{
		public static final int app_name = 2131165184;
		public static final int bloc_base_activity_value = 2131165185;
		public static final int bloc_base_servive_value = 2131165186;
		public static final int bloc_live_acthor_ed = 2131165187;
		public static final int bloc_live_address = 2131165188;
		public static final int bloc_live_address_invalid = 2131165189;
		public static final int bloc_live_agreement_left = 2131165190;
		public static final int bloc_live_agreement_right = 2131165191;
		public static final int bloc_live_already_start = 2131165192;
		public static final int bloc_live_anthor_outh_completed = 2131165193;
		public static final int bloc_live_copy_link_completed = 2131165194;
		public static final int bloc_live_ed_hint_label = 2131165195;
		public static final int bloc_live_ed_hint_title = 2131165196;
		public static final int bloc_live_entry_exception_info = 2131165197;
		public static final int bloc_live_http_error = 2131165198;
		public static final int bloc_live_http_fail = 2131165199;
		public static final int bloc_live_info_female = 2131165200;
		public static final int bloc_live_info_name = 2131165201;
		public static final int bloc_live_info_phone_number = 2131165202;
		public static final int bloc_live_no_support_down = 2131165203;
		public static final int bloc_live_no_support_up = 2131165204;
		public static final int bloc_live_no_title_tip = 2131165205;
		public static final int bloc_live_person_info_title_change_sex = 2131165206;
		public static final int bloc_live_person_info_title_change_sex_man = 2131165207;
		public static final int bloc_live_person_info_title_change_sex_unknow = 2131165208;
		public static final int bloc_live_person_info_title_change_sex_woman = 2131165209;
		public static final int bloc_live_person_info_title_person_agreement = 2131165210;
		public static final int bloc_live_person_info_title_person_change_phone = 2131165211;
		public static final int bloc_live_person_info_title_person_phone_hint = 2131165212;
		public static final int bloc_live_person_info_title_person_sure = 2131165213;
		public static final int bloc_live_person_info_title_person_verify_hint = 2131165214;
		public static final int bloc_live_person_info_title_person_verify_request = 2131165215;
		public static final int bloc_live_player_outh_completed = 2131165216;
		public static final int bloc_live_player_outh_start = 2131165217;
		public static final int bloc_live_radio_level_one = 2131165218;
		public static final int bloc_live_radio_level_three = 2131165219;
		public static final int bloc_live_radio_level_two = 2131165220;
		public static final int bloc_live_refresh_error = 2131165221;
		public static final int bloc_live_refresh_foot_fail = 2131165222;
		public static final int bloc_live_refresh_foot_loading = 2131165223;
		public static final int bloc_live_refresh_foot_nomore = 2131165224;
		public static final int bloc_live_refresh_foot_normal = 2131165225;
		public static final int bloc_live_refresh_loading = 2131165226;
		public static final int bloc_live_register_btn_step1 = 2131165227;
		public static final int bloc_live_register_phone_error = 2131165228;
		public static final int bloc_live_tip_error = 2131165229;
		public static final int bloc_live_verify_failed = 2131165230;
		public static final int bloc_live_verify_failed_max = 2131165231;
		public static final int bloc_live_verify_success = 2131165232;
		public static final int bloc_share_sync_local = 2131165233;
		public static final int com_facebook_dialogloginactivity_ok_button = 2131165234;
		public static final int com_facebook_image_download_unknown_error = 2131165235;
		public static final int com_facebook_internet_permission_error_message = 2131165236;
		public static final int com_facebook_internet_permission_error_title = 2131165237;
		public static final int com_facebook_like_button_liked = 2131165238;
		public static final int com_facebook_like_button_not_liked = 2131165239;
		public static final int com_facebook_loading = 2131165240;
		public static final int com_facebook_loginview_cancel_action = 2131165241;
		public static final int com_facebook_loginview_log_in_button = 2131165242;
		public static final int com_facebook_loginview_log_in_button_long = 2131165243;
		public static final int com_facebook_loginview_log_out_action = 2131165244;
		public static final int com_facebook_loginview_log_out_button = 2131165245;
		public static final int com_facebook_loginview_logged_in_as = 2131165246;
		public static final int com_facebook_loginview_logged_in_using_facebook = 2131165247;
		public static final int com_facebook_requesterror_password_changed = 2131165248;
		public static final int com_facebook_requesterror_permissions = 2131165249;
		public static final int com_facebook_requesterror_reconnect = 2131165250;
		public static final int com_facebook_send_button_text = 2131165251;
		public static final int com_facebook_share_button_text = 2131165252;
		public static final int com_facebook_tooltip_default = 2131165253;
		public static final int messenger_send_button_text = 2131165254;
		public static final int quit_cancel_button_text = 2131165255;
		public static final int quit_message = 2131165256;
		public static final int quit_ok_button_text = 2131165257;
		public static final int quit_title = 2131165258;
		public static final int umeng_example_home_btn_plus = 2131165259;
		public static final int umeng_socialize_cancel_btn_str = 2131165260;
		public static final int umeng_socialize_content_hint = 2131165261;
		public static final int umeng_socialize_female = 2131165262;
		public static final int umeng_socialize_mail = 2131165263;
		public static final int umeng_socialize_male = 2131165264;
		public static final int umeng_socialize_send_btn_str = 2131165265;
		public static final int umeng_socialize_share = 2131165266;
		public static final int umeng_socialize_sharetodouban = 2131165267;
		public static final int umeng_socialize_sharetolinkin = 2131165268;
		public static final int umeng_socialize_sharetorenren = 2131165269;
		public static final int umeng_socialize_sharetosina = 2131165270;
		public static final int umeng_socialize_sharetotencent = 2131165271;
		public static final int umeng_socialize_sharetotwitter = 2131165272;
		public static final int umeng_socialize_sina = 2131165273;
		public static final int umeng_socialize_sms = 2131165274;
		public static final int umeng_socialize_text_add_custom_platform = 2131165275;
		public static final int umeng_socialize_text_alipay_key = 2131165276;
		public static final int umeng_socialize_text_dingding_key = 2131165277;
		public static final int umeng_socialize_text_douban_key = 2131165278;
		public static final int umeng_socialize_text_dropbox_key = 2131165279;
		public static final int umeng_socialize_text_evernote_key = 2131165280;
		public static final int umeng_socialize_text_facebook_key = 2131165281;
		public static final int umeng_socialize_text_facebookmessager_key = 2131165282;
		public static final int umeng_socialize_text_flickr_key = 2131165283;
		public static final int umeng_socialize_text_foursquare_key = 2131165284;
		public static final int umeng_socialize_text_googleplus_key = 2131165285;
		public static final int umeng_socialize_text_instagram_key = 2131165286;
		public static final int umeng_socialize_text_kakao_key = 2131165287;
		public static final int umeng_socialize_text_laiwangdynamic_key = 2131165288;
		public static final int umeng_socialize_text_line_key = 2131165289;
		public static final int umeng_socialize_text_linkedin_key = 2131165290;
		public static final int umeng_socialize_text_more_key = 2131165291;
		public static final int umeng_socialize_text_pinterest_key = 2131165292;
		public static final int umeng_socialize_text_pocket_key = 2131165293;
		public static final int umeng_socialize_text_qq_key = 2131165294;
		public static final int umeng_socialize_text_qq_zone_key = 2131165295;
		public static final int umeng_socialize_text_renren_key = 2131165296;
		public static final int umeng_socialize_text_sina_key = 2131165297;
		public static final int umeng_socialize_text_tencent_key = 2131165298;
		public static final int umeng_socialize_text_tumblr_key = 2131165299;
		public static final int umeng_socialize_text_twitter_key = 2131165300;
		public static final int umeng_socialize_text_vkontakte_key = 2131165301;
		public static final int umeng_socialize_text_waitting_share = 2131165302;
		public static final int umeng_socialize_text_weixin_circle_key = 2131165303;
		public static final int umeng_socialize_text_weixin_fav_key = 2131165304;
		public static final int umeng_socialize_text_weixin_key = 2131165305;
		public static final int umeng_socialize_text_wenxin_fav = 2131165306;
		public static final int umeng_socialize_text_whatsapp_key = 2131165307;
		public static final int umeng_socialize_text_ydnote_key = 2131165308;
		public static final int umeng_socialize_text_yixin_key = 2131165309;
		public static final int umeng_socialize_text_yixincircle_key = 2131165310;

		public string()
		{
		}
	}

	public static final class layout
	{
		public static final int com_facebook_activity_layout = 2130903040;
		public static final int com_facebook_login_fragment = 2130903041;
		public static final int qk_game_view_loading = 2130903042;
		public static final int socialize_share_menu_item = 2130903043;
		public static final int umeng_socialize_oauth_dialog = 2130903044;
		public static final int umeng_socialize_share = 2130903045;
		public static final int usercenter_sdk_contact_activity_invite = 2130903046;
		public static final int usercenter_sdk_contact_activity_web = 2130903047;
		public static final int usercenter_sdk_contact_item_listview = 2130903048;
		public static final int usercenter_sdk_contact_item_listview_last = 2130903049;
		public static final int usercenter_sdk_dialog_person_info = 2130903050;
		public static final int usercenter_sdk_dialog_protocol = 2130903051;
		public static final int usercenter_sdk_main = 2130903052;
		public static final int usercenter_sdk_pull_user = 2130903053;

		public layout()
		{
		}
	}

	public static final class id
	{
		public static final int com_facebook_fragment_container = 2131230720;
		public static final int com_facebook_login_activity_progress_bar = 2131230721;
		public static final int progress_bar_parent = 2131230732;
		public static final int qk_img_loading = 2131230722;
		public static final int root = 2131230733;
		public static final int socialize_image_view = 2131230723;
		public static final int socialize_text_view = 2131230724;
		public static final int uc_sdk_contact_activity_invite_btn_exit = 2131230742;
		public static final int uc_sdk_contact_activity_invite_layout_title = 2131230745;
		public static final int uc_sdk_contact_activity_invite_listview = 2131230743;
		public static final int uc_sdk_contact_activity_invite_sidrbar = 2131230748;
		public static final int uc_sdk_contact_activity_invite_txt_dialog = 2131230747;
		public static final int uc_sdk_contact_activity_invite_txt_nofriends = 2131230744;
		public static final int uc_sdk_contact_activity_invite_txt_title = 2131230746;
		public static final int uc_sdk_contact_item_btn_invite = 2131230752;
		public static final int uc_sdk_contact_item_iv = 2131230750;
		public static final int uc_sdk_contact_item_txt_catalog = 2131230749;
		public static final int uc_sdk_contact_item_txt_name = 2131230751;
		public static final int uc_sdk_webview = 2131230758;
		public static final int uc_sdk_webview_container = 2131230756;
		public static final int uc_sdk_webview_progressbar = 2131230753;
		public static final int uc_sdk_webview_root = 2131230757;
		public static final int uc_sdk_webviewtool_back = 2131230760;
		public static final int uc_sdk_webviewtool_close = 2131230764;
		public static final int uc_sdk_webviewtool_forward = 2131230761;
		public static final int uc_sdk_webviewtool_refresh = 2131230762;
		public static final int uc_sdk_webviewtool_root = 2131230759;
		public static final int uc_sdk_webviewtool_share = 2131230763;
		public static final int uc_sdk_webviewtool_video_view = 2131230765;
		public static final int umeng_back = 2131230727;
		public static final int umeng_del = 2131230741;
		public static final int umeng_image_edge = 2131230738;
		public static final int umeng_share_btn = 2131230728;
		public static final int umeng_share_icon = 2131230739;
		public static final int umeng_socialize_follow = 2131230729;
		public static final int umeng_socialize_follow_check = 2131230730;
		public static final int umeng_socialize_share_bottom_area = 2131230737;
		public static final int umeng_socialize_share_edittext = 2131230735;
		public static final int umeng_socialize_share_titlebar = 2131230734;
		public static final int umeng_socialize_share_word_num = 2131230736;
		public static final int umeng_socialize_titlebar = 2131230725;
		public static final int umeng_title = 2131230726;
		public static final int umeng_web_title = 2131230740;
		public static final int usercenter_sdk_person_info_close = 2131230755;
		public static final int userceter_sdk_live_person_webview = 2131230754;
		public static final int webView = 2131230731;

		public id()
		{
		}
	}

	public static final class drawable
	{
		public static final int app_banner = 2130837504;
		public static final int app_icon = 2130837505;
		public static final int bloc_img_back_nor = 2130837506;
		public static final int bloc_img_back_sel = 2130837507;
		public static final int bloc_img_bg = 2130837508;
		public static final int bloc_img_change_female = 2130837509;
		public static final int bloc_img_change_number = 2130837510;
		public static final int bloc_img_close_nor = 2130837511;
		public static final int bloc_img_close_sel = 2130837512;
		public static final int bloc_img_contact_btn_exit_normal = 2130837513;
		public static final int bloc_img_contact_head = 2130837514;
		public static final int bloc_img_copy_link = 2130837515;
		public static final int bloc_img_delete_normal = 2130837516;
		public static final int bloc_img_dialog_agreement_bg = 2130837517;
		public static final int bloc_img_dialog_person_info_close2 = 2130837518;
		public static final int bloc_img_forward_nor = 2130837519;
		public static final int bloc_img_forward_sel = 2130837520;
		public static final int bloc_img_refresh_nor = 2130837521;
		public static final int bloc_img_refresh_sel = 2130837522;
		public static final int bloc_img_share_nor = 2130837523;
		public static final int bloc_img_share_sel = 2130837524;
		public static final int bloc_img_start_live_false = 2130837525;
		public static final int bloc_img_start_live_true = 2130837526;
		public static final int bloc_img_tab_sel = 2130837527;
		public static final int bloc_img_tool_bg = 2130837528;
		public static final int bloc_live_person_info_close = 2130837529;
		public static final int bloc_live_refresh_loading = 2130837530;
		public static final int bloc_media_live_entry_false = 2130837531;
		public static final int bloc_media_live_entry_true = 2130837532;
		public static final int bloc_media_live_false = 2130837533;
		public static final int bloc_media_live_true = 2130837534;
		public static final int bloc_progress_loading = 2130837535;
		public static final int bloc_progress_style = 2130837536;
		public static final int bloc_refresh_empty = 2130837537;
		public static final int bloc_refresh_error = 2130837538;
		public static final int bloc_refresh_error_loading = 2130837539;
		public static final int bloc_tab_new_dot = 2130837540;
		public static final int bloc_webtool_back_select = 2130837541;
		public static final int bloc_webtool_close_select = 2130837542;
		public static final int bloc_webtool_forward_select = 2130837543;
		public static final int bloc_webtool_refresh_select = 2130837544;
		public static final int bloc_webtool_share_cancle_shape = 2130837545;
		public static final int bloc_webtool_share_select = 2130837546;
		public static final int com_facebook_close = 2130837547;
		public static final int ic_launcher = 2130837548;
		public static final int notify_icon_big = 2130837549;
		public static final int notify_icon_small = 2130837550;
		public static final int qk_game_load01 = 2130837551;
		public static final int qk_game_load02 = 2130837552;
		public static final int qk_game_load03 = 2130837553;
		public static final int qk_game_load04 = 2130837554;
		public static final int qk_game_load05 = 2130837555;
		public static final int qk_game_load06 = 2130837556;
		public static final int qk_game_load07 = 2130837557;
		public static final int qk_game_load08 = 2130837558;
		public static final int qk_game_loadbg = 2130837559;
		public static final int qk_game_loading = 2130837560;
		public static final int umeng_socialize_back_icon = 2130837561;
		public static final int umeng_socialize_btn_bg = 2130837562;
		public static final int umeng_socialize_copy = 2130837563;
		public static final int umeng_socialize_copyurl = 2130837564;
		public static final int umeng_socialize_delete = 2130837565;
		public static final int umeng_socialize_edit_bg = 2130837566;
		public static final int umeng_socialize_facebook = 2130837567;
		public static final int umeng_socialize_fav = 2130837568;
		public static final int umeng_socialize_fbmessage = 2130837569;
		public static final int umeng_socialize_menu_default = 2130837570;
		public static final int umeng_socialize_more = 2130837571;
		public static final int umeng_socialize_qq = 2130837572;
		public static final int umeng_socialize_qzone = 2130837573;
		public static final int umeng_socialize_share_music = 2130837574;
		public static final int umeng_socialize_share_video = 2130837575;
		public static final int umeng_socialize_share_web = 2130837576;
		public static final int umeng_socialize_sina = 2130837577;
		public static final int umeng_socialize_twitter = 2130837578;
		public static final int umeng_socialize_wechat = 2130837579;
		public static final int umeng_socialize_wxcircle = 2130837580;

		public drawable()
		{
		}
	}

	public static final class dimen
	{
		public static final int alphabet_size = 2130968582;
		public static final int bloc_live_base_view_margin = 2130968583;
		public static final int bloc_live_base_view_persion_info_title_margin_left = 2130968584;
		public static final int bloc_live_base_view_persion_info_title_margin_right = 2130968585;
		public static final int bloc_live_branner_public_margin = 2130968586;
		public static final int bloc_live_ed_hint_label_padding = 2130968587;
		public static final int bloc_live_edtext_height = 2130968588;
		public static final int bloc_live_edtext_margin_top = 2130968589;
		public static final int bloc_live_entry_avatar_margin = 2130968590;
		public static final int bloc_live_entry_avatar_margin_Bottom = 2130968591;
		public static final int bloc_live_entry_avatar_margin_Left = 2130968592;
		public static final int bloc_live_entry_avatar_width = 2130968576;
		public static final int bloc_live_female_tv_margin_left = 2130968593;
		public static final int bloc_live_gridview_item_height = 2130968577;
		public static final int bloc_live_gridview_persion_info_background_height = 2130968578;
		public static final int bloc_live_info_textview_margin_left = 2130968594;
		public static final int bloc_live_level_radiogroup_margin = 2130968595;
		public static final int bloc_live_level_radiogroup_margin_left = 2130968596;
		public static final int bloc_live_level_radiogroup_margin_top = 2130968597;
		public static final int bloc_live_level_radiogroup_padding = 2130968598;
		public static final int bloc_live_level_width = 2130968599;
		public static final int bloc_live_line_margin_top = 2130968600;
		public static final int bloc_live_persion_info_margin_bottom = 2130968601;
		public static final int bloc_live_person_info_agreement_text_size = 2130968602;
		public static final int bloc_live_person_info_close_margin_right = 2130968603;
		public static final int bloc_live_person_info_drawable_padding = 2130968604;
		public static final int bloc_live_person_info_main_pane_btn_verify_margin_top = 2130968605;
		public static final int bloc_live_person_info_main_pane_change_sex_margin = 2130968606;
		public static final int bloc_live_person_info_main_pane_change_sex_margin_top = 2130968607;
		public static final int bloc_live_person_info_main_pane_change_sex_text_padding = 2130968608;
		public static final int bloc_live_person_info_main_pane_close_size = 2130968609;
		public static final int bloc_live_person_info_main_pane_ed_phone_margin_top = 2130968610;
		public static final int bloc_live_person_info_main_pane_ed_phone_padding = 2130968611;
		public static final int bloc_live_person_info_main_pane_ed_verify_margin = 2130968612;
		public static final int bloc_live_person_info_main_pane_ed_verify_margin_top = 2130968613;
		public static final int bloc_live_person_info_main_pane_padding = 2130968614;
		public static final int bloc_live_person_info_main_pane_webview_padding = 2130968615;
		public static final int bloc_live_person_info_text_size = 2130968616;
		public static final int bloc_live_play_margin_top = 2130968579;
		public static final int bloc_live_refresh_error_margin = 2130968617;
		public static final int bloc_live_refresh_main_girdview_margin_left = 2130968618;
		public static final int bloc_live_refresh_main_girdview_margin_right = 2130968619;
		public static final int bloc_live_refresh_main_girdview_margin_top = 2130968620;
		public static final int bloc_live_start_btn_margin_top = 2130968621;
		public static final int bloc_live_start_textview_size_default = 2130968622;
		public static final int bloc_live_tv_info_label_padding = 2130968623;
		public static final int bloc_main_web_tool_margin = 2130968624;
		public static final int bloc_pull_new_imageview_margin = 2130968625;
		public static final int bloc_pull_new_progress_heigt = 2130968626;
		public static final int bloc_pull_new_progress_margin = 2130968627;
		public static final int bloc_pull_new_webview_margin = 2130968628;
		public static final int bloc_tab_height = 2130968629;
		public static final int bloc_webtool_button_public_margin = 2130968580;
		public static final int bloc_webtool_height = 2130968581;
		public static final int umeng_socialize_pad_window_height = 2130968630;
		public static final int umeng_socialize_pad_window_width = 2130968631;

		public dimen()
		{
		}
	}

	public static final class color
	{
		public static final int bloc_live_agreemnt_color = 2131099648;
		public static final int bloc_live_main_color = 2131099649;
		public static final int bloc_live_main_web_tool_color = 2131099650;
		public static final int bloc_live_person_info_hint_color = 2131099651;
		public static final int bloc_live_person_info_title_color = 2131099652;
		public static final int umeng_socialize_color_group = 2131099653;
		public static final int umeng_socialize_comments_bg = 2131099654;
		public static final int umeng_socialize_divider = 2131099655;
		public static final int umeng_socialize_edit_bg = 2131099656;
		public static final int umeng_socialize_grid_divider_line = 2131099657;
		public static final int umeng_socialize_list_item_bgcolor = 2131099658;
		public static final int umeng_socialize_list_item_textcolor = 2131099659;
		public static final int umeng_socialize_shareactivity = 2131099660;
		public static final int umeng_socialize_shareactivitydefault = 2131099661;
		public static final int umeng_socialize_text_friends_list = 2131099662;
		public static final int umeng_socialize_text_share_content = 2131099663;
		public static final int umeng_socialize_text_time = 2131099664;
		public static final int umeng_socialize_text_title = 2131099665;
		public static final int umeng_socialize_text_ucenter = 2131099666;
		public static final int umeng_socialize_ucenter_bg = 2131099667;
		public static final int umeng_socialize_web_bg = 2131099668;

		public color()
		{
		}
	}

}
