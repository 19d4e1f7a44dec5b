/*
 * Attribute id arrays for two styleable groups, each followed by index constants that give the
 * position of one attribute in that array. An index reads its attribute's value from styled
 * attributes obtained with the matching array, so the array order and the index values must change
 * together.
 */
package app.res;

// Styleable attribute arrays and their indices.
public final class StyleableRes {
    /**
     * Three attribute ids, matched by indices 0 to 2, which follow the alphabetical order of the
     * attribute names.
     */
    public static final int[] CircleImageView = {
            0x7f040050, 0x7f040051, 0x7f040052
    };
    public static final int CircleImageView_border_color = 0;
    public static final int CircleImageView_border_overlay = 1;
    public static final int CircleImageView_border_width = 2;
    /**
     * Nineteen ids in ascending order, matched by indices 0 to 18; for example,
     * PullToRefresh_ptrMode = 12 selects the thirteenth entry. Removing an entry would shift every
     * later index by one.
     */
    public static final int[] PullToRefresh = {
            0x7f040217, 0x7f040218, 0x7f040219, 0x7f04021a,
            0x7f04021b, 0x7f04021c, 0x7f04021d, 0x7f04021e,
            0x7f04021f, 0x7f040220, 0x7f040221, 0x7f040222,
            0x7f040223, 0x7f040224, 0x7f040225, 0x7f040226,
            0x7f040227, 0x7f040228, 0x7f040229
    };
    public static final int PullToRefresh_ptrAdapterViewBackground = 0;
    public static final int PullToRefresh_ptrAnimationStyle = 1;
    public static final int PullToRefresh_ptrDrawable = 2;
    public static final int PullToRefresh_ptrDrawableBottom = 3;
    public static final int PullToRefresh_ptrDrawableEnd = 4;
    public static final int PullToRefresh_ptrDrawableStart = 5;
    public static final int PullToRefresh_ptrDrawableTop = 6;
    public static final int PullToRefresh_ptrHeaderBackground = 7;
    public static final int PullToRefresh_ptrHeaderSubTextColor = 8;
    public static final int PullToRefresh_ptrHeaderTextAppearance = 9;
    public static final int PullToRefresh_ptrHeaderTextColor = 10;
    public static final int PullToRefresh_ptrListViewExtrasEnabled = 11;
    public static final int PullToRefresh_ptrMode = 12;
    public static final int PullToRefresh_ptrOverScroll = 13;
    public static final int PullToRefresh_ptrRefreshableViewBackground = 14;
    public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
    public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 16;
    public static final int PullToRefresh_ptrShowIndicator = 17;
    public static final int PullToRefresh_ptrSubHeaderTextAppearance = 18;
}
