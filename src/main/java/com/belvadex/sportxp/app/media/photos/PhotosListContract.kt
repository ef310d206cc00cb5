/*
 * Pairs a view and a presenter for the list of photo galleries. loadGalleries shows loading and
 * calls SportApiClient.images, and the callback then hides loading and forwards result and error
 * to onGalleriesResult, in that order.
 */
package com.belvadex.sportxp.app.media.photos

import com.belvadex.library.atlas.AtlasRestApiClient
import com.belvadex.library.atlas.response.AtlasAPIResponse
import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView
import com.belvadex.sportxp.model.Gallery
import com.belvadex.sportxp.model.response.GalleriesResponse
import com.belvadex.sportxp.network.SportApiClient

import retrofit2.Response

class PhotosListContract {
    interface GalleriesListView : MvpView {
        fun showLoading(show: Boolean)
        fun onGalleriesResult(galleries: List<Gallery>?, error: Throwable?)
    }

    class GalleriesListPresenter(val service: SportApiClient) : MvpPresenter<GalleriesListView>() {
        /**
         * Each call starts a new request, and nothing here cancels or merges an earlier one, so
         * overlapping calls each deliver their own result to the view.
         */
        fun loadGalleries(refresh: Boolean) {
            view?.showLoading(true)
            service.images(object : AtlasRestApiClient.AtlasApiCallback<GalleriesResponse>() {
                override fun onResult(result: GalleriesResponse?, error: Throwable?, response: Response<AtlasAPIResponse<GalleriesResponse>>?) {
                    view?.showLoading(false)
                    view?.onGalleriesResult(result, error)
                }
            })
        }
    }
}
