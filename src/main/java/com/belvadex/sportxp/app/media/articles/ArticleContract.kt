/*
 * Defines the contract between the article screen and its presenter. The presenter turns on the
 * view's loader, asks the sport API client for one article by id, and in the callback turns the
 * loader off and hands over the article or the error.
 */
package com.belvadex.sportxp.app.media.articles

import com.belvadex.library.atlas.AtlasRestApiClient
import com.belvadex.library.atlas.response.AtlasAPIResponse
import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView
import com.belvadex.sportxp.model.Article
import com.belvadex.sportxp.network.SportApiClient

import retrofit2.Response

object ArticleContract {
    interface ArticleView : MvpView {
        fun showLoading(show: Boolean)
        fun onArticleResult(article: Article?, error: Throwable?)
    }

    class ArticlePresenter(private val service: SportApiClient) : MvpPresenter<ArticleView>() {
        fun article(articleId: String) {
            // The view is nullable, so calls made while no view is attached are skipped and the
            // result is lost.
            view?.showLoading(true)
            service.article(articleId, object : AtlasRestApiClient.AtlasApiCallback<Article>() {
                override fun onResult(result: Article?, error: Throwable?, response: Response<AtlasAPIResponse<Article>>?) {
                    view?.showLoading(false)
                    view?.onArticleResult(result, error)
                }
            })
        }
    }
}
