package com.norrelin.dmg;

public final class R {

    public static final class anim {
        public static final int about_peoples_in_ani=0x7f040000;
        public static final int about_peoples_out_ani=0x7f040001;
        public static final int ad_anim=0x7f040002;
        public static final int addimg_in_from_left=0x7f040003;
        public static final int addimg_in_from_right=0x7f040004;
        public static final int addimg_out_from_left=0x7f040005;
        public static final int addimg_out_from_right=0x7f040006;
        public static final int infromleft=0x7f040007;
        public static final int infromright=0x7f040008;
        public static final int outtoleft=0x7f040009;
        public static final int outtoright=0x7f04000a;
        public static final int photo_dialog_in_anim=0x7f04000b;
        public static final int photo_dialog_out_anim=0x7f04000c;
        public static final int progress_circle=0x7f04000d;
        public static final int progress_round=0x7f04000e;
        public static final int push_up_in=0x7f04000f;
        public static final int push_up_out=0x7f040010;
        public static final int update_loading_progressbar_anim=0x7f040011;
    }
    public static final class array {

        public static final int cost_type=0x7f080000;
    }
    public static final class attr {

        public static final int absListViewStyle=0x7f01001e;

        public static final int accessibilityFocusable=0x7f010066;

        public static final int addStatesFromChildren=0x7f01006e;

        public static final int alpha=0x7f010056;

        public static final int alwaysDrawnWithCache=0x7f01006d;

        public static final int animateLayoutChanges=0x7f010067;

        public static final int animationCache=0x7f01006b;

        public static final int back_Color=0x7f01000d;

        public static final int behindOffset=0x7f010013;

        public static final int behindScrollScale=0x7f010015;

        public static final int behindWidth=0x7f010014;

        public static final int borderRadius=0x7f010000;

        public static final int border_inside_color=0x7f010006;

        public static final int border_outside_color=0x7f010005;

        public static final int border_thickness=0x7f010007;

        public static final int cacheColorHint=0x7f010077;

        public static final int choiceMode=0x7f01007a;

        public static final int clickable=0x7f010048;

        public static final int clipChildren=0x7f010068;

        public static final int clipToPadding=0x7f010069;

        public static final int contentDescription=0x7f010053;

        public static final int contentHint=0x7f010082;

        public static final int descendantFocusability=0x7f01006f;

        public static final int dividerHeight=0x7f01007c;

        public static final int drawSelectorOnTop=0x7f010072;

        public static final int drawingCacheQuality=0x7f01004c;

        public static final int duplicateParentState=0x7f01004e;

        public static final int fadeDegree=0x7f01001b;

        public static final int fadeEnabled=0x7f01001a;

        public static final int fadeScrollbars=0x7f010036;

        public static final int fadingEdge=0x7f010040;

        public static final int fadingEdgeLength=0x7f010042;

        public static final int fastScrollAlwaysVisible=0x7f01007b;

        public static final int fastScrollEnabled=0x7f010078;

        public static final int fill=0x7f01000a;

        public static final int filterTouchesWhenObscured=0x7f01004b;

        public static final int fitsSystemWindows=0x7f010032;

        public static final int focusable=0x7f01002f;

        public static final int focusableInTouchMode=0x7f010030;

        public static final int footerDividersEnabled=0x7f01007e;

        public static final int hapticFeedbackEnabled=0x7f010052;

        public static final int headerDividersEnabled=0x7f01007d;

        public static final int id=0x7f010024;

        public static final int importantForAccessibility=0x7f010065;

        public static final int inputMode=0x7f010081;

        public static final int inside_Interval=0x7f01000f;

        public static final int isScrollContainer=0x7f010035;

        public static final int keepScreenOn=0x7f01004d;

        public static final int layerType=0x7f010061;

        public static final int layoutAnimation=0x7f01006a;

        public static final int layoutDirection=0x7f010062;

        public static final int listSelector=0x7f010071;

        public static final int listViewStyle=0x7f01001f;

        public static final int longClickable=0x7f010049;

        public static final int main_Color=0x7f01000c;

        public static final int maxprogress=0x7f010008;

        public static final int minHeight=0x7f01004f;

        public static final int minWidth=0x7f010050;

        public static final int mode=0x7f010010;

        public static final int nextFocusDown=0x7f010046;

        public static final int nextFocusForward=0x7f010047;

        public static final int nextFocusLeft=0x7f010043;

        public static final int nextFocusRight=0x7f010044;

        public static final int nextFocusUp=0x7f010045;

        public static final int onClick=0x7f010054;

        public static final int overScrollFooter=0x7f010080;

        public static final int overScrollHeader=0x7f01007f;

        public static final int overScrollMode=0x7f010055;

        public static final int padding=0x7f010028;

        public static final int paddingBottom=0x7f01002c;

        public static final int paddingEnd=0x7f01002e;

        public static final int paddingLeft=0x7f010029;

        public static final int paddingRight=0x7f01002b;

        public static final int paddingStart=0x7f01002d;

        public static final int paddingTop=0x7f01002a;

        public static final int paint_Width=0x7f01000b;

        public static final int persistentDrawingCache=0x7f01006c;

        public static final int plaColumnNumber=0x7f010020;

        public static final int plaColumnPaddingLeft=0x7f010022;

        public static final int plaColumnPaddingRight=0x7f010023;

        public static final int plaLandscapeColumnNumber=0x7f010021;

        public static final int progress=0x7f010009;

        public static final int requiresFadingEdge=0x7f010041;

        public static final int rotation=0x7f01005b;

        public static final int rotationX=0x7f01005c;

        public static final int rotationY=0x7f01005d;

        public static final int roundHeight=0x7f010004;

        public static final int roundWidth=0x7f010003;

        public static final int saveEnabled=0x7f01004a;

        public static final int scaleX=0x7f01005e;

        public static final int scaleY=0x7f01005f;

        public static final int scrollX=0x7f010026;

        public static final int scrollY=0x7f010027;

        public static final int scrollbarAlwaysDrawHorizontalTrack=0x7f01003e;

        public static final int scrollbarAlwaysDrawVerticalTrack=0x7f01003f;

        public static final int scrollbarDefaultDelayBeforeFade=0x7f010038;

        public static final int scrollbarFadeDuration=0x7f010037;

        public static final int scrollbarSize=0x7f010039;

        public static final int scrollbarStyle=0x7f010034;

        public static final int scrollbarThumbHorizontal=0x7f01003a;

        public static final int scrollbarThumbVertical=0x7f01003b;

        public static final int scrollbarTrackHorizontal=0x7f01003c;

        public static final int scrollbarTrackVertical=0x7f01003d;

        public static final int scrollbars=0x7f010033;

        public static final int scrollingCache=0x7f010074;

        public static final int selectorDrawable=0x7f01001d;

        public static final int selectorEnabled=0x7f01001c;

        public static final int shadowDrawable=0x7f010018;

        public static final int shadowWidth=0x7f010019;

        public static final int smoothScrollbar=0x7f010079;

        public static final int soundEffectsEnabled=0x7f010051;

        public static final int splitMotionEvents=0x7f010070;

        public static final int src=0x7f010002;

        public static final int stackFromBottom=0x7f010073;

        public static final int sub_Color=0x7f01000e;

        public static final int tag=0x7f010025;

        public static final int textAlignment=0x7f010064;

        public static final int textDirection=0x7f010063;

        public static final int textFilterEnabled=0x7f010075;

        public static final int touchModeAbove=0x7f010016;

        public static final int touchModeBehind=0x7f010017;

        public static final int transcriptMode=0x7f010076;

        public static final int transformPivotX=0x7f010059;

        public static final int transformPivotY=0x7f01005a;

        public static final int translationX=0x7f010057;

        public static final int translationY=0x7f010058;

        public static final int type=0x7f010001;

        public static final int verticalScrollbarPosition=0x7f010060;

        public static final int viewAbove=0x7f010011;

        public static final int viewBehind=0x7f010012;

        public static final int visibility=0x7f010031;
    }
    public static final class color {

        public static final int BookText=0x7f050023;

        public static final int BookText_2_0=0x7f050044;

        public static final int TextColorBlack=0x7f050000;

        public static final int TextColorGray=0x7f050002;

        public static final int TextColorWhite=0x7f050001;

        public static final int ToastBgColor=0x7f050003;

        public static final int a69bd=0x7f05002a;

        public static final int all_lucency=0x7f05003f;

        public static final int back_color_click=0x7f050060;

        public static final int back_color_noclick=0x7f05005f;

        public static final int background_gray=0x7f050010;

        public static final int baomingzhong=0x7f05004c;

        public static final int bgColor=0x7f050008;

        public static final int black=0x7f050024;

        public static final int blue=0x7f050027;

        public static final int book_gym_bg=0x7f05001b;

        public static final int book_gym_date=0x7f050019;

        public static final int book_gym_money=0x7f05001e;

        public static final int book_gym_text_n=0x7f050016;

        public static final int book_gym_text_p=0x7f050015;

        public static final int book_gym_week=0x7f05001a;

        public static final int btnColor=0x7f050004;

        public static final int btn_press=0x7f050036;

        public static final int button_bg=0x7f050045;

        public static final int c666666=0x7f050022;

        public static final int challenge_search_input_text_hint_color=0x7f050057;

        public static final int challenge_search_result_list_line_color=0x7f050053;

        public static final int challenge_search_result_list_name_text_color=0x7f050055;

        public static final int challenge_search_result_list_score_text_color=0x7f050054;

        public static final int challenge_search_result_list_text_color=0x7f050052;

        public static final int challenge_select_player_bottom_view_bg=0x7f050056;

        public static final int charts_player_text_color=0x7f050051;

        public static final int circle_detail_title_pop_tv_sel=0x7f050061;

        public static final int circleprogress_green=0x7f050013;

        public static final int comment_body_bg_dark_gray_tennis_circle=0x7f05000f;

        public static final int common_disable=0x7f05004e;

        public static final int common_normal=0x7f05004f;

        public static final int common_press=0x7f050050;

        public static final int dialog_tiltle_blue=0x7f05000e;

        public static final int divider=0x7f050037;

        public static final int downLoadBackFocus=0x7f05000c;

        public static final int downLoadBackNomal=0x7f05000b;

        public static final int downLoadBackPressed=0x7f05000d;

        public static final int downLoadTextNomal=0x7f050009;

        public static final int downLoadTextPressed=0x7f05000a;

        public static final int e=0x7f050029;

        public static final int ff7f00=0x7f050028;

        public static final int green_text=0x7f05003e;

        public static final int guide1=0x7f05002d;

        public static final int guide2=0x7f05002e;

        public static final int guide3=0x7f05002f;

        public static final int half_lucency=0x7f050040;

        public static final int holo_red_light=0x7f05003a;

        public static final int homeTextColorNormal=0x7f050038;

        public static final int homeTextColorSelect=0x7f050039;

        public static final int image_checked_bg=0x7f05005d;

        public static final int jieshu=0x7f05004b;

        public static final int line=0x7f050011;

        public static final int line_dedede=0x7f050042;

        public static final int line_dfdfdf=0x7f050041;

        public static final int line_sun_color=0x7f050043;

        public static final int manyuan=0x7f05004a;

        public static final int my_order_text=0x7f050020;

        public static final int my_order_text_n=0x7f050021;

        public static final int no=0x7f050025;

        public static final int order_detail_text=0x7f05001d;

        public static final int order_state_text=0x7f05001c;

        public static final int order_state_text_green=0x7f05001f;

        public static final int pay_hint=0x7f050014;

        public static final int player_center_bg_color=0x7f050058;

        public static final int player_center_info_bottom_color=0x7f05005b;

        public static final int player_center_info_list_date_color=0x7f05005a;

        public static final int player_center_info_top_color=0x7f050059;

        public static final int recharge_item_yellow_color=0x7f05004d;

        public static final int rlnormal=0x7f050030;

        public static final int rlover=0x7f050034;

        public static final int rltouch=0x7f050032;

        public static final int secondbtntextColor=0x7f050006;

        public static final int select_no=0x7f05002c;

        public static final int select_yes=0x7f05002b;

        public static final int tab_text_green=0x7f050012;

        public static final int tennis_fragment_title_select=0x7f050062;

        public static final int tennis_group_bg=0x7f05003d;

        public static final int tennis_stytle_color=0x7f05003c;

        public static final int tennis_title_color=0x7f05003b;

        public static final int textColorforCheckBox=0x7f050007;

        public static final int textColorforItemTitle=0x7f050005;

        public static final int text_back_grey_select=0x7f050063;

        public static final int text_black=0x7f050046;

        public static final int text_blue_grey_select=0x7f050064;

        public static final int text_darkgray=0x7f050017;

        public static final int text_gray=0x7f050047;

        public static final int text_grey_blue_select=0x7f050065;

        public static final int text_lightgray=0x7f050018;

        public static final int text_red=0x7f050048;

        public static final int top_color=0x7f05005c;

        public static final int topbar_btn_text_color=0x7f05005e;

        public static final int tvnormal=0x7f050031;

        public static final int tvover=0x7f050035;

        public static final int tvtouch=0x7f050033;

        public static final int user_color=0x7f050049;

        public static final int white=0x7f050026;

        public static final int white_black_color_selector=0x7f050066;
    }
    public static final class dimen {

        public static final int activity_horizontal_margin=0x7f090000;

        public static final int activity_vertical_margin=0x7f090001;

        public static final int big_space=0x7f090021;

        public static final int bottom_tab_font_size=0x7f090007;

        public static final int bottom_tab_padding_drawable=0x7f090005;

        public static final int bottom_tab_padding_up=0x7f090006;

        public static final int call_button_padding_left=0x7f09002f;

        public static final int call_button_padding_right=0x7f090030;

        public static final int call_button_padding_vertical=0x7f09002e;

        public static final int challenge_line_margin=0x7f09001b;

        public static final int field_margin_right=0x7f09002d;

        public static final int field_textsize=0x7f09002c;

        public static final int height_row_weixin=0x7f090029;

        public static final int height_top_bar=0x7f090027;

        public static final int image_thumbnail_size=0x7f090032;

        public static final int image_thumbnail_spacing=0x7f090033;

        public static final int individual_center_info_between_margin=0x7f090018;

        public static final int individual_center_info_line_margin=0x7f090017;

        public static final int individual_center_info_padding=0x7f090016;

        public static final int individual_center_item_between_left_padding=0x7f090019;

        public static final int individual_center_item_between_top_padding=0x7f09001a;

        public static final int jiahao_width=0x7f090047;

        public static final int left_border_between_20=0x7f090013;

        public static final int left_border_between_25=0x7f090014;

        public static final int list_padding=0x7f090003;

        public static final int main_title_height=0x7f090015;

        public static final int margin_chat_activity=0x7f09002b;

        public static final int middle_space=0x7f090022;

        public static final int padding_search_bar=0x7f090028;

        public static final int pciture_view_pager_margin=0x7f090034;

        public static final int person_text_size=0x7f090009;

        public static final int picture_action_bar_button_margin=0x7f090035;

        public static final int picture_action_bar_height=0x7f090036;

        public static final int picture_action_bar_page_index_text_size=0x7f090040;

        public static final int picture_album_column_margin=0x7f09003d;

        public static final int picture_album_item_title_height=0x7f09003f;

        public static final int picture_album_text_margin=0x7f09003c;

        public static final int picture_album_title_text_size=0x7f090038;

        public static final int picture_album_top_margin=0x7f09003e;

        public static final int picture_album_view_margin=0x7f09003a;

        public static final int picture_album_view_margin_bottom=0x7f09003b;

        public static final int picture_count_text_size=0x7f090039;

        public static final int picture_loading_text_top_margin=0x7f090042;

        public static final int picture_pull_to_refresh_footer_height=0x7f090046;

        public static final int picture_pull_to_refresh_last_update_time_text_size=0x7f090044;

        public static final int picture_pull_to_refresh_last_update_time_top_margin=0x7f090045;

        public static final int picture_pull_to_refresh_loading_text_size=0x7f090043;

        public static final int picture_reload_text_size=0x7f090037;

        public static final int picture_user_guide_margin=0x7f090041;

        public static final int player_center_list_margin=0x7f09001c;

        public static final int recharge_padding=0x7f09001d;

        public static final int shadow_width=0x7f090004;

        public static final int sidebar_text_size=0x7f090031;

        public static final int size_avatar=0x7f09002a;

        public static final int slidingmenu_offset=0x7f090002;

        public static final int small_space=0x7f090023;

        public static final int text_size_big=0x7f09000d;

        public static final int text_size_big_super=0x7f09000c;

        public static final int text_size_big_super_s=0x7f09000b;

        public static final int text_size_big_super_ss=0x7f09000a;

        public static final int text_size_little_middle=0x7f09000f;

        public static final int text_size_middle=0x7f09000e;

        public static final int text_size_small=0x7f090010;

        public static final int text_size_small_s=0x7f090011;

        public static final int text_size_wallet=0x7f090012;

        public static final int textsize_20sp=0x7f09001f;

        public static final int textsize_28sp=0x7f09001e;

        public static final int tiny_space=0x7f090024;

        public static final int topbar_height=0x7f090020;

        public static final int topbar_right_textSize=0x7f090026;

        public static final int topbar_textSize=0x7f090025;

        public static final int width=0x7f090008;
    }
    public static final class drawable {

        public static final int AA4a4f5b=0x7f0203cf;

        public static final int about_people_no=0x7f020000;

        public static final int about_people_yes=0x7f020001;

        public static final int about_us=0x7f020002;

        public static final int accept_confirm=0x7f020003;

        public static final int accept_message=0x7f020004;

        public static final int account=0x7f020005;

        public static final int activities=0x7f020006;

        public static final int activity_ball=0x7f020007;

        public static final int activity_gym=0x7f020008;

        public static final int activity_money=0x7f020009;

        public static final int activity_time_img=0x7f02000a;

        public static final int add=0x7f02000b;

        public static final int add_picture_bg=0x7f02000c;

        public static final int addimg_arrow_right=0x7f02000d;

        public static final int addimg_back_arrow=0x7f02000e;

        public static final int addimg_back_arrow_press=0x7f02000f;

        public static final int addimg_bt_queding=0x7f020010;

        public static final int addimg_bt_quxiao=0x7f020011;

        public static final int addimg_bt_shanchu=0x7f020012;

        public static final int addimg_checkbox_checked=0x7f020013;

        public static final int addimg_checkbox_normal=0x7f020014;

        public static final int addimg_checkbox_unchecked=0x7f020015;

        public static final int addimg_empty_photo=0x7f020016;

        public static final int addimg_ic_launcher=0x7f020017;

        public static final int addimg_queding_focused=0x7f020018;

        public static final int addimg_queding_unfocused=0x7f020019;

        public static final int addimg_quxiao_focused=0x7f02001a;

        public static final int addimg_quxiao_unfocused=0x7f02001b;

        public static final int addimg_selector_back_arrow=0x7f02001c;

        public static final int addimg_selector_checkbox=0x7f02001d;

        public static final int addimg_shanchu_focused=0x7f02001e;

        public static final int addimg_shanchu_unfocused=0x7f02001f;

        public static final int addimg_xml_back_textcolor=0x7f020020;

        public static final int addpicfromalbum=0x7f020021;

        public static final int address=0x7f020022;

        public static final int alipay=0x7f020023;

        public static final int anniu_nomal=0x7f0203bd;

        public static final int anniu_nomal_lv=0x7f0203be;

        public static final int anniu_passed=0x7f0203bf;

        public static final int area_location_icon=0x7f020024;

        public static final int area_notify_icon=0x7f020025;

        public static final int area_over_status=0x7f020026;

        public static final int area_price_icon=0x7f020027;

        public static final int area_shadow=0x7f020028;

        public static final int arrow=0x7f020029;

        public static final int attendance=0x7f02002a;

        public static final int auth_follow_cb_chd=0x7f02002b;

        public static final int auth_follow_cb_unc=0x7f02002c;

        public static final int auth_title_back=0x7f02002d;

        public static final int back_list_drawable=0x7f02002e;

        public static final int back_nomal=0x7f02002f;

        public static final int back_normal=0x7f020030;

        public static final int back_one=0x7f020031;

        public static final int back_passed=0x7f020032;

        public static final int back_topleft_nomal=0x7f020033;

        public static final int back_topleft_passed=0x7f020034;

        public static final int back_two=0x7f020035;

        public static final int balance=0x7f020036;

        public static final int ball_select=0x7f020037;

        public static final int bg_btn_cancel=0x7f020038;

        public static final int bg_btn_ok=0x7f020039;

        public static final int bg_complete=0x7f02003a;

        public static final int bg_complete_bot=0x7f02003b;

        public static final int bg_enter_1x=0x7f02003c;

        public static final int bg_enter_2x=0x7f02003d;

        public static final int bg_enter_no=0x7f02003e;

        public static final int bg_enter_no_1x=0x7f02003f;

        public static final int bg_enter_yes=0x7f020040;

        public static final int bg_enter_yes_1x=0x7f020041;

        public static final int bg_find=0x7f020042;

        public static final int bg_huodongxiangqing_bottom=0x7f020043;

        public static final int bg_input=0x7f020044;

        public static final int bg_vs=0x7f020045;

        public static final int bg_weixin_nomal=0x7f020046;

        public static final int bg_weixin_passed=0x7f020047;

        public static final int bg_yinlian_nomal=0x7f020048;

        public static final int bg_yinlian_passed=0x7f020049;

        public static final int bg_zhifubao_nomal=0x7f02004a;

        public static final int bg_zhifubao_passed=0x7f02004b;

        public static final int blue=0x7f0203cd;

        public static final int blue_next=0x7f02004c;

        public static final int boder_louzhu=0x7f02004d;

        public static final int book_coach=0x7f02004e;

        public static final int book_coach_n=0x7f02004f;

        public static final int book_coach_p=0x7f020050;

        public static final int book_gym=0x7f020051;

        public static final int book_gym_n=0x7f020052;

        public static final int book_gym_p=0x7f020053;

        public static final int book_gym_text=0x7f020054;

        public static final int book_someone_select=0x7f020055;

        public static final int bottle_sanjiao=0x7f020056;

        public static final int boy=0x7f020057;

        public static final int boy_blue=0x7f020058;

        public static final int btn_back_nor=0x7f020059;

        public static final int btn_bg_add_photo=0x7f02005a;

        public static final int btn_bg_add_photo220=0x7f02005b;

        public static final int btn_bg_changguan_xuanze=0x7f02005c;

        public static final int btn_bg_denglu=0x7f02005d;

        public static final int btn_bg_huodongjiebie_xuanze=0x7f02005e;

        public static final int btn_bg_xuanzeqiuyou=0x7f02005f;

        public static final int btn_bg_xuanzeqiuyou_nomal=0x7f020060;

        public static final int btn_bg_xuanzeqiuyou_passed=0x7f020061;

        public static final int btn_bg_zhuce=0x7f020062;

        public static final int btn_cancel_back=0x7f020063;

        public static final int btn_changguanxuanze_nomal=0x7f020064;

        public static final int btn_check_jiaolian_nomal=0x7f020065;

        public static final int btn_clear_edit=0x7f020066;

        public static final int btn_denglu_nomal=0x7f020067;
    }
}
