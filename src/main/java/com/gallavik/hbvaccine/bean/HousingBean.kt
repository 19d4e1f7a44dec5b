/*
 * Both classes are Serializable, so a list, or one row, can be put into a Bundle or an Intent
 * extra.
 */
package com.gallavik.hbvaccine.bean

import java.io.Serializable

/**
 * 栋舍列表（farmvacsubsidy_listBuilding）：rows为各栋舍。Row是data class，按值比较，
 * 所以从别的页面传回的Row也能用indexOf在rows里找到。
 */
data class HousingBean(
    val rows: List<Row>
) : Serializable {
    /**
     * All six fields are Strings, numeric-looking ones included, so any arithmetic has to parse
     * them first.
     */
    data class Row(
        val id: String,
        val buildingName: String,
        val counts: String,
        val kinds: String,
        val eggs: String,
        val meat: String
    ) : Serializable
}
