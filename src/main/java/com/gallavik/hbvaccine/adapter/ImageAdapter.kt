package com.gallavik.hbvaccine.adapter

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.nostra13.universalimageloader.core.c_2
import com.nostra13.universalimageloader.core.d
import com.nostra13.universalimageloader.core.j.b_2
import com.nostra13.universalimageloader.core.l.a_2
import com.gallavik.hbvaccine.bean.ImageBean
import com.gallavik.jxvaccine.R
import b.g.a.f
import kotlin.ExperimentalStdlibApi

/**
 * 图片加载适配器
 */
class ImageAdapter @JvmOverloads constructor(val images: MutableList<ImageBean>, private val maxSize: Int = 10) :
    BaseQuickAdapter<ImageBean, BaseViewHolder>(R.layout.item_image_layout, images) {

    init {
        // A new adapter never starts empty. When the list is empty, one type 1 item is added, and
        // convert() draws type 1 items as the add tile.
        if (images.isEmpty()) images.add(ImageBean(type = 1))//默认一张
    }

    /**
     * Hides iv_refresh in a, b and d, and shows it in c. A tap retries with the same options and
     * the same listener, so a second failure shows the button again.
     */
    class RetryImageLoadListener(
        private val holder: BaseViewHolder,
        private val options: c_2
    ) : a_2 {
        override fun a(
            imageUri: String?,
            view: View?,
            loadedImage: Bitmap?
        ) {
            holder.setGone(R.id.iv_refresh, false)
        }

        override fun b(imageUri: String?, view: View?) {
            holder.setGone(R.id.iv_refresh, false)
        }

        override fun c(
            imageUri: String?,
            view: View?,
            failReason: FailReason?
        ) {
            f.c("onLoadingFailed imageUri=$imageUri,view.getTag()==${view?.getTag()},FailReason=${failReason?.a()}")
            holder.setVisible(R.id.iv_refresh, true)
            holder.getView<View>(R.id.iv_refresh).setOnClickListener {
                //点击刷新图片
                d.h().e(imageUri, view as ImageView, options, this)
            }
        }

        override fun d(imageUri: String?, view: View?) {
            holder.setGone(R.id.iv_refresh, false)
        }
    }

    /**
     * Keeps only the last item, which is normally the add tile. last() throws
     * NoSuchElementException if the delete buttons have emptied the list.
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
            // The add tile counts in images.size. With maxSize 10, eleven items means ten pictures
            // plus the tile, so the tile is hidden.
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

            val option = c_2.b_2()
                .z(b_2(0))
                .v(true)
                .w(true)
                .C(R.drawable.image_loading)
                .B(R.drawable.ic_image_error)
                .t(Bitmap.Config.RGB_565)
                .A(ImageScaleType.NONE_SAFE)
                .u()
            // Pictures reuse iv_add1. The size is set in raw pixels, 200 by 200, with no density
            // scaling.
            val imageView = helper.getView<ImageView>(R.id.iv_add1)
            imageView.setPadding(10, 10, 10, 0)
            imageView.layoutParams.width = 200
            imageView.layoutParams.height = 200
            d.h().e(
                item.path, imageView, option, RetryImageLoadListener(
                    helper,
                    option
                )
            )

        }
        // remove() drops the first item equal to this one, then the whole list is redrawn. On the
        // add tile this listener is set too, but iv_del is gone there.
        helper.getView<View>(R.id.iv_del).setOnClickListener {
            images.remove(item)
            notifyDataSetChanged()
        }
    }
}
