/*
 * Pairs a message text with the live-audience session string it targets.
 */
package com.belvadex.sportxp.model

import java.io.Serializable

data class LiveAudiencePost(
        val liveAudienceSession: String,
        val message: String
) : Serializable
