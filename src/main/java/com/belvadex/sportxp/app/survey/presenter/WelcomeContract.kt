/*
 * Pairs WelcomePresenter with the WelcomeView it drives to fetch one survey campaign. show marks
 * the view as loading, requests the campaign by id from SportApiClient.surveyCampaign, and in the
 * callback clears loading. It then hands both the result and the error to onSurveyDownload, so the
 * view decides how to react.
 */
package com.belvadex.sportxp.app.survey.presenter

import com.belvadex.library.atlas.AtlasRestApiClient
import com.belvadex.library.atlas.response.AtlasAPIResponse
import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView
import com.belvadex.sportxp.model.SurveyCampaign
import com.belvadex.sportxp.network.SportApiClient
import retrofit2.Response

object WelcomeContract {

    class WelcomePresenter(val service: SportApiClient) : MvpPresenter<WelcomeView>() {

        fun show(surveyId: String) {
            view?.showLoading(true)
            service.surveyCampaign(surveyId, object : AtlasRestApiClient.AtlasApiCallback<SurveyCampaign>() {
                override fun onResult(result: SurveyCampaign?, error: Throwable?, response: Response<AtlasAPIResponse<SurveyCampaign>>?) {
                    view?.showLoading(false)

                    // Result and error are forwarded unchanged, so the view must handle either one
                    // being null.
                    view?.onSurveyDownload(result, error)
                }
            })
        }
    }

    interface WelcomeView : MvpView {
        fun showLoading(show: Boolean)

        fun onSurveyDownload(surveyCampaign: SurveyCampaign?, error: Throwable?)
    }
}
