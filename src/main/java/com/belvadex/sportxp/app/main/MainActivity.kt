/*
 * MainActivity is the main screen. It swaps fragments in one container, driven by a bottom
 * navigation bar and a right-hand navigation drawer, and it also handles push-notification
 * intents. Bottom bar selections go through openSection and drawer items through openInternalUri
 * or openExternalUri. Nearly every screen change ends in setRoot, which clears the back stack, or
 * in push, which adds to it. The tab listener must be set before the preselected tab is applied in
 * onViewCreated, so that the selection is routed through openSection. On each resume the Firebase
 * token is registered with the backend, but only after a combo request returns a result.
 */
package com.belvadex.sportxp.app.main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.app.Fragment
import android.util.Log
import android.view.Gravity
import android.view.MenuItem

import com.google.firebase.iid.FirebaseInstanceId
import com.belvadex.library.app.base.OnBackPressedListener
import com.belvadex.library.atlas.AtlasRestApiClient
import com.belvadex.library.atlas.response.AtlasAPIResponse
import com.belvadex.library.interfaces.INavigator
import com.belvadex.library.utils.BottomNavigationViewHelper
import com.belvadex.library.utils.CurrentUser
import com.belvadex.library.utils.IntentUtils
import com.belvadex.library.widget.ExtDrawerLayout
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.app.ask.AskActivity
import com.belvadex.sportxp.app.base.SXBaseMvpActivity
import com.belvadex.sportxp.app.home.HomeFragment
import com.belvadex.sportxp.app.home.navdrawer.NavDrawerAdapter
import com.belvadex.sportxp.app.home.navdrawer.NavDrawerFragment
import com.belvadex.sportxp.app.instantwin.InstantWinActivity
import com.belvadex.sportxp.app.match.MatchActivity
import com.belvadex.sportxp.app.media.MediaFragment
import com.belvadex.sportxp.app.media.articles.ArticleActivity
import com.belvadex.sportxp.app.media.videos.VideoActivity
import com.belvadex.sportxp.app.places.PlacesActivity
import com.belvadex.sportxp.app.playerdetail.PlayerDetailFragment
import com.belvadex.sportxp.app.profile.ProfileActivity
import com.belvadex.sportxp.app.settings.SettingsActivity
import com.belvadex.sportxp.app.settings.SettingsFragment
import com.belvadex.sportxp.app.shared.PhotoGalleryActivity
import com.belvadex.sportxp.app.shared.WebViewActivity
import com.belvadex.sportxp.app.shared.WebViewFragment
import com.belvadex.sportxp.app.signin.SignInActivity
import com.belvadex.sportxp.app.socialwall.SocialWallFragment
import com.belvadex.sportxp.app.survey.SurveyActivity
import com.belvadex.sportxp.app.team.teamselection.TeamSelectionFragment
import com.belvadex.sportxp.fcm.SXFirebaseMessagingService
import com.belvadex.sportxp.model.AddOns
import com.belvadex.sportxp.model.Combo
import com.belvadex.sportxp.model.InstantWinContest
import com.belvadex.sportxp.model.Match
import com.belvadex.sportxp.model.NavDrawerItem
import com.belvadex.sportxp.model.PushResponse
import com.belvadex.sportxp.model.SurveyCampaign
import com.belvadex.sportxp.model.SurveyQuestion
import com.belvadex.sportxp.model.response.GalleryResponse
import com.belvadex.whatsapp.EntryActivity

import java.util.Date

import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

import retrofit2.Response

/**
 * The value equals the constant's name, so the key reads the same wherever it is passed.
 */
const val BOTTOM_NAV_PRESELECTED_ID = "BOTTOM_NAV_PRESELECTED_ID"

/**
 * Implements the navigator, drawer and home-fragment callbacks so that fragments and the drawer
 * can ask this activity to change screens.
 */
class MainActivity : SXBaseMvpActivity<MainContract.MainView, MainContract.MainPresenter>(),
        BottomNavigationView.OnNavigationItemSelectedListener, INavigator, NavDrawerAdapter.OnNavItemClickListner, NavDrawerFragment.OnNavFooterClickListener, ExtDrawerLayout.DrawerLayoutListener, HomeFragment.HomeFragmentListener {
    /**
     * The tab to select once the view exists. It is read from the launching intent and falls back
     * to the home tab when the extra is absent.
     */
    private var bottomNavPreSelectedId = R.id.navigation_home

    /**
     * For an intent delivered to an existing instance, only one carrying a push id is acted on;
     * any other extras in it are ignored.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent!!.hasExtra(SXFirebaseMessagingService.EXTRA_PUSH_ID)) {
            handlePushIntent(intent)
        }
    }

    /**
     * Selecting the extra tab runs openSection, which opens the drawer and returns false. setRoot
     * then closes the drawer again and shows the settings fragment, so this order must not be
     * swapped.
     */
    override fun openSettings() {
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).setSelectedItemId(R.id.navigation_extra)
        setRoot(SettingsFragment())
    }

    companion object {
        /**
         * Starts a fresh task holding only MainActivity. The caller's extras are added after the
         * preselected id, so a bundle that carries BOTTOM_NAV_PRESELECTED_ID overrides the
         * parameter. The "media" drawer route relies on this: the default home id is replaced by
         * the media id.
         */
        fun show(activity: Activity, extras: Bundle?, bottomNavPreSelectedId: Int = R.id.navigation_home) {
            val intent = Intent(activity, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                putExtra(BOTTOM_NAV_PRESELECTED_ID, bottomNavPreSelectedId)
                if (extras != null) {
                    putExtras(extras)
                }
            }
            activity.startActivity(intent,
                    ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.fade_in_main, R.anim.fade_out_main).toBundle())
        }
    }

    /**
     * Whether or not the tab listener already showed MediaFragment, the second setRoot call leaves
     * it in place. setRoot returns early when the same class is shown with an empty back stack.
     */
    override fun openMedia() {
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).setSelectedItemId(R.id.navigation_media)
        openSection(R.id.navigation_media)
    }

    /**
     * The presenter shares the application-wide sport client, the same one used for the push
     * registration and gallery calls below.
     */
    override fun createPresenter() = MainContract.MainPresenter(SXApplication.sportClient)
    override fun getLayoutId() = R.layout.activity_main

    /**
     * Order matters here. The tab listener is attached before setSelectedItemId so the preselected
     * tab goes through openSection. HomeFragment is added only on first creation, because after
     * recreation the fragment manager restores the container itself.
     */
    override fun onViewCreated(savedInstanceState: Bundle?) {
        setNavBarColor()
        BottomNavigationViewHelper.disableShiftMode(findViewById(R.id.bottomNavigationView))
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).setOnNavigationItemSelectedListener(this)
        // getInt supplies the home default when the key is missing, and the elvis operator covers
        // an intent with no extras at all.
        bottomNavPreSelectedId = intent?.extras?.getInt(BOTTOM_NAV_PRESELECTED_ID, R.id.navigation_home)
                ?: R.id.navigation_home
        if (savedInstanceState == null) {
            setRoot(HomeFragment())
        }
        // A push intent is handled before the tab selection below is applied.
        if (intent.hasExtra(SXFirebaseMessagingService.EXTRA_PUSH_ID)) {
            handlePushIntent(intent)
        }
        // If this id is already the root shown, setRoot skips rebuilding it. For the home default
        // that is the HomeFragment added just above.
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).setSelectedItemId(bottomNavPreSelectedId)
    }

    /**
     * This host activity reports no screen name or details of its own.
     */
    override fun getScreenDetails(): String? = null
    override fun getScreenName(): String? = null

    override fun onResume() {
        super.onResume()
        // The token can be null before Firebase has produced one. In that case nothing is sent,
        // and registration is tried again on a later resume.
        val firebaseToken = FirebaseInstanceId.getInstance().token
        Log.i("Firebase token", if (firebaseToken != null) "available" else "null")
        if (firebaseToken != null) {
            // Registration runs only after combo yields a non-null result. On an error or empty
            // result the token is not sent this time.
            SXApplication.sportClient.combo(object : AtlasRestApiClient.AtlasApiCallback<Combo>() {
                override fun onResult(result: Combo?, error: Throwable?, response: Response<AtlasAPIResponse<Combo>>?) {
                    if (result != null) {
                        // The callback is empty, so the outcome of the push registration is
                        // ignored. This call repeats on every resume.
                        SXApplication.sportClient.setPush(null, firebaseToken, object : AtlasRestApiClient.AtlasApiCallback<PushResponse>() {
                            override fun onResult(result: PushResponse?, error: Throwable?, response: Response<AtlasAPIResponse<PushResponse>>?) {
                            }
                        })
                    }
                }
            })
        }
    }

    /*
     * NavDrawer
     */
    override fun onNavDrawerItemClick(position: Int, menu: NavDrawerItem) {
        // The drawer is closed before routing so the next screen is not opened behind it.
        findViewById<ExtDrawerLayout>(R.id.navDrawerLayout).closeDrawers()
        // A prefix match decides the branch. openInternalUri then checks the parsed scheme
        // exactly, so a URI whose scheme merely starts with "sportxp" opens nothing.
        if (menu.uri.startsWith("sportxp")) {
            openInternalUri(menu)
        } else {
            openExternalUri(menu)
        }
    }

    /**
     * A signed-in user goes to the profile screen; anyone else is sent to sign-in.
     */
    override fun onNavDrawerHeaderClick() {
        findViewById<ExtDrawerLayout>(R.id.navDrawerLayout).closeDrawers()
        if (CurrentUser.getUser() != null) {
            ProfileActivity.show(this)
        } else {
            SignInActivity.show(this, null, false)
        }
    }

    /**
     * Any exception from startActivity, such as no app handling the URI, is caught and logged, so
     * a bad drawer link does not crash the screen.
     */
    private fun openExternalUri(menu: NavDrawerItem) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(menu.uri)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Routes "sportxp://<host>/..." links; unknown hosts ask the user to upgrade
    private fun openInternalUri(menu: NavDrawerItem) {
        // A null or empty URI opens nothing.
        if (!menu.uri.isNullOrEmpty()) {
            val uri = Uri.parse(menu.uri)
            if (uri.scheme.equals("sportxp")) {
                val pathSegments = uri.pathSegments
                when (uri.host) {
                    "matches" -> {
                        val matchId = pathSegments.last()
                        // Only the id is set on the Match passed to the match screen.
                        MatchActivity.show(this, Match().apply { this._id = matchId })
                    }
                    "news" -> {
                        val articleId = pathSegments.last()
                        // Several hosts share this gate: without a signed-in user a login dialog
                        // is shown instead of the content.
                        if (CurrentUser.getUser() == null) {
                            showDialogLogin()
                        } else {
                            ArticleActivity.show(this, articleId)
                        }
                    }
                    "gallery" -> {
                        val galleryId = pathSegments.last()
                        if (CurrentUser.getUser() == null) {
                            showDialogLogin()
                        } else {
                            // The loading dialog stays up until the gallery callback runs, and it
                            // is hidden there whatever the result.
                            showLoadingDialog("")
                            // The coroutine is launched on the UI dispatcher and kept in
                            // jobFetchData. The callback opens activities, so it must end on the
                            // main thread.
                            jobFetchData = launch(UI) {
                                SXApplication.sportClient.gallery(galleryId, object : AtlasRestApiClient.AtlasApiCallback<GalleryResponse>() {
                                    override fun onResult(result: GalleryResponse?, error: Throwable?, response: Response<AtlasAPIResponse<GalleryResponse>>?) {
                                        hideProgressDialog()
                                        // A video gallery opens its first child, and an empty
                                        // child list opens nothing. A null result, including a
                                        // failed request, falls through to the photo gallery by
                                        // id.
                                        if (result != null && result.isVideoGallery()) {
                                            result.children.let {
                                                if (it.isNotEmpty()) {
                                                    VideoActivity.show(this@MainActivity, it[0], result.label)
                                                }
                                            }
                                        } else {
                                            PhotoGalleryActivity.show(this@MainActivity, galleryId)
                                        }
                                    }
                                })
                            }
                        }
                    }
                    "places" -> {
                        // lastPathSegment is null when the link has no path, and that null is
                        // passed as the "CAT" extra. This host has no login gate.
                        val categoryId = uri.lastPathSegment
                        val intent = Intent(this@MainActivity, PlacesActivity::class.java)
                        intent.putExtra("CAT", categoryId)
                        startActivity(intent)
                    }
                    "fancam" -> {
                        if (CurrentUser.getUser() == null) {
                            showDialogLogin()
                        } else {
                            // This is the fully qualified MainActivity of the sticker camera
                            // library, not this class.
                            val fancamIntent = Intent(this, com.belvadex.stickercameraframework.activity.MainActivity::class.java)
                            startActivity(fancamIntent)
                        }
                    }
                    "whatsapp" -> {
                        EntryActivity.show(this)
                    }
                    "media" -> {
                        // The app is relaunched through show, clearing the task, with the media
                        // tab preselected through the extras bundle.
                        val bundle = Bundle()
                        bundle.putInt(BOTTOM_NAV_PRESELECTED_ID, R.id.navigation_media)
                        MainActivity.show(this, bundle)
                    }
                    "push" -> {
                        SettingsActivity.show(this)
                    }
                    "rate" -> {
                        IntentUtils.openPlayStore(this, false)
                    }
                    "deeplink" -> {
                        // Either parameter is null when it is missing from the link.
                        val link = uri.getQueryParameter("link")
                        val fallback = uri.getQueryParameter("fallback")
                        // If opening the link throws, for instance because nothing can handle it,
                        // the fallback is tried. If that throws as well, the error is only logged
                        // and nothing opens.
                        try {
                            val linkUri = Uri.parse(link)
                            startActivity(Intent(Intent.ACTION_VIEW, linkUri))
                        } catch (t: Throwable) {
                            t.printStackTrace()
                            try {
                                val fallbackUri = Uri.parse(fallback)
                                startActivity(Intent(Intent.ACTION_VIEW, fallbackUri))
                            } catch (t: Throwable) {
                                t.printStackTrace()
                            }
                        }
                    }
                    "keyboard" -> {
                        // This host gets the same upgrade dialog as unknown hosts.
                        showDialogUpgrade()
                    }
                    "video" -> {
                        if (CurrentUser.getUser() == null) {
                            showDialogLogin()
                        } else {
                            VideoActivity.show(this, pathSegments.last())
                        }
                    }
                    "instantwincontests" -> {
                        if (CurrentUser.getUser() == null) {
                            showDialogLogin()
                        } else {
                            // The contest object carries only the id from the link; every other
                            // constructor argument is null.
                            InstantWinActivity.showModal(this, InstantWinContest(pathSegments.last(), null, null, null, null, null, null, null, null))
                        }
                    }
                    "surveycampaigns" -> {
                        if (CurrentUser.getUser() == null) {
                            showDialogLogin()
                        } else {
                            // The campaign is built from the link's id alone. The remaining fields
                            // are fixed empty strings, -1, false, the current time and an empty
                            // question list.
                            SurveyActivity.show(this, SurveyCampaign(pathSegments.last(), "", "", "", "", -1, false,
                                    Date(), Date(), Date(), mutableListOf<SurveyQuestion>(), AddOns(null, null)))
                        }
                    }
                    "liveaudiencesession" -> {
                        if (CurrentUser.getUser() == null) {
                            showDialogLogin()
                        } else {
                            val sessionId = pathSegments.last()
                            AskActivity.show(this, sessionId)
                        }
                    }
                    "web" -> {
                        // A missing url becomes an empty string. The two flags are true only for a
                        // case-insensitive "true", and a missing flag gives false.
                        var url = uri.getQueryParameter("url") ?: ""
                        val isExternal = uri.getQueryParameter("isExternal").equals("true", true)
                        val isAuthenticated = uri.getQueryParameter("isAuthenticated").equals("true", true)
                        if (isAuthenticated) {
                            if (CurrentUser.getUser() == null) {
                                showDialogLogin()
                                // This return leaves openInternalUri entirely, so neither the
                                // external nor the in-app branch runs.
                                return
                            }
                            val accessToken = SXApplication.tokenProvider.getAccessToken()
                            // The token is appended with "&" when the URL already has a query and
                            // with "?" otherwise. For example, "page?a=1" becomes
                            // "page?a=1&accessToken=T". A null token gives an empty value.
                            url = if (url.contains("?")) {
                                String.format("%s&accessToken=%s", url, accessToken ?: "")
                            } else {
                                String.format("%s?accessToken=%s", url, accessToken ?: "")
                            }
                        }

                        // External URLs go to another app, with failures logged. Otherwise the
                        // URL, including any appended token, opens in the in-app web view
                        // activity.
                        if (isExternal) {
                            try {
                                val uri = Uri.parse(url)
                                startActivity(Intent(Intent.ACTION_VIEW, uri))
                            } catch (t: Throwable) {
                                t.printStackTrace()
                            }
                        } else {
                            WebViewActivity.show(this, url, "")
                        }
                    }
                    else -> {
                        showDialogUpgrade()
                    }
                }
            }
        }
    }

    /**
     * The footer URL is opened with a plain ACTION_VIEW intent.
     */
    override fun onFooterClick(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Back is resolved in order. An open end drawer is closed first. A fragment implementing
     * OnBackPressedListener decides next, and a true return lets the default back run.
     * HomeFragment allows the default back. Any other root with an empty back stack switches to
     * the home tab instead of leaving the app.
     */
    override fun onBackPressed() {
        if (findViewById<ExtDrawerLayout>(R.id.navDrawerLayout).isDrawerOpen(Gravity.END)) {
            findViewById<ExtDrawerLayout>(R.id.navDrawerLayout).closeDrawer(Gravity.END)
        } else {
            val currentFragment = supportFragmentManager.findFragmentById(R.id.container)
            if (currentFragment is OnBackPressedListener) {
                if (currentFragment.onBackPressed()) {
                    super.onBackPressed()
                }
            } else if (currentFragment is HomeFragment) {
                super.onBackPressed()
            } else {
                val fm = supportFragmentManager
                if (fm.backStackEntryCount > 0) {
                    super.onBackPressed()
                } else {
                    findViewById<BottomNavigationView>(R.id.bottomNavigationView).setSelectedItemId(R.id.navigation_home)
                }
            }
        }
    }

    /**
     * Returning true keeps the tapped tab highlighted. The extra tab returns false, so the
     * previous tab stays selected while the drawer opens.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        return openSection(item.itemId)
    }

    /**
     * Maps a tab id to its root fragment. openMedia also calls it directly, and unknown ids return
     * false without changing anything.
     */
    private fun openSection(itemId: Int): Boolean {
        return when (itemId) {
            R.id.navigation_home -> {
                setRoot(HomeFragment())
                true
            }
            R.id.navigation_team -> {
                setRoot(TeamSelectionFragment())
                true
            }
            R.id.navigation_social -> {
                setRoot(SocialWallFragment())
                true
            }
            R.id.navigation_extra -> {
                // The extra tab has no fragment of its own; it only slides the drawer open from
                // the right.
                findViewById<ExtDrawerLayout>(R.id.navDrawerLayout).openDrawer(Gravity.RIGHT)
                false
            }
            R.id.navigation_media -> {
                setRoot(MediaFragment())
                true
            }
            R.id.navigation_player -> {
                setRoot(PlayerDetailFragment())
                true
            }
            else -> false
        }
    }

    override fun onDrawerClosed() {}
    override fun onDrawerOpened() {}

    /**
     * Resets navigation to a single root fragment. Example: with Home shown and nothing pushed,
     * tapping home returns at once. With a detail pushed over Home, the stack is popped and a
     * fresh HomeFragment replaces it. A WebViewFragment is always replaced, even by another
     * WebViewFragment.
     */
    override fun setRoot(fragment: Fragment?) {
        findViewById<ExtDrawerLayout>(R.id.navDrawerLayout).closeDrawers()
        val currentFrag = supportFragmentManager.findFragmentById(R.id.container)
        val fm = supportFragmentManager
        val backStackCount = fm.backStackEntryCount
        currentFrag?.run {
            // The same root is already shown with nothing pushed on top of it
            if (this::class.java.name == fragment!!.javaClass.name && backStackCount == 0 && currentFrag !is WebViewFragment) {
                return
            }
        }
        // The pops run one at a time and immediately, so the stack is empty before the replace
        // below commits.
        while (fm.backStackEntryCount > 0) {
            fm.popBackStackImmediate()
        }
        // Committing while allowing state loss lets this run after the activity has saved its
        // state, at the cost of losing the change if the activity is then restored.
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, fragment!!)
                .commitAllowingStateLoss()
        // Running pending transactions now means a findFragmentById call made straight after this
        // sees the new root.
        supportFragmentManager.executePendingTransactions()
    }

    override fun replaceCurrent(fragment: Fragment?) {

    }

    /**
     * Nothing is pushed when the fragment on top already has the same class, which stops duplicate
     * screens from repeated taps.
     */
    override fun push(fragment: Fragment?) {
        supportFragmentManager.findFragmentById(R.id.container)?.run {
            if (this::class.java.name.equals(fragment!!.javaClass.name)) {
                return
            }
        }

        // The four animations are enter, exit, pop-enter and pop-exit. Adding to the back stack is
        // what lets onBackPressed return to the previous fragment.
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                .replace(R.id.container, fragment!!)
                .addToBackStack(null)
                .commitAllowingStateLoss()
        supportFragmentManager.executePendingTransactions()
    }

    /**
     * Behaves the same as push, including the same-class check and the back stack entry, but
     * without transition animations.
     */
    override fun pushWithoutAnim(fragment: Fragment?) {
        supportFragmentManager.findFragmentById(R.id.container)?.run {
            if (this::class.java.name.equals(fragment!!.javaClass.name)) {
                return
            }
        }
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, fragment!!)
                .addToBackStack(null)
                .commitAllowingStateLoss()
        supportFragmentManager.executePendingTransactions()
    }

    override fun pop() {
    }

    override fun popToRoot() {
    }
}
