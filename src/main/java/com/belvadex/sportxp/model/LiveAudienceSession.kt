/*
 * Describes a live-audience session; messageMaxLength is 280 unless the constructor call passes
 * another value.
 */
package com.belvadex.sportxp.model

import java.io.Serializable

data class LiveAudienceSession(
        val _id : String,
        val title: String,
        val messageMaxLength: Int = MAX_LENGHT_MESSAGE,
        val image: String?
) : Serializable {
    companion object {
        const val MAX_LENGHT_MESSAGE = 280
    }
}
