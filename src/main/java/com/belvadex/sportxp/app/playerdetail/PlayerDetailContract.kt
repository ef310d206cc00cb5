/*
 * Defines the view callbacks and a presenter that fetches a player's stats and details, and sets a
 * like, through SportApiClient. Each presenter method starts a request whose callback reports the
 * result and any error to the matching view method. Loading details takes two chained requests:
 * the player record first, then its details built from that record.
 */
package com.belvadex.sportxp.app.playerdetail

import com.belvadex.library.atlas.AtlasRestApiClient.AtlasApiCallback
import com.belvadex.library.atlas.response.AtlasAPIResponse
import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView
import com.belvadex.sportxp.model.Player
import com.belvadex.sportxp.model.PlayerDetails
import com.belvadex.sportxp.model.PlayerRanking
import com.belvadex.sportxp.network.SportApiClient
import retrofit2.Response

class PlayerDetailContract {

    interface PlayerDetailView: MvpView {

        fun showLoading(show: Boolean)
        fun onPlayerLoaded(playerStatList: List<PlayerRanking>, error: Throwable?)

        fun onPlayerDetail(playerDetails: PlayerDetails?, error: Throwable?)
        fun onSetLike(error: Throwable?)
    }

    class PlayerDetailPresenter(val service: SportApiClient) : MvpPresenter<PlayerDetailView>() {

        /**
         * Shows the loading indicator before the request. The callback hides it again and turns a
         * null result into an empty list, so the view always gets a non-null list with the error.
         */
        fun getPlayerStats(playerId: String) {
            view?.showLoading(true)

            service.getSinglePlayerStats(playerId,
                object : AtlasApiCallback<List<PlayerRanking>>() {
                    override fun onResult(result: List<PlayerRanking>?,
                                          error: Throwable?,
                                          response: Response<AtlasAPIResponse<List<PlayerRanking>>>?) {
                        view?.showLoading(false)
                        view?.onPlayerLoaded(result ?: emptyList(), error)
                    }
                })
        }

        fun getPlayerDetails(playerId: String? = null) {
            // Without an id the resident player is loaded
            val _playerId = playerId ?: "residentPlayer"

            service.getPlayer(_playerId, object : AtlasApiCallback<Player>() {
                override fun onResult(result: Player?, error: Throwable?, response: Response<AtlasAPIResponse<Player>>?) {
                    // The details request needs the fetched Player, so it runs only when the first
                    // call returned one. Otherwise the view gets null details with the first
                    // call's error.
                    if (result != null) {
                        service.getPlayerDetails(result, object : AtlasApiCallback<PlayerDetails>() {
                            override fun onResult(result: PlayerDetails?, error: Throwable?, response: Response<AtlasAPIResponse<PlayerDetails>>?) {
                                view?.showLoading(false)
                                view?.onPlayerDetail(result, error)
                            }
                        })

                    } else {
                        view?.showLoading(false)
                        view?.onPlayerDetail(null, error)
                    }

                }

            })

        }

        /**
         * Only the error is passed to the view, and it is null on success. This call shows no
         * loading state.
         */
        fun setLike(playerId: String, like: Boolean) {
            service.setPlayerLike(playerId, like, object: AtlasApiCallback<Void>(){
                override fun onResult(result: Void?, error: Throwable?, response: Response<AtlasAPIResponse<Void>>?) {
                    view?.onSetLike(error)
                }

            })
        }

    }
}
