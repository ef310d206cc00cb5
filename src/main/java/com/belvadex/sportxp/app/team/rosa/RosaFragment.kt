/*
 * Shows a team's player roster in a sticky-header list and opens a player's detail screen on tap.
 * The team id travels in the fragment arguments and onResume reads it into teamId. loadData passes
 * teamId to RosaPresenter.loadRosa, and the results come back through onPlayersDownloaded, which
 * fills the adapter and toggles the empty text. teamId is lateinit and is only assigned in
 * onResume, so loadData depends on onResume having run first.
 */
package com.belvadex.sportxp.app.team.rosa

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.app.base.ListFragment
import com.belvadex.sportxp.app.playerdetail.PlayerDetailActivity
import com.belvadex.sportxp.app.team.rosa.RosaContract.RosaPresenter
import com.belvadex.sportxp.app.team.rosa.RosaContract.RosaView
import com.belvadex.sportxp.model.Player
import org.zakariya.stickyheaders.StickyHeaderLayoutManager

class RosaFragment : ListFragment<RosaView, RosaPresenter>(), RosaView {

    override fun showLoading(show: Boolean) {
        swipeRefresh.isRefreshing = show
    }

    override fun createPresenter(): RosaPresenter {
        return RosaPresenter(SXApplication.sportClient)
    }


    /**
     * Assigned in setupRecyclerView; onResume and onPlayersDownloaded throw if they run before it
     * is set.
     */
    lateinit var roasterAdapter: RoasterAdapter
    lateinit var teamId: String

    companion object {

        private const val ARG_TEAM_ID = "ARG_TEAM_ID"

        /**
         * The id goes into the arguments Bundle so it survives fragment recreation; onResume reads
         * it back under ARG_TEAM_ID.
         */
        fun newInstance(teamId: String) = RosaFragment().apply {
            arguments = Bundle().apply { this.putString(ARG_TEAM_ID, teamId) }
        }
    }

    override fun setupRecyclerView(recyclerView: RecyclerView) {
        roasterAdapter = RoasterAdapter(object : RoasterAdapter.PlayerClickListener {
            override fun onPlayerClick(player: Player) {
                startActivity(Intent(context, PlayerDetailActivity::class.java).apply {
                    putExtra(PlayerDetailActivity.ARG_PLAYER, player)
                })
            }
        })
        emprtyTextView.setText(R.string.empty_rosa)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = StickyHeaderLayoutManager()
        recyclerView.adapter = roasterAdapter

    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume; the `!!` throws if the fragment was created without arguments.
        teamId = arguments!!.getString(ARG_TEAM_ID, null)
        // Fetches only while the adapter holds nothing, so returning to a roster that is already
        // filled does not refetch.
        if (roasterAdapter.isEmpty()) {
            loadData(false)
        }
    }

    override fun onPlayersDownloaded(players: List<Player>?, error: Throwable?) {
        // On error the adapter keeps the players it already had.
        if (error == null) {
            roasterAdapter.setPlayers(players)
        }
        // The empty text follows the incoming list, not the adapter: an error with null players
        // shows it even if the adapter still holds older rows.
        emprtyTextView.visibility = if ((players
                        ?: emptyList<Player>()).isEmpty()) View.VISIBLE else View.GONE
    }

    override fun loadData(refresh: Boolean) {
        mvpPresenter.loadRosa(teamId, refresh)
    }

    override fun getScreenName() = javaClass.simpleName

    override fun getScreenDetails(): String? = null
}
