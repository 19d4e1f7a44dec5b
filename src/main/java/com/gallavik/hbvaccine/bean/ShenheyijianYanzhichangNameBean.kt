/*
 * Carries a reply as a msg and result string plus a list of Row records, with no logic of its own.
 */
package com.gallavik.hbvaccine.bean

data class ShenheyijianYanzhichangNameBean(
    val msg: String,
    val result: String,
    val rows: List<Row>
) {
    /**
     * Each Row is flat: all String fields except the three Ints id, role and roleExtend.
     */
    data class Row(
        val adddate: String,
        val danwei: String,
        val degree: String,
        val email: String,
        val farmname: String,
        val flag: String,
        val id: Int,
        val name: String,
        val password: String,
        val realname: String,
        val role: Int,
        val roleExtend: Int,
        val sheng: String,
        val shi: String,
        val telephone: String,
        val xian: String,
        val xiang: String
    )
}
