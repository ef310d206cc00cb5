/*
 * Declares the question screen's view callbacks and a presenter that posts an answer through
 * SportApiClient. sendAnswer turns the loader on. When the server responds, it turns the loader
 * off and passes the returned record and the error to onReplySent on the view, if a view is
 * attached. Either value may be null.
 */
package com.belvadex.sportxp.app.instantwin

import com.belvadex.library.atlas.AtlasRestApiClient
import com.belvadex.library.atlas.response.AtlasAPIResponse
import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView
import com.belvadex.sportxp.model.InstantWinRecord
import com.belvadex.sportxp.model.InstantWinSendAnswer
import com.belvadex.sportxp.network.SportApiClient

import retrofit2.Response

class InstantWinQuestionContract {

    interface InstantWinQuestionView: MvpView {

        fun showLoading(show: Boolean)

        /**
         * Receives either the record the server returned for the answer or the failure.
         */
        fun onReplySent(instantWinRecord: InstantWinRecord?, error: Throwable?)

    }

    class InstantWinQuestionPresenter(private val service: SportApiClient) : MvpPresenter<InstantWinQuestionContract.InstantWinQuestionView>() {

        fun sendAnswer(instantWinSendAnswer: InstantWinSendAnswer) {
            getView()?.showLoading(true)
            service.instantWinSendAnswer(instantWinSendAnswer, object : AtlasRestApiClient.AtlasApiCallback<InstantWinRecord>() {
                override fun onResult(result: InstantWinRecord?, error: Throwable?, response: Response<AtlasAPIResponse<InstantWinRecord>>?) {
                    view?.showLoading(false)
                    view?.onReplySent(result, error)
                }
            })
        }

    }

}
