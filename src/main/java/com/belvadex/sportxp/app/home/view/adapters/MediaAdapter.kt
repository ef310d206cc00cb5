/*
 * Keeps its own list of galleries, builds a GalleryListViewHolder for each row from view_gallery
 * and reports row taps to the MediaAdapterListener given at construction. The list changes only
 * through setItems, which replaces it, and addItems, which appends to it. Both copy the passed
 * elements into the private list.
 */
package com.belvadex.sportxp.app.home.view.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.RequestManager
import com.belvadex.sportxp.R
import com.belvadex.sportxp.extensions.inflate
import com.belvadex.sportxp.model.Gallery

class MediaAdapter(var glideRequestManager: RequestManager, var mediaAdapterListener: MediaAdapterListener) :
        RecyclerView.Adapter<GalleryListViewHolder>() {
    private val items = mutableListOf<Gallery>()

    /**
     * A null list empties the grid.
     */
    fun setItems(items: List<Gallery>?) {
        this.items.clear()
        if (items != null) {
            this.items.addAll(items)
        }
        notifyDataSetChanged()
    }

    /**
     * A null list is ignored and triggers no refresh.
     */
    fun addItems(items: List<Gallery>?) {
        if (items != null) {
            this.items.addAll(items)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryListViewHolder {
        return GalleryListViewHolder(parent.inflate(R.layout.view_gallery))
    }

    override fun onBindViewHolder(holder: GalleryListViewHolder, position: Int) {
        val item = items.get(position)
        holder.bind(item, glideRequestManager)
        // A new listener is set on every bind, so a reused row reports the gallery it now shows
        // rather than an earlier one.
        holder?.itemView?.setOnClickListener(object : View.OnClickListener {
            override
            fun onClick(view: View?) {
                mediaAdapterListener.onGalleryClick(item)
            }
        })
    }

    override fun getItemCount(): Int = items.size

    fun isEmpty() = items.size == 0

    interface MediaAdapterListener {
        fun onGalleryClick(gallery: Gallery)
    }
}
