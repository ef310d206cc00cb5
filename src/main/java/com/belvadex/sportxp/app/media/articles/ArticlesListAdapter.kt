/*
 * Holds an in-memory list of articles for a RecyclerView, inflating R.layout.view_article for each
 * row and passing each holder the shared Glide RequestManager to bind with. Callers replace the
 * whole list through setItems, which redraws every row. Row taps go to the onArticleClick lambda
 * passed in.
 */
package com.belvadex.sportxp.app.media.articles

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.bumptech.glide.RequestManager
import com.belvadex.sportxp.R
import com.belvadex.sportxp.extensions.inflate
import com.belvadex.sportxp.model.Article

class ArticlesListAdapter(
        var glideRequestManager: RequestManager,
        var onArticleClick: (Article) -> Unit
) : RecyclerView.Adapter<ArticleListViewHolder>() {


    private val items = ArrayList<Article>()


    /**
     * A null argument clears the list, so a null result and an empty one look the same to isEmpty.
     */
    fun setItems(items: List<Article>?) {
        this.items.clear()
        if (items != null) {
            this.items.addAll(items)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleListViewHolder {
        return ArticleListViewHolder(parent.inflate(R.layout.view_article))
    }

    override fun onBindViewHolder(holder: ArticleListViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item, glideRequestManager)
        holder.itemView?.setOnClickListener { onArticleClick(item) }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun isEmpty(): Boolean {
        return items.size == 0
    }
}
