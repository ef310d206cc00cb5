package com.belvadex.sportxp.viewholders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.bumptech.glide.Glide
import com.belvadex.dafne.ui.AspectRatioView
import com.belvadex.dafne.ui.RowsView
import com.belvadex.sportxp.R
import com.belvadex.sportxp.model.Gallery

class GalleryViewHolder(itemView: AspectRatioView) : RowsView.RowItemViewHolder<Gallery>(itemView) {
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
        // The layout's fixed image height suits the media grid; here the tile's aspect ratio
        // gives the height, and the image fills it.
        itemView.getChildAt(0).layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        galleryImage.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun bind(gallery: Gallery, items: List<Gallery>?) {
        galleryLabel.text = gallery.label

        // With no children no image is loaded, and the one a reused view showed is cleared.
        if(gallery.children.size > 0) {
            // Get url and thumb
            val url = when {
                // The first child's full url is preferred; its thumbnail is the fallback when url
                // is null.
                gallery.children[0].url != null -> gallery.children[0].url
                else -> gallery.children[0].thumbnail
            }

            val thumb = when {
                // For video galleries the thumbnail is always loaded, even when the child has a
                // url.
                gallery.isVideoGallery -> gallery.children[0].thumbnail
                else -> url
            }

            Glide.with(itemView.context)
                    .load(thumb)
                    .placeholder(R.drawable.media_placeholder)
                    .animate(android.R.anim.fade_in)
                    .into(galleryImage)
        } else {
            Glide.clear(galleryImage)
        }

        // Show media type icon
        if (gallery.isVideoGallery) {
            ivMediaType.setImageResource(R.drawable.ic_media_video)
        } else {
            ivMediaType.setImageResource(R.drawable.ic_media_image)
        }

        // Show counter
        if(gallery.children.size <= 1) {
            tvMediaCounter.visibility = View.GONE
        } else {
            // Counts all children including the shown one, so 3 children display "+3".
            tvMediaCounter.text = ("+" + gallery.children.size)
            tvMediaCounter.visibility = View.VISIBLE
        }
    }
}
