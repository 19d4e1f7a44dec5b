/*
 * Holds a list of file records with a total count. Both classes implement Serializable, so Java
 * serialization can write the whole object graph.
 */
package com.gallavik.hbvaccine.bean

import java.io.Serializable

data class ChenNuoShuInfo(
    val rows: List<Row>,
    val total: Int
) :Serializable{
    /**
     * Row must stay Serializable: without it, serializing a ChenNuoShuInfo that holds Row
     * instances fails with NotSerializableException.
     */
    data class Row(
        val approvalStatus: String,
        val farmName: String,
        val fileName: String,
        val filePath: String,
        val id: String,
        val isDeleted: String,
        val link: String,
        val operator: String,
        val operatorId: String,
        val optime: String,
        val times: String,
        val shengId: String,
        val shengName: String,
        val shiId: String,
        val shiName: String,
        val xianId: String,
        val xianName: String,
        val year: String
    ):Serializable
}
