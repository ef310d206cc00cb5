/*
 * Shows three swipeable tabs for articles, photos and videos inside the shared tab screen layout.
 * The base TabsFragment asks for a pager adapter through createViewPagerAdapter, and this class
 * answers with a nested FragmentStatePagerAdapter that maps each position to a title and a new
 * list fragment. The adapter is built lazily because it needs the fragment's context, and
 * onViewCreated sets the toolbar title and fixes the tab mode once the base view exists.
 */
package com.belvadex.sportxp.app.media

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import android.view.View

import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.base.TabsFragment
import com.belvadex.sportxp.app.media.articles.ArticlesListFragment
import com.belvadex.sportxp.app.media.photos.PhotosListFragment
import com.belvadex.sportxp.app.media.photos.VideosListFragment

class MediaFragment : TabsFragment() {
    override fun getScreenName(): String? {
        return javaClass.simpleName
    }

    override fun getScreenDetails(): String? {
        return null
    }

    /**
     * Built on first use, so it must not be read before the fragment is attached: context!! throws
     * while the context is null.
     */
    private val mediaFragmentPagerAdapter : MediaFragmentPagerAdapter by lazy {
        MediaFragmentPagerAdapter(context!!, childFragmentManager)
    }

    /**
     * FragmentStatePagerAdapter may destroy off-screen page fragments and keep only their saved
     * state, so getItem is expected to return a fresh instance each time.
     */
    class MediaFragmentPagerAdapter(internal var context: Context, fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {
        override fun getCount(): Int {
            return NUMBER_OF_PAGES
        }

        /**
         * Titles follow the same order as getItem: 0 news, 1 photos, 2 video.
         */
        override fun getPageTitle(position: Int): CharSequence {
            when (position) {
                0 -> return context.getString(R.string.media_news_title)
                1 -> return context.getString(R.string.media_photos_title)
                2 -> return context.getString(R.string.media_video_title)
                else -> return ""
            }
        }

        /**
         * The pager only asks for positions below getCount, so with three pages the fallback empty
         * Fragment is not reached.
         */
        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> {
                    return ArticlesListFragment()
                }
                1 -> {
                    return PhotosListFragment()
                }
                2 -> {
                    return VideosListFragment()
                }
                else -> return Fragment()
            }
        }

        companion object {
            /**
             * Must equal the number of positions handled in getItem and getPageTitle.
             */
            private val NUMBER_OF_PAGES = 3
        }

    }

    override fun createViewPagerAdapter(): PagerAdapter {
        return mediaFragmentPagerAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tabs
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarTitle(getString(R.string.title_media))

        // Fixed mode spreads the three tabs evenly across the width instead of scrolling them.
        tabLayout.tabMode = TabLayout.MODE_FIXED
    }
}
