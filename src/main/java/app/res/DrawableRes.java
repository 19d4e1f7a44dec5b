/*
 * Integer ids of drawables: backgrounds and borders, pull-to-refresh and indicator images,
 * empty-state and no-network pictures, and twelve numbered frames of a sync progress animation.
 */
package app.res;

// Drawable resource ids.
public final class DrawableRes {
    public static final int bg_brand = 0x7f080069;
    public static final int bg_round_white = 0x7f080079;
    public static final int border_rg_gray_white = 0x7f080084;
    public static final int default_ptr_flip = 0x7f0800a3;
    public static final int default_ptr_rotate = 0x7f0800a4;
    public static final int ic_launcher = 0x7f0800cb;
    public static final int indicator_arrow = 0x7f0800f4;
    public static final int indicator_bg_bottom = 0x7f0800f5;
    public static final int indicator_bg_top = 0x7f0800f6;
    public static final int loading_progress_bar = 0x7f080102;
    public static final int no_data = 0x7f08011e;
    public static final int no_network = 0x7f08011f;
    /**
     * The frames are listed in text order (1, 10, 11, 12, then 2 to 9), and their ids follow that
     * order, so code that builds the animation must pick frames by name rather than by adding an
     * offset to sync_anima_progress_1.
     */
    public static final int sync_anima_progress_1 = 0x7f080163;
    public static final int sync_anima_progress_10 = 0x7f080164;
    public static final int sync_anima_progress_11 = 0x7f080165;
    public static final int sync_anima_progress_12 = 0x7f080166;
    public static final int sync_anima_progress_2 = 0x7f080167;
    public static final int sync_anima_progress_3 = 0x7f080168;
    public static final int sync_anima_progress_4 = 0x7f080169;
    public static final int sync_anima_progress_5 = 0x7f08016a;
    public static final int sync_anima_progress_6 = 0x7f08016b;
    public static final int sync_anima_progress_7 = 0x7f08016c;
    public static final int sync_anima_progress_8 = 0x7f08016d;
    public static final int sync_anima_progress_9 = 0x7f08016e;
}
