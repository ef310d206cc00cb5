/*
 * Outcome of one answer: correctness and the points assigned, kept as text.
 */
package com.belvadex.sportxp.model

import java.io.Serializable

data class InstantWinRecord(
        val id: String,
        val correctAnswer: Boolean,
        val pointsAssigned: String
) : Serializable
