/*
 * Holds one gallery row's views and fills them from a Gallery each time the adapter calls bind.
 * The init block binds the four views once per holder. As the RecyclerView reuses the row, bind
 * may run many times, so each branch in bind sets or resets every view it touches. That covers the
 * image, icon and counter.
 */
package com.belvadex.sportxp.app.home.view.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.belvadex.sportxp.R
import com.belvadex.sportxp.model.Gallery

class GalleryListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    @BindView(R.id.galleryImage)
    lateinit var galleryImage: ImageView

    @BindView(R.id.galleryLabel)
    lateinit var galleryLabel: TextView

    @BindView(R.id.ivMediaType)
    lateinit var ivMediaType: ImageView

    @BindView(R.id.tvMediaCounter)
    lateinit var tvMediaCounter: TextView

    init {
        ButterKnife.bind(this, itemView)
    }

    /**
     * With no children no image is requested (the one a reused row showed is cleared), but the
     * label and media-type icon are still set.
     */
    fun bind(gallery: Gallery, glideRequestManager: RequestManager) {
        galleryLabel.text = gallery.label
        if (gallery.children.size > 0) {
            // The first child's url is preferred, and its thumbnail is used only when url is null.
            var url = if (gallery.children[0].url != null) gallery.children[0].url else gallery.children[0].thumbnail
            // Video galleries always show the first child's thumbnail, whatever its url holds.
            if (gallery.isVideoGallery())
                url = gallery.children[0].thumbnail
            glideRequestManager.load(url).placeholder(R.drawable.media_placeholder).animate(android.R.anim.fade_in)
                    .into(galleryImage)
        } else
            Glide.clear(galleryImage)
        if (gallery.isVideoGallery())
            ivMediaType.setImageResource(R.drawable.ic_media_video)
        else
            ivMediaType.setImageResource(R.drawable.ic_media_image)
        if (gallery.children.size > 1) {
            tvMediaCounter.visibility = View.VISIBLE
            // The count includes the pictured child, so three children show "+3".
            tvMediaCounter.text = "+${gallery.children.size}"
        } else
            tvMediaCounter.visibility = View.GONE
    }
}
