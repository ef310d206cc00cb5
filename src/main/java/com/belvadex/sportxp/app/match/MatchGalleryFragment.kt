/*
 * Shows one gallery as a three-column photo grid under a full-width section header, or an
 * empty-data text when loading fails. The fragment creates a MatchGalleryPresenter and asks it to
 * load the gallery whose id comes from its arguments or from the galleryId setter, then receives
 * onGallerySuccess or onGalleryError back. Success hands the Gallery to GalleryAdapter, which
 * rebuilds its rows, and tapping a photo goes through showMedia to either ask for login or open
 * the photo carousel at that photo. Loading is retried on each resume while the adapter holds only
 * its header row.
 */
package com.belvadex.sportxp.app.match

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.belvadex.library.utils.CurrentUser
import com.belvadex.library.widget.GridSpacingItemDecoration
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.app.base.SXBaseMvpFragment
import com.belvadex.sportxp.app.match.adapters.SectionAdapter
import com.belvadex.sportxp.app.media.photos.PhotosCarouselActivity
import com.belvadex.sportxp.app.shared.PhotoViewHolder
import com.belvadex.sportxp.extensions.inflate
import com.belvadex.sportxp.model.Gallery
import kotlinx.android.synthetic.main.fragment_match_gallery.*
import org.jetbrains.anko.bundleOf

class MatchGalleryFragment : SXBaseMvpFragment<MatchGalleryContract.MatchGalleryView, MatchGalleryContract.MatchGalleryPresenter>(), MatchGalleryContract.MatchGalleryView {

    /**
     * Hides the empty text and shows the grid before handing over data; setting gallery on the
     * adapter refreshes every row.
     */
    override fun onGallerySuccess(gallery: Gallery) {
        matchGalleryRecyclerView.visibility = View.VISIBLE
        matchGalleryEmptyDataText.visibility = View.GONE
        galleryAdapter.gallery = gallery
    }

    override fun onGalleryError() {
        matchGalleryRecyclerView.visibility = View.GONE
        matchGalleryEmptyDataText.visibility = View.VISIBLE
    }

    override fun createPresenter(): MatchGalleryContract.MatchGalleryPresenter {
        return MatchGalleryContract.MatchGalleryPresenter(SXApplication.sportClient)
    }

    // MARK: Private variables
    private val galleryAdapter by lazy { GalleryAdapter(Glide.with(this@MatchGalleryFragment), ::showMedia) }

    /**
     * On the first read while blank, the id is taken from the EXTRA_ID argument, so a fragment
     * built by newInstance needs no setter call; a missing argument leaves it empty.
     */
    var galleryId: String = ""
        get() {
            if (field.isBlank())
                field = arguments?.getString(EXTRA_ID, "").orEmpty()

            return field
        }
        set(value) {
            // Assigning an id stores it and immediately starts a fresh load through the presenter.
            field = value
            mvpPresenter.loadGallery(field)
        }

    override fun getLayoutId(): Int
        = R.layout.fragment_match_gallery

    override fun getScreenName(): String
        = javaClass.simpleName

    override fun getScreenDetails(): String?
        = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        matchGalleryRecyclerView.run {
            setHasFixedSize(true)
            // Item spacing comes from the spacing_medium dimension, falling back to 8 pixels when
            // there is no context.
            addItemDecoration(GridSpacingItemDecoration(context?.resources?.getDimension(R.dimen.spacing_medium)?.toInt()
                    ?: 8, true))
            // Position 0, the header, spans all 3 columns and every other cell spans 1, so 7
            // photos fill rows of 3, 3 and 1 beneath it.
            layoutManager = GridLayoutManager(context, 3).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return if (position == 0) 3
                        else 1
                    }
                }
            }
            adapter = galleryAdapter
        }

    }

    override fun onResume() {
        super.onResume()
        // A count of 1 means only the header row exists, because the gallery is still null or has
        // no children, so the load is repeated.
        if (galleryAdapter.itemCount == 1)
            mvpPresenter.loadGallery(galleryId)
    }

    /**
     * Users who are not signed in get the login dialog instead of the carousel; signed-in users
     * open PhotosCarouselActivity at the tapped index.
     */
    internal fun showMedia(gallery: Gallery, position: Int) {
        if (CurrentUser.getUser() == null) {
            showDialogLogin()
        } else {
            PhotosCarouselActivity.show(context, gallery, position)
        }
    }


    class GalleryAdapter(private val glideManager: RequestManager, private var onGalleryClick: (Gallery, Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var gallery: Gallery? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * One extra row for the header, so a null gallery still yields 1 and 5 children yield 6.
         */
        override fun getItemCount(): Int {
            return (gallery?.children?.size ?: 0) + 1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // View types are the layout ids themselves, so the same value picks both the holder
            // class and the layout to inflate.
            return if (viewType == R.layout.view_item_match_section_header)
                SectionAdapter.HeaderViewHolder(parent.inflate(viewType))
            else PhotoViewHolder(parent.inflate(viewType))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is SectionAdapter.HeaderViewHolder -> holder.setTitle(R.string.match_section_gallery)
                is PhotoViewHolder -> {
                    val media = gallery?.children?.get(position - 1)//skip first position for the headerviewholder
                    media?.let { holder.bind(it, glideManager) }
                    // The click reports the photo's index within children, so adapter position 4
                    // maps to child 3.
                    holder.itemView?.setOnClickListener {
                        onGalleryClick(gallery!!, gallery!!.children.indexOf(media))
                    }
                }

            }
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == 0) R.layout.view_item_match_section_header
            else R.layout.view_photo
        }
    }

    companion object {
        private const val EXTRA_ID = "EXTRA_ID"

        @JvmStatic
        fun newInstance(galleryId: String) = MatchGalleryFragment().apply {
            arguments = bundleOf(EXTRA_ID to galleryId)
        }
    }
}
