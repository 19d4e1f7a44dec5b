/*
 * Integer ids for four slide-in and slide-out animations; each value must match the id that the
 * resource table gives the same name.
 */
package app.res;

// Animation resource ids.
public final class AnimRes {
    public static final int slide_in_from_bottom = 0x7f010028;
    public static final int slide_in_from_top = 0x7f010029;
    public static final int slide_out_to_bottom = 0x7f01002c;
    public static final int slide_out_to_top = 0x7f01002d;
}
