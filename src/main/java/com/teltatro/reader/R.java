package com.teltatro.reader;

public final class R {
    public static final class anim {
        public static final int popup_enter=0x7f040000;
        public static final int popup_exit=0x7f040001;
    }
    public static final class attr {
        /**  百度广告相关 
         */
        public static final int adId=0x7f010001;
        public static final int adSize=0x7f010000;
    }
    public static final class color {
        public static final int book_list_item_normal=0x7f050000;
        public static final int book_list_item_pressed=0x7f050001;
        public static final int search_book_item1_normal=0x7f050002;
        public static final int search_book_item1_pressed=0x7f050003;
        public static final int search_book_item2_normal=0x7f050004;
        public static final int search_book_item2_pressed=0x7f050005;
    }
    public static final class drawable {
        public static final int add_btn_bg=0x7f020000;
        public static final int add_btn_normal=0x7f020001;
        public static final int add_btn_pressed=0x7f020002;
        public static final int backward_bt=0x7f020003;
        public static final int backward_bt_normal=0x7f020004;
        public static final int backward_bt_pressed=0x7f020005;
        public static final int banner_bg=0x7f020006;
        public static final int black_dot_icon=0x7f020007;
        public static final int blue_arrow_icon=0x7f020008;
        public static final int book_download_bt_bg=0x7f020009;
        public static final int book_downloadbt_bg_normal=0x7f02000a;
        public static final int book_downloadbt_bg_pressed=0x7f02000b;
        public static final int book_list_item_bg=0x7f02000c;
        public static final int bookdescription_bg=0x7f02000d;
        public static final int bookshelf_btn_bg=0x7f02000e;
        public static final int bookshelf_btn_normal=0x7f02000f;
        public static final int bookshelf_btn_pressed=0x7f020010;
        public static final int clear_icon=0x7f020011;
        public static final int default_book_cover=0x7f020012;
        public static final int default_book_cover_img=0x7f020013;
        public static final int default_book_cover_img1=0x7f020014;
        public static final int download_button_bg=0x7f020015;
        public static final int gray_arrow_icon=0x7f020016;
        public static final int gray_dot_icon=0x7f020017;
        public static final int home_btn_bg=0x7f020018;
        public static final int home_btn_normal=0x7f020019;
        public static final int home_btn_pressed=0x7f02001a;
        public static final int ic_launcher=0x7f02001b;
        public static final int keyword_btn_bg=0x7f02001c;
        public static final int keyword_btn_normal=0x7f02001d;
        public static final int keyword_btn_pressed=0x7f02001e;
        public static final int loading=0x7f02001f;
        public static final int menu_about=0x7f020020;
        public static final int menu_bookmark=0x7f020021;
        public static final int menu_charset=0x7f020022;
        public static final int menu_exit=0x7f020023;
        public static final int menu_extract=0x7f020024;
        public static final int menu_feedback=0x7f020025;
        public static final int menu_fontsize=0x7f020026;
        public static final int menu_fontsize_decrease=0x7f020027;
        public static final int menu_fontsize_increase=0x7f020028;
        public static final int menu_forward_press=0x7f020029;
        public static final int menu_jump=0x7f02002a;
        public static final int menu_lately=0x7f02002b;
        public static final int menu_light=0x7f02002c;
        public static final int menu_light_decrease=0x7f02002d;
        public static final int menu_light_increase=0x7f02002e;
        public static final int menu_local=0x7f02002f;
        public static final int menu_next=0x7f020030;
        public static final int menu_play=0x7f020031;
        public static final int menu_pre=0x7f020032;
        public static final int menu_search=0x7f020033;
        public static final int menu_search_back_nor=0x7f020034;
        public static final int menu_search_back_press=0x7f020035;
        public static final int menu_search_clear_nor=0x7f020036;
        public static final int menu_search_clear_press=0x7f020037;
        public static final int menu_search_fback_press=0x7f020038;
        public static final int menu_search_forward_nor=0x7f020039;
        public static final int menu_search_forward_press=0x7f02003a;
        public static final int menu_setting=0x7f02003b;
        public static final int menu_share=0x7f02003c;
        public static final int menu_stop=0x7f02003d;
        public static final int menu_theme=0x7f02003e;
        public static final int paused_btn_bg=0x7f02003f;
        public static final int paused_btn_normal=0x7f020040;
        public static final int paused_btn_pressed=0x7f020041;
        public static final int quit=0x7f020042;
        public static final int ranking_list_bg=0x7f020043;
        public static final int ranking_list_bg_normal=0x7f020044;
        public static final int ranking_list_bg_pressed=0x7f020045;
        public static final int read_bg_1=0x7f020046;
        public static final int read_bg_2=0x7f020047;
        public static final int read_bg_3=0x7f020048;
        public static final int read_bg_6=0x7f020049;
        public static final int read_bg_7=0x7f02004a;
        public static final int red_bg=0x7f02004b;
        public static final int red_dot=0x7f02004c;
        public static final int refresh_btn_bg=0x7f02004d;
        public static final int refresh_btn_normal=0x7f02004e;
        public static final int refresh_btn_pressed=0x7f02004f;
        public static final int search_book_btn_bg=0x7f020050;
        public static final int search_book_btn_normal=0x7f020051;
        public static final int search_book_btn_pressed=0x7f020052;
        public static final int search_book_item1_btn_bg=0x7f020053;
        public static final int search_book_item2_btn_bg=0x7f020054;
        public static final int search_btn_bg=0x7f020055;
        public static final int search_btn_normal=0x7f020056;
        public static final int search_btn_pressed=0x7f020057;
        public static final int search_edit_bg=0x7f020058;
        public static final int search_icon=0x7f020059;
        public static final int setting_btn_bg=0x7f02005a;
        public static final int setting_btn_normal=0x7f02005b;
        public static final int setting_btn_pressed=0x7f02005c;
        public static final int setting_download_bt_bg=0x7f02005d;
        public static final int setting_download_bt_pressed_bg=0x7f02005e;
        public static final int setting_item_bg=0x7f02005f;
        public static final int setting_item_normal=0x7f020060;
        public static final int setting_item_pressed=0x7f020061;
        public static final int setting_version_check_new=0x7f020062;
        public static final int slidingdrawer_close=0x7f020063;
        public static final int slidingdrawer_close_nor=0x7f020064;
        public static final int slidingdrawer_close_press=0x7f020065;
        public static final int slidingdrawer_open=0x7f020066;
        public static final int slidingdrawer_open_nor=0x7f020067;
        public static final int slidingdrawer_open_press=0x7f020068;
        public static final int start_bg=0x7f020069;
        public static final int style01=0x7f02006a;
        public static final int style02=0x7f02006b;
        public static final int style03=0x7f02006c;
        public static final int style06=0x7f02006d;
        public static final int style07=0x7f02006e;
        public static final int wap_btn_bg=0x7f02006f;
    }
    public static final class id {
        /**  百度广告相关 
         */
        public static final int adView=0x7f06004c;
        public static final int back_btn=0x7f06002e;
        /**  阅读主题相关 
         */
        public static final int backgroundColorTxt=0x7f06005f;
        public static final int banners=0x7f06004b;
        public static final int blueBackgroundSeekBar=0x7f060062;
        public static final int blueForegroundSeekBar=0x7f06005d;
        public static final int book_banner=0x7f06004a;
        public static final int book_banner_wap=0x7f060048;
        public static final int book_category_list_title_tv=0x7f06002c;
        public static final int book_category_list_view=0x7f06002d;
        public static final int book_content_ll=0x7f060051;
        public static final int book_ding_list_view=0x7f06000a;
        public static final int book_home_list_view=0x7f060009;
        public static final int book_list_item_author_tv=0x7f06000f;
        public static final int book_list_item_cover_iv=0x7f06000c;
        public static final int book_list_item_cover_ll=0x7f06000b;
        public static final int book_list_item_del_btn=0x7f060012;
        public static final int book_list_item_isfinished_ll=0x7f060011;
        public static final int book_list_item_name_tv=0x7f06000e;
        public static final int book_list_item_size_tv=0x7f060010;
        public static final int book_list_item_type_tv=0x7f06000d;
        public static final int book_reading_banner_backward_bt=0x7f06003d;
        public static final int book_reading_banner_booktitle=0x7f06003e;
        public static final int book_reading_banner_new=0x7f060047;
        public static final int book_reading_content=0x7f06003f;
        public static final int book_search_list_view=0x7f060030;
        public static final int bookdescription_banner_backward_bt=0x7f060031;
        public static final int bookdescription_banner_booktitle=0x7f060032;
        public static final int bookdescription_bookauthor=0x7f060036;
        public static final int bookdescription_bookauthor_content=0x7f060037;
        public static final int bookdescription_bookcategory=0x7f060035;
        public static final int bookdescription_bookcover=0x7f060033;
        public static final int bookdescription_bookdownlaod_bt=0x7f06003a;
        public static final int bookdescription_bookintroduction=0x7f06003c;
        public static final int bookdescription_bookread_bt=0x7f06003b;
        public static final int bookdescription_booksize=0x7f060038;
        public static final int bookdescription_booksize_content=0x7f060039;
        public static final int bookdescription_booktitle=0x7f060034;
        public static final int bookshelf_book_name_tv=0x7f060042;
        public static final int bookshelf_book_update_tip_tv=0x7f060041;
        public static final int bookshelf_frag=0x7f060002;
        public static final int bookshelf_gv=0x7f060040;
        public static final int bookshelf_page_ll=0x7f060054;
        public static final int bookshelf_radiobtn=0x7f060007;
        public static final int bookshelf_screen_ll=0x7f060052;
        public static final int bookshelf_sl=0x7f060053;
        public static final int brightnessControlProgress=0x7f060059;
        public static final int clear_text_iv=0x7f060043;
        public static final int etUserFeedback=0x7f060050;
        public static final int etUserName=0x7f06004e;
        public static final int fontColorTxt=0x7f06005a;
        public static final int fontSizeProgress=0x7f060063;
        public static final int greenBackgroundSeekBar=0x7f060061;
        public static final int greenForegroundSeekBar=0x7f06005c;
        public static final int gvReadTheme=0x7f060065;
        public static final int home_frag=0x7f060000;
        public static final int home_radiobtn=0x7f060005;
        public static final int ibtnJumpDown=0x7f060056;
        public static final int ibtnJumpUp=0x7f060058;
        public static final int keyword_display_random_fl=0x7f060044;
        public static final int keyword_display_random_ll=0x7f06002f;
        public static final int loadmore_text=0x7f060064;
        public static final int main_radio_group=0x7f060004;
        public static final int novel_category_chuanyue_tv=0x7f060020;
        public static final int novel_category_dushi_tv=0x7f060025;
        public static final int novel_category_finished_books_tv=0x7f06002b;
        public static final int novel_category_hot_books_tv=0x7f060029;
        public static final int novel_category_jingguan_tv=0x7f060027;
        public static final int novel_category_latest_books_tv=0x7f06002a;
        public static final int novel_category_lishi_tv=0x7f060026;
        public static final int novel_category_qingchun_tv=0x7f06001e;
        public static final int novel_category_ranking_tv=0x7f060028;
        public static final int novel_category_wenxue_tv=0x7f060023;
        public static final int novel_category_wuxia_tv=0x7f060021;
        public static final int novel_category_xuanhuan_tv=0x7f060022;
        public static final int novel_category_xuanyi_tv=0x7f060024;
        public static final int novel_category_yanqing_tv=0x7f06001f;
        public static final int redBackgroundSeekBar=0x7f060060;
        public static final int redForegroundSeekBar=0x7f06005b;
        public static final int sbJump=0x7f060057;
        public static final int search_book_radiobtn=0x7f060006;
        public static final int search_btn=0x7f060045;
        public static final int search_frag=0x7f060001;
        public static final int search_icon_iv=0x7f06001b;
        public static final int search_keyword_input_et=0x7f06001d;
        public static final int search_keyword_input_ll=0x7f06001c;
        public static final int setting_frag=0x7f060003;
        public static final int setting_radiobtn=0x7f060008;
        public static final int setting_userFk_tv=0x7f060049;
        public static final int setting_version_cancel_btn=0x7f060019;
        public static final int setting_version_check_tv=0x7f060013;
        public static final int setting_version_checktxt_tv=0x7f06001a;
        public static final int setting_version_download_btn=0x7f060018;
        public static final int setting_version_information_currentversion=0x7f060015;
        public static final int setting_version_information_introduction=0x7f060017;
        public static final int setting_version_information_upgradebag=0x7f060016;
        public static final int setting_version_information_upgradeversion=0x7f060014;
        public static final int themeStyle=0x7f060067;
        public static final int themeStyleTxt=0x7f06005e;
        public static final int tvCurrentProgress=0x7f060055;
        public static final int tvUserFeedback=0x7f06004f;
        public static final int tvUserName=0x7f06004d;
        public static final int update_book_shelf_btn=0x7f060046;
        public static final int update_progress=0x7f060066;
    }
    public static final class layout {
        public static final int book_category_list=0x7f030000;
        public static final int book_description=0x7f030001;
        public static final int book_ding_list_item=0x7f030002;
        public static final int book_feedback=0x7f030003;
        public static final int book_list_item=0x7f030004;
        public static final int book_reading=0x7f030005;
        public static final int bookshelf=0x7f030006;
        public static final int bookshelf_gridview_item=0x7f030007;
        public static final int bookskip_byprogress_view=0x7f030008;
        public static final int brightness_control_view=0x7f030009;
        /**  阅读主题布局 
         */
        public static final int customtheme_view=0x7f03000a;
        public static final int ding=0x7f03000b;
        public static final int fontsize_view=0x7f03000c;
        public static final int home=0x7f03000d;
        public static final int keyword_search=0x7f03000e;
        public static final int load=0x7f03000f;
        public static final int login=0x7f030010;
        public static final int main=0x7f030011;
        public static final int read_theme_view=0x7f030012;
        public static final int search_book=0x7f030013;
        public static final int search_book_result=0x7f030014;
        public static final int setting=0x7f030015;
        public static final int setting_version_checked_dialog=0x7f030016;
        public static final int softupdate_progress=0x7f030017;
        public static final int theme_imageview=0x7f030018;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int finished_books=0x7f07002d;
        public static final int hot_books=0x7f07002b;
        public static final int latest_books=0x7f07002c;
        public static final int search_edit_hint=0x7f07001f;
        /**  设置界面UI相关 
         */
        public static final int setting_cancel_download_version=0x7f070013;
        public static final int setting_download_version=0x7f070012;
        public static final int setting_version_currentintroduction=0x7f07000c;
        public static final int setting_version_currentintroduction_content=0x7f07000d;
        public static final int setting_version_introduction=0x7f070010;
        public static final int setting_version_introduction_content=0x7f070011;
        public static final int setting_version_upgardintroduction=0x7f07000a;
        public static final int setting_version_upgardintroduction_content=0x7f07000b;
        public static final int setting_version_upgradebag=0x7f07000e;
        public static final int setting_version_upgradebag_content=0x7f07000f;
        /**  软件更新UI相关 
         */
        public static final int soft_update_cancel=0x7f07001a;
        public static final int soft_update_info=0x7f070016;
        public static final int soft_update_later=0x7f070018;
        public static final int soft_update_no=0x7f070014;
        public static final int soft_update_title=0x7f070015;
        public static final int soft_update_updatebtn=0x7f070017;
        public static final int soft_updating=0x7f070019;
        public static final int str_author=0x7f07001b;
        public static final int str_bookdescription_bookauthor=0x7f070033;
        /**  书籍介绍相关 
         */
        public static final int str_bookdescription_bookdownload=0x7f070030;
        public static final int str_bookdescription_bookread=0x7f070031;
        public static final int str_bookdescription_bookreads=0x7f070032;
        public static final int str_bookdescription_booksize=0x7f070034;
        public static final int str_bookdescription_booktitle=0x7f07002f;
        public static final int str_bookdescription_introduction=0x7f070035;
        public static final int str_bookdescription_introduction_content=0x7f070036;
        public static final int str_bookreading_content=0x7f070037;
        public static final int str_bookshelf=0x7f070003;
        public static final int str_chuanyue=0x7f070022;
        public static final int str_dushi=0x7f070027;
        public static final int str_gethttp_url=0x7f07002e;
        public static final int str_home=0x7f070001;
        public static final int str_jingguan=0x7f070029;
        public static final int str_lishi=0x7f070028;
        /**  小说连载状态 
         */
        public static final int str_novel_finish=0x7f07001e;
        public static final int str_qingchun=0x7f070020;
        public static final int str_ranking=0x7f07002a;
        /**  小说排行榜 
         */
        public static final int str_ranking_list_hot=0x7f07001d;
        public static final int str_ranking_list_novel=0x7f07001c;
        public static final int str_search_book=0x7f070002;
        public static final int str_setting=0x7f070004;
        public static final int str_setting_user=0x7f070006;
        public static final int str_setting_version_check=0x7f070005;
        public static final int str_wenxue=0x7f070025;
        public static final int str_wuxia=0x7f070023;
        public static final int str_xuanhuan=0x7f070024;
        public static final int str_xuanyi=0x7f070026;
        public static final int str_yanqing=0x7f070021;
        public static final int userFeedback=0x7f070009;
        public static final int userName=0x7f070007;
        public static final int userNum=0x7f070008;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int CustomerDialog=0x7f080003;
        public static final int PopupAnimation=0x7f080004;
        public static final int main_tab_bottom=0x7f080002;
    }
    public static final class styleable {
        public static final int com_baidu_wangmeng_AdView_adId=1;
        public static final int com_baidu_wangmeng_AdView_adSize=0;

        /** Attributes that can be used with a com_baidu_wangmeng_AdView.
               @see #com_baidu_wangmeng_AdView_adId
               @see #com_baidu_wangmeng_AdView_adSize
         */
        public static final int[] com_baidu_wangmeng_AdView = {
            0x7f010000, 0x7f010001
        };
    }
}
