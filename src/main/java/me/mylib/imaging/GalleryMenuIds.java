/*
 * Holds a single int constant whose value lies outside the ranges used by DrawableIds and ViewIds.
 */
package me.mylib.imaging;

public final class GalleryMenuIds {

    public static final int image_menu_gallery = 2131558400;
}
