/*
 * Holds one photo cell of the gallery grid; ButterKnife binds photoImage when the holder is built,
 * so bind can load into it right away.
 */
package com.belvadex.sportxp.app.shared

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import butterknife.BindView
import butterknife.ButterKnife
import com.bumptech.glide.RequestManager
import com.belvadex.sportxp.R
import com.belvadex.sportxp.model.Media

class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

  @BindView(R.id.photoImage)
  lateinit var photoImage: ImageView

  init {
    ButterKnife.bind(this, itemView)
  }

  fun bind(media: Media, glideRequestManager: RequestManager) {

    // Prefers the thumbnail and falls back to the full url when it is null.
    val photoUrl = media.thumbnail ?: media.url

    glideRequestManager
            .load(photoUrl)
            .placeholder(R.drawable.media_placeholder)
            .animate(android.R.anim.fade_in)
            .into(photoImage)
  }
}
