/*
 * Shows a two-column grid of galleries and passes taps on a gallery to whoever registered a
 * MediaClickListener. Every constructor runs init, which inflates the layout, binds the
 * RecyclerView and wires up a MediaAdapter. That adapter's listener forwards each click to
 * mediaClickListener. Callers feed data through setGalleries, which replaces the adapter's whole
 * list. They must call setListener before the first tap, because the forwarded click reads the
 * lateinit listener.
 */
package com.belvadex.sportxp.app.home.view

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout

import butterknife.BindView
import butterknife.ButterKnife

import com.bumptech.glide.Glide
import com.belvadex.library.widget.GridSpacingItemDecoration
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.home.view.adapters.MediaAdapter
import com.belvadex.sportxp.model.Gallery

class MediaView : RelativeLayout {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    lateinit var mediaAdapter: MediaAdapter
    /**
     * Read only when a row is tapped; if setListener has not been called by then, the access
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mediaClickListener: MediaClickListener

    @BindView(R.id.homeGalleryRecyclerView)
    lateinit var homeGalleryRecyclerView: RecyclerView

    private fun init() {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context).inflate(R.layout.view_home_media, this, true)
        // Must follow the inflate above, because homeGalleryRecyclerView lives in the inflated
        // layout and binding first would find no such view.
        ButterKnife.bind(this)

        val glideRequestManager = Glide.with(context)
        mediaAdapter = MediaAdapter(glideRequestManager, object : MediaAdapter.MediaAdapterListener {
            override fun onGalleryClick(gallery: Gallery) {
                mediaClickListener.onGalleryClick(gallery)
            }
        })

        homeGalleryRecyclerView.setHasFixedSize(true)
        // getDimension returns pixels as a float; toInt truncates, so 16.5 px becomes 16.
        val spacing = context.resources.getDimension(R.dimen.spacing_normal)
        homeGalleryRecyclerView.addItemDecoration(GridSpacingItemDecoration(spacing.toInt(), true))
        homeGalleryRecyclerView.layoutManager = GridLayoutManager(context, 2)
        homeGalleryRecyclerView.adapter = mediaAdapter
    }

    fun setGalleries(galleryItems: List<Gallery>){
        mediaAdapter.setItems(galleryItems)
    }

    fun setListener(listener: MediaClickListener){
        this.mediaClickListener = listener
    }

    interface MediaClickListener {
        fun onGalleryClick(gallery: Gallery)
    }


}
