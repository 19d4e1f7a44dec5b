/*
 * Lists HousingBean rows with a numbered label and the building name.
 */
package com.gallavik.hbvaccine.adapter

import android.annotation.SuppressLint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallavik.hbvaccine.bean.HousingBean
import com.gallavik.jxvaccine.R

class SearchHouseAdapter constructor(private val rows: List<HousingBean.Row>) :
    BaseQuickAdapter<HousingBean.Row, BaseViewHolder>(R.layout.itemt_housing_layout1, rows) {
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: HousingBean.Row?) {
        // The label reuses the farm wording; the third row, at layoutPosition 2, shows 养殖场3名称.
        helper.getView<TextView>(R.id.tv1).setText("${"养殖场"}" + (helper.layoutPosition + 1) + "名称")
        // A null item or name leaves the TextView empty, since setText(null) shows no text.
        helper.getView<TextView>(R.id.tv_name).setText(item?.buildingName)
    }
}
