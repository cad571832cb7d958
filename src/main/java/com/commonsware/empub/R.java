package com.commonsware.empub;

public final class R {
    public static final class attr {
        public static final int arrowHeadLength = 0x7f010000;
        public static final int arrowShaftLength = 0x7f010001;
        public static final int assetName = 0x7f010002;
        public static final int barLength = 0x7f010003;
        public static final int cardBackgroundColor = 0x7f010004;
        public static final int cardCornerRadius = 0x7f010005;
        public static final int cardElevation = 0x7f010006;
        public static final int cardMaxElevation = 0x7f010007;
        public static final int cardPreventCornerOverlap = 0x7f010008;
        public static final int cardUseCompatPadding = 0x7f010009;
        public static final int color = 0x7f01000a;
        public static final int contentPadding = 0x7f01000b;
        public static final int contentPaddingBottom = 0x7f01000c;
        public static final int contentPaddingLeft = 0x7f01000d;
        public static final int contentPaddingRight = 0x7f01000e;
        public static final int contentPaddingTop = 0x7f01000f;
        public static final int drawableSize = 0x7f010010;
        public static final int drawerArrowStyle = 0x7f010011;
        public static final int gapBetweenBars = 0x7f010012;
        public static final int layoutManager = 0x7f010013;
        public static final int layout_aspectRatio = 0x7f010014;
        public static final int layout_heightPercent = 0x7f010015;
        public static final int layout_marginBottomPercent = 0x7f010016;
        public static final int layout_marginEndPercent = 0x7f010017;
        public static final int layout_marginLeftPercent = 0x7f010018;
        public static final int layout_marginPercent = 0x7f010019;
        public static final int layout_marginRightPercent = 0x7f01001a;
        public static final int layout_marginStartPercent = 0x7f01001b;
        public static final int layout_marginTopPercent = 0x7f01001c;
        public static final int layout_widthPercent = 0x7f01001d;
        public static final int max = 0x7f01001e;
        public static final int panEnabled = 0x7f01001f;
        public static final int quickScaleEnabled = 0x7f010020;
        public static final int reverseLayout = 0x7f010021;
        public static final int scaleType = 0x7f010022;
        public static final int spanCount = 0x7f010023;
        public static final int spinBars = 0x7f010024;
        public static final int src = 0x7f010025;
        public static final int stackFromEnd = 0x7f010026;
        public static final int thickness = 0x7f010027;
        public static final int tileBackgroundColor = 0x7f010028;
        public static final int zoomEnabled = 0x7f010029;
    }
    public static final class color {
        public static final int accent=0x7f020000;
        public static final int cardview_dark_background=0x7f020001;
        public static final int cardview_light_background=0x7f020002;
        public static final int cardview_shadow_end_color=0x7f020003;
        public static final int cardview_shadow_start_color=0x7f020004;
        public static final int category_divider=0x7f020005;
        public static final int fen__default_bg=0x7f020006;
        public static final int primary=0x7f020007;
        public static final int primary_dark=0x7f020008;
        public static final int sb__button_text_color=0x7f020009;
        public static final int sb__button_text_color_green=0x7f02000a;
        public static final int sb__button_text_color_red=0x7f02000b;
        public static final int sb__button_text_color_yellow=0x7f02000c;
        public static final int sb__default_button_text_color=0x7f02000d;
        public static final int sb__dim_white=0x7f02000e;
        public static final int sb__snack_alert_bkgnd=0x7f02000f;
        public static final int sb__snack_bkgnd=0x7f020010;
        public static final int sb__transparent=0x7f020011;
        public static final int toggle=0x7f020012;
    }
    public static final class dimen {
        public static final int cardview_compat_inset_shadow=0x7f030000;
        public static final int cardview_default_elevation=0x7f030001;
        public static final int cardview_default_radius=0x7f030002;
        public static final int fen__media_controller_bottom_margin=0x7f030003;
        public static final int fen__media_controller_button_height=0x7f030004;
        public static final int fen__media_controller_button_width=0x7f030005;
        public static final int fen__media_controller_seekbar_height=0x7f030006;
        public static final int fen__media_controller_seekbar_width=0x7f030007;
        public static final int fen__media_controller_text_size=0x7f030008;
        public static final int fen__media_controller_top_margin=0x7f030009;
        public static final int fen__padding_extra_large=0x7f03000a;
        public static final int fen__padding_medium=0x7f03000b;
        public static final int fen__padding_none=0x7f03000c;
        public static final int fen__padding_small=0x7f03000d;
        public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f03000e;
        public static final int item_touch_helper_swipe_escape_max_velocity=0x7f03000f;
        public static final int item_touch_helper_swipe_escape_velocity=0x7f030010;
        public static final int preference_icon_minWidth=0x7f030011;
        public static final int preference_widget_width=0x7f030012;
        public static final int sb__activity_horizontal_margin=0x7f030013;
        public static final int sb__activity_vertical_margin=0x7f030014;
        public static final int sb__horizontal_margin=0x7f030015;
        public static final int sb__vertical_margin_bottom=0x7f030016;
        public static final int sb__vertical_margin_top=0x7f030017;
        public static final int share_icon_margin=0x7f030018;
        public static final int share_icon_size=0x7f030019;
        public static final int share_row_padding=0x7f03001a;
    }
    public static final class drawable {
        public static final int divider_vertical=0x7f040000;
        public static final int fen__ic_action_bulb=0x7f040001;
        public static final int fen__ic_action_music_2=0x7f040002;
        public static final int ic_cancel_24dp=0x7f040003;
        public static final int ic_delete_black_24dp=0x7f040004;
        public static final int ic_drawer=0x7f040005;
        public static final int ic_file_download_24dp=0x7f040006;
        public static final int ic_launcher=0x7f040007;
        public static final int ic_menu_download=0x7f040008;
        public static final int ic_play_arrow_24dp=0x7f040009;
        public static final int ic_play_arrow_black_24dp=0x7f04000a;
        public static final int ic_play_circle_outline_black_48dp=0x7f04000b;
        public static final int ic_remove_circle_24dp=0x7f04000c;
        public static final int ic_share_white_24dp=0x7f04000d;
        public static final int ic_skip_next_white_24dp=0x7f04000e;
        public static final int ic_skip_previous_white_24dp=0x7f04000f;
        public static final int ic_view_list_white_24dp=0x7f040010;
        public static final int item_divider=0x7f040011;
        public static final int logo=0x7f040012;
        public static final int presenter=0x7f040013;
        public static final int sb__tablet_bkgnd=0x7f040014;
        public static final int show_progress=0x7f040015;
    }
    public static final class id {
        public static final int browser=0x7f050000;
        public static final int crop=0x7f050001;
        public static final int delete=0x7f050002;
        public static final int description=0x7f050003;
        public static final int detail=0x7f050004;
        public static final int divider=0x7f050005;
        public static final int download=0x7f050006;
        public static final int drawer_layout=0x7f050007;
        public static final int drawer_list=0x7f050008;
        public static final int duration=0x7f050009;
        public static final int empub_about=0x7f05000a;
        public static final int empub_ct3=0x7f05000b;
        public static final int empub_help=0x7f05000c;
        public static final int empub_settings=0x7f05000d;
        public static final int explore_done=0x7f05000e;
        public static final int fen__media_controller_bottom_area=0x7f05000f;
        public static final int fen__media_controller_brightness=0x7f050010;
        public static final int fen__media_controller_controls=0x7f050011;
        public static final int fen__media_controller_loading_view=0x7f050012;
        public static final int fen__media_controller_next=0x7f050013;
        public static final int fen__media_controller_pause=0x7f050014;
        public static final int fen__media_controller_previous=0x7f050015;
        public static final int fen__media_controller_progress=0x7f050016;
        public static final int fen__media_controller_time=0x7f050017;
        public static final int fen__media_controller_time_current=0x7f050018;
        public static final int fen__media_controller_volume=0x7f050019;
        public static final int fen__play_gesture_controller=0x7f05001a;
        public static final int fen__play_gesture_horizontal_seekbar=0x7f05001b;
        public static final int fen__play_gesture_vertical_seekbar=0x7f05001c;
        public static final int fen__play_video_controller=0x7f05001d;
        public static final int fen__play_video_loading=0x7f05001e;
        public static final int fen__play_video_texture=0x7f05001f;
        public static final int header=0x7f050020;
        public static final int help=0x7f050021;
        public static final int icon=0x7f050022;
        public static final int image=0x7f050023;
        public static final int item_touch_helper_previous_elevation=0x7f050024;
        public static final int linearLayout1=0x7f050025;
        public static final int master=0x7f050026;
        public static final int md=0x7f050027;
        public static final int media_controller_bottom_root=0x7f050028;
        public static final int media_controller_controls_root=0x7f050029;
        public static final int media_controller_gestures_area=0x7f05002a;
        public static final int media_controller_root=0x7f05002b;
        public static final int media_controller_touch_root=0x7f05002c;
        public static final int pager=0x7f05002d;
        public static final int play=0x7f05002e;
        public static final int presenter=0x7f05002f;
        public static final int progress=0x7f050030;
        public static final int progressBar=0x7f050031;
        public static final int relativeLayout1=0x7f050032;
        public static final int scaleToFit=0x7f050033;
        public static final int search=0x7f050034;
        public static final int seekbar=0x7f050035;
        public static final int share=0x7f050036;
        public static final int show_appinar=0x7f050037;
        public static final int show_progress=0x7f050038;
        public static final int sidebar=0x7f050039;
        public static final int size=0x7f05003a;
        public static final int skip_next=0x7f05003b;
        public static final int skip_previous=0x7f05003c;
        public static final int snackBar=0x7f05003d;
        public static final int snackButton=0x7f05003e;
        public static final int snackContainer=0x7f05003f;
        public static final int snackMessage=0x7f050040;
        public static final int status=0x7f050041;
        public static final int theater=0x7f050042;
        public static final int thumbnail=0x7f050043;
        public static final int title=0x7f050044;
        public static final int video=0x7f050045;
        public static final int zoomBar=0x7f050046;
    }
    public static final class integer {
        public static final int animDuration=0x7f060000;
        public static final int view_gone=0x7f060001;
        public static final int view_invisible=0x7f060002;
        public static final int view_visible=0x7f060003;
    }
    public static final class layout {
        public static final int empub_chapter=0x7f070000;
        public static final int empub_image=0x7f070001;
        public static final int empub_main=0x7f070002;
        public static final int empub_search_row=0x7f070003;
        public static final int empub_zoom=0x7f070004;
        public static final int fen__fragment_fenster_gesture=0x7f070005;
        public static final int fen__fragment_fenster_video=0x7f070006;
        public static final int fen__view_loading=0x7f070007;
        public static final int fen__view_media_controller=0x7f070008;
        public static final int fen__view_simple_media_controller=0x7f070009;
        public static final int master_detail=0x7f07000a;
        public static final int preference_widget_seekbar=0x7f07000b;
        public static final int sb__snack=0x7f07000c;
        public static final int sb__snack_container=0x7f07000d;
        public static final int share_row=0x7f07000e;
        public static final int show=0x7f07000f;
        public static final int show_card=0x7f070010;
        public static final int video=0x7f070011;
    }
    public static final class menu {
        public static final int actions=0x7f080000;
        public static final int empub_options=0x7f080001;
        public static final int fragment_options=0x7f080002;
        public static final int roster_actions=0x7f080003;
        public static final int show_actions=0x7f080004;
    }
    public static final class mipmap {
        public static final int ic_launcher=0x7f090000;
    }
    public static final class string {
        public static final int acra_exception=0x7f0a0000;
        public static final int acra_form_uri=0x7f0a0001;
        public static final int action_got_it=0x7f0a0002;
        public static final int app_name=0x7f0a0003;
        public static final int divider=0x7f0a0004;
        public static final int drawer_close=0x7f0a0005;
        public static final int drawer_open=0x7f0a0006;
        public static final int drawer_toggle_close=0x7f0a0007;
        public static final int drawer_toggle_open=0x7f0a0008;
        public static final int empub_about=0x7f0a0009;
        public static final int empub_cover=0x7f0a000a;
        public static final int empub_doubletap_summary=0x7f0a000b;
        public static final int empub_doubletap_title=0x7f0a000c;
        public static final int empub_download_complete=0x7f0a000d;
        public static final int empub_download_install=0x7f0a000e;
        public static final int empub_exception_json=0x7f0a000f;
        public static final int empub_help=0x7f0a0010;
        public static final int empub_internalbackstack_summary=0x7f0a0011;
        public static final int empub_internalbackstack_title=0x7f0a0012;
        public static final int empub_keepscreenon_summary=0x7f0a0013;
        public static final int empub_keepscreenon_title=0x7f0a0014;
        public static final int empub_lastpositionsummary=0x7f0a0015;
        public static final int empub_lastpositiontitle=0x7f0a0016;
        public static final int empub_prefnavtitle=0x7f0a0017;
        public static final int empub_preftitle=0x7f0a0018;
        public static final int empub_settings=0x7f0a0019;
        public static final int empub_toc=0x7f0a001a;
        public static final int empub_update=0x7f0a001b;
        public static final int empub_update_description=0x7f0a001c;
        public static final int empub_update_title=0x7f0a001d;
        public static final int empub_uptodate=0x7f0a001e;
        public static final int empub_zoom_caption=0x7f0a001f;
        public static final int empub_zoomsummary=0x7f0a0020;
        public static final int empub_zoomtitle=0x7f0a0021;
        public static final int error_trying_update=0x7f0a0022;
        public static final int fen__app_name=0x7f0a0023;
        public static final int fen__play_error_message=0x7f0a0024;
        public static final int fen__play_progressive_error_message=0x7f0a0025;
        public static final int label_cancel=0x7f0a0026;
        public static final int label_delete=0x7f0a0027;
        public static final int label_share_url=0x7f0a0028;
        public static final int label_sharing=0x7f0a0029;
        public static final int label_viewing=0x7f0a002a;
        public static final int menu_appinar=0x7f0a002b;
        public static final int menu_cancel=0x7f0a002c;
        public static final int menu_delete=0x7f0a002d;
        public static final int menu_download=0x7f0a002e;
        public static final int menu_help=0x7f0a002f;
        public static final int menu_play=0x7f0a0030;
        public static final int menu_share=0x7f0a0031;
        public static final int menu_skip_next=0x7f0a0032;
        public static final int menu_skip_previous=0x7f0a0033;
        public static final int menu_toc=0x7f0a0034;
        public static final int msg_acra_comment_prompt=0x7f0a0035;
        public static final int msg_acra_dialog=0x7f0a0036;
        public static final int msg_acra_email_prompt=0x7f0a0037;
        public static final int msg_acra_toast=0x7f0a0038;
        public static final int msg_ct3_error=0x7f0a0039;
        public static final int msg_ct3_network_error=0x7f0a003a;
        public static final int msg_downloading=0x7f0a003b;
        public static final int msg_pause_hint=0x7f0a003c;
        public static final int msg_start_hint=0x7f0a003d;
        public static final int no_results_found=0x7f0a003e;
        public static final int no_update_available=0x7f0a003f;
        public static final int search=0x7f0a0040;
        public static final int summary_enable_ct3=0x7f0a0041;
        public static final int title_ct=0x7f0a0042;
        public static final int title_enable_ct3=0x7f0a0043;
        public static final int title_prerelease=0x7f0a0044;
    }
    public static final class style {
        public static final int AppActionBar=0x7f0b0000;
        public static final int AppActionBarTitleText=0x7f0b0001;
        public static final int Base_CardView=0x7f0b0002;
        public static final int Base_Widget_AppReCompat_DrawerArrowToggle=0x7f0b0003;
        public static final int Base_Widget_AppReCompat_DrawerArrowToggle_Common=0x7f0b0004;
        public static final int CardView=0x7f0b0005;
        public static final int CardView_Dark=0x7f0b0006;
        public static final int CardView_Light=0x7f0b0007;
        public static final int MediaButton=0x7f0b0008;
        public static final int MediaButton_Next=0x7f0b0009;
        public static final int MediaButton_Play=0x7f0b000a;
        public static final int MediaButton_Previous=0x7f0b000b;
        public static final int MediaText=0x7f0b000c;
        public static final int SnackBar=0x7f0b000d;
        public static final int SnackBar_Button=0x7f0b000e;
        public static final int SnackBar_Container=0x7f0b000f;
        public static final int SnackBar_Message=0x7f0b0010;
        public static final int SnackBar_SnackBar=0x7f0b0011;
        public static final int Theme_Apptheme=0x7f0b0012;
        public static final int Theme_Apptheme_Dialog=0x7f0b0013;
    }
    public static final class styleable {
         public static final int[] CardView = {
            0x0101013f, 0x01010140, 0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000b, 0x7f01000c,
            0x7f01000d, 0x7f01000e, 0x7f01000f
        };
         public static final int[] DrawerArrowToggle = {
            0x7f010000, 0x7f010001, 0x7f010003, 0x7f01000a, 0x7f010010,
            0x7f010012, 0x7f010024, 0x7f010027
        };
         public static final int[] FensterVideoView = {
            0x7f010022
        };
         public static final int[] PercentLayout_Layout = {
            0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
            0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d
        };
         public static final int[] ProgressBar = {
            0x7f01001e
        };
         public static final int[] RecyclerView = {
            0x010100c4, 0x010100f1, 0x7f010013, 0x7f010021, 0x7f010023,
            0x7f010026
        };
         public static final int[] SubsamplingScaleImageView = {
            0x7f010002, 0x7f01001f, 0x7f010020, 0x7f010025, 0x7f010028,
            0x7f010029
        };
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;
        public static final int DrawerArrowToggle_spinBars = 6;
        public static final int DrawerArrowToggle_barLength = 2;
        public static final int DrawerArrowToggle_drawableSize = 4;
        public static final int DrawerArrowToggle_arrowHeadLength = 0;
        public static final int DrawerArrowToggle_arrowShaftLength = 1;
        public static final int DrawerArrowToggle_gapBetweenBars = 5;
        public static final int DrawerArrowToggle_color = 3;
        public static final int DrawerArrowToggle_thickness = 7;
        public static final int FensterVideoView_scaleType = 0;
        public static final int PercentLayout_Layout_layout_aspectRatio = 0;
        public static final int PercentLayout_Layout_layout_heightPercent = 1;
        public static final int PercentLayout_Layout_layout_marginBottomPercent = 2;
        public static final int PercentLayout_Layout_layout_marginEndPercent = 3;
        public static final int PercentLayout_Layout_layout_marginLeftPercent = 4;
        public static final int PercentLayout_Layout_layout_marginPercent = 5;
        public static final int PercentLayout_Layout_layout_marginRightPercent = 6;
        public static final int PercentLayout_Layout_layout_marginStartPercent = 7;
        public static final int PercentLayout_Layout_layout_marginTopPercent = 8;
        public static final int PercentLayout_Layout_layout_widthPercent = 9;
        public static final int ProgressBar_max = 0;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 4;
        public static final int RecyclerView_stackFromEnd = 5;
        public static final int SubsamplingScaleImageView_assetName = 0;
        public static final int SubsamplingScaleImageView_panEnabled = 1;
        public static final int SubsamplingScaleImageView_quickScaleEnabled = 2;
        public static final int SubsamplingScaleImageView_src = 3;
        public static final int SubsamplingScaleImageView_tileBackgroundColor = 4;
        public static final int SubsamplingScaleImageView_zoomEnabled = 5;
    };
    public static final class xml {
        public static final int pref_display=0x7f0d0000;
        public static final int pref_prerelease=0x7f0d0001;
        public static final int preference_headers=0x7f0d0002;
        public static final int prerelease_headers=0x7f0d0003;
    }
}
