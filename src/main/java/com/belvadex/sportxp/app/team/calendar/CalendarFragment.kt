/*
 * Lists a team's matches in a RecyclerView and opens MatchActivity when one is tapped. The team id
 * is read from the arguments bundle in onResume. The first resume with an empty adapter calls
 * loadData, which goes through CalendarPresenter, and the presenter's callbacks drive showLoading
 * and onCalendarDownloaded. After each successful download the list scrolls to the adapter's
 * lastMatchPosition, and an empty text view appears when no matches arrive.
 */
package com.belvadex.sportxp.app.team.calendar

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.app.base.ListFragment
import com.belvadex.sportxp.app.match.MatchActivity
import com.belvadex.sportxp.app.widget.LoaderView
import com.belvadex.sportxp.model.Match

class CalendarFragment : ListFragment<CalendarContract.CalendarView, CalendarContract.CalendarPresenter>(), CalendarContract.CalendarView {

    lateinit var teamId: String
    lateinit var matchAdapter: CalendarAdapter

    override fun getScreenDetails(): String? {
        return null
    }

    override fun getScreenName(): String? {
        return javaClass.simpleName
    }

    /**
     * Drives the swipe-to-refresh spinner and the LoaderView together; because of view!!, this
     * must only run while the fragment's view exists.
     */
    override fun showLoading(show: Boolean) {
        swipeRefresh.isRefreshing = show

        if (show) {
            view!!.findViewById<LoaderView>(R.id.loaderView).show()
        } else {
            view!!.findViewById<LoaderView>(R.id.loaderView).hide()
        }
    }

    override fun createPresenter(): CalendarContract.CalendarPresenter {
        return CalendarContract.CalendarPresenter(SXApplication.sportClient)
    }

    /**
     * Also creates matchAdapter, so this must run before onResume reads it, or the lateinit access
     * throws.
     */
    override fun setupRecyclerView(recyclerView: RecyclerView) {
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context)

        val itemDecoration = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        val itemDecorationDrawable = ContextCompat.getDrawable(activity!!, R.drawable.custom_divider_decoration)
        itemDecoration.setDrawable(itemDecorationDrawable!!)

        recyclerView.addItemDecoration(itemDecoration)

        matchAdapter = CalendarAdapter(object : CalendarAdapter.MatchAdapterListener {
            override fun onMatchClick(match: Match) {
                MatchActivity.show(context, match)
            }
        }, R.layout.view_calendar)

        recyclerView.adapter = matchAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_calendar
    }

    override fun onResume() {
        super.onResume()

        // Read again on every resume, before loadData needs it for the presenter call.
        teamId = arguments!!.getString(ARG_TEAM_ID, null)

        // Loading only when the adapter is empty keeps the matches already shown when the fragment
        // resumes again.
        if (matchAdapter.isEmpty()) {
            loadData(false)
        }
    }

    override fun onCalendarDownloaded(calendarList: List<Match?>?, error: Throwable?) {
        // On error the adapter keeps its previous rows.
        if (error == null) {
            matchAdapter.setMatches(calendarList)

            recyclerView.scrollToPosition(matchAdapter.lastMatchPosition)
        }

        // Visibility depends on calendarList alone, so a null or empty list shows the empty text
        // even when an error has left older rows in the adapter.
        emprtyTextView.visibility =
                if (calendarList.orEmpty().isNotEmpty()) View.GONE else View.VISIBLE
    }

    override fun loadData(isRefresh: Boolean) {
        mvpPresenter.getCalendar(teamId,isRefresh)
    }

    companion object {
        private val ARG_TEAM_ID = "ARG_TEAM_ID"

        fun newInstance(teamId: String): CalendarFragment {
            val fragment = CalendarFragment()
            val b = Bundle()
            b.putString(ARG_TEAM_ID, teamId)
            fragment.arguments = b
            return fragment
        }
    }
}
