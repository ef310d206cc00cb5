/*
 * Pairs the places screen with a presenter that fetches places from the API client. The presenter
 * turns the loading indicator on before the request and off when the callback arrives, then passes
 * the result and error through to the view unchanged.
 */
package com.belvadex.sportxp.app.places

import com.belvadex.library.atlas.AtlasRestApiClient
import com.belvadex.library.atlas.response.AtlasAPIResponse
import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView
import com.belvadex.sportxp.model.Place
import com.belvadex.sportxp.network.SportApiClient

import retrofit2.Response

object PlacesContract {
    interface PlacesView : MvpView {
        fun onPlaces(places: List<Place>?, error: Throwable?)

        fun showLoading(show: Boolean)
    }

    class PlacesPresenter(private val service: SportApiClient) : MvpPresenter<PlacesView>() {
        fun places(category: String?, query: String?, lat: Float?, lng: Float?) {
            // Every argument goes to the client as given, and nulls are not filtered here.
            view?.showLoading(true)
            service.places(
                category,
                query,
                lat,
                lng,
                object : AtlasRestApiClient.AtlasApiCallback<List<Place>>() {
                    override fun onResult(
                        result: List<Place>?,
                        error: Throwable?,
                        response: Response<AtlasAPIResponse<List<Place>>>?
                    ) {
                        // When no view is attached at callback time, the safe calls make the
                        // result get dropped silently.
                        view?.showLoading(false)
                        view?.onPlaces(result, error)
                    }
                }
            )
        }
    }
}
