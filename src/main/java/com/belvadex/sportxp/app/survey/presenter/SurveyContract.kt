/*
 * Pairs SurveyPresenter with the SurveyView it drives when survey answers are submitted.
 * sendSurveyResponse turns the view's loading state on, sends the SurveyResponses through
 * SportApiClient.surveySubmissions, and in the callback turns loading off before it reports the
 * outcome through onSurveySent.
 */
package com.belvadex.sportxp.app.survey.presenter

import com.belvadex.library.atlas.AtlasRestApiClient
import com.belvadex.library.atlas.response.AtlasAPIResponse
import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView
import com.belvadex.sportxp.model.SurveyResponses
import com.belvadex.sportxp.network.SportApiClient
import retrofit2.Response

object SurveyContract {

    class SurveyPresenter(val service: SportApiClient) : MvpPresenter<SurveyView>() {

        // Sends the SurveyResponses model directly to the API
        fun sendSurveyResponse(surveyResponses: SurveyResponses) {
            // Loading is shown before the request and cleared in the callback, so each submission
            // pairs one true with one false.
            view?.showLoading(true)
            service.surveySubmissions(surveyResponses, object : AtlasRestApiClient.AtlasApiCallback<Void>() {
                override fun onResult(result: Void?, error: Throwable?, response: Response<AtlasAPIResponse<Void>>?) {
                    // The safe calls skip these view updates whenever the presenter holds no view
                    // at the moment the callback runs.
                    view?.showLoading(false)

                    // Only the error is passed on to the view
                    view?.onSurveySent(error)
                }
            })
        }
    }

    interface SurveyView : MvpView {
        fun showLoading(show: Boolean)

        /**
         * Gets the error from the submission callback unchanged; the view is given no other sign
         * of success.
         */
        fun onSurveySent(error: Throwable?)
    }
}
