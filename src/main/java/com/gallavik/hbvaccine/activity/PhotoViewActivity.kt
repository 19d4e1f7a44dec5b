/*
 * Shows a full-screen, swipeable set of images passed in through the intent, starting at a chosen
 * index and keeping an "n / total" counter in step with the visible page. onCreate sets up the
 * window before the layout is inflated. initView then reads the "currentPosition", "urls" and
 * "isNet" extras, hands the list and flag to PhotoPagerAdapter, and updates the counter from the
 * pager's page-change callback. A click on iv_back finishes the activity.
 */
package com.gallavik.hbvaccine.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.constants.ResourceIds
import com.gallavik.hbvaccine.adapter.PhotoPagerAdapter
import com.gallavik.jxvaccine.R
import com.gallavik.mylibrary3.PhotoViewPager
import com.gallavik.swipebacklayout.SwipeBackHelper

//图片查看
class PhotoViewActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        // 设置窗体为无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // requestWindowFeature has to run before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        super.onCreate(savedInstanceState)
        // The swipe-back gesture is turned off on this screen, so leaving it goes through iv_back
        // or the system back.
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false)
        // Translucent bars are cleared and content is laid out under a transparent status bar, so
        // photos can extend behind it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT


        setContentView(R.layout.activity_photo_view)
        initView()
    }

    override fun onClick(view: View) {
        when (view.id) {

            R.id.iv_back ->
                //返回
                finish()
        }
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        val ivBack = findViewById<ImageView>(ResourceIds.iv_back)
        ivBack?.setOnClickListener(this)
        // This is a var because the page listener overwrites it, and it defaults to page 0 when
        // the extra is absent.
        var currentPosition = intent.getIntExtra("currentPosition", 0)
        val urls = intent.getStringArrayListExtra("urls")
        val isNet = intent.getBooleanExtra("isNet", false)

        val tvImageCount = findViewById<TextView>(ResourceIds.tv_image_count)
        // Positions are zero-based, so position 0 of 4 urls shows "1 / 4". With no "urls" extra,
        // the total is printed as null.
        tvImageCount.text = "${currentPosition + 1} / ${urls?.size}"
        val viewPager = findViewById<PhotoViewPager>(ResourceIds.view_pager_photo)
        val adapter = PhotoPagerAdapter(urls, isNet, this)
        viewPager.setAdapter(adapter)
        // Passing false jumps straight to the starting photo without a scroll animation.
        viewPager.setCurrentItem(currentPosition, false)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Selecting position 2 of 5 sets the counter to "3 / 5".
                currentPosition = position
                val tvImageCount = findViewById<TextView>(ResourceIds.tv_image_count)
                tvImageCount.text = "${currentPosition + 1} / ${urls?.size}"

            }
        })
    }

}
