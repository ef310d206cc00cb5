/*
 * Defines the screen contract for a list of video galleries. The presenter turns the view's
 * loading state on and asks the sport API client for videos. When the callback fires, it turns
 * loading off and passes the result and the error to the view unchanged. The view decides what to
 * show when either one is null.
 */
package com.belvadex.sportxp.app.media.photos

import com.belvadex.library.atlas.AtlasRestApiClient
import com.belvadex.library.atlas.response.AtlasAPIResponse
import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView
import com.belvadex.sportxp.model.Gallery
import com.belvadex.sportxp.model.response.VideosResponse
import com.belvadex.sportxp.network.SportApiClient
import retrofit2.Response

class VideosListContract {

    interface VideosListView: MvpView{

        fun showLoading(show: Boolean)

        fun onVideosResult(videos: List<Gallery>?, error: Throwable?)
    }

    class VideosListPresenter(val service: SportApiClient) :
        MvpPresenter<VideosListView>() {

        fun loadVideos(refresh: Boolean) {

            view?.showLoading(true)
            // The view is read again when the callback runs. If it is null by then, both calls are
            // skipped and nothing on screen changes.
            service.videos(object : AtlasRestApiClient.AtlasApiCallback<VideosResponse>(){
                override fun onResult(
                    result: VideosResponse?,
                    error: Throwable?,
                    response: Response<AtlasAPIResponse<VideosResponse>>?
                ) {
                    view?.showLoading(false)
                    view?.onVideosResult(result,error)
                }
            })
        }
    }


}
