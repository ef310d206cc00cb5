/*
 * Plays one video full screen. It is started either with a Media object and a title, or with only
 * a gallery id. On each resume it continues the current video from the saved position, or plays
 * the video it was given, or else asks the presenter for the gallery and plays that gallery's
 * first child. onPause records the playback position for the next resume. A gallery load error
 * opens a dialog, and that dialog's button closes the screen.
 */
package com.belvadex.sportxp.app.media.videos

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ShareCompat
import android.widget.MediaController
import com.belvadex.library.analytics.TrackerManager
import com.belvadex.library.utils.StringUtils
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.app.base.SXBaseMvpActivity
import com.belvadex.sportxp.app.widget.AlertDialogFragment
import com.belvadex.sportxp.model.Gallery
import com.belvadex.sportxp.model.Media
import kotlinx.android.synthetic.main.activity_video.*
import timber.log.Timber

class VideoActivity : SXBaseMvpActivity<
        VideoContract.VideoView,
        VideoContract.VideoPresenter>(),
        VideoContract.VideoView{

    companion object {

        /**
         * The Media is read back with getSerializableExtra, so it travels as a Serializable extra.
         */
        fun show(context: Context, video: Media, title: String) {
            val intent = Intent(context, VideoActivity::class.java)
            intent.putExtra(EXTRA_VIDEO, video)
            intent.putExtra(EXTRA_TITLE, title)
            context.startActivity(intent)
        }

        /**
         * No title is passed here, so videoTitle falls back to an empty string and
         * getScreenDetails returns an empty string.
         */
        fun show(context: Context, galleryId: String) {
            val intent = Intent(context, VideoActivity::class.java)
            intent.putExtra(EXTRA_GALLERY_ID, galleryId)
            context.startActivity(intent)
        }

        private const val EXTRA_VIDEO = "EXTRA_VIDEO"

        private const val EXTRA_GALLERY_ID = "EXTRA_GALLERY_ID"

        private const val EXTRA_TITLE = "EXTRA_TITLE"

    }

    /**
     * Holds the video being played. It is null until onResume or onGalleryResult sets it, and
     * whether it is null decides which branch onResume takes.
     */
    private var video: Media? = null

    /**
     * Where playback was when the screen paused, in milliseconds.
     */
    private var position = 0

    /**
     * Marks the gallery error dialog, so that only its button finishes the activity.
     */
    private val RC_GALLERY_ERROR = 1000

    /**
     * Read from the intent once, on first use; the as? cast gives null when the extra is missing.
     */
    private val videoInitial: Media? by lazy {
        intent.getSerializableExtra(VideoActivity.EXTRA_VIDEO) as? Media
    }

    private val galleryId: String by lazy {
        intent.getStringExtra(VideoActivity.EXTRA_GALLERY_ID) ?: ""
    }

    private val videoTitle: String by lazy {
        intent.getStringExtra(VideoActivity.EXTRA_TITLE) ?: ""
    }

    /**
     * Created on first use in onViewCreated, with this activity as its context.
     */
    private val mediaController: VideoActivity.MyMediaController by lazy {
        VideoActivity.MyMediaController(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_video

    override fun createPresenter(): VideoContract.VideoPresenter = VideoContract.VideoPresenter(SXApplication.sportClient)

    override fun onViewCreated(savedInstanceState: Bundle?) {
        mediaController.setVisibilityListener(
            object : VideoActivity.MyMediaController.MyMediaControllerVisibilityListener {
                override fun onShow() {

                }

                override fun onHide() {

                }
            }
        )

        videoView.setMediaController(mediaController)

        videoShare.setOnClickListener {
            onShareClick()
        }
    }

    private fun onShareClick() {
        // Returns without sharing when StringUtils.isEmpty holds for the label, for example while
        // no video is set yet.
        if(StringUtils.isEmpty(video?.label)) return
        val message = getString(R.string.share_video_text, video?.label, "https://club.example/")
        ShareCompat.IntentBuilder.from(this)
            .setType("text/plain")
            .setText(message)
            .setChooserTitle(R.string.video_share_tip)
            .startChooser()
    }

    override fun onAlertDialogButtonClick(dialogFragment: AlertDialogFragment, requestCode: Int, button: Int) {
        super.onAlertDialogButtonClick(dialogFragment, requestCode, button)
        // Dialogs with other request codes are left to the base class only.
        if (requestCode == RC_GALLERY_ERROR) {
            finish()
        }
    }

    override fun showLoading(show: Boolean) {

        if(show){
            loaderView.show()
        } else {
            loaderView.hide()
        }
    }

    override fun onGalleryResult(gallery: Gallery?, error: Throwable?) {
        // Only the first child is played. A null gallery or an empty child list plays nothing.
        val videoResult = gallery?.children?.firstOrNull()
        if(videoResult != null){
            video = videoResult
            playVideo()
        }
        // This is checked on its own, so a call carrying both a gallery and an error plays the
        // video and also shows the dialog.
        if (error != null) {
            val message = error.localizedMessage
            showDialog(
                content = message,
                requestCode = RC_GALLERY_ERROR)
        }
    }

    override fun getScreenName(): String? = this.javaClass.simpleName

    override fun getScreenDetails(): String? {
        // A title of 120 characters is cut to its first 80; a title of 30 characters is returned
        // whole.
        val maxLength = Math.min(80, videoTitle.length)
        return videoTitle.substring(0, maxLength)
    }

    public override fun onStart() {
        super.onStart()
        TrackerManager.sendEvent("Video_Detail", null)
        // On the first start this runs before onResume sets video, so the logged id is null.
        Timber.d("Video: %s", video?._id)
    }

    override fun onResume() {
        super.onResume()
        // Once a video is set, a resume goes on from where onPause left it. Before that, the
        // video passed in is played, or the gallery is fetched.
        if (video != null) {
            // position comes from the last onPause.
            videoView.seekTo(position)
            videoView.start()
        } else if(videoInitial != null) {
            video = videoInitial
            playVideo()
        }else{
            // When neither extra was given, the request goes out with the empty galleryId.
            mvpPresenter.gallery(galleryId)
        }
    }

    override fun onPause() {
        // The position is saved before pausing, so the next onResume can seek back to it.
        position = videoView.currentPosition
        videoView.pause()
        super.onPause()
    }

    private fun playVideo() {
        // Any current playback is stopped before the path switches to the new video.
        videoView.stopPlayback()
        videoView.setVideoPath(video?.url)

        videoView.start()
    }

    class MyMediaController(context: Context) : MediaController(context) {

        /**
         * Null until setVisibilityListener is called; show and hide notify it only after the base
         * class has acted.
         */
        internal var listener: VideoActivity.MyMediaController.MyMediaControllerVisibilityListener? = null

        interface MyMediaControllerVisibilityListener {
            fun onShow()

            fun onHide()
        }

        override fun show() {
            super.show()
            listener?.onShow()
        }

        override fun hide() {
            super.hide()
            listener?.onHide()
        }

        fun setVisibilityListener(listener: VideoActivity.MyMediaController.MyMediaControllerVisibilityListener) {
            this.listener = listener
        }
    }

}
