/*
 * Holds the display data of one instant-win contest; only _id is required, and every text or image
 * field may be null.
 */
package com.belvadex.sportxp.model

import com.belvadex.dafne.model.Entity

import java.io.Serializable

data class InstantWinContest(
        val _id: String,
        val image: String?,
        val title: String?,
        val header: String?,
        val description: String?,
        val footer: String?,
        val coverImage: String?,
        val instructionsUrl: String?,
        val label: String?
) : Entity(), Serializable
