/*
 * Immutable holder for a list of S entries plus msg and result strings; within S, only flag has a
 * default.
 */
package com.gallavik.hbvaccine.bean

data class DQbean(
    val list: List<S>,
    val msg: String,
    val result: String
) {
    data class S(
        val deep: Int,
        val flag: String = "",
        val id: Int,
        val name: String,
        val parentid: Int,
        val xzqh: String
    )
}
