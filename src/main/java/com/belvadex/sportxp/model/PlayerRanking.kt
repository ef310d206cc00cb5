/*
 * Holds one player's statistics within a championship as immutable counters that default to zero,
 * and exposes three of them as strings.
 */
package com.belvadex.sportxp.model

import java.io.Serializable

data class PlayerRanking (
    val _id: String? = null,
    val championship: Championship? = null,
    val redCards: Int = 0,
    val yellowCards: Int = 0,
    val foulsCommitted: Int = 0,
    val crossesCompleted: Int = 0,
    val passesCompleted: Int = 0,
    val minutes: Int = 0,
    val games: Int = 0,
    val assists: Int = 0,
    val shotsBlocked: Int = 0,
    val goalsPenaltyKick: Int = 0,
    val goals: Int = 0
): Serializable {
    /**
     * The three evidence getters map in order to games, goals and assists, and rebuild the string
     * on every read; for example, goals = 3 gives secondEvidence "3".
     */
    val firstEvidence: String get() {
        return this.games.toString()
    }

    val secondEvidence: String get() {
        return this.goals.toString()
    }

    val thirdEvidence: String get() {
        return this.assists.toString()
    }
}
