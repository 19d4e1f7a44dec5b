/*
 * Holds a subsidy-fund list reply: a message, a result, a total count and a rows value that is one
 * nested Row of a farm's bank, livestock, price and approval text fields.
 */
package com.gallavik.hbvaccine.bean

import java.io.Serializable

data class SubsidyFundsListBean1(

    val msg: String,

    val result: String,

    val rows: Row,

    val total: Int

) {

    /**
     * Only Row implements Serializable; the outer reply does not.
     */
    data class Row(

        val accountsBank: String,

        val address: String,

        val approvalStatus: String,

        val bankNumber: String,

        val yearLivestockNumber: String?="",

        val yearLivestockEggNumber: String?="",

        val yearLivestockMeatNumber: String?="",

        val oldsum: String?="",

        val farmName: String,

        val farmVoucherId: String,

        val governmentSubsidy: String,

        val id: String,

        val livestockBarely: String?="",

        val egglivestockBarely: String?="",

        val meatlivestockBarely: String?="",

        val livestockNumber: String,

        val livestockType: String,

        val operator: String,

        val operatorId: String,

        val priceCounts: String,

        val purchaseNumberCounts: String,

        val reportNumber: String,

        val shiId: String,

        val stockCountAve: String,

        val usersName: String,

        val xianId: String,

        val year: String

    ):Serializable
}
