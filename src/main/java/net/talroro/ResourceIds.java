/*
 * Defines int identifiers as public static final fields of the nested class Id, with no methods
 * and no mutable state. Most fields get their value from an initializer. The rest are declared
 * blank and assigned in Id's static initializer at the end, so they hold their value only once Id
 * has been initialized. Values climb with the field names in character order, with uppercase
 * before lowercase and the underscore between them, and each deferred field fills a gap left
 * between two initialized neighbours. A new field needs a value not already in use, since two
 * equal values cannot be told apart.
 */
package net.talroro;

/**
 * View resource identifier constants.
 */
public final class ResourceIds {

	/**
	 * Holds every identifier. Because Id is a static nested class, callers read
	 * ResourceIds.Id.name without any ResourceIds instance. Reading one of the initialized fields
	 * does not start Id's initialization, because that value is already copied into the reading
	 * class. The first read of a blank final does start it, and that runs the static block so the
	 * field is assigned before the read returns.
	 */
	public static final class Id {
		/**
		 * A field given a constant expression like this one is a constant variable in Java. Its
		 * number is copied into each class that reads it when that class is compiled, and it can
		 * serve as a case label in a switch. If one of these values changes, every class that
		 * reads it must be recompiled, or that class keeps using the old number.
		 */
		public static final int ALT=0x7f080000;
		public static final int CTRL=0x7f080001;
		public static final int FUNCTION=0x7f080002;
		public static final int META=0x7f080003;
		public static final int SHIFT=0x7f080004;
		public static final int SYM=0x7f080005;
		/**
		 * Values step by one through the names. ALT is 0x7f080000, CTRL 0x7f080001 and SYM
		 * 0x7f080005, and action0 takes the next slot, 0x7f080006, because uppercase letters sort
		 * before lowercase ones.
		 */
		public static final int action0=0x7f080006;
		public static final int action_bar=0x7f080007;
		public static final int action_bar_activity_content=0x7f080008;
		public static final int action_bar_container=0x7f080009;
		public static final int action_bar_root=0x7f08000a;
		public static final int action_bar_spinner=0x7f08000b;
		public static final int action_bar_subtitle=0x7f08000c;
		public static final int action_bar_title=0x7f08000d;
		/**
		 * This line comes before action_container but holds the higher value: 0x7f08000f here
		 * against 0x7f08000e on the next line. That matches alphabetical order, since "container"
		 * sorts before "context". To find a free or neighbouring value, sort by name, not by the
		 * order of these lines.
		 */
		public static final int action_context_bar=0x7f08000f;
		public static final int action_container=0x7f08000e;
		public static final int action_divider=0x7f080010;
		public static final int action_image=0x7f080011;
		public static final int action_menu_divider=0x7f080012;
		public static final int action_menu_presenter=0x7f080013;
		public static final int action_mode_bar=0x7f080014;
		public static final int action_mode_bar_stub=0x7f080015;
		public static final int action_mode_close_button=0x7f080016;
		public static final int action_settings=0x7f080017;
		public static final int action_text=0x7f080018;
		// The following blank finals are assigned in the static initializer below.
		public static final int action_title;
		/**
		 * Like action_title on the line before, this is a blank final, so it is not a constant
		 * variable. Readers fetch it at run time, and it cannot be a switch case label. Java
		 * requires the static block to assign it exactly once, so removing its assignment there,
		 * or adding a second one, stops the class compiling. action_title gets 0x7f080019 and this
		 * field gets 0x7f08001a, filling the two slots between action_text at 0x7f080018 and
		 * actions.
		 */
		public static final int actionbar_relativeLayout;
		/**
		 * The initialized run resumes at 0x7f08001b, directly after the two slots held by the
		 * deferred fields above. Giving this field 0x7f080019 or 0x7f08001a would duplicate a
		 * deferred value.
		 */
		public static final int actions=0x7f08001b;
		public static final int activity_chooser_view_content=0x7f08001c;
		public static final int add=0x7f08001d;
		public static final int adjust_height=0x7f08001e;
		public static final int adjust_width=0x7f08001f;
		public static final int alertTitle=0x7f080020;
		public static final int all=0x7f080021;
		public static final int always=0x7f080022;
		public static final int async=0x7f080023;
		public static final int auto=0x7f080024;
		public static final int automatic=0x7f080025;
		public static final int barrier=0x7f080026;
		public static final int beginning=0x7f080027;
		public static final int blocking=0x7f080028;
		public static final int bottom=0x7f080029;
		public static final int box_count=0x7f08002a;
		public static final int browser_actions_header_text=0x7f08002b;
		public static final int browser_actions_menu_item_icon=0x7f08002c;
		public static final int browser_actions_menu_item_text=0x7f08002d;
		public static final int browser_actions_menu_items=0x7f08002e;
		public static final int browser_actions_menu_view=0x7f08002f;
		/**
		 * This field and the next two are deferred and take 0x7f080030, 0x7f080031 and 0x7f080032
		 * in the static block. Those three slots sit between browser_actions_menu_view at
		 * 0x7f08002f and btn_advertisement_exit at 0x7f080033.
		 */
		public static final int btn_action_item;
		public static final int btn_action_menu;
		public static final int btn_action_vr_mode;
		/**
		 * Resumes the initialized run at 0x7f080033, one above btn_action_vr_mode's 0x7f080032.
		 * The btn_ names that follow keep climbing by one in name order.
		 */
		public static final int btn_advertisement_exit=0x7f080033;
		public static final int btn_game_mode=0x7f080034;
		public static final int btn_localvideo_3d=0x7f080035;
		public static final int btn_localvideo_delete=0x7f080036;
		public static final int btn_localvideo_option_mesh=0x7f080037;
		public static final int btn_localvideo_option_stereo=0x7f080038;
		public static final int btn_localvideo_play_big=0x7f080039;
		public static final int btn_localvideo_upload=0x7f08003a;
		public static final int btn_menu_upload=0x7f08003b;
		public static final int btn_online_video_3d=0x7f08003c;
		public static final int btn_online_video_comments=0x7f08003d;
		public static final int btn_online_video_delete=0x7f08003e;
		public static final int btn_online_video_download=0x7f08003f;
		public static final int btn_online_video_like=0x7f080040;
		public static final int btn_online_video_play_big=0x7f080041;
		public static final int btn_online_video_report=0x7f080042;
		public static final int btn_online_video_search=0x7f080043;
		public static final int btn_online_video_share=0x7f080044;
		public static final int btn_online_video_watchlater=0x7f080045;
		public static final int btn_onlinevideo_like=0x7f080046;
		public static final int btn_onlinevideo_play_big=0x7f080047;
		public static final int btn_onlinevideo_watchlater=0x7f080048;
		public static final int btn_onlinevideo_zero=0x7f080049;
		public static final int btn_read_more=0x7f08004a;
		public static final int btn_remote_vr_item_vrmode=0x7f08004b;
		public static final int btn_remove_edit_text_online_search=0x7f08004c;
		public static final int btn_video_mode=0x7f08004d;
		/**
		 * button holds 0x7f08004e and buttonPanel holds 0x7f08004f. A name that is a prefix of
		 * another sorts first, so the shorter name takes the lower value.
		 */
		public static final int button=0x7f08004e;
		public static final int buttonPanel=0x7f08004f;
		public static final int cancel_action=0x7f080050;
		public static final int cancel_button=0x7f080051;
		public static final int cardboardGroupView=0x7f080052;
		/**
		 * This field and the nine after it are deferred. The static block gives them the ten
		 * consecutive values 0x7f080053 through 0x7f08005c, between cardboardGroupView at
		 * 0x7f080052 and center at 0x7f08005d. The manage entries come before the safety entries,
		 * and caution_safety_detail comes after caution_safety_description_6, matching their order
		 * here.
		 */
		public static final int caution_manage_description_1;
		public static final int caution_manage_description_2;
		public static final int caution_manage_description_3;
		public static final int caution_safety_description_1;
		public static final int caution_safety_description_2;
		public static final int caution_safety_description_3;
		public static final int caution_safety_description_4;
		public static final int caution_safety_description_5;
		public static final int caution_safety_description_6;
		public static final int caution_safety_detail;
		/**
		 * The initialized run resumes at 0x7f08005d, directly after caution_safety_detail's
		 * 0x7f08005c from the static block.
		 */
		public static final int center=0x7f08005d;
		public static final int center_horizontal=0x7f08005e;
		public static final int center_line=0x7f08005f;
		public static final int center_vertical=0x7f080060;
		public static final int chains=0x7f080061;
		public static final int check_next_not_show=0x7f080062;
		public static final int checkbox=0x7f080063;
		public static final int chronometer=0x7f080064;
		public static final int circle_progressbar=0x7f080065;
		public static final int clip_horizontal=0x7f080066;
		public static final int clip_vertical=0x7f080067;
		public static final int closeBtn=0x7f080068;
		public static final int collapseActionView=0x7f080069;
		/**
		 * The ten fields from here to 0x7f080073 share one prefix and run consecutively, from
		 * 0x7f08006a through 0x7f080073. Their suffixes keep the same character ordering as the
		 * rest of the table.
		 */
		public static final int com_facebook_body_frame=0x7f08006a;
		public static final int com_facebook_button_xout=0x7f08006b;
		public static final int com_facebook_device_auth_instructions=0x7f08006c;
		public static final int com_facebook_fragment_container=0x7f08006d;
		public static final int com_facebook_login_fragment_progress_bar=0x7f08006e;
		public static final int com_facebook_smart_instructions_0=0x7f08006f;
		public static final int com_facebook_smart_instructions_or=0x7f080070;
		public static final int com_facebook_tooltip_bubble_view_bottom_pointer=0x7f080071;
		public static final int com_facebook_tooltip_bubble_view_text_body=0x7f080072;
		public static final int com_facebook_tooltip_bubble_view_top_pointer=0x7f080073;
		public static final int comment_item_contents=0x7f080074;
		public static final int comment_item_date=0x7f080075;
		public static final int comment_item_user_image=0x7f080076;
		public static final int confirmation_code=0x7f080077;
		public static final int container=0x7f080078;
		public static final int content=0x7f080079;
		public static final int contentPanel=0x7f08007a;
		public static final int count_of_comment=0x7f08007b;
		public static final int count_of_like=0x7f08007c;
		public static final int count_of_view=0x7f08007d;
		public static final int custom=0x7f08007e;
		public static final int customPanel=0x7f08007f;
		public static final int dark=0x7f080080;
		public static final int deatil_edit_comment=0x7f080081;
		public static final int decor_content_parent=0x7f080082;
		public static final int default_activity_button=0x7f080083;
		public static final int detail_btn_report=0x7f080084;
		public static final int detail_comment_empty=0x7f080085;
		public static final int detail_comment_head=0x7f080086;
		public static final int detail_comment_view=0x7f080087;
		public static final int detail_confirm_button=0x7f080088;
		public static final int detail_description=0x7f080089;
		public static final int detail_description_head=0x7f08008a;
		public static final int detail_like_view=0x7f08008b;
		public static final int detail_text_title=0x7f08008c;
		public static final int detail_text_uploader=0x7f08008d;
		public static final int detail_viewing_view=0x7f08008e;
		public static final int dialog_Radio_list_view=0x7f08008f;
		public static final int dialog_list_view=0x7f080090;
		public static final int dialog_main_layout=0x7f080091;
		public static final int dialog_message=0x7f080092;
		public static final int dialog_message_text=0x7f080093;
		public static final int dialog_negative=0x7f080094;
		public static final int dialog_one_button=0x7f080095;
		public static final int dialog_one_button_layout=0x7f080096;
		public static final int dialog_positive=0x7f080097;
		public static final int dialog_progressbar=0x7f080098;
		public static final int dialog_progressvalue_text=0x7f080099;
		public static final int dialog_radio_group_viewing_angle=0x7f08009a;
		/**
		 * The suffix is compared as text, not as a number. "101" sorts before "95" because '1'
		 * comes before '9', so this field gets 0x7f08009b and the 95 entry on the next line gets
		 * 0x7f08009c.
		 */
		public static final int dialog_radio_viewing_angle_101=0x7f08009b;
		public static final int dialog_radio_viewing_angle_95=0x7f08009c;
		public static final int dialog_title_layout=0x7f08009d;
		public static final int dialog_title_text=0x7f08009e;
		public static final int dialog_two_button_layout=0x7f08009f;
		public static final int dimensions=0x7f0800a0;
		public static final int direct=0x7f0800a1;
		public static final int disableHome=0x7f0800a2;
		public static final int disconnect_icon=0x7f0800a3;
		public static final int disconnect_text=0x7f0800a4;
		public static final int disconnected_network_layout=0x7f0800a5;
		public static final int disconnectednetworklayout_search=0x7f0800a6;
		public static final int disconnectednetworklayout_search_result=0x7f0800a7;
		public static final int disconnectednetworklayout_userpage=0x7f0800a8;
		public static final int display_always=0x7f0800a9;
		public static final int divider_view=0x7f0800aa;
		public static final int download_cancel=0x7f0800ab;
		public static final int download_center_text=0x7f0800ac;
		public static final int download_prepare_image=0x7f0800ad;
		public static final int download_progress_bar=0x7f0800ae;
		public static final int download_progress_text=0x7f0800af;
		public static final int download_state_layout=0x7f0800b0;
		public static final int download_title=0x7f0800b1;
		public static final int download_vr_or_retry=0x7f0800b2;
		public static final int edit_connect_code=0x7f0800b3;
		public static final int edit_query=0x7f0800b4;
		public static final int edit_text_online_search=0x7f0800b5;
		public static final int end=0x7f0800b6;
		public static final int end_padder=0x7f0800b7;
		public static final int error_play_video_text=0x7f0800b8;
		public static final int expand_activities_button=0x7f0800b9;
		public static final int expanded_menu=0x7f0800ba;
		public static final int fill=0x7f0800bb;
		public static final int fill_horizontal=0x7f0800bc;
		public static final int fill_vertical=0x7f0800bd;
		public static final int forever=0x7f0800be;
		public static final int fragment_container=0x7f0800bf;
		public static final int framelayout_online_video=0x7f0800c0;
		public static final int framelayout_video=0x7f0800c1;
		public static final int game_item_image=0x7f0800c2;
		public static final int game_item_play_icon=0x7f0800c3;
		public static final int game_item_title=0x7f0800c4;
		public static final int game_promotion_item_image=0x7f0800c5;
		public static final int gone=0x7f0800c6;
		public static final int group_divider=0x7f0800c7;
		public static final int home=0x7f0800c8;
		public static final int homeAsUp=0x7f0800c9;
		public static final int icon=0x7f0800ca;
		public static final int icon_group=0x7f0800cb;
		public static final int icon_only=0x7f0800cc;
		public static final int ifRoom=0x7f0800cd;
		public static final int image=0x7f0800ce;
		public static final int image_divider=0x7f0800cf;
		public static final int image_ic_max=0x7f0800d0;
		public static final int image_ic_min=0x7f0800d1;
		public static final int image_icon=0x7f0800d2;
		public static final int image_like=0x7f0800d3;
		public static final int image_online_divider=0x7f0800d4;
		public static final int image_online_thumbnail=0x7f0800d5;
		public static final int image_online_thumbnaillogo=0x7f0800d6;
		public static final int image_online_video_uploader=0x7f0800d7;
		public static final int image_online_video_uploader_outline=0x7f0800d8;
		public static final int image_onlinevideo_uploader=0x7f0800d9;
		public static final int image_remote_vr_item_icon=0x7f0800da;
		public static final int image_search_icon=0x7f0800db;
		public static final int image_thumbnail=0x7f0800dc;
		public static final int image_thumbnaillogo=0x7f0800dd;
		public static final int image_video_empty=0x7f0800de;
		public static final int img_original_description=0x7f0800df;
		public static final int img_user=0x7f0800e0;
		public static final int info=0x7f0800e1;
		public static final int info_list_item_arrow=0x7f0800e2;
		public static final int info_list_item_title=0x7f0800e3;
		public static final int info_list_item_update=0x7f0800e4;
		public static final int info_list_item_version=0x7f0800e5;
		public static final int info_list_item_version_detail=0x7f0800e6;
		public static final int info_webview=0x7f0800e7;
		public static final int inline=0x7f0800e8;
		/**
		 * Deferred and assigned 0x7f0800e9 in the static block, the single slot between inline at
		 * 0x7f0800e8 and invisible at 0x7f0800ea.
		 */
		public static final int intro_text;
		public static final int invisible=0x7f0800ea;
		public static final int italic=0x7f0800eb;
		public static final int item_count=0x7f0800ec;
		public static final int item_count_image=0x7f0800ed;
		public static final int item_local_video=0x7f0800ee;
		public static final int item_online_video=0x7f0800ef;
		public static final int item_thumbnail=0x7f0800f0;
		public static final int item_title=0x7f0800f1;
		public static final int item_touch_helper_previous_elevation=0x7f0800f2;
		public static final int large=0x7f0800f3;
		/**
		 * Deferred with value 0x7f0800f4, between large at 0x7f0800f3 and layout_aspect_ratio at
		 * 0x7f0800f5. It sorts first among the layout_ names because "ac" comes before "as".
		 */
		public static final int layout_actionbar;
		public static final int layout_aspect_ratio=0x7f0800f5;
		public static final int layout_bar=0x7f0800f6;
		public static final int layout_bottom_menu=0x7f0800f7;
		/**
		 * Deferred with value 0x7f0800f8, between layout_bottom_menu at 0x7f0800f7 and
		 * layout_comment_more at 0x7f0800f9.
		 */
		public static final int layout_circle_progressbar;
		public static final int layout_comment_more=0x7f0800f9;
		public static final int layout_comment_view=0x7f0800fa;
		public static final int layout_connect_ip=0x7f0800fb;
		public static final int layout_description=0x7f0800fc;
		public static final int layout_disconnected_network=0x7f0800fd;
		public static final int layout_divider=0x7f0800fe;
		public static final int layout_edit_section=0x7f0800ff;
		public static final int layout_edit_text_search=0x7f080100;
		public static final int layout_empty=0x7f080101;
		public static final int layout_fragment_container=0x7f080102;
		public static final int layout_guide_title=0x7f080103;
		public static final int layout_info=0x7f080104;
		public static final int layout_input_ip_address=0x7f080105;
		/**
		 * Deferred with value 0x7f080106, the slot between layout_input_ip_address at 0x7f080105
		 * and layout_like_view at 0x7f080107.
		 */
		public static final int layout_intro_fragment;
		public static final int layout_like_view=0x7f080107;
		public static final int layout_list_item=0x7f080108;
		public static final int layout_main=0x7f080109;
		public static final int layout_menu=0x7f08010a;
		public static final int layout_one_button=0x7f08010b;
		public static final int layout_online_info=0x7f08010c;
		public static final int layout_online_option=0x7f08010d;
		public static final int layout_online_search_bar=0x7f08010e;
		public static final int layout_online_video=0x7f08010f;
		public static final int layout_online_video_uploader=0x7f080110;
		public static final int layout_onlinevideo_upload_time_n_translated=0x7f080111;
		public static final int layout_onlinevideo_uploader=0x7f080112;
		public static final int layout_option=0x7f080113;
		public static final int layout_original_description=0x7f080114;
		public static final int layout_play_control=0x7f080115;
		public static final int layout_player_time=0x7f080116;
		public static final int layout_screen_size=0x7f080117;
		public static final int layout_search_host_empty=0x7f080118;
		public static final int layout_search_result_video_empty=0x7f080119;
		public static final int layout_search_video_empty=0x7f08011a;
		public static final int layout_setting=0x7f08011b;
		public static final int layout_setting_main=0x7f08011c;
		public static final int layout_sort_asc=0x7f08011d;
		public static final int layout_sort_desc=0x7f08011e;
		public static final int layout_sort_empty=0x7f08011f;
		public static final int layout_sort_latest=0x7f080120;
		public static final int layout_sort_name=0x7f080121;
		public static final int layout_sort_size=0x7f080122;
		public static final int layout_text_ip_address=0x7f080123;
		public static final int layout_top_menu=0x7f080124;
		public static final int layout_two_button=0x7f080125;
		public static final int layout_user_info=0x7f080126;
		public static final int layout_user_profile=0x7f080127;
		public static final int layout_video=0x7f080128;
		public static final int layout_video_empty=0x7f080129;
		public static final int layout_video_settings=0x7f08012a;
		public static final int layout_view_view=0x7f08012b;
		public static final int left=0x7f08012c;
		public static final int light=0x7f08012d;
		/**
		 * line1 and line3 are consecutive at 0x7f08012e and 0x7f08012f. Values follow position in
		 * the sorted list, not the digit in the name.
		 */
		public static final int line1=0x7f08012e;
		public static final int line3=0x7f08012f;
		/**
		 * Character codes decide the order: 'M' (0x4D) comes before 'V' (0x56), which comes before
		 * '_' (0x5F). So listMode, listView_info and list_comment hold 0x7f080130, 0x7f080131 and
		 * 0x7f080132 in that order.
		 */
		public static final int listMode=0x7f080130;
		public static final int listView_info=0x7f080131;
		public static final int list_comment=0x7f080132;
		public static final int list_item=0x7f080133;
		public static final int list_item_comment=0x7f080134;
		public static final int list_item_comment_btn=0x7f080135;
		public static final int list_item_details=0x7f080136;
		public static final int list_item_mode_type=0x7f080137;
		public static final int list_item_radio_btn=0x7f080138;
		public static final int list_item_text=0x7f080139;
		public static final int list_star_channel=0x7f08013a;
		public static final int listview_host_pc=0x7f08013b;
		public static final int logo_imageview=0x7f08013c;
		public static final int main_menu_list_anchor=0x7f08013d;
		public static final int media_actions=0x7f08013e;
		/**
		 * Deferred with value 0x7f08013f, between media_actions at 0x7f08013e and message at
		 * 0x7f080140. "media_" sorts before "mediac" because '_' comes before 'c'.
		 */
		public static final int mediacontroller_progress;
		public static final int message=0x7f080140;
		public static final int middle=0x7f080141;
		public static final int multiply=0x7f080142;
		public static final int myselector=0x7f080143;
		public static final int network_error_layout=0x7f080144;
		public static final int never=0x7f080145;
		public static final int never_display=0x7f080146;
		public static final int none=0x7f080147;
		public static final int normal=0x7f080148;
		public static final int notification_background=0x7f080149;
		public static final int notification_main_column=0x7f08014a;
		public static final int notification_main_column_container=0x7f08014b;
		public static final int open_graph=0x7f08014c;
		public static final int packed=0x7f08014d;
		public static final int page=0x7f08014e;
		public static final int parent=0x7f08014f;
		public static final int parentPanel=0x7f080150;
		/**
		 * Deferred with value 0x7f080151, between parentPanel at 0x7f080150 and percent at
		 * 0x7f080152.
		 */
		public static final int pause;
		public static final int percent=0x7f080152;
		public static final int progress_bar=0x7f080153;
		public static final int progress_circular=0x7f080154;
		public static final int progress_horizontal=0x7f080155;
		public static final int progress_message=0x7f080156;
		public static final int radio=0x7f080157;
		public static final int radio_aspect_ratio_option01=0x7f080158;
		public static final int radio_aspect_ratio_option02=0x7f080159;
		public static final int radio_aspect_ratio_option03=0x7f08015a;
		public static final int radio_aspect_ratio_option04=0x7f08015b;
		/**
		 * Sorts after the four option entries because "or" comes after "op", so it takes
		 * 0x7f08015c, after option04 at 0x7f08015b.
		 */
		public static final int radio_aspect_ratio_original=0x7f08015c;
		public static final int radio_btn_like=0x7f08015d;
		public static final int radio_btn_my_upload=0x7f08015e;
		public static final int radio_btn_watch_later=0x7f08015f;
		public static final int radio_group_tab=0x7f080160;
		public static final int radio_group_tap_sensitivity=0x7f080161;
		public static final int radio_group_viewing_angle=0x7f080162;
		public static final int radio_mesh_plane=0x7f080163;
		public static final int radio_mesh_sphere=0x7f080164;
		public static final int radio_sort_asc=0x7f080165;
		public static final int radio_sort_desc=0x7f080166;
		public static final int radio_sort_latest=0x7f080167;
		public static final int radio_sort_name=0x7f080168;
		public static final int radio_sort_size=0x7f080169;
		public static final int radio_stereo_2d_mono=0x7f08016a;
		public static final int radio_stereo_3d_left_right=0x7f08016b;
		public static final int radio_stereo_3d_top_bottom=0x7f08016c;
		/**
		 * As in the dialog group above, "101" sorts before "95". This field holds 0x7f08016d and
		 * the 95 entry holds 0x7f08016e.
		 */
		public static final int radio_viewing_angle_101=0x7f08016d;
		public static final int radio_viewing_angle_95=0x7f08016e;
		public static final int radiogroup_mesh=0x7f08016f;
		public static final int radiogroup_stereo=0x7f080170;
		/**
		 * This field follows radiogroup_stereo at 0x7f080170 with 0x7f080171, because "rat" sorts
		 * after "rad".
		 */
		public static final int ratiogroup_aspect_ratio=0x7f080171;
		public static final int right=0x7f080172;
		public static final int right_icon=0x7f080173;
		public static final int right_side=0x7f080174;
		public static final int screen=0x7f080175;
		public static final int scrollIndicatorDown=0x7f080176;
		public static final int scrollIndicatorUp=0x7f080177;
		public static final int scrollView=0x7f080178;
		public static final int search_badge=0x7f080179;
		public static final int search_bar=0x7f08017a;
		public static final int search_button=0x7f08017b;
		public static final int search_close_btn=0x7f08017c;
		public static final int search_edit_frame=0x7f08017d;
		public static final int search_go_btn=0x7f08017e;
		public static final int search_mag_icon=0x7f08017f;
		public static final int search_plate=0x7f080180;
		public static final int search_src_text=0x7f080181;
		public static final int search_voice_btn=0x7f080182;
		public static final int seekbar_playtime=0x7f080183;
		public static final int seekbar_screen_size=0x7f080184;
		public static final int select_dialog_listview=0x7f080185;
		public static final int sensor_btn=0x7f080186;
		public static final int sensor_center_img=0x7f080187;
		public static final int sensor_check_img=0x7f080188;
		public static final int sensor_content_txt=0x7f080189;
		public static final int sensor_title_txt=0x7f08018a;
		public static final int separate_line=0x7f08018b;
		public static final int settingBtn=0x7f08018c;
		public static final int shortcut=0x7f08018d;
		public static final int showCustom=0x7f08018e;
		public static final int showHome=0x7f08018f;
		public static final int showTitle=0x7f080190;
		public static final int sidemenu_banner_img=0x7f080191;
		public static final int sidemenu_banner_tv=0x7f080192;
		public static final int sidemenu_button=0x7f080193;
		public static final int sidemenu_seperator_image=0x7f080194;
		public static final int sidemenu_seperator_text=0x7f080195;
		public static final int sidemenu_version_new=0x7f080196;
		public static final int skip_btn=0x7f080197;
		public static final int small=0x7f080198;
		public static final int spacer=0x7f080199;
		public static final int split_action_bar=0x7f08019a;
		public static final int spread=0x7f08019b;
		public static final int spread_inside=0x7f08019c;
		public static final int src_atop=0x7f08019d;
		public static final int src_in=0x7f08019e;
		public static final int src_over=0x7f08019f;
		public static final int standard=0x7f0801a0;
		public static final int start=0x7f0801a1;
		public static final int status_bar_latest_event_content=0x7f0801a2;
		public static final int submenuarrow=0x7f0801a3;
		public static final int submit_area=0x7f0801a4;
		public static final int tabMode=0x7f0801a5;
		public static final int tag_transition_group=0x7f0801a6;
		public static final int tag_unhandled_key_event_manager=0x7f0801a7;
		public static final int tag_unhandled_key_listeners=0x7f0801a8;
		public static final int tap_sensitivity_details=0x7f0801a9;
		public static final int tap_sensitivity_high=0x7f0801aa;
		public static final int tap_sensitivity_img=0x7f0801ab;
		public static final int tap_sensitivity_low=0x7f0801ac;
		public static final int tap_sensitivity_regular=0x7f0801ad;
		public static final int tap_sensitivity_title=0x7f0801ae;
		public static final int text=0x7f0801af;
		public static final int text2=0x7f0801b0;
		public static final int textSpacerNoButtons=0x7f0801b1;
		public static final int textSpacerNoTitle=0x7f0801b2;
		public static final int text_description=0x7f0801b3;
		public static final int text_hostname=0x7f0801b4;
		public static final int text_input_ip_address_description=0x7f0801b5;
		public static final int text_input_ip_address_title=0x7f0801b6;
		public static final int text_ip_address_1=0x7f0801b7;
		public static final int text_ip_address_2=0x7f0801b8;
		public static final int text_ip_address_3=0x7f0801b9;
		public static final int text_ip_address_4=0x7f0801ba;
		public static final int text_ipaddress=0x7f0801bb;
		public static final int text_localvideo_data_added=0x7f0801bc;
		public static final int text_localvideo_no_file=0x7f0801bd;
		public static final int text_localvideo_option_mesh=0x7f0801be;
		public static final int text_localvideo_option_stereo=0x7f0801bf;
		public static final int text_localvideo_size=0x7f0801c0;
		public static final int text_localvideo_time=0x7f0801c1;
		public static final int text_localvideo_title=0x7f0801c2;
		public static final int text_media_info=0x7f0801c3;
		public static final int text_online_video_time=0x7f0801c4;
		public static final int text_online_video_title=0x7f0801c5;
		public static final int text_online_video_upload_time=0x7f0801c6;
		public static final int text_online_video_uploader=0x7f0801c7;
		public static final int text_onlinevideo_no_file=0x7f0801c8;
		public static final int text_onlinevideo_time=0x7f0801c9;
		public static final int text_onlinevideo_upload_time=0x7f0801ca;
		public static final int text_original_description=0x7f0801cb;
		public static final int text_remote_vr_item_host=0x7f0801cc;
		public static final int text_remote_vr_item_ip_address=0x7f0801cd;
		public static final int text_screen_size=0x7f0801ce;
		public static final int text_search_no_host=0x7f0801cf;
		public static final int text_sort_asc=0x7f0801d0;
		public static final int text_sort_desc=0x7f0801d1;
		public static final int text_sort_latest=0x7f0801d2;
		public static final int text_sort_name=0x7f0801d3;
		public static final int text_sort_size=0x7f0801d4;
		public static final int text_video_option=0x7f0801d5;
		public static final int textview_currenttime=0x7f0801d6;
		public static final int textview_playtime=0x7f0801d7;
		public static final int textview_search_result=0x7f0801d8;
		/**
		 * time and time_current are both deferred. They take 0x7f0801d9 and 0x7f0801da, after
		 * textview_search_result at 0x7f0801d8 and before time_line at 0x7f0801db. time comes
		 * first because it is a prefix of the other two names.
		 */
		public static final int time;
		public static final int time_current;
		public static final int time_line=0x7f0801db;
		public static final int title=0x7f0801dc;
		public static final int titleDividerNoCustom=0x7f0801dd;
		public static final int title_template=0x7f0801de;
		public static final int toggle_play_pause=0x7f0801df;
		public static final int toggle_stereo_3d_left_right_change=0x7f0801e0;
		public static final int toggle_stereo_3d_top_bottom_change=0x7f0801e1;
		public static final int top=0x7f0801e2;
		public static final int topPanel=0x7f0801e3;
		public static final int tv_guide_msg=0x7f0801e4;
		public static final int tv_online_state=0x7f0801e5;
		public static final int tv_user_nickname=0x7f0801e6;
		public static final int uniform=0x7f0801e7;
		public static final int unknown=0x7f0801e8;
		public static final int up=0x7f0801e9;
		public static final int useLogo=0x7f0801ea;
		public static final int user_email=0x7f0801eb;
		public static final int user_image=0x7f0801ec;
		public static final int user_image_outline=0x7f0801ed;
		public static final int user_nickname=0x7f0801ee;
		/**
		 * Deferred with value 0x7f0801ef, between user_nickname at 0x7f0801ee and
		 * videolistview_local at 0x7f0801f0. "video_" sorts before "videol" because '_' comes
		 * before 'l'.
		 */
		public static final int video_play_screen;
		public static final int videolistview_local=0x7f0801f0;
		public static final int videolistview_search=0x7f0801f1;
		public static final int videolistview_searchresult=0x7f0801f2;
		public static final int videolistview_userpage=0x7f0801f3;
		public static final int view_close_menu=0x7f0801f4;
		public static final int view_empty=0x7f0801f5;
		/**
		 * Deferred with value 0x7f0801f6, between view_empty at 0x7f0801f5 and
		 * view_user_page_header_empty at 0x7f0801f7.
		 */
		public static final int view_intro;
		public static final int view_user_page_header_empty=0x7f0801f7;
		public static final int view_vr_promotion=0x7f0801f8;
		public static final int viewing_angle_img=0x7f0801f9;
		public static final int viewing_angle_title=0x7f0801fa;
		public static final int vr_game_promotion_more_btn=0x7f0801fb;
		public static final int vr_game_promotion_recycler_view=0x7f0801fc;
		public static final int vr_game_recycler_view=0x7f0801fd;
		public static final int vrscreen=0x7f0801fe;
		public static final int web_advertisement=0x7f0801ff;
		public static final int webview_main=0x7f080200;
		public static final int wide=0x7f080201;
		public static final int withText=0x7f080202;
		public static final int wrap=0x7f080203;
		/**
		 * The highest value in the table, 0x7f080204, which is 0x204, or 516, steps above ALT's
		 * 0x7f080000.
		 */
		public static final int wrap_content=0x7f080204;

		static {
			// Runs once, when Id is first initialized, and gives every blank final declared above
			// its only value. The assignments do not read one another, so their order here has no
			// effect on the results. Each value is the slot its field's name takes in the sorted
			// sequence, so here 0x7f080019 falls between action_text's 0x7f080018 and
			// actionbar_relativeLayout's 0x7f08001a.
			action_title=0x7f080019;
			actionbar_relativeLayout=0x7f08001a;
			btn_action_item=0x7f080030;
			btn_action_menu=0x7f080031;
			btn_action_vr_mode=0x7f080032;
			// Ten consecutive values, 0x7f080053 through 0x7f08005c, in the same order as the
			// declarations. A new caution_ entry would fall inside this block, so the values
			// around it would also change.
			caution_manage_description_1=0x7f080053;
			caution_manage_description_2=0x7f080054;
			caution_manage_description_3=0x7f080055;
			caution_safety_description_1=0x7f080056;
			caution_safety_description_2=0x7f080057;
			caution_safety_description_3=0x7f080058;
			caution_safety_description_4=0x7f080059;
			caution_safety_description_5=0x7f08005a;
			caution_safety_description_6=0x7f08005b;
			caution_safety_detail=0x7f08005c;
			// From here on, each assignment fills a gap of exactly one between two initialized
			// neighbours. For example, 0x7f0800e9 sits between inline at 0x7f0800e8 and invisible
			// at 0x7f0800ea.
			intro_text=0x7f0800e9;
			layout_actionbar=0x7f0800f4;
			layout_circle_progressbar=0x7f0800f8;
			layout_intro_fragment=0x7f080106;
			// 0x7f08013f fills the slot between media_actions at 0x7f08013e and message at
			// 0x7f080140.
			mediacontroller_progress=0x7f08013f;
			pause=0x7f080151;
			// These two consecutive values, 0x7f0801d9 and 0x7f0801da, fill the slots between
			// textview_search_result at 0x7f0801d8 and time_line at 0x7f0801db.
			time=0x7f0801d9;
			time_current=0x7f0801da;
			video_play_screen=0x7f0801ef;
			// The last deferred value, 0x7f0801f6, falls between view_empty at 0x7f0801f5 and
			// view_user_page_header_empty at 0x7f0801f7.
			view_intro=0x7f0801f6;
		}
	}

}
