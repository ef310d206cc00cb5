/*
 * Holds one grid cell's image and label, which bind fills. The thumbnail, or the media URL when
 * there is no thumbnail, loads through the adapter's Glide request manager with a placeholder and
 * a fade-in, and the label text is set directly.
 */
package com.belvadex.sportxp.app.shared

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import butterknife.ButterKnife
import com.bumptech.glide.RequestManager
import com.belvadex.library.widget.ForegroundImageView
import com.belvadex.sportxp.R
import com.belvadex.sportxp.model.Media

class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
  private var videoImage: ForegroundImageView = itemView.findViewById(R.id.videoImage)
  private var videoLabel: TextView = itemView.findViewById(R.id.videoLabel)

  init {
    ButterKnife.bind(this, itemView)
  }

  fun bind(media: Media, glideRequestManager: RequestManager) {
    glideRequestManager
        .load(if (media.thumbnail != null) media.thumbnail else media.url)
        .placeholder(R.drawable.media_placeholder)
        .animate(android.R.anim.fade_in)
        .into(videoImage)
    videoLabel.text = media.label
  }
}
