/*
 * Shows a championship's team standings in a vertical list with dividers, with the league name in
 * a header. onResume reads championshipId from the fragment arguments, and loadData passes it to
 * RankingPresenter.getRanking. Results return through onRankingDonwload, which fills the adapter,
 * scrolls to teamResidentPosition, sets the header, shows errors as a Toast and toggles the empty
 * text. setRanking lets a caller fill the adapter directly, without a request.
 */
package com.belvadex.sportxp.app.team.standing

import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.app.base.ListFragment
import com.belvadex.sportxp.app.team.standing.RankingContract.RankingPresenter
import com.belvadex.sportxp.app.team.standing.RankingContract.RankingView
import com.belvadex.sportxp.app.widget.LoaderView
import com.belvadex.sportxp.model.Ranking

class RankingFragment : ListFragment<RankingView, RankingPresenter>(), RankingView {

    /**
     * Drives both the swipe-refresh spinner and the LoaderView; requireView throws if this is
     * called while the fragment has no view.
     */
    override fun showLoading(show: Boolean) {
        swipeRefresh.isRefreshing = show
        if (show) {
            requireView().findViewById<LoaderView>(R.id.loaderView).show()
        } else {
            requireView().findViewById<LoaderView>(R.id.loaderView).hide()
        }
    }

    override fun createPresenter(): RankingPresenter {
        return RankingPresenter(SXApplication.sportClient)
    }

    lateinit var rankingAdapter: RankingAdapter
    /**
     * Null until onResume assigns it from the arguments.
     */
    var championshipId: String? = null

    /**
     * The layout must hold the loaderView and headerLeague views that this class looks up by id.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_ranking
    }

    companion object {

        private const val ARG_CHAMPIONSHIP_ID = "ARG_CHAMPIONSHIP_ID"

        /**
         * championshipId is the id that loadData sends to getRanking.
         */
        fun newInstance(championshipId: String) = RankingFragment().apply {
            arguments = Bundle().apply { this.putString(ARG_CHAMPIONSHIP_ID, championshipId) }
        }
    }

    override fun setupRecyclerView(recyclerView: RecyclerView) {
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        // Clicks on a ranking row are ignored
        rankingAdapter = RankingAdapter(RankingAdapter.RankingListener { }, R.layout.view_item_ranking)
        recyclerView.adapter = rankingAdapter
    }

    override fun onResume() {
        super.onResume()
        championshipId = arguments!!.getString(ARG_CHAMPIONSHIP_ID, null)
        // Fetches only while the adapter is empty, so resuming with rows already present does not
        // refetch.
        if (rankingAdapter.isEmpty()) {
            loadData(false)
        }
    }

    override fun onRankingDonwload(ranking: List<Ranking>?, error: Throwable?) {
        if (error == null) {
            rankingAdapter.setRankings(ranking)
            // Jumps to the row given by the adapter's teamResidentPosition, which is read after
            // the new rows are set.
            recyclerView.scrollToPosition(rankingAdapter.teamResidentPosition)
            // The header takes the league of the first row's championship; an empty list leaves
            // the header unchanged.
            if (!ranking!!.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.headerLeague).text = ranking[0].championship?.league
            }
        } else {
            // Errors appear as a short Toast and leave the adapter's current rows in place.
            Toast.makeText(context, error.localizedMessage, Toast.LENGTH_SHORT).show()
        }
        // The empty text follows the incoming list, so an error with null data shows it even when
        // older rows remain in the adapter.
        emprtyTextView.visibility = if ((ranking
                        ?: emptyList<Ranking>()).isNotEmpty()) View.GONE else View.VISIBLE
    }

    override fun loadData(isRefresh: Boolean) {
        // championshipId is set in onResume; calling this earlier throws.
        mvpPresenter.getRanking(this.championshipId!!, isRefresh)
    }

    override fun getScreenName() = javaClass.simpleName

    override fun getScreenDetails(): String? = null

    /**
     * Replaces the rows without a request and without scrolling, updating the header or changing
     * the empty text; rankingAdapter must already be set by setupRecyclerView.
     */
    fun setRanking(ranking: List<Ranking>) {
        rankingAdapter.setRankings(ranking)
    }
}
