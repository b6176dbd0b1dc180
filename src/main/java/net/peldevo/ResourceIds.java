/*
 * Holds fixed integer ids for string resources as constants inside one nested holder, so code can
 * refer to a string by number instead of looking it up by name. Most constants are initialized
 * where they are declared and are compile-time constants. A group of vrmode and vr_mode ids is
 * declared blank and filled in by the static initializer when StringIds is first initialized.
 * There are no methods and no mutable state: every field is static and final, so no value can
 * change once initialization has finished.
 */
package net.peldevo;

/**
 * Hard-coded string resource ids.
 */
public final class ResourceIds {

	
	/**
	 * Being a static nested class, its fields are reached as ResourceIds.StringIds.name with no
	 * outer instance. Reading one of the blank-final fields is an active use that runs the static
	 * block below, while reading an inline-initialized constant does not, because that value is
	 * compiled into the caller.
	 */
	public static final class StringIds {

		/**
		 * The path_ ids are consecutive, from 2131558723 for path_audio to 2131558732 for
		 * path_unlock, and their values rise in the same alphabetical order as their names.
		 */
		public static final int path_audio = 2131558723;
		public static final int path_browser = 2131558724;
		public static final int path_caption = 2131558725;
		public static final int path_default = 2131558726;
		public static final int path_error = 2131558727;
		public static final int path_header = 2131558728;
		public static final int path_play_control = 2131558729;
		public static final int path_setting = 2131558730;
		public static final int path_streaming = 2131558731;
		public static final int path_unlock = 2131558732;
		
		/**
		 * These three keys are consecutive, 2131558403 to 2131558405, and lower than every other
		 * id in this class; the next smallest is access_video_warning_msg at 2131558447.
		 */
		public static final int STR_KEY_VRMODE_APP_STORAGE = 2131558403;
		public static final int STR_KEY_VRMODE_CAMERAROL = 2131558404;
		public static final int STR_KEY_VRMODE_PHONE_VIDEO = 2131558405;
		
		/**
		 * Blank final: with no initializer, Java requires the static block to assign it exactly
		 * once, and leaving out its line there is a compile error. Because it is not a
		 * compile-time constant, it cannot be used as a switch case label and is read from this
		 * class at run time rather than copied into callers.
		 */
		public static final int vrmode_loading;

		/**
		 * Within this block, the inline values fill the gaps between the values the static block
		 * assigns. Together they cover 2131558851 to 2131558931 with no gap or repeat, plus
		 * 2131558844 to 2131558849 for the vr_mode_ names.
		 */
		public static final int vrmode_cautions_title;
		public static final int vrmode_cautions_details_1;
		public static final int vr_mode_hemisphere;
		public static final int vr_mode_remote_network_error_msg_1;
		public static final int vr_mode_remote_network_error_msg_2;
		public static final int vr_mode_remote_refresh;
		public static final int vr_mode_game_mode;
		public static final int vr_mode_normal_mode;
		public static final int vrmode_disconnect_remote;
		public static final int vrmode_disconnected_network_text;
		/**
		 * Unlike its blank neighbours, this one has an inline initializer, so it is a compile-time
		 * constant that callers compile in directly; a changed value reaches a caller only when
		 * that caller is recompiled.
		 */
		public static final int vrmode_message_for_unlock = 2131558890;
		public static final int vrmode_intro_lock_title;
		public static final int vrmode_intro_hover_lock_icon_msg;
		public static final int vrmode_retry = 2131558906;
		public static final int vrmode_move_control;
		public static final int vrmode_access_camera_roll_msg = 2131558852;
		public static final int vrmode_disconnect_network = 2131558859;
		public static final int vrmode_item_video_play;	
		public static final int vrmode_item_video_screen;
		public static final int vrmode_item_video_subtitle;
		public static final int vrmode_screen_size;
		public static final int vrmode_left_right;
		public static final int vrmode_top_bottom;
		public static final int vrmode_origianl_ratio = 2131558899;
		public static final int vrmode_mono;
		public static final int vrmode_replay;
		public static final int vrmode_settings;
		public static final int vrmode_play_audio_mode = 2131558901;
		public static final int vrmode_play_audio_mode_message = 2131558902;
		public static final int vrmode_screen_lock;
		public static final int vrmode_volume;
		public static final int vrmode_video_play_screen_brightness;
		public static final int vrmode_video_subtitle_language_error = 2131558924;
		public static final int vrmode_video_subtitle_show;
		public static final int vrmode_video_subtitle_close;
		public static final int vrmode_video_subtitle_select;
		public static final int vrmode_video_subtitle_language;
		public static final int vrmode_video_subtitle_position;
		public static final int vrmode_video_subtitle_depth = 2131558921;
		public static final int vrmode_video_subtitle_height = 2131558922;
		public static final int vrmode_video_subtitle_bold;
		public static final int vrmode_video_subtitle_default;
		public static final int vrmode_video_subtitle_small;
		public static final int vrmode_video_subtitle_large;
		public static final int vrmode_watch_later;
		public static final int vrmode_download_video_no;
		public static final int vrmode_download_video_yes;
		public static final int vrmode_unknown_error;
		public static final int vrmode_encoding_setting;
		public static final int vrmode_encoding_mac_os = 2131558872;
		public static final int vrmode_encoding_utf_8;
		public static final int vrmode_encoding_utf_16;
		public static final int vrmode_encoding_cp_949;
		public static final int vrmode_download_video_connecting;
		public static final int vrmode_download_video_low_storage;
		public static final int vrmode_download_video_failed;
		public static final int vrmode_download_video_canceled;
		public static final int vrmode_download_video_cancel_msg;
		public static final int vrmode_download_video_completed;
		public static final int vrmode_video_error;
		public static final int vrmode_video_format_error;
		/**
		 * Another inline value in the middle of the blank ones; giving a field here both an
		 * initializer and a line in the static block would fail to compile, since a final may be
		 * assigned only once.
		 */
		public static final int vrmode_disconnected_remote_vr_host = 2131558862;
		public static final int vrmode_online_video;
		public static final int vrmode_phone_video;
		public static final int vrmode_menu_downloaded_video;
		public static final int vrmode_my_page;
		public static final int vrmode_channel;
		public static final int vrmode_channel_video_count;
		public static final int vrmode_likes;
		public static final int vrmode_to_trial;		
		public static final int vrmode_back = 2131558854;
		public static final int vrmode_list;
		public static final int vrmode_360;
		public static final int vrmode_flat;
		public static final int vrmode_sphere;
		public static final int vrmode_game;
		public static final int vrmode_no_data;
		public static final int vrmode_pm;
		public static final int vrmode_am;
		public static final int vrmode_new;
		public static final int vrmode_popular;		
		public static final int vrmode_featured;
		public static final int vrmode_my_uploads;
		public static final int vrmode_end_play_like = 2131558876;
		public static final int vrmode_trial_interval_message;
		/**
		 * A new vrmode id can be declared either way, but a blank one also needs its assignment
		 * added to the static block, or the class will not compile.
		 */
		public static final int vrmode_online_koom = 2131558897;
		
		/**
		 * From here on every id is initialized inline, and the values do not follow declaration
		 * order: ok is 2131558714, no is 2131558711, and yes, at 2131558937, is the largest value
		 * in the class.
		 */
		public static final int app_name = 2131558457;
		public static final int ok = 2131558714;
		public static final int yes = 2131558937;
		public static final int no = 2131558711;
		public static final int key_divider = 2131558664;
		public static final int time_divider = 2131558798;
		public static final int cancel = 2131558475;
		/**
		 * channel_video_count (2131558495) is a different id from vrmode_channel_video_count
		 * (2131558858), so the two names are not interchangeable even though they read alike.
		 */
		public static final int channel_video_count = 2131558495;
		public static final int guide_safety_regulations_details_17 = 2131558637;

		/**
		 * The remaining ids are grouped by name prefix, such as applist_, conn_, pair_, wol_ and
		 * error_, not by value; for example title_add_pc is 2131558799 while addpc_unknown_host
		 * just below it is 2131558456.
		 */
		public static final int hello_world = 2131558649;
		public static final int action_settings = 2131558448;
		public static final int title_add_pc = 2131558799;
		public static final int addpc_unknown_host = 2131558456;
		public static final int addpc_success = 2131558455;
		public static final int addpc_enter_ip = 2131558453;
		public static final int msg_add_pc = 2131558705;
		public static final int title_applist = 2131558800;
		public static final int applist_refresh_error_title = 2131558471;
		public static final int applist_refresh_error_msg = 2131558470;
		public static final int applist_refresh_title = 2131558473;
		public static final int applist_refresh_msg = 2131558472;
		public static final int applist_quit_success = 2131558469;
		public static final int applist_quit_fail = 2131558468;
		public static final int applist_quit_app = 2131558466;
		public static final int applist_menu_quit = 2131558463;
		public static final int applist_menu_quit_and_start = 2131558464;
		public static final int applist_menu_cancel = 2131558462;
		public static final int applist_menu_resume = 2131558465;
		public static final int applist_connect_msg = 2131558461;
		public static final int applist_quit_confirmation = 2131558467;
		public static final int conn_establishing_title = 2131558550;
		public static final int conn_establishing_msg = 2131558549;
		public static final int conn_error_title = 2131558548;
		public static final int conn_error_msg = 2131558547;
		public static final int conn_terminated_title = 2131558555;
		public static final int conn_terminated_msg = 2131558554;
		public static final int searching_pc = 2131558765;
		public static final int ip_hint = 2131558663;
		public static final int certification_title = 2131558494;
		public static final int certification_message = 2131558485;
		public static final int certification_success_title = 2131558493;
		public static final int certification_success_message = 2131558490;
		/**
		 * Settings entries come as title_ and summary_ ids for the same key, and the seekbar ones
		 * also have a suffix_ id; each member of a set has its own unrelated value, so all of them
		 * must be updated together.
		 */
		public static final int suffix_seekbar_bitrate = 2131558779;
		public static final int summary_seekbar_bitrate = 2131558792;
		public static final int title_seekbar_bitrate = 2131558813;
		public static final int suffix_seekbar_deadzone = 2131558780;
		public static final int title_seekbar_deadzone = 2131558814;
		public static final int summary_resolution_list = 2131558791;
		public static final int title_resolution_list = 2131558812;
		public static final int summary_video_format = 2131558793;
		public static final int title_video_format = 2131558815;
		public static final int certification_actionbar_title = 2131558483;
		public static final int summary_language_list = 2131558790;
		public static final int title_language_list = 2131558811;
		public static final int category_basic_settings = 2131558478;
		public static final int title_checkbox_multi_controller = 2131558806;
		public static final int summary_checkbox_multi_controller = 2131558786;
		public static final int title_checkbox_show_onscreen_controls = 2131558807;
		public static final int summary_checkbox_show_onscreen_controls = 2131558787;
		public static final int category_on_screen_controls_settings = 2131558481;
		public static final int title_checkbox_list_mode = 2131558805;
		public static final int summary_checkbox_list_mode = 2131558785;
		public static final int category_gamepad_settings = 2131558479;
		public static final int title_checkbox_xb1_driver = 2131558810;
		public static final int summary_checkbox_xb1_driver = 2131558789;
		public static final int title_checkbox_51_surround = 2131558801;
		public static final int summary_checkbox_51_surround = 2131558781;
		public static final int title_checkbox_host_audio = 2131558804;
		public static final int summary_checkbox_host_audio = 2131558784;
		public static final int category_audio_settings = 2131558477;
		public static final int title_checkbox_small_icon_mode = 2131558808;
		public static final int summary_checkbox_small_icon_mode = 2131558788;
		/**
		 * title_checkbox_stretch_video has no summary_ partner in this class, unlike the other
		 * checkbox titles around it.
		 */
		public static final int title_checkbox_stretch_video = 2131558809;
		public static final int category_ui_settings = 2131558482;
		public static final int title_checkbox_disable_warnings = 2131558802;
		public static final int summary_checkbox_disable_warnings = 2131558782;
		public static final int category_advanced_settings = 2131558476;
		public static final int title_checkbox_enable_sops = 2131558803;
		public static final int summary_checkbox_enable_sops = 2131558783;
		public static final int category_host_settings = 2131558480;
		public static final int help = 2131558650;
		public static final int pcview_menu_pair_pc = 2131558735;
		public static final int pcview_menu_unpair_pc = 2131558737;
		public static final int pcview_menu_app_list = 2131558733;
		public static final int pcview_menu_send_wol = 2131558736;
		public static final int pcview_menu_delete_pc = 2131558734;
		public static final int addpc_fail = 2131558454;
		public static final int conn_starting = 2131558553;
		public static final int conn_client_latency = 2131558545;
		public static final int conn_client_latency_hw = 2131558546;
		public static final int conn_hardware_latency = 2131558551;
		public static final int conn_metered = 2131558552;
		public static final int pairing = 2131558722;
		public static final int pair_fail = 2131558716;
		public static final int pair_already_in_progress = 2131558715;
		public static final int pair_pairing_title = 2131558719;
		public static final int pair_pairing_msg = 2131558718;
		public static final int pair_pc_offline = 2131558721;
		public static final int pair_pc_ingame = 2131558720;
		public static final int pair_incorrect_pin = 2131558717;
		public static final int unpairing = 2131558826;
		public static final int unpair_success = 2131558825;
		public static final int unpair_fail = 2131558824;
		public static final int unpair_error = 2131558823;
		public static final int wol_fail = 2131558932;
		public static final int wol_no_mac = 2131558933;
		public static final int wol_pc_online = 2131558934;
		public static final int wol_waking_msg = 2131558935;
		public static final int wol_waking_pc = 2131558936;
		public static final int scut_deleted_pc = 2131558761;
		public static final int scut_not_paired = 2131558762;
		public static final int select_mode_buy_hmd = 2131558767;
		public static final int select_mode_hmd_message = 2131558768;
		public static final int help_loading_title = 2131558652;
		public static final int help_loading_msg = 2131558651;
		public static final int product_information_link = 2131558740;
		public static final int menu_channel = 2131558679;
		public static final int menu_contents_links = 2131558680;
		public static final int menu_separate_others = 2131558696;
		public static final int access_video_warning_msg = 2131558447;
		public static final int intro_contents_text = 2131558662;
		public static final int lost_connection = 2131558677;
		public static final int error_404 = 2131558609;
		public static final int error_unknown_host = 2131558615;
		public static final int error_manager_not_running = 2131558613;
		public static final int error_pc_offline = 2131558614;
		/**
		 * The last inline constant; everything after this point is the static block that gives the
		 * blank finals their values.
		 */
		public static final int error_hmd_activationkey_country = 2131558612;

		static {
			// Runs once, when StringIds is initialized, and gives each blank final above its
			// value. The assignments are sorted by name, which here also sorts them by value, from
			// 2131558844 to 2131558931. Assigning a field twice, or assigning one that already has
			// an initializer, fails to compile.
			vr_mode_game_mode = 2131558844;
			vr_mode_hemisphere = 2131558845;
			vr_mode_normal_mode = 2131558846;
			vr_mode_remote_network_error_msg_1 = 2131558847;
			vr_mode_remote_network_error_msg_2 = 2131558848;
			vr_mode_remote_refresh = 2131558849;
			vrmode_360 = 2131558851;
			vrmode_am = 2131558853;
			vrmode_cautions_details_1 = 2131558855;
			vrmode_cautions_title = 2131558856;
			vrmode_channel = 2131558857;
			vrmode_channel_video_count = 2131558858;
			vrmode_disconnect_remote = 2131558860;
			vrmode_disconnected_network_text = 2131558861;
			vrmode_download_video_cancel_msg = 2131558863;
			vrmode_download_video_canceled = 2131558864;
			vrmode_download_video_completed = 2131558865;
			vrmode_download_video_connecting = 2131558866;
			vrmode_download_video_failed = 2131558867;
			vrmode_download_video_low_storage = 2131558868;
			vrmode_download_video_no = 2131558869;
			vrmode_download_video_yes = 2131558870;
			vrmode_encoding_cp_949 = 2131558871;
			vrmode_encoding_setting = 2131558873;
			vrmode_encoding_utf_16 = 2131558874;
			vrmode_encoding_utf_8 = 2131558875;
			vrmode_featured = 2131558877;
			vrmode_flat = 2131558878;
			vrmode_game = 2131558879;
			vrmode_intro_hover_lock_icon_msg = 2131558880;
			vrmode_intro_lock_title = 2131558881;
			vrmode_item_video_play = 2131558882;
			vrmode_item_video_screen = 2131558883;
			vrmode_item_video_subtitle = 2131558884;
			vrmode_left_right = 2131558885;
			vrmode_likes = 2131558886;
			vrmode_list = 2131558887;
			vrmode_loading = 2131558888;
			vrmode_menu_downloaded_video = 2131558889;
			vrmode_mono = 2131558891;
			vrmode_move_control = 2131558892;
			vrmode_my_page = 2131558893;
			vrmode_my_uploads = 2131558894;
			vrmode_new = 2131558895;
			vrmode_no_data = 2131558896;
			vrmode_online_video = 2131558898;
			vrmode_phone_video = 2131558900;
			vrmode_pm = 2131558903;
			vrmode_popular = 2131558904;
			vrmode_replay = 2131558905;
			vrmode_screen_lock = 2131558907;
			vrmode_screen_size = 2131558908;
			vrmode_settings = 2131558909;
			vrmode_sphere = 2131558910;
			vrmode_to_trial = 2131558911;
			vrmode_top_bottom = 2131558912;
			vrmode_trial_interval_message = 2131558913;
			vrmode_unknown_error = 2131558914;
			vrmode_video_error = 2131558915;
			vrmode_video_format_error = 2131558916;
			vrmode_video_play_screen_brightness = 2131558917;
			vrmode_video_subtitle_bold = 2131558918;
			vrmode_video_subtitle_close = 2131558919;
			vrmode_video_subtitle_default = 2131558920;
			vrmode_video_subtitle_language = 2131558923;
			vrmode_video_subtitle_large = 2131558925;
			vrmode_video_subtitle_position = 2131558926;
			vrmode_video_subtitle_select = 2131558927;
			vrmode_video_subtitle_show = 2131558928;
			vrmode_video_subtitle_small = 2131558929;
			vrmode_volume = 2131558930;
			// vrmode_watch_later holds the highest value in the static block, 2131558931; the
			// block contains only plain assignments, so it cannot throw during class
			// initialization.
			vrmode_watch_later = 2131558931;
		}
	}
}
