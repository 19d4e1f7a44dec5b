/*
 * Holds one record with an id, name, pzNo, enterprise and tel, plus a mutable uuid that defaults
 * to "-1". Equality compares only the first five fields, so two records that differ only in uuid
 * count as equal.
 */
package com.gallavik.hbvaccine.bean

import java.io.Serializable

data class SYBean(
    val id: String,
    val name: String = "",
    val pzNo: String = "",
    val valproductionEnterprise: String = "",
    val tel: String = "",
    var uuid: String = "-1"
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SYBean) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (pzNo != other.pzNo) return false
        if (valproductionEnterprise != other.valproductionEnterprise) return false
        if (tel != other.tel) return false

        return true
    }

    // uuid is left out, matching equals
    override fun hashCode(): Int {
        // Folds the five fields in declaration order with the multiplier 31, so objects that are
        // equal under equals always get the same hash.
        return (((id.hashCode() * 31 + name.hashCode()) * 31 + pzNo.hashCode()) * 31 +
                valproductionEnterprise.hashCode()) * 31 + tel.hashCode()
    }
}
