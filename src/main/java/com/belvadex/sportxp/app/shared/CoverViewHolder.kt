/*
 * Holds one gallery cover row. Its views are looked up once when the holder is created. bind then
 * fills the title and loads the image through the given Glide manager, showing a placeholder first
 * and fading the image in.
 */
package com.belvadex.sportxp.app.shared

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.ButterKnife
import com.bumptech.glide.RequestManager
import com.belvadex.sportxp.R
import com.belvadex.sportxp.model.Media

class CoverViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var photoImage: ImageView = itemView.findViewById(R.id.galleryCoverImage)
    var photoTitle: TextView = itemView.findViewById(R.id.galleryTitleText)

    init {
        ButterKnife.bind(this, itemView)
    }

    fun bind(media: Media, glideRequestManager: RequestManager) {
        photoTitle.text = media.label
        // Prefers the thumbnail and falls back to the full url only when the thumbnail is null,
        // not when it is empty.
        val url = if (media.thumbnail != null) media.thumbnail else media.url
        glideRequestManager.load(url)
                .placeholder(R.drawable.media_placeholder)
                .animate(android.R.anim.fade_in)
                .into(photoImage)
    }

}
