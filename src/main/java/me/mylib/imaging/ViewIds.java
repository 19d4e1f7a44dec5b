/*
 * Holds int constants, one per name, in a final class with no methods. Entries are listed in
 * code-point order of their names, and the values rise strictly in that same order from 2131296274
 * to 2131297641. As a result no two share a value, and none matches a value in DrawableIds or
 * GalleryMenuIds. As constant variables they can serve as switch case labels, and Java copies them
 * into every reading class, so a change reaches readers only when those are recompiled.
 */
package me.mylib.imaging;

public final class ViewIds {

    public static final int accessibility_action_clickable_span = 2131296274;

    /**
     * Code-point order puts _10 through _19 between _1 and _2, and the values follow the listing
     * rather than the suffix: _1 is 2131296276, _10 is 2131296277 and _2 is 2131296287. Together
     * the 32 entries _0 to _31 take the consecutive values 2131296275 to 2131296306.
     */
    public static final int accessibility_custom_action_0 = 2131296275;

    public static final int accessibility_custom_action_1 = 2131296276;

    public static final int accessibility_custom_action_10 = 2131296277;

    public static final int accessibility_custom_action_11 = 2131296278;

    public static final int accessibility_custom_action_12 = 2131296279;

    public static final int accessibility_custom_action_13 = 2131296280;

    public static final int accessibility_custom_action_14 = 2131296281;

    public static final int accessibility_custom_action_15 = 2131296282;

    public static final int accessibility_custom_action_16 = 2131296283;

    public static final int accessibility_custom_action_17 = 2131296284;

    public static final int accessibility_custom_action_18 = 2131296285;

    public static final int accessibility_custom_action_19 = 2131296286;

    public static final int accessibility_custom_action_2 = 2131296287;

    public static final int accessibility_custom_action_20 = 2131296288;

    public static final int accessibility_custom_action_21 = 2131296289;

    public static final int accessibility_custom_action_22 = 2131296290;

    public static final int accessibility_custom_action_23 = 2131296291;

    public static final int accessibility_custom_action_24 = 2131296292;

    public static final int accessibility_custom_action_25 = 2131296293;

    public static final int accessibility_custom_action_26 = 2131296294;

    public static final int accessibility_custom_action_27 = 2131296295;

    public static final int accessibility_custom_action_28 = 2131296296;

    public static final int accessibility_custom_action_29 = 2131296297;

    public static final int accessibility_custom_action_3 = 2131296298;

    public static final int accessibility_custom_action_30 = 2131296299;

    public static final int accessibility_custom_action_31 = 2131296300;

    public static final int accessibility_custom_action_4 = 2131296301;

    public static final int accessibility_custom_action_5 = 2131296302;

    public static final int accessibility_custom_action_6 = 2131296303;

    public static final int accessibility_custom_action_7 = 2131296304;

    public static final int accessibility_custom_action_8 = 2131296305;

    public static final int accessibility_custom_action_9 = 2131296306;

    /**
     * action_bar follows straight on at 2131296307, and every entry from here to
     * activity_chooser_view_content is one above the one before.
     */
    public static final int action_bar = 2131296307;

    public static final int action_bar_activity_content = 2131296308;

    public static final int action_bar_container = 2131296309;

    public static final int action_bar_root = 2131296310;

    public static final int action_bar_spinner = 2131296311;

    public static final int action_bar_subtitle = 2131296312;

    public static final int action_bar_title = 2131296313;

    public static final int action_container = 2131296314;

    public static final int action_context_bar = 2131296315;

    public static final int action_divider = 2131296316;

    public static final int action_image = 2131296317;

    public static final int action_menu_divider = 2131296318;

    public static final int action_menu_presenter = 2131296319;

    public static final int action_mode_bar = 2131296320;

    public static final int action_mode_bar_stub = 2131296321;

    public static final int action_mode_close_button = 2131296322;

    public static final int action_text = 2131296323;

    public static final int actions = 2131296324;

    public static final int activity_chooser_view_content = 2131296325;

    /**
     * From here the values are no longer one apart: add is 2131296328, three above the previous
     * entry. Adding one to a value therefore does not reliably give another listed constant.
     */
    public static final int add = 2131296328;

    public static final int alertTitle = 2131296329;

    public static final int async = 2131296337;

    public static final int blocking = 2131296350;

    public static final int btn_clip = 2131296359;

    public static final int btn_text = 2131296361;

    public static final int btn_undo = 2131296362;

    public static final int buttonPanel = 2131296364;

    public static final int cb_box = 2131296379;

    public static final int cb_original = 2131296383;

    public static final int center = 2131296388;

    public static final int centerCrop = 2131296389;

    public static final int centerInside = 2131296390;

    public static final int cg_colors = 2131296393;

    public static final int checkbox = 2131296400;

    public static final int checked = 2131296401;

    public static final int chronometer = 2131296404;

    public static final int content = 2131296416;

    public static final int contentPanel = 2131296417;

    public static final int cr_red = 2131296423;

    public static final int cr_white = 2131296424;

    public static final int custom = 2131296425;

    public static final int customPanel = 2131296426;

    public static final int decor_content_parent = 2131296432;

    public static final int default_activity_button = 2131296433;

    public static final int dialog_button = 2131296440;

    public static final int edit_query = 2131296476;

    public static final int et_text = 2131296559;

    public static final int expand_activities_button = 2131296573;

    public static final int expanded_menu = 2131296575;

    /**
     * The five fit entries take the consecutive values 2131296581 to 2131296585.
     */
    public static final int fitBottomStart = 2131296581;

    public static final int fitCenter = 2131296582;

    public static final int fitEnd = 2131296583;

    public static final int fitStart = 2131296584;

    public static final int fitXY = 2131296585;

    public static final int focusCrop = 2131296599;

    public static final int forever = 2131296600;

    public static final int group_divider = 2131296610;

    public static final int home = 2131296616;

    public static final int ib_clip_cancel = 2131296621;

    public static final int ib_clip_done = 2131296622;

    public static final int ib_clip_rotate = 2131296623;

    public static final int icon = 2131296629;

    public static final int icon_group = 2131296630;

    public static final int image = 2131296634;

    public static final int image_canvas = 2131296655;

    public static final int image_menu_done = 2131296659;

    public static final int image_rv_menu = 2131296663;

    public static final int info = 2131296674;

    public static final int italic = 2131296677;

    public static final int item_touch_helper_previous_elevation = 2131296692;

    public static final int layout_footer = 2131296744;

    public static final int layout_op_sub = 2131296745;

    public static final int line1 = 2131296750;

    public static final int line3 = 2131296751;

    public static final int listMode = 2131296759;

    public static final int list_item = 2131296760;

    /**
     * message, at 2131296871, is 111 above list_item at 2131296760.
     */
    public static final int message = 2131296871;

    public static final int multiply = 2131296880;

    public static final int none = 2131296891;

    public static final int normal = 2131296892;

    public static final int notification_background = 2131296893;

    public static final int notification_main_column = 2131296894;

    public static final int notification_main_column_container = 2131296895;

    public static final int off = 2131296896;

    public static final int on = 2131296897;

    public static final int parentPanel = 2131296904;

    public static final int progress_circular = 2131296923;

    public static final int progress_horizontal = 2131296924;

    public static final int radio = 2131296935;

    /**
     * The rb_ entries are not evenly spaced: rb_doodle is 2131296951 and rb_mosaic is 2131296953,
     * one value skipped between them.
     */
    public static final int rb_arrow = 2131296949;

    public static final int rb_box = 2131296950;

    public static final int rb_doodle = 2131296951;

    public static final int rb_mosaic = 2131296953;

    public static final int rb_round = 2131296957;

    public static final int rb_select = 2131296958;

    public static final int rg_modes = 2131296968;

    public static final int right_icon = 2131296971;

    public static final int right_side = 2131296972;

    public static final int rv_images = 2131296993;

    public static final int screen = 2131297013;

    public static final int scrollIndicatorDown = 2131297015;

    public static final int scrollIndicatorUp = 2131297016;

    public static final int scrollView = 2131297017;

    public static final int sdv_image = 2131297021;

    /**
     * search_badge through search_voice_btn run one apart, 2131297022 to 2131297031, and
     * select_dialog_listview follows at 2131297032.
     */
    public static final int search_badge = 2131297022;

    public static final int search_bar = 2131297023;

    public static final int search_button = 2131297024;

    public static final int search_close_btn = 2131297025;

    public static final int search_edit_frame = 2131297026;

    public static final int search_go_btn = 2131297027;

    public static final int search_mag_icon = 2131297028;

    public static final int search_plate = 2131297029;

    public static final int search_src_text = 2131297030;

    public static final int search_voice_btn = 2131297031;

    public static final int select_dialog_listview = 2131297032;

    public static final int shortcut = 2131297036;

    public static final int spacer = 2131297046;

    public static final int split_action_bar = 2131297050;

    public static final int src_atop = 2131297060;

    public static final int src_in = 2131297061;

    public static final int src_over = 2131297062;

    public static final int submenuarrow = 2131297071;

    public static final int submit_area = 2131297072;

    public static final int tabMode = 2131297076;

    /**
     * From tabMode at 2131297076 to textSpacerNoTitle at 2131297088 the values run one apart,
     * covering all eight tag_ entries.
     */
    public static final int tag_accessibility_actions = 2131297077;

    public static final int tag_accessibility_clickable_spans = 2131297078;

    public static final int tag_accessibility_heading = 2131297079;

    public static final int tag_accessibility_pane_title = 2131297080;

    public static final int tag_screen_reader_focusable = 2131297081;

    public static final int tag_transition_group = 2131297082;

    public static final int tag_unhandled_key_event_manager = 2131297083;

    public static final int tag_unhandled_key_listeners = 2131297084;

    public static final int text = 2131297085;

    public static final int text2 = 2131297086;

    public static final int textSpacerNoButtons = 2131297087;

    public static final int textSpacerNoTitle = 2131297088;

    public static final int time = 2131297150;

    public static final int title = 2131297151;

    public static final int titleDividerNoCustom = 2131297152;

    public static final int title_template = 2131297154;

    public static final int topPanel = 2131297158;

    /**
     * The seven tv_ entries are spread across a range 320 wide, from 2131297215 here to 2131297535
     * for tv_txt_done.
     */
    public static final int tv_album_folder = 2131297215;

    public static final int tv_cancel = 2131297235;

    public static final int tv_clip_reset = 2131297252;

    public static final int tv_done = 2131297287;

    /**
     * At 116 above tv_done's 2131297287, this is the largest step between neighbouring entries in
     * the class.
     */
    public static final int tv_name = 2131297403;

    public static final int tv_preview = 2131297430;


    public static final int tv_txt_done = 2131297535;

    public static final int unchecked = 2131297618;

    public static final int uniform = 2131297619;

    public static final int up = 2131297621;

    public static final int vs_op = 2131297636;

    public static final int vs_op_sub = 2131297637;

    /**
     * This is both the last name in code-point order and the highest value in the class.
     */
    public static final int wrap_content = 2131297641;
}
