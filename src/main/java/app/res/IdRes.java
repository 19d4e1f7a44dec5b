/*
 * Integer ids of views: the reload button; the loading, empty and no-network panels with their
 * images and text; the pull-to-refresh header parts; a toast message label; and the grid, scroll
 * and web views. Each value must equal the id the layouts give that name.
 */
package app.res;

// View id resource ids.
public final class IdRes {
    public static final int bt_reload = 0x7f090064;
    public static final int fl_inner = 0x7f09014f;
    public static final int gridview = 0x7f090161;
    public static final int iv_no_network = 0x7f0901cc;
    public static final int iv_nodata = 0x7f0901cd;
    public static final int ll_loading = 0x7f09022f;
    public static final int ll_no_network = 0x7f090239;
    public static final int ll_nodata = 0x7f09023a;
    public static final int pb_loading = 0x7f09028e;
    public static final int pull_to_refresh_image = 0x7f0902a1;
    public static final int pull_to_refresh_progress = 0x7f0902a2;
    public static final int pull_to_refresh_sub_text = 0x7f0902a3;
    public static final int pull_to_refresh_text = 0x7f0902a4;
    public static final int scrollview = 0x7f0902fc;
    public static final int tv_no_network = 0x7f090481;
    public static final int tv_nodata = 0x7f090482;
    public static final int tv_toast_message = 0x7f0904fa;
    public static final int webview = 0x7f090566;
}
