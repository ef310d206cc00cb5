/*
 * Shows a player's social posts as a list of cards in a RecyclerView with pull-to-refresh turned
 * off. Clicking a card opens the post's link in a browser. The hosting code pushes data in through
 * setPlayerDetails, which replaces the adapter's items. The adapter is created lazily on first
 * use, so data can arrive before or after the view is created. BSocialViewHolder fills each card
 * with the post's text, time, optional cover image and provider logo.
 */
package com.belvadex.sportxp.app.playerdetail

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.belvadex.flowadapter.FlowAdapter
import com.belvadex.library.app.base.BaseFragment
import com.belvadex.library.atlas.model.SocialWall
import com.belvadex.library.utils.DateUtils
import com.belvadex.sportxp.R
import com.belvadex.sportxp.extensions.setHtmlText
import com.belvadex.sportxp.model.PlayerDetails

class PlayerDetailSocialFragment : BaseFragment(), IPlayerDetailTabFragment {
    override fun getLayoutId() = R.layout.fragment_list

    override fun getScreenDetails(): String? = null

    override fun getScreenName(): String? = null

    override fun setPlayerDetails(playerDetails: PlayerDetails?) {
        // A null details object or a null post list clears the list rather than leaving the old
        // items.
        adapter.setItems(playerDetails?.socialPosts ?: emptyList())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pull-to-refresh is turned off, so the list changes only through setPlayerDetails.
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = false

        with(this.view!!.findViewById<RecyclerView>(R.id.recyclerView)) {
            layoutManager = LinearLayoutManager(context)
            adapter = this@PlayerDetailSocialFragment.adapter
        }

    }

    private val adapter: FlowAdapter by lazy {
        FlowAdapter().apply {
            register(SocialWall::class.java,
                BSocialViewHolder::class.java,
                R.layout.view_item_socialwall)

            setOnItemViewClickListener(object : FlowAdapter.OnItemViewClickListener<Any> {
                override fun onItemViewClick(t: Any?,
                                             holder: FlowAdapter.FlowViewHolder<Any>?,
                                             view: View?) {
                    // Parsing the post's URL or starting the browser can throw, for example when
                    // no app handles the intent. The exception is printed instead of crashing the
                    // screen, and clicks on items that are not SocialWall do nothing.
                    try {
                        (t as? SocialWall)?.let {
                            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(it.url))
                            startActivity(browserIntent)
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            })
        }
    }

    class BSocialViewHolder(itemView: View) : FlowAdapter.FlowViewHolder<SocialWall>(itemView) {

        val bsocialImage = itemView.findViewById<ImageView>(R.id.ivCoverImage)
        val ivSourceIcon = itemView.findViewById<ImageView>(R.id.ivSourceIcon)

        val bsocialText = itemView.findViewById<TextView>(R.id.tvContentText)
        val tvBsocialTime = itemView.findViewById<TextView>(R.id.tvTime)

        override fun bind(model: SocialWall) {
            bsocialText.text = model.body

            tvBsocialTime.text = DateUtils.formatDate(model.postDate, "dd MMM yyyy HH:mm")
            bsocialText.setHtmlText(model.body)

            // The cover is hidden for a null or blank image and shown otherwise. Only non-null
            // values are passed to Glide.
            if (model.image != null) {
                Glide.with(itemView.context)
                    .load(model.image)
                    .animate(android.R.anim.fade_in)
                    .into(bsocialImage)
            }

            bsocialImage.visibility = if (model.image.isNullOrBlank()) View.GONE
            else View.VISIBLE

            // The provider logo is always requested, with the same fade-in as the cover.
            Glide.with(itemView.context)
                .load(model.providerLogo)
                .animate(android.R.anim.fade_in)
                .into(ivSourceIcon)
        }

        override fun unbind() {
        }
    }

}
