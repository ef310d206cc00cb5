/*
 * Shows a player's statistics in a RecyclerView with pull-to-refresh turned off. The list is
 * backed by a StatsAdapter that receives the player details through setPlayerDetails.
 */
package com.belvadex.sportxp.app.playerdetail

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.belvadex.library.app.base.BaseFragment
import com.belvadex.sportxp.R
import com.belvadex.sportxp.model.PlayerDetails

class PlayerDetailStatsFragment : BaseFragment(), IPlayerDetailTabFragment {
    /**
     * Lazy creation lets setPlayerDetails hand data to the adapter even before onViewCreated has
     * attached it to the list.
     */
    private val statsAdapter: StatsAdapter by lazy { StatsAdapter() }

    override fun getLayoutId() = R.layout.fragment_list

    override fun getScreenDetails(): String? = null

    override fun getScreenName(): String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pull-to-refresh is turned off, so data arrives only through setPlayerDetails.
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = false

        with(this.view!!.findViewById<RecyclerView>(R.id.recyclerView)) {
            layoutManager = LinearLayoutManager(this@PlayerDetailStatsFragment.context)
        }

        with(this.view!!.findViewById<RecyclerView>(R.id.recyclerView)) {
            adapter = statsAdapter
        }

    }

    override fun setPlayerDetails(playerDetails: PlayerDetails?) {
        // Null details are passed to the adapter unchanged.
        statsAdapter.playerDetails = playerDetails
    }

}
