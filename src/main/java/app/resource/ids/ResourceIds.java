/*
 * Groups integer resource identifiers into nested holder classes, so other code can refer to
 * layouts, views, strings, a style, drawables and an animation by name. LayoutIds and ViewIds
 * write their numbers out as literals. StringIds, StyleIds, DrawableIds and AnimIds copy each
 * value from the field of the same name in the imported R class. There are no methods, no shared
 * mutable state and no call order: callers only read static final fields. Several names appear in
 * both LayoutIds and ViewIds with different numbers, so each lookup must go through the holder
 * that matches the kind of resource wanted.
 */
package app.resource.ids;

import com.abox.swiss.knife.R;

/**
 * Declares no fields of its own and only namespaces the nested holders. Qualify each use, as in
 * ResourceIds.ViewIds.title, rather than importing fields from two holders together. For example,
 * content_frame, menu_frame, menu_frame_two and top_bar each exist in both LayoutIds and ViewIds,
 * and an unqualified name would hide which of the two numbers is meant.
 */
public final class ResourceIds {
    /**
     * Layout identifiers, each a literal int rather than a read of R, so callers receive exactly
     * the number written here. Every value lies between 2131427328 and 2131427533. That is above
     * the whole ViewIds range of 2131296257 to 2131297071, so a layout id from this class never
     * equals a view id from the next.
     */
    public static final class LayoutIds {
        /**
         * Entries run in character order of their names, and the values rise down the list, though
         * not by one each time. Keeping a new entry in that order lets a reader check it against
         * its neighbours by name and by value.
         */
        public static final int abc_action_bar_title_item = 2131427328;
        public static final int abc_action_bar_up_container = 2131427329;
        public static final int abc_action_menu_item_layout = 2131427330;
        public static final int abc_action_menu_layout = 2131427331;
        public static final int abc_action_mode_bar = 2131427332;
        public static final int abc_action_mode_close_item_material = 2131427333;
        public static final int abc_activity_chooser_view = 2131427334;
        public static final int abc_activity_chooser_view_list_item = 2131427335;
        public static final int abc_alert_dialog_button_bar_material = 2131427336;
        public static final int abc_alert_dialog_material = 2131427337;
        public static final int abc_alert_dialog_title_material = 2131427338;
        public static final int abc_dialog_title_material = 2131427339;
        public static final int abc_expanded_menu_layout = 2131427340;
        public static final int abc_list_menu_item_checkbox = 2131427341;
        public static final int abc_list_menu_item_icon = 2131427342;
        public static final int abc_list_menu_item_layout = 2131427343;
        public static final int abc_list_menu_item_radio = 2131427344;
        public static final int abc_popup_menu_header_item_layout = 2131427345;
        public static final int abc_popup_menu_item_layout = 2131427346;
        public static final int abc_screen_content_include = 2131427347;
        public static final int abc_screen_simple = 2131427348;
        public static final int abc_screen_simple_overlay_action_mode = 2131427349;
        public static final int abc_screen_toolbar = 2131427350;
        public static final int abc_search_dropdown_item_icons_2line = 2131427351;
        public static final int abc_search_view = 2131427352;
        public static final int abc_select_dialog_material = 2131427353;
        /**
         * The values skip from 2131427353 on the line above to 2131427355 here. One id therefore
         * cannot be computed from another by adding an offset; read each one by its own name.
         */
        public static final int activity_ads_1_ = 2131427355;
        public static final int activity_app_info_screen = 2131427356;
        public static final int activity_bit_app = 2131427358;
        public static final int activity_main_lib = 2131427368;
        public static final int ads_inter = 2131427381;
        public static final int circle_ruler_activity_main = 2131427386;
        /**
         * The layout content_frame is 2131427387, while the view content_frame in ViewIds is
         * 2131296460. Passing one where the other is expected uses an unrelated number rather than
         * the same resource under another class.
         */
        public static final int content_frame = 2131427387;
        /**
         * The dialog_ layouts have gaps between them, for example 2131427405, then 2131427409 to
         * 2131427411, then 2131427415. A name's position in the list says nothing about its
         * number.
         */
        public static final int dialog_ads = 2131427405;
        public static final int dialog_exit_app = 2131427409;
        public static final int dialog_exit_app_ads = 2131427410;
        public static final int dialog_exit_app_lib = 2131427411;
        public static final int dialog_feedback = 2131427415;
        public static final int dialog_rate_app = 2131427416;
        public static final int dialog_term_of_service = 2131427418;
        public static final int fragment_progress_dialog = 2131427426;
        public static final int fragment_recyclerview = 2131427427;
        public static final int fragment_tools = 2131427428;
        public static final int full_screen_ads_exchange = 2131427429;
        public static final int header_logo = 2131427431;
        public static final int item_app = 2131427434;
        public static final int item_apps = 2131427435;
        public static final int item_apps_grid_more = 2131427436;
        public static final int item_apps_grid_top = 2131427437;
        /**
         * The name item_apps_gris is used exactly as spelled. It sorts between item_apps_grid_top
         * and item_apps_gris_menu_right because the list follows character order, and its value
         * 2131427438 fits between their values 2131427437 and 2131427439.
         */
        public static final int item_apps_gris = 2131427438;
        public static final int item_apps_gris_menu_right = 2131427439;
        public static final int item_apps_photo = 2131427440;
        public static final int item_apps_single = 2131427441;
        public static final int item_banner_app_icon = 2131427442;
        public static final int layout_item = 2131427450;
        public static final int list = 2131427452;
        public static final int list_item_card_big = 2131427453;
        public static final int list_item_card_small = 2131427454;
        public static final int material_view_pager_imageview_header = 2131427456;
        public static final int material_view_pager_layout = 2131427457;
        public static final int material_view_pager_moving_header = 2131427458;
        public static final int material_view_pager_pagertitlestrip_newstand = 2131427459;
        public static final int material_view_pager_pagertitlestrip_standard = 2131427460;
        public static final int material_view_pager_placeholder = 2131427461;
        public static final int material_view_pager_viewpager = 2131427462;
        /**
         * menu_frame, menu_frame_left and menu_frame_two take 2131427463, 2131427464 and
         * 2131427466. ViewIds has its own menu_frame and menu_frame_two but no menu_frame_left, so
         * a layout name does not imply a view of the same name.
         */
        public static final int menu_frame = 2131427463;
        public static final int menu_frame_left = 2131427464;
        public static final int menu_frame_two = 2131427466;
        public static final int nav_back_config = 2131427468;
        /**
         * The notification_ entries from here down to notification_template_part_time form one
         * unbroken run. They are fifteen values, 2131427471 through 2131427485, with no gap,
         * unlike most of this list.
         */
        public static final int notification_action = 2131427471;
        public static final int notification_action_tombstone = 2131427472;
        public static final int notification_media_action = 2131427473;
        public static final int notification_media_cancel_action = 2131427474;
        public static final int notification_template_big_media = 2131427475;
        public static final int notification_template_big_media_custom = 2131427476;
        public static final int notification_template_big_media_narrow = 2131427477;
        public static final int notification_template_big_media_narrow_custom = 2131427478;
        public static final int notification_template_custom_big = 2131427479;
        public static final int notification_template_icon_group = 2131427480;
        public static final int notification_template_lines_media = 2131427481;
        public static final int notification_template_media = 2131427482;
        public static final int notification_template_media_custom = 2131427483;
        public static final int notification_template_part_chronometer = 2131427484;
        public static final int notification_template_part_time = 2131427485;
        /**
         * popup_about, popup_ads_inapp and popup_rate are consecutive, 2131427487 to 2131427489.
         * progress_hub and progress_spinner continue the run to 2131427491.
         */
        public static final int popup_about = 2131427487;
        public static final int popup_ads_inapp = 2131427488;
        public static final int popup_rate = 2131427489;
        public static final int progress_hub = 2131427490;
        public static final int progress_spinner = 2131427491;
        public static final int psts_tab = 2131427492;
        public static final int row_theme_banner = 2131427493;
        public static final int select_dialog_item_material = 2131427495;
        public static final int select_dialog_multichoice_material = 2131427496;
        public static final int select_dialog_singlechoice_material = 2131427497;
        public static final int support_simple_spinner_dropdown_item = 2131427515;
        public static final int toast = 2131427527;
        public static final int tools_list_item_card_big = 2131427528;
        public static final int tools_list_item_card_small = 2131427529;
        public static final int tools_list_items = 2131427530;
        public static final int tools_material_view_pager_pagertitlestrip = 2131427531;
        public static final int tooltip = 2131427532;
        /**
         * top_bar is the last layout and the largest value here, 2131427533. ViewIds holds both
         * top_bar at 2131297000 and topbar at 2131297001, two distinct ids that differ only by the
         * underscore.
         */
        public static final int top_bar = 2131427533;
    }

    /**
     * View identifiers, also literal ints, running from 2131296257 to 2131297071 with many gaps.
     * For example, the first two entries are 2131296257 and 2131296261.
     */
    public static final class ViewIds {
        /**
         * Capitalized names come first because uppercase letters sort before lowercase in the
         * character order this list keeps. The same order puts textViewTitle (2131296945) before
         * textView_app_1 (2131296947), and that before textViewadictive (2131296964), since 'T'
         * sorts before '_' and '_' before 'a'.
         */
        public static final int AboutTitle = 2131296257;
        public static final int ExitTitle = 2131296261;
        public static final int RelativeLayout01 = 2131296272;
        public static final int action0 = 2131296286;
        public static final int action_bar = 2131296287;
        public static final int action_bar_activity_content = 2131296288;
        public static final int action_bar_container = 2131296289;
        public static final int action_bar_root = 2131296290;
        public static final int action_bar_spinner = 2131296291;
        public static final int action_bar_subtitle = 2131296292;
        public static final int action_bar_title = 2131296293;
        public static final int action_container = 2131296295;
        public static final int action_context_bar = 2131296296;
        public static final int action_divider = 2131296300;
        public static final int action_image = 2131296301;
        public static final int action_menu_divider = 2131296302;
        public static final int action_menu_presenter = 2131296303;
        public static final int action_mode_bar = 2131296304;
        public static final int action_mode_bar_stub = 2131296305;
        public static final int action_mode_close_button = 2131296306;
        public static final int action_text = 2131296313;
        public static final int actions = 2131296314;
        public static final int activity_chooser_view_content = 2131296315;
        public static final int adDescription = 2131296316;
        public static final int adIcon = 2131296317;
        public static final int add = 2131296319;
        public static final int adjust_height = 2131296320;
        public static final int adjust_width = 2131296321;
        public static final int alertTitle = 2131296323;
        public static final int always = 2131296325;
        public static final int async = 2131296326;
        public static final int auto = 2131296327;
        public static final int beginning = 2131296333;
        public static final int blocking = 2131296334;
        public static final int bold = 2131296336;
        public static final int bottom = 2131296337;
        /**
         * btnCancel, btnInstallApp and btnOk are consecutive, 2131296338 to 2131296340. The
         * btn_dialog_rate_ trio continues straight on to 2131296343.
         */
        public static final int btnCancel = 2131296338;
        public static final int btnInstallApp = 2131296339;
        public static final int btnOk = 2131296340;
        public static final int btn_dialog_rate_later = 2131296341;
        public static final int btn_dialog_rate_no = 2131296342;
        public static final int btn_dialog_rate_rate = 2131296343;
        public static final int buttonAboutBack = 2131296346;
        public static final int buttonBack = 2131296349;
        public static final int buttonConfig = 2131296351;
        public static final int buttonPanel = 2131296360;
        public static final int buttonReload = 2131296364;
        public static final int camera_swicth = 2131296404;
        public static final int cancel_action = 2131296405;
        public static final int card_view = 2131296407;
        public static final int center = 2131296437;
        public static final int checkbox = 2131296443;
        public static final int chronometer = 2131296445;
        public static final int clickRemove = 2131296446;
        public static final int collapseActionView = 2131296455;
        public static final int contentPanel = 2131296459;
        /**
         * This content_frame is the view id, 2131296460, distinct from the layout of the same
         * name, 2131427387. Use ViewIds when a view is looked up by id.
         */
        public static final int content_frame = 2131296460;
        public static final int continueText = 2131296463;
        public static final int custom = 2131296471;
        public static final int customPanel = 2131296472;
        public static final int dark = 2131296473;
        public static final int decor_content_parent = 2131296474;
        public static final int default_activity_button = 2131296475;
        public static final int dialogDetail = 2131296483;
        public static final int dialogDetail2 = 2131296484;
        public static final int dialogTitle = 2131296485;
        public static final int dialog_about_confim_more_app = 2131296486;
        public static final int dialog_about_confim_oke = 2131296487;
        public static final int dialog_ads_confim_close = 2131296488;
        public static final int dialog_ads_confim_oke = 2131296489;
        public static final int dialog_aout_confim_send_email = 2131296490;
        public static final int dialog_confim_back = 2131296491;
        public static final int dialog_confim_moreapp = 2131296492;
        public static final int dialog_confim_oke = 2131296493;
        public static final int dialog_confirm_root = 2131296494;
        /**
         * The three dialog_pop_inapp_ entries are consecutive, 2131296495 to 2131296497. The
         * dialog_ block as a whole runs unbroken from 2131296483 to 2131296497.
         */
        public static final int dialog_pop_inapp_confim_back = 2131296495;
        public static final int dialog_pop_inapp_confim_never = 2131296496;
        public static final int dialog_pop_inapp_confim_oke = 2131296497;
        public static final int disableHome = 2131296500;
        public static final int drawer_layout = 2131296507;
        public static final int edit_query = 2131296510;
        public static final int end = 2131296514;
        public static final int end_padder = 2131296515;
        public static final int expand_activities_button = 2131296521;
        public static final int expanded_menu = 2131296522;
        public static final int flingRemove = 2131296542;
        public static final int forever = 2131296543;
        public static final int frameLayoutMenuLeft = 2131296545;
        public static final int grid = 2131296561;
        public static final int gridTop = 2131296562;
        public static final int gridViewMenuRightAppList = 2131296563;
        public static final int gridViewTools = 2131296566;
        public static final int grid_item_des = 2131296567;
        public static final int grid_item_image = 2131296568;
        public static final int grid_item_label = 2131296569;
        public static final int header = 2131296570;
        public static final int headerBackground = 2131296571;
        public static final int headerBackgroundContainer = 2131296572;
        public static final int home = 2131296575;
        public static final int homeAsUp = 2131296576;
        public static final int hybrid = 2131296577;
        public static final int icon = 2131296579;
        public static final int icon_group = 2131296580;
        public static final int icon_only = 2131296581;
        public static final int ifRoom = 2131296582;
        public static final int image = 2131296583;
        /**
         * The five imageButtonFilter entries take consecutive values, 2131296584 to 2131296588.
         * The next entry, imageButtonRightMenuAbout, jumps to 2131296590, so the run ends at
         * imageButtonFilterGift.
         */
        public static final int imageButtonFilterAll = 2131296584;
        public static final int imageButtonFilterApp = 2131296585;
        public static final int imageButtonFilterCamera = 2131296586;
        public static final int imageButtonFilterGame = 2131296587;
        public static final int imageButtonFilterGift = 2131296588;
        public static final int imageButtonRightMenuAbout = 2131296590;
        public static final int imageButtonRightMenuFeedback = 2131296591;
        public static final int imageButtonRightMenuStore = 2131296595;
        public static final int imageView1 = 2131296598;
        public static final int imageView2 = 2131296599;
        public static final int imageViewAboutIcon = 2131296600;
        public static final int imageViewAdsImage = 2131296601;
        public static final int imageViewAppOfDay = 2131296602;
        public static final int imageViewDownload = 2131296604;
        public static final int imageViewNew = 2131296607;
        public static final int imageViewPopInappIconApp = 2131296608;
        public static final int imageViewRate = 2131296610;
        public static final int imageViewRightMenuBorder = 2131296611;
        public static final int imageView_app_1 = 2131296615;
        public static final int imageView_app_2 = 2131296616;
        public static final int imvAds = 2131296635;
        public static final int imvAppIcon = 2131296636;
        public static final int imvAppThumb = 2131296637;
        public static final int imvDownload = 2131296638;
        public static final int info = 2131296640;
        public static final int italic = 2131296652;
        /**
         * item_1 to item_7 hold seven consecutive values, 2131296653 through 2131296659.
         * item_free_app_container follows at 2131296660, so the numbered series ends at item_7.
         */
        public static final int item_1 = 2131296653;
        public static final int item_2 = 2131296654;
        public static final int item_3 = 2131296655;
        public static final int item_4 = 2131296656;
        public static final int item_5 = 2131296657;
        public static final int item_6 = 2131296658;
        public static final int item_7 = 2131296659;
        public static final int item_free_app_container = 2131296660;
        public static final int item_touch_helper_previous_elevation = 2131296664;
        public static final int iv_theme_img = 2131296666;
        public static final int layoutContent = 2131296670;
        public static final int layoutFilter = 2131296672;
        public static final int layoutSeekbar = 2131296675;
        public static final int layout_download = 2131296682;
        public static final int layout_gotd = 2131296683;
        public static final int light = 2131296690;
        public static final int lin_main = 2131296691;
        public static final int line1 = 2131296692;
        public static final int line3 = 2131296693;
        public static final int listMode = 2131296700;
        public static final int list_item = 2131296703;
        public static final int logoContainer = 2131296705;
        public static final int logo_textView = 2131296707;
        public static final int logo_white = 2131296708;
        public static final int materialViewPager = 2131296710;
        public static final int materialviewpager_headerImageDarkLayer = 2131296711;
        public static final int materialviewpager_imageHeader = 2131296712;
        public static final int materialviewpager_pagerTitleStrip = 2131296713;
        public static final int materialviewpager_viewpager = 2131296714;
        public static final int media_actions = 2131296716;
        /**
         * menu_frame and menu_frame_two here are view ids, 2131296723 and 2131296724. The layout
         * ids of the same names in LayoutIds are 2131427463 and 2131427466.
         */
        public static final int menu_frame = 2131296723;
        public static final int menu_frame_two = 2131296724;
        public static final int menu_right_bottom = 2131296725;
        public static final int message = 2131296728;
        public static final int middle = 2131296729;
        public static final int msg = 2131296735;
        public static final int multiply = 2131296736;
        public static final int nav_bar_line_1 = 2131296741;
        public static final int nav_freeapp_rate_l = 2131296743;
        public static final int nav_freeapp_rate_r = 2131296744;
        public static final int nav_view = 2131296750;
        public static final int never = 2131296753;
        public static final int none = 2131296757;
        public static final int normal = 2131296758;
        public static final int notification_background = 2131296759;
        public static final int notification_main_column = 2131296760;
        public static final int notification_main_column_container = 2131296761;
        public static final int onDown = 2131296764;
        public static final int onLongPress = 2131296765;
        public static final int onMove = 2131296766;
        public static final int pagerTitleStripContainer = 2131296773;
        public static final int parentLayout = 2131296776;
        public static final int parentPanel = 2131296777;
        public static final int progress = 2131296793;
        public static final int progressImage = 2131296794;
        public static final int progress_circular = 2131296795;
        public static final int progress_horizontal = 2131296796;
        public static final int psts_tab_title = 2131296797;
        public static final int radio = 2131296799;
        public static final int ratingBar = 2131296801;
        public static final int recyclerView = 2131296804;
        public static final int relativeLayout1 = 2131296805;
        public static final int right_icon = 2131296812;
        public static final int right_menu_app_day = 2131296813;
        public static final int right_side = 2131296815;
        public static final int rlMainContainer = 2131296817;
        public static final int rlvBackground = 2131296818;
        public static final int satellite = 2131296820;
        public static final int screen = 2131296824;
        public static final int scrollIndicatorDown = 2131296827;
        public static final int scrollIndicatorUp = 2131296828;
        public static final int scrollView = 2131296829;
        public static final int scrollView1 = 2131296830;
        /**
         * The search_ entries from search_badge to search_voice_btn are ten consecutive values,
         * 2131296835 through 2131296844.
         */
        public static final int search_badge = 2131296835;
        public static final int search_bar = 2131296836;
        public static final int search_button = 2131296837;
        public static final int search_close_btn = 2131296838;
        public static final int search_edit_frame = 2131296839;
        public static final int search_go_btn = 2131296840;
        public static final int search_mag_icon = 2131296841;
        public static final int search_plate = 2131296842;
        public static final int search_src_text = 2131296843;
        public static final int search_voice_btn = 2131296844;
        public static final int select_dialog_listview = 2131296850;
        public static final int shortcut = 2131296853;
        public static final int showCustom = 2131296854;
        public static final int showHome = 2131296855;
        public static final int showTitle = 2131296856;
        public static final int spacer = 2131296867;
        /**
         * The four spb_interpolator_ entries are consecutive, 2131296868 to 2131296871. They are
         * view ids like every other field in this class.
         */
        public static final int spb_interpolator_accelerate = 2131296868;
        public static final int spb_interpolator_acceleratedecelerate = 2131296869;
        public static final int spb_interpolator_decelerate = 2131296870;
        public static final int spb_interpolator_linear = 2131296871;
        public static final int spinnerImageView = 2131296872;
        public static final int split_action_bar = 2131296874;
        public static final int src_atop = 2131296878;
        public static final int src_in = 2131296879;
        public static final int src_over = 2131296880;
        public static final int standard = 2131296881;
        public static final int statusBackground = 2131296887;
        public static final int status_bar_latest_event_content = 2131296888;
        public static final int submenuarrow = 2131296891;
        public static final int submit_area = 2131296892;
        public static final int surface = 2131296893;
        public static final int tabMode = 2131296894;
        public static final int tag_transition_group = 2131296896;
        public static final int termOfUseText = 2131296897;
        public static final int terrain = 2131296898;
        public static final int text = 2131296899;
        public static final int text2 = 2131296900;
        public static final int textSpacerNoButtons = 2131296901;
        public static final int textSpacerNoTitle = 2131296902;
        /**
         * Numbered names are not complete series. textView1 (2131296905) is followed by textView3
         * (2131296912) with no textView2 field, so no member should be assumed to exist just
         * because its neighbours do.
         */
        public static final int textView1 = 2131296905;
        public static final int textView3 = 2131296912;
        public static final int textViewAboutApp = 2131296914;
        public static final int textViewDeveloper = 2131296925;
        public static final int textViewMessage = 2131296930;
        public static final int textViewPopInappMessage = 2131296935;
        public static final int textViewTitle = 2131296945;
        public static final int textViewTitleAppDay = 2131296946;
        public static final int textView_app_1 = 2131296947;
        public static final int textView_app_2 = 2131296948;
        public static final int textViewadictive = 2131296964;
        public static final int time = 2131296971;
        public static final int title = 2131296972;
        public static final int titleDividerNoCustom = 2131296973;
        public static final int titleFreeApp = 2131296974;
        public static final int title_template = 2131296979;
        public static final int toolbar = 2131296995;
        public static final int toolbar_layout = 2131296996;
        public static final int toolbar_layout_background = 2131296997;
        public static final int top = 2131296998;
        public static final int topPanel = 2131296999;
        /**
         * top_bar (2131297000) and topbar (2131297001) are separate fields with adjacent values.
         * Picking the wrong spelling still compiles and silently yields the other id.
         */
        public static final int top_bar = 2131297000;
        public static final int topbar = 2131297001;
        public static final int tvAppDetail = 2131297010;
        public static final int tvFeedback = 2131297011;
        public static final int tvWeatherTemp = 2131297012;
        public static final int tv_app_detail = 2131297013;
        public static final int tv_dialog_rate_smg = 2131297018;
        public static final int tv_progressText = 2131297020;
        public static final int tv_theme_name = 2131297021;
        public static final int uniform = 2131297023;
        public static final int up = 2131297024;
        public static final int useLogo = 2131297026;
        public static final int view1 = 2131297028;
        public static final int viewpager_layout = 2131297031;
        public static final int viewtop = 2131297032;
        public static final int vvvv_dialog_buy_1 = 2131297035;
        public static final int weatherThumb = 2131297064;
        public static final int wide = 2131297065;
        public static final int withText = 2131297069;
        /**
         * wrap_content closes the list with its largest value, 2131297071. That is still below the
         * smallest LayoutIds value, 2131427328.
         */
        public static final int wrap_content = 2131297071;
    }

    /** Strings the library shows, as R numbers them. */
    public static final class StringIds {
        /**
         * Unlike the literal holders above, each string id equals the R.string field of the same
         * name. Its value follows whatever R assigns, and the class compiles only while R.string
         * declares every one of these six names.
         */
        public static final int confirm_exit_app = R.string.confirm_exit_app;
        public static final int str_update = R.string.str_update;
        public static final int btn_update = R.string.btn_update;
        public static final int btn_late = R.string.btn_late;
        /**
         * share_app_title and share_app_message are separate string ids. Each resolves through its
         * own R.string field, and nothing here ties the two together.
         */
        public static final int share_app_title = R.string.share_app_title;
        public static final int share_app_message = R.string.share_app_message;
    }

    /** Styles the library's dialogs use. */
    public static final class StyleIds {
        /**
         * The only style entry. It equals R.style.DialogSlideAnim, so it compiles only while R
         * declares that style, and its number comes from R rather than from this class.
         */
        public static final int DialogSlideAnim = R.style.DialogSlideAnim;
    }

    /**
     * Pictures the library shows: icon_ads is the "ad" mark in the corner of the house banner,
     * rate_5_star the in-app icon shown while there is no promo app.
     */
    public static final class DrawableIds {
        /**
         * Both values equal the R.drawable fields of the same names. Adding a picture to this
         * holder also needs a drawable of that name, or the reference to R fails to compile.
         */
        public static final int icon_ads = R.drawable.icon_ads;
        public static final int rate_5_star = R.drawable.rate_5_star;
    }

    /** The animation of the in-app promo icon. */
    public static final class AnimIds {
        /**
         * The only animation entry. It equals R.anim.show_iconapp, so it exists only while R.anim
         * declares that name, and its number is unrelated to the drawable ids above.
         */
        public static final int show_iconapp = R.anim.show_iconapp;
    }
}
