/*
 * Models a list response: message, result and isback status strings, a list of certificate rows
 * and a total count. Only the nested Row implements Serializable, so the outer object cannot be
 * serialized as a whole.
 */
package com.gallavik.hbvaccine.bean

import java.io.Serializable

data class QuarantineCertificate(
    val msg: String,
    val result: String,
    val isback: String,
    val rows: List<Row>,
    val total: Int
) {

    /**
     * Row is a data class, so isSelect and proofId take part in equals and hashCode. Both are var,
     * so changing either one after a Row is stored in a hash set or used as a map key changes its
     * hash.
     */
    data class Row(
        var isSelect: Boolean = false,
        val createTime: String,
        val id: String,
        val backmsg: String = "无",
        val isback: String,
        val isDeleted: String,
        val opTime: String,
        val operator: String,
        val operatorId: String,
        val outFenceNum: String,
        val outFenceNumSum: String,
        val plantName: String,
        //上传时的ID
        var proofId: String,
        val proofPath: String,
        val filePath: String,
        val realName: String,
        val shengId: String,
        val shengName: String,
        val shiId: String,
        val shiName: String,
        val xianId: String,
        val xianName: String
    ) : Serializable
}
