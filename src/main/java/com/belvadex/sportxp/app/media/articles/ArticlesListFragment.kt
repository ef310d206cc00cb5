/*
 * Shows articles in a vertical list, built on ListFragment with the ArticlesListContract presenter
 * on SXApplication.sportClient. onResume asks the presenter for articles only while the adapter is
 * empty. The presenter toggles showLoading around the request and then calls onArticlesResult,
 * which feeds the adapter. Each setItems fires onChanged on the registered observers, which swap
 * the background between the media drawable and white. Tapping an article opens ArticleActivity
 * for a logged-in user, or the login dialog otherwise.
 */
package com.belvadex.sportxp.app.media.articles

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.belvadex.library.utils.CurrentUser
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.app.base.ListFragment
import com.belvadex.sportxp.app.media.photos.ArticlesListContract
import com.belvadex.sportxp.app.widget.LoaderView
import com.belvadex.sportxp.model.Article

class ArticlesListFragment : ListFragment<ArticlesListContract.ArticlesListView,
        ArticlesListContract.ArticlesListPresenter>(), ArticlesListContract.ArticlesListView {

    /**
     * Lazy, so Glide.with(this) and the click lambda are built on first use rather than at
     * construction; context!! expects the fragment to be attached when a row is tapped.
     */
    private val articlesListAdapter by lazy {
        ArticlesListAdapter(Glide.with(this), { article ->
            if(CurrentUser.getUser() == null){
                showDialogLogin()
            } else{
                ArticleActivity.show(context!!, article)
            }
        })
    }

    override fun setupRecyclerView(recyclerView: RecyclerView) {
        articlesListAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                showEmptyView()
            }
        })
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = articlesListAdapter
        backgroundImageView.setImageResource(R.drawable.bg_media)

        // Runs on every notifyDataSetChanged from setItems: zero articles keeps bg_media behind
        // the list, and one or more turns the background white.
        articlesListAdapter.registerAdapterDataObserver(object :RecyclerView.AdapterDataObserver(){
            override fun onChanged() {
                super.onChanged()
                if(articlesListAdapter.isEmpty()){
                    backgroundImageView.setImageResource(R.drawable.bg_media)
                } else{
                    backgroundImageView.setImageResource(R.color.white)
                }
            }
        })
    }

    fun showEmptyView() {
    }

    override fun getScreenDetails(): String? {
        return null
    }

    override fun getScreenName(): String? {
        return javaClass.simpleName
    }

    override fun createPresenter(): ArticlesListContract.ArticlesListPresenter {
        return ArticlesListContract.ArticlesListPresenter(SXApplication.sportClient)
    }

    override fun onResume() {
        super.onResume()
        // A filled list is not reloaded on return, so shown data survives pause and resume, while
        // an earlier empty or failed load is retried here.
        if (articlesListAdapter.isEmpty()) {
            loadData(false)
        }
    }

    override fun loadData(refresh: Boolean) {
        mvpPresenter.loadArticles(refresh)
    }

    override fun showLoading(show: Boolean) {
        swipeRefresh.isRefreshing = show
        if (show) {
            view!!.findViewById<LoaderView>(R.id.loaderView).show()
        } else {
            view!!.findViewById<LoaderView>(R.id.loaderView).hide()
        }
    }

    /**
     * A failed load (no result) keeps the list shown.
     */
    override fun onArticlesResult(articles: List<Article>?, error: Throwable?) {
        if (articles != null) articlesListAdapter.setItems(articles)
        if (error != null) {
            Toast.makeText(context, error.localizedMessage, Toast.LENGTH_LONG).show()
        }
    }
}
