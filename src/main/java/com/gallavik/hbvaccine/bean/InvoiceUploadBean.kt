/*
 * Holds one result: status strings, a list of rows and a separate total count. Each row carries
 * file paths, region ids and names, purchase details and dates for one record.
 */
package com.gallavik.hbvaccine.bean

import java.io.Serializable
import java.util.Date

data class InvoiceUploadBean(
    val msg: String,
    val result: String,
    val isback: String,
    val rows: List<Row>,
    val total: Int
) {
    /**
     * Only Row implements Serializable, so the outer bean itself cannot go through Java
     * serialization.
     */
    data class Row(
        var isSelect:Boolean = false,
        val isback: String,
        val backmsg: String,
        val farmName : String,
        val fileName:String="",
        val filePath: String,
        val id: String,
        val isDeleted: String,
        val operator: String,
        val operatorId: String,
        val optime: Date,
        val quarantinePath: String,
        val shengId: String,
        val shengName: String,
        val shiId: String,
        val shiName: String,
        val xianId: String,
        val xianName: String,

        val purchaseDate: Date,
        val manuFacturer: String,
        val vaccineStyle: String,
        val batchNumber: String,
        val purchaseNumber: String,
        val purchaseNumberCounts: String,
        val price: String,
        val priceCounts: String,
        val year: String,

    ):Serializable
}
