/*
 * Shows the team list and opens a team screen when a row is tapped. Teams are loaded through the
 * presenter when the list is still empty on resume or when the user swipes to refresh. Results
 * arrive in onTeamDownloaded, which skips the list when only one team comes back. The swipe
 * spinner also serves as the loading indicator that the presenter drives.
 */
package com.belvadex.sportxp.app.team.teamselection

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.bumptech.glide.Glide
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.app.base.SXBaseMvpFragment
import com.belvadex.sportxp.app.team.TeamFragment
import com.belvadex.sportxp.model.Team
import kotlinx.android.synthetic.main.fragment_team_selection.view.*

class TeamSelectionFragment : SXBaseMvpFragment<TeamSelectionContract.TeamSelectionView, TeamSelectionContract.TeamSelectionPresenter>(),
        TeamSelectionContract.TeamSelectionView, TeamSelectionAdapter.OnTeamClickListener {

    // Lazy, so Glide.with(this) runs only on first use, and the same adapter stays with the
    // fragment across view recreation.
    private val teamsAdapter by lazy {
        TeamSelectionAdapter(Glide.with(this), this)
    }

    override fun getScreenName(): String? {
        return javaClass.simpleName
    }

    override fun getScreenDetails(): String? {
        return null
    }

    override fun getLayoutId(): Int = R.layout.fragment_team_selection

    override fun createPresenter(): TeamSelectionContract.TeamSelectionPresenter =
            TeamSelectionContract.TeamSelectionPresenter(SXApplication.sportClient)

    override fun onResume() {
        super.onResume()
        // Fetches only while nothing is listed, so coming back to the screen keeps the rows
        // already loaded.
        if (teamsAdapter.isEmpty()) {
            loadData(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setToolbarTitle(getString(R.string.title_team))

        getView()!!.teamsRecyclerView.layoutManager = LinearLayoutManager(context)
        getView()!!.teamsRecyclerView.setHasFixedSize(true)
        getView()!!.teamsRecyclerView.adapter = teamsAdapter

        getView()!!.swipeRefresh.setOnRefreshListener {
            loadData(true)
        }
    }


    override fun loadData(refresh: Boolean) {
        mvpPresenter?.teams(refresh)
    }

    override fun onTeamClick(team: Team) {
        navigator?.push(TeamFragment.newInstance(team))
    }

    override fun onTeamDownloaded(teams: List<Team>?, error: Throwable?) {
        teams?.let {
            // One team skips selection by replacing the navigation root instead of pushing. For
            // example, a list of 1 goes straight to that team, while a list of 3 fills the
            // adapter.
            if (it.size == 1) {
                val team = teams[0]
                navigator?.setRoot(TeamFragment.newInstance(team))
            } else {
                teamsAdapter.setItems(teams)
            }
        }

        // Teams and error are handled separately, so one call can both update the screen and show
        // a dialog.
        error?.let {
            val localizedMessage = it.localizedMessage
            showDialog(content = localizedMessage)
        }
    }

    override fun showLoading(show: Boolean) {
        getView()!!.swipeRefresh.isRefreshing = show
    }
}
