/*
 * Pairs the standings view interface with a presenter that fetches a championship's team ranking
 * through SportApiClient. getRanking sets the loading state and sends the teamsRanking request.
 * Its callback clears loading before passing the result and error, unchanged, to
 * onRankingDonwload.
 */
package com.belvadex.sportxp.app.team.standing

import com.belvadex.library.atlas.AtlasRestApiClient
import com.belvadex.library.atlas.response.AtlasAPIResponse
import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView
import com.belvadex.sportxp.model.Ranking
import com.belvadex.sportxp.model.response.RankingResponse
import com.belvadex.sportxp.network.SportApiClient
import retrofit2.Response

class RankingContract {


    interface RankingView : MvpView {

        fun showLoading(show: Boolean)

        fun onRankingDonwload(ranking: List<Ranking>?, error: Throwable?)
    }


    class RankingPresenter(val service: SportApiClient) : MvpPresenter<RankingView>() {

        fun getRanking(championshipId: String, refresh: Boolean) {
            // The indicator is shown only for a refresh; the first load from onResume passes
            // false, so nothing is shown for it.
            view?.showLoading(refresh)
            service.teamsRanking(championshipId, object : AtlasRestApiClient.AtlasApiCallback<RankingResponse>() {
                override fun onResult(result: RankingResponse?, error: Throwable?, response: Response<AtlasAPIResponse<RankingResponse>>?) {
                    // The indicator is always cleared, whether the request succeeded or failed.
                    view?.showLoading(false)
                    view?.onRankingDonwload(result, error)
                }
            })
        }
    }

}
