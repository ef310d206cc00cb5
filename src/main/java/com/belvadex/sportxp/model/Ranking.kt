/*
 * Mutable, serializable standings row for one team in a championship, with every counter starting
 * at zero until it is assigned.
 */
package com.belvadex.sportxp.model

import java.io.Serializable

class Ranking : Serializable {
    var championship: Championship? = null
    var drewMatches = 0
    var goalsAgainst = 0
    var goalsDifference = 0
    var goalsFor = 0
    var lostMatches = 0
    var playedMatches = 0
    var points = 0
    var rank = 0
    var team: Team? = null
    var wonMatches = 0
    var wonPercentage = 0
}
