/*
 * Models a response with a message, a result string, a list of Row records and a total count; only
 * Row implements Serializable, so the outer wrapper cannot go where Serializable is required.
 */
package com.gallavik.hbvaccine.bean

import java.io.Serializable

data class ZigeShenqingbaoInfo(
    val msg: String,
    val result: String,
    val rows: List<Row>,
    val total: Int
) {
    /**
     * Only rejectReason, fileName and ofileName default to empty strings, so callers must supply
     * every other field; animalBreed is the sole Int.
     */
    data class Row(
        val animalBreed: Int,
        val animalKind: String,
        val animalKindCount: String,
        val animalNumbers: String,
        val animalOutNumbers: String,
        val approvalStatus: String,
        val rejectReason: String = "",
        val continueStatus: String,
        val currentInventory: String,
        val farmAddress: String,
        val farmName: String,
        val id: String,
        val isDeleted: String,
        val legalPerson: String,
        val link: String,
        val operator: String,
        val filePath: String,
        val fileName: String = "",
        val ofileName: String = "",
        val operatorId: String,
        val optime: String,
        val shengId: String,
        val shengName: String,
        val shiId: String,
        val shiName: String,
        val telephone: String,
        val vaccineKind: String,
        val xianId: String,
        val xianName: String,
        val year: String
    ) : Serializable
}
