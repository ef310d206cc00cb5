/*
 * Defines the MVP pair for a team's match calendar: CalendarPresenter fetches matches for a team
 * id through SportApiClient and reports back to the attached CalendarView, which toggles a loading
 * state and then receives the list or the error.
 */
package com.belvadex.sportxp.app.team.calendar

import com.belvadex.library.atlas.AtlasRestApiClient
import com.belvadex.library.atlas.response.AtlasAPIResponse
import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView
import com.belvadex.sportxp.model.Match
import com.belvadex.sportxp.model.response.MatchCalendarResponse
import com.belvadex.sportxp.network.SportApiClient

import retrofit2.Response

class CalendarContract {

    interface CalendarView : MvpView {
        fun showLoading(show: Boolean)
        fun onCalendarDownloaded(calendarList: List<Match?>?, error: Throwable?)
    }

    class CalendarPresenter(val service: SportApiClient) : MvpPresenter<CalendarView>() {

        fun getCalendar(teamId: String, refresh: Boolean) {
            // The indicator is turned on only for a refresh, and in either case it is turned off
            // when the callback arrives.
            view?.showLoading(refresh)

            service.calendar(teamId, object : AtlasRestApiClient.AtlasApiCallback<MatchCalendarResponse>() {
                override fun onResult(result: MatchCalendarResponse?, error: Throwable?, response: Response<AtlasAPIResponse<MatchCalendarResponse>>?) {
                    // view is read again here, so if it is null by the time the response comes,
                    // both calls are skipped.
                    view?.showLoading(false)
                    view?.onCalendarDownloaded(result, error)
                }
            })
        }
    }

}
