/*
 * A home screen fragment that fills a RowsView with rows from the presenter, pairs each row model
 * class with a view holder and layout, and turns taps on entities into navigation by reading a
 * custom-scheme URI. Loading starts in onResume when the list is empty or from pull-to-refresh;
 * the presenter answers through onHomeDynamicDownload, and showLoading switches between a shimmer
 * placeholder and the refresh spinner. A scroll listener slides, fades and shrinks the header bar
 * as the list moves. One coroutine job, started for gallery taps, is held in a field and cancelled
 * in onStop. When a user is stored, onCreate asks the presenter to reload it, and onGetUser saves
 * the answer.
 */
package com.belvadex.sportxp.app.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.facebook.FacebookSdk
import com.facebook.shimmer.ShimmerFrameLayout
import com.belvadex.dafne.model.Block
import com.belvadex.dafne.model.Entity
import com.belvadex.dafne.model.Row
import com.belvadex.dafne.ui.RowsView
import com.belvadex.library.atlas.AtlasRestApiClient
import com.belvadex.library.atlas.model.User
import com.belvadex.library.atlas.response.AtlasAPIResponse
import com.belvadex.library.utils.CurrentUser
import com.belvadex.library.utils.IntentUtils
import com.belvadex.library.widget.GridDividerItemDecoration
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.app.ask.AskActivity
import com.belvadex.sportxp.app.base.SXBaseMvpFragment
import com.belvadex.sportxp.app.home.view.adapters.HeaderViewHolder
import com.belvadex.sportxp.app.instantwin.InstantWinActivity
import com.belvadex.sportxp.app.main.BOTTOM_NAV_PRESELECTED_ID
import com.belvadex.sportxp.app.match.MatchActivity
import com.belvadex.sportxp.app.media.articles.ArticleActivity
import com.belvadex.sportxp.app.media.videos.VideoActivity
import com.belvadex.sportxp.app.places.PlacesActivity
import com.belvadex.sportxp.app.settings.SettingsActivity
import com.belvadex.sportxp.app.shared.PhotoGalleryActivity
import com.belvadex.sportxp.app.shared.WebViewActivity
import com.belvadex.sportxp.app.survey.SurveyActivity
import com.belvadex.sportxp.model.AddOns
import com.belvadex.sportxp.model.Article
import com.belvadex.sportxp.model.Gallery
import com.belvadex.sportxp.model.InstantWinContest
import com.belvadex.sportxp.model.LiveAudienceSession
import com.belvadex.sportxp.model.Match
import com.belvadex.sportxp.model.Player
import com.belvadex.sportxp.model.SurveyCampaign
import com.belvadex.sportxp.model.SurveyQuestion
import com.belvadex.sportxp.model.facebook
import com.belvadex.sportxp.model.instagram
import com.belvadex.sportxp.model.response.GalleryResponse
import com.belvadex.sportxp.model.titleHeader
import com.belvadex.sportxp.model.twitter
import com.belvadex.sportxp.model.welcome
import com.belvadex.sportxp.viewholders.ArticleBlocksViewHolder
import com.belvadex.sportxp.viewholders.GalleryViewHolder
import com.belvadex.sportxp.viewholders.HomeBlockViewHolder
import com.belvadex.sportxp.viewholders.HomeInstantWinBlockViewHolder
import com.belvadex.sportxp.viewholders.HomeLiveAudienceSessionBlockViewHolder
import com.belvadex.sportxp.viewholders.HomeMatchViewHolder
import com.belvadex.sportxp.viewholders.HomeSocialBlockViewHolder
import com.belvadex.sportxp.viewholders.HomeTitleHeaderViewHolder
import com.belvadex.sportxp.viewholders.PlayerBlockViewHolder
import com.belvadex.sportxp.viewholders.SurveyCampaignViewHolder
import com.belvadex.stickercameraframework.activity.MainActivity
import com.belvadex.whatsapp.EntryActivity

import java.util.Date

import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

import retrofit2.Response

/**
 * The fragment is also the MVP view, so the presenter reports back through onHomeDynamicDownload,
 * showLoading and onGetUser.
 */
class HomeFragment : SXBaseMvpFragment<HomeContract.HomeView, HomeContract.HomePresenter>(),
    HomeContract.HomeView {

    /**
     * Set only when the hosting context implements HomeFragmentListener, and cleared again on
     * detach.
     */
    var listener: HomeFragmentListener? = null

    /**
     * Coroutine started for a gallery tap; onStop cancels it and sets this back to null.
     */
    private var jobFetchData: Job? = null

    override fun createPresenter(): HomeContract.HomePresenter {
        // The presenter is built around the shared sport client held by the application.
        return HomeContract.HomePresenter(SXApplication.sportClient)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // A host that does not implement the interface leaves listener as null.
        if (context is HomeFragmentListener) {
            this.listener = context
        }
    }

    override fun onDetach() {
        // Cleared before super.onDetach so the fragment keeps no reference to the detached host.
        listener = null
        super.onDetach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reload the user only if one is already stored; the answer comes back through onGetUser.
        if (CurrentUser.getUser() != null) {
            mvpPresenter.getUser()
        }
    }

    override fun onStop() {
        super.onStop()
        jobFetchData?.cancel()
        jobFetchData = null
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun getScreenName(): String? {
        // Reported screen name is the class's simple name, for example "HomeFragment".
        return javaClass.simpleName
    }

    override fun getScreenDetails(): String? {
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A pull always asks the presenter for a forced reload, unlike onResume, which passes
        // false.
        getView()!!.findViewById<SwipeRefreshLayout>(R.id.homeSwipeRefresh).setOnRefreshListener {
            loadHome(true)
        }

        val decoration = GridDividerItemDecoration(context)
        // The double-bang calls throw if the fragment has no context or the drawable cannot be
        // found.
        decoration.setDrawable(ContextCompat.getDrawable(context!!, R.drawable.home_divider_decoration)!!)
        getView()!!.findViewById<RowsView>(R.id.rowsView).addItemDecoration(decoration)

        // Each register call pairs a row model class with the view holder and layout used to show
        // it; instagram reuses the plain block holder and layout, while facebook and twitter share
        // the social wall holder and layout.
        getView()!!.findViewById<RowsView>(R.id.rowsView)
            .register(Block::class.java, HomeBlockViewHolder::class.java, R.layout.view_home_block)
        getView()!!.findViewById<RowsView>(R.id.rowsView)
            .register(
                titleHeader::class.java,
                HomeTitleHeaderViewHolder::class.java,
                R.layout.view_home_title_header
            )
        getView()!!.findViewById<RowsView>(R.id.rowsView)
            .register(Match::class.java, HomeMatchViewHolder::class.java, R.layout.view_home_block_match)
        getView()!!.findViewById<RowsView>(R.id.rowsView)
            .register(instagram::class.java, HomeBlockViewHolder::class.java, R.layout.view_home_block)
        getView()!!.findViewById<RowsView>(R.id.rowsView)
            .register(
                facebook::class.java,
                HomeSocialBlockViewHolder::class.java,
                R.layout.view_home_block_socialwall
            )
        getView()!!.findViewById<RowsView>(R.id.rowsView)
            .register(
                twitter::class.java,
                HomeSocialBlockViewHolder::class.java,
                R.layout.view_home_block_socialwall
            )
        getView()!!.findViewById<RowsView>(R.id.rowsView)
            .register(
                InstantWinContest::class.java,
                HomeInstantWinBlockViewHolder::class.java,
                R.layout.view_home_block_instantwin
            )
        getView()!!.findViewById<RowsView>(R.id.rowsView)
            .register(
                welcome::class.java,
                HeaderViewHolder::class.java,
                R.layout.view_home_header
            )
        getView()!!.findViewById<RowsView>(R.id.rowsView)
            .register(
                Article::class.java,
                ArticleBlocksViewHolder::class.java,
                R.layout.view_home_article
            )
        getView()!!.findViewById<RowsView>(R.id.rowsView)
            .register(
                Gallery::class.java,
                GalleryViewHolder::class.java,
                R.layout.view_gallery
            )
        getView()!!.findViewById<RowsView>(R.id.rowsView)
            .register(
                SurveyCampaign::class.java,
                SurveyCampaignViewHolder::class.java,
                R.layout.view_home_block_survey
            )
        getView()!!.findViewById<RowsView>(R.id.rowsView)
            .register(
                Player::class.java,
                PlayerBlockViewHolder::class.java,
                R.layout.view_home_block_player
            )
        getView()!!.findViewById<RowsView>(R.id.rowsView)
            .register(
                LiveAudienceSession::class.java,
                HomeLiveAudienceSessionBlockViewHolder::class.java,
                R.layout.view_home_block_liveaudience
            )

        // Indicator dots use the white drawable, and the bottom padding is twice the spacing
        // dimension in pixels: a 12.5px dimension becomes 12 after toInt, then 24.
        getView()!!.findViewById<RowsView>(R.id.rowsView).setOnPageIndicatorBuilderListener { _, _, pageIndicatorBuilder ->
            pageIndicatorBuilder.setDotDrawable(
                ContextCompat.getDrawable(
                    FacebookSdk.getApplicationContext(),
                    R.drawable.page_indicator_white
                )
            )
            pageIndicatorBuilder.setPadding(
                0,
                0,
                0,
                resources.getDimension(R.dimen.dynamicblocks_slider_page_indicator_spacing)
                    .toInt() * 2
            )
        }
        // Only Entity items react to taps; any other row item is ignored.
        getView()!!.findViewById<RowsView>(R.id.rowsView).setOnRowItemClickListener { item, list, _, _ ->
            if (item is Entity) {
                onEntityClick(item, list)
            }
        }
        getView()!!.findViewById<RowsView>(R.id.rowsView)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Running sum of vertical scroll since this listener was added, so it starts again
                // at zero each time the view is created.
                var totalY: Float = 0.0f
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    totalY += dy
                    val max = resources.getDimension(R.dimen.home_header_bar_height)
                    // Example with a 100px header height: after 50px of scrolling, progress is
                    // 0.5, both bars move up 50px, the title's alpha is 0.5 and the logo scales to
                    // 0.85; after 250px, progress is clamped to 1, giving -100px, alpha 0 and
                    // scale 0.7.
                    val progress = normalize(totalY, 0f, max).coerceIn(0f, 1f)
                    val translation = -max * progress
                    // toInt drops the fractional part, so the offset is always a whole number of
                    // pixels.
                    getView()!!.findViewById<ImageView>(R.id.headerBarTriangle)?.translationY = translation.toInt().toFloat()
                    getView()!!.findViewById<TextView>(R.id.headerTitleText)?.alpha = 1 - progress
                    getView()!!.findViewById<ImageView>(R.id.headerBarLogo)?.apply {
                        translationY = translation.toInt().toFloat()
                        // With the pivot at the bottom centre, the logo shrinks toward its bottom
                        // edge rather than toward its middle.
                        pivotY = height.toFloat()
                        pivotX = width / 2f
                        scaleY = denormalize(1 - progress, 0.7f, 1f)
                        scaleX = denormalize(1 - progress, 0.7f, 1f)
                    }
                }
            })
    }

    /**
     * Only a non-blank URI with the "sportxp" scheme is acted on; its host picks the destination,
     * and for most hosts the last path segment is the id to open. A null, blank or other-scheme
     * URI does nothing.
     */
    private fun onEntityClick(entity: Entity, models: List<Any?>) {
        val uriString = entity.getUri()
        if (uriString != null && !uriString.isBlank()) {
            val uri = Uri.parse(uriString)
            if ("sportxp" == uri.scheme) {
                val pathSegments: List<String> = uri.pathSegments
                when (uri.getHost()) {
                    "web" -> {
                        // A missing url parameter becomes an empty string, so the rest of this
                        // branch always works on a non-null value.
                        var deepLinkURL: String? = uri.getQueryParameter("url")
                        if (deepLinkURL == null) deepLinkURL = ""
                        val external =
                            "true".equals(uri.getQueryParameter("isExternal"), ignoreCase = true)
                        val needAuthenticatedUrl =
                            "true".equals(uri.getQueryParameter("isAuthenticated"), ignoreCase = true)
                        if (needAuthenticatedUrl) {
                            if (CurrentUser.getUser() == null) {
                                showDialogLogin()
                                return
                            }
                            val accessToken = SXApplication.tokenProvider.accessToken
                            deepLinkURL = if (deepLinkURL.contains("?")) {
                                String.format("%s&accessToken=%s", deepLinkURL, accessToken ?: "")
                            } else {
                                String.format("%s?accessToken=%s", deepLinkURL, accessToken ?: "")
                            }
                        }
                        // External links go to whichever app handles ACTION_VIEW; anything thrown,
                        // such as ActivityNotFoundException when no app matches, is printed and
                        // otherwise ignored.
                        if (external) {
                            try {
                                val deepLinkUri = Uri.parse(deepLinkURL)
                                startActivity(Intent(Intent.ACTION_VIEW, deepLinkUri))
                            } catch (t: Throwable) {
                                t.printStackTrace()
                            }
                        } else {
                            WebViewActivity.show(
                                context!!,
                                deepLinkURL ?: "",
                                ""
                            )
                        }
                    }
                    "push" -> {
                        if (context != null) SettingsActivity.show(context!!)
                    }
                    "media" -> {
                        // Returns to the main screen with the media tab preselected through the
                        // BOTTOM_NAV_PRESELECTED_ID extra.
                        val bundleMedia = Bundle()
                        bundleMedia.putInt(BOTTOM_NAV_PRESELECTED_ID, R.id.navigation_media)
                        com.belvadex.sportxp.app.main.MainActivity.show(activity!!, bundleMedia)
                    }
                    "rate" -> IntentUtils.openPlayStore(activity, false)
                    "keyboard" -> showDialogUpgrade()
                    "gallery" -> {
                        // The id is read before the login check. The gallery is then fetched and
                        // the loading state is shown until the answer arrives.
                        val id = pathSegments.last()
                        if (CurrentUser.getUser() == null) {
                            showDialogLogin()
                            return
                        }
                        val ctx = context
                        if (ctx != null) {
                            showLoading(true)
                            // Runs on the UI dispatcher, and the job is stored so onStop can
                            // cancel it.
                            jobFetchData = launch(UI) {
                                SXApplication.sportClient.gallery(id, object : AtlasRestApiClient.AtlasApiCallback<GalleryResponse>() {
                                    override fun onResult(
                                        result: GalleryResponse?,
                                        e: Throwable?,
                                        response: Response<AtlasAPIResponse<GalleryResponse>>?
                                    ) {
                                        // Cancelling the job does not stop this answer: once the
                                        // user has left home (its view is gone) it is dropped.
                                        if (view == null) return
                                        showLoading(false)
                                        // A video gallery opens its first child as a video, and
                                        // one with no children opens nothing. Any other result,
                                        // including a null result from a failed request, opens the
                                        // photo gallery by id.
                                        if (result != null && result.isVideoGallery()) {
                                            if (result.children.isNotEmpty()) {
                                                VideoActivity.show(
                                                    ctx,
                                                    result.children[0],
                                                    result.label
                                                )
                                            }
                                        } else {
                                            PhotoGalleryActivity.show(ctx, id)
                                        }
                                    }
                                })
                            }
                        }
                    }
                    "deeplink" -> {
                        // Tries the link first and the fallback only if parsing or starting the
                        // link throws; Uri.parse throws on null, so a missing link also reaches
                        // the fallback. A failure of the fallback is only printed.
                        val link = uri.getQueryParameter("link")
                        val fallback = uri.getQueryParameter("fallback")
                        try {
                            val deepLinkUriFromLink = Uri.parse(link)
                            startActivity(Intent(Intent.ACTION_VIEW, deepLinkUriFromLink))
                        } catch (t: Throwable) {
                            t.printStackTrace()
                            try {
                                val deepLinkUriFromFallback = Uri.parse(fallback)
                                startActivity(Intent(Intent.ACTION_VIEW, deepLinkUriFromFallback))
                            } catch (t2: Throwable) {
                                t2.printStackTrace()
                            }
                        }
                    }
                    "fancam" -> {
                        // Needs a logged-in user, then starts the MainActivity imported from the
                        // sticker camera framework, not the app's own MainActivity.
                        if (CurrentUser.getUser() == null) {
                            showDialogLogin()
                            return
                        }
                        startActivity(Intent(context, MainActivity::class.java))
                    }
                    "places" -> {
                        // The category is the last path segment, which can be null, and is passed
                        // under the "CAT" extra.
                        val categoryPlace = uri.getLastPathSegment()
                        val placesIntent = Intent(context!!, PlacesActivity::class.java)
                        placesIntent.putExtra("CAT", categoryPlace)
                        startActivity(placesIntent)
                    }
                    "whatsapp" -> EntryActivity.show(context)
                    "news" -> {
                        val id = pathSegments.last()
                        if (CurrentUser.getUser() == null) {
                            showDialogLogin()
                            return
                        }
                        ArticleActivity.show(context!!, id)
                    }
                    "video" -> {
                        if (CurrentUser.getUser() == null) {
                            showDialogLogin()
                            return
                        }
                        val idVideo = pathSegments.last()
                        VideoActivity.show(context!!, idVideo)
                    }
                    "matches" -> {
                        val id = pathSegments.last()
                        // No login is needed here; the match screen gets a Match that has only its
                        // id set.
                        MatchActivity.show(context, Match().apply { _id = id })
                    }
                    "instantwincontests" -> {
                        if (CurrentUser.getUser() == null) {
                            showDialogLogin()
                            return
                        }
                        val id = pathSegments.last()
                        // The contest carries only the id from the link, and every other
                        // constructor argument is null.
                        InstantWinActivity.showModal(
                            context!!,
                            InstantWinContest(id, null, null, null, null, null, null, null, null)
                        )
                    }
                    "surveycampaigns" -> {
                        if (CurrentUser.getUser() == null) {
                            showDialogLogin()
                            return
                        }
                        val id = pathSegments.last()
                        // Only the id comes from the link; the remaining fields are empty strings,
                        // -1, false, the current date, an empty question list and empty add-ons.
                        val campaign = SurveyCampaign(
                            id,
                            "",
                            "",
                            "",
                            "",
                            -1,
                            false,
                            Date(),
                            Date(),
                            Date(),
                            mutableListOf<SurveyQuestion>(),
                            AddOns(null, null)
                        )
                        context?.let { ctx ->
                            SurveyActivity.show(ctx, campaign)
                        }
                    }
                    "liveaudiencesession" -> {
                        if (CurrentUser.getUser() == null) {
                            showDialogLogin()
                            return
                        }
                        val id = pathSegments.last()

                        context?.let { ctx ->
                            AskActivity.show(ctx, id)
                        }
                    }
                    else -> {
                        // Any host not listed above gets the same upgrade dialog as "keyboard".
                        showDialogUpgrade()
                    }
                }
            }
        }
    }

    override fun onHomeDynamicDownload(homeBlocks: List<Row>?, t: Throwable?) {
        if (t == null) {
            // On error the current rows are left unchanged, so a failed refresh keeps what was
            // already shown.
            view!!.findViewById<RowsView>(R.id.rowsView).setRows(homeBlocks)
        }
    }

    override fun showLoading(shouldShow: Boolean) {
        // The shimmer placeholder is used only while the list is empty. Visibility is only ever
        // set to GONE here, so once hidden it is not shown again by later calls, although the
        // refresh spinner is still updated.
        if (view!!.findViewById<RowsView>(R.id.rowsView).adapter!!.itemCount == 0) {
            if (shouldShow) {
                view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerContainer)?.startShimmerAnimation()
            } else {
                view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerContainer)?.visibility =
                    View.GONE
                view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerContainer)
                    ?.stopShimmerAnimation()
            }
            view!!.findViewById<SwipeRefreshLayout>(R.id.homeSwipeRefresh).isRefreshing =
                shouldShow
        } else {
            view!!.findViewById<SwipeRefreshLayout>(R.id.homeSwipeRefresh).isRefreshing =
                shouldShow
        }
    }

    override fun onGetUser(user: User?, t: Throwable?) {
        if (t == null) {
            // A failed request leaves the stored user as it was.
            CurrentUser.setUser(user)
        }
    }

    override fun onResume() {
        super.onResume()
        // An empty list triggers a non-forced load, so coming back to a screen that already has
        // rows does not fetch again.
        if (view!!.findViewById<RowsView>(R.id.rowsView).adapter!!.itemCount == 0)
            loadHome(false)
    }

    private fun loadHome(refresh: Boolean) {
        mvpPresenter.getDynamicHome(refresh)
    }

    /**
     * Callbacks a hosting activity can implement to be captured as listener in onAttach.
     */
    interface HomeFragmentListener {
        fun openSettings()
        fun openMedia()
    }

    private fun normalize(value: Float, min: Float, max: Float): Float {
        // Maps value to its fraction between min and max: value 50 with min 0 and max 200 gives
        // 0.25, and values outside the range give results below 0 or above 1.
        return (value - min) / (max - min)
    }

    private fun denormalize(value: Float, min: Float, max: Float): Float {
        // Inverse of normalize: 0.5 mapped between 0.7 and 1 gives 0.85.
        return value * (max - min) + min
    }
}
