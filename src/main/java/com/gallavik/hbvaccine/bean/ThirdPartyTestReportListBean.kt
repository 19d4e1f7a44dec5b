/*
 * Models a third-party test report list response: status strings, a list of rows and an integer
 * total, each row holding farm, file, operator and region fields.
 */
package com.gallavik.hbvaccine.bean

import java.io.Serializable
import java.util.Date

data class ThirdPartyTestReportListBean(
    val msg: String,
    val result: String,
    val isback: String,
    val rows: List<Row>,
    val total: Int
) {
    /**
     * Only Row is Serializable, and isSelect, its one mutable field, starts as false.
     */
    data class Row(
        var isSelect: Boolean = false,
        val isback: String,
        val backmsg: String,
        val farmName: String,
        val fileName: String,
        val filePath: String,
        val id: String,
        val isDeleted: String,
        val operator: String,
        val operatorId: String,
        val optime: Date,
        val shengId: String,
        val shengName: String,
        val shiId: String,
        val shiName: String,
        val xianId: String,
        val xianName: String,
        val year: String
    ):Serializable
}
