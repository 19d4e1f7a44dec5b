/*
 * Immutable holder pairing a list of Row entries with a total count; every Row field except id is
 * a String.
 */
package com.gallavik.hbvaccine.bean

data class ElctronicFileVaccineDetailsBean(
    val rows: List<Row>,
    val total: Int
) {
    /**
     * No field is nullable or has a default, so Kotlin callers must pass all seventeen; total is
     * stored apart from rows.
     */
    data class Row(
        val cpname: String,
        val id: Int,
        val isDeleted: String,
        val jxname: String,
        val operatorId: String,
        val optime: String,
        val ph: String,
        val pzwh: String,
        val qyItemId: String,
        val qyname: String,
        val scrq: String,
        val specification: String,
        val sxrq: String,
        val vacId: String,
        val vacKey: String,
        val ypItemid: String,
        val yplxname: String
    )
}
