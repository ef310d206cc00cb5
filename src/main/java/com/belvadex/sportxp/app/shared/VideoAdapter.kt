/*
 * Feeds a gallery's children into a RecyclerView as one cover cell followed by one video cell per
 * child. getItemViewType returns layout ids, which onCreateViewHolder inflates directly.
 * getItemCount adds one for the cover only when there are children, so onBindViewHolder shifts
 * video positions back by one. setGallery must run before any binding, since binding dereferences
 * the gallery with !!.
 */
package com.belvadex.sportxp.app.shared

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.RequestManager
import com.belvadex.sportxp.R
import com.belvadex.sportxp.extensions.inflate
import com.belvadex.sportxp.model.Gallery

class VideoAdapter(var glideRequestManager: RequestManager,
                   var onGalleryClick: (gallery: Gallery, index: Int) -> Unit)
  : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  private var gallery: Gallery? = null

  fun setGallery(gallery: Gallery?) {
    this.gallery = gallery
    notifyDataSetChanged()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return when (viewType) {
      R.layout.view_video -> VideoViewHolder(parent.inflate(viewType))
      R.layout.view_media_cover -> CoverViewHolder(parent.inflate(viewType))
      else -> VideoViewHolder(parent.inflate(viewType))
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is CoverViewHolder) {
      holder.bind(gallery!!.children[position], glideRequestManager)
    } else if (holder is VideoViewHolder) {
      // position 0 is the cover, so video items are shifted by one
      val item = gallery!!.children[position - 1]
      holder.bind(item, glideRequestManager)
      // The click reports the child's index within the gallery, not the adapter position that
      // includes the cover.
      holder.itemView?.setOnClickListener { onGalleryClick.invoke(gallery!!, gallery!!.children.indexOf(item)) }
    }
  }

  override fun getItemCount(): Int {
    val size = gallery?.children?.size ?: 0
    // Three children give four items. Zero children give zero, so no lone cover is shown.
    return if (size > 0) size + 1 else size
  }

  fun isEmpty():Boolean {
    return (gallery?.children?.size ?: 0) == 0
  }

  override fun getItemViewType(position: Int): Int {
    return when (position) {
      0 -> R.layout.view_media_cover
      else -> R.layout.view_video
    }
  }
}
