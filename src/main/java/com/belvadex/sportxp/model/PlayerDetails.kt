/*
 * Bundles one player with their rankings, events and social posts into one serializable value.
 */
package com.belvadex.sportxp.model

import com.belvadex.library.atlas.model.SocialWall
import java.io.Serializable

data class PlayerDetails(
    val player: Player,
    val stats: List<PlayerRanking>,
    val events: List<Event>,
    val socialPosts: List<SocialWall>
) : Serializable
