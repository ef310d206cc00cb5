/*
 * Pairs an empty onboarding view interface with a presenter whose one action forwards a push
 * on/off flag and a Firebase registration id to the sport API client.
 */
package com.belvadex.sportxp.app.onboarding

import com.belvadex.library.atlas.AtlasRestApiClient
import com.belvadex.library.atlas.response.AtlasAPIResponse
import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView
import com.belvadex.sportxp.model.PushResponse
import com.belvadex.sportxp.network.SportApiClient

import retrofit2.Response

class OnBoardingContract {

    interface OnBoardingView : MvpView {}

    class OnBoardingPresenter(val service: SportApiClient) : MvpPresenter<OnBoardingView>() {

        fun setPush(isPushActive: Boolean, firebaseRegId: String) {
            service.setPush(isPushActive, firebaseRegId, object : AtlasRestApiClient.AtlasApiCallback<PushResponse>() {
                // The callback body is empty, so neither the result nor an error is passed on to
                // the view.
                override fun onResult(result: PushResponse?, error: Throwable?, response: Response<AtlasAPIResponse<PushResponse>>?) {
                }
            })
        }
    }
}
