/*
 * Stacks a ViewPager under a centred row of dots at the bottom. setImages installs the id array,
 * the listener, one dot per id and a new adapter, then starts the timer. A self-reposting task
 * advances one page every 3 seconds and wraps from the last page to the first, and every page
 * change, swiped or timed, recolours the dots. Each page builds its own ImageView and leaves image
 * loading and click handling to the listener.
 */
package com.gallavik.hbvaccine.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 轮播图：一组图片左右翻页并每3秒自动切换，底部圆点指示当前页。图片的显示和点击交给ImageCycleListener。
 */
public class ImageCycleView extends FrameLayout {

    public interface ImageCycleListener {
        void onItemBind(int imageId, ImageView imageView);

        void onItemClick(int imageId, int position, View imageView);
    }

    private static final long CYCLE_DELAY = 3000;

    private final ViewPager viewPager;
    private final LinearLayout indicatorGroup;
    /**
     * The array starts empty, so the adapter and the timer see zero pages before setImages is
     * called.
     */
    private int[] imageIds = new int[0];
    private ImageCycleListener listener;

    private final Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            // With one image or none the pager does not move, but the task still reschedules
            // itself. With three images the current item goes 0, 1, 2, then (2 + 1) % 3 = 0.
            if (imageIds.length > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageIds.length);
            }
            postDelayed(this, CYCLE_DELAY);
        }
    };

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorGroup = new LinearLayout(context);
        indicatorGroup.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams groupParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        groupParams.bottomMargin = dip(8);
        addView(indicatorGroup, groupParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }
        });
    }

    /**
     * The listener must be non-null, since every page binds and reports clicks through it. Calling
     * this again replaces the dots and the adapter and restarts the 3-second wait.
     */
    public void setImages(int[] imageIds, ImageCycleListener listener) {
        this.imageIds = imageIds;
        this.listener = listener;
        indicatorGroup.removeAllViews();
        for (int i = 0; i < imageIds.length; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dip(7), dip(7));
            dotParams.setMargins(dip(4), 0, dip(4), 0);
            indicatorGroup.addView(dot, dotParams);
        }
        viewPager.setAdapter(new ImagePagerAdapter());
        // Page 0 is lit directly here; otherwise the dots change only when a page is selected.
        selectIndicator(0);
        resumeCycle();
    }

    public void pauseCycle() {
        removeCallbacks(cycleTask);
    }

    public void resumeCycle() {
        // Removing first keeps at most one pending tick, so repeated resume calls do not speed the
        // cycle up.
        removeCallbacks(cycleTask);
        postDelayed(cycleTask, CYCLE_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the repeating task once the view leaves the window.
        pauseCycle();
    }

    /**
     * Each dot's background is the GradientDrawable created in setImages; the current page's dot
     * is opaque white and the others are half-transparent white.
     */
    private void selectIndicator(int position) {
        for (int i = 0; i < indicatorGroup.getChildCount(); i++) {
            ((GradientDrawable) indicatorGroup.getChildAt(i).getBackground())
                    .setColor(i == position ? Color.WHITE : 0x80FFFFFF);
        }
    }

    private int dip(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int imageId = imageIds[position];
            // imageId and position are captured for each page, so a click reports the image that
            // page was built for.
            imageView.setOnClickListener(v -> listener.onItemClick(imageId, position, v));
            listener.onItemBind(imageId, imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // isViewFromObject matches pages by identity, so the object returned by
            // instantiateItem is the view itself and can be removed directly.
            container.removeView((View) object);
        }
    }
}
