package com.qihoo360.wallpaper;

public final class R {
    public static final class anim {
        public static final int umeng_fb_slide_in_from_left=0x7f040000;
        public static final int umeng_fb_slide_in_from_right=0x7f040001;
        public static final int umeng_fb_slide_out_from_left=0x7f040002;
        public static final int umeng_fb_slide_out_from_right=0x7f040003;
    }
    public static final class array {
        public static final int category=0x7f060000;
        public static final int category1=0x7f060001;
        public static final int network_reportCate=0x7f060003;
        public static final int contacts_type=0x7f060004;
        public static final int net_notify_choice=0x7f060005;
        public static final int pref_max_download_tasks_entries=0x7f060006;
        public static final int pref_max_download_tasks_values=0x7f060007;
        public static final int pref_max_download_size_entries=0x7f060008;
        public static final int pref_max_download_size_values=0x7f060009;
        public static final int pref_root_install_entries=0x7f06000a;
        public static final int pref_root_install_values=0x7f06000b;
        public static final int reportCate=0x7f060002;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f070000;
        public static final int gray=0x7f070001;
        public static final int grey=0x7f070003;
        public static final int grayviewback=0x7f070004;
        public static final int font=0x7f070005;
        public static final int viewfont=0x7f070006;
        public static final int greenviweback=0x7f070007;
        public static final int green=0x7f070008;
        public static final int red=0x7f07000b;
        public static final int white=0x7f07000a;
        public static final int runningbackcolor=0x7f070009;
        public static final int title_color=0x7f07000c;
        public static final int title_text_color=0x7f07000d;
        public static final int background_for_all=0x7f07000e;
        public static final int gray_data=0x7f070015;
        public static final int background=0x7f070002;
        public static final int translucent=0x7f07002f;
        public static final int transparent=0x7f07002e;
        public static final int color_preference_primary_text=0x7f070027;
        public static final int list_title_hint_text_color=0x7f07002c;
        public static final int list_title_hint_text_color1=0x7f07002d;
        public static final int link_text_color=0x7f070021;
        public static final int group_header_text_color=0x7f07001e;
        public static final int section_view_text_color=0x7f070020;
        public static final int user_experience_highlight=0x7f07001f;
        public static final int uninstall_text_color=0x7f070011;
        public static final int button_update_text_color=0x7f070012;
        public static final int installed_text_color=0x7f070010;
        public static final int update_text_color=0x7f07000f;
        public static final int item_primary_title_text_color=0x7f07001b;
        public static final int setting_background=0x7f070018;
        public static final int item_action_text=0x7f070016;
        public static final int item_action_undate_text_color=0x7f070017;
        public static final int focused=0x7f070013;
        public static final int unfocused=0x7f070014;
        public static final int item_summary_title_text_color=0x7f07001c;
        public static final int task_privilege_tab_text_normal=0x7f070035;
        public static final int task_privilege_tab_text_seleted=0x7f070036;
        public static final int video_condition_search_bg=0x7f070037;
        public static final int video_condition_search_collapse_text=0x7f070038;
        public static final int text_hint_color=0x7f070039;
        public static final int home_tab_software_d=0x7f07003a;
        public static final int home_tab_software_p=0x7f07003b;
        public static final int home_tab_game_d=0x7f07003c;
        public static final int home_tab_game_p=0x7f07003d;
        public static final int home_tab_topic_d=0x7f07003e;
        public static final int home_tab_topic_p=0x7f07003f;
        public static final int home_tab_hot_app_d=0x7f070040;
        public static final int home_tab_hot_app_p=0x7f070041;
        public static final int home_list_item_pressed=0x7f070042;
        public static final int wifi_dialog_title=0x7f070043;
        public static final int wifi_dialog_describe=0x7f070044;
        public static final int share_rec_connect=0x7f070045;
        public static final int share_rec_connect_failed=0x7f070046;
        public static final int share_separater_line=0x7f070047;
        public static final int share_item_press=0x7f070048;
        public static final int share_nearby_green=0x7f070049;
        public static final int share_bottom_tips=0x7f07004a;
        public static final int detect_blue_bg=0x7f07004b;
        public static final int detect_orange_bg=0x7f07004c;
        public static final int detect_green_bg=0x7f07004d;
        public static final int hotkey_bg_color_1=0x7f070052;
        public static final int hotkey_bg_color_2=0x7f070053;
        public static final int hotkey_bg_color_3=0x7f070054;
        public static final int hotkey_bg_color_4=0x7f070055;
        public static final int hotkey_bg_color_5=0x7f070056;
        public static final int hotkey_bg_color_6=0x7f070057;
        public static final int wallpapersearchtextcolor=0x7f07004e;
        public static final int wallpapersearchtextcolor2=0x7f07004f;
        public static final int wallpapersearchtextcolor3=0x7f070050;
        public static final int topiccount_bg=0x7f070051;
        public static final int daemon_background_for_all=0x7f070023;
        public static final int daemon_wifi_auth_code_text_color=0x7f070022;
        public static final int bottombar_background=0x7f070024;
        public static final int bottom_bar_text_select_color=0x7f070019;
        public static final int bottom_bar_text_not_select_color=0x7f07001a;
        public static final int search_nothing_background=0x7f070025;
        public static final int popup_menu_text_color=0x7f070026;
        public static final int custom_dialog_title=0x7f070028;
        public static final int custom_dialog_bg_white=0x7f070029;
        public static final int wallpaper_gallery_bg=0x7f07002a;
        public static final int wallpaper_green=0x7f07002b;
        public static final int dialog_title_blue=0x7f070031;
        public static final int text_num_gray=0x7f070030;
        public static final int safe_color_safe=0x7f070032;
        public static final int safe_color_info=0x7f070033;
        public static final int safe_color_waring=0x7f070034;
        public static final int pref_user_exp_plan_ok_text=0x7f07001d;
        public static final int cancle_btn_bg=0x7f070059;
        public static final int switch_text_color1=0x7f07005a;
        public static final int switch_text_color2=0x7f07005b;
        public static final int list_bg=0x7f070058;
        public static final int ring_type_bg=0x7f07005c;

        public static final int umeng_fb_color_btn_pressed = 0x7f070060;
        public static final int umeng_fb_color_btn_normal = 0x7f070061;
        
        public static final int search_refresh_press=0x7f07005d;

        /** tag点击的颜色 **/
        public static final int tag_item_pressed_selected=0x7f07005e;

        public static final int tag_item_normal=0x7f07005f;

    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_vertical_margin=0x7f080001;
    }
    public static final class drawable {
    	
    	public static final int default_download = 0x7f020028; 
    	
        public static final int about=0x7f020000;
        public static final int all_bg=0x7f020002;
        public static final int bar_bg=0x7f020003;
        public static final int bar_bg_p=0x7f020004;
        public static final int checkbox_ok=0x7f02000a;
        public static final int checkbox_no=0x7f020009;
        public static final int bar_bg_t=0x7f020005;
        public static final int bar_line=0x7f020006;
        public static final int cid_1=0x7f02000b;
        public static final int cid_1d=0x7f020010;
        public static final int cid_2=0x7f020011;
        public static final int cid_2d=0x7f020012;
        public static final int cid_3=0x7f020013;
        public static final int cid_3d=0x7f020014;
        public static final int cid_4=0x7f020015;
        public static final int cid_4d=0x7f020016;
        public static final int cid_5=0x7f020017;
        public static final int cid_5d=0x7f020018;
        public static final int cid_6=0x7f020019;
        public static final int cid_6d=0x7f02001a;
        public static final int cid_7=0x7f02001b;
        public static final int cid_7d=0x7f02001c;
        public static final int cid_8=0x7f02001d;
        public static final int cid_8d=0x7f02001e;
        public static final int cid_9=0x7f02001f;
        public static final int cid_9d=0x7f020020;
        public static final int cid_10=0x7f02000c;
        public static final int cid_10d=0x7f02000d;
        public static final int cid_11=0x7f02000e;
        public static final int cid_11d=0x7f02000f;
        public static final int cl_button_d=0x7f020021;
        public static final int cl_button_p=0x7f020022;
        public static final int clear=0x7f020023;
        public static final int datu_bar=0x7f020025;
        public static final int datu_bar_line=0x7f020026;
        public static final int datu_bar_press=0x7f020027;
        public static final int bkgnd=0x7f020008;
        public static final int downwallpaper=0x7f02002a;
        public static final int livepaper=0x7f020042;
        public static final int dialog_btn_p=0x7f020097;

        public static final int fic3_p=0x7f02002e;
        public static final int fbtn=0x7f02002c;
        public static final int fbtn_p=0x7f02002d;
        public static final int firstrun=0x7f02002f;
        public static final int ftoolbg=0x7f020030;
        public static final int groupsbg=0x7f020032;
        public static final int input_bg=0x7f02003f;
        public static final int leftpanel_bg=0x7f020041;
        public static final int ic1=0x7f020035;
        public static final int ic1_p=0x7f020036;
        public static final int ic3=0x7f020037;
        public static final int ic3_p=0x7f020038;
        public static final int ic4=0x7f020039;
        public static final int ic4_p=0x7f02003a;
        public static final int ic5=0x7f02003b;
        public static final int ic5_p=0x7f02003c;
        public static final int ic6=0x7f02003d;
        public static final int qingchu_btn=0x7f02004d;
        public static final int rbar_bg=0x7f02004e;
        public static final int rbar_bg_p=0x7f02004f;
        public static final int sbar_bg=0x7f020052;
        public static final int sbar_bg_p=0x7f020053;
        public static final int splash=0x7f02005c;
        public static final int tag_bg=0x7f020061;
        public static final int searchbtn=0x7f020056;
        public static final int searchbtn_p=0x7f020057;
        public static final int splashlogo=0x7f02005d;
        public static final int sharewallpaper=0x7f02005a;
        public static final int split_line=0x7f02005e;
        public static final int srbar_bg=0x7f02005f;
        public static final int srbar_bg_p=0x7f020060;
        public static final int tag_ic_line=0x7f020062;
        public static final int tag_line=0x7f020063;
        
        public static final int umeng_common_gradient_green=0x7f020064;
        public static final int umeng_common_gradient_orange=0x7f020065;
        public static final int umeng_common_gradient_red=0x7f020066;
        
        public static final int clear_p=0x7f020024;
        public static final int albumarrow=0x7f020001;
        public static final int bg=0x7f020007;
        public static final int del=0x7f020029;
        public static final int fankuiico=0x7f02002b;
        public static final int gengxin=0x7f020031;
        public static final int guanli=0x7f020033;
        public static final int guanli_p=0x7f020034;
        public static final int ic_launcher=0x7f02003e;
        public static final int jiantou=0x7f020040;
        public static final int localmgr=0x7f020043;
        public static final int logo=0x7f020044;
        public static final int menu=0x7f020045;
        public static final int menu_p=0x7f020046;
        public static final int more=0x7f020047;
        public static final int more_p=0x7f020048;
        public static final int moreview_bg=0x7f020049;
        public static final int newver=0x7f02004a;
        public static final int ok=0x7f02004b;
        public static final int panel_line=0x7f02004c;
        public static final int returnbtn=0x7f020050;
        public static final int returnbtn_p=0x7f020051;
        public static final int search=0x7f020054;
        public static final int search_p=0x7f020055;
        public static final int settings=0x7f020058;
        public static final int setwallpaper=0x7f020059;
        public static final int wallpaperabout=0x7f020094;
        public static final int yinsi=0x7f020095;
        public static final int zi=0x7f020096;
        public static final int spinner=0x7f02005b;
	    
	    public static final int umeng_fb_arrow_right = 0x7f020067;
	    public static final int umeng_fb_back_normal = 0x7f020068;
	    public static final int umeng_fb_back_selected = 0x7f020069;
	    public static final int umeng_fb_back_selector = 0x7f02006a;
	    public static final int umeng_fb_bar_bg = 0x7f02006b;
	    public static final int umeng_fb_btn_bg_selector = 0x7f02006c;
	    public static final int umeng_fb_conversation_bg = 0x7f02006d;
	    public static final int umeng_fb_gradient_green = 0x7f02006e;
	    public static final int umeng_fb_gradient_orange = 0x7f02006f;
	    public static final int umeng_fb_gray_frame = 0x7f020070;
	    public static final int umeng_fb_list_item = 0x7f020071;
	    public static final int umeng_fb_list_item_pressed = 0x7f020072;
	    public static final int umeng_fb_list_item_selector = 0x7f020073;
	    public static final int umeng_fb_logo = 0x7f020074;
	    public static final int umeng_fb_point_new = 0x7f020075;
	    public static final int umeng_fb_point_normal = 0x7f020076;
	    public static final int umeng_fb_reply_left_bg = 0x7f020077;
	    public static final int umeng_fb_reply_right_bg = 0x7f020078;
	    public static final int umeng_fb_see_list_normal = 0x7f020079;
	    public static final int umeng_fb_see_list_pressed = 0x7f02007a;
	    public static final int umeng_fb_see_list_selector = 0x7f02007b;
	    public static final int umeng_fb_statusbar_icon = 0x7f02007c;
	    public static final int umeng_fb_submit_selector = 0x7f02007d;
	    public static final int umeng_fb_tick_normal = 0x7f02007e;
	    public static final int umeng_fb_tick_selected = 0x7f02007f;
	    public static final int umeng_fb_tick_selector = 0x7f020080;
	    public static final int umeng_fb_top_banner = 0x7f020081;
	    public static final int umeng_fb_user_bubble = 0x7f020082;
	    public static final int umeng_fb_write_normal = 0x7f020083;
	    public static final int umeng_fb_write_pressed = 0x7f020084;
	    public static final int umeng_fb_write_selector = 0x7f020085;
	    
        public static final int umeng_update_button_cancel_bg_selector = 0x7f020088;

        public static final int umeng_update_button_ok_bg_selector = 0x7f02008d;

        public static final int umeng_update_close_bg_normal = 0x7f02008f;

        public static final int umeng_update_close_bg_tap = 0x7f020090;

        public static final int umeng_update_dialog_bg = 0x7f020091;

        public static final int umeng_update_title_bg = 0x7f020092;

        public static final int umeng_update_wifi_disable  = 0x7f020093;

        public static final int umeng_update_button_cancel_bg_focused  = 0x7f020086;

        public static final int umeng_update_button_cancel_bg_normal  = 0x7f020087;

        public static final int umeng_update_button_cancel_bg_tap  = 0x7f020089;

        public static final int umeng_update_button_close_bg_selector  = 0x7f02008a;

        public static final int umeng_update_button_ok_bg_focused  = 0x7f02008b;

        public static final int umeng_update_button_ok_bg_normal  = 0x7f02008c;

        public static final int umeng_update_button_ok_bg_tap = 0x7f02008e;
    }
    public static final class id {
        public static final int directuinput=0x7f0b0002;
        public static final int feedback=0x7f0b0003;
        public static final int spinner1=0x7f0b0005;
        public static final int you_email=0x7f0b0004;
        public static final int email=0x7f0b0006;
        public static final int clear=0x7f0b0008;
        public static final int commit=0x7f0b0009;
        public static final int spinner=0x7f0b0007;

        public static final int imageViewLeft=0x7f0b000a;
        public static final int Tiele=0x7f0b000b;
        public static final int content=0x7f0b000c;
        public static final int imageViewRight=0x7f0b000d;
        public static final int AboutActivity_UrlText=0x7f0b000f;
        public static final int AboutActivity_WeiboText=0x7f0b0010;
        public static final int AboutActivity_ForumText=0x7f0b0011;
        public static final int AboutActivity_CloseBtn=0x7f0b0012;
        public static final int rootlayout=0x7f0b0000;
        public static final int mainwindow=0x7f0b0001;
        public static final int AboutActivity_VersionText=0x7f0b000e;
        public static final int umeng_common_notification=0x7f0b0017;
        public static final int umeng_common_notification_controller=0x7f0b0014;
        public static final int umeng_common_progress_text=0x7f0b0013;
        public static final int umeng_common_rich_notification_continue=0x7f0b0015;
        public static final int umeng_common_rich_notification_cancel=0x7f0b0016;
        public static final int umeng_common_title=0x7f0b0018;
        public static final int umeng_common_progress_bar=0x7f0b0019;
        public static final int umeng_fb_contact_header=0x7f0b001a;
        public static final int umeng_fb_back=0x7f0b001b;
        public static final int umeng_fb_save=0x7f0b001c;
        public static final int umeng_fb_contact_info=0x7f0b001d;
        public static final int umeng_fb_contact_update_at=0x7f0b001e;
        public static final int umeng_fb_conversation_contact_entry=0x7f0b0020;
        public static final int umeng_fb_conversation_header=0x7f0b001f;
        public static final int umeng_fb_conversation_list_wrapper=0x7f0b0021;
        public static final int umeng_fb_reply_list=0x7f0b0022;
        public static final int umeng_fb_reply_content_wrapper=0x7f0b0023;
        public static final int umeng_fb_send=0x7f0b0024;
        public static final int umeng_fb_reply_content=0x7f0b0025;
        public static final int umeng_fb_conversation_umeng_logo=0x7f0b0026;
        public static final int umeng_fb_list_reply_header=0x7f0b0027;
        public static final int umeng_fb_reply_date=0x7f0b0028;
        public static final int umeng_update_wifi_indicator=0x7f0b0029;
        public static final int umeng_update_id_close=0x7f0b002a;
        public static final int umeng_update_content=0x7f0b002b;
        public static final int umeng_update_id_ok=0x7f0b002c;
        public static final int umeng_update_id_cancel=0x7f0b002d;
        public static final int umeng_update_id_ignore=0x7f0b002e;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int feedback_activity=0x7f030001;
        public static final int notify_view=0x7f030002;
        public static final int pref_about_layout=0x7f030003;
        public static final int umeng_common_download_notification=0x7f030004;
        public static final int umeng_fb_activity_contact=0x7f030005;
        public static final int umeng_fb_activity_conversation=0x7f030006;
        public static final int umeng_fb_list_header=0x7f030007;
        public static final int umeng_fb_list_item=0x7f030008;
        public static final int umeng_fb_new_reply_alert_dialog=0x7f030009;
        public static final int umeng_update_dialog=0x7f03000a;
    }
    public static final class string {
        public static final int app_name=0x7f090000;
        public static final int action_settings=0x7f090001;
        public static final int hello_world=0x7f090002;
        public static final int no_email_app_error=0x7f090026;
        public static final int no_browser_app_error=0x7f090027;
        public static final int no_tel_app_error=0x7f090028;
        public static final int Ok=0x7f090003;
        public static final int Cancel=0x7f090004;
        public static final int suggest_title=0x7f090018;
        public static final int send_comment=0x7f090020;
        public static final int not_network_error=0x7f09001f;
        public static final int feedbacktips=0x7f090021;
        public static final int you_email=0x7f090012;
        public static final int network_detect_feedback_title=0x7f090013;
        public static final int email_hit=0x7f090016;
        public static final int commit=0x7f090017;
        public static final int confirm=0x7f09001a;
        public static final int feedback_clear=0x7f090019;
        public static final int commit_successful=0x7f09001b;
        public static final int error_successful=0x7f09001c;
        public static final int detail_content=0x7f090014;
        public static final int send_feedback=0x7f09001d;
        public static final int searchHint=0x7f09000e;
        public static final int Downloading=0x7f09000f;
        public static final int feedback_hit=0x7f090011;
        public static final int suggest_msg=0x7f090010;
        public static final int search_input_length=0x7f09001e;
        public static final int classification=0x7f090015;
        public static final int UrlTextValue=0x7f090023;
        public static final int ForumUrlTextValue=0x7f090025;
        public static final int about_description=0x7f090022;
        public static final int WeiboUrlTextValue=0x7f090024;
        public static final int VersionText=0x7f090029;
        public static final int wallpaper_first_page=0x7f090007;
        public static final int wallpaper_last_page=0x7f090009;
        public static final int wallpaper_details_setting_fail=0x7f09000a;
        public static final int wallpaper_details_setting=0x7f090008;
        public static final int pagewallpaper=0x7f090006;
        public static final int wallpaper_checking=0x7f09000c;
        public static final int dbclickchangewallpaper=0x7f090005;
        public static final int wallpaper_prepare_quit=0x7f09000b;
        public static final int wallpaper_is_new_ver=0x7f09000d;
        public static final int nosearchkey=0x7f090032;
        public static final int net_type_wifi=0x7f09002b;
        public static final int net_type_3G_WAP=0x7f09002c;
        public static final int net_type_3G_NET=0x7f09002d;
        public static final int net_type_2G_WAP=0x7f09002e;
        public static final int net_type_2G_NET=0x7f09002f;
        public static final int net_type_no_connection=0x7f09002a;
        public static final int net_type_default=0x7f090030;
        public static final int net_type_savetext=0x7f090031;
        public static final int net_notify_choice_text_wifi=0x7f090033;
        public static final int net_notify_choice_text_3g_wap=0x7f090034;
        public static final int net_notify_choice_text_3g_net=0x7f090035;
        public static final int net_notify_choice_text_2g_wap=0x7f090036;
        public static final int net_notify_choice_text_2g_net=0x7f090037;
        public static final int net_notify_choice_text_defualt=0x7f090038;
        public static final int net_notify_choice_commit=0x7f090039;
        public static final int net_notify_is_show_image=0x7f09003a;
        public static final int net_notify_is_support_download=0x7f09003b;
        public static final int net_notify_is_show_image_summary=0x7f09003c;
        public static final int net_notify_is_support_download_summary=0x7f09003d;
        public static final int net_notify_choice_text_no_connection=0x7f09003e;
        public static final int msg_clearcachefinish=0x7f09003f;
        public static final int msg_NoLocalWallpaper=0x7f090040;
        public static final int umeng_common_action_info_exist=0x7f090041;
        public static final int umeng_common_action_cancel=0x7f090045;
        public static final int umeng_common_info_interrupt=0x7f090042;
        public static final int umeng_common_action_pause=0x7f090043;
        public static final int umeng_common_action_continue=0x7f090044;
        public static final int umeng_common_download_notification_prefix=0x7f090046;
        public static final int umeng_common_start_download_notification=0x7f090047;
        public static final int umeng_common_start_patch_notification=0x7f090048;
        public static final int umeng_common_network_break_alert=0x7f090049;
        public static final int umeng_common_download_failed=0x7f09004a;
        public static final int umeng_common_download_finish=0x7f09004b;
        public static final int umeng_common_patch_finish=0x7f09004c;
        public static final int umeng_fb_contact_info_hint=0x7f09004d;
        public static final int umeng_fb_contact_update_at=0x7f09004e;
        public static final int umeng_fb_back=0x7f09004f;
        public static final int umeng_fb_title=0x7f090050;
        public static final int umeng_fb_contact_title=0x7f090051;
        public static final int umeng_fb_contact_info=0x7f090052;
        public static final int umeng_fb_reply_content_hint=0x7f090053;
        public static final int umeng_fb_send=0x7f090054;
        public static final int umeng_fb_reply_content_default=0x7f090055;
        public static final int umeng_fb_reply_date_default=0x7f090056;
        public static final int umeng_fb_powered_by=0x7f090057;
        public static final int umeng_fb_notification_ticker_text=0x7f090058;
        public static final int umeng_fb_notification_content_formatter_single_msg=0x7f090059;
        public static final int umeng_fb_notification_content_formatter_multiple_msg=0x7f09005a;
        public static final int UMBreak_Network=0x7f09005b;
        public static final int UMUpdateTitle=0x7f09005c;
        public static final int UMNewVersion=0x7f09005d;
        public static final int UMUpdateContent=0x7f09005e;
        public static final int UMTargetSize=0x7f090060;
        public static final int UMUpdateSize=0x7f09005f;
        public static final int UMGprsCondition=0x7f090061;
        public static final int UMAppUpdate=0x7f090063;
        public static final int UMUpdateNow=0x7f090062;
        public static final int UMNotNow=0x7f090064;
        public static final int UMIgnore=0x7f090065;
        public static final int UMToast_IsUpdating=0x7f090066;
        public static final int UMDialog_InstallAPK=0x7f090067;
    }
    public static final class style {
        public static final int ListViewStyle=0x7f0a0000;
        public static final int TallTitleBarTheme=0x7f0a0001;
        public static final int shadowTextWhite=0x7f0a0002;
        public static final int shadowTextBlack=0x7f0a0003;
        public static final int activityTitleText=0x7f0a0004;
        public static final int search_highlight_num=0x7f0a0005;
        public static final int search_highlight_text=0x7f0a0006;
        public static final int installed_highlight_num=0x7f0a0007;
        public static final int update_highlight_text=0x7f0a0008;
        public static final int my_dialog_style=0x7f0a0009;
        public static final int my_dialog_style2=0x7f0a000a;
        public static final int main_theme=0x7f0a000b;
        public static final int DialogText=0x7f0a000c;
        public static final int DialogText_Title=0x7f0a000d;
        public static final int btn_dialog_1=0x7f0a000e;
        public static final int dialog=0x7f0a000f;
        public static final int share_text_count_hint=0x7f0a0010;
        public static final int share_text_count_hint1=0x7f0a0011;
        /** 全透明Activity的style  **/
        public static final int transparent_theme=0x7f0a0012;
        public static final int style_item_summary_title_text_14=0x7f0a0013;
        public static final int progressbar_text=0x7f0a0014;
        public static final int diandian=0x7f0a0015;
    }
    public static final class xml {
        public static final int live360wallpaper=0x7f050000;
        public static final int preference=0x7f050001;
    }
}
