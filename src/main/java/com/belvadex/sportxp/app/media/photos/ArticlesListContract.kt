/*
 * Pairs a view and a presenter for the articles list. The presenter shows loading, calls
 * SportApiClient.articles, and in the callback hides loading before handing result and error
 * together to the view, which decides how to treat either or both. Calls on view use ?., so a
 * callback arriving while view is null updates nothing.
 */
package com.belvadex.sportxp.app.media.photos

import com.belvadex.library.atlas.AtlasRestApiClient
import com.belvadex.library.atlas.response.AtlasAPIResponse
import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView
import com.belvadex.sportxp.model.Article
import com.belvadex.sportxp.model.response.ArticlesResponse
import com.belvadex.sportxp.network.SportApiClient

import retrofit2.Response

class ArticlesListContract {
    interface ArticlesListView : MvpView {
        fun showLoading(show: Boolean)
        fun onArticlesResult(articles: List<Article>?, error: Throwable?)
    }

    class ArticlesListPresenter(val service: SportApiClient) : MvpPresenter<ArticlesListView>() {
        fun loadArticles(refresh: Boolean) {
            view?.showLoading(true)
            service.articles(object : AtlasRestApiClient.AtlasApiCallback<ArticlesResponse>() {
                override fun onResult(result: ArticlesResponse?, error: Throwable?, response: Response<AtlasAPIResponse<ArticlesResponse>>?) {
                    view?.showLoading(false)
                    view?.onArticlesResult(result, error)
                }
            })
        }
    }
}
