/*
 * Lists farms with a numbered label, the farm name, and the person's name followed by the
 * telephone number.
 */
package com.gallavik.hbvaccine.adapter

import android.annotation.SuppressLint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallavik.animaleplib.bean.Farm
import com.gallavik.jxvaccine.R

class SearchFarmAdapter constructor(private val farms: List<Farm>) :
    BaseQuickAdapter<Farm, BaseViewHolder>(R.layout.itemt_farm_layout, farms) {
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: Farm?) {
        // layoutPosition is zero-based, so the first row reads 养殖场1名称.
        helper.getView<TextView>(R.id.tv1).setText("${"养殖场"}" + (helper.layoutPosition + 1) + "名称")
        helper.getView<TextView>(R.id.tv_name).setText(item?.farmname)
        // A null item or field prints as the text null, for example null(null).
        helper.getView<TextView>(R.id.tv_legal_person).setText("${item?.realname}(${item?.telephone})")
    }
}
