/*
 * Wraps a list of location records, each with an address, GPS coordinates, ID, name and phone.
 */
package com.gallavik.hbvaccine.bean

/**
 * gis位置
 */
data class GISbean(
    val array: List<Array>
) {
    /**
     * Inside GISbean, the name Array refers to this nested class rather than kotlin.Array.
     */
    data class Array(
        val ADDRESS: String,
        val FR: String,
        val GPSX: String,
        val GPSY: String,
        val ID: Int,
        val NAME: String,
        val PHONE: String
    )
}
