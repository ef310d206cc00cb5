/*
 * Hosts the social wall screen: a tab row picks a provider, a swipe-to-refresh list shows that
 * provider's posts, and tapping a post opens its URL. onViewCreated restores the chosen tab,
 * builds the adapter and wires the tabs. onResume fetches only while the adapter is empty. Each
 * tab click stores its index, updates the selection and calls loadData, which maps the index to a
 * provider name and asks the presenter. The presenter answers through showLoading and
 * onSocialWallResult.
 */
package com.belvadex.sportxp.app.socialwall

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.belvadex.library.atlas.model.SocialWall
import com.belvadex.library.widget.GridSpacingItemDecoration
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.app.base.SXBaseMvpFragment

import kotlinx.android.synthetic.main.fragment_socialwall.*

class SocialWallFragment : SXBaseMvpFragment<SocialWallContract.SocialWallView, SocialWallContract.SocialWallPresenter>(),
        SocialWallContract.SocialWallView, SocialWallAdapter.SocialClickListener {

    lateinit var socialWallAdapter: SocialWallAdapter
    // Index into SocialWallOrder.providers, saved and restored across recreation under the
    // "currentTab" key.
    var currentTab: Int = 0

    override fun createPresenter(): SocialWallContract.SocialWallPresenter {
        return SocialWallContract.SocialWallPresenter(SXApplication.sportClient)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_socialwall
    }

    override fun getScreenName(): String? {
        return this.javaClass.simpleName
    }

    override fun getScreenDetails(): String? {
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setToolbarTitle(getString(R.string.title_socialwall))

        // This is restored before updateTabBar, so the highlighted tab matches the provider that
        // loadData will request.
        savedInstanceState?.run {
            currentTab = getInt("currentTab", 0)
        }

        updateTabBar()

        swipeRefresh.setOnRefreshListener { loadData(true) }
        rvBSocial.hasFixedSize()
        rvBSocial.layoutManager = LinearLayoutManager(context)
        // 4dp spacing between items
        var decoration = GridSpacingItemDecoration((resources.displayMetrics.density * 4).toInt(), true)
        rvBSocial.addItemDecoration(decoration)
        socialWallAdapter = SocialWallAdapter(this)
        rvBSocial.adapter = socialWallAdapter

        socialAll.setOnClickListener { onSocialAllClick() }
        socialFacebook.setOnClickListener { onSocialFBClick() }
        socialTwitter.setOnClickListener { onSocialTWClick() }
        socialInstagram.setOnClickListener { onSocialIGClick() }

    }

    override fun onResume() {
        super.onResume()

        // Posts that are already loaded are not fetched again when the screen returns. A failed
        // fetch leaves the list empty, so the next resume tries again.
        if (socialWallAdapter.isEmpty()) {
            loadData(false)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.run {
            putInt("currentTab", currentTab)
        }
        super.onSaveInstanceState(outState)
    }

    private fun onSocialAllClick() {
        currentTab = SocialWallOrder.ALL
        updateTabBar()
        loadData(true)

    }

    private fun onSocialFBClick() {
        currentTab = SocialWallOrder.FACEBOOK
        updateTabBar()
        loadData(true)

    }

    private fun onSocialTWClick() {
        currentTab = SocialWallOrder.TWITTER
        updateTabBar()
        loadData(true)

    }

    private fun onSocialIGClick() {
        currentTab = SocialWallOrder.INSTAGRAM
        updateTabBar()
        loadData(true)
    }

    private fun updateTabBar() {
        socialAll.isSelected = currentTab == SocialWallOrder.ALL
        socialFacebook.isSelected = currentTab == SocialWallOrder.FACEBOOK
        socialTwitter.isSelected = currentTab == SocialWallOrder.TWITTER
        socialInstagram.isSelected = currentTab == SocialWallOrder.INSTAGRAM
        // Jumps to the top so the list starts at the first post of the newly chosen provider.
        rvBSocial.scrollToPosition(0)
    }

    override fun onSocialClick(socialWallItem: SocialWall) {
        // If the view intent fails to launch, for example because no activity handles the URL, the
        // error is only logged and the tap does nothing.
        try {
            var launchIntent = Intent(Intent.ACTION_VIEW, Uri.parse(socialWallItem.url))
            startActivity(launchIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSocialWallResult(socialWallList: List<SocialWall>?, error: Throwable?) {
        // On error the current list stays as it is.
        if (error == null) {
            socialWallAdapter.setSocialItems(socialWallList)
        }
    }

    override fun showLoading(show: Boolean) {
        // One flag drives both the pull-to-refresh spinner and the loader view.
        swipeRefresh.isRefreshing = show
        if (show) {
            loaderView.show()
        } else {
            loaderView.hide()
        }
    }


    private fun loadData(refresh: Boolean) {
        // currentTab must be a valid index, 0 to 3, into providers.
        val provider = SocialWallOrder.providers[currentTab]
        mvpPresenter.socialWall(provider, refresh)
    }
}
