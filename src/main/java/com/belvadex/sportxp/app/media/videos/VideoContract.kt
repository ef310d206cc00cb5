/*
 * Defines the screen contract for fetching one gallery by id. The presenter turns the view's
 * loading state on and asks the sport API client for the gallery. In the callback it turns loading
 * off, then hands the result and the error to the view unchanged.
 */
package com.belvadex.sportxp.app.media.videos

import com.belvadex.library.atlas.AtlasRestApiClient
import com.belvadex.library.atlas.response.AtlasAPIResponse
import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView
import com.belvadex.sportxp.model.Gallery
import com.belvadex.sportxp.model.response.GalleryResponse
import com.belvadex.sportxp.network.SportApiClient
import retrofit2.Response

object VideoContract {

    interface VideoView: MvpView{

        fun showLoading(show: Boolean)

        fun onGalleryResult(gallery: Gallery?, error: Throwable?)
    }

    class VideoPresenter(private val service: SportApiClient) :
        MvpPresenter<VideoView>() {

        fun gallery(galleryId: String) {

            view?.showLoading(true)
            // The id is passed on as given, empty included. If the view is null when the callback
            // runs, neither view call happens.
            service.gallery(galleryId,
                object : AtlasRestApiClient.AtlasApiCallback<GalleryResponse>() {
                    override fun onResult(
                        result: GalleryResponse?,
                        error: Throwable?,
                        response: Response<AtlasAPIResponse<GalleryResponse>>?
                    ) {
                        view?.showLoading(false)
                        view?.onGalleryResult(result, error)
                    }
                })
        }
    }


}
