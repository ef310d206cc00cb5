/*
 * Shows the navigation drawer menu in a RecyclerView and passes taps to whoever hosts the
 * fragment. Item and header taps reach the context set as `listener` in onAttach. Footer icon taps
 * send a web address to `footerClickListener`, and the settings icon opens SettingsFragment
 * through `navigator`. On a fresh start, onCreate asks the presenter for the menu, and the answer
 * comes back in onMenuDownload. After recreation, the list is read back from the Bundle written in
 * onSaveInstanceState. The single adapter instance is what ties loading, display and saving
 * together.
 */
package com.belvadex.sportxp.app.home.navdrawer

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.belvadex.library.utils.CurrentUser
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.app.base.SXBaseMvpFragment
import com.belvadex.sportxp.app.home.navdrawer.NavDrawerAdapter.OnNavItemClickListner
import com.belvadex.sportxp.app.home.navdrawer.NavDrawerContract.NavDrawerPresenter
import com.belvadex.sportxp.app.home.navdrawer.NavDrawerContract.NavDrawerView
import com.belvadex.sportxp.app.settings.SettingsFragment
import com.belvadex.sportxp.model.NavDrawerItem
import kotlinx.android.synthetic.main.fragment_navdrawer.*
import java.io.Serializable

class NavDrawerFragment : SXBaseMvpFragment<NavDrawerView, NavDrawerPresenter>(),
        NavDrawerView {

    companion object {

        /**
         * Bundle key under which onSaveInstanceState stores the adapter's item list and onCreate
         * reads it back.
         */
        private val STATE_MENU_ITEMS = "STATE_MENU_ITEMS"
    }

    /**
     * The host context implements this to receive the address behind a tapped footer icon.
     */
    interface OnNavFooterClickListener {

        fun onFooterClick(url: String)
    }

    /**
     * Created once in onCreate and kept when the view is rebuilt, so it is null only before the
     * first onCreate.
     */
    internal var adapter: NavDrawerAdapter? = null

    /**
     * Set in onAttach only when the context implements the interface; otherwise the first tap
     * throws UninitializedPropertyAccessException.
     */
    lateinit var listener: OnNavItemClickListner

    lateinit var footerClickListener: OnNavFooterClickListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnNavItemClickListner) {
            listener = context
        }
        if (context is OnNavFooterClickListener) {
            footerClickListener = context
        }
    }

    override fun createPresenter(): NavDrawerPresenter {
        return NavDrawerPresenter(SXApplication.sportClient)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // create the adapter only once
        if (adapter == null) {
            // The wrapper reads `listener` at tap time instead of holding the current value, so
            // taps go to whichever context attached most recently.
            adapter = NavDrawerAdapter(context!!, object : OnNavItemClickListner {
                override fun onNavDrawerHeaderClick() {
                    listener.onNavDrawerHeaderClick()
                }

                override fun onNavDrawerItemClick(position: Int, menu: NavDrawerItem) {
                    listener.onNavDrawerItemClick(position, menu)
                }
            })
        }
        // Restoring from the Bundle avoids a second request; only a fresh start asks the
        // presenter, which replies through onMenuDownload.
        if (savedInstanceState != null) { // restore previous menus
            adapter?.setNavDrawerItemList(savedInstanceState.getSerializable(STATE_MENU_ITEMS) as List<NavDrawerItem>)

        } else { // download menus
            mvpPresenter.getMenu()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init recycler view
        menuRecyclerView.layoutManager = LinearLayoutManager(context)
        val itemDecorator = DividerItemDecoration(menuRecyclerView.context, DividerItemDecoration.VERTICAL)
        menuRecyclerView.addItemDecoration(itemDecorator)
        menuRecyclerView.adapter = adapter
        iv_facebook.setOnClickListener { onViewClicked(it) }
        // Each icon is hidden only when its address, the same literal passed in onViewClicked, is
        // blank.
        iv_facebook.visibility = if ("https://www.facebook.com/exampleclub/".isBlank()) View.GONE else View.VISIBLE
        iv_twitter.setOnClickListener { onViewClicked(it) }
        iv_twitter.visibility = if ("https://twitter.com/exampleclub/".isBlank()) View.GONE else View.VISIBLE
        iv_instagram.setOnClickListener { onViewClicked(it) }
        iv_instagram.visibility = if ("https://www.instagram.com/exampleclub/".isBlank()) View.GONE else View.VISIBLE
        iv_snapchat.setOnClickListener { onViewClicked(it) }
        // Settings icon is always visible
        iv_settings.setOnClickListener { onViewClicked(it) }
        // updateHeader only calls notifyDataSetChanged, so every row, header included, is redrawn;
        // onResume repeats it to pick up changes made while the fragment was paused.
        updateHeader()
    }

    override fun onResume() {
        super.onResume()
        updateHeader()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The adapter always exists here because onCreate runs before any save, and the cast needs
        // the returned list to be Serializable at runtime.
        outState.putSerializable(STATE_MENU_ITEMS, adapter!!.getNavDrawerItems() as Serializable)
    }

    fun showDialogLoginRequired() {
    }

    fun userIsLogged(): Boolean {
        // Reads CurrentUser on every call, so the result is never cached.
        return CurrentUser.getUser() != null
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_navdrawer
    }

    override fun showLoading(show: Boolean) {
    }

    fun updateHeader() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * Dispatches on view id; the settings branch does nothing when `navigator` is null.
     */
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.iv_facebook -> footerClickListener.onFooterClick("https://www.facebook.com/exampleclub/")
            R.id.iv_twitter -> footerClickListener.onFooterClick("https://twitter.com/exampleclub/")
            R.id.iv_instagram -> footerClickListener.onFooterClick("https://www.instagram.com/exampleclub/")
            R.id.iv_snapchat -> footerClickListener.onFooterClick("")
            R.id.iv_settings -> navigator?.setRoot(SettingsFragment())
        }
    }

    /**
     * On error the current list stays as it is; on success only items with `active` set are shown,
     * so 5 items with 2 inactive show 3. The `!!` assumes a null list arrives only together with
     * an error.
     */
    override fun onMenuDownload(navDrawerMenuItems: List<NavDrawerItem>?, error: Throwable?) {
        if (error == null && adapter != null) {
            val filtered = navDrawerMenuItems!!.filter { it.active }
            adapter!!.setNavDrawerItemList(filtered)
        }
    }

    override fun getScreenDetails(): String? {
        return null
    }

    override fun getScreenName(): String? {
        return null
    }
}
