/*
 * Shows one photo gallery as a grid with a full-width cover on top. It is opened either with a
 * whole Gallery plus a title, or with only a gallery id. On resume it picks the gallery and asks
 * the presenter to load photos if the adapter holds none. The presenter answers through
 * showLoading and onPhotoResult, which store the gallery and pass it to PhotosAdapter. Tapping a
 * photo opens the carousel at that photo's index.
 */
package com.belvadex.sportxp.app.shared

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.widget.Toast
import com.bumptech.glide.Glide
import com.belvadex.library.widget.GridSpacingItemDecoration
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.app.base.SXBaseMvpActivity
import com.belvadex.sportxp.app.media.photos.PhotosCarouselActivity
import com.belvadex.sportxp.app.media.photos.PhotosContract.GalleryListPresenter
import com.belvadex.sportxp.app.media.photos.PhotosContract.PhotoListView
import com.belvadex.sportxp.model.Gallery
import kotlinx.android.synthetic.main.activity_gallery.*

class PhotoGalleryActivity : SXBaseMvpActivity<PhotoListView, GalleryListPresenter>(), PhotoListView {

  companion object {
    private const val EXTRA_GALLERY = "EXTRA_GALLERY"
    private const val EXTRA_GALLERY_ID = "EXTRA_GALLERY_ID"
    private const val EXTRA_TITLE = "EXTRA_TITLE"

    /**
     * Launches with a full Gallery: its _id is later used for loading, and the title goes to the
     * toolbar.
     */
    fun show(context: Context, gallery: Gallery, title: String) {
      val intent = Intent(context, PhotoGalleryActivity::class.java)
      intent.putExtra(EXTRA_GALLERY, gallery)
      intent.putExtra(EXTRA_TITLE, title)
      context.startActivity(intent)
    }

    /**
     * Launches with only an id; no title extra is set, so the toolbar falls back to the
     * photos_title string.
     */
    fun show(context: Context, galleryId: String) {
      val intent = Intent(context, PhotoGalleryActivity::class.java)
      intent.putExtra(EXTRA_GALLERY_ID, galleryId)
      context.startActivity(intent)
    }
  }

  private var gallery: Gallery? = null

  private val galleryInitial: Gallery by lazy {
    intent.getSerializableExtra(EXTRA_GALLERY) as Gallery
  }

  private val galleryId: String? by lazy {
    intent.getStringExtra(EXTRA_GALLERY_ID)
  }

  private val photosAdapter: PhotosAdapter by lazy {
    PhotosAdapter(Glide.with(this), { gallery, index ->
      showMedia(gallery, index)
    })
  }

  override fun createPresenter(): GalleryListPresenter {
    return GalleryListPresenter(SXApplication.sportClient)
  }

  override fun getScreenName(): String {
    return javaClass.simpleName
  }

  override fun getScreenDetails(): String {
    // Cuts the label to at most 80 characters, so a 120-character label yields its first 80; a
    // missing gallery or label gives an empty string.
    return gallery?.label?.substring(0, Math.min(80, gallery?.label?.length ?: 0)) ?: ""
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_gallery
  }

  override fun onViewCreated(savedInstanceState: Bundle?) {
    val title = intent.getStringExtra(EXTRA_TITLE)
    val galleryTitle = resources.getString(R.string.photos_title)
    setToolbarTitle(title ?: galleryTitle)

    swipeRefresh.setOnRefreshListener { loadData(true) }

    photosAdapter.setGallery(gallery)
    recyclerView.setHasFixedSize(true)
    val spacing = resources.getDimension(R.dimen.spacing_medium)
    recyclerView
            .addItemDecoration(GridSpacingItemDecoration(spacing.toInt(), true))

    // The cover item fills the whole row, photos take one column each
    recyclerView.layoutManager = GridLayoutManager(this, 3).apply {
      spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
          return when (position) {
            0 -> 3
            else -> 1
          }
        }
      }
    }
    recyclerView.adapter = photosAdapter
  }

  override fun onResume() {
    super.onResume()

    // Without an id extra the screen was opened with a Gallery, so that one is used; this runs
    // before loadData so its _id is the one requested.
    if (galleryId.isNullOrBlank()) {
      gallery = galleryInitial
    }

    // A gallery with no children also counts as empty, so such a gallery is requested again on
    // every resume.
    if (photosAdapter.isEmpty()) {
      loadData(false)
    }

  }

  fun loadData(refresh: Boolean) {
    // The id comes from the loaded gallery's _id, else the id extra, else an empty string; opened
    // with id "abc", the first request uses "abc".
    mvpPresenter.loadPhotos(refresh, gallery?._id ?: galleryId ?: "")
  }

  override fun showLoading(show: Boolean) {
    swipeRefresh.isRefreshing = show
  }

  override fun onPhotoResult(gallery: Gallery?, error: Throwable?) {
    // A failed load (no result) keeps the grid shown.
    if (gallery != null) {
      this.gallery = gallery
      photosAdapter.setGallery(gallery)
    }
    if (error != null) {
      Toast.makeText(this, error.localizedMessage, Toast.LENGTH_LONG).show()
    }
  }

  internal fun showMedia(gallery: Gallery, position: Int) {
    PhotosCarouselActivity.show(this, gallery, position)
  }
}
