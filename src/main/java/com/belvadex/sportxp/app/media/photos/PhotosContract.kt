/*
 * Pairs a view and a presenter for a single photo gallery, fetched by its id through
 * SportApiClient.gallery.
 */
package com.belvadex.sportxp.app.media.photos

import com.belvadex.library.atlas.AtlasRestApiClient
import com.belvadex.library.atlas.response.AtlasAPIResponse
import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView
import com.belvadex.sportxp.model.Gallery
import com.belvadex.sportxp.model.response.GalleryResponse
import com.belvadex.sportxp.network.SportApiClient

import retrofit2.Response

class PhotosContract {
    interface PhotoListView : MvpView {
        fun showLoading(show: Boolean)
        fun onPhotoResult(gallery: Gallery?, error: Throwable?)
    }

    class GalleryListPresenter(val service: SportApiClient) : MvpPresenter<PhotoListView>() {
        /**
         * Loading is hidden before the result is delivered, so the view's indicator stops whether
         * the call succeeded or failed; result and error pass through unchanged, and a null view
         * drops both.
         */
        fun loadPhotos(refresh: Boolean, galleryId:String) {
            view?.showLoading(true)
            service.gallery(galleryId, object : AtlasRestApiClient.AtlasApiCallback<GalleryResponse>() {
                override fun onResult(result: GalleryResponse?, error: Throwable?, response: Response<AtlasAPIResponse<GalleryResponse>>?) {
                    view?.showLoading(false)
                    view?.onPhotoResult(result, error)
                }
            })
        }
    }
}
