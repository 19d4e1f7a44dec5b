/*
 * Binds a mutable list of ImageBean entries to image tiles, where an entry of type 1 is an add
 * tile and every other entry is loaded from its path through Universal Image Loader. The list
 * given to the constructor is the same one handed to the base adapter. So the delete handler and
 * retainLastImage change the displayed data in place, then call notifyDataSetChanged. For image
 * entries, convert attaches a RetryImageLoadListener bound to the same view holder, which shows or
 * hides the refresh button as loading progresses.
 */
package com.gallavik.hbvaccine.adapter

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.gallavik.hbvaccine.bean.ImageBean
import com.gallavik.jxvaccine.R
import com.orhanobut.logger.Logger
import kotlin.ExperimentalStdlibApi

/**
 * 图片加载适配器
 */
class ImageAdapter @JvmOverloads constructor(val images: MutableList<ImageBean>, private val maxSize: Int = 10) :
    BaseQuickAdapter<ImageBean, BaseViewHolder>(R.layout.item_image_layout, images) {

    init {
        // The caller's own list gains this entry, since images is the same object that was passed
        // in.
        if (images.isEmpty()) images.add(ImageBean(type = 1))//默认一张
    }

    /**
     * Hides iv_refresh in onLoadingComplete, onLoadingStarted and onLoadingCancelled, and shows it in onLoadingFailed. A tap retries with the same options and
     * the same listener, so a second failure shows the button again.
     */
    class RetryImageLoadListener(
        private val holder: BaseViewHolder,
        private val options: DisplayImageOptions
    ) : ImageLoadingListener {
        override fun onLoadingComplete(
            imageUri: String?,
            view: View?,
            loadedImage: Bitmap?
        ) {
            holder.setGone(R.id.iv_refresh, false)
        }

        override fun onLoadingStarted(imageUri: String?, view: View?) {
            holder.setGone(R.id.iv_refresh, false)
        }

        override fun onLoadingFailed(
            imageUri: String?,
            view: View?,
            failReason: FailReason?
        ) {
            Logger.d("onLoadingFailed imageUri=$imageUri,view.getTag()==${view?.getTag()},FailReason=${failReason?.type}")
            holder.setVisible(R.id.iv_refresh, true)
            holder.getView<View>(R.id.iv_refresh).setOnClickListener {
                //点击刷新图片
                ImageLoader.getInstance().displayImage(imageUri, view as ImageView, options, this)
            }
        }

        override fun onLoadingCancelled(imageUri: String?, view: View?) {
            holder.setGone(R.id.iv_refresh, false)
        }
    }

    /**
     * Keeps only the final entry, so [a, b, c] becomes [c]; last() throws NoSuchElementException
     * if the list is empty.
     */
    fun retainLastImage() {
        val it = images.last()
        images.clear()
        images += it
        notifyDataSetChanged()
    }

    @ExperimentalStdlibApi
    override fun convert(helper: BaseViewHolder, item: ImageBean) {
        if (item.type == 1) {
            helper.setImageResource(R.id.iv_add1, R.drawable.big_add)
            // With the default maxSize of 10, the add tile is collapsed only when the list holds
            // exactly 11 entries; at 5 entries it stays visible.
            if (images.size - maxSize == 1)
                helper.setGone(R.id.iv_add1, false)
            else
                helper.setVisible(R.id.iv_add1, true)
            //添加项不显示删除按钮
            helper.setGone(R.id.iv_del, false)
        } else {
            if (item.isShosDel) {
                helper.setVisible(R.id.iv_del, true)
            } else helper.setGone(R.id.iv_del, false)

            val option = DisplayImageOptions.Builder()
                .displayer(RoundedBitmapDisplayer(0))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.image_loading)
                .showImageOnFail(R.drawable.ic_image_error)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .build()
            // Image entries reuse the iv_add1 view that the add tile uses; the padding and the 200
            // by 200 size are in pixels.
            val imageView = helper.getView<ImageView>(R.id.iv_add1)
            imageView.setPadding(10, 10, 10, 0)
            imageView.layoutParams.width = 200
            imageView.layoutParams.height = 200
            ImageLoader.getInstance().displayImage(
                item.path, imageView, option, RetryImageLoadListener(
                    helper,
                    option
                )
            )

        }
        // remove(item) drops the first equal entry, and the full refresh then re-runs convert for
        // every row, so the add tile's visibility is recomputed from the new size.
        helper.getView<View>(R.id.iv_del).setOnClickListener {
            images.remove(item)
            notifyDataSetChanged()
        }
    }
}
