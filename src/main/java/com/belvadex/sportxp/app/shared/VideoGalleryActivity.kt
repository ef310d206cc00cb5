/*
 * Shows a gallery's videos in a three-column grid whose first row is a full-width cover, and opens
 * the video player for a tapped item. The gallery arrives serialized in the launching intent and
 * is shown at once. onResume asks the presenter to load it only while the adapter has no children,
 * and swipe-to-refresh forces a reload. The presenter answers through onPhotoResult, which swaps
 * in the new gallery, and through showLoading, which drives the refresh spinner. The adapter and
 * the intent gallery are lazy, so each is built on first use.
 */
package com.belvadex.sportxp.app.shared

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.belvadex.library.widget.GridSpacingItemDecoration
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.app.base.SXBaseMvpActivity
import com.belvadex.sportxp.app.media.photos.PhotosContract
import com.belvadex.sportxp.app.media.videos.VideoActivity
import com.belvadex.sportxp.model.Gallery

/**
 * Displays a list of videos belonging to a specific gallery
 */
class VideoGalleryActivity : SXBaseMvpActivity<PhotosContract.PhotoListView, PhotosContract.GalleryListPresenter>(), PhotosContract.PhotoListView {
  companion object {
    private val EXTRA_GALLERY = "EXTRA_GALLERY"
    private val EXTRA_TITLE = "EXTRA_TITLE"

    /**
     * The extras are written under the keys that gallery and onViewCreated read back, and gallery
     * reads its extra with getSerializableExtra.
     */
    fun show(context: Context, gallery: Gallery, title: String) {
      val intent = Intent(context, VideoGalleryActivity::class.java)
      intent.putExtra(EXTRA_GALLERY, gallery)
      intent.putExtra(EXTRA_TITLE, title)
      context.startActivity(intent)
    }
  }

  override fun getScreenName(): String? {
    return VideoGalleryActivity::class.java.simpleName
  }

  override fun getScreenDetails(): String? {
    // Keeps at most 80 characters: a 120-character label yields its first 80, and a 30-character
    // label is returned whole.
    return gallery.label.substring(0, Math.min(80, gallery.label.length))
  }

  val gallery: Gallery by lazy { intent.getSerializableExtra(EXTRA_GALLERY) as Gallery }
  private val videoAdapter: VideoAdapter by lazy {
    VideoAdapter(glideRequestManager = Glide.with(this), onGalleryClick = { gallery, position -> showMedia(gallery, position) })
  }

  fun showMedia(gallery: Gallery, position: Int) {
    // position is already an index into children, because the adapter corrected it for the cover.
    val media = gallery.children[position]
    VideoActivity.show(this, media, gallery.label)
  }

  override fun getLayoutId(): Int = R.layout.activity_gallery

  override fun createPresenter(): PhotosContract.GalleryListPresenter {
    return PhotosContract.GalleryListPresenter(service = SXApplication.sportClient)
  }

  override fun onViewCreated(savedInstanceState: Bundle?) {
    val videoTitle = intent.getStringExtra(EXTRA_TITLE)
    setToolbarTitle(videoTitle ?: resources.getString(R.string.video_title))
    findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener { loadData(true) }
    videoAdapter.setGallery(gallery)

    findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
    val spacing = resources.getDimension(R.dimen.spacing_medium).toInt()
    findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(GridSpacingItemDecoration(spacing, true))
    findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this, 3). apply {
      // the cover spans the whole row
      spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
          return when (position) {
            // Position 0 is the cover and takes all three spans, while every video takes one,
            // giving three videos per row.
            0 -> 3
            else -> 1
          }
        }
      }
    }
    findViewById<RecyclerView>(R.id.recyclerView).adapter = videoAdapter
  }

  override fun onResume() {
    super.onResume()
    // Skips the load when the gallery from the intent already has children.
    if (videoAdapter.isEmpty()) {
      loadData(false)
    }
  }

  fun loadData(refresh: Boolean) {
    mvpPresenter.loadPhotos(refresh, gallery._id)
  }

  override fun onPhotoResult(gallery: Gallery?, error: Throwable?) {
    // A failed load (no result) keeps the list shown.
    if (gallery != null) videoAdapter.setGallery(gallery)
    if (error != null) {
      Toast.makeText(this, error.localizedMessage, Toast.LENGTH_LONG).show()
    }
  }


  override fun showLoading(show: Boolean) {
    findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = show
  }
}
