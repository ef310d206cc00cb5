/*
 * Gives the app's screens a shared lifecycle. It inflates the subclass's layout, reports screen
 * views to analytics on start, and, while the activity is in the foreground, turns push
 * notifications into confirmation dialogs that open the matching screen. A push arrives as a local
 * broadcast, and notificationReceiver hands it to handlePushIntent. That method marks the push
 * read, reads its sportxp URI, stores the target ID in one of the private fields and shows an
 * AlertDialogFragment tagged with a request code. When the user confirms, onAlertDialogButtonClick
 * maps the request code back to a screen, using the stored field. Only the latest push is pending
 * at a time, because each new push replaces notificationIntent and the field it writes.
 */
package com.belvadex.library.app.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatActivity
import android.widget.TextView

import com.google.firebase.analytics.FirebaseAnalytics
import com.belvadex.library.analytics.TrackerManager
import com.belvadex.library.atlas.AtlasRestApiClient
import com.belvadex.library.atlas.model.PushData
import com.belvadex.library.atlas.response.AtlasAPIResponse
import com.belvadex.library.utils.CurrentUser
import com.belvadex.library.utils.InstallationUtils
import com.belvadex.library.utils.IntentUtils
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.app.ask.AskActivity
import com.belvadex.sportxp.app.instantwin.InstantWinActivity
import com.belvadex.sportxp.app.main.BOTTOM_NAV_PRESELECTED_ID
import com.belvadex.sportxp.app.match.MatchActivity
import com.belvadex.sportxp.app.media.articles.ArticleActivity
import com.belvadex.sportxp.app.media.videos.VideoActivity
import com.belvadex.sportxp.app.places.PlacesActivity
import com.belvadex.sportxp.app.shared.PhotoGalleryActivity
import com.belvadex.sportxp.app.shared.WebViewActivity
import com.belvadex.sportxp.app.signin.SignInActivity
import com.belvadex.sportxp.app.survey.SurveyActivity
import com.belvadex.sportxp.app.widget.AlertDialogFragment
import com.belvadex.sportxp.fcm.SXFirebaseMessagingService
import com.belvadex.sportxp.model.AddOns
import com.belvadex.sportxp.model.InstantWinContest
import com.belvadex.sportxp.model.Match
import com.belvadex.sportxp.model.SurveyCampaign
import com.belvadex.sportxp.model.response.GalleryResponse
import com.belvadex.stickercameraframework.activity.MainActivity
import com.belvadex.whatsapp.EntryActivity

import java.util.Date

import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

import retrofit2.Response

/**
 * Subclasses supply the layout, the analytics names and onViewCreated. This class passes itself to
 * every AlertDialogFragment it shows and implements the listener callbacks that handle their
 * buttons.
 */
abstract class BaseActivity : AppCompatActivity(), AlertDialogFragment.AlertDialogFragmentListener {

    /**
     * This layout is inflated in onCreate. If it contains a TextView with id toolbar_title, that
     * view becomes toolbarTitle.
     */
    @LayoutRes protected abstract fun getLayoutId(): Int

    /**
     * Returning null from getScreenName turns off all tracking for the screen in onStart.
     * getScreenDetails is optional and is sent as ITEM_NAME only when it is non-null.
     */
    protected abstract fun getScreenName(): String?
    protected abstract fun getScreenDetails(): String?
    protected var jobFetchData: Job? = null
    /**
     * Non-null while a push dialog is pending. handlePushIntent sets it, and it is cleared on
     * dismissal or on the first positive click. This means the push branch of
     * onAlertDialogButtonClick runs at most once per push.
     */
    private var notificationIntent: Intent? = null
    /**
     * Null when the layout has no toolbar_title view, in which case setToolbarTitle does nothing.
     */
    protected var toolbarTitle: TextView? = null
    /**
     * Both flags come from the "web" push's query parameters and control how the
     * DIALOG_NOTIFICATION_WEBVIEW branch opens webViewUrl. External opens it through ACTION_VIEW,
     * and authenticated requires sign-in and appends the access token.
     */
    private var webViewIsExternal: Boolean = false
    private var isAuthenticated: Boolean = false
    /**
     * There is one field per push type. handlePushIntent writes it from the URI, and it is read
     * when the user confirms the dialog. Each push overwrites only its own field, so older values
     * remain but are read only under their own request code.
     */
    private var instantWinContestId: String = ""
    private var matchId: String = ""
    private var newsId: String = ""
    private var galleryId: String = ""
    private var videoId: String = ""
    private var webViewUrl: String = ""
    private var placeCat: String = ""
    private var surveyId: String = ""
    private var sessionId: String = ""
    private var deepLinkUrl: String = ""
    private var deepLinkFallback: String = ""

    override fun onStart() {
        super.onStart()
        // Logs the screen view, then sends one event named after the screen. Its ITEM_ID is the
        // installation ID. For screen "Home" with null details, the bundle holds only ITEM_ID.
        val screenName = getScreenName()
        if (screenName != null) {
            TrackerManager.sendScreenName(this, screenName)
            val bundle= Bundle()
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, InstallationUtils.id(this))
            val screenDetails = getScreenDetails()
            if(screenDetails!=null) bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screenDetails)
            TrackerManager.sendEvent(screenName, bundle)
        }
    }

    override fun onResume() {
        super.onResume()
        // Registering here and unregistering in onPause means push broadcasts are handled only
        // while this activity is resumed. Pushes that arrive while it is paused are not seen by
        // this receiver.
        LocalBroadcastManager.getInstance(applicationContext)
                .registerReceiver(notificationReceiver, SXFirebaseMessagingService.intentFilter)
    }


    override fun onPause() {
        // Uses the same receiver instance registered in onResume, so LocalBroadcastManager stops
        // holding a reference to this activity.
        LocalBroadcastManager.getInstance(applicationContext)
                .unregisterReceiver(notificationReceiver)
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a gallery lookup that may still be running, and nulls the field so the destroyed
        // activity keeps no job.
        jobFetchData?.cancel()
        jobFetchData = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout is set first so that its views exist when findViewById and the subclass's
        // onViewCreated run.
        setContentView(getLayoutId())
        toolbarTitle = findViewById(R.id.toolbar_title)
        onViewCreated(savedInstanceState)
    }

    /**
     * Called once from onCreate after the layout is set. savedInstanceState is passed through
     * unchanged and is null on a first start.
     */
    protected abstract fun onViewCreated(savedInstanceState: Bundle?)

    /**
     * The sign-in and upgrade dialogs are matched first by request code. Any other positive click
     * is treated as a push dialog only while notificationIntent is set. Negative clicks fall
     * through every branch and do nothing here. Push codes must therefore never reuse 10 or 11, or
     * the first two branches would take them.
     */
    override fun onAlertDialogButtonClick(dialogFragment: AlertDialogFragment, requestCode: Int, button: Int) {
        if (requestCode == DIALOG_SIGNIN && button == AlertDialogFragment.DIALOG_POSITIVE_BUTTON) {
            SignInActivity.show(this, null, false)
        }  else if (requestCode == DIALOG_FEATURE_UPGRADE && button == AlertDialogFragment.DIALOG_POSITIVE_BUTTON) {
            IntentUtils.openPlayStore(this, false)
        } else if (notificationIntent != null && button == AlertDialogFragment.DIALOG_POSITIVE_BUTTON) {
            // Cleared before dispatching, so later positive clicks with a push code are ignored
            // until handlePushIntent runs again. DIALOG_NOTIFICATION (1000) has no branch below,
            // so its positive click only does this.
            notificationIntent = null
            when (requestCode) {
                // Instant win, news, gallery, fancam, survey, ask, video and authenticated web all
                // need a signed-in user. Without one they show the sign-in dialog instead, and the
                // push target is not reopened after sign-in because notificationIntent is already
                // null.
                DIALOG_NOTIFICATION_INSTANT -> {
                    if (CurrentUser.user == null) {
                        showDialogLogin()
                    } else {
                        // Only the contest ID comes from the push; the other eight constructor
                        // arguments are null.
                        InstantWinActivity.showModal(this, InstantWinContest(instantWinContestId, null, null, null, null, null, null, null, null))
                    }
                }
                // The match screen receives a new Match whose only assigned field is _id, taken
                // from the push.
                DIALOG_NOTIFICATION_MATCH -> MatchActivity.show(this, Match().apply {
                    this._id = matchId
                })
                DIALOG_NOTIFICATION_NEWS -> {
                    if (CurrentUser.user == null) {
                        showDialogLogin()
                    } else {
                        ArticleActivity.show(this, newsId)
                    }
                }
                DIALOG_NOTIFICATION_GALLERY -> {
                    if (CurrentUser.user == null) {
                        showDialogLogin()
                    } else {
                        // The lookup runs in a coroutine on the UI dispatcher, and its Job is
                        // stored so onDestroy can cancel it. The callback reads galleryId when it
                        // fires.
                        jobFetchData = launch(UI) {
                            SXApplication.sportClient.gallery(galleryId, object : AtlasRestApiClient.AtlasApiCallback<GalleryResponse>() {
                                override fun onResult(result: GalleryResponse?, error: Throwable?, response: Response<AtlasAPIResponse<GalleryResponse>>?) {
                                    // A video gallery opens its first child in VideoActivity with
                                    // the gallery label, and an empty video gallery opens nothing.
                                    // Any other outcome, including a null result after an error,
                                    // opens the photo gallery for galleryId.
                                    if (result != null && result.isVideoGallery) {
                                        if (result.children.isNotEmpty()) {
                                            val media = result.children[0]
                                            val label = result.label
                                            VideoActivity.show(this@BaseActivity, media, label)
                                        }
                                    } else {
                                        PhotoGalleryActivity.show(this@BaseActivity, galleryId)
                                    }
                                }
                            })
                        }
                    }
                }
                DIALOG_NOTIFICATION_FANCAM -> {
                    if (CurrentUser.user == null) {
                        showDialogLogin()
                    } else {
                        // This MainActivity is the imported sticker camera activity. The app's own
                        // MainActivity is written with its full package name in the media branch.
                        startActivity(Intent(this@BaseActivity, MainActivity::class.java))
                    }
                }
                // The upgrade dialog's positive click is then handled by the
                // DIALOG_FEATURE_UPGRADE branch above.
                DIALOG_NOTIFICATION_KEYBOARD -> showDialogUpgrade()
                DIALOG_NOTIFICATION_WHATSAPP -> {
                    EntryActivity.show(this)
                }
                DIALOG_NOTIFICATION_WEBVIEW -> {
                    // The result of this if-expression is written back to webViewUrl, so the token
                    // is appended to the stored URL. With token T, "page?a=1" becomes
                    // "page?a=1&accessToken=T" and "page" becomes "page?accessToken=T". A null
                    // token gives an empty value.
                    webViewUrl = if (isAuthenticated) {
                        if (CurrentUser.user == null) {
                            showDialogLogin()
                            // Leaves the whole click handler before webViewUrl is reassigned, so
                            // the stored URL stays unchanged.
                            return
                        }
                        if (webViewUrl.contains("?")) {
                            String.format("%s&accessToken=%s", webViewUrl, SXApplication.tokenProvider.accessToken ?: "")
                        } else {
                            String.format("%s?accessToken=%s", webViewUrl, SXApplication.tokenProvider.accessToken ?: "")
                        }
                    } else {
                        webViewUrl
                    }

                    // External URLs go to whichever app handles ACTION_VIEW. If starting it
                    // throws, for example when no activity matches, the error is printed and
                    // nothing else happens. Internal URLs open in WebViewActivity.
                    if (webViewIsExternal) {
                        try {
                            val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(webViewUrl))
                            startActivity(viewIntent)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }

                    } else {
                        WebViewActivity.show(this, webViewUrl, "")
                    }
                }
                DIALOG_NOTIFICATION_PLACES -> {
                    val placesIntent = Intent(this, PlacesActivity::class.java)
                    // The category goes under the "CAT" extra and is empty when the push URI had
                    // no path segment.
                    placesIntent.putExtra("CAT", placeCat)
                    startActivity(placesIntent)
                }
                DIALOG_NOTIFICATION_RATE -> IntentUtils.openPlayStore(this, false)
                DIALOG_NOTIFICATION_SURVEY -> {
                    if (CurrentUser.user == null) {
                        showDialogLogin()
                    } else {
                        // Only _id comes from the push. The remaining fields are fixed here: empty
                        // strings, -1 submissions, false, the current date for all three dates and
                        // an empty question list.
                        val campaign = SurveyCampaign(
                                _id = surveyId,
                                title = "",
                                description = "",
                                image = "",
                                bigCover = "",
                                submissions = -1,
                                showResults = false,
                                start = Date(),
                                end = Date(),
                                resultsRefreshedAt = Date(),
                                questions = mutableListOf(),
                                addOns = AddOns(null, null))
                        SurveyActivity.show(this, campaign)
                    }
                }
                DIALOG_NOTIFICATION_ASK -> {
                    if (CurrentUser.user == null) {
                        showDialogLogin()
                    } else {
                        AskActivity.show(this, sessionId)
                    }
                }
                DIALOG_NOTIFICATION_MEDIA -> {
                    val bundle = Bundle()
                    bundle.putInt(BOTTOM_NAV_PRESELECTED_ID, R.id.navigation_media)
                    // Written with its full package name because the imported MainActivity is the
                    // sticker camera one. The bundle preselects the media tab through
                    // BOTTOM_NAV_PRESELECTED_ID.
                    com.belvadex.sportxp.app.main.MainActivity.show(this, bundle)
                }
                DIALOG_NOTIFICATION_VIDEO -> {
                    if (CurrentUser.user == null) {
                        showDialogLogin()
                    } else {
                        VideoActivity.show(this, videoId)
                    }
                }
                DIALOG_NOTIFICATION_DEEPLINK -> {
                    // Tries the link first. If starting it throws, the fallback URI is tried, and
                    // a second failure is only printed. Both values come from query parameters and
                    // are empty strings when absent.
                    try {
                        val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUrl))
                        startActivity(viewIntent)

                    } catch (e: Throwable) {
                        e.printStackTrace()

                        try {
                            val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkFallback))
                            startActivity(viewIntent)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }



    /**
     * Any dismissal forgets the pending push, so a positive click that arrives later with a push
     * code does nothing.
     */
    override fun onAlertDialogDismissed(dialogFragment: AlertDialogFragment, requestCode: Int) {
        notificationIntent = null
    }

    /**
     * notificationReceiver calls this for each matching broadcast while the activity is resumed,
     * and subclasses can call it with intents they receive directly. The push is marked read
     * before anything else, even when its URI is blank or unrecognised. Only a URI whose scheme is
     * exactly "sportxp" (case-sensitive) is routed by host. Other schemes and blank URIs get a
     * plain dialog with DIALOG_NOTIFICATION.
     */
    protected fun handlePushIntent(intent: Intent) {
        notificationIntent = intent
        // The !! relies on notificationIntent having just been set from the non-null parameter.
        val data = PushData.fromBundle(notificationIntent!!.extras)

        SXApplication.sportClient.pushRead(data.pushId)

        if (!data.uri.isNullOrBlank()) {
            val uri = Uri.parse(data.uri)
            if (uri.scheme.equals("sportxp", ignoreCase = false)) {
                val segments = uri.pathSegments
                val path = uri.host
                when (path) {
                    "surveycampaigns" ->{
                        surveyId = segments.last()
                        AlertDialogFragment.Builder()
                        .withTitle(intent.getStringExtra(SXFirebaseMessagingService.EXTRA_PUSH_TITLE))
                        .withMessage(intent.getStringExtra(SXFirebaseMessagingService.EXTRA_PUSH_MESSAGE))
                        .withRequestCode(DIALOG_NOTIFICATION_SURVEY)
                        .withPositive(getString(android.R.string.ok))
                        .withNegative(getString(android.R.string.cancel))
                        .show(this)
                    }
                    "liveaudiencesession" ->{
                        sessionId = segments.last()
                        AlertDialogFragment.Builder()
                        .withTitle(intent.getStringExtra(SXFirebaseMessagingService.EXTRA_PUSH_TITLE))
                        .withMessage(intent.getStringExtra(SXFirebaseMessagingService.EXTRA_PUSH_MESSAGE))
                        .withRequestCode(DIALOG_NOTIFICATION_ASK)
                        .withPositive(getString(android.R.string.ok))
                        .withNegative(getString(android.R.string.cancel))
                        .show(this)
                    }
                    "fancam" -> AlertDialogFragment.Builder()
                    .withTitle(intent.getStringExtra(SXFirebaseMessagingService.EXTRA_PUSH_TITLE))
                    .withMessage(intent.getStringExtra(SXFirebaseMessagingService.EXTRA_PUSH_MESSAGE))
                    .withRequestCode(DIALOG_NOTIFICATION_FANCAM)
                    .withPositive(getString(android.R.string.ok))
                    .withNegative(getString(android.R.string.cancel))
                    .show(this)
                    "places" -> {
                        placeCat = if (segments.isEmpty()) "" else uri.lastPathSegment!!
                        AlertDialogFragment.Builder()
                        .withTitle(intent.getStringExtra(SXFirebaseMessagingService.EXTRA_PUSH_TITLE))
                        .withMessage(intent.getStringExtra(SXFirebaseMessagingService.EXTRA_PUSH_MESSAGE))
                        .withRequestCode(DIALOG_NOTIFICATION_PLACES)
                        .withPositive(getString(android.R.string.ok))
                        .withNegative(getString(android.R.string.cancel))
                        .show(this)
                    }
                    "instantwincontests" ->{
                        instantWinContestId = segments.last()
                        AlertDialogFragment.Builder()
                        .withTitle(intent.getStringExtra(SXFirebaseMessagingService.EXTRA_PUSH_TITLE))
                        .withMessage(intent.getStringExtra(SXFirebaseMessagingService.EXTRA_PUSH_MESSAGE))
                        .withRequestCode(DIALOG_NOTIFICATION_INSTANT)
                        .withPositive(getString(android.R.string.ok))
                        .withNegative(getString(android.R.string.cancel))
                        .show(this)
                    }
                    "gallery" -> {
                        galleryId = segments.last()
                        AlertDialogFragment.Builder()
                        .withTitle(intent.getStringExtra(SXFirebaseMessagingService.EXTRA_PUSH_TITLE))
                        .withMessage(intent.getStringExtra(SXFirebaseMessagingService.EXTRA_PUSH_MESSAGE))
                        .withRequestCode(DIALOG_NOTIFICATION_GALLERY)
                        .withPositive(getString(android.R.string.ok))
                        .withNegative(getString(android.R.string.cancel))
                        .show(this)
                    }
                    "web" -> {
                        webViewUrl = uri.getQueryParameter("url") ?: ""

                        webViewIsExternal = uri.getQueryParameter("isExternal").equals("true", ignoreCase = true)
                        isAuthenticated = uri.getQueryParameter("isAuthenticated").equals("true", ignoreCase = true)

                        AlertDialogFragment.Builder()
                                .withTitle(intent.getStringExtra(SXFirebaseMessagingService.EXTRA_PUSH_TITLE))
                                .withMessage(intent.getStringExtra(SXFirebaseMessagingService.EXTRA_PUSH_MESSAGE))
                                .withRequestCode(DIALOG_NOTIFICATION_WEBVIEW)
                                .withPositive(getString(android.R.string.ok))
                                .withNegative(getString(android.R.string.cancel))
                                .show(this)
                    }
                    "news" ->{
                        newsId = segments.last()
                        AlertDialogFragment.Builder()
                        .withTitle(intent.getStringExtra(SXFirebaseMessagingService.EXTRA_PUSH_TITLE))
                        .withMessage(intent.getStringExtra(SXFirebaseMessagingService.EXTRA_PUSH_MESSAGE))
                        .withRequestCode(DIALOG_NOTIFICATION_NEWS)
                        .withPositive(getString(android.R.string.ok))
                        .withNegative(getString(android.R.string.cancel))
                        .show(this)
                    }
                    "rate" -> AlertDialogFragment.Builder()
                    .withTitle(intent.getStringExtra(SXFirebaseMessagingService.EXTRA_PUSH_TITLE))
                    .withMessage(intent.getStringExtra(SXFirebaseMessagingService.EXTRA_PUSH_MESSAGE))
                    .withRequestCode(DIALOG_NOTIFICATION_RATE)
                    .withPositive(getString(android.R.string.ok))
                    .withNegative(getString(android.R.string.cancel))
                    .show(this)
                    "media" -> AlertDialogFragment.Builder()
                    .withTitle(intent.getStringExtra(SXFirebaseMessagingService.EXTRA_PUSH_TITLE))
                    .withMessage(intent.getStringExtra(SXFirebaseMessagingService.EXTRA_PUSH_MESSAGE))
                    .withRequestCode(DIALOG_NOTIFICATION_MEDIA)
                    .withPositive(getString(android.R.string.ok))
                    .withNegative(getString(android.R.string.cancel))
                    .show(this)
                    "video" ->{
                        videoId = segments.last()
                        AlertDialogFragment.Builder()
                        .withTitle(intent.getStringExtra(SXFirebaseMessagingService.EXTRA_PUSH_TITLE))
                        .withMessage(intent.getStringExtra(SXFirebaseMessagingService.EXTRA_PUSH_MESSAGE))
                        .withRequestCode(DIALOG_NOTIFICATION_VIDEO)
                        .withPositive(getString(android.R.string.ok))
                        .withNegative(getString(android.R.string.cancel))
                        .show(this)
                    }
                    "keyboard" -> AlertDialogFragment.Builder()
                    .withTitle(intent.getStringExtra(SXFirebaseMessagingService.EXTRA_PUSH_TITLE))
                    .withMessage(intent.getStringExtra(SXFirebaseMessagingService.EXTRA_PUSH_MESSAGE))
                    .withRequestCode(DIALOG_NOTIFICATION_KEYBOARD)
                    .withPositive(getString(android.R.string.ok))
                    .withNegative(getString(android.R.string.cancel))
                    .show(this)
                    "deeplink" ->{
                        // The link and fallback are kept as raw strings and parsed only when the
                        // user confirms.
                        deepLinkUrl = uri.getQueryParameter("link") ?: ""
                        deepLinkFallback = uri.getQueryParameter("fallback") ?: ""

                        AlertDialogFragment.Builder()
                        .withTitle(intent.getStringExtra(SXFirebaseMessagingService.EXTRA_PUSH_TITLE))
                        .withMessage(intent.getStringExtra(SXFirebaseMessagingService.EXTRA_PUSH_MESSAGE))
                        .withRequestCode(DIALOG_NOTIFICATION_DEEPLINK)
                        .withPositive(getString(android.R.string.ok))
                        .withNegative(getString(android.R.string.cancel))
                        .show(this)
                    }
                    "matches" ->{
                        matchId = segments.last()
                        AlertDialogFragment.Builder()
                        .withTitle(intent.getStringExtra(SXFirebaseMessagingService.EXTRA_PUSH_TITLE))
                        .withMessage(intent.getStringExtra(SXFirebaseMessagingService.EXTRA_PUSH_MESSAGE))
                        .withRequestCode(DIALOG_NOTIFICATION_MATCH)
                        .withPositive(getString(android.R.string.ok))
                        .withNegative(getString(android.R.string.cancel))
                        .show(this)
                    }
                    "whatsapp" -> AlertDialogFragment.Builder()
                    .withTitle(intent.getStringExtra(SXFirebaseMessagingService.EXTRA_PUSH_TITLE))
                    .withMessage(intent.getStringExtra(SXFirebaseMessagingService.EXTRA_PUSH_MESSAGE))
                    .withRequestCode(DIALOG_NOTIFICATION_WHATSAPP)
                    .withPositive(getString(android.R.string.ok))
                    .withNegative(getString(android.R.string.cancel))
                    .show(this)
                }
            } else {
            // A URI with another scheme, such as https, gets the plain dialog, whose positive
            // click only clears the pending push.
            AlertDialogFragment.Builder()
            .withTitle(intent.getStringExtra(SXFirebaseMessagingService.EXTRA_PUSH_TITLE))
            .withMessage(intent.getStringExtra(SXFirebaseMessagingService.EXTRA_PUSH_MESSAGE))
            .withRequestCode(DIALOG_NOTIFICATION)
            .withPositive(getString(android.R.string.ok))
            .withNegative(getString(android.R.string.cancel))
            .show(this)
            }
        } else {
            AlertDialogFragment.Builder()
            .withTitle(intent.getStringExtra(SXFirebaseMessagingService.EXTRA_PUSH_TITLE))
            .withMessage(intent.getStringExtra(SXFirebaseMessagingService.EXTRA_PUSH_MESSAGE))
            .withRequestCode(DIALOG_NOTIFICATION)
            .withPositive(getString(android.R.string.ok))
            .withNegative(getString(android.R.string.cancel))
            .show(this)
        }
    }

    /**
     * Handles only ACTION_NOTIFICATION_RECEIVED broadcasts; any other action delivered through the
     * registered filter is ignored.
     */
    private val notificationReceiver = object : BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            if (SXFirebaseMessagingService.ACTION_NOTIFICATION_RECEIVED == intent.action) {
                handlePushIntent(intent)
            }
        }
    }
    /**
     * color is a color resource ID resolved with ContextCompat.getColor, not a packed ARGB value.
     * Before Lollipop the navigation bar color cannot be set, so both overloads do nothing there.
     */
    fun setNavBarColor(color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.navigationBarColor = ContextCompat.getColor(this, color)
        }
    }

    /**
     * Same as the overload above, using colorPrimaryDark as the resource.
     */
    fun setNavBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.navigationBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
        }
    }

    fun setToolbarTitle(title: String) {
        if (toolbarTitle != null) {
            toolbarTitle!!.text = title
        }
    }

    /**
     * A positive click opens SignInActivity through the DIALOG_SIGNIN branch of
     * onAlertDialogButtonClick. Cancel uses the app's own string rather than the platform one that
     * push dialogs use.
     */
    fun showDialogLogin() {
        AlertDialogFragment.Builder()
                .withTitle("")
                .withMessage(getString(R.string.dialog_login_required_text))
                .withPositive(getString(android.R.string.ok))
                .withNegative(getString(R.string.cancel))
                .withRequestCode(DIALOG_SIGNIN)
                .show(this)
    }
    /**
     * A positive click reaches IntentUtils.openPlayStore through the DIALOG_FEATURE_UPGRADE branch
     * of onAlertDialogButtonClick.
     */
    fun showDialogUpgrade() {
        AlertDialogFragment.Builder()
                .withTitle("")
                .withMessage(getString(R.string.dialog_feature_upgrade))
                .withPositive(getString(android.R.string.ok))
                .withNegative(getString(R.string.cancel))
                .withRequestCode(DIALOG_FEATURE_UPGRADE)
                .show(this)
    }

    /**
     * Request codes tie each dialog to its branch in onAlertDialogButtonClick, so every value must
     * be distinct. The sign-in and upgrade codes are checked before any push code.
     */
    companion object {
        private const val DIALOG_SIGNIN = 10
        private const val DIALOG_FEATURE_UPGRADE = 11
        /**
         * 1000 is the generic push code and has no destination. Codes 1001 to 1015 each map one
         * URI host in handlePushIntent to one branch of the click handler.
         */
        protected val DIALOG_NOTIFICATION = 1000
        protected val DIALOG_NOTIFICATION_INSTANT = 1001
        protected val DIALOG_NOTIFICATION_MATCH = 1002
        protected val DIALOG_NOTIFICATION_MEDIA = 1003
        protected val DIALOG_NOTIFICATION_NEWS = 1004
        protected val DIALOG_NOTIFICATION_GALLERY = 1005
        protected val DIALOG_NOTIFICATION_VIDEO = 1006
        protected val DIALOG_NOTIFICATION_FANCAM = 1007
        protected val DIALOG_NOTIFICATION_KEYBOARD = 1008
        protected val DIALOG_NOTIFICATION_WEBVIEW = 1009
        protected val DIALOG_NOTIFICATION_PLACES = 1010
        protected val DIALOG_NOTIFICATION_SURVEY = 1011
        protected val DIALOG_NOTIFICATION_RATE = 1012
        protected val DIALOG_NOTIFICATION_DEEPLINK = 1013
        protected val DIALOG_NOTIFICATION_WHATSAPP = 1014
        protected val DIALOG_NOTIFICATION_ASK = 1015
    }
}
