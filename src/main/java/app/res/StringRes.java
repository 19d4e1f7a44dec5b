/*
 * Integer ids of string resources: the app name, messages for network, HTTP and data errors and
 * for empty or used-up data, and labels shown during pull-to-refresh.
 */
package app.res;

// String resource ids.
public final class StringRes {
    public static final int app_name = 0x7f0f002a;
    public static final int dataOver = 0x7f0f0034;
    public static final int get = 0x7f0f0038;
    public static final int getDataError = 0x7f0f0039;
    public static final int httpError = 0x7f0f003e;
    public static final int httpNoData = 0x7f0f003f;
    public static final int noData = 0x7f0f0053;
    public static final int noInternet = 0x7f0f0054;
    public static final int noMoreData = 0x7f0f0055;
    /**
     * The two pull-to-refresh sets each hold the same three labels (pull, refreshing and release),
     * so a new state needs an entry in both.
     */
    public static final int pull_to_refresh_from_bottom_pull_label = 0x7f0f0060;
    public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f0f0061;
    public static final int pull_to_refresh_from_bottom_release_label = 0x7f0f0062;
    public static final int pull_to_refresh_pull_label = 0x7f0f0063;
    public static final int pull_to_refresh_refreshing_label = 0x7f0f0064;
    public static final int pull_to_refresh_release_label = 0x7f0f0065;
    public static final int upload = 0x7f0f0077;
}
