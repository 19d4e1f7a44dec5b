package com.gallavik.swipebacklayout;

public interface SwipeListener {
    /**
     * @param percent how far the page is dragged, 0..1 of its width
     * @param px      the same in pixels
     */
    void onScroll(float percent, int px);

    void onEdgeTouch();

    void onScrollToClose();
}
