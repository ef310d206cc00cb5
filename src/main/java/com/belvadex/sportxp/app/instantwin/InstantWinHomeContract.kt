/*
 * Defines the home screen's view callbacks and a presenter that loads contest data and starts a
 * contest run through SportApiClient. Each request turns the loader on. Its callback turns the
 * loader off and hands the result and the error to the view; either of them may be null.
 */
package com.belvadex.sportxp.app.instantwin

import com.belvadex.library.atlas.AtlasRestApiClient
import com.belvadex.library.atlas.response.AtlasAPIResponse
import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView
import com.belvadex.sportxp.model.InstantWinContest
import com.belvadex.sportxp.model.InstantWinInit
import com.belvadex.sportxp.network.SportApiClient

import retrofit2.Response

class InstantWinHomeContract {

    interface InstantWinHomeView : MvpView {

        fun showLoading(show: Boolean)

        fun onContestCompleted(instantWinContest: InstantWinContest?, error: Throwable?)

        fun onInitCompleted(instantWinInit: InstantWinInit?, error: Throwable?)

    }

    class InstantWinHomePresenter(private val service: SportApiClient) : MvpPresenter<InstantWinHomeView>() {

        fun init(contestId: String) {
            getView()?.showLoading(true)
            service.instantWinInit(contestId, object : AtlasRestApiClient.AtlasApiCallback<InstantWinInit>() {
                override fun onResult(result: InstantWinInit?, error: Throwable?, response: Response<AtlasAPIResponse<InstantWinInit>>?) {
                    // The view is looked up again when the response arrives; if no view is
                    // attached by then, the null-safe calls drop the result.
                    view?.showLoading(false)
                    view?.onInitCompleted(result, error)
                }
            })
        }

        fun contests(contestId: String) {
            getView()?.showLoading(true)
            // Fetches the contest by id; the home fragment calls this on every resume to refresh
            // its content.
            service.instantWinContests(contestId, object : AtlasRestApiClient.AtlasApiCallback<InstantWinContest>() {
                override fun onResult(result: InstantWinContest?, error: Throwable?, response: Response<AtlasAPIResponse<InstantWinContest>>?) {
                    view?.showLoading(false)
                    view?.onContestCompleted(result, error)
                }
            })
        }

    }

}
