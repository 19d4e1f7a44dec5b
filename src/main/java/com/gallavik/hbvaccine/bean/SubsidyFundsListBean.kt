/*
 * Models a list response of subsidy records, holding a message and result string, the rows of one
 * response and a total count. Each row carries farm, bank, livestock and subsidy figures, all kept
 * as strings.
 */
package com.gallavik.hbvaccine.bean

import java.io.Serializable

data class SubsidyFundsListBean(
    val msg: String,
    val result: String,
    val rows: List<Row>,
    val total: Int
) {
    /**
     * Row implements Serializable but the outer class does not, so rows can be serialized on their
     * own. Only priceCounts has a default value.
     */
    data class Row(
        val accountsBank: String,
        val address: String,
        val approvalStatus: String,
        val bankNumber: String,
        val yearLivestockNumber: String,
        val yearLivestockEggNumber: String,
        val yearLivestockMeatNumber: String,
        val oldsum: String,
        val farmName: String,
        val farmVoucherId: String,
        val governmentSubsidy: String,
        val id: String,
        val livestockBarely: String,
        val egglivestockBarely: String,
        val meatlivestockBarely: String,
        val livestockNumber: String,
        val livestockType: String,
        val operator: String,
        val operatorId: String,
        val priceCounts: String="wu",
        val purchaseNumberCounts: String,
        val reportNumber: String,
        val shiId: String,
        val stockCountAve: String,
        val usersName: String,
        val xianId: String,
        val year: String):Serializable




}
