/*
 * Integer ids of layouts for the shared empty, loading, no-network and toast views, and for the
 * horizontal and vertical pull-to-refresh headers.
 */
package app.res;

// Layout resource ids.
public final class LayoutRes {
    public static final int base_empty = 0x7f0c0097;
    public static final int base_loading = 0x7f0c0099;
    public static final int base_no_network = 0x7f0c009a;
    public static final int base_toast = 0x7f0c009c;
    public static final int pull_to_refresh_header_horizontal = 0x7f0c012f;
    public static final int pull_to_refresh_header_vertical = 0x7f0c0130;
}
