/*
 * Holds the views of one article row in a RecyclerView list and fills them from an Article.
 * ButterKnife binds the annotated fields once in the constructor, and bind can then be called
 * again each time the row is reused for another article.
 */
package com.belvadex.sportxp.app.media.articles

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.bumptech.glide.RequestManager
import com.belvadex.library.utils.DateUtils
import com.belvadex.sportxp.model.Article
import com.belvadex.sportxp.R

class ArticleListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    @BindView(R.id.articleDate)
    lateinit var articleDate: TextView
    @BindView(R.id.articleLabel)
    lateinit var articleLabel: TextView
    @BindView(R.id.articleImage)
    lateinit var articleImage: ImageView

    init {
        // Must run before bind, because until then the lateinit fields are unset and reading them
        // throws.
        ButterKnife.bind(this, itemView)
    }

    fun bind(article: Article, glideRequestManager: RequestManager) {
        articleLabel.text = article.title
        articleDate.text = DateUtils.formatDate(article.publishedAt, "dd.MM.yyyy")

        val imgUrl = article.featuredImage?.url
        // The caller supplies the Glide request manager, so loads follow the caller's lifecycle,
        // and loading into a reused view replaces that view's earlier request.
        glideRequestManager.load(imgUrl)
                .placeholder(R.drawable.news_placeholder)
                .animate(android.R.anim.fade_in)
                .into(articleImage)
    }
}
