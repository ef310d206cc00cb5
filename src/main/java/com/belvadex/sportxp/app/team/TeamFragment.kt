/*
 * Shows one team as three fixed tabs (calendar, standings and roster), built from the Team passed
 * in through the arguments bundle by newInstance. TabsFragment gets its pager adapter from
 * createViewPagerAdapter, which is built lazily from the context, the child fragment manager and
 * the Team read back from the bundle. For each tab, the adapter uses a WebViewFragment when the
 * team has a non-blank URL for that tab, and otherwise the native calendar, ranking or rosa
 * screen.
 */
package com.belvadex.sportxp.app.team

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
import com.belvadex.sportxp.app.shared.WebViewFragment
import com.belvadex.sportxp.app.team.calendar.CalendarFragment
import com.belvadex.sportxp.app.team.rosa.RosaFragment
import com.belvadex.sportxp.app.team.standing.RankingFragment
import com.belvadex.sportxp.model.Team

class TeamFragment : TabsFragment() {

    val team: Team? = null

    /**
     * Built on first use, which needs the fragment to be attached and its arguments set by
     * newInstance; the !! operators throw otherwise.
     */
    private val teamFragmentPagerAdapter: TeamFragmentPagerAdapter by lazy {
        TeamFragmentPagerAdapter(context!!, childFragmentManager, arguments!!.getSerializable(ARG_TEAM) as Team)
    }

    override fun createViewPagerAdapter(): PagerAdapter = teamFragmentPagerAdapter

    override fun getScreenDetails(): String? {
        return null
    }

    override fun getScreenName(): String? {
        return javaClass.simpleName
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tabs
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fixed mode spreads the three tabs across the full width instead of letting them scroll.
        tabLayout.tabMode = TabLayout.MODE_FIXED
        setToolbarTitle((arguments!!.getSerializable(ARG_TEAM) as Team).name)
    }

    /**
     * The base class keeps only the saved state of off-screen pages, not the fragments themselves;
     * the held context is used only to resolve tab titles.
     */
    class TeamFragmentPagerAdapter(internal var context: Context, fm: FragmentManager, private val team: Team) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> {
                    val url : String? = team.matchesUrl

                    // isNullOrBlank treats a null, empty or whitespace-only URL alike, so a
                    // matchesUrl of "  " still opens the native CalendarFragment for team._id.
                    if (url.isNullOrBlank()) CalendarFragment.newInstance(team._id) else WebViewFragment.newInstance(url!!,"")
                }
                1 -> {
                    val url: String? = team.rankingsUrl

                    // Standings are looked up by championship rather than by team id.
                    if (url.isNullOrBlank()) RankingFragment.newInstance(team.championship) else WebViewFragment.newInstance(url!!,"")
                }
                2 -> {
                    val url : String? = team.playersUrl

                    if (url.isNullOrBlank()) RosaFragment.newInstance(team._id) else WebViewFragment.newInstance(url!!,"")
                }
                else -> Fragment()
            }
        }

        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                0 -> context.getString(R.string.team_calendar_title)
                1 -> context.getString(R.string.team_standing_title)
                2 -> context.getString(R.string.team_rosa_title)
                else -> ""
            }
        }

        /**
         * Must agree with the cases in getItem and getPageTitle; while this stays 3, the pager
         * never asks for the else branches.
         */
        override fun getCount(): Int {
            return 3
        }
    }

    companion object {

        private val ARG_TEAM = "ARG_TEAM"

        /**
         * The Team travels as a Serializable in the bundle, so it is restored with the fragment
         * and read back by both the adapter and the toolbar title.
         */
        fun newInstance(team: Team): TeamFragment {
            val fragment = TeamFragment()
            val b = Bundle()
            b.putSerializable(ARG_TEAM, team)
            fragment.arguments = b
            return fragment
        }
    }
}
