/*
 * Holds one result set: a list of Row records plus a total count, as immutable data classes that
 * implement Java Serializable.
 */
package com.gallavik.hbvaccine.bean

import java.io.Serializable

/**
 * total is a separate field, and nothing here ties it to rows.size.
 */
data class ShenheyijianbiaoBean(
    val rows: List<Row>,
    val total: Int
):Serializable{
    /**
     * Row also implements Serializable because serializing the outer bean writes each element of
     * rows; all fields are non-null Strings except handleCheck, an Int.
     */
    data class Row(
        val auditSuggestion: String,
        val checkPath: String,
        val createTime: String,
        val id: String,
        val handleCheck: Int,
        val otherSuggestion: String,
        val surveyCondition: String,
        val otherCondition: String,
        val inFenceNum: String,
        val isDeleted: String,
        val operator: String,
        val operatorId: String,
        val optime: String,
        val outFenceNum: String,
        val plantName: String,
        val plantSignPath: String,
        val shengId: String,
        val shengName: String,
        val shiId: String,
        val shiName: String,
        val xianId: String,
        val xianName: String,
        val xiangId: String,
        val xiangName: String
    ):Serializable
}
