/*
 * Feeds the gallery grid: position 0 is a cover cell and every later position is a photo cell.
 * Both holders are built from the layout id that getItemViewType returns.
 */
package com.belvadex.sportxp.app.shared

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.bumptech.glide.RequestManager
import com.belvadex.sportxp.R
import com.belvadex.sportxp.extensions.inflate
import com.belvadex.sportxp.model.Gallery

class PhotosAdapter(
        var glideRequestManager: RequestManager,
        var onGalleryClick: (Gallery, Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  private var gallery: Gallery? = null

  fun setGallery(gallery: Gallery?) {
    this.gallery = gallery
    notifyDataSetChanged()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return if (viewType != R.layout.view_media_cover) {
      PhotoViewHolder(parent.inflate(viewType))
    } else {
      CoverViewHolder(parent.inflate(viewType))
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is CoverViewHolder) {
      // The cover shows children[0], the same item as position 1; with 3 children there are 4
      // cells: the cover, then children 0, 1 and 2.
      holder.bind(gallery!!.children[position], glideRequestManager)
    } else if (holder is PhotoViewHolder) {
      val photo = gallery!!.children[position - 1]
      holder.bind(photo, glideRequestManager)
      // The click reports the photo's index in children, found by indexOf, which the activity uses
      // as the carousel's start position.
      holder.itemView.setOnClickListener { onGalleryClick(gallery!!, gallery!!.children.indexOf(photo)) }
    }
  }

  // One extra item for the cover when there are photos
  override fun getItemCount(): Int {
    var count = gallery?.children?.size ?: 0
    if (count > 0) {
      count++
    }
    return count
  }

  fun isEmpty(): Boolean {
    // Elvis binds tighter than ==, so this is true for a null gallery or one with no children.
    return gallery?.children?.size ?: 0 == 0
  }

  override fun getItemViewType(position: Int): Int {

    return when (position) {
      0 -> R.layout.view_media_cover
      else -> R.layout.view_photo
    }
  }

}
