/*
 * Shows the leaderboard of one instant-win contest as a pull-to-refresh list. newInstance stores
 * the contest in the fragment arguments, and the contest is read lazily from there. On resume an
 * empty adapter triggers a load through the presenter by contest id; onRankingLoaded replaces the
 * adapter's rows, and showLoading drives the refresh spinner. The adapter pads the rows with blank
 * entries, which the view holder draws as disabled placeholder rows, and it marks the current
 * user's row as selected.
 */
package com.belvadex.sportxp.app.instantwin

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.bumptech.glide.Glide
import com.belvadex.library.utils.CurrentUser
import com.belvadex.library.utils.StringUtils
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.app.base.SXBaseMvpFragment
import com.belvadex.sportxp.app.instantwin.InstantWinRankingContract.InstantWinRankingPresenter
import com.belvadex.sportxp.app.instantwin.InstantWinRankingContract.InstantWinRankingView
import com.belvadex.sportxp.model.InstantWinContest
import com.belvadex.sportxp.model.InstantWinRanking
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.fragment_instantwin_ranking.*

class InstantWinRankingFragment : SXBaseMvpFragment<InstantWinRankingView, InstantWinRankingPresenter>(),
        InstantWinRankingView {

    // Throws if the fragment has no arguments or no contest under this key, so it must be created
    // through newInstance.
    val instantWinContest by lazy { arguments!!.getSerializable(ARG_CONTEST) as InstantWinContest }

    val rankingAdapter by lazy { RankingAdapter() }

    override fun getScreenName(): String? {
        return javaClass.simpleName
    }

    override fun getScreenDetails(): String? {
        return null
    }

    override fun createPresenter(): InstantWinRankingPresenter {
        return InstantWinRankingPresenter(SXApplication.sportClient)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_instantwin_ranking
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pulling to refresh reloads the whole ranking, and addItems then replaces the rows
        // instead of appending to them.
        swipeRefresh.setOnRefreshListener { loadData(isRefresh = true) }

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = rankingAdapter
    }

    override fun onResume() {
        super.onResume()

        // Loads only while no rows exist. After any successful load the adapter holds at least the
        // two trailing blank rows, so returning to the screen keeps the shown list.
        if (rankingAdapter.isEmpty()) {
            loadData(isRefresh = true)
        }
    }

    // A null ranking leaves the current rows unchanged.
    override fun onRankingLoaded(ranking: List<InstantWinRanking>?, error: Throwable?) {
        if (ranking != null) {
            rankingAdapter.addItems(ranking)
        }
    }

    override fun showLoading(show: Boolean) {
        swipeRefresh.isRefreshing = show
    }

    fun loadData(isRefresh: Boolean) {
        mvpPresenter.loadRanking(instantWinContest._id)
    }

    class InstantWinRankingVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @BindView(R.id.rankingPositionText)
        lateinit var rankingPositionText: TextView

        @BindView(R.id.rankingUserAvatarImage)
        lateinit var rankingUserAvatarImage: CircleImageView

        @BindView(R.id.rankingUsernameText)
        lateinit var rankingUsernameText: TextView

        @BindView(R.id.rankingScoreText)
        lateinit var rankingScoreText: TextView

        init {
            ButterKnife.bind(this, itemView)
        }

        fun bind(item: InstantWinRanking) {
            // Rows with a blank id are the padding entries from addItems; they are disabled and
            // get the placeholder branch below.
            itemView.isEnabled = !StringUtils.isBlank(item._id)
            // A missing user id on the row becomes "", so it never matches a null current-user id.
            itemView.isSelected = item.user?._id.orEmpty() == CurrentUser.getUser()?._id
            if (itemView.isEnabled) {
                rankingPositionText.text = item.rank
                // Shows the first name plus the last-name initial, for example "Ana" and "Lopez"
                // give "Ana L".
                rankingUsernameText.text = "${item.user?.firstName} ${item.user?.lastName?.take(1).orEmpty()}"
                rankingScoreText.text = item.points
                Glide.with(rankingUserAvatarImage.context).load(item.user?.picture)
                        .placeholder(R.drawable.instantwin_ranking_placeholder)
                        .dontAnimate()
                        .into(rankingUserAvatarImage)
            } else {
                rankingUserAvatarImage.setImageResource(R.drawable.instantwin_ranking_placeholder)
                rankingPositionText.text = ""
                rankingUsernameText.text = "--"
                rankingScoreText.text = "--"
            }
        }
    }

    class RankingAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        val items = ArrayList<InstantWinRanking>()

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder builds only this holder type.
            val vh = holder as InstantWinRankingVH
            val item = items[position]
            vh.bind(item)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.view_item_instantwin_ranking, parent, false)
            return InstantWinRankingVH(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        fun addItems(items: List<InstantWinRanking>) {
            // The previous rows are dropped, so each load replaces the list.
            this.items.clear()
            var myRank = 0
            for (ranking in items) {
                this.items.add(ranking)

                // The rank string is parsed with toInt, so a non-numeric rank throws here; if
                // several entries match, the last one wins.
                if (ranking.user?._id.equals(CurrentUser.getUser()?._id, ignoreCase = true)) {
                    myRank = ranking.rank.toInt()
                }
            }

            // Empty entries are shown as placeholder rows
            if (myRank == 5) {
                // A user ranked 5th gets one blank row at index 3, after the first three entries.
                // A user ranked 6th or lower gets two blank rows at indices 3 and 4. A rank of 0
                // (no match) or 1 to 4 inserts nothing.
                this.items.add(3, InstantWinRanking("", "", null, ""))
            } else if (myRank > 5) {
                this.items.add(3, InstantWinRanking("", "", null, ""))
                this.items.add(4, InstantWinRanking("", "", null, ""))
            }

            // Two blank rows are always appended, so even an empty ranking shows two placeholder
            // rows and isEmpty returns false.
            this.items.add(InstantWinRanking("", "", null, ""))
            this.items.add(InstantWinRanking("", "", null, ""))

            // The whole list changes, so a full rebind is signalled rather than per-item updates.
            notifyDataSetChanged()
        }

        fun isEmpty(): Boolean {
            return items.size == 0
        }
    }

    companion object {

        private const val ARG_CONTEST = "contest"

        @JvmStatic
        fun newInstance(instantWinContest: InstantWinContest): InstantWinRankingFragment {
            return InstantWinRankingFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_CONTEST, instantWinContest)
                }
            }
        }
    }

}
