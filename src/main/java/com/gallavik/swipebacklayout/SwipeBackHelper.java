package com.gallavik.swipebacklayout;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe-right-to-close for activities: onCreate (before super.onCreate), onPostCreate and
 * onDestroy follow the activity's life; getCurrentPage sets up its page.
 */
public class SwipeBackHelper {

    /** Pages of the living activities, oldest first. */
    static final List<SwipeBackPage> pages = new ArrayList<>();

    public static void onCreate(Activity activity) {
        pages.add(new SwipeBackPage(activity));
    }

    public static void onPostCreate(Activity activity) {
        getCurrentPage(activity).attach();
    }

    public static void onDestroy(Activity activity) {
        pages.remove(getCurrentPage(activity));
    }

    public static SwipeBackPage getCurrentPage(Activity activity) {
        for (SwipeBackPage page : pages) {
            if (page.activity == activity) {
                return page;
            }
        }
        throw new IllegalStateException("SwipeBackHelper.onCreate was not called for " + activity);
    }
}
