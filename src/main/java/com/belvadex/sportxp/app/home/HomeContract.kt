/*
 * Pairs a home screen view interface with a presenter that makes three network requests through
 * SportApiClient and reports back to whichever view is attached. Each request passes a callback
 * object, and on completion the result and the error go to the view together, so a null result may
 * arrive with an error. The view is read with safe calls, so if no view is attached, that update
 * is dropped.
 */
package com.belvadex.sportxp.app.home

import com.belvadex.dafne.model.Row
import com.belvadex.library.atlas.AtlasRestApiClient
import com.belvadex.library.atlas.model.User
import com.belvadex.library.atlas.model.response.UserResponse
import com.belvadex.library.atlas.response.AtlasAPIResponse
import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView
import com.belvadex.sportxp.model.PushResponse
import com.belvadex.sportxp.network.SportApiClient
import retrofit2.Response

class HomeContract {

    interface HomeView : MvpView {

        fun onHomeDynamicDownload(homeBlocks: List<Row>?, error: Throwable?)
        fun onGetUser(user: User?, error: Throwable?)
        fun showLoading(show: Boolean)

    }

    class HomePresenter(val service: SportApiClient) : MvpPresenter<HomeView>(){

        fun getDynamicHome(refresh: Boolean) {

            view?.showLoading(true)

            service.getHome(object : AtlasRestApiClient.AtlasApiCallback<List<Row>>(){
                override fun onResult(result: List<Row>?, error: Throwable?, response: Response<AtlasAPIResponse<List<Row>>>?) {
                    // Loading is cleared before delivery on both success and failure, because the
                    // same callback handles both outcomes.
                    view?.showLoading(false)
                    view?.onHomeDynamicDownload(result, error)
                }

            })

        }

        fun getUser() {

            service.user(object : AtlasRestApiClient.AtlasApiCallback<UserResponse>(){
                override fun onResult(result: UserResponse?, error: Throwable?, response: Response<AtlasAPIResponse<UserResponse>>?) {
                    // Only the user inside the response is forwarded; a null response yields a
                    // null user.
                    view?.onGetUser(result?.user, error)
                }
            })

        }


        fun setPush(firebaseRegId: String) {

            service.setPush(null, firebaseRegId, object : AtlasRestApiClient.AtlasApiCallback<PushResponse>(){
                override fun onResult(result: PushResponse?, error: Throwable?, response: Response<AtlasAPIResponse<PushResponse>>?) {

                }
            })

        }

    }

}
