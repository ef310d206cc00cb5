/*
 * Binds an Article into a row tile of a RowsView. ButterKnife fills the three view fields once,
 * when the holder is built. Each bind call then loads the featured image with Glide over a
 * placeholder with a fade-in, and sets the title and a day.month.year date.
 */
package com.belvadex.sportxp.viewholders

import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.bumptech.glide.Glide
import com.belvadex.dafne.ui.AspectRatioView
import com.belvadex.dafne.ui.RowsView
import com.belvadex.library.utils.DateUtils
import com.belvadex.sportxp.model.Article
import com.belvadex.sportxp.R

class ArticleBlocksViewHolder(itemView: AspectRatioView) : RowsView.RowItemViewHolder<Article>(itemView) {
    @BindView(R.id.articleImage)
    lateinit var articleImage: ImageView

    @BindView(R.id.articleLabel)
    lateinit var articleLabel: TextView

    @BindView(R.id.articleDate)
    lateinit var articleDate: TextView

    init {
        ButterKnife.bind(this, itemView)
    }

    /**
     * article may be null. The safe calls then pass null on to Glide, the label and
     * DateUtils.formatDate instead of throwing.
     */
    override fun bind(article: Article?, items: List<Article>?) {
        Glide.with(itemView.context)
                .load(article?.featuredImage?.url)
                .placeholder(R.drawable.news_placeholder)
                .animate(android.R.anim.fade_in)
                .into(articleImage)

        articleLabel.text = article?.title
        articleDate.text = DateUtils.formatDate(article?.publishedAt, "dd.MM.yyyy")
    }
}
