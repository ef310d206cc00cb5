/*
 * Immutable, serializable championship record whose fields are all non-null, including a current
 * flag.
 */
package com.belvadex.sportxp.model

import java.io.Serializable

data class Championship(
        val _id: String,
        val label: String,
        val league: String,
        val season: String,
        val year: Int,
        val current: Boolean) : Serializable
