/*
 * Integer ids of dimension resources: activity margins, ring and header or footer padding,
 * indicator sizes, and two numbered series whose names start with mar_ and txt_. Each value must
 * equal the id that the packaged resource table gives the same name, or a lookup returns the wrong
 * dimension or fails.
 */
package app.res;

// Dimension resource ids.
public final class DimenRes {
    public static final int activity_horizontal_margin = 0x7f07004e;
    public static final int activity_vertical_margin = 0x7f07004f;
    public static final int drawable_ring_size = 0x7f07008d;
    public static final int header_footer_left_right_padding = 0x7f070092;
    public static final int header_footer_top_bottom_padding = 0x7f070093;
    public static final int indicator_corner_radius = 0x7f07009e;
    public static final int indicator_internal_padding = 0x7f07009f;
    public static final int indicator_right_padding = 0x7f0700a0;
    /**
     * Within each series the names sort as text, so mar_100 follows mar_10 and mar_4 follows
     * mar_35, and the ids rise in that same order. The ids also skip values, for example between
     * mar_100 and mar_15, so an id cannot be worked out by counting from a neighbour.
     */
    public static final int mar_10 = 0x7f0700a5;
    public static final int mar_100 = 0x7f0700a6;
    public static final int mar_15 = 0x7f0700a8;
    public static final int mar_20 = 0x7f0700aa;
    public static final int mar_25 = 0x7f0700ab;
    public static final int mar_30 = 0x7f0700ad;
    public static final int mar_35 = 0x7f0700ae;
    public static final int mar_4 = 0x7f0700af;
    public static final int mar_40 = 0x7f0700b0;
    public static final int mar_50 = 0x7f0700b3;
    public static final int mar_6 = 0x7f0700b4;
    public static final int mar_60 = 0x7f0700b5;
    public static final int mar_70 = 0x7f0700b6;
    public static final int mar_8 = 0x7f0700b7;
    public static final int mar_80 = 0x7f0700b8;
    public static final int mar_90 = 0x7f0700b9;
    public static final int txt_10 = 0x7f070102;
    public static final int txt_11 = 0x7f070103;
    public static final int txt_12 = 0x7f070104;
    public static final int txt_13 = 0x7f070105;
    public static final int txt_14 = 0x7f070106;
    public static final int txt_15 = 0x7f070107;
    public static final int txt_16 = 0x7f070108;
    public static final int txt_18 = 0x7f070109;
    public static final int txt_20 = 0x7f07010a;
    public static final int txt_22 = 0x7f07010b;
    public static final int txt_24 = 0x7f07010c;
    public static final int txt_26 = 0x7f07010d;
    public static final int txt_28 = 0x7f07010e;
    public static final int txt_30 = 0x7f07010f;
    public static final int txt_32 = 0x7f070110;
    public static final int txt_34 = 0x7f070111;
    public static final int txt_35 = 0x7f070112;
    public static final int txt_36 = 0x7f070113;
    public static final int txt_38 = 0x7f070114;
    public static final int txt_40 = 0x7f070115;
    /**
     * txt_9 sorts after txt_40 as text, so it is listed last and carries the highest id in its
     * series.
     */
    public static final int txt_9 = 0x7f070116;
}
