package com.gallavik.hbvaccine.adapter

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.b_2
import androidx.viewpager.widget.a_2
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.c_2
import com.nostra13.universalimageloader.core.d
import com.gallavik.hbvaccine.activity.BaseActivity
import com.gallavik.jxvaccine.R
import com.gallavik.mylibrary3.photoview.PhotoView
import b.g.a.f
import java.io.File

class PhotoPagerAdapter constructor(
    private val paths: List<String>?,
    val online: Boolean,
    val activity: BaseActivity
) : a_2() {
    private val tagName = PhotoPagerAdapter::class.java.simpleName

    override fun b(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * paths 为空时返回 0
     */
    override fun e(): Int {
        return if (paths == null) 0
        else paths.size
    }

    /**
     * Each page is built fresh. The inflated view is added to the container and also returned as
     * the key that k() compares.
     */
    override fun j(container: ViewGroup, position: Int): Any {
        val inflate = View.inflate(activity, R.layout.layout_photo_view, null)
        val bar = inflate.findViewById<ProgressBar>(R.id.pb)
        val rotateView = inflate.findViewById<View>(R.id.iv_xuanzhuan)
        val reloadButton = inflate.findViewById<View>(R.id.bt_reload)

        val photoView = inflate.findViewById<PhotoView>(R.id.photo_view)
        // Only online pages get PhotoLoadListener. Offline pages load with no listener, so the
        // bar, rotate and reload views keep their state from the layout.
        if (online) { //在线模式
            // The null check also smart-casts paths for the indexing below. position stays below
            // e(), which is paths.size.
            if (paths?.get(position) != null)
                d.h().e(
                    paths[position],
                    photoView,
                    c_2.b_2()
                        .B(R.drawable.ic_image_error)
                        .t(Bitmap.Config.ARGB_8888)
                        .u(),
                    PhotoLoadListener(bar, rotateView, reloadButton, photoView, this)
                )
        } else {//离线模式
            if (paths?.get(position) != null)
                d.h().d(
                    "file://${File(paths[position]).absolutePath}",
                    photoView,
                    c_2.b_2()
                        .t(Bitmap.Config.ARGB_8888)
                        .u()
                )
        }

        //点击关闭当前界面
        photoView.setOnClickListener {
            activity.finish()
        }

        // Zoom is reset to 1 before each turn, so every tap rotates an unzoomed image by a further
        // 90 degrees counterclockwise.
        rotateView.setOnClickListener {
            photoView.setScale(1f, true)
            photoView.setRotationBy(-90f)
        }

        //查看图像滑动监听
        photoView.setOnViewDragListener { dx, dy ->
            f.c("setOnViewDragListener->dx->$dx-dy->$dy")
        }
        //图像拖动样式监听
        photoView.setOnSingleFlingListener { e1, e2, velocityX, velocityY ->
            true
        }

        container.addView(inflate)
        return inflate
    }

    override fun f(`object`: Any): Int {//如果存在实例化的过程，缓存实例化后的视图，如果要刷新视图，可以重新实例化结果，否则刷新不起作用
        return -2
    }

    /**
     * Identity, not equality. This holds because j() returns the same view it adds.
     */
    override fun k(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    /**
     * b shows the bar and disables the photo. a enables it and arms long-press saving. c shows the
     * reload button. d hides all three views.
     */
    class PhotoLoadListener(
        private val bar: ProgressBar,
        private val rotateView: View,
        private val reloadButton: View,
        private val photoView: PhotoView,
        private val pager: PhotoPagerAdapter
    ) : com.nostra13.universalimageloader.core.l.a_2 {
        private fun onSaveLongClick(
            pager: PhotoPagerAdapter,
            imageUri: String?,
            loadedImage: Bitmap?,
            v: View
        ): Boolean {
            // Saving runs only after the user confirms in the dialog.
            b_2.a_2(pager.activity)
                .g("确定要保存图片到本地相册吗？")
                .k("确定") { di, it ->
                    Thread Runnable@{
                        // The file is written off the main thread. Toasts and the broadcast go
                        // back through runOnUiThread.
                        val picPath = b.f.d.f.d.b + b.e.a.a.a.d.b_2()
                            .a(imageUri) + ".jpeg"
                        val file = b.f.d.f.d.b(
                            loadedImage,
                            picPath
                        )
                        pager.activity.runOnUiThread {
                            // A null or missing file is reported as failure. On success, the media
                            // scanner broadcast makes the saved file visible to other apps.
                            if (file != null && file.exists()) {
                                pager.activity.sendBroadcast(
                                    Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.fromFile(file)
                                    )
                                )
                                pager.activity.showToast("图片保存到$picPath")
                            } else {
                                pager.activity.showToast("图片保存失败")
                            }

                        }

                    }.start()
                    // The dialog closes at once, while the save is still running.
                    di.dismiss()
                }
                .a().show()
            return true
        }

        override fun a(imageUri: String?, view: View?, loadedImage: Bitmap?) {
            bar.visibility = View.GONE
            rotateView.visibility = View.VISIBLE
            reloadButton.visibility = View.GONE
            photoView.isEnabled = true
            // Long-press saving is only armed after a successful load, so it passes the bitmap
            // this callback received.
            view?.setOnLongClickListener {
                onSaveLongClick(pager, imageUri, loadedImage, it)
            }
        }

        override fun b(imageUri: String?, view: View?) {
            bar.visibility = View.VISIBLE
            rotateView.visibility = View.GONE
            reloadButton.visibility = View.GONE
            photoView.isEnabled = false

        }

        private fun onRetryClick(
            imageUri: String?,
            view: View?,
            listener: PhotoLoadListener,
            v: View
        ) {
            d.h()
                .e(
                    imageUri,
                    view as ImageView,
                    c_2.b_2()
                        .t(Bitmap.Config.ARGB_8888)
                        .u(),
                    listener
                )
        }

        /**
         * Every failure replaces the reload click listener. Retrying passes this same listener, so
         * the progress and failure cycle repeats.
         */
        override fun c(imageUri: String?, view: View?, failReason: FailReason?) {
            bar.visibility = View.GONE
            rotateView.visibility = View.GONE
            reloadButton.visibility = View.VISIBLE
            f.c("onLoadingFailed imageUri=$imageUri,view.getTag()==${view?.getTag()},FailReason=${failReason?.a()}")
            pager.activity.showToast("图片加载失败，请点击重新加载！！")
            photoView.isEnabled = false
            reloadButton.setOnClickListener {
                onRetryClick(imageUri, view, this, it)
            }
        }

        override fun d(imageUri: String?, view: View?) {
            bar.visibility = View.GONE
            rotateView.visibility = View.GONE
            reloadButton.visibility = View.GONE
            photoView.isEnabled = false
        }

    }
}
