/*
 * Holds int constants with fixed values in a final class with no methods, so callers only read
 * them as DrawableIds.name. Each is a constant variable, which Java copies into every class that
 * reads it, so a changed value reaches those readers only once they are recompiled.
 */
package me.mylib.imaging;

public final class DrawableIds {

    /**
     * The 27 values run from 2131623936 up by exactly one per entry in declaration order, ending
     * at 2131623962, so no two entries here share a value.
     */
    public static final int ic_cancel = 2131623936;

    public static final int ic_launcher = 2131623937;

    public static final int ic_launcher_round = 2131623938;

    public static final int image_ic_adjust = 2131623939;

    public static final int image_ic_arrow = 2131623940;

    /**
     * An entry ending in _checked, _pressed or _disable comes straight after the entry with the
     * same stem and is one higher, as image_ic_arrow 2131623940 and image_ic_arrow_checked
     * 2131623941.
     */
    public static final int image_ic_arrow_checked = 2131623941;

    public static final int image_ic_box = 2131623942;

    public static final int image_ic_box_check = 2131623943;

    public static final int image_ic_cancel = 2131623944;

    public static final int image_ic_cancel_pressed = 2131623945;

    public static final int image_ic_clip = 2131623946;

    public static final int image_ic_clip_checked = 2131623947;

    public static final int image_ic_delete = 2131623948;

    public static final int image_ic_doodle = 2131623949;

    public static final int image_ic_doodle_checked = 2131623950;

    public static final int image_ic_mosaic = 2131623951;

    public static final int image_ic_mosaic_checked = 2131623952;

    public static final int image_ic_ok = 2131623953;

    public static final int image_ic_ok_pressed = 2131623954;

    public static final int image_ic_rotate = 2131623955;

    public static final int image_ic_rotate_pressed = 2131623956;

    public static final int image_ic_round = 2131623957;

    public static final int image_ic_round_checked = 2131623958;

    public static final int image_ic_text = 2131623959;

    public static final int image_ic_text_checked = 2131623960;

    public static final int image_ic_undo = 2131623961;

    public static final int image_ic_undo_disable = 2131623962;
}
