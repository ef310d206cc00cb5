/*
 * Pairs a navigation drawer view interface with a presenter that fetches the drawer menu through
 * SportApiClient. getMenu shows loading on the attached view, then on completion hides it and
 * passes the result and the error to the view together.
 */
package com.belvadex.sportxp.app.home.navdrawer

import com.belvadex.library.atlas.AtlasRestApiClient
import com.belvadex.library.atlas.response.AtlasAPIResponse
import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView
import com.belvadex.sportxp.model.NavDrawerItem
import com.belvadex.sportxp.model.response.MenuResponse
import com.belvadex.sportxp.network.SportApiClient
import retrofit2.Response

class NavDrawerContract {

    interface NavDrawerView : MvpView {
        fun onMenuDownload(navDrawerMenuItems: List<NavDrawerItem>?, error: Throwable?)
        fun showLoading(show: Boolean)
    }

    class NavDrawerPresenter(val service: SportApiClient) : MvpPresenter<NavDrawerView>(){

        fun getMenu() {

            view?.showLoading(true)

            service.getMenu(object : AtlasRestApiClient.AtlasApiCallback<MenuResponse>(){
                override fun onResult(result: MenuResponse?, error: Throwable?, response: Response<AtlasAPIResponse<MenuResponse>>?) {
                    // Runs on success and failure alike, so loading is cleared before the view
                    // receives either outcome.
                    view?.showLoading(false)
                    view?.onMenuDownload(result, error)
                }

            })

        }

    }

}
