/*
 * A ranking row; rank and points are strings and user may be null.
 */
package com.belvadex.sportxp.model

import com.belvadex.library.atlas.model.User

import java.io.Serializable

data class InstantWinRanking(
    val _id: String,
    val rank: String,
    val user: User?,
    val points: String
) : Serializable
