/*
 * Pairs the roster view interface with a presenter that fetches a team's players through
 * SportApiClient and returns them to the view. loadRosa turns the loading indicator on and sends
 * the players request. In the callback it turns the indicator off and passes the result and error
 * to the view together.
 */
package com.belvadex.sportxp.app.team.rosa

import com.belvadex.library.atlas.AtlasRestApiClient
import com.belvadex.library.atlas.response.AtlasAPIResponse
import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView
import com.belvadex.sportxp.model.Player
import com.belvadex.sportxp.model.response.PlayersResponse
import com.belvadex.sportxp.network.SportApiClient
import retrofit2.Response

class RosaContract {

    interface RosaView : MvpView {

        fun showLoading(show: Boolean)

        fun onPlayersDownloaded(players: List<Player>?, error: Throwable?)
    }

    class RosaPresenter(val service: SportApiClient) : MvpPresenter<RosaView>() {

        fun loadRosa(teamId: String, refresh: Boolean) {
            // The `?.` calls do nothing while no view is attached, so a response that arrives
            // after detach is dropped.
            view?.showLoading(true)
            service.players(teamId, object : AtlasRestApiClient.AtlasApiCallback<PlayersResponse>() {
                override fun onResult(result: PlayersResponse?, error: Throwable?, response: Response<AtlasAPIResponse<PlayersResponse>>?) {
                    view?.showLoading(false)
                    // Result and error are forwarded unchanged, so the view decides success by
                    // checking whether error is null.
                    view?.onPlayersDownloaded(result, error)
                }
            })
        }
    }
}
