/*
 * Serializable value that pairs a type string with a float coordinate array and compares by
 * content.
 */
package com.belvadex.sportxp.model

import java.io.Serializable

data class Position (
    val type: String,
    val coordinates: Array<Float>)
: Serializable {
    /**
     * Data classes compare arrays by reference, so both overrides use content equality and content
     * hashing to keep equals and hashCode consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Position

        if (type != other.type) return false
        if (!coordinates.contentEquals(other.coordinates)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + coordinates.contentHashCode()
        return result
    }
}
