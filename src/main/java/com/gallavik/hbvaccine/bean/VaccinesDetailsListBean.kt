/*
 * Models a vaccine details list response: status strings, rows and an integer total. Here optime
 * is a String rather than a Date.
 */
package com.gallavik.hbvaccine.bean

data class VaccinesDetailsListBean(
    val msg: String,
    val result: String,
    val rows: List<Row>,
    val total: Int
) {
    /**
     * Row has no defaults and is not Serializable, so every field must be supplied.
     */
    data class Row(
        val cpname: String,
        val id: Int,
        val isDeleted: String,
        val operatorId: String,
        val optime: String,
        val ph: String,
        val pzwh: String,
        val qyItemId: String,
        val qyname: String,
        val scrq: String,
        val specification: String,
        val status: String,
        val sxrq: String,
        val vacId: String,
        val vacKey: String,
        val ypItemid: String,
        val yplxname: String
    )
}
