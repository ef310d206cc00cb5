/*
 * Serializable image metadata: url, format, label and creation and update timestamps. Every field
 * is nullable and defaults to null.
 */
package com.belvadex.sportxp.model

import java.io.Serializable
import java.util.Date

class FeaturedImage : Serializable {
    var _id: String? = null
    var createdAt: Date? = null
    var format: String? = null
    var label: String? = null
    var updatedAt: Date? = null
    var url: String? = null
}
