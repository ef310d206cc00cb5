/*
 * Declares the MVP contract for the main screen: a view that can toggle a loading indicator and a
 * presenter that only keeps a SportApiClient.
 */
package com.belvadex.sportxp.app.main

import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView
import com.belvadex.sportxp.network.SportApiClient

class MainContract {

    interface MainView : MvpView {
        fun showLoading(show: Boolean)
    }


    class MainPresenter(val service: SportApiClient) : MvpPresenter<MainView>() {


    }
}
