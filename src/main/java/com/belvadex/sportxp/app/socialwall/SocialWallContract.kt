/*
 * Pairs the social wall presenter with the view it drives. socialWall tells the view to show
 * loading and fetches posts for one provider through SportApiClient. When the callback arrives, it
 * hides loading and passes the result and error back. Both steps go through the nullable view
 * property, so a view that is already detached receives nothing.
 */
package com.belvadex.sportxp.app.socialwall

import com.belvadex.library.atlas.AtlasRestApiClient
import com.belvadex.library.atlas.model.SocialWall
import com.belvadex.library.atlas.model.response.SocialWallResponse
import com.belvadex.library.atlas.response.AtlasAPIResponse
import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView
import com.belvadex.sportxp.network.SportApiClient

import retrofit2.Response

class SocialWallContract {

    class SocialWallPresenter(val service: SportApiClient)
        : MvpPresenter<SocialWallView>() {



        fun socialWall(provider: String?, refresh: Boolean) {
            view?.showLoading(true)
            service.socialWallPosts(provider,
                    object : AtlasRestApiClient.AtlasApiCallback<SocialWallResponse>() {
                        override fun onResult(result: SocialWallResponse?, error: Throwable?,
                                              response: Response<AtlasAPIResponse<SocialWallResponse>>?) {
                            // The result and the error are passed on together, and the view
                            // decides which one to act on.
                            view?.run {
                                showLoading(false)
                                onSocialWallResult(result, error)
                            }
                        }

                    })
        }

    }

    interface SocialWallView : MvpView {
        fun onSocialWallResult(socialWallList: List<SocialWall>?, error: Throwable?)
        fun showLoading(show: Boolean)
    }
}
