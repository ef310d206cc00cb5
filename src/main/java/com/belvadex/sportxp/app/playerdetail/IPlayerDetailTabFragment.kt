/*
 * Lets each player-detail tab receive the loaded player details, possibly null.
 */
package com.belvadex.sportxp.app.playerdetail

import com.belvadex.sportxp.model.PlayerDetails

interface IPlayerDetailTabFragment {

    fun setPlayerDetails(playerDetails: PlayerDetails?)

}
