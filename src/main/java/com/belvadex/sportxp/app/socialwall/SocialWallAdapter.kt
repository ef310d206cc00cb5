/*
 * Shows social wall posts as a RecyclerView list. The fragment hands a fetched list to
 * setSocialItems, which replaces the adapter's own copy and redraws every row. bind fills each row
 * with the post text, its formatted time, a cover image and a provider logo loaded through Glide.
 * Taps go back to the SocialClickListener given at construction, carrying that row's model.
 */
package com.belvadex.sportxp.app.socialwall

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.belvadex.library.atlas.model.SocialWall
import com.belvadex.library.utils.DateUtils
import com.belvadex.sportxp.R
import com.belvadex.sportxp.extensions.setHtmlText

class SocialWallAdapter(var listener: SocialClickListener) :
        RecyclerView.Adapter<SocialWallAdapter.BSocialViewHolder>() {
    /**
     * The adapter's own copy of the posts, which positions in onBindViewHolder index into; it
     * changes only through setSocialItems, which then notifies the view.
     */
    private val items = ArrayList<SocialWall>()

    /**
     * A null list empties the wall rather than keeping the old posts.
     */
    fun setSocialItems(socialWallList: List<SocialWall>?) {
        items.clear()
        if (socialWallList != null) {
            items.addAll(socialWallList)
        }
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BSocialViewHolder {
        return BSocialViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_item_socialwall, parent, false))
    }

    override fun onBindViewHolder(holder: BSocialViewHolder, position: Int) {
        val wall = items[position]
        holder.bind(wall, listener)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun isEmpty(): Boolean = items.size == 0

    interface SocialClickListener {
        fun onSocialClick(socialWallItem: SocialWall)
    }

    class BSocialViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val bsocialImage = itemView.findViewById<ImageView>(R.id.ivCoverImage)
        val ivSourceIcon = itemView.findViewById<ImageView>(R.id.ivSourceIcon)
        val bsocialText = itemView.findViewById<TextView>(R.id.tvContentText)
        val tvBsocialTime = itemView.findViewById<TextView>(R.id.tvTime)

        fun bind(model: SocialWall, listener: SocialClickListener) {
            bsocialText.text = model.body
            // The post date is shown as day, short month, year and 24-hour time, e.g. 05 Mar 2019
            // 14:30.
            tvBsocialTime.text = DateUtils.formatDate(model.postDate, "dd MMM yyyy HH:mm")
            bsocialText.setHtmlText(model.body)

            if (model.image != null) {
                Glide.with(itemView.context)
                        .load(model.image)
                        .animate(android.R.anim.fade_in)
                        .into(bsocialImage)
            }

            // A null or blank image URL hides the cover view, so the row shows text only.
            bsocialImage.visibility = if (model.image.isNullOrBlank()) {
                View.GONE
            } else {
                View.VISIBLE
            }

            Glide.with(itemView.context)
                    .load(model.providerLogo)
                    .animate(android.R.anim.fade_in)
                    .into(ivSourceIcon)

            // The listener is set again on every bind, so a recycled row reports the post it now
            // shows.
            itemView.setOnClickListener {
                listener.onSocialClick(model)
            }
        }

    }
}
