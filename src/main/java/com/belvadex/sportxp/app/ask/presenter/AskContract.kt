/*
 * Connects the ask screen to the sport API: AskPresenter sends two requests through SportApiClient
 * and reports each outcome to the attached AskView. Each request turns the loading indicator on
 * before the call and off inside the callback. The result or error is handed over only after that,
 * so the view always sees showLoading(false) before the outcome callback.
 */
package com.belvadex.sportxp.app.ask.presenter

import com.belvadex.library.atlas.AtlasRestApiClient
import com.belvadex.library.atlas.response.AtlasAPIResponse
import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView
import com.belvadex.sportxp.model.LiveAudiencePost
import com.belvadex.sportxp.model.LiveAudienceSession
import com.belvadex.sportxp.network.SportApiClient
import retrofit2.Response

object AskContract {

    interface AskView : MvpView {
        fun showLoading(show: Boolean)
        fun onLiveAudienceSessionLoaded(liveAudienceSession: LiveAudienceSession?, error: Throwable?)
        fun onMessageSent(error: Throwable?)

    }

    /**
     * Every view call goes through view?., so a response that arrives while no view is attached is
     * dropped silently.
     */
    class AskPresenter(val service: SportApiClient) : MvpPresenter<AskView>() {


        fun liveAudienceSession(sessionId: String) {
            view?.showLoading(true)
            service.liveAudienceSession(sessionId, object : AtlasRestApiClient.AtlasApiCallback<LiveAudienceSession>() {
                override fun onResult(result: LiveAudienceSession?, error: Throwable?, response: Response<AtlasAPIResponse<LiveAudienceSession>>?) {
                    view?.showLoading(false)
                    view?.onLiveAudienceSessionLoaded(result, error)
                }
            })
        }

        fun liveAudiencePost(post: LiveAudiencePost) {
            view?.showLoading(true)
            // The response body is ignored and onMessageSent receives only the error, so a null
            // error is the only sign of success.
            service.liveAudiencePost(post, object : AtlasRestApiClient.AtlasApiCallback<Any>() {
                override fun onResult(result: Any?, error: Throwable?, response: Response<AtlasAPIResponse<Any>>?) {
                    view?.showLoading(false)
                    view?.onMessageSent(error)
                }
            })
        }


    }

}
