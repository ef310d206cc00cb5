/*
 * Pairs the view and the presenter for team selection: the presenter asks the service for teams
 * and passes the outcome back to the attached view, which also controls the loading indicator.
 */
package com.belvadex.sportxp.app.team.teamselection

import com.belvadex.library.atlas.AtlasRestApiClient
import com.belvadex.library.atlas.response.AtlasAPIResponse
import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView
import com.belvadex.sportxp.model.Team
import com.belvadex.sportxp.model.response.TeamResponse
import com.belvadex.sportxp.network.SportApiClient
import retrofit2.Response

class TeamSelectionContract {

    interface TeamSelectionView : MvpView {
        fun onTeamDownloaded(teams: List<Team>?, error: Throwable?)

        fun loadData(refresh: Boolean)

        fun showLoading(show: Boolean)
    }

    class TeamSelectionPresenter(val service: SportApiClient) : MvpPresenter<TeamSelectionView>() {

        /**
         * Loading is switched on before the request and off in the callback. The view is read
         * again inside the callback, so if it is null by then, nothing is shown.
         */
        fun teams(refresh: Boolean) {
            view?.showLoading(true)
            service.teams(object : AtlasRestApiClient.AtlasApiCallback<TeamResponse>() {
                override fun onResult(result: TeamResponse?, error: Throwable?, response: Response<AtlasAPIResponse<TeamResponse>>?) {
                    view?.showLoading(false)

                    // The result and the error are passed together, and the view decides which to
                    // act on.
                    view?.onTeamDownloaded(result, error)
                }

            })

        }

    }

}
