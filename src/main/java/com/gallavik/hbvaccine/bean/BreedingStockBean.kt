/*
 * Holds one response of a list query: a message and result string, the breeding-stock rows for
 * this response, and a total count. Nothing ties total to rows.size.
 */
package com.gallavik.hbvaccine.bean

data class BreedingStockBean(
    val msg: String,
    val result: String,
    val rows: List<Row>,
    val total: Int
) {
    /**
     * Every field is a non-null String, counts and times included, so values such as inFenceNum
     * must be parsed before any arithmetic.
     */
    data class Row(
        val breedName: String,
        val checkNum: String,
        val createTime: String,
        val id: String,
        val inFenceNum: String,
        val inMonth: String,
        val isDeleted: String,
        val operator: String,
        val operatorId: String,
        val optime: String,
        val outFenceNum: String,
        val plantName: String,
        val realName: String,
        val shengId: String,
        val shengName: String,
        val shiId: String,
        val shiName: String,
        val xianId: String,
        val xianName: String,
        val xiangId: String,
        val xiangName: String
    )
}
