/*
 * Pairs the ranking screen's view contract with a presenter that loads a contest's instant-win
 * ranking through SportApiClient. loadRanking turns loading on, and the callback turns it off and
 * passes the list or the error to onRankingLoaded.
 */
package com.belvadex.sportxp.app.instantwin

import com.belvadex.library.atlas.AtlasRestApiClient
import com.belvadex.library.atlas.response.AtlasAPIResponse
import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView
import com.belvadex.sportxp.model.InstantWinRanking
import com.belvadex.sportxp.network.SportApiClient

import retrofit2.Response

class InstantWinRankingContract {

    interface InstantWinRankingView : MvpView {
        fun showLoading(show: Boolean)
        fun onRankingLoaded(ranking: List<InstantWinRanking>?, error: Throwable?)
    }

    class InstantWinRankingPresenter(private val service: SportApiClient) : MvpPresenter<InstantWinRankingView>() {

        fun loadRanking(contestId: String) {
            view?.showLoading(true)
            service.instantWinRanking(contestId, object : AtlasRestApiClient.AtlasApiCallback<List<InstantWinRanking>>() {
                override fun onResult(result: List<InstantWinRanking>?, error: Throwable?, response: Response<AtlasAPIResponse<List<InstantWinRanking>>>?) {
                    // If view is null when the callback arrives, the result is dropped and
                    // showLoading(false) is never called.
                    view?.let {
                        it.showLoading(false)
                        it.onRankingLoaded(result, error)
                    }
                }
            })
        }

    }

}
