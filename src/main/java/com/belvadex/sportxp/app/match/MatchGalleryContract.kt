/*
 * Fetches a gallery by id through SportApiClient and reports the outcome to an attached view. The
 * presenter passes an AtlasApiCallback to sportClient.gallery, and when onResult fires it calls
 * onGallerySuccess with the result or onGalleryError otherwise. The view is read through the
 * nullable view property, so a result that arrives after the view detaches is dropped.
 */
package com.belvadex.sportxp.app.match

import com.belvadex.library.atlas.AtlasRestApiClient
import com.belvadex.library.atlas.response.AtlasAPIResponse
import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView
import com.belvadex.sportxp.model.Gallery
import com.belvadex.sportxp.model.response.GalleryResponse
import com.belvadex.sportxp.network.SportApiClient
import retrofit2.Response

object MatchGalleryContract {

    interface MatchGalleryView : MvpView {

        fun onGalleryError()
        fun onGallerySuccess(gallery: Gallery)

    }

    class MatchGalleryPresenter(private val sportClient: SportApiClient) : MvpPresenter<MatchGalleryView>() {

        fun loadGallery(galleryId: String) {
            sportClient.gallery(galleryId, object : AtlasRestApiClient.AtlasApiCallback<GalleryResponse?>() {
                override fun onResult(result: GalleryResponse?,
                                      error: Throwable?,
                                      response: Response<AtlasAPIResponse<GalleryResponse?>>?) {
                    when {
                        // Only a non-null result counts as success; error and response are not
                        // inspected, so any failure or empty body ends in onGalleryError.
                        result != null -> {
                            view?.onGallerySuccess(result)
                        }
                        else -> view?.onGalleryError()
                    }
                }
            })
        }
    }
}
