/*
 * Builds ViewPager pages that show each path in a zoomable PhotoView, treating paths as URIs when
 * online is true and as local files otherwise. instantiateItem inflates a page and starts the
 * load. It also wires a tap on the photo to close the activity, and the rotate button to reset
 * zoom and turn the photo. Only online loads get a PhotoLoadListener, which drives the progress
 * bar, rotate and reload views and, after a successful load, offers to save the bitmap on long
 * press. The activity passed in is used for inflating, finishing, dialogs and toasts.
 */
package com.gallavik.hbvaccine.adapter

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.PagerAdapter
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.gallavik.hbvaccine.activity.BaseActivity
import com.gallavik.jxvaccine.R
import com.gallavik.mylibrary3.photoview.PhotoView
import com.orhanobut.logger.Logger
import java.io.File

class PhotoPagerAdapter constructor(
    private val paths: List<String>?,
    val online: Boolean,
    val activity: BaseActivity
) : PagerAdapter() {
    private val tagName = PhotoPagerAdapter::class.java.simpleName

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The cast holds because instantiateItem returns the page View itself as the key.
        container.removeView(`object` as View)
    }

    /**
     * paths 为空时返回 0
     */
    override fun getCount(): Int {
        return if (paths == null) 0
        else paths.size
    }

    /**
     * Each page is built fresh. The inflated view is added to the container and also returned as
     * the key that isViewFromObject() compares.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated without a parent; it is attached to the container explicitly just before
        // returning.
        val inflate = View.inflate(activity, R.layout.layout_photo_view, null)
        val bar = inflate.findViewById<ProgressBar>(R.id.pb)
        val rotateView = inflate.findViewById<View>(R.id.iv_xuanzhuan)
        val reloadButton = inflate.findViewById<View>(R.id.bt_reload)

        val photoView = inflate.findViewById<PhotoView>(R.id.photo_view)
        if (online) { //在线模式
            // The null check also smart-casts paths for the indexing below. position stays below
            // getCount(), which is paths.size.
            if (paths?.get(position) != null)
                // ARGB_8888 keeps full colour depth at four bytes per pixel, and the listener gets
                // this adapter so it can reach the activity.
                ImageLoader.getInstance().displayImage(
                    paths[position],
                    photoView,
                    DisplayImageOptions.Builder()
                        .showImageOnFail(R.drawable.ic_image_error)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .build(),
                    PhotoLoadListener(bar, rotateView, reloadButton, photoView, this)
                )
        } else {//离线模式
            if (paths?.get(position) != null)
                ImageLoader.getInstance().displayImage(
                    "file://${File(paths[position]).absolutePath}",
                    photoView,
                    DisplayImageOptions.Builder()
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .build()
                )
        }

        //点击关闭当前界面
        photoView.setOnClickListener {
            // Tapping the photo closes the whole screen, not just this page.
            activity.finish()
        }

        rotateView.setOnClickListener {
            // Zoom is reset before each tap's -90 degree turn, so successive taps rotate an
            // unzoomed image.
            photoView.setScale(1f, true)
            photoView.setRotationBy(-90f)
        }

        //查看图像滑动监听
        photoView.setOnViewDragListener { dx, dy ->
            Logger.d("setOnViewDragListener->dx->$dx-dy->$dy")
        }
        //图像拖动样式监听
        photoView.setOnSingleFlingListener { e1, e2, velocityX, velocityY ->
            true
        }

        container.addView(inflate)
        return inflate
    }

    override fun getItemPosition(`object`: Any): Int {//如果存在实例化的过程，缓存实例化后的视图，如果要刷新视图，可以重新实例化结果，否则刷新不起作用
        // -2 is PagerAdapter.POSITION_NONE, so every page is destroyed and rebuilt on
        // notifyDataSetChanged.
        return -2
    }

    /**
     * Identity, not equality. This holds because instantiateItem() returns the same view it adds.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    /**
     * onLoadingStarted shows the bar and disables the photo. onLoadingComplete enables it and arms
     * long-press saving. onLoadingFailed shows the reload button. onLoadingCancelled hides all three views.
     */
    class PhotoLoadListener(
        private val bar: ProgressBar,
        private val rotateView: View,
        private val reloadButton: View,
        private val photoView: PhotoView,
        private val pager: PhotoPagerAdapter
    ) : com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
        /**
         * Shows a confirm dialog; on confirm a background thread writes the bitmap as a
         * quality-100 JPEG into the app's external Pictures directory. The file name is the
         * hash-code name of the URI plus .jpeg, so saving the same URI twice writes to the same
         * file.
         */
        private fun onSaveLongClick(
            pager: PhotoPagerAdapter,
            imageUri: String?,
            loadedImage: Bitmap?,
            v: View
        ): Boolean {
            AlertDialog.Builder(pager.activity)
                .setMessage("确定要保存图片到本地相册吗？")
                .setPositiveButton("确定") { di, it ->
                    Thread Runnable@{
                        val picPath = pager.activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES).toString() + java.io.File.separator + com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator()
                            .generate(imageUri) + ".jpeg"
                        // outputStream() creates or truncates the file before compress runs, and
                        // use closes the stream even if compress throws.
                        val file = java.io.File(picPath).apply { outputStream().use { loadedImage?.compress(Bitmap.CompressFormat.JPEG, 100, it) } }
                        // Reporting is posted back to the main thread after the write has
                        // finished.
                        pager.activity.runOnUiThread {
                            if (file != null && file.exists()) {
                                // The media scanner broadcast asks the system to index the new
                                // file so galleries can list it.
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
                    // The dialog closes at once and does not wait for the save thread.
                    di.dismiss()
                }
                .create().show()
            // Returning true marks the long press as handled.
            return true
        }

        override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
            bar.visibility = View.GONE
            rotateView.visibility = View.VISIBLE
            reloadButton.visibility = View.GONE
            photoView.isEnabled = true
            // The long-press handler is installed only after a successful load and captures this
            // load's URI and bitmap.
            view?.setOnLongClickListener {
                onSaveLongClick(pager, imageUri, loadedImage, it)
            }
        }

        override fun onLoadingStarted(imageUri: String?, view: View?) {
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
            // The retry passes the same listener, so its callbacks update the same page views
            // again; these options lack the fail image used by the first online load.
            ImageLoader.getInstance()
                .displayImage(
                    imageUri,
                    view as ImageView,
                    DisplayImageOptions.Builder()
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .build(),
                    listener
                )
        }

        override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
            bar.visibility = View.GONE
            rotateView.visibility = View.GONE
            reloadButton.visibility = View.VISIBLE
            Logger.d("onLoadingFailed imageUri=$imageUri,view.getTag()==${view?.getTag()},FailReason=${failReason?.type}")
            pager.activity.showToast("图片加载失败，请点击重新加载！！")
            photoView.isEnabled = false
            // Each failure replaces the reload button's click listener rather than adding another
            // one.
            reloadButton.setOnClickListener {
                onRetryClick(imageUri, view, this, it)
            }
        }

        override fun onLoadingCancelled(imageUri: String?, view: View?) {
            bar.visibility = View.GONE
            rotateView.visibility = View.GONE
            reloadButton.visibility = View.GONE
            photoView.isEnabled = false
        }

    }
}
