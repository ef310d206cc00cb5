/*
 * Shows photo galleries in a two-column grid, built on ListFragment with the PhotosListContract
 * presenter on SXApplication.sportClient. setupRecyclerView creates mediaAdapter, and onResume
 * loads galleries only while that adapter is empty. Results reach the adapter through
 * onGalleriesResult. An observer on the adapter swaps the background between the media drawable
 * and white as the content changes. Tapping a gallery opens PhotoGalleryActivity by its _id for a
 * logged-in user, or shows the login dialog.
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
import com.belvadex.sportxp.app.shared.PhotoGalleryActivity
import com.belvadex.sportxp.model.Gallery

class PhotosListFragment : ListFragment<PhotosListContract.GalleriesListView, PhotosListContract.GalleriesListPresenter>(), PhotosListContract.GalleriesListView {

    /**
     * Set only in setupRecyclerView; onResume reads it, so setupRecyclerView must run first or the
     * read throws UninitializedPropertyAccessException.
     */
    lateinit var mediaAdapter: MediaAdapter

    override fun setupRecyclerView(recyclerView: RecyclerView) {
        mediaAdapter = MediaAdapter(Glide.with(context),  object : MediaAdapter.MediaAdapterListener{
            override fun onGalleryClick(gallery: Gallery) {
                if(CurrentUser.getUser() == null){
                    showDialogLogin()
                } else{
                    PhotoGalleryActivity.show(activity!!, gallery._id)
                }
            }
        })
        recyclerView.setHasFixedSize(true)
        // Spacing comes from R.dimen.spacing_medium, with the float dimension truncated to whole
        // pixels by toInt.
        recyclerView.addItemDecoration(GridSpacingItemDecoration(context!!.resources.getDimension(R.dimen.spacing_medium).toInt(), true))
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.adapter = mediaAdapter
        backgroundImageView.setImageResource(R.drawable.bg_media)

        // The background shows bg_media only while the grid is empty and turns white once it holds
        // items.
        mediaAdapter.registerAdapterDataObserver(object :RecyclerView.AdapterDataObserver(){
            override fun onChanged() {
                super.onChanged()
                if(mediaAdapter.isEmpty()){
                    backgroundImageView.setImageResource(R.drawable.bg_media)
                } else{
                    backgroundImageView.setImageResource(R.color.white)
                }
            }
        })
    }

    override fun getScreenDetails(): String? {
        return null
    }

    override fun getScreenName(): String? {
        return javaClass.simpleName
    }

    override fun createPresenter(): PhotosListContract.GalleriesListPresenter {
        return PhotosListContract.GalleriesListPresenter(SXApplication.sportClient)
    }

    override fun onResume() {
        super.onResume()
        if (mediaAdapter.isEmpty()) {
            loadData(false)
        }
    }

    override fun loadData(refresh: Boolean) {
        mvpPresenter.loadGalleries(refresh)
    }

    /**
     * Only the swipe indicator reflects loading on this screen.
     */
    override fun showLoading(show: Boolean) {
        swipeRefresh.isRefreshing = show
    }

    override fun onGalleriesResult(galleries: List<Gallery>?, error: Throwable?) {
        // A failed load (no result) keeps the grid shown.
        if (galleries != null) mediaAdapter.setItems(galleries)
        if (error != null) {
            Toast.makeText(context, error.localizedMessage, Toast.LENGTH_LONG).show()
        }
    }
}
