/*
 * Models a response carrying msg and result strings, a list of Row records, a Long vaccinesCount
 * and an Int total. Only the nested Row implements Serializable; the outer class does not.
 */
package com.gallavik.hbvaccine.bean

import java.io.Serializable

data class ElectronicFileBean(
    val msg: String,
    val result: String,
    val rows: List<Row>,
    val vaccinesCount: Long,
    val total: Int
) {
/**
 * Every field is a non-null String. Only eggs, meat, names and fileName have defaults, so every
 * other field must be supplied when a Row is built.
 */
data class Row(
    val id: String,
    val immuneCount: String,
    val isDeleted: String,
    val livestockType: String,
    val livestockHome: String,
    val livestockHomeName: String,
    val operatorId: String,
    val immuneCounts: String,
    val vacCounts: String,
    val optime: String,
    val shengName: String,
    val xianId: String,
    val xianName: String,
    val shiId: String,
    val shiName: String,
    val homeKind: String,
    val homeCount: String,
    val eggs: String="0",
    val meat: String="0",
    val stockCount: String,
    val vacKey: String,
    val names: String="",
    val vacCount: String,
    val fileName: String="",
    val filePath: String,
    val vacsDate: String
):Serializable
}
