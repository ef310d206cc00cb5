/*
 * Shows video galleries in a two-column grid, loaded through the presenter, and opens a player or
 * a gallery screen on tap. setupRecyclerView creates the adapter. onResume reads that adapter to
 * decide whether to load, so setup has to have run first. The presenter calls back into
 * showLoading and onVideosResult, which drive the swipe-refresh spinner and the adapter's items.
 * An adapter observer swaps the background between a placeholder image and plain white.
 */
package com.belvadex.sportxp.app.media.photos

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.belvadex.library.utils.CurrentUser
import com.belvadex.library.widget.GridSpacingItemDecoration
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.app.base.ListFragment
import com.belvadex.sportxp.app.home.view.adapters.MediaAdapter
import com.belvadex.sportxp.app.media.videos.VideoActivity
import com.belvadex.sportxp.app.shared.VideoGalleryActivity
import com.belvadex.sportxp.model.Gallery

class VideosListFragment: ListFragment<
        VideosListContract.VideosListView,
        VideosListContract.VideosListPresenter>(), VideosListContract.VideosListView {

    override fun getScreenName(): String? = javaClass.simpleName

    override fun getScreenDetails(): String? = null

    override fun createPresenter(): VideosListContract.VideosListPresenter = VideosListContract.VideosListPresenter(SXApplication.sportClient)

    /**
     * Assigned only in setupRecyclerView; reading it before then throws.
     */
    lateinit var mediaAdapter: MediaAdapter

    override fun setupRecyclerView(recyclerView: RecyclerView) {
        val glide = Glide.with(context)
        mediaAdapter = MediaAdapter(glide, object: MediaAdapter.MediaAdapterListener{
            override fun onGalleryClick(gallery: Gallery) {
                // Signed-out users get the login dialog instead of any player screen.
                if(CurrentUser.getUser() == null) {
                    showDialogLogin()
                } else {
                    // A single-video gallery plays that child directly, titled with the gallery
                    // label. Any other gallery opens the gallery screen instead.
                    if (gallery.hasOneElement()) {
                        VideoActivity.show(context!!, gallery.children[0], gallery.label)
                    } else {
                        VideoGalleryActivity.show(activity!!, gallery, gallery.label)
                    }
                }
            }
        })

        recyclerView.setHasFixedSize(true)
        val spacingInPixels = context!!.resources.getDimension(R.dimen.spacing_medium).toInt()
        recyclerView.addItemDecoration(GridSpacingItemDecoration(spacingInPixels, true))
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.adapter = mediaAdapter

        // The placeholder background stays until the observer below sees items.
        backgroundImageView.setImageResource(R.drawable.bg_media)

        // Only onChanged is overridden. The background therefore swaps only when the adapter
        // reports a full change; item-range notifications leave it as it is.
        mediaAdapter.registerAdapterDataObserver (object: RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                if (mediaAdapter.isEmpty()) {
                    backgroundImageView.setImageResource(R.drawable.bg_media)
                } else {
                    backgroundImageView.setImageResource(R.color.white)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Loads only while the list is empty, so coming back to a filled screen does not fetch
        // again.
        if(mediaAdapter.isEmpty()) loadData(false)
    }

    override fun loadData(refresh: Boolean) {
        mvpPresenter.loadVideos(refresh)
    }

    override fun showLoading(show: Boolean) {
        // The loading state is shown only through the swipe-refresh spinner.
        swipeRefresh.isRefreshing = show
    }

    override fun onVideosResult(videos: List<Gallery>?, error: Throwable?) {
        // A failed load (no result) keeps the list shown.
        if (videos != null) mediaAdapter.setItems(videos)
        // This runs separately from the check above. A call with both items and an error updates
        // the list and still shows the toast.
        if(error != null){
            Toast.makeText(context, error.localizedMessage, Toast.LENGTH_LONG).show()
        }
    }

}
